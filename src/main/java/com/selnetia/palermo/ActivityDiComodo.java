package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Aperta dalla notifica push di un'offerta (extra int "idofferta"): scarica l'offerta con
 * DownloadOffertaGCM, che apre poi SchedaOfferta in un nuovo task, e si chiude.
 */
public class ActivityDiComodo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int idofferta = getIntent().getIntExtra("idofferta", 0);
        new DownloadOffertaGCM(getApplicationContext(), idofferta).execute();
        finish();
    }
}
