package com.selnetia.palermo.ModelClasses;

/**
 * Plain record with three int ids and name, description and photo strings; it declares no
 * constructor.
 */
public class TipiciClasse {

    public int IDTipico;
    public int IDSitoTipico;
    public int IDTipologia;
    public String Nome;
    public String Descrizione;
    public String Foto;
}
