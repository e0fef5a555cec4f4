/*
 * These tests sync the day's points into ListaMovimentacao and then act on its rows: arrival,
 * closing one ponto or the whole route by occurrence, return to base with the final km, and the
 * pending list. Menus are driven by calling the listeners and onContextItemSelected directly.
 * jobsAgendados reads JobScheduler to check which services a step scheduled. The back end is
 * stopped in one test and restarted on the same port in a finally block.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaDadosModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;
import br.com.selteren.cpmtracking.dv3.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;
import br.com.selteren.cpmtracking.dv3.service.EnviaMalotesDevolucaoJobService;
import br.com.selteren.cpmtracking.dv3.service.EnviaPontosJobService;
import br.com.selteren.cpmtracking.dv3.service.EnviaRotasJobService;
import br.com.selteren.cpmtracking.dv3.service.PosicaoJobService;
import servidor.ServidorBackend;

/** The day's points in ListaMovimentacao, arrival, closing by occurrence, return to base, pending list. */
public class MovimentacaoTest extends BaseEntrega {

    /** Long-press on a row, then the context menu item, as ListView and Activity hand them on. */
    private static void menuDoPonto(ListaMovimentacao lista, long idMov, int item) {
        ListView lv = lista.findViewById(R.id.listPontos);
        // posicao turns the movement id into the row's adapter position.
        int pos = posicao(lv, idMov);
        View linha = lv.getAdapter().getView(pos, null, lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, linha, pos, idMov);
        // RoboMenuItem carries no menu info, so the info the list would attach is built by hand
        // and returned by the anonymous subclass.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(linha, pos, idMov);
        lista.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
    }

    private Set<String> jobsAgendados() {
        // A set of class names, so two pending jobs of one service count once.
        Set<String> nomes = new HashSet<>();
        for (JobInfo j : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            nomes.add(j.getService().getClassName());
        }
        return nomes;
    }

