/*
 * A process-wide singleton holding the lodging section's navigation state and menu lists, reached
 * through getInstance.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class DormireGlobal {

    /**
     * Package-visible and static, so package code can also reach this field without calling
     * getInstance.
     */
    static DormireGlobal instance;
    int posizione,sottocat,cat,comune;
    Fragment frammento;
    ArrayList<String> NomeActivity;
    ArrayList<Integer> menudormire;
    ArrayList<Integer> fragments;
    ArrayList<Integer> categoriedormire;
    ArrayList<MenuClasse> listaopzionidormire;
    ArrayList<MenuClasse> menuDrawer;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized DormireGlobal getInstance(){
        if(null == instance){
            instance = new DormireGlobal();
        }
        return instance;
    }
}
