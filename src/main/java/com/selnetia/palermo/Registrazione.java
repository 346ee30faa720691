/*
 * Runs a user sign-up form. onCreate binds the views, then starts a cascading address picker:
 * DownloadDatiNazione tasks fill region, province and municipality lists, or a country list when
 * the user picks a foreign address. The shared singleton g holds the picker stage in
 * statoDatiNazione, which routes each result arriving in ritornaRisultato, and it also holds the
 * chosen ids that the address checks read. Each check sets a 0/1 flag and toggles an error label,
 * and controllaDatiInvia submits through InviaRegistrazione only when the flags sum to zero. A
 * separate menu path takes or picks a photo, then scales it down, rotates it and shows it.
 */
package com.selnetia.palermo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.DatiNazioneClasse;
import com.selnetia.palermo.interfaces.RitornaRisultato;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements RitornaRisultato so the async tasks built with this activity can report back through
 * controllaEmail, postRegistrazione, ritornaRisultato and getContext.
 */
public class Registrazione extends ActionBarActivity implements RitornaRisultato {
	private AutoCompleteTextView regione;
	private AutoCompleteTextView comune;
	private AutoCompleteTextView nazione;
	private AutoCompleteTextView provincia;
	private EditText cittaEstera;
	private EditText indirizzoEstero;
	private EditText numeroCivicoEstero;
	private EditText indirizzo;
	private EditText numeroCivico;
	private TextView tvIndirizzoNonObbligatorio;
	private TextView tvNumeroCivicoNonObbligatorio;
	private RelativeLayout contenitoreEstero;
	private RelativeLayout contenitoreItalia;
	private String strSesso;
	/**
	 * Holds the birth date as seconds since the epoch, not a string; checkDataNascita fills it
	 * just before submission.
	 */
	private long strDataNascita;
	private TextView tvErroreNome;
	private TextView tvErroreCognome;
	private TextView tvEmailInvalida;
	private TextView tvErrorePassword;
	private TextView tvErroreGenerale;
	private EditText nome;
	private EditText cognome;
	private EditText email;
	private EditText password1;
	private SharedPreferences prefs;
	private Calendar calendar;
	/**
	 * Each error flag is 0 or 1 and controllaDatiInvia adds them up, so any value other than 0 or
	 * 1 would distort the total.
	 */
	private int erroreNome;
	private int erroreCognome;
	/**
	 * erroreMail comes from the async existence check or from an empty email on focus change;
	 * erroreMail2 comes from the format check on submit.
	 */
	private int erroreMail;
	private int erroreMail2;
	private TextView ErroreIndirizzo;
	private TextView ErroreIndirizzo2;
	private TextView ErroreConsenso1;
	private TextView ErroreConsenso2;
	private int errorePassword;
	/**
	 * Only the address flag that matches g.italiano is recomputed on each submit, but both flags
	 * enter the sum.
	 */
	private int erroreIndirizzo = 0;
	private String strNome;
	private String strCognome;
	private final Globals g = Globals.getInstance();
	private int ErroreIndirizzoStraniero = 0;
	private int erroreConsenso1;
	private int erroreConsenso2;
	private CheckBox check1;
	private CheckBox check2;
	private static final int PICK_IMAGE = 1; //richiesta per visualizzare le immagini della galleria (intent)
	private static final int PICK_Camera_IMAGE = 2; //richiesta per visualizzare le immagini della camera (intent)
	private Bitmap bitmap;
	private ImageView imgView;
    /**
     * Content Uri of the MediaStore row created before the camera starts; the camera writes the
     * photo there, so onActivityResult reads this field rather than the returned intent.
     */
    private Uri imageUri;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// valorizzaVariabili must run before the download starts, because ritornaRisultato fills
		// the regione field when the result arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrazione);
		g.personalizzaTitolo(this); //personalizza costruendo l'intestazione della action bar
		valorizzaVariabili(); //crea i riferimenti alle viste
		//scarica la prima lista di selezione (regioni)
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/DatiNazione.php?id=1";
		// Bound here rather than in valorizzaVariabili; decodeFile draws into it.
		imgView=  (ImageView) findViewById(R.id.ImageView);
		DownloadDatiNazione regioni = new DownloadDatiNazione(this, url);
		// The stage is set to 1 before execute so the result fills the region list, and
		// italiano=true matches the form's starting Italy mode.
		g.statoDatiNazione=1;
		g.italiano=true;
		regioni.execute();
		new LogTP(this, "Registrazione senza Facebook".replace(" ", "%20")); //registra eventi caricamento pagina
		// Runs last because it needs the date picker from the layout that is already inflated.
		gestisciDataNascita(); //calcolo max e min per data di nascita
	} //fine funzione create

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//carica il menu vuoto
		getMenuInflater().inflate(R.menu.menuvuoto, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two photo items and false for any other item, so the framework
		// handles the rest.
		boolean itemselezionato = true;
	    switch (item.getItemId()) {
            case R.id.menu_camera:
                // The camera path inserts an empty MediaStore row to get a writable Uri, passes it
                // as EXTRA_OUTPUT so the full-size image is saved there, and expects the result
                // under PICK_Camera_IMAGE.
                String fileName = "new-photo-name.jpg";
                //create parameters for Intent with filename
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
                //imageUri is the current activity attribute, define and save it for later usage
                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent intento = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //create new Intent
                intento.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intento.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intento, PICK_Camera_IMAGE);
                break;
            case R.id.menu_gallery:
                // The gallery path wraps ACTION_GET_CONTENT for any image type in a chooser; if
                // the launch fails, the exception message is shown as a toast and logged.
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent,"Seleziona immagine"),PICK_IMAGE);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
                break;		
	    default:
	        itemselezionato = false;
	    	break;
	    }
		return itemselezionato;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two known request codes produce a Uri; any other code leaves it null, and the
        // method then does nothing.
        Uri selectedImageUri = null;
        String filePath = null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    selectedImageUri = data.getData();
                }
                break;
            case PICK_Camera_IMAGE:
                if (resultCode == RESULT_OK) {
                    // On success the camera output is already at imageUri, so no intent data is
                    // needed.
                    selectedImageUri = imageUri;
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "La foto non \u00e8 stata inviata", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "La foto non \u00e8 stata inviata", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        if (selectedImageUri != null) {
            // The media store DATA column is tried first, then the Uri's own path; if both are
            // null, a toast reports it and no image is decoded.
            try {
                // OI FILE Manager
                String filemanagerstring = selectedImageUri.getPath();
                // MEDIA GALLERY
                String selectedImagePath = getPath(selectedImageUri);
                if (selectedImagePath != null) {
                    filePath = selectedImagePath;
                } else if (filemanagerstring != null) {
                    filePath = filemanagerstring;
                } else {
                    Toast.makeText(getApplicationContext(), "Percorso sconosciuto", Toast.LENGTH_LONG).show();
                }
                if (filePath != null) {
                    decodeFile(filePath);
                } else {
                    // With no usable path the bitmap field is cleared, but the ImageView keeps
                    // whatever it already shows.
                    bitmap = null;
                }
            } catch (Exception e) {
                // Any failure while resolving or decoding, such as a column missing from the
                // cursor, ends here as a generic toast plus a log entry.
                Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }

	/*
	 * funzione che riporta il context di questa classe (importante per l'interfaccia che contiene quindi la dichiarazione di tale funzione)
	 */
	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Limits the birth-date picker to a range from about 90 years back to 31 December of the year
	 * seven years back. With current year Y the upper bound is 31-12-(Y-7), and the picker starts
	 * at year Y-8, inside that range.
	 */
	private void gestisciDataNascita() {
		calendar = Calendar.getInstance();
    	 //creazione limite minimo e limite massimo da dataadesso fino a 90 anni prima su dataadesso
    	final int anno = calendar.get(Calendar.YEAR);
    	final int mese = calendar.get(Calendar.MONTH);
    	final int giorno = calendar.get(Calendar.DAY_OF_MONTH);
    	String str_date1=giorno+"-"+mese+"-"+(anno-90);
        String str_date2="31-12-"+(anno-7);
        SimpleDateFormat formatter;
		formatter = new SimpleDateFormat ("dd-MM-yyyy");
        Date date;
        Date date2;
		try {
			date = formatter.parse(str_date1);
	        date2 = formatter.parse(str_date2);
			final DatePicker dp = (DatePicker) findViewById(R.id.datadinascita);
            // setMinDate and setMaxDate exist only from Honeycomb on, so older devices use a
            // change listener instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        	dp.setMinDate(date.getTime());
	    		dp.setMaxDate(date2.getTime());
	    		dp.updateDate(anno-8, mese, giorno);
	        }
	        else{
	        	// The older path starts at year Y-80 and snaps back to that date whenever the
	        	// picked date falls after the Calendar captured at setup.
	        	dp.init(anno-80, mese, giorno , new DatePicker.OnDateChangedListener()
	        	{
	        	    @Override
	        	    public void onDateChanged(DatePicker view, int year, int monthOfYear,
	        	            int dayOfMonth)
	        	    {
	        	        Calendar c = Calendar.getInstance();
	        	        c.set(year, monthOfYear, dayOfMonth);

	        	        if (c.after(calendar))
	        	        {
	        	            // Passing this keeps the same listener attached after the reset.
	        	            view.init(anno-80, mese, giorno, this);
	        	        }
	        	    }
	        	});
	        }
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches every view the other methods use and attaches the listeners for email focus, country
	 * mode, consent boxes and submit; it must run before anything reads these fields.
	 */
	private void valorizzaVariabili() {
		regione = (AutoCompleteTextView) findViewById(R.id.regione);
		provincia = (AutoCompleteTextView) findViewById(R.id.provincia);
		comune = (AutoCompleteTextView) findViewById(R.id.comune);
		nazione = (AutoCompleteTextView) findViewById(R.id.nazioneedit);
		cittaEstera = (EditText) findViewById(R.id.comuneestero);
		indirizzoEstero = (EditText) findViewById(R.id.indirizzoestero);
		numeroCivicoEstero = (EditText) findViewById(R.id.numerocivicoestero);
		indirizzo = (EditText) findViewById(R.id.indirizzo);
		numeroCivico = (EditText) findViewById(R.id.numerocivico);
		tvIndirizzoNonObbligatorio = (TextView) findViewById(R.id.indirizzononobbligatorio);
		tvNumeroCivicoNonObbligatorio = (TextView) findViewById(R.id.numerocivicononobbligatorio);
		contenitoreItalia = (RelativeLayout) findViewById(R.id.contenitoreItalia);
		contenitoreEstero = (RelativeLayout) findViewById(R.id.contenitoreEstero);
        //ALTRE INTERFACCE UTILI
		prefs = getSharedPreferences("Preferenze iniziali", MODE_PRIVATE);//salvataggio di alcuni valori , nome e cognome
        nome = (EditText) findViewById(R.id.nome);
        cognome = (EditText) findViewById(R.id.cognome);
        email = (EditText) findViewById(R.id.email);
        password1 = (EditText) findViewById(R.id.password);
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
        // These toasts only warn when a box is unchecked; blocking the submit is left to
        // checkConsenso1 and checkConsenso2.
        check1.setOnClickListener(new CheckBox.OnClickListener() {
            public void onClick(View v) {
                if (!check1.isChecked()){
                	Toast toa= Toast.makeText(Registrazione.this, "Per utilizzare i nostri servizi devi fornire questo tipo di consenso", Toast.LENGTH_LONG);
                	toa.show();
                }
            }
        });
        check2 = (CheckBox) findViewById(R.id.consensodue);
        check2.setOnClickListener(new CheckBox.OnClickListener() {
            public void onClick(View v) {
                if (!check2.isChecked()){
                	Toast toa= Toast.makeText(Registrazione.this, "Per utilizzare i nostri servizi devi fornire questo tipo di consenso", Toast.LENGTH_LONG);
                	toa.show();
                }
            }
        });

        
		// Set listener sul link Dopo che ha cliccato su un button , chiama controllaDatiInvia
		Button inviaDati = (Button) findViewById(R.id.inviaregistrazione);
		inviaDati.setOnClickListener(inviaDatiListener);
	} //fine procedura valorizzavariabili
	
	/**
	 * Switches between Italian and foreign address modes. It sets g.italiano, shows one container
	 * and hides the other, clears the hidden mode's text fields and starts the matching list
	 * download: stage 1 for regions, stage 4 for countries.
	 */
	private final RadioGroup.OnCheckedChangeListener listenergroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup rg, int checkedid) {
                switch (checkedid) {
	            case R.id.italia:
	            	g.italiano=true;
	            	contenitoreItalia.setVisibility(View.VISIBLE);
	    			contenitoreEstero.setVisibility(View.GONE);
	    			nazione.setText("");
	    			cittaEstera.setText("");
	    			indirizzoEstero.setText("");
	    			numeroCivicoEstero.setText("");
		    		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/DatiNazione.php?id=1";
		    		DownloadDatiNazione regioni = new DownloadDatiNazione(Registrazione.this, url);
		    		g.statoDatiNazione=1;
		    		regioni.execute();
	            	break;
	            
	            case R.id.estero:
	                g.italiano=false;
	                contenitoreItalia.setVisibility(View.GONE);
                    regione.setText("");
	    			provincia.setText("");
	    			comune.setText("");
	    			indirizzo.setText("");
	    			numeroCivico.setText("");
	    			contenitoreEstero.setVisibility(View.VISIBLE);
		    		String url2 = getResources().getString(R.string.urlsito) + "/admin/dist/app/DatiNazione.php?id=4";
		    		DownloadDatiNazione nazioni = new DownloadDatiNazione(Registrazione.this, url2);
		    		g.statoDatiNazione=4;
		    		nazioni.execute();	            
	                break;
	            }
		}
	};
	/**
	 * Runs on both gaining and losing focus. A non-empty email starts an async existence check
	 * that answers through controllaEmail, while an empty one sets erroreMail at once.
	 */
	private final View.OnFocusChangeListener emailListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			int lunghezza = email.getText().toString().length();
			if (lunghezza > 0) {
				ControllaEmail mCheck = new ControllaEmail(Registrazione.this, email
						.getText().toString());
				mCheck.execute();
			} else {
				erroreMail=1;
			}

		}
	};

	@Override
	public void controllaEmail(Boolean emailesiste) {
		TextView emailpresente = (TextView) findViewById(R.id.erroreemail);
		if (emailesiste == true) {
			emailpresente.setVisibility(View.VISIBLE);
			erroreMail=1;

		} else {

			emailpresente.setVisibility(View.GONE);
			erroreMail=0;
		}
	}

	private final View.OnClickListener inviaDatiListener = new View.OnClickListener() {
		public void onClick(View v) {
			controllaDatiInvia();
		}
	};

	/**
	 * Reads the form, runs every check and adds up the flags, so a maintainer adding a check must
	 * also add its flag to the sum. For example, a two-letter name plus mismatched passwords gives
	 * somma = 2, so the general error shows and nothing is sent. checkSesso and checkDataNascita
	 * set no flags; they only fill strSesso and strDataNascita, which InviaRegistrazione needs.
	 */
	void controllaDatiInvia() { //funzione onclick fra gli elementi visibili nella pagina
		strNome = nome.getText().toString();
		strCognome = cognome.getText().toString();
        String strEmail = email.getText().toString();
        String strPassword = password1.getText().toString();
        String strIndirizzo;
        String strNumeroCivico;
        // Street and house number come from the Italian or the foreign fields, depending on the
        // current mode.
        if(g.italiano==true){
        	strIndirizzo=indirizzo.getText().toString();
            strNumeroCivico=numeroCivico.getText().toString();
        }
        else{
        	strIndirizzo=indirizzoEstero.getText().toString();
        	strNumeroCivico=numeroCivicoEstero.getText().toString();
        }
        // The foreign city is read in both modes and passed along as it is.
        String strCittaEstera=cittaEstera.getText().toString();
		checkNome(); //chiama la funzione per controllare il nome
		checkCognome(); //chiama la funzione per controllare il cognome
		checkEmail(); // chiama la funzione per controllare l'email
		checkPassword();// chiama la funzione per controllare la password
		checkSesso(); //chiama la funzione per controllare il sesso
		checkDataNascita(); //chiama la funzione per controllare la data
        checkConsenso1();
        checkConsenso2();
		if(g.italiano){
			checkIndirizzoItalia();
		}
		else{
			checkIndirizzoEstero();
		}
		// erroreMail is not recomputed here; it keeps the value from the last focus-driven check.
		int somma = erroreNome + erroreCognome + errorePassword + erroreMail + erroreMail2
				+ erroreIndirizzo + ErroreIndirizzoStraniero + erroreConsenso1 + erroreConsenso2;

		if (somma > 0) {
			tvErroreGenerale.setVisibility(View.VISIBLE);
		} else {
			tvErroreGenerale.setVisibility(View.GONE);
			InviaRegistrazione register = new InviaRegistrazione(strNome,
					strCognome, strEmail, strPassword, strSesso, strDataNascita, this, strIndirizzo, strNumeroCivico, strCittaEstera);
			register.execute();
		}
	}

	/**
	 * Turns the picker date into epoch seconds for the request. The picker month is zero-based, so
	 * 1 is added before formatting. For example, day 15, month index 4, year Y gives "15-5-Y",
	 * which parses to midnight local time and is then divided by 1000.
	 */
	private void checkDataNascita() {
		DatePicker dp = (DatePicker) findViewById(R.id.datadinascita);
		int anno = dp.getYear();
		int mese = dp.getMonth();
		int giorno = dp.getDayOfMonth();
		String str_date = giorno + "-" + (mese + 1) + "-" + anno;
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat ("dd-MM-yyyy");
        Date data;
		try {
			data = formatter.parse(str_date);
			strDataNascita = data.getTime()/1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the position of the checked button to a code: index 0 gives "m". Any other index gives
	 * "f", including -1 when nothing is checked, because the lookup then returns null and
	 * indexOfChild gives -1.
	 */
	private void checkSesso() { //funzione per controllare il sesso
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
	 * Only compares the password with its confirmation, so two identical empty entries pass. The
	 * local password1 hides the field of the same name.
	 */
	private void checkPassword() { //funzione per controllare la password -- password e conferma della password
        //uguali
		EditText password1 = (EditText) findViewById(R.id.password);
		String psw1 = password1.getText().toString();
		EditText password2 = (EditText) findViewById(R.id.password2);
		String psw2 = password2.getText().toString();
		if (psw1.equals(psw2) == false) {
			errorePassword=1;
			tvErrorePassword.setVisibility(View.VISIBLE);
		} else {
			errorePassword=0;
			tvErrorePassword.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the email format only, with the platform email pattern; whether the address already
	 * exists is tracked separately in erroreMail.
	 */
	private void checkEmail() {
		
		if (isValidEmail(email.getText().toString()) == false) {
			tvEmailInvalida.setVisibility(View.VISIBLE);
			erroreMail2=1;
		} else {
			erroreMail2=0;
			tvEmailInvalida.setVisibility(View.GONE);
		}
	}

	/**
	 * Accepts 3 to 30 characters inclusive, spaces counted: "Al" (2) fails and "Ali" (3) passes.
	 */
	private void checkCognome() {
		int lunghezzacognome = cognome.getText().length();
		if (lunghezzacognome < 3 || lunghezzacognome > 30) {
			erroreCognome=1;
			tvErroreCognome.setVisibility(View.VISIBLE);
		} else {
			erroreCognome=0;
			tvErroreCognome.setVisibility(View.GONE);
		}

	}

	/**
	 * Same 3–30 character rule as checkCognome, applied to the first name.
	 */
	private void checkNome() {
		int lunghezzanome = nome.getText().length();
		if (lunghezzanome < 3 || lunghezzanome > 30) {
			erroreNome=1;
			tvErroreNome.setVisibility(View.VISIBLE);
		} else {
			erroreNome=0;
			tvErroreNome.setVisibility(View.GONE);
		}
	}
	/**
	 * Requires region, province and municipality ids, all nonzero in g. Those ids are set only by
	 * picking a suggestion in ritornaRisultato, so typed text that matches no item changes none of
	 * them. Street and number are optional.
	 */
	private void checkIndirizzoItalia(){
        int lunghezzaindirizzo = indirizzo.getText().length();
        if (g.idRegioneRegistrazione==0 || g.idProvinciaRegistrazione == 0 || g.idComuneRegistrazione==0){
            erroreIndirizzo = 1;
            ErroreIndirizzo.setVisibility(View.VISIBLE);
            ErroreIndirizzo.setText(R.string.indirizzoerratodue);
        } else {
            erroreIndirizzo=0;
            ErroreIndirizzo.setVisibility(View.GONE);
        }
		
	}
	/**
	 * Only the country id is required in foreign mode; city, street and number may stay empty.
	 */
	private void checkIndirizzoEstero(){
        int lunghezzaindirizzo = indirizzoEstero.getText().length();
        int lunghezzacitta=cittaEstera.getText().length();
        if(g.idNazioneRegistrazione==0){
            ErroreIndirizzoStraniero = 1;
            ErroreIndirizzo2.setVisibility(View.VISIBLE);
            ErroreIndirizzo2.setText(R.string.indirizzoerratotre);
        } else{
            ErroreIndirizzoStraniero=0;
            ErroreIndirizzo2.setVisibility(View.GONE);
        }
		
	}

	/**
	 * Null returns false; otherwise the whole text must match the platform email pattern.
	 */
	private static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	
	@Override
	public void postRegistrazione(String idutente) {
		int risultato=Integer.parseInt(idutente);
		if (risultato>0){
			SharedPreferences.Editor editor = prefs.edit();
	      	editor.putString("nome", strNome);
	      	editor.putString("cognome", strCognome);
	      	editor.putBoolean("login", true);
	      	editor.putString("idutente", idutente);
	      	editor.apply();
            setResult(android.app.Activity.RESULT_OK, null);
			finish();
		}
		
	}

	@Override
	public void ritornaRisultato(ArrayList<?> info) {
		@SuppressWarnings("unchecked")
		final ArrayList<DatiNazioneClasse> dati = (ArrayList<DatiNazioneClasse>) info;
		
		switch(g.statoDatiNazione){
		
		case 1:
			ArrayList<String> nomiregioni = new ArrayList<String>();
			for(int i=0; i<dati.size();i++){
				nomiregioni.add(dati.get(i).dato);
			}
			
			
	        ArrayAdapter<String> adapter =
	                new ArrayAdapter<String>(this,
	                        android.R.layout.simple_dropdown_item_1line, nomiregioni);
	        regione.setAdapter(adapter);
	        regione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                final String selected = (String) parent.getItemAtPosition(position);
	                for(int k=0; k<dati.size();k++){
	                	if(dati.get(k).dato.equals(selected)){
	                		g.idRegioneRegistrazione=dati.get(k).id;
	                	}
	                }
	                AutoCompleteTextView province = (AutoCompleteTextView)findViewById(R.id.provincia);
	                province.setVisibility(View.VISIBLE);
	                // The chosen region id is sent as rif to fetch its provinces. The stage is set
	                // after execute, and this still works because the result comes back on the
	                // main thread only after this handler returns.
	                String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/DatiNazione.php?id=2&rif="+g.idRegioneRegistrazione;
	                DownloadDatiNazione provincedown = new DownloadDatiNazione(Registrazione.this, url);
	                provincedown.execute();
		    		g.statoDatiNazione=2;
	            }
	       });
			
			break;
		case 2:
			ArrayList<String> nomiprovince = new ArrayList<String>();
			for(int i=0; i<dati.size();i++){
				nomiprovince.add(dati.get(i).dato);
			}
			
			
	        ArrayAdapter<String> adapter2 =
	                new ArrayAdapter<String>(this,
	                        android.R.layout.simple_dropdown_item_1line, nomiprovince);
	        provincia.setAdapter(adapter2);
	        provincia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	
	                final String selected = (String) parent.getItemAtPosition(position);
	                for(int k=0; k<dati.size();k++){
	                	if(dati.get(k).dato.equals(selected)){
	                		g.idProvinciaRegistrazione=dati.get(k).id;
	                	}
	                }
	                comune.setVisibility(View.VISIBLE);
	                // Same chaining one level down: the province id fetches its municipalities,
	                // and stage 3 routes them.
	                String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/DatiNazione.php?id=3&rif="+g.idProvinciaRegistrazione;
	                DownloadDatiNazione comunidown = new DownloadDatiNazione(Registrazione.this, url);
	                comunidown.execute();
		    		g.statoDatiNazione=3;
	            }
	       });
			
			break;
		case 3:
			ArrayList<String> nomicomuni = new ArrayList<String>();
			for(int i=0; i<dati.size();i++){
				nomicomuni.add(dati.get(i).dato);
			}
			
			
	        ArrayAdapter<String> adapter3 =
	                new ArrayAdapter<String>(this,
	                        android.R.layout.simple_dropdown_item_1line, nomicomuni);
	        comune.setAdapter(adapter3);
	        comune.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                final String selected = (String) parent.getItemAtPosition(position);
	                for(int k=0; k<dati.size();k++){
	                	if(dati.get(k).dato.equals(selected)){
	                		g.idComuneRegistrazione=dati.get(k).id;
	                	}
	                }
	                // Picking a municipality ends the chain: no further download starts, and the
	                // optional street and number fields appear.
	                indirizzo.setVisibility(View.VISIBLE);
	                tvIndirizzoNonObbligatorio.setVisibility(View.VISIBLE);
	                numeroCivico.setVisibility(View.VISIBLE);
	                tvNumeroCivicoNonObbligatorio.setVisibility(View.VISIBLE);
	            }
	       });
			
			break;
		case 4:
			
			ArrayList<String> nominazioni = new ArrayList<String>();
			for(int i=0; i<dati.size();i++){
				nominazioni.add(dati.get(i).dato);
			}
			
			
	        ArrayAdapter<String> adapter4 =
	                new ArrayAdapter<String>(this,
	                        android.R.layout.simple_dropdown_item_1line, nominazioni);
	        nazione.setAdapter(adapter4);
	        nazione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	
	                // Picking a country stores its id for checkIndirizzoEstero and reveals the
	                // foreign city and address fields.
	                final String selected = (String) parent.getItemAtPosition(position);
	                for(int k=0; k<dati.size();k++){
	                	if(dati.get(k).dato.equals(selected)){
	                		g.idNazioneRegistrazione=dati.get(k).id;
	                	}
	                }
	                cittaEstera.setVisibility(View.VISIBLE);
		            indirizzoEstero.setVisibility(View.VISIBLE);
		            numeroCivicoEstero.setVisibility(View.VISIBLE);
	            }
	       });
			
			
			break;
		}
		

		
		
	}

    /**
     * Required consent: unchecked sets the flag and shows its label.
     */
    private void checkConsenso1(){
        if (!check1.isChecked()){
            erroreConsenso1=1;
            ErroreConsenso1.setVisibility(View.VISIBLE);
        } else {
            erroreConsenso1=0;
            ErroreConsenso1.setVisibility(View.GONE);
        }
    }

    /**
     * Second required consent, same rule as checkConsenso1.
     */
    private void checkConsenso2(){
        if (!check2.isChecked()){
            erroreConsenso2=1;
            ErroreConsenso2.setVisibility(View.VISIBLE);
        } else {
            erroreConsenso2=0;
            ErroreConsenso2.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the file path from the media store DATA column of the given Uri. It returns null when
     * the query gives no cursor, and onActivityResult then falls back to the Uri's own path.
     */
    String getPath(Uri uri) {
        // try to retrieve the image from the media store
        // this will only work for images selected from gallery
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * First decodes only the bounds, then halves the size until both sides are under 1024 and
     * decodes with that power-of-two sample size. For example, 4000x3000 becomes 2000x1500 and
     * then 1000x750, so inSampleSize is 4. The result is always rotated by -90 degrees before
     * display, and the bitmap field keeps the unrotated image.
     */
    void decodeFile(String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
// The new size we want to scale to
        final int REQUIRED_SIZE = 1024;
// Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

// Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imgView.setImageBitmap(rotatedBitmap);
    }

    static class DownloadAvatar extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }
}
