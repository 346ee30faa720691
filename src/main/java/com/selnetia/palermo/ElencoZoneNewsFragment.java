/*
 * Lists news zones and opens the news list for the one tapped. onCreateView inflates the layout
 * and puts a custom view in the host's action bar. onResume checks connectivity and logs the
 * visit. It then either downloads the zones through DownloadElencoZoneFeed or, when Globals
 * already holds them in g.zone, copies them into an array and binds it at once. A tap writes the
 * zone id into g.idzonanews before starting ElencoNews.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.ZonaFeedClasse;

public class ElencoZoneNewsFragment extends Fragment {
    private final Globals g = Globals.getInstance();
    private ListView listView;
    private ZonaFeedClasse[] elencoZone;
    private View rootView;

    public ElencoZoneNewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_elencoeventi, container, false);
        // The cast requires the host to be an ActionBarActivity; any other host throws
        // ClassCastException here.
        ActionBar mActionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View mCustomView = View.inflate(getActivity(), R.layout.actionbar_layout, null);
        mActionbar.setCustomView(mCustomView);
        mActionbar.setDisplayHomeAsUpEnabled(false);
        mActionbar.setDisplayShowTitleEnabled(false);
        mActionbar.setCustomView(mCustomView);
        mActionbar.setDisplayShowCustomEnabled(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from ElencoNews rebuilds the adapter from g.zone
        // again.
        ConnessioneInternet ci= new ConnessioneInternet(getActivity());
        // Without a connection only the no-internet dialog is shown; listView stays unset and no
        // list is bound.
        if(!ci.isConnectingToInternet())
            ci.finestraNoIternet();
        else
        {
            // Spaces in the page name are sent as %20, so "Menu News" becomes "Menu%20News".
            new LogTP(getActivity().getApplicationContext(),"Menu News".replace(" ", "%20"));
            // Assigned here, not in onCreateView, so impostaAdapter must not be called before this
            // line has run or listView is null.
            listView = (ListView) rootView.findViewById(R.id.opzioniprincipali);
            // A null g.zone means nothing is cached yet. An empty but non-null list skips the
            // download and shows an empty list.
            if (g.zone == null) {
                DownloadElencoZoneFeed download = new DownloadElencoZoneFeed(this);
                download.execute();

            } else {
                // The adapter works on a plain array, so the cached list is copied element by
                // element; three cached zones give an array of length 3 in the same order.
                ZonaFeedClasse[] zones = new ZonaFeedClasse[g.zone.size()];
                for (int i = 0; i < g.zone.size(); i++) {
                    zones[i] = g.zone.get(i);
                }
                impostaAdapter(zones);
            }

        }
    }

    public void impostaAdapter(ZonaFeedClasse[] zone) {
        // The adapter and the click listener both read elencoZone, so they always agree on positions.
        elencoZone = zone;
        ZoneFeedAdapter adapter = new ZoneFeedAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the zone id is passed on, and it goes through Globals rather than intent
                // extras.
                g.idzonanews = elencoZone[position].idzona;
                Intent intent = new Intent(getActivity(), ElencoNews.class);
                startActivity(intent);

            }
        });
    }

    private class ZoneFeedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return elencoZone.length;
        }

        @Override
        public Object getItem(int position) {
            return elencoZone[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZonaFeedClasse zona = elencoZone[position];
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A new row looks up its views once and keeps them in a ViewHolder tag; a recycled row
            // takes them from the tag instead.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.elemento_lista_zonefeed, parent, false);
                holder = new ViewHolder();
                holder.titolo = (TextView) convertView.findViewById(R.id.titolofeed);
                holder.immagine = (ImageView) convertView.findViewById(R.id.immaginefeed);
                holder.logotestata=(ImageView)convertView.findViewById(R.id.logotestata);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titolo.setText(zona.titolo);


            AQuery aq = new AQuery(convertView);
            // The zone image is cached in memory and on file, falls back to
            // immagine_non_disponibile, and fades in only when fetched from the network.
            aq.id(holder.immagine).image(zona.immagine, true, true, 0, R.drawable.immagine_non_disponibile, null, AQuery.FADE_IN_NETWORK, 0);
            // The logo uses the same caching, with logograndealpi as fallback and no fade.
            aq.id(holder.logotestata).image(zona.logotestata,true,true,0,R.drawable.logograndealpi);


            return convertView;
        }
    }

    static class ViewHolder {
        TextView titolo;
        ImageView immagine;
        ImageView logotestata;
    }
}
