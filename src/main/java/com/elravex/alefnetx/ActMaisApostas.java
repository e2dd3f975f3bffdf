/*
 * Shows the extra odds for one match and returns the odd the user taps to the calling activity.
 * Match details arrive as intent extras. pegarDados asks the PegarOdds service for the odds, and
 * WsMaisApostasResposta rebuilds the list adapter from the reply. For live matches a Timer repeats
 * the request every 10 seconds while the screen is in the foreground. The task is cancelled in
 * onPause and onStop and recreated by the next pegarDados call from onResume or onRestart. The
 * timerRodando flag keeps a new request from starting while one is still pending.
 */
package com.elravex.alefnetx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elravex.alefnetx.adaptadores.MaisApostasArrayAdapter;
import com.elravex.alefnetx.entidades.JogoOdds;
import com.elravex.alefnetx.util.WebService;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.variaveis;

import java.util.Timer;
import java.util.TimerTask;

public class ActMaisApostas extends AppCompatActivity implements View.OnClickListener{
    public static final String EXTRA_DESC_JOGO = "desc_jogo";
    public static final String EXTRA_DATAHORA = "desc_datahora";
    public static final String EXTRA_CAMP_JOG_ID = "camp_jog_id";
    public static final String EXTRA_JOGO_ODD_ID = "jogo_odd_id";
    public static final String EXTRA_JOGO_ODD_TAXA = "jogo_odd_tx";
    public static final String EXTRA_JOGO_ODD_DESC = "jogo_odd_desc";

    public static final String EXTRA_AOVIVO = "jogo_aovivo";

    TextView txtJogo, txtDataHora;
    WebService wsMaisApostas;
    ProgressDialog progressDialog;

    /**
     * Set when a request is sent and cleared when its reply is handled; pegarDados and the timer
     * task skip sending while it is set.
     */
    boolean  timerRodando;

    private int CampJogId = 0;
    private String Datahora,DescJogo = "";

    /**
     * The Timer lasts for the whole activity and is cancelled only in onDestroy. Only the task is
     * cancelled and recreated across pause and resume.
     */
    Timer timerUpdate;
    TimerTask timerTask;

