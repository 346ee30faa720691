/*
 * Supplies a Context and an item click listener, plus two no-argument switches.
 */
package com.selnetia.palermo.interfaces;

import android.content.Context;
import android.widget.AdapterView;

public interface FrammentiImmagini {
	Context getContext();
	AdapterView.OnItemClickListener getListener();
	void senzaImmagini();
	void conImmagini();
}
