/*
 * Holds a sport's id and name; toString gives the name for lists.
 */
package com.elravex.alefnetx.entidades;

public class Esportes {
    public int Id;
    public String Nome = "";

    @Override
    public String toString() {
        return Nome;
    }
}
