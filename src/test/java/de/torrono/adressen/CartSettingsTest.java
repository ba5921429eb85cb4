/*
 * Drives the shopping cart and the settings screen in Robolectric against a StubServer, with a SIM
 * set to ready and a login done before each test. Cart tests fill the header through picker
 * screens and choice dialogs, add article lines through the article filter and its line dialog,
 * and read the lines back as formatted strings. Settings tests change each control, save, read the
 * stored values through cUserSettings, and then reopen the screen to compare what it shows. The
 * pick, row and choose helpers carry the shared flow: start a picker for a result, click a row or
 * tick an entry, and hand the result back by hand.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import TorreMex.ContentProvider.cUserSettings;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Home.Home;
import de.torrono.adressen._Home.NavDrawerItem;
import de.torrono.adressen.Warenkorb.ObjWarenkorbPos;
import stubs.StubServer;

import static de.torrono.adressen.TelephoneTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping cart and the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE-xlarge-land")
public class CartSettingsTest {
    private StubServer server;
    /**
     * The Home activity after logging in as App.USER, used by every test as its starting point.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The simulated SIM is set to ready before the login.
        TelephoneTest.sim(TelephonyManager.SIM_STATE_READY);
        home = App.loggedIn(server, App.USER);
    }

    @After
    public void tearDown() {
        App.awaitDownload(); // no download may outlive its test
        server.stop();
    }

    @Test
    public void cartTakesAddressTypeDateAndArticleLines() {
        // A new cart shows its empty label.
        App.click(home, R.id.btn_Home_Cart);
        Activity cart = App.follow(home);
        assertTrue(App.view(cart, R.id.lblEmptyWarenkorb).isShown());

        // The address row opens the address filter for a result; the row helper then selects
        // Müller by display name.
        App.click(cart, R.id.llChooseAdresse);
        pick(cart, filter -> row(filter, o -> ((ObjAdressen) o).getAnzeigename(), "Müller Maschinenbau GmbH"));
        // The address block shows the number as a decimal, followed by the name, street and town,
        // one per line.
        assertEquals("10001.0\nMüller Maschinenbau GmbH\nHafenstraße 12\n20457 Hamburg", text(cart, R.id.lblAdresse));

        App.click(cart, R.id.ed_warenkorb_belegtyp);
        // choose returns the names it offered: two Belegtypen, and for V four Belegarten.
        assertEquals("[E, V]", choose("V").toString());
        App.click(cart, R.id.ed_warenkorb_belegart);
        assertEquals("[AN, AU, LI, RE]", choose("AU").toString());
        assertEquals("V AU", text(cart, R.id.ed_warenkorb_belegtyp) + " " + text(cart, R.id.ed_warenkorb_belegart));

        App.click(cart, R.id.id_warenkorb_datum);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2025, 2, 5);
        date.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.idle();
        assertEquals("05.03.2025", text(cart, R.id.id_warenkorb_datum));

        // A-100 from the price list "Listenpreis" (0,25), 4 pieces, 10 % off; A-300 at a typed price.
        addArticle(cart, "A-100", "4", "Listenpreis", null, "10");
        addArticle(cart, "A-300", "2", null, "50", null);
        // Worked totals: 4 x 0,25 = 1,00, less 10 % gives 0,90; 2 x 50,00 = 100,00 with no
        // discount, which prints as a bare minus.
        assertEquals("[A-100 Sechskantschraube M8x40 4 x 0,25 -10,00 = 0,90, A-300 Kabeltrommel 25 m 2 x 50,00 - = 100,00]",
                lines(cart).toString());
        assertFalse(App.view(cart, R.id.lblEmptyWarenkorb).isShown());

        ListView list = App.view(cart, R.id.warenkorbList);
        // Row 0 opens the edit dialog prefilled with quantity, price and discount.
        shadowOf(list).performItemClick(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("4 0,25 10,0", text(edit, R.id.ed_Menge) + " " + text(edit, R.id.ed_Preis) + " " + text(edit, R.id.ed_rabatt));
        ((EditText) edit.findViewById(R.id.ed_Preis)).setText(".");
        // A price that does not parse is refused and the dialog stays open; the price is then set
        // back to a valid value.
        edit.findViewById(R.id.btn_text_uebernehmen).performClick();
        assertTrue("an unreadable price keeps the dialog open", edit.isShowing());
        ((EditText) edit.findViewById(R.id.ed_Preis)).setText("0,25");
        ((EditText) edit.findViewById(R.id.ed_Menge)).setText("8");
        // Doubling the quantity doubles the total: 8 x 0,25 = 2,00, less 10 % gives 1,80.
        edit.findViewById(R.id.btn_text_uebernehmen).performClick();
        assertEquals("A-100 Sechskantschraube M8x40 8 x 0,25 -10,00 = 1,80", lines(cart).get(0));

        // A long press on row 1 removes that line; the listener is called directly, with a null
        // view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(1, lines(cart).size());

        // Saving shows its toast but adds no row to the server's belege table, which the count
        // before and after shows.
        int belege = server.rows("belege").size();
        App.menu(cart, R.id.action_warenkorb_save);
        assertEquals("Der Warenkorb wurde an die BLine übertragen.", ShadowToast.getTextOfLatestToast());
        assertEquals(belege, server.rows("belege").size());
    }

    /** Empty fields keep a line's value; a new Belegtyp clears the Belegart; the address can be dropped. */
    @Test
    public void cartLineFieldsTypeAndAddressRules() {
        App.click(home, R.id.btn_Home_Cart);
        Activity cart = App.follow(home);
        // A line with neither price nor discount is added at 0,00.
        addArticle(cart, "A-300", "3", null, null, null);
        assertEquals("[A-300 Kabeltrommel 25 m 3 x 0,00 - = 0,00]", lines(cart).toString());
        shadowOf((ListView) App.view(cart, R.id.warenkorbList)).performItemClick(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog leaves price and discount empty for such a line, and confirming with
        // those fields empty keeps the line as it was.
        assertEquals("3||", text(edit, R.id.ed_Menge) + "|" + text(edit, R.id.ed_Preis) + "|" + text(edit, R.id.ed_rabatt));
        edit.findViewById(R.id.btn_text_uebernehmen).performClick();
        assertEquals("[A-300 Kabeltrommel 25 m 3 x 0,00 - = 0,00]", lines(cart).toString());

        // E offers BE and WE; switching back to V afterwards clears the chosen Belegart.
        App.click(cart, R.id.ed_warenkorb_belegtyp);
        choose("E");
        App.click(cart, R.id.ed_warenkorb_belegart);
        assertEquals("[BE, WE]", choose("WE").toString());
        App.click(cart, R.id.ed_warenkorb_belegtyp);
        choose("V");
        assertEquals("", text(cart, R.id.ed_warenkorb_belegart));

        // Once an address is set, the address row asks what to do instead of opening the filter
        // again.
        App.click(cart, R.id.llChooseAdresse);
        pick(cart, filter -> row(filter, o -> ((ObjAdressen) o).getAnzeigename(), "Holz & Co"));
        App.click(cart, R.id.llChooseAdresse);
        App.press(AlertDialog.BUTTON_POSITIVE); // "Nein"
        assertTrue(text(cart, R.id.lblAdresse).startsWith("30001.0\nHolz & Co"));
        App.click(cart, R.id.llChooseAdresse);
        App.press(AlertDialog.BUTTON_NEGATIVE); // "Adresse entfernen"
        assertEquals("Es wurde keine Adresse ausgewählt", text(cart, R.id.lblAdresse));
    }

    /** The cart on a phone, with its own layout: empty, then an address and a line. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void cartOnAPhone() {
        // On the phone layout the list header also stays hidden while the cart is empty, and shows
        // once a line exists.
        App.click(home, R.id.btn_Home_Cart);
        Activity cart = App.follow(home);
        assertTrue(App.view(cart, R.id.lblEmptyWarenkorb).isShown());
        assertFalse(App.view(cart, R.id.llHeaderListview).isShown());
        App.click(cart, R.id.llChooseAdresse);
        pick(cart, filter -> row(filter, o -> ((ObjAdressen) o).getAnzeigename(), "Holz & Co"));
        assertTrue(text(cart, R.id.lblAdresse).startsWith("30001.0\nHolz & Co"));
        addArticle(cart, "A-300", "2", null, "50", null);
        assertEquals("[A-300 Kabeltrommel 25 m 2 x 50,00 - = 100,00]", lines(cart).toString());
        assertFalse(App.view(cart, R.id.lblEmptyWarenkorb).isShown());
        assertTrue(App.view(cart, R.id.llHeaderListview).isShown());
    }

    @Test
    public void settingsAreSavedAndShownAgain() {
        // The Belege sync range starts at 3 Monate.
        App.click(home, R.id.btn_home_uebersicht_einstellungen);
        Activity s = App.follow(home);
        assertEquals("3 Monate", ((Spinner) App.view(s, R.id.spinnerBelege)).getSelectedItem());
        ((CheckBox) App.view(s, R.id.chkAnrufer)).setChecked(false);
        ((CheckBox) App.view(s, R.id.cbPinsperre)).setChecked(true);
        // A PIN needs the lock box ticked and the same PIN typed twice.
        App.type(s, R.id.edPin, "4711");
        App.type(s, R.id.edPinWdh, "4711");
        App.click(s, R.id.btnKategorieAuswahl);
        // The category choice offers three entries.
        assertEquals("[Anfrage, Reklamation, Service]", choose("Reklamation").toString());
        // Belege one year back (wider: a backward sync), Vorgänge from yesterday (narrower).
        ((Spinner) App.view(s, R.id.spinnerBelege)).setSelection(2);
        ((Spinner) App.view(s, R.id.spinnerVorgaenge)).setSelection(3);
        App.idle();
        // With Seit Datum chosen, the Vorgang field opens a date dialog whose DatePicker is the
        // first child of the custom view.
        App.click(s, R.id.editTextVorgang);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0))
                .updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // The neutral button takes the date.
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Uses formats the same calendar, so the expected text follows the device's date format
        // and today's date.
        String since = Uses.getFormatedDateFromCalendar(yesterday);
        assertEquals(since, text(s, R.id.editTextVorgang));
        ((CheckBox) App.view(s, R.id.chkBelegposition)).setChecked(false);
        // The timer box is disabled until AutoSync is switched on.
        assertFalse(App.view(s, R.id.chk_AutoSync_Timer).isEnabled());
        App.click(s, R.id.chk_AutoSync);
        assertTrue(App.view(s, R.id.chk_AutoSync_Timer).isEnabled());
        ((CheckBox) App.view(s, R.id.chk_AutoSync_Timer)).setChecked(true);
        ((CheckBox) App.view(s, R.id.chk_AutoSync_WLAN)).setChecked(true);
        App.type(s, R.id.ed_AutoSync_Time, "6");
        App.click(s, R.id.chk_AutoSync_TerminAdressen);
        ((CheckBox) App.view(s, R.id.chkInteressentenAusblenden)).setChecked(true);
        ((CheckBox) App.view(s, R.id.chkTerminSyncVorEdit)).setChecked(false);
        ((CheckBox) App.view(s, R.id.chkVorgaengeSyncVorEdit)).setChecked(false);
        // btnLogin saves and returns to the main screen with Home in its left pane.
        App.click(s, R.id.btnLogin);
        Activity back = App.follow(s);
        assertTrue(App.pane(back, R.id.fragment_containerLeft) instanceof Home);

        cUserSettings u = new cUserSettings(back);
        // Read back from storage: the unticked caller box is stored as 0, and the two spinners
        // store their positions 2 and 3.
        assertEquals("0 4711 Reklamation 2 3 " + since, u.readUserSettings(cUserSettings.UserSettings_Fields.ANRUFERERKENNUNG) + " "
                + u.readUserSettings(cUserSettings.UserSettings_Fields.PIN) + " " + u.get_Vorgang_Kategorie_Vorauswahl() + " "
                + u.get_Sync_Datum_Belege_ID() + " " + u.get_Sync_Datum_Vorgaenge_ID() + " " + u.get_Sync_Datum_Vorgaenge());
        assertEquals("backward Belege, not Vorgänge", "true false", u.get_Sync_Belege_Rueckwirkend() + " " + u.get_Sync_Vorgaenge_Rueckwirkend());
        // Interessenten anzeigen is stored as false because the hide box was ticked.
        assertEquals("false true true true 6 true false false false", u.get_Sync_BelegPos() + " " + u.get_Sync_AutoSync() + " "
                + u.get_Sync_AutoSync_Timer() + " " + u.get_Sync_AutoSync_WLAN() + " " + u.get_Sync_AutoSync_Time() + " "
                + u.get_Sync_AutoSync_TerminAdressen() + " " + u.get_Adressen_Interessenten_anzeigen() + " "
                + u.get_Termin_Sync_vor_Edit() + " " + u.get_Vorgaenge_Sync_vor_Edit());
        // Hiding Interessenten drops that drawer entry but keeps Kunden.
        assertFalse(drawerTitles(back).contains("Interessenten"));
        assertTrue(drawerTitles(back).contains("Kunden"));

        // Opened again, the screen shows what was saved, and asks for the PIN first.
        shadowOf((ListView) App.view(back, R.id.drawerList)).performItemClick(drawerTitles(back).indexOf("Einstellungen"));
        // The drawer starts MainActivity, which is built here from that intent; with the PIN lock
        // on, it first starts SplashScreen.
        Activity again = Robolectric.buildActivity(MainActivity.class, shadowOf(back).getNextStartedActivity()).setup().get();
        App.idle();
        assertEquals(SplashScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The reopened screen maps positions 2 and 3 back to their labels, 1 Jahr and Seit Datum,
        // and the hide box reads ticked again.
        assertEquals("false true 4711 Reklamation 1 Jahr Seit Datum " + since + " false true true true 6 true true false false",
                checked(again, R.id.chkAnrufer) + " " + checked(again, R.id.cbPinsperre) + " " + text(again, R.id.edPin) + " "
                + text(again, R.id.btnKategorieAuswahl) + " "
                + ((Spinner) App.view(again, R.id.spinnerBelege)).getSelectedItem() + " "
                + ((Spinner) App.view(again, R.id.spinnerVorgaenge)).getSelectedItem() + " " + text(again, R.id.editTextVorgang) + " "
                + checked(again, R.id.chkBelegposition) + " " + checked(again, R.id.chk_AutoSync) + " "
                + checked(again, R.id.chk_AutoSync_Timer) + " " + checked(again, R.id.chk_AutoSync_WLAN) + " "
                + text(again, R.id.ed_AutoSync_Time) + " " + checked(again, R.id.chk_AutoSync_TerminAdressen) + " "
                + checked(again, R.id.chkInteressentenAusblenden) + " " + checked(again, R.id.chkTerminSyncVorEdit) + " "
                + checked(again, R.id.chkVorgaengeSyncVorEdit));
    }

    /** A PIN must be repeated and not empty; then Save stays on the screen, the rest is still written. */
    @Test
    public void settingsRejectAMismatchedOrEmptyPin() {
        // First the two PIN entries differ, then both are empty; each save is refused with its own
        // toast.
        Activity s = App.drawer(home, "Einstellungen");
        ((CheckBox) App.view(s, R.id.cbPinsperre)).setChecked(true);
        App.type(s, R.id.edPin, "4711");
        App.type(s, R.id.edPinWdh, "4712");
        ((CheckBox) App.view(s, R.id.chkAnrufer)).setChecked(false);
        App.click(s, R.id.btnLogin);
        assertEquals("Ihre Pin-Eingaben stimmen nicht überein", ShadowToast.getTextOfLatestToast());
        App.type(s, R.id.edPin, "");
        App.type(s, R.id.edPinWdh, "");
        App.click(s, R.id.btnLogin);
        assertEquals("Die PIN darf nicht leer sein.", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the screen stays open.
        assertNull(shadowOf(s).getNextStartedActivity());
        cUserSettings u = new cUserSettings(s);
        // The PIN stays empty while the unticked caller box is stored as 0.
        assertEquals("|0", u.readUserSettings(cUserSettings.UserSettings_Fields.PIN) + "|"
                + u.readUserSettings(cUserSettings.UserSettings_Fields.ANRUFERERKENNUNG));
    }

    /** The change log shows from its button, and by itself once after an update. */
    @Test
    public void changeLogShowsOnRequestAndOnceAfterAnUpdate() {
        Activity s = App.drawer(home, "Einstellungen");
        // The button shows the raw changelog resource as the message under the title
        // Änderungsprotokoll.
        App.click(s, R.id.btnShowChangeLog);
        AlertDialog log = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = Uses.InputstreamToString(s.getResources().openRawResource(R.raw.changelog));
        assertEquals("Änderungsprotokoll " + text, shadowOf(log).getTitle() + " " + shadowOf(log).getMessage());
        log.dismiss();

        // A stored last version name makes the next start show the log once; the start after that
        // does not.
        s.getSharedPreferences("ChangeLog", Context.MODE_PRIVATE).edit().putString("LastVersionName", "2.0.0.21").commit();
        assertTrue(changeLogShownAtStart());
        assertFalse(changeLogShownAtStart());
    }

    /** Starts the app anew (a new process: Uses forgets its change log) and tells whether the log showed. */
    private static boolean changeLogShownAtStart() {
        ReflectionHelpers.setStaticField(Uses.class, "changeLog", null);
        // Dialogs are reset so that only those from this start are inspected.
        ShadowDialog.reset();
        App.start();
        // The start counts as done once the latest dialog is no longer showing.
        await("the instant login", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The log counts as shown if any dialog from this start is an AlertDialog titled
        // Änderungsprotokoll.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "Änderungsprotokoll".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
    }

    /** Adds an article through the article filter and fills the cart dialog (null leaves a field as it is). */
    private static void addArticle(Activity cart, String artikelNr, String menge, String preisliste, String preis, String rabatt) {
        // The add button opens the article filter, and the row is matched by article number.
        App.click(cart, R.id.btn_Warenkorb_AddArtikel);
        pick(cart, filter -> row(filter, o -> ((ObjArtikel) o).getArtikelNr(), artikelNr));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ed_Menge)).setText(menge);
        if (preisliste != null) {
            // A price list is chosen through its own choice dialog.
            d.findViewById(R.id.warenkorb_vkpreise_spinner_liste).performClick();
            choose(preisliste);
        }
        if (preis != null) {
            ((EditText) d.findViewById(R.id.ed_Preis)).setText(preis);
        }
        if (rabatt != null) {
            ((EditText) d.findViewById(R.id.ed_rabatt)).setText(rabatt);
        }
        // Confirms the line; the caller checks the result through lines.
        d.findViewById(R.id.btn_text_uebernehmen).performClick();
    }

    /** Runs the picker screen that the caller started for a result, and hands its result back. */
    private static void pick(Activity caller, Consumer<Activity> choice) {
        // The request is read before following, so receiveResult gets the intent that the caller
        // started with.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity picker = App.follow(caller);
        choice.accept(picker);
        // Done must end the picker before its result is passed back.
        App.menu(picker, R.id.select_done);
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.idle();
    }

    /** Clicks the row of a list (once loaded) whose item gives that name. */
    private static void row(Activity a, Function<Object, String> name, String wanted) {
        // Filter screens show their rows in android.R.id.list, which may fill later, hence the
        // wait.
        ListView list = App.view(a, android.R.id.list);
        await("the list", () -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (wanted.equals(name.apply(list.getItemAtPosition(i)))) {
                shadowOf(list).performItemClick(i);
                App.idle();
                return;
            }
        }
        // Fails when no row gives the wanted name.
        throw new AssertionError("no row " + wanted);
    }

    /**
     * Ticks the entry with that name in the shown choice dialog (MyCustomFilterDialog) and, where
     * the dialog does not close by itself, takes it over. Returns the names it offered.
     */
    private static List<String> choose(String name) {
        // Names come from each NameValuePair in adapter order and are returned to the caller for
        // checking.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.KategorieFilterListview);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((NameValuePair) adapter.getItem(i)).getName());
        }
        // The wanted name must be among the offered ones.
        View row = adapter.getView(names.indexOf(name), null, list);
        row.findViewById(R.id.chk_kategorie_filter).performClick();
        View take = d.findViewById(R.id.btn_kategorie_uebernehmen);
        // Dialogs that close on the tick need nothing more; the others are taken with their
        // visible take button.
        if (d.isShowing() && take.getVisibility() == View.VISIBLE) {
            take.performClick();
        }
        App.idle();
        return names;
    }

    /** The cart's lines once loaded: "nr text menge x epreis -rabatt = gesamt". */
    private static List<String> lines(Activity cart) {
        // Waits until no dialog shows, so the list reflects the last confirmed line.
        ListView list = App.view(cart, R.id.warenkorbList);
        App.idle();
        await("the cart", () -> !ShadowDialog.getLatestDialog().isShowing());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ObjWarenkorbPos p = (ObjWarenkorbPos) list.getItemAtPosition(i);
            // A discount of 0,00 prints as nothing, which leaves a bare minus.
            lines.add(p.getArtikelNr() + " " + p.getText() + " " + p.getMenge() + " x " + p.getEPreis() + " -"
                    + (p.getRabatt().equals("0,00") ? "" : p.getRabatt()) + " = " + p.getGesamt());
        }
        return lines;
    }

    /**
     * Titles of the navigation drawer entries, in order.
     */
    private static List<String> drawerTitles(Activity a) {
        ListView list = App.view(a, R.id.drawerList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((NavDrawerItem) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /**
     * Text of a TextView on the activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) App.view(a, id)).getText().toString();
    }

    /**
     * Text of a TextView inside a dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Tick state of a CheckBox on the activity.
     */
    private static boolean checked(Activity a, int id) {
        return ((CheckBox) App.view(a, id)).isChecked();
    }
}
