/*
 * Copies app state between a group of global objects and Android Bundles so that it survives
 * instance-state saving. The constructor fetches each object once through its getInstance() and
 * keeps the reference. Each inserisciVariabili* method packs one object's fields into a new Bundle
 * under fixed string keys, and the matching creaVariabili* method reads the same keys back into
 * the same object. Only the Globals and TerritorioGlobal restores go further: once their integer
 * code lists are back, they rebuild lists of fresh Fragment instances from those codes. Keys must
 * stay identical on both sides of each pair, or a restored field quietly becomes null, or 0 for an
 * int.
 */
package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.ComeArrivareClass;
import com.selnetia.palermo.ModelClasses.InfoLocali;

import java.util.ArrayList;

public class SalvaIstanza {
    /**
     * References obtained once in the constructor; every save and restore method reads or assigns
     * fields of these objects and never replaces the objects themselves.
     */
    private Globals globals;
    private SaluteGlobal saluteGlobal;
    private TerritorioGlobal territorioGlobal;
    private DivertimentoGlobal divertimentoGlobal;
    private ServiziGlobal serviziGlobal;
    private ProfessionistiGlobal professionistiGlobal;
    private EventiGlobal eventiGlobal;
    private OfferteGlobal offerteGlobal;
    private DormireGlobal dormireGlobal;
    private MangiareGlobal mangiareGlobal;
    private AnnunciPrivatiGlobal annunciPrivatiGlobal;

    /**
     * Package-private; the cached references are filled before any public method can run, so no
     * method checks them for null.
     */
    SalvaIstanza() {
        creaOggettiSingoletto();
    }

    /**
     * Calls getInstance() on all eleven classes; no call uses another's result, so their order
     * does not matter.
     */
    private void creaOggettiSingoletto() {
        globals = Globals.getInstance();
        saluteGlobal = SaluteGlobal.getInstance();
        territorioGlobal = TerritorioGlobal.getInstance();
        divertimentoGlobal = DivertimentoGlobal.getInstance();
        serviziGlobal = ServiziGlobal.getInstance();
        professionistiGlobal = ProfessionistiGlobal.getInstance();
        dormireGlobal = DormireGlobal.getInstance();
        mangiareGlobal = MangiareGlobal.getInstance();
        offerteGlobal = OfferteGlobal.getInstance();
        eventiGlobal = EventiGlobal.getInstance();
        annunciPrivatiGlobal = AnnunciPrivatiGlobal.getInstance();
    }

    /**
     * Restores the Globals fields written by inserisciVariabiliGlobali, then rebuilds
     * globals.frammenti. The bundle must not be null and must hold the "fragments" list, because
     * creaFragmentsPrincipali iterates it; a missing list or string key yields null and a missing
     * "posizione" yields 0.
     */
    public void creaVariabiliGlobal(Bundle savedInstanceState) {
        globals.listaopzioni = savedInstanceState.getParcelableArrayList("options");
        globals.bannersOnline = savedInstanceState.getParcelableArrayList("bannersonline");
        globals.categorie = savedInstanceState.getIntegerArrayList("categorie");
        globals.menu = savedInstanceState.getIntegerArrayList("menu");
        globals.Attivita = savedInstanceState.getStringArrayList("attivita");
        globals.TipologiaSchermata = savedInstanceState.getStringArrayList("tipologiaschermata");
        globals.posizione = savedInstanceState.getInt("posizione");
        // The only guarded key: when "infolocali" is absent or null, the value already in
        // globals.infoLocali is kept instead of being overwritten with null.
        if (savedInstanceState.getParcelable("infolocali") != null) {
            globals.infoLocali = savedInstanceState.getParcelable("infolocali");
        }
        globals.comuniOnline = savedInstanceState.getParcelableArrayList("comunionline");
        globals.comuni = savedInstanceState.getParcelableArrayList("comuni");
        globals.miaLatitudine = savedInstanceState.getString("mialatitudine");
        globals.miaLongitudine = savedInstanceState.getString("mialongitudine");
        // The code list restored here is what creaFragmentsPrincipali turns into Fragment objects
        // below.
        globals.fragments = savedInstanceState.getIntegerArrayList("fragments");
        globals.comeArrivare = savedInstanceState.getParcelable("comearrivare");
        globals.strutturefiltrate = savedInstanceState.getParcelableArrayList("strutturefiltrate");
        globals.menuOfferte = savedInstanceState.getParcelableArrayList("menuofferte");
        globals.queryRicerca = savedInstanceState.getString("queryricerca");
        // Must come after globals.fragments is assigned above, since it reads that list to create
        // the fragments; calling it earlier would build from the old or a null list.
        creaFragmentsPrincipali();
    }

