/*
 * Builds the shopping submenu from globals.menuShopping, one entry per item, and stores it in the
 * ServiziGlobal singleton. There is no explicit constructor, so nothing is built until crea() is
 * called.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuShopping {
    private final ServiziGlobal serviziGlobal = ServiziGlobal.getInstance();
    private final Globals globals = Globals.getInstance();

    /**
     * Needs globals.menuShopping to be non-null; an empty list publishes empty lists. Item i gets
     * code i + 1, and each category is the item's idsottocategoria.
     */
    void crea() {


        Fragment frammento = new StruttureShoppingFragment();
        ArrayList<MenuClasse> listaopzioni = new ArrayList<>(globals.menuShopping.size());
        ArrayList<MenuClasse> listadrawer = new ArrayList<>(globals.menuShopping.size());
        ArrayList<Fragment> frammenti = new ArrayList<>(globals.menuShopping.size());
        ArrayList<Integer> menu = new ArrayList<>(globals.menuShopping.size());
        ArrayList<Integer> categorie = new ArrayList<>(globals.menuShopping.size());
        ArrayList<String> NomeActivity = new ArrayList<>(globals.menuShopping.size());
        ArrayList<Integer> fragments = new ArrayList<>(globals.menuShopping.size());

        MenuClasse menudrawer;
        MenuClasse menulista;

        for (int i = 0; i < globals.menuShopping.size(); i++) {

            menulista = new MenuClasse();
            menulista.descrizione = globals.menuShopping.get(i).titolo;
            menulista.indirizzoIcona = globals.menuShopping.get(i).urlImmagine;

            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaopzioni.add(menulista);
            // One StruttureShoppingFragment instance backs every entry, and each entry uses the
            // ristoranti menu resource.
            frammenti.add(frammento);
            fragments.add(i + 1);
            menu.add(R.menu.ristoranti);
            categorie.add(globals.menuShopping.get(i).idsottocategoria);
            NomeActivity.add(globals.menuShopping.get(i).titolo);
        }

        serviziGlobal.listaopzioniservizi = listaopzioni;
        serviziGlobal.frammentiservizi = frammenti;
        serviziGlobal.menuservizi = menu;
        serviziGlobal.categorieservizi = categorie;
        serviziGlobal.menuDrawer = listadrawer;
        serviziGlobal.NomeActivity = NomeActivity;
        serviziGlobal.fragments = fragments;
    }
}
