/*
 * A lazily created, process-wide holder for the professionals submenu state. Its package-private
 * fields start at null or 0 until other code fills them.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

/**
 * Lo stato del sottomenu dei professionisti (CreaMenuProfessionisti), come gli altri *Global.
 */
public class ProfessionistiGlobal {

    private static ProfessionistiGlobal instance;

    int posizione, cat, sottocat;
    ArrayList<MenuClasse> listaopzioniprofessionisti, menuDrawer;
    ArrayList<Fragment> frammentiprofessionisti;
    ArrayList<Integer> menuprofessionisti, categorieprofessionisti, fragments;
    ArrayList<String> NomeActivity;

    /**
     * synchronized ensures only one instance is created, but access to the fields themselves is
     * not guarded.
     */
    public static synchronized ProfessionistiGlobal getInstance() {
        if (instance == null) {
            instance = new ProfessionistiGlobal();
        }
        return instance;
    }
}
