/*
 * Lets a user see and resend their profile: it loads the stored user record from the server, fills
 * the form, checks it and sends it with InviaRegistrazione. Control runs in stages: onCreate
 * starts DownloadDatiUtente, whose onPostExecute calls continua, which binds the widgets, starts
 * the region download and sets up the birth-date picker. Location lists arrive through
 * ritornaRisultato, which reads the shared Globals field statoDatiNazione to tell regions,
 * provinces, comuni and nations apart; each pick stores its id in Globals and requests the next
 * level. On submit, controllaDatiInvia runs the field checks, adds up the 0/1 error flags and
 * sends only when the sum is zero.
 */
package com.selnetia.palermo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.DatiNazioneClasse;
import com.selnetia.palermo.ModelClasses.Utente;
import com.selnetia.palermo.interfaces.DatiUtente;
import com.selnetia.palermo.interfaces.RitornaRisultato;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RitornaRisultato so location downloads come back through ritornaRisultato, and
 * DatiUtente so DownloadDatiUtente can get a Context and hand the loaded Utente back through
 * continua.
 */
public class ModificaProfilo extends ActionBarActivity implements
		RitornaRisultato, DatiUtente {
	/**
	 * Each error flag is 0 or 1 and controllaDatiInvia adds them up, so any flag left at 1 blocks
	 * sending. erroreMail is set only by the email focus listener and controllaEmail, never by the
	 * submit checks.
	 */
	private int erroreNome;
	private int erroreCognome;
	private int erroreMail;
	private int erroreIndirizzo = 0;
	private int errorePassword;
	private int erroreMail2;
	private RelativeLayout contenitoreItalia;
	private RelativeLayout contenitoreEstero;
	private TextView ErroreIndirizzo;
	private TextView ErroreIndirizzo2;
	private TextView tvIndirizzoNonObbligatorio;
	private TextView tvNumeroCivicoNonObbligatorio;
	private TextView tvErroreCognome;
	private TextView tvEmailInvalida;
	private TextView tvErrorePassword;
	private EditText indirizzo;
	private EditText nome;
	private EditText email;
	private EditText cognome;
	private EditText password1;
	private EditText numeroCivico;
	private AutoCompleteTextView regione;
	private AutoCompleteTextView provincia;
	private AutoCompleteTextView comune;
	private AutoCompleteTextView nazione;
	private EditText cittaEstera;
	private EditText indirizzoEstero;
	private EditText numeroCivicoEstero;
	private TextView tvErroreNome;
	private TextView tvErroreGenerale;
	private String idutente;
	private Utente utente;

	/**
	 * Birth date in epoch seconds, set by checkDataNascita; if parsing fails it keeps its previous
	 * value, 0 before the first success.
	 */
	private long strDataNascita;
	private String strNome;
	private String strCognome;
	private String strSesso;
	private SharedPreferences prefs;

	/**
	 * Singleton whose state is shared across this activity's handlers: italiano picks the address
	 * branch, statoDatiNazione tells ritornaRisultato which list has arrived, and
	 * idRegioneRegistrazione, idProvinciaRegistrazione, idComuneRegistrazione and
	 * idNazioneRegistrazione hold the picked location ids.
	 */
	private final Globals g = Globals.getInstance();

	private TextView ErroreConsenso1;
	private TextView ErroreConsenso2;
	private int ErroreIndirizzoStraniero = 0;
	private CheckBox check1;
	private CheckBox check2;
	private int erroreConsenso1;
	private int erroreConsenso2;

	/**
	 * Holds the moment gestisciDataNascita ran; the date listener used on older devices compares
	 * each pick against it.
	 */
	private Calendar calendar;

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifica_profilo);
		Intent questointent = getIntent();
		idutente = questointent.getStringExtra("idutente");
		// The form is not bound here; widgets are bound only once the user record arrives, in
		// continua. If the download fails, only an error toast is shown.
		DownloadDatiUtente scaricaUtente = new DownloadDatiUtente(this, idutente);
		scaricaUtente.execute();
	}

	@Override
	public void continua(Utente utente) {
		// Called from DownloadDatiUtente.onPostExecute with a non-null user. utente must be stored
		// first because valorizzaVariabili and gestisciDataNascita read it.
		this.utente = utente;
		g.personalizzaTitolo(this);
		// Widgets must be bound before the region download starts, since its result reaches
		// ritornaRisultato, which sets an adapter on regione.
		valorizzaVariabili();
		String url = getResources().getString(R.string.urlsito)
				+ "/admin/dist/app/DatiNazione.php?id=1";
		DownloadDatiNazione regioni = new DownloadDatiNazione(this, url);
		// State 1 tells ritornaRisultato the coming list holds regions; italiano matches the
		// form's starting Italian branch.
		g.statoDatiNazione = 1;
		g.italiano = true;
		regioni.execute();
		// Built only for its constructor's effect; the reference is never read.
		@SuppressWarnings("unused")
		LogTP s = new LogTP(this, "Modifica Profilo");
		gestisciDataNascita();
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Bounds the birth-date picker to about 90 years back through 31 December seven years back,
	 * then shows the stored birth date.
	 */
	private void gestisciDataNascita() {
		calendar = Calendar.getInstance();
		final int anno = calendar.get(Calendar.YEAR);
		final int mese = calendar.get(Calendar.MONTH);
		final int giorno = calendar.get(Calendar.DAY_OF_MONTH);
		String str_date = giorno + "-" + mese + "-" + (anno - 90);
		// Example: with current year Y, the latest selectable day is 31-12-(Y-7).
		String str_date2 = 31 + "-" + 12 + "-" + (anno - 7);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date date = formatter.parse(str_date);
			Date date2 = formatter.parse(str_date2);
			DatePicker dp = (DatePicker) findViewById(R.id.datadinascita);
			// The picker starts from the stored birth date (epoch seconds).
			Calendar nascita = Calendar.getInstance();
			nascita.setTimeInMillis(utente.timestampNascita * 1000);
			// setMinDate and setMaxDate exist only from API 11 on; older devices get a change
			// listener instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dp.setMinDate(date.getTime());
				dp.setMaxDate(date2.getTime());
				dp.updateDate(nascita.get(Calendar.YEAR), nascita.get(Calendar.MONTH),
						nascita.get(Calendar.DAY_OF_MONTH));
			} else {
				// On older devices there are no hard bounds; the picker opens on the stored date
				// and the listener below polices each pick.
				final int minYear = anno - 80;
				final int minMonth = mese;
				final int minDay = giorno;
				dp.init(nascita.get(Calendar.YEAR), nascita.get(Calendar.MONTH),
						nascita.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int month, int day) {
								Calendar newDate = Calendar.getInstance();
								newDate.set(year, month, day);
								// A date after the instant held in calendar resets the picker to
								// minYear, minMonth and minDay; passing this keeps the same
								// listener attached for later changes.
								if (newDate.after(calendar)) {
									view.init(minYear, minMonth, minDay, this);
								}
							}
						});
			}

		} catch (ParseException e) {
			// If either bound fails to parse, nothing below has run, so the picker gets neither
			// bounds nor the stored date.
			e.printStackTrace();
		}
	}

	/**
	 * Binds the form widgets, copies the loaded user's sex, name, surname, email, street and
	 * number into them and installs the listeners; the location dropdowns start empty and are
	 * filled by ritornaRisultato.
	 */
	private void valorizzaVariabili() {
		RadioButton uomo = (RadioButton) findViewById(R.id.uomo);
		RadioButton donna = (RadioButton) findViewById(R.id.donna);
		// Any value other than "m" checks the female button.
		if (utente.sesso.equals("m")) {
			uomo.setChecked(true);
		} else {
			donna.setChecked(true);
		}
		regione = (AutoCompleteTextView) findViewById(R.id.regione);
		provincia = (AutoCompleteTextView) findViewById(R.id.provincia);
		comune = (AutoCompleteTextView) findViewById(R.id.comune);
		nazione = (AutoCompleteTextView) findViewById(R.id.nazioneedit);
		cittaEstera = (EditText) findViewById(R.id.comuneestero);
		indirizzoEstero = (EditText) findViewById(R.id.indirizzoestero);
		numeroCivicoEstero = (EditText) findViewById(R.id.numerocivicoestero);
		indirizzo = (EditText) findViewById(R.id.indirizzo);
		indirizzo.setText(utente.indirizzo);

		numeroCivico = (EditText) findViewById(R.id.numerocivico);
		numeroCivico.setText(utente.numeroCivico);

		tvIndirizzoNonObbligatorio = (TextView) findViewById(R.id.indirizzononobbligatorio);
		tvNumeroCivicoNonObbligatorio = (TextView) findViewById(R.id.numerocivicononobbligatorio);
		contenitoreItalia = (RelativeLayout) findViewById(R.id.contenitoreItalia);
		contenitoreEstero = (RelativeLayout) findViewById(R.id.contenitoreEstero);

		// postRegistrazione writes the login data into this same preferences file.
		prefs = getSharedPreferences("Preferenze iniziali", MODE_PRIVATE);

		nome = (EditText) findViewById(R.id.nome);
		nome.setText(utente.nome);
		cognome = (EditText) findViewById(R.id.cognome);
		cognome.setText(utente.cognome);
		email = (EditText) findViewById(R.id.email);
		email.setText(utente.email);
		password1 = (EditText) findViewById(R.id.password);
		// Email availability is rechecked whenever the field gains or loses focus.
		email.setOnFocusChangeListener(emailListener);
		RadioGroup radioGroupNazione = (RadioGroup) findViewById(R.id.radiogrupponazione);
		radioGroupNazione.setOnCheckedChangeListener(listenergroup);
		tvErroreNome = (TextView) findViewById(R.id.errorenome);

		tvErroreCognome = (TextView) findViewById(R.id.errorecognome);
		tvEmailInvalida = (TextView) findViewById(R.id.emailinvalida);
		tvErrorePassword = (TextView) findViewById(R.id.errorepassword);
		tvErroreGenerale = (TextView) findViewById(R.id.erroregenerale);
		ErroreIndirizzo = (TextView) findViewById(R.id.erroreindirizzo);
		ErroreIndirizzo2 = (TextView) findViewById(R.id.erroreindirizzoestero);

		ErroreConsenso1 = (TextView) findViewById(R.id.erroreconsensouno);
		ErroreConsenso2 = (TextView) findViewById(R.id.erroreconsensodue);
		check1 = (CheckBox) findViewById(R.id.consensouno);
		// Unticking a consent box only warns; sending is blocked by checkConsenso1 and
		// checkConsenso2 at submit time.
		check1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!check1.isChecked()) {
					Toast toast = Toast
							.makeText(
									ModificaProfilo.this,
									"Per utilizzare i nostri servizi devi fornire questo tipo di consenso",
									Toast.LENGTH_LONG);
					toast.show();
				}

			}
		});

		check2 = (CheckBox) findViewById(R.id.consensodue);
		check2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!check2.isChecked()) {
					Toast toast = Toast
							.makeText(
									ModificaProfilo.this,
									"Per utilizzare i nostri servizi devi fornire questo tipo di consenso",
									Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
		Button inviaDati = (Button) findViewById(R.id.inviaregistrazione);
		inviaDati.setOnClickListener(inviaDatiListener);

	}

	/**
	 * Switches the address between the Italian and the foreign branch: it clears the other
	 * branch's text fields, sets g.italiano and downloads the matching first list, regions with
	 * state 1 or nations with state 4. Location ids already held in Globals are not reset here.
	 */
	private final  RadioGroup.OnCheckedChangeListener listenergroup = new RadioGroup.OnCheckedChangeListener() 
	{
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.italia:
				g.italiano = true;
				contenitoreItalia.setVisibility(View.VISIBLE);
				contenitoreEstero.setVisibility(View.GONE);
				nazione.setText("");
				cittaEstera.setText("");
				indirizzoEstero.setText("");
				numeroCivicoEstero.setText("");
				String url = getResources().getString(R.string.urlsito)
						+ "/admin/dist/app/DatiNazione.php?id=1";
				DownloadDatiNazione regioni = new DownloadDatiNazione(
						ModificaProfilo.this, url);
				g.statoDatiNazione = 1;
				regioni.execute();
				break;
			case R.id.estero:
				g.italiano = false;
				contenitoreItalia.setVisibility(View.GONE);
				regione.setText("");
				provincia.setText("");
				comune.setText("");
				indirizzo.setText("");
				numeroCivico.setText("");
				contenitoreEstero.setVisibility(View.VISIBLE);
				String url2 = getResources().getString(R.string.urlsito)
						+ "/admin/dist/app/DatiNazione.php?id=4";
				DownloadDatiNazione nazioni = new DownloadDatiNazione(
						ModificaProfilo.this, url2);
				g.statoDatiNazione = 4;
				nazioni.execute();
				break;
			}
		}
	};

	/**
	 * Runs on both focus gain and loss. A non-empty address starts ControllaEmail; an empty one
	 * sets erroreMail to 1 at once, so sending stays blocked until controllaEmail clears the flag.
	 */
	private final  View.OnFocusChangeListener emailListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int lunghezza = email.getText().toString().length();
			if (lunghezza > 0) {
				ControllaEmail mCheck = new ControllaEmail(
						ModificaProfilo.this, email.getText().toString());
				mCheck.execute();
			} else {
				erroreMail = 1;
			}
		}
	};

	/**
	 * Takes whether the address is already registered: true shows the erroreemail notice and sets
	 * erroreMail to 1, false hides it and clears the flag.
	 */
	public void controllaEmail(Boolean emailesiste) {

		TextView emailpresente = (TextView) findViewById(R.id.erroreemail);
		if (emailesiste) {
			emailpresente.setVisibility(View.VISIBLE);
			erroreMail = 1;
		} else {
			emailpresente.setVisibility(View.GONE);
			erroreMail = 0;
		}
	}

	private final  View.OnClickListener inviaDatiListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			controllaDatiInvia();
		}
	};

	/**
	 * Reads the form, reruns the field checks and starts InviaRegistrazione with the collected
	 * values only when all error flags add up to zero.
	 */
	void controllaDatiInvia() {
		strNome = nome.getText().toString();
		strCognome = cognome.getText().toString();
		String strEmail = email.getText().toString();
		String strPassword = password1.getText().toString();
		final String strIndirizzo;
		final String strNumeroCivico;
		// Street and number come from whichever branch g.italiano selects. The foreign city is
		// read in both cases; listenergroup clears it when Italy is chosen.
		if (g.italiano) {
			strIndirizzo = indirizzo.getText().toString();
			strNumeroCivico = numeroCivico.getText().toString();
		} else {
			strIndirizzo = indirizzoEstero.getText().toString();
			strNumeroCivico = numeroCivicoEstero.getText().toString();
		}
		final String strCittaEstera = cittaEstera.getText().toString();
		checkNome();
		checkCognome();
		checkEmail();
		checkPassword();
		// checkSesso and checkDataNascita set strSesso and strDataNascita for the request below
		// and raise no error flag.
		checkSesso();
		checkDataNascita();
		checkConsenso1();
		checkConsenso2();
		// Only one address check runs, so the other branch's flag keeps the value from its last
		// run.
		if (g.italiano) {
			checkIndirizzoItalia();
		} else {
			checkIndirizzoEstero();
		}

		// Example: a two-letter name and an unticked second consent give 1 + 1 = 2, so the general
		// error shows and nothing is sent.
		int somma = erroreNome + erroreCognome + errorePassword + erroreMail
				+ erroreMail2 + erroreIndirizzo + ErroreIndirizzoStraniero
				+ erroreConsenso1 + erroreConsenso2;
		if (somma > 0) {
			tvErroreGenerale.setVisibility(View.VISIBLE);
		} else {
			tvErroreGenerale.setVisibility(View.GONE);
			InviaRegistrazione register = new InviaRegistrazione(strNome,
					strCognome, strEmail, strPassword, strSesso, strDataNascita,
					ModificaProfilo.this, strIndirizzo, strNumeroCivico,
					strCittaEstera);
			register.execute();
		}
	}

	/**
	 * Turns the picker's date into epoch seconds at local midnight, the unit gestisciDataNascita
	 * multiplies by 1000 when loading.
	 */
	private void checkDataNascita() {
		DatePicker dp = (DatePicker) findViewById(R.id.datadinascita);
		int anno = dp.getYear();
		int mese = dp.getMonth();
		int giorno = dp.getDayOfMonth();
		// getMonth is 0-based while MM is 1-based, hence the +1: day 15 with month index 2 becomes
		// "15-3-" followed by the year.
		String str_date = giorno + "-" + (mese + 1) + "-" + anno;
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date data = formatter.parse(str_date);
			strDataNascita = data.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes sex from the position of the checked button inside radiogruppo: index 0 gives "m", any
	 * other index gives "f".
	 */
	private void checkSesso() {
		RadioGroup radioButtonGroup = (RadioGroup) findViewById(R.id.radiogruppo);
		int radioButtonID = radioButtonGroup.getCheckedRadioButtonId();
		View radioButton = radioButtonGroup.findViewById(radioButtonID);
		int idx = radioButtonGroup.indexOfChild(radioButton);
		if (idx == 0) {
			strSesso = "m";
		} else {
			strSesso = "f";
		}
	}

	/**
	 * Only compares the two password fields; two empty fields match, so a blank password passes.
	 */
	private void checkPassword() {
		EditText password1 = (EditText) findViewById(R.id.password);
		String psw1 = password1.getText().toString();
		EditText password2 = (EditText) findViewById(R.id.password2);
		String psw2 = password2.getText().toString();
		if (!psw1.equals(psw2)) {
			errorePassword = 1;
			tvErrorePassword.setVisibility(View.VISIBLE);
		} else {
			errorePassword = 0;
			tvErrorePassword.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks only the address syntax; whether the address is already in use is tracked separately
	 * in erroreMail.
	 */
	private void checkEmail() {
		if (!isValidEmail(email.getText().toString())) {
			tvEmailInvalida.setVisibility(View.VISIBLE);
			erroreMail2 = 1;
		} else {
			erroreMail2 = 0;
			tvEmailInvalida.setVisibility(View.GONE);
		}

	}

	/**
	 * Accepts 3 to 30 characters inclusive: "ab" (2) fails, "abc" (3) passes, 31 characters fail.
	 */
	private void checkCognome() {
		int lunghezzacognome = cognome.getText().length();
		if (lunghezzacognome < 3 || lunghezzacognome > 30) {
			erroreCognome = 1;
			tvErroreCognome.setVisibility(View.VISIBLE);
		} else {
			erroreCognome = 0;
			tvErroreCognome.setVisibility(View.GONE);
		}
	}

	/**
	 * Same 3 to 30 character rule as checkCognome.
	 */
	private void checkNome() {
		int lunghezzanome = nome.getText().length();
		if (lunghezzanome < 3 || lunghezzanome > 30) {
			erroreNome = 1;
			tvErroreNome.setVisibility(View.VISIBLE);
		} else {
			erroreNome = 0;
			tvErroreNome.setVisibility(View.GONE);
		}
	}

	/**
	 * Fails while any of the three ids in Globals is 0; typing a name without picking it from the
	 * dropdown sets no id. Street and number are not required.
	 */
	private void checkIndirizzoItalia() {
		int lunghezza = indirizzo.getText().length();
		if (g.idRegioneRegistrazione == 0 || g.idProvinciaRegistrazione == 0
				|| g.idComuneRegistrazione == 0) {
			erroreIndirizzo = 1;
			ErroreIndirizzo.setVisibility(View.VISIBLE);
			ErroreIndirizzo.setText(R.string.indirizzoerratodue);
		} else {
			erroreIndirizzo = 0;
			ErroreIndirizzo.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires only a nation picked from the list; the foreign city and street are not checked.
	 */
	private void checkIndirizzoEstero() {
		int lunghezza = indirizzoEstero.getText().length();
		int citta = cittaEstera.getText().length();
		if (g.idNazioneRegistrazione == 0) {
			ErroreIndirizzoStraniero = 1;
			ErroreIndirizzo2.setVisibility(View.VISIBLE);
			ErroreIndirizzo2.setText(R.string.indirizzoerratotre);
		} else {
			ErroreIndirizzoStraniero = 0;
			ErroreIndirizzo2.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the whole text against Android's EMAIL_ADDRESS pattern; null gives false.
	 */
	private static boolean isValidEmail(CharSequence target) {
		return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Takes a user id as text. A positive id stores name, surname, login state and id in the
	 * preferences and closes with RESULT_OK; zero or a negative id leaves the activity open, and
	 * non-numeric text makes parseInt throw NumberFormatException.
	 */
	public void postRegistrazione(String idutente) {
		if (Integer.parseInt(idutente) > 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("nome", strNome);
			editor.putString("cognome", strCognome);
			editor.putBoolean("login", true);
			editor.putString("idutente", idutente);
			// apply writes in the background, so finish does not wait for the disk.
			editor.apply();
			setResult(RESULT_OK, null);
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void ritornaRisultato(ArrayList<?> info) {
		final ArrayList<DatiNazioneClasse> dati = (ArrayList<DatiNazioneClasse>) info;
		switch (g.statoDatiNazione) {
		case 1:
			ArrayList<String> nomiregioni = new ArrayList<String>();
			for (int i = 0; i < dati.size(); i++) {
				nomiregioni.add(dati.get(i).dato);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, nomiregioni);
			regione.setAdapter(adapter);
			regione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
										int position, long id) {
					String selected = (String) adapter.getItemAtPosition(position);
					for (int i = 0; i < dati.size(); i++) {
						if (dati.get(i).dato.equals(selected)) {
							g.idRegioneRegistrazione = dati.get(i).id;
						}
					}
					AutoCompleteTextView province = (AutoCompleteTextView) findViewById(R.id.provincia);
					province.setVisibility(View.VISIBLE);
					// Provinces are requested for the picked region with id=2&rif=<region id>;
					// state 2 makes the reply fill the province dropdown.
					String urlprovince = getResources().getString(
							R.string.urlsito)
							+ "/admin/dist/app/DatiNazione.php?id=2&rif="
							+ g.idRegioneRegistrazione;
					DownloadDatiNazione provincedown = new DownloadDatiNazione(
							ModificaProfilo.this, urlprovince);
					provincedown.execute();
					g.statoDatiNazione = 2;
				}
			});
			break;
		case 2:

			ArrayList<String> nomiprovince = new ArrayList<String>();
			for (int i = 0; i < dati.size(); i++) {
				nomiprovince.add(dati.get(i).dato);
			}
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, nomiprovince);
			provincia.setAdapter(adapter2);
			provincia
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long id) {
							String selected = (String) adapter
									.getItemAtPosition(position);
							for (int i = 0; i < dati.size(); i++) {

								if (dati.get(i).dato.equals(selected)) {
									g.idProvinciaRegistrazione = dati.get(i).id;
								}
							}
							comune.setVisibility(View.VISIBLE);
							// Comuni are requested with id=3&rif=<province id> and state 3.
							String urlcomuni = getResources().getString(
									R.string.urlsito)
									+ "/admin/dist/app/DatiNazione.php?id=3&rif="
									+ g.idProvinciaRegistrazione;
							DownloadDatiNazione comunidown = new DownloadDatiNazione(
									ModificaProfilo.this, urlcomuni);
							comunidown.execute();
							g.statoDatiNazione = 3;
						}
					});
			break;
		case 3:
			ArrayList<String> nomicomuni = new ArrayList<String>();
			for (int i = 0; i < dati.size(); i++) {
				nomicomuni.add(dati.get(i).dato);
			}
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, nomicomuni);
			comune.setAdapter(adapter3);
			comune.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
										int position, long id) {
					String selected = (String) adapter.getItemAtPosition(position);
					for (int i = 0; i < dati.size(); i++) {
						if (dati.get(i).dato.equals(selected)) {
							g.idComuneRegistrazione = dati.get(i).id;
						}
					}
					// A picked comune reveals the optional street and number fields with their
					// not-required labels.
					indirizzo.setVisibility(View.VISIBLE);

					tvIndirizzoNonObbligatorio.setVisibility(View.VISIBLE);
					numeroCivico.setVisibility(View.VISIBLE);

					tvNumeroCivicoNonObbligatorio.setVisibility(View.VISIBLE);
				}
			});
			break;
		case 4:
			ArrayList<String> nominazioni = new ArrayList<String>();
			for (int i = 0; i < dati.size(); i++) {
				nominazioni.add(dati.get(i).dato);
			}

			ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, nominazioni);
			nazione.setAdapter(adapter4);
			nazione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
										int position, long id) {

					String selected = (String) adapter.getItemAtPosition(position);
					for (int i = 0; i < dati.size(); i++) {
						if (dati.get(i).dato.equals(selected)) {
							g.idNazioneRegistrazione = dati.get(i).id;
						}
					}

					// A picked nation reveals the foreign city, street and number fields.
					cittaEstera.setVisibility(View.VISIBLE);
					indirizzoEstero.setVisibility(View.VISIBLE);
					numeroCivicoEstero.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
	}

	/**
	 * Both consents are mandatory: an unticked box raises its flag and shows its notice.
	 */
	private void checkConsenso1() {
		if (!check1.isChecked()) {
			ErroreConsenso1.setVisibility(View.VISIBLE);
			erroreConsenso1 = 1;
		} else {
			erroreConsenso1 = 0;
			ErroreConsenso1.setVisibility(View.GONE);
		}
	}

	private void checkConsenso2() {
		if (!check2.isChecked()) {
			ErroreConsenso2.setVisibility(View.VISIBLE);
			erroreConsenso2 = 1;
		} else {
			erroreConsenso2 = 0;
			ErroreConsenso2.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads one user's record off the main thread and hands it back through the DatiUtente
	 * callback. The Context is taken from the callback once, in the constructor.
	 */
	private static class DownloadDatiUtente extends AsyncTask<Void, Void, Void>
	{
		Utente utente;

		String idutente;

		DatiUtente dati;

		Context ctx;

		DownloadDatiUtente(DatiUtente dati, String idutente) {
			this.idutente = idutente;
			this.dati = dati;
			ctx = dati.getContext();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = ctx.getResources().getString(R.string.urlsito)
					+ "/admin/dist/app/getDatiUtente.php?idutente=" + idutente;
			JSONObject o;
			try {
				// Every field except Interessi is read with a getter that throws when the key is
				// missing, so one absent key turns the whole load into a failure.
				o = LeggiJSON.getJSONObject(url);
				utente = new Utente();
				utente.id = o.getString("ID");
				utente.tipoUtente = o.getInt("TipoUtente");
				utente.tipoCommunication = o.getInt("TipoCommunication");
				utente.idUtenteFB = o.getString("IDUtente");
				utente.password = o.getString("Password");
				utente.nome = o.getString("Nome");
				utente.cognome = o.getString("Cognome");
				utente.timestampNascita = o.getLong("TimestampNascita");
				utente.sesso = o.getString("Sesso");
				utente.indirizzo = o.getString("Indirizzo");
				utente.numeroCivico = o.getString("NumeroCivico");
				utente.nazione = o.getInt("Nazione");
				utente.regione = o.getInt("Regione");
				utente.comune = o.getInt("Comune");
				utente.cittaStraniera = o.getString("CittaStraniera");
				utente.email = o.getString("Email");
				utente.prefAnnunci = o.getInt("PreferenzeAnnunci");
				utente.prefCoupon = o.getInt("PreferenzeCoupon");
				utente.prefEventi = o.getInt("PreferenzeEventi");
				utente.prefOfferte = o.getInt("PreferenzeOfferte");
				utente.prefPrenotazioni = o.getInt("PreferenzePrenotazioni");
				utente.titoloDiStudio = o.getInt("TitoloDiStudio");
				utente.occupazione = o.getInt("Occupazione");
				// Interessi is optional; when absent, utente.interessi keeps whatever the Utente
				// constructor gave it.
				if (o.has("Interessi")) {
					JSONArray interessi = o.getJSONArray("Interessi");
					int[] inter = new int[interessi.length()];
					for (int i = 0; i < interessi.length(); i++) {
						inter[i] = interessi.getInt(i);
					}
					utente.interessi = inter;
				}
				utente.comeConosciuto = o.getInt("ComeConosciuto");
				utente.immagineUtente = o.getString("ImmagineUtente");

			} catch (JSONException e) {
				// A JSON failure drops the partly filled object, so onPostExecute reports an error
				// instead of passing on half a record.
				utente = null;
			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// A null user ends the flow here with a network-error toast, and continua is never
			// called.
			if (utente == null) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete),
						Toast.LENGTH_LONG).show();
				return;
			}
			dati.continua(utente);
		}

	}
}
