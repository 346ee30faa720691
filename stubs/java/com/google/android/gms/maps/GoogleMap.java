// Stand-in for the Google Maps Android API (Play services), which no registry serves: a map
// that draws nothing but keeps the markers, camera, type, layers and listener it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Each camera update replaces the kept CameraPosition through CameraUpdate.applica, starting from
 * target 0,0 at zoom 2; getMarkers hands back the kept list itself.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType;
    private boolean myLocation, traffic, buildings, indoor;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(int mapType) {
        this.mapType = mapType;
    }

    public Marker addMarker(MarkerOptions opzioni) {
        Marker marker = new Marker(opzioni);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applica(camera);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the new camera at once, unlike Google Maps, which animates the move over time.
        moveCamera(update);
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setMapType(int mapType) { this.mapType = mapType; }
    public void setMyLocationEnabled(boolean enabled) { myLocation = enabled; }
    public void setTrafficEnabled(boolean enabled) { traffic = enabled; }
    public void setBuildingsEnabled(boolean enabled) { buildings = enabled; }
    public void setIndoorEnabled(boolean enabled) { indoor = enabled; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // Read back what the app set (the stand-in draws nothing).
    public List<Marker> getMarkers() { return markers; }
    public CameraPosition getCameraPosition() { return camera; }
    public int getMapType() { return mapType; }
    public boolean isMyLocationEnabled() { return myLocation; }
    public boolean isTrafficEnabled() { return traffic; }
    public OnInfoWindowClickListener getOnInfoWindowClickListener() { return onInfoWindowClickListener; }
}
