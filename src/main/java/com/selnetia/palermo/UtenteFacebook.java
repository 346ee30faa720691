/*
 * Package-private string fields for one user's profile, with coordinates stored as text.
 */
package com.selnetia.palermo;

public class UtenteFacebook {

	String cognome;

	String nome;

	String email;

	String dataNascita;

	String uid;

	String immagine;

	String sesso;

	String latitudine;

	String longitudine;

}
