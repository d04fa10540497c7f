package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Joins the program under Robolectric the way Android would: the server replacement runs for each
 * test, and each started HttpService / HttpServiceAsync / ArmadoDesarmadoService intent is handed
 * to its service, then the main looper runs so the replies reach the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Programa {

    public static final String TELEFONE = "11987650001";
    public static final String TELEFONE_SEM_CONTRATO = "11987650002";

    protected ServidorSomaseg servidor;
    protected Application app;
    private ServiceController<ArmadoDesarmadoService> armadoDesarmado;

    @Before
    public void iniciaServidor() throws Exception {
        servidor = ServidorSomaseg.inicia();
        app = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager is a process-wide singleton: a new test starts with a new one, as a new
        // process would, so the screens of earlier tests get no broadcasts.
        Field instancia = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    @After
    public void paraServidor() {
        servidor.para();
    }

    public void atendeServicos() {
        // Runs whatever the last click posted first, so the services it starts are already queued.
        shadowOf(getMainLooper()).idle();
        Intent intent;
        // Loops until the queue is empty, because handling one service can start another, for
        // example a reply that leads to the next request.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String classe = intent.getComponent().getClassName();
            if (classe.equals(HttpService.class.getName()) || classe.equals(HttpServiceAsync.class.getName())) {
                // Both HTTP classes are served through HttpService.onHandleIntent, called directly
                // on the test thread. The request is therefore finished before the looper runs the
                // reply.
                Robolectric.buildService(HttpService.class, intent).create().get().onHandleIntent(intent);
            } else if (classe.equals(ArmadoDesarmadoService.class.getName())) {
                // A single ArmadoDesarmadoService is kept for the whole test, as a running service
                // would be. Later intents reach the same instance and its state.
                if (armadoDesarmado == null) armadoDesarmado = Robolectric.buildService(ArmadoDesarmadoService.class, intent).create();
                // Every command is delivered with start id 1 and flags 0.
                armadoDesarmado.withIntent(intent).startCommand(0, 1);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    public static void digita(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /** Logs in through TokenActivity with the code the server "sent by SMS"; returns the token screen. */
    public TokenActivity entraPeloToken(String telefone, boolean comCodigoCerto) {
        ActivityController<TokenActivity> controller = Robolectric.buildActivity(TokenActivity.class).setup();
        TokenActivity token = controller.get();
        digita(token, R.id.telefone, telefone);
        token.EnviarTelefone(null);
        atendeServicos();
        // Prefixing "x" makes a code that can never equal the one sent.
        digita(token, R.id.code, comCodigoCerto ? servidor.ultimoCodigo : "x" + servidor.ultimoCodigo);
        token.EnviarCodigo(null);
        atendeServicos();
        // A token screen that finished after login is destroyed, so it does not stay created
        // behind the next one.
        if (token.isFinishing()) controller.destroy();
        return token;
    }

    /** Logs in, then opens the home screen as the launcher would, with the account data loaded. */
    public MainActivity abreMainLogado(String telefone) {
        return abreProxima(entraPeloToken(telefone, true), MainActivity.class);
    }

    /** Opens the screen that the activity started last. */
    public <T extends Activity> T abreProxima(Activity origem, Class<T> classe) {
        // This takes the intent out of the queue. An activity that started nothing gives null here
        // and the test fails.
        Intent intent = shadowOf(origem).getNextStartedActivity();
        org.junit.Assert.assertEquals(classe.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(classe, intent).setup().get();
        atendeServicos();
        return activity;
    }

    public static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
