package com.selnetia.palermo.ModelClasses;

/**
 * Plain list-item record with title, record-count text, image address and subcategory id;
 * MenuElencoAnnunciClasse extends it.
 */
public class MenuElencoClasse {

    public String titolo;
    public String numeroRecords;
    public String urlImmagine;
    public int idsottocategoria;

    public MenuElencoClasse() {
    }

}
