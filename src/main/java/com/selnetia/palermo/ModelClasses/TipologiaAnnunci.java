package com.selnetia.palermo.ModelClasses;

/**
 * Plain pairing of a type id with its text label.
 */
public class TipologiaAnnunci {

    public int IDTipologia;
    public String Tipologia;

    public TipologiaAnnunci() {
    }
}
