package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Scheda completa dell'annuncio di un privato (g.annuncioscelto): le stesse quattro schede di
 * SchedaAnnuncio, con i frammenti SchedaAnnuncioPrivatoA..D.
 */
public class SchedaAnnuncioPrivato extends SchedaAnnuncio {

    @Override
    Fragment sezione(int i) {
        switch (i) {
            case 1:
                return new SchedaAnnuncioPrivatoB();
            case 2:
                return new SchedaAnnuncioPrivatoC();
            case 3:
                return new SchedaAnnuncioPrivatoD();
            default:
                return new SchedaAnnuncioPrivatoA();
        }
    }
}
