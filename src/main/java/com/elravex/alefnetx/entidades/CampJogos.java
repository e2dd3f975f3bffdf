/*
 * Holds one game with its teams, start date and time, score strings, the ten main rates and their
 * odd ids.
 */
package com.elravex.alefnetx.entidades;

//jogo de um campeonato, como vem de PegarJogos
public class CampJogos {
    public int Camp_Jog_Id;
    public int Camp_Id;
    public String Campeonato = "";
    public String Dt_Ini = "";
    public String Hr_Ini = "";
    public int Casa_Time_Id;
    public String Casa_Time = "";
    public int Visit_Time_Id;
    public String Visit_Time = "";
    public double Taxa_C, Taxa_E, Taxa_F, Taxa_1X, Taxa_12, Taxa_2X;
    public double Taxa_Ambas, Taxa_NAmbas, Taxa_Mais_2_5, Taxa_Menos_2_5;
    public String Placar_C_Str = "";
    public String Placar_F_Str = "";
    public int Qtd_Odds;
    public int oddIDCasa, oddIDEmp, oddIDFora, oddID1X, oddID12, oddID2X;
    public int oddIDAmbos, oddIDNAmbos, oddIDMais25, oddIDMenos25;

    // taxas na ordem das celulas da lista (tags 1 a 10)
    public double[] getTaxas() {
        // Index is tag - 1, so tag 4 reads Taxa_1X; a fresh array is built on each call.
        return new double[]{Taxa_C, Taxa_E, Taxa_F, Taxa_1X, Taxa_12, Taxa_2X,
                Taxa_Ambas, Taxa_NAmbas, Taxa_Mais_2_5, Taxa_Menos_2_5};
    }

    public String getDtHr() {
        // With both parts empty this gives a single space.
        return Dt_Ini + " " + Hr_Ini;
    }

    @Override
    public String toString() {
        // Home and away names joined by " x ", used as the game description of a ticket item.
        return Casa_Time + " x " + Visit_Time;
    }
}
