/*
 * Shows the chosen ad's location on a Google map hosted as a child SupportMapFragment in R.id.map.
 * Each onResume finds or creates that child fragment. Then, if Google Play services are usable, it
 * configures the map and drops one azure marker at the ad's latitude and longitude from
 * g.annuncioscelto. When services are missing, disabled or need an update, an error dialog is
 * shown instead. onPause removes the child fragment, so the next resume builds a fresh one.
 */
package com.selnetia.palermo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Fragment che mostra la Sezione C della scheda completa di un annuncio, vedere anche {@link SchedaAnnuncioB} e {@link com.selnetia.palermo.SchedaAnnuncioD}
 * utilizza un fragment di una mappa per mostrare un marker associato alla posizione dell'annuncio da visualizzare.
 *
 */

public class SchedaAnnuncioC extends Fragment{

    /**
     * This shared singleton holds the chosen ad (annuncioscelto), whose coordinates, title and
     * address feed the camera and the marker.
     */
    private Globals g;
    private SupportMapFragment mappafragment;
    LatLng posizione;

    public SchedaAnnuncioC() {
        g = Globals.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_scheda_ricettiva_c, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {

        // The lookup returns null when no map fragment is attached, for example after onPause has
        // removed it; a new instance is then added in its place.
        mappafragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        if (mappafragment==null){

            mappafragment =  SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map,mappafragment).commit();
            // This runs the pending replace at once, so mappafragment is attached before setUpMap
            // calls getMap on it.
            getChildFragmentManager().executePendingTransactions();
        }
        setUpMap();
    }

    private void setUpMap() {

        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Only these three statuses block the map; any other result, success included, goes on to
        // getMap.
        if (status!=ConnectionResult.SERVICE_MISSING && status!=ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && status!=ConnectionResult.SERVICE_DISABLED) {

            GoogleMap mappa = mappafragment.getMap();
            mappa.setMyLocationEnabled(true);
            mappa.getUiSettings().setZoomControlsEnabled(true);
            mappa.getUiSettings().setCompassEnabled(true);
            mappa.getUiSettings().setMyLocationButtonEnabled(true);
            mappa.getUiSettings().setAllGesturesEnabled(true);
            mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // This first zoom to level 9 is followed by the camera animation below, which moves to
            // zoom 17, bearing 90 and tilt 30 on the ad's position.
            mappa.animateCamera(CameraUpdateFactory.zoomTo(9));
            // Clearing removes existing markers and overlays, so the map ends up with just the
            // marker added below.
            mappa.clear();

            posizione = new LatLng(g.annuncioscelto.getAnnuncio().latitudine, g.annuncioscelto.getAnnuncio().longitudine);
            mappa.setTrafficEnabled(true);
            CameraPosition mCameraPosition = new CameraPosition.Builder().target(posizione).zoom(17).bearing(90).tilt(30).build();
            mappa.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
            mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mappa.setMyLocationEnabled(true);
            mappa.setBuildingsEnabled(true);
            mappa.setIndoorEnabled(true);
            // The snippet joins street, civic number and town with single spaces; for example, Via
            // Roma, 12 and Palermo give "Via Roma 12 Palermo".
            mappa.addMarker(new MarkerOptions().title(g.annuncioscelto.getAnnuncio().titoloAnnuncio).position(posizione).snippet(g.annuncioscelto.getAnnuncio().indirizzo+" "+g.annuncioscelto.getAnnuncio().numeroCivico+" "+g.annuncioscelto.getAnnuncio().comune).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));



        } else {
            // The status doubles as the dialog's request code; getErrorDialog can return null,
            // hence the check before show.
            Dialog dialogo = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), status);
            if (dialogo != null)
                dialogo.show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The map fragment is removed on every pause (onResume adds a new one); any error from the
        // transaction is printed and ignored so pausing always completes.
        try {
            if (mappafragment != null) {
                getChildFragmentManager().beginTransaction().remove(mappafragment).commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
