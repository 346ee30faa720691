/*
 * Records a visited screen or record on the server, but only when the device reports a connection.
 * Both constructors do all the work: they read the stored user id, which defaults to "0", and
 * start an InserisciLog task. With no connection nothing is sent and the visit is not kept for
 * later.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;

//Classe per registrare le schede visitate dall'utente, se c'è connessione
public class LogTP {
	private ConnessioneInternet ci;
	private Boolean internetesiste;
	private SharedPreferences prefs;

	public LogTP(Context ctx, String schedaVisitata){
		prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		ci = new ConnessioneInternet(ctx);
		internetesiste = ci.isConnectingToInternet();
		if (internetesiste){
			// Spaces become %20 before the name is passed on, so "Login senza Facebook" is sent as
			// "Login%20senza%20Facebook".
			String s = schedaVisitata.replace(" ", "%20");
			InserisciLog inserisciLog  = new InserisciLog(ctx, prefs.getString("idutente", "0"), s);
			inserisciLog.execute();
		}
	}
	
	/**
	 * Identifies the visit by type id and record id rather than by a name.
	 */
	public LogTP(Context ctx, int idTipologia, int idScheda){
		prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		ci = new ConnessioneInternet(ctx);
		internetesiste = ci.isConnectingToInternet();
		if (internetesiste){
			InserisciLog inserisciLog  = new InserisciLog(ctx, prefs.getString("idutente", "0"), idTipologia, idScheda);
			inserisciLog.execute();
		}
		
	}

}