    /**
     * Restores TerritorioGlobal from the keys written by inserisciVariabiliTerritorio and rebuilds
     * its fragment list; "territoriofragments" must be present because creaFragmentsTerritorio
     * iterates it.
     */
    public void creaVariabiliTerritorio(Bundle savedInstanceState) {
        territorioGlobal.listaopzioniterritorio = savedInstanceState.getParcelableArrayList("listaopzioniterritorio");
        territorioGlobal.categorieterritorio = savedInstanceState.getIntegerArrayList("categorieterritorio");
        territorioGlobal.menuterritorio = savedInstanceState.getIntegerArrayList("menuterritorio");
        territorioGlobal.fragments = savedInstanceState.getIntegerArrayList("territoriofragments");
        territorioGlobal.NomeAttivita = savedInstanceState.getStringArrayList("nomeattivitaterritorio");
        // Runs after territorioGlobal.fragments is restored two lines up; posizione is set
        // afterwards, and since the builder does not read it that order is free.
        creaFragmentsTerritorio();
        territorioGlobal.posizione = savedInstanceState.getInt("posizioneterritorio");
    }

    /**
     * Restores the DivertimentoGlobal fields only; unlike the main and territory restores it
     * rebuilds no Fragment list, and its drawer key is the plain "menudrawer" that
     * inserisciVariabiliDivertimento writes.
     */
    public void creaVariabiliDivertimento(Bundle savedInstanceState) {
        divertimentoGlobal.listaopzionidivertimento = savedInstanceState.getParcelableArrayList("listaopzionidivertimento");
        divertimentoGlobal.menudivertimento = savedInstanceState.getIntegerArrayList("menudivertimento");
        divertimentoGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawer");
        divertimentoGlobal.categoriedivertimento = savedInstanceState.getIntegerArrayList("categoriedivertimento");
        divertimentoGlobal.fragments = savedInstanceState.getIntegerArrayList("divertimentofragments");
        divertimentoGlobal.posizione = savedInstanceState.getInt("posizionedivertimento");
    }

    /**
     * Fills serviziGlobal from keys that mostly carry a "shopping" suffix, with
     * "listaopzioniservizi" as the exception; these keys pair with inserisciVariabiliShopping, and
     * no fragments are rebuilt.
     */
    public void creaVariabiliShopping(Bundle savedInstanceState) {
        serviziGlobal.NomeActivity = savedInstanceState.getStringArrayList("nomeactivityshopping");
        serviziGlobal.posizione = savedInstanceState.getInt("posizioneshopping");
        serviziGlobal.listaopzioniservizi = savedInstanceState.getParcelableArrayList("listaopzioniservizi");
        serviziGlobal.categorieservizi = savedInstanceState.getIntegerArrayList("categorieshopping");
        serviziGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawershopping");
        serviziGlobal.menuservizi = savedInstanceState.getIntegerArrayList("menushopping");
        serviziGlobal.fragments = savedInstanceState.getIntegerArrayList("shoppingfragments");
    }

    /**
     * Same seven-field pattern for EventiGlobal, every key suffixed "eventi"; pairs with
     * inserisciVariabiliEventi.
     */
    public void creaVariabiliEventi(Bundle savedInstanceState) {
        eventiGlobal.NomeActivity = savedInstanceState.getStringArrayList("nomeactivityeventi");
        eventiGlobal.posizione = savedInstanceState.getInt("posizioneeventi");
        eventiGlobal.listaopzionieventi = savedInstanceState.getParcelableArrayList("listaopzionieventi");
        eventiGlobal.categorieeventi = savedInstanceState.getIntegerArrayList("categorieeventi");
        eventiGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawereventi");
        eventiGlobal.menueventi = savedInstanceState.getIntegerArrayList("menueventi");
        eventiGlobal.fragments = savedInstanceState.getIntegerArrayList("eventifragments");
    }

