package com.selnetia.palermo;

import android.os.Bundle;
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
        return frammento(s.frammentiservizi, s.posizione);
    }

    @Override
    void ricarica(Fragment frammento) {
        ((StruttureShoppingFragment) frammento).ScaricaListView();
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliShopping());
        else istanza.creaVariabiliShopping(stato);
    }
}
