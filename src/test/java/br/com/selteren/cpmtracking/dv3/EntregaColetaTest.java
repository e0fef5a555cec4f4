/*
 * These tests drive one ponto through its screens under Robolectric and check the toasts and what
 * MaloteModel, OcorrenciaModel and PontoModel stored. Each test marks ponto 1001 as arrived and
 * opens EntregaMalotes from its ListaMovimentacao row. It then builds each later screen
 * (ColetaMalotes, FinalizarMovimentacao, InserirOcorrencia, OcorrenciaActivity, Assinatura) from
 * the intent that proxima takes from the screen before it. A result that travels back, such as a
 * scanned number or a signature, is handed over by hand with receiveResult. All screens of a test
 * share the same database through app, so later assertions read what earlier screens wrote.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import br.com.selteren.cpmtracking.dv3.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

/** At an open ponto: delivery, collection with its seal, occurrences, signature and finish. */
public class EntregaColetaTest extends BaseEntrega {

    /** The day's points loaded, the arrival at idMov stored as ListaMovimentacao.registraChegada() stores it, and its row tapped. */
    private EntregaMalotes entrega(long idMov) {
        ListaMovimentacao lista = listaSincronizada();
        Ponto p = ponto(idMov);
        // The arrival is written straight to the database in the ddMMyyyyHHmmss form, which skips
        // the "Confirmar Chegada" dialog and its GPS wait.
        p.setDtChegada("06052024093000");
        PontoModel.atualizar(app, p);
        // The list is opened again so that it reads the stored arrival. The instance from the sync
        // is only used to load the points.
        lista = abrir(ListaMovimentacao.class, null);
        // A row whose ponto already has a dtChegada leads straight to EntregaMalotes, as
        // chegadaAoPontoAbreEntregaERecusaOutroPonto shows for 1001.
        tocar(lista, idMov);
        return abrir(EntregaMalotes.class, proxima(lista));
    }

