package com.elravex.alefnetx.entidades;

//cotacao extra de um jogo (PegarOdds)
public class JogoOdds {
    public long Jog_Odd_Id;
    public int Camp_Jog_Id;
    public int Odd_Tipo;
    public String Descricao = "";
    public double Taxa;
}
