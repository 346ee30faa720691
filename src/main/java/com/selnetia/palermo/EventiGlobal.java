/*
 * Process-wide singleton holding the event section's state: selected town, category, subcategory,
 * and menu and fragment lists. getInstance creates it lazily under a lock, and fields are read and
 * written directly.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class EventiGlobal {
	
	private static EventiGlobal instance;
	
	int comune;
	ArrayList<Integer> menueventi;
	int cat;
	int sottocat;
	ArrayList<Integer> categorieeventi;
	ArrayList<Integer> fragments;
	ArrayList<String> NomeActivity;
	ArrayList<Fragment> frammentieventi;
	ArrayList<MenuClasse> listaopzionieventi;
	ArrayList<MenuClasse> menuDrawer;
	Fragment frammento;
	int posizione;
	public static synchronized EventiGlobal getInstance() {
		  if (instance == null) {
		       instance = new EventiGlobal();
		       }
		  return instance;
		}
}
