/*
 * Home screen of the app: it shows a rotating banner carousel, a menu list that routes to the
 * app's sections, a collapsible search panel, and an update prompt, and it also sends analytics
 * events and handles GCM registration. onCreate sets the layout and the custom action bar, checks
 * Google Play services and starts GCM registration when no valid id is stored. Each onResume
 * rebuilds the screen in order: it restarts the 3-second banner timer, loads preferences and
 * banners in inizializzaVariabili, wires list clicks, then builds the pager and list adapters. The
 * static prefs, prefsInfo and ctxt are assigned in inizializzaVariabili or onRestoreInstanceState,
 * and the static scheduleAlarms reads them, so they must be set before it runs. Search filters,
 * menu entries and banner lists live in the shared Globals singleton.
 */
package com.selnetia.palermo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.selnetia.palermo.ModelClasses.ClasseBanner;
import com.selnetia.palermo.adapter.MenuListAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action-bar activity used as the app's main menu, and the owner of the banner timer and the
 * search panel.
 */
public class SchermataPrincipale extends ActionBarActivity {
    //Variabile utilizzata per il timer
    private Timer timer;
    /**
     * Index of the banner page currently shown. MyTimerTask advances it and wraps it to 0, and
     * initViewPager uses it to reopen the carousel at the same page after each resume.
     */
    private int BannerCounter = 0;
    //Numero di aperture oltre il quale serve la registrazione, usato anche come request code
    private static final int NUMERO_APERTURE = 100;

    /**
     * Static so the static scheduleAlarms can read it. It is assigned in inizializzaVariabili and
     * onRestoreInstanceState and is null until one of them has run.
     */
    private static SharedPreferences prefs;
    /**
     * The "info" preferences file, whose "banners" key holds the JSON string that getVettoreBanner
     * parses when the app is offline.
     */
    private static SharedPreferences prefsInfo;
    /**
     * The five codes below are the banner target kinds, chosen from the first three characters of
     * ClasseBanner.activityDaAprire. Web is the fallback for any other prefix.
     */
    private static final int loc = 1;
    private static final int eve = 2;
    private static final int pro = 3;
    private static final int off = 4;
    private static final int web = 5;

    //Variabili globali per l'applicazione
    private static final Globals globals = Globals.getInstance();
    /**
     * Banners backing the carousel. The list is replaced by the stored or online list in
     * inizializzaVariabili, or restored from the saved state.
     */
    private ArrayList<ClasseBanner> mBanners = new ArrayList<ClasseBanner>();
    /**
     * Application context kept statically so scheduleAlarms can reach system services without an
     * activity instance.
     */
    private static Context ctxt;
    private Context context;

    private ViewPager viewPager;
    /**
     * Holds the view most recently inflated by instantiateItem and is overwritten for each page.
     * Each view is also returned as that page's key.
     */
    View header;
    /**
     * Created on the thread that builds the activity, so runnables posted by the Timer thread run
     * there and can touch the ViewPager.
     */
    private final Handler handler = new Handler();
    /**
     * Menu list. It is found in inizializzaVariabili, which onResume must call before setting its
     * listener and adapter.
     */
    private ListView ls;
    //Variabili relative alla ricerca
    private AutoCompleteTextView comune, sottocategoria;
    /**
     * Name field of the search panel. The other two search fields are autocompletes filled in by
     * filtroComuneOnline and filtroSottocategorie.
     */
    private EditText nomeRicerca;

    //Connessione alla rete e server GCM
    private ConnessioneInternet ci;
    /**
     * GCM client. It is created in onCreate and created again lazily inside the background
     * registration if it is still null.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Registration id. It is written from the AsyncTask worker thread in registerInBackground.
     */
    private String regid;
    /**
     * Key for the id in the preferences file returned by getGCMPreferences. PROPERTY_APP_VERSION
     * records the versionCode it was obtained under.
     */
    static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Sender ID del progetto GCM.
     */
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    private static final String TAG = "GCMDemo";

    //Variabile per il tracker di GoogleAnalytics
    Tracker tracker;
    //Variabile booleana che indica se la finestra di aggiornamento è già stata mostrata.

