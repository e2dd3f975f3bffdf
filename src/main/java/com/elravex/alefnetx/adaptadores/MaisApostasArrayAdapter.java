/*
 * Shows extra odds in two-line rows, description above and formatted rate below; each row carries
 * its position as tag and sends clicks to the activity.
 */
package com.elravex.alefnetx.adaptadores;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elravex.alefnetx.entidades.JogoOdds;
import com.elravex.alefnetx.util.funcoes;

//cotacoes extras; a linha leva a posicao como tag e a activity trata o clique
public class MaisApostasArrayAdapter extends ArrayAdapter<JogoOdds> {
    private final Activity activity;

    public MaisApostasArrayAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
        this.activity = activity;
    }

    public void addItem(JogoOdds odd) {
        add(odd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and writes toString into text1, which the next
        // line overwrites.
        View v = super.getView(position, convertView, parent);
        JogoOdds odd = getItem(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(odd.Descricao);
        ((TextView) v.findViewById(android.R.id.text2)).setText(funcoes.formatoMoeda(odd.Taxa));
        v.setTag(position);
        // The activity must implement View.OnClickListener, or this cast throws when the first row
        // is drawn.
        v.setOnClickListener((View.OnClickListener) activity);
        return v;
    }
}
