/*
 * Tests the pouch-return flow. ListaBancos fetches the banks, and tapping one stores its arrival
 * time and opens ListaMalotesBanco, where pouches start checked and can be unchecked.
 * FinalizarMalotesBanco needs a receiver name, an ID number and a signature from Assinatura before
 * it closes the bank. Closing stores the bank and its checked pouches as situacao 100, the
 * unchecked ones as 70, and schedules EnviaMalotesDevolucaoJobService. The upload tests store a
 * closed bank directly, run that job and check the syncMalotes70.php request and whether the local
 * rows are deleted or kept.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.MaloteDevolucaoModel;
import br.com.selteren.cpmtracking.dv3.service.EnviaMalotesDevolucaoJobService;

/** Returning pouches to a bank with the receiver's signature, and sending the return. */
public class DevolucaoTest extends BaseTeste {

    /** Phone activated and courier 101 logged in, as FormularioUsuario and Login store them. */
    private void logado() {
        prefs().edit().putString("numCel", NUM_CEL).putString("idExp", "7").putString("tempoRastreio", "3")
                .putInt("idEntregador", 101).putString("nome", "João Carlos da Silva").commit();
    }

    /**
     * True when a pending JobScheduler job targets EnviaMalotesDevolucaoJobService.
     */
    private boolean agendado() {
        for (JobInfo j : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (j.getService().getClassName().equals(EnviaMalotesDevolucaoJobService.class.getName())) return true;
        }
        return false;
    }

