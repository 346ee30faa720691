/*
 * Supplies a Context through context() and receives a no-argument continua call.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;

public interface ScaricaImmagini {
	void continua();
	Context context();
}
