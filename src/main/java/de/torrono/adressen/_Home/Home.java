/*
 * Home screen fragment that inflates the overview layout, wires its navigation buttons and shows
 * the time of the last synchronisation. onActivityCreated casts the host activity to Communicator
 * and creates the content-provider helpers, with cTermine and cVorgaenge only in the pro version.
 * It then hides the keyboard, attaches the listeners, sets the toolbar title and fills the sync
 * label. Every button hands navigation to the Communicator, most of them only after
 * ShowFragmentWithLoginAndSyncCheck returns true. onResume installs the static myRefreshHandler,
 * whose messages rerun the sync label and button setup while the fragment is still attached.
 */
package de.torrono.adressen._Home;

import TorreMex.ContentProvider.cLetzteAktualisierung;
import TorreMex.ContentProvider.cTermine;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cVorgaenge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class Home extends Fragment {
    /**
     * Host activity seen through its Communicator interface, assigned in onActivityCreated; all
     * navigation from the buttons goes through it, so click handlers rely on that assignment
     * having happened first.
     */
    Communicator communicator;
    /**
     * The field has the same name as its type, so cLetzteAktualisierung.readLetzteAktualisierung
     * in setLastSyncDate is an instance call on this field; it stays null until onActivityCreated
     * runs.
     */
    cLetzteAktualisierung cLetzteAktualisierung;
    /**
     * Created only when Uses.Is_ProVersion() is true and null otherwise, which is why every use
     * below checks the pro version first.
     */
    cTermine cTermine;
    cUserSettings userSettings;
    cVorgaenge cVorgaenge;
    /**
     * Static, so it can be reached without a reference to this fragment; each onResume replaces it
     * with a handler bound to the newest instance.
     */
    public static Handler myRefreshHandler;

    @Override
    public void onResume() {
        super.onResume();
        // A Handler built without a Looper binds to the current thread's looper, and onResume runs
        // on the main thread, so handleMessage may touch views.
        myRefreshHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A message can arrive after the fragment is detached; getActivity() is then null
                // and the findViewById calls in both refresh methods would throw, so the refresh
                // is skipped.
                if(getActivity() != null) {
                    setLastSyncDate();
                    setBtnClickListeners();
                }
            }
        };
    }//Ende onResume

    /**
     * CreateFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, and the refresh action would not appear.
        setHasOptionsMenu(true);
        //Info BubbleUp anzeigen
        Uses.ShowChangeLog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_uebersicht, container, false);
    }

    /**
     * Alle Verbindungen mit dem MainThread sind gesetzt und dieses Fragment wurde erzeugt(Erbindung mit dem MainActivity wurde hergestellt)
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the hosting activity does not implement
        // Communicator.
        communicator = (Communicator)getActivity();

        cLetzteAktualisierung = new cLetzteAktualisierung(getActivity());
        // Only the pro version gets cTermine and cVorgaenge; setBtnClickListeners guards both with
        // Is_ProVersion() before use.
        if(Uses.Is_ProVersion()) {
            cTermine = new cTermine(getActivity());
            cVorgaenge = new cVorgaenge(getActivity());
        }
        userSettings = new cUserSettings(getActivity());

        //Tastatur(keybord) verstecken
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout; this closes a keyboard left open by the previous screen.
        imm.hideSoftInputFromWindow(getView().getWindowToken(),0);

        //BtnListeners setzen
        setBtnClickListeners();

        //Je nach Version-Anzeige in der Toolbar
        if(Uses.Is_ProVersion())
            getActivity().setTitle("GDI-BLine mobil pro");
        else
            getActivity().setTitle("GDI-BLine mobil");

        //aktuelle letzte synchronisation anzeigen
        setLastSyncDate();
    }

    /**
     * Setzt die Anzeige der letzten gespeicherten Sync-Anfrage
     */
    public void setLastSyncDate()
    {
        TextView lastSyncTextView = (TextView) getActivity().findViewById(R.id.txt_lastSync);
        if(lastSyncTextView != null && cLetzteAktualisierung != null)//Wenn View nicht existiert(wenn man sich auf einem anderen Fragment befindet und "zurück" klickt) -> fehler!
        {
            // An empty string means no synchronisation has been stored yet.
            String tempLastSyncDate = cLetzteAktualisierung.readLetzteAktualisierung("","");
            // Example: with an empty stored value the label reads "Letzte Aktualisierung:  - ";
            // otherwise the stored text is appended as is.
            lastSyncTextView.setText("Letzte Aktualisierung: " + (tempLastSyncDate.equals("") ? " - " : tempLastSyncDate));
        }
    }

    /**
     * set btn click listeners
     */
    public void setBtnClickListeners() {
        // Views are looked up through the activity, not the fragment view, and each lookup yields
        // null when the current layout lacks that id, hence the null checks below.
        Button btnAdressen = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_Adressen);
        Button btnBelege = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_Belege);
        Button btnDokumentenverwaltung  = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_dokumentenverwaltung);
        Button btnProtokollview  = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_protokoll);
        Button btnEinstellungen  = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_einstellungen);
        Button btnLogin  = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_Login);
        Button btnArtikel  = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_Artikel);
        Button btnTermine  = (Button) getActivity().findViewById(R.id.btn_home_uebersicht_termine);
        Button btnWarenkorb  = (Button) getActivity().findViewById(R.id.btn_Home_Cart);

        if(btnWarenkorb != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnWarenkorb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when the check returns true; on false the click does
                    // nothing further here.
                    if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                        communicator.showWarenkorbMain(true);
                    }
                }
            });
        }


        if(btnAdressen != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnAdressen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                        communicator.showHomeAdressen(true);
                    }
                }
            });
        }

        if(btnBelege != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnBelege.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Uses.Is_ProVersion()) {
                        if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                            // Empty strings and false/true are the fixed arguments for opening
                            // Belege from the home screen.
                            communicator.showHomeBelege("", "", false, true);
                        }
                    }else{
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });
            // A long press opens Belege_Uebersicht instead of the normal Belege view, with the
            // same pro and login/sync gating as the short click.
            btnBelege.setOnLongClickListener(new View.OnLongClickListener(){
                public boolean onLongClick(View v) {
                    if(Uses.Is_ProVersion()) {
                        if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                            communicator.Belege_Uebersicht("", "", "", "", false, true);
                        }
                    }else{
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                    // Returning true consumes the long press, so Android does not also fire the
                    // short-click listener afterwards.
                    return true;
                }
            });
        }

        if(btnArtikel != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnArtikel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Uses.Is_ProVersion()) {
                        if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                            communicator.Artikel(true);
                        }
                    }else{
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });
        }

        if(btnTermine != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnTermine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Uses.Is_ProVersion()) {
                        if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                            communicator.Termine("", true);
                        }
                    }else{
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });
        }

        // The icon is set on every call, so a refresh through myRefreshHandler swaps it back once
        // the new entries have been seen.
        if(btnTermine != null){
            //Wenn es ein neues Termin gibt das noch nicht angezeigt wurde, dann ein Statussymbol anzeigen
            if(Uses.Is_ProVersion() && cTermine.existsNewTerminSinceLastView()) btnTermine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ico_date_time_preferences_neu), null, null);
            else btnTermine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ico_date_time_preferences), null, null);
        }

        if(btnDokumentenverwaltung != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnDokumentenverwaltung.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Uses.Is_ProVersion()) {
                        if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                            // The entry time is written under LAST_ENTER_HOME_DOKUMENTENVERWALTUNG
                            // before navigating.
                            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG, Uses.getDateTime());
                            communicator.Vorgaenge_Dokumentenverwaltung(true);
                        }
                    }else{
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });
        }

        if(btnDokumentenverwaltung != null){
            // As with the Termine icon, Is_ProVersion() is evaluated first so cVorgaenge, null
            // outside the pro version, is never dereferenced there.
            btnDokumentenverwaltung.setCompoundDrawablesWithIntrinsicBounds(null, Uses.Is_ProVersion() && cVorgaenge.existsNewVorgangSinceLastView() ? getResources().getDrawable(R.drawable.ico_checkbook_neu) : getResources().getDrawable(R.drawable.ico_checkbook), null, null);//Wenn es ein neues Vorgang gibt das noch nicht angezeigt wurde, dann ein Statussymbol anzeigen
        }

        if(btnProtokollview != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnProtokollview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call log view needs a telephone; on devices without one a centred short
                    // toast is shown and no login/sync check runs.
                    if(communicator.IsTelephonePossible()){
                        if(communicator.ShowFragmentWithLoginAndSyncCheck()){
                            communicator.respond(MainActivity.ADRESSTYP_CALLADRESSEN, true, true);//Funktion base here
                        }
                    }else{
                        Uses.ShowToastWithTextAlignCenter(getActivity(), "Diese Feature ist nur bei Geräten mit Telefonfunktion möglich.", Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        if(btnEinstellungen != null){
            btnEinstellungen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings and login open directly, with no login/sync check, so they stay
                    // reachable before any login or synchronisation.
                    communicator.respond(MainActivity.SETTINGS, true, true);//Funktion base here
                }
            });
        }

        if(btnLogin != null){
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    communicator.respond(MainActivity.LOGIN, true, true);//Funktion base here
                }
            });
        }
    }


    /**
     * Only forwards to the superclass; the Communicator is taken later in onActivityCreated.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Erzeugt die OptionsMenus für dieses Fragment
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items contributed by the activity or earlier fragments, so only
        // menu_home's items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    /**
     * MenuButton(ToolbarAction) click listener
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always true, even for ids other than action_refresh, so every selected item counts as
        // handled by this fragment.
        boolean result = true;
        int id = item.getItemId();
        if(id == R.id.action_refresh) {
            communicator = (Communicator)getActivity();
            // The first argument is the text naming what will be refreshed, here all data, unlike
            // the address-only text in Home_Adressen.
            communicator.aktualisiereAdressenAsk("alle Daten ", "", "", false);
        }//Ende if
        return result;
    }
}//Ende Class Home
