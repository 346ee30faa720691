/*
 * Checks the app's start in Robolectric against the test server: the splash chain and where it
 * leads, and the no-network dialog. It also covers restarting the splash mid-download, a failed
 * main-menu download, the main-menu builder with the contest entry, and the start service's
 * section menus. The main screen, the update prompt and the usage log are checked last. Tests
 * share Globals, the section singletons, the application's SharedPreferences and the inherited
 * server, whose recorded requests are counted before an action and polled until a new one appears.
 * The default Locale and the server are put back in finally blocks after the tests that change
 * them.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Server;

/** The splash chain, the start service, the main screen, the update check and the usage log. */
@RunWith(RobolectricTestRunner.class)
public class AvvioSplashTest extends ConServer {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void laSplashScaricaIDatiEApreLaSchermataPrincipale() throws Exception {
        // The private static instance is cleared by reflection, so the professionals submenu must
        // be built again during this run.
        Field f = ProfessionistiGlobal.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // without the start service: the professionals submenu comes from the splash chain alone
        final ActivityController<SplashOnline> splash = Robolectric.buildActivity(SplashOnline.class).setup();
        aspetta(() -> splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(SchermataPrincipale.class.getName(), next.getComponent().getClassName());
        Globals g = Globals.getInstance();
        assertEquals("http://localhost", g.infoLocali.Url);
        assertEquals(6, g.comuniOnline.size());
        assertEquals("Visita il sito della guida", g.bannersOnline.get(0).slogan);
        assertEquals(3, ProfessionistiGlobal.getInstance().listaopzioniprofessionisti.size());
        // The splash leaves versioneapp at 13; the update test below raises it to 14 to bring up
        // the prompt.
        assertEquals(13, app.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).getInt("versioneapp", 0));
        assertTrue(g.Attivita.contains("ActivityMenuMangiare"));
    }

    @Test
    public void senzaConnessioneLaFinestraChiudeLaSplash() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection, so the splash shows a dialog and stays
        // open until its positive button is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashOnline splash = Robolectric.buildActivity(SplashOnline.class).setup().get();
        AlertDialog finestra = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(splash.isFinishing());
        finestra.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** Leaving the splash and coming back while it downloads goes on with the same downloads: one main screen. */
    @Test
    public void tornareAllaSplashNonRipeteIDownload() {
        ActivityController<SplashOnline> splash = Robolectric.buildActivity(SplashOnline.class).setup();
        // Runs a full leave-and-return cycle while downloads are still pending.
        splash.pause().stop().start().resume();
        // The wait also needs the AsyncTask pool and the main looper to be empty, so no late task
        // can start a second screen after the check.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        aspetta(() -> splash.get().isFinishing() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        // Exactly one start was recorded: the first read gets it and the second finds none.
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** A main menu that can't be downloaded stops the start with the network error. */
    @Test
    public void senzaMenuPrincipaleLaSplashSiFerma() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The splash is built with no network, as in the test above, and the main-menu download is
        // then run by hand against a stopped server.
        SplashOnline splash = Robolectric.buildActivity(SplashOnline.class).setup().get();
        server.stop();
        try {
            new MenuPrincipale(splash).scaricaMenuPrincipale();
            aspetta(() -> app.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // A fresh server replaces the stopped one so later tests find it running.
            server = Server.start();
        }
    }

    /** On an Italian device with the contest on, the contest entry leads and the later entries keep their fragments. */
    @Test
    public void ilConcorsoNonSpostaIFrammentiDelleAltreVoci() {
        // Both entries are switched on through the "info" preferences read by the menu builder.
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("principaleconcorso", 1).putInt("principalenews", 1).commit();
        Globals g = Globals.getInstance();
        g.comuniOnline = new java.util.ArrayList<>();
        Locale prima = Locale.getDefault();
        // The contest entry needs an Italian locale; the previous default is restored even if the
        // builder throws.
        Locale.setDefault(Locale.ITALY);
        try {
            new CreaMenuPrincipale(app);
        } finally {
            Locale.setDefault(prima);
        }
        assertEquals("MenuConcorso", g.Attivita.get(0));
        // Fragments are looked up by the health entry's own index, so with the contest first it
        // still maps to 13.
        assertEquals(Integer.valueOf(13), g.fragments.get(g.Attivita.indexOf("ActivityMenuSalute")));
    }

    @Test
    public void ilServizioInizialeScaricaIMenuDiSezione() {
        // Counting earlier "avvio" requests with "regid" lets the wait end only on one sent by
        // this run.
        final int inviati = server.list("avvio", "regid").length();
        Robolectric.buildService(ServiceIniziale.class, new Intent(app, ServiceIniziale.class)).create().startCommand(0, 1);
        aspetta(() -> server.list("avvio", "regid").length() > inviati);
        SharedPreferences info = app.getSharedPreferences("info", Context.MODE_PRIVATE);
        // The downloaded section settings are stored in the "info" preferences.
        assertEquals(3, info.getInt("territoriodavedere", 0));
        assertEquals(1, info.getInt("divertimentosport", 0));
        assertEquals(2, info.getInt("divertimentonightlife", 0));
        Globals g = Globals.getInstance();
        assertTrue(g.sottocategorie.size() > 0);
        assertEquals("Tutti", g.menuSalute.get(0).titolo);
        assertEquals(4, g.menuSalute.size());
        assertTrue(g.comeArrivare.testo.startsWith("Palermo can be reached"));
        assertEquals(6, TerritorioGlobal.getInstance().listaopzioniterritorio.size());
    }

    @Test
    public void laSchermataPrincipaleMostraMenuEBanner() {
        SchermataPrincipale s = Avvio.avviaApp().get();
        ListView lista = (ListView) s.findViewById(R.id.list);
        assertEquals(Globals.getInstance().listaopzioni.size(), lista.getAdapter().getCount());
        // Twelve entries, equal to Globals.listaopzioni, and three banners.
        assertEquals(12, lista.getAdapter().getCount());
        assertEquals(3, ((ViewPager) s.findViewById(R.id.view_pager)).getAdapter().getCount());
        final SharedPreferences gcm = app.getSharedPreferences("SchermataPrincipale", Context.MODE_PRIVATE);
        // Waits until a registration id is stored. With the saved version not newer, no alert
        // appears.
        aspetta(() -> !gcm.getString("registration_id", "").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aggiornamentoSoloSeLaVersioneSalvataEPiuNuova() {
        Avvio.avviaApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A saved version of 14, above the 13 left by the splash, makes the next main screen offer
        // the update.
        app.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).edit().putInt("versioneapp", 14).commit();
        Robolectric.buildActivity(SchermataPrincipale.class).setup();
        AlertDialog finestra = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(finestra);
        assertEquals("Aggiornamento di Palermo", shadowOf(finestra).getTitle().toString());
        finestra.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a market intent for the app's package.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.selnetia.palermo", market.getDataString());
    }

    @Test
    public void ilLogDiUtilizzoArrivaAlServer() {
        // Rows are counted first, so the new row is read at index righe.
        final int righe = server.list("avvio", "log").length();
        // A device account is added so the test can check that it is not sent with the log entry.
        shadowOf(AccountManager.get(app)).addAccount(new Account("giuseppe.russo@example.it", "com.google"));
        // Constructing LogTP sends the entry; no further call is made.
        new LogTP(app, "Scheda prova");
        aspetta(() -> server.list("avvio", "log").length() > righe);
        assertEquals("Scheda prova", server.list("avvio", "log").optJSONObject(righe).optString("contenuto"));
        assertFalse("the device's account stays on the device", server.list("avvio", "log").optJSONObject(righe).has("email"));
    }
}
