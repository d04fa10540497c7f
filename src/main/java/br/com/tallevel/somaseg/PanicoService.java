/*
 * Keeps reporting the device's location for an open panic message until the server reports it
 * finished. onCreate shows a foreground notification on Android O and later, registers
 * HttpAlarmReceiver, and starts a thread that broadcasts a location request tagged "PanicoService"
 * every 30 seconds. Each GPS reply carrying that tag makes the receiver reload idEmpresa and
 * idMessagePanico from the "DataFile" preferences and start HttpServiceAsync to post the
 * coordinates. A reply whose message is "CONCLUIDO" clears the stored id, sets stop, which ends
 * the polling loop, and stops the service. The stop flag is shared between the thread, the
 * receiver and onDestroy.
 */
package br.com.tallevel.somaseg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class PanicoService extends Service {

    /**
     * Set to the application context in onCreate before the polling thread starts. The thread, the
     * offline toast and getInfoPanico depend on it being non-null.
     */
    public Context context;
    /**
     * Refreshed from preferences before each location post and null until a read finds the keys.
     */
    private String idEmpresa, idMessagePanico;
    public HttpAlarmReceiver mHttpReceiver;

    public class HttpAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP".equals(action)) {
                if (intent.hasExtra("origem")) {
                    // Only replies to this service's own requests are posted, so location
                    // requested by PanicActivity is not sent as a panic update.
                    if (intent.getStringExtra("origem").equals("PanicoService")) {

                        if (isOnline(getApplicationContext())) {
                            // Re-read on every post, so an id written by PanicActivity or cleared
                            // by apagarInfoPanico takes effect on the next cycle.
                            getInfoPanico();
                            // sent on as an int flag (1 = true, 0 = false)
                            int apenasVerificaStatusProvidencia = intent.getBooleanExtra(
                                    "apenasVerificaStatusProvidencia", true
                            ) ? 1 : 0;
                            double latitude = intent.getDoubleExtra("latitude", 0);
                            double longitude = intent.getDoubleExtra("longitude", 0);
                            Intent it = new Intent(getApplicationContext(), HttpServiceAsync.class);
                            it.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO");
                            it.putExtra("Url", "https://mobile.service.example/mobile/atualizaLocalizacaoPanico");
                            it.putExtra("Host", "10.0.0.151");
                            it.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
                            it.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
                            it.putExtra("idEmpresa", idEmpresa);
                            it.putExtra("idMessagePanico", idMessagePanico);
                            it.putExtra("latitude", latitude);
                            it.putExtra("longitude", longitude);
                            it.putExtra("apenasVerificaStatusProvidencia", apenasVerificaStatusProvidencia);
                            it.putExtra("background", "RUN_BACKGROUND");

                            // A service started with startForegroundService must itself call
                            // startForeground soon after, so HttpServiceAsync has to do that on
                            // these versions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getApplicationContext().startForegroundService(it);
                            } else {
                                getApplicationContext().startService(it);
                            }

                        } else {
                            // Offline cycles are skipped with a toast only, and the loop tries
                            // again 30 seconds later.
                            Toast.makeText(
                                    getApplicationContext(),
                                    context.getResources().getString(R.string.app_name) + " - Sem internet no momento",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }
            } else if ("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO".equals(action)) {
                String httpResult = intent.getStringExtra("HttpResult");
                System.out.println(httpResult);
                // isEmpty treats both a null and an empty reply as failure.
                if (!TextUtils.isEmpty(httpResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult);
                        String result = jsonObject.getString("message");
                        // Any other message keeps the loop running, so location updates continue
                        // until the server answers "CONCLUIDO".
                        if (result.equals("CONCLUIDO")) {

                            try {
                                apagarInfoPanico();
                                // stop is set before stopSelf so the polling thread leaves its
                                // loop at its next check instead of sending further requests.
                                stop = true;
                                stopSelf();
                            } catch (Exception e) {
                                System.out.println("Não foi possível parar o PanicoService");
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        System.out.println("Erro ao atualizar localização do panico (Exception)");
                    }
                } else {
                    System.out.println("Erro ao atualizar localização do panico (Resposta vazia)");
                }

            }
        }
    }

    /**
     * Returning null means the service cannot be bound and runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Loop condition of the polling thread. It is set on "CONCLUIDO" and in onDestroy.
     */
    public boolean stop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is posted first in onCreate because callers on O and later start this
        // service with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    Constants.ANDROID_CHANNEL_ID,
                    Constants.ANDROID_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // A null sound keeps the notifications on this channel silent.
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this.getApplicationContext(), Constants.ANDROID_CHANNEL_ID);
            notification.setSmallIcon(getNotificationIcon(this.getApplicationContext()));
            notification.setContentTitle("Portal do cliente");
            notification.setContentText("Atualizando informações");
            notification.setAutoCancel(true);

            startForeground(100, notification.build());
        }

        // Must be assigned before callReceiver, because the polling thread builds its intents from
        // this context.
        context = getApplicationContext();
        if (mHttpReceiver == null) {
            mHttpReceiver = new HttpAlarmReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO"
            );
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, intentFilter);
            IntentFilter intentFilterGps = new IntentFilter(
                    "br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP"
            );
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, intentFilterGps);
        }

        callReceiver();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it. That runs onCreate
        // again, which registers the receiver and starts a new polling thread.
        return START_STICKY;
    }

    /**
     * Sends the first request at once and then one every segundos * 1000 = 30000 ms until stop
     * becomes true.
     */
    public void callReceiver() {

        final int segundos = 30;
        Thread t = new Thread() {

            public void run() {
                while (!stop) {
                    Intent intent = new Intent(context, GetLocationGPSReceiver.class);
                    intent.putExtra("origem", "PanicoService");
                    context.sendBroadcast(intent);
                    try {
                        Thread.sleep(segundos * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current wait short. The loop keeps running
                        // while stop is false.
                        e.printStackTrace();
                    }
                }
            }
        };

        if (!stop) {
            t.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHttpReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            } catch (IllegalStateException e) {
                System.out.println("Não foi possível unregistrar httpreceiver [PanicoService]");
            }

        }

        stop = true;
    }

    /**
     * Keys missing from "DataFile" leave the previous field values untouched. Exceptions are
     * logged, so a post can still go out with stale or null ids.
     */
    public void getInfoPanico() {

        try {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(
                            "DataFile", MODE_PRIVATE
                    );
            if (sharedPreferences.contains("idEmpresa")) {
                idEmpresa = sharedPreferences.getString("idEmpresa", "");
            }

            if (sharedPreferences.contains("idMessagePanico")) {
                idMessagePanico = sharedPreferences.getString("idMessagePanico", "");
            }
        } catch (Exception e) {
            System.out.println("Houve um erro ao recuperar as informações");
            System.out.println(e.getMessage());
        }
    }

    /**
     * Writes an empty string instead of removing the key, so later reads in getInfoPanico still
     * find the key and get "".
     */
    public void apagarInfoPanico() {
        try {
            //apagando id da mensagem de pânico
            SharedPreferences sharedPreferences =
                    getApplicationContext().getSharedPreferences(
                            "DataFile", MODE_PRIVATE
                    );
            SharedPreferences.Editor sEdit = sharedPreferences.edit();

            sEdit.putString("idMessagePanico", "");
            sEdit.commit();
        } catch (Exception e) {
            System.out.println("Houve um erro ao apagar as informações - PanicoService");
        }
    }

    /**
     * Looks up the drawable "ic_notification" by name at runtime. getIdentifier returns 0 when
     * there is none, and the launcher icon is used instead.
     */
    private int getNotificationIcon(Context context) {
        int id = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
        if (id != 0) {
            return id;
        }
        else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Reports true only when there is an active network and it is connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

}
