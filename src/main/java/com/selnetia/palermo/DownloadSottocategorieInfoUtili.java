/*
 * Downloads the subcategories of one category id from Sottocategorie.php on a background thread
 * and passes them to a Sottocategorie implementation. Each JSON entry becomes a MenuElencoClasse,
 * and its icon URL is built from the site URL, the idsito resource and the subcategory id.
 * onPostExecute hands the list over with setVociMenu before calling setAdapter, so the adapter is
 * built from the new list.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.interfaces.Sottocategorie;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Download sottocategorie info utili.
 */
final class DownloadSottocategorieInfoUtili extends
        AsyncTask<Void, Integer, Void> {
    private final Context ctx;
    private final String url;
    private ArrayList<MenuElencoClasse> sottocategorie;
    private Sottocategorie attivita;

    /**
     * Instanzia un nuovo Download sottocategorie info utili.
     *
     * @param attivita the attivita
     * @param cat      the cat
     */
    public DownloadSottocategorieInfoUtili(Sottocategorie attivita, int cat) {
        this.attivita = attivita;
        // The context is taken once here and is used on the worker thread only to read string
        // resources.
        this.ctx = attivita.getContext();
        url = ctx.getResources().getString(R.string.urlsito)
                + "/admin/dist/app/Sottocategorie.php?idcat=" + cat;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            JSONObject recoggetto = LeggiJSON.getJSONObject(url);
            JSONArray RecOgg = recoggetto.getJSONArray("Sottocategorie");
            sottocategorie = new ArrayList<>(RecOgg.length());
            for (int i = 0; i < RecOgg.length(); i++) {
                MenuElencoClasse sottocategoria = new MenuElencoClasse();
                JSONObject r = RecOgg.getJSONObject(i);
                sottocategoria.idsottocategoria = r.getInt("idsottocategoria");
                sottocategoria.numeroRecords = r.getString("numerorecord");
                sottocategoria.titolo = r.getString("sottocategoria");
                // Example: with idsito 3 and subcategory id 15 the icon is
                // <urlsito>/images/3/iconesottocategorie/ic_15.png.
                sottocategoria.urlImmagine = ctx.getResources().getString(
                        R.string.urlsito) + "/images/" + ctx.getResources().getString(
                        R.string.idsito) + "/iconesottocategorie/ic_" + sottocategoria.idsottocategoria + ".png";
                sottocategorie.add(sottocategoria);
            }

        } catch (IOException | JSONException e) {
            // The error is only logged. The field keeps null if the failure came before the list
            // was created, or else the entries parsed so far, and onPostExecute passes it on
            // unchanged.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        attivita.setVociMenu(sottocategorie);
        attivita.setAdapter();
    }
}
