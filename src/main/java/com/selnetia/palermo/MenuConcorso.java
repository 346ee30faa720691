/*
 * Builds the contest menu screen as a list whose rows depend on stored preferences: three rows
 * before enrollment and a longer list afterwards, where the rows for liking pages or choosing a
 * prize appear only while the matching flag is unset. Each row's label goes in vocimenu and its
 * action code goes in options at the same index, so options.get(position) turns a tapped position
 * into an action. Contest info is downloaded in the background on creation, and taps do nothing
 * until continuaActivity attaches the click listener. Returning activity results and the
 * enrollment callback rebuild the prize header or the menu in place.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.adapter.MenuListAdapter;
import com.selnetia.palermo.adapter.PunteggiAdapter;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;

public class MenuConcorso extends ActionBarActivity {
	
	/**
	 * Row models shown by the adapter; always the same length as options, and index i of one list
	 * matches index i of the other.
	 */
	private ArrayList<MenuClasse> vocimenu;
	/**
	 * Action codes stored in options and matched by the click switch; IMMAGINE and PREMIO are also
	 * passed as request codes to startActivityForResult, and duplicate values would not compile as
	 * switch cases.
	 */
	private static final int PUNTEGGIO = 1;
	private static final int ISCRIVITI = 2;
	private static final int REGOLAMENTO = 0;
	private static final int RIEPILOGOPUNTI = 3;
	private static final int CLASSIFICASETTIMANALE = 5;
	private static final int CLASSIFICAGENERALE = 6;
	private static final int QUIZ = 9;
	private static final int IMMAGINE = 10;
	private static final int PREMIO = 11;
	private static final int FANTPPLUS = 12;
	private static final int FANBOTTEGA = 13;
	private static final int INVITAAMICI = 14;
	private ArrayList<Integer> options;
	private MenuListAdapter adapter;
	private ListView lista;
	/**
	 * Shared singleton holding the downloaded contest data (infoconcorso, punteggi) that the click
	 * handler reads.
	 */
	private final Globals g = Globals.getInstance();
	private SharedPreferences prefs;
	private RelativeLayout premio;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_concorso);

		new LogTP(getApplicationContext(), "Menu concorso".replace(" ", "%20"));
		//ActionBar
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true); //enable it to display a
                                                    // custom view in the action bar.
        actionBar.setDisplayShowTitleEnabled(false);
        View view = View.inflate(this, R.layout.titolo_action_bar, null);
        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(getTitle());
        actionBar.setCustomView(view);
        
        
        // The same "Preferenze iniziali" file is opened by the menu download tasks.
        prefs = getSharedPreferences("Preferenze iniziali",MODE_PRIVATE);
        premio = (RelativeLayout) findViewById(R.id.intestazione);
        // A missing "sceltapremio" key defaults to true, so the header stays hidden until the flag
        // has been saved as false.
        if (prefs.getBoolean("sceltapremio", true)) //non ha scelto il premio
        	premio.setVisibility(View.GONE);
        else { //ha selezionato il premio, disegna il relativelayout
        	premio.setVisibility(View.VISIBLE);
    		AQuery aq = new AQuery(this);
    		TextView titolopremioscelto = (TextView)findViewById(R.id.titolo);
    		titolopremioscelto.setText(prefs.getString("nomepremioscelto", ""));
    		// AQuery loads the saved prize image URL with memory and file caching on and no target
    		// width, falling back to logograndealpi.
    		aq.id(R.id.premioscelto).image(prefs.getString("urlpremioscelto", ""), true,true,0, R.drawable.logograndealpi);
        }
        
		
		// Each vocimenu.add is paired with an options.add of the matching code, in the same order;
		// adding a row to one list without the other would send taps on every later row to the
		// wrong action.
		if (prefs.getBoolean("concorso", false)) { //iscritto al concorso
			vocimenu = new ArrayList<MenuClasse>();
			options = new ArrayList<Integer>();
			
			// Enrolled rows use colorPrimaryDark, while the pre-enrollment rows in the else branch
			// use colorPrimary.
			vocimenu.add(new MenuClasse(R.drawable.ic_regolamento,"Regolamento",
					R.color.colorPrimaryDark));options.add(REGOLAMENTO);
			vocimenu.add(new MenuClasse(R.drawable.ic_chicco,"Come ottenere grani di cuscus",
					R.color.colorPrimaryDark));options.add(PUNTEGGIO);
			vocimenu.add(new MenuClasse(R.drawable.ic_quiz,"Quiz",R.color.colorPrimaryDark));
			options.add(QUIZ);

			if (!prefs.getBoolean("piacetpplus", false)) { //non ha ancora messo mi piace alla pagina
				vocimenu.add(new MenuClasse(R.drawable.ic_launcher64,"Mi Piace Targata TP",R.color.colorPrimaryDark));
				options.add(FANTPPLUS);
			}
			if (!prefs.getBoolean("piacebottega", false)) { //non ha ancora messo mi piace alla pagina
				vocimenu.add(new MenuClasse(R.drawable.ic_bottega,"Mi Piace la Bottega Creativa",R.color.colorPrimaryDark));
				options.add(FANBOTTEGA);

			}
			
			// Example: with both like flags already true, the rows are Regolamento, grani, Quiz,
			// then this one at position 3, so options.get(3) gives INVITAAMICI.
			vocimenu.add(new MenuClasse(R.drawable.ic_invitaamici,getResources().getString(R.string.invitaamici),R.color.colorPrimaryDark));
			options.add(INVITAAMICI);

			vocimenu.add(new MenuClasse(R.drawable.ic_inviafoto, "Invia foto",R.color.colorPrimaryDark));
			options.add(IMMAGINE);
			
			vocimenu.add(new MenuClasse(R.drawable.ic_riepilogopunteggio, "Riepilogo Punteggio",R.color.colorPrimaryDark));
			options.add(RIEPILOGOPUNTI);
			vocimenu.add(new MenuClasse(R.drawable.ic_classificasett,"Classifica settimanale",R.color.colorPrimaryDark));
			options.add(CLASSIFICASETTIMANALE);

			vocimenu.add(new MenuClasse(R.drawable.ic_classificafinale,"Classifica generale",R.color.colorPrimaryDark));
			options.add(CLASSIFICAGENERALE);
			// Same default-true rule as the header: the prize row shows only while no prize is
			// chosen, so the header and this row are never visible together.
			if (prefs.getBoolean("sceltapremio", true)) { //non ha scelto il premio
				vocimenu.add(new MenuClasse(R.drawable.ic_gara,"Scegli il tuo premio",R.color.colorPrimaryDark));
				options.add(PREMIO);
			}

			lista = (ListView)findViewById(R.id.listamenu);
			adapter = new MenuListAdapter(this, vocimenu);
			lista.setAdapter(adapter);
			// Both branches start the background download of contest info.
			scaricaInfoConcorso();
		}
		else {//non ancora iscritto
			vocimenu = new ArrayList<MenuClasse>();
			options = new ArrayList<Integer>();
			
			vocimenu.add(new MenuClasse(R.drawable.ic_regolamento,"Regolamento",
					R.color.colorPrimary));options.add(REGOLAMENTO);
			vocimenu.add(new MenuClasse(R.drawable.ic_chicco,"Come ottenere grani di cuscus",
					R.color.colorPrimary));options.add(PUNTEGGIO);
			vocimenu.add(new MenuClasse(R.drawable.ic_iscriviti,"Iscriviti adesso!",
					R.color.colorPrimary));options.add(ISCRIVITI);
			
			lista = (ListView)findViewById(R.id.listamenu);
			adapter = new MenuListAdapter(this, vocimenu);
			lista.setAdapter(adapter);
			scaricaInfoConcorso();
		}
	}
	
	/**
	 * A new DownloadInfoRegolamento is created on each call because an AsyncTask instance can be
	 * executed only once; trasformaMenu calls this again after rebuilding the menu.
	 */
	void scaricaInfoConcorso()
    {
    	DownloadInfoRegolamento inforegolamento = new DownloadInfoRegolamento(this);
    	inforegolamento.execute();
    }
	
	/**
	 * Launches DownloadPunteggi with this activity, again as a fresh task per call.
	 */
	public void scaricaPunteggi()
    {
    	DownloadPunteggi scaricapunteggi = new DownloadPunteggi(this);
    	scaricapunteggi.execute();
    }
	
	/**
	 * No click listener exists before this runs, so row taps are ignored; the listener reads the
	 * options field at tap time, so lists later reassigned by trasformaMenu take effect without
	 * registering again.
	 */
	public void continuaActivity() {
		//Listener cliccare su qualunque voce
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Both dialog views are inflated on every tap, whichever row was chosen, so each
				// dialog gets a view with no parent; g.infoconcorso and g.punteggi must therefore
				// already be set before any row is tapped.
				View regolamento = View.inflate(MenuConcorso.this, R.layout.regolamento,
		                null);
				WebView titolo = (WebView)regolamento.findViewById(R.id.titoloregolamento);
				// The contest title and rules are HTML strings from the downloaded info, rendered
				// in two WebViews.
				titolo.loadData(g.infoconcorso.TitoloRegolamento, "text/html; charset=UTF-8", null);
				WebView corporegolamento = (WebView)regolamento.findViewById(R.id.corporegolamento);
				corporegolamento.loadData(g.infoconcorso.Regolamento, "text/html; charset=UTF-8", null);
				
				View punteggi = View.inflate(MenuConcorso.this, R.layout.punteggi,
		                null);
				
				ListView listapunteggi = (ListView)punteggi.findViewById(R.id.listapunteggi);
				PunteggiAdapter adapter = new PunteggiAdapter(MenuConcorso.this, g.punteggi);
				listapunteggi.setAdapter(adapter);
				
				// The tapped row's action code selects the case; a code with no case here does
				// nothing.
				switch (options.get(position)) {
				case REGOLAMENTO: 
					// The OK listener is empty because a dialog button already dismisses the
					// dialog.
					new AlertDialog.Builder(MenuConcorso.this).setView(regolamento)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								
						}
					}).show();
					break;
					
				case PUNTEGGIO: //numero grani
					new AlertDialog.Builder(MenuConcorso.this).setView(punteggi).show();
					break;
				
				case QUIZ: //quiz
					Intent intentquiz = new Intent(MenuConcorso.this, QuizMenu.class);
					startActivity(intentquiz);
					break;
					
				case CLASSIFICASETTIMANALE: //classifica
					Intent intentclassificasett = new Intent(MenuConcorso.this, ClassificaSettimanale.class);
					startActivity(intentclassificasett);
					break;
					
				case CLASSIFICAGENERALE: //classifica
					Intent intentclassificagen = new Intent(MenuConcorso.this, ClassificaGenerale.class);
					startActivity(intentclassificagen);
					break;
					
				case RIEPILOGOPUNTI: //riepilogo punteggio
					Intent intentriepilogo = new Intent(MenuConcorso.this, RiepilogoPunti.class);
					startActivity(intentriepilogo);
					break;
					
				case IMMAGINE:
					Intent intentimage = new Intent(MenuConcorso.this, ImageUpload.class);
					// IMMAGINE is passed as the request code, but onActivityResult has no case for
					// it, so its result reaches only the default branch.
					startActivityForResult(intentimage, IMMAGINE);
					break;
					
				case ISCRIVITI: //iscrizione
					new AlertDialog.Builder(MenuConcorso.this).setView(View.inflate(MenuConcorso.this, R.layout.activity_conferma_concorso,
			                null))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// apply() writes the "iscritto" flag asynchronously, and the flag is
							// stored before the IscriviAlConcorso task starts.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("iscritto", true);
							editor.apply();
							IscriviAlConcorso iscrivi = new IscriviAlConcorso(MenuConcorso.this);
							iscrivi.execute();							
						}
					}).setNegativeButton("No Grazie", null).show();
					break;
					
				case PREMIO:
					Intent intentpremio = new Intent(MenuConcorso.this, ElencoPremi.class);
					// The prize list is started for a result so the header can be redrawn when it
					// returns with RESULT_OK.
					startActivityForResult(intentpremio, PREMIO);
					break;
					
				case FANTPPLUS:
					// Opens the page in the Facebook app if it is installed, otherwise in the
					// browser.
					startActivity(fanTPPlus(MenuConcorso.this));
					break;
					
				case FANBOTTEGA:
					startActivity(fanBottega(MenuConcorso.this));
					break;
					
				case INVITAAMICI: //invita un amico
					// The invite dialog relies on the current active Facebook session.
					sendRequestDialog();
					break;
					
				}
				
				
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data){
        // Only the QUIZ and PREMIO request codes are acted on, and only with RESULT_OK; a
        // cancelled prize choice leaves the header as it was.
        switch(requestCode) {
        case QUIZ:
        	if(resultCode == RESULT_OK){
        		trasformaMenu();
            }
        	break;
        case PREMIO: //ha scelto il premio
        	if(resultCode == RESULT_OK){
        		// Re-reads the flags saved by the prize screen and redraws the header with the
        		// same rules as onCreate; the menu list is not rebuilt here, so the prize row
        		// stays until trasformaMenu runs.
        		if (prefs.getBoolean("sceltapremio", true)) //non ha scelto il premio
                	premio.setVisibility(View.GONE);
                else { //ha selezionato il premio, disegna il relativelayout
                	premio.setVisibility(View.VISIBLE);
            		AQuery aq = new AQuery(this);
            		TextView titolopremioscelto = (TextView)findViewById(R.id.titolo);
            		titolopremioscelto.setText(prefs.getString("nomepremioscelto", ""));
            		aq.id(R.id.premioscelto).image(prefs.getString("urlpremioscelto", ""), true,true,0, R.drawable.logograndealpi);
                }
            }
        	break;
        default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, Data);
    }

	/**
	 * Rebuilding into the enrolled form drops the enrollment row and adds the enrolled-only rows.
	 */
	public void registrazioneEffettuata() {
		//toglie la voce iscrivi, ora è registrato
		trasformaMenu();
		
	}
	
	/**
	 * The menu is left unchanged, so the enrollment row stays available for another attempt.
	 */
	public void erroreRegistrazione() {
		Toast toast = Toast.makeText(this, "Errore registrazione, riprovare.", Toast.LENGTH_LONG);
    	toast.show();
	}
	
	/**
	 * Rebuilds the enrolled menu with the same rows, order and flag checks as the enrolled branch
	 * of onCreate; keep the two lists of rows alike when changing either.
	 */
	void trasformaMenu() {
		// Fresh lists are assigned to the fields instead of being cleared, and the click listener
		// picks them up because it reads options on each tap.
		vocimenu = new ArrayList<MenuClasse>();
		options = new ArrayList<Integer>();
		
		vocimenu.add(new MenuClasse(R.drawable.ic_regolamento,"Regolamento",
				R.color.colorPrimaryDark));options.add(REGOLAMENTO);
		vocimenu.add(new MenuClasse(R.drawable.ic_chicco,"Come ottenere grani di cuscus",
				R.color.colorPrimaryDark));options.add(PUNTEGGIO);
		vocimenu.add(new MenuClasse(R.drawable.ic_quiz,"Quiz",R.color.colorPrimaryDark));
		options.add(QUIZ);

		if (!prefs.getBoolean("piacetpplus", false)) { //non ha ancora messo mi piace alla pagina
			vocimenu.add(new MenuClasse(R.drawable.ic_launcher64,"Mi Piace Targata TP",R.color.colorPrimaryDark));
			options.add(FANTPPLUS);
		}
		if (!prefs.getBoolean("piacebottega", false)) { //non ha ancora messo mi piace alla pagina
			vocimenu.add(new MenuClasse(R.drawable.ic_bottega,"Mi Piace la Bottega Creativa",R.color.colorPrimaryDark));
			options.add(FANBOTTEGA);

		}
		
		vocimenu.add(new MenuClasse(R.drawable.ic_invitaamici,getResources().getString(R.string.invitaamici),R.color.colorPrimaryDark));
		options.add(INVITAAMICI);

		vocimenu.add(new MenuClasse(R.drawable.ic_inviafoto, "Invia foto",R.color.colorPrimaryDark));
		options.add(IMMAGINE);
		
		vocimenu.add(new MenuClasse(R.drawable.ic_riepilogopunteggio, "Riepilogo Punteggio",R.color.colorPrimaryDark));
		options.add(RIEPILOGOPUNTI);
		vocimenu.add(new MenuClasse(R.drawable.ic_classificasett,"Classifica settimanale",R.color.colorPrimaryDark));
		options.add(CLASSIFICASETTIMANALE);

		vocimenu.add(new MenuClasse(R.drawable.ic_classificafinale,"Classifica generale",R.color.colorPrimaryDark));
		options.add(CLASSIFICAGENERALE);
		if (prefs.getBoolean("sceltapremio", true)) { //non ha scelto il premio
			vocimenu.add(new MenuClasse(R.drawable.ic_gara,"Scegli il tuo premio",R.color.colorPrimaryDark));
			options.add(PREMIO);
		}

		// Uses lista, so onCreate must have run first.
		lista.invalidate();
	    lista.invalidateViews();
	    // A new adapter wraps the new vocimenu list, because the old adapter still refers to the
	    // previous list object.
	    adapter = new MenuListAdapter(this,vocimenu);
	    adapter.notifyDataSetChanged();
	    lista.setAdapter(adapter);
		// Contest info is downloaded again after the rebuild.
		scaricaInfoConcorso();
	
	}
	
	private static Intent fanTPPlus(Context context) {
	    try {
	        context.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")); //Trys to make intent with FB's URI
	    } catch (Exception e) {
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepaginauno")); //catches and opens a url to the desired page
	    }
	}
	
	/**
	 * Same app-or-browser choice as fanTPPlus, for the second page.
	 */
	private static Intent fanBottega(Context context) {
	    try {
	        context.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000002")); //Trys to make intent with FB's URI
	    } catch (Exception e) {
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepaginadue")); //catches and opens a url to the desired page
	    }
	}
	
	/**
	 * Opens a Facebook requests dialog carrying the invite message from resources, using
	 * Session.getActiveSession(); the completion listener only shows a toast for each outcome.
	 */
	private void sendRequestDialog() {
	    Bundle params = new Bundle();
	    params.putString("message", getResources().getString(R.string.scaricaFacebook));

	    WebDialog requestsDialog = (
	        new WebDialog.RequestsDialogBuilder(this,
	            Session.getActiveSession(),
	            params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	                
	            	@Override
	                public void onComplete(Bundle values,
	                    FacebookException error) {
	                    // A cancel error and a missing request id both show the cancelled message;
	                    // any other error shows the network error message.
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
	                        // A non-null request id means the request was sent.
	                        final String requestId = values.getString("request");
	                        if (requestId != null) {
	                        	Toast.makeText(getApplicationContext(), 
	                        			getResources().getString(R.string.richiestainviata), 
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

}
