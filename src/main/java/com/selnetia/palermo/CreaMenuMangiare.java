/*
 * Builds the eating-section menu from globals.menuMangiare and stores it on the MangiareGlobal
 * singleton. The constructor runs crea straight away. The seven lists match by index, and every
 * entry maps to one shared StruttureMangiareFragment and to R.menu.ricettive. With an empty
 * source, every list is published empty.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuMangiare {
    private Globals globals = Globals.getInstance();
    private MangiareGlobal man = MangiareGlobal.getInstance();
    private Context ctx;

    CreaMenuMangiare(Context ctx) {
        this.ctx = ctx;
        crea();

    }

    public void crea() {
        // One instance is reused for all entries.
        Fragment StruttureFragment = new StruttureMangiareFragment();
        ArrayList<MenuClasse> listadrawer;
        ArrayList<Fragment> frammenti;
        ArrayList<Integer> menu;
        ArrayList<Integer> categorie;
        ArrayList<MenuClasse> listaopzioni;
        ArrayList<String> nomeactivity;
        ArrayList<Integer> fragments;

        listaopzioni = new ArrayList<>();
        listadrawer = new ArrayList<>();
        frammenti = new ArrayList<>();
        menu = new ArrayList<>();
        categorie = new ArrayList<>();
        nomeactivity = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < globals.menuMangiare.size(); i++) {
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = globals.menuMangiare.get(i).titolo;
            menulista.indirizzoIcona = globals.menuMangiare.get(i).urlImmagine;
            // Alias of menulista: the drawer and options lists point to the same objects.
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            frammenti.add(StruttureFragment);
            // Positions start at 1, so entry i is stored as i + 1.
            fragments.add(i + 1);
            menu.add(R.menu.ricettive);
            categorie.add(globals.menuMangiare.get(i).idsottocategoria);
            nomeactivity.add(globals.menuMangiare.get(i).titolo);
        }
        // The singleton's lists are swapped for the new ones only after all entries are built.
        man.listaopzionimangiare = listaopzioni;
        man.frammentimangiare = frammenti;
        man.menumangiare = menu;
        man.categoriemangiare = categorie;
        man.menuDrawer = listadrawer;
        man.NomeActivity = nomeactivity;
        man.fragments = fragments;

    }
}
