/*
 * Callbacks for a Boolean check result, an untyped result list, a mail string, plus a Context.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;

import java.util.ArrayList;

public interface RitornaRisultato {
	void controllaEmail(Boolean esito);
	void ritornaRisultato(ArrayList<?> risultato);
	void postRegistrazione(String Mail);
	Context getContext();
}
