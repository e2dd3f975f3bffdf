/*
 * Holds application-wide mutable state as public static fields that other code reads and writes
 * directly, with no instance, covering login session, balance, selected sport, cashier settings
 * and printer.
 */
package com.elravex.alefnetx.util;

import com.elravex.alefnetx.BuildConfig;
import com.elravex.alefnetx.entidades.Bilhetes;

public class variaveis {
    public static String UsrLogin = "";
    public static boolean Autenticou = false;
    /**
     * Unassigned static ints, so both start at zero until set.
     */
    public static int UsrId, UsrNivel;
    public static double SaldoAtual = 0.00;
    public static String ultCodAposta = "";
    public static String usrToken = "tkteste";
    public static int EsporteId = 1;
    public static String Esporte = "";
    public static String ultLogin = "";
    public static boolean JanLoginAberta = false;
    public static int debug;

    /**
     * Taken from BuildConfig.MOBILE when the class loads.
     */
    public static boolean mobile = BuildConfig.MOBILE;
    public static String Protocolo = "";
    public static String urlPrincipal = "";
    /**
     * Final, so unlike Protocolo and urlPrincipal it cannot be reassigned at run time.
     */
    public static final String Servidor = "";

    //
    // ############  configuracoes caixa ############
    //
    public static boolean cadClientes;      // indica que os clientes devem ser cadastrados no credenciamento do caixa
    public static boolean senhaCaixa;
    public static boolean manterConectado;
    public static boolean imprimirCampeonatos;

    /**
     * These reference fields start null until assigned, so readers must handle null.
     */
    public static String UsrSenha;
    public static Bilhetes bilhete;

    public static boolean compartilharImagem;
    public static boolean usaMiniImpressora;
     public static impressoraBluetooth imp;
    public static String macImpressora;

    public static String android_id; // device id do android
}