    /**
     * Only searches the ListView's current child views, so only rows already laid out are found;
     * the checkbox label is matched against the pouch number.
     */
    private static CheckBox linha(ListView lv, String numMalote) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            CheckBox c = lv.getChildAt(i).findViewById(R.id.checkMalote);
            if (c.getText().toString().equals(numMalote)) return c;
        }
        throw new AssertionError("malote fora da lista: " + numMalote);
    }

    private static int situacao(String numMalote, Context c) {
        return MaloteDevolucaoModel.getMaloteDevolucaoByNumMalote(c, numMalote).getSituacao();
    }

    /** Signs on the Assinatura screen the activity started: a stroke on the pad, then Confirmar. */
    private static void assinar(Activity a) {
        Intent pedido = proxima(a);
        Assinatura assinatura = abrir(Assinatura.class, pedido);
        // The signature pad is the layout's first child, so touch events go straight to it.
        View painel = ((FrameLayout) assinatura.findViewById(R.id.layoutAssinatura)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One down, move, up stroke over 100 ms, so the pad holds a drawing before Confirmar is
        // pressed.
        painel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        painel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        painel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
        clicar(assinatura, R.id.btnConfirmar);
        assertEquals(Activity.RESULT_OK, shadowOf(assinatura).getResultCode());
        // The Assinatura result goes back to the caller's onActivityResult, as Android would
        // deliver it on return.
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, shadowOf(assinatura).getResultIntent());
        idle();
    }

    @Test
    public void devolveAoBancoOsMalotesMarcadosComAssinatura() {
        logado();
        Index index = abrir(Index.class, null);
        clicar(index, R.id.btnDevolverMalotes);
        ListaBancos bancos = abrir(ListaBancos.class, proxima(index));
        assertEquals(1, recebidos("buscaMovimentacao70.php").size());
        ListView lvBancos = bancos.findViewById(R.id.listRotas);
        assertEquals(2, lvBancos.getAdapter().getCount());
        // Only idExp changes here, and the server refuses that sync, as the toast shows; it is set
        // back to 7 before the flow goes on.
        prefs().edit().putString("idExp", "9").commit(); // a refused sync keeps the banks
        ListView recusada = abrir(ListaBancos.class, null).findViewById(R.id.listRotas);
        assertEquals("Erro ao sincronizar. Tente Novamente", ultimoToast());
        assertEquals(2, recusada.getAdapter().getCount());
        prefs().edit().putString("idExp", "7").commit();
        shadowOf(lvBancos).performItemClick(0);
        // Tapping a bank stores a fourteen-digit arrival time and opens that bank's pouches.
        Banco banco = BancoModel.getBancos(app).get(0);
        assertEquals(7001, banco.getIdMovimentacao());
        assertTrue(banco.getDtChegada().matches("\\d{14}"));

        ListaMalotesBanco lista = abrir(ListaMalotesBanco.class, proxima(bancos));
        ListView lv = lista.findViewById(R.id.listMalotes);
        View finalizar = lista.findViewById(R.id.btnFinalizarLeitura);
        // Pouches start checked, and with both unchecked Finalizar is disabled, so at least one
        // must be checked to go on.
        assertTrue(linha(lv, "50010001").isChecked() && linha(lv, "50010002").isChecked());
        linha(lv, "50010001").performClick();
        linha(lv, "50010002").performClick();
        assertFalse(finalizar.isEnabled());
        linha(lv, "50010002").performClick(); // checked again: it goes back with the others
        assertTrue(finalizar.isEnabled());
        clicar(lista, R.id.btnFinalizarLeitura);

        // Built through its controller so that recreate can later simulate a configuration change.
        ActivityController<FinalizarMalotesBanco> tela = Robolectric.buildActivity(FinalizarMalotesBanco.class, proxima(lista)).setup();
        FinalizarMalotesBanco fim = tela.get();
        // Finalizar stays disabled until a signature exists.
        assertFalse(fim.findViewById(R.id.btnFinalizar).isEnabled());
        ((EditText) fim.findViewById(R.id.textNome)).setText("Ana Paula Ramos");
        ((EditText) fim.findViewById(R.id.textRg)).setText("12.345.678-9");
        clicar(fim, R.id.btnAssinar);
        assinar(fim);
        fim = tela.recreate().get(); // the phone turned: the signature stays
        // The recreated screen keeps the signature, so Finalizar is enabled.
        assertTrue(fim.findViewById(R.id.btnFinalizar).isEnabled());
        clicar(fim, R.id.btnFinalizar);

        banco = BancoModel.getBancos(app).get(0);
        // The bank holds situacao 100 with the receiver, the exit time and the signature. The
        // unchecked pouch 50010001 is stored with 70 and the checked one with 100.
        assertEquals(100, banco.getSituacao());
        assertEquals("Ana Paula Ramos", banco.getNome());
        assertEquals("12.345.678-9", banco.getRg());
        assertTrue(banco.getDtSaida().matches("\\d{14}"));
        assertFalse(banco.getAssinatura().isEmpty());
        assertEquals(100, situacao("50010002", app));
        assertEquals(70, situacao("50010001", app));
        assertTrue(fim.isFinishing());
        assertTrue(agendado());
    }

    /** A bank closed by FinalizarMalotesBanco (one pouch returned, one unchecked), as the app stores it. */
    private Banco bancoFinalizado(int idMov) {
        Banco b = new Banco();
        b.setIdBanco(1);
        b.setNomeBanco("Banco do Brasil");
        b.setNumBanco("001");
        b.setIdMovimentacao(idMov);
        b.setNome("Ana Paula Ramos");
        b.setRg("12.345.678-9");
        b.setDtChegada("03062024140000");
        b.setDtSaida("03062024141000");
        // Fixed base64 signature value, expected unchanged in the assinatura parameter.
        b.setAssinatura("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAwS2OUAAAAABJRU5ErkJggg==");
        b.setSituacao(100);
        BancoModel.insere(app, b);
        for (int i = 1; i <= 2; i++) {
            MaloteDevolucao m = new MaloteDevolucao();
            m.set_id(5000 + i);
            m.setNumMalote("5001000" + i);
            m.setIdMovimentacao(idMov);
            // First pouch returned (100) and second unchecked (70), as the flow test leaves them.
            m.setSituacao(i == 1 ? 100 : 70);
            MaloteDevolucaoModel.insere(app, m);
        }
        // Leaves the upload job pending, which rodarJob requires.
        Utilidades.verificaMalotesDevolucao(app);
        return b;
    }

    @Test
    public void enviaDevolucaoEApagaQuandoServidorConfirma() throws Exception {
        logado();
        Banco b = bancoFinalizado(7001);
        assertTrue(shadowOf(rodarJob(EnviaMalotesDevolucaoJobService.class)).getIsJobFinished());

        assertEquals(1, recebidos("syncMalotes70.php").size());
        Map<String, String> p = recebidos("syncMalotes70.php").get(0);
        assertEquals("7001", p.get("idMov"));
        assertEquals("Ana Paula Ramos", p.get("nome"));
        assertEquals(b.getAssinatura(), p.get("assinatura"));
        assertEquals("03062024141000", p.get("dtSaida"));
        // The test expects the pouches in insertion order: index 0 with 100, index 1 with 70.
        JSONArray malotes = new org.json.JSONObject(p.get("malotes")).getJSONArray("malotes");
        assertEquals(100, malotes.getJSONObject(0).getInt("situacao"));
        assertEquals(70, malotes.getJSONObject(1).getInt("situacao"));
        assertEquals("Dados enviados.", ultimoToast());
        // A confirmed upload deletes the bank and all its pouches locally.
        assertTrue(BancoModel.getBancos(app).isEmpty());
        assertTrue(MaloteDevolucaoModel.getMaloteDevolucao(app).isEmpty());
    }

    @Test
    public void devolucaoRecusadaFicaGuardadaETentaDeNovo() {
        logado();
        bancoFinalizado(7999); // a return the server does not know
        rodarJob(EnviaMalotesDevolucaoJobService.class);
        assertEquals(1, recebidos("syncMalotes70.php").size());
        assertEquals("Dados não enviados. Tente novamente", ultimoToast());
        // The refused return stays as a closed bank with both pouches.
        assertEquals(1, BancoModel.getBancosFinalizados(app).size());
        assertEquals(2, MaloteDevolucaoModel.getMaloteDevolucao(app).size());
        // After 16 s of looper time the upload job is pending again, so a refusal leads to another
        // try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(agendado());
    }
}
