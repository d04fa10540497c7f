/*
 * Runs the panic-button screen: pressing the button hides it behind a progress spinner and
 * broadcasts a location request to GetLocationGPSReceiver tagged with origem "PanicActivity".
 * HttpGpsReceiver then handles two local broadcasts. On a GPS result from this screen it starts
 * HttpService to post the alarm with the coordinates and the idEmpresa and idConta taken from the
 * launching intent. On the HTTP result it parses the JSON reply, shows a toast, stores the
 * returned message id, starts PanicoService if it is not running, and closes the screen. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package br.com.tallevel.somaseg;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses helpers and the token field it does not declare (dataFile, isOnline, ShowToastMessage,
 * VerificaAlarme, ApagarInfoAlarme, comPermissaoLocalizacao), so they must come from
 * DrawerActivity.
 */
public class PanicActivity extends DrawerActivity {

    /**
     * showProgress keeps exactly one of these two views visible at a time.
     */
    private View mProgressView, mButtonView;
    /**
     * A single instance is registered for both actions, so onReceive has to branch on the intent's
     * action.
     */
    public HttpGpsReceiver mHttpGpsReceiver;
    /**
     * Read from the launching intent and null if that extra is absent; it is forwarded unchanged
     * in the panic request.
     */
    private String idEmpresa;
    private String idConta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressView = findViewById(R.id.panic_progress);
        mButtonView = findViewById(R.id.panic_button);

        this.idEmpresa = getIntent().getStringExtra("idEmpresa");
        this.idConta = getIntent().getStringExtra("idConta");

