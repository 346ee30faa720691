package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Una voce dei professionisti (ProfessionistiGlobal.posizione).
 */
public class ActivityMenuProfessionisti extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        ProfessionistiGlobal p = ProfessionistiGlobal.getInstance();
        p.cat = p.categorieprofessionisti.get(p.posizione);
        menu = p.menuprofessionisti.get(p.posizione);
        elenco = ElencoProfessionisti.class;
        return p.frammentiprofessionisti.get(p.posizione);
    }

    @Override
    void ricarica(Fragment frammento) {
        ((StruttureProfessionistiFragment) frammento).ScaricaListView();
    }
}
