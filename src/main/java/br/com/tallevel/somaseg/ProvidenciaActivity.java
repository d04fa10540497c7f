/*
 * Shows one alarm event and the list of providencia descriptions recorded for it. onCreate copies
 * the event details and ids from the launching intent into fields, writes them into header text
 * views, registers a receiver for RECEIVE_HTTP_PROVIDENCIAS, shows the progress bar, starts
 * HttpService, and then builds the list and its adapter. The receiver parses the HttpResult JSON,
 * turns each item into a map under the key descricaoProvidencia, appends the maps to itensLista
 * and notifies the adapter. A zero count, a reply that is not "OK", an empty reply or any
 * exception shows the no-records text instead of the list.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends AppCompatActivity directly, so it declares its own ShowToastMessage and isOnline
 * helpers.
 */
public class ProvidenciaActivity extends AppCompatActivity {

    private ListView listView;

    private ProgressBar progressBar;
    private TextView text_sem_registros;

    /**
     * The adapter's backing list, which getView also reads by position. Items must be added here
     * and then followed by notifyDataSetChanged for the ListView to show them.
     */
    private ArrayList<HashMap<String, String>> itensLista;
    private ArrayAdapter<HashMap<String, String>> mAdapter;

    private String idEmpresa;
    private String idConta;
    /**
     * Defaults to 0 when the launching intent has no idProvidencia extra.
     */
    private int idProvidencia;
    private String descricaoEvento;
    private String dataHora;
    private String nomeUsuario;
    private String nomeZona;
    private String nomeParticao;
    /**
     * Only the value "A" is singled out, and it turns the event text red.
     */
    private String alarmeMensagem;

    private HttpReceiver mHttpReceiver;

    private class HttpReceiver extends BroadcastReceiver {

        public HttpReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PROVIDENCIAS".equals(action)) {
                // The progress bar is hidden before any parsing, so every later branch starts with
                // the list visible and the bar gone.
                showProgress(false);

                String HttpResult = intent.getStringExtra("HttpResult");

                if (!"".equals(HttpResult)) {

                    try {
                        //create a new JSONObject and pass the jsonString inside it
                        JSONObject retHttpObj = new JSONObject(HttpResult);
                        boolean returnOK = (retHttpObj.getString("message").equals("OK"));

                        if (returnOK) {
                            int countProvidencias = retHttpObj.getInt("countProvidencias");

                            // Zero or a negative count skips the array entirely and shows the
                            // no-records text.
                            if (countProvidencias > 0) {

                                JSONArray listaProvidencias = retHttpObj.getJSONArray("providencias");

                                List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

                                // Because i always equals the current size of aList, add(i, ...)
                                // simply appends. A count larger than the array makes
                                // getJSONObject throw, which is caught below.
                                for (int i = 0; i < countProvidencias; i++) {
                                    JSONObject providencia = listaProvidencias.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();

                                    String desc_providencia = providencia.getString("descricaoProvidencia");

                                    hashMap.put("descricaoProvidencia", desc_providencia);

                                    aList.add(i, hashMap);

                                }

                                // Appends to the existing items without clearing them, so repeated
                                // replies accumulate.
                                itensLista.addAll(aList);

                                // Makes the ListView request views again, which reads the new maps
                                // through getView.
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // Trace: showProgress(false) made the list VISIBLE, and
                                // ShowNenhumResultado(true) now sets it back to GONE and shows the
                                // text.
                                ShowNenhumResultado(true);
                            }

                        } else {
                            // A reply whose message is not "OK" gets the same no-records view,
                            // plus a toast.
                            ShowNenhumResultado(true);
                            ShowToastMessage("Erro ao carregar providencias");
                        }

                    } catch (Exception ex) {
                        ShowNenhumResultado(true);
                        ShowToastMessage("Erro ao carregar providencias");
                        ex.printStackTrace();
                        System.out.println(ex.getMessage());
                    }

                } else {
                    ShowNenhumResultado(true);
                    ShowToastMessage("Erro ao carregar providencias");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls, which would otherwise find nothing.
        setContentView(R.layout.list_providencia);

        progressBar = findViewById(R.id.progress_list_providencia);
        text_sem_registros = findViewById(R.id.text_sem_registros_list_providencia);
        listView = findViewById(R.id.list_view_list_providencia);

        // The Up arrow enabled here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        idEmpresa = getIntent().getStringExtra("idEmpresa");
        idConta = getIntent().getStringExtra("idConta");
        idProvidencia = getIntent().getIntExtra("idProvidencia", 0);
        descricaoEvento = getIntent().getStringExtra("descricaoEvento");
        dataHora = getIntent().getStringExtra("dataHora");
        nomeUsuario = getIntent().getStringExtra("nomeUsuario");
        nomeZona = getIntent().getStringExtra("nomeZona");
        nomeParticao = getIntent().getStringExtra("nomeParticao");
        // All these fields must be set before InsereDadosEvento and CriaServiceHttp, which read
        // them.
        alarmeMensagem = getIntent().getStringExtra("alarmeMensagem");

        if (mHttpReceiver == null) {
            mHttpReceiver = new HttpReceiver();

            IntentFilter httpFilter = new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PROVIDENCIAS");
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, httpFilter);
        }