    ListView listView1Mais;
    MaisApostasArrayAdapter adpMaisApostas;
    private boolean aovivo;

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if(timerUpdate != null)
            timerUpdate.cancel();
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // onCreate and onResume both call pegarDados on a fresh start. The timerRodando check
        // makes the later call return early if the first request is still pending.
        pegarDados();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        pegarDados();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mais_apostas);

        Intent intent = getIntent();

        if (intent.hasExtra(EXTRA_DESC_JOGO)) {
            DescJogo = intent.getStringExtra(EXTRA_DESC_JOGO);
        }

        if (intent.hasExtra(EXTRA_DATAHORA)) {
            Datahora = intent.getStringExtra(EXTRA_DATAHORA);
        }

        if (intent.hasExtra(EXTRA_CAMP_JOG_ID)) {
            CampJogId = intent.getIntExtra(EXTRA_CAMP_JOG_ID, 0);
        }

        if(intent.hasExtra(EXTRA_AOVIVO)) {
            aovivo = intent.getBooleanExtra(EXTRA_AOVIVO, false);
        }

        txtJogo = findViewById(R.id.txtMaisJogo);
        txtDataHora = findViewById(R.id.txtMaisDataHora);
        listView1Mais = findViewById(R.id.listView1Mais);

        txtJogo.setText(DescJogo);
        txtDataHora.setText(Datahora);

        Log.e("#extra",DescJogo + " - " + Datahora);

        if(variaveis.mobile){
            txtJogo.setTextSize(18.0f);
            txtDataHora.setTextSize(18.0f);
        }

        // Shown only here, while every reply calls dismiss on it, so later refreshes run without a
        // dialog.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.msg_efetuando_conexao), "Atualizando dados...", true);

        pegarDados();
    }

    public void pegarDados() {
        // This check runs before the timerRodando guard, so the task is restored after a pause
        // even while a request is pending. The first run comes 10,000 ms after scheduling, then
        // every 10,000 ms.
        if(aovivo) {
            // reagenda a atualização se a tarefa foi cancelada ao pausar
            if (timerTask == null) {
                if (timerUpdate == null) {
                    timerUpdate = new Timer();
                }
                timerTask = new TimerTaskUpdateClass();
                timerUpdate.schedule(timerTask, 10000, 10000);
            }
        }

        if(timerRodando)
            return;

        timerRodando = true;

        wsMaisApostas = new WebService("http://apostas.example/", "PegarOdds");
        wsMaisApostas.addProperty("UsId", String.valueOf(variaveis.UsrId));
        // Live matches send the id as a string prefixed with "#", so CampJogId 123 becomes "#123";
        // otherwise the int itself is sent.
        if (aovivo)
            wsMaisApostas.addProperty("CampJogId", "#" + CampJogId);
        else {
            wsMaisApostas.addProperty("CampJogId", CampJogId);
        }
        wsMaisApostas.setMetodoCallBack(WsMaisApostasResposta);
        wsMaisApostas.executar();
    }

    /**
     * The reply holds rows separated by ';' and fields by ','. A row whose first field is "0" is
     * skipped; fields 1 to 5 give odd id, match id, type, description and rate. For example,
     * "1,55,123,2,Over 2.5,1.85" adds odd 55 with rate 1.85. A new adapter is built on each reply,
     * so the list is replaced, not merged.
     */
    private final Runnable WsMaisApostasResposta = () -> {
        timerRodando = false;

        adpMaisApostas = new MaisApostasArrayAdapter(ActMaisApostas.this);

        String dataMaisApostas = wsMaisApostas.getResultado();

        if (!dataMaisApostas.isEmpty()) {
            String[] rowMaisApostas = dataMaisApostas.split(";");
            if (rowMaisApostas.length > 0) {
                JogoOdds odd;

                for (String rs : rowMaisApostas) {
                    if (!rs.isEmpty()) {
                        String[] registro = rs.split(",");

                        if (!registro[0].equals("0")) {
                            odd = new JogoOdds();
                            odd.Jog_Odd_Id = funcoes.tentaParaInteger(registro[1]);
                            odd.Camp_Jog_Id = funcoes.tentaParaInteger(registro[2]);
                            odd.Odd_Tipo = funcoes.tentaParaInteger(registro[3]);
                            odd.Descricao = registro[4];
                            odd.Taxa = funcoes.tentaParaDouble(registro[5]);
                            adpMaisApostas.addItem(odd);
                        }
                    }
                }
            }
        }

        // An empty reply still installs the empty adapter, which clears the list.
        listView1Mais.setAdapter(adpMaisApostas);

        progressDialog.dismiss();

        timerRodando = false;
    };

    @Override
    public void onClick(View v) {
        // The row position is read from the clicked view's tag. Rows whose odd id is not positive
        // do nothing.
        int position = (int) v.getTag();
        if (position >= 0) {
            JogoOdds odd = adpMaisApostas.getItem(position);
            if (odd.Jog_Odd_Id > 0) {
                finishActivityWithResult(odd.Jog_Odd_Id, odd.Taxa, odd.Descricao);
            }
        }
    }

    /**
     * Returns the match id together with the chosen odd's id, rate and description. The odd id
     * goes in as a long extra because the parameter is long.
     */
    private void finishActivityWithResult(long jogOddId, double taxaOdd, String descOdd) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CAMP_JOG_ID, CampJogId);
        intent.putExtra(EXTRA_JOGO_ODD_ID, jogOddId);
        intent.putExtra(EXTRA_JOGO_ODD_TAXA, taxaOdd);
        intent.putExtra(EXTRA_JOGO_ODD_DESC, descOdd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    class TimerTaskUpdateClass extends TimerTask {
        @Override
        public void run() {
            // The timer runs on its own thread, so the refresh is posted to the UI thread, where
            // it is skipped while a request is pending.
            runOnUiThread(() -> {
                if(!timerRodando)
                    pegarDados();
            });
        }
    }
}
