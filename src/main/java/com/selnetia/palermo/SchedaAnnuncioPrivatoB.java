/*
 * Shows the photo gallery of the listing in g.annuncioscelto. Each onResume starts a
 * DownloadImmaginiAnnuncio task for the listing id, with this fragment as its ScaricaImmagini
 * implementation; continua then fills the GridView from g.galleria. Tapping a cell opens
 * ContenitoreImmagini at that position. The task is cancelled in onDetach, and g.RecapitiLocScelta
 * is saved to and restored from the instance state under recapitilocationscelta.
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

public class SchedaAnnuncioPrivatoB extends Fragment implements ScaricaImmagini {
    private final Globals g = Globals.getInstance();

    private View rootView;
    private DownloadImmaginiAnnuncio immagini;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            // Restores the shared list only when the bundle holds the key, so a first launch
            // leaves g.RecapitiLocScelta as it is.
            if (savedInstanceState.containsKey("recapitilocationscelta")) {
                g.RecapitiLocScelta = savedInstanceState.getParcelableArrayList("recapitilocationscelta");

            }

        }
        rootView = inflater.inflate(R.layout.activity_scheda_ricettiva_b, container, false);

        return rootView;
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void onResume(){
        super.onResume();
        getImmaginiOnline();
    }

    void getImmaginiOnline() {
        immagini = new DownloadImmaginiAnnuncio(this, g.annuncioscelto.getAnnuncio().idAnnuncio);
        immagini.execute();
    }
    @Override
    public void continua() {

        caricaGridView();
    }

    void caricaGridView() {

        ImageAdapter adapter = new ImageAdapter (getActivity(), g.galleria);
        final GridView gridView = (GridView) rootView.findViewById(R.id.GridView);
        // With a null gallery nothing is wired and the grid keeps no adapter; a non-null but empty
        // gallery shows the vuota view instead.
        if (g.galleria != null) {
            gridView.setEmptyView(rootView.findViewById(R.id.vuota));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    Intent intent = new Intent(getActivity(), ContenitoreImmagini.class);
                    intent.putExtra("posizione", position);
                    startActivity(intent);
                }

            });
        }
    }

    @Override
    public void onDetach() {
        // Stops the download when the fragment leaves its activity; cancel(true) may interrupt the
        // running task.
        if (immagini!=null) {
            immagini.cancel(true);
        }
        super.onDetach();
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("recapitilocationscelta", g.RecapitiLocScelta);


    }


}
