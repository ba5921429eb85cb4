/*
 * Simulates incoming calls by sending phone-state broadcasts through the app context, then checks
 * the notification, the call log table and the screens a tap opens. setUp starts a StubServer,
 * gives address 20002 the bakery's number, makes the SIM ready and logs in to Home. ring idles the
 * main looper after each broadcast, so the receiver has run before anything is read. tap sends the
 * notification's PendingIntent and builds MainActivity from the intent it started. log reads the
 * table through cProtokoll, and rows reads the list screen. tearDown sends IDLE before waiting for
 * downloads and stopping the server.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cProtokoll;
import de.torrono.adressen._Adressen.AdressDetails;
import de.torrono.adressen._Adressen.Adressen;
import de.torrono.adressen._AnrufProtokoll.AnrufProtokoll;
import de.torrono.adressen._AnrufProtokoll.ObjProtokoll;
import de.torrono.adressen._Home.Home;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Caller identification and the call log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TelephoneTest {
    /**
     * SHARED matches the Telefon2 value that setUp writes with spaces, "+49 89 55660", so the
     * tests expect matching to ignore spaces.
     */
    static final String MUELLER = "+4940123450", MARIA = "+498955661", SHARED = "+498955660";
    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Elektro Weber shares the bakery's number, so that number names two addresses.
        server.put("adressen", "AdressNr", "20002", "LfdNr", "0", "Telefon2", "+49 89 55660");
        // The SIM is ready before login; the tests that switch it off turn it back on themselves.
        sim(TelephonyManager.SIM_STATE_READY);
        home = App.loggedIn(server, App.USER);
    }

    @After
    public void tearDown() {
        ring(TelephonyManager.EXTRA_STATE_IDLE, null); // ends the receiver's re-post loop
        App.awaitDownload(); // no download may outlive its test
        server.stop();
    }

    @Test
    public void callerIsIdentifiedAndTappingOpensHim() {
        ring(TelephonyManager.EXTRA_STATE_RINGING, MUELLER);
        // The text starts with a space and ends each entry with "\n\r"; one match has no number.
        assertEquals(" Müller Maschinenbau GmbH\n\r", text(notification()));
        // "10001.0" is AdressNr 10001 and LfdNr 0 joined by log().
        assertEquals("[Müller Maschinenbau GmbH 10001.0 " + MUELLER + "]", log().toString());

        Activity shown = tap(notification());
        // The first row is the date header, which has no name; then come the callers.
        assertEquals("[" + today() + ", Müller Maschinenbau GmbH]", rows(shown).toString());
        assertTrue(App.pane(shown, R.id.fragment_containerRight) instanceof AdressDetails);
        assertEquals("10001.0", App.<TextView>view(shown, R.id.txtAdressId).getText().toString());

        // A stored "ohne Zuordnung" filter of "Alle Adressen" must not hide the callers' list.
        App.menu(App.drawer(shown, "Alle Adressen"), R.id.OhneZuordnung);
        // An IDLE broadcast ends the first call before the next one rings, as between real calls.
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(TelephonyManager.EXTRA_STATE_RINGING, SHARED);
        // With two matches the entries are numbered.
        assertEquals(" 1. Bäckerei Sonnenschein\n\r2. Elektro Weber KG\n\r", text(notification()));
        // With several matches the name is fixed and AdressNr and LfdNr are empty, so log() joins
        // them to a lone ".".
        assertEquals("Mehrere passende Adressen . " + SHARED, log().get(0));
        shown = tap(notification());
        Adressen list = (Adressen) App.pane(shown, R.id.fragment_containerLeft);
        // await advances the clock, so the delayed list load can fill the list.
        await("the address list", () -> list.getListView().getCount() == 2);
    }

    /** A call tapped after all data was deleted shows Home, where a sync can be started. */
    @Test
    public void tappingACallWithoutDataShowsHome() {
        ring(TelephonyManager.EXTRA_STATE_RINGING, MUELLER);
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The call is logged and its notification is kept before all data is deleted.
        App.click(App.drawer(home, "Einstellungen"), R.id.cmdResetAdressen);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Activity shown = tap(notification());
        assertTrue(App.pane(shown, R.id.fragment_containerLeft) instanceof Home);
        // The toast is checked by its start only.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bitte führen Sie erst eine Aktualisierung"));
    }

    /** Nothing is logged or shown without a ready SIM, for an unknown number, or with caller ID off. */
    @Test
    public void callerIdNeedsSimKnownNumberAndSetting() {
        sim(TelephonyManager.SIM_STATE_ABSENT);
        // Without a ready SIM the call is ignored; the SIM is made ready again before the next
        // case.
        ring(TelephonyManager.EXTRA_STATE_RINGING, MUELLER);
        sim(TelephonyManager.SIM_STATE_READY);
        // The code logs and shows only numbers that match an address (CallReceiver:113).
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+4912345678");
        // A broadcast without a state is dropped without harm.
        context().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, MUELLER));
        App.idle();
        // One empty check covers all three ignored broadcasts.
        assertTrue(notifications().getAllNotifications().isEmpty());

        Activity settings = App.drawer(home, "Einstellungen");
        CheckBox callerId = App.view(settings, R.id.chkAnrufer);
        assertTrue("caller ID is on by default", callerId.isChecked());
        callerId.setChecked(false);
        // The settings button is clicked after the change, as in downloadAll with the AutoSync
        // box.
        App.click(settings, R.id.btnLogin);
        ring(TelephonyManager.EXTRA_STATE_RINGING, MUELLER);
        assertTrue(notifications().getAllNotifications().isEmpty());
        // An empty log also shows that none of the three earlier cases logged anything.
        assertEquals(0, log().size());
    }

    @Test
    public void callLogListsNewestFirstOpensRefreshesAndClears() {
        ring(TelephonyManager.EXTRA_STATE_RINGING, MUELLER);
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(TelephonyManager.EXTRA_STATE_RINGING, MARIA);
        App.click(home, R.id.btn_home_uebersicht_protokoll);
        Activity a = App.follow(home);
        // Newest first: Maria's later call is listed above Müller's.
        assertEquals("[" + today() + ", Bäckerei Sonnenschein - Maria Sonnenschein, Müller Maschinenbau GmbH]",
                rows(a).toString());

        // Position 0 is the header, 1 is Maria, 2 is Müller.
        shadowOf(listOf(a)).performItemClick(2);
        App.idle();
        assertEquals("10001.0", App.<TextView>view(a, R.id.txtAdressId).getText().toString());

        // The refresh item syncs that address alone.
        server.put("adressen", "AdressNr", "10001", "LfdNr", "0", "Name1", "Müller Maschinenbau AG");
        server.put("adressen", "AdressNr", "10002", "LfdNr", "0", "Name1", "Bäckerei Mond");
        App.menu(a, R.id.action_singledetailrefresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        assertEquals("Müller Maschinenbau AG", name1("10001"));
        // The bakery keeps its old name although the server changed it too, so the refresh fetched
        // only the opened address.
        assertEquals("Bäckerei Sonnenschein", name1("10002"));

        App.menu(a, R.id.itemClearList);
        App.press(AlertDialog.BUTTON_POSITIVE); // "Nein"
        // After "Nein", both calls are still logged.
        assertEquals(2, log().size());
        App.menu(a, R.id.itemClearList);
        App.press(AlertDialog.BUTTON_NEUTRAL); // "Ja"
        // Uses await rather than App.idle, because the cleared list loads after a delay.
        await("the cleared log", () -> listOf(a).getCount() == 0);
        assertEquals(0, log().size());
    }

    /** The log needs a SIM; a shared number's row opens the list, a deleted address's row a toast. */
    @Test
    public void callLogRowsForSharedNumbersAndDeletedAddresses() {
        sim(TelephonyManager.SIM_STATE_ABSENT);
        App.drawer(home, "Telefonprotokoll");
        // Without a SIM, choosing the log shows only a toast and starts no activity.
        assertEquals("Diese Feature ist nur bei Geräten mit Telefonfunktion möglich.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        sim(TelephonyManager.SIM_STATE_READY);
        ring(TelephonyManager.EXTRA_STATE_RINGING, MARIA);
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Order: header, the shared-number call, then Maria's.
        ring(TelephonyManager.EXTRA_STATE_RINGING, SHARED);
        Activity a = App.drawer(home, "Telefonprotokoll");
        assertEquals("[" + today() + ", Mehrere passende Adressen, Bäckerei Sonnenschein - Maria Sonnenschein]",
                rows(a).toString());

        // The shared-number row opens an address list in a new activity rather than details.
        shadowOf(listOf(a)).performItemClick(1);
        Activity byNumber = App.follow(a);
        Adressen list = (Adressen) App.pane(byNumber, R.id.fragment_containerLeft);
        await("the address list", () -> list.getListView().getCount() == 2);

        shadowOf(listOf(a)).performItemClick(2);
        App.idle();
        // Maria's record is 10002 with LfdNr 1; deleting it on the server and refreshing removes
        // it locally, so the next click finds no address.
        server.delete("adressen", "10002", "1");
        App.menu(a, R.id.action_singledetailrefresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        shadowOf(listOf(a)).performItemClick(2);
        assertEquals("Adresse nicht mehr vorhanden", ShadowToast.getTextOfLatestToast());
    }

    /**
     * App.waitFor that also lets the main looper's clock run, so that messages the app posts with
     * a delay (the lists load 200 ms after their progress dialog shows) arrive.
     */
    static void await(String what, BooleanSupplier condition) {
        App.waitFor(what, () -> {
            // Each poll first moves the clock on by 50 ms, so a 200 ms delay passes within four
            // polls.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void sim(int state) {
        // Sets the SIM state on the shadow of the TelephonyManager the app reads.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    /** A phone state broadcast, sent through the app context as the system sends it. */
    static void ring(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        // A null number leaves the extra out entirely, as for IDLE broadcasts.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        context().sendBroadcast(intent);
        // Runs the receiver and whatever it posts before the caller reads the notification or the
        // log.
        App.idle();
    }

    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static Notification notification() {
        // Reads the notification posted with id 0 and no tag.
        Notification n = notifications().getNotification(0);
        assertTrue("a notification is shown", n != null);
        return n;
    }

    static String text(Notification n) {
        // Yields "null" if the notification has no text.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps the notification: sends its PendingIntent and builds the activity it starts. */
    static Activity tap(Notification n) {
        try {
            // send throws PendingIntent.CanceledException, which is rethrown as a test failure.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The PendingIntent starts its activity from the application context, so the started
        // intent is queued on the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Waits until the latest dialog, shown by the login on start, has closed before following
        // on.
        await("the instant login", () -> !ShadowDialog.getLatestDialog().isShowing());
        return App.follow(a);
    }

    static String today() {
        // Same pattern as the log's date header, in the default zone; the check fails if the date
        // changes mid-test.
        return new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
    }

    static ListView listOf(Activity a) {
        return ((AnrufProtokoll) App.pane(a, R.id.fragment_containerLeft)).getListView();
    }

    /** The call log screen's rows once loaded: a date header, then the callers' names. */
    static List<String> rows(Activity a) {
        // An empty name marks a header row, whose date is listed in its place.
        await("the call log", () -> listOf(a).getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listOf(a).getCount(); i++) {
            ObjProtokoll p = (ObjProtokoll) listOf(a).getItemAtPosition(i);
            rows.add(p.getAnzeigename().isEmpty() ? p.getDatum() : p.getAnzeigename());
        }
        return rows;
    }

    /** The call log table, newest first: "name adressnr.lfdnr number". */
    static List<String> log() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = new cProtokoll(context()).readProtokoll(-1)) {
            while (c.moveToNext()) {
                // Each column is looked up by name; getColumnIndexOrThrow fails if the table lacks
                // one.
                rows.add(c.getString(c.getColumnIndexOrThrow("Anzeigename")) + " "
                        + c.getString(c.getColumnIndexOrThrow("AdressNr")) + "."
                        + c.getString(c.getColumnIndexOrThrow("LfdNr")) + " "
                        + c.getString(c.getColumnIndexOrThrow("Telephonnr")));
            }
        }
        return rows;
    }

    static String name1(String adressNr) {
        try (Cursor c = new cAdressen(context()).readAdress(adressNr, "0")) {
            // Fails if no LfdNr 0 row exists for that number.
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow("NAME1"));
        }
    }
}
