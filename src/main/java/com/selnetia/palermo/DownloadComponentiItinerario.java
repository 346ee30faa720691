/*
 * Loads the places that belong to the itinerary in Globals.ItinerarioScelto and puts them in
 * Globals for the SchedaItinerario screen. The URL is fixed at construction from the chosen
 * itinerary id. doInBackground maps each "struttura" entry to a StrutturaDBClasse. onPostExecute
 * stores the list and calls scaricatoOnline so the screen can read it. No dialog is shown.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;
import android.text.Html;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadComponentiItinerario extends
        AsyncTask<Void, Integer, Void> {

    private final String url;
    private final Globals g = Globals.getInstance();
    private final SchedaItinerario ctx;
    private ArrayList<StrutturaDBClasse> strutture;


    public DownloadComponentiItinerario(SchedaItinerario schedaItinerario) {
        super();
        ctx = schedaItinerario;
        // Globals.ItinerarioScelto must already be set when the task is built, since its id is
        // read here.
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ComponentiAggiuntiviItinerari.php?id=" + g.ItinerarioScelto.iditinerario;
    }

    @Override
    protected Void doInBackground(Void... params) {

        JSONArray strutturaArray;
        StrutturaDBClasse location;
        JSONObject oggetto;

        try {
            strutturaArray = LeggiJSON.getJSONObject(url)
                    .getJSONArray("struttura");
            strutture = new ArrayList<>(strutturaArray.length());

            for (int i = 0; i < strutturaArray.length(); i++) {
                oggetto = strutturaArray.getJSONObject(i);
                location = new StrutturaDBClasse();
                location.ID = oggetto.getInt("ID");
                location.Immagine = oggetto.getString("immagine");
                // Text fields shown to the user go through Html.fromHtml, which turns markup and
                // entities into plain text. Ids, codes, coordinates and links are kept as sent.
                location.Nome = Html.fromHtml(oggetto.getString("Nome")).toString();
                location.Indirizzo = Html.fromHtml(oggetto.getString("Indirizzo")).toString();
                location.NumeroCivico = oggetto.getString("NumeroCivico");
                location.Comune = Html.fromHtml(oggetto.getString("Comune")).toString();
                location.Cap = oggetto.getString("Cap");
                location.Descrizione = Html.fromHtml(oggetto.getString("Descrizione")).toString();
                location.Feature = oggetto.getInt("Feature");
                location.Latitudine = oggetto.getDouble("Latitudine");
                location.Longitudine = oggetto.getDouble("Longitudine");
                location.Youtube = oggetto.getString("Youtube");
                location.YoutubeEN = oggetto.getString("YoutubeEN");
                location.Categoria = oggetto
                        .getString("CategoriaLocation");
                location.Sottocategoria = oggetto
                        .getString("SottocategoriaLocation");
                location.Dettagli = oggetto.getString("Dettagli");
                location.Booking = oggetto.getString("Booking");
                location.URLBooking = oggetto.getString("URLBooking");
                location.IDLocationCategorizzata = oggetto.getInt("IDLocationCategorizzata");
                location.IDCategoria = oggetto.getInt("IDCategoria");
                location.IDSottocategoria = oggetto.getInt("IDSottocategoria");
                location.IDComune = oggetto.getInt("IDComune");
                strutture.add(location);


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        g.strutture = strutture;
        // The same list object becomes both the full and the filtered list, so a change made
        // through one is seen through the other until strutturefiltrate is replaced. After a
        // failed download both hold null or the entries parsed before the failure.
        g.strutturefiltrate = strutture;
        ctx.scaricatoOnline();


    }
}
