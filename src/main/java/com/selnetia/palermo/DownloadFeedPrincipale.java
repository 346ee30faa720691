/*
 * Downloads a list of news articles as JSON on a background thread and hands them to the
 * ElencoNews screen. The constructor fixes the request URL, either for the news zone held in
 * Globals or for one feed. onPreExecute shows a progress dialog, doInBackground parses the
 * "articoli" array into ArticoloClasse objects, and onPostExecute closes the dialog and passes the
 * list to impostaAdapter.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.ArticoloClasse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadFeedPrincipale extends AsyncTask<Void, Integer, Void> {
    private final String url;
    private final ProgressDialog dialog;
    private final ElencoNews ctx;

    /**
     * Written only on the background thread and read in onPostExecute. It stays null when the
     * request or the "articoli" lookup fails, and holds a partial list when a later article fails
     * to parse.
     */
    private ArrayList<ArticoloClasse> arrayArticoli;



    public DownloadFeedPrincipale(ElencoNews ctx) {
        this.ctx = ctx;
        Globals g = Globals.getInstance();
        // The zone id is read from the Globals singleton when the task is built, so a later change
        // to idzonanews does not affect a task already created.
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getZoneFeed.php?azione=2&idzona=" + g.idzonanews;
        dialog = new ProgressDialog(ctx);
    }

    /**
     * Andare a leggere i dati direttamente nell'URL di un singolo feed news
     * @param ctx Elenco News
     * @param idfeed ID della News
     */
    public DownloadFeedPrincipale(ElencoNews ctx, int idfeed) {

        this.ctx = ctx;
        // Same endpoint as the zone constructor, but with azione=4 and the feed id in place of a
        // zone.
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getZoneFeed.php?azione=4&idfeed=" + idfeed;
        dialog = new ProgressDialog(ctx);

    }

    @Override
    protected void onPreExecute() {

        dialog.setMessage("Download elenco news...");
        // The dialog is built in the constructor on the ElencoNews activity and shown before the
        // download starts.
        dialog.show();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // Cancellation is checked once, before the request; a cancel that arrives later does not
        // stop the loop.
        if (!this.isCancelled()) {

            try {
                JSONObject k = LeggiJSON.getJSONObject(url);
                JSONArray articoli = k.getJSONArray("articoli");
                arrayArticoli = new ArrayList<>();

                for (int i = 0; i < articoli.length(); i++) {

                    ArticoloClasse art = new ArticoloClasse();

                    JSONObject articolo = articoli.getJSONObject(i);

                    String urlImmagine;

                    // Any JSONException raised while reading an article ends the whole loop. The
                    // list then holds only the articles parsed before it.
                    // The nested form is looked for first: getString would give its JSON text.
                    if (articolo.optJSONObject("immagine") == null) {
                        urlImmagine = articolo.getString("immagine");
                    } else {
                        urlImmagine = articolo.getJSONObject("immagine").getString("0");
                    }

                    String titolo = articolo.getString("titolo");
                    String datapubblicazione = articolo.getString("datapubblicazione");
                    String linkArticolo = articolo.getString("link");
                    art.DataPubblicazione = datapubblicazione;
                    art.UrlImmagine = urlImmagine;
                    art.Titolo = titolo;
                    art.link = linkArticolo;

                    arrayArticoli.add(art);
                }
            } catch (java.io.IOException | org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (!this.isCancelled()) {

            try {
                // When the download failed, arrayArticoli is null here; only a
                // NullPointerException raised while impostaAdapter runs reaches the catch and
                // becomes the error toast.
                ctx.impostaAdapter(arrayArticoli);
            } catch (NullPointerException e) {
                Toast toast = Toast.makeText(ctx, "Errore, non è stato possibile scaricare la lista delle news", Toast.LENGTH_LONG);
                toast.show();
            }

        }

    }
}
