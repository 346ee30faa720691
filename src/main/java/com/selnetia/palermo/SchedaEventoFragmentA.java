/*
 * Fills the event detail page from Globals.eventoscelto and chains several background downloads
 * around it. onResume wires the like button and the comment entry, then either downloads the event
 * by the intent's id or, with an event already chosen, starts the location download and fills the
 * page at once. asyncJson writes the dates, address, title, description and image, adds a YouTube
 * player when there is a video, and starts the comment count, while visualizzaCommenti shows a
 * given count. strutturaScaricata starts the contacts download for a location, and
 * recapitiScaricati decides whether the location button opens SchedaLocation. onDetach cancels
 * whichever of the four tasks were started.
 */
package com.selnetia.palermo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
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
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LikeView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class SchedaEventoFragmentA extends
		YouTubeFailureRecoveryFragment implements YouTubePlayer.OnInitializedListener,
		TextToSpeech.OnInitListener {

	/**
	 * Assigned on each onResume and read inside the comment click listener for the login flag and
	 * the user id.
	 */
	private SharedPreferences prefs;
	private final Globals globals = Globals.getInstance();

	private DownloadLocation location;
	private DownloadRecapitiLocation recapiti;
	private DownloadEvento evento;
	private ControllaCommentiEvento check;
	private Intent intent;

	/**
	 * Holds the connectivity found by the last onResume. asyncJson, inserimentoYoutube and
	 * onActivityResult read it, so onResume must have run first.
	 */
	private Boolean internetesiste;

	private YouTubePlayerSupportFragment youTubePlayerFragment;
	/**
	 * The event's video id, kept so onInitializationSuccess can cue it once the player is ready.
	 */
	private String Youtube;
	/**
	 * The location button captured by getStruttura. recapitiScaricati changes it, so getStruttura
	 * has to run before that callback.
	 */
	private Button strutt;
	private View rootView;
	private AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.scheda_evento_fragment_a,
				container, false);
		// Bound to the root view, so aq.id lookups search this fragment's layout.
		aq = new AQuery(rootView);

		return rootView;
	}

	private final Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

	}

	public void onResume() {
		super.onResume();

		LikeView likeView = (LikeView) rootView.findViewById(R.id.like);
		// Without a chosen event the like target keeps whatever it had. On the download path
		// eventoscelto is not filled from this intent yet at this point.
		if(globals.eventoscelto!=null) {
			// il Like si riferisce alla pagina dell'evento sul sito
			likeView.setObjectId(getResources()
					.getString(R.string.urlsito)
					+ "/SchedaEvento.php?id="
					+ globals.eventoscelto.IDevento);
		}
		prefs = getActivity().getSharedPreferences("Preferenze iniziali",
				getActivity().MODE_PRIVATE);
		TextView inseriscicommento = (TextView) rootView
				.findViewById(R.id.inseriscicommento);

		// se esiste connessione internet allora mostro la possibilità
		// di inserire
		// commenti
		ConnessioneInternet ci = new ConnessioneInternet(getActivity());
		internetesiste = ci.isConnectingToInternet();
		if (internetesiste) {
			inseriscicommento.setVisibility(View.VISIBLE);
		}
		inseriscicommento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// se l'utente è loggato cedo il suo id al nuovo intent
				// per
				// rintracciare l'utente
				if (prefs.getBoolean("login", false)) {
					intent = new Intent(getActivity(),
							InserisciCommentoEvento.class);
					// The user id falls back to an empty string when none is stored. Type 2 is the
					// same code that asyncJson passes to LogTP for this event.
					intent.putExtra("idutente",
							prefs.getString("idutente", ""));
					intent.putExtra("idcommentato",
							globals.eventoscelto.IDevento);
					intent.putExtra("tipologiacommentato", 2);
				}
				// se l'utente non è loggato apro la schermata di
				// registrazione
				else {
					intent = new Intent(getActivity(),
							RegistrazioneNecessaria.class);
				}

				// Both screens use request code 1, so returning from either one refreshes the
				// comment count in onActivityResult.
				startActivityForResult(intent, 1);

			}
		});

		// The host activity must be a SchedaEvento, because any other host fails this cast.
		globals.personalizzaTitolo((SchedaEvento)getActivity());
		// With "idevento", the event is downloaded before anything is filled in (DownloadEvento then
		// starts the location download and the page fill). Otherwise globals.eventoscelto must
		// already be set, and both start at once.
		if (getActivity().getIntent().hasExtra("idevento")) {
			Intent intento = getActivity().getIntent();
			// Bundle.getInt returns 0 when the extra is missing or is not an int, and the event
			// with that id is then downloaded.
			int idevento = intento.getExtras().getInt("idevento");
			evento = new DownloadEvento(SchedaEventoFragmentA.this, idevento);
			evento.execute();
		} else {
			getStruttura();
			asyncJson();
		}
	}

	public void asyncJson() {
		// This runs on every fill, so each resume logs the event again with type 2. IDevento must
		// be a decimal integer string, or parseInt throws NumberFormatException.
		new LogTP(getActivity().getApplicationContext(), 2, Integer.parseInt(
				globals.eventoscelto.IDevento));
		String oraInizio = globals.eventoscelto.OraInizio;
		String oraFine = globals.eventoscelto.OraFine;

		TextView data = (TextView) rootView.findViewById(R.id.datafrase);
		String[] mesi = getResources().getStringArray(R.array.mesianno);
		// Only day and month are compared, not the year. Months index the array as mese - 1, so
		// they must be 1 to 12. Example: 5/3 to 5/3 gives "il 5" followed by mesi[2] and the two
		// times.
		if (globals.eventoscelto.giorno == globals.eventoscelto.giornofine &&
				globals.eventoscelto.mese == globals.eventoscelto.mesefine) {
			data.setText("il " + globals.eventoscelto.giorno + " "
					+ mesi[(globals.eventoscelto.mese - 1)] + " "
					+ getResources().getString(R.string.iniziaora) + " "
					+ oraInizio + " "
					+ getResources().getString(R.string.finisceora) + " "
					+ oraFine);
		} else {
			// Different days give the range form. For example, 5/3 to 7/4 reads iniziadata, 5,
			// mesi[2], finiscedata, 7, mesi[3], then the start and end times.
			data.setText(getResources().getString(R.string.iniziadata) + " "
					+ globals.eventoscelto.giorno + " "
					+ mesi[(globals.eventoscelto.mese - 1)] + " "
					+ getResources().getString(R.string.finiscedata) + " "
					+ globals.eventoscelto.giornofine + " "
					+ mesi[(globals.eventoscelto.mesefine - 1)] + " "
					+ getResources().getString(R.string.iniziaora)
					+ " "
					+ oraInizio
					+ " "
					+ getResources().getString(R.string.finisceora) + " " + oraFine);
		}

		// nome struttura
		TextView nomestruttura = (TextView) rootView.findViewById(R.id.NomeStruttura);
		nomestruttura.setText(Html.fromHtml(
				globals.eventoscelto.nomeStruttura).toString());
		
		// indirizzo
		TextView indirizzo = (TextView) rootView.findViewById(R.id.indirizzo);
		StringBuilder Indirizzo = new StringBuilder();
		// With street S, number 10 and town T the text is "S 10 - T", and an empty street leaves
		// just "T".
		if(globals.eventoscelto.indirizzo.length()>0) {
			Indirizzo.append(Html.fromHtml(
					globals.eventoscelto.indirizzo).toString())
					.append(" ")
					.append(globals.eventoscelto.numerocivico)
					.append(" - ");
		}
		Indirizzo.append(Html.fromHtml(globals.eventoscelto.comuneEvento).toString());
		indirizzo.setText(Indirizzo);

		// nome evento
		TextView nomeevento = (TextView) rootView.findViewById(R.id.TitoloEvento);
		// The title keeps the Spanned returned by fromHtml, so its inline formatting stays, unlike
		// the plain strings used for the other fields.
		nomeevento.setText(Html.fromHtml(
				globals.eventoscelto.nomeEvento));
		
		// descrizione
		WebView descrizione = (WebView) rootView.findViewById(R.id.Descrizione);
		// The asset base URL lets the stylesheet's relative roboto.ttf load from the app assets.
		// The description goes through fromHtml().toString() first, which drops its own tags and
		// leaves only its text inside the body.
		descrizione.loadDataWithBaseURL(
				"file:///android_asset/",
				"<html><style type=\"text/css\">@font-face {font-family: MyFont; font-style: bold; src: " +
				"url(\"roboto.ttf\")} body { font-family: MyFont; font-size: large; text-align:" +
				" justify; color: black;}</style><body>" +
				Html.fromHtml(globals.eventoscelto.Descrizione).toString() +
				"</body></html>", "text/html", "utf-8",
				null);
		
		// immagine

		Bitmap placeholder = aq.getCachedImage(R.drawable.immagine_non_disponibile);
		
		ImageOptions options=new ImageOptions();
		options.memCache=true;
		options.fileCache=true;
		options.targetWidth=0;
		options.fallback=R.drawable.logogrande;
		options.preset=placeholder;
		options.animation=AQuery.FADE_IN;
		options.ratio=0;
		
		aq.id(R.id.immagineStruttura).image(globals.eventoscelto.immagineEvento);
		// Tapping the image shows it full screen.
		rootView.findViewById(R.id.immagineStruttura).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Immagine.class));
			}
		});

		/**
		 * INSERIMENTO VIDEO YOUTUBE
		 */

		youTubePlayerFragment = new YouTubePlayerSupportFragment();

		// A fresh player fragment is made on each fill, and inserimentoYoutube either puts it into
		// the container or hides the container.
		inserimentoYoutube();

		// scarico il numero di commenti
		if (internetesiste) {
			// A count still running (onActivityResult starts one before this resume) is replaced, so
			// the field holds the only one that onDetach must cancel.
			if(check!=null) {
				check.cancel(true);
			}
			check = new ControllaCommentiEvento(
					globals.eventoscelto.IDevento, this);
			check.execute();
		}
	}

	private void inserimentoYoutube() {

		// controllo per inserimento campo Youtube
		Youtube = globals.eventoscelto.youtube;

		// A video id of three characters or fewer, or no connection, hides the player container
		// instead.
		if (Youtube.length() > 3 && internetesiste) {

			// This fragment is the listener, so a ready player leads to onInitializationSuccess,
			// which cues the stored id.
			youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY",
					this);

			// inserisco il fragment del video youtube

			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction;
			fragmentTransaction = fragmentManager.beginTransaction();
			// replace swaps out any player added on an earlier resume, so players do not pile up
			// in the container.
			fragmentTransaction.replace(R.id.fragment_youtube_player, youTubePlayerFragment);
			fragmentTransaction.commit();
		} else {
			FrameLayout frame = (FrameLayout) rootView.findViewById(R.id.fragment_youtube_player);
			frame.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the location button for recapitiScaricati and starts the location download for the
	 * event's IDLocationCategorizzata, which must parse as an int. The task stays in a field so
	 * onDetach can cancel it.
	 */
	void getStruttura() {

		strutt = (Button) rootView.findViewById(R.id.NomeStruttura);
		location = new DownloadLocation(SchedaEventoFragmentA.this,
				Integer.parseInt(globals.eventoscelto.IDLocationCategorizzata));

		location.execute();
	}

	public void strutturaScaricata(StrutturaDBClasse struttura) {
		// Kept in a field for onDetach. The location it receives is passed on to the contacts
		// download.
		recapiti = new DownloadRecapitiLocation(SchedaEventoFragmentA.this, struttura);
		recapiti.execute();

	}

	@SuppressLint("NewApi")
	public void recapitiScaricati(StrutturaDBClasse struttura) {
		
		// The condition reads the downloaded location. Category 14 always gets a non-clickable
		// button.
		if (struttura.IDCategoria != 14
				&& (struttura.Feature <= 1 || struttura.IDCategoria == 1)) {

			// Example: category 1 with Feature 3 passes, category 5 with Feature 1 passes, and
			// category 5 with Feature 2 falls to the disabled button. The chosen location goes
			// into globals because the intent below carries no extras.
			globals.locationscelta = struttura;

			strutt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SchedaLocation.class);
					startActivity(intent);
				}
			});
		} else {
			strutt.setClickable(false);
			// setBackground exists only from API 16, so older versions use the deprecated
			// setBackgroundDrawable, and the method's NewApi suppression covers this branch.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				strutt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bottonerettangolarefree));
			} else {
				strutt.setBackground(getResources().getDrawable(
						R.drawable.bottonerettangolarefree));
			}

		}
	}

	@Override
	public void onInit(int status) {

	}

	// al ritorno dall'inserimento del commento ricarico il numero di commenti
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so a cancelled comment or a return from the registration
		// screen also refreshes the count, as long as the last resume found a connection.
		if (requestCode == 1) {

			if (internetesiste) {

				check = new ControllaCommentiEvento(
						globals.eventoscelto.IDevento,
						SchedaEventoFragmentA.this);
				check.execute();
			}

		}

	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerSupportFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.youtube_fragment);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// A restored player keeps its own state, and only a fresh one gets the video cued, which
		// loads it without starting playback.
		if (!wasRestored) {
			player.cueVideo(Youtube);
		}

	}

	/**
	 * Shows the comment box with the given count. Only exactly 1 takes the singular label, so 0
	 * reads as plural. Tapping the box opens DialogoCommenti without extras.
	 */
	public void visualizzaCommenti(final int numerocommenti) {

		RelativeLayout commenti = (RelativeLayout) rootView
				.findViewById(R.id.contenitorecommenti);
		commenti.setVisibility(View.VISIBLE);
		Button fumetto = (Button) rootView.findViewById(R.id.commenti);

		fumetto.setText(numerocommenti + "");

		TextView labelcommenti = (TextView) rootView
				.findViewById(R.id.labelcommenti);
		if (numerocommenti == 1) {
			labelcommenti.setText(getResources().getString(R.string.commento));
		} else {
			labelcommenti.setText(getResources().getString(R.string.commenti));
		}

		commenti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DialogoCommenti.class);
				startActivity(intent);
			}
		});

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Each field holds only the latest task of its kind. cancel(true) may interrupt a running
		// task, and a task that was never started is skipped.
		if(location!=null) {
			location.cancel(true);
		}
		if(evento!=null) {
			evento.cancel(true);
		}
		if(recapiti!=null) {
			recapiti.cancel(true);
		}
		if(check!=null) {
			check.cancel(true);
		}
	}

}
