/*
 * Process-wide singleton holding shared menu, fragment and position state in package-private
 * fields.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

public class SaluteGlobal {
	
	private static SaluteGlobal instance;
	
		
	int cat;
	int sottocat;
	
	
	ArrayList<MenuClasse> listaopzionisalute;
	Fragment frammento;
	ArrayList<Fragment> frammentisalute;
	ArrayList<String> NomeActivity;
	
	ArrayList<Integer> categoriesalute;
	ArrayList<Integer> menusalute;
	ArrayList<Integer> fragments;		
	
	int posizione;
	int comune;
	     
	ArrayList<MenuClasse> menuDrawer;
	
	
	/**
	 * Created on the first call; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized SaluteGlobal getInstance(){
		if(instance == null){
			instance=new SaluteGlobal();
		}
		return instance;
	}
	
}
