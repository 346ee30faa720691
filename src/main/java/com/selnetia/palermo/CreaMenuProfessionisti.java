/*
 * Builds the professionals submenu from three counts in the "info" SharedPreferences and stores it
 * in the ProfessionistiGlobal singleton. The constructor reads the counts and calls crea() right
 * away. crea() appends one entry for each section whose count is positive to parallel lists, then
 * replaces the singleton's lists with them.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuProfessionisti {

    private ProfessionistiGlobal professionistiGlobal = ProfessionistiGlobal.getInstance();

    private Context context;
    private int professioni;
    private int arti;
    private int mestieri;

    /**
     * A missing key reads as 0, which hides that section.
     */
    CreaMenuProfessionisti(Context c) {
        context = c;
        SharedPreferences uso = c.getSharedPreferences("info", Context.MODE_PRIVATE);
        professioni = uso.getInt("professionistiprofessioni", 0);
        arti = uso.getInt("professionistiarti", 0);
        mestieri = uso.getInt("professionistimestieri", 0);

        crea();
    }

    /**
     * Every branch appends one element to each list, so index i lines up across options, drawer,
     * fragments, codes, menu resources, categories and names; the drawer list here holds the same
     * entries as the options list.
     */
    void crea() {

        // One fragment instance backs all three entries.
        Fragment frammento = new StruttureProfessionistiFragment();

        ArrayList<MenuClasse> listaopzioni = new ArrayList<>();
        ArrayList<MenuClasse> listaDaVisualizzare = new ArrayList<>();
        ArrayList<Fragment> frammenti = new ArrayList<>();
        ArrayList<Integer> menu = new ArrayList<>();
        ArrayList<Integer> categorie = new ArrayList<>();
        ArrayList<String> NomeActivity = new ArrayList<>();
        ArrayList<Integer> fragments = new ArrayList<>();

        MenuClasse menudrawer;
        MenuClasse menulista;

        if (professioni > 0) {

            menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.professioni);
            menulista.icona = R.drawable.ic_professionisti;
            menudrawer = menulista;
            listaDaVisualizzare.add(menudrawer);
            listaopzioni.add(menulista);
            frammenti.add(frammento);
            // Codes 1, 2 and 3 are fixed per section: with only arts and trades enabled, fragments
            // is [2, 3] at indices 0 and 1.
            fragments.add(1);
            menu.add(R.menu.professionisti);
            // Categories are 12 for professions, 15 for arts and 13 for trades; all three use the
            // professionisti menu resource.
            categorie.add(12);
            NomeActivity.add("professioni");

        }

        if (arti > 0) {

            menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.arti);
            menulista.icona = R.drawable.ic_arti;
            menudrawer = menulista;
            listaDaVisualizzare.add(menudrawer);
            listaopzioni.add(menulista);
            frammenti.add(frammento);
            fragments.add(2);
            menu.add(R.menu.professionisti);
            categorie.add(15);
            NomeActivity.add("arti");
        }

        if (mestieri > 0) {

            menulista = new MenuClasse();
            menulista.descrizione = context.getResources().getString(R.string.mestieri);
            menulista.icona = R.drawable.ic_mestieri;
            menudrawer = menulista;
            listaDaVisualizzare.add(menudrawer);
            listaopzioni.add(menulista);
            frammenti.add(frammento);
            fragments.add(3);
            menu.add(R.menu.professionisti);
            categorie.add(13);
            NomeActivity.add("mestieri");
        }

        // With all counts zero, every list published here is empty.
        professionistiGlobal.listaopzioniprofessionisti = listaopzioni;
        professionistiGlobal.frammentiprofessionisti = frammenti;
        professionistiGlobal.menuprofessionisti = menu;
        professionistiGlobal.categorieprofessionisti = categorie;
        professionistiGlobal.menuDrawer = listaDaVisualizzare;
        professionistiGlobal.NomeActivity = NomeActivity;
        professionistiGlobal.fragments = fragments;
    }
}