    /**
     * Same seven-field pattern for OfferteGlobal with "offerte" keys. The "menuofferte" key here
     * belongs to this section and is distinct from Globals' menuOfferte, which uses the same
     * spelling in lower case but is read from the Globals bundle.
     */
    public void creaVariabiliOfferte(Bundle savedInstanceState) {
        offerteGlobal.NomeActivity = savedInstanceState.getStringArrayList("nomeactivityofferte");
        offerteGlobal.posizione = savedInstanceState.getInt("posizioneofferte");
        offerteGlobal.listaopzioniofferte = savedInstanceState.getParcelableArrayList("listaopzioniofferte");
        offerteGlobal.categorieofferte = savedInstanceState.getIntegerArrayList("categorieofferte");
        offerteGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawerofferte");
        offerteGlobal.menuofferte = savedInstanceState.getIntegerArrayList("menuofferte");
        offerteGlobal.fragments = savedInstanceState.getIntegerArrayList("offertefragments");
    }

    /**
     * Same seven-field pattern for DormireGlobal with "dormire"-suffixed keys, paired with
     * inserisciVariabiliDormire.
     */
    public void creaVariabiliDormire(Bundle savedInstanceState) {
        dormireGlobal.NomeActivity = savedInstanceState.getStringArrayList("nomeactivitydormire");
        dormireGlobal.posizione = savedInstanceState.getInt("posizionedormire");
        dormireGlobal.listaopzionidormire = savedInstanceState.getParcelableArrayList("listaopzionidormire");
        dormireGlobal.categoriedormire = savedInstanceState.getIntegerArrayList("categoriedormire");
        dormireGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawerdormire");
        dormireGlobal.menudormire = savedInstanceState.getIntegerArrayList("menudormire");
        dormireGlobal.fragments = savedInstanceState.getIntegerArrayList("dormirefragments");
    }

    /**
     * Same seven-field pattern for MangiareGlobal with "mangiare"-suffixed keys, paired with
     * inserisciVariabiliMangiare.
     */
    public void creaVariabiliMangiare(Bundle savedInstanceState) {
        mangiareGlobal.NomeActivity = savedInstanceState.getStringArrayList("nomeactivitymangiare");
        mangiareGlobal.posizione = savedInstanceState.getInt("posizionemangiare");
        mangiareGlobal.listaopzionimangiare = savedInstanceState.getParcelableArrayList("listaopzionimangiare");
        mangiareGlobal.categoriemangiare = savedInstanceState.getIntegerArrayList("categoriemangiare");
        mangiareGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawermangiare");
        mangiareGlobal.menumangiare = savedInstanceState.getIntegerArrayList("menumangiare");
        mangiareGlobal.fragments = savedInstanceState.getIntegerArrayList("mangiarefragments");
    }

    /**
     * Restores SaluteGlobal; the fields are read in a different order from the other sections, but
     * Bundle lookup is by key, so order has no effect.
     */
    public void creaVariabiliSalute(Bundle savedInstanceState) {
        saluteGlobal.menusalute = savedInstanceState.getIntegerArrayList("menusalute");
        saluteGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawersalute");
        saluteGlobal.categoriesalute = savedInstanceState.getIntegerArrayList("categoriesalute");
        saluteGlobal.listaopzionisalute = savedInstanceState.getParcelableArrayList("listaopzionisalute");
        saluteGlobal.fragments = savedInstanceState.getIntegerArrayList("salutefragments");
        saluteGlobal.NomeActivity = savedInstanceState.getStringArrayList("nomeactivitysalute");
        saluteGlobal.posizione = savedInstanceState.getInt("posizionesalute");
    }

    /**
     * Restores six ProfessionistiGlobal fields; unlike shopping, events, offers and the rest, this
     * section has no NomeActivity key.
     */
    public void creaVariabiliProfessionisti(Bundle savedInstanceState) {
        professionistiGlobal.listaopzioniprofessionisti = savedInstanceState.getParcelableArrayList("listaopzioniprofessionisti");
        professionistiGlobal.menuprofessionisti = savedInstanceState.getIntegerArrayList("menuprofessionisti");
        professionistiGlobal.menuDrawer = savedInstanceState.getParcelableArrayList("menudrawerprofessionisti");
        professionistiGlobal.categorieprofessionisti = savedInstanceState.getIntegerArrayList("categorieprofessionisti");
        professionistiGlobal.fragments = savedInstanceState.getIntegerArrayList("professionistifragments");
        professionistiGlobal.posizione = savedInstanceState.getInt("posizioneprofessionisti");
    }

    /**
     * Restores the three AnnunciPrivatiGlobal fields; a missing position key gives 0, a missing
     * list key gives null.
     */
    public void creaVariabiliAnnunciPrivati(Bundle savedInstanceState) {
        annunciPrivatiGlobal.categorieannunci = savedInstanceState.getIntegerArrayList("categorieannunciprivati");
        annunciPrivatiGlobal.listaopzioniannunci = savedInstanceState.getParcelableArrayList("listaopzioniannunciprivati");
        annunciPrivatiGlobal.posizione = savedInstanceState.getInt("posizioneannunciprivati");
    }

