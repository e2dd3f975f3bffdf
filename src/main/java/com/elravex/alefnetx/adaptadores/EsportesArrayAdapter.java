/*
 * Feeds a spinner of sports, showing each Nome through toString both in the closed spinner and in
 * its dropdown, using platform layouts.
 */
package com.elravex.alefnetx.adaptadores;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elravex.alefnetx.entidades.Esportes;

public class EsportesArrayAdapter extends ArrayAdapter<Esportes> {

    public EsportesArrayAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void addItem(Esportes esporte) {
        add(esporte);
    }
}
