package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the places jobs rest on: which card, empty and failed answers. */
@RunWith(RobolectricTestRunner.class)
public class LuoghiRegoleTest extends LuoghiBase {

    /** One image counts as none: the card opens without the gallery section. */
    @Test
    public void schedaSenzaImmagini() {
        SchedaLocation s = scheda(dormire(32), 0);
        assertEquals(SchedaLocationNoImmagini.class, s.getClass());
        sezione(s, SchedaLocationA.class);
        assertEquals(3, ((ViewPager) s.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** An empty answer shows the "nothing found" dialog, which cannot be cancelled and closes the list. */
    @Test
    public void elencoVuoto() {
        ActivityMenuDormire a = dormire(999);
        assertTrue(lista(a, null).isEmpty());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(org.robolectric.Shadows.shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        aspetta(a::isFinishing);
    }

    /** A list opened offline has nothing to reload when the category picker returns: no download starts. */
    @Test
    public void categoriaSenzaConnessione() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.categorieterritorio = di(7);
        t.menuterritorio = di(R.menu.ristoranti);
        t.frammentiterritorio = di(new StruttureTerritorioFragment());
        Activity a = apri(ActivityMenuTerritorio.class, null);
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.ristoranticategoria);
        org.robolectric.Shadows.shadowOf(a).receiveResult(prossima(a), Activity.RESULT_OK, new Intent());
        finisciLavori();
        assertFalse(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** A card asked for an id the server doesn't know tells of the failure and closes. */
    @Test
    public void schedaPerIdSconosciuto() {
        SchedaLocationPersonalizzata s = apri(SchedaLocationPersonalizzata.class, new Intent().putExtra("idlocation", 0));
        aspetta(s::isFinishing);
        assertEquals("Problema di connessione, riprovare più tardi", ShadowToast.getTextOfLatestToast());
    }
}
