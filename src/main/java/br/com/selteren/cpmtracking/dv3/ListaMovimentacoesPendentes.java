/*
 * Shows the points returned by PontoModel.getPontoFinalizados and their count, refreshing both
 * about every ten seconds. Each refresh schedules a one-shot timer task that cancels its timer and
 * posts a message to mHandler. The handler runs on the main thread and calls the refresh again,
 * which starts a new timer. onDestroy stops the current timer and drops pending messages, ending
 * that cycle. The menu can also force the background sync checks.
 */
package br.com.selteren.cpmtracking.dv3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.ListaMovimentacaoAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListaMovimentacoesPendentes extends AppCompatActivity {

    private ListView lv;
    private TextView textQtdeMov;

    private List<Ponto> pontos;

    // objeto responsavel por tratar as mensagens entre a thread e a views
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 2. recebe o valor e atuliza a view
            atualizaContador();
        }
    };

    private Timer timer;

    /**
     * Besides reloading the list and count, every call schedules the next refresh 10000 ms later
     * on a new Timer stored in the field.
     */
    public void atualizaContador() {
        pontos = PontoModel.getPontoFinalizados(getApplicationContext());
        textQtdeMov.setText(pontos.size() + "");

        lv.setAdapter(new ListaMovimentacaoAdapter(getApplicationContext(), pontos));

        Toast.makeText(getApplicationContext(), "Contador atualizado.", Toast.LENGTH_SHORT).show();

        timer = new Timer();

        timer.schedule(new FinalizaTask(), 10000);

    }

    class FinalizaTask extends TimerTask {
        @Override
        public void run() {

            //cancelamos nosso timer
            timer.cancel();

            //1. enviando a mensagem pro handler
            mHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_movimentacao_pendentes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lv = (ListView) findViewById(R.id.listPontos);
        textQtdeMov = (TextView) findViewById(R.id.textQtdeMov);

        atualizaContador();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.movimentacao_pendentes, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the timer currently held in the field. Removing all callbacks and messages
        // keeps an already queued message from refreshing after destroy.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;

        int id = item.getItemId();

        switch (id) {
            // The four Utilidades checks receive the application context. This item does not
            // reload the list, which waits for the next timed refresh.
            case R.id.actionSincronizar:
                // rotinas de sincronismo !
                // enviar pontos
                Utilidades.verificaPontos(getApplicationContext());
                // enviar rotas,malotes,revistas
                Utilidades.verificaRotas(getApplicationContext());
                // enviar malotes de devolução
                Utilidades.verificaMalotesDevolucao(getApplicationContext());
                // enviar posições
                Utilidades.verificaPosicoes(getApplicationContext());
                Toast.makeText(getApplicationContext(), "Forçando sincronias em background", Toast.LENGTH_SHORT).show();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
