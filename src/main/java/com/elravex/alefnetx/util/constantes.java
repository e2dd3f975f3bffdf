/*
 * Holds application-wide constants: version parts with a method joining them, a log tag, the SOAP
 * namespace used for custom headers, and request and window codes. It also holds two independent
 * sets of integer codes, the to* bet indicator codes and the TAG_* codes. No method here maps one
 * set to the other.
 */
package com.elravex.alefnetx.util;

//constantes do sistema
public class constantes {

    public static final int BUILDNUMBER = 34;
    public static final int MINORVERSION = 4;
    public static final int MAJORVERSION = 1;

    public static final String TAG = "TAGBETMOB";
    public static final String NAMESPACE = "http://soapns.example/";

    public static String Versao() {
        // The expression starts with an int plus a String, so it concatenates rather than adds,
        // giving "1.4.34" for the values above.
        return MAJORVERSION + "." + MINORVERSION + "." + BUILDNUMBER;
    }

    public static final int REQUEST_GET_DEVICE = 1;

    /**
     * The JAN values 0 and 2 share their numbers with other constants here, so a code's meaning
     * depends on the context where it is used.
     */
    public final static int JAN_LOGIN = 0;
    public final static int JAN_MAIS_APOSTAS = 2;

    //indicacao de aposta
    public final static int toIndefinido = 0;
    /**
     * The to* codes cover 0 through 70 exactly once each, but the declaration order below is not
     * numeric order. Any new code must avoid reusing a value.
     */
    public final static int toCasa = 1;
    public final static int toEmp = 2;
    public final static int toFora = 3;
    public final static int toDupla12 = 4;
    public final static int toDupla1x = 5;
    public final static int toDupla2x = 6;

    /**
     * The toGolsJogo codes come after the team groups numerically: Over is 47–56 and Under is
     * 57–66.
     */
    public final static int toGolsJogo_Over05 = 47;
    public final static int toGolsJogo_Over15 = 48;
    public final static int toGolsJogo_Over25 = 49;
    public final static int toGolsJogo_Over35 = 50;
    public final static int toGolsJogo_Over45 = 51;
    public final static int toGolsJogo_Over55 = 52;
    public final static int toGolsJogo_Over65 = 53;
    public final static int toGolsJogo_Over75 = 54;
    public final static int toGolsJogo_Over85 = 55;
    public final static int toGolsJogo_Over95 = 56;

    public final static int toGolsJogo_Under05 = 57;
    public final static int toGolsJogo_Under15 = 58;
    public final static int toGolsJogo_Under25 = 59;
    public final static int toGolsJogo_Under35 = 60;
    public final static int toGolsJogo_Under45 = 61;
    public final static int toGolsJogo_Under55 = 62;
    public final static int toGolsJogo_Under65 = 63;
    public final static int toGolsJogo_Under75 = 64;
    public final static int toGolsJogo_Under85 = 65;
    public final static int toGolsJogo_Under95 = 66;

    /**
     * Each Over or Under group has ten codes for suffixes 05 through 95, each one the group base
     * plus the step index. For example, toGolsTime1_Over25 is 7 + 2 = 9, and toGolsTime2_Under35
     * is 37 + 3 = 40.
     */
    public final static int toGolsTime1_Over05 = 7;
    public final static int toGolsTime1_Over15 = 8;
    public final static int toGolsTime1_Over25 = 9;
    public final static int toGolsTime1_Over35 = 10;
    public final static int toGolsTime1_Over45 = 11;
    public final static int toGolsTime1_Over55 = 12;
    public final static int toGolsTime1_Over65 = 13;
    public final static int toGolsTime1_Over75 = 14;
    public final static int toGolsTime1_Over85 = 15;
    public final static int toGolsTime1_Over95 = 16;

    public final static int toGolsTime1_Under05 = 17;
    public final static int toGolsTime1_Under15 = 18;
    public final static int toGolsTime1_Under25 = 19;
    public final static int toGolsTime1_Under35 = 20;
    public final static int toGolsTime1_Under45 = 21;
    public final static int toGolsTime1_Under55 = 22;
    public final static int toGolsTime1_Under65 = 23;
    public final static int toGolsTime1_Under75 = 24;
    public final static int toGolsTime1_Under85 = 25;
    public final static int toGolsTime1_Under95 = 26;

    public final static int toGolsTime2_Over05 = 27;
    public final static int toGolsTime2_Over15 = 28;
    public final static int toGolsTime2_Over25 = 29;
    public final static int toGolsTime2_Over35 = 30;
    public final static int toGolsTime2_Over45 = 31;
    public final static int toGolsTime2_Over55 = 32;
    public final static int toGolsTime2_Over65 = 33;
    public final static int toGolsTime2_Over75 = 34;
    public final static int toGolsTime2_Over85 = 35;
    public final static int toGolsTime2_Over95 = 36;

    public final static int toGolsTime2_Under05 = 37;
    public final static int toGolsTime2_Under15 = 38;
    public final static int toGolsTime2_Under25 = 39;
    public final static int toGolsTime2_Under35 = 40;
    public final static int toGolsTime2_Under45 = 41;
    public final static int toGolsTime2_Under55 = 42;
    public final static int toGolsTime2_Under65 = 43;
    public final static int toGolsTime2_Under75 = 44;
    public final static int toGolsTime2_Under85 = 45;
    public final static int toGolsTime2_Under95 = 46;


    /**
     * These two codes sit at 69 and 70, after the handicap pair at 67 and 68, even though they are
     * declared first.
     */
    public final static int toAmbasSim = 69;
    public final static int toAmbasNao = 70;

    public final static int toHandiCapCasa_Menos1 = 67;
    public final static int toHandiCapFora_Menos1 = 68;

    /**
     * The TAG_* values 1 through 16 overlap numerically with the to* codes, for example TAG_CASA
     * and toCasa are both 1. A bare number therefore cannot tell which set it came from.
     */
    public final static int TAG_CASA = 1;
    public final static int TAG_EMP = 2;
    public final static int TAG_FORA = 3;
    public final static int TAG_CM1 = 4;
    public final static int TAG_CM15 = 5;
    public final static int TAG_FM1 = 6;
    public final static int TAG_FM15 = 7;
    public final static int TAG_CE = 8;
    public final static int TAG_CF = 9;
    public final static int TAG_FE = 10;
    public final static int TAG_GM = 11;
    public final static int TAG_DPL = 12;
    public final static int TAG_MAIS25 = 13;
    public final static int TAG_MENOS25 = 14;
    public final static int TAG_AMBOS = 15;
    public final static int TAG_MAIS = 16;

    /**
     * Negative, so it falls outside the positive 1–16 TAG range and cannot collide with any to*
     * code either.
     */
    public final static int TAG_EXCLUIR = -17;
}
