/*
 * Tests the login screen and what a successful login sets up, using the Base helpers. telaLogin
 * reproduces how ActMain opens ActLogin: it saves a URL in preferences, starts ActMain and opens
 * the login intent it asked for, clearing the remaining started activities. The tests cover
 * correct and wrong credentials, URL entry and validation, a forced update that downloads the APK,
 * the anonymous pre-login, the mobile-mode option, the server logo and the exit button.
 */
package com.elravex.alefnetx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class LoginTest extends Base {

    @Test
    public void loginCerto_listaOsJogosPorCampeonato() {
        ActMain main = entrar("caixa", "1234");
        assertTrue(variaveis.Autenticou);
        assertEquals(7, variaveis.UsrId);
        // Row 0 is a championship header and row 1 is its first game, whose toString is the match
        // description.
        assertEquals("Brasileirão Série A", main.adpJogos.getItem(0).Campeonato);
        assertEquals(1001, main.adpJogos.getItem(1).Camp_Jog_Id);
        assertEquals("Flamengo x Palmeiras", main.adpJogos.getItem(1).toString());
        // The balance is shown from the login data, and the user name is saved as the last login.
        assertEquals("Saldo: R$ 1000,00", main.txtSaldo.getText().toString());
        assertEquals("caixa", prefs().getString("ultLogin", ""));
    }

    /** The login screen as ActMain opens it, with that URL saved. */
    private ActLogin telaLogin(String urlSalva) {
        prefs().edit().putString("urlPrincipal", urlSalva).commit();
        ActMain main = abrir(ActMain.class, new Intent());
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cleared so that later getNextStartedActivity calls see only activities started after
        // this point.
        shadowOf(main).clearNextStartedActivities();
        return abrir(ActLogin.class, login);
    }

    @Test
    public void senhaErrada_avisaELimpaASenha_campoVazioNemConsulta() {
        ActLogin login = telaLogin(url);
        login.btAutenticar.performClick();
        assertEquals("Informe o usuário e a senha!", ShadowToast.getTextOfLatestToast());
        // Empty fields are rejected on the device: no web call object is created.
        assertTrue(login.wsLogin == null);

        login.editUser.setText("caixa");
        login.editPass.setText("9999");
        login.btAutenticar.performClick();
        esperar(() -> "Usuário ou Senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password is wiped, the screen stays open and Autenticou stays false.
        assertEquals("", login.editPass.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(variaveis.Autenticou);
    }

    @Test
    public void urlInvalida_eRecusadaEPedidaDeNovo_eAValidaFicaSalva() {
        // An empty saved URL makes the screen ask for one at once.
        ActLogin login = telaLogin("");
        Dialog pedido = dialogo("Favor Digitar a URL de acesso!");
        // Accepting the prefilled text alone fails validation, and a new dialog is shown rather
        // than the same one reused.
        clicar(pedido, Dialog.BUTTON_POSITIVE);   // "http://" sozinho
        clicar(dialogo("A URL digitada é inválida"), Dialog.BUTTON_POSITIVE);
        Dialog denovo = dialogo("Favor Digitar a URL de acesso!");
        assertTrue(denovo != pedido);
        findEdit(denovo).setText(url);
        clicar(denovo, Dialog.BUTTON_POSITIVE);
        assertEquals(url, variaveis.urlPrincipal);
        assertEquals(url, prefs().getString("urlPrincipal", ""));

        // The menu reopens the URL dialog prefilled with the saved value.
        shadowOf(login).clickMenuItem(R.id.item_configuracaourl);
        assertEquals(url, findEdit(dialogo("Favor Digitar a URL de acesso!")).getText().toString());
    }

    /**
     * Returns the first EditText among the dialog's touchable views and fails the test if there is
     * none.
     */
    private static EditText findEdit(Dialog d) {
        for (View v : d.getWindow().getDecorView().getTouchables())
            if (v instanceof EditText)
                return (EditText) v;
        throw new AssertionError("sem campo");
    }

    @Test
    public void versaoNova_baixaOApkEAbreOInstalador() throws Exception {
        // This server version makes the login screen demand an update.
        servidor.versao = "1.4.35";
        ActLogin login = telaLogin(url);
        clicar(dialogo("necessário atualizar"), Dialog.BUTTON_POSITIVE);
        Intent[] instalador = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; the download ends by
        // starting the package installer.
        esperar(() -> (instalador[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, instalador[0].getAction());
        assertEquals("application/vnd.android.package-archive", instalador[0].getType());
        // The APK written to the cache directory must match, byte for byte, what the server
        // serves.
        File apk = new File(login.getCacheDir(), "app.apk");
        try (InputStream servido = new URL(url + "/apk/app.apk").openStream()) {
            assertArrayEquals(servido.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void preLogin_entraComoUsuario25_eCarregaOsJogos() {
        // No credentials logs in as user 25 and still loads more than three rows.
        ActMain main = entrar(null, null);
        assertEquals(25, variaveis.UsrId);
        assertTrue(main.adpJogos.getCount() > 3);
    }

    @Test
    public void modoMobile_marcadoEscondeOsCampeonatosNaTelaPrincipal() {
        ActLogin login = telaLogin(url);
        assertFalse(login.ckModoMobile.isChecked());
        // The checkbox sets variaveis.mobile at once, so a freshly built ActMain hides the
        // championship column.
        login.ckModoMobile.performClick();
        assertTrue(variaveis.mobile);
        ActMain main = abrir(ActMain.class, new Intent());
        assertEquals(View.GONE, main.findViewById(R.id.layMainCamp).getVisibility());
    }

    @Test
    public void logoVemDoServidor_eSairFechaOApp() {
        ActLogin login = telaLogin(url);
        esperar(() -> login.imgLogo.getDrawable() != null);
        assertNotNull(login.imgLogo.getDrawable());
        login.btSair.performClick();
        assertTrue(login.isFinishing());
        // Exit finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
