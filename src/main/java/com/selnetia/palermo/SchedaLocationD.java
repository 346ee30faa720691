/*
 * Shows a Street View panorama at the chosen location's coordinates. The panorama fragment comes
 * with the inflated layout under R.id.map. The child fragment manager finds it and sets its
 * position, and it is removed when the view is destroyed.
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

public class SchedaLocationD extends Fragment{

	private Globals g = Globals.getInstance();
		private SupportStreetViewPanoramaFragment frammento;

		public SchedaLocationD() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			 View rootView = inflater.inflate(
					R.layout.activity_scheda_ricettiva_d, container, false);

			 frammento = (SupportStreetViewPanoramaFragment) getChildFragmentManager() .findFragmentById(R.id.map);
			// If the panorama is not yet available, it is left at its default position and not set
			// again later.
			StreetViewPanorama panorama = frammento.getStreetViewPanorama();
			if(panorama!=null)panorama.setPosition(new LatLng(g.locationscelta.Latitudine, g.locationscelta.Longitudine));
			return rootView;
		}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the panorama with this view (the next view inflates it again); commit failures
		// are printed and ignored.
		try {
			if (frammento != null)
				 getChildFragmentManager().beginTransaction().remove(frammento).commit();

		 } catch (Exception e) {	e.printStackTrace();	}
	}
}
