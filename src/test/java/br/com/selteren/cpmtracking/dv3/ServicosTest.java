/*
 * Exercises the app's background work: the data alarm, the position and data jobs, the GPS on and
 * off services with their notification, the log sender, the boot and shutdown receivers and the
 * connectivity task. Robolectric only records alarms and started services, and GcmNetworkManager
 * here only stores tasks, so the helpers play the system's part. disparaAlarme fires the pending
 * alarm and runs DadosJobService, rodarServico starts the next queued service, and tarefa starts
 * InternetCheckService with or without a task tag. Outcomes are read from the requests the test
 * backend recorded, the position and log tables, the pending job ids and the GPS notification.
 * Service starts come off a queue, so each test runs them in the order the app started them.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.LogCelular;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.LogCelularModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;
import br.com.selteren.cpmtracking.dv3.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;
import br.com.selteren.cpmtracking.dv3.receiver.AlarmeDadosReceiver;
import br.com.selteren.cpmtracking.dv3.service.BootService;
import br.com.selteren.cpmtracking.dv3.service.DadosJobService;
import br.com.selteren.cpmtracking.dv3.service.GPSDisableService;
import br.com.selteren.cpmtracking.dv3.service.GPSEnableService;
import br.com.selteren.cpmtracking.dv3.service.InternetCheckService;
import br.com.selteren.cpmtracking.dv3.service.LogService;
import br.com.selteren.cpmtracking.dv3.service.PosicaoJobService;
import br.com.selteren.cpmtracking.dv3.service.ShutdownService;
import servidor.ServidorBackend;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;

/** The data alarm, boot and shutdown, and the connectivity task. */
public class ServicosTest extends BaseTeste {

    /**
     * The connectivity task's tag in GcmNetworkManager, used to look the scheduled task up.
     */
    private static final String TAG = Utilidades.GCM_TAG_TRIGGER_CONNECTIVITY_CHANGE;

