/*
 * Shows one ticket, chosen by the code passed in the starting intent, and offers actions on it.
 * onCreate binds the views and asks the PegaBilhete service for the ticket;
 * PegaBilheteRespostaRunnable then fills the header views and the item list from a reply split on
 * ';' and ','. The cancel, reprint and pre-ticket buttons each ask for confirmation first, then
 * send a request whose callback reacts to the server's answer. The share button hands the code to
 * funcoes.shareBilhete. The load, cancel and pre-ticket requests share wsPegaBilhete and
 * progressDialog, and each of their callbacks reads the reply from that field and closes the
 * dialog.
 */
package com.elravex.alefnetx;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elravex.alefnetx.adaptadores.BilheteItensArrayAdapter;
import com.elravex.alefnetx.entidades.BilheteItem;
import com.elravex.alefnetx.util.WebService;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.messageBox;
import com.elravex.alefnetx.util.variaveis;

public class ActBilhete extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the ticket code. Without it, or with an empty value, onCreate binds
     * no views and sends no request, and onClick does nothing.
     */
    public static final String EXTRA_COD_BILHETE = "cod_bilh";
    /**
     * Boolean extra, read with a default of false. When true, the load request sends intencao 4
     * instead of 0, and the header callback swaps the cancel, reprint and share buttons for the
     * pre-ticket button.
     */
    public static final String EXTRA_PRE = "is_pre";
    String codBilhete = "";
    /**
     * Boxed, but onCreate always assigns it before any request is made, so the unboxing in the
     * load callback sees a value.
     */
    Boolean pre;
    TextView txtCliente, txtNJogos, txtVlAposta, txtVlPremio, txtData, txtStatus, txtQtdAcertos;
    TextView txtVlPago, txtCodigo;
    TextView txtBilheteCliente, txtBilheteData, txtBilheteNJogos;
    TextView txtBilhetePremio, txtBilheteStatus, txtBilheteVlAposta, txtBilheteVlPago;
    TextView txtBilheteCodigo, txtBilheteQtAcertos;
    private TextView txtBonificacao, txtVlBonificacao;
    Button btSolicCancel, btReimp, btPrebilhete, btWhats;
    ListView lstBilheteItens;
    BilheteItensArrayAdapter adpBilheteItens;
    /**
     * Shown by the load, cancel and pre-ticket requests and dismissed at the end of their
     * callbacks; each new show replaces the reference held here.
     */
    ProgressDialog progressDialog;
    /**
     * Every request but the reprint writes a new WebService into this one field, and each callback
     * reads its result from the field. The reprint, which opens no progress dialog, has its own.
     */
    WebService wsPegaBilhete, wsImprimeBilhete;

    /**
     * Runs once the user confirms the cancel dialog: opens a progress dialog, then sends the user
     * id and ticket code to SolicCancel. SolicCancelResposta reads its reply from wsPegaBilhete,
     * so this replaces the load request held there.
     */
    private final DialogInterface.OnClickListener listenerSolicCancel = (dialog, which) -> {
        progressDialog = ProgressDialog.show(ActBilhete.this, getResources().getString(R.string.msg_efetuando_conexao), "Enviando dados...", true);
        wsPegaBilhete = new WebService("https://webservice.example/", "SolicCancel");
        wsPegaBilhete.addProperty("UsId", String.valueOf(variaveis.UsrId));
        wsPegaBilhete.addProperty("codBilhete", codBilhete);
        wsPegaBilhete.setMetodoCallBack(this.SolicCancelResposta);
        wsPegaBilhete.executar();
    };

    /**
     * Same flow as the cancel listener, but against Prebilhete, and answered by
     * PrebilheteResposta.
     */
    private final DialogInterface.OnClickListener listenerPrebilhete = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            progressDialog = ProgressDialog.show(ActBilhete.this, getResources().getString(R.string.msg_efetuando_conexao), "Enviando dados...", true);
            wsPegaBilhete = new WebService("https://webservice.example/", "Prebilhete");
            wsPegaBilhete.addProperty("UsId", String.valueOf(variaveis.UsrId));
            wsPegaBilhete.addProperty("codBilhete", codBilhete);
            wsPegaBilhete.setMetodoCallBack(PrebilheteResposta);
            wsPegaBilhete.executar();

        }
    };

    /**
     * Reprint asks PegaBilhete with intencao 0, as a normal load does, but into wsImprimeBilhete
     * and with no progress dialog, so ImprimeBilheteResposta has nothing to dismiss.
     */
    private final DialogInterface.OnClickListener listenerImprimir = (dialog, which) -> {
        wsImprimeBilhete = new WebService("https://webservice.example/", "PegaBilhete");
        wsImprimeBilhete.addProperty("UsId", String.valueOf(variaveis.UsrId));
        wsImprimeBilhete.addProperty("codBilhete", codBilhete);
        wsImprimeBilhete.addProperty("intencao", "0");
        wsImprimeBilhete.setMetodoCallBack(this.ImprimeBilheteResposta);
        wsImprimeBilhete.executar();
    };

    private final Runnable PegaBilheteResposta = new PegaBilheteRespostaRunnable();

    /**
     * Hands the raw reply to funcoes.imprimirBilhete and only logs whether it reported success;
     * the user is shown no message here.
     */
    private final Runnable ImprimeBilheteResposta = () -> {
        String strResultado = wsImprimeBilhete.getResultado();
        if (funcoes.imprimirBilhete(ActBilhete.this, strResultado)) {
            Log.d("status impressao", "ok");
        } else {
            Log.d("status impressao", "falhou");
        }
    };

    /**
     * Reply is comma-separated: '0,<message>' shows the server's message, and '1,ok' shows a fixed
     * success text. An empty reply or any other shape shows nothing, and in each of these cases
     * the dialog is still dismissed.
     */
    private final Runnable SolicCancelResposta = () -> {

        String strResultado = wsPegaBilhete.getResultado();
        if (!strResultado.isEmpty()) {
            String dados[] = strResultado.split(",");
            if (dados[0].equals("0")) {
                messageBox.showAlert(ActBilhete.this, "Cancelamento", dados[1]);
            } else if (dados[0].equals("1") && (dados[1].equals("ok"))) {
                messageBox.showAlert(ActBilhete.this, "Cancelamento", "Cancelamento efetuado com sucesso.");
            }
        }
        progressDialog.dismiss();
    };

    /**
     * Same '0,<message>' and '1,ok' handling as the cancel reply, plus a third field on success:
     * '1,ok,K7' opens a new ActBilhete for code K7. That intent carries no EXTRA_PRE, so the new
     * screen loads with pre false and intencao 0.
     */
    private final Runnable PrebilheteResposta = () -> {
        String strResultado = wsPegaBilhete.getResultado();
        if (!strResultado.isEmpty()) {
            String dados[] = strResultado.split(",");
            if (dados[0].equals("0")) {
                messageBox.showAlert(ActBilhete.this, "Prebilhete", dados[1]);
            } else if (dados[0].equals("1") && (dados[1].equals("ok"))) {
                messageBox.showAlert(ActBilhete.this, "Prebilhete", "Bilhete efetuado com sucesso.");
                Intent itBilhete = new Intent(ActBilhete.this, ActBilhete.class);
                itBilhete.putExtra(ActBilhete.EXTRA_COD_BILHETE, dados[2]);
                startActivity(itBilhete);
            }
        }
        progressDialog.dismiss();
    };

    /**
     * Parses the load reply: lines are split on ';' and fields on ','. Line index 0 fills the
     * header views, and every later line becomes a BilheteItem. Empty lines are skipped but still
     * use up their index, so a reply starting with ';' has no header and all of its lines become
     * items.
     */
    class PegaBilheteRespostaRunnable implements Runnable {
        @Override
        public void run() {
            // A fresh adapter per reply, set on the list even when the reply is empty, so items
            // from an earlier load never remain.
            adpBilheteItens = new BilheteItensArrayAdapter(ActBilhete.this);
            String strResultado = wsPegaBilhete.getResultado();
            if (!strResultado.isEmpty()) {
                String linhas[] = strResultado.split(";");
                if (linhas.length > 0) {
                    for (int i = 0; i < linhas.length; i++) {
                        if (!linhas[i].isEmpty()) {
                            String dados[] = linhas[i].split(",");
                            // A first field of '0' marks an error line at any index. Its message
                            // in field 1 is shown under the Prebilhete title, and the line fills
                            // nothing.
                            if (!dados[0].equals("0")) {
                                // The header reads up to field 15, so it needs 16 fields.
                                // String.split drops trailing empty fields, so a header whose last
                                // fields are empty comes back shorter.
                                if (i == 0) {
                                    // When variaveis.mobile is set, every header label, value and
                                    // button drops to size 12, in the sp unit that setTextSize
                                    // uses by default.
                                    if (variaveis.mobile) {
                                        txtData.setTextSize(12);
                                        txtCliente.setTextSize(12);
                                        txtNJogos.setTextSize(12);
                                        txtVlAposta.setTextSize(12);
                                        txtVlPremio.setTextSize(12);
                                        txtCodigo.setTextSize(12);
                                        txtQtdAcertos.setTextSize(12);
                                        txtVlPago.setTextSize(12);
                                        txtStatus.setTextSize(12);
                                        txtBilheteCliente.setTextSize(12);
                                        txtBilheteData.setTextSize(12);
                                        txtBilheteNJogos.setTextSize(12);
                                        txtBilhetePremio.setTextSize(12);
                                        txtBilheteStatus.setTextSize(12);
                                        txtBilheteVlAposta.setTextSize(12);
                                        txtBilheteQtAcertos.setTextSize(12);
                                        txtBilheteCodigo.setTextSize(12);
                                        txtBilheteVlPago.setTextSize(12);
                                        btSolicCancel.setTextSize(12);
                                        btReimp.setTextSize(12);
                                        btWhats.setTextSize(12);
                                        btPrebilhete.setTextSize(12);
                                        txtVlBonificacao.setTextSize(12);
                                        txtBonificacao.setTextSize(12);
                                    }
                                    txtData.setText(dados[1]);
                                    txtCliente.setText(dados[2]);
                                    txtNJogos.setText(dados[4]);
                                    txtVlAposta.setText(funcoes.formatoValor(funcoes.tentaParaDouble(dados[5])));
                                    txtVlPremio.setText(funcoes.formatoValor(funcoes.tentaParaDouble(dados[6])));
                                    txtCodigo.setText(dados[7]);
                                    txtQtdAcertos.setText(dados[10]);

                                    double bonificacao;
                                    // Field 15 is a percentage taken from the prize in field 6.
                                    // Example: with a prize of 200 and a value of 10, the bonus is
                                    // 200*10/100 = 20 and the paid value is 200*(90/100) = 180. A
                                    // zero or negative value, as parsed by tentaParaDouble, clears
                                    // the bonus and paid texts instead.
                                    if (funcoes.tentaParaDouble(dados[15]) > 0) {
                                        bonificacao = funcoes.tentaParaDouble(dados[15]);
                                        txtVlBonificacao.setText(funcoes.formatoValor((funcoes.tentaParaDouble(dados[6]) * bonificacao) / 100));
                                        txtVlPago.setText(funcoes.formatoValor(funcoes.tentaParaDouble(dados[6]) * ((100 - bonificacao) / 100)));
                                    }
                                    else
                                    {
                                        txtBonificacao.setText("");
                                        txtVlBonificacao.setText("");
                                        txtVlPago.setText("");
                                        txtBilheteVlPago.setText("");
                                    }
                                    txtStatus.setText(dados[13]);
                                    // Visibility is applied in order. Cancel and reprint are shown
                                    // first, then hidden again for pre-tickets, which also show
                                    // the pre-ticket button and hide share. Last, they are hidden
                                    // for user id 25 whatever pre holds.
                                    btSolicCancel.setVisibility(View.VISIBLE);
                                    btReimp.setVisibility(View.VISIBLE);
                                    if (pre) {
                                        btSolicCancel.setVisibility(View.GONE);
                                        btReimp.setVisibility(View.GONE);
                                        btPrebilhete.setVisibility(View.VISIBLE);
                                        btWhats.setVisibility(View.GONE);
                                    }
                                    if (variaveis.UsrId == 25) {
                                        btSolicCancel.setVisibility(View.GONE);
                                        btReimp.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Item lines need at least 9 fields; field 7 is not read.
                                    BilheteItem item = new BilheteItem();

                                    item.Desc_Jogo = dados[1];
                                    item.Desc_Campo = dados[2];
                                    item.Taxa = funcoes.tentaParaDouble(dados[3]);
                                    item.DtHr = dados[4];
                                    item.SitCalc = dados[5];
                                    item.Placar = dados[6];
                                    item.Esporte = dados[8];

                                    adpBilheteItens.addItem(item);
                                }
                            } else {
                                messageBox.showAlert(ActBilhete.this, "Prebilhete", dados[1]);
                            }
                        }
                    }
                }
            }
            // Runs whatever the reply held, so the list is reset and the dialog closed even after
            // an error line or an empty reply.
            lstBilheteItens.setAdapter(adpBilheteItens);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bilhete);

        Intent intent = getIntent();

        // codBilhete keeps its empty default when the extra is absent.
        if (intent.hasExtra(EXTRA_COD_BILHETE)) {
            codBilhete = intent.getStringExtra(EXTRA_COD_BILHETE);
        }

        pre = intent.getBooleanExtra(EXTRA_PRE, false);

        if (!codBilhete.isEmpty()) {


            txtCliente = findViewById(R.id.txtActBilheteCliente);
            txtNJogos = findViewById(R.id.txtActBilheteNJogos);
            txtVlAposta = findViewById(R.id.txtActBilheteVlAposta);
            txtVlPremio = findViewById(R.id.txtActBilheteVlPremio);
            txtData = findViewById(R.id.txtActBilheteData);
            txtStatus = findViewById(R.id.txtActBilheteStatus);
            txtQtdAcertos = findViewById(R.id.txtActBilheteQtdAcertos);
            txtVlPago = findViewById(R.id.txtActBilheteVlPago);
            txtCodigo = findViewById(R.id.txtActBilheteCodigo);

            txtBilheteCliente = findViewById(R.id.txtBilheteCliente);
            txtBilheteData = findViewById(R.id.txtBilheteData);
            txtBilheteNJogos = findViewById(R.id.txtBilheteNJogos);
            txtBilhetePremio = findViewById(R.id.txtBilhetePremio);
            txtBilheteStatus = findViewById(R.id.txtBilheteStatus);
            txtBilheteVlAposta = findViewById(R.id.txtBilheteVlAposta);
            txtBonificacao = findViewById(R.id.txtBonificacao);
            txtBilheteVlPago = findViewById(R.id.txtBilheteVlPago);
            txtBilheteCodigo = findViewById(R.id.txtBilheteCodigo);
            txtBilheteQtAcertos = findViewById(R.id.txtBilheteQtAcertos);
            txtVlBonificacao = findViewById(R.id.txtActBonificacao);

            // Stays open until PegaBilheteRespostaRunnable dismisses it.
            progressDialog = ProgressDialog.show(this, "Conectando...", "Recebendo dados...", true);
            wsPegaBilhete = new WebService("https://webservice.example/", "PegaBilhete");
            wsPegaBilhete.addProperty("UsId", String.valueOf(variaveis.UsrId));
            wsPegaBilhete.addProperty("codBilhete", codBilhete);

            // intencao 4 for pre-tickets, 0 otherwise; the reprint request also uses 0.
            if (pre) {
                wsPegaBilhete.addProperty("intencao", "4");
            } else {
                wsPegaBilhete.addProperty("intencao", "0");
            }

            // The callback writes to the buttons and list bound below, as well as to the text
            // views bound above.
            wsPegaBilhete.setMetodoCallBack(PegaBilheteResposta);
            wsPegaBilhete.executar();

            btSolicCancel = findViewById(R.id.btActBilheteSolicCancel);
            btSolicCancel.setOnClickListener(this);

            btReimp = findViewById(R.id.btActBilheteReimp);
            btReimp.setOnClickListener(this);

            lstBilheteItens = findViewById(R.id.lstBilheteItens);

            btPrebilhete = findViewById(R.id.btActBilhetePrebilhete);
            btPrebilhete.setOnClickListener(this);

            btWhats = findViewById(R.id.btWhats);
            btWhats.setOnClickListener(this);

            // Same hiding as in the load callback, applied here so these buttons are already
            // hidden while the reply is pending.
            if (variaveis.UsrId == 25) {
                Log.d("UID", "" + variaveis.UsrId);
                btSolicCancel.setVisibility(View.GONE);
                btReimp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Buttons are told apart by reference. Cancel and pre-ticket both go through a confirm dialog
     * whose listener sends the request.
     */
    @Override
    public void onClick(View v) {
        if (!codBilhete.isEmpty()) {
            if (v == btSolicCancel) {
                messageBox.showConfirm(ActBilhete.this, "Solicitação de Cancelamento", "Tem certeza que deseja solicitar o cancelamento deste bilhete?", listenerSolicCancel);
            } else if (v == btReimp) {
                // Reprint is offered only when variaveis.imp.hasMac() returns true; otherwise a
                // toast reports the printer as not connected.
                if (variaveis.imp.hasMac()) {
                    messageBox.showConfirm(ActBilhete.this, "Reimpressão", "Reimprimir agora?", listenerImprimir);
                } else {
                    messageBox.toast(ActBilhete.this, "Impressora não conectada");
                }
            } else if (v == btPrebilhete) {
                messageBox.showConfirm(ActBilhete.this, "Solicitação de Bilhete", "Deseja ativar o pre-bilhete?", listenerPrebilhete);
            } else if (v == btWhats) {
                // Sharing makes no request of its own here; it passes only the ticket code and
                // this activity.
                funcoes.shareBilhete(codBilhete, ActBilhete.this);
            }
        }
    }
}
