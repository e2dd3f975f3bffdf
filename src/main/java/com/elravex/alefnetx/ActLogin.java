/*
 * Login screen that authenticates a user through a SOAP web service and reports success to the
 * caller with an activity result. On creation it asks for a server URL if the stored one is
 * invalid. It also queries the service for the published version and offers an APK download when
 * the server build is newer, and loads a logo through the global ImageLoader. The authenticate
 * button sends the trimmed user and password. The callback parses the reply, fills the shared
 * variaveis fields and finishes with RESULT_OK, or shows an error. A pre-login button skips
 * authentication with a fixed user id. State reaches other screens through static variaveis
 * fields.
 */
package com.elravex.alefnetx;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elravex.alefnetx.util.WebService;
import com.elravex.alefnetx.util.constantes;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.messageBox;
import com.elravex.alefnetx.util.variaveis;

import org.ksoap2.serialization.SoapPrimitive;

public class ActLogin extends AppCompatActivity implements View.OnClickListener{

    /**
     * Extra key under which the entered user name goes back to the caller on success.
     */
    public static final String EXTRA_ULT_USER = "ult_user";
    Button btAutenticar,btSair,btPreLogin;
    EditText editUser,editPass;
    TextView txtVersao;
    CheckBox ckModoMobile;
    ProgressDialog progressDialog;
    ImageView imgLogo;
    /**
     * wsAplic carries the version query and wsLogin the authentication request; each callback
     * reads its result from the matching field.
     */
    WebService wsAplic;

    /**
     * Captured when authenticate is pressed. AutenticarResposta later stores senha in
     * variaveis.UsrSenha, and usuario goes back to the caller.
     */
    String senha, usuario;

    WebService wsLogin;
    SoapPrimitive resultString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        // Shared flags: the login window is open and nobody is authenticated yet. btSair clears
        // JanLoginAberta, and a successful login or pre-login sets Autenticou.
        variaveis.JanLoginAberta = true;
        variaveis.Autenticou = false;

        // Se a URL configurada for inválida, pedir o URL para acesso ao servidor
        if(funcoes.isInvalidUrl(variaveis.urlPrincipal))
        {
            askURL(variaveis.urlPrincipal); // passar o URL atual para preencher o campo
        }

        // The version query runs right away; its reply is handled in UpdateResposta, which may
        // offer an update.
        wsAplic = new WebService("http://apostas.example/", "PesquisarVersao");
        wsAplic.addProperty("aplicativo", "betmobileteste");
        wsAplic.setMetodoCallBack(UpdateResposta);
        wsAplic.executar();

        editUser = findViewById(R.id.editUser);
        editPass = findViewById(R.id.editPass);
        ckModoMobile = findViewById(R.id.ckModoMobile);
        imgLogo = findViewById(R.id.imageViewLogo);
        // The checkbox mirrors variaveis.mobile and writes it back on each click in onClick.
        ckModoMobile.setChecked(variaveis.mobile);
        ckModoMobile.setOnClickListener(this);

        btAutenticar = findViewById(R.id.btAutenticar);
        btSair = findViewById(R.id.btSair);
        btPreLogin = findViewById(R.id.btPreLogin);

        txtVersao = findViewById(R.id.txtVersao);
        txtVersao.setText(getString(R.string.versao,constantes.Versao()));

        btAutenticar.setOnClickListener(this);
        btSair.setOnClickListener(this);
        btPreLogin.setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Prefills the user field with the last login name kept in variaveis, when there is one.
        if (!variaveis.ultLogin.isEmpty()) {
            editUser.setText(variaveis.ultLogin);
        }

