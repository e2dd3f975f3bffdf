/*
 * Drives the ticket screen (ActBilhete) end to end under Robolectric: each test logs in through
 * the Base helpers, places or looks up a bet, then opens ActBilhete from the intent the previous
 * screen started. The static consultar helper is the shared path. It clicks a menu item on
 * ActMain, opens the ActConsultar screen that item started, submits a code and waits for the
 * ticket list's adapter before returning. The main field ties bilheteSalvo to the test that reuses
 * the same logged-in screen for a second lookup. The tests cover the saved ticket's values,
 * cancellation requests, reprinting, and activating and sharing a pre-ticket.
 */
package com.elravex.alefnetx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elravex.alefnetx.entidades.BilheteItem;
import com.elravex.alefnetx.util.impressoraBluetooth;
import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BilheteTest extends Base {

    /** Types the code on the screen that the menu item opens, and opens the ticket it starts. */
    private static ActBilhete consultar(ActMain main, int itemMenu, String codigo) throws Exception {
        shadowOf(main).clickMenuItem(itemMenu);
        ActConsultar consulta = abrir(shadowOf(main).getNextStartedActivity());
        ((EditText) consulta.findViewById(R.id.editCodBilhete)).setText(codigo);
        consulta.findViewById(R.id.btConsultar).performClick();
        ActBilhete bilhete = abrir(ActBilhete.class, shadowOf(consulta).getNextStartedActivity());
        // Polls until the item list has an adapter, so callers read the ticket fields only after
        // they are filled.
        esperar(() -> bilhete.lstBilheteItens.getAdapter() != null);
        return bilhete;
    }

    /**
     * Set by bilheteSalvo so a test can run further lookups from the same logged-in main screen,
     * as the not-found check does.
     */
    private ActMain main;

    /** A ticket saved at the counter (two home wins, R$ 10 for Ana), opened through Consultar. */
    private ActBilhete bilheteSalvo() throws Exception {
        main = entrar("caixa", "1234");
        apostar(main, "Ana", "10", 1001, 1002);
        return consultar(main, R.id.item_menu_consultar, variaveis.ultCodAposta);
    }

    @Test
    public void consultar_mostraOBilheteSalvo_comBonificacaoEValorPago() throws Exception {
        ActBilhete bilhete = bilheteSalvo();
        assertEquals(variaveis.ultCodAposta, bilhete.txtCodigo.getText().toString());
        assertEquals("Ana", bilhete.txtCliente.getText().toString());
        // Paid value is prize minus bonus: 44,40 − 2,22 = 42,18, and 2,22 is 5% of 44,40; with a
        // stake of 10 the two games' rates multiply to 4,44.
        assertEquals("R$ 44,40", bilhete.txtVlPremio.getText().toString());
        assertEquals("R$ 2,22", ((android.widget.TextView) bilhete.findViewById(R.id.txtActBonificacao)).getText().toString());
        assertEquals("R$ 42,18", bilhete.txtVlPago.getText().toString());
        assertEquals(2, bilhete.lstBilheteItens.getAdapter().getCount());
        assertEquals("Flamengo x Palmeiras", ((BilheteItem) bilhete.lstBilheteItens.getAdapter().getItem(0)).Desc_Jogo);

        // The second lookup reuses the same main screen; an unknown code ends in the not-found
        // dialog instead of ticket data.
        consultar(main, R.id.item_menu_consultar, "424242");
        dialogo("Bilhete não encontrado");
    }

    @Test
    public void solicitarCancelamento_aceitoUmaVez() throws Exception {
        ActBilhete bilhete = bilheteSalvo();
        // The same confirmation is run twice: the first request succeeds, the second is refused
        // because a cancellation is already recorded for this ticket.
        bilhete.btSolicCancel.performClick();
        clicar(dialogo("Tem certeza"), Dialog.BUTTON_POSITIVE);
        dialogo("Cancelamento efetuado com sucesso.");
        bilhete.btSolicCancel.performClick();
        clicar(dialogo("Tem certeza"), Dialog.BUTTON_POSITIVE);
        dialogo("Cancelamento já solicitado");
    }

    @Test
    public void reimprimir_precisaDaImpressora_eImprimeNaLarguraNormal() throws Exception {
        ActBilhete bilhete = bilheteSalvo();
        bilhete.btReimp.performClick();
        // With no printer in variaveis.imp, reprint stops at a toast before any confirmation
        // dialog is shown.
        assertEquals("Impressora não conectada", ShadowToast.getTextOfLatestToast());

        // Once a printer bound to the test MAC is assigned, reprint asks for confirmation and the
        // asserts then read the printed text through impresso.
        variaveis.imp = new impressoraBluetooth(bilhete, MAC);
        bilhete.btReimp.performClick();
        clicar(dialogo("Reimprimir agora?"), Dialog.BUTTON_POSITIVE);
        String texto = impresso();
        // A 48-dash separator shows the normal width, and no championship name appears, unlike the
        // MainTest print check that turns imprimirCampeonatos on.
        assertTrue(texto.contains("-".repeat(48) + "\n"));
        assertTrue(texto.contains("Corinthians x São Paulo"));
        assertTrue(!texto.contains("Brasileirão"));
    }

    @Test
    public void preBilhete_ativadoPeloCaixaViraBilheteNovo_eCompartilha() throws Exception {
        // Logging in with no user and password takes the pre-ticket path; its code is kept before
        // logging out so the counter user can activate it.
        ActMain pre = entrar(null, null);
        apostar(pre, "Rui", "10", 1001, 1002);
        String codigoPre = variaveis.ultCodAposta;
        shadowOf(pre).clickMenuItem(R.id.item_menu_sair);

        ActMain main = entrar("caixa", "1234");
        // Opened from the pre-ticket menu, the screen shows the activate button and hides the
        // cancellation request.
        ActBilhete bilhete = consultar(main, R.id.item_menu_prebilhete, codigoPre);
        assertEquals(View.VISIBLE, bilhete.btPrebilhete.getVisibility());
        assertEquals(View.GONE, bilhete.btSolicCancel.getVisibility());
        bilhete.btPrebilhete.performClick();
        clicar(dialogo("Deseja ativar o pre-bilhete?"), Dialog.BUTTON_POSITIVE);
        dialogo("Bilhete efetuado com sucesso.");
        // Activation starts ActBilhete for a new ticket with its own code, and user 7's balance
        // drops from 1000 to 990 by the R$ 10 stake.
        Intent novo = shadowOf(bilhete).getNextStartedActivity();
        String codigo = novo.getStringExtra(ActBilhete.EXTRA_COD_BILHETE);
        assertNotEquals(codigoPre, codigo);
        assertEquals(990.0, servidor.saldo(7), 0.001);

        ActBilhete ativado = abrir(ActBilhete.class, novo);
        esperar(() -> ativado.lstBilheteItens.getAdapter() != null);
        assertEquals(codigo, ativado.txtCodigo.getText().toString());
        // The share button starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND
        // carrying the ticket link.
        ativado.btWhats.performClick();
        Intent escolha = shadowOf(ativado).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains(url + "/home/bilhete/" + codigo));
    }
}
