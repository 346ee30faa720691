/*
 * Shows the photo grid of the location held in Globals once its images have been downloaded.
 * onResume starts a DownloadImmaginiLocation task with this fragment as its ScaricaImmagini
 * callback. continua then fills the grid from g.galleria or hides it. g.RecapitiLocScelta is kept
 * in the saved state, and detaching cancels the last task.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selnetia.palermo.adapter.ImageAdapter;
import com.selnetia.palermo.interfaces.ScaricaImmagini;

public class SchedaLocationB extends Fragment implements ScaricaImmagini{
	private Globals g = Globals.getInstance();
	private DownloadImmaginiLocation immagini;
	private View rootView;
	private boolean pacchettoPagamento=false;
	private GridView gridView;
	public SchedaLocationB() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
 // After recreation the global contact list is restored from the key written in
 // onSaveInstanceState, before the layout is inflated.
 if(savedInstanceState!=null && savedInstanceState.containsKey("recapitilocationscelta")) g.RecapitiLocScelta=savedInstanceState.getParcelableArrayList("recapitilocationscelta");
		rootView = inflater.inflate(R.layout.activity_scheda_ricettiva_b,
				container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // A Feature value below 2 sets the flag that continua checks together with category 1.
        if(g.locationscelta.Feature < 2)pacchettoPagamento=true;

        getImmaginiOnline();
	}

		@Override
		public Context context() {
			return getActivity();
		}

        public  void getImmaginiOnline(){
            // A new download task for the location's ID is created on every resume; the field
            // keeps only the latest so onDetach can cancel it.
            immagini = new DownloadImmaginiLocation(this,g.locationscelta.ID);
            immagini.execute();
        }
        @Override
        public void continua(){
            // Example: Feature 2 with IDCategoria 3 hides the grid, while Feature 1, or
            // IDCategoria 1 with any Feature, loads it.
            if(!pacchettoPagamento && !(g.locationscelta.IDCategoria==1)) {
                gridView = (GridView) rootView.findViewById(R.id.GridView);
                gridView.setVisibility(View.GONE);
            }else{
                caricaGridView();
            }
        }
	public void caricaGridView(){
		ImageAdapter adapter = new ImageAdapter(getActivity(),g.galleria);
		gridView = (GridView) rootView.findViewById(R.id.GridView);
		// With no gallery the grid gets no adapter and no click handler, and the adapter built
		// above is dropped.
		if(g.galleria==null) return;
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent i = new Intent(getActivity(), ContenitoreImmagini.class);
				// The tapped cell's index goes to ContenitoreImmagini as the extra posizione.
				i.putExtra("posizione", position);
				startActivity(i);
			}
		});
	}
	@Override
	public void onDetach() {
			if(immagini!=null)immagini.cancel(true);
		super.onDetach();
	}
	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putParcelableArrayList("recapitilocationscelta", g.RecapitiLocScelta);
	    }
}
