/*
 * Holds package-visible ints, MenuClasse, Integer and String lists and fragments in one instance,
 * which is created on the first getInstance call. Each field starts as 0 or null until a caller
 * assigns it.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class ServiziGlobal {
    int comune, cat, sottocat, posizione;
    ArrayList<MenuClasse> menuDrawer;
    ArrayList<Integer> menuservizi, categorieservizi, fragments;
    ArrayList<String> NomeActivity;
    Fragment frammento;
    ArrayList<Fragment> frammentiservizi;
    ArrayList<MenuClasse> listaopzioniservizi;

    private static ServiziGlobal instance;

    public static synchronized ServiziGlobal getInstance(){
        if(instance==null){
            instance=new ServiziGlobal();
        }
        return instance;
    }
}
