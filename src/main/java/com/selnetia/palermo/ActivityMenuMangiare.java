package com.selnetia.palermo;

import android.os.Bundle;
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
        return frammento(m.frammentimangiare, m.posizione);
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliMangiare());
        else istanza.creaVariabiliMangiare(stato);
    }
}
