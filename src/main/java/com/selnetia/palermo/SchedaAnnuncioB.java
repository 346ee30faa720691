/*
 * Shows the photo gallery of the ad held in the shared Globals singleton as g.annuncioscelto.
 * onCreateView inflates the layout and keeps rootView. Each onResume starts a
 * DownloadImmaginiAnnuncio for the ad's id, passing this fragment as its ScaricaImmagini, and
 * continua fills a GridView from the shared list g.galleria. rootView must exist before
 * caricaGridView runs. g.RecapitiLocScelta is saved to and restored from the instance state bundle
 * under one key.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selnetia.palermo.adapter.ImageAdapter;
import com.selnetia.palermo.interfaces.ScaricaImmagini;

/**
 * Fragment che mostra la Sezione B della scheda completa di un annuncio, implementa l'interfaccia {@link com.selnetia.palermo.interfaces.ScaricaImmagini} per contenere le implementazioni
 * dei metodi della classe {@link DownloadImmaginiAnnuncio}, vedere anche {@link SchedaAnnuncioC} e {@link com.selnetia.palermo.SchedaAnnuncioD}
 * utilizza un {@link ImageAdapter} per visualizzare
 * la galleria fotografica dell'annuncio passato.
 *
 */




public class SchedaAnnuncioB extends Fragment implements ScaricaImmagini {

    private final Globals g = Globals.getInstance();
    private DownloadImmaginiAnnuncio immagini;
    private View rootView;

    public SchedaAnnuncioB() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the fragment is re-created, this restores g.RecapitiLocScelta from the bundle
        // written by onSaveInstanceState; if the key is absent, the global is left unchanged.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("recapitilocationscelta"))
                g.RecapitiLocScelta = savedInstanceState.getParcelableArrayList("recapitilocationscelta");

        }

        rootView = inflater.inflate(R.layout.activity_scheda_ricettiva_b, container, false);
        return rootView;
    }

    @Override
    public Context context(){
        return getActivity();
    }

        @Override
    public void onResume() {
        super.onResume();
        getImmaginiOnline();
    }

    void getImmaginiOnline() {
        // Every resume creates a new download and overwrites immagini, so onDetach can cancel only
        // the latest one.
        immagini = new DownloadImmaginiAnnuncio(this,g.annuncioscelto.getAnnuncio().idAnnuncio);
       immagini.execute();
    }

    public void continua(){
       caricaGridView();
    }

    void caricaGridView() {
        // The adapter is built before the null check, but it and the click listener are attached
        // only when g.galleria is non-null; a non-null empty list shows the R.id.vuota view
        // instead.
        ImageAdapter adapter = new ImageAdapter(getActivity(),g.galleria);
        GridView gridView = (GridView) rootView.findViewById(R.id.GridView);
        if (g.galleria!=null) {
            gridView.setEmptyView(rootView.findViewById(R.id.vuota));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(getActivity(), ContenitoreImmagini.class);
                    // The tapped index is passed as posizione, so tapping the third picture sends
                    // 2.
                    intent.putExtra("posizione", position);
                    startActivity(intent);
                }
            });

        }
    }


    @Override
    public void onDetach(){
        if (immagini!=null)
            immagini.cancel(true);
        super.onDetach();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("recapitilocationscelta", g.RecapitiLocScelta);
    }
}
