/*
 * Helpers for the delivery tests. abrirLista stores the login preferences, then walks
 * InicioOperacao and Index through their buttons to ListaMovimentacao. sincronizar fires the sync
 * menu action and idles the main looper so its results reach the screen. Row lookup, taps and
 * dialog presses by fragment tag, a simulated GPS fix and a bounded wait for a screen to finish
 * all build on that state. Each helper idles the looper so the next step sees the updated UI.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.robolectric.fakes.RoboMenuItem;

import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

/** Shared start of the delivery-route tests: the courier's day open and its points loaded. */
abstract class BaseEntrega extends BaseTeste {

    /** Prefs as FormularioUsuario and Login store them; the folha opened through InicioOperacao; Index -> ListaMovimentacao. */
    protected ListaMovimentacao abrirLista(String numCel) {
        // commit writes synchronously, so these keys are stored before InicioOperacao is created
        // and reads them.
        prefs().edit().putString("numCel", numCel).putString("idExp", "7").putString("tempoRastreio", "3")
                .putInt("idEntregador", 101).putString("nome", "João Carlos da Silva").commit();
        InicioOperacao inicio = abrir(InicioOperacao.class, null);
        clicar(inicio, R.id.btnInicioOperacao);
        // Each next screen is built from the Intent the previous screen started on its button
        // click, so that Intent's extras reach the new activity as they would in the app.
        Index index = abrir(Index.class, proxima(inicio));
        clicar(index, R.id.btnEntregarMalotes);
        return abrir(ListaMovimentacao.class, proxima(index));
    }

    protected static void sincronizar(ListaMovimentacao lista) {
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.actionSincronizar));
        idle();
    }

    protected ListaMovimentacao listaSincronizada() {
        ListaMovimentacao lista = abrirLista(NUM_CEL);
        sincronizar(lista);
        return lista;
    }

    /**
     * Scans the adapter item ids in order; if ponto 1001 is the third row, this returns 2. It
     * throws AssertionError when no row has that id.
     */
    protected static int posicao(ListView lv, long idMov) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItemId(i) == idMov) return i;
        }
        throw new AssertionError("ponto fora da lista: " + idMov);
    }

    /** Taps the row of ponto idMov. */
    protected static void tocar(Activity a, long idMov) {
        ListView lv = a.findViewById(R.id.listPontos);
        int pos = posicao(lv, idMov);
        // performItemClick needs a row view, so one is built from the adapter with no view to
        // recycle; the idle then runs the work the click posted.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, idMov);
        idle();
    }

    protected static void confirmar(AppCompatActivity a, String tag, int botao) {
        // The dialog is found by the tag it was shown with; if nothing is shown under that tag,
        // the cast chain throws and the test fails.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) f.getDialog()).getButton(botao).performClick();
        idle();
    }

    protected static void confirmar(AppCompatActivity a, String tag) {
        confirmar(a, tag, DialogInterface.BUTTON_POSITIVE);
    }

    protected Ponto ponto(long idMov) {
        return PontoModel.getPontoByIdRomaneio(app, idMov);
    }

    /** A GPS fix from LocationManager, as the device gives it. */
    protected void fixGps(double lat, double lon) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        // The fix carries the current wall-clock time, as a device fix would.
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        idle();
    }

    /** Waits for the screen's 6 s Timer (a real thread) to finish it. */
    protected static void aguardarFim(Activity a) throws InterruptedException {
        // Polls every 100 ms at most 150 times, about 15 s, to cover the 6 s Timer. The sleep must
        // be real time because that Timer runs on its own thread, not the looper, and each idle
        // runs whatever it posted back to the main thread.
        for (int i = 0; i < 150 && !a.isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }
        idle();
        // Fails when the screen has not finished within that bound.
        assertTrue(a.isFinishing());
    }
}
