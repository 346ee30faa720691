/*
 * Plain record of two user ids with the idamico user's name and image, a challenge id, date and
 * time strings, and opponent, status and timestamp values.
 */
package com.selnetia.palermo.ModelClasses;

public class PartiteInSospesoClass {

	public int idutente;
	public int idamico;
	public String nomeamico;
	public String cognomeamico;
	public String immagineamico;
	public int ID;
	public int idsfida;
	public String data;
	public String ora;
	public int avversario;
	public int status;
	public long timestamp;
	
	public PartiteInSospesoClass() {} 
}