        loadLogo();
    }

    private void loadLogo()
    {
        // Disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes. The logo URL is built from
        // urlPrincipal, so askURL calls this again after changing the address.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(50 * 1024 * 1024).build();

        ImageLoader.getInstance().init(config);
        ImageLoader.getInstance().displayImage(variaveis.urlPrincipal + "/home/logo", imgLogo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_login, menu);
        // The URL configuration entry is offered only when variaveis.Servidor is empty.
        if (variaveis.Servidor.isEmpty()) {
            menu.findItem(R.id.item_configuracaourl).setVisible(true);
        } else {
            menu.findItem(R.id.item_configuracaourl).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        if(v == btSair){
            variaveis.JanLoginAberta = false;
            finish();
        }else if(v == btAutenticar) {
            usuario = editUser.getText().toString().trim();
            senha = editPass.getText().toString().trim();

            // Both fields are trimmed first, so whitespace-only input counts as empty and no
            // request is sent.
            if (usuario.isEmpty() || senha.isEmpty()) {
                messageBox.toast(this, "Informe o usuário e a senha!");
                return;
            }

            // The dialog stays up until AutenticarResposta dismisses it, which it does on success,
            // rejection and connection failure alike.
            progressDialog = ProgressDialog.show(this, "Conectando...", "Verificando dados do usuário", true);

            wsLogin = new WebService("http://apostas.example/", "Autenticar");
            wsLogin.addProperty("Usuario", usuario);
            wsLogin.addProperty("Senha", senha);
            wsLogin.setMetodoCallBack(AutenticarResposta);
            wsLogin.executar();
        }else if(v == ckModoMobile){
            variaveis.mobile = ckModoMobile.isChecked();
        }else if(v == btPreLogin){
            Log.d("debug","iniciando pré apostas");
            // Pre-login never contacts the service: it uses the fixed id 25 and sets Autenticou so
            // the caller proceeds. usuario holds the last trimmed entry from an authenticate
            // attempt, or null if none was made.
            variaveis.UsrId = 25;   // Usar id do usuário "pré login"
            variaveis.Autenticou = true;

            Intent intent = new Intent();
            intent.putExtra(EXTRA_ULT_USER, usuario);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Handles the version reply, expected as major,minor,build separated by commas. Only the build
     * number is compared with constantes.BUILDNUMBER; major and minor are just logged. An empty
     * reply is logged and nothing else happens.
     */
    private final Runnable UpdateResposta = () -> {
        String info = wsAplic.getResultado();

        if (info.isEmpty()) {
            Log.e("status", "a conexao falhou, tente novamente");
        } else {
            String[] dadosAplic = info.split(",");

            int MajorVersion = 0, MinorVersion = 0, BuildNumber = 0;
            // A short reply throws at the first missing index. The catch keeps the values parsed
            // so far, so "5,2" gives major 5, minor 2 and build 0, which never triggers an update.
            try {
                MajorVersion = funcoes.tentaParaInteger(dadosAplic[0]);
                MinorVersion = funcoes.tentaParaInteger(dadosAplic[1]);
                BuildNumber = funcoes.tentaParaInteger(dadosAplic[2]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            boolean AtualizarApk = false;

            // atualizar se o build informado pelo servidor for maior que o desta versão
            Log.d("versao","number:" + MajorVersion + "." + MinorVersion + "." + BuildNumber);

            // Example: a server build of 42 against a local BUILDNUMBER of 41 offers the update,
            // while equal builds do not.
            if(BuildNumber > constantes.BUILDNUMBER){
                AtualizarApk = true;
            }

            if (AtualizarApk) {
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Atualização")
                        .setMessage("é necessário atualizar o aplicativo para continuar. deseja fazer isso agora?")
                        .setPositiveButton("Atualizar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download address follows the current urlPrincipal, including
                                // one just entered through askURL.
                                String file_url = variaveis.urlPrincipal + "/apk/app.apk";  // endereço pro download da última versão do apk
                                funcoes.downloadApk(file_url, getApplicationContext());
                            }

                        })
                        .setNegativeButton("Mais tarde", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the login screen with RESULT_CANCELED, so no
                                // login is possible without updating.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Handles the login reply, expected as id,login,level,token separated by commas. An id above 0
     * means success. A zero or unparsable id counts as wrong credentials. An empty reply is
     * treated as a connection failure.
     */
    private final Runnable AutenticarResposta = new Runnable() {
                @Override
                public void run() {
                    String info = wsLogin.getResultado();

                    if(info.isEmpty()){
                        messageBox.showAlert(ActLogin.this,"Erro","A conexão falhou! Tente novamente.");
                    }else {
                        String[] dadosLogin = info.split(",");

                        int UsrId = 0;
                        // A non-empty reply always splits into at least one element, so index 0
                        // exists. Parse failures are caught and leave UsrId at 0.
                        try {
                            UsrId = funcoes.tentaParaInteger(dadosLogin[0]);
                        }catch(Exception ex) {
                            ex.printStackTrace();
                        }

                        if(UsrId > 0){
                            variaveis.UsrId = UsrId;
                            // These indexes are read outside the try, so a positive id needs all
                            // four fields present in the reply.
                            variaveis.UsrLogin = dadosLogin[1];
                            variaveis.UsrSenha = senha;
                            variaveis.UsrNivel = funcoes.tentaParaInteger(dadosLogin[2]);
                            variaveis.usrToken = dadosLogin[3];
                            variaveis.Autenticou = true;
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_ULT_USER, usuario);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            messageBox.toast(ActLogin.this,"Usuário ou Senha inválidos.");
                            // On rejection only the password is cleared and focused for a retry;
                            // the user name stays.
                            editPass.setText("");
                            editPass.requestFocus();
                        }
                    }

                    progressDialog.dismiss();
                }
            };

    // Configurações de URL //////////////////////////////////////////////////////////////////////////////////////////////////

    // Dialog para solicitar URL do servidor ================================

    // Solicita a URL para fazer o link com o servidor WebService
    private void askURL(final String oldUrl) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Favor Digitar a URL de acesso!");
        final EditText input = new EditText(ActLogin.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        if(oldUrl.isEmpty())
        {
            input.setText("http://");
        }else{
            input.setText(oldUrl);
        }

        input.setSelection(input.getText().toString().length());

        alert.setView(input);

        alert.setPositiveButton("Salvar", (dialog, whichButton) -> {
            String url = input.getText().toString().trim();

            // An invalid entry shows a warning whose OK reopens this prompt with the original URL,
            // not the rejected text. The loop repeats until a valid URL is saved or the user
            // cancels.
            if (funcoes.isInvalidUrl(url)) {
                runOnUiThread(() -> { // codigo executar na thread principal (UI)
                    AlertDialog.Builder msg = new AlertDialog.Builder(ActLogin.this);
                    msg.setTitle("Aviso");
                    msg.setMessage("A URL digitada é inválida, favor digitar uma URL válida.");
                    msg.setPositiveButton("OK", (dialog1, which) ->

                            // obriga o usuário a informar uma URL válida
                            askURL(oldUrl)
                    );
                    msg.show();
                });
            } else {
                // Registrar dados para próxima execução
                SharedPreferences prefs = getSharedPreferences("com.elravex.alefnetx", MODE_PRIVATE);
                // Saved under urlPrincipal in the app's private preferences file and copied to the
                // in-memory value. Both image caches are cleared so the logo is fetched from the
                // new server, not served from cache.
                prefs.edit().putString("urlPrincipal", url).apply();
                variaveis.urlPrincipal = url;
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                loadLogo();
            }
        });

        // Cancel leaves urlPrincipal unchanged, even if it is still invalid.
        alert.setNegativeButton("Cancelar", (dialog, whichButton) -> dialog.cancel());
        alert.show();

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    // Menu ===========================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the same URL prompt, prefilled with the current address.
        if (item.getItemId() == R.id.item_configuracaourl) {
            askURL(variaveis.urlPrincipal);
        }
        return super.onOptionsItemSelected(item);
    }

}
