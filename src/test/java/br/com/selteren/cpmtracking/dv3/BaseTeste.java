package br.com.selteren.cpmtracking.dv3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import servidor.ServidorBackend;

/**
 * Base of the app's tests: the stand-in back end runs in this JVM at urlDominio; AsyncTasks run at once on the
 * thread that executes them, and their onPostExecute when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTeste {
    protected static final String NUM_CEL = "11999990000";
    protected static ServidorBackend servidor;
    protected Application app;

    @Before
    public void prepararBase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (servidor == null) {
            String dominio = app.getString(R.string.urlDominio);
            servidor = ServidorBackend.iniciar(Integer.parseInt(dominio.substring(dominio.indexOf(':') + 1)));
        }
        servidor.reiniciar();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Every request the app made in the test went over https: GET / of the back end lists them all. */
    @After
    public void tudoPorHttps() throws Exception {
        if (servidor == null) return; // stopped by the test
        java.net.URLConnection c = new java.net.URL("http://localhost:" + servidor.getPorta() + "/").openConnection();
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JSONArray recebidos = new JSONObject(s.next()).getJSONArray("recebidos");
            for (int i = 0; i < recebidos.length(); i++) {
                JSONObject r = recebidos.getJSONObject(i);
                Assert.assertEquals(r.getString("endpoint"), "https", r.getString("protocolo"));
            }
        }
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(classe, intent);
        T activity = c.setup().get();
        idle();
        return activity;
    }

    protected static void clicar(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle();
    }

    protected static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent proxima(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected List<Map<String, String>> recebidos(String endpoint) {
        return servidor.recebidos(endpoint);
    }

    /** Runs a job the app scheduled, as JobScheduler does: the service is created and onStartJob called. */
    protected <T extends JobService> T rodarJob(Class<T> classe) {
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo agendado = null;
        for (JobInfo j : js.getAllPendingJobs()) {
            if (j.getService().getClassName().equals(classe.getName())) agendado = j;
        }
        if (agendado == null) throw new AssertionError("job não agendado: " + classe.getSimpleName());
        js.cancel(agendado.getId());
        T servico = Robolectric.setupService(classe);
        servico.onStartJob(null);
        idle();
        return servico;
    }

    /** Activates the test phone through FormularioUsuario, as a user does at the first start. */
    protected void ativar() {
        FormularioUsuario f = abrir(FormularioUsuario.class, null);
        ((android.widget.EditText) f.findViewById(R.id.textNumCel)).setText(NUM_CEL);
        ((android.widget.EditText) f.findViewById(R.id.textSenha)).setText("1234");
        clicar(f, R.id.btnEnviar);
    }
}
