package com.selnetia.palermo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.ClasseBanner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start of the app (README): the replacement server, then SplashOnline in Robolectric, the
 * app's host, until SchermataPrincipale shows; then what the main screen shows is printed.
 * The host does only its own part: it runs the service that SplashOnline starts (Robolectric just
 * records it) and hands each started activity on, as Android would.
 * Run by: mvn -q -B test-compile exec:exec@avvio
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio extends ConServer {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Avvio.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Runs the splash and its download chain (with the start service) until the main screen opens. */
    static ActivityController<SchermataPrincipale> avviaApp() {
        Application app = RuntimeEnvironment.getApplication();
        final ActivityController<SplashOnline> splash = Robolectric.buildActivity(SplashOnline.class).setup();
        Intent servizio = shadowOf(app).getNextStartedService();
        if (servizio != null) {
            Robolectric.buildService(ServiceIniziale.class, servizio).create().startCommand(0, 1);
        }
        aspetta(() -> splash.get().isFinishing());
        Intent principale = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SchermataPrincipale.class, principale).setup();
    }

    /** The position of the main-menu entry with that Attivita. */
    static int posizioneDi(String attivita) {
        return Globals.getInstance().Attivita.indexOf(attivita);
    }

    @Test
    public void avvia() {
        SchermataPrincipale schermata = avviaApp().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView lista = (ListView) schermata.findViewById(R.id.list);
        ListAdapter adapter = lista.getAdapter();
        System.out.println("SchermataPrincipale: " + adapter.getCount() + " voci di menu");
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView titolo = (TextView) adapter.getView(i, null, lista).findViewById(R.id.title);
            System.out.println("  " + (i + 1) + ". " + titolo.getText() + "  [" + Globals.getInstance().Attivita.get(i) + "]");
        }
        ViewPager pager = (ViewPager) schermata.findViewById(R.id.view_pager);
        System.out.println("Banner: " + pager.getAdapter().getCount());
        for (ClasseBanner b : Globals.getInstance().bannersOnline) {
            System.out.println("  " + b.slogan + "  -> " + b.activityDaAprire + "  (" + b.immagineOrizzontale + ")");
        }
    }
}
