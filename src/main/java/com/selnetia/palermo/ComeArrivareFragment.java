package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.androidquery.AQuery;

/**
 * Shows a title, image and HTML text. These come from saved preferences when offline, otherwise
 * from Globals.comeArrivare.
 */
public class ComeArrivareFragment extends Fragment {
    private SharedPreferences info;
    private AQuery aq;
    private final Globals g = Globals.getInstance();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Puts back the object saved in onSaveInstanceState, so the online path has data after
        // recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("comearrivare")){
            g.comeArrivare = savedInstanceState.getParcelable("comearrivare");
        }
        rootView = inflater.inflate(R.layout.fragment_come_arrivare, container, false);
        aq = new AQuery(rootView);
        info = getActivity().getSharedPreferences("preferenzeInfo", Context.MODE_PRIVATE);
        //se offline uso i contenuti salvati, altrimenti quelli scaricati
        SharedPreferences prefs = getActivity().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        Boolean offline = prefs.getBoolean("offline", false);
        if (offline) getComeArrivare();
        else getComeArrivareOnline();

        return rootView;
    }

    /**
     * Reads ComeArrivareFoto and ComeArrivareTesto from preferenzeInfo. Missing keys give an empty
     * image URL and a blank page. The title uses g.infoLocali.Descrizione, not app_name.
     */
    void getComeArrivare() {
        aq.id(R.id.titolocomearrivare).text(getActivity().getResources().getString(R.string.titolocomearrivare) + " " + g.infoLocali.Descrizione);
        aq.id(R.id.immaginecomearrivare).image(info.getString("ComeArrivareFoto",""),true,true,0,R.drawable.logograndealpi);
        WebView mWebView=(WebView)rootView.findViewById(R.id.descrizionecomearrivare);
        String mime = "text/html";
        String encoding = "utf-8";
        String html = info.getString("ComeArrivareTesto", "");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadData(html, mime, encoding);
    }

    /**
     * Requires g.comeArrivare to be set. A null value throws here.
     */
    void getComeArrivareOnline() {
        String foto = g.comeArrivare.foto;
        String testo = g.comeArrivare.testo;
        aq.id(R.id.titolocomearrivare).text(getActivity().getResources().getString(R.string.titolocomearrivare) + " " + getResources().getString(R.string.app_name));
        aq.id(R.id.immaginecomearrivare).image(foto,true,true,0,R.drawable.logograndealpi);
        WebView mWebView=(WebView)rootView.findViewById(R.id.descrizionecomearrivare);
        String mime = "text/html";
        String encoding = "utf-8";
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadData(testo, mime, encoding);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putParcelable("comearrivare",g.comeArrivare);
    }
}
