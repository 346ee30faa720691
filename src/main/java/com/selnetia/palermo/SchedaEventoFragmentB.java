/*
 * Shows the chosen event on a map with one marker at its coordinates. onCreateView puts a saved
 * event back into Globals, and onResume either downloads the event named by the intent's idevento
 * or sets up the map at once. onPause cancels that download, and onSaveInstanceState stores the
 * event for the next creation.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class SchedaEventoFragmentB extends Fragment
	{

		private SupportMapFragment mappafragment;
		private Globals globals = Globals.getInstance();
		private String nomeEvento, nomeStruttura;

		/**
		 * The download started in onResume, kept so onPause can cancel it.
		 */
		DownloadEvento evento;
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		  
			// This runs before any setup reads globals.eventoscelto, so a screen recreated from
			// saved state shows the same event.
			if (savedInstanceState != null && savedInstanceState.containsKey("eventoscelto")) {
			globals.eventoscelto = savedInstanceState
					.getParcelable("eventoscelto");
			}
			return inflater.inflate(R.layout.activity_scheda_ricettiva_c,
					container, false);
		}

		@Override
		public void onResume() {
			super.onResume();
			
			// With an idevento extra the map is not set up here, and only the download is started.
			if (getActivity().getIntent().hasExtra("idevento")) {
				Intent intento = getActivity().getIntent();
				int idevento = intento.getExtras().getInt("idevento");
				evento = new DownloadEvento(SchedaEventoFragmentB.this, idevento);
				evento.execute();
			} else {
				setUpMapIfNeeded();
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			// The download started on resume ends here, so its result never reaches a fragment
			// that left.
			if (evento != null) evento.cancel(true);
		}

		void setUpMapIfNeeded() {
			mappafragment = (SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map);
			// An existing child map is reused. A new one is committed, and
			// executePendingTransactions attaches it at once so setUpMap can read it in the same
			// call.
			if (mappafragment == null) {
				mappafragment = SupportMapFragment.newInstance();
				getChildFragmentManager().beginTransaction()
						.replace(R.id.map, mappafragment).commit();
				getChildFragmentManager().executePendingTransactions();
			}
			setUpMap();
		}

		private void setUpMap() {
			int check = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getActivity());
			// 1, 2, 3: servizi mancanti, da aggiornare o disabilitati
			if (check != ConnectionResult.SERVICE_MISSING && check != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && check != ConnectionResult.SERVICE_DISABLED) {
				GoogleMap mappa = mappafragment.getMap();
				nomeEvento = globals.eventoscelto.nomeEvento;
				nomeStruttura = globals.eventoscelto.nomeStruttura;
				// Coordinates are stored as strings, so a non-numeric value throws
				// NumberFormatException.
				LatLng punto = new LatLng(Double.parseDouble(globals.eventoscelto.latitudine),
						Double.parseDouble(globals.eventoscelto.longitudine));

				mappa.setTrafficEnabled(true);

				CameraPosition mCameraPosition = new CameraPosition.Builder()
						.target(punto) // Sets the center of the map to
										// current Position
						.zoom(17.f) // Sets the zoom
						.bearing(90) // Sets the orientation of the camera
										// to east
						.tilt(30) // Sets the tilt of the camera to 30
									// degrees
						.build();
				
				mappa.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

				mappa.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID);
				// This requires location permission granted to the app, or the call throws
				// SecurityException.
				mappa.setMyLocationEnabled(true);
				mappa.setBuildingsEnabled(true);
				mappa.setIndoorEnabled(true);
				// Clearing first keeps a setup on each resume from stacking markers. Hue 210
				// colours the default marker azure.
				mappa.clear();
				mappa.addMarker(new MarkerOptions().title(nomeEvento).position(punto)
						.snippet(nomeStruttura)
						.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

			} else {
				// The status code also serves as the dialog's request code.
				GooglePlayServicesUtil.getErrorDialog(check, getActivity(),
						check).show();
			}
		}

		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			super.onSaveInstanceState(savedInstanceState);
			// The event is stored as a Parcelable and read back in onCreateView when the fragment
			// is recreated.
			savedInstanceState.putParcelable("eventoscelto", globals.eventoscelto);
		}

		
	}
