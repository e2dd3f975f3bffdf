/*
 * Gathers static helpers for lenient number parsing, URL checking, Brazilian money formatting,
 * downloading and installing an APK, printing a ticket on the printer in variaveis.imp, and
 * sharing text through other apps. Printing parses the server reply into a header and item lines,
 * aligns them to the printer width and wraps the write in start and stop.
 */
package com.elravex.alefnetx.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.elravex.alefnetx.entidades.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

//funcoes de apoio
public class funcoes {

    /**
     * Any failure, null included, gives 0: " 42 " gives 42, "4.2" gives 0.
     */
    public static int tentaParaInteger(String valor) {
        try {
            return Integer.parseInt(valor.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    // o servidor usa '.' nas casas decimais; o valor digitado pode vir com ','
    public static double tentaParaDouble(String valor) {
        try {
            // "12,5" gives 12.5; null or unparsable text gives 0.
            return Double.parseDouble(valor.trim().replace(',', '.'));
        } catch (Exception ex) {
            return 0;
        }
    }

    // so http ou https com endereco do servidor
    public static boolean isInvalidUrl(String url) {
        try {
            URL u = new URL(url.trim());
            return !(u.getProtocol().equals("http") || u.getProtocol().equals("https")) || u.getHost().isEmpty();
        } catch (Exception ex) {
            return true;
        }
    }

    public static String formatoMoeda(double valor) {
        // The Brazilian locale puts a comma before two decimals with no grouping: 1234.5 gives
        // "1234,50".
        return String.format(new Locale("pt", "BR"), "%.2f", valor);
    }

    public static String formatoValor(double valor) {
        return "R$ " + formatoMoeda(valor);
    }

    // baixa o apk fora da thread principal e abre o instalador
    public static void downloadApk(String url, Context context) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File arquivo = new File(context.getCacheDir(), "app.apk");
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(arquivo)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    }
                    return arquivo;
                } catch (Exception ex) {
                    Log.e(constantes.TAG, "download: " + ex.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File arquivo) {
                if (arquivo == null) {
                    messageBox.toast(context, "Falha ao baixar a atualização.");
                    return;
                }
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared for this package with the
                // ".arquivos" suffix, or getUriForFile throws.
                it.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".arquivos", arquivo),
                        "application/vnd.android.package-archive");
                // NEW_TASK lets a non-activity context start the installer, and the read grant
                // lets the installer open the file URI.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(it);
            }
        }.execute();
    }

    // texto com a coluna da direita alinhada na largura da impressora
    private static String linha(String esquerda, String direita, int largura) {
        // The right column is pushed to the edge with at least one space: width 32, "Jogos" and
        // "3" gives 26 spaces.
        int espacos = Math.max(1, largura - esquerda.length() - direita.length());
        return esquerda + " ".repeat(espacos) + direita + "\n";
    }

    // imprime a resposta de PegaBilhete: cabecalho, itens e totais
    public static boolean imprimirBilhete(Context context, String resposta) {
        // Returns false without connecting when the reply is empty or no valid printer address is
        // set.
        if (resposta.isEmpty() || variaveis.imp == null || !variaveis.imp.hasMac())
            return false;
        int largura = variaveis.usaMiniImpressora ? 32 : 48;
        String separador = "-".repeat(largura) + "\n";
        StringBuilder texto = new StringBuilder();
        String[] cab = null;
        // Records are split on ';' and fields on ','; the first non-empty record is the header and
        // each later one is an item.
        for (String registro : resposta.split(";")) {
            if (registro.isEmpty())
                continue;
            String[] dados = registro.split(",");
            // A record whose first field is "0" stops printing and returns false.
            if (dados[0].equals("0"))
                return false;
            if (cab == null) {
                cab = dados;
                texto.append(Config.Emp_Nome).append("\n")
                        .append(linha("BILHETE", cab[7], largura))
                        .append(linha("Data", cab[1], largura))
                        .append(linha("Cliente", cab[2], largura))
                        .append(separador);
            } else {
                texto.append(dados[1]).append("\n");
                if (variaveis.imprimirCampeonatos)
                    texto.append(dados[7]).append("\n");
                texto.append(dados[4]).append("\n")
                        .append(linha(dados[2], dados[3], largura));
            }
        }
        // No non-empty record means nothing to print.
        if (cab == null)
            return false;
        texto.append(separador)
                .append(linha("Jogos", cab[4], largura))
                .append(linha("Valor", formatoValor(tentaParaDouble(cab[5])), largura))
                .append(linha("Premio", formatoValor(tentaParaDouble(cab[6])), largura))
                .append("\n\n\n");
        // The write is tried only when start connects, and stop runs either way to close the
        // socket.
        boolean ok = variaveis.imp.start() && variaveis.imp.imprimir(texto.toString());
        variaveis.imp.stop();
        return ok;
    }

    public static void shareBilhete(String codigo, Activity activity) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        // The text carries the code and a link built from variaveis.urlPrincipal.
        it.putExtra(Intent.EXTRA_TEXT, "Bilhete: " + codigo + "\n" + variaveis.urlPrincipal + "/home/bilhete/" + codigo);
        activity.startActivity(Intent.createChooser(it, "Compartilhar bilhete"));
    }

    public static void enviarWhatsApp(Activity activity, String texto) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        // Restricting the intent to the WhatsApp package skips the chooser; without that app
        // startActivity throws and a toast is shown instead.
        it.setPackage("com.whatsapp");
        it.putExtra(Intent.EXTRA_TEXT, texto);
        try {
            activity.startActivity(it);
        } catch (ActivityNotFoundException ex) {
            messageBox.toast(activity, "WhatsApp não instalado.");
        }
    }
}
