package com.elravex.alefnetx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;

public class LoginTest extends Base {

    @Test
    public void loginCerto_listaOsJogos() {
        ActMain main = entrar("caixa", "1234");
        assertTrue(variaveis.Autenticou);
        assertEquals(7, variaveis.UsrId);
        assertTrue(main.adpJogos.getCount() > 3);
    }
}
