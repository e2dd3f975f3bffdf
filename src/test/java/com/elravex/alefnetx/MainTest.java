/*
 * Exercises the main betting screen (ActMain) after login: loading games by sport, filters,
 * building a ticket, the rules checked on confirmation, saving, printing, pre-ticket sharing, the
 * options menu and the password-guarded cash screen. Three static helpers read the state the tests
 * assert on. jogos lists the game ids in the adapter, campeonato clicks a named row in a list, and
 * item finds the ticket entry for a game in the shared variaveis.bilhete. aviso presses Confirmar,
 * returns the text of the newest dialog and dismisses it, so the next rule can be checked on the
 * same screen.
 */
package com.elravex.alefnetx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import com.elravex.alefnetx.entidades.BilheteItem;
import com.elravex.alefnetx.util.constantes;
import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import servidor.Servidor;

public class MainTest extends Base {

    /**
     * Rows with a Camp_Jog_Id above zero are games; headers and the empty-result row are left out.
     */
    private static List<Integer> jogos(ActMain main) {
        List<Integer> ids = new ArrayList<>();
        for (int p = 0; p < main.adpJogos.getCount(); p++) {
            if (main.adpJogos.getItem(p).Camp_Jog_Id > 0)
                ids.add(main.adpJogos.getItem(p).Camp_Jog_Id);
        }
        return ids;
    }

