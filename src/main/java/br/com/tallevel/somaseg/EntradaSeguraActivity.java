/*
 * Sends in two steps. envia checks the password and connection, remembers which entry was chosen,
 * then asks for the location with origem "EntradaSeguraActivity". The single receiver handles both
 * steps: a matching location reply triggers the HTTP request with the remembered action. Either
 * HTTP reply ends in a toast, and an "OK" reply also closes the screen.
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

/**
 * Safe entry: with the user's password and the location, tells the server that the user is entering
 * the place, safely (ENTRADA_SEGURA) or not (ENTRADA_NAOSEGURA), and shows the reply.
 */
public class EntradaSeguraActivity extends DrawerActivity {

    private EditText mSenha;
    /**
     * Set by envia and read when the location arrives, so they hold the user's last choice.
     */
    private String acaoEnvio, acao;
    private final BroadcastReceiver mHttpGpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_RECEIVE_GPS_POSITION.equals(intent.getAction())) {
                // Location replies reach every listening screen, and the origem check drops those
                // requested by other screens.
                if ("EntradaSeguraActivity".equals(intent.getStringExtra("origem"))) {
                    Intent requisicao = novaRequisicao(acaoEnvio, Constants.URL_SOMASEG_ENTRADA_SEGURA);
                    // The password is read when the location arrives, not when the button was
                    // tapped.
                    requisicao.putExtra("senha", mSenha.getText().toString());
                    requisicao.putExtra("acao", acao);
                    // When no location is known, the reply has no coordinates, so 0, 0 is sent.
                    requisicao.putExtra("latitude", intent.getDoubleExtra("latitude", 0));
                    requisicao.putExtra("longitude", intent.getDoubleExtra("longitude", 0));
                    startService(requisicao);
                }
                // Keeps a location broadcast from falling through into the HTTP reply handling
                // below.
                return;
            }
            String message = mensagemDaResposta(intent);
            if (message.equals("OK")) {
                ShowToastMessage("Entrada registrada com sucesso");
                // The screen closes only after a successful registration; otherwise it stays open
                // for a retry.
                finish();
            } else {
                ShowToastMessage(message.isEmpty() ? "Erro ao registrar a entrada" : message);
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_entrada_segura;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSenha = findViewById(R.id.senha_entrada_segura);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Three filters share one receiver, and the single unregister in onDestroy removes all of
        // them.
        manager.registerReceiver(mHttpGpsReceiver, new IntentFilter(Constants.ACTION_RECEIVE_GPS_POSITION));
        manager.registerReceiver(mHttpGpsReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_ENTRADA_SEGURA));
        manager.registerReceiver(mHttpGpsReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_ENTRADA_NAOSEGURA));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpGpsReceiver);
    }

    public void EnviarEntradaSegura(View view) {
        envia(Constants.ACTION_SEND_HTTP_ENTRADA_SEGURA, "SEGURA");
    }

    public void EnviarEntradaNaoSegura(View view) {
        envia(Constants.ACTION_SEND_HTTP_ENTRADA_NAOSEGURA, "NAOSEGURA");
    }

    private void envia(String acaoEnvio, String acao) {
        if (TextUtils.isEmpty(mSenha.getText().toString())) {
            mSenha.setError("Este campo é obrigatório");
        } else if (isOnline()) {
            // Stored before the location request, because the location answer arrives later in the
            // receiver.
            this.acaoEnvio = acaoEnvio;
            this.acao = acao;
            comPermissaoLocalizacao(() -> pedeLocalizacao("EntradaSeguraActivity"));
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }
}
