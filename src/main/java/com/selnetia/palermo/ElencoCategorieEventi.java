/*
 * Lists event categories for the macro category in EventiGlobal.cat and returns the chosen one to
 * the calling activity. onCreate restores the shared fragment list and position from saved state,
 * sets the title and starts the inner DownloadCategorieEventiDBAsyncTask. That task downloads the
 * categories, picks the label field that matches the device language and turns the results into
 * menu items for setAdapter. A tap stores the category id in Globals.catEventi and finishes with
 * RESULT_OK. onStop cancels the download so that no result reaches a stopped screen.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.CategorieEventiDBClasse;
import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.adapter.MenuElencoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Elenco categorie eventi.
 */
public class ElencoCategorieEventi extends ActionBarActivity {
    /**
     * Kept so that onStop can cancel the running download.
     */
    DownloadCategorieEventiDBAsyncTask cats;
    private final Globals g = Globals.getInstance();
    /**
     * The Viewazione.
     */
    private final AdapterView.OnItemClickListener viewazione = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // setResult carries no Intent, so the chosen id reaches the caller only through
            // Globals.
            g.catEventi = vociMenu.get(position).idsottocategoria;
            setResult(RESULT_OK);
            finish();

        }
    };
    /**
     * The Voci menu.
     */
    ArrayList<MenuElencoClasse> vociMenu = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads back the keys written in onSaveInstanceState, before super.onCreate, so Globals
        // holds them again when the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey("frammenti")) {
            g.fragments = savedInstanceState.getIntegerArrayList("frammenti");
            g.posizione = savedInstanceState.getInt("posizione");

        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elencohotel);
        g.personalizzaTitolo(ElencoCategorieEventi.this, "Categorie eventi");
        scaricaMenuOnline();
    }

    /**
     * Scarica menu online.
     */
    void scaricaMenuOnline() {
        cats = new DownloadCategorieEventiDBAsyncTask();
        cats.execute();
    }

    /**
     * Sets adapter.
     */
    public void setAdapter() {
        MenuElencoAdapter adapter = new MenuElencoAdapter(this, vociMenu);
        ListView azionisecondarie = (ListView) findViewById(R.id.opzioniprincipali);
        azionisecondarie.setAdapter(adapter);
        ListView azioniprincipali = (ListView) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setOnItemClickListener(viewazione);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shared Globals values so that onCreate can put them back after recreation.
        outState.putIntegerArrayList("frammenti", g.fragments);
        outState.putInt("posizione", g.posizione);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cats != null) {
            // cancel(true) interrupts the worker, and a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so both setAdapter and the error toast are skipped.
            cats.cancel(true);

        }

    }



    // Async Task per il download delle categorie eventi

    /**
     * The type Download categorie eventi db async task.
     */
    public final class DownloadCategorieEventiDBAsyncTask extends
            AsyncTask<Void, Integer, Void> {
        /**
         * These field initializers run when the task is constructed in scaricaMenuOnline, so
         * EventiGlobal.cat is read at that moment rather than when the download starts.
         */
        private final EventiGlobal e = EventiGlobal.getInstance();
        private final String url = ElencoCategorieEventi.this.getResources()
                .getString(R.string.urlsito)
                + "/admin/dist/app/ScaricaCategorieEventiNuovo.php?macro=" + e.cat;
        /**
         * Prefix for the category icons; onPostExecute appends the category id and ".png".
         */
        private final String urlcat = getResources().getString(R.string.urlsito)
                + "/images/"+ getResources().getString(R.string.idsito)+"/iconecategorieeventi/ic_";


        private CategorieEventiDBClasse[] categorieeventi;

        @Override
        protected Void doInBackground(Void... params) {
            // Chooses the JSON key that holds the category name. It is the device language code if
            // that code appears in the lingue array, otherwise "Categoria" for Italian and "en"
            // for any other language. Example: with French not listed, "fr" falls back to "en";
            // with "it" not listed, the "Categoria" field is used.
            String lingua = Locale.getDefault().getLanguage();
            String tipologia = "";
            int check = 0;
            String[] lingue = getResources().getStringArray(R.array.lingue);
            for (String aLingue : lingue) {
                if (lingua.equals(aLingue)) {
                    check = 1;
                    tipologia = lingua;
                }
            }
            if (check == 0) {
                if (lingua.equals("it")) {
                    tipologia = "Categoria";
                } else {
                    tipologia = "en";
                }
            }

            try {

                JSONObject EventiJSON = LeggiJSON.getJSONObject(url);

                JSONArray Categorie = EventiJSON
                        .getJSONArray("categorieeventi");

                // Sized to the reply and filled slot by slot. A mid-loop error leaves later slots
                // null, but the catch then discards the whole array.
                categorieeventi = new CategorieEventiDBClasse[Categorie.length()];

                for (int i = 0; i < Categorie.length(); i++) {
                    JSONObject Oggetto = Categorie.getJSONObject(i);
                    CategorieEventiDBClasse CategoriaEvento = new CategorieEventiDBClasse();

                    CategoriaEvento.IDCategoria = Oggetto.getInt("ID");

                    // If an entry lacks the chosen language key, getString throws JSONException
                    // and the whole download counts as failed.
                    CategoriaEvento.Categoria = Oggetto.getString(tipologia);

                    categorieeventi[i] = CategoriaEvento;
                    publishProgress(i);

                }

            } catch (IOException | JSONException e) {
                Log.i("EventiAsynctask", "Eccezione: " + e);
                // Null is the failure signal that onPostExecute checks before building any items.
                categorieeventi = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (categorieeventi == null) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.errorerete),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // This local list shadows the outer cats field and only collects the menu items.
            ArrayList<MenuElencoClasse> cats = new ArrayList<>();
            for (CategorieEventiDBClasse aCategorieeventi : categorieeventi) {
                MenuElencoClasse menu = new MenuElencoClasse();
                menu.titolo = aCategorieeventi.Categoria;
                menu.urlImmagine = urlcat + aCategorieeventi.IDCategoria
                        + ".png";
                menu.idsottocategoria = aCategorieeventi.IDCategoria;
                cats.add(menu);
            }

            // vociMenu must be replaced before setAdapter, which builds both the adapter and the
            // click lookup from it.
            vociMenu = cats;

            setAdapter();


        }

    }



}
