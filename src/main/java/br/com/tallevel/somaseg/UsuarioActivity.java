/*
 * Shows the account's users through ListaActivity, reading the "usuarios" array and rendering each
 * row as number and name, e.g. "2 - Marina Almeida".
 */
package br.com.tallevel.somaseg;

import org.json.JSONException;
import org.json.JSONObject;

/** Lists the account's users. */
public class UsuarioActivity extends ListaActivity {

    public UsuarioActivity() {
        super(Constants.ACTION_SEND_HTTP_USUARIOS, Constants.URL_SOMASEG_USUARIOS, Constants.ACTION_RECEIVE_HTTP_USUARIOS, "usuarios");
    }

    @Override
    protected String textoLinha(JSONObject linha) throws JSONException {
        return linha.getString("numero") + " - " + linha.getString("nome");
    }
}
