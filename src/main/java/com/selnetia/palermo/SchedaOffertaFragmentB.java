/*
 * Shows the chosen offer's image gallery in a grid. Each resume starts DownloadImmaginiOfferte for
 * g.offertascelta.IDOfferta, with this fragment as its ScaricaImmagini callback, and continua
 * binds g.galleria to the grid. Tapping a cell opens ContenitoreImmagini at that position, and
 * onDetach cancels the download.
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

public class SchedaOffertaFragmentB extends Fragment implements ScaricaImmagini {
	private  GridView gridView;
	private View rootView;
	private Globals g=Globals.getInstance();
	private boolean pacchettoPagamento=false;
	private DownloadImmaginiOfferte immagini;
	public SchedaOffertaFragmentB() {
	}
	
	@Override 
	public View onCreateView(  LayoutInflater inflater, 
	  ViewGroup container, 
	  Bundle savedInstanceState) { 
	  rootView = 
	 inflater.inflate(R.layout.activity_scheda_ricettiva_b, container, false); 
	 return rootView; 
	 }
	
	@Override
	public void onResume(){
	super.onResume();
	// A new download starts on every resume, so returning from the image viewer fetches the
	// gallery again.
	getImmaginiOnline();

	}
		
		@Override
	    public Context context() {
	        return getActivity();
	    }
		
public void getImmaginiOnline(){
	  

		immagini=new DownloadImmaginiOfferte(this,g.offertascelta.IDOfferta);
		immagini.execute();
	
}
	
	@Override
	public void continua(){
		caricaGridView();
	}

public void caricaGridView(){
		
	ImageAdapter adapter=new ImageAdapter(getActivity(),g.galleria);

	
	
	gridView=(GridView)rootView.findViewById(R.id.GridView);
	
	// With a null gallery the grid gets no new adapter and no click handler.
	if (g.galleria!=null){	
		gridView.setAdapter(adapter);
		
		
		
		   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View v,
		                int position, long id) {
		 
		        Intent intent = new Intent(getActivity(), ContenitoreImmagini.class);	
                // The position is the tapped cell's index in the order of g.galleria.
                intent.putExtra ("posizione", position);                    
	            startActivity(intent);               
		            
		        }
		    });

			
	}
}	
@Override
public void onDetach() {
	// Stops a download that is still running when the fragment leaves its activity.
	if (immagini!=null)
		immagini.cancel(true);
    super.onDetach();
}
	
}
