package com.selnetia.palermo;

import android.support.v4.app.Fragment;

/**
 * Una categoria di annunci privati (AnnunciPrivatiGlobal.posizione, che AnnunciPrivatiFragment
 * legge da sé insieme al proprio menu).
 */
public class ActivityMenuAnnunciPrivati extends ActivityMenuSezione {

    @Override
    Fragment scegli() {
        AnnunciPrivatiGlobal a = AnnunciPrivatiGlobal.getInstance();
        return a.frammentiannunci.get(a.posizione);
    }
}
