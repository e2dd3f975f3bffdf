/*
 * Runs the main betting screen. It loads saved preferences into the static state in variaveis,
 * then asks a web service for the sports list and, once the user is signed in, for the games; each
 * reply is split into semicolon-separated rows of comma-separated fields, and these become
 * CampJogos and Campeonatos items in list adapters. A tap on an odds cell carries a "tag;position"
 * string, which onClick turns into an entry on the shared ticket variaveis.bilhete, and
 * atualizaTela then recomputes the totals. Confirming checks the ticket against the limits in
 * Config, shows a summary dialog and sends it with salvarAposta, whose reply can lead to printing
 * through buscarBilhete. The atualizando flag lets only one game load or bet save run at a time,
 * and each response handler clears it.
 */
package com.elravex.alefnetx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.elravex.alefnetx.adaptadores.BilheteItensArrayAdapter;
import com.elravex.alefnetx.adaptadores.CampJogosArrayAdapter;
import com.elravex.alefnetx.adaptadores.CampeonatosArrayAdapter;
import com.elravex.alefnetx.adaptadores.EsportesArrayAdapter;
import com.elravex.alefnetx.entidades.BilheteItem;
import com.elravex.alefnetx.entidades.Bilhetes;
import com.elravex.alefnetx.entidades.CampJogos;
import com.elravex.alefnetx.entidades.Campeonatos;
import com.elravex.alefnetx.entidades.Cliente;
import com.elravex.alefnetx.entidades.Config;
import com.elravex.alefnetx.entidades.Esportes;
import com.elravex.alefnetx.util.WebService;
import com.elravex.alefnetx.util.constantes;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.impressoraBluetooth;
import com.elravex.alefnetx.util.messageBox;
import com.elravex.alefnetx.util.variaveis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ActMain extends AppCompatActivity implements View.OnClickListener {
    /**
     * wsAplic is used by both the pre-ticket lookup and the update-check handler, and
     * wsImprimeBilhete only by printing. Each callback reads getResultado from the field it was
     * created in. If a newer request is assigned to the field before the callback runs, that newer
     * request is the one read.
     */
    WebService wsAplic, wsImprimeBilhete;
    /**
     * Both buscarDados and salvarAposta reuse this field, and PegaDadosResposta and
     * SalvaApostaResposta both read it. For that reason both paths are gated by atualizando.
     */
    WebService wsMain;
    WebService wsEsportes;
    /**
     * Replaced each time a request starts and dismissed by the matching response handler. Handlers
     * that call dismiss depend on a request having assigned it first.
     */
    ProgressDialog progressDialog;
    boolean pesquisarAtualizacao;
    /**
     * Set to true by atualizarDados and by the confirm button before their requests. Every exit of
     * PegaDadosResposta and SalvaApostaResposta clears it, success or failure. While it is true,
     * atualizarDados only toasts "Atualização em andamento" and the confirm button does nothing.
     */
    boolean atualizando = false;
    /**
     * Set to true when the confirmation dialog opens. It is cleared when that dialog is backed out
     * of or cancelled, and after every load or save reply.
     */
    boolean timerRodando = false;
    Timer timerUpdate;
    TimerTask timerTask;
    /**
     * Holds the full, unfiltered game list from the last load. PegaDadosResposta clears and
     * refills it, and carregarListaJogos filters it into a fresh adpJogos on every call.
     */
    ArrayList<CampJogos> listaJogos = new ArrayList<>();
    ListView listView1;
    ListView listCamp;
    DrawerLayout gaveta;
    EsportesArrayAdapter adpEsportes;
    CampJogosArrayAdapter adpJogos;
    CampeonatosArrayAdapter adpCamp;
    Spinner spnEsportes;
    Spinner spnEsportes2;
    /**
     * Column-header containers. atualizaComponentes hides each one whose market description from
     * the server is empty.
     */
    LinearLayout layCasa, layEmp, layFora, lay1X, lay12, lay2X,
                 layAmbos, layNAmbos, layMais25, layMenos25, layMainCamp, layMainPesq;

    /**
     * Header labels plus the balance, game-count and prize totals shown under the list.
     */
    TextView txtCasa, txtEmp, txtFora, txt1X, txt12, txt2X,
             txtAmbos, txtNAmbos, txtMais25, txtMenos25, txtSaldo, txtNJogos, txtPremio,
            txtPesquisar;
    private TextView txtMainData;
    private  TextView txtMainTimeCasa;
    private SharedPreferences pref;
    EditText editTimeNome;
    private EditText editTimeNome2;
    Button btConfirmar;
    Button btUltCli;
    EditText editCliente;
    EditText editAposta;
    private SearchableSpinner spnCliente;
    /**
     * This same list instance backs adapterClientes, so PegaDadosResposta refills it in place and
     * then calls notifyDataSetChanged. Its first entry is always "Selecione" with id 0, which
     * onClick treats as "no client chosen".
     */
    private ArrayList<Cliente> listaClientes = new ArrayList<>();
    private ArrayAdapter<Cliente> adapterClientes;
    private TextView txtMainCasa;
    private TextView txtMainEmpate;
    private TextView txtMainFora;
    private ListView left_drawer;

    /**
     * Filter for carregarListaJogos. A positive value is a single championship id. 0 and -1 both
     * list every game. -2 means games dated today and -3 means games dated tomorrow; these
     * negative ids come from the pseudo-championships that PegaDadosResposta adds.
     */
    int filtroCampId=0;
    private Menu menu;
    /**
     * Client name of the last bet saved. The btUltCli button copies it back into editCliente.
     */
    String ultimoCli;
    private LocationListener localizador;
    private LinearLayout layMainCabecalho;

    /**
     * Wires up the views and reads preferences into variaveis. It then either loads data, when
     * already authenticated, or opens ActLogin, whose result arrives in onActivityResult under
     * JAN_LOGIN.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("com.elravex.alefnetx", MODE_PRIVATE);
        // With no server set, the base URL comes from the saved "urlPrincipal" preference, and
        // only when funcoes.isInvalidUrl accepts it; otherwise urlPrincipal keeps its current
        // value. When a server is set, urlPrincipal is reset to the protocol followed by "://".
        if (variaveis.Servidor.isEmpty()) {
            String url = pref.getString("urlPrincipal", "");
            if (!funcoes.isInvalidUrl(url)) {
                variaveis.urlPrincipal = url;
            }
        }
        else{
            variaveis.urlPrincipal =variaveis.Protocolo+"://" ;
        }
        setContentView(R.layout.act_main);
        setTitle(Config.Emp_Nome+" - "+ constantes.Versao());
         listView1 = findViewById(R.id.listView1);
        listCamp = findViewById(R.id.lstCamp);
        left_drawer = findViewById(R.id.left_drawer);

        spnEsportes= findViewById(R.id.spnMainEsporte);
        spnEsportes2= findViewById(R.id.spnMainEsporte2);
        // The device id goes into shared state before any request is made, so later service calls
        // can read it.
        variaveis.android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // spnEsportes and spnEsportes2 are assigned just above this call, and preencherSpinner
        // sets their adapters when the reply comes in.
        atualizarEsportes();

        editTimeNome = findViewById(R.id.editTimeNome);
        // Both name fields share the same watcher logic. Every character typed resets filtroCampId
        // to 0 and rebuilds the list.
        editTimeNome.addTextChangedListener(timeNomeWatcher());
        editTimeNome2 = findViewById(R.id.editTimeNome2);
        editTimeNome2.addTextChangedListener(timeNomeWatcher());
        // Clearing the name fields fires their watchers, which set filtroCampId to 0. The
        // championship id must therefore be assigned after the setText calls, or it would be
        // overwritten. Example: tapping a championship with Camp_Id 12 ends with filtroCampId 12,
        // and the list is rebuilt.
        listCamp.setOnItemClickListener((adapterView, view, i, l) -> {
            editTimeNome.setText("");
            editTimeNome2.setText("");
            filtroCampId = adpCamp.getItem(i).Camp_Id;
            carregarListaJogos();
        });
        // Same handling as listCamp, for the drawer list. Both lists show the same adpCamp, so
        // position i picks the same championship in either one. The drawer is closed afterwards.
        left_drawer.setOnItemClickListener((adapterView, view, i, l) ->{
            editTimeNome.setText("");
            editTimeNome2.setText("");
            filtroCampId = adpCamp.getItem(i).Camp_Id;
            carregarListaJogos();
            gaveta.closeDrawer(Gravity.START);
        });

        btConfirmar = findViewById(R.id.btConfirmar);
        // The activity is the click listener for both buttons. Any other view routed to onClick is
        // treated as an odds cell and read through its string tag.
        btConfirmar.setOnClickListener(this);
        btConfirmar.requestFocus();

        btUltCli = findViewById(R.id.btUltCli);
        btUltCli.setOnClickListener(this);

        // Keeps the soft keyboard hidden when the screen opens, even though text fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editAposta= findViewById(R.id.editAposta);
        editAposta.addTextChangedListener(editApostaWatcher());
        editCliente= findViewById(R.id.editCliente);
        // Removes any focus listener from the client field.
        editCliente.setOnFocusChangeListener(null);

        //spinner cliente
        spnCliente = findViewById(R.id.spnCliente);
        spnCliente.setTitle("Cliente");
        spnCliente.setPositiveButton("ok");
        // The adapter wraps listaClientes itself, not a copy, so later changes to the list show up
        // once the adapter is notified.
        adapterClientes = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listaClientes);
        adapterClientes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCliente.setAdapter(adapterClientes);

        layCasa= findViewById(R.id.layMainCasa);
        layEmp= findViewById(R.id.layMainEmp);
        layFora= findViewById(R.id.layMainFora);
        lay1X= findViewById(R.id.layMain1X);
        lay12= findViewById(R.id.layMain12);
        lay2X= findViewById(R.id.layMain2X);
        layAmbos= findViewById(R.id.layMainAS);
        layNAmbos= findViewById(R.id.layMainAN);
        layMais25= findViewById(R.id.layMainMais25);
        layMenos25= findViewById(R.id.layMainMenos25);

        layMainPesq= findViewById(R.id.layMainPesq);
        layMainCabecalho = findViewById(R.id.layMainCabecalho);
        layMainCamp= findViewById(R.id.layMainCamp);

            txtCasa= findViewById(R.id.txtMainCasa);
            txtEmp= findViewById(R.id.txtMainEmp);
            txtFora= findViewById(R.id.txtMainFora);
            txt1X= findViewById(R.id.txtMain1X);
            txt12= findViewById(R.id.txtMain12);
            txt2X= findViewById(R.id.txtMain2X);
            txtAmbos= findViewById(R.id.txtMainAS);
            txtNAmbos= findViewById(R.id.txtMainAN);
            txtMais25= findViewById(R.id.txtMainMais25);
            txtMenos25= findViewById(R.id.txtMainMenos25);
            txtSaldo = findViewById(R.id.txtSaldo);
            txtNJogos = findViewById(R.id.txtNJogos);
            txtPremio = findViewById(R.id.txtPremio);
            txtPesquisar = findViewById(R.id.txtPesquisar);

            //Main
        txtMainData = findViewById(R.id.txtMainData);
        txtMainTimeCasa= findViewById(R.id.txtMainTimeCasa);

        gaveta = findViewById(R.id.drawer_layout);

        //le configuracoes da aplicacao
        variaveis.macImpressora = pref.getString("macImpressora", "");
        variaveis.ultLogin = pref.getString("ultLogin", "");
        variaveis.usaMiniImpressora = pref.getBoolean("usaMiniImpressora", false);
        variaveis.imprimirCampeonatos = pref.getBoolean("imprimirCampeonatos", false);
        variaveis.cadClientes = pref.getBoolean("cadClientes", false);
        variaveis.manterConectado = pref.getBoolean("manterConectado", false);
        variaveis.compartilharImagem = pref.getBoolean("compartilharImagem", true);
        variaveis.senhaCaixa= pref.getBoolean("senhaCaixa",true);

        // The debug flag becomes 1 only when the ADB-enabled setting reads 1, and 0 otherwise,
        // including when the setting is missing.
        variaveis.debug=Settings.Secure.getInt(getContentResolver(),
                Settings.Global.ADB_ENABLED, 0)==1?1:0;
        // Must run after cadClientes is read above and after spnCliente and editCliente are found,
        // because it reads the flag and toggles both views.
        configuraModoCliente();
        //configura impressora
        variaveis.imp = new impressoraBluetooth(getApplicationContext());
        if (!variaveis.macImpressora.isEmpty()) {
            messageBox.toast(this, "Registrando MAC " + variaveis.macImpressora);
            variaveis.imp = new impressoraBluetooth(getApplicationContext(), variaveis.macImpressora);
        }

        // The ticket lives in static state, so it survives this activity being recreated. It is
        // created only when none exists yet.
        if (variaveis.bilhete == null)
            variaveis.bilhete = new Bilhetes(this);


        if (variaveis.Autenticou) {
           atualizarDados();
        } else {
            // The login screen is opened only when no login window is flagged as open, so onCreate
            // does not stack a second one.
            if (!variaveis.JanLoginAberta)
                startActivityForResult(new Intent(this, ActLogin.class), constantes.JAN_LOGIN);
        }
        // Compact layout: hides the championship panel and the search row, and shrinks fonts and
        // buttons.
        if(variaveis.mobile){
            layMainCamp.setVisibility(View.GONE);
            editCliente.setTextSize(14);
            editAposta.setTextSize(14);
            btConfirmar.setTextSize(10);
            btUltCli.setTextSize(10);
            // Both buttons get wrap-content size in place of their layout-defined parameters.
            LinearLayout.LayoutParams lparams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btConfirmar.setLayoutParams(lparams);
            btUltCli.setLayoutParams(lparams);
            txtSaldo.setTextSize(12);
            txtNJogos.setTextSize(12);
            txtPremio.setTextSize(12);
            layMainPesq.setVisibility(View.GONE);
            txtMainData.setTextSize(12);
            txtMainTimeCasa.setTextSize(12);
        }

    }

    /**
     * Shows the client picker only when client registration is enabled and the user is
     * authenticated; otherwise it shows the free-text client field. It runs again after login and
     * after the configuration screen returns (request code 3).
     */
    private void configuraModoCliente() {
        //desabilita combo cliente por padrao
        if(variaveis.cadClientes && variaveis.Autenticou){
            spnCliente.setVisibility(View.VISIBLE);
            editCliente.setVisibility(View.GONE);
        }
        else{
            spnCliente.setVisibility(View.GONE);
            editCliente.setVisibility(View.VISIBLE);
        }

    }

    private void atualizarEsportes() {
        // A new request is made only when there is no adapter, the adapter is empty, or it holds a
        // single item with Id 0, such as the "no sports" placeholder. Once a real list has loaded,
        // later calls from buscarDados send nothing.
        if(adpEsportes==null || adpEsportes.isEmpty() || (adpEsportes.getCount()==1 && adpEsportes.getItem(0).Id==0)) {

            wsEsportes = new WebService("http://servidor.example/", "PegaEsportes");
            wsEsportes.setMetodoCallBack(preencherSpinner);
            wsEsportes.executar();
        }

    }

    /**
     * Stops the shared printer whenever the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        variaveis.imp.stop();

    }
    /**
     * Stops the printer again on destroy, in case onStop did not run first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        variaveis.imp.stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens login only when the user is not authenticated and JanLoginAberta is true.
        // onCreate handles the case where it is false.
        if(!variaveis.Autenticou && variaveis.JanLoginAberta)
            startActivityForResult(new Intent(this, ActLogin.class), constantes.JAN_LOGIN);

    }

    /**
     * Only records the new orientation in Config. atualizaComponentes reads it on the next data
     * load, so the header layout does not change until then.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Exceptions are ignored here, so the orientation change itself cannot fail.
        try{
            testarOrientacao(newConfig.orientation);
        }
        catch (Exception ex) {}

    }

    /**
     * Config.orientacao is shared state. The portrait or landscape choice in atualizaComponentes
     * depends on it being set before that method runs.
     */
    private void testarOrientacao(int orientacao){
        Config.orientacao=orientacao;
    }



    /**
     * Parses the sports reply, fills a fresh EsportesArrayAdapter and attaches it, with one shared
     * selection listener, to both spinners.
     */
    private final Runnable preencherSpinner = new Runnable() {
        @Override
        public void run() {
            String resposta;
            adpEsportes=new EsportesArrayAdapter(ActMain.this);
            resposta=wsEsportes.getResultado();

            // Rows are separated by ";" and fields by ",". Field 1 is the id and field 2 the name.
            // Example: "1,3,Futebol;1,5,Basquete;" yields two sports with ids 3 and 5, and
            // EsporteId becomes 3.
            if(!resposta.isEmpty()){
                String[] linhas=resposta.split(";");
                if(linhas.length>0){
                    for(int i=0; i<linhas.length;i++){
                        if(!linhas[i].isEmpty()){
                            String[] registro=linhas[i].split(",");
                            // A row is skipped when field 0 is "0" or field 1 is "-1". A row with
                            // fewer than three fields throws here, since nothing catches inside
                            // this Runnable.
                            if(!(registro[0].equals("0") || registro[1].equals("-1"))){
                                Esportes esp = new Esportes();
                                esp.Id = funcoes.tentaParaInteger(registro[1]);
                                esp.Nome = registro[2];
                                adpEsportes.addItem(esp);
                                // Only the first row sets the default sport. If row 0 was skipped,
                                // EsporteId keeps its earlier value.
                                if(i==0)
                                    variaveis.EsporteId=esp.Id;

                            }
                        }
                    }
                }
            }

            // With exactly one sport there is nothing to choose. The first spinner becomes
            // invisible but keeps its space, and the second is removed from the layout.
            if(adpEsportes.getCount()==1){
                spnEsportes.setVisibility(View.INVISIBLE);
                spnEsportes2.setVisibility(View.GONE);
            }
            // An empty result gets a placeholder item so the spinners are never empty. That
            // placeholder also makes atualizarEsportes request again on the next load.
            if(adpEsportes.getCount()==0){
                Esportes esp = new Esportes();
                esp.Nome = "Nenhum esporte encontrado";
                adpEsportes.addItem(esp);
            }

            // Both spinners share one adapter, so they show the same items.
            spnEsportes.setAdapter(adpEsportes);
            spnEsportes2.setAdapter(adpEsportes);



            // Selecting a sport stores its id and name and reloads the games for it. If a load is
            // already running, atualizarDados only shows a toast.
            AdapterView.OnItemSelectedListener listenerEsportes = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    variaveis.EsporteId = adpEsportes.getItem(position).Id;
                    variaveis.Esporte=adpEsportes.getItem(position).Nome;
                    atualizarDados();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };

            spnEsportes.setOnItemSelectedListener(listenerEsportes);
            spnEsportes2.setOnItemSelectedListener(listenerEsportes);
        }
    };
    /**
     * Clears the client and amount fields, the totals and the shared ticket. Clearing editAposta
     * also fires its watcher, which calls atualizaTela.
     */
    public void limpar(){
        try {
            editCliente.setText("");
            editAposta.setText("");
            txtNJogos.setText(getString(R.string.n_jogos, 0));
            txtPremio.setText(getString(R.string.premio, "0"));
            variaveis.bilhete.limpar();
            // Setting the same adapter again makes the list redraw, so rows drop any highlight
            // taken from the cleared ticket.
            listView1.setAdapter(adpJogos);
        }
        catch(Exception ex){

        }
    }

    /**
     * Builds one text payload from the ticket and sends it as "SalvarAposta". The reply is handled
     * by SalvaApostaResposta. Nothing is sent when the user is not authenticated.
     */
    public void salvarAposta(){
        if(variaveis.Autenticou) {
            String cliente;
            // In registration mode the client comes from the picker; onClick has already refused
            // the "Selecione" entry with id 0. Otherwise the free text is used.
            if(variaveis.cadClientes){
                Cliente c = (Cliente) spnCliente.getSelectedItem();
                cliente=c.getNome();
            } else{
                cliente = editCliente.getText().toString();
            }

            // The header is "user|amount|client|0;". Pipes and semicolons in the client name
            // become spaces so they cannot break the separators. Example: user 7, amount "10",
            // client "a;b" gives "7|10|a b|0;".
            String dados = variaveis.UsrId + "|" + editAposta.getText().toString() + "|" +cliente.replaceAll("[|;]", " ")+"|0;";

            // Each ticket item is added as one ";"-terminated record.
            for(BilheteItem item:variaveis.bilhete.itens){
                // Items with a server odd id send "game|odd|0;", for example "12|88|0;". Items
                // without one send the description and the rate formatted as money,
                // "game|desc|rate|0;".
                if(item.Jog_Odd_Id>0)
                    dados=dados+item.Camp_Jog_Id+"|"+item.Jog_Odd_Id+"|0;";
                else
                dados=dados+item.Camp_Jog_Id+"|"+item.Desc_Campo+"|"+funcoes.formatoMoeda(item.Taxa)+"|0;";
            }
            wsMain = new WebService("http://servidor.example/", "SalvarAposta");
            wsMain.addProperty("UsId", variaveis.UsrId);
            wsMain.addProperty("Dados", dados);
            wsMain.setMetodoCallBack(SalvaApostaResposta);

            wsMain.executar();
        }
    }

    /**
     * The "Imprimir" button of the saved-ticket dialog fetches the ticket by ultCodAposta for
     * printing.
     */
    private final DialogInterface.OnClickListener listenerImprimirAposta = (dialog, which) -> {
        buscarBilhete();
    };
    /**
     * Handles the save reply, whose field 0 is a status. "9" ends the session, "1" is success with
     * the code in field 1 and the pre-ticket flag in field 2, and any other value shows field 1 as
     * title and field 2 as message. An empty reply means the connection failed.
     */
    private final Runnable SalvaApostaResposta = () -> {
        String resultado = wsMain.getResultado();
        if (!resultado.isEmpty()) {
            String[] registro = resultado.split(",");
            // Status "9" clears authentication and closes the activity after showing the server's
            // message.
            if (registro[0].equals("9")) {
                messageBox.toast(this, registro[1]);
                variaveis.Autenticou=false;
                setResult(RESULT_CANCELED);
                finish();
            }
            else if (registro[0].equals("1")) {
                variaveis.ultCodAposta = registro[1];
                String isprebilhete = registro[2];
                // Reuses the confirmation layout for the result. The game-count label is changed
                // to "Código" and shows the saved code.
                @SuppressLint("InflateParams") View content = getLayoutInflater().inflate(R.layout.act_aposta, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
                dialog.setTitle(isprebilhete.equals("1") ? "Pré-bilhete salvo com sucesso" : "Bilhete salvo com sucesso");
                dialog.setView(content);


                TextView NJogos, NJogosT, VLPremio, VlAposta;
                NJogosT = content.findViewById(R.id.txtActApostaNJogosT);
                NJogosT.setText("Código");
                VLPremio = content.findViewById(R.id.txtActApostaVLPremio);
                VlAposta = content.findViewById(R.id.txtActApostaVlAposta);
                ListView lstActAposta =content.findViewById(R.id.lstActAposta);
                NJogos = content.findViewById(R.id.txtActApostaNJogos);
                NJogos.setText(variaveis.ultCodAposta);

                // The amounts are read from the ticket before limpar clears it further down.
                // Moving limpar above these lines would show zeros.
                VlAposta.setText(funcoes.formatoValor(variaveis.bilhete.vlAposta));
                VLPremio.setText(funcoes.formatoValor(variaveis.bilhete.premioTotal()));
                // A pre-ticket (flag "1") is shared by WhatsApp as a text holding the code and a
                // link: urlPrincipal + "/home/bilhete/" + the code with spaces removed. A regular
                // ticket goes through funcoes.shareBilhete.
                dialog.setNegativeButton("Compartilhar", (dialog1, which) -> {
                    if(isprebilhete.equals("1")){
                       funcoes.enviarWhatsApp(this, "Pré bilhete para validação:\nCódigo: "+variaveis.ultCodAposta+"\n"+variaveis.urlPrincipal+"/home/bilhete/"+variaveis.ultCodAposta.replace(" ",""));
                    } else{
                        funcoes.shareBilhete(variaveis.ultCodAposta, this);
                    }
                });
                // "Ok" reloads the games. Every branch reloads once more at the end of this
                // handler.
                dialog.setNeutralButton("Ok", (dialog12, which) -> {
                    atualizarDados();
                });
                    dialog.setPositiveButton("Imprimir", listenerImprimirAposta);

                // The result dialog hides the item list and can be closed only through its
                // buttons.
                lstActAposta.setVisibility(View.GONE);
                dialog.setCancelable(false);
                dialog.show();
                // The client text is saved before limpar empties the field, so the "last client"
                // button can restore it.
                ultimoCli = editCliente.getText().toString();
                limpar();
            }

            else{
                messageBox.showAlert(this, registro[1], registro[2]);
            }
        } else
            messageBox.showAlert(this, "Erro", "A conexão falhou! Tente novamente.");

        // These steps run for every outcome. They close the progress dialog, release atualizando
        // so new requests are allowed, and reload the games and balance.
        progressDialog.dismiss();
        atualizando = false;
        timerRodando = false;
        atualizarDados();
    };
    /**
     * Handles a version reply of the form "major,minor,build". Only the build number is compared
     * with constantes.BUILDNUMBER.
     */
    private final Runnable UpdateResposta = () -> {
            String resposta = wsAplic.getResultado();
            if (resposta.isEmpty()) {
                Log.e("status", "a conexao falhou, tente novamente");
            } else {
                String[] registro = resposta.split(",");
                // Status "9" shows the message, clears authentication and finishes. The parsing
                // below still runs on the same fields.
                if (registro[0].equals("9")) {
                    messageBox.toast(this, registro[1]);
                    variaveis.Autenticou=false;
                    setResult(RESULT_CANCELED);
                    finish();
                }
                // Each number starts at 0. A missing field leaves 0 because the catch swallows the
                // error, and a build of 0 never asks for an update.
                int MajorVersion=0;
                int MinorVersion =0;
                int BuildNumber =0;
                try{
                    MajorVersion=funcoes.tentaParaInteger(registro[0]);
                     MinorVersion =funcoes.tentaParaInteger(registro[1]);
                     BuildNumber =funcoes.tentaParaInteger(registro[2]);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }

                boolean atualiza = false;
                Log.d("versao", "number:" + MajorVersion + "." + MinorVersion + "." + BuildNumber);
                    // Example: with a local BUILDNUMBER of 40, a reply "1,2,41" shows the update
                    // dialog and "1,2,40" does not.
                    if (BuildNumber > constantes.BUILDNUMBER)
                        atualiza = true;

                if (atualiza) {
                    new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Atualização")
                            .setMessage("é necessário atualizar o aplicativo para continuar. deseja fazer isso agora?")
                            .setPositiveButton("Atualizar", (dialog, which) -> {
                                // The update package is downloaded from urlPrincipal +
                                // "/apk/app.apk" under a progress dialog. Choosing "Mais tarde"
                                // instead closes the activity.
                                String file_url = variaveis.urlPrincipal + "/apk/app.apk";
                                Log.d("url", file_url);
                                progressDialog = ProgressDialog.show(this, "Atualizador", "Baixando atualização", true);
                                funcoes.downloadApk(file_url, getApplicationContext());
                            })
                            .setNegativeButton("Mais tarde", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            })
                            .show();
                }
            }
    };
    /**
     * Parses the game reply. It rebuilds listaJogos and adpCamp, applies the server configuration
     * from row 0, then rebinds both championship lists and the game list and refreshes the column
     * headers.
     */
    private final Runnable PegaDadosResposta = () -> {

        try{
            // The old games are dropped before parsing. If parsing fails, listaJogos stays partly
            // filled or empty while the list views keep their earlier adapters.
            listaJogos.clear();
            // The orientation is stored before atualizaComponentes below decides which columns to
            // show.
            testarOrientacao(getResources().getConfiguration().orientation);

            adpCamp = new CampeonatosArrayAdapter(ActMain.this);

            String resultado = wsMain.getResultado();

            if (!resultado.isEmpty()) {
                String[] linhas=resultado.split(";");

                if(linhas.length>0){
                    // The three pseudo-championships use ids -1, -2 and -3, the values
                    // carregarListaJogos reads as "all", "today" and "tomorrow". They are added
                    // only when the reply is non-empty.
                    Campeonatos campTodos = new Campeonatos();
                    campTodos.Camp_Id = -1;
                    campTodos.Campeonato = "Todos";
                    adpCamp.addItem(campTodos);

                    Campeonatos campHoje = new Campeonatos();
                    campHoje.Camp_Id = -2;
                    campHoje.Campeonato = "Jogos de hoje";
                    adpCamp.addItem(campHoje);


                    Campeonatos campAmanha = new Campeonatos();
                    campAmanha.Camp_Id = -3;
                    campAmanha.Campeonato = "Jogos de amanhã";
                    adpCamp.addItem(campAmanha);

                    // Rows with status "9" end the session. Rows with status "1" carry
                    // configuration when they are row 0 and a game otherwise. Rows with any other
                    // status are ignored.
                    for(int i=0; i<linhas.length;i++){
                        if(!linhas[i].isEmpty()) {
                            String[] registro = linhas[i].split(",");
                            if (registro[0].equals("9")) {
                                messageBox.toast(this, registro[1]);
                                variaveis.Autenticou=false;
                                variaveis.usrToken="";
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                            else if(registro[0].equals("1")){
                                // Row 0 holds configuration by fixed field index; fields 14, 15
                                // and 27 to 32 are not read. A row shorter than 49 fields throws,
                                // and the outer catch reports it.
                                if(i==0){
                                    Config.Conf_Id = funcoes.tentaParaInteger(registro[1]);
                                    Config.Emp_Nome = registro[2];
                                    Config.Emp_Fone = registro[3];
                                    Config.Desc_Casa = registro[4];
                                    Config.Desc_Emp = registro[5];
                                    Config.Desc_Fora = registro[6];
                                    Config.Desc_1X = registro[7];
                                    Config.Desc_12 = registro[8];
                                    Config.Desc_2X = registro[9];
                                    Config.Desc_Ambos = registro[10];
                                    Config.Desc_NAmbos = registro[11];
                                    Config.Desc_Mais_2_5 = registro[12];
                                    Config.Desc_Menos_2_5 = registro[13];
                                    Config.Msg1 = registro[16];
                                    Config.Msg2 = registro[17];
                                    Config.Msg3 = registro[18];
                                    Config.Vl_Min_Apost_Fut = funcoes.tentaParaDouble(registro[19]);
                                    Config.Vl_Max_Apost_Fut = funcoes.tentaParaDouble(registro[20]);
                                    Config.Vl_Max_Premio_Fut = funcoes.tentaParaDouble(registro[21]);
                                    Config.Multiplic_Max_Premio= funcoes.tentaParaDouble(registro[22]);
                                    Config.N_Min_Jogos = funcoes.tentaParaInteger(registro[23]);
                                    Config.N_Max_Jogos = funcoes.tentaParaInteger(registro[24]);
                                    Config.Acao_Prem_Max = funcoes.tentaParaInteger(registro[25]);
                                    Config.MaisApostas = funcoes.tentaParaInteger(registro[33]);
                                    Config.Temp_Limite_Cancel_Fut = funcoes.tentaParaInteger(registro[34]);
                                    Config.Permite_Solic_Cancel = funcoes.tentaParaInteger(registro[35]);
                                    Config.Permite_Reimp = funcoes.tentaParaInteger(registro[36]);
                                    Config.Permite_Reimp_Camb = funcoes.tentaParaInteger(registro[37]);
                                    Config.Imp_Cod_Barra = funcoes.tentaParaInteger(registro[38]);
                                    Config.Bloq_Reimp_Apos_Ini = funcoes.tentaParaInteger(registro[39]);
                                    Config.Desagio_Premio = funcoes.tentaParaDouble(registro[40]);
                                    // The balance comes from field 26 and is shown after parsing,
                                    // even when no game rows follow.
                                    variaveis.SaldoAtual=funcoes.tentaParaDouble(registro[26]);
                                    Config.bolao= funcoes.tentaParaInteger(registro[43]);
                                    Config.acumuladao= funcoes.tentaParaInteger(registro[44]);
                                    Config.aovivo= funcoes.tentaParaInteger(registro[47]);
                                    Config.validarporcopia= funcoes.tentaParaInteger(registro[46]);
                                    Config.casadasapostas_id= funcoes.tentaParaInteger(registro[48]);
                                    // a lista e a mesma instancia usada pelo adapterClientes
                                    listaClientes.clear();
                                    // The list is cleared and reseeded with "Selecione" (id 0) on
                                    // every load, so a client chosen earlier in the picker is
                                    // replaced.
                                    listaClientes.add(new Cliente(0,"Selecione"));
                                    // Field 45 holds clients as "id:name" pairs joined by "|".
                                    // Example: "4:Loja|9:Bar" adds clients 4 and 9 after
                                    // "Selecione". A pair without ":" throws.
                                    if(!registro[45].isEmpty()){
                                        String[] cs = registro[45].split(Pattern.quote("|"));
                                        String[] ci = null;
                                        for(String c:cs){
                                            ci = c.split(Pattern.quote(":"));
                                            listaClientes.add(new Cliente(funcoes.tentaParaInteger(ci[0]),ci[1]));
                                        }
                                    }
                                    // The adapter must be notified because the list was changed in
                                    // place.
                                    adapterClientes.notifyDataSetChanged();

                                    // Depends on onCreateOptionsMenu having stored the menu. With
                                    // no menu yet, this throws, and the outer catch toasts the
                                    // error and clears the flags.
                                    menu.findItem(R.id.item_bolao).setVisible(Config.bolao==1);
                                    menu.findItem(R.id.item_acumuladao).setVisible(Config.acumuladao==1);
                                    menu.findItem(R.id.item_menu_aovivo).setVisible(Config.aovivo==1);
                                    // validarporcopia 1 shows the pre-ticket entry that types in a
                                    // code (getCodigoPrebilhete). Any other value shows the entry
                                    // that opens ActPrebilhete.
                                    if(Config.validarporcopia==1){
                                        menu.findItem(R.id.item_menu_prebilhetecopia).setVisible(true);
                                        menu.findItem(R.id.item_menu_prebilhete).setVisible(false);
                                    }else{
                                        menu.findItem(R.id.item_menu_prebilhetecopia).setVisible(false);
                                        menu.findItem(R.id.item_menu_prebilhete).setVisible(true);
                                    }
                                }
                                else{
                                    // Game rows: field 1 is the game id, fields 2 and 3 the
                                    // championship, fields 4 and 5 the date and time text, fields
                                    // 6 to 9 the teams, and fields 10 to 19 the rates for the ten
                                    // columns.
                                    CampJogos jogo = new CampJogos();
                                    jogo.Camp_Id = funcoes.tentaParaInteger(registro[2]);
                                    jogo.Campeonato = registro[3];
                                    jogo.Camp_Jog_Id=funcoes.tentaParaInteger(registro[1]);
                                    jogo.Dt_Ini=registro[4];
                                    jogo.Hr_Ini=registro[5];
                                    jogo.Casa_Time_Id= funcoes.tentaParaInteger(registro[6]);
                                    jogo.Casa_Time=registro[7];
                                    jogo.Visit_Time_Id= funcoes.tentaParaInteger(registro[8]);
                                    jogo.Visit_Time=registro[9];
                                    jogo.Taxa_C = funcoes.tentaParaDouble(registro[10]);
                                    jogo.Taxa_E = funcoes.tentaParaDouble(registro[11]);
                                    jogo.Taxa_F = funcoes.tentaParaDouble(registro[12]);
                                    jogo.Taxa_1X = funcoes.tentaParaDouble(registro[13]);
                                    jogo.Taxa_12 = funcoes.tentaParaDouble(registro[14]);
                                    jogo.Taxa_2X = funcoes.tentaParaDouble(registro[15]);
                                    jogo.Taxa_Ambas = funcoes.tentaParaDouble(registro[16]);
                                    jogo.Taxa_NAmbas = funcoes.tentaParaDouble(registro[17]);
                                    jogo.Taxa_Mais_2_5 = funcoes.tentaParaDouble(registro[18]);
                                    jogo.Taxa_Menos_2_5 =funcoes.tentaParaDouble(registro[19]);
                                    // Scores are kept as text. Fields 20 to 28 and 31 are not
                                    // read.
                                    jogo.Placar_C_Str = registro[29];
                                    jogo.Placar_F_Str = registro[30];

                                    // Qtd_Odds decides whether the "more bets" tap opens
                                    // ActMaisApostas. Fields 33 to 42 give each column its server
                                    // odd id, in the same order as the rates.
                                    jogo.Qtd_Odds = funcoes.tentaParaInteger(registro[32]);
                                    jogo.oddIDCasa = funcoes.tentaParaInteger(registro[33]);//odd ids (jogos)
                                    jogo.oddIDEmp = funcoes.tentaParaInteger(registro[34]);//odd ids (jogos)
                                    jogo.oddIDFora = funcoes.tentaParaInteger(registro[35]);//odd ids (jogos)
                                    jogo.oddID1X = funcoes.tentaParaInteger(registro[36]);//odd ids (jogos)
                                    jogo.oddID12 = funcoes.tentaParaInteger(registro[37]);//odd ids (jogos)
                                    jogo.oddID2X = funcoes.tentaParaInteger(registro[38]);//odd ids (jogos)
                                    jogo.oddIDAmbos = funcoes.tentaParaInteger(registro[39]);//odd ids (jogos)
                                    jogo.oddIDNAmbos = funcoes.tentaParaInteger(registro[40]);//odd ids (jogos)
                                    jogo.oddIDMais25 = funcoes.tentaParaInteger(registro[41]);//odd ids (jogos)
                                    jogo.oddIDMenos25 = funcoes.tentaParaInteger(registro[42]);//odd ids (jogos)
                                    listaJogos.add(jogo);
                                    // One championship entry is added per game row, so a
                                    // championship with several games is passed to adpCamp several
                                    // times.
                                    Campeonatos camp = new Campeonatos();
                                    camp.Camp_Id = jogo.Camp_Id;
                                    camp.Campeonato = jogo.Campeonato;
                                    adpCamp.addItem(camp);
                                }


                            }
                        }
                    }
                }
                // Totals are recomputed against the fresh game data only when the reply was
                // non-empty.
                atualizaTela();

            }

            // The balance label is updated even for an empty reply; it then shows whatever
            // SaldoAtual already held.
            txtSaldo.setText(getString(R.string.saldo, funcoes.formatoMoeda(variaveis.SaldoAtual)));

            // Both championship lists share one adapter, which the click handlers in onCreate rely
            // on.
            listCamp.setAdapter(adpCamp);
            left_drawer.setAdapter(adpCamp);
            // Rebuilds the game list using the filter and name fields that atualizarDados reset
            // before the request.
            carregarListaJogos();
            // Runs after the configuration from row 0 has been stored, since it reads Config.
            atualizaComponentes();
            progressDialog.dismiss();
            atualizando=false;
            timerRodando=false;
            messageBox.toast(this, "Lista de jogos atualizada.");
        }
        catch(Exception ex){
            // Any parse error, such as a row with too few fields, ends up here. The progress
            // dialog is dismissed and the flags are cleared so another load can start.
            messageBox.toast(this, ex.getMessage());
            progressDialog.dismiss();
            atualizando=false;
            timerRodando=false;
        }
    };

    /**
     * Hands the raw printable-ticket reply to funcoes.imprimirBilhete; success is only logged.
     */
    private final Runnable PegaBilheteResposta = () -> {
        String resultado = wsImprimeBilhete.getResultado();
        if(funcoes.imprimirBilhete(this,resultado))
            Log.d("status impressao","ok");
    };

    /**
     * Loads a pre-ticket into the current ticket. Row 0 gives the client (field 2) and the amount
     * (field 5), and each later row gives one pick.
     */
    private final Runnable PegaPreBilheteResposta = () -> {
        String mensagem = "";
        String resultado = wsAplic.getResultado();
        Log.d("#apostas", resultado);
        if(!resultado.isEmpty()) {
            String[] linhas = resultado.split(";");
            if (linhas.length > 0) {
                for (int i = 0; i < linhas.length; i++) {
                    if (!linhas[i].isEmpty()) {
                        String[] registro = linhas[i].split(",");
                        // A row whose status is "0" shows the server's message and is skipped. The
                        // next rows are still processed.
                        if (registro[0].equals("0")) {
                            messageBox.showAlert(this, "Prebilhete", registro[1]);
                            continue;
                        }
                        // Row 0 clears the current ticket before the pre-ticket's client and
                        // amount are filled in.
                        if (i == 0) {
                            limpar();
                            editCliente.setText(registro[2]);
                            editAposta.setText(registro[5]);
                            Log.d("#apostas",registro[2]+" - "+registro[5]);
                        } else {
                            // The game is looked up by field 10 in adpJogos, which holds only the
                            // games that passed the current filter. Field 12 is the odd id, field
                            // 3 the rate, field 2 the description and field 11 the tag. A game
                            // that is not found adds field 1 to the list of unavailable games.
                            CampJogos jogoEscolhido = adpJogos.getItemById(Integer.parseInt(registro[10]));
                            if (jogoEscolhido != null)
                                variaveis.bilhete.insert(jogoEscolhido, Integer.parseInt(registro[12]), funcoes.tentaParaDouble(registro[3]), registro[2], Integer.parseInt(registro[11]));
                            else {
                                Log.d("#apostas","jogo "+registro[10]+ " nao existe mais");
                                mensagem = mensagem + registro[1] + "\n";
                            }
                        }
                        atualizaTela();
                    }
                }
            }
        }
        // One dialog lists every pick that could not be restored, one per line.
        if(mensagem.length()>0) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Alguns jogos não estão mais disponíveis")
                    .setMessage(mensagem)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
        // Dismisses the progress dialog shown when "Ok" was pressed in getCodigoPrebilhete,
        // whatever the outcome.
        progressDialog.dismiss();
    };

    /**
     * Shows a summary of the ticket for confirmation. Sending happens only from its confirm
     * button, through salvarAposta.
     */
    protected void ConfirmarAposta(){
        // Marks the confirmation as in progress. Every way out of the dialog clears it, as does
        // any save reply.
        timerRodando=true;
        @SuppressLint("InflateParams")
        View content = getLayoutInflater().inflate(R.layout.act_aposta, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        dialog.setTitle(getString(R.string.confirmar_bilhete));
        dialog.setView(content);


        TextView NJogos,VLPremio,  VlAposta, VlApostaT, VlPremioT, NJogosT;


        VLPremio=content.findViewById(R.id.txtActApostaVLPremio);
        VlAposta=content.findViewById(R.id.txtActApostaVlAposta);
        VlApostaT = content.findViewById(R.id.txtActApostaVlApostaT);
        VlPremioT = content.findViewById(R.id.txtActApostaVLPremioT);
        ListView lstActAposta =content.findViewById(R.id.lstActAposta);
        NJogos = content.findViewById(R.id.txtActApostaNJogos);
        NJogosT = content.findViewById(R.id.txtActApostaNJogosT);
        NJogos.setText(String.valueOf(variaveis.bilhete.nJogos()));
        VlAposta.setText(funcoes.formatoValor(variaveis.bilhete.vlAposta));
        VLPremio.setText(funcoes.formatoValor(variaveis.bilhete.premioTotal()));
        if(variaveis.mobile) {
            VLPremio.setTextSize(12);
            VlAposta.setTextSize(12);
            VlPremioT.setTextSize(12);
            VlApostaT.setTextSize(12);
            NJogos.setTextSize(12);
            NJogosT.setTextSize(12);
        }
        // If a load or save is already running, the confirm press does nothing. Otherwise
        // atualizando is set before salvarAposta so that a second press cannot send twice.
        dialog.setPositiveButton(getString(R.string.confirmar), (dialog12, which) -> {
            if(!atualizando) {
                atualizando=true;
                progressDialog=ProgressDialog.show(this, getResources().getString(R.string.msg_efetuando_conexao), "Enviando dados...",true);
                salvarAposta();
            }

        });
        // Backing out recomputes the totals in case the ticket was edited in the dialog.
        dialog.setNegativeButton(R.string.voltar, (dialog1, which) -> {
            atualizaTela();
            timerRodando=false;
        });

        dialog.setOnCancelListener(dialog13 -> {
            atualizaTela();
            timerRodando=false;
        });

        // The dialog's list shows the ticket items. The adapter also gets the prize view and, once
        // the dialog is shown, the dialog itself, which it needs because setDialog can only be
        // called after show has created it.
        BilheteItensArrayAdapter adpBilheteItens = new BilheteItensArrayAdapter(this);
        adpBilheteItens.addItens(variaveis.bilhete.itens);
        adpBilheteItens.setTotal(VLPremio);
        lstActAposta.setAdapter(adpBilheteItens);

        dialog.setCancelable(false);
        AlertDialog dg = dialog.show();
        adpBilheteItens.setDialog(dg);
    }
    /**
     * Starts a full game reload when authenticated and no load or save is running. Otherwise it
     * only shows a toast.
     */
    private void atualizarDados() {
        if (variaveis.Autenticou) {
            try {

                if(!atualizando){
                    atualizando=true;
                    // Resets the filter and the name fields before the request. The setText calls
                    // fire the watchers, which rebuild the list from the old games first.
                    filtroCampId=0;
                    editTimeNome.setText("");
                    editTimeNome2.setText("");
                    progressDialog=ProgressDialog.show(this, getResources().getString(R.string.msg_efetuando_conexao), "Carregando jogos",true);
                    buscarDados();

                }
                else{
                    messageBox.toast(this, "Atualização em andamento");
                }

            } catch (	Exception ex) {
                messageBox.toast(this, ex.getMessage());
            }
        } else {
            messageBox.toast(this, "Nao autenticado.");
        }
    }


    /**
     * Handles the confirm button, the last-client button, and odds cells identified by their
     * string tag. Any exception is reported as a toast.
     */
    @Override
    public void onClick(View v) {
       try{
        if(v==btConfirmar) {

            // Checks run in this order: at least one game, a client chosen in registration mode,
            // at least N_Min_Jogos games, at most N_Max_Jogos games, then the amount and prize
            // limits below.
            if(variaveis.bilhete.nJogos()<=0)
                messageBox.showAlert(this, "Nenhuma aposta realizada", "Escolha alguma cotação antes de prosseguir.");
            else if(variaveis.cadClientes&&((Cliente) spnCliente.getSelectedItem()).getId()==0)
                messageBox.showAlert(this, "Cliente", "Selecione um Cliente");
            else if (variaveis.bilhete.nJogos() < Config.N_Min_Jogos)
                messageBox.showAlert(this, "Qtd. de jogos insuficiente", "O número mínimo de jogos por aposta é de "+Config.N_Min_Jogos+".");
            else if (variaveis.bilhete.nJogos() <= Config.N_Max_Jogos) {
                // Text that does not parse gives 0 here and is refused as an invalid amount. The
                // amount is stored on the ticket before any check, so premioTotal uses it.
                double vlAposta = funcoes.tentaParaDouble(editAposta.getText().toString());
                variaveis.bilhete.vlAposta=vlAposta;
                // The amount must be above 0, at least Vl_Min_Apost_Fut and at most
                // Vl_Max_Apost_Fut. The prize must not exceed Vl_Max_Premio_Fut.
                if (vlAposta<=0)
                    messageBox.showAlert(this, "Valor inválido", "Informe o valor da aposta.");
                else if (vlAposta<Config.Vl_Min_Apost_Fut)
                    messageBox.showAlert(this, "Valor insuficiente", "O valor mínimo de aposta deve ser de " + funcoes.formatoMoeda(Config.Vl_Min_Apost_Fut) + ".");
                else if (vlAposta>Config.Vl_Max_Apost_Fut)
                    messageBox.showAlert(this, "Valor acima do limite", "O valor máximo de aposta permitido é de " + funcoes.formatoMoeda(Config.Vl_Max_Apost_Fut) + ".");
                else if (variaveis.bilhete.premioTotal() <= Config.Vl_Max_Premio_Fut) {
                    // A positive multiplier also caps the prize at multiplier × amount. Example: a
                    // multiplier of 50 and an amount of 2 give a cap of 100, so a prize of 120 is
                    // refused. A multiplier of 0 or less turns this check off.
                    if(Config.Multiplic_Max_Premio>0) {
                        double vlMultiplicado=Config.Multiplic_Max_Premio * vlAposta;
                        if(variaveis.bilhete.premioTotal()>vlMultiplicado) {
                            messageBox.showAlert(this, "Não permitido", "O valor do prêmio líquido para este valor de aposta não deve ultrapassar " + funcoes.formatoMoeda(vlMultiplicado));
                            return;
                        }
                    }
                    // The last code is cleared before a new confirmation, so no earlier code is
                    // carried into the new ticket.
                    variaveis.ultCodAposta="";
                    ConfirmarAposta();
                }
                else
                    messageBox.showAlert(this, "Não permitido", "O valor do prêmio líquido não deve ultrapassar " + funcoes.formatoMoeda(Config.Vl_Max_Premio_Fut) + ".");
            }
            else
                messageBox.showAlert(this, "Qtd. acima do limite", "O limite máximo de jogos por aposta é de "+Config.N_Max_Jogos+".");
        }
        else if(v==btUltCli){
            // Fills only the free-text client field; the registration picker is left as it is.
            editCliente.setText(ultimoCli);
        }
        else {
            // A view without a String tag makes txt null, and the isEmpty call below throws; the
            // outer catch shows that as a toast.
            String txt="";
            try { txt = (String) v.getTag(); } catch(Exception ex){ ex.printStackTrace();}
            if(!txt.isEmpty()) {
                String[] array=txt.split(";");
                // The tag is read as "tag;position". Example: "3;5" means the "Fora" odd of the
                // game at adapter position 5.
                int tag=funcoes.tentaParaInteger(array[0]);
                int position = funcoes.tentaParaInteger(array[1]);

                // A tag of 0, or a negative position, is ignored.
                if(tag==0|| position<0 ){}
                else{
                    CampJogos jogoEscolhido = adpJogos.getItem(position);
                    // The "more bets" tag opens ActMaisApostas only for games with extra odds. The
                    // chosen odd comes back in onActivityResult under JAN_MAIS_APOSTAS.
                    if(tag==constantes.TAG_MAIS) {
                        if(jogoEscolhido.Qtd_Odds>0) {
                            //expande mais apostas
                            Intent itMais = new Intent(this, ActMaisApostas.class);

                            itMais.putExtra(ActMaisApostas.EXTRA_DESC_JOGO,jogoEscolhido.toString());
                            itMais.putExtra(ActMaisApostas.EXTRA_DATAHORA,jogoEscolhido.getDtHr());
                            itMais.putExtra(ActMaisApostas.EXTRA_CAMP_JOG_ID,jogoEscolhido.Camp_Jog_Id);
                            startActivityForResult(itMais, constantes.JAN_MAIS_APOSTAS);
                        }
                    } else{
                        if(tag==constantes.TAG_EXCLUIR) {
                            // The exclude tag is passed to Bilhetes.insert as the odd id, with
                            // rate 1 and an empty description, for that game.
                            variaveis.bilhete.insert(jogoEscolhido,constantes.TAG_EXCLUIR,1,"", 0);
                            atualizaTela();
                        }
                        else {
                            int jogOddId = 0;
                            double taxa = 0;
                            String desc = "";

                            // Tags 1 to 10 map to the ten columns: 1 Casa, 2 Empate, 3 Fora, 4
                            // Casa ou Empate, 5 Casa ou Fora, 6 Fora ou Empate, 7 and 8 both teams
                            // score yes or no, 9 and 10 over and under 2.5. Each sets the odd id,
                            // rate and description.
                            if (tag == 1) {
                                jogOddId = jogoEscolhido.oddIDCasa;//Odd IDs
                                taxa = jogoEscolhido.Taxa_C;
                                desc = "Casa";
                            }
                            if (tag == 2) {
                                jogOddId = jogoEscolhido.oddIDEmp;//Odd IDs
                                taxa = jogoEscolhido.Taxa_E;
                                desc = "Empate";
                            }
                            if (tag == 3) {
                                jogOddId = jogoEscolhido.oddIDFora;//Odd IDs
                                taxa = jogoEscolhido.Taxa_F;
                                desc = "Fora";
                            }
                            if (tag == 4) {
                                jogOddId = jogoEscolhido.oddID1X;//Odd IDs
                                taxa = jogoEscolhido.Taxa_1X;
                                desc = "Casa ou Empate";
                            }
                            if (tag == 5) {
                                jogOddId = jogoEscolhido.oddID12;//Odd IDs
                                taxa = jogoEscolhido.Taxa_12;
                                desc = "Casa ou Fora";
                            }
                            if (tag == 6) {
                                jogOddId = jogoEscolhido.oddID2X;//Odd IDs
                                taxa = jogoEscolhido.Taxa_2X;
                                desc = "Fora ou Empate";
                            }

                            if (tag == 7) {
                                jogOddId = jogoEscolhido.oddIDAmbos;//Odd IDs
                                taxa = jogoEscolhido.Taxa_Ambas;
                                desc = "Ambos Marcam - Sim";
                            }
                            if (tag == 8) {
                                jogOddId = jogoEscolhido.oddIDNAmbos;//Odd IDs
                                taxa = jogoEscolhido.Taxa_NAmbas;
                                desc = "Ambos Marcam: Não";
                            }
                            if (tag == 9) {
                                jogOddId = jogoEscolhido.oddIDMais25;//Odd IDs
                                taxa = jogoEscolhido.Taxa_Mais_2_5;
                                desc = "Jogo +2.5";
                            }
                            if (tag == 10) {
                                jogOddId = jogoEscolhido.oddIDMenos25;//Odd IDs
                                taxa = jogoEscolhido.Taxa_Menos_2_5;
                                desc = "Jogo -2.5";
                            }

                            // When the server gave an odd id, the pick is inserted with its id,
                            // rate and description. Otherwise, and for any tag outside 1 to 10,
                            // only the game and tag are passed.
                            if (jogOddId > 0)
                                variaveis.bilhete.insert(jogoEscolhido, jogOddId, taxa, desc, tag);
                            else
                                variaveis.bilhete.insert(jogoEscolhido, tag);
                        }
                    }
                    // Totals are recomputed after any pick or removal.
                    atualizaTela();
                }
            }
        }
       }
       catch (Exception ex){
           messageBox.toast(this, ex.getMessage());
       }
    }

    /**
     * Handles results from the login, printer-device, more-bets and configuration screens, told
     * apart by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == constantes.JAN_LOGIN && variaveis.Autenticou) {
            // User id 25 does not have its login saved as the last login. Every other user's login
            // from the login screen is stored in preferences and in variaveis.
            if(variaveis.UsrId!=25) {
                String ultUser = data.getStringExtra(ActLogin.EXTRA_ULT_USER);
                pref.edit().putString("ultLogin", ultUser).apply();
                variaveis.ultLogin = ultUser;
            }
            configuraModoCliente();
            atualizarDados();
        } else if (requestCode == constantes.JAN_LOGIN) {
            // Closing the login screen without authenticating closes this activity as well.
            Log.e("login", "fechou a tela de login sem logar");
            this.finish();
        }
        // The returned printer address is only checked with checkBluetoothAddress, and the result
        // is shown as a toast.
        if (requestCode == constantes.REQUEST_GET_DEVICE && resultCode == Activity.RESULT_OK) {
            // MAC Address da impressora
            String address = data.getStringExtra(ActDeviceList.EXTRA_DEVICE_ADDRESS);
            if (BluetoothAdapter.checkBluetoothAddress(address)) {
                messageBox.toast(this, "Endereço salvo.");
            } else {
                messageBox.toast(this, "Endereço inválido");
            }
        }
        // A pick from ActMaisApostas is added only when the game id, odd id and rate are all
        // positive. The game is looked up in the current adpJogos.
        if (requestCode == constantes.JAN_MAIS_APOSTAS && resultCode == Activity.RESULT_OK) {
            int CampJogId = data.getIntExtra(ActMaisApostas.EXTRA_CAMP_JOG_ID, 0);
            long jogoOddId = data.getLongExtra(ActMaisApostas.EXTRA_JOGO_ODD_ID, 0);
            double jogoOddTaxa = data.getDoubleExtra(ActMaisApostas.EXTRA_JOGO_ODD_TAXA, 0);
                String jogoOddDesc="";
            if(data.hasExtra(ActMaisApostas.EXTRA_JOGO_ODD_DESC)){
                jogoOddDesc=data.getStringExtra(ActMaisApostas.EXTRA_JOGO_ODD_DESC);
            }
            if (CampJogId > 0 && jogoOddId > 0 && jogoOddTaxa>0) {
                variaveis.bilhete.insert(adpJogos.getItemById(CampJogId),jogoOddId,jogoOddTaxa,jogoOddDesc, 0);
                atualizaTela();
            }
        }
        // Request code 3 is the configuration screen. Client registration may have changed there,
        // so the client view is chosen again.
        if(requestCode==3){
            configuraModoCliente();
        }

    }

    /**
     * Recomputes the ticket totals from the amount field and redraws the game rows. It runs on
     * every change to the amount field.
     */
    public void atualizaTela(){
        try {
            // The amount is read from the field each time. Text that does not parse gives 0 and
            // makes premioTotal use 0.
            variaveis.bilhete.vlAposta=funcoes.tentaParaDouble(editAposta.getText().toString());
            txtNJogos.setText(getString(R.string.n_jogos, variaveis.bilhete.nJogos()));
            txtPremio.setText(getString(R.string.premio, funcoes.formatoMoeda(variaveis.bilhete.premioTotal())));
            // Before the first load adpJogos may not exist yet, so the redraw is skipped.
            if(adpJogos!=null)
                adpJogos.notifyDataSetChanged();
        }
        catch(Exception ex){
            messageBox.toast(this, ex.getMessage());
        }
    }

    /**
     * Requests the games for the current user and sport, re-requesting the sport list if needed.
     * The reply goes to PegaDadosResposta.
     */
    public void buscarDados() {
        try {
            atualizarEsportes();
            wsMain = new WebService("http://servidor.example/", "PegarJogos");
            wsMain.addProperty("UsId",  String.valueOf(variaveis.UsrId));
            wsMain.addProperty("EspId", String.valueOf(variaveis.EsporteId));
            // Championship and date are sent empty; this screen filters by them locally in
            // carregarListaJogos.
            wsMain.addProperty("campId","");
            wsMain.addProperty("data", "");
            wsMain.setMetodoCallBack(PegaDadosResposta);
            wsMain.executar();
        } catch (Exception ex) {
            messageBox.toast(this, ex.getMessage());
        }
    }


    private TextWatcher timeNomeWatcher(){
        return new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Typing a team name drops any championship filter, so a name search covers all
                 // games.
                 filtroCampId=0;
                 carregarListaJogos();
             }
             @Override
             public void afterTextChanged(Editable s) {
             }
         };
    }
    private TextWatcher editApostaWatcher() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every change to the amount updates the prize and game-count totals right away.
                atualizaTela();
            }
        };

    }

    /**
     * Builds a fresh game adapter from listaJogos. It applies the name search and filtroCampId,
     * and adds a section header whenever the championship changes.
     */
    private void carregarListaJogos() {
        try {
                adpJogos = new CampJogosArrayAdapter(this);
                int ultCamp=0;

                // Game dates are compared as text in dd/MM/yy form. A Dt_Ini in any other form
                // never matches "today" or "tomorrow".
                SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy");
                Calendar calendar = Calendar.getInstance();
                String strHj = fmt.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
            String strAmanha = fmt.format(calendar.getTime());
                // The first name field wins. The second is used only when the first is empty.
                String txt = editTimeNome.getText().toString().toUpperCase().trim();
                if(txt.isEmpty())
                     txt = editTimeNome2.getText().toString().toUpperCase().trim();
                // Searches shorter than three characters are ignored. Example: "FL" lists
                // everything, while "FLA" lists games whose home team, away team or championship
                // contains "FLA", ignoring case.
                if(txt.length()<3)
                    txt="";
                // Games are taken in reply order. A header is added only when Camp_Id differs from
                // the previous added game's, so a championship whose games are not next to each
                // other gets more than one header.
                for (CampJogos jogo : listaJogos) {
                    if (txt.isEmpty() || jogo.Casa_Time.toUpperCase().contains(txt) || jogo.Visit_Time.toUpperCase().contains(txt) || jogo.Campeonato.toUpperCase().contains(txt)) {
                        // A positive filter keeps only that championship. -1 keeps all games, -2
                        // keeps those dated today, and -3 and -4 keep those dated tomorrow.
                        if (filtroCampId != 0) {
                            if (filtroCampId > 0) {
                                if(jogo.Camp_Id == filtroCampId) {
                                    if (ultCamp != jogo.Camp_Id) {
                                        ultCamp=jogo.Camp_Id;
                                        CampJogos capa = new CampJogos();
                                        capa.Camp_Id = jogo.Camp_Id;
                                        capa.Campeonato = jogo.Campeonato;
                                        adpJogos.addSectionHeaderItem(capa);
                                    }
                                    adpJogos.addItem(jogo);
                                }
                            }
                           else if(filtroCampId==-1){
                                if (ultCamp != jogo.Camp_Id) {
                                    ultCamp=jogo.Camp_Id;
                                    CampJogos capa = new CampJogos();
                                    capa.Camp_Id = jogo.Camp_Id;
                                    capa.Campeonato = jogo.Campeonato;
                                    adpJogos.addSectionHeaderItem(capa);

                                }
                                adpJogos.addItem(jogo);
                            }
                            else if (filtroCampId==-2){
                                if(jogo.Dt_Ini.equals(strHj)){
                                if (ultCamp != jogo.Camp_Id) {
                                    ultCamp=jogo.Camp_Id;
                                    CampJogos capa = new CampJogos();
                                    capa.Camp_Id = jogo.Camp_Id;
                                    capa.Campeonato = jogo.Campeonato;
                                    adpJogos.addSectionHeaderItem(capa);
                                }
                                adpJogos.addItem(jogo);
                                    }
                                }
                            else if(filtroCampId==-3){
                                if(jogo.Dt_Ini.equals(strAmanha)){
                                    if (ultCamp != jogo.Camp_Id) {
                                        ultCamp=jogo.Camp_Id;
                                        CampJogos capa = new CampJogos();
                                        capa.Camp_Id = jogo.Camp_Id;
                                        capa.Campeonato = jogo.Campeonato;
                                        adpJogos.addSectionHeaderItem(capa);
                                }
                                adpJogos.addItem(jogo);
                            }
                            }
                           else if(filtroCampId==-4){
                                if(jogo.Dt_Ini.equals(strAmanha)){
                                    if (ultCamp != jogo.Camp_Id) {
                                        ultCamp=jogo.Camp_Id;
                                        CampJogos capa = new CampJogos();
                                        capa.Camp_Id = jogo.Camp_Id;
                                        capa.Campeonato = jogo.Campeonato;
                                        adpJogos.addSectionHeaderItem(capa);
                                    }
                                    adpJogos.addItem(jogo);
                                }
                            }
                        } else{
                            // With filter 0 every game that passed the name search is listed under
                            // its championship headers.
                            if (ultCamp != jogo.Camp_Id) {
                                ultCamp=jogo.Camp_Id;
                                CampJogos capa = new CampJogos();
                                capa.Camp_Id = jogo.Camp_Id;
                                capa.Campeonato = jogo.Campeonato;
                                adpJogos.addSectionHeaderItem(capa);

                            }

                            adpJogos.addItem(jogo);
                        }
                    }
                }

                // An empty result shows one placeholder row, so the list is never blank.
                if(adpJogos.getCount()==0){
                    CampJogos jogo = new CampJogos();
                    jogo.Campeonato = "Nenhum jogo encontrado.";
                    adpJogos.addItem(jogo);
                }
            // Replacing the adapter drops the old rows. Positions in odds-cell tags refer to this
            // new adapter.
            listView1.setAdapter(adpJogos);

        } catch (Exception ex) {
            messageBox.toast(this, ex.getMessage());
        }
    }

    /**
     * Fetches the ticket with code ultCodAposta in print form (intencao "1"). The reply goes to
     * PegaBilheteResposta.
     */
    public void buscarBilhete() {
        try {
            wsImprimeBilhete = new WebService("http://servidor.example/", "PegaBilhete");
            wsImprimeBilhete.addProperty("UsId",  String.valueOf(variaveis.UsrId));
            wsImprimeBilhete.addProperty("codBilhete", variaveis.ultCodAposta);
            wsImprimeBilhete.addProperty("intencao", "1");//bilhete para impressao
            wsImprimeBilhete.setMetodoCallBack(PegaBilheteResposta);
            wsImprimeBilhete.executar();
        } catch (Exception ex) {
            messageBox.toast(this, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so PegaDadosResposta can show or hide items based on the server
        // configuration.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.menu_act_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * pede o codigo do pre-bilhete e carrega seus jogos no bilhete atual
     */

    public void getCodigoPrebilhete(){
        // The service is created when the dialog opens. Its parameters are added only when "Ok" is
        // pressed, with intencao "4", and the reply goes to PegaPreBilheteResposta.
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_prebilhete, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);
        final EditText codigo = promptsView.findViewById(R.id.codigoPrebilhete);

        wsAplic = new WebService("http://servidor.example/", "PegaBilhete");
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // The code is sent exactly as typed, with no trimming or check for empty
                        // input.
                        String codigopre = codigo.getText().toString();
                            progressDialog = ProgressDialog.show(ActMain.this, "Conectando...", "Recebendo dados...", true);
                        wsAplic.addProperty("UsId",  String.valueOf(variaveis.UsrId));
                        wsAplic.addProperty("codBilhete", codigopre);
                        wsAplic.addProperty("intencao", "4");
                        wsAplic.setMetodoCallBack(PegaPreBilheteResposta);
                        wsAplic.executar();

                    }
                })
        .setPositiveButton("Cancelar", (dialog, id) -> dialog.dismiss());

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Asks for the password before opening ActCaixa. Text equal to variaveis.UsrSenha opens the
     * cash screen with the login name. Any other text offers a retry, which calls this method
     * again and shows a new prompt.
     */
    public void confirmaSenha() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_senha, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);
        final EditText senha = promptsView.findViewById(R.id.confirmaSenha);

        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Ok", (dialog, id) -> {

                    String user_text = senha.getText().toString();
                    if (user_text.equals(variaveis.UsrSenha)){
                        Intent it = new Intent(this, ActCaixa.class);
                        it.putExtra("usr_nome", variaveis.UsrLogin);
                        startActivity(it);
                    } else {
                        String message = "Senha inválida. \n \nTente novamente";
                        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        builder.setTitle("Falha");
                        builder.setMessage(message);
                        builder.setPositiveButton("Cancelar", null);
                        builder.setNegativeButton("Tentar Novamente", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                confirmaSenha();
                            }
                        });
                        builder.create().show();
                    }
                })
                .setPositiveButton("Cancelar", (dialog, id) -> dialog.dismiss());

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Dispatches menu items. Cash, configuration, password change and pre-ticket validation are
     * refused for user id 25. The cash screen goes through confirmaSenha when senhaCaixa is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.item_caixa) {
            if(variaveis.UsrId==25)
                messageBox.toast(this, "Não pode acessar caixa sem estar logado.");
            else {
                if (variaveis.senhaCaixa) {
                    confirmaSenha();
                }else {
                    Intent it = new Intent(this, ActCaixa.class);
                    it.putExtra("usr_nome", variaveis.UsrLogin);
                    startActivity(it);
                }
            }
        }
        else if (id == R.id.item_menu_limpar) {
            limpar();
        }
        else if (id == R.id.item_menu_gaveta) {
            // The drawer item opens the drawer if it is closed and closes it otherwise.
            if(gaveta.isDrawerOpen(Gravity.START))
                gaveta.closeDrawer(Gravity.START);
            else
                gaveta.openDrawer(Gravity.START);

        }
        else if (id == R.id.item_menu_atualizar) {
            atualizarDados();
        }

        else if (id == R.id.item_tabelas) {
            startActivity(new Intent(this, ActTabelas.class));
        }
        else if (id == R.id.item_configuracao) {
            // The configuration screen is started with request code 3, which onActivityResult uses
            // to refresh the client mode.
            if(variaveis.UsrId==25)
                messageBox.toast(this, "Não pode configurar impressora sem estar logado.");
            else
                startActivityForResult(new Intent(this, ActCadConfig.class), 3);
        }
        else if (id == R.id.item_menu_tabela) {
            startActivity(new Intent(this, ActTabelas.class));
        }
        else if(id == R.id.item_menu_solic){
        } else if (id == R.id.item_menu_senha) {
            if(variaveis.UsrId==25)
                messageBox.toast(this, "Não pode acessar trocar senha sem estar logado.");
            else {
                Intent it = new Intent(this, ActSenha.class);
                it.putExtra("usr_id", variaveis.UsrId);
                startActivity(it);
            }
        } else if (id == R.id.item_menu_sair) {
            // Logging out clears authentication and the token, then finishes with RESULT_CANCELED.
            variaveis.Autenticou=false;
            variaveis.usrToken="";
            setResult(RESULT_CANCELED);
            finish();
        }

        else if (id == R.id.item_menu_apuracao) {
            if (variaveis.UsrNivel == 1 || variaveis.UsrNivel == 5) {
            }
            else if (variaveis.UsrNivel != 1 &&  variaveis.UsrNivel != 5) {
            }
        }
        else if (id == R.id.item_menu_result) {
        }
        else if (id == R.id.item_menu_centena) {
        }
        else if(id==R.id.item_menu_prebilhete ){
            // Which of the two pre-ticket items is visible depends on validarporcopia from the
            // last load.
            if(variaveis.UsrId==25)
                messageBox.toast(this, "Não pode validar pré bilhete sem estar logado.");
            else {
                Intent it = new Intent(this, ActPrebilhete.class);
                startActivity(it);
            }
        }
        else if(id==R.id.item_menu_prebilhetecopia){
            if(variaveis.UsrId==25)
                messageBox.toast(this, "Não pode validar pré bilhete sem estar logado.");
            else {
                getCodigoPrebilhete();
            }
        }
        else if (id == R.id.item_menu_consultar) {
            Intent it = new Intent(this, ActConsultar.class);
            startActivity(it);
        }
        else if (id == R.id.item_bolao) {
            Intent it=new Intent(this, ActBolao.class);
            startActivity(it);

        }
        else if (id == R.id.item_acumuladao) {
            Intent it=new Intent(this, ActBolao.class);
            startActivity(it);

        }
        else if(id == R.id.item_menu_aovivo){
            Intent it = new Intent(this, ActAovivo.class);
            startActivity(it);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the server configuration to the column headers, once a configuration with Conf_Id
     * above 0 has been loaded.
     */
    private void atualizaComponentes() {
        try{
            // With no configuration loaded (Conf_Id 0 or less), the headers and title stay
            // unchanged.
            if(Config.Conf_Id>0){
                setTitle(Config.Emp_Nome+" - "+constantes.Versao());
                if(!Config.Desc_Casa.isEmpty())
                    txtCasa.setText(Config.Desc_Casa );
                else
                    layCasa.setVisibility(View.GONE);

                if(!Config.Desc_Emp.isEmpty())
                    txtEmp.setText(Config.Desc_Emp );
                else
                    layEmp.setVisibility(View.GONE);

                if(!Config.Desc_Fora.isEmpty())
                    txtFora.setText(Config.Desc_Fora );
                else
                        layFora.setVisibility(View.GONE);

                    // In portrait all six secondary columns, from 1X to under 2.5, are hidden. In
                    // landscape each is shown only when its description is non-empty. The three
                    // main columns are hidden only when their own description is empty.
                    boolean mostrar=Config.orientacao==Configuration.ORIENTATION_PORTRAIT;
                if(!Config.Desc_1X.isEmpty() && !mostrar)
                    txt1X.setText(Config.Desc_1X );
                else
                    lay1X.setVisibility(View.GONE);

                if(!Config.Desc_12.isEmpty() && !mostrar)
                    txt12.setText(Config.Desc_12 );
                else
                    lay12.setVisibility(View.GONE);

                if(!Config.Desc_2X.isEmpty() && !mostrar)
                    txt2X.setText(Config.Desc_2X);
                else
                    lay2X.setVisibility(View.GONE);

                if(!Config.Desc_Ambos.isEmpty() && !mostrar)
                    txtAmbos.setText(Config.Desc_Ambos);
                else
                    layAmbos.setVisibility(View.GONE);

                if(!Config.Desc_NAmbos.isEmpty() && !mostrar)
                    txtNAmbos.setText(Config.Desc_NAmbos);
                else
                    layNAmbos.setVisibility(View.GONE);

                if(!Config.Desc_Mais_2_5.isEmpty() && !mostrar)
                    txtMais25.setText(Config.Desc_Mais_2_5);
                else
                    layMais25.setVisibility(View.GONE);

                if(!Config.Desc_Menos_2_5.isEmpty() && !mostrar)
                    txtMenos25.setText(Config.Desc_Menos_2_5 );
                else
                    layMenos25.setVisibility(View.GONE);

            }
        }
        catch(Exception ex){
            messageBox.toast(this, ex.getMessage());
        }

    }


}
