/*
 * Static helpers that keep queued data moving to the server in the background. The verifica*
 * methods each check one local model for pending records and, if its upload service is not already
 * running, start it through scheduleJob with a fixed job id. setAlarmeDados and configuraAlarme
 * arm the periodic data alarm, repeating before Android O and one-shot from O on. The GCM periodic
 * task for InternetCheckService is started by scheduleConnectivityChange and stopped by
 * cancelConnectivityChange. isOnline and validaData are plain checks for callers.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;
import br.com.selteren.cpmtracking.dv3.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;
import br.com.selteren.cpmtracking.dv3.receiver.AlarmeDadosReceiver;
import br.com.selteren.cpmtracking.dv3.service.EnviaMalotesDevolucaoJobService;
import br.com.selteren.cpmtracking.dv3.service.EnviaPontosJobService;
import br.com.selteren.cpmtracking.dv3.service.EnviaRotasJobService;
import br.com.selteren.cpmtracking.dv3.service.InternetCheckService;
import br.com.selteren.cpmtracking.dv3.service.PosicaoJobService;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utilidades {

    /**
     * Log tag taken from InternetCheckService's simple name, so these helpers log under that
     * service's tag.
     */
    private static final String TAG = InternetCheckService.class.getSimpleName();
    /**
     * Shared by scheduleConnectivityChange and cancelConnectivityChange; cancelling only finds the
     * task because both use this tag and the same service class.
     */
    public static final String GCM_TAG_TRIGGER_CONNECTIVITY_CHANGE = "TRIGGER_CONNECTIVITY_CHANGE";


    public static void cancelConnectivityChange(final Context context) {
        GcmNetworkManager
                .getInstance(context)
                .cancelTask(GCM_TAG_TRIGGER_CONNECTIVITY_CHANGE, InternetCheckService.class);

        Log.v(TAG, "Connectivity change task cancelled");
    }

    /**
     * Below Android O this delegates to setAlarmeDados; from O up it does nothing, so on those
     * versions the alarm is armed only by calling setAlarmeDados directly.
     */
    public static void configuraAlarme(Context context) {
        Log.d(TAG, "configuraAlarme");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d("SDK", "pre Oreo");
            setAlarmeDados(context);
        } else {
            Log.d("SDK", "Oreo+ não reagenda");
        }
    }

    // Utilizado para checar se o serviço está em execução ativamente.
    // ***************************************************************
    private static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no limit on how many running services are returned.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // Validar se o aparelho do usuário está conectado a internet.
    // ***********************************************************
    public static boolean isOnline(final Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    public static void scheduleConnectivityChange(final Context context) {
        try {
            // Period 20 and flex 10 are in seconds, as GcmNetworkManager counts them.
            // setUpdateCurrent replaces any task already under the same tag instead of adding a
            // second one, and setPersisted keeps it across reboots.
            PeriodicTask task = new PeriodicTask.Builder()
                    .setService(InternetCheckService.class)
                    .setPeriod(20L)
                    .setFlex(10L)
                    .setTag(GCM_TAG_TRIGGER_CONNECTIVITY_CHANGE)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(2)
                    .setRequiresCharging(false)
                    .build();
            GcmNetworkManager
                    .getInstance(context)
                    .schedule(task);

            Log.i(TAG, "Connectivity change task scheduled");
        } catch (Exception e) {
            Log.e(TAG, "Connectivity change task failed to schedule");
            e.printStackTrace();
        }

    }

    //Método que agenda o job
    //***********************
    public static void scheduleJob(Context context, Class classeServico, PersistableBundle bundle, int jobLivre) {

        ComponentName serviceComponent = new ComponentName(context, classeServico);
        JobInfo.Builder builder = new JobInfo.Builder(jobLivre, serviceComponent);
        builder.setMinimumLatency(1); // tempo de espera até rodar.

        // final prazo do job
        builder.setOverrideDeadline(1);

        if(bundle != null) {
            builder.setExtras(bundle);
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Arms the data alarm. Before O it is a repeating broadcast, set only if one is not already
     * pending. From O on it is a single exact broadcast to AlarmeDadosReceiver.
     */
    public static void setAlarmeDados(Context context) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // First trigger for the pre-O repeating alarm: now plus 3 seconds.
        calendar.add(Calendar.SECOND, 3);

        // Trigger for the O+ one-shot alarm: 60000 × 3 = 180000 ms, three minutes from now.
        long inicio = System.currentTimeMillis() + (60000 * 3); //Inicia ele em 3 minutos a partir do momento.

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Log.d("SDK", "Pre Oreo");
                Intent intent = new Intent(context.getResources().getString(R.string.projectPackage) + ".ALARME_DADOS");
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this
                // detects an alarm armed earlier. The match relies on the same request code 0 and
                // the same action string.
                boolean alarmIsOn = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
                if (alarmIsOn) {
                    Log.d("AlarmeDados", "Alarme já está ativo");
                } else {
                    Log.d("AlarmeDados", "Iniciando alarme");
                    PendingIntent alarmPinging = PendingIntent.getBroadcast(
                            context,
                            0,
                            new Intent(context.getResources().getString(R.string.projectPackage) + ".ALARME_DADOS"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // repete a cada 3 minutos
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), 180000L, alarmPinging);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("SDK", "Oreo+");
                Log.d("AlarmeDados", "Iniciando alarme");
                // Fires once, three minutes from now, even while the device is idle; it does not
                // repeat by itself. FLAG_UPDATE_CURRENT reuses the same PendingIntent, so calling
                // again moves the time instead of adding a second alarm.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, inicio,
                        PendingIntent.getBroadcast(context, 0,
                                new Intent(context, AlarmeDadosReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }

    }

    /**
     * True when the text parses as ddMMyyyyHHmmss. Non-lenient parsing rejects impossible dates:
     * "31122023235959" passes, but "31022023120000" fails because February has no 31st.
     * DateFormat.parse(String) reads only from the start, so extra characters after a valid date
     * still give true.
     */
    public static boolean validaData(String data) {

        boolean valid = false;

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        sdf.setLenient(false);

        try {

            sdf.parse(data);
            valid = true;
        } catch (ParseException e) {
            System.out.println(e);
        }

        return valid;
    }

    public static void verificaMalotesDevolucao(Context context) {
        Log.d( "MalotesDevolucao", "ok" );

        // Pattern shared by the four verifica* methods: act only when there are pending rows, and
        // skip scheduling while the service is already running so a second job is not queued.
        if (BancoModel.getBancosFinalizados(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaMalotesDevolucaoJobService.class)) {
                // Job id 3; the four upload jobs use ids 1 to 4 so none replaces another.
                scheduleJob(context, EnviaMalotesDevolucaoJobService.class, null, 3);
            }
        }
    }

    public static void verificaPontos(Context context) {
        Log.d( "verificaPontos", "ok" );

        if (PontoModel.getPontoFinalizados(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaPontosJobService.class)) {
                scheduleJob(context, EnviaPontosJobService.class, null,1);
            }
        }
    }

    public static void verificaPosicoes(Context context) {
        Log.d( "verificaPosicoes", "ok" );

        if (PosicaoModel.listaPosicao(context).size() > 0) {
            if (!isMyServiceRunning(context, PosicaoJobService.class)) {
                scheduleJob(context, PosicaoJobService.class, null, 4);
            }
        }
    }

    public static void verificaRotas(Context context) {
        Log.d( "verificaRotas", "ok" );

        if (RotaModel.getRotasFinalizadas(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaRotasJobService.class)) {
                scheduleJob(context, EnviaRotasJobService.class, null,2);
            }
        }
    }
}