    /** BarcodeScanner, started by the screen, answers with the number it read. */
    private static void leitor(Activity a, String numero) {
        Intent pedido = proxima(a);
        assertEquals(BarcodeScanner.class.getName(), pedido.getComponent().getClassName());
        // The screen reads the number from the "scanResult" extra of an OK result.
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("scanResult", numero));
        // This runs the main looper so that the work started by the result, such as toasts and
        // database writes, is done before anything is asserted.
        idle();
    }

    private Malote malote(String num, long idMov, String tipo) {
        // The tipo is the letter these tests use: "E" for the malotes to deliver and "C" for the
        // ones to collect.
        return MaloteModel.getMaloteCriterio(app, num, idMov, tipo);
    }

    private List<Ocorrencia> ocorrencias(long idMov) {
        return OcorrenciaModel.listaOCorrenciasByPonto(app, ponto(idMov));
    }

    @Test
    public void entregaPorLeitorERecusaNumeroDesconhecido() {
        EntregaMalotes e = entrega(1001);
        // Ponto 1001 has three malotes but only its two "E" ones are listed here. This matches the
        // "2" in its strQtdeEntrega in MovimentacaoTest.
        assertEquals(2, ((ListView) e.findViewById(R.id.listMalotes)).getAdapter().getCount());
        clicar(e, R.id.btnIniciarLeitura);
        leitor(e, "30010001");

        assertEquals("Leitura feita com sucesso", ultimoToast());
        // A read malote moves from 1 to 5 and gets a reading date, while the unread one stays at
        // 1.
        assertEquals(5, malote("30010001", 1001, "E").getSituacao());
        assertFalse(malote("30010001", 1001, "E").getDtLeitura().equals(""));
        assertEquals(1, malote("30010002", 1001, "E").getSituacao());

        clicar(e, R.id.btnIniciarLeitura);
        leitor(e, "30019999");
        assertEquals("Não existe malote com o número: 30019999 para ser entregue neste ponto", ultimoToast());
        clicar(e, R.id.btnIniciarLeitura);
        // 30010003 belongs to this ponto but as a "C" malote, so the delivery screen refuses it
        // like an unknown number and leaves its situacao at 1.
        leitor(e, "30010003");
        assertEquals("Não existe malote com o número: 30010003 para ser entregue neste ponto", ultimoToast());
        assertEquals(1, malote("30010003", 1001, "C").getSituacao());
    }

    @Test
    public void coletaComLacreManualEPorCodigoDeBarras() {
        EntregaMalotes e = entrega(1001);
        clicar(e, R.id.btnColetar);
        // The intent is kept so that ponto 1002's collection can be opened from a copy of it
        // later.
        Intent intentColeta = proxima(e);
        ColetaMalotes c = abrir(ColetaMalotes.class, intentColeta);
        clicar(c, R.id.btnIniciarLeitura);
        leitor(c, "30010003");
        // The positive answer to "Lacre" opens a dialog for typing the seal number. The negative
        // answer, at ponto 1002 below, starts the scanner again for it.
        confirmar(c, "Lacre", DialogInterface.BUTTON_POSITIVE);
        AlertDialog manual = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(manual).getView()).setText("88001234");
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Coleta feita com sucesso", ultimoToast());
        Malote m = malote("30010003", 1001, "C");
        assertEquals("88001234", m.getNumLacre());
        assertEquals(5, m.getSituacao());

        // ponto 1002's collection, reached the same way from its EntregaMalotes
        c = abrir(ColetaMalotes.class, new Intent(intentColeta).putExtra("ponto", ponto(1002)));
        clicar(c, R.id.btnIniciarLeitura);
        leitor(c, "30020002");
        confirmar(c, "Lacre", DialogInterface.BUTTON_NEGATIVE);
        // The second scan needs no click on btnIniciarLeitura, because the negative answer to
        // "Lacre" already started BarcodeScanner for the seal.
        leitor(c, "88005678");
        m = malote("30020002", 1002, "C");
        assertEquals("88005678", m.getNumLacre());
        assertEquals(5, m.getSituacao());
        assertFalse(m.getDtLeitura().equals(""));
    }

    @Test
    public void ocorrenciasDoPontoComDescricaoEChecklistObrigatorios() {
        EntregaMalotes e = entrega(1001);
        clicar(e, R.id.btnFinalizar);
        FinalizarMovimentacao fin = abrir(FinalizarMovimentacao.class, proxima(e));
        clicar(fin, R.id.btnOcorrencia);
        Intent intentInserir = proxima(fin);
        InserirOcorrencia ins = abrir(InserirOcorrencia.class, intentInserir);
        clicar(ins, R.id.btnInserirOcorrencia);
        Intent intentOco = proxima(ins);
        // Reached from InserirOcorrencia, the occurrence screen gets tipoOcorrencia 2. The
        // ListaMovimentacao menu passes 1.
        assertEquals(2, intentOco.getIntExtra("tipoOcorrencia", 0));

        // 202's fixed description is shown in the disabled field, and not kept when 201 is chosen
        OcorrenciaActivity oco = abrir(OcorrenciaActivity.class, intentOco);
        Spinner sub = oco.findViewById(R.id.spinnerSubCategoria);
        EditText descricao = oco.findViewById(R.id.editDescricao);
        // Spinner positions 0, 1 and 2 stand for subcategories 201, 202 and 203 in this data.
        sub.setSelection(1);
        idle();
        assertEquals("Malote não preparado pela agência", descricao.getText().toString());
        assertFalse(descricao.isEnabled());
        sub.setSelection(0);
        idle();
        assertEquals("", descricao.getText().toString());
        assertTrue(descricao.isEnabled());

        // 201 "Malote não entregue": typed description, tipo de malote and detalhamento shown
        assertEquals(View.VISIBLE, oco.findViewById(R.id.editDescricao).getVisibility());
        assertEquals(View.VISIBLE, oco.findViewById(R.id.spinnerTipoMalote).getVisibility());
        assertEquals(View.VISIBLE, oco.findViewById(R.id.spinnerDetalhamentoAdicional).getVisibility());
        assertEquals(View.GONE, oco.findViewById(R.id.spinnerOrigemDestino).getVisibility());
        assertEquals(View.GONE, oco.findViewById(R.id.checkChuvas).getVisibility());
        // With 201 chosen and the description empty, finishing is refused and nothing is stored.
        clicar(oco, R.id.btnFinalizar);
        assertEquals("O campo descrição obrigatório.", ultimoToast());
        assertEquals(0, ocorrencias(1001).size());
        // detalhamento: a fixed text is shown; flag "1" stores what is typed
        Spinner det = oco.findViewById(R.id.spinnerDetalhamentoAdicional);
        EditText detalhe = oco.findViewById(R.id.editDescricaoDetalhamentoAdicional);
        // In the detalhamento spinner, position 2 carries a fixed text and position 1 takes typed
        // text. Position 1 is stored as idSubCategoriaInfo 2.
        det.setSelection(2);
        idle();
        assertEquals("Endereço diferente do cadastro", detalhe.getText().toString());
        assertFalse(detalhe.isEnabled());
        det.setSelection(1);
        idle();
        assertEquals("", detalhe.getText().toString());
        detalhe.setText("Cofre da agência em manutenção");
        descricao.setText("Cofre sem responsável");
        clicar(oco, R.id.btnFinalizar);
        // A valid occurrence is saved and the screen closes itself.
        assertTrue(oco.isFinishing());
        Ocorrencia o = ocorrencias(1001).get(0);
        assertEquals(201, o.getIdSubCategoria());
        assertEquals("E", o.getSubCategoriaTipo());
        assertEquals("Cofre sem responsável", o.getDescricao());
        // The tipo de malote spinner is never touched, so the stored 1 comes from its default
        // selection.
        assertEquals(1, o.getIdTipoMalote());
        assertEquals(2, o.getIdSubCategoriaInfo());
        assertEquals("Cofre da agência em manutenção", o.getDescricaoSubCategoriaInfo());

        // Reopening from the same intent lists the occurrence saved above.
        ins = abrir(InserirOcorrencia.class, intentInserir);
        ListView lv = ins.findViewById(R.id.listaOcorrencias);
        assertEquals(1, lv.getAdapter().getCount());
        // The long-press listener is called first, then the context item, in the order the
        // ListView and the Activity deliver them.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        ins.onContextItemSelected(new RoboMenuItem(R.id.actionExcluir));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, ocorrencias(1001).size());

        // 203 "Atendimento em atraso": checklist only, at least one box
        oco = abrir(OcorrenciaActivity.class, intentOco);
        ((Spinner) oco.findViewById(R.id.spinnerSubCategoria)).setSelection(2);
        idle();
        CheckBox chuvas = oco.findViewById(R.id.checkChuvas);
        assertEquals(View.VISIBLE, chuvas.getVisibility());
        assertEquals(View.GONE, oco.findViewById(R.id.editDescricao).getVisibility());
        clicar(oco, R.id.btnFinalizar);
        assertEquals("Checklist obrigatório.", ultimoToast());
        assertEquals(0, ocorrencias(1001).size());
        chuvas.setChecked(true);
        clicar(oco, R.id.btnFinalizar);
        // For 203 the description is each checked box's label followed by ";", so one ticked box
        // stores its label plus ";".
        assertEquals(chuvas.getText() + ";", ocorrencias(1001).get(0).getDescricao());
    }

    @Test
    public void assinaturaEFinalizacaoDoPonto() throws Exception {
        EntregaMalotes e = entrega(1001);
        clicar(e, R.id.btnIniciarLeitura);
        leitor(e, "30010001");
        clicar(e, R.id.btnFinalizar);
        // The screen is built with a controller, not abrir, so that it can be recreated further
        // down.
        ActivityController<FinalizarMovimentacao> tela = Robolectric.buildActivity(FinalizarMovimentacao.class, proxima(e)).setup();
        FinalizarMovimentacao fin = tela.get();
        View finalizar = fin.findViewById(R.id.btnFinalizar);
        // Finishing stays disabled until a signature has been returned.
        assertFalse(finalizar.isEnabled());

        clicar(fin, R.id.btnAssinar);
        Intent pedido = proxima(fin);
        Assinatura a = abrir(Assinatura.class, pedido);
        ViewGroup area = a.findViewById(R.id.layoutAssinatura);
        // The drawing panel is the last child of layoutAssinatura.
        View painel = area.getChildAt(area.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // One stroke of down, move and up through three points, 50 ms apart, gives the panel
        // something to save.
        painel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        painel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        painel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
        clicar(a, R.id.btnConfirmar);
        // Assinatura's own result code and intent are passed back to the pending request, as the
        // system would do on return.
        shadowOf(fin).receiveResult(pedido, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idle();
        assertTrue(finalizar.isEnabled());

        // the phone turned: the signature stays
        fin = tela.recreate().get();
        finalizar = fin.findViewById(R.id.btnFinalizar);
        assertTrue(finalizar.isEnabled());
        assertFalse(fin.findViewById(R.id.btnAssinar).isEnabled());

        // one "E" read, the "C" neither read nor excused
        clicar(fin, R.id.btnFinalizar);
        // The "E" malote is read but the "C" one is neither read nor covered by an occurrence, so
        // finishing is refused and the ponto stays at 40.
        assertEquals("Coleta não realizada. É necessário registrar uma ocorrência para o processo não realizado", ultimoToast());
        assertEquals(40, ponto(1001).getSituacao());

        // A 202 occurrence with tipo "C", inserted straight into the database, is what excuses the
        // missed collection.
        Ocorrencia naoColetado = new Ocorrencia();
        naoColetado.setIdPonto(1001);
        naoColetado.setIdSubCategoria(202);
        naoColetado.setSubCategoriaTipo("C");
        OcorrenciaModel.inserir(app, naoColetado);
        ((EditText) fin.findViewById(R.id.textNome)).setText("Ana Paula Reis");
        ((EditText) fin.findViewById(R.id.textRg)).setText("12.345.678-9");
        clicar(fin, R.id.btnFinalizar);
        // The fix comes after the click, and the stored latitude equals it, so the coordinates are
        // taken once finishing has begun.
        fixGps(-23.5614, -46.6559);
        aguardarFim(fin);

        Ponto p = ponto(1001);
        assertEquals(50, p.getSituacao());
        assertEquals("Ana Paula Reis", p.getNome());
        assertEquals("12.345.678-9", p.getRg());
        assertFalse(p.getAssinatura().equals(""));
        assertEquals("-23.5614", p.getLatitude());
    }
}
