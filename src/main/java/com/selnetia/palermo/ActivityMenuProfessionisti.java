package com.selnetia.palermo;

import android.os.Bundle;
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
        return frammento(p.frammentiprofessionisti, p.posizione);
    }

    @Override
    void ricarica(Fragment frammento) {
        ((StruttureProfessionistiFragment) frammento).ScaricaListView();
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliProfessionisti());
        else istanza.creaVariabiliProfessionisti(stato);
    }
}
