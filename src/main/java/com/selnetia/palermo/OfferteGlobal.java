/*
 * Holds the offers section's shared state in one lazily created instance whose package-private
 * fields are read and written directly, such as cat, which OfferteFragment adds to its request
 * when positive.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class OfferteGlobal {
    private static OfferteGlobal instance;

    Fragment frammento;
    ArrayList<Fragment> frammentiofferte;
    ArrayList<Integer> fragments;
    ArrayList<Integer> menuofferte;
    ArrayList<Integer> categorieofferte;
    ArrayList<String> NomeActivity;

    ArrayList<MenuClasse> listaopzioniofferte;
    ArrayList<MenuClasse> menuDrawer;

    int comune;
    int posizione;
    int cat;
    int sottocat;

    /**
     * Synchronized so that threads calling it at the same moment still get the same instance.
     */
    public static synchronized OfferteGlobal getInstance() {
        if (instance == null) {
            instance = new OfferteGlobal();
        }
        return instance;
    }
}
