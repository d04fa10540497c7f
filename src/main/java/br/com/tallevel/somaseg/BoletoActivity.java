/*
 * Fills ListaActivity's list with bills. Each request carries acao LISTAR, and each row becomes
 * two lines of text.
 */
package br.com.tallevel.somaseg;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Lists the account's bills: due date, value, status and the line to pay. */
public class BoletoActivity extends ListaActivity {

    public BoletoActivity() {
        super(Constants.ACTION_SEND_HTTP_BOLETO, Constants.URL_SOMASEG_BOLETO, Constants.ACTION_RECEIVE_HTTP_BOLETO, "boletos");
    }

    @Override
    protected void completaRequisicao(Intent intent) {
        intent.putExtra("acao", "LISTAR");
    }

    @Override
    protected String textoLinha(JSONObject linha) throws JSONException {
        // Any missing key throws JSONException. The newline puts linhaDigitavel on its own line
        // under the due date, value and status.
        return "Vencimento " + linha.getString("vencimento") + " - R$ " + linha.getString("valor") + " - "
                + linha.getString("status") + "\n" + linha.getString("linhaDigitavel");
    }
}
