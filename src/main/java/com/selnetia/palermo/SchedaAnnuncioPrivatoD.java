/*
 * Shows a Street View panorama at the coordinates of the listing currently chosen in the shared
 * Globals singleton. onCreateView inflates the layout, looks up the panorama child fragment by id
 * and moves it to that point, and onDestroyView removes that child fragment again.
 */
package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class SchedaAnnuncioPrivatoD extends Fragment {

	private SupportStreetViewPanoramaFragment frammento;
	private Globals globals = Globals.getInstance();
	LatLng posizione;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.activity_scheda_ricettiva_d, container, false);
		frammento = (SupportStreetViewPanoramaFragment) getChildFragmentManager().findFragmentById(R.id.map);
		// globals.annuncioscelto must already be set before this view is created, because its
		// latitude and longitude become the panorama position.
		posizione=new LatLng(globals.annuncioscelto.getAnnuncio().latitudine, globals.annuncioscelto.getAnnuncio().longitudine);
		StreetViewPanorama panorama = frammento.getStreetViewPanorama();
		// When the fragment returns no panorama object, setting the position is simply skipped.
		if (panorama != null) {
			panorama.setPosition(posizione);
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// The panorama child fragment is removed with this view (the next view inflates it
			// again). Any exception from the transaction is only printed, so this never throws.
			if (frammento != null) {
				getChildFragmentManager().beginTransaction().remove(frammento)
						.commit();

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	
}
