// Stand-in for the Street View part of the Google Maps Android API (Play services), which no
// registry serves: a support Fragment (also inflatable by <fragment class=...>) with a plain view;
// its panorama is handed out only once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportStreetViewPanoramaFragment extends Fragment {
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public StreetViewPanorama getStreetViewPanorama() {
        return getView() != null ? panorama : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
