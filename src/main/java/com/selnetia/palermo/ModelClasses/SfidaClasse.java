/*
 * Plain record pairing two users, with fields numbered 1 and 2 for each side's id, uid, name,
 * surname, image and regid.
 */
package com.selnetia.palermo.ModelClasses;

public class SfidaClasse {

	public int idutente1;
	public int idutente2;
	public String uid1;
	public String uid2;
	public String nome1;
	public String nome2;
	public String cognome1;
	public String cognome2;
	public String immagine1;
	public String immagine2;
	public String regid1;
	public String regid2;

	public SfidaClasse() {}
}
