package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Fragment che mostra la Sezione D della scheda completa di un annuncio, vedere anche {@link SchedaAnnuncioB} e {@link com.selnetia.palermo.SchedaAnnuncioC}
 * utilizza un fragment di Streetview per mostrare la relativa posizione dell'annuncio da visualizzare.
 *
 */

public class SchedaAnnuncioD extends Fragment {

    private Globals g;
    private SupportStreetViewPanoramaFragment frammento;
    LatLng posizione;
    public SchedaAnnuncioD() {
        g = Globals.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_scheda_ricettiva_d, container, false);
        // The layout must contain a street view fragment under R.id.map; otherwise frammento is
        // null and the call to getStreetViewPanorama fails.
        frammento = (SupportStreetViewPanoramaFragment) getChildFragmentManager().findFragmentById(R.id.map);
        posizione = new LatLng(g.annuncioscelto.getAnnuncio().latitudine,g.annuncioscelto.getAnnuncio().longitudine);
        StreetViewPanorama panorama = frammento.getStreetViewPanorama();
        // With no panorama available yet, the position is simply not set.
        if (panorama != null)
            panorama.setPosition(posizione);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removed with this view (the next view inflates it again); errors from the transaction are
        // printed and ignored.
        try {
            if (frammento != null) {
                getChildFragmentManager().beginTransaction().remove(frammento).commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
