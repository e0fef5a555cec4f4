/*
 * Drives the courier's work day through the real screens under Robolectric. logar activates the
 * phone and logs courier 101 in with password 1111, and abrirDia presses the start button and
 * hands back the Intent for Index. Each test opens Index from that Intent and fires menu items
 * through menu. Assertions read what the backend scripts received, the preferences idFolha, almoco
 * and the two lunch dates, the last toast, and which screen opens or finishes.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Opening the work day, the lunch start and end, closing the day; and the lunch rules. */
public class OperacaoTest extends BaseTeste {

    /** Activates the phone and logs courier 101 in; returns the InicioOperacao that Login opens. */
    private InicioOperacao logar() {
        ativar();
        // Login is the activity left started after ativar(). getNextStartedActivity takes it off
        // Robolectric's queue, so it must be read before anything else starts an activity.
        Login login = abrir(Login.class, shadowOf(app).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.textSenha)).setText("1111");
        clicar(login, R.id.btnLogin);
        return abrir(InicioOperacao.class, proxima(login));
    }

    /** Opens the work day; returns the Intent of the Index that InicioOperacao starts. */
    private Intent abrirDia() {
        InicioOperacao inicio = logar();
        clicar(inicio, R.id.btnInicioOperacao);
        // Returns the Intent rather than an opened Index, so a test can build two Index screens
        // from the same Intent.
        return proxima(inicio);
    }

    private static void menu(Index index, int id) {
        // clickMenuItem hands the item to the activity's options-menu handling. idle() then runs
        // the main-looper work it posted, so the toast and prefs are in place before the asserts.
        shadowOf(index).clickMenuItem(id);
        idle();
    }

    @Test
    public void inicioOperacaoAbreFolhaEIndex() {
        InicioOperacao inicio = logar();
        clicar(inicio, R.id.btnInicioOperacao);

        Map<String, String> enviado = recebidos("syncInicioFolha.php").get(0);
        assertEquals("101", enviado.get("idEntregador"));
        assertEquals(NUM_CEL, enviado.get("numCel"));
        // 0 is only the getter's default here, so a positive value shows that an idFolha was
        // actually stored.
        assertTrue(prefs().getInt("idFolha", 0) > 0);
        assertEquals("Trabalho iniciado.", ultimoToast());
        assertEquals(Index.class.getName(), proxima(inicio).getComponent().getClassName());
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void inicioEFimDoAlmoco() {
        Index index = abrir(Index.class, abrirDia());
        // Read as text because request parameters are strings: an idFolha of 5 is compared as "5".
        String idFolha = "" + prefs().getInt("idFolha", 0);

        menu(index, R.id.actionInicioAlmoco);
        assertEquals("Horário de almoço iniciado.", ultimoToast());
        assertEquals(1, prefs().getInt("almoco", 0));
        menu(index, R.id.actionFimAlmoco);
        assertEquals("Horário de almoço finalizado.", ultimoToast());
        // 1 marks a lunch in progress and 2 a finished one.
        assertEquals(2, prefs().getInt("almoco", 0));

        List<Map<String, String>> enviados = recebidos("syncAlmoco_v3.php");
        assertEquals(2, enviados.size());
        assertEquals("1", enviados.get(0).get("tipo"));
        // There is one request per menu action, in order: tipo "1" for the start and "2" for the
        // end.
        assertEquals("2", enviados.get(1).get("tipo"));
        assertEquals(idFolha, enviados.get(1).get("idFolha"));
        assertEquals(enviados.get(0).get("dtAlmoco"), prefs().getString("dtInicioAlmoco", ""));
        assertEquals(enviados.get(1).get("dtAlmoco"), prefs().getString("dtFimAlmoco", ""));
        // Each stored time is the same fourteen-digit text that was posted as dtAlmoco.
        assertTrue(prefs().getString("dtFimAlmoco", "").matches("\\d{14}"));
    }

    @Test
    public void fimAntesDoInicioRecusadoESegundoInicioInformado() {
        Intent paraIndex = abrirDia();
        Index index = abrir(Index.class, paraIndex);
        menu(index, R.id.actionFimAlmoco);
        assertEquals("É necessário informar o início do almoço", ultimoToast());
        // Ending a lunch that never started is refused locally: nothing is posted and almoco stays
        // 0.
        assertTrue(recebidos("syncAlmoco_v3.php").isEmpty());
        assertEquals(0, prefs().getInt("almoco", 0));

        // A second Index screen, open since before the lunch start, still holds almoco 0.
        Index outro = abrir(Index.class, paraIndex);
        menu(index, R.id.actionInicioAlmoco);
        String dtInicio = prefs().getString("dtInicioAlmoco", "");
        // A second start from the same screen is refused without posting, so the request count
        // stays at one.
        menu(index, R.id.actionInicioAlmoco);
        assertEquals("Início de almoço já foi informado", ultimoToast());
        assertEquals(1, recebidos("syncAlmoco_v3.php").size());

        // The stale screen still posts a second start, yet the stored start time and almoco 1 are
        // left as they were.
        menu(outro, R.id.actionInicioAlmoco);
        assertEquals(2, recebidos("syncAlmoco_v3.php").size());
        assertEquals("Horário de início de almoço já foi informado.", ultimoToast());
        assertEquals(dtInicio, prefs().getString("dtInicioAlmoco", ""));
        assertEquals(1, prefs().getInt("almoco", 0));
    }

    @Test
    public void fimTrabalhoFechaFolhaELimpaAlmoco() {
        Index index = abrir(Index.class, abrirDia());
        String idFolha = "" + prefs().getInt("idFolha", 0);
        menu(index, R.id.actionInicioAlmoco);
        menu(index, R.id.actionFimAlmoco);
        // Both times are captured now because closing the day clears them.
        String dtInicio = prefs().getString("dtInicioAlmoco", ""), dtFim = prefs().getString("dtFimAlmoco", "");

        menu(index, R.id.actionFimTrabalho);

        Map<String, String> enviado = recebidos("syncFimFolha_v3.php").get(0);
        assertEquals(idFolha, enviado.get("idFolha"));
        assertEquals(dtInicio, enviado.get("dtAlmocoIni"));
        assertEquals(dtFim, enviado.get("dtAlmocoFim"));
        assertEquals("Trabalho finalizado.", ultimoToast());
        assertTrue(index.isFinishing());
        // The -1 and null defaults make these asserts fail if the keys were merely removed;
        // closing the day writes 0 and empty strings.
        assertEquals(0, prefs().getInt("idFolha", -1));
        assertEquals(0, prefs().getInt("almoco", -1));
        assertEquals("", prefs().getString("dtInicioAlmoco", null));
        assertEquals("", prefs().getString("dtFimAlmoco", null));
    }
}
