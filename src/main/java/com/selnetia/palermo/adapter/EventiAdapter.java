/*
 * Binds a list of event records to list rows for a ListView hosted in a fragment. Each row shows
 * the event image, name, venue and town, start and end times, a localized weekday-day-month label,
 * category text and icon, and an optional distance. Images load asynchronously through AQuery. The
 * category icon URL is built from the site base URL, which is read once in the constructor. The
 * distance field is shown or hidden from a global flag and the GPS provider state at the moment a
 * row is inflated.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.Globals;
import com.selnetia.palermo.ModelClasses.EventoClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class EventiAdapter extends BaseAdapter {
    Fragment fragment;
    ArrayList<EventoClasse> objects;
    String url;
    /**
     * Shared singleton; its processoaggiornamento flag is read each time a row is inflated.
     */
    Globals globals=Globals.getInstance();

    public EventiAdapter(ArrayList<EventoClasse> objects, Fragment context) {
        super();
        this.objects = objects;
        this.fragment = context;
        // The fragment must already be attached here, since getActivity() has to return an
        // activity to read the base URL resource.
        url=context.getActivity().getResources().getString(R.string.urlsito);

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventoClasse eventocorrente = objects.get(position);

        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row and holder are built unless the passed view already carries a tag; the holder
        // is only read back from that tag in the else branch.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.elementolistaeventi, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageevento = (ImageView) convertView.findViewById(R.id.imageevento);
            viewHolder.nomeevento = (TextView) convertView.findViewById(R.id.nomeevento);
            viewHolder.nomestrutturaevento = (TextView) convertView.findViewById(R.id.nomestrutturaevento);
            viewHolder.orainizio = (TextView) convertView.findViewById(R.id.orainizio);
            viewHolder.orafine = (TextView) convertView.findViewById(R.id.orafine);
            viewHolder.giornosett = (TextView) convertView.findViewById(R.id.giornosett);
            viewHolder.distanza = (TextView) convertView.findViewById(R.id.distanza);
            LocationManager service = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Distance stays hidden while the global flag is set or the GPS provider is off. This
            // visibility is decided only when a row is inflated, not on every bind.
            if (globals.processoaggiornamento || !service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                viewHolder.distanza.setVisibility(View.GONE);
            } else {
                viewHolder.distanza.setVisibility(View.VISIBLE);
            }
            viewHolder.categoriaevento = (TextView) convertView.findViewById(R.id.categoriaevento);
            viewHolder.iconacategoria = (ImageView) convertView.findViewById(R.id.iconacategoria);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AQuery aq = new AQuery(convertView);
        aq.id(viewHolder.imageevento).image(eventocorrente.immagineEvento, true, true, 0, R.drawable.immagine_non_disponibile, null, AQuery.FADE_IN, 0.0F);
        aq.id(viewHolder.nomeevento).text(Html.fromHtml(eventocorrente.nomeEvento.toString()));
        // The Spanned from fromHtml is concatenated into a plain String, so entities are decoded
        // but any styling is dropped.
        aq.id(viewHolder.nomestrutturaevento).text(Html.fromHtml(eventocorrente.nomeStruttura.toString()) + " - " + eventocorrente.comuneEvento.toString());
        aq.id(viewHolder.orainizio).text(eventocorrente.OraInizio);
        aq.id(viewHolder.orafine).text(eventocorrente.OraFine);

        String giornisettimana[] = fragment.getResources().getStringArray(R.array.giornisettimana);
        String mesianno[] = fragment.getResources().getStringArray(R.array.mesianno);
        // The weekday value is used directly as a zero-based index, while mese is one-based: mese
        // 3 picks mesianno[2]. Values outside either array's length throw.
        aq.id(viewHolder.giornosett).text( giornisettimana[eventocorrente.giornosettimana] + " " + eventocorrente.giorno + " " + mesianno[eventocorrente.mese - 1]);

        // Distances of 3000 or more leave the text as it was. Smaller ones print with two decimals
        // in the default locale, e.g. 12.5 becomes 12.50 Km.
        if (eventocorrente.distanza < 3000)
            aq.id(viewHolder.distanza).text(String.format("%.2f", eventocorrente.distanza) + " Km");

        aq.id(viewHolder.categoriaevento).text(eventocorrente.Categoria);
        // Example URL: with category id 7 the path ends in /iconecategorieeventi/ic_7.png under
        // the site id folder. The final argument is AQuery's fallback image id.
        aq.id(viewHolder.iconacategoria).image(url + "/images/" + fragment.getActivity().getResources().getString(R.string.idsito) + "/iconecategorieeventi/ic_" + eventocorrente.IDCategoria + ".png", true, true, 0, R.drawable.logograndealpi);
        return convertView;
    }

    /**
     * Holds a row's child views so that a tagged row can be rebound without repeating the
     * findViewById lookups.
     */
    static class ViewHolder {
        protected ImageView imageevento;
        protected TextView nomeevento;
        protected TextView nomestrutturaevento;
        protected TextView orainizio;
        protected TextView orafine;
        protected TextView giornosett;
        protected TextView distanza;
        protected TextView categoriaevento;
        protected ImageView iconacategoria;
    }


}
