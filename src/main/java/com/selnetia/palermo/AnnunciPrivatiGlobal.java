package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

/**
 * Lo stato del sottomenu degli annunci privati (CreaMenuAnnunciPrivati), come gli altri *Global.
 */
public class AnnunciPrivatiGlobal {

    private static AnnunciPrivatiGlobal instance;

    int posizione;
    ArrayList<MenuClasse> listaopzioniannunci, menuDrawer;
    ArrayList<Fragment> frammentiannunci;
    ArrayList<Integer> menuannunci, categorieannunci, fragments;
    ArrayList<String> NomeActivity;

    public static synchronized AnnunciPrivatiGlobal getInstance() {
        if (instance == null) {
            instance = new AnnunciPrivatiGlobal();
        }
        return instance;
    }
}
