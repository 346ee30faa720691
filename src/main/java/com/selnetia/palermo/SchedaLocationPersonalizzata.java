package com.selnetia.palermo;

import android.widget.Toast;

/**
 * The place card opened by id (banner "loc-", push, listing): the int extra "idlocation" is an
 * IDLocationCategorizzata. The place and its contacts are downloaded first, then the card shows.
 */
public class SchedaLocationPersonalizzata extends SchedaLocation {

    @Override
    protected void avvia() {
        DownloadLocation location = new DownloadLocation(this, getIntent().getIntExtra("idlocation", 0));
        location.execute();
    }

    public void vaiAvanti() {
        if (g.locationscelta == null) {
            Toast.makeText(this, "Problema di connessione, riprovare più tardi", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DownloadRecapitiLocation recapiti = new DownloadRecapitiLocation(this, g.locationscelta.ID);
        recapiti.execute();
    }

    public void recapitiScaricati() {
        if (!isFinishing())
            mostraSezioni();
    }
}
