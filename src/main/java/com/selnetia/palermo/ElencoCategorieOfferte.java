/*
 * Requests the offer subcategories as JSON with AQuery and turns each entry into a menu row whose
 * title is looked up in the string resources by category id. The callback fills vociMenu and then
 * always calls setAdapter, so the list is shown even when the request or the parsing fails. Rows
 * and vociMenu entries stay aligned because skipped categories are never added.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.adapter.MenuElencoAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the offer subcategories from the server. Picking one stores its id in globals.catOfferte,
 * which OfferteFragment filters on, opens NuovoMain again and closes this screen.
 */
public class ElencoCategorieOfferte extends Activity {

    /**
     * Provides the server base URL and receives the chosen category id in catOfferte.
     */
    private final Globals globals = Globals.getInstance();
    private AQuery aq;

    /**
     * Final so the adapter built in setAdapter and the click listener both read this same
     * instance.
     */
    final private ArrayList<MenuElencoClasse> vociMenu = new ArrayList<MenuElencoClasse>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elencohotel);

        aq = new AQuery(this);

        // If infoLocali.Url is X, the request goes to X/admin/dist/app/SottocategorieOfferte.php.
        final String url = globals.infoLocali.Url + "/admin/dist/app/SottocategorieOfferte.php";
        scaricamenu(url);
    }

    void scaricamenu(final String url) {
        // AQuery parses the response body as a JSONObject; json is null when the request fails.
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // la risposta è null se la richiesta non è andata a buon fine
                if (json != null) {
                    try {
                        // Expects an object with a "categorie" array whose entries carry
                        // "idcategoria" and "numerorecord". A missing key throws JSONException,
                        // which ends the loop with the entries added so far kept.
                        final JSONArray sottocategorie = json.getJSONArray("categorie");
                        for (int i = 0; i < sottocategorie.length(); i++) {
                            final MenuElencoClasse menu = new MenuElencoClasse();
                            final JSONObject sottocategoria = sottocategorie.getJSONObject(i);

                            //ricerco nei file delle stringhe
                            final String titolo = "offerte" + sottocategoria.getString("idcategoria");
                            // getIdentifier returns 0 for a category the app has no name for, and
                            // getString(0) would throw Resources.NotFoundException: it is skipped.
                            final int identifiertitolo = getResources().getIdentifier(titolo, "string", getPackageName());
                            if (identifiertitolo == 0) continue;
                            menu.titolo = getResources().getString(identifiertitolo);

                            // For idcategoria 5 the icon is
                            // X/images/iconecategorieofferte/ic_5.png, with X the base URL.
                            menu.urlImmagine = globals.infoLocali.Url+"/images/iconecategorieofferte/ic_"+sottocategoria.getString("idcategoria")+".png";
                            // getInt throws JSONException if the id is not numeric, ending the
                            // loop at that entry.
                            menu.idsottocategoria = sottocategoria.getInt("idcategoria");
                            // Stored as text, unparsed.
                            menu.numeroRecords = sottocategoria.getString("numerorecord");
                            vociMenu.add(menu);
                        }

                    } catch (JSONException e) {
                        // After a parsing error no toast is shown; the partial list still reaches
                        // setAdapter.
                        e.printStackTrace();
                    }
                } else {
                    // Network failure: vociMenu stays empty, so an empty list is shown.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
                }

                // Called on both paths, so the click listener is always attached, even for an
                // empty list.
                setAdapter();

            }
        });
    }

    void setAdapter() {
        final MenuElencoAdapter adapter = new MenuElencoAdapter(this, vociMenu);
        ((ListView) findViewById(R.id.opzioniprincipali)).setAdapter(adapter);


        final ListView azioniprincipali = (ListView) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setOnItemClickListener(viewazione);
    }

    private final AdapterView.OnItemClickListener viewazione = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is a valid vociMenu index because only entries with a resolved title
            // were added, one per row.
            globals.catOfferte = vociMenu.get(position).idsottocategoria;
            final Intent intent = new Intent(ElencoCategorieOfferte.this, NuovoMain.class);
            // Back to the same main-menu entry that opened this screen.
            intent.putExtra("posizione", globals.posizione);
            // A new NuovoMain is started and this screen is finished, so it is removed from the
            // back stack.
            startActivity(intent);
            finish();
        }
    };
}
