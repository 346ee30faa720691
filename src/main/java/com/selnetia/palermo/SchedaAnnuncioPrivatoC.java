/*
 * Shows the listing from g.annuncioscelto on a Google map. On each resume the SupportMapFragment
 * is found or created in the child fragment manager, and setUpMap configures it. After a Play
 * services check, setUpMap enables controls, animates a tilted camera onto the listing's
 * coordinates and adds a marker with its title and address. onPause removes the map fragment, so a
 * later resume normally creates a new one.
 */
package com.selnetia.palermo;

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

public class SchedaAnnuncioPrivatoC extends Fragment{
    private Globals g = Globals.getInstance();
    private SupportMapFragment mappafragment;
    LatLng posizione;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_scheda_ricettiva_c, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded()  {
        mappafragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // A new fragment is committed and executePendingTransactions runs it at once, so setUpMap
        // can call getMap on an attached fragment in the same pass.
        if (mappafragment == null) {
            mappafragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map, mappafragment).commit();

            getChildFragmentManager().executePendingTransactions();
        } setUpMap();
    }
    private void setUpMap() {
        int check = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Only these three statuses show the Play services error dialog, with the status code
        // reused as the request code; any other status, success included, goes on to use the map.
        if (check == ConnectionResult.SERVICE_MISSING || check == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || check == ConnectionResult.SERVICE_DISABLED ) {
            GooglePlayServicesUtil.getErrorDialog(check, getActivity(),  check).show();
        }
        else {
            GoogleMap mappa = mappafragment.getMap();

            mappa.setMyLocationEnabled(true);
            mappa.getUiSettings().setZoomControlsEnabled(true);
            mappa.getUiSettings().setCompassEnabled(true);
            mappa.getUiSettings().setMyLocationButtonEnabled(true);
            mappa.getUiSettings().setAllGesturesEnabled(true);
            mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // This zoom animation is replaced by the camera animation further down, which ends at
            // zoom 17 over the listing.
            mappa.animateCamera(CameraUpdateFactory.zoomTo(9));
            mappa.clear();
            // Position of the listing
            posizione = new LatLng(g.annuncioscelto.getAnnuncio().latitudine,g.annuncioscelto.getAnnuncio().longitudine);
            mappa.setTrafficEnabled(true);
            CameraPosition mCameraPosition =
                    new CameraPosition.Builder()
                            .target(posizione)      // Sets the center of the map to targetted location
                            .zoom(17)                   // Sets the zoom
                            .bearing(90)                // Sets the orientation of the camera to east
                            .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                            .build();                   // Creates a CameraPosition from the builder
            mappa.animateCamera(CameraUpdateFactory
                    .newCameraPosition(mCameraPosition));
            mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mappa.setMyLocationEnabled(true);
            mappa.setBuildingsEnabled(true);
            mappa.setIndoorEnabled(true);
            // The snippet joins indirizzo, numeroCivico and comune with spaces, e.g. Via Roma 10
            // Palermo, and the marker is colored azure.
            mappa.addMarker(new MarkerOptions().title(g.annuncioscelto.getAnnuncio().titoloAnnuncio)
                            .position(posizione)
                            .snippet(g.annuncioscelto.getAnnuncio().indirizzo + " " + g.annuncioscelto.getAnnuncio().numeroCivico + " " + g.annuncioscelto.getAnnuncio().comune)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE ))
                           );

            }


        }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the map here makes the next onResume build a fresh fragment; any exception from
        // the transaction is printed and ignored, so pausing goes on.
        try{
            if (mappafragment!=null) {
                getChildFragmentManager().beginTransaction().remove(mappafragment).commit();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
