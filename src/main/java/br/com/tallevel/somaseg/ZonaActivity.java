/*
 * Shows the account's zones through ListaActivity, reading the "zonas" array and rendering each
 * row as its "numero", a dash and its "nome".
 */
package br.com.tallevel.somaseg;

import org.json.JSONException;
import org.json.JSONObject;

/** Lists the account's zones. */
public class ZonaActivity extends ListaActivity {

    public ZonaActivity() {
        super(Constants.ACTION_SEND_HTTP_ZONAS, Constants.URL_SOMASEG_ZONAS, Constants.ACTION_RECEIVE_HTTP_ZONAS, "zonas");
    }

    @Override
    protected String textoLinha(JSONObject linha) throws JSONException {
        return linha.getString("numero") + " - " + linha.getString("nome");
    }
}
