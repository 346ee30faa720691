/*
 * Lists the subcategories of one entertainment category and opens ActivityMenuDivertimento for the
 * one picked. onCreate restores the DivertimentoGlobal fields after recreation, sets cat from
 * categoriedivertimento at posizione and starts a DownloadSottocategorieLocation task with this
 * activity as its Sottocategorie. Through that interface the activity exposes getContext,
 * setVociMenu and setAdapter. Picking a row stores its subcategory id in
 * DivertimentoGlobal.sottocat before the next screen opens.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.adapter.MenuElencoAdapter;
import com.selnetia.palermo.interfaces.Sottocategorie;

import java.util.ArrayList;

public class ElencoDivertimento extends Activity implements Sottocategorie {
    private final DivertimentoGlobal divertimentoGlobal = DivertimentoGlobal.getInstance();

    ArrayList<MenuElencoClasse> vociMenu = new ArrayList<MenuElencoClasse>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring comes before the read of categoriedivertimento below, since after recreation
        // the singleton may hold no data.
        if (savedInstanceState != null) {
            final SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliDivertimento(savedInstanceState);

        }
        setContentView(R.layout.activity_elencohotel);

        // posizione must be a valid index into categoriedivertimento, or get throws.
        divertimentoGlobal.cat = divertimentoGlobal.categoriedivertimento.get(divertimentoGlobal.posizione);

        scaricamenuOnline();
    }

    void scaricamenuOnline() {
        // This activity is passed as the Sottocategorie, with the category chosen above.
        final DownloadSottocategorieLocation sotto = new DownloadSottocategorieLocation(this, divertimentoGlobal.cat);
        sotto.execute();
    }

    @Override
    public void setAdapter() {
        // Uses vociMenu as it is at call time, so setVociMenu must come first for the downloaded
        // rows to appear.
        final MenuElencoAdapter adapter = new MenuElencoAdapter(this, vociMenu);
        ((ListView) findViewById(R.id.opzioniprincipali)).setAdapter(adapter);


        final ListView azioniprincipali = (ListView) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setOnItemClickListener(viewazione);
    }

    private final AdapterView.OnItemClickListener viewazione = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes vociMenu, the same list the adapter was built from.
            divertimentoGlobal.sottocat = vociMenu.get(position).idsottocategoria;
            final Intent intent = new Intent(ElencoDivertimento.this, ActivityMenuDivertimento.class);
            startActivity(intent);
            finish();
        }
    };


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        final SalvaIstanza istanza = new SalvaIstanza();
        final Bundle bundleDivertimento;
        // Stores the DivertimentoGlobal fields so onCreate can restore cat's source data after
        // recreation.
        bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        outState.putAll(bundleDivertimento);

        super.onSaveInstanceState(outState);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setVociMenu(final ArrayList<MenuElencoClasse> elenco) {
        // Replaces the reference; both the adapter built later and the click listener read the new
        // list.
        vociMenu = elenco;
    }
}
