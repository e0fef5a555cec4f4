/*
 * Each job run stores at most one Posicao and checks stored positions. It starts GPSEnableService
 * or GPSDisableService depending on the GPS provider's state, starts LogService only when
 * LogCelular rows exist, and then sets the next data alarm. All steps run synchronously inside
 * onStartJob.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.Utilidades;
import br.com.selteren.cpmtracking.dv3.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.model.LogCelularModel;
import br.com.selteren.cpmtracking.dv3.model.PosicaoModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job do alarme de dados: salva a posição atual, avisa o estado do GPS, envia os logs e reagenda o alarme.
 */
public class DadosJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d("DadosJobService", "onStartJob");

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // última posição conhecida dos provedores habilitados
        Location location = null;
        // getProviders(true) lists only enabled providers. Once one returns a cached fix, later
        // providers are skipped; if none has one, no position is stored this run.
        for (String provider : locationManager.getProviders(true)) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }

        if (location != null) {
            Posicao posicao = new Posicao();
            posicao.setLatitude("" + location.getLatitude());
            posicao.setLongitude("" + location.getLongitude());
            posicao.setProvider(location.getProvider());
            // formato ordenável, usado pela ordem de PosicaoModel.listaPosicao
            posicao.setDtCadastro(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            PosicaoModel.inserePosicao(getApplicationContext(), posicao);
        }
        // Called even when no position was stored this run.
        Utilidades.verificaPosicoes(getApplicationContext());

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startService(new Intent(getApplicationContext(), GPSEnableService.class));
        } else {
            startService(new Intent(getApplicationContext(), GPSDisableService.class));
        }

        if (LogCelularModel.listaLogs(getApplicationContext()).size() > 0) {
            startService(new Intent(getApplicationContext(), LogService.class));
        }

        // This is the last step, so the next alarm is set after this run's work, whichever
        // branches it took.
        Utilidades.setAlarmeDados(getApplicationContext());

        // false: all work is done on return, so jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false: no retry is asked for if the system stops the job.
        return false;
    }
}
