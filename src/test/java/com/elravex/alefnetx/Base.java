package com.elravex.alefnetx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elravex.alefnetx.entidades.Config;
import com.elravex.alefnetx.util.variaveis;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import servidor.Servidor;

/**
 * What every test shares: the server stand-in in-process on a free port, a device id, the saved
 * URL, the app's global state back at its start, and a wait over the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    protected Servidor servidor;
    protected String url;

    /** A printer's address; the device answering it is Robolectric's Bluetooth. */
    static final String MAC = "00:11:22:AA:BB:CC";

    @Before
    public void preparar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        servidor = new Servidor();
        url = "http://127.0.0.1:" + servidor.iniciar(0);
        prepararAparelho(url);
    }

    @After
    public void encerrar() {
        servidor.parar();
    }

    static void prepararAparelho(String url) {
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        prefs().edit().putString("urlPrincipal", url).commit();
        // o estado global do app volta ao de um processo novo
        variaveis.Autenticou = false;
        variaveis.JanLoginAberta = false;
        variaveis.UsrId = 0;
        variaveis.usrToken = "tkteste";
        variaveis.urlPrincipal = "";
        variaveis.android_id = null;
        variaveis.cadClientes = false;
        variaveis.imp = null;
        variaveis.bilhete = null;
        variaveis.mobile = false;
        variaveis.ultCodAposta = "";
        Config.Conf_Id = 0;
    }

    /** The app's own preferences file. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elravex.alefnetx", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while replies arrive on other threads. */
    static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean())
                return;
            if (System.currentTimeMillis() > fim)
                fail("a tela não mostrou a resposta a tempo");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** ActMain as the launcher starts it, the login screen it opens, and the login typed in. */
    static ActMain entrar(String usuario, String senha) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
        ActLogin login = Robolectric.buildActivity(ActLogin.class, it).setup().get();
        if (usuario == null) {
            login.btPreLogin.performClick();
        } else {
            ((EditText) login.findViewById(R.id.editUser)).setText(usuario);
            ((EditText) login.findViewById(R.id.editPass)).setText(senha);
            login.btAutenticar.performClick();
        }
        esperar(login::isFinishing);
        shadowOf(main).receiveResult(it, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(main).clearNextStartedActivities();
        esperar(() -> !main.atualizando && main.adpJogos != null);
        return main;
    }

    /** The visible texts under a view, as a person reads them. */
    static String textos(View v) {
        StringBuilder textos = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0)
            textos.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                textos.append(textos(((ViewGroup) v).getChildAt(i)));
        }
        return textos.toString();
    }

    /** Waits for the newest dialog on screen that shows the text. */
    static Dialog dialogo(String texto) {
        Dialog[] achado = new Dialog[1];
        esperar(() -> {
            List<Dialog> dialogos = ShadowDialog.getShownDialogs();
            for (int i = dialogos.size() - 1; i >= 0 && achado[0] == null; i--) {
                Dialog d = dialogos.get(i);
                if (d.isShowing() && textos(d.getWindow().getDecorView()).contains(texto))
                    achado[0] = d;
            }
            return achado[0] != null;
        });
        return achado[0];
    }

    static void clicar(Dialog d, int botao) {
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(botao)
                : ((android.app.AlertDialog) d).getButton(botao);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell with that tag in the row of game campJogId, as the games list shows it. */
    static void escolher(ActMain main, int campJogId, int tag) {
        for (int p = 0; p < main.adpJogos.getCount(); p++) {
            if (main.adpJogos.getItem(p).Camp_Jog_Id == campJogId) {
                main.adpJogos.getView(p, null, main.listView1).findViewWithTag(tag + ";" + p).performClick();
                return;
            }
        }
        fail("jogo " + campJogId + " não está na lista");
    }

    /** Home win on each game, client and stake typed, confirmed twice; gives the saved dialog. */
    static Dialog apostar(ActMain main, String cliente, String valor, int... jogos) {
        for (int jogo : jogos)
            escolher(main, jogo, 1);
        main.editCliente.setText(cliente);
        main.editAposta.setText(valor);
        main.btConfirmar.performClick();
        clicar(dialogo("Confirmar bilhete"), Dialog.BUTTON_POSITIVE);
        esperar(() -> !variaveis.ultCodAposta.isEmpty() && !main.atualizando);
        return dialogo("salvo com sucesso");
    }

    /** What the app wrote to the printer at MAC, once it has written. */
    static String impresso() throws Exception {
        InputStream saida = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        esperar(() -> { try { return saida.available() > 0; } catch (Exception e) { return false; } });
        return new String(saida.readNBytes(saida.available()), StandardCharsets.ISO_8859_1);
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent it) {
        return Robolectric.buildActivity(tela, it).setup().get();
    }

    /** The screen that a started intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T abrir(Intent it) throws ClassNotFoundException {
        return abrir((Class<T>) Class.forName(it.getComponent().getClassName()), it);
    }
}
