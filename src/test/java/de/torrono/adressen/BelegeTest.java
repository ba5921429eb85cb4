/*
 * Drives the Beleg screens in Robolectric against a StubServer that each test starts before it
 * runs and stops after any pending download. Tests reach the Belege from Home's long press, the
 * drawer overview, an address's own overview or a task's Beleg field. They then work the list
 * through the toolbar menu, whose entries the choose and find helpers locate by title, including
 * entries inside sub-menus. Rows are keyed as type.art.number so they can be compared in order,
 * and rows changed with server.put reach the app only through the matching menu refresh. Picker
 * results go back to their caller by hand with receiveResult.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Artikel.ArtikelDetails;
import de.torrono.adressen._Belege.BelegDetails;
import de.torrono.adressen._Belege.Belege;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Belege overview, list, details and the Beleg picker (on a German tablet: amounts read "0,00"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE-xlarge-land")
public class BelegeTest {
    /**
     * One stub server per test; tests seed or change its belege and users rows with put before
     * acting in the app.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        App.awaitDownload(); // no download may outlive its test
        server.stop();
    }

    /** Home → Belege shows Alle / Einkauf / Verkauf and one button per Belegart; each opens its list. */
    @Test
    public void overviewOffersTheBelegartenAndOpensTheirLists() {
        // A long press on Home's Belege opens all seven Belege directly, without the overview.
        Activity home = App.loggedIn(server, "demo");
        App.withText(home.getWindow().getDecorView(), "Belege").performLongClick();
        Activity all = App.follow(home);
        assertEquals("Alle Belege", all.getTitle().toString());
        assertEquals(7, rows(all).size());

        // The drawer's Belege opens the overview, whose Einkauf and Verkauf rows hold one button
        // per Belegart.
        Activity overview = App.drawer(all, "Belege");
        assertEquals("Belegübersicht", overview.getTitle().toString());
        assertEquals(Arrays.asList("Bestellung", "Wareneingang"), buttons(overview, R.id.linearLayout_BelegEinkauf));
        assertEquals(Arrays.asList("Angebot", "Auftrag", "Lieferschein", "Rechnung"), buttons(overview, R.id.linearLayout_BelegVerkauf));
        // The button texts carry leading spaces, so clickText needs them, while the buttons helper
        // trims them.
        Activity list = App.clickText(overview, "   Rechnung");
        // A list for a single Belegart is titled with its type and art, and it has no Belegarten
        // menu entry at all, visible or hidden.
        assertEquals("Belege: V.RE", list.getTitle().toString());
        assertEquals(Arrays.asList("V.RE.4001", "V.RE.4002"), rows(list));
        assertNull(find(App.toolbarMenu(list), "Belegarten"));
        // Resetting the filters keeps the list on its Belegart.
        choose(list, "Alle Filter zurücksetzten");
        assertEquals(Arrays.asList("V.RE.4001", "V.RE.4002"), rows(list));
        // The Einkauf button lists both Einkauf Belege, WE before BE.
        list = App.clickText(overview, "Einkauf");
        assertEquals("Belege: Einkauf", list.getTitle().toString());
        assertEquals(Arrays.asList("E.WE.6001", "E.BE.5001"), rows(list));
        // Alle Belege lists all seven again.
        assertEquals(7, rows(App.clickText(overview, "Alle Belege")).size());
    }

    /** Rule: only the Belegarten of the user's rights get a button (gast: Verkauf AN and RE only). */
    @Test
    public void overviewFollowsTheUsersBelegRights() {
        // gast keeps both Einkauf buttons but gets only Angebot and Rechnung under Verkauf, and
        // the Verkauf list holds only those two arts.
        Activity overview = App.drawer(App.loggedIn(server, "gast"), "Belege");
        assertEquals(Arrays.asList("Bestellung", "Wareneingang"), buttons(overview, R.id.linearLayout_BelegEinkauf));
        assertEquals(Arrays.asList("Angebot", "Rechnung"), buttons(overview, R.id.linearLayout_BelegVerkauf));
        assertEquals(Arrays.asList("V.RE.4001", "V.AN.1001", "V.RE.4002"), rows(App.clickText(overview, "Verkauf")));
    }

    /** Error path: without the Belege right the drawer and the Home button only show a toast. */
    @Test
    public void withoutTheBelegeRightOnlyAToastShows() {
        // Setting Hauptmenu_belege to 0 for gast before login takes away the right.
        server.put("users", "User", "gast", "Hauptmenu_belege", "0");
        Activity home = App.loggedIn(server, "gast");
        // The drawer starts nothing and hands back home.
        assertTrue(App.drawer(home, "Belege") == home);
        assertEquals("Sie haben nicht das entsprechende Recht um diese Funktion zu nutzen", ShadowToast.getTextOfLatestToast());
        // The long press likewise leaves home in front.
        assertTrue(App.follow(longPressBelege(home)) == home);
    }

    /** Search, open items, the Belegart / Belegtyp sub-menus, the address filter, sorting and reset. */
    @Test
    public void listSearchesFiltersSortsAndRefreshes() {
        Activity list = App.follow(longPressBelege(App.loggedIn(server, "demo")));
        // The search matches an address name (two Belege) and an article number inside the
        // positions (one Beleg).
        search(list, "Sonnenschein");
        assertEquals(Arrays.asList("V.LI.3001", "V.RE.4002"), rows(list));
        search(list, "A-400");
        assertEquals(Arrays.asList("V.RE.4001"), rows(list));
        search(list, "gibtsnicht");
        assertEquals(0, rows(list).size());
        search(list, "");
        assertEquals(7, rows(list).size());

        // Nur OP narrows the list to the one open item; choosing it again switches it off.
        choose(list, "Nur OP");
        assertEquals(Arrays.asList("V.RE.4001"), rows(list));
        choose(list, "Nur OP");
        // Type and art filters stack: E keeps the two Einkauf Belege, WE narrows them to one, and
        // choosing WE again widens back to E.
        choose(list, "Nur \"E\"");
        assertEquals(Arrays.asList("E.WE.6001", "E.BE.5001"), rows(list));
        choose(list, "Nur \"WE\"");
        assertEquals(Arrays.asList("E.WE.6001"), rows(list));
        choose(list, "Nur \"WE\"");
        assertEquals(Arrays.asList("E.WE.6001", "E.BE.5001"), rows(list));
        // The reset clears every filter, giving seven rows again.
        choose(list, "Alle Filter zurücksetzten");
        assertEquals(7, rows(list).size());

        // Each sort entry flips direction when chosen again: by number E.WE.6001 leads and then
        // V.AN.1001; by amount E.WE.6001 comes last and then first.
        choose(list, "Nach BelegNr. sortieren");
        assertEquals("E.WE.6001", rows(list).get(0));
        choose(list, "Nach BelegNr. sortieren");
        assertEquals("V.AN.1001", rows(list).get(0));
        choose(list, "Nach Betrag sortieren");
        assertEquals("E.WE.6001", rows(list).get(6));
        choose(list, "Nach Betrag sortieren");
        assertEquals("E.WE.6001", rows(list).get(0));

        // Adresse opens an address picker, and its result filters the list to the Belege of 10002.
        choose(list, "Adresse");
        Activity picker = App.follow(list);
        click(picker, addressRow(picker, "10002"));
        App.toolbarMenu(picker).performIdentifierAction(R.id.select_done, 0);
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.settle();
        assertEquals(Arrays.asList("V.LI.3001", "V.RE.4002"), rows(list));

        // With an address filter set, Adresse asks first, and the dialog's negative button drops
        // the filter.
        choose(list, "Adresse");
        App.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(7, rows(list).size());
    }

    /**
     * A row opens BelegDetails (Kopf, Positionen, Zusatzinfo); Kopf leads to the address and to the
     * Beleg's Vorgänge (whose Beleg leads back through Belege_Vorgaenge), a position to its article.
     */
    @Test
    public void detailsShowTheTabsAndJumpOn() {
        // Large amounts test the VAT arithmetic as Brutto minus Netto: 119000,02 - 100000,01 =
        // 19000,01.
        server.put("belege", "Belegtyp", "V", "Belegart", "AN", "Belegnr", "1001", "Netto", "100000,01", "Brutto", "119000,02");
        Activity list = App.follow(longPressBelege(App.loggedIn(server, "demo")));
        List<String> all = rows(list);
        // Rows are located by key rather than position, since the list order is not fixed by this
        // test.
        click(list, all.indexOf("V.AN.1001"));
        assertTrue(App.pane(list, R.id.fragment_containerRight) instanceof BelegDetails);
        ViewPager pager = App.view(list, R.id.vpPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Kopf Positionen Zusatzinfo", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        assertEquals("1001", text(list, R.id.btnBelegnr));
        assertEquals("Müller Maschinenbau GmbH", text(list, R.id.btnNameBeleg));
        assertEquals("Spedition / 14 Tage netto", text(list, R.id.btnVersand) + " / " + text(list, R.id.btnZahlart));
        assertEquals("VAT to the cent", "19000,01", text(list, R.id.btnMwst));
        ListView positions = App.view(list, R.id.BelegPosListview);
        assertEquals(2, positions.getCount());
        // Page 2, Zusatzinfo, shows currency and text number; page 0 is selected again before the
        // Kopf views are used below.
        pager.setCurrentItem(2);
        App.settle();
        assertEquals("EUR / Standardtext", text(list, R.id.btnWaehrung) + " / " + text(list, R.id.btnTextnr));
        pager.setCurrentItem(0);
        App.settle();

        // The address block opens the address list with 10001 in the first row.
        App.view(list, R.id.linearLayout_Beleg_adresse).performClick();
        Activity address = App.follow(list);
        App.settle();
        assertEquals("10001", ((ObjAdressen) ((ListFragment) App.pane(address, R.id.fragment_containerLeft))
                .getListAdapter().getItem(0)).getAdressnr());

        // V.AN.1001 has one Vorgang, Dokuid 5001; opening it and then its Beleg field leads to a
        // Belege list holding only that Beleg, with its details open.
        App.view(list, R.id.btn_belege_Vorgaenge).performClick();
        Activity vorgaenge = App.follow(list);
        App.settle();
        ListAdapter found = ((ListFragment) App.pane(vorgaenge, R.id.fragment_containerLeft)).getListAdapter();
        assertEquals(1, found.getCount());
        assertEquals("5001", ((ObjVorgang) found.getItem(0)).getmDokuid());
        click(vorgaenge, 0);
        // The Vorgang's download is awaited before its Beleg field is clicked.
        App.awaitDownload();
        App.view(vorgaenge, R.id.txt_telefon_beleg).performClick();
        Activity back = App.follow(vorgaenge);
        assertEquals(Arrays.asList("V.AN.1001"), rows(back));
        assertEquals("1001", text(back, R.id.btnBelegnr));

        // V.RE.4001 has no Vorgänge; its second position, A-400, opens a position dialog whose
        // article number leads to the article details.
        click(list, all.indexOf("V.RE.4001"));
        App.view(list, R.id.btn_belege_Vorgaenge).performClick();
        vorgaenge = App.follow(list);
        App.settle();
        assertEquals(0, ((ListFragment) App.pane(vorgaenge, R.id.fragment_containerLeft)).getListAdapter().getCount());
        positions = App.view(list, R.id.BelegPosListview);
        assertEquals(2, positions.getCount());
        shadowOf(positions).performItemClick(1);
        Dialog position = ShadowDialog.getLatestDialog();
        assertEquals("A-400", ((TextView) position.findViewById(R.id.btnArtikelNr)).getText().toString());
        position.findViewById(R.id.layoutArtikelnrValues).performClick();
        Activity article = App.follow(list);
        App.settle();
        assertEquals("A-400", ((ArtikelDetails) App.pane(article, R.id.fragment_containerRight)).curArtikel.getArtikelNr());
    }

    /**
     * Rule: the refresh downloads what the screen shows: one Beleg (BELEGNR), all (BELEGE), or one
     * address's Belege (ADRESSID, from the address's own overview, which hides "Alle" and "Einkauf").
     */
    @Test
    public void refreshDownloadsWhatTheScreenShows() {
        // Opening V.RE.4001 makes it the Beleg that the single-Beleg refresh pulls.
        Activity list = App.follow(longPressBelege(App.loggedIn(server, "demo")));
        click(list, rows(list).indexOf("V.RE.4001"));
        // The server changes that Beleg's remark and gains a new Rechnung, 4003, for address
        // 10002.
        server.put("belege", "Belegtyp", "V", "Belegart", "RE", "Belegnr", "4001", "Bemerkung", "Mahnung");
        newBeleg("10002", "4003");
        // Akueller Beleg updates only the open Beleg: the remark arrives, but 4003 stays absent
        // until Alle Belege refreshes everything.
        refresh(list, "Akueller Beleg");
        assertEquals("Mahnung", text(list, R.id.btnBemerkung));
        choose(list, "Alle Filter zurücksetzten");
        assertFalse(rows(list).contains("V.RE.4003"));
        refresh(list, "Alle Belege");
        choose(list, "Alle Filter zurücksetzten");
        assertTrue(rows(list).contains("V.RE.4003"));

        // From the Beleg's address, the Belege button opens an overview for that address alone,
        // with fewer Verkauf buttons and no Alle or Einkauf.
        App.view(list, R.id.linearLayout_Beleg_adresse).performClick();
        Activity address = App.follow(list);
        App.settle();
        App.view(address, R.id.btnBeleg).performClick();
        Activity overview = App.follow(address);
        assertEquals(Arrays.asList("Angebot", "Auftrag", "Rechnung"), buttons(overview, R.id.linearLayout_BelegVerkauf));
        assertFalse(App.view(overview, R.id.btn_BelegeHome_Alle).isShown());
        assertFalse(App.view(overview, R.id.btn_BelegeHome_Einkauf).isShown());
        // The list title names the Belegart and the address, and the list holds only that
        // address's Rechnung.
        Activity ofAddress = App.clickText(overview, "   Rechnung");
        assertEquals("\"V.RE\" Belege von \"Müller Maschinenbau GmbH\"", ofAddress.getTitle().toString());
        assertEquals(Arrays.asList("V.RE.4001"), rows(ofAddress));
        // Of two new Rechnungen, only the one for this address arrives with Belege aktualisieren
        // and is listed before 4001; the one for 10002 stays absent from the full list.
        newBeleg("10001", "4005");
        newBeleg("10002", "4006");
        refresh(ofAddress, "Belege aktualisieren");
        choose(ofAddress, "Alle Filter zurücksetzten");
        assertEquals(Arrays.asList("V.RE.4005", "V.RE.4001"), rows(ofAddress));
        choose(list, "Alle Filter zurücksetzten");
        assertFalse(rows(list).contains("V.RE.4006"));
    }

    /** Belege_Filter, started from a task, hands back ResultFilterBelegID, which the task shows. */
    @Test
    public void pickerHandsTheBelegToTheTask() {
        // A new task created from the Dokumentenverwaltung menu has a Beleg field that opens the
        // Beleg picker.
        Activity documents = App.drawer(App.loggedIn(server, "demo"), "Dokumentenverwaltung");
        App.menu(documents, R.id.vorgang_add);
        Activity task = App.follow(documents);
        App.view(task, R.id.txt_telefon_beleg).performClick();
        Activity picker = App.follow(task);
        assertEquals("Beleg auswählen:", picker.getTitle().toString());
        // Done with no row chosen warns and leaves the picker running.
        App.toolbarMenu(picker).performIdentifierAction(R.id.select_done, 0);
        assertEquals("Bitte wählen Sie einen Beleg aus", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        click(picker, rows(picker).indexOf("V.RE.4001"));
        App.toolbarMenu(picker).performIdentifierAction(R.id.select_done, 0);
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the task by hand, and the task's field then shows the
        // Beleg key.
        shadowOf(task).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.idle();
        assertEquals("V.RE.4001", text(task, R.id.txt_telefon_beleg));
    }

    // ------------------------------------------------------------------ helpers

    private void newBeleg(String adressNr, String belegNr) {
        // Both dates are today, in dd.MM.yyyy form, and Aenddatum adds a time of day.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        server.put("belege", "AdressNr", adressNr, "Belegtyp", "V", "Belegart", "RE", "Belegnr", belegNr,
                "Belegdat", today, "Aenddatum", today + " 08:00:00", "Brutto", "10,00");
    }

    /**
     * Chooses the entry, confirms the following dialog with its neutral button, then waits for the
     * download before settling.
     */
    private static void refresh(Activity a, String title) {
        choose(a, title);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        App.settle();
    }

    /**
     * The press must report itself handled; home is returned so the caller can follow to the
     * activity it started.
     */
    private static Activity longPressBelege(Activity home) {
        assertTrue(App.withText(home.getWindow().getDecorView(), "Belege").performLongClick());
        return home;
    }

    /**
     * Each row becomes Belegtyp.Belegart.Belegnr; when the pane has no adapter yet, the result is
     * an empty list.
     */
    private static List<String> rows(Activity a) {
        App.settle();
        ListAdapter adapter = ((ListFragment) App.pane(a, R.id.fragment_containerLeft)).getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ObjBeleg b = (ObjBeleg) adapter.getItem(i);
            rows.add(b.getBelegtyp() + "." + b.getBelegart() + "." + b.getBelegnr());
        }
        return rows;
    }

    /**
     * Index of the address row with that number; fails when no row has it.
     */
    private static int addressRow(Activity a, String adressNr) {
        App.settle();
        ListAdapter adapter = ((ListFragment) App.pane(a, R.id.fragment_containerLeft)).getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ObjAdressen) adapter.getItem(i)).getAdressnr().equals(adressNr)) {
                return i;
            }
        }
        throw new AssertionError("no address " + adressNr);
    }

    private static void click(Activity a, int row) {
        // A negative row, such as an indexOf miss, fails here and names the row.
        assertTrue("row " + row, row >= 0);
        shadowOf(((ListFragment) App.pane(a, R.id.fragment_containerLeft)).getListView()).performItemClick(row);
        App.settle();
    }

    /**
     * Trimmed texts of a button row's children, in order; every child is cast to TextView.
     */
    private static List<String> buttons(Activity a, int layout) {
        LinearLayout l = App.view(a, layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            texts.add(((TextView) l.getChildAt(i)).getText().toString().trim());
        }
        return texts;
    }

    private static String text(Activity a, int id) {
        return ((TextView) App.view(a, id)).getText().toString();
    }

    /**
     * A non-empty query is submitted; an empty one is only set.
     */
    private static void search(Activity a, String query) {
        ((Belege) App.pane(a, R.id.fragment_containerLeft)).searchView.setQuery(query, !query.isEmpty());
        App.settle();
    }

    /** The action bar's menu, as the user sees it. */
    /** Selects the menu entry (also in a sub-menu) with that title. */
    private static void choose(Activity a, String title) {
        // Fails when no entry has the title, and fails again when the menu does not handle the
        // action.
        Menu menu = App.toolbarMenu(a);
        MenuItem item = find(menu, title);
        assertNotNull("no menu entry " + title, item);
        assertTrue(menu.performIdentifierAction(item.getItemId(), 0));
        App.settle();
    }

    /**
     * Depth-first search by title that, with no visibility check, also matches hidden entries, so
     * a null result means the entry is absent.
     */
    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            MenuItem sub = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }
}