    private boolean visualizzato;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The tracker must be set here first, because onStart, onDestroy and the search button all
        // send hits through it.
        tracker = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        tracker.setScreenName("Home page");
        tracker.enableAdvertisingIdCollection(true);
        // Application context, which outlives this activity. The GCM preference helpers and the
        // background registration use it.
        context = getApplicationContext();
        //Ripristiniamo lo stato della finestra di aggiornamento, se salvato
        if(savedInstanceState != null && savedInstanceState.containsKey("visualizzato"))
            visualizzato = savedInstanceState.getBoolean("visualizzato");

        //Assegnare il layout corretto
        setContentView(R.layout.activity_schermata_principale);

        //Si controllano i servizi di Google Play e se bisogna registrare il dispositivo al GCM
        if (checkPlayServices()) {
            // Reached only when checkPlayServices returned true. Otherwise a dialog is already
            // showing and no GCM work is started.
            gcm = GoogleCloudMessaging.getInstance(this);
            // Returns "" both when no id is saved and when it was saved under another app version,
            // so every app update triggers a fresh registration.
            regid = getRegistrationId(context);
            if (regid.isEmpty()) {
                // Runs asynchronously. On success the id is stored, so the next launch finds it
                // and skips this call.
                registerInBackground();
            }
        }
        // Connectivity helper. onResume uses it to show the no-internet window and to gate the
        // invite and GCM calls.
        ci = new ConnessioneInternet(SchermataPrincipale.this);

