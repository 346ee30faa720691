/*
 * Runs a sub-menu screen whose main content is a rotating banner carousel. onResume rebuilds the
 * pager and restarts a Timer that, every 3 seconds, posts to a main-thread Handler to advance the
 * shared index BannerCounter; onStop cancels it, so rotation runs only while the screen is
 * visible. Each banner page loads its image for the current orientation, and a tap decodes the
 * banner's activityDaAprire prefix into a target screen. The banner list comes from the shared
 * Globals when empty and is kept across recreation via the saved-state Bundle, along with the
 * global variable groups handled by SalvaIstanza.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.ClasseBanner;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchermataIntermedia extends ActionBarActivity {

    private ViewPager viewPager;
    private final Handler handler = new Handler();
    private Timer timer;
    /**
     * Index of the page the carousel should show; read by initViewPager and advanced by the timer
     * runnable.
     */
    private int BannerCounter=0;
    private ArrayList<ClasseBanner> mBanners = new ArrayList<>();
    /**
     * Only set by getVettoreBanner; saved as "strbanners" in the state Bundle.
     */
    private String strBanners;
    private Tracker tracker;
    private final Globals globals = Globals.getInstance();

    //dichiarazioni finali
    private static final int LOCATION_TYPE = 1;
    private static final int EVENT_TYPE = 2;
    private static final int PROFESSIONAL_TYPE = 3;
    private static final int off = 4;
    private static final int web = 5;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp application = (MyApp) getApplication();
        tracker = application.getTracker(MyApp.TrackerName.APP_TRACKER);
        tracker.enableAdvertisingIdCollection(true);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setContentView(R.layout.activity_schermata_intermedia);
        globals.personalizzaTitolo(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Called from every onResume, so a fresh adapter is set each time and the pager jumps to the
     * current BannerCounter.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()  {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                viewPager.setCurrentItem(pos);

            }
        });
        PagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(BannerCounter);

    }

    @Override
    protected void onStart(){
        super.onStart();
        // Each start also sends an analytics screen view named "Sottomenu".
        AccessoPosizione inizializzazione = new AccessoPosizione(this,this);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        tracker.setScreenName("Sottomenu");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume(){
        super.onResume();

        ConnessioneInternet ci = new ConnessioneInternet(this);
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        }

        // Stopping first guarantees only one timer is ever running, even when onResume repeats
        // without onStop in between.
        stopTimer();
        startTimer();
        // A list restored from saved state is kept; only an empty list is replaced with the global
        // online banners.
        if(mBanners.size()==0){
            mBanners = globals.bannersOnline;
        }
        initViewPager();

    }

    @Override
    protected void onStop(){
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        stopTimer();
    }

    /**
     * Period of 3000 ms with zero delay, so the first tick fires immediately.
     */
    private void startTimer()
    {
        if(timer==null) {
            timer = new Timer();
            TimerTask timerTask = new MyTimerTask();

            int milli = 3000;
            timer.schedule(timerTask, 0, milli);
        }
    }

    /**
     * Cancel plus null lets startTimer create a new Timer next time, since a cancelled Timer
     * cannot be rescheduled.
     */
    private void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    //adapter interno con le impostazioni per l'ImageView
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final View header = View.inflate(SchermataIntermedia.this, R.layout.header_image, null);
            final AQuery aq = new AQuery(header);
            final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Portrait rotations (0 or 180) load immagineOrizzontale, landscape loads
            // immagineVerticale; both use memory and file caching with the placeholder drawable as
            // fallback.
            if(display.getRotation()==Surface.ROTATION_0 || display.getRotation()==Surface.ROTATION_180) {
                aq.id(R.id.immagine).image(mBanners.get(position).immagineOrizzontale, true, true, 0, R.drawable.immagine_non_disponibile);
            }
            else {
                aq.id(R.id.immagine).image(mBanners.get(position).immagineVerticale, true, true, 0, R.drawable.immagine_non_disponibile);
            }

            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    Intent intent = null;
                    // The clicked banner is looked up in globals.bannersOnline by position, not in
                    // mBanners.
                    final ClasseBanner bannercliccato = globals.bannersOnline.get(position);
                    final String activity = bannercliccato.activityDaAprire;

                    // Values of three characters or fewer open nothing.
                    if (activity != null && activity.length()>2) {
                        int scelta =0;
                        // For example "loc-42" yields LOCATION_TYPE and opens the location screen
                        // with idlocation 42.
                        if (activity.substring(0, 3).equals("loc")){
                            scelta = LOCATION_TYPE;
                        }
                        else if(activity.substring(0, 3).equals("eve")){
                            scelta = EVENT_TYPE;
                        }
                        else if (activity.substring(0, 3).equals("pro")){
                            // PROFESSIONAL_TYPE has no case below, so it reaches default, intent
                            // stays null and the tap does nothing.
                            scelta = PROFESSIONAL_TYPE;
                        }
                        else if (activity.substring(0, 3).equals("off")){
                            scelta = off;
                        }
                        else {
                            scelta = web;
                        }
                        final Bundle bundle = new Bundle();

                        switch (scelta){
                            case LOCATION_TYPE:
                                // The id is the text after the first dash parsed as an int, so
                                // these values must have the form prefix-number.
                                String[] separated = activity.split("-");
                                intent = new Intent(SchermataIntermedia.this, SchedaLocationPersonalizzata.class);
                                bundle.putInt("idlocation", Integer.parseInt(separated[1]));
                                break;
                            case EVENT_TYPE:
                                separated = activity.split("-");
                                intent = new Intent(SchermataIntermedia.this, SchedaEvento.class);
                                bundle.putInt("idevento", Integer.parseInt(separated[1]));
                                break;
                            case off:
                                separated = activity.split("-");
                                // Offers reuse the event screen but pass the id under "idofferta"
                                // instead of "idevento".
                                intent = new Intent(SchermataIntermedia.this,SchedaEvento.class);
                                bundle.putInt("idofferta", Integer.parseInt(separated[1]));
                                break;
                            case web:
                                intent = new Intent(SchermataIntermedia.this, WebViewAdBanner.class);
                                // Any other prefix is treated as a URL and opened in the ad web
                                // view.
                                intent.putExtra("url",activity);
                                break;
                            default:
                                break;
                        }


                        // nessuna schermata prevista per questo tipo di banner
                        if (intent != null) {
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }

                }
            });
            // Index 0 puts the new page first in the container's children.
            container.addView(header, 0);
            return header;
        }


        @Override

        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);

        }

    }

    //task per autorefresh dei banners
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // TimerTask runs on the Timer's background thread, so the pager update is posted to
            // the main-thread Handler.
            handler.post(runnable);
        }

        private final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // change the index
                    if (BannerCounter == mBanners.size())
                        BannerCounter = 0;
                    else
                        BannerCounter ++;
                    //aggiorna il view pager
                    viewPager.setCurrentItem(BannerCounter);
                } catch (Exception e) {
                    // Any exception during the update is printed and the timer keeps running.
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.anim_fuori, R.anim.anim_dentro);
    }


    //metodo per estrarre i singoli banner dalla shared preference.
    ArrayList<ClasseBanner> getVettoreBanner(){
        // Reads the "banners" string from the private "info" preferences and parses it as a JSON
        // array.
        android.content.SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        strBanners = prefs.getString("banners",null);
        JSONArray jsonbanners = null;
        try {
            jsonbanners = new JSONArray(strBanners);
        } catch (JSONException e) {
            // On a parse failure jsonbanners stays null and an empty list is returned.
            e.printStackTrace();
        }
            ArrayList<ClasseBanner> mieiBanners = new ArrayList<>((jsonbanners!=null ? jsonbanners.length() : 0));

        for (int i=0; i < (jsonbanners!=null ? jsonbanners.length() : 0);i++){
            try {
                JSONObject jsonbanner = jsonbanners.getJSONObject(i);
                ClasseBanner singolobanner = new ClasseBanner(jsonbanner.getString("immagineOrizzontale"),jsonbanner.getString("immagineVerticale"), jsonbanner.getString("slogan"), jsonbanner.getString("activityDaAprire"));
                mieiBanners.add(singolobanner);
            } catch (JSONException e) {
                // An entry missing any of the four keys is skipped; the others are still added.
                e.printStackTrace();
            }

    }
        return  mieiBanners;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
             // Saves the raw banner JSON as well as the parsed list below.
             outState.putString("strbanners", strBanners);
             //variabili globali
         final SalvaIstanza istanza = new SalvaIstanza();
        final Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        final Bundle bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        final Bundle bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        final Bundle bundleServizi = istanza.inserisciVariabiliShopping();
        final Bundle bundleSalute = istanza.inserisciVariabiliSalute();
        final Bundle bundleDormire = istanza.inserisciVariabiliDormire();
        final Bundle bundleMangiare = istanza.inserisciVariabiliMangiare();
        final Bundle bundleOfferte = istanza.inserisciVariabiliOfferte();
        // Bundles are merged in this order, so if two groups share a key the later putAll wins and
        // offers lose to every other group.
        outState.putAll(bundleOfferte);
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleServizi);
        outState.putAll(bundleSalute);
        outState.putAll(bundleDormire);
        outState.putAll(bundleMangiare);
        // Works only because ClasseBanner instances can be written as Parcelables.
        outState.putParcelableArrayList("mBanners", mBanners);

    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Replacing mBanners here makes the following onResume keep this list rather than reload
        // from Globals.
        mBanners = savedInstanceState.getParcelableArrayList("mBanners");
        final SalvaIstanza istanza = new SalvaIstanza();
        // Rebuilds each global variable group from the same Bundle that onSaveInstanceState
        // filled.
        istanza.creaVariabiliGlobal(savedInstanceState);
        istanza.creaVariabiliTerritorio(savedInstanceState);
        istanza.creaVariabiliDivertimento(savedInstanceState);
        istanza.creaVariabiliShopping(savedInstanceState);
        istanza.creaVariabiliSalute(savedInstanceState);
        istanza.creaVariabiliDormire(savedInstanceState);
        istanza.creaVariabiliMangiare(savedInstanceState);
        istanza.creaVariabiliOfferte(savedInstanceState);

    }
}
