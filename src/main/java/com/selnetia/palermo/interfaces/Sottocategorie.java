/*
 * Supplies a Context, takes menu entries through setVociMenu, then setAdapter.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;

import java.util.ArrayList;

public interface Sottocategorie {
	Context getContext();
	/**
	 * Interface fields are implicitly public static final, so vociMenu is one shared constant
	 * null, not storage per implementer.
	 */
	ArrayList<MenuElencoClasse> vociMenu = null;
	void setVociMenu(ArrayList<MenuElencoClasse> vociMenuElenco);
	void setAdapter();
}
