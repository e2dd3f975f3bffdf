package com.elravex.alefnetx.entidades;

import android.content.Context;

import com.elravex.alefnetx.util.constantes;

import java.util.ArrayList;

//bilhete em montagem no caixa (variaveis.bilhete)
public class Bilhetes {
    public ArrayList<BilheteItem> itens = new ArrayList<>();
    public double vlAposta;

    public Bilhetes(Context context) {
    }

    public int nJogos() {
        return itens.size();
    }

    // valor da aposta vezes o produto das cotacoes
    public double premioTotal() {
        if (itens.isEmpty())
            return 0;
        double premio = vlAposta;
        for (BilheteItem item : itens)
            premio = premio * item.Taxa;
        return premio;
    }

    public void limpar() {
        itens.clear();
        vlAposta = 0;
    }

    // um item por jogo: nova escolha substitui a anterior, TAG_EXCLUIR retira o jogo
    public void insert(CampJogos jogo, long jogOddId, double taxa, String desc, int tag) {
        for (int i = 0; i < itens.size(); i++) {
            if (itens.get(i).Camp_Jog_Id == jogo.Camp_Jog_Id) {
                itens.remove(i);
                break;
            }
        }
        if (jogOddId == constantes.TAG_EXCLUIR)
            return;

        BilheteItem item = new BilheteItem();
        item.Camp_Jog_Id = jogo.Camp_Jog_Id;
        item.Jog_Odd_Id = jogOddId;
        item.Taxa = taxa;
        item.Desc_Campo = desc;
        item.Tag = tag;
        item.Desc_Jogo = jogo.toString();
        item.DtHr = jogo.getDtHr();
        itens.add(item);
    }

    // jogo sem id de cotacao: a escolha vai pela descricao e pela taxa da celula
    public void insert(CampJogos jogo, int tag) {
        String[] descricoes = {"Casa", "Empate", "Fora", "Casa ou Empate", "Casa ou Fora", "Fora ou Empate",
                "Ambos Marcam - Sim", "Ambos Marcam: Não", "Jogo +2.5", "Jogo -2.5"};
        if (tag >= 1 && tag <= 10)
            insert(jogo, 0, jogo.getTaxas()[tag - 1], descricoes[tag - 1], tag);
    }
}
