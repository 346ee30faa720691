/*
 * Builds the sleeping-section menu from globals.menuDormire and publishes it on the DormireGlobal
 * singleton. The constructor calls crea itself, so creating the object rebuilds the menu at once.
 * The lists run in parallel by index, every entry uses R.menu.ricettive, and, unlike the other
 * menu builders, no list of fragments is produced.
 */
package com.selnetia.palermo;

import android.content.Context;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuDormire {
    private Globals globals = Globals.getInstance();
    private DormireGlobal dor = DormireGlobal.getInstance();
    private Context ctx;

    CreaMenuDormire(Context ctx) {
        this.ctx = ctx;
        crea();

    }

    public void crea() {
        ArrayList<MenuClasse> listadrawer;
        ArrayList<Integer> menu;
        ArrayList<Integer> categorie;
        ArrayList<MenuClasse> listaopzioni;
        ArrayList<String> nomeactivity;
        ArrayList<Integer> fragments;

        listaopzioni = new ArrayList<>();
        listadrawer = new ArrayList<>();
        menu = new ArrayList<>();
        categorie = new ArrayList<>();
        nomeactivity = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < globals.menuDormire.size(); i++) {
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = globals.menuDormire.get(i).titolo;
            menulista.indirizzoIcona = globals.menuDormire.get(i).urlImmagine;
            // Alias, not a copy: the drawer and options lists share each entry.
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            // Stored as 1-based positions; an empty source leaves every list empty.
            fragments.add(i + 1);
            menu.add(R.menu.ricettive);
            categorie.add(globals.menuDormire.get(i).idsottocategoria);
            nomeactivity.add(globals.menuDormire.get(i).titolo);
        }
        // The new lists replace the singleton's references all at once at the end.
        dor.listaopzionidormire = listaopzioni;
        dor.menudormire = menu;
        dor.categoriedormire = categorie;
        dor.menuDrawer = listadrawer;
        dor.NomeActivity = nomeactivity;
        dor.fragments = fragments;

    }
}
