/*
 * Exercises three behaviours against the server at url, using helpers inherited from Base. First,
 * the live ActMaisApostas screen fills its adapter with three rows, swaps in a new adapter on a
 * later refresh, and has its timer cancelled once destroyed. Second, a WebService callback still
 * runs after the caller drops its only reference. Third, a WebAPI request for PegarOdds returns
 * text that starts with the expected record.
 */
package com.elravex.alefnetx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elravex.alefnetx.adaptadores.MaisApostasArrayAdapter;
import com.elravex.alefnetx.util.WebAPI;
import com.elravex.alefnetx.util.WebService;
import com.elravex.alefnetx.util.constantes;
import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;

public class OutrosTest extends Base {

    @Test
    public void maisApostasAoVivo_atualizaACada10Segundos() {
        ActMain main = entrar("caixa", "1234");
        escolher(main, 1001, constantes.TAG_MAIS);
        // Reuses the intent the main screen started for result, so ActMaisApostas gets those
        // extras plus EXTRA_AOVIVO set to true.
        Intent it = shadowOf(main).getNextStartedActivityForResult().intent.putExtra(ActMaisApostas.EXTRA_AOVIVO, true);
        ActivityController<ActMaisApostas> tela = Robolectric.buildActivity(ActMaisApostas.class, it).setup();
        ActMaisApostas aoVivo = tela.get();
        esperar(() -> aoVivo.adpMaisApostas != null && aoVivo.adpMaisApostas.getCount() == 3);
        MaisApostasArrayAdapter primeira = aoVivo.adpMaisApostas;
        // Passes only when the field holds a different adapter object, which shows the screen
        // rebuilt it on a later refresh.
        esperar(() -> aoVivo.adpMaisApostas != primeira);
        assertEquals(3, aoVivo.adpMaisApostas.getCount());
        Timer timer = aoVivo.timerUpdate;
        tela.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // this proves that destroying the screen cancelled timerUpdate.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() {} }, 1));
    }

    @Test
    public void webService_chamaDeVoltaSemQueOChamadorGuardeAReferencia() throws Exception {
        variaveis.urlPrincipal = url;
        boolean[] voltou = {false};
        WebService ws = new WebService("http://servidor.example/", "PesquisarVersao");
        ws.setMetodoCallBack(() -> voltou[0] = true);
        ws.executar();
        // Dropping the only reference, sleeping and requesting a collection gives the collector a
        // chance to reclaim ws while the call is pending; the callback must arrive anyway.
        ws = null;
        Thread.sleep(1000);
        System.gc();
        esperar(() -> voltou[0]);
    }

    @Test
    public void webApi_buscaORecursoNoServidor() {
        variaveis.urlPrincipal = url;
        WebAPI api = new WebAPI();
        api.Recurso = "PegarOdds";
        api.filtro = "?UsId=7&CampJogId=1004";
        boolean[] voltou = {false};
        api.setMetodoCallBack(() -> voltou[0] = true);
        api.executar();
        esperar(() -> voltou[0]);
        assertTrue(api.getResultado().startsWith("1,9041,1004,48,Mais de 1.5 gols,1.40"));
    }
}
