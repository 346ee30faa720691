/*
 * Downloads the list of itineraries from a URL chosen by the caller and returns it to
 * ItinerariFragment. A progress dialog built on the fragment's activity is shown before the
 * request and closed afterwards. doInBackground maps each "itinerari" entry to an
 * ItinerarioClasse, and onPostExecute passes the list to listaOnlineScaricata.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.ItinerarioClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadItinerariAsyncTask extends AsyncTask<Void, StrutturaDBClasse, Void> {
    private final String url;
    private final ProgressDialog dialog;
    private final ItinerariFragment ctx;
    private ArrayList<ItinerarioClasse> OggettiItinerario;

    /**
     * The URL is taken as given, so the caller decides endpoint and parameters. The fragment must
     * already be attached, because getActivity is used here to build the dialog.
     */
    public DownloadItinerariAsyncTask(String url, ItinerariFragment context) {

        this.ctx = context;
        this.url = url;
        dialog = new ProgressDialog(ctx.getActivity());

    }

    @Override
    protected void onPreExecute() {

        dialog.setMessage(ctx.getActivity().getResources().getString(R.string.step1));
        // The dialog is not shown on an activity that is finishing; the isShowing check in
        // onPostExecute covers that case when closing.
        if (!ctx.getActivity().isFinishing()) {
            dialog.show();
        }

    }

    @Override
    protected Void doInBackground(Void... unused) {

        try {
            JSONObject j = LeggiJSON.getJSONObject(url);
            JSONArray json=j.getJSONArray("itinerari");
            // Stays null if the request or the "itinerari" lookup fails. An entry missing one of
            // the five fields ends the loop, leaving only the entries before it.
            OggettiItinerario = new ArrayList<>(json.length());
            for (int i = 0; i < json.length(); i++) {
                ItinerarioClasse Itinerario = new ItinerarioClasse();
                JSONObject Oggetto = json.getJSONObject(i);

                Itinerario.iditinerario = Oggetto.getString("IDItinerario");
                Itinerario.immagine = Oggetto.getString("immagine");
                Itinerario.titolo = Oggetto.getString("Nome");
                Itinerario.descrizione= Oggetto.getString("Descrizione");
                Itinerario.giorni=Oggetto.getString("Giorni");

                OggettiItinerario.add(Itinerario);
            }

        } catch (IOException e) {

            Log.i("DownloadGalleriaAsynctask", "Eccezione: " + e);

        } catch (JSONException e) {

            Log.i("DownloadGalleriaAsynctask", "Eccezione: "+e);

        }

        return null;

    }

    @Override
    protected void onProgressUpdate(StrutturaDBClasse... s) {
    }

    @Override
    protected void onPostExecute(Void unused) {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // The list is handed over as it stands, null or partial included, and after the dialog is
        // closed.
        ctx.listaOnlineScaricata(OggettiItinerario);

    }

}
