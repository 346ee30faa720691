package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Una voce di dove dormire (DormireGlobal.posizione); DormireGlobal non tiene frammenti, per
 * cui l'elenco è un nuovo StruttureDormireFragment.
 */
public class ActivityMenuDormire extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        DormireGlobal d = DormireGlobal.getInstance();
        d.cat = d.categoriedormire.get(d.posizione);
        menu = d.menudormire.get(d.posizione);
        return new StruttureDormireFragment();
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliDormire());
        else istanza.creaVariabiliDormire(stato);
    }
}
