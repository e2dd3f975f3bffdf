package com.elravex.alefnetx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.elravex.alefnetx.entidades.Config;
import com.elravex.alefnetx.util.variaveis;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    @Before
    public void preparar() throws Exception {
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
        ctx.getSharedPreferences("com.elravex.alefnetx", Context.MODE_PRIVATE).edit().putString("urlPrincipal", url).commit();
        // o estado global do app volta ao de um processo novo
        variaveis.Autenticou = false;
        variaveis.JanLoginAberta = false;
        variaveis.UsrId = 0;
        variaveis.usrToken = "tkteste";
        variaveis.urlPrincipal = "";
        variaveis.bilhete = null;
        variaveis.mobile = false;
        variaveis.ultCodAposta = "";
        Config.Conf_Id = 0;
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
        esperar(() -> !main.atualizando && main.adpJogos != null);
        return main;
    }

    static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent it) {
        return Robolectric.buildActivity(tela, it).setup().get();
    }
}
