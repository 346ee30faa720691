/*
 * Builds the events-section menu from globals.menuEventi and publishes it on the EventiGlobal
 * singleton. Seven lists are filled in parallel, so the title, icon, fragment, menu resource,
 * subcategory id and 1-based position for entry i all sit at index i. Each entry is shown by the
 * same EventiFragment instance. crea must run after globals.menuEventi is loaded.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuEventi {
    private final EventiGlobal eventiGlobal = EventiGlobal.getInstance();
    private final Globals globals = Globals.getInstance();

    void crea() {
        Fragment eventiFragment = new EventiFragment();
        ArrayList<MenuClasse> listadrawer;
        ArrayList<Fragment> frammenti;
        ArrayList<Integer> menu;
        ArrayList<Integer> categorie;
        ArrayList<MenuClasse> listaopzioni;
        ArrayList<String> nomeactivity;
        ArrayList<Integer> fragments;


        // Every list is presized to the source size, since each one gets exactly one element per
        // entry.
        listaopzioni = new ArrayList<>(globals.menuEventi.size());
        listadrawer = new ArrayList<>(globals.menuEventi.size());
        frammenti = new ArrayList<>(globals.menuEventi.size());
        menu = new ArrayList<>(globals.menuEventi.size());
        categorie = new ArrayList<>(globals.menuEventi.size());
        nomeactivity = new ArrayList<>(globals.menuEventi.size());
        fragments = new ArrayList<>(globals.menuEventi.size());
        for (int i = 0; i < globals.menuEventi.size(); i++) {
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = globals.menuEventi.get(i).titolo;
            menulista.indirizzoIcona = globals.menuEventi.get(i).urlImmagine;
            // Same object as menulista, so drawer and options entries stay identical.
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            // The fragment instance created above is added for every entry, not a new one each
            // time.
            frammenti.add(eventiFragment);
            // 1-based: with three entries this list becomes [1, 2, 3].
            fragments.add(i + 1);
            // Every events entry uses R.menu.eventi, whose items EventiFragment handles.
            menu.add(R.menu.eventi);
            categorie.add(globals.menuEventi.get(i).idsottocategoria);
            nomeactivity.add(globals.menuEventi.get(i).titolo);
        }
        // Published only after the loop, so readers of EventiGlobal never see lists of unequal
        // length from this method.
        eventiGlobal.listaopzionieventi = listaopzioni;
        eventiGlobal.frammentieventi = frammenti;
        eventiGlobal.menueventi = menu;
        eventiGlobal.categorieeventi = categorie;
        eventiGlobal.menuDrawer = listadrawer;
        eventiGlobal.NomeActivity = nomeactivity;
        eventiGlobal.fragments = fragments;

    }
}
