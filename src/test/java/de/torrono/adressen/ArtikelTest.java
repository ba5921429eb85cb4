/*
 * Drives the article screens in Robolectric against a StubServer that each test starts before it
 * runs and stops after any pending download. Each test logs in as a stub user and opens the list
 * from Home, from the drawer or from the cart. Rows are read from the left pane's ListFragment
 * adapter, and details are read from views in the right-hand pane and its ViewPager. Rows changed
 * with server.put reach the app only through a menu refresh, which the refresh helper confirms and
 * then waits for. The picker's result intent is handed back to the cart by hand with
 * receiveResult.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.torrono.adressen.Warenkorb.ObjWarenkorbPos;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Artikel.Artikel;
import de.torrono.adressen._Artikel.ArtikelDetails;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Artikel.ObjPreisStaffel;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article list, its details and the article picker (on a German tablet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE-xlarge-land")
public class ArtikelTest {
    /**
     * One stub server per test; tests seed or change its rows with put before acting in the app.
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

    /** Home → Artikel lists the articles; the search narrows (and / or), finds none, and the refresh syncs. */
    @Test
    public void listSearchesAndRefreshes() {
        // Home's Artikel text opens the list directly; the stub data lists the four articles A-100
        // to A-400 in this order.
        Activity list = App.clickText(App.loggedIn(server, "demo"), "Artikel");
        assertEquals("Artikel", list.getTitle().toString());
        assertEquals(Arrays.asList("A-100", "A-200", "A-300", "A-400"), rows(list));
        // A single word matches only A-200.
        search(list, "bohr");
        assertEquals(Arrays.asList("A-200"), rows(list));
        // With the default And link both words must match, and no article has both.
        search(list, "bohr kabel");
        assertEquals(0, rows(list).size());
        // The link button toggles to Oder, so the same two words now match an article holding
        // either one, and A-300 joins A-200.
        App.click(list, R.id.btnVerknuepfung);
        assertEquals("Oder", ((TextView) App.view(list, R.id.btnVerknuepfung)).getText().toString());
        assertEquals(Arrays.asList("A-200", "A-300"), rows(list));
        // A word that no article holds gives an empty list, not an error.
        search(list, "gibtsnicht");
        assertEquals(0, rows(list).size());
        // The empty query is set without being submitted and brings back all four rows.
        search(list, "");
        assertEquals(4, rows(list).size());

        // A-500 exists only on the server until the refresh below downloads it; the search
        // afterwards shows that it arrived.
        server.put("artikel", "ArtikelNr", "A-500", "ArtText", "Zollstock 2 m");
        refresh(list, "Artikel aktualisieren");
        search(list, "Zollstock");
        assertEquals(Arrays.asList("A-500"), rows(list));

        search(list, "");
        // Opening row 0 makes A-100 the current article, which is what the single-article refresh
        // below pulls.
        click(list, 0);
        // Both A-100 and A-200 change on the server, but only the current article is refreshed.
        server.put("artikel", "ArtikelNr", "A-100", "ArtText", "Sechskantschraube M8x45");
        server.put("artikel", "ArtikelNr", "A-200", "ArtText", "Akkubohrer");
        refresh(list, "Akueller Artikel");
        // The new text of A-100 shows in the details header and, below, in its list row.
        assertEquals("Sechskantschraube M8x45", text(list, R.id.btnArtikelKopfText));
        ListAdapter rows = ((ListFragment) App.pane(list, R.id.fragment_containerLeft)).getListAdapter();
        assertEquals("the list row too", "Sechskantschraube M8x45", ((ObjArtikel) rows.getItem(0)).getArtText());
        // A-200 was not refreshed, so its new server text is not found locally.
        search(list, "Akkubohrer");
        assertEquals(0, rows(list).size());
    }

    /** A row opens ArtikelDetails: Stammdaten, Lager (year / branch spinners), VK Preise, Einkauf / Lieferanten, Kundenpreise. */
    @Test
    public void detailsShowTheTabsAndOpenTheAddresses() {
        // Here the list is reached through the drawer, and row 0 opens A-100 with this test
        // server's own text.
        Activity list = App.drawer(App.loggedIn(server, "demo"), "Artikel");
        click(list, 0);
        ViewPager pager = App.view(list, R.id.vpPager);
        // demo holds the supplier price right, so all five tabs show, in this order.
        assertEquals(Arrays.asList("Stammdaten", "Lager", "VK Preise", "Einkauf / Lieferanten", "Kundenpreise"), titles(pager));
        assertEquals("Sechskantschraube M8x40", text(list, R.id.btnArtikelKopfText));

        // Both years come from the device clock, so for a current year Y the spinner must offer Y
        // then Y-1 whenever the test runs.
        String year = String.valueOf(LocalDate.now().getYear()), lastYear = String.valueOf(LocalDate.now().getYear() - 1);
        Spinner years = App.view(list, R.id.artikel_lager_spinner_jahr);
        assertEquals(Arrays.asList(year, lastYear), items(years));
        // The comparison spinner starts on the previous year.
        assertEquals(lastYear, ((Spinner) App.view(list, R.id.artikel_lager_spinner_vorjahr)).getSelectedItem());
        // The branch spinner offers Alle and a single branch, 0.
        assertEquals(Arrays.asList("Alle", "0"), items(App.view(list, R.id.artikel_lager_filiale_jahr)));
        assertEquals("7620,0", text(list, R.id.artikel_lager_bestand_jahr));
        assertEquals("5000,0", text(list, R.id.artikel_lager_bestand_vorjahr));
        // Choosing the previous year in the first spinner makes its stock column read the same
        // 5000,0 as the comparison column.
        years.setSelection(1);
        App.settle();
        assertEquals("5000,0", text(list, R.id.artikel_lager_bestand_jahr));

        // Page 2 is VK Preise; the preselected price list is Händlerpreis, and with it the scale
        // list stays hidden.
        pager.setCurrentItem(2);
        App.settle();
        assertEquals("Händlerpreis", text(list, R.id.artikel_vkpreise_spinner_liste));
        assertFalse(App.view(list, R.id.vkPreisStaffelListview).isShown());
        // Switching to Listenpreis through the choice dialog shows that list's base price and
        // reveals the scale list.
        App.view(list, R.id.artikel_vkpreise_spinner_liste).performClick();
        pick("Listenpreis");
        assertEquals("0,25", text(list, R.id.btn_artikel_vkpreise_preis));
        ListView scales = App.view(list, R.id.vkPreisStaffelListview);
        assertTrue(scales.isShown());
        assertEquals("a header and the two steps of one scale", 3, scales.getAdapter().getCount());
        // Item 0 of the scale list is its header, so items 1 and 2 are the two steps, read as
        // quantity and price.
        ObjPreisStaffel scale = (ObjPreisStaffel) scales.getAdapter().getItem(1), step = (ObjPreisStaffel) scales.getAdapter().getItem(2);
        assertEquals("1000 0,21 / 5000 0,18", scale.getMenge() + " " + scale.getPreis() + " / " + step.getMenge() + " " + step.getPreis());

        // Page 3 shows the first supplier and its article number; the image next to it opens an
        // address list whose first row is address 20001.
        pager.setCurrentItem(3);
        App.settle();
        assertEquals("Stahlhandel Nord GmbH (70001)", text(list, R.id.btn_artikel_einkauf_lieferant_lieferanten_spinner));
        assertEquals("SN-M8-40", text(list, R.id.btn_artikel_einkauf_lieferant_lieferantenartikelnr));
        App.view(list, R.id.btn_artikel_einkauf_lieferant_lieferanten_image).performClick();
        assertEquals("20001", shownAddress(App.follow(list)));

        // Page 4 shows customer prices, and the customer button opens address 10001.
        pager.setCurrentItem(4);
        App.settle();
        assertEquals("Müller Maschinenbau GmbH (10001)", text(list, R.id.btn_artikel_kundenpreise_lieferanten_spinner));
        assertEquals("0,22", text(list, R.id.btn_artikel_kundenpreise_preis));
        App.view(list, R.id.btn_artikel_kundenpreise_kunden).performClick();
        assertEquals("10001", shownAddress(App.follow(list)));

        // Row 3 is A-400; the pager is fetched again for the newly opened details.
        click(list, 3);
        pager = App.view(list, R.id.vpPager);
        assertEquals("A-400", ((ArtikelDetails) App.pane(list, R.id.fragment_containerRight)).curArtikel.getArtikelNr());
        pager.setCurrentItem(3);
        App.settle();
        // For A-400 the supplier image starts nothing, so follow hands back the list activity
        // itself.
        App.view(list, R.id.btn_artikel_einkauf_lieferant_lieferanten_image).performClick();
        assertTrue(App.follow(list) == list);
    }

    /** Rule: without the right Artikel_lieferantenpreise (gast) the Einkauf / Lieferanten tab is left out. */
    @Test
    public void withoutTheSupplierPriceRightTheEinkaufTabIsLeftOut() {
        // gast lacks Artikel_lieferantenpreise, so only four tabs remain and index 3 is now
        // Kundenpreise.
        Activity list = App.drawer(App.loggedIn(server, "gast"), "Artikel");
        click(list, 0);
        ViewPager pager = App.view(list, R.id.vpPager);
        assertEquals(Arrays.asList("Stammdaten", "Lager", "VK Preise", "Kundenpreise"), titles(pager));
        pager.setCurrentItem(3);
        App.settle();
        assertEquals("Müller Maschinenbau GmbH (10001)", text(list, R.id.btn_artikel_kundenpreise_lieferanten_spinner));
    }

    /** Artikel_Filter, started from the cart, hands back ResultFilterArtikel, which the cart adds. */
    @Test
    public void pickerHandsTheArticleToTheCart() {
        // The picker is reached through the cart's add-article button, not through the article
        // list.
        Activity cart = App.loggedIn(server, "demo");
        App.click(cart, R.id.btn_Home_Cart);
        cart = App.follow(cart);
        App.click(cart, R.id.btn_Warenkorb_AddArtikel);
        Activity picker = App.follow(cart);
        assertEquals("Artikel auswählen:", picker.getTitle().toString());
        // Done is visible in the toolbar; pressed with no row chosen it warns and leaves the
        // picker running.
        assertTrue(App.toolbarMenu(picker).findItem(R.id.select_done).isVisible());
        App.toolbarMenu(picker).performIdentifierAction(R.id.select_done, 0);
        assertEquals("Bitte wählen Sie einen Artikel aus", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // Row 2 is A-300 in the list's order.
        click(picker, 2);
        App.toolbarMenu(picker).performIdentifierAction(R.id.select_done, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed to the cart by hand; the cart then opens
        // its add dialog for the returned article.
        shadowOf(cart).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.idle();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Artikel hinzufügen", ((TextView) add.findViewById(R.id.lbl_kategorie_titel)).getText().toString());
        // Taking the dialog adds exactly one cart line, for A-300.
        add.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.settle();
        ListAdapter positions = ((ListView) App.view(cart, R.id.warenkorbList)).getAdapter();
        assertEquals(1, positions.getCount());
        assertEquals("A-300", ((ObjWarenkorbPos) positions.getItem(0)).getArtikelNr());
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> rows(Activity a) {
        // The list is settled first so the rows reflect the last search or refresh, then each
        // adapter row is mapped to its article number.
        App.settle();
        ListAdapter adapter = ((ListFragment) App.pane(a, R.id.fragment_containerLeft)).getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((ObjArtikel) adapter.getItem(i)).getArtikelNr());
        }
        return rows;
    }

    /**
     * Settles before the click so it hits the current list, and after it so the opened details are
     * in place for the caller.
     */
    private static void click(Activity a, int row) {
        App.settle();
        shadowOf(((ListFragment) App.pane(a, R.id.fragment_containerLeft)).getListView()).performItemClick(row);
        App.settle();
    }

    /**
     * Page titles in pager order, turned into strings.
     */
    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /**
     * Spinner entries in order, turned into strings with String.valueOf.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    /**
     * Text of any TextView found by id on the activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) App.view(a, id)).getText().toString();
    }

    /**
     * A non-empty query is submitted; an empty one is only set, which is enough for the list to
     * show every row again.
     */
    private static void search(Activity a, String query) {
        ((Artikel) App.pane(a, R.id.fragment_containerLeft)).searchView.setQuery(query, !query.isEmpty());
        App.settle();
    }

    /** Ticks the entry in the shown choice dialog and takes it. */
    private static void pick(String entry) {
        // The newest dialog is the price-list choice; each row is built by the adapter so its
        // label can be compared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.KategorieFilterListview);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // getView builds each row afresh, independent of what the ListView has laid out on
            // screen.
            View row = choices.getAdapter().getView(i, null, choices);
            if (entry.equals(((TextView) row.findViewById(R.id.txt_kategorie_filter_text)).getText().toString())) {
                ((CheckBox) row.findViewById(R.id.chk_kategorie_filter)).performClick();
            }
        }
        // The take button applies whatever was ticked above.
        dialog.findViewById(R.id.btn_kategorie_uebernehmen).performClick();
        App.settle();
    }

    /**
     * Address number in the first row of the left pane on the screen reached from a details
     * button.
     */
    private static String shownAddress(Activity a) {
        App.settle();
        return ((ObjAdressen) ((ListFragment) App.pane(a, R.id.fragment_containerLeft)).getListAdapter().getItem(0)).getAdressnr();
    }

    /** Selects the shown menu entry (also in a sub-menu) with that title, answers "Ja" and waits for the sync. */
    private static void refresh(Activity a, String title) {
        // Fails with the title when no visible entry matches.
        MenuItem item = find(App.toolbarMenu(a), title);
        assertTrue("no menu entry " + title, item != null);
        assertTrue(App.toolbarMenu(a).performIdentifierAction(item.getItemId(), 0));
        // The confirmation's neutral button starts the sync; the download is awaited so the
        // asserts that follow see the new rows.
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        App.settle();
    }

    /**
     * Depth-first search: each item's own title is checked before its sub-menu; only visible items
     * can match, but sub-menus of hidden items are still searched.
     */
    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.equals(String.valueOf(item.getTitle()))) {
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