    private ShadowAlarmManager alarmes() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowLocationManager gps(boolean ligado) {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Location is switched on as a whole and the network provider stays on. A simulated
        // network fix therefore still arrives, while only the GPS provider follows ligado.
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, ligado);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    private Notification notificacaoGps() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The GPS notice is posted under the id R.string.idNotificacaoGPS; null here means it was
        // cancelled or never posted.
        return shadowOf(nm).getNotification(R.string.idNotificacaoGPS);
    }

    /** The alarm the app set goes off as AlarmManager fires it; JobScheduler then runs the job it scheduled. */
    private void disparaAlarme() {
        // peekNextScheduledAlarm leaves the alarm in place; fireAlarm then sends its PendingIntent
        // as AlarmManager would.
        ShadowAlarmManager.ScheduledAlarm alarme = alarmes().peekNextScheduledAlarm();
        assertNotNull("alarme de dados não marcado", alarme);
        alarmes().fireAlarm(alarme);
        idle();
        rodarJob(DadosJobService.class);
    }

    /** Runs the next service the app started, as Android does. */
    private void rodarServico(Class<? extends Service> esperado) {
        // getNextStartedService removes the Intent it returns from the queue, so each call
        // consumes one start.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(esperado.getSimpleName() + " não iniciado", intent);
        assertEquals(esperado.getName(), intent.getComponent().getClassName());
        // Passes the app's own Intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(esperado, intent).create().startCommand(0, 1);
        idle();
    }

    private Set<Integer> jobs() {
        // Each pending id is held once, so the result compares directly with Set.of(...) whatever
        // the scheduling order.
        Set<Integer> ids = new TreeSet<>();
        for (JobInfo j : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            ids.add(j.getId());
        }
        return ids;
    }

    private Set<Integer> tipos(List<LogCelular> logs) {
        Set<Integer> t = new TreeSet<>();
        // Duplicate types collapse, so two logs of type 3 count as one entry.
        for (LogCelular l : logs) t.add(l.getTipoLog());
        return t;
    }

    /** Prefs as FormularioUsuario stores them (after a reboot the alarm and the task are gone). */
    private void ativado() {
        // commit() writes synchronously, so receivers started next see numCel. idExp 7 is accepted
        // by the test backend, unlike the 9 used in the refused-server test.
        prefs().edit().putString("numCel", NUM_CEL).putString("idExp", "7").putString("tempoRastreio", "3").commit();
    }

    /** Something for each of the four senders: a finished ponto, rota and banco, and a position. */
    private void pendentes() {
        Ponto p = new Ponto();
        p.setIdMovimentacao(1001);
        p.setSituacao(50);
        PontoModel.insere(app, p);
        Rota r = new Rota();
        r.setIdRota(301);
        r.setSituacao(10);
        RotaModel.insere(app, r);
        Banco b = new Banco();
        b.setIdMovimentacao(7001);
        b.setSituacao(100);
        BancoModel.insere(app, b);
        Posicao pos = new Posicao();
        pos.setLatitude("-23.5");
        pos.setLongitude("-46.6");
        pos.setDtCadastro("2024-05-07 10:00:00");
        PosicaoModel.inserePosicao(app, pos);
    }

    @Test
    public void alarmeDeDadosGuardaEEnviaPosicaoAvisaGpsEEnviaLogs() throws Exception {
        ativar();
        // A stored log of type 2 gives LogService something to send later in this test.
        LogCelular log = new LogCelular();
        log.setTipoLog(2);
        log.setDtLog("07052024180000");
        LogCelularModel.insereLog(app, log);
        Location fixo = new Location(LocationManager.NETWORK_PROVIDER);
        fixo.setLatitude(-23.5614);
        fixo.setLongitude(-46.6559);
        // GPS is off but the network provider is on, so the alarm stores this fix and
        // GPSDisableService gets started.
        gps(false).simulateLocation(fixo);

        disparaAlarme();
        assertEquals(1, PosicaoModel.listaPosicao(app).size());
        assertTrue(shadowOf(rodarJob(PosicaoJobService.class)).getIsJobFinished());
        // The posicoes request parameter is a JSON object whose own posicoes array holds the
        // points.
        JSONObject pos = new JSONObject(recebidos("gpsMulti.php").get(0).get("posicoes")).getJSONArray("posicoes").getJSONObject(0);
        assertEquals("-23.5614", pos.getString("latitude"));
        assertTrue(pos.getString("dt_cadastro").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A successful send empties the position table.
        assertEquals(0, PosicaoModel.listaPosicao(app).size());

        // Services come off the queue in start order: GPSDisableService first, then LogService.
        rodarServico(GPSDisableService.class);
        assertEquals("GPS Desabilitado. Toque para configurar", shadowOf(notificacaoGps()).getContentText());
        assertEquals(1, recebidos("gpsDisableService.php").size());
        rodarServico(LogService.class);
        assertTrue(recebidos("logMulti.php").get(0).get("logs").contains("07052024180000"));
        // The log table is emptied once logMulti.php has taken the logs.
        assertEquals(0, LogCelularModel.listaLogs(app).size());

        // the alarm was set again; with GPS on it clears the notice
        gps(true);
        disparaAlarme();
        rodarServico(GPSEnableService.class);
        // With GPS on, GPSEnableService cancels the GPS notice.
        assertNull(notificacaoGps());
        assertEquals(1, recebidos("gpsEnableService.php").size());
        // No LogService follows this time, because the log table is already empty.
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(alarmes().peekNextScheduledAlarm());
        // The alarm set again targets AlarmeDadosReceiver, so the cycle repeats.
        assertEquals(AlarmeDadosReceiver.class.getName(),
                shadowOf(alarmes().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmeComServidorRecusandoGuardaPosicaoELogsDoGps() {
        ativar();
        prefs().edit().putString("idExp", "9").commit(); // another expedidor: refused
        Location fixo = new Location(LocationManager.NETWORK_PROVIDER);
        fixo.setLatitude(-23.5);
        fixo.setLongitude(-46.6);
        gps(false).simulateLocation(fixo);

        disparaAlarme();
        rodarJob(PosicaoJobService.class);
        assertEquals(1, recebidos("gpsMulti.php").size());
        // The refused position stays in the table.
        assertEquals(1, PosicaoModel.listaPosicao(app).size());
        rodarServico(GPSDisableService.class);
        assertEquals(1, recebidos("gpsDisableService.php").size());

        gps(true);
        disparaAlarme();
        rodarServico(GPSEnableService.class);
        assertEquals(1, recebidos("gpsEnableService.php").size());
        // By now the log table holds types 3 and 4 only, and nothing has sent them yet.
        assertEquals(Set.of(3, 4), tipos(LogCelularModel.listaLogs(app)));
        // LogService is queued but not run, which is why the logs are still there.
        assertEquals(LogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // PosicaoJobService is not run again, so the refused position and the one from the second
        // alarm are both kept.
        assertEquals(2, PosicaoModel.listaPosicao(app).size());
    }

    @Test
    public void bootMarcaAlarmeETarefaAvisaOServidorEVerificaOsEnvios() {
        pendentes();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Without numCel, the boot broadcast starts no service.
        assertNull("sem celular ativado nada é iniciado", shadowOf(app).getNextStartedService());

        ativado();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull(alarmes().peekNextScheduledAlarm());
        PeriodicTask tarefa = GcmNetworkManager.getInstance(app).getTask(TAG);
        assertEquals(InternetCheckService.class.getName(), tarefa.getServiceName());
        // Boot schedules jobs with ids 1 to 4, the same set the connectivity task schedules when
        // online.
        assertEquals(Set.of(1, 2, 3, 4), jobs());
        rodarServico(BootService.class);
        // BootService posts the phone number to bootService.php.
        assertEquals(NUM_CEL, recebidos("bootService.php").get(0).get("numCel"));

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        rodarServico(ShutdownService.class);
        assertEquals(1, recebidos("shutdownService.php").size());
        // With the backend reachable, boot and shutdown leave no log.
        assertEquals(0, LogCelularModel.listaLogs(app).size());
    }

    @Test
    public void bootEDesligamentoSemServidorGuardamLog() throws Exception {
        ativado();
        int porta = servidor.getPorta();
        // Stopping the backend makes the boot and shutdown requests fail; the port is kept so the
        // backend can be restarted on it.
        servidor.parar();
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            idle();
            rodarServico(BootService.class);
            // The failed boot request leaves a log of type 1.
            assertEquals(Set.of(1), tipos(LogCelularModel.listaLogs(app)));
            app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
            idle();
            rodarServico(ShutdownService.class);
            // The failed shutdown request adds a log of type 2.
            assertEquals(Set.of(1, 2), tipos(LogCelularModel.listaLogs(app)));
        } finally {
            // Restarts the backend on the same port inside finally, so later code finds it running
            // even when an assert above fails.
            servidor = ServidorBackend.iniciar(porta);
        }
    }

    /** Play services starts the task's service with its tag; onRunTask runs on its own thread. */
    private Service tarefa(String tag) throws InterruptedException {
        Intent intent = new Intent(app, InternetCheckService.class);
        // Without a tag, the stub service runs onInitializeTasks on the main thread instead of
        // onRunTask.
        if (tag != null) intent.putExtra(GcmTaskService.EXTRA_TAG, tag);
        Service s = Robolectric.buildService(InternetCheckService.class, intent).create().startCommand(0, 1).get();
        // onRunTask runs on its own thread, so the loop polls up to 100 times at 50 ms, about five
        // seconds, for the service's stopSelf.
        for (int i = 0; i < 100 && !shadowOf(s).isStoppedBySelf(); i++) Thread.sleep(50);
        assertTrue(shadowOf(s).isStoppedBySelf());
        return s;
    }

    @Test
    public void tarefaDeConectividadeVerificaOsEnviosQuandoOnline() throws Exception {
        ativado();
        pendentes();
        Utilidades.scheduleConnectivityChange(app);
        // The tag is read back from the scheduled task, so the service is started with the same
        // one.
        String tag = GcmNetworkManager.getInstance(app).getTask(TAG).getTag();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline run.
        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tarefa(tag);
        // Offline, the task runs but schedules none of the jobs.
        assertTrue("offline nada é agendado", jobs().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(rede);
        tarefa(tag);
        // Online, it schedules the same four jobs as boot.
        assertEquals(Set.of(1, 2, 3, 4), jobs());

        // started without a tag (tasks lost): it schedules itself again
        Utilidades.cancelConnectivityChange(app);
        // After cancelling, GcmNetworkManager holds no task under TAG.
        assertNull(GcmNetworkManager.getInstance(app).getTask(TAG));
        tarefa(null);
        // onInitializeTasks has scheduled the connectivity task again.
        assertEquals(InternetCheckService.class.getName(), GcmNetworkManager.getInstance(app).getTask(TAG).getServiceName());
    }
}
