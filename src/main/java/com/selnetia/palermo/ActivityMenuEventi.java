package com.selnetia.palermo;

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
        return e.frammentieventi.get(e.posizione);
    }
}
