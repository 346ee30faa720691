/*
 * Shows the maintenance screen with the image of the first entry in Globals.comuni.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.SpinnerModel;

import java.util.ArrayList;

public class Manutenzione extends Activity {
	private final AQuery aq = new AQuery(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manutenzione);
		Globals g = Globals.getInstance();
		ArrayList<SpinnerModel> comuni = g.comuni;
		// Globals.comuni must already be loaded and non-empty, or get(0) throws.
		SpinnerModel comune = comuni.get(0);
		String immagine = comune.Image;
		// AQuery loads the image at that address and caches it in memory and on file, scaled to a
		// width of 200 pixels; 0 means no fallback image.
		aq.id(R.id.manutenzione).image(immagine, true, true, 200, 0);
	}
}
