package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Una voce delle offerte: la riga scelta arriva come extra "posizione" (che AnnunciFragment
 * legge da sé); i frammenti creano il proprio menu.
 */
public class ActivityMenuOfferte extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        OfferteGlobal o = OfferteGlobal.getInstance();
        o.posizione = getIntent().getIntExtra("posizione", o.posizione);
        o.cat = o.categorieofferte.get(o.posizione);
        return o.frammentiofferte.get(o.posizione);
    }
}
