/*
 * Keeps one pending alarm at a time in DataFile. A push that opens the screen with "idMsg" and
 * "mensagem" overwrites the stored alarm, and the text shown is always read back from storage.
 * Accept and ignore both send the stored id to HttpService, differing only in action and URL. Both
 * reply actions reach the same receiver, which clears the alarm only on an "OK" reply.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows the pending alarm (the push's, which it stores, or the stored one) and lets the user accept
 * or ignore it; once the server takes the answer the pending alarm is cleared.
 */
public class AceiteAlarmeActivity extends DrawerActivity {

    /**
     * Shared by the accept and ignore replies. On failure the alarm stays stored, so the user can
     * answer again.
     */
    private final BroadcastReceiver mHttpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mensagemDaResposta returns "" for a failed request, so that also takes the failure
            // branch.
            if (mensagemDaResposta(intent).equals("OK")) {
                ApagarInfoAlarme();
                ShowToastMessage("Resposta ao alarme enviada com sucesso");
                finish();
            } else {
                ShowToastMessage("Não foi possível responder ao alarme");
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_aceite_alarme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences dados = dataFile();
        // Only a push-started screen carries idMsg. When the screen is opened from
        // VerificaTrataPushMessage, it shows what was already stored.
        if (getIntent().hasExtra("idMsg")) {
            dados.edit().putString("idMsgAlarme", getIntent().getStringExtra("idMsg"))
                    .putString("mensagemAlarme", getIntent().getStringExtra("mensagem")).commit();
        }
        ((TextView) findViewById(R.id.mensagem_alarme)).setText(dados.getString("mensagemAlarme", ""));
        // The same receiver is registered under two filters; the single unregisterReceiver in
        // onDestroy removes it from both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_ACEITAR_ALARME));
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_IGNORAR_ALARME));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
    }

    public void AceitarAlarme(View view) {
        responde(Constants.ACTION_SEND_HTTP_ACEITAR_ALARME, Constants.URL_ACEITAR_ALARME);
    }

    public void IgnorarAlarme(View view) {
        responde(Constants.ACTION_SEND_HTTP_IGNORAR_ALARME, Constants.URL_IGNORAR_ALARME);
    }

    private void responde(String acao, String url) {
        Intent intent = novaRequisicao(acao, url);
        // The id is read from storage rather than from the intent, so it matches the alarm that
        // was shown. It is "" when nothing is stored.
        intent.putExtra("idMsg", dataFile().getString("idMsgAlarme", ""));
        startService(intent);
    }
}
