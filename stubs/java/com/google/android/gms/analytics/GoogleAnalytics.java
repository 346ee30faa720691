// Stand-in for Google Analytics (Play services), which no registry serves: one per app,
// makes trackers and takes the activity start/stop reports, sending nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics istanza;
    private int attivitaAvviate;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (istanza == null) {
            istanza = new GoogleAnalytics();
        }
        return istanza;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        attivitaAvviate++;
    }

    public void reportActivityStop(Activity activity) {
        attivitaAvviate--;
    }
}
