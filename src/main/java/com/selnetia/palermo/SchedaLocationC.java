/*
 * Shows the chosen location from Globals on a Google map. Each resume finds the child
 * SupportMapFragment under R.id.map, or adds one and commits it at once, and then sets up the map.
 * If Google Play services are missing, need an update or are disabled, the platform's error dialog
 * is shown instead. Otherwise the map is configured and the camera is moved to the location, where
 * one marker is placed. The child map fragment is removed with each view, so the next view adds it
 * again.
 */
package com.selnetia.palermo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SchedaLocationC extends Fragment{

	private Globals g = Globals.getInstance();
	private SupportMapFragment mappafragment;
	public SchedaLocationC() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_scheda_ricettiva_c,
				container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}
	/**
	 * Reuses a child map fragment already under R.id.map, else adds one and runs its pending
	 * commit, so that its map exists when setUpMap runs.
	 */
	private void setUpMapIfNeeded() {
		
			 mappafragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
			  if(mappafragment==null){
				  mappafragment = SupportMapFragment.newInstance();
				  FragmentTransaction tran =  getChildFragmentManager().beginTransaction();
				  tran.replace(R.id.map, mappafragment).commit();
				  getChildFragmentManager().executePendingTransactions();
			  }
			  setUpMap();
		
	}

	private void setUpMap(){
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		
		// Only these three statuses lead to the dialog. Success and every other status go on to
		// use the map.
		if (status == ConnectionResult.SERVICE_MISSING
				|| status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| status == ConnectionResult.SERVICE_DISABLED) {
			
			// The status also serves as the dialog's request code. A null dialog means nothing is
			// shown.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
					getActivity(), status);
			if (dialog != null) dialog.show();
		}else{
			GoogleMap mappa = mappafragment.getMap();
			mappa.setMyLocationEnabled(true);
			mappa.getUiSettings().setZoomControlsEnabled(true);
			mappa.getUiSettings().setCompassEnabled(true);
			mappa.getUiSettings().setMyLocationButtonEnabled(true);
			mappa.getUiSettings().setAllGesturesEnabled(true);
			
			mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			mappa.animateCamera(CameraUpdateFactory.zoomTo(9));
			// setUpMap runs on every resume, so clearing keeps a single marker instead of adding
			// one more at the same spot each time.
			mappa.clear();

			
			LatLng posizione = new LatLng(g.locationscelta.Latitudine,  g.locationscelta.Longitudine);
			mappa.setTrafficEnabled(true);
			// The camera ends at zoom 17 on the location's coordinates, facing east (bearing 90)
			// with a 30 degree tilt.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(posizione).zoom(17).bearing(90).tilt(30).build();
			mappa.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);

			mappa.setMyLocationEnabled(true);

			mappa.setBuildingsEnabled(true);
			mappa.setIndoorEnabled(true);
			
			// The marker's title is Nome, and its snippet joins Indirizzo, NumeroCivico and Comune
			// with single spaces.
			mappa.addMarker(new MarkerOptions()
					.title(g.locationscelta.Nome)
					.position(posizione)
					.snippet(g.locationscelta.Indirizzo+" "+g.locationscelta.NumeroCivico+" "+g.locationscelta.Comune)
					.icon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map fragment is removed with this view (it is added again with the next one);
		// failures of the commit are printed and ignored.
		try{
			if (mappafragment != null)
				 getChildFragmentManager().beginTransaction().remove(mappafragment).commit();

		 }catch(Exception e){e.printStackTrace();}
	}
}
