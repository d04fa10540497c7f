/*
 * Checks the entry requests and the notification switch. Assisted entry succeeds, then fails after
 * servidor.para(). The secure-entry screen is tried with an empty, a wrong and a right password. A
 * notification change the server refuses is undone on screen. ultimaDescricao reads the
 * description of the newest event the test server recorded.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

public class EntradasTest extends Programa {

    private String ultimaDescricao() throws Exception {
        return servidor.eventos.get(servidor.eventos.size() - 1).getString("descricaoEvento");
    }

    @Test
    public void entradaAssistidaAceitaERecusada() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_ea).performClick();
        atendeServicos();
        assertEquals("Entrada assistida solicitada com sucesso", ultimoToast());
        assertEquals("Entrada assistida solicitada", ultimaDescricao());

        servidor.para();
        main.findViewById(R.id.button_ea).performClick();
        atendeServicos();
        assertEquals("Erro ao solicitar entrada assistida", ultimoToast());
    }

    @Test
    public void entradaSeguraComSenhaCertaErradaEVazia() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_es).performClick();
        EntradaSeguraActivity entrada = abreProxima(main, EntradaSeguraActivity.class);

        // With the password empty, sending must flag the field and start no service.
        entrada.EnviarEntradaSegura(null);
        assertEquals("Este campo é obrigatório", ((EditText) entrada.findViewById(R.id.senha_entrada_segura)).getError().toString());
        assertNull(shadowOf(app).getNextStartedService());

        digita(entrada, R.id.senha_entrada_segura, "1111");
        entrada.EnviarEntradaNaoSegura(null);
        atendeServicos();
        assertEquals("Senha inválida", ultimoToast());

        // Only the right password, 4321, records the event, shows success and closes the screen.
        digita(entrada, R.id.senha_entrada_segura, "4321");
        entrada.EnviarEntradaNaoSegura(null);
        atendeServicos();
        assertEquals("Entrada registrada com sucesso", ultimoToast());
        assertEquals("Entrada não segura", ultimaDescricao());
        assertTrue(entrada.isFinishing());
    }

    @Test
    public void notificacoesDesligadasNoServidorOuRestauradasNaRecusa() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);
        CheckBox notificacao = (CheckBox) main.checkbox_notificacao;
        // The first click turns notifications off, which the server records as pushAtiva 0.
        notificacao.performClick();
        atendeServicos();
        assertEquals(0, servidor.conta("1", "1001").getInt("pushAtiva"));

        // With the session token replaced, the next request is expected to be refused, so the
        // second click must be undone: server still 0, box unchecked, error toast.
        main.token = "sessao-encerrada";
        notificacao.performClick();
        atendeServicos();
        assertEquals(0, servidor.conta("1", "1001").getInt("pushAtiva"));
        assertEquals(false, notificacao.isChecked());
        assertEquals("Não foi possível alterar a configuração de notificação. Favor tentar novamente.", ultimoToast());
    }
}
