package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Una voce del territorio (TerritorioGlobal.posizione); il frammento crea il proprio menu.
 */
public class ActivityMenuTerritorio extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.cat = t.categorieterritorio.get(t.posizione);
        return t.frammentiterritorio.get(t.posizione);
    }

    @Override
    void sezione(SalvaIstanza istanza, Bundle stato, boolean salva) {
        if (salva) stato.putAll(istanza.inserisciVariabiliTerritorio());
        else istanza.creaVariabiliTerritorio(stato);
    }
}
