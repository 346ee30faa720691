/*
 * Implementers supply a Context and a no-argument impostaAdapter step.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;

public interface iFrammentoAnnuncio {
	void impostaAdapter();
	Context getContext();
}
