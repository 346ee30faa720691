package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Una macrocategoria di eventi (EventiGlobal.posizione); EventiFragment gestisce il menu.
 */
public class ActivityMenuEventi extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        EventiGlobal e = EventiGlobal.getInstance();
        e.cat = e.categorieeventi.get(e.posizione);
        menu = e.menueventi.get(e.posizione);
        return frammento(e.frammentieventi, e.posizione);
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliEventi());
        else istanza.creaVariabiliEventi(stato);
    }
}
