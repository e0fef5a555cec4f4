/*
 * Drives FormularioUsuario and Login under Robolectric and checks what each action leaves behind.
 * That covers the parameters posted to ativaCel.php and buscaSenhas.php, the settings preferences,
 * the stored couriers and routes, the scheduled alarm and jobs, the last toast, the next activity
 * started and whether the screen finishes. The helpers abrir, clicar, recebidos, prefs,
 * ultimoToast, proxima, idle and ativar, and the NUM_CEL constant, come through BaseTeste.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.Entregador;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.EntregadorModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;
import br.com.selteren.cpmtracking.dv3.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;
import br.com.selteren.cpmtracking.dv3.receiver.AlarmeDadosReceiver;
import br.com.selteren.cpmtracking.dv3.service.EnviaMalotesDevolucaoJobService;
import br.com.selteren.cpmtracking.dv3.service.EnviaPontosJobService;
import br.com.selteren.cpmtracking.dv3.service.EnviaRotasJobService;
import br.com.selteren.cpmtracking.dv3.service.PosicaoJobService;

/** Activating the phone, logging in, refreshing the passwords; and their refusals. */
public class AtivacaoLoginTest extends BaseTeste {

    /**
     * Sets both fields, then clicks btnEnviar, so a test can try several number and password pairs
     * on one open form, as the refusal test does.
     */
    private static void enviar(FormularioUsuario f, String numCel, String senha) {
        ((EditText) f.findViewById(R.id.textNumCel)).setText(numCel);
        ((EditText) f.findViewById(R.id.textSenha)).setText(senha);
        clicar(f, R.id.btnEnviar);
    }

    /** Activates the phone and opens Login with the Intent FormularioUsuario started. */
    private Login abrirLogin() {
        ativar();
        // Opens Login with the Intent recorded as started, so Login gets exactly the Intent
        // FormularioUsuario built.
        return abrir(Login.class, shadowOf(app).getNextStartedActivity());
    }

    private static void entrar(Login login, String senha) {
        ((EditText) login.findViewById(R.id.textSenha)).setText(senha);
        clicar(login, R.id.btnLogin);
    }

