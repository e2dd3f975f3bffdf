/*
 * Runs the app once as a launcher rather than as a check. It starts a local Servidor on a free
 * port unless a url system property is given, prepares the device with that address, then builds
 * ActMain and the ActLogin screen that ActMain starts for a result. With a usuario property it
 * logs in, hands the login result back to ActMain and waits for the games to load. Each screen it
 * reaches is dumped by mostrar as text and as an image.
 */
package com.elravex.alefnetx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidor.Servidor;

/**
 * The start: mvn -q test -Dtest=IniciarApp [-Dusuario=.. -Dsenha=..] [-Durl=..]. Launches ActMain
 * against the server stand-in (or -Durl), follows it to the login screen and, with a user, to the
 * games; prints each screen's visible texts and writes its PNG under target/telas/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        String url = System.getProperty("url", "");
        // An empty url property means a local Servidor is started; iniciar(0) asks for any free
        // port and its return value is used as the port in the address.
        Servidor servidor = url.isEmpty() ? new Servidor() : null;
        if (servidor != null)
            url = "http://127.0.0.1:" + servidor.iniciar(0);
        Base.prepararAparelho(url);

        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
        ActLogin login = Robolectric.buildActivity(ActLogin.class, it).setup().get();
        // The logo appearing marks the login screen as loaded before it is captured.
        Base.esperar(() -> login.imgLogo.getDrawable() != null);
        mostrar(login, "1-login");

        String usuario = System.getProperty("usuario");
        if (usuario != null) {
            ((EditText) login.findViewById(R.id.editUser)).setText(usuario);
            ((EditText) login.findViewById(R.id.editPass)).setText(System.getProperty("senha", ""));
            login.btAutenticar.performClick();
            Base.esperar(login::isFinishing);
            // The login outcome is delivered to ActMain by hand, with the same intent ActMain
            // started, because the two activities are built separately.
            shadowOf(main).receiveResult(it, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            // Waits until the refresh has ended and the games adapter exists.
            Base.esperar(() -> !main.atualizando && main.adpJogos != null);
            mostrar(main, "2-jogos");
        }
        // The server is stopped only when it was started here; a given url is left alone.
        if (servidor != null)
            servidor.parar();
    }

    private static void mostrar(Activity tela, String nome) throws Exception {
        View raiz = tela.getWindow().getDecorView();
        System.out.println("== " + nome + " (" + tela.getClass().getSimpleName() + ", " + tela.getTitle() + ")\n" + Base.textos(raiz));

        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes draw produce real pixels.
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File("target/telas/" + nome + ".png");
        // mkdirs creates target/telas on the first run so the file can be opened.
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
