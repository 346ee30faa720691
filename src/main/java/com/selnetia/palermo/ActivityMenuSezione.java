package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * La forma comune degli ActivityMenu*: mostra in R.id.content_frame il frammento della voce del
 * sottomenu scelta in MyListFragment, dopo averne impostato la categoria nel *Global della
 * sezione (come NuovoMain fa con globals.cat).
 */
abstract class ActivityMenuSezione extends ActionBarActivity {

    static final String FRAGTAG = "TAGGO";
    /** Il menu delle opzioni della voce; 0 se il frammento crea il proprio. */
    int menu;
    /** La scelta della sottocategoria aperta da "ristoranticategoria" o "offertecategoria", se c'è. */
    Class<?> elenco;
    /** Se chiudere questa schermata aprendo la scelta (che ne apre una nuova). */
    boolean chiudiConElenco;

    /** Imposta la categoria della voce scelta e rende il frammento che la elenca. */
    abstract Fragment scegli();

    /** Ricarica l'elenco dopo la scelta della sottocategoria. */
    void ricarica(Fragment frammento) {
    }

    /** Salva in stato, o ne ripristina, i singoletti della sezione con SalvaIstanza. */
    abstract void sezione(SalvaIstanza istanza, Bundle stato, boolean salva);

    /** Il frammento della voce; in una schermata ricreata, quello che Android ha ripristinato. */
    Fragment frammento(ArrayList<Fragment> frammenti, int posizione) {
        Fragment ripristinato = getSupportFragmentManager().findFragmentByTag(FRAGTAG);
        return ripristinato != null ? ripristinato : frammenti.get(posizione);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Come gli altri ospiti: in un processo nuovo Globals e la sezione tornano dallo stato
        // salvato, prima che i frammenti ripristinati li leggano.
        if (savedInstanceState != null) {
            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            sezione(istanza, savedInstanceState, false);
        }
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setContentView(R.layout.activity_nuovo_main);
        Globals.getInstance().personalizzaTitolo(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Fragment frammento = scegli();
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frammento, FRAGTAG).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // La sezione per prima: in un conflitto di chiavi vince Globals, come in NuovoMain.
        SalvaIstanza istanza = new SalvaIstanza();
        sezione(istanza, outState, true);
        outState.putAll(istanza.inserisciVariabiliGlobali());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        if (menu != 0) getMenuInflater().inflate(menu, m);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ristoranticategoria:
            case R.id.offertecategoria:
                if (elenco == null) return false;
                startActivityForResult(new Intent(this, elenco), 1);
                if (chiudiConElenco) finish();
                return true;
            case R.id.ristorantimappa:
            case R.id.ricettivemappa:
                startActivity(new Intent(this, ElencoMappa.class));
                return true;
            case R.id.offertemappa:
                startActivity(new Intent(this, ElencoMappaOfferte.class));
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK)
            ricarica(getSupportFragmentManager().findFragmentByTag(FRAGTAG));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_fuori, R.anim.anim_dentro);
    }
}
