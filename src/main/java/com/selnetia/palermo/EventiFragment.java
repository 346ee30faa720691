/*
 * Shows a list of events fetched from a PHP endpoint, filtered by the town, category and
 * macro-category held in the Globals and EventiGlobal singletons. onActivityCreated checks
 * connectivity and fills the town autocomplete. It then either reuses g.eventifiltrati or starts
 * popolaVariabileOnline, which builds EventoClasse objects off the main thread; its onPostExecute
 * stores them in g.eventifiltrati and calls ImpostaAdapter, which binds the list or offers a reset
 * dialog when the list is empty. Choosing a town, returning from the category screen or resetting
 * the filter each trigger a fresh download. State is saved to and restored from the Bundle through
 * SalvaIstanza.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.EventoClasse;
import com.selnetia.palermo.ModelClasses.SpinnerModel;
import com.selnetia.palermo.adapter.EventiAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventiFragment extends Fragment {
	
	
	
	/**
	 * Progress dialog shared with the download task: each new popolaVariabileOnline replaces it,
	 * and onDetach dismisses whichever one is current.
	 */
	private ProgressDialog dialog;
	private ListView listView; 
	private AutoCompleteTextView comuni;
	private RelativeLayout contenitore;
	private String  paginaPhp;
	/**
	 * Latest download task, kept so onDetach can cancel it.
	 */
	private popolaVariabileOnline popola;
	private View rootView;
    
    private final Globals g = Globals.getInstance();
    private final EventiGlobal e = EventiGlobal.getInstance();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    		//Preparo l'action bar di appoggio
    		ActionBarActivity questa = (ActionBarActivity) getActivity();
			ActionBar mActionbar =  questa.getSupportActionBar();
			 View header = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_layout, null);
		    mActionbar.setCustomView(header);
		    mActionbar.setDisplayHomeAsUpEnabled(false);
			mActionbar.setDisplayShowTitleEnabled(false);
			mActionbar.setCustomView(header);
			mActionbar.setDisplayShowCustomEnabled(true);
				
			
			
			// Clears the cached list before any restore, so onActivityCreated downloads again
			// unless the restore step below fills it.
			g.eventifiltrati = null;
			//Importo la variabile salvata
			if (savedInstanceState != null) {
				// Restore runs only when the "comuni" key written by onSaveInstanceState is
				// present, and the event variables are restored in the same branch.
				if (savedInstanceState.containsKey("comuni")) {
					g.comuni = savedInstanceState.getParcelableArrayList("comuni");
		
					SalvaIstanza istanza = new SalvaIstanza();
					istanza.creaVariabiliEventi(savedInstanceState);	
				}
			}	
    	
    	
        rootView = inflater.inflate(R.layout.fragment_offertecommerciali, container, false);
        
        return rootView;
    }
    
    @Override
	public void onActivityCreated (@Nullable Bundle savedInstanceState) {
	        
    	super.onActivityCreated(savedInstanceState);
    	
    	ConnessioneInternet ci 	= new ConnessioneInternet(getActivity());
    	//Controllo se c'è connessione
    	if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else {
			
			//Aggiungo il menu'
			setHasOptionsMenu(true);
	    	//Inizializzo la pagina
			paginaPhp = "getEventiNuovo.php";
	    	
	    	LogTP log = new LogTP(getActivity(), "Elenco eventi");
			
			comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
			comuni.setText("");
	    	// The town search is hidden while g.processoaggiornamento is true.
	    	if (g.processoaggiornamento)
	    		comuni.setVisibility(View.GONE);
	    	else 
	    		comuni.setVisibility(View.VISIBLE);
			
			
			contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
			
	
			listView = (ListView) rootView.findViewById(R.id.list);
			//Popolo l'autocomplete
			ArrayList<String> nomicomuni = new ArrayList<String>();
			// The dropdown holds only town names, and the click handler maps a chosen name back to
			// its ID.
			for (int i = 0; i < g.comuniOnline.size(); i++) {
				nomicomuni.add(g.comuniOnline.get(i).Comune);
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
			comuni.setAdapter(adapter);
			
			
			//Gestisco la selezione dell'elemento
			comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			   
			        String selected = (String) adapter.getItemAtPosition(position);
			        // Linear scan by name: with duplicate names the last match wins, and with no
			        // match g.comune keeps its previous value.
			        for (int i = 0; i < g.comuniOnline.size(); i++) {
			        	if (g.comuniOnline.get(i).Comune.equals(selected))
			        		g.comune = g.comuniOnline.get(i).IDComune;
			        }
			        
			        AQuery aq = new AQuery(getView());
					SpinnerModel singoloComune = new SpinnerModel();
					// The town list is built lazily on first use. If no entry matches g.comune,
					// singoloComune stays the empty model created above.
					if (g.comuni == null)
						g.comuni = singoloComune.creaSpinner(getActivity());
					for (int k = 0; k < g.comuni.size(); k++) {
						if (g.comune == g.comuni.get(k).IDComune)
							singoloComune = g.comuni.get(k);
					}
					// Loads the town image, with the logo drawable as the fallback.
					aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logograndealpi);
					aq.id(R.id.titolocomune).text(singoloComune.Comune);
			        
					contenitore.setVisibility(View.VISIBLE);
					downloadListView();
			    }
			});
			
			// A cached result from an earlier run or a restore is rebound without a network call.
			if (g.eventifiltrati == null) {
		    	downloadListView();
		    } else {
		    	
		    	ImpostaAdapter();
		    }
    	 	
    	}
	}
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        // handle item selection
        switch (item.getItemId()) {
        case R.id.eventicategoria:
    		Intent cat = new Intent(getActivity(),ElencoCategorieEventi.class);
    		// Request code 1. onActivityResult reloads on any result, so coming back from the
    		// category screen always refreshes the list with the current filters.
    		startActivityForResult (cat,1); 
            return true;

        case R.id.eventimappa:
			Intent mappa = new Intent(getActivity(),ElencoMappaEventi.class);
			startActivity (mappa); 
			
			
            return true;
     
        default:
            return super.onOptionsItemSelected(item);
    		
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
		    
        	// Reloads for every request and result code, including a category choice the user
        	// backed out of.
        	downloadListView();
        	
    		
        

    }
    
    void downloadListView() {
    	popola = new popolaVariabileOnline();
		popola.execute();
    }
  
    void ImpostaAdapter() {
	    EventiAdapter adapter = new EventiAdapter(g.eventifiltrati, EventiFragment.this);
		adapter.notifyDataSetChanged();
		//Prendo l'inflate
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty result shows a non-cancelable dialog instead of binding the adapter; while the
		// activity is finishing, neither is done.
		if (adapter.getCount() == 0 && !getActivity().isFinishing()) {
			new AlertDialog.Builder(getActivity())
		    .setView(inflater.inflate(R.layout.nessun_elemento_trovato, null))
		    // Add action buttons
		           .setCancelable(false)
		           .setPositiveButton("Continua", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		               		// Clears only the town filter and reloads. The category filters stay,
		               		// so the same empty result can bring the dialog back.
		               		contenitore.setVisibility(View.GONE);
		               		comuni.setText("");
		               		g.comune = 0;
		               		popola = new popolaVariabileOnline();
		      				popola.execute();
		                 }
		              })
		              .setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(DialogInterface dialog, int id) {
		            	  getActivity().finish();
		              }
		              })
		        .show();
		} else {
			listView.setAdapter(adapter);
		}
		// The listener reads the tapped row from g.eventifiltrati, so that list must stay in step
		// with the adapter's data.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.eventoscelto = g.eventifiltrati.get(position);
				Intent sch = new Intent(getActivity(), SchedaEvento.class);
				startActivity(sch);

			}
		});

    }
    
    @Override
	public void onDestroy () {
    	
    	// Resets the category filter so it does not carry over the next time the list is opened.
    	g.catEventi = 0;
    	
    	super.onDestroy();  
		
    }
    
    @Override
    public void onDetach() {
         // The dialog belongs to the activity the fragment is leaving, so it is closed here.
         if (dialog!= null && dialog.isShowing())
         {  
             dialog.dismiss();
         }
         // cancel(true) interrupts the download, and AsyncTask then skips onPostExecute, so
         // ImpostaAdapter is not reached after detaching.
         if (popola != null)
			popola.cancel(true);
         super.onDetach();
    }  
	private class popolaVariabileOnline extends AsyncTask<Void, Void, Void> {
        
		ArrayList<EventoClasse> eventi;
		
		/**
		 * The dialog is created here, so the task must be constructed while the fragment is
		 * attached to an activity.
		 */
		popolaVariabileOnline() {
	        dialog = new ProgressDialog(getActivity());
		}
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Download eventi in corso...");
			// Skips showing the dialog when the activity is already finishing.
			if (!getActivity().isFinishing()) {
				dialog.show();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Filters at 0 or below are left out. Example: comune 5, catEventi 0, e.cat 2
				// gives ...getEventiNuovo.php?lat=..&lon=..&comune=5&macrocategoria=2.
				String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/"+paginaPhp+"?lat="+g.miaLatitudine+"&lon="+g.miaLongitudine;
				if (g.comune > 0) {
					url+="&comune="+g.comune;
				}
				if (g.catEventi > 0) {
					url+="&categoria="+g.catEventi;
				}
				if (e.cat > 0) {
					url+="&macrocategoria="+e.cat;
				}
				
				// getString, getDouble and getInt throw JSONException on a missing or mistyped
				// field, which stops parsing at that element.
				JSONObject datiObject = LeggiJSON.getJSONObject(url);
				JSONArray eventiObject = datiObject.getJSONArray("eventi");
				eventi = new ArrayList<EventoClasse>(eventiObject.length());
				for (int i = 0; i<eventiObject.length(); i++) {
					EventoClasse evento = new EventoClasse();
					JSONObject k = eventiObject.getJSONObject(i);
			    	evento.nomeEvento = k.getString("NomeEvento");
	    			evento.nomeStruttura = k.getString("NomeStruttura");
	    			evento.immagineEvento = k.getString("ImmagineEvento");
	    			evento.indirizzo = k.getString("Indirizzo");
	    			evento.numerocivico = k.getString("NumeroCivico");
	    			evento.comuneEvento = k.getString("ComuneEvento");
	    			evento.cap = k.getString("Cap");
	    			evento.latitudine = k.getString("Latitudine");
	    			evento.longitudine = k.getString("Longitudine");
	    			evento.distanza = k.getDouble("Distanza");
	    			evento.IDevento = k.getString("IDEvento");
	    			evento.IDStruttura = k.getString("IDStruttura");
	    			evento.IDCategoria = k.getString("IDCategoria");
	    			evento.DataInizio = k.getString("datainizio");
	    			evento.DataFine = k.getString("datafine");
	    			evento.OraInizio	= k.getString("orainizio");
	    			evento.OraFine = k.getString("orafine");
	    			evento.Feature = k.getString("Feature");
	    			evento.Descrizione = k.getString("Descrizione");
	    			evento.IDLocationCategorizzata = k.getString("IDLocationCategorizzata");
	    			evento.giornosettimana = k.getInt("giornosettimana");
	    			evento.mese = k.getInt("mese");
	    			evento.giorno = k.getInt("giorno");
	    			evento.mesefine = k.getInt("mesefine");
	    			evento.giornofine = k.getInt("giornofine");
	    			evento.idcomuneevento = k.getInt("IDComuneEvento");
	    			evento.Categoria = k.getString("Categoria");
	    			evento.youtube = k.getString("Youtube");
	    			evento.youtubeen = k.getString("YoutubeEN");	    			
	    			
	    			eventi.add(evento);
	    		}
					

			} catch (IOException | JSONException e) {
				// On failure eventi keeps what was built so far: null if the request or the
				// "eventi" array failed, otherwise the events parsed before the bad element.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Publishes the result, which may be null or partial, to the shared list that
			// ImpostaAdapter and the row click handler read.
			g.eventifiltrati = eventi;
			ImpostaAdapter();
			
		}
		
		
	}


    @Override
	public void onSaveInstanceState(Bundle outState) {
		

    	super.onSaveInstanceState(outState);
    	
    	SalvaIstanza istanza = new SalvaIstanza();
    	
    	// The keys written here must match those read by creaVariabiliEventi and by the "comuni"
    	// check in onCreateView.
    	Bundle bundleEventi = istanza.inserisciVariabiliEventi();
    	outState.putAll(bundleEventi);
    	
    	outState.putParcelableArrayList("comuni", g.comuni);
    	
	}
	
	

}
