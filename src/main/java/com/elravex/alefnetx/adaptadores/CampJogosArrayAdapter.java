/*
 * Builds the games list from one flat list in which some positions are championship headers,
 * recorded by index when added, and the rest are games or notice rows. Game rows show date, teams
 * with score, ten rate cells, a "more" cell and a delete cell; every cell is tagged "tag;position"
 * and reports clicks to the context. The choice already in variaveis.bilhete is highlighted at
 * draw time, so the list must be redrawn after the ticket changes.
 */
package com.elravex.alefnetx.adaptadores;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elravex.alefnetx.R;
import com.elravex.alefnetx.entidades.BilheteItem;
import com.elravex.alefnetx.entidades.CampJogos;
import com.elravex.alefnetx.entidades.Config;
import com.elravex.alefnetx.util.constantes;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.variaveis;

import java.util.ArrayList;
import java.util.HashSet;

//lista de jogos agrupada por campeonato; as celulas levam a tag "TAG;posicao" lida em ActMain.onClick
public class CampJogosArrayAdapter extends BaseAdapter {
    /**
     * Cell ids in the same order as CampJogos.getTaxas and the Config column names; the cell at
     * index i gets tag i + 1, so cel1X is tag 4.
     */
    private static final int[] CELULAS = {R.id.celCasa, R.id.celEmp, R.id.celFora, R.id.cel1X, R.id.cel12,
            R.id.cel2X, R.id.celAS, R.id.celAN, R.id.celMais25, R.id.celMenos25};
    private static final int COR_CELULA = Color.rgb(224, 224, 224);
    private static final int COR_ESCOLHA = Color.rgb(27, 94, 32);

    private final Context context;
    private final View.OnClickListener listener;
    private final ArrayList<CampJogos> itens = new ArrayList<>();
    private final HashSet<Integer> cabecalhos = new HashSet<>();

    public CampJogosArrayAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException at construction if the context does not implement
        // View.OnClickListener.
        this.listener = (View.OnClickListener) context;
    }

    public void addSectionHeaderItem(CampJogos capa) {
        cabecalhos.add(itens.size());
        itens.add(capa);
        notifyDataSetChanged();
    }

    public void addItem(CampJogos jogo) {
        itens.add(jogo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public CampJogos getItem(int position) {
        return itens.get(position);
    }

    /**
     * Skips header positions and returns the first game with that id, or null.
     */
    public CampJogos getItemById(int campJogId) {
        for (int i = 0; i < itens.size(); i++) {
            if (!cabecalhos.contains(i) && itens.get(i).Camp_Jog_Id == campJogId)
                return itens.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so a recycled convertView always has
        // the layout that getView casts it to.
        return 2;
    }

    // 0 jogo, 1 linha de texto (campeonato ou aviso)
    @Override
    public int getItemViewType(int position) {
        // A non-header row with Camp_Jog_Id 0 is a notice: it shows Campeonato as plain text on a
        // transparent background.
        return cabecalhos.contains(position) || itens.get(position).Camp_Jog_Id == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CampJogos jogo = itens.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (getItemViewType(position) == 1) {
            TextView txt = (TextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
            txt.setText(jogo.Campeonato);
            boolean cabecalho = cabecalhos.contains(position);
            txt.setTypeface(null, cabecalho ? Typeface.BOLD : Typeface.NORMAL);
            txt.setBackgroundColor(cabecalho ? COR_CELULA : Color.TRANSPARENT);
            return txt;
        }
        View v = convertView != null ? convertView : inflater.inflate(R.layout.row_jogo, parent, false);
        ((TextView) v.findViewById(R.id.txtRowData)).setText(jogo.getDtHr());
        String times = jogo.Casa_Time + "\n" + jogo.Visit_Time;
        if (!jogo.Placar_C_Str.isEmpty())
            times = jogo.Casa_Time + " " + jogo.Placar_C_Str + "\n" + jogo.Visit_Time + " " + jogo.Placar_F_Str;
        ((TextView) v.findViewById(R.id.txtRowJogo)).setText(times);

        // -1 means no choice for this game; a matching item's Tag picks the cell, and Tag 0, an
        // extra odd, highlights the "more" cell.
        int escolha = -1;
        for (BilheteItem item : variaveis.bilhete.itens) {
            if (item.Camp_Jog_Id == jogo.Camp_Jog_Id)
                escolha = item.Tag;
        }
        String[] colunas = {Config.Desc_Casa, Config.Desc_Emp, Config.Desc_Fora, Config.Desc_1X, Config.Desc_12,
                Config.Desc_2X, Config.Desc_Ambos, Config.Desc_NAmbos, Config.Desc_Mais_2_5, Config.Desc_Menos_2_5};
        boolean retrato = Config.orientacao == Configuration.ORIENTATION_PORTRAIT;
        double[] taxas = jogo.getTaxas();
        for (int i = 0; i < CELULAS.length; i++) {
            TextView cel = v.findViewById(CELULAS[i]);
            // A column is hidden when its Config name is empty; in portrait only indexes 0 to 2
            // (home, draw, away) can show.
            cel.setVisibility(colunas[i].isEmpty() || (i >= 3 && retrato) ? View.GONE : View.VISIBLE);
            // A rate of zero or less leaves the cell blank, but it keeps its tag and click
            // listener.
            cel.setText(taxas[i] > 0 ? funcoes.formatoMoeda(taxas[i]) : "");
            celula(cel, i + 1, position, escolha == i + 1);
        }
        TextView mais = v.findViewById(R.id.celMais);
        // With Qtd_Odds 5 the cell reads "+5"; with 0 it is empty.
        mais.setText(jogo.Qtd_Odds > 0 ? "+" + jogo.Qtd_Odds : "");
        celula(mais, constantes.TAG_MAIS, position, escolha == 0);
        celula(v.findViewById(R.id.celExcluir), constantes.TAG_EXCLUIR, position, false);
        return v;
    }

    private void celula(TextView cel, int tag, int position, boolean marcada) {
        // Tag "4;12" means cell tag 4 on list position 12, both values in one string split by the
        // semicolon.
        cel.setTag(tag + ";" + position);
        cel.setOnClickListener(listener);
        cel.setBackgroundColor(marcada ? COR_ESCOLHA : COR_CELULA);
        cel.setTextColor(marcada ? Color.WHITE : Color.BLACK);
    }
}
