/*
 * Shows long toasts and AppCompat dialogs, one with a single OK button and one asking yes or no;
 * the dialogs need an activity context with an AppCompat theme.
 */
package com.elravex.alefnetx.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

//mensagens ao usuario
public class messageBox {

    public static void toast(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context context, String titulo, String mensagem) {
        // A null listener on OK just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("OK", null)
                .show();
    }

    // "Sim" executa o listener, "Não" apenas fecha
    public static void showConfirm(Context context, String titulo, String mensagem, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Sim", listener)
                .setNegativeButton("Não", null)
                .show();
    }
}
