/*
 * Drives the app through its screens with Robolectric against a StubServer that is created in each
 * setUp and stopped in each tearDown. Each test reaches a logged-in Home and starts a download
 * from a menu, a button or a direct MainActivity call. It confirms the dialog, waits with
 * App.awaitDownload, and then checks the app's SQLite tables directly against server.rows. The
 * helpers value, count and exec open the app's database through a new DatabaseHelper on each call
 * and close it afterwards. put turns a compact "table key=value ... field" text into a server
 * change and returns the key values as query arguments.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import TorreMex.ContentProvider.cLetzteAktualisierung;
import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;
import de.torrono.adressen._Adressen.ObjAdressen;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sync jobs: download all, by criterion, full re-sync and address pictures, delete all data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SyncTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so changes one test puts on it do not reach the next.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        // Waiting comes before stop, so a running download does not go on against a stopped
        // server.
        App.awaitDownload(); // no download may outlive its test
        server.stop();
    }

    /** Auto-sync after login fills every table; after the server's changes the Home refresh brings exactly those. */
    @Test
    public void downloadAll() {
        Activity a = App.start();
        App.login(a, server);
        // In Einstellungen, the AutoSync box is set and the settings button clicked before the
        // logout. The login that follows then runs with it on.
        a = App.drawer(App.follow(a), "Einstellungen");
        ((CheckBox) App.view(a, R.id.chk_AutoSync)).setChecked(true);
        App.click(a, R.id.btnLogin);
        a = App.drawer(App.follow(a), "Login");
        App.click(a, R.id.btnLogin); // Ausloggen
        App.login(a, server);
        a = App.follow(a);
        App.awaitDownload();
        // The stamp read with two empty arguments marks the full run: it must be non-empty now and
        // differ after the later refresh.
        String first = new cLetzteAktualisierung(a).readLetzteAktualisierung("", "");
        assertNotEquals("the run is recorded", "", first);
        // Each pair is a local table and its server table. The personal tables all draw from
        // "personal", so each must hold as many rows as that one server list.
        String[][] same = {{"Adressen", "adressen"}, {"AdressGruppenNamen", "gruppen"}, {"AdressGruppenAdressen", "gruppenadressen"},
                {"AdressLink", "adresslink"}, {"Kategorien", "kategorien"}, {"GDIDef", "gdidef"}, {"ta_StammdatenFilialen", "filialen"},
                {"Artikel", "artikel"}, {"ArtikelLagerUmsatz", "lager"}, {"Preise", "preise"}, {"PreisStaffel", "preisstaffel"},
                {"AdrArt", "adrart"}, {"TerminKategorien", "terminkategorien"}, {"Termine", "termine"}, {"PersonalAlle", "personal"},
                {"TerminePersonal", "personal"}, {"TerminePersonalSchreiben", "personal"}, {"VorgaengePersonal", "personal"},
                {"VorgaengePersonalSchreiben", "personal"}};
        // The local table name is the assertion message, so a failure names the table.
        for (String[] t : same) assertEquals(t[0], server.rows(t[1]).size(), count(t[0]));
        // V.RE.4000 (one position) and task 5005 (one link) lie before the default sync range of three months
        assertEquals(server.rows("belege").size() - 1, count("Belege"));
        assertEquals(server.rows("belegpos").size() - 1, count("BelegPos"));
        assertEquals(server.rows("vorgaenge").size() - 1, count("VorgaengeKopf"));
        assertEquals(server.rows("dokulink").size() - 1, count("VorgaengeDokuLink"));
        // Checks that the umlaut in the seeded name arrives unchanged.
        assertEquals("Müller Maschinenbau GmbH", value("SELECT NAME1 FROM Adressen WHERE ADRESSNR = ? AND LFDNR = ?", "10001", "0"));

        // one record added, one changed, one deleted on the server; a local change to a record the server
        // did not change stays, so only what changed since the last run is fetched
        server.put("adressen", "AdressNr", "10004", "LfdNr", "0", "Adresstyp", "1", "Name1", "Neu GmbH");
        server.put("adressen", "AdressNr", "10002", "LfdNr", "0", "Name1", "Bäckerei Mond");
        server.delete("adressen", "10003", "0");
        server.put("termine", "TerminID", "2", "Caption", "Besprechung neu");
        server.delete("termine", "3");
        server.put("artikel", "ArtikelNr", "A-200", "ArtText", "Artikel neu");
        server.delete("artikel", "A-400");
        // Belege are keyed by type, kind and number; the delete below takes the same three keys.
        server.put("belege", "Belegtyp", "V", "Belegart", "AU", "Belegnr", "2001", "Bemerkung", "Bemerkung neu");
        server.delete("belege", "V", "LI", "3001");
        server.put("vorgaenge", "DokuID", "5001", "Betreff", "Betreff neu");
        server.delete("vorgaenge", "5004");
        // Written straight into the database, past the app, on a record the server leaves alone.
        exec("UPDATE Adressen SET NAME1 = ? WHERE ADRESSNR = ?", "lokal", "20001");
        App.menu(a, R.id.action_refresh);
        // In this app's dialogs the neutral button is "Ja" and the positive one is "Nein", as the
        // comments in the other tests note.
        App.press(AlertDialog.BUTTON_NEUTRAL);
        // The dialog reference is taken before waiting, because awaitSteps ends once
        // Uses.progressDialog is null; it is kept so its closing can be checked.
        ProgressDialog dialog = Uses.progressDialog;
        Set<String> steps = awaitSteps();
        // More than two distinct messages means the dialog stepped through the run, not just
        // opened and closed.
        assertTrue("the progress dialog shows the steps: " + steps, steps.size() > 2);
        assertFalse("the progress dialog closes", dialog.isShowing());
        assertEquals("Neu GmbH", value("SELECT NAME1 FROM Adressen WHERE ADRESSNR = ?", "10004"));
        assertEquals("Bäckerei Mond", value("SELECT NAME1 FROM Adressen WHERE ADRESSNR = ?", "10002"));
        assertNull(value("SELECT NAME1 FROM Adressen WHERE ADRESSNR = ?", "10003"));
        assertEquals("lokal", value("SELECT NAME1 FROM Adressen WHERE ADRESSNR = ?", "20001"));
        // One address added and one deleted leaves the local count equal to the server's.
        assertEquals(server.rows("adressen").size(), count("Adressen"));
        assertEquals("Besprechung neu", value("SELECT SYS_CAPTION FROM Termine WHERE SYS_TERMINID = ?", "2"));
        assertNull(value("SELECT SYS_CAPTION FROM Termine WHERE SYS_TERMINID = ?", "3"));
        assertEquals("Artikel neu", value("SELECT Artikeltext FROM Artikel WHERE Artikelnr = ?", "A-200"));
        assertNull(value("SELECT Artikeltext FROM Artikel WHERE Artikelnr = ?", "A-400"));
        assertEquals("Bemerkung neu", value("SELECT Bemerkung FROM Belege WHERE Belegnr = ?", "2001"));
        assertNull(value("SELECT Bemerkung FROM Belege WHERE Belegnr = ?", "3001"));
        assertEquals("Betreff neu", value("SELECT Betreff FROM VorgaengeKopf WHERE Dokuid = ?", "5001"));
        assertNull(value("SELECT Betreff FROM VorgaengeKopf WHERE Dokuid = ?", "5004"));
        // A changed stamp shows that the incremental run was recorded too.
        assertNotEquals(first, new cLetzteAktualisierung(a).readLetzteAktualisierung("", ""));
    }

    /** Cancelling the progress dialog asks; "Nein" lets the run go on, "Ja" stops it unrecorded. */
    @Test
    public void cancellingTheDownload() {
        Activity a = App.start();
        App.login(a, server);
        a = App.follow(a);
        App.menu(a, R.id.action_refresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        // The cancel only asks. The idle lets the question dialog appear before a button is
        // pressed.
        cancelOnceShown();
        App.idle();
        App.press(AlertDialog.BUTTON_POSITIVE); // Nein
        App.awaitDownload();
        String first = new cLetzteAktualisierung(a).readLetzteAktualisierung("", "");
        assertNotEquals("", first);
        // A full Termine count shows that the run finished after "Nein".
        assertEquals(server.rows("termine").size(), count("Termine"));

        // A change for the stopped run to leave behind.
        server.put("termine", "TerminID", "2", "Caption", "Besprechung neu");
        App.menu(a, R.id.action_refresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        cancelOnceShown();
        App.idle();
        App.press(AlertDialog.BUTTON_NEUTRAL); // Ja
        App.awaitDownload();
        // An unchanged stamp and the seed caption both show that "Ja" ended the run before it
        // recorded or wrote anything.
        assertEquals(first, new cLetzteAktualisierung(a).readLetzteAktualisierung("", ""));
        assertEquals("Telefonkonferenz Einkauf", value("SELECT SYS_CAPTION FROM Termine WHERE SYS_TERMINID = ?", "2"));
    }

    /** Cancels the progress dialog as its user does: after the download has shown it (its wake lock is taken right before). */
    private static void cancelOnceShown() {
        // getLatestWakeLock is null until any wake lock exists, so it is checked before isHeld.
        App.waitFor("the download to start", () -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        Uses.progressDialog.cancel();
    }

    /** Each criterion fetches its own part: a change inside it arrives, one outside does not; the open list refreshes. */
    @Test
    public void downloadByCriterion() {
        Activity a = syncedHome();
        // Kunden list → refresh (ADRESSTYP 1)
        Activity kunden = App.drawer(a, "Kunden");
        // The list is loaded before the server changes; the same ListView is checked after the
        // refresh.
        ListView list = listOf(kunden);
        server.put("adressen", "AdressNr", "10002", "LfdNr", "0", "Anzeigename", "Bäckerei Mond");
        server.put("adressen", "AdressNr", "20001", "LfdNr", "0", "Anzeigename", "Stahl Süd"); // a supplier
        App.menu(kunden, R.id.action_refresh);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        assertEquals("Bäckerei Mond", value("SELECT ANZEIGENAME FROM Adressen WHERE ADRESSNR = ? AND LFDNR = ?", "10002", "0"));
        // The supplier keeps its seed name, because the Kunden refresh covers ADRESSTYP 1 only.
        assertEquals("Stahlhandel Nord GmbH", value("SELECT ANZEIGENAME FROM Adressen WHERE ADRESSNR = ? AND LFDNR = ?", "20001", "0"));
        assertTrue("the list shows it", App.withText(list, "Bäckerei Mond") != null);

        // The anhang query takes MAX(Name), so it returns the new attachment whenever that sorts
        // after the seeded names.
        String adresse = "SELECT NAME2 FROM Adressen WHERE ADRESSNR = ? AND LFDNR = ?", beleg = "SELECT Bemerkung FROM Belege WHERE Belegtyp = ? AND Belegart = ? AND Belegnr = ?",
                kopf = "SELECT Betreff FROM VorgaengeKopf WHERE Dokuid = ?", artikel = "SELECT Artikeltext FROM Artikel WHERE Artikelnr = ?",
                termin = "SELECT SYS_CAPTION FROM Termine WHERE SYS_TERMINID = ?", anhang = "SELECT MAX(Name) FROM AnhangV2 WHERE DOKUID = ? AND Typ = ?";
        // Example: the ADRESSNR case puts Name2 = "neu ADRESSNR" on address 10001/0 and syncs
        // criterion ADRESSNR with parameter "10001.0". It expects the adresse query with arguments
        // 10001, 0 to return that value, and the same query on 10002, 0 not to.
        String[][] cases = {
                // criterion, parameter; a change inside its part: server table, key=value..., changed field; the local query
                // (the key values are its arguments); the same for a change outside
                {"ADRESSNR", "10001.0", "adressen AdressNr=10001 LfdNr=0 Name2", adresse, "adressen AdressNr=10002 LfdNr=0 Name2", adresse},
                {"IDNR", "2", "adressen AdressNr=40002 LfdNr=0 Name2", adresse, "adressen AdressNr=30001 LfdNr=0 Name2", adresse},
                {"ADRESSID", "10001", "belege Belegtyp=V Belegart=AN Belegnr=1001 Bemerkung", beleg, "belege Belegtyp=V Belegart=RE Belegnr=4002 Bemerkung", beleg},
                {"BELEGNR", "V|RE|4001", "belegpos Belegtyp=V Belegart=RE Belegnr=4001 Posnr=1 Eigener_Text",
                        "SELECT Text FROM BelegPos WHERE Belegtyp = ? AND Belegart = ? AND BelegNr = ? AND PosNr = ?",
                        "belege Belegtyp=V Belegart=AU Belegnr=2001 Bemerkung", beleg},
                {"BELEGE", "", "belege Belegtyp=E Belegart=WE Belegnr=6001 Bemerkung", beleg, "adressen AdressNr=20002 LfdNr=0 Name2", adresse},
                {"IDENT", "A10002.0", "vorgaenge DokuID=5003 Notiz", "SELECT Notiz FROM Vorgaenge WHERE Dokuid = ?", "vorgaenge DokuID=5004 Betreff", kopf},
                {"DOKUVERWALTUNG", "", "vorgaenge DokuID=5004 Betreff", kopf, "adressen AdressNr=30001 LfdNr=0 Name3", "SELECT NAME3 FROM Adressen WHERE ADRESSNR = ? AND LFDNR = ?"},
                {"DOKUID", "5002", "vorgaenge DokuID=5002 Notiz", "SELECT Notiz FROM Vorgaenge WHERE Dokuid = ?", "vorgaenge DokuID=5001 Betreff", kopf},
                {"DOKUIDANHANGLISTE", "5002", "anhaenge DokuID=5002 Typ=VORGANG Name", anhang, "anhaenge DokuID=5003 Typ=VORGANG Name", anhang},
                {"ARTIKELNR", "A-100", "artikel ArtikelNr=A-100 ArtText", artikel, "artikel ArtikelNr=A-200 ArtText", artikel},
                {"TERMINE", "", "termine TerminID=4 Caption", termin, "artikel ArtikelNr=A-300 Hinweis", "SELECT Hinweis FROM Artikel WHERE Artikelnr = ?"},
                {"TERMINEEXTENDED", "", "artikel ArtikelNr=A-300 ArtText", artikel, "adressen AdressNr=16001 LfdNr=0 Name2", adresse},
                {"TERMINID", "1", "termine TerminID=1 Caption", termin, "termine TerminID=2 Caption", termin},
                {"TERMINIDANHANGLISTE", "1", "anhaenge DokuID=1 Typ=TERMIN Name", anhang, "termine TerminID=1 Location", "SELECT SYS_LOCATION FROM Termine WHERE SYS_TERMINID = ?"},
        };
        for (String[] c : cases) {
            // The value contains the criterion, so it differs in every case. A row changed
            // "outside" in an earlier case can never match a later case's value by accident.
            String value = "neu " + c[0]; // sorts after the seed's attachment names
            // Both changes are on the server before the run starts; only the run's scope decides
            // which one arrives.
            String[] in = put(c[2], value), out = put(c[4], value);
            ((MainActivity) a).aktualisiereAdressenWtihoutAsk(c[0], c[1], "", false, true);
            App.awaitDownload();
            // A LetzteAktualisierung row keyed by this criterion and parameter is the sign that
            // the run completed; null means none was stored.
            assertNotNull(c[0] + " ended well", value("SELECT OfflineDat FROM LetzteAktualisierung WHERE Kriterium = ? AND Parameter = ?", c[0], c[1]));
            assertEquals(c[0], value, value(c[3], in));
            assertNotEquals(c[0] + " outside", value, value(c[5], out));
        }
        // After all fourteen criterion runs, the local PreisStaffel count still matches the
        // server's.
        assertEquals("the price scales stay", server.rows("preisstaffel").size(), count("PreisStaffel"));
        // Exactly one VORGAENGETEXT attachment for 5002 shows that the DOKUID run stored the text
        // once, not once per run.
        assertEquals("DOKUID brings the text", "1", value("SELECT COUNT(*) FROM AnhangV2 WHERE DOKUID = ? AND Typ = ?", "5002", "VORGAENGETEXT"));
    }

    /** Each Einstellungen re-sync button fetches its area again without a last-sync date. */
    @Test
    public void fullResyncOfOneArea() {
        Activity a = App.drawer(syncedHome(), "Einstellungen");
        // Each row holds the button id, the table, the checked field, the key column and the key
        // value; the query below is built from these fixed strings.
        Object[][] areas = {{R.id.btnAdressenSyncNeu, "Adressen", "NAME1", "ADRESSNR", "10001"}, {R.id.btnBelegSyncNeu, "Belege", "Bemerkung", "Belegnr", "4001"},
                {R.id.btnTermineSyncNeu, "Termine", "SYS_CAPTION", "SYS_TERMINID", "1"}, {R.id.btnDokuverwSyncNeu, "VorgaengeKopf", "Betreff", "Dokuid", "5001"},
                {R.id.btnArtikelSyncNeu, "Artikel", "Artikeltext", "Artikelnr", "A-100"}};
        for (Object[] area : areas) {
            String query = "SELECT " + area[2] + " FROM " + area[1] + " WHERE " + area[3] + " = ?";
            // The synced value is read before the local overwrite, so it can be compared after the
            // re-fetch.
            String synced = value(query, (String) area[4]);
            exec("UPDATE " + area[1] + " SET " + area[2] + " = ? WHERE " + area[3] + " = ?", "lokal", area[4]);
            App.click(a, (Integer) area[0]);
            App.press(AlertDialog.BUTTON_POSITIVE); // Nein
            // "Nein" leaves the local edit in place.
            assertEquals("lokal", value(query, (String) area[4]));
            App.click(a, (Integer) area[0]);
            App.press(AlertDialog.BUTTON_NEUTRAL);
            App.awaitDownload();
            // The server did not change this record, so an incremental run would keep "lokal", as
            // downloadAll shows. Only a fetch without a last-sync date brings the synced value
            // back.
            assertEquals((String) area[1], synced, value(query, (String) area[4]));
        }
    }

    /** The address pictures button fetches each address's picture, and its details show it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addressPictures() {
        Activity a = App.drawer(syncedHome(), "Einstellungen");
        App.click(a, R.id.btnAdressenBild);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        // Two pictures are stored, one each for 10001 and 10002; 10003 has none.
        assertEquals("2", value("SELECT COUNT(*) FROM AnhangV2 WHERE Typ = ?", "ADRESSEN_BILDER"));
        Activity kunden = App.drawer(a, "Kunden");
        // the seed's pictures are plain blue (10001) and orange (10002); 10003 has none
        assertEquals(0xff1e5ac8, picture(kunden, "10001"));
        assertEquals(0xffdca01e, picture(kunden, "10002"));
        // Zero means the details hid the image view, so there is no picture to read.
        assertEquals(0, picture(kunden, "10003"));
    }

    /** Einstellungen → delete all data empties the tables ("Nein" keeps them); a new sync fills them again. */
    @Test
    public void deleteAllLocalData() {
        Activity home = syncedHome();
        Activity a = App.drawer(home, "Einstellungen");
        String[] tables = {"Adressen", "Belege", "BelegPos", "Artikel", "Termine", "VorgaengeKopf", "GDIDef", "LetzteAktualisierung"};
        App.click(a, R.id.cmdResetAdressen);
        App.press(AlertDialog.BUTTON_POSITIVE); // Nein
        // After "Nein", every listed table still holds rows.
        for (String t : tables) assertTrue(t, count(t) > 0);
        App.click(a, R.id.cmdResetAdressen);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        // Advances the main looper clock by 200 ms before the toast is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Alle Daten wurden gelöscht", ShadowToast.getTextOfLatestToast());
        for (String t : tables) assertEquals(t, 0, count(t));
        // Syncs from the Home activity kept earlier, not from the settings screen.
        App.syncAll(home);
        assertEquals(server.rows("adressen").size(), count("Adressen"));
        assertEquals(server.rows("termine").size(), count("Termine"));
        assertEquals(server.rows("artikel").size(), count("Artikel"));
    }

    /**
     * Every test that uses this relies on the tables being filled once App.loggedIn returns.
     */
    private Activity syncedHome() {
        Activity a = App.loggedIn(server, App.USER);
        return a;
    }

    /** Waits for the running download like App.awaitDownload and collects the progress texts shown. */
    private static Set<String> awaitSteps() {
        // A LinkedHashSet keeps the messages in the order first seen and drops repeats from
        // polling.
        Set<String> steps = new LinkedHashSet<>();
        App.waitFor("the download", () -> {
            ProgressDialog d = Uses.progressDialog;
            // String.valueOf turns a missing message into "null" rather than failing.
            if (d != null) steps.add(String.valueOf(shadowOf(d).getMessage()));
            // The field is read again, so a dialog that closes between the two reads ends the wait
            // without adding anything.
            return Uses.progressDialog == null;
        });
        return steps;
    }

    /** The address list of the screen, once loaded (it loads 200 ms after the screen opens). */
    private static ListView listOf(Activity screen) {
        // 300 ms covers the 200 ms load delay; the assertion fails on an empty list.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(list.getCount() > 0);
        return list;
    }

    /** Clicks the address in the list and returns the colour of the picture its details show (0 = none). */
    private static int picture(Activity screen, String adressNr) {
        ListView list = listOf(screen);
        for (int i = 0; i < list.getCount(); i++) {
            ObjAdressen o = (ObjAdressen) list.getItemAtPosition(i);
            // Only the row with LfdNr "0" counts; other rows under the same AdressNr are skipped.
            if (o.getAdressnr().equals(adressNr) && o.getLfdnr().equals("0")) {
                shadowOf(list).performItemClick(i);
                App.idle();
                ImageView image = App.view(screen, R.id.imgAdressenImage);
                // The colour is that of the bitmap's top-left pixel, which fits the plain,
                // one-colour seed pictures.
                return image.getVisibility() == View.VISIBLE ? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) : 0;
            }
        }
        throw new AssertionError("no address " + adressNr);
    }

    /** Puts "table key=value ... field" on the server with the field set to value; returns the key values. */
    private String[] put(String change, String value) {
        // Example: "belege Belegtyp=V Belegart=AN Belegnr=1001 Bemerkung" with value "neu X"
        // becomes server.put("belege", "Belegtyp", "V", "Belegart", "AN", "Belegnr", "1001",
        // "Bemerkung", "neu X") and returns [V, AN, 1001]. Splitting on spaces means no key or
        // field may contain one.
        String[] p = change.split(" ");
        List<String> pairs = new ArrayList<>(), keys = new ArrayList<>();
        for (int i = 1; i < p.length - 1; i++) {
            // The limit of 2 keeps any further '=' inside the value.
            String[] kv = p[i].split("=", 2);
            pairs.add(kv[0]);
            pairs.add(kv[1]);
            keys.add(kv[1]);
        }
        pairs.add(p[p.length - 1]);
        pairs.add(value);
        server.put(p[0], pairs.toArray(new String[0]));
        return keys.toArray(new String[0]);
    }

    private static SQLiteDatabase db() {
        Context c = RuntimeEnvironment.getApplication();
        // A new helper on each call, so no connection is held between the test's statements.
        return new DatabaseHelper(c, DatabaseDefinition.getDatabaseName(c)).getWritableDatabase();
    }

    private static void exec(String sql, Object... args) {
        // Closing the database after each statement means every helper call stands alone.
        try (SQLiteDatabase db = db()) {
            db.execSQL(sql, args);
        }
    }

    private static int count(String table) {
        // The table name is concatenated, since SQL parameters cannot name tables; COUNT(*) always
        // returns one row, so parseInt never sees null.
        return Integer.parseInt(value("SELECT COUNT(*) FROM " + table));
    }

    /** The first column of the query's first row, or null. */
    private static String value(String sql, String... args) {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
