// Stand-in for the Google Maps Android API (Play services), which no registry serves:
// a marker on the map, made by GoogleMap.addMarker from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions opzioni;
    private float anchorU = 0.5f, anchorV = 1.0f;

    public Marker(MarkerOptions opzioni) {
        this.opzioni = opzioni;
    }

    public String getTitle() { return opzioni.getTitle(); }
    public String getSnippet() { return opzioni.getSnippet(); }
    public LatLng getPosition() { return opzioni.getPosition(); }
    public BitmapDescriptor getIcon() { return opzioni.getIcon(); }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }
}
