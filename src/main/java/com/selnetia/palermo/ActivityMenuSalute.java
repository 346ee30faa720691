package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Una voce della salute (SaluteGlobal.posizione).
 */
public class ActivityMenuSalute extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        SaluteGlobal s = SaluteGlobal.getInstance();
        s.cat = s.categoriesalute.get(s.posizione);
        menu = s.menusalute.get(s.posizione);
        return s.frammentisalute.get(s.posizione);
    }
}
