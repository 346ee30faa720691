package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Una voce delle offerte: la riga scelta arriva come extra "posizione" (che AnnunciFragment
 * legge da sé). AnnunciFragment crea il proprio menu; OfferteFragment ha quello delle offerte
 * (categoria e mappa), come nella riga delle offerte di NuovoMain.
 */
public class ActivityMenuOfferte extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        OfferteGlobal o = OfferteGlobal.getInstance();
        o.posizione = getIntent().getIntExtra("posizione", o.posizione);
        o.cat = o.categorieofferte.get(o.posizione);
        Fragment f = frammento(o.frammentiofferte, o.posizione);
        if (f instanceof OfferteFragment) {
            menu = R.menu.offertecommerciali;
            elenco = ElencoCategorieOfferte.class;
            chiudiConElenco = true;
        }
        return f;
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliOfferte());
        else istanza.creaVariabiliOfferte(stato);
    }
}
