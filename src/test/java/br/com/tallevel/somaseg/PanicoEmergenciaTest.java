/*
 * Drives the panic, medical-emergency and vehicle-breakdown flows from a logged-in home screen and
 * checks the toast shown and the event the server recorded. estaEm sets the GPS last known fix
 * whose coordinates the recorded events are checked against. aciona opens the panic screen and
 * presses its button. ultimoEvento reads the newest recorded event. The first test also follows
 * the position updates that a GetLocationGPSReceiver broadcast triggers, until the server marks
 * the event concluded and PanicoService stops itself.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class PanicoEmergenciaTest extends Programa {

    /**
     * JUnit runs the superclass's iniciaServidor first, then this method. Every test here holds
     * the fine-location permission, so panicoSemLocalizacao gets its no-location result from
     * having no fix, not from a denied permission.
     */
    @Before
    public void permiteLocalizacao() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void estaEm(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each call replaces the GPS provider's last known fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private PanicActivity aciona(MainActivity main) {
        main.findViewById(R.id.button_panico).performClick();
        PanicActivity panico = abreProxima(main, PanicActivity.class);
        panico.findViewById(R.id.panic_button).performClick();
        // Runs the HTTP service intents the click started and idles the main looper. Without it,
        // no request reaches the server and no toast appears.
        atendeServicos();
        return panico;
    }

    private JSONObject ultimoEvento() {
        // Throws IndexOutOfBoundsException when the server has recorded no event yet.
        return servidor.eventos.get(servidor.eventos.size() - 1);
    }

    @Test
    public void panicoComLocalizacaoEAtualizacoesAteConcluir() throws Exception {
        estaEm(-23.55, -46.63);
        MainActivity main = abreMainLogado(TELEFONE);
        PanicActivity panico = aciona(main);

        assertEquals("Pânico enviado com sucesso", ultimoToast());
        assertTrue(panico.isFinishing());
        JSONObject evento = ultimoEvento();
        assertEquals("Pânico", evento.getString("descricaoEvento"));
        assertEquals(-23.55, evento.getDouble("latitude"), 1e-9);
        // The panic id kept in preferences must equal the idProvidencia of the new event, which
        // the server returns as idMessage.
        String idMessage = app.getSharedPreferences("DataFile", 0).getString("idMessagePanico", "");
        assertEquals(evento.getString("idProvidencia"), idMessage);

        // PanicoService, started by the panic, sends the new position until the operator closes the event.
        ServiceController<PanicoService> servico = Robolectric.buildService(PanicoService.class).create();
        estaEm(-23.56, -46.64);
        // The origem extra marks the request as coming from PanicoService.
        Intent pedido = new Intent(app, GetLocationGPSReceiver.class).putExtra("origem", "PanicoService");
        app.sendBroadcast(pedido);
        atendeServicos();
        // evento is the same JSONObject kept in servidor.eventos, so the update appears here
        // without reading it again.
        assertEquals(-23.56, evento.getDouble("latitude"), 1e-9);
        assertFalse(shadowOf(servico.get()).isStoppedBySelf());

        // Without a fix the update only asks for the status: the server keeps the last position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        app.sendBroadcast(pedido);
        atendeServicos();
        assertEquals(-23.56, evento.getDouble("latitude"), 1e-9);
        assertFalse(shadowOf(servico.get()).isStoppedBySelf());

        // From now on, the server answers every update for this id with CONCLUIDO.
        servidor.concluiEvento(idMessage);
        app.sendBroadcast(pedido);
        atendeServicos();
        assertTrue(shadowOf(servico.get()).isStoppedBySelf());
        // The null default makes the test fail if the key was removed: it must be present and
        // emptied to "".
        assertEquals("", app.getSharedPreferences("DataFile", 0).getString("idMessagePanico", null));
    }

    @Test
    public void panicoSemLocalizacao() throws Exception {
        // estaEm is not called, so there is no fix. The server then records no coordinates and
        // answers semLocalizacao "1".
        aciona(abreMainLogado(TELEFONE));
        assertEquals("Pânico enviado com sucesso, porém, sem localização", ultimoToast());
        assertFalse(ultimoEvento().has("latitude"));
    }

    @Test
    public void emergenciaMedicaDaTelaInicial() throws Exception {
        estaEm(-22.9, -43.2);
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_emergencia_medica).performClick();
        atendeServicos();
        assertEquals("Emergência médica enviada com sucesso", ultimoToast());
        assertEquals("Emergência médica", ultimoEvento().getString("descricaoEvento"));
        assertEquals(-43.2, ultimoEvento().getDouble("longitude"), 1e-9);
        // The progress dialog must be dismissed once the reply arrives.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
    }

    @Test
    public void emergenciaSemInternetLiberaATela() {
        MainActivity main = abreMainLogado(TELEFONE);
        // With a null active network, the app sees no connection and must not leave its dialog
        // showing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.callEmergenciaMedica(null);
        atendeServicos();
        assertEquals("Sem internet disponível no momento", ultimoToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paneVeicularDaTelaDeEmergencias() throws Exception {
        estaEm(-22.9, -43.2);
        MainActivity main = abreMainLogado(TELEFONE);
        // The click handlers ignore their View argument, so null is passed.
        main.CallEmergenciaActivity(null);
        EmergenciaActivity emergencias = abreProxima(main, EmergenciaActivity.class);
        emergencias.callEmergenciaVeicular(null);
        atendeServicos();
        assertEquals("Pane de veículo enviada com sucesso", ultimoToast());
        assertEquals("Pane veicular", ultimoEvento().getString("descricaoEvento"));
    }

    @Test
    public void pedidoRecusadoMostraErro() {
        MainActivity main = abreMainLogado(TELEFONE);
        // With the server stopped, the request cannot connect, and the error toast is expected.
        servidor.para();
        main.callEmergenciaMedica(null);
        atendeServicos();
        assertEquals("Erro ao enviar emergência", ultimoToast());
    }
}
