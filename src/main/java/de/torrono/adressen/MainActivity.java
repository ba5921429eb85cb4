/*
 * Hosts the app's screens as fragments in a left and a right container, shown side by side on a
 * tablet in landscape and one at a time otherwise. A navigation request is an integer code. It
 * comes from the drawer, from fragments through the Communicator callbacks, or from the "Number"
 * extra of an Intent that started a new MainActivity. Each handler either replaces both panes in
 * one back-stack transaction, or, when asked to redirect, starts a fresh MainActivity whose
 * onCreate decodes the code and extras again. Back-stack names end in "|Left" or "|Right", and the
 * static current tags record what each pane shows; onBackPressed, onKeyDown and changeFragmentView
 * read both to choose which pane to show or whether to leave. Data sync and record writes run on
 * background threads, sharing their task objects and progress dialogs through static fields of
 * Uses.
 */
package de.torrono.adressen;

import TorreMex.ContentProvider.cLetzteAktualisierung;
import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import de.torrono.adressen.Warenkorb.Warenkorb_Main;
import de.torrono.adressen._Adressen.AdressDetails;
import de.torrono.adressen._Adressen.AdressGruppen;
import de.torrono.adressen._Adressen.Adressen;
import de.torrono.adressen._Adressen.Adressen_Adressgruppen;
import de.torrono.adressen._Adressen.Adressen_Ansprechpartner;
import de.torrono.adressen._Adressen.Adressen_Filter;
import de.torrono.adressen._Adressen.Adressen_Redirect_To_Adesse;
import de.torrono.adressen._Adressen.Adressen_Vorgaenge_Kontakte;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._AnrufProtokoll.AnrufProtokoll;
import de.torrono.adressen._Artikel.Artikel;
import de.torrono.adressen._Artikel.ArtikelDetails;
import de.torrono.adressen._Artikel.Artikel_Filter;
import de.torrono.adressen._Artikel.Artikel_Redirect;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Belege.BelegDetails;
import de.torrono.adressen._Belege.Belege;
import de.torrono.adressen._Belege.Belege_Filter;
import de.torrono.adressen._Belege.Belege_Uebersicht;
import de.torrono.adressen._Belege.Belege_Vorgaenge;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Download.DownloadData;
import de.torrono.adressen._Home.Home;
import de.torrono.adressen._Home.Home_Adressen;
import de.torrono.adressen._Home.Home_Belege;
import de.torrono.adressen._Home.NavDrawerItem;
import de.torrono.adressen._Home.NavDrawerListAdapter;
import de.torrono.adressen._InsertUpdateDeleteBline.InsertUpdateDeleteBline;
import de.torrono.adressen._Termine.Termine;
import de.torrono.adressen._Termine.TermineDetails;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.Vorgaenge;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Aufgabe;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Email;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Telefon;
import de.torrono.adressen._Vorgaenge.Vorgaenge_Dokumentenverwaltung;
import de.torrono.adressen._Vorgaenge.Vorgaenge_Filter;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements Communicator so that fragments can ask it to navigate, show details or sync. Its
 * static fields are shared by every instance, and redirects can leave several MainActivity
 * instances stacked on top of one another, so a change to a static tag is seen by all of them.
 */
public class MainActivity extends MyBaseActivity implements Communicator {

    /**
     * Navigation codes used by respond, by the "Number" extra and by the drawer item tags. respond
     * opens the Adressen list for every code up to ADRESSTYP_PERSONAL, negative codes included, so
     * a new code's value decides which branch it reaches there. onCreate checks the codes with
     * their own branches first.
     */
    public static final int HOME = -1;
    public static final int LOGIN = 18;
    public static final int ADRESSTYP_ALLE = 0;
    public static final int ADRESSTYP_KUNDEN = 1;
    public static final int ADRESSTYP_LIEFERANTEN = 2;
    public static final int ADRESSTYP_INTERESSENTEN = 4;
    public static final int ANSPRECHPARTNER = -2;
    public static final int ADRESSTYP_VERTRETER = 8;
    public static final int ADRESSTYP_PERSONAL = 16;
    public static final int ADRESSGRP_NAMEN = 22;
    public static final int ADRESSGRP_FIRMA = 21;
    public static final int ADRESSGRP_GRUPPE = 20;
    public static final int ADRESSGRP_PERS = 19;
    public static final int HOME_ADRESSEN = -7;
    public static final int HOME_BELEGE = -20;
    public static final int ADRESSTYP_CALLADRESSEN = 17;
    public static final int FILE_SELECT_CODE = 0;
    public static final int ADRESSTYP_PHONE_LIST = -15;
    public static final int VORGAENGE_DETAILS_FULLSCREEN = -19;
    public static final int WARENKORB_MAIN = -21;
    public static final int TERMINE_DETAILS = -16;
    public static final int TERMINE = -14;
    public static final int Vorgaenge = -4;
    public static final int DOKUMENTENVERWALTUNG = -8;
    public static final int ARTIKEL_REDIRECT = -13;
    public static final int REDIRECT_TO_ADRESSE = -11;
    public static final int VORGAENGE_KONTAKTE = -5;

    public static final int VORGAENGE_BELEG = -6;
    public static final int VORGAENGE_FILTER = -18;
    public static final int BELEGE = -3;
    public static final int BELEGE_FILTER = -17;

    public static final int BELEGE_ALL = -9;
    public static final int ARTIKEL_ALL = -12;
    public static final int ARTIKEL_FILTER = -22;
    public static final int ADRESSENNFILTER = -10;
    public static final int SETTINGS = 23;
    /**
     * Tags of what the left and right panes currently show. Every navigation method sets them
     * before ReplaceFragmentInContainer, and changeFragmentView, onBackPressed, onKeyDown and
     * onResume compare them by substring. For example, any right tag containing "Blank" counts as
     * an empty detail pane.
     */
    public static String currentBackStackTagLeft = "";
    public static String currentBackStackTagRight = "";

    /**
     * Request codes for startActivityForResult when a screen opens in a new MainActivity. The
     * result comes back to the launching instance's onActivityResult, which forwards it to the
     * left-pane fragment.
     */
    public static final int ADRESSEN_FILTER_REQUEST = 1;
    public static final int ADRESSEN_VORGAENGE_KONTAKTE_REQUEST = 2;
    public static final int ADRESSEN_FILTER_PERSONAL_REQUEST = 5;
    public static final int BELEGE_FILTER_BELEGID_REQUEST = 3;
    public static final int VORGAENGE_FILTER_TICKETNR_REQUEST = 4;
    public static final int TAKE_PHOTO_CODE = 6;
    public static final int OPENFILE_REQUEST = 7;
    public static final int ARTIKEL_FILTER_REQUEST = 8;

    /**
     * Set in onResume to the instance that resumed most recently, so code outside this class
     * reaches whichever MainActivity is in front.
     */
    public static Activity myActivity = null;
    /**
     * Recreated in every onResume on the main thread and bound to that instance. Posting any
     * message to it replaces the right pane of that instance with a blank fragment.
     */
    public static Handler showBlankRightFragmentHandler;
    static Uses uses = new Uses();
    private static boolean loginNecessary;
    /**
     * Filled by setConnectionCertificate from the bundled PEM resource when an instance is
     * created.
     */
    private static Certificate serverCertificate;
    /**
     * Created in aktualisiereAdressenDo when the wait dialog is to be hidden shortly after a sync
     * starts.
     */
    private Handler closeProgressDialogHandler;
    private Menu myMenu = null;
    private Fragment currentFragmentRight = null;
    /**
     * Fragments placed in each pane by the latest navigation. onActivityResult forwards every
     * result to currenFragmentLeft, so it has to be set before any launched sub-screen returns.
     */
    private Fragment currenFragmentLeft = null;
    private Fragment ResultFragmentLeft = null;
    private Fragment ResultFragmentRight = null;
    private cLetzteAktualisierung cLetzteAktualisierung;
    private cUserSettings userSettings;
    Communicator communicator;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private String url;
    private String port;
    private List navList = new ArrayList();
    private ActionBarDrawerToggle mDrawerToggle;
    private cSettings settings;

    /**
     * When true, back at the bottom of this instance's history finishes only this activity and
     * returns to the MainActivity that launched it. When false, back goes to Home after the login
     * and sync check.
     */
    private boolean finishOnlyActivity = false;
    /**
     * Armed by the first back press on the start screen and cleared again by a delayed task or by
     * the second press.
     */
    boolean pressedOnce = false;
    /**
     * Set by screens that use the whole width. changeFragmentView then uses the single-pane layout
     * even on a tablet in landscape, and onBackPressed treats back as leaving the screen. No
     * method here sets it back to false, so it stays set for the life of the instance.
     */
    public boolean fullScreen = false;
    /**
     * Raised once per fragment added, so every fragment tag is unique. For example, with the
     * counter at 4, placing Adressen and Blank yields the tags "Adressen5" and "AdressenBlank6".
     */
    private int fragmentCounter = 0;
    /**
     * True while showCallAdress runs the login and sync check, so a nested call shows its own
     * screen.
     */
    private boolean checkingCallAdress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A freshly created instance clears the background flag, so the PIN check in onResume does
        // not fire on its first resume.
        Uses.WasInBackground = false;
        setContentView(R.layout.activity_main_both);
        this.settings = new cSettings(this);
        this.userSettings = new cUserSettings(this);
        this.cLetzteAktualisierung = new cLetzteAktualisierung(this);
        // Server URL and port from the stored settings; if either is empty, the login screen below
        // is not given the launch extras and the stored login flag is reset.
        this.url = this.settings.readSettings(cSettings.Settings_Fields.URL);
        this.port = settings.readSettings(cSettings.Settings_Fields.Port);
        String PIN = this.userSettings.readUserSettings(cUserSettings.UserSettings_Fields.PIN);
        // With a PIN set, FLAG_SECURE keeps the window's content out of screenshots and the
        // recent-apps thumbnail.
        if (!PIN.equals(""))
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        // Builds the drawer list and its click handling. changeFragmentView rebuilds the adapter
        // again after every pane change.
        setNavigationDrawer();
        // Loads the server certificate into the static field before any screen can start a
        // connection.
        setConnectionCertificate();
        Uses.isLoginNecessary(this);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Wraps the launch extras under "extras". Only the first-launch Login fragment below
        // receives this bundle.
        Bundle mBundle = new Bundle();
        mBundle.putBundle("extras", getIntent().getExtras());

