/*
 * Runs on ConsultaPeriodicaService, so consulta() fires every 30 seconds and on each start that
 * sets consultarAgora. Each query sends the account's ids to HttpService. The reply comes back as
 * ACTION_RECEIVE_HTTP_ARMADO_DESARMADO to mHttpReceiver, which writes the new state and then
 * broadcasts the read action for screens to pick up.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * Asks the server every so often whether the current account's partition is armed, stores the state
 * in DataFile ("armadoDesarmado") and tells the open screens with ACTION_READ_ARMADO_DESARMADO.
 */
public class ArmadoDesarmadoService extends ConsultaPeriodicaService {

    private final BroadcastReceiver mHttpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing or malformed reply throws and is only logged, leaving the stored state
                // as it was.
                JSONObject resposta = new JSONObject(intent.getStringExtra("HttpResult"));
                // A reply whose message is not "OK" changes nothing.
                if (resposta.getString("message").equals("OK")) {
                    // Written before the broadcast, so receivers that read DataFile see the new
                    // value.
                    getSharedPreferences("DataFile", MODE_PRIVATE).edit()
                            .putString("armadoDesarmado", resposta.getString("armadoDesarmado")).commit();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.ACTION_READ_ARMADO_DESARMADO));
                }
            } catch (Exception e) {
                System.out.println("Erro ao consultar armado/desarmado: " + e.getMessage());
            }
        }
    };

    @Override
    public void onCreate() {
        // Registered before super.onCreate schedules the first query, so every reply has a
        // listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_ARMADO_DESARMADO));
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base class removes the repeating callback.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
        super.onDestroy();
    }

    @Override
    protected void consulta() {
        SharedPreferences dados = getSharedPreferences("DataFile", MODE_PRIVATE);
        Intent intent = HttpService.novaRequisicao(getApplicationContext(), Constants.ACTION_SEND_HTTP_ARMADO_DESARMADO, Constants.URL_SOMASEG_ARMADO_DESARMADO);
        // The service has none of DrawerActivity's fields, so it reads DataFile itself. Missing
        // keys are sent as null extras.
        intent.putExtra("idEmpresa", dados.getString("idEmpresa", null));
        intent.putExtra("idConta", dados.getString("idConta", null));
        intent.putExtra("noParticao", dados.getString("noParticao", null));
        startService(intent);
    }
}
