/*
 * Delivers push notifications as broadcasts of Constants.ACTION_RECEIVE_PUSH and checks which
 * screen the logged-in home screen opens and what the user's answer records on the server.
 * recebePush sends the broadcast and runs the services it started. ultimaProvidencia reads an
 * event's newest action text. Alarm ids come from servidor.disparaAlarme where the answer must be
 * found, and from an id it never handed out where the answer must fail.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends Programa {

    /** A push as the push service delivers it. */
    private void recebePush(String tipoNotificacao, String tipoResposta, String idMsg, String mensagem) {
        // setPackage restricts delivery to this app's receivers.
        Intent push = new Intent(Constants.ACTION_RECEIVE_PUSH).setPackage(app.getPackageName())
                .putExtra("tipoNotificacao", tipoNotificacao).putExtra("tipoResposta", tipoResposta)
                .putExtra("idMsg", idMsg).putExtra("mensagem", mensagem);
        app.sendBroadcast(push);
        atendeServicos();
    }

    private String ultimaProvidencia(String idMsg) throws Exception {
        org.json.JSONArray providencias = servidor.evento(idMsg).getJSONArray("providencias");
        // Throws if the event has no actions, and throws NullPointerException if no event has this
        // id.
        return providencias.getString(providencias.length() - 1);
    }

    @Test
    public void alarmeAceitoRegistraProvidenciaELimpaOPendente() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);
        // The returned idProvidencia is the idMsg the push carries, so the answer can find the
        // event.
        String idMsg = servidor.disparaAlarme("1", "1001", "Disparo de alarme");
        recebePush("ALARME", "", idMsg, "Disparo na zona Porta da sala");

        AceiteAlarmeActivity aceite = abreProxima(main, AceiteAlarmeActivity.class);
        assertEquals("Disparo na zona Porta da sala", ((TextView) aceite.findViewById(R.id.mensagem_alarme)).getText().toString());
        // VerificaAlarme is true while an alarm is still pending on the phone.
        assertTrue(aceite.VerificaAlarme());

        aceite.AceitarAlarme(null);
        atendeServicos();
        assertEquals("Alarme aceito pelo usuário", ultimaProvidencia(idMsg));
        assertEquals(false, aceite.VerificaAlarme());
        assertTrue(aceite.isFinishing());
    }

    @Test
    public void ignorarRecusadoMantemOAlarmeQueVoltaNaTelaInicial() {
        MainActivity main = abreMainLogado(TELEFONE);
        // "999" was not handed out by disparaAlarme, so the answer is refused and the alarm must
        // stay pending.
        recebePush("ALARME", "", "999", "Disparo na zona Janela da cozinha");
        AceiteAlarmeActivity aceite = abreProxima(main, AceiteAlarmeActivity.class);

        aceite.IgnorarAlarme(null);
        atendeServicos();
        assertEquals("Não foi possível responder ao alarme", ultimoToast());
        assertTrue(aceite.VerificaAlarme());

        // A fresh home screen finds the pending alarm and starts AceiteAlarmeActivity again.
        // Robolectric records started activities for the whole application, so reading them
        // through main still sees this one.
        Robolectric.buildActivity(MainActivity.class).setup();
        AceiteAlarmeActivity reaberta = abreProxima(main, AceiteAlarmeActivity.class);
        assertEquals("Disparo na zona Janela da cozinha", ((TextView) reaberta.findViewById(R.id.mensagem_alarme)).getText().toString());
    }

    @Test
    public void inspecaoRegistraARespostaDoUsuario() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);
        String idMsg = servidor.disparaAlarme("1", "1001", "Disparo de alarme");
        recebePush("INSPETOR", "AMBIENTEOK", idMsg, "O inspetor verificou o local: ambiente OK");

        InspecaoActivity inspecao = abreProxima(main, InspecaoActivity.class);
        assertEquals("O inspetor verificou o local: ambiente OK", ((TextView) inspecao.findViewById(R.id.mensagem_inspecao)).getText().toString());
        inspecao.ConfirmarInspecao(null);
        atendeServicos();
        // CONFIRMAR is the acao that ConfirmarInspecao sends.
        assertEquals("Resposta à inspeção: CONFIRMAR", ultimaProvidencia(idMsg));
        assertEquals("Resposta enviada com sucesso", ultimoToast());
    }

    @Test
    public void clearAbreATelaInicialEMensagemApareceNaTelaAberta() {
        MainActivity main = abreMainLogado(TELEFONE);
        recebePush("CLEAR", "", "", "");
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Sent through LocalBroadcastManager, so it reaches only the receivers the open screen
        // registered. Programa resets that singleton before each test, so earlier tests' screens
        // cannot answer it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.ACTION_RECEIVE_PUSH)
                .putExtra("tipoNotificacao", "MENSAGEM").putExtra("mensagem", "Manutenção agendada para amanhã"));
        atendeServicos();
        assertEquals("Manutenção agendada para amanhã", ultimoToast());
    }
}
