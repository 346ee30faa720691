/*
 * Supplies a Context and receives an int outcome through messaggioInviato.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;

public interface InteresseAnnuncio {
	Context getContext();
	void messaggioInviato(int esito);
}
