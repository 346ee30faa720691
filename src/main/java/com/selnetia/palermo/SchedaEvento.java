package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Scheda di un evento a schede: A dettaglio (SchedaEventoFragmentA), B mappa
 * (SchedaEventoFragmentB). Aperta con l'extra "idofferta" (banner, notifica) mostra invece la
 * scheda dell'offerta: A dettaglio, B galleria, C mappa. I frammenti leggono da soli gli extra
 * "idevento"/"idofferta" dall'intent di questa activity.
 */
public class SchedaEvento extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheda_evento);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        if (isOfferta()) {
            aggiungiScheda(actionBar, R.string.scheda_dettagli, SchedaOffertaFragmentA.class);
            aggiungiScheda(actionBar, R.string.scheda_galleria, SchedaOffertaFragmentB.class);
            aggiungiScheda(actionBar, R.string.scheda_mappa, SchedaOffertaFragmentC.class);
        } else {
            aggiungiScheda(actionBar, R.string.scheda_dettagli, SchedaEventoFragmentA.class);
            aggiungiScheda(actionBar, R.string.scheda_mappa, SchedaEventoFragmentB.class);
        }
    }

    /** Vero quando la scheda mostra un'offerta invece di un evento. */
    protected boolean isOfferta() {
        return getIntent().hasExtra("idofferta");
    }

    private void aggiungiScheda(ActionBar actionBar, int titolo, Class<? extends Fragment> classe) {
        actionBar.addTab(actionBar.newTab().setText(titolo)
                .setTabListener(new Scheda(classe, "scheda" + actionBar.getTabCount())));
    }

    /** Mostra il frammento della scheda scelta nel contenitore e stacca quello lasciato. */
    private class Scheda implements ActionBar.TabListener {
        private final Class<? extends Fragment> classe;
        private final String tag;
        private Fragment frammento;

        Scheda(Class<? extends Fragment> classe, String tag) {
            this.classe = classe;
            this.tag = tag;
            // Dopo una ricreazione il frammento è già nel FragmentManager.
            frammento = getSupportFragmentManager().findFragmentByTag(tag);
            if (frammento != null && !frammento.isDetached()) {
                getSupportFragmentManager().beginTransaction().detach(frammento).commit();
            }
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (frammento == null) {
                frammento = Fragment.instantiate(SchedaEvento.this, classe.getName());
                ft.add(R.id.content_frame, frammento, tag);
            } else {
                ft.attach(frammento);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (frammento != null) {
                ft.detach(frammento);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
