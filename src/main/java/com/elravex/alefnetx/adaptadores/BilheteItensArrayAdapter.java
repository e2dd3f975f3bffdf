/*
 * Shows the items of a ticket, one row each with game, choice, rate and a line of extra info. Once
 * setTotal has given it a TextView, each row shows a delete button that removes the item from both
 * variaveis.bilhete and this adapter, rewrites the total with the new prize, and cancels the
 * dialog from setDialog when no row is left.
 */
package com.elravex.alefnetx.adaptadores;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elravex.alefnetx.R;
import com.elravex.alefnetx.entidades.BilheteItem;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.variaveis;

import java.util.List;

//itens de um bilhete; no dialogo de confirmacao (setTotal/setDialog) cada item pode ser retirado
public class BilheteItensArrayAdapter extends ArrayAdapter<BilheteItem> {
    private TextView total;
    private AlertDialog dialog;

    public BilheteItensArrayAdapter(Context context) {
        super(context, R.layout.row_bilhete_item);
    }

    public void addItem(BilheteItem item) {
        add(item);
    }

    public void addItens(List<BilheteItem> itens) {
        addAll(itens);
    }

    public void setTotal(TextView total) {
        this.total = total;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_bilhete_item, parent, false);
        BilheteItem item = getItem(position);
        ((TextView) v.findViewById(R.id.txtItemJogo)).setText(item.Desc_Jogo);
        ((TextView) v.findViewById(R.id.txtItemEscolha)).setText(item.Desc_Campo);
        ((TextView) v.findViewById(R.id.txtItemTaxa)).setText(funcoes.formatoMoeda(item.Taxa));
        StringBuilder info = new StringBuilder();
        // Joins the non-empty fields with two spaces and no leading separator: DtHr "20:00",
        // SitCalc "", Placar "2-1", Esporte "" gives "20:00  2-1".
        for (String s : new String[]{item.DtHr, item.SitCalc, item.Placar, item.Esporte}) {
            if (!s.isEmpty())
                info.append(info.length() > 0 ? "  " : "").append(s);
        }
        ((TextView) v.findViewById(R.id.txtItemInfo)).setText(info);
        View excluir = v.findViewById(R.id.btItemExcluir);
        // The button only appears after setTotal, so the listener below never runs with total
        // null.
        excluir.setVisibility(total != null ? View.VISIBLE : View.GONE);
        excluir.setOnClickListener(b -> {
            variaveis.bilhete.itens.remove(item);
            remove(item);
            total.setText(funcoes.formatoValor(variaveis.bilhete.premioTotal()));
            if (getCount() == 0 && dialog != null)
                dialog.cancel();
        });
        return v;
    }
}