    /**
     * Clicks every row whose text equals the name; the scan runs to the end instead of stopping at
     * the first match.
     */
    private static void campeonato(ListView lista, String nome) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (lista.getAdapter().getItem(i).toString().equals(nome))
                shadowOf(lista).performItemClick(i);
        }
    }

    /**
     * Returns null when the ticket has no item for the game, which the delete checks rely on.
     */
    private static BilheteItem item(int campJogId) {
        for (BilheteItem item : variaveis.bilhete.itens) {
            if (item.Camp_Jog_Id == campJogId)
                return item;
        }
        return null;
    }

    @Test
    public void esportesNosDoisSeletores_escolherOutroRecarregaOsJogos() {
        ActMain main = entrar("caixa", "1234");
        // Two sports are offered, and both spinners share the same adapter object.
        assertEquals(2, main.spnEsportes.getAdapter().getCount());
        assertSame(main.spnEsportes.getAdapter(), main.spnEsportes2.getAdapter());
        // Choosing the second sport reloads the games; the wait ends when the reload is over and
        // game 2001 is present.
        main.spnEsportes.setSelection(1);
        esperar(() -> !main.atualizando && main.adpJogos.getItemById(2001) != null);
        assertEquals(List.of(2001, 2002), jogos(main));
    }

    @Test
    public void filtros_porTexto_campeonato_hojeEAmanha() {
        ActMain main = entrar("caixa", "1234");
        // The filter applies as the text changes: fla matches one game, fl matches six.
        main.editTimeNome.setText("fla");
        assertEquals(List.of(1001), jogos(main));
        main.editTimeNome.setText("fl");
        assertEquals(6, jogos(main).size());
        main.editTimeNome.setText("");
        ((EditText) main.findViewById(R.id.editTimeNome2)).setText("copa");
        assertEquals(List.of(1004, 1005), jogos(main));
        campeonato(main.listCamp, "Premier League");
        assertEquals(List.of(1006), jogos(main));
        assertEquals("", ((EditText) main.findViewById(R.id.editTimeNome2)).getText().toString());
        // The day entries list today's games 1001 and 1002 and tomorrow's 1003 and 1004, whether
        // picked from listCamp or the left drawer.
        campeonato(main.listCamp, "Jogos de hoje");
        assertEquals(List.of(1001, 1002), jogos(main));
        campeonato(main.findViewById(R.id.left_drawer), "Jogos de amanhã");
        assertEquals(List.of(1003, 1004), jogos(main));
        campeonato(main.listCamp, "Todos");
        assertEquals(6, jogos(main).size());
        main.editTimeNome.setText("xyzw");
        // No match leaves one placeholder row whose Campeonato holds the message.
        assertEquals("Nenhum jogo encontrado.", main.adpJogos.getItem(0).Campeonato);
    }

    @Test
    public void bilhete_umItemPorJogo_excluir_ePremioPelasTaxas() {
        ActMain main = entrar("caixa", "1234");
        // A second choice on the same game replaces the first, so three choices over two games
        // leave two items.
        escolher(main, 1001, 1);
        escolher(main, 1001, 2);
        escolher(main, 1004, 3);
        assertEquals(2, variaveis.bilhete.nJogos());
        assertEquals(5012, item(1001).Jog_Odd_Id);
        // Option 3 of game 1004 is the away win; its odd id is zero while its rate is 2.80.
        assertEquals(0, item(1004).Jog_Odd_Id);
        assertEquals("Fora", item(1004).Desc_Campo);
        assertEquals(2.80, item(1004).Taxa, 0);
        main.editAposta.setText("10");
        assertEquals("Jogos: 2", main.txtNJogos.getText().toString());
        // Prize is stake times the product of the rates: 95,20 = 10 × 2,80 × 3,40, so the choice
        // on 1001 has rate 3,40; deleting it leaves 10 × 2,80 = 28,00.
        assertEquals("Prêmio: R$ 95,20", main.txtPremio.getText().toString());
        escolher(main, 1001, constantes.TAG_EXCLUIR);
        assertNull(item(1001));
        assertEquals("Prêmio: R$ 28,00", main.txtPremio.getText().toString());
    }

    @Test
    public void maisApostas_escolhaVoltaParaOBilhete() {
        ActMain main = entrar("caixa", "1234");
        // TAG_MAIS starts ActMaisApostas for a result, passing the game description.
        escolher(main, 1002, constantes.TAG_MAIS);
        ShadowActivity.IntentForResult it = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("Corinthians x São Paulo", it.intent.getStringExtra(ActMaisApostas.EXTRA_DESC_JOGO));
        ActMaisApostas mais = abrir(ActMaisApostas.class, it.intent);
        // Waits for the four extra markets, then clicks the view built for row 3 to choose that
        // market.
        esperar(() -> mais.adpMaisApostas != null && mais.adpMaisApostas.getCount() == 4);
        mais.adpMaisApostas.getView(3, null, mais.listView1Mais).performClick();
        // The result is handed back by hand and replaces the game's item with the chosen handicap,
        // its odd id and its rate.
        shadowOf(main).receiveResult(it.intent, shadowOf(mais).getResultCode(), shadowOf(mais).getResultIntent());
        assertEquals(9024, item(1002).Jog_Odd_Id);
        assertEquals("Handicap Corinthians -1", item(1002).Desc_Campo);
        assertEquals(3.60, item(1002).Taxa, 0);
    }

    private static String aviso(ActMain main) {
        main.btConfirmar.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String texto = textos(d.getWindow().getDecorView());
        d.dismiss();
        return texto;
    }

    @Test
    public void confirmar_cadaRegraDaBancaRecusa() {
        ActMain main = entrar("caixa", "1234");
        // The rules are met one at a time in this order: empty ticket, at least two games, missing
        // stake, minimum 2,00, maximum 200,00, net prize cap 5000,00, then the 1000,00 cap for a
        // small stake.
        assertTrue(aviso(main).contains("Nenhuma aposta realizada"));
        escolher(main, 1001, 3);
        assertTrue(aviso(main).contains("O número mínimo de jogos por aposta é de 2."));
        escolher(main, 1002, 2);
        assertTrue(aviso(main).contains("Informe o valor da aposta."));
        main.editAposta.setText("1");
        assertTrue(aviso(main).contains("O valor mínimo de aposta deve ser de 2,00."));
        main.editAposta.setText("300");
        assertTrue(aviso(main).contains("O valor máximo de aposta permitido é de 200,00."));
        main.editAposta.setText("200");
        escolher(main, 1003, 2);
        // At 200 with three games the net prize passes 5000; the stake is then lowered to 2 and
        // more games added to reach the cap tied to that stake.
        assertTrue(aviso(main).contains("O valor do prêmio líquido não deve ultrapassar 5000,00."));
        main.editAposta.setText("2");
        escolher(main, 1004, 2);
        escolher(main, 1005, 3);
        escolher(main, 1006, 3);
        assertTrue(aviso(main).contains("para este valor de aposta não deve ultrapassar 1000,00"));
        // cadClientes is set directly, then the config screen's RESULT_OK is delivered by hand and
        // the looper idled, so ActMain picks up the option before the client check.
        variaveis.cadClientes = true;   // como a tela de configuração o deixa
        shadowOf(main).clickMenuItem(R.id.item_configuracao);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(aviso(main).contains("Selecione um Cliente"));
    }

    @Test
    public void registroDeConfiguracaoCurto_naoPrendeAAtualizacao() throws Exception {
        // Restarts the server from a temporary copy of its data file with casadasapostas emptied;
        // the system property is set only for the construction and cleared right after.
        servidor.parar();
        Path dados = Files.createTempFile("dados", ".txt");
        Files.writeString(dados, Files.readString(Path.of("stubs/servidor/servidor/dados.txt")).replace("casadasapostas=1", "casadasapostas="));
        System.setProperty("servidor.dados", dados.toString());
        servidor = new Servidor();
        System.clearProperty("servidor.dados");
        prepararAparelho("http://127.0.0.1:" + servidor.iniciar(0));
        ActMain main = entrar("caixa", "1234");
        // Login must finish with the progress dialog closed even though that value is empty.
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void apostaSalva_mostraOCodigo_descontaOSaldo_eUltimoClienteVolta() {
        ActMain main = entrar("caixa", "1234");
        Dialog salvo = apostar(main, "Ana", "10", 1001, 1002);
        // The saved dialog shows the code; its neutral button closes it, and the refresh shows
        // 1000 minus the 10 stake.
        assertTrue(textos(salvo.getWindow().getDecorView()).contains("Bilhete salvo com sucesso | Código | " + variaveis.ultCodAposta));
        clicar(salvo, Dialog.BUTTON_NEUTRAL);
        esperar(() -> !main.atualizando && main.txtSaldo.getText().toString().equals("Saldo: R$ 990,00"));
        // Saving empties the ticket, and btUltCli brings back the last client name.
        assertEquals(0, variaveis.bilhete.nJogos());
        main.btUltCli.performClick();
        assertEquals("Ana", main.editCliente.getText().toString());
    }

    @Test
    public void dialogoDeConfirmacao_excluirItensAtualizaOTotalEFechaNoUltimo() {
        ActMain main = entrar("caixa", "1234");
        escolher(main, 1001, 1);
        escolher(main, 1002, 1);
        main.editAposta.setText("10");
        main.btConfirmar.performClick();
        Dialog d = dialogo("Confirmar bilhete");
        ListView lista = d.findViewById(R.id.lstActAposta);
        // Each delete rebuilds row 0 from the adapter; removing one of two items leaves 10 × 2,40
        // = 24,00 for the remaining game.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.btItemExcluir).performClick();
        assertEquals(1, variaveis.bilhete.nJogos());
        assertEquals("R$ 24,00", ((android.widget.TextView) d.findViewById(R.id.txtActApostaVLPremio)).getText().toString());
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.btItemExcluir).performClick();
        // Deleting the last item closes the dialog once the main looper runs, and the main screen
        // shows zero games.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals("Jogos: 0", main.txtNJogos.getText().toString());
    }

    @Test
    public void tokenVencido_aoSalvarEAoAtualizar_encerraASessao() {
        ActMain main = entrar("caixa", "1234");
        // An invalid token makes saving end the session and finish the screen.
        variaveis.usrToken = "vencido";
        escolher(main, 1001, 1);
        escolher(main, 1002, 1);
        main.editAposta.setText("10");
        main.btConfirmar.performClick();
        clicar(dialogo("Confirmar bilhete"), Dialog.BUTTON_POSITIVE);
        esperar(main::isFinishing);
        assertFalse(variaveis.Autenticou);

        ActMain denovo = entrar("caixa", "1234");
        // The same token on a refresh shows the session-expired toast and clears the token.
        variaveis.usrToken = "vencido";
        shadowOf(denovo).clickMenuItem(R.id.item_menu_atualizar);
        esperar(denovo::isFinishing);
        assertTrue(ShadowToast.showedToast("Sessão expirada. Faça login novamente."));
        assertEquals("", variaveis.usrToken);
    }

    @Test
    public void preBilhete_compartilhaOLink_eOCaixaCopiaParaOBilhete() {
        ActMain pre = entrar(null, null);
        Dialog salvo = apostar(pre, "Rui", "10", 1001, 1002);
        assertTrue(textos(salvo.getWindow().getDecorView()).contains("Pré-bilhete salvo com sucesso"));
        String codigo = variaveis.ultCodAposta;
        // The pre-ticket dialog's negative button shares to WhatsApp with the code and the ticket
        // link.
        clicar(salvo, Dialog.BUTTON_NEGATIVE);
        Intent zap = shadowOf(pre).getNextStartedActivity();
        assertEquals("com.whatsapp", zap.getPackage());
        assertEquals("Pré bilhete para validação:\nCódigo: " + codigo + "\n" + url + "/home/bilhete/" + codigo,
                zap.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(pre).clickMenuItem(R.id.item_menu_sair);
        ActMain caixa = entrar("caixa", "1234");
        // The counter user copies a pre-ticket by code: its two games, the client and the chosen
        // odd 5011 of game 1001 are loaded into the current ticket.
        shadowOf(caixa).clickMenuItem(R.id.item_menu_prebilhetecopia);
        Dialog pedido = dialogo("Código do pré-bilhete");
        ((EditText) pedido.findViewById(R.id.codigoPrebilhete)).setText(codigo);
        clicar(pedido, Dialog.BUTTON_NEGATIVE);
        esperar(() -> variaveis.bilhete.nJogos() == 2);
        assertEquals("Rui", caixa.editCliente.getText().toString());
        assertEquals(5011, item(1001).Jog_Odd_Id);
    }

    @Test
    public void imprimir_mandaOBilheteParaAImpressora() throws Exception {
        // Printer settings are saved before login so they apply from the start; mini-printer mode
        // keeps every line within 32 characters and prints the championship under each game.
        prefs().edit()
                .putString("macImpressora", MAC).putBoolean("usaMiniImpressora", true)
                .putBoolean("imprimirCampeonatos", true).commit();
        ActMain main = entrar("caixa", "1234");
        clicar(apostar(main, "Ana", "10", 1001, 1004), Dialog.BUTTON_POSITIVE);
        String texto = impresso();
        assertTrue(texto.contains(variaveis.ultCodAposta));
        assertTrue(texto.contains("Flamengo x Palmeiras\nBrasileirão Série A\n"));
        assertTrue(texto.contains("Copa do Brasil"));
        for (String linha : texto.split("\n"))
            assertTrue(linha, linha.length() <= 32);
    }

    @Test
    public void menu_itensPelaConfiguracao_eCadaTelaAbre() {
        ActMain main = entrar("caixa", "1234");
        // The menu is built on a RoboMenu so item visibility can be read after the refresh applies
        // the options.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        shadowOf(main).clickMenuItem(R.id.item_menu_atualizar);
        esperar(() -> !main.atualizando);
        assertTrue(menu.findItem(R.id.item_bolao).isVisible());
        assertFalse(menu.findItem(R.id.item_acumuladao).isVisible());
        assertTrue(menu.findItem(R.id.item_menu_prebilhetecopia).isVisible());
        assertFalse(menu.findItem(R.id.item_menu_prebilhete).isVisible());
        assertFalse(menu.findItem(R.id.item_menu_solic).isVisible());

        // Pairs of menu item id and the screen class each must start.
        Object[][] telas = {{R.id.item_tabelas, ActTabelas.class}, {R.id.item_configuracao, ActCadConfig.class},
                {R.id.item_menu_senha, ActSenha.class}, {R.id.item_menu_consultar, ActConsultar.class},
                {R.id.item_bolao, ActBolao.class}, {R.id.item_menu_aovivo, ActAovivo.class},
                {R.id.item_menu_prebilhete, ActPrebilhete.class}};
        for (Object[] tela : telas) {
            shadowOf(main).clickMenuItem((Integer) tela[0]);
            assertEquals(((Class<?>) tela[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.item_menu_gaveta);
        // One second of looper time lets the drawer's opening run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // a gaveta desliza enquanto a tela se desenha
        main.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(main.gaveta.isDrawerVisible(Gravity.START));
        escolher(main, 1001, 1);
        // Clearing empties the ticket; Sair then finishes the screen and drops authentication.
        shadowOf(main).clickMenuItem(R.id.item_menu_limpar);
        assertEquals(0, variaveis.bilhete.nJogos());
        shadowOf(main).clickMenuItem(R.id.item_menu_sair);
        assertTrue(main.isFinishing());
        assertFalse(variaveis.Autenticou);
    }

    @Test
    public void caixa_soAbreComASenhaDoUsuario() {
        ActMain main = entrar("caixa", "1234");
        shadowOf(main).clickMenuItem(R.id.item_caixa);
        Dialog senha = dialogo("Senha do usuário");
        ((EditText) senha.findViewById(R.id.confirmaSenha)).setText("0000");
        // The negative button confirms here; a wrong password shows an error and starts nothing.
        clicar(senha, Dialog.BUTTON_NEGATIVE);
        dialogo("Senha inválida.");
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.item_caixa);
        senha = dialogo("Senha do usuário");
        ((EditText) senha.findViewById(R.id.confirmaSenha)).setText("1234");
        clicar(senha, Dialog.BUTTON_NEGATIVE);
        // The right password opens ActCaixa with the user's name as usr_nome.
        Intent caixa = shadowOf(main).getNextStartedActivity();
        assertEquals(ActCaixa.class.getName(), caixa.getComponent().getClassName());
        assertEquals("caixa", caixa.getStringExtra("usr_nome"));
    }
}
