/*
 * Plain holder for one event's text, dates and identifiers, with venue details nested in a
 * VenueFacebook object; it has no parcel support.
 */
package com.selnetia.palermo.ModelClasses;

public class EventoFacebook {
	public String titoloEvento;
	public String Descrizione;
	public String Immagine;
    public String dataInizio;
    public String dataFine;
    public String Eid;
    public String risposta;
    public String timeZone;
    public String location;
    public String VenueID;
    
    // Venue
    public VenueFacebook venue;
}
