/*
 * Downloads the details of one place by id and delivers them to whichever screen created the task.
 * Each constructor sets one of the two screen fields and leaves the other null. doInBackground
 * fills a StrutturaDBClasse from the top-level fields of the response, and onPostExecute publishes
 * it as g.locationscelta. The event screen then receives the object through strutturaScaricata or
 * an error toast, while the custom place screen continues through vaiAvanti.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import org.json.JSONObject;

public final class DownloadLocation extends AsyncTask<Void, Integer, Void> {
    private final String url;
    private StrutturaDBClasse location;
    private final Globals g;
    /**
     * Exactly one of these two fields is non-null, which selects the branch taken in
     * onPostExecute.
     */
    private SchedaEventoFragmentA schedaEvento;
    private SchedaLocationPersonalizzata schedaLocationPersonalizzata;

    public DownloadLocation(SchedaEventoFragmentA ctx, int idlocation) {

        g = Globals.getInstance();
        this.schedaEvento = ctx;
        // Both constructors build the same getStruttura.php URL; they differ only in which screen
        // is stored.
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getStruttura.php?idlocation=" + idlocation;

    }



    public DownloadLocation(SchedaLocationPersonalizzata ctx, int idlocation) {

        g = Globals.getInstance();
        this.schedaLocationPersonalizzata = ctx;
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getStruttura.php?idlocation=" + idlocation;

    }


    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject k = LeggiJSON.getJSONObject(url);

            // Created only after the response arrived. A failure, or a field missing from the
            // response, leaves location null.
            location = new StrutturaDBClasse();
            // All values come from the top level of the response object, not from a nested object
            // or array.
            location.ID=k.getInt("ID");
            location.Immagine=k.getString("immagine");
            // Name, address, town and description go through Html.fromHtml to become plain text;
            // the other strings are stored as sent.
            location.Nome=Html.fromHtml(k.getString("Nome")).toString();
            location.Indirizzo=Html.fromHtml(k.getString("Indirizzo")).toString();
            location.NumeroCivico=k.getString("NumeroCivico");
            location.Comune=Html.fromHtml(k.getString("Comune")).toString();
            location.Cap=k.getString("Cap");
            location.Descrizione=Html.fromHtml(k.getString("Descrizione")).toString();
            location.Feature=k.getInt("Feature");
            location.Latitudine=k.getDouble("Latitudine");
            location.Longitudine=k.getDouble("Longitudine");
            location.Youtube=k.getString("Youtube");
            location.YoutubeEN=k.getString("YoutubeEN");
            location.Categoria=k.getString("CategoriaLocation");
            location.Sottocategoria=k.getString("SottocategoriaLocation");
            location.Dettagli=k.getString("Dettagli");
            location.Booking=k.getString("Booking");
            location.URLBooking=k.getString("UrlBooking");
            // The numeric ids are read with getInt, so a non-numeric value there ends the parse
            // and nulls the whole location.
            location.IDLocationCategorizzata=k.getInt("IDLocationCategorizzata");
            location.IDCategoria=k.getInt("IDCategoria");
            location.IDSottocategoria=k.getInt("IDSottocategoria");
            location.IDComune=k.getInt("IDComune");

        } catch (java.io.IOException | org.json.JSONException e) {
            e.printStackTrace();
            location = null;
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void v) {

        // The global selection is replaced even on failure, with null, which
        // SchedaLocationPersonalizzata.vaiAvanti checks.
        g.locationscelta=location;

        if (schedaEvento != null) {
            // The event screen gets the object only on success. On null it shows the network error
            // and strutturaScaricata is not called.
            if (location != null)
                schedaEvento.strutturaScaricata(location);
            else
                Toast.makeText(schedaEvento.getActivity(), R.string.errorerete, Toast.LENGTH_SHORT).show();
        }
        // vaiAvanti is called on success and failure alike.
        if (schedaLocationPersonalizzata != null) {
            schedaLocationPersonalizzata.vaiAvanti();
        }


    }



}
