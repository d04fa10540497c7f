package br.com.tallevel.somaseg;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Base of the services that ask the server again and again while they run: consulta() runs every
 * INTERVALO milliseconds until the service is stopped, and at once when a start asks "consultarAgora".
 */
public abstract class ConsultaPeriodicaService extends Service {

    /**
     * 30000 ms, so one query every 30 seconds.
     */
    private static final int INTERVALO = 30000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable repete = new Runnable() {
        public void run() {
            consulta();
            // Re-posted after each run, so the interval counts from the end of one consulta.
            // Everything runs on the main thread.
            handler.postDelayed(this, INTERVALO);
        }
    };

    protected abstract void consulta();

    @Override
    public void onCreate() {
        super.onCreate();
        // The first timed query comes a full interval after creation; an immediate one needs
        // "consultarAgora".
        handler.postDelayed(repete, INTERVALO);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("consultarAgora", false)) {
            consulta();
        }
        // START_STICKY lets Android restart the service with a null intent, hence the null check
        // above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the loop; otherwise consulta would keep running after
        // destruction.
        handler.removeCallbacks(repete);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
