// Stand-in for the Street View part of the Google Maps Android API (Play services), which no
// registry serves: a panorama that shows nothing but keeps the position it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class StreetViewPanorama {
    private LatLng posizione;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng posizione) {
        this.posizione = posizione;
    }

    /** Reads back the position the app set. */
    public LatLng getPosition() {
        return posizione;
    }
}
