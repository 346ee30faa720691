/*
 * Loads offer categories with AQuery and shows them as a list; picking one records its id in
 * Globals.catOfferte and opens NuovoMain. Both the request URL and the icon URLs start from
 * g.infoLocali.Url. The ajax callback parses the "categorie" array into MenuElencoClasse items
 * appended to vociMenu, then calls setAdapter, which binds that list and the click listener to the
 * same ListView.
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
 * The type Elenco categorie itinerari.
 */
public class ElencoCategorieItinerari extends Activity {
    private final Globals g = Globals.getInstance();
    /**
     * The Viewazione.
     */
    private final AdapterView.OnItemClickListener viewazione = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position matches vociMenu, because the adapter is built on that same list.
            g.catOfferte = vociMenu.get(position).idsottocategoria;
            Intent intent = new Intent(ElencoCategorieItinerari.this, NuovoMain.class);
            // No extras are passed, so the choice reaches NuovoMain only through
            // Globals.catOfferte.
            startActivity(intent);
            finish();

        }
    };
    /**
     * Final and only ever appended to, so a second call of scaricamenu would add its entries after
     * the first ones.
     */
    private final ArrayList<MenuElencoClasse> vociMenu = new ArrayList<>();
    private AQuery aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elencohotel);
        aq = new AQuery(this);
        String url = g.infoLocali.Url + "/admin/dist/app/SottocategorieOfferte.php";
        scaricamenu(url);
    }

    /**
     * Scaricamenu.
     *
     * @param url the url
     */
    void scaricamenu(String url) {
        // AQuery runs the request in the background and delivers callback on the UI thread, so the
        // list and the views can be updated directly inside it.
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // json is null when the request failed or the reply was not JSON
                if (json == null) {
                    Toast.makeText(ElencoCategorieItinerari.this, getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONArray sottocategorie = json.getJSONArray("categorie");
                    for (int i = 0; i < sottocategorie.length(); i++) {
                        MenuElencoClasse menu = new MenuElencoClasse();
                        JSONObject sottocategoria = sottocategorie.getJSONObject(i);
                        menu.titolo = sottocategoria.getString("categoria");
                        // The icon name uses idcategoria read as text. Example: idcategoria 7
                        // gives <Url>/images/iconecategorieofferte/ic_7.png.
                        menu.urlImmagine = g.infoLocali.Url + "/images/iconecategorieofferte/ic_" + sottocategoria.getString("idcategoria") + ".png";
                        menu.idsottocategoria = sottocategoria.getInt("idcategoria");
                        menu.numeroRecords = sottocategoria.getString("numerorecord");
                        vociMenu.add(menu);
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the loop, but setAdapter below still runs and shows
                    // the entries added before it.
                    e.printStackTrace();
                }
                setAdapter();
            }
        });
    }

    /**
     * Sets adapter.
     */
    void setAdapter() {
        MenuElencoAdapter adapter = new MenuElencoAdapter(this, vociMenu);
        ListView azionisecondarie = (ListView) findViewById(R.id.opzioniprincipali);
        azionisecondarie.setAdapter(adapter);
        ListView azioniprincipali = (ListView) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setOnItemClickListener(viewazione);

    }


}
