package com.selnetia.palermo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.ModelClasses.ArtigianatoClasse;
import com.selnetia.palermo.ModelClasses.CategorieNewsClass;
import com.selnetia.palermo.ModelClasses.ClasseBanner;
import com.selnetia.palermo.ModelClasses.ComeArrivareClass;
import com.selnetia.palermo.ModelClasses.CommentoClasse;
import com.selnetia.palermo.ModelClasses.ComuniDBClasse;
import com.selnetia.palermo.ModelClasses.ConcorsoClasse;
import com.selnetia.palermo.ModelClasses.EventoClasse;
import com.selnetia.palermo.ModelClasses.GastronomiaTipicaClasse;
import com.selnetia.palermo.ModelClasses.InfoLocali;
import com.selnetia.palermo.ModelClasses.ItinerarioClasse;
import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.ModelClasses.MenuElencoAnnunciClasse;
import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.ModelClasses.OffertaClasse;
import com.selnetia.palermo.ModelClasses.PremioClasse;
import com.selnetia.palermo.ModelClasses.PunteggioClasse;
import com.selnetia.palermo.ModelClasses.RecapitoClasse;
import com.selnetia.palermo.ModelClasses.SfidaClasse;
import com.selnetia.palermo.ModelClasses.SpinnerModel;
import com.selnetia.palermo.ModelClasses.TipologiaAnnunci;
import com.selnetia.palermo.ModelClasses.ZonaFeedClasse;
import com.selnetia.palermo.interfaces.iAnnuncio;

import java.util.ArrayList;
import java.util.List;

/**
 * Lo stato condiviso dell'app: un unico oggetto, con i dati scaricati, le scelte dell'utente e
 * la posizione del dispositivo.
 */
public class Globals {

    private static Globals instance;

    public static synchronized Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    // menu principale e navigazione
    public ArrayList<MenuClasse> listaopzioni, menudrawer;
    public ArrayList<String> Attivita, TipologiaSchermata;
    public ArrayList<Fragment> frammenti;
    public Fragment frammento;
    public ArrayList<Integer> menu, categorie, fragments, menuattuale;
    public int posizione, cat, sottocat, sottocategoria, comune, check, processofinito;
    public int catEventi, catOfferte, catprofessionista;
    public boolean datiscaricati, processoaggiornamento;

    // dati scaricati all'avvio
    public InfoLocali infoLocali;
    public ArrayList<ComuniDBClasse> comuniOnline;
    public ArrayList<SpinnerModel> comuni;
    public ArrayList<ClasseBanner> bannersOnline = new ArrayList<>();
    public ArrayList<MenuElencoClasse> menuShopping = new ArrayList<>(), menuDormire = new ArrayList<>(),
            menuMangiare = new ArrayList<>(), menuSalute, menuEventi, menuAnnunciPrivati, sottocategorie;
    public ArrayList<MenuElencoAnnunciClasse> menuOfferte;
    public ComeArrivareClass comeArrivare;

    // posizione del dispositivo (AccessoPosizione)
    public String miaLatitudine, miaLongitudine;

    // ricerca e filtri
    public String query, queryComune, queryRicerca, idlocationfiltroricerca;

    // strutture
    public ArrayList<StrutturaDBClasse> strutturefiltrate, strutture, struttureDormire, struttureMangiare, struttureServiziUtili;
    public StrutturaDBClasse locationscelta;
    public ArrayList<RecapitoClasse> RecapitiLocScelta;
    public ArrayList<String> galleria;

    // eventi, offerte, news
    public ArrayList<EventoClasse> eventifiltrati;
    public EventoClasse eventoscelto;
    public ArrayList<OffertaClasse> offertefiltrate;
    public OffertaClasse offertascelta;
    public ArrayList<CommentoClasse> Commenti;
    public ArrayList<ZonaFeedClasse> zone;
    public int idzonanews;
    public CategorieNewsClass categorianewsscelta;

    // annunci
    public int categoriaAnnuncio;
    public ArrayList<iAnnuncio> annunciFiltrati;
    public iAnnuncio annuncioscelto;
    public ArrayList<TipologiaAnnunci> carburanti, tipologieImmobiliari, tipologieVeicoli, categorieVeicoli, marcheVeicoli, modelliVeicoli;

    // guida
    public ArrayList<ItinerarioClasse> Itinerari;
    public ItinerarioClasse ItinerarioScelto;
    public ArrayList<GastronomiaTipicaClasse> Gastronomie;
    public GastronomiaTipicaClasse GastronomiaScelta;
    public ArrayList<ArtigianatoClasse> artigianati;
    public ArtigianatoClasse ArtigianatoScelto;

    // concorso
    public String amici;
    public ArrayList<AmiciClasse> amicizie;
    public List<GraphUser> friends;
    public ConcorsoClasse infoconcorso;
    public ArrayList<PunteggioClasse> punteggi;
    public PremioClasse PremioScelto;
    public int sfidascelta, giocatoreinsospesoscelto;
    public SfidaClasse sfidaattuale;

    // account
    public Session session;
    public boolean italiano;
    public int statoDatiNazione, idNazioneRegistrazione, idRegioneRegistrazione, idProvinciaRegistrazione, idComuneRegistrazione;

    /** Mette nella action bar l'intestazione dell'app (actionbar_layout). */
    public void personalizzaTitolo(ActionBarActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setCustomView(View.inflate(activity, R.layout.actionbar_layout, null));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /** Mette nella action bar il titolo dato (titolo_action_bar). */
    public void personalizzaTitolo(ActionBarActivity activity, String titolo) {
        ActionBar actionBar = activity.getSupportActionBar();
        View v = View.inflate(activity, R.layout.titolo_action_bar, null);
        ((TextView) v.findViewById(R.id.title)).setText(titolo);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /** Chiude la vista riducendone l'altezza fino a zero. */
    public static void collapse(final View v) {
        anima(v, v.getMeasuredHeight(), 0, false);
    }

    /** Riapre la vista fino all'altezza del suo contenuto. */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        anima(v, 0, v.getMeasuredHeight(), true);
    }

    /** Riapre il pager dei banner alla metà della larghezza dello schermo. */
    public static void expandViewPager(ViewPager pager, Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        anima(pager, 0, metrics.widthPixels / 2, false);
    }

    private static void anima(final View v, final int da, final int a, final boolean contenuto) {
        v.getLayoutParams().height = da;
        v.setVisibility(View.VISIBLE);
        Animation animazione = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                v.getLayoutParams().height = t == 1 && contenuto ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (da + (a - da) * t);
                if (t == 1 && a == 0) {
                    v.setVisibility(View.GONE);
                }
                v.requestLayout();
            }
        };
        animazione.setDuration(300);
        v.startAnimation(animazione);
    }
}
