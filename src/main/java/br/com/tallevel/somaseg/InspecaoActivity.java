/*
 * Displays the inspection text from the launching intent's "mensagem" extra and lets the user
 * confirm or contest it. Both buttons go through responde, which starts an HTTP request carrying
 * the chosen action and the message id. The reply comes back as a local broadcast, which
 * mHttpReceiver turns into a toast.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows the inspector's result for an alarm (the push's message) and sends the user's answer.
 */
public class InspecaoActivity extends DrawerActivity {

    private final BroadcastReceiver mHttpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an "OK" reply closes the screen; any other reply keeps it open, so the user can
            // press a button again.
            if (mensagemDaResposta(intent).equals("OK")) {
                ShowToastMessage("Resposta enviada com sucesso");
                finish();
            } else {
                ShowToastMessage("Não foi possível enviar a resposta");
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_inspecao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.mensagem_inspecao)).setText(getIntent().getStringExtra("mensagem"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_INSPECAO));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
    }

    public void ConfirmarInspecao(View view) {
        responde("CONFIRMAR");
    }

    public void ContestarInspecao(View view) {
        responde("CONTESTAR");
    }

    private void responde(String acao) {
        Intent intent = novaRequisicao(Constants.ACTION_SEND_HTTP_INSPECAO, Constants.URL_SOMASEG_INSPECAO);
        intent.putExtra("acao", acao);
        // The idMsg extra from the launching intent is passed through unchanged, so the server can
        // match the answer to its message.
        intent.putExtra("idMsg", getIntent().getStringExtra("idMsg"));
        startService(intent);
    }
}
