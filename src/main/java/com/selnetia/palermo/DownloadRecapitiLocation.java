/*
 * Downloads the contact entries of one venue and publishes them through Globals.RecapitiLocScelta
 * for one of four screens. Each constructor builds the request from the venue id and remembers
 * only its own caller. doInBackground maps the "recapiti" array into RecapitoClasse objects, and
 * onPostExecute stores the list and calls recapitiScaricati on whichever screen is set. Failures
 * are not reported with a toast here: the screen is called back either way and must handle a null
 * list.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.RecapitoClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class DownloadRecapitiLocation extends AsyncTask<Void, Integer, Void> {//scarica dal db i recapiti
    private final Globals g = Globals.getInstance();
    private final String url;
    private SchedaEventoFragmentA schedaEvento;
    private SchedaAnnuncioA schedaAnnuncioA;
    private SchedaLocationPersonalizzata schedaPersonalizzata;
    private SchedaLocationA schedaLocationA;
    /**
     * Set only by the SchedaEventoFragmentA constructor and passed back to that screen's callback;
     * null otherwise.
     */
    private StrutturaDBClasse struttura;
    private ArrayList<RecapitoClasse> recapiti;

    public DownloadRecapitiLocation(SchedaEventoFragmentA ctx, StrutturaDBClasse struttura) {
        this.struttura = struttura;
        schedaEvento = ctx;
        // Takes the venue id from the ID field of the StrutturaDBClasse, while the other
        // constructors receive the id directly.
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/Recapiti.php?id=" + struttura.ID;

    }

    public DownloadRecapitiLocation(SchedaAnnuncioA ctx, int idstruttura) {
        schedaAnnuncioA = ctx;
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/Recapiti.php?id=" + idstruttura;
    }

    public DownloadRecapitiLocation(SchedaLocationA ctx, int idstruttura) {
        schedaLocationA = ctx;
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/Recapiti.php?id=" + idstruttura;
    }

    public DownloadRecapitiLocation(SchedaLocationPersonalizzata ctx, int idstruttura) {
        schedaPersonalizzata = ctx;
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/Recapiti.php?id=" + idstruttura;
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONArray recOgg;
        JSONObject r;
        try {
            JSONObject infoloc = LeggiJSON.getJSONObject(url);
            recOgg = infoloc.getJSONArray("recapiti");
            recapiti = new ArrayList<>(recOgg.length());
            for (int i = 0; i < recOgg.length(); i++) {
                RecapitoClasse recapito = new RecapitoClasse();
                r = recOgg.getJSONObject(i);
                recapito.tipologiaRecapito = r.getString("TipologiaRecapito");
                recapito.recapito = r.getString("Recapito");
                // Both ids are kept as strings, unlike TipologiaRecapito and Recapito, which are
                // plain text values.
                recapito.IDTipologiaRecapito = r.getString("IDTipologiaRecapito");
                recapito.IDStruttura = r.getString("IDStruttura");
                recapiti.add(recapito);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // no list at all, rather than the contacts read before the failure
            recapiti = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Assigned before the callbacks, and also on failure, so a previous venue's contacts are
        // replaced by null rather than left behind.
        g.RecapitiLocScelta = recapiti;
        // At most one of the four screen fields is non-null, since each constructor sets exactly
        // one of them.
        if (schedaEvento != null) schedaEvento.recapitiScaricati(struttura);
        if (schedaLocationA != null) schedaLocationA.recapitiScaricati();
        if (schedaAnnuncioA != null) schedaAnnuncioA.recapitiScaricati();
        if (schedaPersonalizzata != null) schedaPersonalizzata.recapitiScaricati();
    }
}
