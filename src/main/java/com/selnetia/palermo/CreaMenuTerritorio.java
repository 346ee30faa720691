/*
 * Reads six section flags from the private "info" preferences and builds the menu for the
 * territory area from them. Each section whose flag is positive adds one entry, in a fixed order,
 * to seven parallel lists: drawer entry, option entry, activity name, fragment, section number,
 * menu resource and category. crea then publishes these lists on the TerritorioGlobal singleton,
 * so index i in every list describes the same section.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuTerritorio {

    private Context context;
    /**
     * Section flags as read from preferences; only a value above zero shows a section, so zero and
     * negatives both hide it.
     */
    private int comearrivare, davedere, itinerari, eccellenze, artigianato, trasporto;
    /**
     * Singleton that receives the built lists; it is fetched once, when the object is created.
     */
    private TerritorioGlobal territorioGlobal = TerritorioGlobal.getInstance();

    CreaMenuTerritorio(Context ctx){
        context = ctx;
        // A missing key reads as 0, so a section whose flag was never
        // stored stays hidden.
        final SharedPreferences settings = ctx.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        comearrivare = settings.getInt("territoriocomearrivare", 0);
        davedere = settings.getInt("territoriodavedere", 0);
        itinerari = settings.getInt("territorioitinerari", 0);
        eccellenze = settings.getInt("territorioeccellenze", 0);
        artigianato = settings.getInt("territorioartigianato", 0);
        trasporto = settings.getInt("territoriotrasporto", 0);
        // The lists are built straight away, so constructing the object is enough to refresh
        // TerritorioGlobal.
        crea();
    }

    /**
     * Rebuilds every list from the flags kept in the fields. It does not read the preferences
     * again, so a later call only reflects flags stored before construction.
     */
    void crea(){

        // All five fragments are created on every call, whether or not their section is enabled.
        Fragment comearrivareFragment = new ComeArrivareFragment();
        Fragment itinerariFragment = new ItinerariFragment();
        Fragment gastronomiaTipicaFragment = new GastronomiaTipicaFragment();
        Fragment artigianatoFragment = new ArtigianatoFragment();
        // This single instance is used by both the "davedere" and "trasporto" sections, so the
        // fragment list can hold the same object twice.
        Fragment struttureFragment = new StruttureTerritorioFragment();
        // Parallel lists; every enabled section appends to all seven, which keeps their indexes
        // aligned.
        ArrayList<MenuClasse> listaopzioni = new ArrayList<>();
        ArrayList<MenuClasse> listadrawer = new ArrayList<>();
        ArrayList<Fragment> frammenti = new ArrayList<>();
        ArrayList<Integer> menu = new ArrayList<>();
        ArrayList<Integer> categorie = new ArrayList<>();
        ArrayList<String> nomeattivita = new ArrayList<>();
        ArrayList<Integer> fragments = new ArrayList<>();

        if(comearrivare > 0){
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.comearrivare);
            menulista.icona = R.drawable.ic_comearrivare;
            menulista.colore = R.color.coloreicone;
            // No copy is made: the drawer list and the option list hold the same MenuClasse
            // object.
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            nomeattivita.add("comearrivare");
            frammenti.add(comearrivareFragment);
            fragments.add(1);
            menu.add(R.menu.menuvuoto);
            categorie.add(99);
        }
        // Example: with only davedere and trasporto enabled, the section numbers are [2, 6], the
        // categories are [1, 7] and both fragment slots hold struttureFragment.
        if(davedere > 0){
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.cosedavedere);
            menulista.icona = R.drawable.ic_cosedavedere;
            menulista.colore = R.color.coloreicone;
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            nomeattivita.add("davedere");
            frammenti.add(struttureFragment);
            fragments.add(2);
            menu.add(R.menu.ristoranti);
            categorie.add(1);
        }
        if(itinerari > 0){
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.itinerari);
            menulista.icona = R.drawable.ic_itinerari;
            menulista.colore = R.color.coloreicone;
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            nomeattivita.add("itinerari");
            frammenti.add(itinerariFragment);
            fragments.add(3);
            menu.add(R.menu.menuvuoto);
            categorie.add(9);
        }
        if(eccellenze > 0){
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.eccellenze);
            menulista.icona = R.drawable.ic_prodottitipici;
            menulista.colore = R.color.coloreicone;
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            nomeattivita.add("eccellenze");
            frammenti.add(gastronomiaTipicaFragment);
            fragments.add(4);
            menu.add(R.menu.menuvuoto);
            categorie.add(99);
        }
        if(artigianato > 0){
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.artigianato);
            menulista.icona = R.drawable.ic_artigianato;
            menulista.colore = R.color.coloreicone;
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            nomeattivita.add("artigianato");
            frammenti.add(artigianatoFragment);
            fragments.add(5);
            menu.add(R.menu.menuvuoto);
            categorie.add(99);
        }
        if(trasporto > 0){
            MenuClasse menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.trasporto);
            menulista.icona = R.drawable.ic_trasporto;
            menulista.colore = R.color.coloreicone;
            MenuClasse menudrawer = menulista;
            listadrawer.add(menudrawer);
            listaopzioni.add(menulista);
            nomeattivita.add("trasporto");
            frammenti.add(struttureFragment);
            fragments.add(6);
            menu.add(R.menu.ristoranti);
            categorie.add(7);
        }
        // New list objects replace the global ones. Code that still holds references to the
        // earlier lists keeps seeing the old contents.
        territorioGlobal.listaopzioniterritorio = listaopzioni;
        territorioGlobal.frammentiterritorio = frammenti;
        territorioGlobal.menuterritorio = menu;
        territorioGlobal.categorieterritorio = categorie;
        territorioGlobal.menuDrawer = listadrawer;
        territorioGlobal.NomeAttivita = nomeattivita;
        territorioGlobal.fragments = fragments;
    }
}
