package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Scheda completa dell'annuncio scelto (g.annuncioscelto): quattro schede nella action bar,
 * A testo e contatti, B galleria fotografica, C mappa, D street view. Ogni scheda si apre con un
 * frammento nuovo nel contenitore content_frame.
 */
public class SchedaAnnuncio extends ActionBarActivity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheda_annuncio);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String[] titoli = getResources().getStringArray(R.array.sezioni_scheda_annuncio);
        for (String titolo : titoli) {
            actionBar.addTab(actionBar.newTab().setText(titolo).setTabListener(this));
        }
    }

    /**
     * Il frammento della sezione i (0 = A ... 3 = D).
     */
    Fragment sezione(int i) {
        switch (i) {
            case 1:
                return new SchedaAnnuncioB();
            case 2:
                return new SchedaAnnuncioC();
            case 3:
                return new SchedaAnnuncioD();
            default:
                return new SchedaAnnuncioA();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.replace(R.id.content_frame, sezione(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
