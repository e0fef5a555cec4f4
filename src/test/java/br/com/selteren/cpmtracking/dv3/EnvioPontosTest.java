/*
 * These tests put finished pontos straight into the database, in the shape the screens leave them.
 * They then run Utilidades.verificaPontos and EnviaPontosJobService. They check what the back end
 * received at syncMalotes40_v5.php and syncAssinatura.php, what it rebuilt, and what is left
 * locally. A ponto and its malotes are deleted only after the back end accepts them. A refusal or
 * a stopped server leaves both in place at situacao 50. servidor is started again on the same port
 * in a finally block, so later tests still find it running.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;
import br.com.selteren.cpmtracking.dv3.service.EnviaPontosJobService;
import servidor.ServidorBackend;

/** Finished pontos sent by EnviaPontosJobService, and kept when the back end refuses or is away. */
public class EnvioPontosTest extends BaseTeste {

    /**
     * This is computed once when the class loads, so every stored date and the expected dtFinaliza
     * are the same string.
     */
    private static final String AGORA = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

    /** A signature as FinalizarMovimentacao keeps it (Base64.DEFAULT); 1354 characters, not a multiple of 10. */
    private static String assinatura() {
        // The bytes are fixed so that the same string can be built again and compared with what
        // the back end rebuilt. Base64 turns 1000 bytes into 1336 characters. DEFAULT wraps them
        // at 76 per line, which gives 18 lines and 18 newlines, so 1354 characters in all.
        byte[] jpeg = new byte[1000];
        for (int i = 0; i < jpeg.length; i++) jpeg[i] = (byte) (i * 7);
        return Base64.encodeToString(jpeg, Base64.DEFAULT);
    }

    /** A ponto as ListaMovimentacao stores it (ids from dados.json), finished with situacao 50. */
    private Ponto ponto(long idMov, int idBanco, int idAgencia, String numAgencia) {
        Ponto p = new Ponto();
        p.setIdMovimentacao(idMov);
        p.setNomeBanco("Banco");
        p.setNomeAgencia("Agência");
        // For example, idBanco 1 gives numBanco "001".
        p.setNumBanco("00" + idBanco);
        p.setNumAgencia(numAgencia);
        p.setIdBanco(idBanco);
        p.setIdAgencia(idAgencia);
        p.setHorario("08:30");
        p.setSysId("SP" + idMov);
        p.setDtChegada(AGORA);
        p.setDtSaida(AGORA);
        p.setSituacao(50);
        return p;
    }

    private void malote(long idMov, int idMalote, String numMalote, String lacre, String tipo, boolean lido) {
        Malote m = new Malote();
        m.set_id(idMalote);
        m.setIdMovimentacao(idMov);
        m.setNumMalote(numMalote);
        m.setNumLacre(lacre);
        m.setTipoEntregaColeta(tipo);
        m.setSituacao(lido ? 5 : 1); // 5: read at EntregaMalotes / ColetaMalotes
        // An unread malote keeps an empty reading date.
        m.setDtLeitura(lido ? AGORA : "");
        MaloteModel.insere(app, m);
    }

    /** Ponto 1001 delivered and collected, with an occurrence, signed and finished at FinalizarMovimentacao. */
    private Ponto assinado() {
        // All three malotes are read and the single occurrence is a 203 of tipo "EC", so the ponto
        // has something in each part of the request.
        Ponto p = ponto(1001, 1, 11, "1230");
        p.setEntrega(1);
        p.setColeta(1);
        p.setNome("Ana Souza");
        p.setRg("123456789");
        p.setAssinatura(assinatura());
        PontoModel.insere(app, p);
        malote(1001, 4001, "30010001", "77004001", "E", true);
        malote(1001, 4002, "30010002", "77004002", "E", true);
        malote(1001, 4003, "30010003", "88001234", "C", true);
        Ocorrencia o = new Ocorrencia();
        o.setIdPonto(1001);
        o.setIdCategoria(5);
        o.setCategoria("Atraso");
        o.setIdSubCategoria(203);
        o.setSubCategoria("Atendimento em atraso");
        o.setSubCategoriaTipo("EC");
        o.setTrasmissaoFebraban(1);
        o.setDescricao("Trânsito");
        o.setDtLeitura(AGORA);
        OcorrenciaModel.inserir(app, o);
        return p;
    }