        //Impostare la Action Bar con il menu relativo
        ActionBar mActionbar = getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent because the action bar takes the view through setCustomView
        // below.
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        mActionbar.setCustomView(mCustomView);
        // Up navigation and the default title are turned off, so only the inflated custom view
        // appears in the bar.
        mActionbar.setDisplayHomeAsUpEnabled(false);
        mActionbar.setDisplayShowTitleEnabled(false);
        mActionbar.setCustomView(mCustomView);
        mActionbar.setDisplayShowCustomEnabled(true);

    }

    /**
     * Schedules the recurring BackgroundFacebook service. It needs prefs and ctxt to be assigned
     * already, and does nothing unless "triggeralarm" is 0, which is also the value when the key
     * is absent.
     */
    static void scheduleAlarms() {
        int triggeralarm = prefs.getInt("triggeralarm", 0);

        if (triggeralarm == 0) {
            // settiamo l'allarme ricorrente per il servizio in background
            AlarmManager mgr = (AlarmManager) ctxt.getSystemService(ALARM_SERVICE);

            Intent intent = new Intent(ctxt, BackgroundFacebook.class);
            // Same context, request code 0 and target class each time, so with FLAG_UPDATE_CURRENT
            // the same PendingIntent is reused. setInexactRepeating then replaces the earlier
            // alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getService(ctxt, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The first run fires at the current elapsed time, so right away, then roughly every
            // hour. ELAPSED_REALTIME_WAKEUP wakes the device for it.
            mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HOUR,
                    pendingIntent);

        }
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails. With 0 the update
     * check below treats the app as older than any stored version of 1 or more.
     */
    int getVersionCode(Context ctx) {
        PackageInfo pinfo = null;
        try {
            pinfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (pinfo != null) ? pinfo.versionCode : 0;
    }

    /**
     * Shows the update dialog at most once per activity instance. visualizzato is saved and
     * restored with the instance state, so a rotation does not show the dialog again.
     */
    private void controllaVersioneApp() {
        //verifichiamo che la variabile sia su false
        if (!visualizzato) {
            //prendiamo la versione dell'app di online e la versione dell'app corrente
            int versioneApp = prefs.getInt("versioneapp", 1);
            // Release notes for the new version. The default "" keeps the generic message.
            String novita = prefs.getString("novita", "");
            // Example: installed versionCode 12 and stored "versioneapp" 13 gives 12 < 13, so the
            // dialog opens. With no stored value the default is 1, and any installed version of 1
            // or more skips it.
            if (getVersionCode(this) < versioneApp) {
                // Set before the dialog is shown, so a second call during this activity's life
                // returns at once.
                visualizzato = true;
                String message;
                message = getResources().getString(R.string.novita_aggiornamento);
                // A non-empty novita replaces the generic text with the second string followed by
                // the notes.
                if (novita.length() > 0)
                    message = getResources().getString(R.string.novita_aggiornamento2) + " " + novita;
                //Si apre una finestra di dialogo che permette all'utente di aggiornare su playstore o di non aggiornare.
                AlertDialog.Builder d = new AlertDialog.Builder(this);
                d.setTitle(getResources().getString(R.string.titolonuovoaggiornamento, getResources().getString(R.string.app_name)));
                d.setMessage(message);
                // Opens the store listing through a market: URI. When no app handles it,
                // ActivityNotFoundException falls back to the web URL of the same listing.
                d.setPositiveButton("Scarica aggiornamento", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                //Caso in cui l'utente non vuole aggiornare.
                d.setNegativeButton("Non scaricare aggiornamento", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                final AlertDialog alert = d.create();
                alert.show();
            }
        }
    }


    //Metodo che permette di decidere se avere applicazione in orizzontale o
    // in verticale in base a dove si trova l'utente
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Picks the orientation policy from the shared globals: a non-null menuOfferte allows
        // sensor rotation, and any other state fixes the orientation.
        super.onConfigurationChanged(newConfig);

        if (globals.menuOfferte == null) {
            //Fuori dal menu offerte l'orientamento non segue il sensore.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        } else {
            //Quando siamo nel menu offerte permetto di ruotare la schermata.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }
    }

    //Inizializzazione delle variabili, della ricerca, della lista e dei banner
    private void inizializzaVariabili() {
        // Static context set on every resume, before onDestroy can call scheduleAlarms.
        ctxt = getApplicationContext();
        prefsInfo = getSharedPreferences("info", Context.MODE_PRIVATE);
        //Segnaliamo che i dati non sono stati ancora caricati
        globals.datiscaricati = false;
        // The search views are bound first, because the click handlers defined there capture those
        // fields.
        bottoneCerca();
        ls = (ListView) findViewById(R.id.list);
        //Carica le preferenze
        prefs = getSharedPreferences("Preferenze iniziali",
                Context.MODE_PRIVATE);
        //Controlliamo la versione dell'app attuale per vedere se l'applicazione deve essere aggiornata.
        controllaVersioneApp();
        //Impostiamo l'applicazione per quiz.
        SharedPreferences.Editor editor2 = prefs.edit();
        // Written on every resume, so "quiz" is always true once the home screen has been shown.
        editor2.putBoolean("quiz", true);
        editor2.apply();

        //Otteniamo i banners
        if (prefs.getBoolean("offline", false)) {
            // Offline, the stored JSON is parsed only when mBanners is null, for example after a
            // restore that found no "mBanners" entry. Online, the list is replaced by the shared
            // global list only when it is empty, so a list restored in onRestoreInstanceState is
            // kept.
            if (mBanners == null)
                mBanners = getVettoreBanner();
        } else
            if (mBanners.size() == 0)
                mBanners = getVettoreBannerOnline();

    }
//Inizializzo le variabili relative alla ricerca se vuote.
    private void bottoneCerca() {
        // Binds the search panel views and their three click handlers: open panel, cancel, and
        // search.
        Button buttCerca = (Button) findViewById(R.id.bottonericerca);
        comune = (AutoCompleteTextView) findViewById(R.id.comune);
        sottocategoria = (AutoCompleteTextView) findViewById(R.id.categoria);
        nomeRicerca = (EditText) findViewById(R.id.nome);
        final ViewPager immagine = (ViewPager) findViewById(R.id.view_pager);
        final RelativeLayout riquadroCerca = (RelativeLayout) findViewById(R.id.riquadroricerca);
        final RelativeLayout cerca = (RelativeLayout) findViewById(R.id.riquadrobottonecerca);
        //Quando si preme il tasto cerca
        // vediamo che se le categorie sono state inizializzate e
        // se esse si stanno inizializzando in quel momento verranno settate in questa fase.
        cerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Controllo se le categorie sono nulle.
                if (globals.categorie==null) {
                    Toast toast = Toast.makeText(SchermataPrincipale.this,
                            "Attendere qualche secondo prego.",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                filtroComuneOnline();
                filtroSottocategorie();
                // In landscape only the button area collapses. In portrait the banner pager
                // collapses too, which leaves room for the panel.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Globals.collapse(cerca);
                    Globals.expand(riquadroCerca);
                } else {
                    Globals.collapse(cerca);
                    Globals.collapse(immagine);
                    Globals.expand(riquadroCerca);
                }
            }
        });

        // The cancel button clears the three fields and the global comune, sottocategoria and
        // queryRicerca filters, then swaps the panel back for the search button. In portrait it
        // also restores the pager.
        Button bottoneAnnulla = (Button) findViewById(R.id.bottoneannulla);

        //Inizializza le variabili se dovesse essere premuto il bottone annulla.
        bottoneAnnulla.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comune.setText("");
                sottocategoria.setText("");
                nomeRicerca.setText("");
                globals.comune = 0;
                globals.sottocategoria = 0;
                globals.queryRicerca = null;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Globals.collapse(riquadroCerca);
                    Globals.expand(cerca);
                } else {
                    Globals.collapse(riquadroCerca);
                    Globals.expand(cerca);
                    Globals.expandViewPager(immagine, SchermataPrincipale.this);
                }

            }
        });

