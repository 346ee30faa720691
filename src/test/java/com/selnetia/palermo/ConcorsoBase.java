package com.selnetia.palermo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.ModelClasses.InfoLocali;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** What the contest tests share: the state a Facebook login and the start-up leave, and list helpers. */
abstract class ConcorsoBase extends ConServer {

    Globals g;

    @Before
    public void statoDopoAccesso() {
        g = Globals.getInstance();
        g.infoLocali = new InfoLocali();
        g.infoLocali.Url = "http://localhost";
        // Rosalia Greco (user 2 of the account data) logged in with Facebook and is enrolled
        utente("2");
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
    }

    static void utente(String id) {
        prefs().edit().putString("idutente", id).putBoolean("login", true).putBoolean("loginfb", true)
                .putBoolean("concorso", true).commit();
    }

    static AmiciClasse amico(String nome, String cognome, String regid) {
        AmiciClasse a = new AmiciClasse();
        a.Nome = nome;
        a.Cognome = cognome;
        a.Regid = regid;
        a.UrlImmagine = "";
        return a;
    }

    static ArrayList<AmiciClasse> amici(AmiciClasse... a) {
        ArrayList<AmiciClasse> out = new ArrayList<>();
        for (AmiciClasse x : a) out.add(x);
        return out;
    }

    /** Waits until the list has an adapter and gives the text of view id in each row (headers included). */
    static ArrayList<String> righe(ListView lista, int id) {
        aspetta(() -> lista.getAdapter() != null);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            TextView t = (TextView) v.findViewById(id);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    static Intent prossima(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static JSONArray dati(String chiave) {
        return server.data.optJSONObject("concorso").optJSONArray(chiave);
    }

    /** The seed question shown with this text. */
    static JSONObject domanda(String testo) {
        JSONArray d = dati("domande");
        for (int i = 0; i < d.length(); i++) {
            if (d.optJSONObject(i).optString("Domanda").equals(testo)) return d.optJSONObject(i);
        }
        throw new AssertionError("domanda sconosciuta: " + testo);
    }
}
