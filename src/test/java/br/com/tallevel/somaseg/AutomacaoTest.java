/*
 * Checks the automation screen. With the right password its outputs are listed, and tapping one
 * switches it on both in the server record and in the row text. A wrong password leaves only a
 * refusal toast and an empty list.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class AutomacaoTest extends Programa {

    private AutomacaoActivity abre() {
        MainActivity main = abreMainLogado(TELEFONE);
        main.findViewById(R.id.button_automacao).performClick();
        return abreProxima(main, AutomacaoActivity.class);
    }

    @Test
    public void listaELigaUmaSaida() throws Exception {
        AutomacaoActivity automacao = abre();
        digita(automacao, R.id.senha_automacao, "4321");
        automacao.ListarPgm(null);
        atendeServicos();
        ListView saidas = automacao.findViewById(R.id.list_view_lista);
        assertEquals("Luz da garagem - DESLIGADO", saidas.getAdapter().getItem(0));

        // Tapping row 0 toggles the first output, so the server's first pgm and the redrawn row
        // must both read LIGADO.
        saidas.performItemClick(null, 0, 0);
        atendeServicos();
        assertEquals("LIGADO", servidor.conta("1", "1001").getJSONArray("pgms").getJSONObject(0).getString("estado"));
        assertEquals("Luz da garagem - LIGADO", saidas.getAdapter().getItem(0));
    }

    @Test
    public void senhaErradaMostraARecusa() {
        AutomacaoActivity automacao = abre();
        digita(automacao, R.id.senha_automacao, "1111");
        automacao.ListarPgm(null);
        atendeServicos();
        assertEquals("Senha inválida", ultimoToast());
        assertEquals(0, ((ListView) automacao.findViewById(R.id.list_view_lista)).getAdapter().getCount());
    }
}
