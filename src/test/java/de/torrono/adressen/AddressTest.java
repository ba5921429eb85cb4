/*
 * Runs the address screens end to end under Robolectric with the xlarge-land qualifier, where
 * lists show in the LEFT container and details or group lists in the RIGHT one. Each test gets its
 * own server, logs in and syncs, then moves through the app with drawer entries, buttons, menu
 * items and list clicks using the App helpers. It checks shown rows, detail views, started intents
 * and saved user settings. Most row checks go through rows(), which idles the main looper until no
 * dialog is showing.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import TorreMex.ContentProvider.cUserSettings;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Home.Home;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address jobs, run as the user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AddressTest {
    /**
     * Container ids for the list pane (LEFT) and for the detail or folder pane (RIGHT).
     */
    private static final int LEFT = R.id.fragment_containerLeft, RIGHT = R.id.fragment_containerRight;
    /**
     * The customer keys in number order, each written as AdressNr.LfdNr. Contacts share the number
     * of their address and have a LfdNr above 0. 30001.0 also shows up among the suppliers.
     */
    private static final List<String> KUNDEN = Arrays.asList("10001.0", "10001.1", "10001.2", "10002.0", "10002.1", "10003.0", "30001.0");
    private StubServer server;

    @Before
    public void up() throws Exception {
        // A fresh server object for each test, so data put in one test is not part of another
        // test's setup.
        server = StubServer.start(0);
    }

    @After
    public void down() {
        App.awaitDownload(); // no download may outlive its test
        server.stop();
    }

    /** Drawer and Home_Adressen buttons list the addresses of a type; refresh by ADRESSTYP / ADRESSNR. */
    @Test
    public void listsAddressesByType() {
        // Before the first sync there is nothing to list: the app asks for a sync and stays on Home.
        Activity home = App.follow(App.start());
        App.login(home, server);
        home = App.follow(home);
        assertTrue(App.pane(App.drawer(home, "Kunden"), LEFT) instanceof Home);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bitte führen Sie erst eine Aktualisierung der Adressdaten durch."));
        App.syncAll(home);
        // Each entry holds a drawer title, a type mask (0 means every type) and the expected row
        // count after the sync. For example, "Lieferanten" expects 4 rows, each with bit 2 set.
        Object[][] types = {{"Alle Adressen", 0, 16}, {"Kunden", 1, 7}, {"Lieferanten", 2, 4}, {"Interessenten", 4, 2},
                {"Vertreter", 8, 1}, {"Personal", 16, 2}};
        Activity list = home;
        for (Object[] t : types) {
            list = App.drawer(list, (String) t[0]);
            List<ObjAdressen> rows = rows(list);
            assertEquals(t[0].toString(), (int) t[2], rows.size());
            for (ObjAdressen o : rows) {
                // A row passes when the mask is 0 or shares at least one bit with its Adresstyp,
                // so an address carrying several types counts under each of them.
                assertTrue(t[0] + " " + o.getAdressnr(), (int) t[1] == 0 || (o.getAdresstyp() & (int) t[1]) != 0);
            }
        }
        // Sorted, so the check does not depend on the list's current sort order.
        assertEquals(KUNDEN, sorted(ids(App.drawer(list, "Kunden"))));

        // Goes through Home to the address overview, whose supplier button must open the same type
        // under its own title.
        Activity overview = App.follow(click(App.drawer(list, "Home"), R.id.btn_home_uebersicht_Adressen));
        list = App.follow(click(overview, R.id.btnLieferanten));
        assertEquals("Adressen: Lieferanten", list.getTitle().toString());
        assertEquals(Arrays.asList("20001.0", "20001.1", "20002.0", "30001.0"), sorted(ids(list)));

        // Refresh by ADRESSTYP: "Nein" fetches nothing, "Ja" brings the new supplier, not the new customer.
        server.put("adressen", "AdressNr", "20003", "LfdNr", "0", "Adresstyp", "2", "Anzeigename", "Neu Lieferant", "Adrstatus", "0");
        server.put("adressen", "AdressNr", "10009", "LfdNr", "0", "Adresstyp", "1", "Anzeigename", "Neu Kunde", "Adrstatus", "0");
        choose(list, R.id.action_refresh);
        App.press(AlertDialog.BUTTON_POSITIVE);
        // With no download, the list still shows the four suppliers.
        assertEquals(4, rows(list).size());
        choose(list, R.id.action_refresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button starts a background download, and the test waits for it before
        // reading rows.
        App.awaitDownload();
        assertEquals(Arrays.asList("20001.0", "20001.1", "20002.0", "20003.0", "30001.0"), sorted(ids(list)));
        // 10009 was put on the server, but a supplier refresh does not fetch it, even into the
        // all-addresses list.
        assertFalse(ids(App.drawer(list, "Alle Adressen")).contains("10009.0"));

        // Refresh of the selected address (ADRESSNR) shows its new phone number.
        list = App.drawer(list, "Lieferanten");
        // Loads the rows first, because select looks up the row index through ids.
        rows(list);
        select(list, "20002.0");
        server.put("adressen", "AdressNr", "20002", "LfdNr", "0", "Telefon", "+49 221 999");
        choose(list, R.id.action_refreshDetails);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        // Idling after the download lets the detail pane redraw with the new value.
        App.idle();
        assertEquals("+49 221 999", text(list, R.id.btnTelefon));
    }

    /** Search with and/or, no match gives an empty list, sort orders; the sort comes back. */
    @Test
    public void searchesAndSorts() {
        // synced() gives a logged-in, fully synced Home, and the drawer then opens the customers.
        Activity list = App.drawer(synced(), "Kunden");
        rows(list);
        // One word matches the address and both of its contacts.
        search(list, "Müller");
        assertEquals(Arrays.asList("10001.0", "10001.1", "10001.2"), sorted(ids(list)));
        // Under "Und", all words must match the same row, and no customer matches both.
        search(list, "Hamburg Sonnenschein");
        assertEquals(0, rows(list).size());
        Button op = App.view(list, R.id.btnVerknuepfung);
        click(list, R.id.btnVerknuepfung);
        assertEquals("Oder", op.getText().toString());
        // Under "Oder", a single word is enough, so rows matching either word appear.
        assertEquals(Arrays.asList("10001.0", "10002.0", "10002.1"), sorted(ids(list)));
        click(list, R.id.btnVerknuepfung);
        assertEquals("Und", op.getText().toString());
        search(list, "xyzzy");
        // Reads the ListView count directly, since search has already waited for the reload.
        assertEquals(0, App.<ListView>view(list, android.R.id.list).getCount());
        search(list, "");
        // An empty query brings back all seven customers.
        assertEquals(7, rows(list).size());

        choose(list, R.id.menu_sortPLZ);
        List<String> plz = new ArrayList<>();
        for (ObjAdressen o : AddressTest.<ObjAdressen>rows(list)) plz.add(o.getPlz());
        // Rows with an empty Plz sort before the filled ones.
        assertEquals(Arrays.asList("", "", "", "20457", "34117", "78462", "80331"), plz);
        choose(list, R.id.menu_sortName);
        // Sorting by name changes the order, for example 10002 now comes before 10001.
        assertEquals(Arrays.asList("10002.0", "10002.1", "30001.0", "10003.0", "10001.0", "10001.1", "10001.2"), ids(list));
        choose(list, R.id.menu_sortAdressNr);
        assertEquals(KUNDEN, ids(list));
        // The sort is saved as an SQL ORDER BY with int casts, so numbers compare as numbers; for
        // example, 9999 sorts before 10001.
        assertEquals(" ORDER BY cast(a.AdressNr as int),cast(a.LfdNr as int)", setting(list, cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG));
        // Reopening the list reads the saved setting and keeps the number order.
        assertEquals(KUNDEN, ids(App.drawer(list, "Kunden")));
    }

    /** Swipe loads more rows; filters for contacts, blocked, untyped, categories, postcodes; kept; reset. */
    @Test
    public void filtersAndPages() throws Exception {
        // Fifty extra customers, so the first load shows 50 of the 57 and the rest needs a swipe.
        for (int i = 0; i < 50; i++) {
            server.put("adressen", "AdressNr", String.valueOf(50000 + i), "LfdNr", "0", "Adresstyp", "1", "Anzeigename", "Kunde " + i, "Adrstatus", "0");
        }
        Activity list = App.drawer(synced(), "Kunden");
        assertEquals(50, rows(list).size());
        swipeUp(list);
        // The swipe appends the remaining seven rows.
        assertEquals(57, rows(list).size());
        // Once everything is loaded, the swipe layout is turned off.
        assertFalse(App.view(list, R.id.swipyRefreshLayout).isEnabled());

        // The contact toggle leaves only rows with LfdNr 0.
        toggle(list, R.id.Ansprechpartner);
        assertTrue(ids(list).contains("10003.0"));
        for (String id : ids(list)) assertTrue(id, id.endsWith(".0"));
        // Switching off blocked addresses removes 10003.0.
        toggle(list, R.id.GesperrteAdressen);
        assertFalse(ids(list).contains("10003.0"));
        // The "without type" option is hidden in the customer list and is used under "Alle
        // Adressen" further down.
        assertFalse(menu(list).findItem(R.id.OhneZuordnung).isVisible());
        // Under "or", either category is enough; the "and" run below leaves only the address that
        // has Gastronomie.
        categories(list, "or", "Gastronomie", "B-Kunde");
        assertEquals(Arrays.asList("10002.0", "30001.0"), sorted(ids(list)));
        categories(list, "and", "Gastronomie");
        assertEquals(Arrays.asList("10002.0"), ids(list));

        // The choices come back when the list opens again.
        list = App.drawer(list, "Kunden");
        assertEquals(Arrays.asList("10002.0"), ids(list));
        assertFalse(menu(list).findItem(R.id.Ansprechpartner).isChecked());
        // The blocked choice is stored in the user settings as "0".
        assertEquals("0", setting(list, cUserSettings.UserSettings_Fields.ADRESSEN_MIT_GESPERRTE));

        // Resetting clears the categories and the contact and blocked options, which brings back
        // the first page of 50.
        choose(list, R.id.menu_resetAllFilter);
        assertEquals(50, rows(list).size());
        assertTrue(menu(list).findItem(R.id.GesperrteAdressen).isChecked());
        // The pattern "2xxxx" keeps postcodes that start with 2.
        postcodes(list, "2xxxx");
        assertEquals(Arrays.asList("10001.0"), ids(list));

        list = App.drawer(list, "Alle Adressen");
        // The postcode filter set under the customers still applies here, now across all types.
        assertEquals(Arrays.asList("10001.0", "16001.0", "16002.0", "20001.0", "90001.0"), sorted(ids(list)));
        choose(list, R.id.menu_resetAllFilter);
        toggle(list, R.id.OhneZuordnung);
        // Only 90001.0 has no type bits at all.
        assertEquals(Arrays.asList("90001.0"), ids(list));
        // The "without type" option is saved as "1".
        assertEquals("1", setting(list, cUserSettings.UserSettings_Fields.ADRESSEN_OHNE_TYP));
    }

    /** Pers. Gruppen / Gruppen / Firmen → groups → members; the folder's refresh (IDNR). */
    @Test
    public void listsAddressFolders() {
        Activity home = synced();
        // Each entry holds a drawer title, the single group expected in the right pane, and that
        // group's sorted member keys.
        Object[][] folders = {{"Pers. Gruppen", "Meine Kunden", "[10001.0, 10002.0]"},
                {"Gruppen", "Messe Hannover", "[10001.1, 40001.0, 40002.0]"}, {"Firmen", "Zulieferer", "[20001.0, 20002.0]"}};
        Activity list = home;
        for (Object[] f : folders) {
            Activity groups = App.drawer(list, (String) f[0]);
            ListView names = ((ListFragment) App.pane(groups, RIGHT)).getListView();
            assertEquals(1, names.getCount());
            // Builds the row view from the adapter to read the group name as it is shown.
            assertEquals(f[1], ((TextView) names.getAdapter().getView(0, null, names).findViewById(R.id.txtGrpName)).getText().toString());
            // Clicking the group opens its members in a list titled with the group's name.
            shadowOf(names).performItemClick(0);
            list = App.follow(groups);
            assertEquals("Adressen: " + f[1], list.getTitle().toString());
            assertEquals(f[2], sorted(ids(list)).toString());
        }
        // The same folders from Home_Adressen's buttons, then the group's refresh by IDNR.
        Activity overview = App.follow(click(App.drawer(list, "Home"), R.id.btn_home_uebersicht_Adressen));
        // The overview button shows the same group list in its right pane.
        click(overview, R.id.btnGrpAdrGrp);
        shadowOf(((ListFragment) App.pane(overview, RIGHT)).getListView()).performItemClick(0);
        list = App.follow(overview);
        rows(list);
        server.put("gruppenadressen", "Idnr", "2", "AdressNr", "80001", "LfdNr", "0");
        // Group 2 gains 80001.0 and loses 40002.0, and the IDNR refresh must show both changes.
        server.delete("gruppenadressen", "2", "40002", "0");
        choose(list, R.id.action_refresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        assertEquals("[10001.1, 40001.0, 80001.0]", sorted(ids(list)).toString());
    }

    /** Details with fields and picture; long press copies; dial, mail, map and browser hand-offs. */
    @Test
    public void showsAddressDetails() {
        // 90001 gets an empty phone number, which the last checks use to confirm the dial button
        // is hidden.
        server.put("adressen", "AdressNr", "90001", "LfdNr", "0", "Telefon", "");
        Activity settings = App.drawer(synced(), "Einstellungen");
        // Downloads the address pictures before any details are opened.
        click(settings, R.id.btnAdressenBild);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        Activity list = App.drawer(settings, "Kunden");
        rows(list);
        select(list, "10001.0");
        assertEquals("10001.0", text(list, R.id.txtAdressId));
        assertEquals("Müller Maschinenbau GmbH", text(list, R.id.btnName1));
        assertEquals("Werk Nord", text(list, R.id.btnName2));
        // An empty field hides its button.
        assertEquals(View.GONE, detail(list, R.id.btnName3).getVisibility());
        assertEquals("A-Kunde;Maschinenbau", text(list, R.id.btnKategorie));
        assertEquals("Stammkunde", text(list, R.id.btnFKTName));
        ImageView picture = detail(list, R.id.imgAdressenImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The bitmap width confirms that the downloaded picture is the one shown.
        assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // A long press copies the value to the clipboard and shows a toast.
        assertTrue(detail(list, R.id.btnEmail).performLongClick());
        ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("info@mueller-maschinenbau.de", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("In Zwischenablage kopiert", ShadowToast.getTextOfLatestToast());

        ShadowActivity started = shadowOf(list);
        TelephonyManager phone = (TelephonyManager) list.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a SIM, no dial intent is started and a toast explains why.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        detail(list, R.id.btnTelefon).performClick();
        assertNull(started.getNextStartedActivity());
        assertEquals("Mit diesem Gerät können keine Anrufe durchgeführt werden", ShadowToast.getTextOfLatestToast());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        detail(list, R.id.btnTelefon).performClick();
        Intent dial = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 40 123450", data(dial));
        detail(list, R.id.btnEmail).performClick();
        // The mail intent comes wrapped in a chooser, so the SEND intent is read from
        // EXTRA_INTENT.
        Intent mail = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@mueller-maschinenbau.de", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        detail(list, R.id.btnAdresse).performClick();
        // The destination is the street, then CRLF, then country, postcode and place.
        assertEquals("http://maps.google.com/maps?daddr=Hafenstraße 12\r\nDE 20457 Hamburg", data(started.getNextStartedActivity()));
        detail(list, R.id.btnHomepage).performClick();
        Intent web = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.mueller-maschinenbau.de", web.getDataString());

        // A second address has no homepage and no mobile number; one without phone shows no dial action.
        select(list, "10002.0");
        assertEquals("Bäckerei Sonnenschein", text(list, R.id.btnName1));
        assertEquals(View.GONE, detail(list, R.id.btnHomepage).getVisibility());
        assertEquals(View.GONE, detail(list, R.id.btnHandy).getVisibility());
        assertEquals(View.VISIBLE, detail(list, R.id.imgAdressenImage).getVisibility());
        // 90001 is not a customer, so it is searched under all addresses.
        list = App.drawer(list, "Alle Adressen");
        search(list, "90001");
        select(list, "90001.0");
        assertEquals(View.GONE, detail(list, R.id.btnTelefon).getVisibility());
        assertEquals(View.GONE, detail(list, R.id.imgAdressenImage).getVisibility());
    }

    /** An address's contact persons; an address without any offers none. */
    @Test
    public void listsContactPersons() {
        Activity list = App.drawer(synced(), "Kunden");
        rows(list);
        select(list, "10003.0");
        // 10003 has no contacts, so no contact button is shown.
        assertEquals(View.GONE, detail(list, R.id.btnAnsprechpartner).getVisibility());
        select(list, "10001.0");
        detail(list, R.id.btnAnsprechpartner).performClick();
        Activity contacts = App.follow(list);
        assertEquals("Ansprechpartner: Müller Maschinenbau GmbH", contacts.getTitle().toString());
        // The contact list holds only the contacts and not the address itself.
        assertEquals(Arrays.asList("10001.1", "10001.2"), ids(contacts));
        select(contacts, "10001.1");
        assertEquals("Hans Hans Müller", text(contacts, R.id.btnName));
        // A contact has no contact button of its own.
        assertEquals(View.GONE, detail(contacts, R.id.btnAnsprechpartner).getVisibility());
    }

    /** From an address to its Belege, Vorgänge and appointments; a new task / appointment for it. */
    @Test
    public void opensWhatBelongsToAnAddress() {
        Activity list = App.drawer(synced(), "Alle Adressen");
        rows(list);
        select(list, "10001.0");
        detail(list, R.id.btnBeleg2).performClick();
        Activity belege = App.follow(list);
        assertEquals("Belege von \"Müller Maschinenbau GmbH\"", belege.getTitle().toString());
        // Belege are keyed as Belegtyp.Belegart.Belegnr.
        assertEquals("[V.AN.1001, V.AU.2001, V.RE.4001]", sorted(ids(belege)).toString());
        detail(list, R.id.btnBeleg).performClick();
        Activity overview = App.follow(list);
        // btnBeleg opens the Belege overview, and its visible texts are collected from the left
        // pane.
        assertEquals("[Verkauf, Angebot, Auftrag, Rechnung]", texts(App.pane(overview, LEFT).getView(), new ArrayList<>()).toString());
        detail(list, R.id.btnVorgang).performClick();
        Activity vorgaenge = App.follow(list);
        assertEquals("Vorgänge von \"Müller Maschinenbau GmbH\"", vorgaenge.getTitle().toString());
        assertEquals("[5001]", ids(vorgaenge).toString()); // its contact's call; 5005 is older than the sync range
        detail(list, R.id.btnTermine).performClick();
        assertEquals("Termine (Adresse: \"Müller Maschinenbau GmbH\") : Tagesansicht", App.follow(list).getTitle().toString());
        detail(list, R.id.btnTermine2).performClick();
        Activity termin = App.follow(list);
        // The new appointment is prefilled with "number <display name>".
        assertEquals("10001 <Müller Maschinenbau GmbH>", App.<TextView>view(termin, R.id.btn_termin_Adresse).getText().toString());
        detail(list, R.id.btnVorgang2).performClick();
        Activity task = App.follow(list);
        assertEquals("10001 <Müller Maschinenbau GmbH>", App.<TextView>view(task, R.id.btn_telefon_Adresse).getText().toString());

        // A supplier: its purchase Belege and its Vorgang.
        select(list, "20001.0");
        detail(list, R.id.btnBeleg2).performClick();
        // A supplier lists only its purchase Beleg.
        assertEquals("[E.BE.5001]", ids(App.follow(list)).toString());
        detail(list, R.id.btnVorgang).performClick();
        assertEquals("[5002]", ids(App.follow(list)).toString());
    }

    /** Adressen_Filter for a result hands the chosen address back to the cart, which shows it. */
    @Test
    public void picksAnAddressForTheCart() {
        Activity cart = App.follow(click(synced(), R.id.btn_Home_Cart));
        click(cart, R.id.llChooseAdresse);
        // The cart starts the filter for a result, so the request code is checked before following
        // it.
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertEquals(MainActivity.ADRESSEN_FILTER_REQUEST, request.requestCode);
        Activity filter = App.follow(cart);
        assertEquals("Adressen: Aufgabenadressen", filter.getTitle().toString());
        rows(filter);
        // The done item is shown only in this pick mode.
        assertTrue(menu(filter).findItem(R.id.select_done).isVisible());
        choose(filter, R.id.select_done);
        assertEquals("Bitte wählen Sie eine Adresse aus", ShadowToast.getTextOfLatestToast());
        // With no address selected, done shows a toast and the filter stays open.
        assertFalse(filter.isFinishing());
        search(filter, "Sonnenschein");
        select(filter, "10002.0");
        // In pick mode, buttons that lead to other screens are hidden.
        assertEquals(View.GONE, detail(filter, R.id.btnBeleg).getVisibility());
        assertEquals(View.GONE, detail(filter, R.id.btnTermine2).getVisibility());
        choose(filter, R.id.select_done);
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("10002.0", result.getStringExtra("ResultFilterAdressNr"));
        // A quoted CSV row: "A" plus the key, then name, email and phone.
        assertEquals("\"A10002.0\",\"Bäckerei Sonnenschein\",\"kontakt@sonnenschein-baeckerei.de\",\"+49 89 55660\"",
                result.getStringExtra("ResultKontakteRow"));
        // Hands the result to the cart the way the system would.
        shadowOf(cart).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("10002.0\nBäckerei Sonnenschein\nMarktplatz 3\n80331 München", App.<TextView>view(cart, R.id.lblAdresse).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private Activity synced() {
        // The same login steps as listsAddressesByType, followed by a full sync.
        Activity a = App.follow(App.start());
        App.login(a, server);
        a = App.follow(a);
        App.syncAll(a);
        return a;
    }

    /** Lets the list's delayed load (200 ms after a thread posts it) run; returns its rows. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity a) {
        // Advances the main looper 250 ms at a time, which is longer than the 200 ms delay, until
        // no dialog is showing.
        App.waitFor("the address list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
        ListView l = ((ListFragment) App.pane(a, LEFT)).getListView();
        List<T> rows = new ArrayList<>();
        // getItemAtPosition returns the adapter's objects, cast unchecked to the caller's type.
        for (int i = 0; i < l.getCount(); i++) rows.add((T) l.getItemAtPosition(i));
        return rows;
    }

    /** The shown list's rows as keys: addresses number.lfdnr, Belege typ.art.nr, Vorgänge DokuID. */
    private static List<String> ids(Activity a) {
        List<String> ids = new ArrayList<>();
        for (Object o : rows(a)) {
            // Any row that is neither an address nor a Beleg is cast to ObjVorgang, so any other
            // type fails here.
            ids.add(o instanceof ObjAdressen ? ((ObjAdressen) o).getAdressnr() + "." + ((ObjAdressen) o).getLfdnr()
                    : o instanceof ObjBeleg ? ((ObjBeleg) o).getBelegtyp() + "." + ((ObjBeleg) o).getBelegart() + "." + ((ObjBeleg) o).getBelegnr()
                    : ((ObjVorgang) o).getmDokuid());
        }
        return ids;
    }

    private static List<String> sorted(List<String> l) {
        // Sorts in place by natural order and returns the same list.
        l.sort(null);
        return l;
    }

    /** The texts shown below a view. */
    private static List<String> texts(View v, List<String> texts) {
        // Only shown TextViews count, Buttons included, and their text is trimmed.
        if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString().trim());
        // Recurses depth-first, so the texts come out in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), texts);
        return texts;
    }

    private static String setting(Activity a, cUserSettings.UserSettings_Fields f) {
        return new cUserSettings(a).readUserSettings(f);
    }

    private static String data(Intent i) {
        // Decoded, so spaces and umlauts in the Uri compare as written.
        return android.net.Uri.decode(i.getDataString());
    }

    private static Activity click(Activity a, int id) {
        App.click(a, id);
        return a;
    }

    private static void search(Activity a, String query) {
        App.<SearchView>view(a, R.id.searchAdressen).setQuery(query, true);
        // Waits for the reload that the submitted query triggers.
        rows(a);
    }

    /** Clicks the list row of that address (number.lfdnr); its details open on the right. */
    private static void select(Activity a, String id) {
        // indexOf gives -1 for a key that is not loaded, so callers load or search the rows first.
        shadowOf(((ListFragment) App.pane(a, LEFT)).getListView()).performItemClick(ids(a).indexOf(id));
        App.idle();
    }

    /** A view of the detail pane (AdressDetails). */
    private static <T extends View> T detail(Activity a, int id) {
        return App.pane(a, RIGHT).getView().findViewById(id);
    }

    private static String text(Activity a, int id) {
        return AddressTest.<TextView>detail(a, id).getText().toString();
    }

    /** The options menu as the activity and its fragments build and prepare it. */
    private static Menu menu(Activity a) {
        // The PopupMenu only provides an empty Menu for the activity and its fragments to fill.
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
        // Preparing the menu updates visibility and checks, which isVisible and isChecked depend
        // on.
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
        return m;
    }

    private static void choose(Activity a, int id) {
        MenuItem item = menu(a).findItem(id);
        // Fails as soon as an item is hidden, because a user could not choose it.
        assertTrue("menu item shown", item.isVisible());
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        App.idle();
    }

    private static void toggle(Activity a, int id) {
        choose(a, id);
        // Waits for the list reload that the toggle triggers.
        rows(a);
    }

    private static void categories(Activity a, String op, String... names) {
        choose(a, R.id.menu_adresse_kategorie);
        pick(op, names);
    }

    private static void postcodes(Activity a, String... prefixes) {
        choose(a, R.id.menu_adresse_plz_filter);
        pick(null, prefixes);
        rows(a);
    }

    /** In the shown MyCustomFilterDialog: reset, tick the named rows, choose and/or, take it. */
    private static void pick(String op, String... names) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Resets first, so ticks from an earlier call do not carry over.
        d.findViewById(R.id.btn_kategorie_reset).performClick();
        ListView l = d.findViewById(R.id.KategorieFilterListview);
        ListAdapter adapter = l.getAdapter();
        for (String name : names) {
            int i = 0;
            while (!((NameValuePair) adapter.getItem(i)).getName().equals(name)) i++;
            // Ticks the checkbox in a freshly built row view. A name that is not in the list makes
            // the loop above run past the end and fail.
            adapter.getView(i, null, l).findViewById(R.id.chk_kategorie_filter).performClick();
        }
        // A null op leaves the and/or choice as it is, which is how postcodes uses it.
        if (op != null) d.findViewById(op.equals("or") ? R.id.rdb_Kategorien_Filter_Oder : R.id.rdb_Kategorien_Filter_Und).performClick();
        d.findViewById(R.id.btn_kategorie_uebernehmen).performClick();
        App.idle();
    }

    /**
     * Drags the end of the list upwards as the user does. The layout accepts the gesture and starts its spinner;
     * Robolectric runs view animations without calling View.onAnimationEnd, so the spinner's end is called here.
     */
    private static void swipeUp(Activity a) throws Exception {
        ListView l = ((ListFragment) App.pane(a, LEFT)).getListView();
        // Scrolls to the last row so that the layout accepts a pull from the bottom.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SwipyRefreshLayout swipe = App.view(a, R.id.swipyRefreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f, y = swipe.getHeight() - 10;
        // The gesture is DOWN near the bottom edge, then ten MOVE steps of 60 px upward, then UP
        // 600 px higher, over 120 ms in total.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int s = 1; s <= 10; s++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, x, y - s * 60, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        assertTrue("the swipe is taken", swipe.isRefreshing());
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner view is found by its simple class name, and its method is then called
            // through reflection.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                Method end = swipe.getChildAt(i).getClass().getMethod("onAnimationEnd");
                // setAccessible allows the call even if the class or the method is not public.
                end.setAccessible(true);
                end.invoke(swipe.getChildAt(i));
            }
        }
    }
}
