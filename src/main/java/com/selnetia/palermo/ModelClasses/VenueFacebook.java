package com.selnetia.palermo.ModelClasses;

/**
 * Plain venue record nested in EventoFacebook; every field, the coordinates included, is a String.
 */
public class VenueFacebook {

	public String venue_id;
	public String venue_name;
	public String venue_indirizzo;	
	public String venue_cap;
	public String venue_comune;
	public String venue_provincia;
	public String venue_nazione;
	public String venue_latitudine;
	public String venue_longitudine;
}
