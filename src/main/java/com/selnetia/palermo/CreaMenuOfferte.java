/*
 * Builds the offers-section menu from globals.menuOfferte and publishes it on the OfferteGlobal
 * singleton. For each entry the isAnnuncio value picks which of two shared fragments will show it,
 * while the title, icon, subcategory id and 1-based position go into lists aligned by index. For
 * example, isAnnuncio values [0, 1, 0] give frammenti [OfferteFragment, AnnunciFragment,
 * OfferteFragment] and fragments [1, 2, 3]. Both fragments are created even if every entry uses
 * only one of them.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuOfferte {
    private OfferteGlobal offerteGlobal = OfferteGlobal.getInstance();
    private Globals globals = Globals.getInstance();


    void crea() {
        Fragment AnnunciFragment1 = new AnnunciFragment();
        Fragment OfferteFragment1 = new OfferteFragment();
        // Read once, so every list is sized to match and the loop bound does not change during the
        // pass.
        int dimensioneArray = globals.menuOfferte.size();
        ArrayList<MenuClasse> listadrawer;
        ArrayList<Fragment> frammenti;
        ArrayList<Integer> menu;
        ArrayList<Integer> categorie;
        ArrayList<MenuClasse> listaopzioni;
        ArrayList<String> nomeactivity;
        ArrayList<Integer> fragments;


        listaopzioni = new ArrayList<>(dimensioneArray);
        listadrawer = new ArrayList<>(dimensioneArray);
        frammenti = new ArrayList<>(dimensioneArray);
        menu = new ArrayList<>(dimensioneArray);
        categorie = new ArrayList<>(dimensioneArray);
        nomeactivity = new ArrayList<>(dimensioneArray);
        fragments = new ArrayList<>(dimensioneArray);
        for (int i = 0; i < dimensioneArray; i++) {
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = globals.menuOfferte.get(i).titolo;
            menulista.indirizzoIcona = globals.menuOfferte.get(i).urlImmagine;
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            // Only 0 selects the offers fragment; any other value, 1 or otherwise, selects the ads
            // fragment.
            if (globals.menuOfferte.get(i).isAnnuncio == 0) {
                frammenti.add(OfferteFragment1);
            } else {
                frammenti.add(AnnunciFragment1);
            }

            fragments.add(i + 1);
            // Every entry gets R.menu.annunci, whichever fragment was chosen above.
            menu.add(R.menu.annunci);
            categorie.add(globals.menuOfferte.get(i).idsottocategoria);
            nomeactivity.add(globals.menuOfferte.get(i).titolo);
        }
        // All seven lists are published together after the loop.
        offerteGlobal.listaopzioniofferte = listaopzioni;
        offerteGlobal.frammentiofferte = frammenti;
        offerteGlobal.menuofferte = menu;
        offerteGlobal.categorieofferte = categorie;
        offerteGlobal.menuDrawer = listadrawer;
        offerteGlobal.NomeActivity = nomeactivity;
        offerteGlobal.fragments = fragments;

    }
}
