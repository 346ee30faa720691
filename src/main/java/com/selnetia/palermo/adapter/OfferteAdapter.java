/*
 * Binds a list of offers to rows of the event-list layout, reading the OffertaClasse at each row's
 * position. The ListView hands back a row view for reuse when it has one, and AQuery fills in the
 * image, texts and category icon, with a placeholder drawable for images that fail to load. Day
 * and month names come from string arrays in the fragment's resources, so the fragment must be
 * attached while rows are drawn.
 */
package com.selnetia.palermo.adapter;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.OffertaClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

/**
 * Righe dell'elenco offerte, sulla stessa riga dell'elenco eventi: immagine, titolo, promotore e
 * comune, orari, giorno, distanza, categoria e la sua icona.
 */
public class OfferteAdapter extends BaseAdapter {
    private final ArrayList<OffertaClasse> offerte;
    private final Fragment fragment;

    public OfferteAdapter(ArrayList<OffertaClasse> offerte, Fragment fragment) {
        this.offerte = offerte;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return offerte.size();
    }

    @Override
    public Object getItem(int position) {
        return offerte.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OffertaClasse offerta = offerte.get(position);
        if (convertView == null) {
            // The row is inflated against parent but not attached, as ListView requires. A
            // recycled row keeps its old views, and every field below overwrites them.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.elementolistaeventi, parent, false);
        }
        String[] giorni = fragment.getResources().getStringArray(R.array.giornisettimana);
        String[] mesi = fragment.getResources().getStringArray(R.array.mesianno);
        String url = fragment.getResources().getString(R.string.urlsito);

        AQuery aq = new AQuery(convertView);
        aq.id(R.id.imageevento).image(offerta.immagineOfferta, true, true, 0, R.drawable.immagine_non_disponibile);
        aq.id(R.id.nomeevento).text(Html.fromHtml(offerta.nomeOfferta));
        aq.id(R.id.nomestrutturaevento).text(offerta.nomePromotore + " - " + offerta.comuneOfferta);
        aq.id(R.id.orainizio).text(offerta.OraInizio);
        aq.id(R.id.orafine).text(offerta.OraFine);
        // giornosettimana indexes the day array directly, but mese is 1-based: mese 3 reads
        // mesi[2].
        aq.id(R.id.giornosett).text(giorni[offerta.giornosettimana] + " " + offerta.giorno + " " + mesi[offerta.mese - 1]);
        // A distance of 3000 or more shows an empty text. Otherwise it gets two decimals in the
        // default locale, so 2.5 becomes "2.50 Km" ("2,50 Km" under an Italian locale).
        aq.id(R.id.distanza).text(offerta.distanza < 3000 ? String.format("%.2f", offerta.distanza) + " Km" : "");
        aq.id(R.id.categoriaevento).text(offerta.Categoria);
        // The icon URL is built from the site base and the category id, so IDCategoria 4 loads
        // /images/iconecategorieofferte/ic_4.png.
        aq.id(R.id.iconacategoria).image(url + "/images/iconecategorieofferte/ic_" + offerta.IDCategoria + ".png", true, true, 0, R.drawable.logograndealpi);
        return convertView;
    }
}
