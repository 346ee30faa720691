/*
 * Shows the subcategory list for the category held in Globals.cat and opens NuovoMain for the
 * chosen one. onCreate starts a DownloadSottocategorieLocation task, which calls back setVociMenu
 * and then setAdapter through the Sottocategorie interface. Tapping a row writes its id to the
 * shared Globals.sottocat, starts NuovoMain with Globals.posizione as an extra and closes this
 * screen.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.adapter.MenuElencoAdapter;
import com.selnetia.palermo.interfaces.Sottocategorie;

import java.util.ArrayList;

/**
 * The type Elenco.
 */
public class Elenco extends Activity implements Sottocategorie {
    private final Globals g = Globals.getInstance();
    /**
     * The Viewazione.
     */
    private final AdapterView.OnItemClickListener viewazione = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes vociMenu, which is the same list the adapter was built from in
            // setAdapter.
            g.sottocat = vociMenu.get(position).idsottocategoria;
            Intent intent = new Intent(Elenco.this, NuovoMain.class);
            intent.putExtra("posizione", g.posizione);
            startActivity(intent);
            finish();

        }
    };
    /**
     * The Voci menu.
     */
    ArrayList<MenuElencoClasse> vociMenu = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elencohotel);
        scaricamenuOnline();

    }

    /**
     * Scaricamenu online.
     */
    void scaricamenuOnline() {
        DownloadSottocategorieLocation sotto = new DownloadSottocategorieLocation(this, g.cat);
        sotto.execute();
    }

    @Override
    public void setAdapter() {
        MenuElencoAdapter adapter = new MenuElencoAdapter(this, vociMenu);
        ListView azionisecondarie = (ListView) findViewById(R.id.opzioniprincipali);
        azionisecondarie.setAdapter(adapter);
        ListView azioniprincipali = (ListView) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setOnItemClickListener(viewazione);

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setVociMenu(ArrayList<MenuElencoClasse> elenco) {
        // Replaces the reference without copying, so setAdapter must run afterwards for the new
        // items to appear.
        vociMenu = elenco;
    }
}
