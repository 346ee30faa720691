package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Results of the home search panel (town, subcategory and text from Globals), shown by
 * StruttureRicercaFragment.
 */
public class ActivityRicerca extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ricerca);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new StruttureRicercaFragment()).commit();
    }
}
