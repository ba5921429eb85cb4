/*
 * Robolectric tests that drive the app's session flows end to end: the first screen at start,
 * logging in and out, refused logins, renewal of a stored login, rights in the drawer, the PIN
 * lock and the crash screen. Before each test, setUp starts a StubServer and resets the app's
 * static flags; afterwards, tearDown waits for downloads before stopping that server. The tests
 * and the app share the stored settings and user settings, which the helpers setting and
 * userSettings read and write through the application context. Within a test the steps build on
 * each other, so a later assertion relies on the login, PIN or logout done before it.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cSettings.Settings_Fields;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cUserSettings.UserSettings_Fields;
import de.torrono.adressen._Home.Home;
import de.torrono.adressen._Home.NavDrawerItem;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session jobs: start, log in and out, PIN, crash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SessionTest {
    private static final String NO_SERVER = "Der Server ist unter dieser URL nicht erreichbar. Bitte überprüfen Sie Ihre Angaben.";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here, and the tests read the actual port back with server.port(), so no
        // test depends on a fixed number.
        server = StubServer.start(0);
        // a fresh process: the app's static state as after a start
        Uses.WasInBackground = false;
        Uses.newActivityStartedOrClosed = false;
        Uses.resetUserRechte();
        LoadIntoTable.setBedName(null);
    }

    @After
    public void tearDown() {
        App.awaitDownload(); // no download may outlive its test
        // Runs after awaitDownload so that a download still running never meets a stopped server.
        server.stop();
    }

    /** Nothing stored → Home (left) and Login (right); a stored PIN is asked first. */
    @Test
    public void startShowsHomeAndLoginOrAsksForStoredPin() {
        Activity main = App.start();
        assertTrue(main instanceof MainActivity);
        assertTrue(App.pane(main, R.id.fragment_containerLeft) instanceof Home);
        assertTrue(App.pane(main, R.id.fragment_containerRight).isVisible());
        assertTrue(App.pane(main, R.id.fragment_containerRight) instanceof Login);
        assertEquals("Einloggen", ((Button) App.view(main, R.id.btnLogin)).getText().toString());

        // A stored PIN alone is enough to switch the start from MainActivity to SplashScreen,
        // which shows the PIN dialog first.
        userSettings().writeTA_UserSettings(UserSettings_Fields.PIN, "1234");
        Activity splash = App.start();
        assertTrue(splash instanceof SplashScreen);
        assertEquals("Bitte Pin eingeben:", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Log in from the start, log out by the drawer's Login, log in as another user, log out by Home's Login. */
    @Test
    public void logInAndOut() throws Exception {
        Activity main = App.start();
        App.login(main, server);
        assertEquals("Willkommen Anna Berger", ShadowToast.getTextOfLatestToast());
        assertEquals("demo", setting(Settings_Fields.USERNAME));
        // The stored URL carries the https scheme, while the port is kept apart in
        // Settings_Fields.Port.
        assertEquals("https://127.0.0.1", setting(Settings_Fields.URL));
        assertEquals(String.valueOf(server.port()), setting(Settings_Fields.Port));
        assertEquals("1", setting(Settings_Fields.PersonalNr));
        assertEquals("Anna Berger", setting(Settings_Fields.BedName));
        assertEquals("4", setting(Settings_Fields.ServerInterface));
        // LastLogin is rewritten by this login, so it lies less than an hour from now.
        assertTrue(Math.abs(Uses.getTimeDiffInHours(setting(Settings_Fields.LastLogin), Uses.getDateTime())) < 1);
        // Rights come from the server and are copied into the user settings at login.
        assertEquals("1", userSettings().readUserSettings(UserSettings_Fields.UserRechte_Hauptmenu_Termine));
        assertTrue(App.pane(main, R.id.fragment_containerLeft) instanceof Home);

        Activity login = App.drawer(main, "Login");
        assertEquals("Ausloggen", ((Button) App.view(login, R.id.btnLogin)).getText().toString());
        App.click(login, R.id.btnLogin);
        assertLoggedOut();

        // The second login goes through the Login screen reached from the drawer, not the start
        // screen.
        App.login(login, "gast", "gast", "127.0.0.1", String.valueOf(server.port()));
        assertEquals("Willkommen Tom Fischer", ShadowToast.getTextOfLatestToast());
        assertEquals("2", setting(Settings_Fields.PersonalNr));
        assertEquals("AN,RE", userSettings().readUserSettings(UserSettings_Fields.UserRechte_BelegartenVK));
        // Home's Login button starts a new activity; assertNotSame proves that App.follow returns
        // a fresh instance rather than the old one.
        App.click(login, R.id.btn_home_uebersicht_Login);
        Activity again = App.follow(login);
        assertNotSame(login, again);
        App.click(again, R.id.btnLogin);
        assertLoggedOut();

        StubServer demo = StubServer.start(23083); // the release build's demo server, this machine by stubs/hosts
        try {
            App.click(again, R.id.btnDemoLogin);
            // The demo login finishes asynchronously, so the test polls until LoggedIN becomes 1
            // instead of asserting at once.
            App.waitFor("the demo login", () -> "1".equals(setting(Settings_Fields.LoggedIN)));
            assertEquals("Willkommen Demo Verwalter", ShadowToast.getTextOfLatestToast());
            assertEquals("https://demo-server.example:23083", setting(Settings_Fields.URL) + ":" + setting(Settings_Fields.Port));
        } finally {
            // Waits for downloads before stopping the demo server, for the same reason as in
            // tearDown.
            App.awaitDownload();
            demo.stop();
        }
    }

    /** Errors: wrong password, unknown user, empty host or port leave the app logged out with Login's message. */
    @Test
    public void wrongLoginsAreRefused() {
        Activity main = App.start();
        String port = String.valueOf(server.port());
        // Each refused login below leaves LoggedIN at 0, and every combination of empty host and
        // empty port gets its own message.
        App.login(main, "demo", "falsch", "127.0.0.1", port);
        assertEquals("Benutzername oder Passwort sind falsch!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", setting(Settings_Fields.LoggedIN));
        App.login(main, "niemand", "x", "127.0.0.1", port);
        assertEquals("Benutzer nicht registriert!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", setting(Settings_Fields.LoggedIN));
        App.login(main, "demo", "demo", "", port);
        assertEquals("Bitte geben Sie eine Server-URL an!", ShadowToast.getTextOfLatestToast());
        App.login(main, "demo", "demo", "127.0.0.1", "");
        assertEquals("Bitte geben Sie einen Port an!", ShadowToast.getTextOfLatestToast());
        App.login(main, "demo", "demo", "", "");
        assertEquals("Bitte geben Sie eine Server-URL und einen Port an!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", setting(Settings_Fields.LoggedIN));
    }

    /** With LoggedIN stored the start logs in again; with the server down a login younger than 14 days still holds. */
    @Test
    public void storedLoginIsRenewedAtStartAndHoldsOfflineFor14Days() {
        // Logging in first stores LoggedIN, so each later start logs in by itself.
        App.login(App.start(), server);
        // Thirteen days lies inside the 14-day window, so it must not end the session.
        setting(Settings_Fields.LastLogin, daysAgo(13));
        Activity main = startLoggingIn();
        assertEquals("Willkommen Anna Berger", ShadowToast.getTextOfLatestToast());
        assertTrue(Math.abs(Uses.getTimeDiffInHours(setting(Settings_Fields.LastLogin), Uses.getDateTime())) < 1);
        assertTrue(App.pane(main, R.id.fragment_containerLeft) instanceof Home);

        // With the server down, the start can only keep the stored login when it is younger than
        // 14 days.
        server.stop();
        setting(Settings_Fields.LastLogin, daysAgo(13));
        main = startLoggingIn();
        assertEquals("Willkommen Anna Berger", ShadowToast.getTextOfLatestToast());
        assertEquals("1", setting(Settings_Fields.LoggedIN));
        // An offline login that still holds leaves the right pane Blank instead of showing Login.
        assertTrue(App.pane(main, R.id.fragment_containerRight) instanceof Blank);

        // Fifteen days lies past the window, so the offline start logs out and shows NO_SERVER.
        setting(Settings_Fields.LastLogin, daysAgo(15));
        main = startLoggingIn();
        assertEquals(NO_SERVER, ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
        assertTrue(App.pane(main, R.id.fragment_containerRight) instanceof Login);
    }

    /** Rights: a user without the appointments right is refused the drawer's Termine; Artikel opens. */
    @Test
    public void rightsDecideWhatTheDrawerOpens() {
        server.put("users", "User", "gast", "Hauptmenu_termine", "0");
        Activity main = App.start();
        App.login(main, "gast", "gast", "127.0.0.1", String.valueOf(server.port()));
        assertEquals("0", userSettings().readUserSettings(UserSettings_Fields.UserRechte_Hauptmenu_Termine));
        App.syncAll(main);
        // App.drawer gives back main itself when the item starts nothing, which is how a refused
        // item shows here.
        assertTrue(App.drawer(main, "Termine") == main);
        assertEquals("Sie haben nicht das entsprechende Recht um diese Funktion zu nutzen", ShadowToast.getTextOfLatestToast());
        assertNotSame(main, App.drawer(main, "Artikel"));
    }

    /** PIN set in Einstellungen; at the start a wrong PIN is refused, Abbrechen → Nein asks again, the right one opens the app; asked before the settings; removed again. */
    @Test
    public void pinIsSetAskedAndRemoved() {
        // open builds a MainActivity and moves to Einstellungen through the drawer.
        ActivityController<MainActivity> settings = open(Robolectric.buildActivity(MainActivity.class).setup(), "Einstellungen");
        ((CheckBox) App.view(settings.get(), R.id.cbPinsperre)).setChecked(true);
        App.type(settings.get(), R.id.edPin, "1234");
        App.type(settings.get(), R.id.edPinWdh, "4321");
        App.click(settings.get(), R.id.btnLogin);
        assertEquals("Ihre Pin-Eingaben stimmen nicht überein", ShadowToast.getTextOfLatestToast());
        // Two entries that do not match store nothing, so PIN stays empty.
        assertEquals("", userSettings().readUserSettings(UserSettings_Fields.PIN));
        App.type(settings.get(), R.id.edPinWdh, "1234");
        App.click(settings.get(), R.id.btnLogin);
        assertEquals("Pin-Sperre eingerichtet", ShadowToast.getTextOfLatestToast());

        Activity splash = App.start();
        // A wrong PIN is refused with a toast, and the dialog stays shown for another try.
        enterPin("9999");
        assertEquals("Sie haben einen falschen Pin eingegeben", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        App.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Soll der aktuelle Benutzer abgemeldet werden ?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        App.press(AlertDialog.BUTTON_NEGATIVE);
        enterPin("1234");
        // The right PIN makes the splash start MainActivity with this intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        settings = open(Robolectric.buildActivity(MainActivity.class, next).setup(), "Einstellungen");
        // Opening Einstellungen with a PIN stored asks for the PIN first, by way of a
        // SplashScreen.
        Activity ask = App.follow(settings.get());
        assertTrue(ask instanceof SplashScreen);
        settings.pause().stop(); // covered by the PIN screen
        enterPin("1234");
        assertTrue(ask.isFinishing());
        // After the right PIN the splash only finishes, with no new activity, so the covered
        // settings come back.
        assertNull(shadowOf(ask).getNextStartedActivity());
        settings.restart().resume();
        ((CheckBox) App.view(settings.get(), R.id.cbPinsperre)).setChecked(false);
        App.click(settings.get(), R.id.btnLogin);
        assertEquals("Pin-Sperre aufgehoben", ShadowToast.getTextOfLatestToast());
        // With the PIN removed, the start goes straight to MainActivity again.
        assertTrue(App.start() instanceof MainActivity);
    }

    /** After a return from the background the PIN is asked; there "Abbrechen" → "Ja" logs out. */
    @Test
    public void pinIsAskedAfterBackgroundAndCancelLogsOut() {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        App.login(start.get(), server);
        // The PIN is written straight into the user settings, without the Einstellungen screen.
        userSettings().writeTA_UserSettings(UserSettings_Fields.PIN, "1234");
        ActivityController<MainActivity> login = open(start, "Login");
        // Pause, stop, restart and resume stand for leaving the app and coming back, after which
        // the app starts SplashScreen.
        login.pause().stop().restart().resume();
        Activity splash = App.follow(login.get());
        assertTrue(splash instanceof SplashScreen);
        enterPin("1234");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        login.pause().stop().restart().resume();
        splash = App.follow(login.get());
        // Abbrechen, then Ja at the logout question, logs the user out.
        App.press(AlertDialog.BUTTON_NEGATIVE);
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertLoggedOut();
        // After the logout the splash starts MainActivity, which shows Login on the right.
        Activity main = App.follow(splash);
        assertTrue(App.pane(main, R.id.fragment_containerRight) instanceof Login);
    }

    /** An uncaught exception reaches MyBaseActivity's handler → Activity_UnexpectedException → mail intent. */
    @Test
    public void uncaughtExceptionOpensCrashScreenWhichSendsReport() throws Exception {
        Activity main = App.start();
        // The exception is thrown on its own thread so that it goes uncaught there and reaches the
        // app's handler.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("Testfehler", new java.io.IOException("Ursache"));
        });
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the handler ends the process; here only the JVM's exit is held back
            // An empty checkPermission lets every other check pass, so only checkExit refuses.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            crash.start();
            // join waits until the handler has run on the crashing thread before the intent is
            // read.
            crash.join();
        } finally {
            // Restored in finally so that later tests never run under the test's manager.
            System.setSecurityManager(before);
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_UnexpectedException.class.getName(), intent.getComponent().getClassName());
        String report = intent.getStringExtra("Error");
        assertTrue(report, report.contains("ErrorMessage:Testfehler") && report.contains("Cause:java.io.IOException: Ursache")
                && report.contains("class java.lang.IllegalStateException"));

        Activity screen = Robolectric.buildActivity(Activity_UnexpectedException.class, intent).setup().get();
        // withText finds a view that shows this text anywhere in the screen's view tree.
        assertTrue(App.withText(screen.getWindow().getDecorView(), "Fehlerbericht senden") != null);
        assertTrue(((TextView) App.view(screen, R.id.txtFehlerHinweis)).getText().toString()
                .contains("Es ist ein unerwarteter Fehler aufgetreten."));
        App.click(screen, R.id.btnSend);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(report, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }

    /**
     * A new instance on each call reads whatever is stored at that moment.
     */
    private static cUserSettings userSettings() {
        return new cUserSettings(RuntimeEnvironment.getApplication());
    }

    private static String setting(Settings_Fields field) {
        return new cSettings(RuntimeEnvironment.getApplication()).readSettings(field);
    }

    private static void setting(Settings_Fields field, String value) {
        new cSettings(RuntimeEnvironment.getApplication()).writeTA_Settings(field, value);
    }

    /**
     * Matches the dd.MM.yyyy HH:mm:ss form that LastLogin is read in. The L makes the product a
     * long: 25 days is 2,160,000,000 ms, more than the int limit of 2,147,483,647.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /**
     * A logout clears all four fields: LoggedIN becomes 0 and the others become empty.
     */
    private static void assertLoggedOut() {
        assertEquals("0", setting(Settings_Fields.LoggedIN));
        assertEquals("", setting(Settings_Fields.USERNAME));
        assertEquals("", setting(Settings_Fields.PASSWORT));
        assertEquals("", setting(Settings_Fields.LastLogin));
    }

    /** Types the PIN into the shown PIN dialog and presses Ok. */
    private static void enterPin(String pin) {
        // The newest dialog must be the PIN dialog; the message assertion stops the test early if
        // it is not.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bitte Pin eingeben:", shadowOf(dialog).getMessage());
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(pin);
        App.press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Depth-first and in child order, it returns the root itself when it matches, else the first
     * match among the children, else null. For a dialog it reaches the first EditText before any
     * later sibling.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        // The instanceof test in the loop condition skips leaf views, which have no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the app, which logs in by itself with LoggedIN stored, and waits until that login has ended. */
    private static Activity startLoggingIn() {
        Activity main = App.start();
        // The condition holds when the newest dialog is not a ProgressDialog (null included) or
        // has been dismissed, so a start that shows no progress dialog returns at once.
        App.waitFor("the login", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** The drawer's item, clicked: the MainActivity it starts is created and the old one stopped, as Android does. */
    private static ActivityController<MainActivity> open(ActivityController<MainActivity> from, String title) {
        ListView list = App.view(from.get(), R.id.drawerList);
        for (int i = 0; i < list.getCount(); i++) {
            // Every item whose title matches is clicked, not only the first.
            if (((NavDrawerItem) list.getItemAtPosition(i)).getTitle().equals(title)) {
                shadowOf(list).performItemClick(i);
            }
        }
        Intent next;
        // Started intents are taken one by one until one names MainActivity, skipping those
        // without a component or for other classes.
        do {
            next = shadowOf(from.get()).getNextStartedActivity();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()));
        // The old activity pauses before the new one is built and stops only after it, the order
        // Android keeps between two activities.
        from.pause();
        ActivityController<MainActivity> to = Robolectric.buildActivity(MainActivity.class, next).setup();
        from.stop();
        return to;
    }
}
