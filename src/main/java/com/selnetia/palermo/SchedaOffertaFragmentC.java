/*
 * Shows where the chosen offer takes place on a Google map. On resume, an "idofferta" extra in the
 * activity intent starts DownloadOfferta for that id; without it the map is set up at once from
 * g.offertascelta. setUpMapIfNeeded finds or creates the child SupportMapFragment. setUpMap then
 * checks Google Play services and either shows their error dialog or frames the point and adds one
 * marker. g.offertascelta is saved to the instance state and read back in onCreateView, and
 * onPause cancels the download.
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

public class SchedaOffertaFragmentC extends Fragment {
	private SupportMapFragment mappafragment;
	private Globals g=Globals.getInstance();
	DownloadOfferta offerta;
	
	public SchedaOffertaFragmentC() {}
	
	@Override 
	public View onCreateView(  LayoutInflater inflater, 
	  ViewGroup container, 
	  Bundle savedInstanceState) { 
		 
		 // Restores the global offer written by onSaveInstanceState, so the map still has
		 // coordinates after the fragment is recreated.
		 if(savedInstanceState !=null && savedInstanceState.containsKey("offertascelta"))
			 g.offertascelta = savedInstanceState.getParcelable("offertascelta");
	 return inflater.inflate(R.layout.activity_scheda_ricettiva_c, container, false); 
	 }
	
	void setUpMapIfNeeded() {
		mappafragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)); 
		// Reuses a map fragment already in the container and creates one only when none is found.
		if (mappafragment==null)	{
			mappafragment= SupportMapFragment.newInstance();
			getChildFragmentManager().beginTransaction().replace(R.id.map, mappafragment).commit();
			// Runs the commit now, so the new fragment is attached before setUpMap calls getMap on
			// it.
			getChildFragmentManager().executePendingTransactions();
			}
		    setUpMap();
    }
	private void setUpMap() {
	
	    int check = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		// Only these three states show Google's error dialog, with the status doubling as the
		// request code; every other status goes on to draw the map.
		if (check == ConnectionResult.SERVICE_MISSING || check == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || check == ConnectionResult.SERVICE_DISABLED) {

		    GooglePlayServicesUtil.getErrorDialog(check, getActivity(), check).show();

		    }		
		else  { GoogleMap mappa = mappafragment.getMap();
	        LatLng punto=new LatLng(g.offertascelta.latitudine,g.offertascelta.longitudine);
	        mappa.setTrafficEnabled(true);
	        
	        // Zoom 17 is street level, bearing 90 turns the view to face east, and tilt 30 leans
	        // the camera 30 degrees.
	        CameraPosition mCameraPosition = new CameraPosition.Builder()
	        .target(punto)      
	        .zoom(17) 
	        .bearing(90) 
	        .tilt(30) 
	        .build(); 
	        mappa.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

	        mappa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	        // Also shows the user's own position, which needs location permission.
	        mappa.setMyLocationEnabled(true);
	        mappa.setBuildingsEnabled(true);
	        mappa.setIndoorEnabled(true);
	        // Clearing first keeps a setup on each resume from stacking markers.
	        mappa.clear();
	        mappa.addMarker(new MarkerOptions()
	        .title(g.offertascelta.nomeOfferta)
	        .position(punto)
	        .snippet(g.offertascelta.nomePromotore)
	        .icon(BitmapDescriptorFactory
	        .defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
		
		}
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelable("offertascelta", g.offertascelta);
    }
    
    @Override
	public void onResume(){
	super.onResume();
	  if (getActivity().getIntent().hasExtra("idofferta")) {
			Intent intento = getActivity().getIntent();
			 int idOfferta = intento.getExtras().getInt("idofferta");	
			 offerta=new DownloadOfferta(this,idOfferta);
			 offerta.execute();	
 } else setUpMapIfNeeded();
 

	}

	@Override
	public void onPause(){
		super.onPause();
		// The download started on resume ends here, so its result never reaches a fragment that left.
		if (offerta != null) offerta.cancel(true);
	}
}
