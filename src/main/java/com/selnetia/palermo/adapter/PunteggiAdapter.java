/*
 * Lists the contest's scoring rules, one row per PunteggioClasse with its name, its description
 * and its points followed by " punti".
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetia.palermo.MenuConcorso;
import com.selnetia.palermo.ModelClasses.PunteggioClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

/**
 * The ways to earn points in the contest: name, description and points of each.
 */
public class PunteggiAdapter extends BaseAdapter {

    ArrayList<PunteggioClasse> punteggi;
    /**
     * The activity is used only to get the layout inflater.
     */
    MenuConcorso ctx;

    public PunteggiAdapter(MenuConcorso ctx, ArrayList<PunteggioClasse> punteggi) {
        this.ctx = ctx;
        this.punteggi = punteggi;
    }

    @Override
    public int getCount() {
        // null when the catalogue could not be downloaded
        return punteggi == null ? 0 : punteggi.size();
    }

    @Override
    public Object getItem(int position) {
        return punteggi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The inflater is fetched on every call, recycled rows included. A recycled row is
        // refilled in full below, so no stale text remains.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (row == null) {
            row = inflater.inflate(R.layout.elemento_lista_punteggi, parent, false);
        }
        // The position must be within the list that getCount reported.
        PunteggioClasse cur_obj = punteggi.get(position);
        ((TextView) row.findViewById(R.id.nomepunteggio)).setText(cur_obj.Nome);
        ((TextView) row.findViewById(R.id.descrizione)).setText(cur_obj.Descrizione);
        ((TextView) row.findViewById(R.id.punteggio)).setText(cur_obj.Punteggio + " punti");
        return row;
    }
}
