/*
 * Shows the shared filtered event list on a hybrid map, one marker per event, and opens
 * SchedaEvento for the event whose info window is tapped. onCreate restores the list from a saved
 * state and adds the map fragment. onStart runs its setup once per activity instance: it fits the
 * camera to all events and starts one DownloadImageTask per event, whose onPostExecute adds that
 * event's marker with its category icon and a drop animation. The info-window listener matches a
 * marker to its event by the title and snippet built in the task, so both places must format them
 * alike. Globals.getInstance() carries the events list and the chosen event between screens.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.EventoClasse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;

public class ElencoMappaEventi extends ActionBarActivity {

    /**
     * Assigned in onStart before any DownloadImageTask is started, so each onPostExecute finds it
     * set.
     */
    private GoogleMap map;
    private SupportMapFragment mMapFragment;
    private final Globals g = Globals.getInstance();
    /**
     * True once onStart has set up the map; a later onStart, such as on returning from
     * SchedaEvento, skips setup so markers are not added a second time.
     */
    private boolean scaricati=false;
    /**
     * Holds the task created last in the onStart loop; onStop cancels that one.
     */
    private DownloadImageTask download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is read back into the shared Globals before super.onCreate and before onStart
        // uses it; onRestoreInstanceState, which restores the other globals, runs only after
        // onStart.
        if(savedInstanceState !=null && savedInstanceState.containsKey("eventifiltrati") ) {
            g.eventifiltrati=savedInstanceState.getParcelableArrayList("eventifiltrati");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mappav2perelenco);

        ConnessioneInternet ci = new ConnessioneInternet(this);

        // Without a connection a notice is shown, but setup still continues.
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        }


        impostaActionBar();
        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(GoogleMap.MAP_TYPE_HYBRID);
        // The fragment is created in code with the hybrid type and placed in the R.id.anchorpoint
        // container; the GoogleMap itself is fetched in onStart.
        mMapFragment = SupportMapFragment.newInstance(options);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.anchorpoint, mMapFragment);
        fragmentTransaction.commit();


    }

    /**
     * Replaces the default title with the titolo_action_bar layout, whose R.id.title view shows
     * the activity title.
     */
    private void impostaActionBar(){
        // Set up the action bar with a custom title view.
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

          View mTitleView=    View.inflate(this, R.layout.titolo_action_bar, null);
        TextView mTitleTextView = (TextView) mTitleView.findViewById (R.id.title);
         mTitleTextView.setText(getTitle());


        actionBar.setCustomView(mTitleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!scaricati) {
            map = mMapFragment.getMap();
            map.setTrafficEnabled(true);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.setMyLocationEnabled(true);
            map.setIndoorEnabled(true);


            // Each event gets its own task, which adds the marker later on the UI thread; the
            // bounds are built here from the same coordinates, so the camera fits all events
            // without waiting for the icons. A latitude or longitude string that is not a number
            // makes parseDouble throw NumberFormatException.
            for (int i = 0; i < g.eventifiltrati.size(); i++) {
                //perquesto punto devo disegnare la mappa anche i marker;

              download = new DownloadImageTask(i);
                download.execute();

                LatLng punto = new LatLng(Double.parseDouble(g.eventifiltrati.get(i).latitudine), Double.parseDouble(g.eventifiltrati.get(i).longitudine));
                builder.include(punto);
            }
            scaricati=true;
            // With an empty list no point was included, build() would throw IllegalStateException,
            // and the camera stays where it is.
            if (!g.eventifiltrati.isEmpty()) {
                LatLngBounds bounds = builder.build();
                // The full display width and height serve as the map size, with 50 pixels of
                // padding on each side so markers at the edge stay on screen.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 50));
            }

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Scans every event and keeps the last one whose decoded name and address
                    // equal the marker's title and snippet; if none matches, g.eventoscelto keeps
                    // its previous value and SchedaEvento still opens.
                    for (int i = 0; i < g.eventifiltrati.size(); i++) {
                        EventoClasse evento=g.eventifiltrati.get(i);
                        String titolo=Html.fromHtml(g.eventifiltrati.get(i).nomeEvento).toString();
                        // Built exactly as indi in DownloadImageTask, e.g. address "Via Roma",
                        // number "12" and town "Palermo" give "Via Roma 12 Palermo"; any
                        // difference and no event matches.
                        String snippet=Html.fromHtml(g.eventifiltrati.get(i).indirizzo).toString()+" "+g.eventifiltrati.get(i).numerocivico+" "+Html.fromHtml(g.eventifiltrati.get(i).comuneEvento).toString();
                        //CHIEDO SE IL TITOLO
                        if ((marker.getTitle().equals(titolo))&&(marker.getSnippet().equals(snippet))){
                            g.eventoscelto=evento;
                        }
                    }
                    Intent intent = new Intent(ElencoMappaEventi.this, SchedaEvento.class);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Fetches the map icon for event i off the UI thread and then adds its marker; no URL is
     * passed to execute, because the address comes from resources and the event's category.
     */
    private class DownloadImageTask extends AsyncTask<String, Bitmap, Bitmap> {

        final int i;
        String nom;
        String indi;
        LatLng punto;

        DownloadImageTask(int i) {
            this.i=i;
        }

        protected Bitmap doInBackground(String... urls) {
            // For IDCategoria 7 the address is the urlsito string, then /images/, the idsito
            // string, and /iconeeventimappa/ic_7.png.
            String urlimmagine=getResources().getString(R.string.urlsito)+ "/images/" + getResources().getString(R.string.idsito) + "/iconeeventimappa/"+"ic_" + g.eventifiltrati.get(i).IDCategoria+".png";


            // Title, snippet and position are computed here and read by onPostExecute, which runs
            // on the UI thread after this method returns.
            nom=Html.fromHtml(g.eventifiltrati.get(i).nomeEvento).toString();
            indi=  Html.fromHtml(g.eventifiltrati.get(i).indirizzo).toString()+" "+g.eventifiltrati.get(i).numerocivico+" "+Html.fromHtml(g.eventifiltrati.get(i).comuneEvento).toString();
            punto = new LatLng(Double.parseDouble(g.eventifiltrati.get(i).latitudine), Double.parseDouble(g.eventifiltrati.get(i).longitudine));

            Bitmap icona = null;
            try {
                InputStream in = new java.net.URL(urlimmagine).openStream();
                icona = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icona;
        }


        protected void onPostExecute(Bitmap result) {
            Marker marker;
            // A null result gives an azure default pin; otherwise the downloaded bitmap becomes
            // the icon.
            if(result==null){
                marker=map.addMarker( new MarkerOptions().position(punto)
                        .title(nom)
                        .snippet(indi)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

            }
            else {
                marker=          map.addMarker(new MarkerOptions().position(punto)
                        .title(nom)
                        .snippet(indi)
                        .icon(BitmapDescriptorFactory.fromBitmap(result)));

            }
                dropPinEffect(marker);

        }

        /**
         * Moves the marker's anchor so the pin seems to drop from above and bounce onto its point
         * over 1500 ms; the handler is created on the UI thread in onPostExecute, so each step
         * also runs there.
         */
        private void dropPinEffect(final Marker marker) {
            // Handler allows us to repeat a code block after a specified delay
            final android.os.Handler handler = new android.os.Handler();
            final long start = SystemClock.uptimeMillis();
            final long duration = 1500;

// Use the bounce interpolator
            final android.view.animation.Interpolator interpolator = new BounceInterpolator();

            // Animate marker with a bounce updating its position every 15ms
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Calculate t for bounce based on elapsed time
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Calculate the master fraction of the total duration for which
                    // the marker has been animating
                    float t = Math.max(
                            1 - interpolator.getInterpolation((float) elapsed
                                    / duration), 0);
                    // Set the anchor
                    marker.setAnchor(0.5f, 14 * t + 1);

                    // The runnable is posted again only while t is positive, so the animation ends
                    // with the marker resting on its point.
                    if (t > 0.0) {
                        // Post this event again 15ms from now.
                        handler.postDelayed(this, 15);
                    }
                }
            });
        }
    }

@Override
protected void onStop(){
    super.onStop();
    // cancel(true) may interrupt that task's download, and a cancelled AsyncTask does not call
    // onPostExecute.
    if(download!=null){
        download.cancel(true);
    }
}



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each SalvaIstanza bundle is merged into outState, and a key present in more than one
        // keeps the value from the bundle added later; the filtered events list goes in last, and
        // onCreate reads it back from there.
        SalvaIstanza salva=new SalvaIstanza();
        Bundle valori=salva.inserisciVariabiliGlobali();
        Bundle valori_territorio=salva.inserisciVariabiliTerritorio();
        Bundle valori_divertimento=salva.inserisciVariabiliDivertimento();
        Bundle valori_shopping=salva.inserisciVariabiliShopping();
        Bundle valori_salute=salva.inserisciVariabiliSalute();
        Bundle valori_professionisti=salva.inserisciVariabiliProfessionisti();
        Bundle valori_offerte=salva.inserisciVariabiliOfferte();
        outState.putAll(valori_offerte);
        outState.putAll(valori);
        outState.putAll(valori_territorio);
        outState.putAll(valori_divertimento);
        outState.putAll(valori_shopping);
        outState.putAll(valori_salute);
        outState.putAll(valori_professionisti);
        outState.putParcelableArrayList("eventifiltrati", g.eventifiltrati);

    }
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // This runs after onStart has already drawn the markers, which is why onCreate restores
        // the events list by itself.
        super.onRestoreInstanceState(savedInstanceState);
        SalvaIstanza salva=new SalvaIstanza();
        salva.creaVariabiliGlobal(savedInstanceState);
        salva.creaVariabiliTerritorio(savedInstanceState);
        salva.creaVariabiliDivertimento(savedInstanceState);
        salva.creaVariabiliShopping(savedInstanceState);
        salva.creaVariabiliSalute(savedInstanceState);
        salva.creaVariabiliProfessionisti(savedInstanceState);
        salva.creaVariabiliOfferte(savedInstanceState);

    }
}
