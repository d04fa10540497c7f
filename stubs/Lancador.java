package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, under Robolectric standing in for the phone (not a test: `mvn test -Dtest=Lancador`).
 * Starts the server replacement, launches the manifest's launcher activity as a phone's launcher
 * would, prints the screen that opens and saves it as target/tela-*.png. With -Dtelefone=... it
 * also logs in with the code the server printed, and prints and saves the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lancador extends Programa {

    @Test
    public void inicia() throws Exception {
        Intent lancamento = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> inicial = Class.forName(lancamento.getComponent().getClassName()).asSubclass(Activity.class);
        Activity aberta = Robolectric.buildActivity(inicial, lancamento).setup().get();
        atendeServicos();
        Intent seguinte = shadowOf(aberta).getNextStartedActivity();
        if (seguinte != null) {
            aberta = Robolectric.buildActivity(Class.forName(seguinte.getComponent().getClassName()).asSubclass(Activity.class), seguinte).setup().get();
        }
        mostra(aberta);

        String telefone = System.getProperty("telefone");
        if (telefone != null && aberta instanceof TokenActivity) {
            mostra(abreProxima(entraPeloToken(telefone, true), MainActivity.class));
        }
    }

    private void mostra(Activity activity) throws Exception {
        shadowOf(getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        imprime(activity.getWindow().getDecorView());
        View tela = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        String arquivo = "target/tela-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== imagem: " + arquivo);
    }

    private void imprime(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? (view.isEnabled() ? "[ligado]    " : "[desligado] ") : "            ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprime(((ViewGroup) view).getChildAt(i));
        }
    }
}
