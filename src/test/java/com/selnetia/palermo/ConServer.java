package com.selnetia.palermo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Server;

/**
 * Base of the tests: the replacement backend runs in-process for each test class, and every test
 * starts from a fresh Globals.
 */
public abstract class ConServer {

    protected static Server server;

    static {
        // https goes through Android's own HTTP stack (the OkHttp inside android-all), as on a device: the
        // JDK's HttpURLConnection fails a GET in chunked streaming mode, which every Facebook SDK request sets.
        try {
            URL.setURLStreamHandlerFactory(protocollo -> "https".equals(protocollo) ? new com.android.okhttp.HttpsHandler() : null);
        } catch (Error giaImpostata) {
            // an earlier sandbox of this JVM set it
        }
    }

    @Before
    public void avviaServer() throws Exception {
        if (server == null) {
            try {
                server = Server.start();
            } catch (BindException giaAvviato) {
                // another class loader's server is still answering on the same address
            }
        }
        azzeraGlobals();
    }

    /**
     * A fresh state of Globals and of the section singletons, in the same objects (SchermataPrincipale,
     * NuovoMain and NuovoMainEventi keep Globals in a static final field).
     */
    protected static void azzeraGlobals() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[] {Globals.class, TerritorioGlobal.class, DormireGlobal.class,
                MangiareGlobal.class, ServiziGlobal.class, SaluteGlobal.class, DivertimentoGlobal.class,
                ProfessionistiGlobal.class, AnnunciPrivatiGlobal.class, OfferteGlobal.class, EventiGlobal.class}) {
            Object attuale = c.getMethod("getInstance").invoke(null);
            java.lang.reflect.Constructor<?> costruttore = c.getDeclaredConstructor();
            costruttore.setAccessible(true);
            Object nuovo = costruttore.newInstance();
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(attuale, f.get(nuovo));
                }
            }
        }
    }

    /** Lets the test's background tasks end and post back, so that none reaches the next test's state. */
    @After
    public void finisciLavori() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        aspetta(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Robolectric keeps the test's activities on screen; their windows go, so that no later
        // layout pass measures them against the next test's state.
        for (Stage fase : Stage.values()) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(fase)) {
                View decor = a.getWindow().peekDecorView();
                if (decor != null && decor.isAttachedToWindow()) {
                    a.getWindowManager().removeViewImmediate(decor);
                }
            }
        }
    }

    @AfterClass
    public static void fermaServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Robolectric with the whole of httpclient's org.apache.http, as the app had it on a device: android-all keeps
     * a few legacy classes of that package (its SSLSocketFactory among them) that DefaultHttpClient can't use for https.
     */
    public static final class ConHttpClient extends RobolectricTestRunner {
        public ConHttpClient(Class<?> classe) throws InitializationError {
            super(classe);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod metodo) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(metodo))
                    .doNotAcquirePackage("org.apache.http.")
                    // the class also keeps this sandbox apart: Robolectric compares configurations without their packages
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    /**
     * What a Facebook login leaves (its screen can't be had here): an open Session made from the user's
     * token, cached as the SDK caches it and active. The seed area "facebook" names the tokens of the
     * Graph stand-in's users.
     */
    protected static Session sessioneFacebook(String token) {
        AccessToken t = AccessToken.createFromExistingAccessToken(token, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                Arrays.asList("public_profile", "email", "user_birthday", "user_location", "user_events", "user_friends"));
        return Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), t, null);
    }

    /** Runs the main looper until the condition holds (background work posts back to it), or fails after 15 s. */
    protected static void aspetta(BooleanSupplier condizione) {
        long fine = System.currentTimeMillis() + 15000;
        while (!condizione.getAsBoolean()) {
            if (System.currentTimeMillis() > fine) {
                fail("condition not met in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
