/*
 * Shows the detail page of the listing held in Globals.annuncioscelto: type, title, image, date,
 * formatted price, address, a box of optional labelled rows and an HTML description, with the box
 * and description rendered in WebViews using a bundled font. Every onResume rebuilds the page
 * through impostaStruttura and valorizzaVariabili and starts a contacts download, whose result
 * recapitiScaricati reads back from Globals. The options menu offers a navigation intent to the
 * listing's coordinates and a non-cancelable contact dialog. That dialog's buttons open
 * SchedaLocationPersonalizzata, dial the first phone contact, open SchermataInteresseAnnuncio or
 * close the dialog. Views and call attempts are logged through InviaLogAnnunci.
 */
package com.selnetia.palermo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.RecapitoClasse;
import com.selnetia.palermo.interfaces.iAnnuncio;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SchedaAnnuncioA extends YouTubeFailureRecoveryFragment implements YouTubePlayer.OnInitializedListener {
	/**
	 * Set from Globals on every resume. boxInfo and the second description pass read it, while
	 * most other reads go straight to g.annuncioscelto.
	 */
	private iAnnuncio annuncio;
	private View rootView;
	private AQuery aq;
	private YouTubePlayerSupportFragment youTubePlayerFragment;
	/**
	 * Youtube holds the video id cued by the player; Descrizione holds the plain-text description
	 * before it is wrapped for the WebView.
	 */
	private String Youtube, Descrizione;
	private Boolean internetEsiste;
	private final Globals g = Globals.getInstance();
	/**
	 * Starts empty, so the call button finds no contact and shows a toast until recapitiScaricati
	 * replaces the list with the downloaded one.
	 */
	private ArrayList<RecapitoClasse> arrayRecapiti = new ArrayList<RecapitoClasse>();
	/**
	 * Kept from chiama so that mTornaScheda closes the same dialog.
	 */
	private Dialog dialogo;
	/**
	 * Kept so that recapitiScaricati, which runs later, can hide the call item; it stays null
	 * until the menu is created.
	 */
	private Menu menu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_scheda_annuncio_a, container, false);
		aq = new AQuery(rootView);
		// Logs a view of this listing with event code 10; mChiamaAgenza logs code 12 for a call
		// attempt.
		InviaLogAnnunci invia = new InviaLogAnnunci(getActivity(), g.annuncioscelto.getAnnuncio().idAnnuncio, 10);
		invia.execute();
		// Without this, the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
		setHasOptionsMenu(true);
		return rootView;
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.activity_scheda_annuncio, menu);
	    this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.schedaricettivachiama:
				chiama();
				
			break;
			
			case R.id.schedaricettivanaviga:
				// The query is latitude, " + ", longitude, kept as given by Uri.parse; for example
				// 38.1 and 13.3 give google.navigation:q=38.1 + 13.3.
				String uri = "google.navigation:q=" + g.annuncioscelto.getAnnuncio().latitudine + " + " + g.annuncioscelto.getAnnuncio().longitudine;
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(i);
				
			break;

		}

	    // Both handled cases still fall through to the superclass, and its return value is passed
	    // back.
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here rather than in onCreateView means a listing replaced in Globals while
		// the fragment was paused is shown on return. It also restarts the contacts download each
		// time.
		impostaStruttura();
	}

	void impostaStruttura() {
		annuncio = g.annuncioscelto;
		valorizzaVariabili();
	}
	
	/**
	 * Starts the contacts download before anything else, so it runs while the rest of the page is
	 * filled.
	 */
	private void valorizzaVariabili() {
		//CERCO I RECAPITI DELLA STRUTTURA
		getRecapitiImmobiliOnline();
		
		//Cerco il video
		aq = new AQuery(rootView);
		ConnessioneInternet ci = new ConnessioneInternet(getActivity());
		internetEsiste = ci.isConnectingToInternet();
		youTubePlayerFragment = new YouTubePlayerSupportFragment();
		inserimentoYoutube();
		ActionBarActivity actionbar = (ActionBarActivity) getActivity();
		g.personalizzaTitolo(actionbar, getActivity().getResources().getString(R.string.annunci));
		Descrizione = Html.fromHtml(g.annuncioscelto.getAnnuncio().descrizioneAnnuncio).toString();
		aq.id(R.id.tipologiaannuncio).text(g.annuncioscelto.getAnnuncio().tipolologiaAnnuncio);
		aq.id(R.id.titoloannuncio).text(Html.fromHtml(g.annuncioscelto.getAnnuncio().titoloAnnuncio).toString());
		aq.id(R.id.immagineAnnuncio).image(g.annuncioscelto.getAnnuncio().logoAnnuncio, true, true, 0, R.drawable.placeholder2);
		aq.id(R.id.data).text(g.annuncioscelto.getAnnuncio().dataOraInizio);
		
		// Pattern #,###.00 with comma decimals and dot grouping: 125000 prints as 125.000,00,
		// always with two decimals.
		DecimalFormat nf = new DecimalFormat("#,###.00");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("it", "IT"));
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		nf.setDecimalFormatSymbols(symbols);
		
		// A price of exactly zero would format as ",00", so it is shown as Trattativa riservata
		// instead.
		if (g.annuncioscelto.getAnnuncio().prezzoAnnuncio == 0) {
			aq.id(R.id.prezzo).text("Trattativa riservata");
		} else {
			aq.id(R.id.prezzo).text("\u20ac " + nf.format(g.annuncioscelto.getAnnuncio().prezzoAnnuncio));
		}
		aq.id(R.id.indirizzo).text(g.annuncioscelto.getAnnuncio().indirizzo + " " + g.annuncioscelto.getAnnuncio().numeroCivico + " - " + g.annuncioscelto.getAnnuncio().comune);
		boxInfo();
		// Decoding twice first turns entities into tags, then strips those tags: a stored
		// &lt;p&gt;Casa&lt;/p&gt; becomes <p>Casa</p> and then Casa. This value replaces the
		// single-pass one assigned above.
		Descrizione = Html.fromHtml(Html.fromHtml(annuncio.getAnnuncio().descrizioneAnnuncio).toString()).toString();
		
		WebView wbDescrizione = (WebView) rootView.findViewById(R.id.descrizione);
		// Parsed back into a Spanned so that Html.toHtml can emit paragraph markup for the plain
		// text.
		Spannable sp = new SpannableString(Html.fromHtml(Descrizione));
		
		String html = "<html><style type=\"text/css\">@font-face {font-family: MyFont; " +
				"font-style: bold; " +
				"src: url(\"roboto.ttf\")} " + 
				"body { font-family: MyFont; font-size: large; text-align: justify; color: black;}" +
				"</style><body>" + Html.toHtml(sp) + "</body></html>";
				
		wbDescrizione.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}
	
	private void getRecapitiImmobiliOnline() {
		DownloadRecapitiLocation recapiti = new DownloadRecapitiLocation(this, g.annuncioscelto.getAnnuncio().idStruttura);
		recapiti.execute();
	}
	
	public void recapitiScaricati() {
		// Reads the list the download stored in Globals. A null there hides the call menu item,
		// while an empty list keeps the item and leads to the toast in mChiamaAgenza.
		this.arrayRecapiti = g.RecapitiLocScelta;
		if (this.arrayRecapiti == null) {
			// Hiding the item keeps chiama, whose call button iterates arrayRecapiti, from being
			// reached through the menu while the list is null.
			menu.findItem(R.id.schedaricettivachiama).setVisible(false);
		}
	}

	void chiama() {
		View contattaAgenzia = View.inflate(getActivity(), R.layout.contatta_agenzia, null);
		AQuery aQuery = new AQuery(contattaAgenzia);
		
		// Loads immagineStruttura with a fallback drawable, fading the image in only when it comes
		// from the network.
		aQuery.id(R.id.logo_agenzia).image(g.annuncioscelto.getAnnuncio().immagineStruttura, true, true, 0, R.drawable.logograndealpi, null, AQuery.FADE_IN_NETWORK, 0.0F);
		aQuery.id(R.id.nome_agenzia).text(g.annuncioscelto.getAnnuncio().nomeStruttura);
		
        // pulsante visita scheda
        Button buttonScheda = (Button) contattaAgenzia.findViewById(R.id.visita_scheda);
        buttonScheda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mVisitaScheda();
            }
        });
        
        // pulsante chiama agenzia
        Button buttonChiama = (Button) contattaAgenzia.findViewById(R.id.chiama_agenzia);
        buttonChiama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mChiamaAgenza();
            }
        });
        
        // pulsante invia email
        Button buttonInvia = (Button) contattaAgenzia.findViewById(R.id.invia_email);
        buttonInvia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mInviaEmail();
            }
        });
        
        // pulsante torna alla scheda
        Button buttonAnnulla = (Button) contattaAgenzia.findViewById(R.id.torna_scheda);
        buttonAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mTornaScheda();
            }
        });
		
		

		this.dialogo = new Dialog(getActivity());
		this.dialogo.setContentView(contattaAgenzia);
		this.dialogo.setTitle("Contatta l'agenzia");
		// Because the dialog is not cancelable, back presses and outside taps do nothing; only the
		// torna_scheda button closes it.
		this.dialogo.setCancelable(false);
		this.dialogo.show();
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
		// A restored player keeps its own position, so the video is cued only on a fresh start.
		if (!wasRestored) {
	        youTubePlayer.cueVideo(this.Youtube);
	    }
	}
	
	private void inserimentoYoutube() {			
		Youtube = "";
		if (Youtube.length() > 3 && internetEsiste) {
			
			youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
	        FragmentManager fragmentManager = getChildFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        fragmentTransaction.replace(R.id.fragment_youtube_player, youTubePlayerFragment);
	        fragmentTransaction.commit();
		} else {
			// nascondo la finestra se manca il video
			FrameLayout spazioYoutube = (FrameLayout) rootView.findViewById(R.id.fragment_youtube_player);
			// GONE collapses the container so it takes no layout space.
			spazioYoutube.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerSupportFragment) (getActivity().getSupportFragmentManager().findFragmentById(R.id.youtube_fragment));
	}

	/**
	 * Rows one to twenty are added only when their object is not null. Tipologia sits between the third and fourth rows.
	 */
	void boxInfo() {
	    // Header line from getFraseIntestazione; the rows below are appended after it in a fixed
	    // order.
	    String descrizione = "<center><h3>" + annuncio.getFraseIntestazione() + "</strong><h3></center>";
	    
	    if(annuncio.getOggettoPrimaRiga() != null) {
	        // Each row is the phrase in bold followed directly by its value; for example "Vani: "
	        // and 3 give <p><strong>Vani: </strong>3</p>, so any spacing must come from the
	        // phrase.
	        descrizione = descrizione + "<p><strong>" + annuncio.getFrasePrimaRiga() + "</strong>" + annuncio.getOggettoPrimaRiga() + "</p>";
	    }

	    if(annuncio.getOggettoSecondaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseSecondaRiga() + "</strong>" + annuncio.getOggettoSecondaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoTerzaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseTerzaRiga() + "</strong>" + annuncio.getOggettoTerzaRiga() + "</p>";
	    }
	    if(annuncio.getTipologia() != null) {
	        // Unlike the numbered rows, this label is fixed text rather than a phrase taken from
	        // the listing.
	        descrizione = descrizione + "<p><strong>Tipologia: </strong>" + annuncio.getTipologia() + "</p>";
	    }
	    if(annuncio.getOggettoQuartaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseQuartaRiga() + "</strong>" + annuncio.getOggettoQuartaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoQuintaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseQuintaRiga() + "</strong>" + annuncio.getOggettoQuintaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoSestaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseSestaRiga() + "</strong>" + annuncio.getOggettoSestaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoSettimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseSettimaRiga() + "</strong>" + annuncio.getOggettoSettimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoOttavaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseOttavaRiga() + "</strong>" + annuncio.getOggettoOttavaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoNonaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseNonaRiga() + "</strong>" + annuncio.getOggettoNonaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoDecimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseDecimaRiga() + "</strong>" + annuncio.getOggettoDecimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoUndicesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseUndicesimaRiga() + "</strong>" + annuncio.getOggettoUndicesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoDodicesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseDodicesimaRiga() + "</strong>" + annuncio.getOggettoDodicesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoTredicesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseTredicesimaRiga() + "</strong>" + annuncio.getOggettoTredicesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoQuattordicesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseQuattordicesimaRiga() + "</strong>" + annuncio.getOggettoQuattordicesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoQuindicesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseQuindicesimaRiga() + "</strong>" + annuncio.getOggettoQuindicesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoSedicesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseSedicesimaRiga() + "</strong>" + annuncio.getOggettoSedicesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoDiciassettesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseDiciassettesimaRiga() + "</strong>" + annuncio.getOggettoDiciassettesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoDiciottesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseDiciottesimaRiga() + "</strong>" + annuncio.getOggettoDiciottesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoDiciannovesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseDiciannovesimaRiga() + "</strong>" + annuncio.getOggettoDiciannovesimaRiga() + "</p>";
	    }
	    if(annuncio.getOggettoVentesimaRiga() != null) {
	        descrizione = descrizione + "<p><strong>" + annuncio.getFraseVentesimaRiga() + "</strong>" + annuncio.getOggettoVentesimaRiga() + "</p>";
	    }

		// The fromHtml/toHtml round trip keeps only what android.text.Html understands, so any
		// markup it does not support is dropped before the WebView sees it.
		Spannable sp = new SpannableString(Html.fromHtml(descrizione));
       	
		String html = "<html><style type=\"text/css\">@font-face {font-family: MyFont; " +
				"font-style: bold; " +
				"src: url(\"roboto.ttf\")} " + 
				"body { font-family: MyFont; font-size: large; text-align: justify; color: black;}" +
				"</style><body>" + Html.toHtml(sp) + "</body></html>";
		
		
		WebView wbBoxInfoAggiuntive = (WebView) rootView.findViewById(R.id.boxinfoaggiuntive);
		// Uses the same asset base URL as the description, so the bundled font resolves here too.
		wbBoxInfoAggiuntive.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}
	

	private void mVisitaScheda() {
	    Intent intent = new Intent(getActivity(), SchedaLocationPersonalizzata.class);
	    // The page is opened by idLocationCategorizzata, not by idStruttura.
	    intent.putExtra("idlocation", g.annuncioscelto.getAnnuncio().idLocationCategorizzata);
	    startActivity(intent);
	}
	

	
	private void mChiamaAgenza() {
		// Logged before the lookup, so an attempt is recorded even when no number is found.
		InviaLogAnnunci invia = new InviaLogAnnunci(getActivity(), g.annuncioscelto.getAnnuncio().idAnnuncio, 12);
		invia.execute();
    	boolean eTelefono = false;
		// Scans contacts in list order and dials the first whose type is "1" or "2"; for example,
		// types 3, 2, 1 dial the second entry. ACTION_DIAL only fills in the dialer, so it needs
		// no call permission.
		for (int i = 0; i < this.arrayRecapiti.size(); i++) {
			if (this.arrayRecapiti.get(i).IDTipologiaRecapito.equals("1")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + this.arrayRecapiti.get(i).recapito));
				startActivity(intent);
				eTelefono = true;
				break;
			} else if (this.arrayRecapiti.get(i).IDTipologiaRecapito.equals("2")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + this.arrayRecapiti.get(i).recapito));
				startActivity(intent);
				eTelefono = true;
				break;
			}
		}
		// Reached when the list is empty or holds no contact of type 1 or 2.
		if (eTelefono == false) {
			Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.notelefono), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private void mInviaEmail() {
	    // The screen receives the structure name, title, code and both ids as extras.
	    Intent intent = new Intent(getActivity(), SchermataInteresseAnnuncio.class);
	    intent.putExtra("NomeStruttura", g.annuncioscelto.getAnnuncio().nomeStruttura);
	    intent.putExtra("TitoloAnnuncio", g.annuncioscelto.getAnnuncio().titoloAnnuncio);
	    intent.putExtra("CodiceAnnuncio", g.annuncioscelto.getAnnuncio().codiceAnnuncio);
	    intent.putExtra("IDAnnuncio", g.annuncioscelto.getAnnuncio().idAnnuncio);
	    intent.putExtra("IDStruttura", g.annuncioscelto.getAnnuncio().idStruttura);
	    startActivity(intent);
	}

	
	private void mTornaScheda() {
	    // The only way to close the dialog, since chiama made it non-cancelable.
	    dialogo.dismiss();
	}


}