    /**
     * Turns each integer code in territorioGlobal.fragments into a new Fragment of the class that
     * code selects, keeping list order. Codes 2 and 6 both give StruttureTerritorioFragment and
     * any code outside 1 to 6 is skipped, so [1, 6, 9] becomes [ComeArrivareFragment,
     * StruttureTerritorioFragment].
     */
    private void creaFragmentsTerritorio() {
        ArrayList<Fragment> terrfrag = new ArrayList<>();
        // An empty code list leaves an empty fragment list; a null element would throw when the
        // switch unboxes it.
        for (int k = 0; k < territorioGlobal.fragments.size(); k++) {
            switch (territorioGlobal.fragments.get(k)) {
                case 1:
                    terrfrag.add(new ComeArrivareFragment());
                    break;
                case 2:
                    terrfrag.add(new StruttureTerritorioFragment());
                    break;
                case 3:
                    terrfrag.add(new ItinerariFragment());
                    break;
                case 4:
                    terrfrag.add(new GastronomiaTipicaFragment());
                    break;
                case 5:
                    terrfrag.add(new ArtigianatoFragment());
                    break;
                case 6:
                    terrfrag.add(new StruttureTerritorioFragment());
                    break;
            }
        }
        // The list is replaced wholesale, so fragments built before the restore are not reused,
        // and the new instances carry no saved state of their own.
        territorioGlobal.frammentiterritorio = terrfrag;
    }

    /**
     * Same code-to-fragment mapping for the main screen, valid for codes 1..17 (17 = private ads). Several codes
     * share a class: 3, 4, 5, 6 and 9 give EventiFragment, and 7, 8 and 10 to 15 give
     * StruttureFragment. So the code alone, and not the resulting class, tells the entries apart.
     * An unknown code is dropped: [2, 20, 16] gives [OfferteFragment, TraduttoreFragment].
     */
    private void creaFragmentsPrincipali() {
        // Built in a local list and assigned to globals.frammenti only after the loop finishes.
        ArrayList<Fragment> frag = new ArrayList<>();
        for (int i = 0; i < globals.fragments.size(); i++) {
            // The Integer is unboxed for the switch, so a null entry throws; position i in the
            // result matches position i in the code list only while every code is known.
            switch (globals.fragments.get(i)) {
                case 1:
                    frag.add(new ElencoZoneNewsFragment());
                    break;
                case 2:
                    frag.add(new OfferteFragment());//Offerte
                    break;
                case 3:
                    frag.add(new EventiFragment());
                    break;
                case 4:
                    frag.add(new EventiFragment());
                    break;
                case 5:
                    frag.add(new EventiFragment());
                    break;
                case 6:
                    frag.add(new EventiFragment());
                    break;
                case 7:
                    frag.add(new StruttureFragment());
                    break;
                case 8:
                    frag.add(new StruttureFragment());
                    break;
                case 9:
                    frag.add(new EventiFragment());
                    break;
                case 10:
                    frag.add(new StruttureFragment());
                    break;
                case 11:
                    frag.add(new StruttureFragment());
                    break;
                case 12:
                    frag.add(new StruttureFragment());
                    break;
                case 13:
                    frag.add(new StruttureFragment());
                    break;
                case 14:
                    frag.add(new StruttureFragment());
                    break;
                case 15:
                    frag.add(new StruttureFragment());
                    break;
                case 16:
                    frag.add(new TraduttoreFragment());
                    break;
                case 17:
                    frag.add(new AnnunciPrivatiFragment());
                    break;
            }
        }
        // Overwrites any previous list, so callers holding the old one keep stale fragments.
        globals.frammenti = frag;
    }

