/*
 * Displays the activity_preferenze_push layout and adds no other behavior.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;

public class PreferenzePush extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferenze_push);
    }
}
