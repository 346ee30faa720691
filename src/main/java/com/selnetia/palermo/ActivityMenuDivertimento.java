package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Una voce di sport e divertimento (DivertimentoGlobal.posizione); ElencoDivertimento ne apre
 * una nuova con la sottocategoria scelta.
 */
public class ActivityMenuDivertimento extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        DivertimentoGlobal d = DivertimentoGlobal.getInstance();
        d.cat = d.categoriedivertimento.get(d.posizione);
        menu = d.menudivertimento.get(d.posizione);
        elenco = ElencoDivertimento.class;
        chiudiConElenco = true;
        return frammento(d.frammentidivertimento, d.posizione);
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliDivertimento());
        else istanza.creaVariabiliDivertimento(stato);
    }
}
