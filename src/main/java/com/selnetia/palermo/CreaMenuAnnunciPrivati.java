/*
 * Builds the navigation data for the private-ads section from globals.menuAnnunciPrivati and
 * publishes it on the AnnunciPrivatiGlobal singleton. Seven parallel lists are filled in one pass,
 * so index i in each list describes the same menu entry. crea must run after
 * globals.menuAnnunciPrivati is filled; an empty source publishes seven empty lists.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuAnnunciPrivati {
    private Globals globals = Globals.getInstance();
    private AnnunciPrivatiGlobal annunciPrivatiGlobal = AnnunciPrivatiGlobal.getInstance();

    public void crea() {
        // A single fragment instance is shared by every entry.
        Fragment frammento = new AnnunciPrivatiFragment();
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
        for (int i = 0; i < globals.menuAnnunciPrivati.size(); i++) {
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = globals.menuAnnunciPrivati.get(i).titolo;
            menulista.indirizzoIcona = globals.menuAnnunciPrivati.get(i).urlImmagine;
            // The drawer list and the options list hold the same MenuClasse objects, so changing
            // an entry in one changes it in the other.
            listadrawer.add(menulista);
            listaopzioni.add(menulista);
            frammenti.add(frammento);
            // Positions are 1-based: entry 0 is stored as 1.
            fragments.add(i + 1);
            menu.add(R.menu.ricettive);
            categorie.add(globals.menuAnnunciPrivati.get(i).idsottocategoria);
            nomeactivity.add(globals.menuAnnunciPrivati.get(i).titolo);
        }
        // Each list is replaced with a new object, so code still holding the old lists keeps the
        // previous menu.
        annunciPrivatiGlobal.listaopzioniannunci = listaopzioni;
        annunciPrivatiGlobal.frammentiannunci = frammenti;
        annunciPrivatiGlobal.menuannunci = menu;
        annunciPrivatiGlobal.categorieannunci = categorie;
        annunciPrivatiGlobal.menuDrawer = listadrawer;
        annunciPrivatiGlobal.NomeActivity = nomeactivity;
        annunciPrivatiGlobal.fragments = fragments;

    }
}
