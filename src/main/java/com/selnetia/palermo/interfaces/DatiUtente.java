/*
 * Callback pair: getContext supplies a Context, continua receives a Utente.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;

import com.selnetia.palermo.ModelClasses.Utente;

public interface DatiUtente {
	Context getContext();
	void continua(Utente utente);
}
