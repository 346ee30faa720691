package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Una voce di dove mangiare: la riga scelta arriva come extra "posizione".
 */
public class ActivityMenuMangiare extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        MangiareGlobal m = MangiareGlobal.getInstance();
        m.posizione = getIntent().getIntExtra("posizione", m.posizione);
        m.cat = m.categoriemangiare.get(m.posizione);
        menu = m.menumangiare.get(m.posizione);
        return m.frammentimangiare.get(m.posizione);
    }
}
