// Stand-in for the Google Maps Android API (Play services), which no registry serves: a support
// Fragment that shows a plain view and holds a GoogleMap, handed out (as the real one) only once
// the fragment's view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map = new GoogleMap(GoogleMap.MAP_TYPE_NORMAL);

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions opzioni) {
        SupportMapFragment frammento = new SupportMapFragment();
        frammento.map = new GoogleMap(opzioni.getMapType());
        return frammento;
    }

    public GoogleMap getMap() {
        return getView() != null ? map : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
