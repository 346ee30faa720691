/*
 * Hosts the screen for one main-menu entry, chosen by index and described by parallel lists in the
 * Globals singleton. On every resume it checks connectivity and calls selectItem. selectItem
 * either forwards to another activity and finishes, or swaps the entry's fragment into the content
 * frame under FRAGTAG and records the index in globals.posizione. The options menu is inflated
 * from globals.menu at that index, and its items open list or map screens. Results coming back
 * from those screens go to the tagged fragment, and finish clears the shared category filters.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

public class NuovoMain extends ActionBarActivity {

    /**
     * Tag of the fragment in content_frame; onActivityResult looks the fragment up by it.
     */
    static final String FRAGTAG = "TAGGO";
    private static final Globals globals = Globals.getInstance();
    private StruttureFragment frag;
    /**
     * Taken from the "posizione" extra, or 0 without it. onRestoreInstanceState replaces it after
     * recreation, before onResume uses it.
     */
    private int posizione;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setContentView(R.layout.activity_nuovo_main);
        frag = new StruttureFragment();
        Intent intent = getIntent();
        if (intent.hasExtra("posizione")) posizione = intent.getIntExtra("posizione", 0);
        globals.personalizzaTitolo(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        globals.strutturefiltrate = null;
        globals.eventifiltrati = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new AccessoPosizione(this, this);
        final ConnessioneInternet ci = new ConnessioneInternet(this);
        // Being offline is only reported through ci's dialog; selectItem still runs either way.
        if (!ci.isConnectingToInternet()) ci.finestraNoIternet();

        // Runs on every resume, not only on create, so returning to this activity rebuilds the
        // fragment or forwards again.
        selectItem(posizione);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated each time because globals.posizione can change
        // between calls. The inflated menu must contain eventicategoria when the entry's fragments
        // value is 4 or 5, since findItem returns null otherwise.
        menu.clear();
        getMenuInflater().inflate(globals.menu.get(globals.posizione), menu);
        if (globals.fragments.get(globals.posizione) == 4 || globals.fragments.get(globals.posizione) == 5)
            menu.findItem(R.id.eventicategoria).setVisible(false);

        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(globals.menu.get(globals.posizione), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item handled here; unhandled ids return whatever the superclass
        // returns.
        boolean esiste = true;
        switch (item.getItemId()) {
            case R.id.ristoranticategoria:
                Intent intent = new Intent(this, Elenco.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ristorantimappa:
                Intent intent1 = new Intent(this, ElencoMappa.class);
                startActivity(intent1);
                break;
            case R.id.ricettivemappa:
                Intent intent3 = new Intent(this, ElencoMappa.class);
                startActivity(intent3);
                break;
            case R.id.offertecategoria:
                Intent intent4 = new Intent(this, ElencoCategorieOfferte.class);
                startActivityForResult(intent4, 1);
                finish();
                break;
            case R.id.offertemappa:
                Intent intent5 = new Intent(this, ElencoMappaOfferte.class);
                startActivity(intent5);
                break;

            // Started for a result without finishing, so the answer arrives in onActivityResult
            // and reloads a StruttureFragment list.
            case R.id.serviziutilicategoria:
                Intent intent6 = new Intent(this, ElencoServiziUtili.class);
                startActivityForResult(intent6, 1);
                break;
            case R.id.serviziutilimappa:
                Intent intent7 = new Intent(this, ElencoMappa.class);
                startActivity(intent7);
                break;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                esiste = super.onOptionsItemSelected(item);
        }
        return esiste;
    }

    private void selectItem(int position) {
        // globals.TipologiaSchermata, Attivita, frammenti and categorie are indexed in parallel by
        // the same position. For an "activity" entry this activity is replaced: the five section
        // names go to SchermataIntermedia and "Traduttore" goes to Traduttore, each with the index
        // as the "position" extra.
        if (globals.TipologiaSchermata.get(position).equals("activity")) {
            Intent intent = null;
            if (globals.Attivita.get(position).equals("ActivityMenuTerritorio")
                    || globals.Attivita.get(position).equals("ActivityMenuDivertimento")
                    || globals.Attivita.get(position).equals("ActivityMenuSalute") || globals.Attivita.get(position).equals("ActivityMenuShopping") || globals.Attivita.get(position).equals("ActivityMenuProfessionisti"))
                intent = new Intent(this, SchermataIntermedia.class);
            if (globals.Attivita.get(position).equals("Traduttore")) intent = new Intent(this, Traduttore.class);
                assert intent != null;
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
        } else {

            // These set the entry that the options menu and the fragment read; comune is reset to
            // 0 on each switch.
            globals.posizione = position;
            globals.comune = 0;

            if (globals.frammento != null) {
                //toglie l'attuale
                Fragment frammentoattuale = globals.frammento;
                // The detach is committed allowing state loss, so it does not throw if state was
                // already saved.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(frammentoattuale);
                ft.commitAllowingStateLoss();
            }

            globals.frammento = globals.frammenti.get(position);
            globals.cat = globals.categorie.get(position);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The FRAGTAG tag is how onActivityResult finds this fragment again. The replace comes
            // first: an attach before it makes the support library drop the replace as a repeat.
            ft.replace(R.id.content_frame, globals.frammento, FRAGTAG);
            ft.attach(globals.frammento);

            // commit throws IllegalStateException once state is saved; selectItem runs from
            // onResume, where it has not been saved yet.
            ft.commit();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getSupportFragmentManager();
        // A StruttureFragment reloads its list here; the other fragments (EventiFragment) reload
        // in their own onActivityResult.
        Fragment f = fm.findFragmentByTag(FRAGTAG);
        // Any other fragment under FRAGTAG, or none at all, is left alone here.
        if (f instanceof StruttureFragment) {
            ((StruttureFragment) f).scaricaListView();
        }
    }

    @Override
    public void finish() {
        // Reset before super.finish so later screens that read these category fields see 0.
        globals.catEventi = 0;
        globals.catOfferte = 0;
        globals.catprofessionista = 0;
        globals.comune = 0;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse pair of the transition set in onCreate.
        overridePendingTransition(R.anim.anim_fuori, R.anim.anim_dentro);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putInt("posizione",posizione);
        SalvaIstanza istanza = new SalvaIstanza();
        Bundle bundleGlobale;
        bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleTerritorio;
        bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        Bundle bundleDivertimento;
        bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        Bundle bundleServizi;
        bundleServizi = istanza.inserisciVariabiliShopping();
        Bundle bundleSalute;
        bundleSalute = istanza.inserisciVariabiliSalute();
        Bundle bundleOfferte;
        bundleOfferte = istanza.inserisciVariabiliOfferte();
        outState.putAll(bundleOfferte);
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleServizi);
        outState.putAll(bundleSalute);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Called after onStart and before onResume, so the selectItem call in onResume uses the
        // restored posizione and singleton values.
        posizione = savedInstanceState.getInt("posizione");
        SalvaIstanza istanza = new SalvaIstanza();
        istanza.creaVariabiliGlobal(savedInstanceState);
        istanza.creaVariabiliTerritorio(savedInstanceState);
        istanza.creaVariabiliDivertimento(savedInstanceState);
        istanza.creaVariabiliShopping(savedInstanceState);
        istanza.creaVariabiliSalute(savedInstanceState);
        istanza.creaVariabiliOfferte(savedInstanceState);
    }
}
