/*
 * A process-wide singleton holding the entertainment section's navigation state, which screens
 * share by calling getInstance.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class DivertimentoGlobal {

    int posizione, cat, sottocat, comune;
    Fragment frammento;
    ArrayList<MenuClasse> listaopzionidivertimento;
    ArrayList<MenuClasse> menuDrawer;
    ArrayList<Fragment> frammentidivertimento;
    ArrayList<Integer> menudivertimento;
    ArrayList<Integer> categoriedivertimento;
    ArrayList<Integer> fragments;

    private static DivertimentoGlobal instance = null;

    /**
     * Creates the single instance lazily on first call. Synchronizing only guards creation; the
     * fields themselves have no locking.
     */
    public static synchronized DivertimentoGlobal getInstance(){
        if(null == instance){
            instance = new DivertimentoGlobal();
        }
        return instance;
    }
}
