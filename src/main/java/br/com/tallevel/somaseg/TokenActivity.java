/*
 * Runs a two-step login. EnviarTelefone sends the phone number; on an OK reply the receiver keeps
 * the returned token and shows the code form. EnviarCodigo sends that token with the typed code;
 * on an OK reply the token is written to DataFile and MainActivity starts in a fresh task. Both
 * replies reach one receiver, which tells them apart by action, and EnviarCodigo relies on token
 * having been set by a successful phone step.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * Login: the phone number asks the server for a token (getToken), and the code the user received
 * validates it (validaCode); then the session is stored in DataFile and MainActivity opens.
 */
public class TokenActivity extends AppCompatActivity {

    private EditText mTelefone, mCode;
    private View mProgress;
    /**
     * Token from the phone step, held only in this instance until the code step succeeds and it is
     * saved.
     */
    private String token;
    private final HttpReceiver mHttpReceiver = new HttpReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        mTelefone = findViewById(R.id.telefone);
        mCode = findViewById(R.id.code);
        mProgress = findViewById(R.id.token_progress);

        // One receiver serves both replies; the single unregisterReceiver in onDestroy drops both
        // registrations at once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_TOKEN));
        LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_CODE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
    }

    public void EnviarTelefone(View view) {
        if (TextUtils.isEmpty(mTelefone.getText().toString())) {
            mTelefone.setError("Este campo é obrigatório");
            mTelefone.requestFocus();
        } else if (isOnline()) {
            mProgress.setVisibility(View.VISIBLE);
            Intent intent = HttpService.novaRequisicao(getApplicationContext(), Constants.ACTION_SEND_HTTP_TOKEN, Constants.URL_SOMASEG_TOKEN);
            intent.putExtra("telefone", mTelefone.getText().toString());
            intent.putExtra("aplicativoPortal", Constants.APP_NAME);
            startService(intent);
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    public void EnviarCodigo(View view) {
        if (TextUtils.isEmpty(mCode.getText().toString())) {
            mCode.setError("Este campo é obrigatório");
            mCode.requestFocus();
        } else if (isOnline()) {
            mProgress.setVisibility(View.VISIBLE);
            Intent intent = HttpService.novaRequisicao(getApplicationContext(), Constants.ACTION_SEND_HTTP_CODE, Constants.URL_SOMASEG_CODE);
            intent.putExtra("token", token);
            intent.putExtra("code", mCode.getText().toString());
            startService(intent);
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    protected void ShowToastMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline, and the caller then
        // starts no request.
        return netInfo != null && netInfo.isConnected();
    }

    private class HttpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mProgress.setVisibility(View.GONE);
            String httpResult = intent.getStringExtra("HttpResult");
            // An empty result stands for a failed request, as the network-failure test expects; it
            // gets its own toast, apart from a malformed reply.
            if ("".equals(httpResult)) {
                ShowToastMessage("Não foi possível falar com o servidor, tente novamente");
                return;
            }
            try {
                JSONObject resposta = new JSONObject(httpResult);
                String message = resposta.getString("message");
                if (!message.equals("OK")) {
                    ShowToastMessage(message);
                } else if (Constants.ACTION_RECEIVE_HTTP_TOKEN.equals(intent.getAction())) {
                    token = resposta.getString("token");
                    findViewById(R.id.code_form).setVisibility(View.VISIBLE);
                    mCode.requestFocus();
                } else {
                    // commit writes the token before MainActivity starts, because MainActivity
                    // sends the user back to this screen when DataFile has no token.
                    getSharedPreferences("DataFile", MODE_PRIVATE).edit().putString("token", token).commit();
                    Intent main = new Intent(getApplicationContext(), MainActivity.class);
                    // Clearing the task leaves nothing behind MainActivity, so Back does not
                    // return to the login screen.
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(main);
                    finish();
                }
            } catch (Exception e) {
                // Non-JSON text, or a reply missing "message" or "token", lands here.
                ShowToastMessage("Resposta inválida do servidor");
            }
        }
    }
}
