/*
 * Championship with its id; toString gives the name lists show.
 */
package com.elravex.alefnetx.entidades;

public class Campeonatos {
    public int Camp_Id;
    public String Campeonato = "";

    @Override
    public String toString() {
        return Campeonato;
    }
}