    @Test
    public void ativarCelularGuardaDadosEAbreLogin() {
        FormularioUsuario f = abrir(FormularioUsuario.class, null);
        enviar(f, NUM_CEL, "1234");

        // get(0) is the first recorded post to ativaCel.php; its numCel and senha must match what
        // enviar typed.
        Map<String, String> enviado = recebidos("ativaCel.php").get(0);
        assertEquals(NUM_CEL, enviado.get("numCel"));
        assertEquals("1234", enviado.get("senha"));
        assertEquals(NUM_CEL, prefs().getString("numCel", ""));
        // idExp and tempoRastreio are checked with getString, so they must be stored as strings,
        // not ints.
        assertEquals("7", prefs().getString("idExp", ""));
        assertEquals("3", prefs().getString("tempoRastreio", ""));
        assertEquals(2, EntregadorModel.listaEntregadores(app).size());
        assertEquals("Maria Aparecida Souza", EntregadorModel.getEntregadorBySenha(app, "2222").getNome());
        assertEquals(2, RotaModel.getRotas(app).size());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent must point at AlarmeDadosReceiver, which is
        // checked through the Intent its shadow saved.
        assertEquals(AlarmeDadosReceiver.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertEquals("Celular Ativado com sucesso!", ultimoToast());
        assertEquals(Login.class.getName(), proxima(f).getComponent().getClassName());
        assertTrue(f.isFinishing());
    }

    @Test
    public void senhaErradaOuCelularDesconhecidoNaoAtivam() {
        FormularioUsuario f = abrir(FormularioUsuario.class, null);
        // Two refusals in a row on the same form: a wrong password, then an unknown number.
        enviar(f, NUM_CEL, "9999");
        assertEquals("Erro ao ativar. Tente Novamente", ultimoToast());
        enviar(f, "11000000000", "1234");
        assertEquals("Erro ao ativar. Tente Novamente", ultimoToast());

        // Both tries still reach the server, giving two posts. Yet neither leaves numCel, idExp,
        // couriers or routes behind, starts an activity or closes the form.
        assertEquals(2, recebidos("ativaCel.php").size());
        assertFalse(prefs().contains("numCel"));
        assertFalse(prefs().contains("idExp"));
        assertTrue(EntregadorModel.listaEntregadores(app).isEmpty());
        assertTrue(RotaModel.getRotas(app).isEmpty());
        assertNull(proxima(f));
        assertFalse(f.isFinishing());
    }

    @Test
    public void entrarGuardaEntregadorVerificaEnviosEAbreInicioOperacao() {
        Login login = abrirLogin();
        // One record waiting for each of the four senders.
        Ponto ponto = new Ponto();
        ponto.setIdMovimentacao(1001);
        ponto.setSituacao(50);
        // One waiting row per sender, inserted after activation and before login, so login must
        // find them stored and schedule a job for each.
        PontoModel.insere(app, ponto);
        Rota rota = new Rota();
        rota.setIdRota(301);
        rota.setSituacao(10);
        RotaModel.insere(app, rota);
        Banco banco = new Banco();
        banco.setIdMovimentacao(7001);
        banco.setSituacao(100);
        BancoModel.insere(app, banco);
        Posicao posicao = new Posicao();
        posicao.setLatitude("-23.56");
        posicao.setLongitude("-46.65");
        posicao.setDtCadastro("2024-05-07 10:00:00");
        PosicaoModel.inserePosicao(app, posicao);

        entrar(login, "1111");

        assertEquals("Usuário encontrado", ultimoToast());
        // 0 is the fallback when idEntregador is missing, so 101 shows that login stored the
        // matched courier's id.
        assertEquals(101, prefs().getInt("idEntregador", 0));
        assertEquals("João Carlos da Silva", prefs().getString("nome", ""));
        Set<String> agendados = new TreeSet<>();
        for (JobInfo j : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            agendados.add(j.getService().getClassName());
        }
        // Compared as sorted sets, so job order does not matter, and duplicate jobs for one
        // service would collapse into one entry.
        assertEquals(new TreeSet<>(Arrays.asList(EnviaPontosJobService.class.getName(),
                EnviaRotasJobService.class.getName(), EnviaMalotesDevolucaoJobService.class.getName(),
                PosicaoJobService.class.getName())), agendados);
        assertEquals(InicioOperacao.class.getName(), proxima(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void senhaDesconhecidaRecusadaEFolhaAbertaVaiParaIndex() {
        Login login = abrirLogin();
        entrar(login, "9999");
        assertEquals("Usuário NÃO encontrado", ultimoToast());
        // Uses contains rather than getInt, so a stored 0 would also fail the check.
        assertFalse(prefs().contains("idEntregador"));
        assertNull(proxima(login));
        assertFalse(login.isFinishing());

        // The work day already open, as InicioOperacao stores it: Login goes straight to Index.
        prefs().edit().putInt("idFolha", 901).commit();
        // A fresh Login, with idFolha 901 already stored, must send the courier with password 2222
        // to Index instead of InicioOperacao.
        login = abrir(Login.class, null);
        entrar(login, "2222");
        assertEquals(102, prefs().getInt("idEntregador", 0));
        assertEquals(Index.class.getName(), proxima(login).getComponent().getClassName());
    }

    @Test
    public void sincronizarSubstituiEntregadores() {
        Login login = abrirLogin();
        // A courier the back end no longer has.
        Entregador antigo = new Entregador();
        antigo.set_id(103);
        antigo.setNome("Antigo");
        antigo.setSenha(9999);
        // A local courier with password 9999 that the sync reply lacks, so the sync must remove
        // it.
        EntregadorModel.inserir(app, antigo);

        shadowOf(login).clickMenuItem(R.id.actionSincronizar);
        // idle lets pending work run before the checks, so the sync's result is in place.
        idle();

        Map<String, String> enviado = recebidos("buscaSenhas.php").get(0);
        assertEquals(NUM_CEL, enviado.get("numCel"));
        assertEquals("7", enviado.get("idExp"));
        assertEquals("Senhas sincronizadas.", ultimoToast());
        Set<Integer> ids = new TreeSet<>();
        for (Entregador e : EntregadorModel.listaEntregadores(app)) {
            ids.add(e.get_id());
        }
        // Only 101 and 102 may remain: 103 must be dropped, not kept beside the new rows.
        assertEquals(new TreeSet<>(Arrays.asList(101, 102)), ids);
        // Scans every captured log line for either password, so the sync must not log them.
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse("senha no log: " + l.msg, l.msg.contains("1111") || l.msg.contains("2222"));
        }
        // Logging in with the removed courier's password must now be refused.
        entrar(login, "9999");
        assertEquals("Usuário NÃO encontrado", ultimoToast());
    }
}
