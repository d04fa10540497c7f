/*
 * Checks arming from MainActivity's panel. The state text reflects what the server holds, the
 * right password changes both the panel and the server record, and a wrong or empty password
 * changes neither. Each test logs in through the inherited helpers; the TELEFONE account starts
 * disarmed and the TELEFONE_SEM_CONTRATO account starts armed.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ArmadoDesarmadoTest extends Programa {

    private static String estadoNoPainel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.drawer_armado_desarmado)).getText().toString();
    }

    /**
     * Searches the dialog's view tree depth first and returns the first EditText found, or null
     * when there is none.
     */
    private static EditText campoSenha(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText campo = campoSenha(((ViewGroup) view).getChildAt(i));
            if (campo != null) return campo;
        }
        return null;
    }

    /**
     * Drives the whole dialog: open it, type the password, confirm, then call atendeServicos
     * before the caller checks anything.
     */
    private void armaCom(MainActivity main, String senha) {
        main.findViewById(R.id.button_armar_desarmar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        campoSenha(dialog.getWindow().getDecorView()).setText(senha);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        atendeServicos();
    }

    @Test
    public void painelMostraOEstadoDoServidorAposAConsulta() {
        MainActivity main = abreMainLogado(TELEFONE_SEM_CONTRATO);
        assertEquals("Armado", estadoNoPainel(main));
    }

    @Test
    public void armarComASenhaCertaMudaOEstado() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);
        assertEquals("Desarmado", estadoNoPainel(main));

        armaCom(main, "4321");

        assertEquals("Armado", estadoNoPainel(main));
        assertEquals("ARMADO", servidor.conta("1", "1001").getString("armadoDesarmado"));
    }

    @Test
    public void senhaErradaOuVaziaNaoMudaNada() throws Exception {
        MainActivity main = abreMainLogado(TELEFONE);
        // A wrong password must show the failure toast while the panel and the server both stay
        // disarmed.
        armaCom(main, "0000");
        assertEquals("Não foi possível armar/desarmar", ultimoToast());
        assertEquals("Desarmado", estadoNoPainel(main));
        assertEquals("DESARMADO", servidor.conta("1", "1001").getString("armadoDesarmado"));

        main.findViewById(R.id.button_armar_desarmar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the field left empty must mark it as required and start no service at
        // all.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Este campo é obrigatório", campoSenha(dialog.getWindow().getDecorView()).getError().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
