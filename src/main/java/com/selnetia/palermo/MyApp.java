/*
 * An Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null before that point. It also lazily creates and caches one Analytics tracker per enum
 * value, plus a single Volley request queue on first use.
 */
package com.selnetia.palermo;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/** L'applicazione: tiene i tracker di Analytics e la coda delle richieste Volley. */
public class MyApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static MyApp instance;
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MyApp getInstance() {
        return instance;
    }

    /**
     * The first call for APP_TRACKER creates a tracker from the enum's name and caches it; later
     * calls return that same object. The method is synchronized so that concurrent first calls
     * don't create two trackers.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return trackers.get(trackerId);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (requestQueue == null) {
            // Built from the application context on the first request.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(req);
    }
}
