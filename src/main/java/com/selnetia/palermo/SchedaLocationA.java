/*
 * Fills the place's fixed details from g.locationscelta when its view is built, then starts
 * DownloadRecapitiLocation with this fragment and the place ID. recapitiScaricati renders whatever
 * g.RecapitiLocScelta holds when it is called.
 */
package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.RecapitoClasse;

/**
 * Info section of the place card: name, image, address, category, description and the contacts
 * (Recapiti.php) of g.locationscelta.
 */
public class SchedaLocationA extends Fragment {

    private final Globals g = Globals.getInstance();
    /**
     * Null until onCreateView, and recapitiScaricati returns early while it is null.
     */
    private View rootView;

    /**
     * The framework recreates fragments through this empty public constructor.
     */
    public SchedaLocationA() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_scheda_ricettiva_a, container, false);
        StrutturaDBClasse s = g.locationscelta;
        AQuery aq = new AQuery(rootView);
        aq.id(R.id.nome).text(Html.fromHtml(s.Nome).toString());
        aq.id(R.id.immagine).image(s.Immagine, true, true, 0, R.drawable.logogrande);
        // Built as address, number, " - ", postcode and town; only the address and the town are
        // HTML-decoded.
        aq.id(R.id.indirizzo).text(Html.fromHtml(s.Indirizzo).toString() + " " + s.NumeroCivico + " - " + s.Cap + " " + Html.fromHtml(s.Comune).toString());
        aq.id(R.id.categoria).text(s.Categoria + " - " + s.Sottocategoria);
        String descrizione = Html.fromHtml(s.Descrizione).toString();
        // Dettagli is added after a blank line, and only when it is non-empty; unlike Descrizione
        // it is not HTML-decoded.
        if (s.Dettagli != null && s.Dettagli.length() > 0)
            descrizione = descrizione + "\n\n" + s.Dettagli;
        aq.id(R.id.descrizione).text(descrizione);
        new DownloadRecapitiLocation(this, s.ID).execute();
        return rootView;
    }

    public void recapitiScaricati() {
        if (rootView == null)
            return;
        // A null list means the download failed: only a toast is shown, and the contacts view is
        // left unchanged.
        if (g.RecapitiLocScelta == null) {
            Toast.makeText(rootView.getContext(), R.string.errorerete, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder testo = new StringBuilder();
        // Each contact becomes one "type: value" line; trim removes the final newline, and an
        // empty list gives empty text.
        for (RecapitoClasse r : g.RecapitiLocScelta)
            testo.append(r.tipologiaRecapito).append(": ").append(r.recapito).append("\n");
        new AQuery(rootView).id(R.id.recapiti).text(testo.toString().trim());
    }
}
