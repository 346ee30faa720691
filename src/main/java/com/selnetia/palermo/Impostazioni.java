/*
 * Settings screen whose items depend on the login state stored in the shared preferences. On each
 * start it rebuilds two parallel lists, opzioni (labels) and opt (action codes), so a tapped
 * position maps to a code that selects an action. Login and logout screens are started for a
 * result, and onActivityResult writes the logged-out state when needed and rebuilds the list
 * through impostaAdapter. The Facebook logout and invite actions run in place. Analytics screen
 * views and a visit log are sent as the screen opens.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

public class Impostazioni extends ActionBarActivity {

	private ArrayAdapter<String> listAdapter;
	private Boolean login, loginfb;
	private String lingua;
	private ListView mainListView;
	private SharedPreferences prefs;
	private ArrayList<String> opzioni;
	private ArrayList<Integer> opt;
	/**
	 * These codes are both list action codes and request codes for startActivityForResult, so
	 * onActivityResult can switch on the same values.
	 */
	private static final int LOGIN = 3, LOGOUT = 4, LOGOUTFB = 5, PRIVACY = 6,
			CREDITS = 7, INVITAAMICI = 8, CONCORSO = 9, LISTAAMICI = 12, FANTPPLUS = 13, MODPROFILO=14;
	private SharedPreferences.Editor editor;
	private TextView salve;
	private final Globals globals = Globals.getInstance();
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impostazioni);
		tracker = ((MyApp) getApplication())
				.getTracker(MyApp.TrackerName.APP_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		tracker.setScreenName("Impostazioni");
		visualizzaAlertNoInternet();
		globals.personalizzaTitolo(this);
		
		// Same preference file that the comment task reads, holding login, loginfb, idutente and
		// nome.
		prefs = getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		
		// Logs the visit with the stored user id, or an empty string when none is stored.
		InserisciLog log= new InserisciLog(this,prefs.getString("idutente", ""), Uri.encode("Impostazioni app") );
		log.execute();
	}

	/**
	 * Called on every onStart, so the lists start empty each time and items are not added twice.
	 */
	private void valorizzaVariabili() {
		login = prefs.getBoolean("login", false);
		loginfb = prefs.getBoolean("loginfb", false);
		salve = (TextView) findViewById(R.id.salve);
		mainListView = (ListView) findViewById(R.id.mainListView);
		// Display language in the default locale's own name, for example "italiano" on an Italian
		// device; impostaAdapter compares against it.
		lingua = Locale.getDefault().getDisplayLanguage();
		opzioni = new ArrayList<String>();
		opt = new ArrayList<Integer>();

	}

	public void onStop() {
		super.onStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	protected void onStart() {

		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		tracker.send((new HitBuilders.ScreenViewBuilder()).build());
		valorizzaVariabili();

		// Index i of opzioni labels index i of opt; for a Facebook login this gives [logout,
		// invite, Privacy, Credits] ↔ [LOGOUTFB, INVITAAMICI, PRIVACY, CREDITS].
		if (login) {
			salve.setVisibility(View.VISIBLE);
			salve.setText("Ciao " + prefs.getString("nome", "") + "!");
			opzioni.add(getResources().getString(R.string.logout));
			if (loginfb) {
				opt.add(LOGOUTFB);
				opzioni.add(getResources().getString(R.string.invitaamici));
				opt.add(INVITAAMICI);
			} else {
				opt.add(LOGOUT);
				opzioni.add(getResources().getString(R.string.modificaprofilo));
				opt.add(MODPROFILO);
			}
		} else {
			salve.setVisibility(View.GONE);
			opzioni.add(getResources().getString(R.string.accedi));
			opt.add(LOGIN);
			
		}

		
		// Here Privacy is added for every language, while impostaAdapter adds it only for Italian.
		opzioni.add("Privacy");
		opt.add(PRIVACY);
		opzioni.add("Credits");
		opt.add(CREDITS);
		listAdapter = new ArrayAdapter<String>(this,
				R.layout.elemento_lista_impostazioni, opzioni);

		mainListView.setAdapter(listAdapter);

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// Maps the tapped row back to its action code through the parallel list.
				int opzione = opt.get(position);
			
				switch (opzione) {
				case LOGIN:
					Intent i = new Intent(Impostazioni.this, Accesso.class);
					startActivityForResult(i, LOGIN);
					break;
				case MODPROFILO:
					String idutent = prefs.getString("idutente", "0");
					i = new Intent(Impostazioni.this, ModificaProfilo.class);
					i.putExtra("idutente", idutent);
					startActivity(i);
					break;
				case FANTPPLUS:
					    startActivity(fanTPPlus(Impostazioni.this));
					break;
				
				case LOGOUT:
					i = new Intent(Impostazioni.this, Logout.class);
					i.putExtra("impostazioni", 1);
					startActivityForResult(i, LOGOUT);
					break;

				case LOGOUTFB:
					// Logs out locally without another screen: the session is closed if present,
					// the preferences reset, and the list rebuilt at once.
					if (globals.session != null) {
						globals.session.closeAndClearTokenInformation();
					}
					editor = prefs.edit();
					editor.putBoolean("login", false);
					editor.putBoolean("loginfb", false);
					
					// "0" is the logged-out id that impostaAdapter tests.
					editor.putString("idutente", "0");
					editor.apply();
					
					impostaAdapter();
					
					break;
				case CONCORSO:
					i = new Intent(Impostazioni.this, MenuConcorso.class);
					startActivity(i);
					break;
				case PRIVACY:
					i = new Intent(Impostazioni.this, Privacy.class);
					startActivity(i);
					break;
				case CREDITS:
					i = new Intent(Impostazioni.this, Credits.class);
					startActivity(i);
					break;
				case INVITAAMICI:
					sendRequestDialog();
					
					break;
					case LISTAAMICI:
					i = new Intent(Impostazioni.this, ListaAmici.class);
					startActivity(i);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// LOGIN is reset on any result except RESULT_OK; on RESULT_OK data is read, so the login
		// screen must return an Intent.
		switch (requestCode) {

		// A successful login without the "facebook" extra leaves the list as it was until the next
		// start.
		case LOGIN:
			if (resultCode != RESULT_OK) {
				
				editor = prefs.edit();
				editor.putBoolean("login", false);
				editor.putBoolean("loginfb", false);
				editor.putString("idutente", "0");
				editor.apply();
				impostaAdapter();
			} else if (data.hasExtra("facebook")) {
				if (data.getBooleanExtra("facebook", false)) {
					
					
					new OperazioniPostAccesso(Impostazioni.this);
					impostaAdapter();
				} 
				else{
					impostaAdapter();
				}
			}
			break;

		case LOGOUT:
			// The logged-out state is written only when Logout reports success.
			if (resultCode == RESULT_OK) {
				
				editor = prefs.edit();
				editor.putBoolean("login", false);
				editor.putBoolean("loginfb", false);
				editor.putString("idutente", "0");
				editor.apply();
				impostaAdapter();
			}
			break;
		case LOGOUTFB:
			if (resultCode == RESULT_OK) {
				editor = prefs.edit();
				editor.putBoolean("login", false);
				editor.putBoolean("loginfb", false);
				editor.putString("idutente", "0");
				editor.apply();
				impostaAdapter();
			}
			break;
		case PRIVACY:
			if(resultCode==RESULT_OK){
				impostaAdapter();
			}
			
		}
	}

	/**
	 * Rebuilds both lists from the preferences after a login change. Unlike onStart, it decides
	 * the login state from idutente, not from the "login" flag: idutente "0" gives only the login
	 * item, any other number the logout branch. A non-numeric id makes parseInt throw
	 * NumberFormatException.
	 */
	public void impostaAdapter() {

		opzioni = new ArrayList<String>();
		opt = new ArrayList<Integer>();

		login = prefs.getBoolean("login", false);
		loginfb = prefs.getBoolean("loginfb", false);
		
		String idutent;
		int idut = 0;
		
		if (prefs.getString("idutente", "0") != null) {
			idutent = prefs.getString("idutente", "0");
			idut = Integer.parseInt(idutent);
		}
		
		if (idut==0) {
			salve.setVisibility(View.GONE);
			opzioni.add(getResources().getString(R.string.accedi));
			opt.add(LOGIN);
			
		} else {
			salve.setVisibility(View.VISIBLE);
			salve.setText("Ciao " + prefs.getString("nome", "") + "!");
			opzioni.add(getResources().getString(R.string.logout));
			if (loginfb) {
				opt.add(LOGOUTFB);
				opzioni.add(getResources().getString(R.string.invitaamici));
				opt.add(Impostazioni.INVITAAMICI);
			} else {
				opt.add(LOGOUT);
				opzioni.add(getResources().getString(R.string.modificaprofilo));
				opt.add(MODPROFILO);
			}
		}


		// Privacy is listed only when the display language is "italiano".
		if (lingua.equals("italiano")) {
			opzioni.add("Privacy");
			opt.add(PRIVACY);
		}

		opzioni.add("Credits");
		opt.add(CREDITS);

			mainListView.invalidate();
			mainListView.invalidateViews();
			
		
			// A new adapter over the new list replaces the old one; the old adapter still points
			// to the previous list.
			listAdapter = new ArrayAdapter<String>(this,
					R.layout.elemento_lista_impostazioni, opzioni);

			listAdapter.notifyDataSetChanged();

			mainListView.setAdapter(listAdapter);
	
	}

	/**
	 * Opens the Facebook requests dialog on the active session and reports the result with a
	 * toast: a cancelled operation or a missing request id shows "cancelled", any other error
	 * shows the network error, and a returned request id shows "sent".
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", getResources().getString(R.string.scaricaFacebook));
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
				Session.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.richiestacancellata),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.errorerete),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values
									.getString("request");
							if (requestId != null) {
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.richiestainviata),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.richiestacancellata),
										Toast.LENGTH_SHORT).show();
							}
						}

					}

				}).build();
		requestsDialog.show();

		  
	}

	public void apriMenuConcorso() {

		Intent i = new Intent(this, MenuConcorso.class);
		startActivity(i);
	}
	
	/**
	 * getPackageInfo throws when the Facebook app is not installed, so the catch falls back to
	 * opening the page in a browser.
	 */
	private static Intent fanTPPlus(Context context) {

	    Intent intent;

	    try {
	        context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+ "100000000000001"));

	    } catch (Exception e) {

	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));


	    }

	    return intent;

	}
	/**
	 * Same app-or-browser choice as fanTPPlus, for another page.
	 */
	private static Intent fanBottega(Context context) {

	    Intent intent;

	    try {
	        context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+ "100000000000002"));

	    } catch (Exception e) {

	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleshop"));


	    }

	    return intent;

	}
	

	/**
	 * Only shows a warning window when offline; the screen still loads.
	 */
	private void visualizzaAlertNoInternet() {
		ConnessioneInternet ci = new ConnessioneInternet(this);
		
		if (!ci.isConnectingToInternet()) {
			ci.finestraNoIternet();
		}
	}
	
}
