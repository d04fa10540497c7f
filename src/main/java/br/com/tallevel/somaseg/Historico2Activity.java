/*
 * Fills ListaActivity's list with events. Tapping one opens ProvidenciaActivity with the account
 * ids and the event's fields copied into the intent.
 */
package br.com.tallevel.somaseg;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Lists the account's events, newest first; tapping one opens its actions (ProvidenciaActivity). */
public class Historico2Activity extends ListaActivity {

    public Historico2Activity() {
        super(Constants.ACTION_SEND_HTTP_HISTORICO, Constants.URL_SOMASEG_HISTORICO, Constants.ACTION_RECEIVE_HTTP_HISTORICO, "eventos");
    }

    @Override
    protected void completaRequisicao(Intent intent) {
        // Every request sends contador 0; nothing here changes it.
        intent.putExtra("contador", 0);
    }

    @Override
    protected String textoLinha(JSONObject linha) throws JSONException {
        return linha.getString("dataHora") + " - " + linha.getString("descricaoEvento");
    }

    @Override
    protected void aoTocarLinha(JSONObject linha) {
        Intent intent = new Intent(getApplicationContext(), ProvidenciaActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        // optInt gives 0 for an absent key, and the optString calls below give "", so an event
        // with missing fields still opens.
        intent.putExtra("idProvidencia", linha.optInt("idProvidencia"));
        for (String chave : new String[]{"descricaoEvento", "dataHora", "nomeUsuario", "nomeZona", "nomeParticao", "alarmeMensagem"}) {
            intent.putExtra(chave, linha.optString(chave));
        }
        startActivity(intent);
    }
}
