/*
 * Lists championships by name in simple rows, keeping only the first entry seen for each Camp_Id.
 */
package com.elravex.alefnetx.adaptadores;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elravex.alefnetx.entidades.Campeonatos;

//um campeonato por linha, sem repetir Camp_Id
public class CampeonatosArrayAdapter extends ArrayAdapter<Campeonatos> {

    public CampeonatosArrayAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    /**
     * Scans all current rows; a duplicate Camp_Id is dropped silently.
     */
    public void addItem(Campeonatos camp) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).Camp_Id == camp.Camp_Id)
                return;
        }
        add(camp);
    }
}
