/*
 * Hosts the section screens chosen by a position index. onCreate takes the index from saved state,
 * or from the launching intent's "posizione" extra when one is present, and onStart passes it to
 * selectItem. selectItem either starts another activity or swaps the matching fragment into
 * R.id.content_frame. The index picks entries at the same position in the Globals lists
 * TipologiaSchermata, Attivita, frammenti and categorie. selectItem copies it into
 * globali.posizione, which the options menu reads to choose its resource. SalvaIstanza moves the
 * shared global variables into and out of the instance state, and finish clears the category and
 * comune selections held in Globals.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class NuovoMainEventi extends ActionBarActivity {
    /**
     * Tag given to the fragment that selectItem places in content_frame.
     */
    final static String FRAGTAG = "TAGGO";
    private static final Globals globali = Globals.getInstance();
    /**
     * Index into the Globals lists. The intent extra is read after the saved value, so it wins: a
     * saved 3 with an extra of 5 leaves 5.
     */
    private int posizione;
    private StruttureFragment frag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation SalvaIstanza refills the global variables from the same bundle; each
        // creaVariabili call pairs with an inserisciVariabili call in onSaveInstanceState.
        if (savedInstanceState != null) {
            posizione = savedInstanceState.getInt("posizione");

            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliTerritorio(savedInstanceState);
            istanza.creaVariabiliDivertimento(savedInstanceState);
            istanza.creaVariabiliShopping(savedInstanceState);
            istanza.creaVariabiliSalute(savedInstanceState);
            istanza.creaVariabiliOfferte(savedInstanceState);
        }

        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        setContentView(R.layout.activity_nuovo_main);

        frag = new StruttureFragment();

        Intent intent = getIntent();

        if (intent.hasExtra("posizione")) {
            posizione = intent.getIntExtra("posizione", 0);
        }

        globali.personalizzaTitolo(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Drops any filtered structure and event lists left in Globals by an earlier screen.
        globali.strutturefiltrate = null;
        globali.eventifiltrati = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AccessoPosizione(this, this); //Per il rilevamento della posizione

        ConnessioneInternet ci = new ConnessioneInternet(this); //Controllo se connessione internet attiva
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        }

        // Runs on every start, so the selected screen is loaded again each time the activity
        // becomes visible; an entry of type "activity" finishes this one.
        selectItem(posizione);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare because globali.posizione can change after
        // onCreateOptionsMenu ran; clearing first avoids duplicate items.
        menu.clear();
        this.getMenuInflater().inflate(globali.menu.get(globali.posizione), menu);

        // When the entry's fragments code is 4 or 5, the eventicategoria item is hidden.
        if (globali.fragments.get(globali.posizione) == 4 || globali.fragments.get(globali.posizione) == 5) {
            menu.findItem(R.id.eventicategoria).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(globali.menu.get(globali.posizione), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        // The map items start their screen and keep this activity; ristoranticategoria and
        // offertecategoria also finish this activity after starting the next one.
        switch (item.getItemId()) {
            case android.R.id.home:

                // Goes to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpFromSameTask(this);

                return true;

            case R.id.ristorantimappa:

                intent = new Intent(this, ElencoMappa.class);
                startActivity(intent);

                return true;
            case R.id.ristoranticategoria:

                intent = new Intent(this, Elenco.class);
                startActivity(intent);
                finish();

                return true;
            case R.id.serviziutilicategoria:

                intent = new Intent(this, ElencoServiziUtili.class);
                startActivityForResult(intent, 1);

                return true;
            case R.id.serviziutilimappa:

                intent = new Intent(this, ElencoMappa.class);
                startActivity(intent);

                return true;
            case R.id.ricettivemappa:

                intent = new Intent(this, ElencoMappa.class);
                startActivity(intent);

                return true;
            case R.id.offertemappa:

                intent = new Intent(this, ElencoMappaOfferte.class);
                startActivity(intent);

                return true;
            case R.id.offertecategoria:

                intent = new Intent(this, ElencoCategorieOfferte.class);
                startActivityForResult(intent, 1);

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: if TipologiaSchermata.get(2) is "activity" and Attivita.get(2) is "Traduttore",
     * Traduttore starts with extra "position" = 2 and this activity finishes. Otherwise 2 becomes
     * globali.posizione and frammenti.get(2) replaces the content.
     */
    private void selectItem(int position) {

        Intent intent;
        Log.v("posizione", position + "");

        if (globali.TipologiaSchermata.get(position).equals("activity"))  //se activity lanciala e basta
        {
            intent = null;

            // Each of these five names opens SchermataIntermedia, which receives the position as
            // its extra.
            if (globali.Attivita.get(position).equals("ActivityMenuTerritorio") || globali.Attivita.get(position).equals("ActivityMenuDivertimento")
                    || globali.Attivita.get(position).equals("ActivityMenuSalute") || globali.Attivita.get(position).equals("ActivityMenuShopping")
                    || globali.Attivita.get(position).equals("ActivityMenuProfessionisti")) {
                intent = new Intent(this, SchermataIntermedia.class);
            }
            if (globali.Attivita.get(position).equals("Traduttore")) {
                intent = new Intent(this, Traduttore.class);
            }

            assert intent != null;
            intent.putExtra("position", position);
            startActivity(intent);

            finish();
        } else //se non è activity carica il fragment
        {
            // globali.posizione is the index the options menu methods read; comune is reset so the
            // new fragment starts with no comune selected.
            globali.posizione = position;
            globali.comune = 0;

            Fragment frammentoattuale;

            // The fragment shown before is detached first. commitAllowingStateLoss lets the commit
            // go through even after state was saved, accepting that it may be lost on restore.
            if (globali.frammento != null) {
                frammentoattuale = globali.frammento;

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                ft.detach(frammentoattuale);
                ft.commitAllowingStateLoss();
            }

            // Fragment instances live in Globals and are reused, so the same object can come back
            // here after being detached.
            globali.frammento = globali.frammenti.get(position);
            globali.cat = (globali.categorie.get(position));

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Attach is needed because an entry may have been left detached by an earlier call; it
            // follows the replace, since an attach before it makes the support library drop the replace.
            ft.replace(R.id.content_frame, globali.frammento, FRAGTAG);
            ft.attach(globali.frammento);

            ft.commit();
        }
    }

    /**
     * Any call of finish, including those in selectItem and onOptionsItemSelected, clears these
     * Globals selections so the next screen starts without them.
     */
    @Override
    public void finish() {
        globali.catEventi = 0;
        globali.catOfferte = 0;
        globali.catprofessionista = 0;
        globali.comune = 0;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the given pair is used for the closing transition.
        overridePendingTransition(R.anim.anim_fuori, R.anim.anim_dentro);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only posizione is stored directly; every other value comes from SalvaIstanza.
        outState.putInt("posizione", posizione);

        SalvaIstanza istanza = new SalvaIstanza();

        Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        Bundle bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        Bundle bundleServizi = istanza.inserisciVariabiliShopping();
        Bundle bundleSalute = istanza.inserisciVariabiliSalute();
        Bundle bundleOfferte = istanza.inserisciVariabiliOfferte();

        // The six bundles are merged into one flat bundle. putAll overwrites equal keys, so a key
        // in a later bundle replaces one put earlier.
        outState.putAll(bundleOfferte);
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleServizi);
        outState.putAll(bundleSalute);

    }
}
