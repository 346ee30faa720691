/*
 * Shows the detail card of the listing held in g.annuncioscelto. Each onResume calls
 * impostaStruttura, which copies that listing into annuncio and fills the layout through AQuery:
 * type, title, image, date, price, address, an optional extra-info box, and a description rendered
 * in a WebView. The options menu offers two actions: a contact dialog built by chiama, and a
 * navigation intent built from the listing's coordinates. The contact dialog is kept in dialogo so
 * that its buttons can close it after opening the dialer or the interest form, or when going back.
 * inserimentoYoutube either places a YouTube player fragment in its frame or hides the frame, and
 * onInitializationSuccess cues the video once the player is ready.
 */
package com.selnetia.palermo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.RecapitoClasse;
import com.selnetia.palermo.interfaces.iAnnuncio;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SchedaAnnuncioPrivatoA extends YouTubeFailureRecoveryFragment implements YouTubePlayer.OnInitializedListener {
    /**
     * Shared singleton; its annuncioscelto is the selected listing that nearly every step here
     * reads.
     */
    private final Globals g = Globals.getInstance();
    private ArrayList<RecapitoClasse> arrayRecapiti = new ArrayList<>();
    /**
     * Copy of g.annuncioscelto taken on each resume; boxInfo and the second description decode
     * read it, while other steps read g directly.
     */
    private iAnnuncio annuncio;
    /**
     * Result of the connectivity check made in valorizzaVariabili; inserimentoYoutube needs it to
     * be true before it shows the player.
     */
    private Boolean internetEsiste;
    private AQuery aq;
    private View rootView;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Video id that onInitializationSuccess passes to cueVideo; inserimentoYoutube sets it before
     * any player is initialized.
     */
    private String Youtube;
    private String Descrizione;
    /**
     * Contact dialog created in chiama; mInviaEmail and mTornaScheda dismiss this same instance.
     */
    private Dialog dialogo;
    private Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_scheda_annuncio_a, container, false);
        aq = new AQuery(rootView);
        // Logs a view of the selected listing with code 10 as soon as the view is created; the
        // content itself is filled later, in onResume.
        InviaLogAnnunci invia = new InviaLogAnnunci(getActivity(), g.annuncioscelto.getAnnuncio().idAnnuncio, 10);
        invia.execute();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_scheda_annuncio, menu);
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Both items still fall through to super. The call item opens the contact dialog; the
        // other starts a google.navigation intent built from the listing's latitude and longitude.
        switch (item.getItemId()) {
            case R.id.schedaricettivachiama:
                chiama();
                break;

            case R.id.schedaricettivanaviga:
                String uri = "google.navigation:q=" + g.annuncioscelto.getAnnuncio().latitudine+ " + " + g.annuncioscelto.getAnnuncio().longitudine;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the card is rebuilt from the current g.annuncioscelto whenever
        // the fragment comes back to the foreground.
        impostaStruttura();
    }
    void impostaStruttura() {
        this.annuncio = g.annuncioscelto;
        valorizzaVariabili();
    }

    private void valorizzaVariabili() {

        aq = new AQuery(rootView);

        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // Must run before inserimentoYoutube, which reads internetEsiste.
        internetEsiste = ci.isConnectingToInternet();

        // A fresh player fragment is made on each rebuild; inserimentoYoutube either swaps it into
        // the frame or hides the frame.
        youTubePlayerFragment = new YouTubePlayerSupportFragment();
        inserimentoYoutube();

        g.personalizzaTitolo((ActionBarActivity) getActivity(), getActivity().getResources().getString(R.string.annunci));


        Descrizione =  Html.fromHtml(g.annuncioscelto.getAnnuncio().descrizioneAnnuncio).toString();


        aq.id(R.id.tipologiaannuncio).
                text(g.annuncioscelto.getAnnuncio().tipolologiaAnnuncio);

        aq.id(R.id.titoloannuncio).
                text(Html.fromHtml(g.annuncioscelto.getAnnuncio().titoloAnnuncio).toString());



        // AQuery loads the logo with memory and file caching on and no target width; placeholder2
        // is the fallback image.
        aq.id(R.id.immagineAnnuncio).image(g.annuncioscelto.getAnnuncio().logoAnnuncio, true, true, 0,  R.drawable.placeholder2);
        aq.id(R.id.data).text(g.annuncioscelto.getAnnuncio().dataOraInizio);

        // Pattern #,###.00 with Italian-style separators. For example, 1234.5 becomes 1.234,50 and
        // 0.5 becomes ,50, because no integer digit is required while two decimals always are.
        DecimalFormat nf = new DecimalFormat("#,###.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale ("it", "IT"));
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        nf.setDecimalFormatSymbols(symbols);

      // Only an exact zero price shows Gratis; any other value is prefixed with the euro sign and
      // formatted as above.
      if (g.annuncioscelto.getAnnuncio().prezzoAnnuncio==0){
          aq.id(R.id.prezzo).text("Gratis");
      }
      else{
          aq.id(R.id.prezzo).text("€ " +nf.format(g.annuncioscelto.getAnnuncio().prezzoAnnuncio));
      }

        // Street, house number and comune are joined with single spaces; by Java string
        // concatenation a null part appears as the text null.
        aq.id(R.id.indirizzo).text(g.annuncioscelto.getAnnuncio().indirizzo + " " + g.annuncioscelto.getAnnuncio().numeroCivico + " " + g.annuncioscelto.getAnnuncio().comune);

        RelativeLayout contenitoreInfoAggiuntive = (RelativeLayout) rootView.findViewById(R.id.contenitoreInfoAggiuntive);

        // Category 7 hides the extra-info container and skips boxInfo; every other category shows
        // the container and builds it.
        if (g.annuncioscelto.getAnnuncio().idCategoria!=7) {
            contenitoreInfoAggiuntive.setVisibility(View.VISIBLE);
            boxInfo();

        }
        else{
            contenitoreInfoAggiuntive.setVisibility(View.GONE);
        }
        // Decodes twice. Text stored with escaped markup first becomes tags, then plain text. For
        // example, "&lt;b&gt;Ciao&lt;/b&gt;" becomes "<b>Ciao</b>", then "Ciao".
        Descrizione = Html.fromHtml(Html.fromHtml(annuncio.getAnnuncio().descrizioneAnnuncio).toString()).toString();
        WebView wbDescrizione = (WebView) rootView.findViewById(R.id.descrizione);
        // Parses the decoded text once more into spans and then serializes it back with
        // Html.toHtml, so only markup that Html can emit reaches the WebView.
        Spannable sp  = new SpannableString(Html.fromHtml(Descrizione));
        // Wraps the body in a page whose style justifies large black text in a font face loaded
        // from roboto.ttf.
        String htmlPagina = "<html><style type=\"text/css\">@font-face " +
                "{font-family: MyFont; font-style: bold; src: url(\"roboto.ttf\")} body " +
                "{ font-family: MyFont; font-size: large; text-align: justify; color: black;}" +
                "</style><body>" + Html.toHtml(sp) + "</body></html>";

        // Loading with an asset base URL lets the relative roboto.ttf reference resolve to the
        // app's assets.
        wbDescrizione.loadDataWithBaseURL("file:///android_asset/", htmlPagina, "text/html", "UTF-8", null);

    }

    /**
     * Builds the contact dialog from contatta_inserzionista: the poster's logo and name, plus
     * buttons that call, open the interest form or close the dialog. The dialog is stored in
     * dialogo before show, and clicks can only come from the shown dialog, so the handlers always
     * find the field set.
     */
    void chiama(){
        View contattaAgenzia = View.inflate(getActivity(), R.layout.contatta_inserzionista, null);
        AQuery aQuery = new AQuery(contattaAgenzia);
        // Logo fades in only when it comes from the network; logograndealpi is the fallback image.
        aQuery.id(R.id.logo_agenzia).image(g.annuncioscelto.getAnnuncio().immagineStruttura, true, true, 0, R.drawable.logograndealpi, null, AQuery.FADE_IN_NETWORK, 0);
        aQuery.id(R.id.nome_agenzia).text(g.annuncioscelto.getAnnuncio().nomeStruttura);
        Button chiamaAgenzia = (Button) contattaAgenzia.findViewById(R.id.chiama_agenzia);
        chiamaAgenzia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChiamaAgenza();
            }
        });
        Button emailAgenzia = (Button) contattaAgenzia.findViewById(R.id.invia_email);
        emailAgenzia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInviaEmail(dialogo);
            }
        });
        Button tornaScheda = (Button) contattaAgenzia.findViewById(R.id.torna_scheda);
        tornaScheda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTornaScheda();
            }
        });
        dialogo = new Dialog(getActivity());
        dialogo.setContentView(contattaAgenzia);
        dialogo.setTitle("Contatta l'inserzionista");
        // Cancelable, so back or a tap outside closes the dialog just as the torna_scheda button
        // does.
        dialogo.setCancelable(true);
        dialogo.show();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {

    }

    /**
     * Cues the video only on a fresh start, so a restored player keeps its position; cueVideo
     * loads the video without starting playback.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            player.cueVideo(Youtube);
        }
    }

    /**
     * Shows the player only when Youtube is longer than three characters and a connection exists.
     * In that case it initializes the fragment with this class as listener and commits it into
     * fragment_youtube_player through the child fragment manager. Otherwise the frame is set to
     * GONE, so it takes no space in the layout.
     */
    private void inserimentoYoutube() {

        Youtube ="";
        if (Youtube.length()>3 && internetEsiste)
        {
            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.fragment_youtube_player, youTubePlayerFragment);
            fragmentTransaction.commit();
        }
        else
        {
            FrameLayout video = (FrameLayout) rootView.findViewById(R.id.fragment_youtube_player);
            video.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the player fragment by youtube_fragment in the activity's support fragment manager,
     * not in the child manager used by inserimentoYoutube.
     */
    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return ((YouTubePlayerSupportFragment) getActivity()
                .getSupportFragmentManager()
                .findFragmentById(R.id.youtube_fragment));
    }

    /**
     * Builds the extra-info box. The header is always added. Rows 1 to 20 are added
     * only when their object is non-null, and their label is not checked. Tipologia sits between
     * rows three and four.
     */
    void boxInfo(){
        String descrizione = "";
        // The header comes from getFraseIntestazione; each row after it appends a paragraph
        // holding a bold phrase followed by its value.
        descrizione = "<center>" + "<h3>" + annuncio.getFraseIntestazione() + "</strong>" +  "<h3>" + "</center>";
        // Example: with the phrase "Vani: " and the object 3, this row appends <p><strong>Vani:
        // </strong>3</p>.
        if (annuncio.getOggettoPrimaRiga()!=null){
            descrizione = descrizione + "<p>" + "<strong>"  + annuncio.getFrasePrimaRiga() +  "</strong>"+ annuncio.getOggettoPrimaRiga() + "</p>";
        }


        if (annuncio.getOggettoSecondaRiga()!=null){

            descrizione = descrizione + "<p>" + "<strong>" +annuncio.getFraseSecondaRiga() +  "</strong>"+ annuncio.getOggettoSecondaRiga() + "</p>";
        }

        if (annuncio.getOggettoTerzaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" +annuncio.getFraseTerzaRiga() + "</strong>" + annuncio.getOggettoTerzaRiga() + "</p>";
        }
        // Tipologia uses a fixed label instead of a phrase taken from annuncio, and it is checked
        // for null like the numbered rows.
        if (annuncio.getTipologia()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + "Tipologia: " + "</strong>" + annuncio.getTipologia() + "</p>";
        }

        if (annuncio.getOggettoQuartaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" +annuncio.getFraseQuartaRiga()+ "</strong>" + annuncio.getOggettoQuartaRiga() + "</p>";
        }
        if (annuncio.getOggettoQuintaRiga()!=null){

            descrizione = descrizione +  "<p>" + "<strong>" +annuncio.getFraseQuintaRiga() + "</strong>" +  annuncio.getOggettoQuintaRiga() + "</p>";
        }
        if (annuncio.getOggettoSestaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" +annuncio.getFraseSestaRiga() + "</strong>" + annuncio.getOggettoSestaRiga() + "</p>";
        }
        if (annuncio.getOggettoSettimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseSettimaRiga() + "</strong>"  +   annuncio.getOggettoSettimaRiga() + "</p>";
        }
        if (annuncio.getOggettoOttavaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseOttavaRiga() + "</strong>"  + annuncio.getOggettoOttavaRiga() + "</p>";
        }
        if (annuncio.getOggettoNonaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseNonaRiga() + "</strong>" + annuncio.getOggettoNonaRiga() + "</p>";
        }

        if (annuncio.getOggettoDecimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseDecimaRiga() + "</strong>"  + annuncio.getOggettoDecimaRiga() + "</p>";
        }
        if (annuncio.getOggettoUndicesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseUndicesimaRiga() + "</strong>"  + annuncio.getOggettoUndicesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoDodicesimaRiga()!=null){
            descrizione = descrizione +  "<p>"  + "<strong>" + annuncio.getFraseDodicesimaRiga() + "</strong>" + annuncio.getOggettoDodicesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoTredicesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseTredicesimaRiga() + "</strong>"  + annuncio.getOggettoTredicesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoQuattordicesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseQuattordicesimaRiga() + "</strong>"  + annuncio.getOggettoQuattordicesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoQuindicesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseQuindicesimaRiga() + "</strong>"  + annuncio.getOggettoQuindicesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoSedicesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseSedicesimaRiga() + "</strong>"  + annuncio.getOggettoSedicesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoDiciassettesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseDiciassettesimaRiga() + "</strong>"  + annuncio.getOggettoDiciassettesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoDiciottesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseDiciottesimaRiga() + "</strong>"  + annuncio.getOggettoDiciottesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoDiciannovesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseDiciannovesimaRiga() + "</strong>"  + annuncio.getOggettoDiciannovesimaRiga() + "</p>";
        }
        if (annuncio.getOggettoVentesimaRiga()!=null){
            descrizione = descrizione +  "<p>" + "<strong>" + annuncio.getFraseVentesimaRiga() + "</strong>"  + annuncio.getOggettoVentesimaRiga() + "</p>";
        }



        // Same round trip through Html as for the description: the string is parsed to spans, then
        // re-serialized before it is wrapped in the styled page.
        Spannable sp  = new SpannableString(Html.fromHtml(descrizione));
        String htmlPagina = "<html><style type=\"text/css\">@font-face " +
                "{font-family: MyFont; font-style: bold; src: url(\"roboto.ttf\")} body " +
                "{ font-family: MyFont; font-size: large; text-align: justify; color: black;}" +
                "</style><body>" + Html.toHtml(sp) + "</body></html>";

        // Loaded with the asset base URL so that the roboto.ttf font face resolves, as in the
        // description WebView.
        WebView wbBoxInfoAggiuntive  = (WebView) rootView.findViewById(R.id.boxinfoaggiuntive);
        wbBoxInfoAggiuntive.loadDataWithBaseURL("file:///android_asset/", htmlPagina, "text/html", "UTF-8", null);
    }

    /**
     * A noTelefono of 0 only shows the notelefonoprivato toast. Any other value logs the action
     * with code 12, and then, if a number is present, opens the dialer prefilled with tel: and the
     * number. ACTION_DIAL does not place the call itself.
     */
    private void mChiamaAgenza(){
        if (g.annuncioscelto.getAnnuncio().noTelefono==0){
            // toast
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.notelefonoprivato), Toast.LENGTH_LONG);
            toast.show();

        }
        else {


            // The log is sent before the null check, so it is recorded even when telefono is null
            // and no dialer opens.
            InviaLogAnnunci invia = new InviaLogAnnunci(getActivity(), g.annuncioscelto.getAnnuncio().idAnnuncio, 12);
            invia.execute();

            if (g.annuncioscelto.getAnnuncio().telefono!=null)
            {
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + g.annuncioscelto.getAnnuncio().telefono));
                startActivity(i);
            }
        }

    }
    /**
     * Passes the listing's name, title, code and id as extras, with idUtente under the IDStruttura
     * key, then dismisses the dialog it was given, once the form activity has been started.
     */
    private void mInviaEmail(Dialog dialogo) {
        Intent intent = new Intent(getActivity(), SchermataInteresseAnnuncioPrivato.class);
        intent.putExtra("NomeStruttura", g.annuncioscelto.getAnnuncio().nomeStruttura);
        intent.putExtra("TitoloAnnuncio", g.annuncioscelto.getAnnuncio().titoloAnnuncio);
        intent.putExtra("CodiceAnnuncio", g.annuncioscelto.getAnnuncio().codiceAnnuncio);
        intent.putExtra("IDAnnuncio", g.annuncioscelto.getAnnuncio().idAnnuncio);
        intent.putExtra("IDStruttura", g.annuncioscelto.getAnnuncio().idUtente);
        startActivity(intent);

        dialogo.dismiss();
    }

    private void mTornaScheda() {
        dialogo.dismiss();
    }


}
