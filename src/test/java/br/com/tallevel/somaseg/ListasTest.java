/*
 * Checks the list screens: the event history and the actions taken for each event, the account's
 * user and photo lists, and the camera grid. Each test logs in with abreMainLogado, taps a
 * MainActivity button and reads the screen that abreProxima opens; lista fetches the list view
 * that every ListaActivity screen shares.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.tallevel.somaseg.GridCameras.GridCamerasActivity;

import org.junit.Test;

public class ListasTest extends Programa {

    private static ListView lista(ListaActivity activity) {
        return activity.findViewById(R.id.list_view_lista);
    }

    @Test
    public void historicoMostraEventoNovoESuasProvidencias() {
        MainActivity main = abreMainLogado(TELEFONE);
        // An assisted-entry request first adds a fresh event, which the history must list first,
        // ahead of the older one.
        main.findViewById(R.id.button_ea).performClick();
        atendeServicos();

        main.findViewById(R.id.button_historico).performClick();
        Historico2Activity historico = abreProxima(main, Historico2Activity.class);
        ListView eventos = lista(historico);
        assertEquals(2, eventos.getAdapter().getCount());
        assertEquals(true, eventos.getAdapter().getItem(0).toString().endsWith("Entrada assistida solicitada"));

        eventos.performItemClick(null, 0, 0);
        ProvidenciaActivity novo = abreProxima(historico, ProvidenciaActivity.class);
        assertEquals("Entrada assistida solicitada", ((TextView) novo.findViewById(R.id.evento_list_providencia)).getText().toString());
        // The new event has no actions yet, so its screen shows the no-records text.
        assertEquals(View.VISIBLE, novo.findViewById(R.id.text_sem_registros_list_providencia).getVisibility());

        eventos.performItemClick(null, 1, 1);
        ProvidenciaActivity antigo = abreProxima(historico, ProvidenciaActivity.class);
        ListView providencias = antigo.findViewById(R.id.list_view_list_providencia);
        assertEquals(2, providencias.getAdapter().getCount());
        assertEquals("Porta da sala", ((TextView) antigo.findViewById(R.id.zona_list_providencia)).getText().toString());
    }

    @Test
    public void listasDaContaComLinhasESemNenhuma() {
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_usuario).performClick();
        UsuarioActivity usuarios = abreProxima(main, UsuarioActivity.class);
        // Row 1 is the second user, formatted by UsuarioActivity as number, dash and name.
        assertEquals("2 - Marina Almeida", lista(usuarios).getAdapter().getItem(1));

        main.findViewById(R.id.button_foto).performClick();
        ImagemActivity fotos = abreProxima(main, ImagemActivity.class);
        // This account has no photos, so ListaActivity hides the list and shows the no-records
        // text.
        assertEquals(View.VISIBLE, fotos.findViewById(R.id.text_sem_registros_lista).getVisibility());
        assertEquals(View.GONE, lista(fotos).getVisibility());
    }

    @Test
    public void camerasEmGradeOuAviso() {
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_camera).performClick();
        GridView grade = abreProxima(main, GridCamerasActivity.class).findViewById(R.id.grid_cameras);
        // The grid lists camera names, two for this account, the second being Garagem.
        assertEquals(2, grade.getAdapter().getCount());
        assertEquals("Garagem", grade.getAdapter().getItem(1));

        // An account without cameras must get a toast and no grid screen.
        MainActivity semCameras = abreMainLogado(TELEFONE_SEM_CONTRATO);
        semCameras.callCameraActivity(null);
        assertEquals("Não existem cameras vinculadas a esta conta", ultimoToast());
        assertNull(shadowOf(semCameras).getNextStartedActivity());
    }
}
