/*
 * Holds the shared territory state as one lazily built instance whose package-private fields the
 * fragments read and write directly; for example cat and sottocat select what
 * StruttureTerritorioFragment downloads.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class TerritorioGlobal
{
    private static TerritorioGlobal instance;
    int sottocat,cat,comune,posizione;
    ArrayList<MenuClasse> menuDrawer,listaopzioniterritorio;
    ArrayList<Integer> menuterritorio,categorieterritorio,fragments;
    ArrayList<String> NomeAttivita;
    Fragment frammento,frammento2;
    ArrayList<Fragment> frammentiterritorio;

    /**
     * synchronized, so two threads cannot each build an instance.
     */
    public static synchronized TerritorioGlobal getInstance()
    {
        if(instance==null)
        {
            instance = new TerritorioGlobal();
        }
        return instance;
    }
}
