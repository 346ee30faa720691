/*
 * Builds the app's main menu from per-section counts stored in the "info" SharedPreferences and
 * publishes it to the Globals singleton. The constructor reads the counts once and calls crea().
 * crea() appends one entry per visible section to several parallel lists and then hands those
 * lists to Globals. Shopping, territory and health entries are always added; the others depend on
 * a stored count above zero or on the device language. crea() ends by calling creaDatiComuni(),
 * which turns globals.comuniOnline into the spinner list for filtering by municipality.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.ComuniDBClasse;
import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.ModelClasses.SpinnerModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

class CreaMenuPrincipale {

    /**
     * Shared holder that crea() and creaDatiComuni() overwrite with freshly built lists on each
     * call.
     */
    private final Globals globals = Globals.getInstance();
    private final Context ctx;
    /**
     * Root of the website, read from R.string.urlsito; creaDatiComuni() appends paths to it to
     * build the icon URLs for the municipality spinner.
     */
    private final String baseUrl;

    /**
     * Per-section counts; a section whose count is zero gets no menu entry, and a missing key
     * reads as 0.
     */
    private final int news;
    private final int offerte;
    private final int eventi;
    private final int dormire;
    private final int mangiare;
    private final int annunciprivati;
    private final int professionisti;
    private final int infoUtili;

    /**
     * Count for the contest entry, which is shown only when this is positive and the device
     * language is Italian.
     */
    private int concorso ;

    /**
     * The counts are read here once, so later calls to crea() reuse them even if the stored values
     * change.
     */
    CreaMenuPrincipale(Context c) {

        ctx = c;
        SharedPreferences uso = c.getSharedPreferences("info", Context.MODE_PRIVATE);
        news = uso.getInt("principalenews", 0);
        concorso = uso.getInt("principaleconcorso", 0);
        offerte = uso.getInt("principaleofferte", 0);
        eventi = uso.getInt("principaleeventi", 0);
        dormire = uso.getInt("principaledormire", 0);
        mangiare = uso.getInt("principalemangiare", 0);
        annunciprivati = uso.getInt("principaleannunciprivati", 0);
        professionisti = uso.getInt("principaleprofessionisti", 0);
        infoUtili = uso.getInt("principaleinfoutili", 0);
        baseUrl = c.getResources().getString(R.string.urlsito);

        // Building happens at construction, so creating the object is enough to refresh Globals.
        crea();
    }

    /**
     * Fills parallel lists where index i describes the same entry in each: label and icon,
     * fragment, numeric code, toolbar menu resource, category id, screen type ("fragment" or
     * "activity") and name. Every branch appends one element to each of these lists, so a new
     * entry must do the same or later indices would point at another section's data.
     */
    void crea() {


        // New fragment instances are made on every call, and one instance can serve several
        // entries: frammentoStrutture backs eating, sleeping, shopping, health, professionals and
        // useful info.
        Fragment frammento = new EventiFragment();
        Fragment frammentoOfferte = new OfferteFragment();
        Fragment frammentoAnnunciPrivati = new AnnunciPrivatiFragment();
        Fragment frammentoNews = new ElencoZoneNewsFragment();
        Fragment frammentoTraduttore = new TraduttoreFragment();
        Fragment frammentoStrutture = new StruttureFragment();

        // getDisplayLanguage() returns the language name written in the default locale's own
        // language, so this equals "italiano" only when the default locale is Italian.
        String lingua = Locale.getDefault().getDisplayLanguage();

        ArrayList<MenuClasse> listaOpzioni = new ArrayList<>();
        // Drawer list; unlike listaOpzioni it leaves out the shopping, territory and health
        // entries, so its indices do not line up with the parallel lists.
        ArrayList<MenuClasse> listadrawer = new ArrayList<>();
        ArrayList<Fragment> frammenti = new ArrayList<>();
        ArrayList<Integer> menu = new ArrayList<>();
        ArrayList<Integer> categorie = new ArrayList<>();
        // Passed to Globals empty; nothing in this method adds to it.
        ArrayList<Integer> menuattuale = new ArrayList<>();
        ArrayList<String> tipologiaschermata = new ArrayList<>();
        ArrayList<String> Attivita = new ArrayList<>();
        ArrayList<Integer> fragments = new ArrayList<>();

        // Each branch reassigns both, and menudrawer then points to the same object as menulista,
        // so the drawer and option lists share their entries.
        MenuClasse menudrawer = new MenuClasse();
        MenuClasse menulista = new MenuClasse();

        // When shown, the contest entry comes first and shifts every later index by one.
        if (lingua.equals("italiano") && concorso >0){
            menulista = new MenuClasse();
            menulista.descrizione = ctx.getString(R.string.concorsoapremi);
            menulista.icona = R.drawable.ic_gara;
            menudrawer = menulista;

            listadrawer.add(menudrawer);
            listaOpzioni.add(menulista);
            frammenti.add(frammentoNews);
            // The numeric codes are fixed per section, not positions: with news and offers
            // enabled, fragments holds [1, 2] at indices 0 and 1, but with offers alone it holds
            // [2] at index 0.
            fragments.add(1);
            menu.add(R.menu.menuvuoto);
            // Category 99 is shared by every entry that has no other category here; eating,
            // sleeping, shopping, professionals and useful info use 9, 3, 6, 12 and 8.
            categorie.add(99);
            tipologiaschermata.add("activity");
            Attivita.add("MenuConcorso");
        }

        if (news > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.news), R.drawable.ic_news, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoNews);
            fragments.add(1);
            menu.add(R.menu.menuvuoto);
            categorie.add(99);
            tipologiaschermata.add("fragment");
            Attivita.add("News");

        }

        if (offerte > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.ogginofferta), R.drawable.ic_offertecommerciali, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoOfferte);
            fragments.add(2);
            menu.add(R.menu.offertecommerciali);
            categorie.add(99);
            tipologiaschermata.add("fragment");
            Attivita.add("ActivityMenuOfferte");
        }

        if (annunciprivati > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.annunciprivati), R.drawable.ic_annunciprivati, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoAnnunciPrivati);
            fragments.add(17);
            menu.add(R.menu.offertecommerciali);
            categorie.add(99);
            tipologiaschermata.add("fragment");
            Attivita.add("ActivityMenuAnnunciPrivati");
        }

        if (eventi > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.eventi), R.drawable.ic_eventi, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammento);
            fragments.add(3);
            menu.add(R.menu.eventi);
            categorie.add(99);
            tipologiaschermata.add("fragment");
            Attivita.add("ActivityMenuEventi");
        }

        if (mangiare > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.dovemangiare), R.drawable.ic_dovemangiare, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoStrutture);
            fragments.add(8);
            menu.add(R.menu.ristoranti);
            categorie.add(9);
            tipologiaschermata.add("fragment");
            Attivita.add("ActivityMenuMangiare");
        }

        if (dormire > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.dovedormire), R.drawable.ic_dovedormire, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoStrutture);
            fragments.add(7);
            menu.add(R.menu.ricettive);
            categorie.add(3);
            tipologiaschermata.add("fragment");
            Attivita.add("ActivityMenuDormire");
        }

        // Shopping, territory and health have no count check, so listaOpzioni always holds at
        // least these three entries; they go into listaOpzioni only, never into listadrawer.
        menulista = new MenuClasse(ctx.getString(R.string.menuprincipaleshopping), R.drawable.ic_shopping, R.color.coloreicone);
        listaOpzioni.add(menulista);

        frammenti.add(frammentoStrutture);
        fragments.add(10);
        menu.add(R.menu.shopping);
        categorie.add(6);
        // The entries marked "activity" are contest, shopping, territory and translator; all the
        // others are "fragment".
        tipologiaschermata.add("activity");
        Attivita.add("ActivityMenuShopping");

        menulista = new MenuClasse(ctx.getString(R.string.territorio), R.drawable.ic_cosedavedere, R.color.coloreicone);
        listaOpzioni.add(menulista);

        frammenti.add(frammento);
        fragments.add(6);
        menu.add(R.menu.menuvuoto);
        categorie.add(99);
        tipologiaschermata.add("activity");
        Attivita.add("ActivityMenuTerritorio");

        menulista = new MenuClasse(ctx.getString(R.string.salute), R.drawable.ic_salute, R.color.coloreicone);
        listaOpzioni.add(menulista);

        frammenti.add(frammentoStrutture);
        fragments.add(13);
        menu.add(R.menu.menuvuoto);
        categorie.add(99);
        tipologiaschermata.add("fragment");
        Attivita.add("ActivityMenuSalute");

        if (professionisti > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.professionisti), R.drawable.ic_professionisti, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoStrutture);
            fragments.add(14);
            menu.add(R.menu.professionisti);
            categorie.add(12);
            tipologiaschermata.add("fragment");
            Attivita.add("ActivityMenuProfessionisti");
        }

        if (infoUtili > 0) {

            menulista = new MenuClasse(ctx.getString(R.string.infoutili), R.drawable.ic_infoutilimenu, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoStrutture);
            fragments.add(15);
            menu.add(R.menu.serviziutili);
            categorie.add(8);
            tipologiaschermata.add("fragment");
            Attivita.add("NuovoMain");

        }

        // The translator uses the opposite language test to the contest entry: it is shown only
        // when the default locale is not Italian, and it is always last.
        if (!lingua.equals("italiano")) {


            menulista = new MenuClasse(ctx.getString(R.string.traduttore), R.drawable.ic_traduttore, R.color.coloreicone);
            menudrawer = menulista;
            listadrawer.add(menudrawer);

            listaOpzioni.add(menulista);
            frammenti.add(frammentoTraduttore);
            fragments.add(16);
            menu.add(R.menu.menuvuoto);
            categorie.add(99);
            tipologiaschermata.add("activity");
            Attivita.add("Traduttore");

        }



        // Each list is replaced as a whole, not merged, so every call drops the menu Globals held
        // before.
        globals.TipologiaSchermata = tipologiaschermata;
        globals.Attivita = Attivita;
        globals.listaopzioni = listaOpzioni;
        globals.frammenti = frammenti;
        globals.menu = menu;
        globals.categorie = categorie;
        globals.menuattuale = menuattuale;
        globals.menudrawer = listadrawer;
        globals.fragments = fragments;

        // Runs after the menu is published; it needs globals.comuniOnline to be filled already,
        // since a null list makes the for-each below throw NullPointerException.
        creaDatiComuni();


    }

    /**
     * Builds the municipality spinner list: first an "all" item with the filter label and a fixed
     * icon, then one item per entry of globals.comuniOnline, in the same order.
     */
    private void creaDatiComuni(){

        ArrayList<ComuniDBClasse> Comuni = globals.comuniOnline;

        ArrayList<SpinnerModel> comuni = new ArrayList<>();
        Globals globals = Globals.getInstance();

        SpinnerModel tutti;

        tutti = new SpinnerModel();
        tutti.Comune = ctx.getResources().getString(R.string.filtracomuni);
        tutti.Image = baseUrl +"/images/comuniicons/stemmatuttopiu.gif";
        comuni.add(tutti);

        String idcomuneleadzero;

        for(ComuniDBClasse aComuni : Comuni){

            SpinnerModel comune = new SpinnerModel();
            comune.Comune = aComuni.Comune;
            int idcomune = aComuni.IDComune;
            // Pads the id to at least four digits for the icon file name: id 42 gives "0042" and
            // the URL baseUrl + "/images/comuniicons/ic_0042.gif", while an id of 12345 keeps all
            // five digits.
            DecimalFormat formatter = new DecimalFormat("0000");
            idcomuneleadzero = formatter.format(idcomune);
            comune.Image = baseUrl + "/images/comuniicons/ic_"+idcomuneleadzero+".gif";
            comune.IDComune = idcomune;
            comuni.add(comune);

        }

        // Replaces the previous spinner list; with an empty source list it holds only the "all"
        // item.
        globals.comuni = comuni;
    }

}