    /** Ponto 1003 closed by occurrence 101 at ListaMovimentacao: no signature. */
    private Ponto semAssinatura() {
        // Its only malote is unread and has no seal, and it is still sent with the ponto.
        Ponto p = ponto(1003, 3, 13, "2741");
        p.setCodOcorrencia(101);
        p.setLatitude("-23.58");
        p.setLongitude("-46.68");
        PontoModel.insere(app, p);
        malote(1003, 4006, "30030001", "", "C", false);
        return p;
    }

    private EnviaPontosJobService enviar() {
        // Utilidades.verificaPontos runs before each job run, as the app would call it.
        Utilidades.verificaPontos(app);
        EnviaPontosJobService job = rodarJob(EnviaPontosJobService.class);
        idle(); // SyncAssinaturaTask's onPostExecute
        return job;
    }

    private boolean guardado(Ponto p) {
        // This is true only while both the ponto row and at least one of its malotes remain.
        return PontoModel.getPonto(app, p) != null && MaloteModel.getMalotesPonto(app, p).size() > 0;
    }

    @Test
    public void pontosFinalizadosSaoEnviadosComAssinaturaInteiraEApagados() throws Exception {
        ativar();
        Ponto assinado = assinado();
        Ponto semAssinatura = semAssinatura();

        assertTrue(shadowOf(enviar()).getIsJobFinished());

        // The first request is for the signed ponto 1001.
        Map<String, String> env = recebidos("syncMalotes40_v5.php").get(0);
        assertEquals("1001", env.get("idMov"));
        assertEquals("Ana Souza", env.get("nome"));
        assertEquals(AGORA, env.get("dtFinaliza"));
        // All three malotes are sent, including the collection one with its typed seal.
        assertEquals(3, new JSONObject(env.get("malotes")).getJSONArray("malotes").length());
        assertTrue(env.get("malotes").contains("88001234"));
        JSONObject oco = new JSONObject(env.get("ocorrencias")).getJSONArray("ocorrencias").getJSONObject(0);
        assertEquals(203, oco.getInt("idSubCategoria"));
        List<Map<String, String>> partes = recebidos("syncAssinatura.php");
        // The signature arrives in 10 requests. The "parte" field counts from 1, so the last one
        // is "10".
        assertEquals(10, partes.size());
        assertEquals("10", partes.get(9).get("parte"));
        // Rebuilt from its parts, the signature equals the one stored, character for character.
        assertEquals(assinatura(), servidor.assinatura(1001));
        assertNull(PontoModel.getPonto(app, assinado));
        assertEquals(0, MaloteModel.getMalotesPonto(app, assinado).size());
        assertEquals("Dados enviados.", ultimoToast());

        // 5 s later the job checks again and finds the ponto closed by occurrence
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // This polls for up to 100 × 100 ms for the job to schedule itself again under id 1 before
        // running it.
        for (int i = 0; i < 100 && js.getPendingJob(1) == null; i++) Thread.sleep(100);
        rodarJob(EnviaPontosJobService.class);

        env = recebidos("syncMalotes40_v5.php").get(1);
        assertEquals("1003", env.get("idMov"));
        assertEquals("101", env.get("codOcorrencia"));
        // The count stays at 10, so no parts are sent for the ponto without a signature.
        assertEquals(10, recebidos("syncAssinatura.php").size());
        assertNull(PontoModel.getPonto(app, semAssinatura));
        assertEquals(0, MaloteModel.getMalotesPonto(app, semAssinatura).size());
    }

    @Test
    public void pontoFicaQuandoServidorRecusaOuEstaFora() throws Exception {
        ativar();
        Ponto p = assinado();

        prefs().edit().putString("idExp", "9").commit(); // another expedidor: refused
        enviar();
        // The refused request is the only one, and no signature parts follow it.
        assertEquals(1, recebidos("syncMalotes40_v5.php").size());
        assertEquals(0, recebidos("syncAssinatura.php").size());
        assertTrue(guardado(p));
        assertEquals("Dados não enviados. Tente novamente", ultimoToast());

        prefs().edit().putString("idExp", "7").commit();
        // The port is kept so that the restarted server listens where the app expects it.
        int porta = servidor.getPorta();
        servidor.parar();
        try {
            enviar();
            assertTrue(guardado(p));
            // With no reply, the ponto stays finished at 50, waiting for the next run.
            assertEquals(50, PontoModel.getPontoFinalizados(app).get(0).getSituacao());
        } finally {
            servidor = ServidorBackend.iniciar(porta);
        }
    }
}