        InsereDadosEvento();

        // The progress bar is shown before the request. CriaServiceHttp hides it again at once
        // when offline.
        showProgress(true);

        CriaServiceHttp();

        // populate list
        itensLista = new ArrayList<HashMap<String, String>>();

        // Aqui serão inseridas as provindencias inseridas pelo usuário nos alarmes
        mAdapter = new ArrayAdapter<HashMap<String, String>>(this, R.layout.card_view_row_providencia, itensLista) {

            // A new row view is inflated for every position, ignoring convertView. The row text
            // comes from the map at that position in itensLista.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.card_view_row_providencia, parent, false);

                TextView textViewItem = view.findViewById(R.id.providencia_card_view_row_providencia);

                HashMap<String, String> hashMap = itensLista.get(position);

                // populate text view
                textViewItem.setText(hashMap.get("descricaoProvidencia"));

                return view;
            }
        };

        // Assign adapter to ListView
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregister call removes the receiver's only filter. On IllegalStateException the
        // failure is only logged.
        if (mHttpReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            }
            catch (IllegalStateException ex) {System.out.println("Não foi possível unregistrar httpreceiver");}
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button, and returning true marks the event
        // as handled.
        onBackPressed();
        return true;
    }

    /**
     * Fills the header from the fields copied in onCreate. The event text is red when
     * alarmeMensagem is "A" and blue for any other value.
     */
    private void InsereDadosEvento() {
        TextView texto_evento = findViewById(R.id.evento_list_providencia);
        TextView texto_data = findViewById(R.id.dataHora_list_providencia);
        TextView texto_user = findViewById(R.id.usuario_list_providencia);
        TextView texto_zona = findViewById(R.id.zona_list_providencia);
        TextView texto_part = findViewById(R.id.particao_list_providencia);

        texto_evento.setText(descricaoEvento);
        texto_data.setText(dataHora);
        texto_user.setText(nomeUsuario);
        texto_zona.setText(nomeZona);
        texto_part.setText(nomeParticao);

        if (alarmeMensagem.equals("A")) {
            texto_evento.setTextColor(Color.RED);
        }
        else {
            texto_evento.setTextColor(Color.BLUE);
        }

    }

    /**
     * Sends the same kind of request as the plan screen, plus idProvidencia. When offline it hides
     * the progress bar and shows a toast, which leaves the list visible but empty.
     */
    private void CriaServiceHttp() {

        if (isOnline()) {

            Intent httpIntent = new Intent(getApplicationContext(), HttpService.class);
            httpIntent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_PROVIDENCIAS");
            httpIntent.putExtra("Url", "https://mobile.portal.example/mobile/getProvidenciasAlarme");
            httpIntent.putExtra("Host", "10.0.0.151");
            httpIntent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
            httpIntent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
            httpIntent.putExtra("idEmpresa", idEmpresa);
            httpIntent.putExtra("idConta", idConta);
            httpIntent.putExtra("idProvidencia", idProvidencia);
            getApplicationContext().startService(httpIntent);
        } else {
            showProgress(false);
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    protected void ShowToastMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * List and progress bar are toggled together, so exactly one of them is visible after each
     * call.
     */
    private void showProgress(final boolean show) {
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the list against the no-records text. The progress bar is left alone, so callers
     * hide it separately.
     */
    private void ShowNenhumResultado(final boolean show) {
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        text_sem_registros.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