    /**
     * Packs seventeen Globals fields into a new Bundle; each key here is read back by
     * creaVariabiliGlobal. globals.frammenti is not stored, since restore rebuilds it from
     * "fragments".
     */
    public Bundle inserisciVariabiliGlobali() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("bannersonline", globals.bannersOnline);
        outState.putParcelableArrayList("options", globals.listaopzioni);
        outState.putStringArrayList("attivita", globals.Attivita);
        outState.putStringArrayList("tipologiaschermata", globals.TipologiaSchermata);
        // Stored as a primitive int, so restore reads it with getInt and gets 0 if this key is
        // ever dropped.
        outState.putInt("posizione", globals.posizione);
        // The code list is saved rather than the Fragment objects; it is the only input
        // creaFragmentsPrincipali needs.
        outState.putIntegerArrayList("fragments", globals.fragments);
        outState.putIntegerArrayList("categorie", globals.categorie);
        outState.putIntegerArrayList("menu", globals.menu);
        outState.putParcelableArrayList("comunionline", globals.comuniOnline);
        outState.putParcelableArrayList("comuni", globals.comuni);
        outState.putString("mialatitudine", globals.miaLatitudine);
        outState.putString("mialongitudine", globals.miaLongitudine);
        outState.putParcelable("comearrivare", globals.comeArrivare);
        outState.putParcelableArrayList("strutturefiltrate", globals.strutturefiltrate);
        // Written even when null; on restore a null here is skipped by the guard in
        // creaVariabiliGlobal, so the previous infoLocali survives.
        outState.putParcelable("infolocali", globals.infoLocali);
        outState.putParcelableArrayList("menuofferte", globals.menuOfferte);
        outState.putString("queryricerca", globals.queryRicerca);
        return outState;
    }

    /**
     * Writes the six TerritorioGlobal keys; frammentiterritorio is left out because
     * creaVariabiliTerritorio rebuilds it from "territoriofragments".
     */
    public Bundle inserisciVariabiliTerritorio() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzioniterritorio", territorioGlobal.listaopzioniterritorio);
        outState.putIntegerArrayList("territoriofragments", territorioGlobal.fragments);
        outState.putIntegerArrayList("categorieterritorio", territorioGlobal.categorieterritorio);
        outState.putIntegerArrayList("menuterritorio", territorioGlobal.menuterritorio);
        outState.putStringArrayList("nomeattivitaterritorio", territorioGlobal.NomeAttivita);
        outState.putInt("posizioneterritorio", territorioGlobal.posizione);
        return outState;
    }

    /**
     * Six DivertimentoGlobal keys, each read back by creaVariabiliDivertimento; the drawer key has
     * no section suffix.
     */
    public Bundle inserisciVariabiliDivertimento() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("menudrawer", divertimentoGlobal.menuDrawer);
        outState.putIntegerArrayList("divertimentofragments", divertimentoGlobal.fragments);
        outState.putIntegerArrayList("categoriedivertimento",divertimentoGlobal.categoriedivertimento);
        outState.putParcelableArrayList("listaopzionidivertimento", divertimentoGlobal.listaopzionidivertimento);
        outState.putIntegerArrayList("menudivertimento",divertimentoGlobal.menudivertimento);
        outState.putInt("posizionedivertimento", divertimentoGlobal.posizione);
        return outState;
    }

    /**
     * Six ProfessionistiGlobal keys matching those read by creaVariabiliProfessionisti.
     */
    public Bundle inserisciVariabiliProfessionisti() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("menudrawerprofessionisti", professionistiGlobal.menuDrawer);
        outState.putIntegerArrayList("professionistifragments", professionistiGlobal.fragments);
        outState.putIntegerArrayList("categorieprofessionisti", professionistiGlobal.categorieprofessionisti);
        outState.putParcelableArrayList("listaopzioniprofessionisti", professionistiGlobal.listaopzioniprofessionisti);
        outState.putIntegerArrayList("menuprofessionisti",professionistiGlobal.menuprofessionisti);
        outState.putInt("posizioneprofessionisti", professionistiGlobal.posizione);
        return outState;
    }

    /**
     * Smallest section: categories, options and position, matching creaVariabiliAnnunciPrivati.
     */
    public Bundle inserisciVariabiliAnnunciPrivati() {
        Bundle outState = new Bundle();
        outState.putIntegerArrayList("categorieannunciprivati", annunciPrivatiGlobal.categorieannunci);
        outState.putParcelableArrayList("listaopzioniannunciprivati", annunciPrivatiGlobal.listaopzioniannunci);
        outState.putInt("posizioneannunciprivati", annunciPrivatiGlobal.posizione);
        return outState;
    }

    /**
     * Saves serviziGlobal under the shopping-named keys that creaVariabiliShopping expects.
     */
    public Bundle inserisciVariabiliShopping() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzioniservizi",serviziGlobal.listaopzioniservizi);
        outState.putIntegerArrayList("categorieshopping", serviziGlobal.categorieservizi);
        outState.putParcelableArrayList("menudrawershopping",serviziGlobal.menuDrawer);
        outState.putIntegerArrayList("menushopping",serviziGlobal.menuservizi);
        outState.putStringArrayList("nomeactivityshopping", serviziGlobal.NomeActivity);
        outState.putInt("posizioneshopping", serviziGlobal.posizione);
        outState.putIntegerArrayList("shoppingfragments",serviziGlobal.fragments);
        return outState;
    }

    /**
     * Seven EventiGlobal keys, matching creaVariabiliEventi one to one.
     */
    public Bundle inserisciVariabiliEventi() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzionieventi", eventiGlobal.listaopzionieventi);
        outState.putIntegerArrayList("categorieeventi", eventiGlobal.categorieeventi);
        outState.putParcelableArrayList("menudrawereventi", eventiGlobal.menuDrawer);
        outState.putIntegerArrayList("menueventi", eventiGlobal.menueventi);
        outState.putStringArrayList("nomeactivityeventi", eventiGlobal.NomeActivity);
        outState.putInt("posizioneeventi", eventiGlobal.posizione);
        outState.putIntegerArrayList("eventifragments", eventiGlobal.fragments);
        return outState;
    }

    /**
     * Saves OfferteGlobal; the seven keys read by creaVariabiliOfferte are all written here.
     */
    public Bundle inserisciVariabiliOfferte() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzioniofferte", offerteGlobal.listaopzioniofferte);
        outState.putIntegerArrayList("categorieofferte", offerteGlobal.categorieofferte);
        outState.putParcelableArrayList("menudrawerofferte", offerteGlobal.menuDrawer);
        outState.putIntegerArrayList("menuofferte", offerteGlobal.menuofferte);
        outState.putStringArrayList("nomeactivityofferte", offerteGlobal.NomeActivity);
        outState.putInt("posizioneofferte", offerteGlobal.posizione);
        outState.putIntegerArrayList("offertefragments", offerteGlobal.fragments);
        outState.putParcelableArrayList("lostaopzioniofferte", offerteGlobal.listaopzioniofferte);
        return outState;
    }

    /**
     * Seven DormireGlobal keys, matching creaVariabiliDormire.
     */
    public Bundle inserisciVariabiliDormire() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzionidormire", dormireGlobal.listaopzionidormire);
        outState.putIntegerArrayList("categoriedormire", dormireGlobal.categoriedormire);
        outState.putParcelableArrayList("menudrawerdormire", dormireGlobal.menuDrawer);
        outState.putIntegerArrayList("menudormire", dormireGlobal.menudormire);
        outState.putStringArrayList("nomeactivitydormire", dormireGlobal.NomeActivity);
        outState.putInt("posizionedormire", dormireGlobal.posizione);
        outState.putIntegerArrayList("dormirefragments", dormireGlobal.fragments);
        return outState;
    }

    /**
     * Seven MangiareGlobal keys, matching creaVariabiliMangiare.
     */
    public Bundle inserisciVariabiliMangiare() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzionimangiare", mangiareGlobal.listaopzionimangiare);
        outState.putIntegerArrayList("categoriemangiare", mangiareGlobal.categoriemangiare);
        outState.putParcelableArrayList("menudrawermangiare", mangiareGlobal.menuDrawer);
        outState.putIntegerArrayList("menumangiare",mangiareGlobal.menumangiare);
        outState.putStringArrayList("nomeactivitymangiare", mangiareGlobal.NomeActivity);
        outState.putInt("posizionemangiare", mangiareGlobal.posizione);
        outState.putIntegerArrayList("mangiarefragments", mangiareGlobal.fragments);
        return outState;
    }

    /**
     * Seven SaluteGlobal keys, matching creaVariabiliSalute.
     */
    public Bundle inserisciVariabiliSalute() {
        Bundle outState = new Bundle();
        outState.putParcelableArrayList("listaopzionisalute", saluteGlobal.listaopzionisalute);
        outState.putIntegerArrayList("salutefragments", saluteGlobal.fragments);
        outState.putIntegerArrayList("menusalute", saluteGlobal.menusalute);
        outState.putParcelableArrayList("menudrawersalute",saluteGlobal.menuDrawer);
        outState.putIntegerArrayList("categoriesalute", saluteGlobal.categoriesalute);
        outState.putStringArrayList("nomeactivitysalute", saluteGlobal.NomeActivity);
        outState.putInt("posizionesalute", saluteGlobal.posizione);
        return outState;
    }
}
