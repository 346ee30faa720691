package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Una voce di shopping e servizi (ServiziGlobal.posizione).
 */
public class ActivityMenuShopping extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        ServiziGlobal s = ServiziGlobal.getInstance();
        s.cat = s.categorieservizi.get(s.posizione);
        menu = s.menuservizi.get(s.posizione);
        elenco = ElencoShopping.class;
        return s.frammentiservizi.get(s.posizione);
    }

    @Override
    void ricarica(Fragment frammento) {
        ((StruttureShoppingFragment) frammento).ScaricaListView();
    }
}
