/*
 * Fills an offer detail screen from the shared Globals singleton: dates, a promoter button, the
 * title, an HTML description, an image and an optional YouTube video of the promoter's location.
 * On resume it hides the comment widgets. It then either starts DownloadOfferta, when the activity
 * intent carries "idofferta", or calls continua at once. continua runs the Struttura task, which
 * fetches the promoter's location JSON off the UI thread into g.locationscelta. Its onPostExecute
 * calls asyncJson to fill the views, and asyncJson ends by embedding or hiding the player;
 * onDetach cancels whichever tasks were started.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedaOffertaFragmentA extends YouTubeFailureRecoveryFragment implements
        YouTubePlayer.OnInitializedListener,
        TextToSpeech.OnInitListener {
    private View rootView;
    private Struttura struttura;   
    private DownloadOfferta offerta;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Connectivity is sampled once in onCreateView and read by inserimentoYoutube, so a connection
     * gained later does not bring in the video until the view is created again.
     */
    private Boolean internetesiste;
    private final Globals g=Globals.getInstance();
	private AQuery aq;
	/**
	 * Loaded in onResume before the Struttura task starts, so the background thread finds it set
	 * when it builds a stock description.
	 */
	private String telefonoEditore;

	@Override 
	public View onCreateView(  LayoutInflater inflater, 
	  ViewGroup container, 
	  Bundle savedInstanceState) { 
	 rootView = 
	 inflater.inflate(R.layout.scheda_evento_fragment_a, container, false); 
	 aq=new AQuery(rootView);
	 ConnessioneInternet ci=new ConnessioneInternet(getActivity());
	 internetesiste=ci.isConnectingToInternet();
	 return rootView; 
	 }	
	
	
	@Override
	public void onResume(){
		 super.onResume();
		 telefonoEditore=getActivity().getResources().getString(R.string.telefonoeditore);
		 TextView inseriscicommento=(TextView)rootView.findViewById(R.id.inseriscicommento);
		 // The comment input and the comment list stay hidden on this offer screen even though the
		 // layout contains them.
		 inseriscicommento.setVisibility(View.GONE);
		 RelativeLayout contenitorecommenti=(RelativeLayout)rootView.findViewById(R.id.contenitorecommenti);
		 contenitorecommenti.setVisibility(View.GONE);
		 g.personalizzaTitolo((ActionBarActivity) getActivity(),"Offerta commerciale");
    	 // With an idofferta extra, the offer is downloaded first by DownloadOfferta; otherwise
    	 // g.offertascelta is taken as already set and the location request starts straight away.
    	 if (getActivity().getIntent().hasExtra("idofferta")) {
				Intent intento = getActivity().getIntent();
				 int idofferta = intento.getExtras().getInt("idofferta");	
				 offerta=new DownloadOfferta(this,idofferta);
				 offerta.execute();	
    	 } else continua();

	}
	
	/**
	 * Must run only after g.offertascelta is filled, because constructing Struttura reads its
	 * IDPromotore.
	 */
	public void continua(){
		struttura=new Struttura();
		  
		 struttura.execute();
	}
	
	
	 public final class Struttura extends AsyncTask<Void, Integer, Void>
	 {
		 
		 /**
		  * Built when the task is constructed, on the calling thread, from the promoter id and the
		  * user's stored latitude and longitude.
		  */
		 final String url=getResources().getString(R.string.urlsito)+"/admin/dist/app/Struttura.php?id="
		 		+g.offertascelta.IDPromotore+"&latitudine="+g.miaLatitudine+"&longitudine="+g.miaLongitudine;
		 // Read here too: doInBackground may run after the fragment is detached.
		 final String descrizionesenzadescr=getResources().getString(R.string.descrizionelocsenzadescr);
		 



		@Override

		 protected Void doInBackground(Void... params)
		 {
         try
         {
        

            // Any IOException or JSONException from here on is only logged and leaves
            // g.locationscelta as it was, yet onPostExecute still calls asyncJson.
            JSONObject risposta=LeggiJSON.getJSONObject(url);
            
           
            
            StrutturaDBClasse strutt=new StrutturaDBClasse();
			
			JSONObject struttura=risposta.getJSONObject("struttura");
			strutt.ID=struttura.getInt("ID");


			strutt.Immagine=struttura.getString("immagine");

			strutt.Nome=struttura.getString("Nome");

			strutt.Indirizzo=struttura.getString("Indirizzo");

			strutt.NumeroCivico=struttura.getString("NumeroCivico");

			strutt.Comune=struttura.getString("Comune");
			

			strutt.Cap=struttura.getString("Cap");

			strutt.Descrizione=struttura.getString("Descrizione");
			

			strutt.Feature=struttura.getInt("Feature");

			strutt.Latitudine=struttura.getDouble("Latitudine");

			strutt.Longitudine=struttura.getDouble("Longitudine");

			strutt.Youtube=struttura.getString("Youtube");
			
			strutt.YoutubeEN=struttura.getString("YoutubeEN");

			strutt.Categoria=struttura.getString("CategoriaLocation");

			strutt.Sottocategoria=struttura.getString("SottocategoriaLocation");

			strutt.Dettagli=struttura.getString("Dettagli");

			strutt.Booking=struttura.getString("Booking");

			strutt.URLBooking=struttura.getString("URLBooking");

			strutt.IDLocationCategorizzata=struttura.getInt("IDLocationCategorizzata");

			strutt.IDCategoria=struttura.getInt("IDCategoria");

			strutt.IDSottocategoria=struttura.getInt("IDSottocategoria");
			// Listings above feature level 2 outside categories 1 and 8 show a stock text plus the
			// publisher's phone instead of their own description: Feature 3 with IDCategoria 5 is
			// replaced, while Feature 3 with IDCategoria 8, or Feature 2, keeps its text.
			if (strutt.Feature>2&&strutt.IDCategoria!=1&&strutt.IDCategoria!=8)
				strutt.Descrizione=descrizionesenzadescr+" "+telefonoEditore;
			
			strutt.Distanza=Double.parseDouble(struttura.getString("distanza"));
			
			// Published only after every key has parsed, so a missing key never leaves a
			// half-filled object in the globals.
			g.locationscelta=strutt;

            return null;

         }

         catch (IOException e) 

         {

          	//Un problema qualsiasi
            Log.i("DownloadCatProfAsync", "Eccezione: "+e);

         } catch (JSONException e) {

        	//Errore del parsing
            Log.i("DownloadCatProfAsync", "Eccezione: "+e);

         }
         return null;

	 }

	@Override

	protected void onPostExecute(Void result)

     {

       // Runs on the UI thread, where the views can be filled.
       asyncJson();

	 }
	
 }

	
	@Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
    		 boolean wasRestored) {
		// cueVideo loads the video without playing it; a restored player is left alone so it keeps
		// its state.
		if (!wasRestored) {
			player.cueVideo(g.locationscelta.Youtube);
		}

	}
	  @Override

	    public void onInit(int status) {

	    }
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return null;
	} 
	
	void asyncJson(){
		String oraInizio=g.offertascelta.OraInizio;
		String oraFine=g.offertascelta.OraFine;
		TextView data=(TextView)rootView.findViewById(R.id.datafrase);
		  String[] mesi=getResources().getStringArray(R.array.mesianno);
		  // The year is not compared, so the same day and month give the single-day phrase; months
		  // are 1-based, so mese 3 picks mesi[2].
		  if(g.offertascelta.giorno == g.offertascelta.giornofine && g.offertascelta.mese== g.offertascelta.mesefine){
			
			  
			 data.setText("il "+ g.offertascelta.giorno+" "+mesi[g.offertascelta.mese-1] +" "+getResources().getString(R.string.iniziaora)+ " "+oraInizio+ " "+getResources().getString(R.string.finisceora)+" "+oraFine);  

			
			}
			
			else{
				data.setText(getResources().getString(R.string.iniziadata)+" "+g.offertascelta.giorno+" "+mesi[g.offertascelta.mese-1] +" "+getResources().getString(R.string.finiscedata)+ " "+g.offertascelta.giornofine+" "+ mesi[g.offertascelta.mesefine-1]+" "+getResources().getString(R.string.iniziaora) +" "+ oraInizio + " "+getResources().getString(R.string.finisceora)+" "+oraFine);  

				
			}
		
        	Button nomeStruttura=(Button)rootView.findViewById(R.id.NomeStruttura);
        	// fromHtml followed by toString drops the markup, leaving plain text on the button.
        	nomeStruttura.setText(Html.fromHtml(g.offertascelta.nomePromotore).toString());
        	nomeStruttura.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v){
    			Intent intent = new Intent(getActivity(), SchedaLocation.class);	                 
    			startActivity(intent);  
    			}
    			});
        	TextView nomeevento=(TextView)rootView.findViewById(R.id.TitoloEvento);			                          
        	nomeevento.setText(Html.fromHtml(g.offertascelta.nomeOfferta));
	        WebView descrizione=(WebView)rootView.findViewById(R.id.Descrizione);	
			// The description goes through Html.fromHtml and toString, which drops tags and
			// decodes entities, and the WebView then renders that text as UTF-8 HTML.
			descrizione.loadData(Html.fromHtml(g.offertascelta.Descrizione).toString(), "text/html; charset=UTF-8", null);
			
			
			Bitmap placeholder = aq.getCachedImage(R.drawable.logogrande);
			
	        ImageOptions options = new ImageOptions();
	        options.memCache = true;
	        options.fileCache = true;                    
	        options.targetWidth = 0;
	        options.fallback = 0;
	        options.preset = placeholder;
	        options.animation = AQuery.FADE_IN;
	        options.ratio = 0.0F;

	        
			aq.id(R.id.immagineStruttura).image(g.offertascelta.immagineOfferta);
			// Tapping the image shows it full screen.
			rootView.findViewById(R.id.immagineStruttura).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ImmagineOfferta.class));
				}
			});
			
	       
	        // A fresh player fragment is made on every run, and the replace below swaps out any
	        // earlier one in the same container.
	        youTubePlayerFragment = new YouTubePlayerSupportFragment();
	        
	       
	        inserimentoYoutube();
		 	

	  
	}
	
	 private void inserimentoYoutube(){
		 
		 // A null g.locationscelta or video id throws here and is swallowed, leaving the frame as
		 // it was.
		 try{
			 String youtube=g.locationscelta.Youtube;
			 // A video id of 3 characters or fewer, or no connection when the view was created,
			 // hides the player frame instead.
			 if (youtube.length()>3&& internetesiste==true) {
				 
				 youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
				 FragmentManager fragmentManager = getChildFragmentManager();
				 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				 fragmentTransaction.replace(R.id.fragment_youtube_player, youTubePlayerFragment);
				 fragmentTransaction.commit();
				 
			 }  else {
				
				FrameLayout frame=(FrameLayout)rootView.findViewById(R.id.fragment_youtube_player);
				frame.setVisibility(View.GONE);
	          
			 }
	        	
		 }catch(NullPointerException npe){
			 
		 }
		
	 }
	 
	 @Override
	 public void onDetach() {
		 // cancel(true) interrupts the task and keeps its onPostExecute from running, so asyncJson
		 // is not called on a detached fragment.
		 if (struttura!=null)
		 struttura.cancel(true);
		 if (offerta!=null)
			 offerta.cancel(true);
	     super.onDetach();
	 }
	 
	
}
