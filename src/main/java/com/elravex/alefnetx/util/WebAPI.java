/*
 * Performs an HTTP GET on a URL built from variaveis.urlPrincipal, a fixed path, Recurso and
 * filtro, and keeps the whole response body as one string. executar starts an AsyncTask: its
 * background step makes the request and its main-thread step then runs the callback. Callers
 * therefore set Recurso, filtro and the callback first, and read getResultado inside the callback.
 */
package com.elravex.alefnetx.util;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class WebAPI {
    public String Recurso;
    public String filtro;

    private Runnable metodoCallBack;

    public void setMetodoCallBack(Runnable callback) {
        metodoCallBack = callback;
    }

    private String resultString;

    public String getResultado() {
        if (resultString == null)
            return "";
        else
            return resultString;
    }

    public void executar() {
        AsyncCallWS task = new AsyncCallWS();
        //Call execute
        task.execute();
    }

    private class AsyncCallWS extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            chamarWebService();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (metodoCallBack != null)
                metodoCallBack.run();
        }
    }

    private void chamarWebService() {
        // Cleared before each request, so a failed call leaves an empty result instead of the
        // previous one.
        resultString = "";

        String WSUrl = variaveis.urlPrincipal + "/futebolapi/api/" + Recurso + filtro;

        try {
            HttpURLConnection con = (HttpURLConnection) new URL(WSUrl).openConnection();
            // The \\A delimiter matches only the start of input, so next() returns the entire body
            // as one token.
            try (Scanner corpo = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                resultString = corpo.hasNext() ? corpo.next() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
