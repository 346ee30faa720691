// Stand-in for the Google Maps Android API (Play services), which no registry serves:
// a camera move, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition posizione;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition posizione, Float zoom, LatLngBounds bounds) {
        this.posizione = posizione;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The camera after this move, from where it was. */
    CameraPosition applica(CameraPosition prima) {
        if (posizione != null) {
            return posizione;
        }
        if (zoom != null) {
            return new CameraPosition(prima.target, zoom, prima.tilt, prima.bearing);
        }
        return new CameraPosition(bounds.getCenter(), prima.zoom, 0, 0);
    }
}
