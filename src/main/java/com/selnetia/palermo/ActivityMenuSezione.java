package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * La forma comune degli ActivityMenu*: mostra in R.id.content_frame il frammento della voce del
 * sottomenu scelta in MyListFragment, dopo averne impostato la categoria nel *Global della
 * sezione (come NuovoMain fa con globals.cat).
 */
abstract class ActivityMenuSezione extends ActionBarActivity {

    static final String FRAGTAG = "TAGGO";
    /** Il menu delle opzioni della voce; 0 se il frammento crea il proprio. */
    int menu;
    /** La scelta della sottocategoria aperta da "ristoranticategoria", se c'è. */
    Class<?> elenco;
    /** Se chiudere questa schermata aprendo la scelta (che ne apre una nuova). */
    boolean chiudiConElenco;

    /** Imposta la categoria della voce scelta e rende il frammento che la elenca. */
    abstract Fragment scegli();

    /** Ricarica l'elenco dopo la scelta della sottocategoria. */
    void ricarica(Fragment frammento) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setContentView(R.layout.activity_nuovo_main);
        Globals.getInstance().personalizzaTitolo(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, scegli(), FRAGTAG).commit();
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
                if (elenco == null) return false;
                startActivityForResult(new Intent(this, elenco), 1);
                if (chiudiConElenco) finish();
                return true;
            case R.id.ristorantimappa:
            case R.id.ricettivemappa:
                startActivity(new Intent(this, ElencoMappa.class));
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
