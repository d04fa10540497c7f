/*
 * Covers getting in and losing the session. MainActivity without a stored token sends the user to
 * TokenActivity, and a right code lands on the account with buttons enabled to match it. A wrong
 * code or an empty phone number stores nothing and sends nothing, and an unreachable server yields
 * the empty-reply toast.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends Programa {

    @Test
    public void semLoginAbreOToken() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent proxima = shadowOf(main).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), proxima.getComponent().getClassName());
        // MainActivity must close itself as well as starting the login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginComCodigoCertoChegaNaContaComSeusBotoes() {
        TokenActivity token = entraPeloToken(TELEFONE_SEM_CONTRATO, true);
        MainActivity main = abreProxima(token, MainActivity.class);

        assertEquals("Loja Centro", main.getTitle().toString());
        // This account has no contract and no cameras: panic and assisted entry stay enabled,
        // while camera, automation and secure entry are disabled.
        assertTrue(main.button_panico.isEnabled());
        assertFalse(main.button_camera.isEnabled());
        assertFalse(main.button_automacao.isEnabled());
        assertTrue(main.button_ea.isEnabled());
        assertFalse(main.button_es.isEnabled());
        assertFalse(((CheckBox) main.checkbox_notificacao).isChecked());
        assertEquals(View.VISIBLE, main.button_boleto.getVisibility());
    }

    @Test
    public void codigoErradoOuCampoVazioNaoEntram() {
        TokenActivity token = entraPeloToken(TELEFONE, false);
        assertEquals("Código inválido", ultimoToast());
        assertNull(shadowOf(token).getNextStartedActivity());
        // A refused code must not leave a token in DataFile.
        assertFalse(app.getSharedPreferences("DataFile", 0).contains("token"));

        TokenActivity vazio = Robolectric.buildActivity(TokenActivity.class).setup().get();
        vazio.EnviarTelefone(null);
        assertEquals("Este campo é obrigatório", ((EditText) vazio.findViewById(R.id.telefone)).getError().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sessaoPerdidaParaOsServicosEVoltaAoToken() {
        MainActivity main = abreMainLogado(TELEFONE);
        // Removing the token stands for a lost session; the next MainActivity must go back to
        // login.
        app.getSharedPreferences("DataFile", 0).edit().remove("token").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent proxima = shadowOf(app).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), proxima.getComponent().getClassName());
    }

    @Test
    public void falhaDeRedeDevolveRespostaVazia() {
        // After servidor.para(), HttpService's result is empty, and TokenActivity must show the
        // connection toast.
        servidor.para();
        TokenActivity token = Robolectric.buildActivity(TokenActivity.class).setup().get();
        digita(token, R.id.telefone, TELEFONE);
        token.EnviarTelefone(null);
        atendeServicos();
        assertEquals("Não foi possível falar com o servidor, tente novamente", ultimoToast());
    }
}
