/*
 * Records a listing event by calling inserisciLogAnnuncio.php with the listing id and a content
 * type. The JSON reply is read but discarded, and both failure types are caught with no action, so
 * the caller gets no result.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;

public class InviaLogAnnunci extends AsyncTask <Void,Void,Void> {
	private final int idAnnuncio;
	private Context ctx;
	private int tipoContenuto;
	
	InviaLogAnnunci (Context ctx, int idAnnuncio, int tipoContenuto){
		this.ctx = ctx;
		this.tipoContenuto = tipoContenuto;
		this.idAnnuncio = idAnnuncio;
		}
		
	@Override
	protected Void doInBackground(Void... arg0) {
		// The URL is built on the background thread, so the context is used there only for this
		// resources lookup.
		String url = ctx.getResources().getString(R.string.urlsito) + 
							 "/admin/dist/app/inserisciLogAnnuncio.php?id=" + idAnnuncio + 
							 "&tipo=" + tipoContenuto;
		
		try {
			LeggiJSON.getJSONObject(url);
			} catch (JSONException e) { 
			} catch (IOException e) { 
			}
		
		return null;
		}
	}
