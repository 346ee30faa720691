package com.selnetia.palermo;

/**
 * Scheda di un'offerta commerciale (Globals.offertascelta, oppure l'extra "idofferta"): è la
 * SchedaEvento nella sua forma per le offerte, con dettaglio, galleria e mappa.
 */
public class SchedaOfferta extends SchedaEvento {

    @Override
    protected boolean isOfferta() {
        return true;
    }
}
