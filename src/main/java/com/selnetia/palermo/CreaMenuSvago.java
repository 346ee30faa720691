/*
 * Builds the leisure submenu with up to two entries, sport and nightlife, chosen by counts in the
 * "info" SharedPreferences, and stores it in the DivertimentoGlobal singleton. The constructor
 * reads the counts and then calls crea() right away. Unlike the other submenus, no list of names
 * is produced.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.MenuClasse;

import java.util.ArrayList;

class CreaMenuSvago {

    private DivertimentoGlobal divertimentoGlobal = DivertimentoGlobal.getInstance();

    private Context ctx;
    private int sport;
    private int nightlife;


    CreaMenuSvago(Context c) {
        this.ctx = c;
        // The preferences come from the application context, but use the same "info" file name as
        // the other builders.
        SharedPreferences uso = c.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);

        sport = uso.getInt("divertimentosport", 0);
        nightlife = uso.getInt("divertimentonightlife", 0);

        crea();
    }

    void crea() {


        Fragment frammento = new StruttureDivertimentoFragment();
        ArrayList<MenuClasse> listaopzioni = new ArrayList<>();
        ArrayList<MenuClasse> listaDaVisualizzare = new ArrayList<>();
        ArrayList<Fragment> frammenti = new ArrayList<>();
        ArrayList<Integer> menu = new ArrayList<>();
        ArrayList<Integer> categorie = new ArrayList<>();
        ArrayList<Integer> fragments = new ArrayList<>();

        // These first objects are replaced inside each branch and are never published.
        MenuClasse menudrawer = new MenuClasse();
        MenuClasse menulista = new MenuClasse();

        if (sport > 0) {

            menulista = new MenuClasse();
            menulista.descrizione = ctx.getResources().getString(R.string.sportetempolibero);
            menulista.icona = R.drawable.ic_divertimentoesvago;
            menulista.colore = R.color.coloreicone;
            menudrawer = menulista;
            listaDaVisualizzare.add(menudrawer);
            listaopzioni.add(menulista);
            frammenti.add(frammento);
            // Codes are fixed per section: with nightlife alone, fragments is [2] at index 0.
            fragments.add(1);
            menu.add(R.menu.ristoranti);
            // Sport uses category 4 and nightlife 3; both use the ristoranti menu resource and
            // share one fragment instance.
            categorie.add(4);

        }

        if (nightlife > 0) {

            menulista = new MenuClasse();
            menulista.descrizione = ctx.getResources().getString(R.string.nightlife);
            menulista.icona = R.drawable.ic_nightlife;
            menulista.colore = R.color.coloreicone;
            menudrawer = menulista;
            listaDaVisualizzare.add(menudrawer);
            listaopzioni.add(menulista);
            frammenti.add(frammento);
            fragments.add(2);
            menu.add(R.menu.ristoranti);
            categorie.add(3);
        }

        // The previous lists are replaced; with both counts zero the singleton receives empty
        // lists.
        divertimentoGlobal.listaopzionidivertimento = listaopzioni;
        divertimentoGlobal.frammentidivertimento = frammenti;
        divertimentoGlobal.menudivertimento = menu;
        divertimentoGlobal.categoriedivertimento = categorie;
        divertimentoGlobal.menuDrawer = listaDaVisualizzare;
        divertimentoGlobal.fragments = fragments;
    }
}
