package br.com.tallevel.somaseg;

import android.view.View;

/**
 * The medical and the vehicle emergency on a screen of their own. Each asks for the location with
 * the origem that MainActivity's receiver answers, so MainActivity (which opened this screen and
 * still runs behind it) sends the emergency and shows its reply, as for its own buttons.
 */
public class EmergenciaActivity extends DrawerActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_emergencia;
    }

    public void callEmergenciaMedica(View view) {
        // The origem must match what MainActivity's receiver checks; this screen registers no
        // location receiver of its own.
        comPermissaoLocalizacao(() -> pedeLocalizacao("callEmergenciaMedica"));
    }

    public void callEmergenciaVeicular(View view) {
        comPermissaoLocalizacao(() -> pedeLocalizacao("callEmergenciaVeicular"));
    }
}
