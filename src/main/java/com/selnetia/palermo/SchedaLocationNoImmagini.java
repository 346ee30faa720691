package com.selnetia.palermo;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * The place card without the gallery section, for places with fewer than two images.
 */
public class SchedaLocationNoImmagini extends SchedaLocation {

    @Override
    protected ArrayList<Fragment> sezioni() {
        ArrayList<Fragment> sezioni = super.sezioni();
        sezioni.remove(1);
        return sezioni;
    }
}
