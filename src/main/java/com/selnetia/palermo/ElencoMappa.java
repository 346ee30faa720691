/*
 * Shows the structures in globals.strutturefiltrate as markers on a hybrid map. onCreate restores
 * every global group after recreation and adds a SupportMapFragment. The first onStart configures
 * the map, starts one DownloadImageTask per structure and fits the camera to all points. Each task
 * fetches a subcategory icon in the background, then adds a marker and plays a drop animation.
 * Tapping an info window finds the structure by matching marker title and snippet, stores it in
 * globals.locationscelta and may open SchedaLocation. onSaveInstanceState writes the same six
 * groups that onCreate restores.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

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
import java.net.URL;

public class ElencoMappa extends ActionBarActivity {

    private final Globals globals = Globals.getInstance();

    private SupportMapFragment mMapFragment;
    /**
     * Makes the marker setup in onStart run once per activity instance; a recreated activity
     * starts with false again.
     */
    private boolean scaricati = false;

    private GoogleMap map;
    /**
     * Holds only the most recently started task; onStop and onDestroy cancel that one.
     */
    private DownloadImageTask download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All six groups are restored before anything below reads Globals.
        if (savedInstanceState != null) {
            final SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliTerritorio(savedInstanceState);
            istanza.creaVariabiliDivertimento(savedInstanceState);
            istanza.creaVariabiliShopping(savedInstanceState);
            istanza.creaVariabiliSalute(savedInstanceState);
            istanza.creaVariabiliOfferte(savedInstanceState);
        }

        setContentView(R.layout.mappav2perelenco);

        // Only a dialog is shown when offline; setup continues either way.
        final ConnessioneInternet ci = new ConnessioneInternet(this);
        // Controllo la connessione ad Internet
        if (!ci.isConnectingToInternet())
            ci.finestraNoIternet();

        impostaActionBar();

        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(GoogleMap.MAP_TYPE_HYBRID);
        mMapFragment = SupportMapFragment.newInstance(options);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // onStart reads the map from this fragment placed at R.id.anchorpoint.
        ft.add(R.id.anchorpoint, mMapFragment);
        ft.commit();

    }

    private void impostaActionBar() {

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Custom title view showing the activity title in place of the default title.
        final View v = LayoutInflater.from(this).inflate(R.layout.titolo_action_bar, null);

        final TextView mTitleTextView = (TextView)v.findViewById(R.id.title);
        mTitleTextView.setText(getTitle());


        actionBar.setCustomView(v);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!scaricati) {
            map = mMapFragment.getMap();
            map.setTrafficEnabled(true);

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.setMyLocationEnabled(true);
            map.setIndoorEnabled(true);

            // Each task gets index i, so it reads the same structure whose point is added to the
            // bounds here.
            for (int i = 0; i < globals.strutturefiltrate.size(); i++) {
                download = new DownloadImageTask(i);

                download.execute();

                LatLng punto = new LatLng(globals.strutturefiltrate.get(i).Latitudine, globals.strutturefiltrate.get(i).Longitudine);
                // strutturefiltrate must not be empty, since build needs at least one included
                // point.
                builder.include(punto);

            }

            scaricati = true;

            final LatLngBounds bounds = builder.build();

            // Fits all points within the screen's pixel size with 50 px padding; passing the size
            // lets this run before the map view is laid out.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels, 50));


            //listener evento click
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                // Rebuilds each structure's title and snippet the same way DownloadImageTask does
                // and compares them with the marker's. If several match, the last one wins; if
                // none match, locationscelta keeps its previous value.
                public void onInfoWindowClick(Marker marker) {
                    for (int i = 0; i < globals.strutturefiltrate.size(); i++) {
                        StrutturaDBClasse struttura = globals.strutturefiltrate.get(i);
                        String titolo = Html.fromHtml(globals.strutturefiltrate.get(i).Nome).toString();
                        final String snippet = Html.fromHtml(globals.strutturefiltrate.get(i).Indirizzo).toString() + " " + globals.strutturefiltrate.get(i).NumeroCivico + " " + Html.fromHtml(globals.strutturefiltrate.get(i).Comune).toString();
                        if (marker.getTitle().equals(titolo) && marker.getSnippet().equals(snippet))
                            globals.locationscelta = struttura;
                    }

                    // Example: Feature 1 opens the card; Feature 3 with IDCategoria 8 opens it;
                    // Feature 3 with IDCategoria 2 does nothing.
                    if (globals.locationscelta.Feature < 2 || globals.locationscelta.IDCategoria == 1 || globals.locationscelta.IDCategoria == 8) {
                        final Intent intent = new Intent(ElencoMappa.this, SchedaLocation.class);
                        startActivity(intent);

                    }
                }
            });


        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels the last task started, so its onPostExecute does not add a marker.
        if (download != null)
            download.cancel(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Collects every global group so a recreated activity can restore them in onCreate.
        final SalvaIstanza istanza = new SalvaIstanza();
        final Bundle bundleGlobale, bundleTerritorio, bundleDivertimento, bundleServizi, bundleSalute, bundleOfferte;
        bundleGlobale = istanza.inserisciVariabiliGlobali();
        bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        bundleServizi = istanza.inserisciVariabiliShopping();
        bundleSalute = istanza.inserisciVariabiliSalute();
        bundleOfferte = istanza.inserisciVariabiliOfferte();

        // putAll overwrites keys already present, so if two groups shared a key, the later put,
        // here Salute's, would win.
        outState.putAll(bundleOfferte);
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleServizi);
        outState.putAll(bundleSalute);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (download != null)
            download.cancel(true);
    }

    /**
     * Classe asyncrona per il download delle immagini finestra
     */
    private class DownloadImageTask extends AsyncTask<String, Bitmap, Bitmap> {
        /**
         * Index into globals.strutturefiltrate for the structure this task draws.
         */
        final int i;
        LatLng punto;
        String nom, indi;

        DownloadImageTask(final int i) {
            this.i = i;
        }

        protected Bitmap doInBackground(final String... urls) {
            // For IDSottocategoria 12 the URL ends in /iconesottocategoriemappa/ic_12.png, under
            // urlsito and idsito from the string resources.
            final String urlimmagine = getResources().getString(R.string.urlsito) + "/images/" + getResources().getString(R.string.idsito) + "/iconesottocategoriemappa/ic_" + globals.strutturefiltrate.get(i).IDSottocategoria + ".png";

            // Title, snippet and position are computed here and read in onPostExecute; their
            // format must match the info-window listener's or a tap finds no structure.
            nom = Html.fromHtml(globals.strutturefiltrate.get(i).Nome).toString();
            indi = Html.fromHtml(globals.strutturefiltrate.get(i).Indirizzo).toString() + " " + globals.strutturefiltrate.get(i).NumeroCivico + " " + Html.fromHtml(globals.strutturefiltrate.get(i).Comune).toString();
            punto = new LatLng(globals.strutturefiltrate.get(i).Latitudine, globals.strutturefiltrate.get(i).Longitudine);

            // Stays null if opening or decoding fails, which makes onPostExecute fall back to a
            // default marker.
            Bitmap icona = null;
            try {
                final InputStream in = new URL(urlimmagine).openStream();
                icona = BitmapFactory.decodeStream(in);
            } catch (final Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icona;
        }

        protected void onPostExecute(final Bitmap result) {
            final Marker marker;
            // Without an icon, an azure default marker is used.
            if (result == null)
                marker = map.addMarker(new MarkerOptions().position(punto).title(nom).snippet(indi).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            else
                marker = map.addMarker(new MarkerOptions().position(punto).title(nom).snippet(indi).icon(BitmapDescriptorFactory.fromBitmap(result)));

            dropPinEffect(marker);
        }

        private void dropPinEffect(final Marker marker) {
            // Handler allows us to repeat a code block after a specified delay
            final Handler handler = new Handler();
            // Uptime clock, so the elapsed time is unaffected by wall-clock changes.
            final long start = SystemClock.uptimeMillis();
            final Interpolator interpolator = new BounceInterpolator();

            // Use the bounce interpolator
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Calculate t for bounce based on elapsed time
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Set the anchor
                    float t = Math.max(1 - interpolator.getInterpolation((float) elapsed / 1500), 0);
                    marker.setAnchor(0.5f, 1.0f +14 * t);

                    // Re-posts every 15 ms until t reaches 0, about 100 frames.
                    if (t > 0.0) {
                        // Post this event again 15ms from now.
                        handler.postDelayed(this, 15);
                    }
                }
            });

        }
    }

}
