package com.elravex.alefnetx.entidades;

//item do bilhete: um jogo e a cotacao escolhida
public class BilheteItem {
    public long Jog_Odd_Id;
    public int Camp_Jog_Id;
    public int Tag;             // celula escolhida na lista de jogos (constantes de ActMain.onClick), 0 para mais apostas
    public String Desc_Jogo = "";
    public String Desc_Campo = "";
    public double Taxa;
    public String DtHr = "";
    public String SitCalc = "";
    public String Placar = "";
    public String Esporte = "";
}
