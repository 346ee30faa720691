/*
 * Shows the shared filtered offers list on a hybrid map with one azure marker per offer, fits the
 * camera to all of them, and opens SchedaOfferta for the offer whose info window is tapped. All
 * setup happens in onCreate, and the chosen offer is handed over through g.offertascelta in
 * Globals.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.OffertaClasse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class ElencoMappaOfferte extends ActionBarActivity {

    private GoogleMap map;
    private SupportMapFragment mMapFragment;
    /**
     * Refers to the same list object as g.offertefiltrate, not a copy, so both the markers and the
     * click lookup read the list held there.
     */
    private ArrayList<OffertaClasse> offerte;

    private Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mappav2perelenco);

        ConnessioneInternet ci = new ConnessioneInternet(this);

        // Without a connection a notice is shown, but the map is still set up.
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        }

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View mTitleView = LayoutInflater.from(
                this).inflate(R.layout.titolo_action_bar, null);
        TextView mTitleTextView = (TextView) mTitleView
                .findViewById(R.id.title);
        mTitleTextView.setText(getTitle());

        actionBar.setCustomView(mTitleView);


        offerte = g.offertefiltrate;

        // The map fragment is looked up by R.id.map in the layout just set by setContentView.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        map = mMapFragment.getMap();
        map.setTrafficEnabled(true);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setMyLocationEnabled(true);
        // Enable indoor maps
        map.setIndoorEnabled(true);

        for (int i = 0; i < offerte.size(); i++) {
            // The coordinates are numeric fields here and go straight into LatLng; each point also
            // widens the bounds.
            LatLng posizione = new LatLng(offerte.get(i). latitudine, offerte.get(i). longitudine);
            builder.include(posizione);


            // The title is the raw offer name and the snippet is the HTML-decoded promoter and
            // town, e.g. "Bar Centrale Palermo"; the info-window listener rebuilds these same
            // strings to find the offer.
            map.addMarker(new MarkerOptions()
                    .position(posizione)
                    .title(offerte.get(i).nomeOfferta)
                    .snippet(Html.fromHtml(offerte.get(i).nomePromotore+" " + offerte.get(i).comuneOfferta).toString())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
        // An empty list includes no point, build() would throw IllegalStateException, and the
        // camera stays where it is.
        if (!offerte.isEmpty()) {
            LatLngBounds bounds = builder.build();
            // Fits all offers on screen, using the full display size as the map size and 50 pixels
            // of padding.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 50));
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // The last offer whose title and snippet both match the marker becomes
                // g.offertascelta; with no match the previous choice stays and SchedaOfferta still
                // opens.
                for (int i = 0; i < offerte.size(); i++) {
                    OffertaClasse offerta = offerte.get(i);
                    String titolo = offerte.get(i).nomeOfferta;
                    String snippet = Html.fromHtml(offerte.get(i).nomePromotore + " " + offerte.get(i).comuneOfferta).toString();
                    //CHIEDO SE IL TITOLO
                    if ((marker.getTitle().equals(titolo)) && (marker.getSnippet().equals(snippet))) {
                        g.offertascelta = offerta;
                    }
                }
                Intent intent = new Intent(ElencoMappaOfferte.this, SchedaOfferta.class);
                startActivity(intent);

            }
        });

    }


}