        if (mHttpGpsReceiver == null) {
            mHttpGpsReceiver = new HttpGpsReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP"
            );
            // The receiver must be registered before the button can trigger a request, or the
            // location reply would be missed.
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpGpsReceiver, intentFilter);
            IntentFilter intentFilterGps = new IntentFilter(
                    "br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP"
            );
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpGpsReceiver, intentFilterGps);
        }

        // The permission callback is empty, so nothing waits for the grant before the button can
        // be used.
        CallPermissionUser();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_panic;
    }

    /**
     * One unregister call removes the receiver from both filters; clearing the field afterwards
     * makes a repeated onDestroy skip this block.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mHttpGpsReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpGpsReceiver);
                mHttpGpsReceiver = null;
            } catch (IllegalStateException e) {
                System.out.println("Não foi possível unregistrar httpreceiver");
            }

        }
    }

    public void CallPermissionUser() {
        comPermissaoLocalizacao(() -> { });
    }

    private void showProgress(final boolean show) {
        mButtonView.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The spinner stays up until the HTTP result arrives or the offline branch hides it, which
     * blocks a second press while a request is pending.
     */
    public void SendMessage(View view) {
        showProgress(true);

        Intent intent = new Intent(getApplicationContext(), GetLocationGPSReceiver.class);
        intent.putExtra("origem", "PanicActivity");
        // The origem extra lets every listener of the GPS reply tell which requester asked, so
        // this screen and PanicoService can share the same location broadcast.
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Compares fully qualified class names against every running service the system reports and
     * returns false if none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the id under the key idMessagePanico, which PanicoService.getInfoPanico reads back.
     * commit writes synchronously, so the id is stored before the service is started right after
     * this call.
     */
    protected void inserirInfoPanico(String idMessagePanico) {

        try {
            SharedPreferences sharedPreferences = dataFile();
            SharedPreferences.Editor sEdit = sharedPreferences.edit();

            sEdit.putString("idMessagePanico", idMessagePanico);

            sEdit.commit();
        } catch (Exception e) {
            ShowToastMessage("Houve um erro ao inserir as informações - PanicActivity");
        }
    }

    private class HttpGpsReceiver extends BroadcastReceiver {
        public HttpGpsReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // A GPS reply that carries an origem is handled only when it is "PanicActivity", so
            // replies tagged "PanicoService" are ignored here. A reply without origem is relayed
            // field by field.
            if ("br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP".equals(action)) {


                if (intent.hasExtra("origem")) {
                    if (intent.getStringExtra("origem").equals("PanicActivity")) {

                        if (isOnline()) {

                            // A missing coordinate becomes 0, so the request is still sent.
                            double latitude = intent.getDoubleExtra("latitude", 0);
                            double longitude = intent.getDoubleExtra("longitude", 0);

                            // The server's answer is handled in the HTTP-result branch further
                            // down, which hides the spinner.
                            Intent it = new Intent(getApplicationContext(), HttpService.class);
                            it.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP");
                            it.putExtra("Url", "https://mobile.service.example/mobile/geraAlarmePanic");
                            it.putExtra("Host", "10.0.0.151");
                            it.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
                            it.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
                            it.putExtra("idEmpresa", idEmpresa);
                            it.putExtra("idConta", idConta);
                            // No panel is tied to a panic raised from this screen, so an empty id
                            // is sent.
                            it.putExtra("idPainel", "");
                            it.putExtra("latitude", latitude);
                            it.putExtra("longitude", longitude);
                            it.putExtra("token", token);
                            getApplicationContext().startService(it);
                        } else {
                            showProgress(false);
                            ShowToastMessage("Não há conexão com a internet disponível no momento");
                        }
                    }
                } else {
                    // Copies every request field from the incoming broadcast as is; absent string
                    // extras become null and absent coordinates become 0.
                    if (isOnline()) {
                        Intent it = new Intent(getApplicationContext(), HttpService.class);
                        it.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP");
                        it.putExtra("Url", intent.getStringExtra("Url"));
                        it.putExtra("Host", intent.getStringExtra("Host"));
                        it.putExtra("DbUsername", intent.getStringExtra("DbUsername"));
                        it.putExtra("DbPassword", intent.getStringExtra("DbPassword"));
                        it.putExtra("idEmpresa", intent.getStringExtra("idEmpresa"));
                        it.putExtra("idConta", intent.getStringExtra("idConta"));
                        it.putExtra("idPainel", intent.getStringExtra("idPainel"));
                        it.putExtra("latitude", intent.getDoubleExtra("latitude", 0));
                        it.putExtra("longitude", intent.getDoubleExtra("longitude", 0));
                        it.putExtra("token", intent.getStringExtra("token"));
                        getApplicationContext().startService(it);
                    } else {
                        showProgress(false);
                        ShowToastMessage("Não há conexão com a internet disponível no momento");
                    }
                }

            } else if ("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP".equals(action)) {

                String httpResult = intent.getStringExtra("HttpResult");
                // Hidden on every reply, success or not, so the button comes back for a retry when
                // the screen stays open.
                showProgress(false);
                if (httpResult != "") {
                    try {
                        // The reply must be a JSON object with a "message" key; otherwise
                        // JSONException is thrown and reported as a failed alarm.
                        JSONObject jsonObject = new JSONObject(httpResult);
                        String result = jsonObject.getString("message");
                        if (result.equals("OK")) {

                            String mensagem = "Pânico enviado com sucesso";
                            // For example, the reply {"message":"OK","semLocalizacao":"1"}
                            // produces "Pânico enviado com sucesso, porém, sem localização".
                            if(jsonObject.has("semLocalizacao")) {
                              if(jsonObject.getString("semLocalizacao").equals("1")) {
                                  mensagem += ", porém, sem localização";
                              }
                            }

                            ShowToastMessage(mensagem);
                            // Without idMessage the alarm still counts as sent, but nothing is
                            // stored and PanicoService is not started.
                            if(jsonObject.has("idMessage")) {
                                String idMessagePanico = jsonObject.getString("idMessage");

                                inserirInfoPanico(idMessagePanico);

                                // The check avoids starting a second location loop when a previous
                                // panic's service is still active.
                                if (!isMyServiceRunning(PanicoService.class)) {

                                    Intent startIntent = new Intent(getApplicationContext(), PanicoService.class);


                                    // From Android O, startForegroundService is needed to launch a
                                    // service from the background. PanicoService calls
                                    // startForeground in its onCreate on those versions.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        getApplicationContext().startForegroundService(startIntent);
                                    } else {
                                        getApplicationContext().startService(startIntent);
                                    }

                                }
                            }
                            // Any stored alarm info is cleared only when VerificaAlarme returns
                            // true.
                            if (VerificaAlarme()) {
                                ApagarInfoAlarme();
                            }
                            // The screen closes only on an "OK" reply. Every failure path leaves
                            // it open.
                            finish();
                        } else {
                            ShowToastMessage("Não foi possível enviar o alarme");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowToastMessage("Não foi possível enviar o alarme");
                    }
                } else {
                    ShowToastMessage("Não foi possível enviar o alarme");
                }
            }
        }
    }

}
