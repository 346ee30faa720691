package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Una categoria di annunci privati (AnnunciPrivatiGlobal.posizione, che AnnunciPrivatiFragment
 * legge da sé insieme al proprio menu).
 */
public class ActivityMenuAnnunciPrivati extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        AnnunciPrivatiGlobal a = AnnunciPrivatiGlobal.getInstance();
        return frammento(a.frammentiannunci, a.posizione);
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliAnnunciPrivati());
        else istanza.creaVariabiliAnnunciPrivati(stato);
    }
}
