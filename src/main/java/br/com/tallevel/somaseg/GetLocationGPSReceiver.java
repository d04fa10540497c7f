package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Answers a request for the device's location with the local broadcast ACTION_RECEIVE_GPS_POSITION,
 * carrying the request's "origem", "apenasVerificaStatusProvidencia" (true when no location is known) and,
 * when a location is known, "latitude" and "longitude".
 */
public class GetLocationGPSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resposta = new Intent(Constants.ACTION_RECEIVE_GPS_POSITION);
        // The origem is echoed so each screen handles only its own answer. It is null when the
        // request had none.
        resposta.putExtra("origem", intent.getStringExtra("origem"));

        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only last known fixes are read, with GPS first and network as the fallback; no new
            // fix is requested, so the location may be old.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            System.out.println("Sem permissão de localização: " + e.getMessage());
        }

        resposta.putExtra("apenasVerificaStatusProvidencia", location == null);
        if (location != null) {
            resposta.putExtra("latitude", location.getLatitude());
            resposta.putExtra("longitude", location.getLongitude());
        }
        // A local broadcast reaches only receivers in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(resposta);
    }
}
