/*
 * Builds the health submenu from globals.menuSalute, one entry per item in list order, and stores
 * it in the SaluteGlobal singleton. The constructor ignores its Context and calls crea() at once,
 * so globals.menuSalute must already be filled.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuSalute {

    private final SaluteGlobal saluteGlobal = SaluteGlobal.getInstance();
    private final Globals globals = Globals.getInstance();

    CreaMenuSalute(Context c) {
        crea();
    }

    void crea() {

        Fragment StruttureFragment = new StruttureSaluteFragment();
        // The lists are presized to the source size, since exactly one element per item goes into
        // each.
        ArrayList<MenuClasse> listaopzioni = new ArrayList<>(globals.menuSalute.size());
        ArrayList<MenuClasse> listadrawer = new ArrayList<>(globals.menuSalute.size());
        ArrayList<Fragment> frammenti = new ArrayList<>(globals.menuSalute.size());
        ArrayList<Integer> menu = new ArrayList<>(globals.menuSalute.size());
        ArrayList<Integer> categorie = new ArrayList<>(globals.menuSalute.size());
        ArrayList<String> NomeActivity = new ArrayList<>(globals.menuSalute.size());
        ArrayList<Integer> fragments = new ArrayList<>(globals.menuSalute.size());

        MenuClasse menudrawer;
        MenuClasse menulista;


        // Codes count up from 1, so three items give fragments [1, 2, 3]; the title serves as both
        // label and name, and the icon comes from a URL rather than a drawable.
        for (int i = 0; i < globals.menuSalute.size(); i++) {

            menulista = new MenuClasse();
            menulista.descrizione = globals.menuSalute.get(i).titolo;
            menulista.indirizzoIcona = globals.menuSalute.get(i).urlImmagine;

            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaopzioni.add(menulista);
            // All entries share one fragment instance and the ricettive menu resource.
            frammenti.add(StruttureFragment);
            fragments.add(i + 1);
            menu.add(R.menu.ricettive);
            categorie.add(globals.menuSalute.get(i).idsottocategoria);
            NomeActivity.add(globals.menuSalute.get(i).titolo);
        }

        saluteGlobal.listaopzionisalute = listaopzioni;
        saluteGlobal.frammentisalute = frammenti;
        saluteGlobal.menusalute = menu;
        saluteGlobal.categoriesalute = categorie;
        saluteGlobal.menuDrawer = listadrawer;
        saluteGlobal.NomeActivity = NomeActivity;
        saluteGlobal.fragments = fragments;
    }
}
