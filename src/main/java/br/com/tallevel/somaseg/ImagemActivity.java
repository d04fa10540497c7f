/*
 * Fills ListaActivity's list with photos, one "dataHora - descricao" text row each. No tap action
 * is defined here.
 */
package br.com.tallevel.somaseg;

import org.json.JSONException;
import org.json.JSONObject;

/** Lists the account's photos. */
public class ImagemActivity extends ListaActivity {

    public ImagemActivity() {
        super(Constants.ACTION_SEND_HTTP_FOTOS, Constants.URL_SOMASEG_FOTOS, Constants.ACTION_RECEIVE_HTTP_FOTOS, "fotos");
    }

    @Override
    protected String textoLinha(JSONObject linha) throws JSONException {
        return linha.getString("dataHora") + " - " + linha.getString("descricao");
    }
}