        // A true "Redirect" extra marks an instance started by one of the navigation methods.
        // "Number" picks the screen, and the other extras are that method's arguments, passed back
        // with the redirect flag false so this instance builds the screen itself instead of
        // starting yet another activity.
        if (getIntent().getBooleanExtra("Redirect", false)) {
            // A missing "Number" reads as 0 (ADRESSTYP_ALLE). No branch below matches 0, so it
            // ends in respond and opens the full address list.
            int Nummer = getIntent().getIntExtra("Number", 0);
            if (Nummer == HOME) {
                showHome(false, false);
            } else if (Nummer == VORGAENGE_DETAILS_FULLSCREEN) {
                // This screen was opened on top of another instance, so back from it finishes only
                // this activity and returns there.
                finishOnlyActivity = true;
                // editMode arrives as the string "1" or "0" written by the redirect branch; equals
                // is called on it, so the extra must be present.
                showVorgaengeDetailFullscreen(false,
                        getIntent().getStringExtra("DokuID"),
                        getIntent().getStringExtra("DokuTyp"),
                        getIntent().getStringExtra("editMode").equals("1"),
                        getIntent().getStringExtra("AdressID"),
                        getIntent().getStringExtra("TicketNr"));
            } else if (Nummer == HOME_BELEGE) {
                // When another redirect screen opened this one, back must return to it; otherwise
                // this instance replaced its caller and back goes to Home.
                boolean calledFromRedirect = getIntent().getBooleanExtra("HasPreviousActivities", false);
                if (calledFromRedirect)
                    finishOnlyActivity = true;
                else
                    finishOnlyActivity = false;
                // A missing name or address ID becomes an empty string before the fragment gets
                // it.
                showHomeBelege((getIntent().getStringExtra("AdressName") == null) ? "" : getIntent().getStringExtra("AdressName"),
                        (getIntent().getStringExtra("adressid") == null) ? "" : getIntent().getStringExtra("adressid"),
                        calledFromRedirect, false);
            } else if (Nummer == TERMINE_DETAILS) {
                finishOnlyActivity = true;
                // EditMode must be present as "1" or "0", since equals is called on the extra.
                showTerminDetailFullscreen(false,
                        getIntent().getStringExtra("TerminID"),
                        getIntent().getStringExtra("EditMode").equals("1"),
                        getIntent().getStringExtra("CurrentDate"),
                        getIntent().getStringExtra("AdressID"));
            } else if (Nummer == WARENKORB_MAIN) {
                showWarenkorbMain(false);
            } else if (Nummer == HOME_ADRESSEN) {
                showHomeAdressen(false);
            } else if (Nummer == ADRESSGRP_NAMEN) {
                finishOnlyActivity = true;
                adressgrpAdressen(
                        getIntent().getStringExtra("idnr"),
                        getIntent().getStringExtra("adressgrpName"),
                        false);
            } else if (Nummer == ANSPRECHPARTNER) {
                finishOnlyActivity = true;
                ansprechpartner(getIntent().getStringExtra("adressnr"),
                        getIntent().getStringExtra("anzeigename"),
                        false);
            } else if (Nummer == ADRESSENNFILTER) {
                finishOnlyActivity = true;
                // The request code only matters when a new activity is started; here the filter is
                // built in this instance, so 0 is passed.
                AdressenFilter(false,
                        getIntent().getStringExtra("Title"),
                        getIntent().getStringExtra("WithLfdnr").equals("1"),
                        0);
            } else if (Nummer == BELEGE) {
                finishOnlyActivity = true;
                Belege(getIntent().getStringExtra("AdressName"),
                        getIntent().getStringExtra("adressid"),
                        getIntent().getStringExtra("PredefBelegTyp"),
                        getIntent().getStringExtra("PredefBelegArt"),
                        false);
            } else if (Nummer == BELEGE_ALL) {
                // Same rule as the Home_Belege branch: HasPreviousActivities decides whether back
                // returns to the caller or goes Home.
                boolean calledFromRedirect = getIntent().getBooleanExtra("HasPreviousActivities", false);
                if (calledFromRedirect)
                    finishOnlyActivity = true;
                else
                    finishOnlyActivity = false;
                Belege_Uebersicht(getIntent().getStringExtra("AdressName"),
                        getIntent().getStringExtra("adressid"),
                        getIntent().getStringExtra("PredefBelegTyp"),
                        getIntent().getStringExtra("PredefBelegArt"),
                        calledFromRedirect,
                        false);
            } else if (Nummer == BELEGE_FILTER) {
                finishOnlyActivity = true;
                Belege_Filter(
                        getIntent().getStringExtra("AdressName"),
                        getIntent().getStringExtra("adressid"),
                        false);
            } else if (Nummer == ARTIKEL_FILTER) {
                finishOnlyActivity = true;
                Artikel_Filter(false);
            } else if (Nummer == ARTIKEL_ALL) {
                Artikel(false);
            } else if (Nummer == TERMINE) {
                // An appointment list for one address was opened on top of its caller and closes
                // back to it. The plain calendar was opened by replacing its caller, so
                // finishOnlyActivity stays false and back leads Home.
                if (getIntent().getStringExtra("AdressID") != null && !getIntent().getStringExtra("AdressID").equals("")) {
                    finishOnlyActivity = true;
                    Termine(getIntent().getStringExtra("AdressID"), false);
                } else {
                    Termine("", false);
                }
            } else if (Nummer == ARTIKEL_REDIRECT) {
                finishOnlyActivity = true;
                Artikel_Redirect(false, getIntent().getStringExtra("ArtikelNr"));
            } else if (Nummer == ADRESSTYP_PHONE_LIST) {
                finishOnlyActivity = true;
                showCallAdressList(getIntent().getStringExtra("CallPhoneNr"), false, false);
            } else if (Nummer == Vorgaenge) {
                finishOnlyActivity = true;
                Vorgaenge(getIntent().getStringExtra("AdressName"),
                        getIntent().getStringExtra("AdressID"),
                        getIntent().getStringExtra("BelegID"),
                        getIntent().getStringExtra("TicketNr"),
                        false);
            } else if (Nummer == DOKUMENTENVERWALTUNG) {
                Vorgaenge_Dokumentenverwaltung(false);
            } else if (Nummer == VORGAENGE_KONTAKTE) {
                finishOnlyActivity = true;
                // WithEditMode must be present as "1" or "0"; it also decided whether the caller
                // waits for a result.
                vorgaenge_kontakte(
                        getIntent().getStringExtra("searchAdressNrList"),
                        getIntent().getStringExtra("anzeigename"),
                        getIntent().getStringExtra("titel"),
                        getIntent().getStringExtra("WithEditMode").equals("1") ? true : false,
                        getIntent().getStringExtra("KontakteMemo"),
                        false);
            } else if (Nummer == VORGAENGE_FILTER) {
                finishOnlyActivity = true;
                Vorgaenge_Filter(false);
            } else if (Nummer == REDIRECT_TO_ADRESSE) {
                finishOnlyActivity = true;
                RedirectToAdresse(
                        getIntent().getStringExtra("searchAdressNrList"),
                        getIntent().getStringExtra("bereich"),
                        getIntent().getStringExtra("anzeigename"),
                        false);

            } else if (Nummer == VORGAENGE_BELEG) {
                finishOnlyActivity = true;
                vorgaenge_beleg(
                        getIntent().getStringExtra("belegID"),
                        getIntent().getStringExtra("anzeigename"),
                        false);
            } else {
                // Codes without their own branch, such as address types, address groups, call log,
                // login and settings, go through respond. respond wrote "finishOnlyActivity" as
                // the inverse of its finishCurrent; if the extra is missing, it defaults to true.
                finishOnlyActivity = getIntent().getBooleanExtra("finishOnlyActivity", true);
                respond(getIntent().getIntExtra("Number", 0), false, false);
            }
        } else {
            // A normal launch without redirect; it only builds screens when the layout has the
            // right-hand container.
            if (findViewById(R.id.fragment_containerRight) != null) {
                // On re-creation the fragment manager restores the fragments, so only the pane
                // layout is recomputed. The early return also skips the soft-input setting at the
                // end.
                if (savedInstanceState != null) {
                    changeFragmentView(false);
                    return;
                } else {
                    // First launch: Home on the left and Login on the right, in full-screen
                    // layout.
                    fullScreen = true;
                    currenFragmentLeft = new Home();
                    currentBackStackTagLeft = "Home";
                    currentFragmentRight = new Login();
                    currentBackStackTagRight = "Login";

                    // With URL and port configured, Login gets the launch extras, plus
                    // instantLogin when the stored login flag is "1". Without them, the stored
                    // flag is set to "0", so ShowFragmentWithLoginAndSyncCheck treats the user as
                    // logged out.
                    if (!url.equals("") && !port.equals("")) {
                        String loggedOn = settings.readSettings(cSettings.Settings_Fields.LoggedIN);
                        if (loggedOn.equals("1"))
                            mBundle.putBoolean("instantLogin", true);
                        currentFragmentRight.setArguments(mBundle);
                    } else {
                        settings.writeTA_Settings(cSettings.Settings_Fields.LoggedIN, "0");
                    }

                    ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                            currentFragmentRight, currentBackStackTagRight);
                }
            }
        }
        // Keeps the soft keyboard hidden when the window first gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the action bar to the default style (0) whenever the activity becomes visible.
        setAppBalkenColor(0);
    }

    @Override
    public void setAppBalkenColor(int color) {
        // 0 paints a two-colour vertical gradient, 1 a single solid colour; any other value leaves
        // the current background unchanged.
        if (getSupportActionBar() != null) {
            if (color == 0)
                getSupportActionBar().setBackgroundDrawable(new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        Color.parseColor("#D5542F"), Color.parseColor("#FFAB2D")}));
            else if (color == 1)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(("#FF3EC300"))));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this instance as the front activity for code outside this class.
        myActivity = this;

        // The up button, which toggles the drawer in onOptionsItemSelected, is offered on every
        // screen except when Home is in the left pane.
        if (!currentBackStackTagLeft.equals("Home")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        String PIN = this.userSettings.readUserSettings(cUserSettings.UserSettings_Fields.PIN);
        // With a PIN set, coming back from the background (flagged by onStop) starts the PIN
        // screen activity.
        if (!PIN.equals("") && Uses.WasInBackground) {
            showPinDialog();
        }

        // Created on the main thread, so its messages run there even when another thread sends
        // them. A failure to replace the pane is printed instead of being thrown.
        showBlankRightFragmentHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    showBlankRightFragment();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onStop() {
        // startMyActivity, onBackPressed and onKeyLongPress set newActivityStartedOrClosed before
        // a switch inside the app. A stop without that flag counts as the app going to the
        // background. The flag is then cleared, so the next stop is judged on its own.
        if (!Uses.newActivityStartedOrClosed) {
            Uses.WasInBackground = true;
        }
        Uses.newActivityStartedOrClosed = false;
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the panes with configChanged true, so visibility comes from the top
        // back-stack entry. The menu stored by the last onPrepareOptionsMenu call is then passed
        // to it again.
        changeFragmentView(true);
        onPrepareOptionsMenu(myMenu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        myMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void clearBackStack() {
        // Pops every entry, the first one included. The IllegalStateException that the fragment
        // manager throws once state has been saved is swallowed, so navigation can go on.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException ise) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        FrameLayout FLeft = (FrameLayout) findViewById(R.id.fragment_containerLeft);
        FrameLayout FRight = (FrameLayout) findViewById(R.id.fragment_containerRight);

        // On the start screen, back only shows a toast telling the user to hold the back key to
        // exit.
        if (currentBackStackTagRight.contains("Blank") && currentBackStackTagLeft.equals("Home")){
            Uses.ShowToastWithTextAlignCenter(this,"Zum Beenden der Anwendung, bitte die Zurück-Taste gedrückt halten ", Toast.LENGTH_SHORT);
        }else if ((this.IsTabletInLandscapeMode() && fm.getBackStackEntryCount() <= 2) || (!this.IsTabletInLandscapeMode() && fm.getBackStackEntryCount() <= 2 && FLeft.getVisibility() == View.VISIBLE) || fullScreen) {
            if (finishOnlyActivity) {
                Uses.newActivityStartedOrClosed = true;
                finish();
            } else {
                if (ShowFragmentWithLoginAndSyncCheck()) {
                    showHome(true, false);
                }
            }
        } else if (FLeft.getVisibility() == View.GONE && FRight.getVisibility() == View.VISIBLE && fm.getBackStackEntryCount() > 1 && (fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName().contains("|Left") || fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName().contains("Blank"))) {
            FLeft.setVisibility(View.VISIBLE);
            FRight.setVisibility(View.GONE);
            fm.popBackStack();
        } else if (FLeft.getVisibility() == View.VISIBLE && FRight.getVisibility() == View.GONE && fm.getBackStackEntryCount() > 1 && fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName().contains("|Right")) {
            FLeft.setVisibility(View.GONE);
            FRight.setVisibility(View.VISIBLE);
            fm.popBackStack();
        } else {
            // Anything else on a phone or in tablet portrait just returns to the left pane without
            // popping; in tablet landscape nothing happens.
            if (!this.IsTabletInLandscapeMode()) {
                FLeft.setVisibility(View.VISIBLE);
                FRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean IsCurrentFragmentEqualTo(String Tag) {
        // Substring match on the top entry's name, so "Blank" matches "AdressenBlank|Right". An
        // empty stack gives false.
        return (getSupportFragmentManager().getBackStackEntryCount() > 0 && getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().contains(Tag));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit applies on the start screen, and on the Login screen while the stored
        // login flag is not "1".
        if ((currentBackStackTagRight.contains("Blank") && currentBackStackTagLeft.equals("Home")) ||
                (currentBackStackTagRight.contains("Login") && currentBackStackTagLeft.equals("Home") && !settings.readSettings(cSettings.Settings_Fields.LoggedIN).equals("1"))) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back must be pressed twice within two seconds to quit
                if (!pressedOnce) {
                    pressedOnce = true;
                    Uses.ShowToastWithTextAlignCenter(getApplicationContext(),"Erneut drücken, um zu beenden", Toast.LENGTH_SHORT);
                    // Disarms the first press after 2000 ms, so two presses farther apart do not
                    // exit.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressedOnce = false;
                        }
                    }, 2000);
                } else if (pressedOnce) {
                    pressedOnce = false;
                    finish();
                }
                // Consumes the key without calling super, so the default back handling does not
                // start for this press.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Holding back exits: the flags mark the finish as app-internal for onStop and set
        // Uses.closeCompleteApp before this instance finishes.
        if (keyCode == event.KEYCODE_BACK) {
            Uses.newActivityStartedOrClosed = true;
            Uses.closeCompleteApp = true;
            finish();
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home button opens the drawer or, if it is already open, closes
                // it.
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty but is still shown and
        // passed to onPrepareOptionsMenu.
        return true;
    }

    @Override
    public void respond(int Number, boolean redirect, boolean finishCurrent) {
        // LOGIN and SETTINGS skip the login and sync check. For any other code, a failed check has
        // already switched to Login or Home, and nothing more happens here.
        if (Number == LOGIN || Number == SETTINGS || ShowFragmentWithLoginAndSyncCheck()) {
            // Without redirect the panes of this instance are replaced; with redirect a new
            // MainActivity is started, and its onCreate handles the code.
            if (!redirect) {
                // Every code up to ADRESSTYP_PERSONAL takes this branch and is passed to Adressen
                // as "adresstyp". For example, respond(2, false, false) shows the list for
                // ADRESSTYP_LIEFERANTEN with an empty right pane.
                if (Number <= ADRESSTYP_PERSONAL) {
                    Bundle b = new Bundle();
                    b.putBundle("extras", getIntent().getExtras());
                    b.putInt("adresstyp", Number);
                    currenFragmentLeft = new Adressen();
                    currenFragmentLeft.setArguments(b);
                    currentBackStackTagLeft = "Adressen";
                    currentFragmentRight = new Blank();
                    currentBackStackTagRight = "AdressenBlank";
                } else if (Number == ADRESSTYP_CALLADRESSEN) {
                    currenFragmentLeft = new AnrufProtokoll();
                    currentBackStackTagLeft = "AnrufProtokoll";
                    currentFragmentRight = new Blank();
                    currentBackStackTagRight = "AnrufProtokollBlank";
                } else if (Number == LOGIN) {
                    fullScreen = true;
                    currenFragmentLeft = new Home();
                    currentBackStackTagLeft = "Home";
                    currentFragmentRight = new Login();
                    currentBackStackTagRight = "Login";
                } else if (Number == SETTINGS) {
                    fullScreen = true;
                    currenFragmentLeft = new Home();
                    currentBackStackTagLeft = "Home";
                    currentFragmentRight = new Einstellungen();
                    currentBackStackTagRight = "Settings";
                } else if (Number == TERMINE) {
                    Termine("", false);
                } else if (Number == HOME) {
                    showHome(false, false);
                } else if (Number == ADRESSGRP_FIRMA || Number == ADRESSGRP_GRUPPE || Number == ADRESSGRP_PERS) {
                    Bundle b = new Bundle();
                    b.putBundle("extras", getIntent().getExtras());

                    if (Number == ADRESSGRP_PERS) {
                        b.putInt("adressgrpNamen", 0);
                    }
                    if (Number == ADRESSGRP_GRUPPE) {
                        b.putInt("adressgrpNamen", 100);
                    }
                    if (Number == ADRESSGRP_FIRMA) {
                        b.putInt("adressgrpNamen", 200);
                    }
                    currenFragmentLeft = new Home_Adressen();
                    currentBackStackTagLeft = "Home_ADRESSEN";
                    currentFragmentRight = new AdressGruppen();
                    currentFragmentRight.setArguments(b);
                    if (Number == ADRESSGRP_FIRMA)
                        currentBackStackTagRight = "Adressgruppen_FIRMA";
                    else if (Number == ADRESSGRP_GRUPPE)
                        currentBackStackTagRight = "Adressgruppen_GRUPPE";
                    else
                        currentBackStackTagRight = "Adressgruppen_PERS";
                }

                // Both panes change in one transaction, with one back-stack entry per pane.
                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);

                // Opening the settings asks for the PIN again when one is configured.
                if (Number == SETTINGS && !this.userSettings.readUserSettings(cUserSettings.UserSettings_Fields.PIN).equals(""))
                    showPinDialog();

            } else {
                // Screens behind user rights are checked before a new activity is started, so a
                // refused screen only shows a toast.
                if (Number == HOME_BELEGE && !Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
                    Uses.ShowToastNoRights(this);
                } else if (Number == ARTIKEL_ALL && !Uses.UserRechte().Is_Hauptmenu_Artikel_Visible()) {
                    Uses.ShowToastNoRights(this);
                } else if (Number == DOKUMENTENVERWALTUNG
                        && !Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
                    Uses.ShowToastNoRights(this);
                } else if (Number == TERMINE
                        && !Uses.UserRechte().Is_Hauptmenu_Termine_Visible()) {
                    Uses.ShowToastNoRights(this);
                } else {
                    // finishOnlyActivity is the inverse of finishCurrent. When this instance
                    // finishes, the new one is the root and back there leads Home; when this one
                    // stays, back in the new one just closes it. From the drawer, finishCurrent is
                    // true.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("Redirect", redirect);
                    intent.putExtra("Number", Number);
                    intent.putExtra("finishOnlyActivity", !finishCurrent);
                    startMyActivity(intent, finishCurrent);
                }
            }
        }
    }

    private void showPinDialog() {

        // The PIN prompt is a separate activity; this only starts it.
        startActivity(new Intent(this, SplashScreen.class));
    }

    private void startMyActivity(Intent i, boolean finish) {
        // Set before starting, so the coming onStop is not counted as going to the background.
        Uses.newActivityStartedOrClosed = true;
        // With finish, this instance closes right after the launch and the new one takes its place
        // in the task.
        if (finish) {
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(i);
        // A fade replaces the default transition between the two instances.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        if (finish)
            finish();
    }

    private void startMyActivityWithResult(Intent i, boolean finish, int requestCode) {
        // Same flow as startMyActivity, but the result comes back to this instance's
        // onActivityResult under requestCode.
        Uses.newActivityStartedOrClosed = true;
        if (finish) {
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivityForResult(i, requestCode);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        if (finish)
            finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the current left fragment first, whatever the request code.
        currenFragmentLeft.onActivityResult(requestCode, resultCode, data);
        // For OPENFILE_REQUEST a RESULT_OK return shows the open-file error toast; RESULT_CANCELED
        // and any other code show nothing.
        if (requestCode == OPENFILE_REQUEST) {
            if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK) {
                    Uses.ShowToastWithTextAlignCenter(this, "Fehler beim Öffnen der Datei. Bitte versuchen Sie die Datei mit einem anderen Programm zu öffnen.",
                            Toast.LENGTH_LONG);
                }
            }
        }
    }

    public void changeFragmentView(boolean configChanged) {
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;

        // Split for two panes: the left keeps a third of the width and the right starts there. For
        // example, a 1200-pixel-wide display gives weightLeft 400, so the left pane gets a right
        // margin of 800 and the right pane a left margin of 400.
        int weightLeft = width / 3;
        int weightRight = width;
        FrameLayout frameLayoutLeft = (FrameLayout) findViewById(R.id.fragment_containerLeft);
        FrameLayout frameLayoutRight = (FrameLayout) findViewById(R.id.fragment_containerRight);

        // Two panes only on a tablet in landscape, and only when the current screen is not full
        // screen.
        if (IsTabletInLandscapeMode()
                && !this.fullScreen) {
            frameLayoutLeft.setVisibility(View.VISIBLE);
            if (frameLayoutLeft.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) frameLayoutLeft.getLayoutParams()).setMargins(0, 0,
                        weightRight - weightLeft, 0);
                frameLayoutLeft.requestLayout();
            }

            frameLayoutRight.setVisibility(View.VISIBLE);
            if (frameLayoutRight.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) frameLayoutRight.getLayoutParams()).setMargins(
                        weightLeft, 0, 0, 0);
                frameLayoutRight.requestLayout();
            }
        } else {
            // Single-pane layout: margins are cleared, the right pane is stretched to the full
            // width, and only one of the two panes stays visible below.
            frameLayoutLeft.setVisibility(View.VISIBLE);
            if (frameLayoutLeft.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) frameLayoutLeft.getLayoutParams()).setMargins(0, 0, 0,
                        0);
                frameLayoutLeft.requestLayout();
            }

            frameLayoutRight.setVisibility(View.VISIBLE);
            if (frameLayoutRight.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) frameLayoutRight
                        .getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                params.width = width;
                frameLayoutRight.requestLayout();
            }
            // On a normal pane change the stored right tag decides: a Blank right pane shows the
            // left pane alone, and any other right pane hides the left.
            if (!configChanged) {

                if (currentBackStackTagRight.contains("Blank"))
                {
                    frameLayoutLeft.setVisibility(View.VISIBLE);
                    frameLayoutRight.setVisibility(View.GONE);
                }else{
                    frameLayoutLeft.setVisibility(View.GONE);
                    frameLayoutRight.setVisibility((View.VISIBLE));
                }
            } else {
                // After a rotation the top back-stack entry decides instead; it must contain both
                // "Blank" and "Right" for the left pane to be shown. This branch requires a
                // non-empty back stack.
                if (getSupportFragmentManager()
                        .getBackStackEntryAt(
                                getSupportFragmentManager()
                                        .getBackStackEntryCount() - 1)
                        .getName().contains("Blank")
                        &&
                        getSupportFragmentManager()
                                .getBackStackEntryAt(
                                        getSupportFragmentManager()
                                                .getBackStackEntryCount() - 1)
                                .getName().contains("Right")) {
                    frameLayoutLeft.setVisibility(View.VISIBLE);
                    frameLayoutRight.setVisibility(View.GONE);
                } else {
                    frameLayoutLeft.setVisibility(View.GONE);
                    frameLayoutRight.setVisibility((View.VISIBLE));
                }
            }

        }

        // The drawer is rebuilt after every layout pass; this also picks up a change to the
        // Interessenten setting.
        setNavDrawer();
    }

    @Override
    public boolean ShowFragmentWithLoginAndSyncCheck() {
        // A fresh reader so the last-sync value is read again from storage; the local shadows the
        // field.
        cLetzteAktualisierung cLetzteAktualisierung = new cLetzteAktualisierung(this);

        // Passes when the stored login flag is "1" and either a last-sync timestamp exists or a
        // download progress dialog is held in Uses.progressDialog.
        if (settings.readSettings(cSettings.Settings_Fields.LoggedIN).equals("1") && (!"".equals(cLetzteAktualisierung.readLetzteAktualisierung("", "")) || Uses.progressDialog != null))
            return true;

        // Not logged in: a toast and the Login screen in this instance. respond skips the check
        // for LOGIN, so this does not call back into itself.
        if (!settings.readSettings(cSettings.Settings_Fields.LoggedIN).equals("1")) {
            Uses.ShowToastWithTextAlignCenter(this, "Zum Beenden der Anwendung, bitte die Zurück-Taste gedrückt halten", Toast.LENGTH_SHORT);
            respond(LOGIN, false, true);
            return false;
        } else {
            // Logged in but never synced: the hint differs by Uses.Is_ProVersion(), then Home is
            // shown. showHome goes through showCallAdress, whose checkingCallAdress flag keeps the
            // mutual calls between it and this method to one nested level.
            if (Uses.Is_ProVersion())
                Uses.ShowToastWithTextAlignCenter(this,
                        "Bitte führen Sie erst eine Aktualisierung der Adressdaten durch. Beachten Sie die Synchronisations - Optionen unter dem Menüpunkt \"Einstellungen\"!",
                        Toast.LENGTH_LONG);
            else
                Uses.ShowToastWithTextAlignCenter(this, "Bitte führen Sie erst eine Aktualisierung der Adressdaten durch", Toast.LENGTH_LONG);

            showHome(false, false);
        }
        return false;
    }

    @Override
    public void adressgrpAdressen(String idnr, String adressgrpName, Boolean redirect) {
        // The group's addresses go into the left pane under the same "Adressen" tag as the plain
        // list, with an empty right pane.
        if (!redirect) {
            Bundle b = new Bundle();
            b.putBundle("extras", getIntent().getExtras());
            b.putBoolean("adressgruppen", true);
            b.putString("adressgrpName", adressgrpName);
            b.putString("idnr", idnr);
            currenFragmentLeft = new Adressen_Adressgruppen();
            currenFragmentLeft.setArguments(b);
            currentBackStackTagLeft = "Adressen";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "AdressgruppeBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            // The redirect sends ADRESSGRP_NAMEN, which onCreate maps back to this method. The
            // caller is kept, and the new instance closes back to it.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", redirect);
            intent.putExtra("Number", ADRESSGRP_NAMEN);
            intent.putExtra("adressgruppen", true);
            intent.putExtra("adressgrpName", adressgrpName);
            intent.putExtra("idnr", idnr);
            startMyActivity(intent, false);
        }
    }

    @Override
    public boolean IsTabletInLandscapeMode() {
        // The isTablet boolean resource and the current orientation must both agree; a tablet in
        // portrait counts as single-pane.
        return getResources().getBoolean(R.bool.isTablet)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void ReplaceFragmentInContainer(Fragment newFragmentLeft,
                                            String newBackStackTagLeft, Fragment newFragmentRight,
                                            String newBackStackTagRight) {
        // Replaces one or both panes in a single transaction. Each added fragment gets a unique
        // tag, and each back-stack entry gets a pane suffix.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // A null left fragment keeps the current left pane and adds no left entry.
        if (newFragmentLeft != null) {
            fragmentCounter += 1;
            ft.replace(R.id.fragment_containerLeft, newFragmentLeft,
                    newBackStackTagLeft + fragmentCounter);
            // For example "Adressen|Left". onBackPressed reads the "|Left" and "|Right" suffixes
            // to know which pane an entry belongs to.
            ft.addToBackStack(newBackStackTagLeft + "|Left");
        }
        if (newFragmentRight != null) {
            fragmentCounter += 1;
            ft.replace(R.id.fragment_containerRight, newFragmentRight,
                    newBackStackTagRight + fragmentCounter);
            // A null right tag replaces the right fragment without a back-stack entry, so back
            // cannot bring back the pane it replaced.
            if (newBackStackTagRight != null)
                ft.addToBackStack(newBackStackTagRight + "|Right");
        }
        // Allows the commit after state has been saved, for example when it comes from a handler
        // message, instead of throwing.
        ft.commitAllowingStateLoss();

        // The layout is recomputed from the static currentBackStackTagRight, not from the
        // arguments, so callers must set the tag fields before calling. For example, adressDetails
        // passes a null tag but has set "AdressenDetailPosition", so a phone shows the right pane.
        changeFragmentView(false);
    }

    @Override
    public void ansprechpartner(String adressnr, String anzeigename, boolean startedFromStart) {
        // Here and in the similar methods, startedFromStart true means start a new MainActivity;
        // false builds the screen in this instance.
        if (!startedFromStart) {
            Bundle b = new Bundle();
            b.putBundle("extras", getIntent().getExtras());
            b.putString("adressnr", adressnr);
            b.putString("anzeigename", anzeigename);
            b.putBoolean("onlyAnsprech", true);
            currenFragmentLeft = new Adressen_Ansprechpartner();
            currenFragmentLeft.setArguments(b);
            currentBackStackTagLeft = "Ansprechpartner";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "AnsprechpartnerBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", ANSPRECHPARTNER);
            intent.putExtra("adressnr", adressnr);
            intent.putExtra("anzeigename", anzeigename);
            startMyActivity(intent, false);
        }
    }

    @Override
    public void AdressenFilter(boolean startedFromStart, String title, boolean withLfdnr, Integer requestCode) {
        if (!startedFromStart) {
            Bundle b = new Bundle();
            b.putBundle("extras", getIntent().getExtras());
            b.putString("WithLfdnr", withLfdnr ? "1" : "0");
            b.putString("Title", title);
            currenFragmentLeft = new Adressen_Filter();
            currenFragmentLeft.setArguments(b);
            currentBackStackTagLeft = "AdressenFilter";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "AdressenFilterBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", ADRESSENNFILTER);
            intent.putExtra("WithLfdnr", withLfdnr ? "1" : "0");
            intent.putExtra("adressnr", "");
            intent.putExtra("Title", title);
            intent.putExtra("anzeigename", "");
            // Started for a result with the caller's request code; the instance that returns is
            // the one that receives it.
            startMyActivityWithResult(intent, false, requestCode);
        }
    }

    @Override
    public void vorgaenge_beleg(String adressnr, String anzeigename, boolean startedFromStart) {
        // Guarded by the Belege menu right. The first argument is stored as belegID in both the
        // bundle and the intent, and onCreate passes belegID back in the same position.
        if (!Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("belegID", adressnr);
                b.putString("anzeigename", anzeigename);
                currenFragmentLeft = new Belege_Vorgaenge();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Vorgaenge_Beleg";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Vorgaenge_BelegBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", VORGAENGE_BELEG);
                intent.putExtra("belegID", adressnr);
                intent.putExtra("anzeigename", anzeigename);
                startMyActivity(intent, false);
            }
        }
    }

    @Override
    public void vorgaenge_kontakte(String adressnr, String anzeigename, String titel, boolean withEditMode, String kontakteMemo, boolean startedFromStart) {
        if (!startedFromStart) {
            Bundle b = new Bundle();
            b.putBundle("extras", getIntent().getExtras());
            b.putString("searchAdressNrList", adressnr);
            b.putString("anzeigename", anzeigename);
            b.putString("titel", titel);
            b.putString("WithEditMode", withEditMode ? "1" : "0");
            b.putString("KontakteMemo", kontakteMemo);
            currenFragmentLeft = new Adressen_Vorgaenge_Kontakte();
            currenFragmentLeft.setArguments(b);
            currentBackStackTagLeft = "Adressen_Vorgaenge_Kontakte";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "Adressen_Vorgaenge_KontakteBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", VORGAENGE_KONTAKTE);
            intent.putExtra("searchAdressNrList", adressnr);
            intent.putExtra("anzeigename", anzeigename);
            intent.putExtra("titel", titel);
            intent.putExtra("WithEditMode", withEditMode ? "1" : "0");
            intent.putExtra("KontakteMemo", kontakteMemo);
            // With edit mode the caller waits for a result under
            // ADRESSEN_VORGAENGE_KONTAKTE_REQUEST; read-only contacts just open.
            if (withEditMode)
                startMyActivityWithResult(intent, false, ADRESSEN_VORGAENGE_KONTAKTE_REQUEST);
            else
                startMyActivity(intent, false);
        }
    }

    @Override
    public void RedirectToAdresse(String adressnr, String bereich, String anzeigename, boolean startedFromStart) {
        if (!startedFromStart) {
            Bundle b = new Bundle();
            b.putBundle("extras", getIntent().getExtras());
            b.putString("searchAdressNrList", adressnr);
            b.putString("anzeigename", anzeigename);
            b.putString("bereich", bereich);
            currenFragmentLeft = new Adressen_Redirect_To_Adesse();
            currenFragmentLeft.setArguments(b);
            // The left tag differs from the fragment's class name; the back-stack checks match on
            // this tag.
            currentBackStackTagLeft = "Adressen_Belege_Adresse";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "Adressen_Belege_AdresseBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", REDIRECT_TO_ADRESSE);
            intent.putExtra("searchAdressNrList", adressnr);
            intent.putExtra("anzeigename", anzeigename);
            intent.putExtra("bereich", bereich);
            startMyActivity(intent, false);
        }
    }

    @Override
    public void Belege(String adressName, String adressnr, String PredefBelegTyp, String PredefBelegArt, boolean startedFromStart) {
        // Guarded by the Belege menu right; predefined type and kind go to the fragment unchanged.
        if (!Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("adressid", adressnr);
                b.putString("AdressName", adressName);
                b.putString("AdressName", adressName);
                b.putString("PredefBelegArt", PredefBelegArt);
                b.putString("PredefBelegTyp", PredefBelegTyp);
                currenFragmentLeft = new Belege();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Belege";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "BelegeBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", BELEGE);
                intent.putExtra("adressid", adressnr);
                intent.putExtra("AdressName", adressName);
                intent.putExtra("PredefBelegArt", PredefBelegArt);
                intent.putExtra("PredefBelegTyp", PredefBelegTyp);
                startMyActivity(intent, false);
            }
        }
    }

    @Override
    public void Belege_Uebersicht(String adressName, String adressnr, String PredefBelegTyp, String PredefBelegArt, boolean calledFromRedirect, boolean startedFromStart) {
        if (!Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("adressid", adressnr);
                b.putString("AdressName", adressName);
                b.putString("PredefBelegArt", PredefBelegArt);
                b.putString("PredefBelegTyp", PredefBelegTyp);
                b.putBoolean("HasPreviousActivities", calledFromRedirect);
                currenFragmentLeft = new Belege_Uebersicht();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "BelegeUebersicht";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "BelegeUebersichtBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", BELEGE_ALL);
                intent.putExtra("adressid", adressnr);
                intent.putExtra("AdressName", adressName);
                intent.putExtra("PredefBelegArt", PredefBelegArt);
                intent.putExtra("PredefBelegTyp", PredefBelegTyp);
                intent.putExtra("HasPreviousActivities", calledFromRedirect);
                // Opened from another redirect screen, the caller stays and back returns to it;
                // otherwise the caller is replaced. onCreate derives finishOnlyActivity from the
                // same extra.
                if (calledFromRedirect)
                    startMyActivity(intent, false);
                else
                    startMyActivity(intent, true);
            }
        }
    }

    @Override
    public void Belege_Filter(String adressName, String adressnr, boolean startedFromStart) {
        if (!Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("adressid", adressnr);
                b.putString("AdressName", adressName);
                currenFragmentLeft = new Belege_Filter();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "BelegeFilter";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "BelegeFilterBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", BELEGE_FILTER);
                intent.putExtra("adressid", adressnr);
                intent.putExtra("AdressName", adressName);
                // The caller waits for the result under BELEGE_FILTER_BELEGID_REQUEST.
                startMyActivityWithResult(intent, false, BELEGE_FILTER_BELEGID_REQUEST);
            }
        }
    }

    @Override
    public void Artikel_Filter(boolean startedFromStart) {

        // Unlike the other screens, it passes no launch extras and has no rights check.
        if (!startedFromStart) {
            Bundle b = new Bundle();
            currenFragmentLeft = new Artikel_Filter();
            currenFragmentLeft.setArguments(b);
            currentBackStackTagLeft = "Artikel_Filter";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "ArtikelFilterBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", ARTIKEL_FILTER);
            // The caller waits for the result under ARTIKEL_FILTER_REQUEST.
            startMyActivityWithResult(intent, false, ARTIKEL_FILTER_REQUEST);
        }

    }

    @Override
    public void Artikel(boolean startedFromStart) {
        if (!Uses.UserRechte().Is_Hauptmenu_Artikel_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                currenFragmentLeft = new Artikel();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Artikel";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "ArtikelBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", ARTIKEL_ALL);
                // The new instance replaces the caller; its finishOnlyActivity stays false, so
                // back there leads Home.
                startMyActivity(intent, true);
            }
        }
    }

    @Override
    public void Termine(String adressId, boolean startedFromStart) {
        if (!Uses.UserRechte().Is_Hauptmenu_Termine_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                // The calendar uses the full width, even on a tablet in landscape.
                fullScreen = true;
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("AdressID", adressId);
                currenFragmentLeft = new Termine();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Termine";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "TermineBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", TERMINE);
                intent.putExtra("AdressID", adressId);
                // Without an address the calendar replaces its caller; with one, the caller is
                // kept so back returns to it. adressId must not be null here.
                if (adressId.equals(""))
                    startMyActivity(intent, true);
                else
                    startMyActivity(intent, false);
            }
        }
    }

    @Override
    public void Artikel_Redirect(boolean startedFromStart, String artikelNr) {
        if (!Uses.UserRechte().Is_Hauptmenu_Artikel_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("ArtikelNr", artikelNr);
                currenFragmentLeft = new Artikel_Redirect();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Artikel_Redirect";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Artikel_Redirect_Blank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("ArtikelNr", artikelNr);
                intent.putExtra("Number", ARTIKEL_REDIRECT);
                startMyActivity(intent, false);
            }
        }
    }

    @Override
    public void Vorgaenge(String adressName, String adressnr, String BelegNr, String TicketNr, boolean startedFromStart) {
        // Guarded by the Dokumentenverwaltung menu right rather than a right of its own.
        if (!Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("AdressID", adressnr);
                b.putString("BelegID", BelegNr);
                b.putString("TicketNr", TicketNr);
                b.putString("AdressName", adressName);
                currenFragmentLeft = new Vorgaenge();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Vorgaenge";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "VorgaengeBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", Vorgaenge);
                intent.putExtra("AdressID", adressnr);
                intent.putExtra("BelegID", BelegNr);
                intent.putExtra("TicketNr", TicketNr);
                intent.putExtra("AdressName", adressName);
                startMyActivity(intent, false);
            }
        }
    }

    @Override
    public void Vorgaenge_Dokumentenverwaltung(boolean startedFromStart) {
        if (!Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                currenFragmentLeft = new Vorgaenge_Dokumentenverwaltung();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Vorgaenge_Dokumentenverwaltung";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Vorgaenge_DokumentenverwaltungBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", DOKUMENTENVERWALTUNG);
                // Replaces the caller, so back in the new instance leads Home.
                startMyActivity(intent, true);
            }
        }
    }

    @Override
    public void Vorgaenge_Filter(boolean startedFromStart) {
        if (!Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
            Uses.ShowToastNoRights(this);
        } else {
            if (!startedFromStart) {
                // Full-screen filter; in the redirect case the caller waits for the result under
                // VORGAENGE_FILTER_TICKETNR_REQUEST.
                fullScreen = true;
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                currenFragmentLeft = new Vorgaenge_Filter();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Vorgaenge_Filter";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Vorgaenge_FilterBlank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", VORGAENGE_FILTER);
                startMyActivityWithResult(intent, false, VORGAENGE_FILTER_TICKETNR_REQUEST);
            }
        }
    }

    @Override
    public void adressDetails(ObjAdressen o, boolean isFromAdressSuche, boolean dontCancelVorgänge) {

        // Only the right pane changes; the list in the left pane stays.
        currentFragmentRight = new AdressDetails(o, isFromAdressSuche);
        currentBackStackTagRight = "AdressenDetailPosition";

        // dontCancelVorgänge true records a back-stack entry for the detail; false replaces the
        // right pane without one.
        if (dontCancelVorgänge)
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    currentBackStackTagRight);
        else
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    null);
    }

    @Override
    public void showBlankRightFragment() {
        // The plain "Blank" tag still contains "Blank", so on a phone changeFragmentView shows the
        // left pane again.
        currentFragmentRight = new Blank();
        currentBackStackTagRight = "Blank";
        ReplaceFragmentInContainer(null, "", currentFragmentRight,
                null);
    }

    @Override
    public void blankDetail() {
        showBlankRightFragment();
    }

    @Override
    public void belegeDetails(ObjBeleg o, boolean isFromBelegeUebersicht) {
        currentFragmentRight = new BelegDetails(o);
        currentBackStackTagRight = "BelegDetailPosition";

        // From the receipts overview the detail gets a back-stack entry; from anywhere else it
        // replaces the right pane without one.
        if (isFromBelegeUebersicht)
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    currentBackStackTagRight);
        else
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    null);
    }

    @Override
    public void artikelDetails(ObjArtikel o, boolean isFromArtikel) {
        currentFragmentRight = new ArtikelDetails(o);
        currentBackStackTagRight = "ArtikelDetailPosition";

        // Same back-stack rule as belegeDetails, keyed on whether the call came from the article
        // list.
        if (isFromArtikel)
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    currentBackStackTagRight);
        else
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    null);
    }

    @Override
    public void vorgaengeDetails(ObjVorgang o, boolean isFromVorgaenge, boolean force_Sync, boolean isHistoryFromDetails) {
        // A record whose sync date equals the fixed literal, or a forced sync, starts a background
        // sync keyed by DOKUID for this record before the detail is shown.
        // aktualisiereAdressenWtihoutAsk starts nothing if a progress dialog already exists.
        if (o.getmSyncDatum().equals("1900-01-01 00:00:00") || force_Sync) {
            aktualisiereAdressenWtihoutAsk("DOKUID", o.getmDokuid(), "ShowDetails", false, true);
        }

        // The document type code picks the detail fragment. For example "4" opens
        // VorgaengeDetails_Telefon, and a code outside the listed ones falls back to the generic
        // VorgaengeDetails.
        if (o.getmDokutyp().equals("5")) {
            currentFragmentRight = new VorgaengeDetails_Aufgabe(o, false, isHistoryFromDetails, "", "");
        } else if (o.getmDokutyp().equals("2")
                || o.getmDokutyp().equals("3") || o.getmDokutyp().equals("1") || o.getmDokutyp().equals("6") || o.getmDokutyp().equals("7") || o.getmDokutyp().equals("8")) {
            currentFragmentRight = new VorgaengeDetails_Email(o, false, isHistoryFromDetails, "", "");
        } else if (o.getmDokutyp().equals("4")) {
            currentFragmentRight = new VorgaengeDetails_Telefon(o, false, isHistoryFromDetails, "", "");
        } else {
            currentFragmentRight = new VorgaengeDetails(o, false, isHistoryFromDetails, "", "");
        }
        currentBackStackTagRight = "VorgaengeDetail";

        if (isFromVorgaenge)
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    currentBackStackTagRight);
        else
            ReplaceFragmentInContainer(null, "", currentFragmentRight,
                    null);
    }

    @Override
    public void showHome(boolean redirect, boolean instantLogin) {
        // Clears the history first, so Home's pair is the only entry.
        this.clearBackStack();

        // On instant login with auto sync enabled, a full sync runs if canStartAutoSync allows it,
        // with AUTOSYNC_TERMINEEXTENDED as the extra parameter when the appointment sync is also
        // due. With general auto sync off, only the TERMINEEXTENDED sync runs, if it is enabled
        // and due. If general auto sync is on but not due, neither runs.
        if (instantLogin && this.userSettings.get_Sync_AutoSync()) {
            if (canStartAutoSync()) {
                aktualisiereAdressenWtihoutAsk("", "", this.canStartAutoysyncTerminAdressen() ? "AUTOSYNC_TERMINEEXTENDED" : "", true, true);
            }
        } else if (instantLogin && this.userSettings.get_Sync_AutoSync_TerminAdressen() && this.canStartAutoysyncTerminAdressen()) {
            aktualisiereAdressenWtihoutAsk("TERMINEEXTENDED", "", "", true, true);
        }

        // Pending call extras take precedence over Home; showCallAdress has then already chosen a
        // screen.
        if (!showCallAdress()) {
            if (!redirect) {
                fullScreen = true;
                currenFragmentLeft = new Home();
                currentBackStackTagLeft = "Home";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Blank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                // The redirect replaces the caller with a new Home instance.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", redirect);
                intent.putExtra("Number", HOME);
                startMyActivity(intent, true);
            }
        }
    }

    public boolean canStartAutoSync() {
        // Wi-Fi-only mode without active Wi-Fi blocks the sync. With the timer on, fewer hours
        // since the last sync than the configured interval also block it: for example, 3 hours
        // since the last sync against an interval of 4 gives false, and 5 hours gives true. An
        // interval of 0 turns off the timer check.
        boolean result = true;
        if (this.userSettings.get_Sync_AutoSync_WLAN() && !Uses.IsWifiActive(getApplicationContext())) {
            result = false;
        }

        if (this.userSettings.get_Sync_AutoSync_Timer()) {
            long startTime = Uses.getTimeDiffInHours(this.cLetzteAktualisierung.readLetzteAktualisierung("", ""), Uses.getDateTime());
            long syncTime = this.userSettings.get_Sync_AutoSync_Time();
            if (syncTime != 0 && startTime < syncTime)
                result = false;
        }
        return result;
    }

    public boolean canStartAutoysyncTerminAdressen() {
        boolean result = true;
        // Same Wi-Fi rule, using the setting for the appointment-address sync.
        if (this.userSettings.get_Sync_AutoSync_WLAN_TerminAdressen() && !Uses.IsWifiActive(getApplicationContext())) {
            result = false;
        }

        String letzteAktualisierung = this.cLetzteAktualisierung.readLetzteAktualisierungTermineInklDaten();
        // Runs at most once per calendar day: the first ten characters of the last run's timestamp
        // are compared with Uses.getDate(). An empty timestamp skips the substring.
        if (Uses.getDate().equals(letzteAktualisierung.equals("") ? "" : letzteAktualisierung.substring(0, 10)))
            result = false;

        return result;
    }

    @Override
    public boolean IsOnlyRightFragmentVisible() {
        FrameLayout frameLayoutLeft = (FrameLayout) findViewById(R.id.fragment_containerLeft);
        FrameLayout frameLayoutRight = (FrameLayout) findViewById(R.id.fragment_containerRight);

        // onBackPressed and changeFragmentView hide panes with GONE, so these checks compare
        // against GONE rather than INVISIBLE.
        return (frameLayoutLeft.getVisibility() == View.GONE && frameLayoutRight.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean IsOnlyLeftFragmentVisible() {
        FrameLayout frameLayoutLeft = (FrameLayout) findViewById(R.id.fragment_containerLeft);
        FrameLayout frameLayoutRight = (FrameLayout) findViewById(R.id.fragment_containerRight);

        return (frameLayoutLeft.getVisibility() == View.VISIBLE && frameLayoutRight.getVisibility() == View.GONE);
    }

    @Override
    public boolean AreBothFragmentsVisible() {
        FrameLayout frameLayoutLeft = (FrameLayout) findViewById(R.id.fragment_containerLeft);
        FrameLayout frameLayoutRight = (FrameLayout) findViewById(R.id.fragment_containerRight);

        return (frameLayoutLeft.getVisibility() == View.VISIBLE && frameLayoutRight.getVisibility() == View.VISIBLE);
    }

    @Override
    public void showTerminDetailFullscreen(boolean startedFromStart, String TerminID,
                                           Boolean editMode, String currentDate, String adressID) {
        if (!startedFromStart) {
            // The appointment detail takes the left pane in full-screen layout, with an empty
            // right pane.
            fullScreen = true;
            currenFragmentLeft = new TermineDetails(TerminID, editMode, currentDate, adressID);
            currentBackStackTagLeft = "TermineDetails";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "Blank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", TERMINE_DETAILS);
            intent.putExtra("TerminID", TerminID);
            intent.putExtra("CurrentDate", currentDate);
            intent.putExtra("AdressID", adressID);
            intent.putExtra("EditMode", editMode ? "1" : "0");
            startMyActivity(intent, false);
        }
    }

    @Override
    public void showVorgaengeDetailFullscreen(boolean startedFromStart, String dokuID,
                                              String dokuTyp, boolean editMode, String adressID, String TicketNr) {
        if (!startedFromStart) {
            fullScreen = true;
            // The record is built from its ID and type alone. The same type-code mapping as in
            // vorgaengeDetails puts the chosen fragment into the left pane, with edit mode,
            // address and ticket number.
            ObjVorgang vorgang = new ObjVorgang(dokuID, dokuTyp);

            if (vorgang.getmDokutyp().equals("5"))
                currenFragmentLeft = new VorgaengeDetails_Aufgabe(vorgang, editMode, false, adressID, TicketNr);
            else if (vorgang.getmDokutyp().equals("2")
                    || vorgang.getmDokutyp().equals("3") || vorgang.getmDokutyp().equals("1") || vorgang.getmDokutyp().equals("6") || vorgang.getmDokutyp().equals("7") || vorgang.getmDokutyp().equals("8"))
                currenFragmentLeft = new VorgaengeDetails_Email(vorgang, editMode, false, adressID, TicketNr);
            else if (vorgang.getmDokutyp().equals("4")) {
                currenFragmentLeft = new VorgaengeDetails_Telefon(vorgang, editMode, false, adressID, TicketNr);
            } else {
                currenFragmentLeft = new VorgaengeDetails(vorgang, editMode, false, adressID, TicketNr);
            }

            currentBackStackTagLeft = "VorgaengeDetails";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "Blank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", VORGAENGE_DETAILS_FULLSCREEN);
            intent.putExtra("DokuID", dokuID);
            intent.putExtra("DokuTyp", dokuTyp);
            intent.putExtra("AdressID", adressID);
            intent.putExtra("editMode", editMode ? "1" : "0");
            intent.putExtra("TicketNr", TicketNr);
            startMyActivity(intent, false);
        }
    }

    @Override
    public void showWarenkorbMain(boolean startedFromStart) {
        // Clears the history before the cart is shown, even when a new activity is started.
        this.clearBackStack();
        if (!startedFromStart) {
            fullScreen = true;
            currenFragmentLeft = new Warenkorb_Main();
            currentBackStackTagLeft = "Warenkorb_Main";
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "Blank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("Number", WARENKORB_MAIN);
            startMyActivity(intent, true);
        }
    }

    @Override
    public void showHomeAdressen(boolean startedFromStart) {
        this.clearBackStack();
        // Pending call extras take precedence here too. Unlike Home, this screen does not set
        // fullScreen, so a tablet in landscape shows two panes.
        if (!showCallAdress()) {
            if (!startedFromStart) {
                currenFragmentLeft = new Home_Adressen();
                currentBackStackTagLeft = "Home_Adressen";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Blank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("Number", HOME_ADRESSEN);
                startMyActivity(intent, true);
            }
        }
    }

    @Override
    public void showHomeBelege(String adressName, String adressID, boolean calledFromRedirect, boolean startedFromStart) {
        // The rights check comes before the call check, so a user without the Belege right gets
        // only the toast.
        if (!Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
            Uses.ShowToastNoRights(this);
        } else if (!showCallAdress()) {
            if (!startedFromStart) {
                Bundle b = new Bundle();
                b.putBundle("extras", getIntent().getExtras());
                b.putString("AdressName", adressName);
                b.putString("adressid", adressID);
                b.putBoolean("HasPreviousActivities", calledFromRedirect);
                currenFragmentLeft = new Home_Belege();
                currenFragmentLeft.setArguments(b);
                currentBackStackTagLeft = "Home_Belege";
                currentFragmentRight = new Blank();
                currentBackStackTagRight = "Blank";

                ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                        currentFragmentRight, currentBackStackTagRight);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Redirect", startedFromStart);
                intent.putExtra("AdressName", adressName);
                intent.putExtra("adressid", adressID);
                intent.putExtra("Number", HOME_BELEGE);
                intent.putExtra("HasPreviousActivities", calledFromRedirect);
                if (calledFromRedirect)
                    startMyActivity(intent, false);
                else
                    startMyActivity(intent, true);
            }
        }
    }

    private boolean showCallAdress() {
        // Extras that an incoming-call entry point can place on the launch intent.
        String adressNr = getIntent().getStringExtra("CallAdressNr");
        String adressLfdNr = getIntent().getStringExtra("CallAdressLfdNr");
        String phoneNr = getIntent().getStringExtra("CallPhoneNr");

        // A nested call made while the check below runs returns false, so the caller shows its own
        // screen.
        if ((adressNr != null || phoneNr != null) && !checkingCallAdress) {
            checkingCallAdress = true;
            boolean syncOk = ShowFragmentWithLoginAndSyncCheck();
            checkingCallAdress = false;
            if (syncOk) {
                if (adressNr != null) {
                    // The extras are removed before the screen opens, so a later showHome or
                    // showHomeAdressen does not open the call screen again.
                    getIntent().removeExtra("CallAdressNr");
                    getIntent().removeExtra("CallAdressLfdNr");
                    // With an address number, the call log goes left and the address detail right,
                    // with a back-stack entry.
                    showCallAdressDetails(adressNr, adressLfdNr, true, true);
                } else {
                    getIntent().removeExtra("CallPhoneNr");
                    showCallAdressList(phoneNr, true, false);
                }
            }
            // Returns true whenever call extras were present, even if the check failed; the check
            // has then already shown Login or Home, so the caller must not place its own screen.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showCallAdressList(String phoneNr, boolean savePaListInInsertUpdateDeleteBline,
                                   boolean startedFromStart) {
        if (!startedFromStart) {
            Bundle b = new Bundle();
            b.putBundle("extras", getIntent().getExtras());
            // Lists all address types filtered by the calling number.
            b.putInt("adresstyp", ADRESSTYP_ALLE);
            b.putString("CallPhoneNr", phoneNr);
            currenFragmentLeft = new Adressen();
            currentBackStackTagLeft = "Adressen";
            currenFragmentLeft.setArguments(b);
            currentFragmentRight = new Blank();
            currentBackStackTagRight = "AdressenBlank";

            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Redirect", startedFromStart);
            intent.putExtra("CallPhoneNr", phoneNr);
            intent.putExtra("Number", ADRESSTYP_PHONE_LIST);
            startMyActivity(intent, false);
        }
    }

    @Override
    public void showCallAdressDetails(String adressNr, String adressLfdNr, boolean withPhoneFragment,
                                      boolean startedFromStart) {
        // Without the phone fragment the left pane keeps its current content and gets no entry.
        if (withPhoneFragment) {
            currenFragmentLeft = new AnrufProtokoll();
            currentBackStackTagLeft = "PhoneCall";
        } else {
            currenFragmentLeft = null;
            currentBackStackTagLeft = "";
        }

        currentFragmentRight = new AdressDetails(new ObjAdressen(adressNr, adressLfdNr), false);
        currentBackStackTagRight = "AdressenDetailPositionPhone";

        // startedFromStart decides whether the address detail gets a back-stack entry.
        if (startedFromStart)
            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, currentBackStackTagRight);
        else
            ReplaceFragmentInContainer(currenFragmentLeft, currentBackStackTagLeft,
                    currentFragmentRight, null);
    }

    public void setNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        String[] navMenutitels = getResources()
                .getStringArray(R.array.draweritems);

        // Appends the drawer titles to navList; this happens once per onCreate.
        Collections.addAll(navList, navMenutitels);

        setNavDrawer();
    }

    @Override
    public boolean IsTelephonePossible() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // True only when a telephony service exists and the SIM reports ready; no SIM, or a SIM
        // that is locked or absent, gives false.
        boolean simStateReady = tm != null
                && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        return simStateReady;
    }

    public void setNavDrawer() {
        String[] navMenutitels = getResources()
                .getStringArray(R.array.draweritems);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        listView = (ListView) findViewById(R.id.drawerList);

        // Each rebuild sets a new listener; clicks go through the item's tag, not its position.
        listView.setOnItemClickListener(new SlideMenuClickListener());

        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

        // The tag of each entry is the navigation code passed to displayView
        NavDrawerItem item = new NavDrawerItem(navMenutitels[12],
                R.drawable.ico_ort);
        // The title array's indices do not follow the display order; for example Home uses index
        // 12 but is listed first.
        item.setTag(String.valueOf(HOME));
        navDrawerItems.add(item);

        NavDrawerItem item1 = new NavDrawerItem(navMenutitels[0],
                R.drawable.ico_alle);
        item1.setTag(String.valueOf(ADRESSTYP_ALLE));
        navDrawerItems.add(item1);

        NavDrawerItem item2 = new NavDrawerItem(navMenutitels[1],
                R.drawable.ico_kunden);
        item2.setTag(String.valueOf(ADRESSTYP_KUNDEN));
        navDrawerItems.add(item2);

        NavDrawerItem item3 = new NavDrawerItem(navMenutitels[2],
                R.drawable.ico_lieferanten);
        item3.setTag(String.valueOf(ADRESSTYP_LIEFERANTEN));
        navDrawerItems.add(item3);

        NavDrawerItem item4 = new NavDrawerItem(navMenutitels[3],
                R.drawable.ico_interessenten);
        item4.setTag(String.valueOf(ADRESSTYP_INTERESSENTEN));
        // The Interessenten entry is added only when its setting is on, so positions after it
        // shift; this is why clicks read the tag.
        if (this.userSettings.get_Adressen_Interessenten_anzeigen())
            navDrawerItems.add(item4);

        NavDrawerItem item5 = new NavDrawerItem(navMenutitels[4],
                R.drawable.ico_vertreter);
        item5.setTag(String.valueOf(ADRESSTYP_VERTRETER));
        navDrawerItems.add(item5);

        NavDrawerItem item6 = new NavDrawerItem(navMenutitels[5],
                R.drawable.ico_personal);
        item6.setTag(String.valueOf(ADRESSTYP_PERSONAL));
        navDrawerItems.add(item6);

        NavDrawerItem item7 = new NavDrawerItem(navMenutitels[6],
                R.drawable.ico_grppers);
        item7.setTag(String.valueOf(ADRESSGRP_PERS));
        navDrawerItems.add(item7);

        NavDrawerItem item8 = new NavDrawerItem(navMenutitels[7],
                R.drawable.ico_grpgruppe);
        item8.setTag(String.valueOf(ADRESSGRP_GRUPPE));
        navDrawerItems.add(item8);

        NavDrawerItem item9 = new NavDrawerItem(navMenutitels[8],
                R.drawable.ico_grpfirma);
        item9.setTag(String.valueOf(ADRESSGRP_FIRMA));
        navDrawerItems.add(item9);

        NavDrawerItem item10 = new NavDrawerItem(navMenutitels[13],
                R.drawable.ico_receipt);
        item10.setTag(String.valueOf(HOME_BELEGE));
        navDrawerItems.add(item10);

        NavDrawerItem item11 = new NavDrawerItem(navMenutitels[14],
                R.drawable.ico_checkbook);
        item11.setTag(String.valueOf(DOKUMENTENVERWALTUNG));
        navDrawerItems.add(item11);

        NavDrawerItem item12 = new NavDrawerItem(navMenutitels[15],
                R.drawable.barcode);
        item12.setTag(String.valueOf(ARTIKEL_ALL));
        navDrawerItems.add(item12);

        NavDrawerItem calendar = new NavDrawerItem(navMenutitels[16],
                R.drawable.ico_date_time_preferences);
        calendar.setTag(String.valueOf(TERMINE));
        navDrawerItems.add(calendar);

        NavDrawerItem item13 = new NavDrawerItem(navMenutitels[11],
                R.drawable.ico_telefon);
        item13.setTag(String.valueOf(ADRESSTYP_CALLADRESSEN));
        navDrawerItems.add(item13);

        NavDrawerItem settings = new NavDrawerItem(navMenutitels[9],
                R.drawable.ico_settings);
        settings.setTag(String.valueOf(SETTINGS));
        navDrawerItems.add(settings);

        NavDrawerItem login = new NavDrawerItem(navMenutitels[10],
                R.drawable.ico_login);
        login.setTag(String.valueOf(LOGIN));
        navDrawerItems.add(login);

        NavDrawerListAdapter adapter = new NavDrawerListAdapter(
                getApplicationContext(),
                navDrawerItems);
        // Gives the list the system's light background colour.
        listView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        listView.setAdapter(adapter);

        // A fresh toggle on every rebuild; syncState puts the indicator in line with the drawer's
        // state before the toggle is registered as listener.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

        mDrawerToggle.syncState();
        drawerLayout.setDrawerListener(mDrawerToggle);
    }

    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tag holds the navigation code as text and is parsed back to an int.
            NavDrawerItem i = (NavDrawerItem) parent.getItemAtPosition(position);
            displayView(Integer.parseInt(i.getTag()));
        }
    }

    private void displayView(int Number) {
        // Dispatches through the Communicator interface; it is set to this instance on every
        // click.
        communicator = this;
        // The call log needs working telephony, so devices without a ready SIM get a toast
        // instead.
        if (Number == ADRESSTYP_CALLADRESSEN && !IsTelephonePossible()) {
            Uses.ShowToastWithTextAlignCenter(getApplicationContext(), "Diese Feature ist nur bei Geräten mit Telefonfunktion möglich.", Toast.LENGTH_SHORT);
        } else if ((Number == DOKUMENTENVERWALTUNG
                || Number == HOME_BELEGE
                || Number == ARTIKEL_ALL
                || Number == TERMINE)
                && !Uses.Is_ProVersion()) {
            Uses.ShowToastOnlyInProVersion(this);
        } else {
            // Redirect with finishCurrent: a new MainActivity replaces this one. For example,
            // tapping Kunden calls respond(1, true, true); the new instance gets Number 1, its
            // onCreate reaches respond(1, false, false), and the list opens there. The login and
            // sync check runs before the launch.
            communicator.respond(Number, true, true);
            drawerLayout.closeDrawer(listView);
        }
    }

    public void setConnectionCertificate() {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // Reads the bundled PEM file as a resource from the class loader and parses it as an X.509
        // certificate.
        InputStream caInput = getClass().getClassLoader().getResourceAsStream("res/raw/gdi.pem");
        try {
            serverCertificate = cf.generateCertificate(caInput);
            // Prints the certificate's subject to standard output.
            System.out.println("ca=" + ((X509Certificate) serverCertificate).getSubjectDN());
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            try {
                caInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void UpdateDownloadProgessDialog(final String anzahl, final String Text, final int CurrentPosition) {
        // Runs on the UI thread because the dialog belongs to it and the download reports from
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The maximum is reset first, so an empty or null count leaves it at 0. A count
                // must parse as an integer; for example "250" with position 40 sets the maximum to
                // 250 and the progress to 40.
                Uses.progressDialog.setMax(0);
                Uses.progressDialog.setMessage(Text);
                if (anzahl != null && !anzahl.equals(""))
                    Uses.progressDialog.setMax(Integer.valueOf(anzahl));
                Uses.progressDialog.setProgress(CurrentPosition);
            }
        });
    }

    public void aktualisiereAdressenAsk(final String what, final String aktualisierungsKriterium, final String Parameter, final boolean finishStartActivity) {
        // Without a connection only a toast is shown and no dialog appears.
        if (Connectivity.isConnected(this)) {
            // While a progress dialog exists the sync counts as running, so it is shown again
            // instead of asking.
            if (Uses.progressDialog != null) {
                this.showDownloadProgressDialog(false);
            } else {

                // "Ja" is the neutral button
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                // Only "Ja" starts an incremental sync, from the stored last-sync
                                // date; "Nein" falls through the switch and does nothing.
                                aktualisiereAdressenDo(aktualisierungsKriterium, Parameter, "", finishStartActivity, true, true);
                                break;
                        }
                    }
                };

                Uses.AlertDialog_Synchronisation(MainActivity.this).setMessage("Möchten Sie "
                        + what + " aktualisieren?").setNeutralButton("Ja", dialogClickListener)
                        .setPositiveButton("Nein", dialogClickListener).show();
            }
        } else {
            Uses.ShowToastWithTextAlignCenter(this, "Der Server konnte nicht erreicht werden. Bitte überprüfen Sie Ihre Internetverbindung oder wenden Sie sich an den Administrator des Servers.", Toast.LENGTH_LONG);
        }
    }

    public void aktualisiereAllesNeuAsk(final String what, final String aktualisierungsKriterium, final String Parameter, final boolean finishStartActivity) {
        if (Connectivity.isConnected(this)) {
            if (Uses.progressDialog != null) {
                this.showDownloadProgressDialog(false);
            } else {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                // Same question flow, but withLastSyncDate is false, so the
                                // download gets an empty timestamp and the data is fetched in
                                // full.
                                aktualisiereAdressenDo(aktualisierungsKriterium, Parameter, "", finishStartActivity, true, false);
                                break;
                        }
                    }
                };

                Uses.AlertDialog_Synchronisation(MainActivity.this).setMessage("Möchten Sie wirklich "
                        + what + " komplett neu Synchronisieren ?").setNeutralButton("Ja", dialogClickListener)
                        .setPositiveButton("Nein", dialogClickListener).show();
            }
        } else {
            Uses.ShowToastWithTextAlignCenter(this, "Der Server konnte nicht erreicht werden. Bitte überprüfen Sie Ihre Internetverbindung oder wenden Sie sich an den Administrator des Servers.", Toast.LENGTH_LONG);
        }
    }

    public void aktualisiereAdressenWtihoutAsk(String aktualisierungsKriterium, String Parameter, String Zusatz, boolean finishStartActivity, boolean cancelable) {
        // The toast is shown even when a running sync means nothing new starts below.
        if (finishStartActivity)
            Uses.ShowToastWithTextAlignCenter(getApplicationContext(), "Datensynchronisation wurde gestartet", Toast.LENGTH_LONG);
        if (Uses.progressDialog == null) {
            // finishStartActivity becomes showWaitDialog, so a sync started this way hides its
            // dialog shortly after it begins.
            aktualisiereAdressenDo(aktualisierungsKriterium, Parameter, Zusatz, finishStartActivity, cancelable, true);
        }
    }

    private void aktualisiereAdressenDo(final String aktualisierungsKriterium, final String Parameter, final String Zusatz, final boolean showWaitDialog, boolean cancelable, final boolean withLastSyncDate) {
        // A new download task is made only when no dialog exists; otherwise the existing
        // Uses.downloadData is used.
        if (Uses.progressDialog == null) {
            Uses.downloadData = new DownloadData(this);
        }
        cLetzteAktualisierung auf = new cLetzteAktualisierung(this);
        // The stored timestamp for this criterion and parameter lets the download ask only for
        // changes; an empty value asks for everything.
        final String letzteaktualisierung = withLastSyncDate ? auf
                .readLetzteAktualisierung(aktualisierungsKriterium, Parameter) : "";
        // Opens a new connecting dialog and stores it in Uses.progressDialog, whose presence other
        // methods read as a running sync.
        showDownloadProgressDialog(true);
        if (Uses.progressDialog != null)
            Uses.progressDialog.setCancelable(cancelable);

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // The start time is set on the task before it is executed on a separate
                    // thread; an exception is printed instead of reaching the caller.
                    Uses.downloadData.startDate = Uses.getDateTime();
                    Uses.downloadData.execute(new String[]{aktualisierungsKriterium, Parameter, Zusatz, letzteaktualisierung});
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        t.start();

        // When true, the dialog is hidden, not dismissed, after 500 ms. It stays in
        // Uses.progressDialog, so aktualisiereAdressenAsk can show it again later. The handler is
        // created on the calling thread and its message runs there.
        if (showWaitDialog) {
            closeProgressDialogHandler = new Handler() {
                public void handleMessage(final Message msg) {
                    try {
                        Uses.progressDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            closeProgressDialogHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public boolean doInsertUpdateDeleteBLine(final String BSTelKrit,
                                             final Object myObject, final Handler FinishHandler, String MessageText) {
        boolean result;
        // Each call makes a new write task and a new blocking spinner, both stored in Uses.
        Uses.insertUpdateDeleteBline = new InsertUpdateDeleteBline(this);
        Uses.ExecuteProgessDialog = new ProgressDialog(this);
        // An empty message text falls back to "Speichern ...".
        if (MessageText.equals(""))
            Uses.ExecuteProgessDialog.setMessage("Speichern ...");
        else
            Uses.ExecuteProgessDialog.setMessage(MessageText);
        Uses.ExecuteProgessDialog.setIcon(R.drawable.data_replace);
        Uses.ExecuteProgessDialog.setTitle("Synchronisation");
        Uses.ExecuteProgessDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user waits until the write finishes or the timeout below ends it.
        Uses.ExecuteProgessDialog.setCancelable(false);
        Uses.ExecuteProgessDialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The record is handed to the task through a static field before execute, and
                    // the task reads it from there.
                    Uses.insertUpdateDeleteBlineObject = myObject;
                    Uses.insertUpdateDeleteBline
                            .execute(new String[]{BSTelKrit});

                    try {
                        // Waits up to 30 seconds on this background thread; a timeout or failure
                        // only dismisses the spinner.
                        Uses.insertUpdateDeleteBline.get(
                                30000,
                                TimeUnit.MILLISECONDS);
                    } catch (Exception ex) {
                        Uses.ExecuteProgessDialog.dismiss();
                    }
                    Uses.ExecuteProgessDialog.dismiss();

                    // The finish handler is told only when the task reports success; on failure
                    // the caller gets no message.
                    if (Uses.insertUpdateDeleteBline.success
                            && FinishHandler != null)
                        FinishHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        t.start();

        result = Uses.insertUpdateDeleteBline.success;

        return result;
    }

    private void showDownloadProgressDialog(boolean connect) {
        int newProgessAmnt;

        // A fresh connection starts at 0 and shows the connecting text. Reopening copies the
        // maximum of the dialog being replaced and the task's current message, so this branch
        // needs an existing progress dialog and download task.
        if (connect) {
            newProgessAmnt = 0;
        } else {
            newProgessAmnt = Uses.progressDialog.getMax();
        }
        // A new dialog object replaces the one in Uses.progressDialog each time.
        Uses.progressDialog = new ProgressDialog(this);
        if (connect)
            Uses.progressDialog.setMessage("Verbindungsaufbau ...");
        else {
            Uses.progressDialog.setMessage(Uses.downloadData.CurrentProgessDialogMessage);
            Uses.progressDialog.setMax(newProgessAmnt);
        }
        Uses.progressDialog.setTitle("Synchronisation");
        Uses.progressDialog.setIcon(R.drawable.data_replace);
        Uses.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Uses.progressDialog.setCancelable(true);
        Uses.progressDialog.show();
        // Cancelling with back opens a confirmation; "Nein" leaves the download running in the
        // background.
        Uses.progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEUTRAL:
                                        // The connection and input channel are closed first;
                                        // errors there are ignored because either may already be
                                        // closed.
                                        try {
                                            Uses.downloadData.Conn.getUrlConnection().disconnect();
                                            Uses.downloadData.inputChannel.close();
                                        } catch (Exception ex) {
                                        }
                                        // Cancels the task with interruption; the dialog then
                                        // stays up with a non-cancelable note until the task ends
                                        // it.
                                        Uses.downloadData.cancel(true);
                                        if (Uses.progressDialog != null) {
                                            Uses.progressDialog
                                                    .setMessage("Der Prozess wird abgebrochen");
                                            Uses.progressDialog.setCancelable(false);
                                            Uses.progressDialog.show();
                                        }
                                        // If no sync has ever completed, the user is sent back to
                                        // Home in a new instance, since other screens would fail
                                        // the sync check.
                                        cLetzteAktualisierung auf = new cLetzteAktualisierung(MainActivity.this);
                                        if ("".equals(auf.readLetzteAktualisierung("", ""))) {
                                            showHome(true, false);
                                        }

                                        break;
                                }
                            }
                        };

                        Uses.AlertDialog_Synchronisation(MainActivity.this)
                                .setMessage(
                                        "Möchten Sie den Vorgang abbrechen? "
                                                + "Falls Sie 'Nein' wählen wird der Prozess im Hintergrund weiter ausgeführt.")
                                .setNeutralButton("Ja", dialogClickListener)
                                .setPositiveButton("Nein", dialogClickListener)
                                .show();
                    }
                });
    }

    /**
     * Overridden without calling super, so the activity adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
