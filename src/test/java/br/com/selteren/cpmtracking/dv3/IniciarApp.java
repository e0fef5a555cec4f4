/*
 * This starts ServidorBackend on the port named in the app's urlDominio string and launches
 * Principal. It then opens whatever activity Principal starts and draws that screen at 480×800
 * into a PNG. The server is stopped at the end.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidor.ServidorBackend;

/**
 * The README's start: the stand-in back end, then the app from its launcher activity, and the PNG of the
 * screen it shows in target/tela-inicial.png. Run alone with mvn -B test -Dtest=IniciarApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        String dominio = RuntimeEnvironment.getApplication().getString(R.string.urlDominio);
        // Everything after the first ':' is taken as the port, so "host:8080" gives 8080. A second
        // colon in the string would make parseInt fail.
        ServidorBackend servidor = ServidorBackend.iniciar(Integer.parseInt(dominio.substring(dominio.indexOf(':') + 1)));
        Activity principal = Robolectric.buildActivity(Principal.class).setup().get();
        // Principal is expected to start another activity, and the test stops here if it starts
        // none.
        Intent tela = shadowOf(principal).getNextStartedActivity();
        assertNotNull(tela);
        // The class comes from the intent's name, so whichever screen Principal picks is the one
        // drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(tela.getComponent().getClassName())
                .asSubclass(Activity.class), tela).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = activity.getWindow().getDecorView();
        // There is no real window to size the views, so they are measured and laid out at exactly
        // 480×800 before drawing.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "tela-inicial.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        servidor.parar();
    }
}