    @Test
    public void sincronizarCarregaPontosERemoveExcluidos() throws Exception {
        ListaMovimentacao lista = abrirLista(NUM_CEL);
        // This ponto is not in the back end's data for the day.
        Ponto antigo = new Ponto();
        antigo.setIdMovimentacao(5555);
        antigo.setSituacao(40);
        PontoModel.insere(app, antigo);

        sincronizar(lista);

        Map<String, String> pedido = recebidos("buscaMovimentacao_v3.php").get(0);
        assertEquals("" + prefs().getInt("idFolha", 0), pedido.get("idFolha"));
        // Ids already stored are sent in "pontos", and 5555 is gone once the sync ends.
        assertTrue(pedido.get("pontos").contains("5555"));
        assertEquals(1, recebidos("buscaOcorrencias.php").size());
        assertEquals("Ocorrências sincronizadas com sucesso.", ultimoToast());
        assertNull(ponto(5555));
        assertEquals(5, OcorrenciaDadosModel.listaOCorrencias(app).size());
        ListView lv = lista.findViewById(R.id.listPontos);
        // Four rows: 1001, 1002 and 1003 plus 99999999, the row used for the return to base.
        assertEquals(4, lv.getAdapter().getCount());
        String[] entregas = {"2", "1", "0", "0"};
        long[] ids = {1001, 1002, 1003, 99999999};
        for (int i = 0; i < ids.length; i++) {
            View linha = lv.getAdapter().getView(posicao(lv, ids[i]), null, lv);
            assertEquals(entregas[i], ((TextView) linha.findViewById(R.id.strQtdeEntrega)).getText().toString());
        }
        // Ponto 1001 holds three malotes while its row shows only its 2 deliveries.
        assertEquals(3, MaloteModel.getMalotesPonto(app, ponto(1001)).size());

        prefs().edit().putString("idExp", "9").commit(); // refused by the back end
        sincronizar(abrir(ListaMovimentacao.class, null));
        assertEquals("Erro ao sincronizar. Tente Novamente", ultimoToast());

        int porta = servidor.getPorta();
        servidor.parar(); // no reply: the sync stops there and the occurrences wait for the next one
        try {
            sincronizar(abrir(ListaMovimentacao.class, null));
        } finally {
            servidor = ServidorBackend.iniciar(porta);
        }
        assertEquals("Erro ao sincronizar. Tente Novamente", ultimoToast());
        // The most recent dialog is still the sync's progress dialog.
        assertEquals("Sincronizando dados.", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void folhaDeDiaAnteriorAbertaConfirma99() {
        // For this number the back end reports an open folha from an earlier day, so nothing is
        // loaded and occurrences are not fetched.
        ListaMovimentacao lista = abrirLista("11988880000");
        sincronizar(lista);

        assertEquals("É necessário finalizar a jornada de trabalho do dia anterior antes de iniciar uma nova.", ultimoToast());
        assertEquals(0, PontoModel.getPontos(app).size());
        assertEquals(0, recebidos("buscaOcorrencias.php").size());
    }

    @Test
    public void chegadaAoPontoAbreEntregaERecusaOutroPonto() throws Exception {
        ListaMovimentacao lista = listaSincronizada();
        tocar(lista, 1001);
        confirmar(lista, "Confirmar Chegada");

        // The arrival time is stored as soon as the dialog is confirmed, before any GPS fix.
        assertFalse(ponto(1001).getDtChegada().equals(""));
        fixGps(-23.5614, -46.6559);
        aguardarFim(lista);
        assertEquals("-23.5614", ponto(1001).getLatitudeInicio());
        Intent entrega = proxima(lista);
        assertEquals(EntregaMalotes.class.getName(), entrega.getComponent().getClassName());
        assertEquals(1001, ((Ponto) entrega.getSerializableExtra("ponto")).getIdMovimentacao());

        lista = abrir(ListaMovimentacao.class, null);
        tocar(lista, 1002);
        // While 1001 is in progress, tapping another ponto gives only a toast: no dialog and no
        // arrival.
        assertEquals("Já existe um ponto em andamento. finalize antes de iniciar outro.", ultimoToast());
        assertNull(lista.getSupportFragmentManager().findFragmentByTag("Confirmar Chegada"));
        assertEquals("", ponto(1002).getDtChegada());
        // The ponto in progress opens EntregaMalotes again without asking.
        tocar(lista, 1001);
        assertEquals(EntregaMalotes.class.getName(), proxima(lista).getComponent().getClassName());
    }

    @Test
    public void ocorrenciaDoPontoFechaOPonto() throws Exception {
        ListaMovimentacao lista = listaSincronizada();
        menuDoPonto(lista, 1002, R.id.actionOcorrencia);
        Intent intent = proxima(lista);
        assertEquals(1, intent.getIntExtra("tipoOcorrencia", 0));
        OcorrenciaActivity oco = abrir(OcorrenciaActivity.class, intent);
        ((EditText) oco.findViewById(R.id.editDescricao)).setText("Agência fechada por greve");
        clicar(oco, R.id.btnFinalizar);

        // The ponto is closed at 50 with code 101 before any GPS fix arrives.
        assertEquals(50, ponto(1002).getSituacao());
        assertEquals(101, ponto(1002).getCodOcorrencia());
        fixGps(-23.5560, -46.6620);
        aguardarFim(oco);
        // -23.5560 becomes "-23.556" because Double.toString drops the trailing zero. Both the
        // start and end coordinates take this fix.
        assertEquals("-23.556", ponto(1002).getLatitudeInicio());
        assertEquals("-23.556", ponto(1002).getLatitude());
        List<Ocorrencia> ocorrencias = OcorrenciaModel.listaOCorrenciasByPonto(app, ponto(1002));
        assertEquals("Agência fechada por greve", ocorrencias.get(0).getDescricao());
        assertTrue(jobsAgendados().contains(EnviaPontosJobService.class.getName()));
    }

    @Test
    public void roteiroInoperanteFechaTodosOsPontosAbertos() throws Exception {
        ListaMovimentacao lista = listaSincronizada();
        menuDoPonto(lista, 1001, R.id.actionOcorrenciaPonto);
        Dialog dialogo = ((DialogFragment) lista.getSupportFragmentManager().findFragmentByTag("Ocorrência")).getDialog();
        ((Spinner) dialogo.findViewById(R.id.spinnerSubCategoriaOcorrencia)).setSelection(1);
        idle();
        CheckBox chuvas = dialogo.findViewById(R.id.checkChuvas);
        assertEquals(View.VISIBLE, chuvas.getVisibility());
        chuvas.setChecked(true);
        confirmar(lista, "Ocorrência");
        // The occurrence dialog is confirmed first, then the "Alerta" dialog it opens.
        confirmar(lista, "Alerta");
        fixGps(-23.5870, -46.6810);
        aguardarFim(lista);

        for (long id : new long[]{1001, 1002, 1003}) {
            assertEquals(50, ponto(id).getSituacao());
            assertEquals(102, ponto(id).getCodOcorrencia());
            assertEquals("-23.587", ponto(id).getLatitude());
        }
        // The return-to-base row is left out and keeps situacao 40.
        assertEquals(40, ponto(99999999).getSituacao());
        Ocorrencia oco = OcorrenciaModel.listaOCorrenciasByPonto(app, ponto(1001)).get(0);
        assertEquals(102, oco.getIdSubCategoria());
        // The description is the checklist label, then "; " and the numAgencia of the three closed
        // pontos joined by commas.
        assertEquals(chuvas.getText() + "; 1230,0350,2741", oco.getDescricao());
    }

    @Test
    public void retornoABaseSoNoFimComKmFinal() throws Exception {
        ListaMovimentacao lista = listaSincronizada();
        tocar(lista, 99999999);
        assertEquals("Para realizar retorno para a base é necessário finalizar todo o roteiro.", ultimoToast());

        // The return to base is allowed only after every other ponto is at 50.
        for (long id : new long[]{1001, 1002, 1003}) {
            Ponto p = ponto(id);
            p.setSituacao(50);
            PontoModel.atualizar(app, p);
        }
        lista = abrir(ListaMovimentacao.class, null);
        tocar(lista, 99999999);
        confirmar(lista, "Confirmar Chegada");
        aguardarFim(lista);
        KmFinal km = abrir(KmFinal.class, proxima(lista));
        ((EditText) km.findViewById(R.id.textKmFinal)).setText("48213");
        clicar(km, R.id.btnEnviar);

        // The typed km is stored in the return ponto's nome field.
        assertEquals("48213", ponto(99999999).getNome());
        assertEquals(50, ponto(99999999).getSituacao());
        assertTrue(km.isFinishing());
    }

    @Test
    public void pendentesContaPontosFinalizadosEForcaOsEnvios() {
        ListaMovimentacao lista = listaSincronizada();
        Ponto p = ponto(1001);
        p.setSituacao(50);
        PontoModel.atualizar(app, p);
        // One rota, one banco and one posicao are stored so that each background sender has
        // something to send.
        Rota rota = new Rota();
        rota.setIdRota(301);
        rota.setSituacao(10);
        RotaModel.insere(app, rota);
        Banco banco = new Banco();
        banco.setIdBanco(1);
        banco.setSituacao(100);
        BancoModel.insere(app, banco);
        Posicao posicao = new Posicao();
        posicao.setLatitude("-23.5");
        posicao.setLongitude("-46.6");
        PosicaoModel.inserePosicao(app, posicao);

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.actionNaoSincronizados));
        ActivityController<ListaMovimentacoesPendentes> c = Robolectric.buildActivity(ListaMovimentacoesPendentes.class, proxima(lista)).setup();
        ListaMovimentacoesPendentes pendentes = c.get();
        // Only the finished ponto is counted as pending.
        assertEquals("1", ((TextView) pendentes.findViewById(R.id.textQtdeMov)).getText().toString());
        assertEquals(1001, ((ListView) pendentes.findViewById(R.id.listPontos)).getAdapter().getItemId(0));

        pendentes.onOptionsItemSelected(new RoboMenuItem(R.id.actionSincronizar));
        assertEquals("Forçando sincronias em background", ultimoToast());
        Set<String> jobs = jobsAgendados();
        assertTrue(jobs.contains(EnviaPontosJobService.class.getName()));
        assertTrue(jobs.contains(EnviaRotasJobService.class.getName()));
        assertTrue(jobs.contains(EnviaMalotesDevolucaoJobService.class.getName()));
        assertTrue(jobs.contains(PosicaoJobService.class.getName()));
        // The controller's activity is destroyed at the end.
        c.destroy();
    }
}
