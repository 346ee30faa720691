/*
 * Fetches the news categories for the zone in Globals.idzonanews on a background thread and hands
 * them to the ElencoCategorieNews screen. The constructor builds the request URL and the progress
 * dialog. onPreExecute shows the dialog. doInBackground turns the "vocimenu" array into
 * CategorieNewsClass items. onPostExecute then dismisses the dialog and passes the list to
 * impostaAdapter. The list field is written only in the background step and read only after it,
 * which is the order AsyncTask keeps.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.selnetia.palermo.ModelClasses.CategorieNewsClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadCategorieNews extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private final ElencoCategorieNews ctx;
    private final ProgressDialog dialog;
    private ArrayList<CategorieNewsClass> categorie;

    public DownloadCategorieNews(ElencoCategorieNews elencoCategorieNews) {
        super();
        ctx = elencoCategorieNews;
        // The zone id is read once, here, so a change to Globals after construction does not reach
        // this request.
        Globals g = Globals.getInstance();
        this.url = elencoCategorieNews.getResources().getString(R.string.urlsito)
                + "/admin/dist/app/getZoneFeed.php?azione=3&idzona=" + g.idzonanews;
        this.dialog = new ProgressDialog(elencoCategorieNews);
    }

    //Preparare il crunch...elaborazione
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Download categorie news...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        JSONArray categorieoggetto;
        CategorieNewsClass cat;
        try {
            categorieoggetto = LeggiJSON.getJSONObject(url).getJSONArray("vocimenu");
            categorie = new ArrayList<>(categorieoggetto.length());
            for (int i = 0; i < categorieoggetto.length(); i++) {
                JSONObject oggetto = categorieoggetto.getJSONObject(i);
                cat = new CategorieNewsClass();
                cat.idfeed = oggetto.getInt("IDFeed");
                cat.titolo = Html.fromHtml(oggetto.getString("Titolo")).toString();
                cat.url = oggetto.getString("Url");
                cat.numero = oggetto.getInt("numeroarticoli");

                // Categories with no articles (numero 0 or below) are dropped; e.g. counts 3, 0, 5
                // give a list of two items.
                if (cat.numero > 0)
                    categorie.add(cat);
            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    //Quando l'async task ha finito
    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ctx.impostaAdapter(categorie);

    }
}
