/*
 * Builds on ListaActivity for the PGM list, adding the typed password to each list request and
 * formatting each row as name and state. Tapping a row sends a separate automation command, and
 * that command's reply, ACTION_RECEIVE_HTTP_AUTOMACAO, is handled here. A successful command asks
 * for the list again, so the new state shows.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With the user's password, lists the panel's PGM outputs with their state; tapping one switches it
 * and the list is asked again.
 */
public class AutomacaoActivity extends ListaActivity {

    private final BroadcastReceiver mAutomacaoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = mensagemDaResposta(intent);
            if (message.equals("OK")) {
                ShowToastMessage("Comando enviado com sucesso");
                // Asks for the list again to show the switched state. This does nothing if the
                // password field has been cleared in the meantime.
                CriaServiceHttp();
            } else {
                // Shows the server's text when there is one. An empty message, as from a failed
                // request, gets a generic text.
                ShowToastMessage(message.isEmpty() ? "Erro ao enviar o comando" : message);
            }
        }
    };

    public AutomacaoActivity() {
        // Passes ListaActivity the send action, the URL, the reply action and "pgms".
        super(Constants.ACTION_SEND_HTTP_PGM, Constants.URL_SOMASEG_PGM, Constants.ACTION_RECEIVE_HTTP_PGM, "pgms");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_automacao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAutomacaoReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_AUTOMACAO));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAutomacaoReceiver);
    }

    private String senha() {
        // Read at each use, so every request carries the field's current text.
        return ((EditText) findViewById(R.id.senha_automacao)).getText().toString();
    }

    public void ListarPgm(View view) {
        // An empty password marks the field with an error and sends no request.
        if (TextUtils.isEmpty(senha())) {
            ((EditText) findViewById(R.id.senha_automacao)).setError("Este campo é obrigatório");
        } else {
            CriaServiceHttp();
        }
    }

    /** The outputs are asked only once the password is typed. */
    @Override
    protected void CriaServiceHttp() {
        if (!TextUtils.isEmpty(senha())) {
            super.CriaServiceHttp();
        }
    }

    @Override
    protected void completaRequisicao(Intent intent) {
        // Every list request carries the password as well.
        intent.putExtra("senha", senha());
    }

    @Override
    protected String textoLinha(JSONObject linha) throws JSONException {
        // A row {"nome":"Portão","estado":"LIGADO"} gives "Portão - LIGADO". A missing key throws
        // JSONException.
        return linha.getString("nome") + " - " + linha.getString("estado");
    }

    @Override
    protected void aoTocarLinha(JSONObject linha) {
        Intent intent = novaRequisicao(Constants.ACTION_SEND_HTTP_AUTOMACAO, Constants.URL_SOMASEG_AUTOMACAO);
        intent.putExtra("acao", "PGM");
        // Works as a toggle: only an exact "LIGADO" sends DESLIGAR, and any other or missing state
        // sends LIGAR.
        intent.putExtra("comando", "LIGADO".equals(linha.optString("estado")) ? "DESLIGAR" : "LIGAR");
        // A missing numero is sent as "".
        intent.putExtra("parametro", linha.optString("numero"));
        intent.putExtra("senha", senha());
        startService(intent);
    }
}
