/*
 * Works as a subcategory picker backed by the general Globals singleton. onCreate fetches the
 * subcategories of g.cat with DownloadSottocategorieInfoUtili, and the list appears once
 * setVociMenu and then setAdapter are called. A tap stores the chosen id in g.sottocat and
 * finishes.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.adapter.MenuElencoAdapter;
import com.selnetia.palermo.interfaces.Sottocategorie;

import java.util.ArrayList;

public class ElencoServiziUtili extends Activity implements Sottocategorie{
    private final Globals g = Globals.getInstance();
    ArrayList<MenuElencoClasse> vociMenu = new ArrayList<MenuElencoClasse>();
    private final AdapterView.OnItemClickListener viewazione = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent,View view, int position, long id){
            g.sottocat = vociMenu.get(position).idsottocategoria;
            // No intent is attached, so the caller only sees RESULT_OK and must read g.sottocat
            // for the choice.
            setResult(RESULT_OK);
            finish();
        }
    };
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_elencohotel);
        scaricamenuOnline();

    }




    void scaricamenuOnline(){
        // g.cat must already hold the parent category when this screen starts, since it is read
        // only here, during onCreate.
        DownloadSottocategorieInfoUtili sotto=new DownloadSottocategorieInfoUtili(this,g.cat);
        sotto.execute();
    }

    @Override
    public void setAdapter(){
        MenuElencoAdapter adapter= new MenuElencoAdapter(this,vociMenu);
        ListView azioniprincipali=(ListView ) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setAdapter(adapter);
        azioniprincipali = (ListView) findViewById(R.id.opzioniprincipali);
        azioniprincipali.setOnItemClickListener(viewazione);
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void setVociMenu(ArrayList<MenuElencoClasse> elenco){
        vociMenu=elenco;
    }


}
