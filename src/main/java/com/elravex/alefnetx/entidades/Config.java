/*
 * Holds the betting settings as static fields shared across the app, left as empty strings and
 * zeros until filled.
 */
package com.elravex.alefnetx.entidades;

//configuracao da banca, lida do registro 0 de PegarJogos
public class Config {
    public static int Conf_Id;
    public static String Emp_Nome = "";
    public static String Emp_Fone = "";
    /**
     * An empty column name hides that rate column in the games list.
     */
    public static String Desc_Casa = "", Desc_Emp = "", Desc_Fora = "";
    public static String Desc_1X = "", Desc_12 = "", Desc_2X = "";
    public static String Desc_Ambos = "", Desc_NAmbos = "", Desc_Mais_2_5 = "", Desc_Menos_2_5 = "";
    public static String Msg1 = "", Msg2 = "", Msg3 = "";
    public static double Vl_Min_Apost_Fut, Vl_Max_Apost_Fut, Vl_Max_Premio_Fut, Multiplic_Max_Premio;
    public static int N_Min_Jogos, N_Max_Jogos, Acao_Prem_Max;
    public static int MaisApostas, Temp_Limite_Cancel_Fut, Permite_Solic_Cancel, Permite_Reimp;
    public static int Permite_Reimp_Camb, Imp_Cod_Barra, Bloq_Reimp_Apos_Ini;
    public static double Desagio_Premio;
    public static int bolao, acumuladao, aovivo, validarporcopia, casadasapostas_id;
    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT; in portrait the games list shows only the
     * first three rate columns.
     */
    public static int orientacao;
}
