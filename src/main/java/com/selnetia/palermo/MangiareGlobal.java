/*
 * Holds one shared, lazily created instance whose package-visible fields store the state of the
 * food section: category and subcategory, position, fragment lists and menu options. Any class in
 * the package can read or replace these fields directly.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class MangiareGlobal{
	static MangiareGlobal instance = null;
	
	int cat;
	ArrayList<String> NomeActivity;
	ArrayList<Integer> categoriemangiare;
	ArrayList<Integer> menumangiare;
	ArrayList<Fragment> frammentimangiare;
	Fragment frammento;
	int sottocat;
	ArrayList<Integer> fragments;
	int posizione;
	int comune;
	ArrayList<MenuClasse> menuDrawer;	
	ArrayList<MenuClasse> listaopzionimangiare;
	
	/**
	 * synchronized ensures that two threads calling getInstance at the same time cannot create two
	 * instances.
	 */
	public static synchronized MangiareGlobal getInstance()
    {
        if (instance==null)
            instance=new MangiareGlobal();

        return instance;
    }
}
