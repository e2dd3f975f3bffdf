package com.elravex.alefnetx;

//consulta de pre-bilhete para ativacao
public class ActPrebilhete extends ActConsultar {
    {
        pre = true;
    }
}
