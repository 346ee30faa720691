package com.selnetia.palermo;

import android.os.Bundle;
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
        return frammento(s.frammentisalute, s.posizione);
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliSalute());
        else istanza.creaVariabiliSalute(stato);
    }
}
