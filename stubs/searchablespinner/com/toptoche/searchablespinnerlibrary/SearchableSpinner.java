// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner, which no reachable registry
// serves: a Spinner with the two setters ActMain calls, whose choice opens a dialog with that title
// and button.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {
    private String titulo = "";
    private String botao = "OK";

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String titulo) {
        this.titulo = titulo;
    }

    public void setPositiveButton(String botao) {
        this.botao = botao;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setSingleChoiceItems((ListAdapter) getAdapter(), getSelectedItemPosition(), (d, i) -> {
                    setSelection(i);
                    d.dismiss();
                })
                .setPositiveButton(botao, null)
                .show();
        return true;
    }
}
