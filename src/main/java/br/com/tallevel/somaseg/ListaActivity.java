/*
 * Base for screens that fetch one list from the server and show it as plain text rows. A subclass
 * passes the send action, URL, reply action and JSON array key, formats each row in textoLinha,
 * and may add extras in completaRequisicao or react to taps in aoTocarLinha. onCreate registers
 * for the reply and then sends the request. mostraResposta fills linhas and the adapter, then
 * chooses between the list and the no-records text.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A screen that lists the rows one request returns, the way ProvidenciaActivity lists its actions:
 * a progress bar while it waits, the list, or the "no records" text.
 */
public abstract class ListaActivity extends DrawerActivity {

    /**
     * Set once by the subclass constructor; acaoResposta must match the reply broadcast's action,
     * or the progress bar never goes away.
     */
    private final String acaoEnvio, url, acaoResposta, chaveLista;
    /**
     * Raw JSON of each shown row, in adapter order, so a tapped position leads back to its object.
     */
    protected final ArrayList<JSONObject> linhas = new ArrayList<JSONObject>();
    private ArrayAdapter<String> mAdapter;
    private ListView listView;
    private View progressBar, textSemRegistros;
    private final BroadcastReceiver mHttpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mostraResposta(intent.getStringExtra("HttpResult"));
        }
    };

    /**
     * Android creates activities through a no-argument constructor, so each subclass supplies one
     * that calls this with its constants.
     */
    protected ListaActivity(String acaoEnvio, String url, String acaoResposta, String chaveLista) {
        this.acaoEnvio = acaoEnvio;
        this.url = url;
        this.acaoResposta = acaoResposta;
        this.chaveLista = chaveLista;
    }

    /** The text of one row. */
    protected abstract String textoLinha(JSONObject linha) throws JSONException;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_lista;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = findViewById(R.id.list_view_lista);
        progressBar = findViewById(R.id.progress_lista);
        textSemRegistros = findViewById(R.id.text_sem_registros_lista);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aoTocarLinha(linhas.get(position));
            }
        });
        // Registering before the request is sent means the reply cannot arrive with nobody
        // listening.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(acaoResposta));
        CriaServiceHttp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
    }

    /** Asks for the rows; a screen puts what else its request needs in completaRequisicao. */
    protected void CriaServiceHttp() {
        if (isOnline()) {
            showProgress(true);
            Intent intent = novaRequisicao(acaoEnvio, url);
            completaRequisicao(intent);
            startService(intent);
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    protected void completaRequisicao(Intent intent) {
    }

    protected void aoTocarLinha(JSONObject linha) {
    }

    private void mostraResposta(String httpResult) {
        showProgress(false);
        // Both lists are cleared first, so a later reply replaces the rows instead of appending to
        // them.
        linhas.clear();
        mAdapter.clear();
        try {
            JSONObject resposta = new JSONObject(httpResult);
            // Any message other than "OK" becomes a toast and leaves no rows, so the final step
            // shows the no-records text.
            if (!resposta.getString("message").equals("OK")) {
                ShowToastMessage(resposta.getString("message"));
            } else {
                JSONArray lista = resposta.getJSONArray(chaveLista);
                for (int i = 0; i < lista.length(); i++) {
                    linhas.add(lista.getJSONObject(i));
                    mAdapter.add(textoLinha(lista.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // Reached for a reply that is not JSON, lacks the array key, or has a row textoLinha
            // cannot read; rows added before the failure stay.
            ShowToastMessage("Erro ao carregar os registros");
            System.out.println(e.getMessage());
        }
        // Decided from linhas after every outcome, overriding showProgress(false); an empty array
        // hides the list and shows the no-records text.
        listView.setVisibility(linhas.isEmpty() ? View.GONE : View.VISIBLE);
        textSemRegistros.setVisibility(linhas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        textSemRegistros.setVisibility(View.GONE);
    }
}
