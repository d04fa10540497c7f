/*
 * Covers the contract screens of a logged-in account: the service-order, SAC and commercial forms
 * reaching the server, the date the service order requires, the plan table and bill list, and what
 * an account without a contract gets instead. envia types the request text, presses send and runs
 * atendeServicos; ultimaSolicitacao reads the newest entry the test server recorded.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContratoTest extends Programa {

    private void envia(Activity formulario, String texto) {
        digita(formulario, R.id.solicitacao, texto);
        formulario.findViewById(R.id.enviarButton).performClick();
        atendeServicos();
    }

    private JSONObject ultimaSolicitacao() {
        return servidor.solicitacoes.get(servidor.solicitacoes.size() - 1);
    }

    /**
     * Reads the text of one cell, counting rows and columns from zero inside the table.
     */
    private static String celula(TableLayout tabela, int linha, int coluna) {
        return ((TextView) ((TableRow) tabela.getChildAt(linha)).getChildAt(coluna)).getText().toString();
    }

    @Test
    public void formulariosChegamAoServidor() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);

        main.findViewById(R.id.button_os).performClick();
        SomaOsActivity os = abreProxima(main, SomaOsActivity.class);
        digita(os, R.id.data, "20/12/2026");
        envia(os, "Sensor da cozinha não responde");
        assertEquals("os", ultimaSolicitacao().getString("tipo"));
        // The server's text holds the date and the description, joined by a space.
        assertEquals("20/12/2026 Sensor da cozinha não responde", ultimaSolicitacao().getString("texto"));
        assertTrue(os.isFinishing());

        main.findViewById(R.id.button_sac).performClick();
        // The ampersand, percent and plus signs check that the complaint arrives exactly as typed.
        envia(abreProxima(main, SacActivity.class), "Cobrança em duplicidade & juros de 2% + multa");
        assertEquals("sac", ultimaSolicitacao().getString("tipo"));
        assertEquals("Cobrança em duplicidade & juros de 2% + multa", ultimaSolicitacao().getString("texto"));

        main.findViewById(R.id.button_comercial).performClick();
        envia(abreProxima(main, ComercialActivity.class), "Quero mais uma câmera");
        assertEquals("comercial", ultimaSolicitacao().getString("tipo"));
        assertEquals("Solicitação enviada com sucesso", ultimoToast());
    }

    @Test
    public void ordemDeServicoSemDataNaoEnvia() {
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_os).performClick();
        SomaOsActivity os = abreProxima(main, SomaOsActivity.class);
        // The date is left empty, so sending must stop at the field error and nothing may reach
        // the server.
        envia(os, "Sensor da cozinha não responde");
        assertEquals("Este campo é obrigatório", ((EditText) os.findViewById(R.id.data)).getError().toString());
        assertTrue(servidor.solicitacoes.isEmpty());
    }

    @Test
    public void planoEBoletosDaConta() {
        MainActivity main = abreMainLogado(TELEFONE);
        main.callPlanoActivity(null);
        TableLayout tabela = abreProxima(main, PlanoActivity.class).findViewById(R.id.plano_table);
        assertEquals("Sensor extra", celula(tabela, 1, 0));
        assertEquals("4", celula(tabela, 3, 1));
        // Commas are turned into dots so the check holds whichever decimal separator the locale
        // formats with.
        assertEquals("174.90", celula(tabela, 3, 2).replace(',', '.'));

        main.findViewById(R.id.button_boleto).performClick();
        ListView boletos = abreProxima(main, BoletoActivity.class).findViewById(R.id.list_view_lista);
        assertEquals(1, boletos.getAdapter().getCount());
        // Only the start of the row is checked, so extra text after the status does not break the
        // assertion.
        assertTrue(boletos.getAdapter().getItem(0).toString().startsWith("Vencimento 10/01/2027 - R$ 174,90 - ABERTO"));
    }

    @Test
    public void contaSemContratoNaoAbreAsTelasDoMakawEPlanoVazio() {
        MainActivity main = abreMainLogado(TELEFONE_SEM_CONTRATO);
        main.findViewById(R.id.button_sac).performClick();
        assertEquals("A conta ativa no momento não possui contrato vinculado ao Makaw", ultimoToast());
        // For an account without a contract, the SAC button must refuse with a toast and open no
        // screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // PlanoActivity is built on its own here; row 0 of its table must then carry the
        // no-services text.
        PlanoActivity plano = Robolectric.buildActivity(PlanoActivity.class).setup().get();
        atendeServicos();
        TableLayout tabela = plano.findViewById(R.id.plano_table);
        assertEquals("Não há serviços para este contrato", celula(tabela, 0, 0));
    }
}