//Controlla che almeno un campo sia stato inserito.
//Manda il Tracker a Google Analytics.
        buttCerca.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is the same view as nomeRicerca, looked up again by id.
                EditText ricerca = (EditText) findViewById(R.id.nome);
                String strRicerca = ricerca.getText().toString();
                // queryRicerca is set only when the name is non-empty. An empty name leaves any
                // earlier value in globals.
                if (strRicerca.length() > 0)
                    globals.queryRicerca = strRicerca;
                // At least one of the three fields must have text. For example, only a town typed
                // is enough to proceed.
                if (comune.getText().toString().length() == 0 && sottocategoria.getText().toString().length() == 0 &&
                        nomeRicerca.getText().toString().length() == 0) {
                    Toast toast = Toast.makeText(SchermataPrincipale.this,
                            "Compilare almeno un campo",
                            Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Example label with category Bar and the other two fields blank: "Cat: Bar
                    // Comune:  Stringa: ".
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Ricerca effettuata")
                            .setAction("click")
                            .setLabel("Cat: " + sottocategoria.getText().toString() + " Comune: " + comune.getText().toString() + " Stringa: " + nomeRicerca.getText().toString())
                            .build());
                    // No extras are attached. The criteria travel only through the globals set by
                    // the autocomplete selections and queryRicerca.
                    Intent intent = new Intent(SchermataPrincipale.this, ActivityRicerca.class);
                    startActivity(intent);
                    // After launching the search, the fields and panel reset, but the global
                    // filters are left as they are.
                    comune.setText("");
                    sottocategoria.setText("");
                    nomeRicerca.setText("");
                    Globals.collapse(riquadroCerca);
                    Globals.expand(cerca);
                    Globals.expandViewPager(immagine, SchermataPrincipale.this);
                }
            }
        });

    }



    @Override
    protected void onDestroy() {
        // Records the close event, stops the banner timer and reschedules the hourly alarm. The
        // alarm step relies on the static prefs and ctxt set during an earlier resume or restore.
        super.onDestroy();
        //Registriamo l'uscita dell'utente.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Apertura/Chiusura")
                .setAction("click")
                .setLabel("Chiusura App")
                .build());
        //Stoppiamo il timer
        stopTimer();
        //Settiamo l'allarme ricorrente.
        scheduleAlarms();
        // The AQuery cache is cleared only when this activity is the root of its task.
        if (isTaskRoot())
            //svuotiamo la cache
            AQUtility.cleanCacheAsync(this);

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The message item is made visible only when "loginfb" is true and the global friends list
        // exists and is not empty. Otherwise it keeps the visibility set in the menu resource.
        getMenuInflater().inflate(R.menu.actionbar, menu);

        //fare apparire il tasto se si è loggato.
        Boolean loginfb = prefs.getBoolean("loginfb", false);
        if (loginfb) {
            //ottenere le amicizie.
            if (globals.amicizie != null) {
                if (globals.amicizie.size() > 0) {
                    MenuItem messaggio = menu.findItem(R.id.inviamessaggio);
                    messaggio.setVisible(true);
                }
            }

        }
        return true;
    }

    /**
     * Registra l'utente al GCM
     */
    private void RegisterWithGCM() {
        // The work happens in the NuovoGcm constructor. The instance is not kept.
        new NuovoGcm(SchermataPrincipale.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected;
        // Settings and friend-list items open their screens and report the event as handled. Other
        // items go to the superclass.
        switch (item.getItemId()) {
            case R.id.opzioniimpostazioni:
                Intent intent = new Intent(SchermataPrincipale.this,
                        Impostazioni.class);

                startActivity(intent);
                itemSelected = true;
                break;
            case R.id.inviamessaggio:
                itemSelected = true;
                Intent intente = new Intent(SchermataPrincipale.this,
                        ListaAmici.class);

                startActivity(intente);
                break;
            default:

                itemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return itemSelected;
    }

    /**
     * Adapter per il pager
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Pager adapter that reads the outer mBanners field on each call, so it always sees the
         * list currently assigned.
         */
        public ImagePagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // An empty banner list gives zero pages.
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the key and the view are
            // compared by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // A fresh view is inflated for each page. No views are recycled.
            header = View.inflate(SchermataPrincipale.this, R.layout.header_image, null);
            AQuery aq = new AQuery(header);

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Rotation 0 or 180 loads immagineOrizzontale, and 90 or 270 loads immagineVerticale.
            if ((display.getRotation() == Surface.ROTATION_0) || (display.getRotation() == Surface.ROTATION_180)) {
                // The AQuery call uses memory and file caching, target width 0, and a fallback
                // drawable when the image cannot be loaded.
                aq.id(R.id.immagine).image(mBanners.get(position).immagineOrizzontale, true, true, 0, R.drawable.immagine_non_disponibile);
            } else {
                aq.id(R.id.immagine).image(mBanners.get(position).immagineVerticale, true, true, 0, R.drawable.immagine_non_disponibile);
            }

            header.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // position is captured final, so each page's listener reads the banner at its
                    // own index when clicked.
                    ClasseBanner bannercliccato = mBanners.get(position);
                    String activity = bannercliccato.activityDaAprire;
                    //Se null il NullPointerException.
                    if (activity != null) {

                        // Routing works by the three-letter prefix of activityDaAprire. Example:
                        // "loc-42" opens SchedaLocationPersonalizzata with idlocation 42, "eve-7"
                        // opens SchedaEvento with idevento 7, and "off-3" opens SchedaEvento with
                        // idofferta 3. Any other prefix opens WebViewAdBanner with the whole
                        // string as "url".
                        if (activity.length() > 1) {
                            int scelta;
                            if (activity.substring(0, 3).equals("loc"))
                                scelta = loc;
                            else if (activity.substring(0, 3).equals("eve"))
                                scelta = eve;
                            else if (activity.substring(0, 3).equals("pro"))
                                scelta = pro;
                            else if (activity.substring(0, 3).equals("off"))
                                scelta = off;
                            else
                                scelta = web;
                            //Apre la schermata corretta in base al tipo di banner che l'utente ha cliccato.
                            Bundle extra = new Bundle();
                            // Only web, loc, eve and off build an intent. For pro the intent stays
                            // null and the guard below launches nothing.
                            switch (scelta) {
                                case web:
                                    intent = new Intent(SchermataPrincipale.this, WebViewAdBanner.class);
                                    intent.putExtra("url", activity);
                                    break;
                                case loc:
                                    // The text after the first "-" must parse as an int, because
                                    // separated[1] is passed to Integer.parseInt.
                                    String[] separated = activity.split("-");
                                    intent = new Intent(
                                            SchermataPrincipale.this,
                                            SchedaLocationPersonalizzata.class);
                                    extra.putInt("idlocation", Integer.parseInt(separated[1]));
                                    break;
                                case eve:
                                    String[] separati = activity.split("-");
                                    intent = new Intent(
                                            SchermataPrincipale.this,
                                            SchedaEvento.class);
                                    extra.putInt("idevento", Integer.parseInt(separati[1]));
                                    break;
                                case off:
                                    String[] separat = activity.split("-");
                                    intent = new Intent(
                                            SchermataPrincipale.this,
                                            SchedaEvento.class);
                                    extra.putInt("idofferta", Integer.parseInt(separat[1]));
                                    break;
                            }
                            if (intent != null) {
                                intent.putExtras(extra);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Added at index 0, and removed again in destroyItem when the pager drops the page.
            container.addView(header, 0);
            return header;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    private void initViewPager() {
        // Called on every resume. It attaches a new adapter each time, so pages are rebuilt from
        // the current mBanners.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                viewPager.setCurrentItem(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // Reopens the carousel at the page the timer last reached, instead of page 0.
        viewPager.setCurrentItem(BannerCounter);
    }

    @Override
    protected void onResume() {
        // Order matters here. The timer's runnable is queued on the main thread, so it cannot run
        // before this method returns and initViewPager has set viewPager. inizializzaVariabili
        // must come before ls is used.
        super.onResume();
        //controlla la connessione a Internet
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        }
        // Stopping before starting ensures only one Timer is ever running, even across repeated
        // resumes.
        stopTimer();
        startTimer();
        inizializzaVariabili();
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Routing order: the registration gate comes first and overrides every entry. Then
                // come section menus, the translator, and the contest menu, which needs "loginfb"
                // or falls back to registration. Events and every other entry come last. position
                // indexes globals.Attivita.
                if (schermataConcorso()) {
                    apriRegistrazioneNecessaria();
                } else if (schermataIntermedia(position))
                    apriSchermataIntermedia(position);
                else if (traduttore(position))
                    traduttore();
                else if (globals.Attivita.get(position).equals("MenuConcorso")) {
                    //Provo a vedere se l'utente è loggato o meno
                    if (prefs.getBoolean("loginfb", false)) {
                        Intent intent = new Intent(SchermataPrincipale.this, MenuConcorso.class);
                        startActivity(intent);
                    }
                    //Se non è loggato provo ad aprire la pagina per permettere il login.
                    else
                        apriRegistrazioneNecessaria();
                }
                else if (globals.Attivita.get(position).equals("Eventi"))
                    apriNuovoMainEventi(position);
                else
                    apriNuovoMain(position);
            }

        });
        new LogTP(getApplicationContext(), "HomePage");
        // Friend invites and GCM registration through NuovoGcm run on each resume, but only while
        // online.
        if (ci.isConnectingToInternet()) {
            Facebook fb = new Facebook(this);

            fb.invitaAmici();
            RegisterWithGCM();
        }
        // The pager is built after inizializzaVariabili has loaded the banners it displays.
        initViewPager();
        getSupportActionBar().setHomeButtonEnabled(true);

        // A new menu adapter is built from globals.listaopzioni on each resume.
        MenuListAdapter adapter = new MenuListAdapter(this, globals.listaopzioni);
        ls.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        // Sends a screen view and an "Apertura App" event every time the activity becomes visible,
        // not only at the first launch.
        super.onStart();
        //Registriamo l'apertura dell'applicazione quando l'utente inizia ad utilizzare l'applicazione
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Apertura/Chiusura")
                .setAction("click")
                .setLabel("Apertura App")
                .build());
    }

    @Override
    protected void onStop() {
        // The timer stops whenever the screen is hidden, so banners do not advance in the
        // background. onResume starts it again.
        stopTimer();
        super.onStop();
        //Registriamo la fine dell'utilizzo dell'applicazione.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Creates a timer only when none exists. Its first tick comes immediately and the next ones
     * every 3000 ms.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new MyTimerTask();
            timer.schedule(timerTask, 0, 3000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and startTimer creates a
     * new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread and only posts the page change to the main-thread handler.
     */
    public class MyTimerTask extends TimerTask {
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Counter sequence with three banners: 0, 1, 2, 3, then 0. With no banners it
                    // stays 0. Any exception, for example from a missing pager, is printed and the
                    // tick is skipped.
                    if(BannerCounter == mBanners.size())
                        BannerCounter = 0;
                    else
                        BannerCounter += 1;
                    viewPager.setCurrentItem(BannerCounter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public void run() {
            // Hands the work to the main thread, because ViewPager must be changed from the thread
            // that created it.
            handler.post(runnable);
        }
    }

    /**
     * Parses the stored "banners" JSON into ClasseBanner objects. Malformed JSON leaves
     * jsonbanners null and gives an empty list. Each entry needs the four string keys, and an
     * entry missing any of them is skipped.
     */
    ArrayList<ClasseBanner> getVettoreBanner() {
        //Attraverso le preferenze prendiamo l'array di banners da cui possiamo creare un oggetto JSONArray
        String strBanners = prefsInfo.getString("banners", null);
        JSONArray jsonbanners = null;
        try {
            jsonbanners = new JSONArray(strBanners);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        //Prendiamo gli oggetti json e li mettiamo in un oggetto di tipo ClasseBanner
        ArrayList<ClasseBanner> mieiBanners = new ArrayList<ClasseBanner>(jsonbanners != null ? jsonbanners.length() : 0);
        for (int i = 0; i < (jsonbanners != null ? jsonbanners.length() : 0); i++) {
            try {
                JSONObject jsonbanner = jsonbanners.getJSONObject(i);
                ClasseBanner singolobanner = new ClasseBanner(jsonbanner.getString("immagineOrizzontale"), jsonbanner.getString("immagineVerticale"), jsonbanner.getString("slogan"), jsonbanner.getString("activityDaAprire"));
                mieiBanners.add(singolobanner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mieiBanners;
    }

    /**
     * Returns the global list itself, so mBanners and globals.bannersOnline then refer to the same
     * list.
     */
    ArrayList<ClasseBanner> getVettoreBannerOnline() {
        return globals.bannersOnline;
    }

    //Verifica se la voce selezionata apre la schermata intermedia
    private boolean schermataIntermedia(int position) {
        return (globals.Attivita.get(position).equals("ActivityMenuTerritorio")
                || globals.Attivita.get(position).equals("ActivityMenuDormire")
                || globals.Attivita.get(position).equals("ActivityMenuMangiare")
                || globals.Attivita.get(position).equals("ActivityMenuDivertimento")
                || globals.Attivita.get(position).equals("ActivityMenuSalute")
                || globals.Attivita.get(position).equals("ActivityMenuProfessionisti")
                || globals.Attivita.get(position).equals("ActivityMenuAnnunciPrivati")
                || globals.Attivita.get(position).equals("ActivityMenuShopping")
                || globals.Attivita.get(position).equals("ActivityMenuOfferte")
                || globals.Attivita.get(position).equals("ActivityMenuEventi"));
    }

    //Verifica se la voce selezionata è il traduttore
    private boolean traduttore(int position) {
        return globals.Attivita.get(position).equals("Traduttore");
    }

    //Apre la schermata intermedia
    private void apriSchermataIntermedia(int position) {
        Intent intent = new Intent(this, SchermataIntermedia.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    //Apre il traduttore
    private void traduttore() {
        Intent intent = new Intent(this, Traduttore.class);
        startActivity(intent);
    }


    //Controlla se schermare la schermata del concorso
    private boolean schermataConcorso() {
        boolean risposta = false;

        if (prefs.getInt("numeroapertura", 0) > 100
                && !prefs.getBoolean("login", false)) {
            risposta = true;
        }
        return risposta;
    }

    //Girare alla schermata giusta a seconda del tipo di servizi che l'utente vuole vedere
    private void apriNuovoMain(int position) {
        // The position is passed both in globals.posizione and as the "posizione" extra. The
        // subcategory is reset to 0 before the screen opens.
        Intent intent = new Intent(this, NuovoMain.class);
        globals.posizione = position;
        intent.putExtra("posizione", position);
        globals.sottocat = 0;
        startActivity(intent);
    }
    private void apriNuovoMainEventi(int position) {
        Intent intent = new Intent(this, NuovoMainEventi.class);
        globals.posizione = position;
        intent.putExtra("posizione", position);
        globals.sottocat = 0;
        startActivity(intent);
    }

    //Card che viene eseguito se l'utente non è loggato
    private void apriRegistrazioneNecessaria() {
        // NUMERO_APERTURE doubles as the request code, which onActivityResult checks.
        Intent intent = new Intent(this, RegistrazioneNecessaria.class);
        startActivityForResult(intent, NUMERO_APERTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the globals in groups built by SalvaIstanza and merges them into outState. putAll
        // keeps the later value if two groups share a key.
        super.onSaveInstanceState(outState);
        SalvaIstanza istanza = new SalvaIstanza();
        Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        Bundle bundleDormire = istanza.inserisciVariabiliDormire();
        Bundle bundleMangiare = istanza.inserisciVariabiliMangiare();
        Bundle bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        Bundle bundleShopping = istanza.inserisciVariabiliShopping();
        Bundle bundleSalute = istanza.inserisciVariabiliSalute();
        Bundle bundleProfessioni = istanza.inserisciVariabiliProfessionisti();
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDormire);
        outState.putAll(bundleMangiare);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleShopping);
        outState.putAll(bundleSalute);
        outState.putAll(bundleProfessioni);

        // putParcelableArrayList requires ClasseBanner to be Parcelable, which lets the banner
        // list survive recreation.
        outState.putParcelableArrayList("mBanners", mBanners);
        outState.putBoolean("visualizzato", visualizzato);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Se è l'activity per la registrazione, si chiude
        if (requestCode == NUMERO_APERTURE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Runs after onStart and before onResume. It rebuilds the globals from the same groups
        // onSaveInstanceState wrote, and restores mBanners so that inizializzaVariabili keeps them
        // rather than reloading.
        super.onRestoreInstanceState(savedInstanceState);
        SalvaIstanza istanza = new SalvaIstanza();
        istanza.creaVariabiliGlobal(savedInstanceState);
        istanza.creaVariabiliTerritorio(savedInstanceState);
        istanza.creaVariabiliDormire(savedInstanceState);
        istanza.creaVariabiliMangiare(savedInstanceState);
        istanza.creaVariabiliDivertimento(savedInstanceState);
        istanza.creaVariabiliShopping(savedInstanceState);
        istanza.creaVariabiliSalute(savedInstanceState);
        istanza.creaVariabiliProfessionisti(savedInstanceState);
        mBanners = savedInstanceState.getParcelableArrayList("mBanners");
        // prefs is reassigned here because it is static and may still be null in a new process.
        // inizializzaVariabili assigns it again on resume.
        prefs = this.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        visualizzato = savedInstanceState.getBoolean("visualizzato");
    }

    //Ottiene l'id di registrazione GCM salvato
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Verifichiamo che l'app sia stata aggiornata
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    //Permette di iscriversi in background
    private void registerInBackground() {

        // doInBackground runs on a worker thread because gcm.register blocks on the network. On
        // IOException nothing is stored, so the next onCreate tries again. The message is passed
        // to onPostExecute, which does nothing with it.
        new AsyncTask<Object, String, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // Blocking call. regid is written from the worker thread.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    sendRegistrationIdToBackend();
                    //Persiste l'id di registrazione per il futuro quando non a necessario reigstrare il device.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object msg) {
                super.onPostExecute(msg);

            }

        }.execute(null, null, null);

    }

    private void sendRegistrationIdToBackend() {

    }

    //Salviamo il GCM ID
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * GCM data lives in its own file named by the class's simple name, separate from "Preferenze
     * iniziali".
     */
    private SharedPreferences getGCMPreferences(Context context) {
        //Settiamo la classe per avere accesso alla variabili PROPERTY_REG_ID nelle preferenze.
        return getSharedPreferences(SchermataPrincipale.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    //otteniamo la versione dell'applicazione
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Non dovremmo mai arrivare qui.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    //Verifica la presenza dei servizi di Google Play.
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                //Creiamo un dialog per l'utente in cui diciamo che l'applicazione non può funzionare senza Google Play
                AlertDialog.Builder d = new AlertDialog.Builder(this);
                d.setTitle("Google Play service assente");
                d.setMessage("Per usare questa applicazione è necessario avere Google Play services installato.");
                d.setCancelable(false);
                d.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                final AlertDialog alert = d.create();
                alert.show();
            }
            return false;
        }
        return true;
    }

    //filtre per la ricerca dei comuni.
    private void filtroComuneOnline() {
        ArrayList<String> nomicomuni = new ArrayList<String>();
        for (int i = 0; i < globals.comuniOnline.size(); i++) {
            nomicomuni.add(globals.comuniOnline.get(i).Comune);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, nomicomuni);

        comune.setAdapter(adapter);

        comune.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                globals.idlocationfiltroricerca = null;
                String selected = (String) adapter.getItemAtPosition(position);

                for (int i = 0; i < globals.comuniOnline.size(); i++) {
                    if (globals.comuniOnline.get(i).Comune.equals(selected)) {
                        globals.comune = globals.comuniOnline.get(i).IDComune;
                    }
                }
            }
        });
    }

    //filtre per la ricerca delle sottocategorie.
    private void filtroSottocategorie() {
        // Same scheme for subcategories. When globals.sottocategorie is null, the
        // NullPointerException is caught and the field keeps its previous adapter.
        ArrayList<String> sottocategorie = new ArrayList<String>();
        try {
            for (int i = 0; i < globals.sottocategorie.size(); i++) {
                sottocategorie.add(globals.sottocategorie.get(i).titolo);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, sottocategorie);

            sottocategoria.setAdapter(adapter);

            sottocategoria.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
                                        int position, long id) {
                    globals.idlocationfiltroricerca = null;
                    String selected = (String) adapter.getItemAtPosition(position);

                    for (int i = 0; i < globals.sottocategorie.size(); i++) {
                        // Every entry is scanned, so with duplicate titles the last matching
                        // idsottocategoria is kept.
                        if (globals.sottocategorie.get(i).titolo.equals(selected))
                            globals.sottocategoria = globals.sottocategorie.get(i).idsottocategoria;

                    }

                }
            });
        } catch (NullPointerException ignored) {
        }

    }

}
