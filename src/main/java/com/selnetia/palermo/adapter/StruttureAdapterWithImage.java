package com.selnetia.palermo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.R;
import com.selnetia.palermo.StrutturaDBClasse;

import java.util.ArrayList;

/**
 * Rows of the structure lists: image, name, address with town, subcategory and distance. Row i
 * shows strutture.get(i), the same list the fragments index on click.
 */
public class StruttureAdapterWithImage extends BaseAdapter {

    public ArrayList<StrutturaDBClasse> strutture;
    private final Context context;

    public StruttureAdapterWithImage(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return strutture.size();
    }

    @Override
    public Object getItem(int position) {
        return strutture.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        StrutturaDBClasse s = strutture.get(position);
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.elementostruttura, parent, false);
        AQuery aq = new AQuery(row);
        aq.id(R.id.nome).text(Html.fromHtml(s.Nome).toString());
        aq.id(R.id.indirizzo).text(Html.fromHtml(s.Indirizzo).toString() + " " + s.NumeroCivico + " - " + Html.fromHtml(s.Comune).toString());
        aq.id(R.id.categoria).text(s.Sottocategoria);
        // Distanza is in Km from the position sent with the request; 0 when no position was known.
        if (s.Distanza > 0)
            aq.id(R.id.distanza).text(String.format("%.2f", s.Distanza) + " Km").visible();
        else
            aq.id(R.id.distanza).gone();
        aq.id(R.id.image).image(s.Immagine, true, true, 0, R.drawable.logogrande);
        return row;
    }
}
