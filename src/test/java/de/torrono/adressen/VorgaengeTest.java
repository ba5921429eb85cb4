package de.torrono.adressen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Aufgabe;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Email;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Telefon;
import jp.wasabeef.richeditor.RichEditor;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Documents (Vorgänge) browsed, filtered and viewed; tasks created,
 * edited and deleted with attachments; a task's contacts edited; a ticket picked. Each runs from
 * the start through the app's own screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class VorgaengeTest {
    private static final int LEFT = R.id.fragment_containerLeft, RIGHT = R.id.fragment_containerRight;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // an incoming mail with sender address and copy (the seed has none)
        server.put("vorgaenge", "DokuID", "5004", "Von", "Neumann IT [hallo@neumann-it.de]",
                "Email", "AN=anna@demo.de;\r\nCC=chef@demo.de;");
    }

    @After
    public void stopServer() {
        try {
            App.awaitDownload(); // no download may outlive its test
        } finally {
            server.stop();
        }
    }

    /** Filters, sorting and search of Dokumentenverwaltung (drawer, Home); choices are kept. */
    @Test
    public void browseFilterSortAndKeepTheChoices() {
        Activity a = documents();
        assertEquals("Dokumentenverwaltung", a.getTitle().toString());
        assertEquals(ids("5003"), rows(a)); // default: the open ones, own and received
        App.menu(a, R.id.menue_vorgang_status);
        pick("Erledigt");
        assertEquals(ids("5003", "5002", "5001"), rows(a)); // newest first
        App.menu(a, R.id.menue_vorgang_Ansicht);
        pick("Delegierte");
        assertEquals(ids("5003", "5002", "5001", "5004"), rows(a));
        App.menu(a, R.id.menu_Telefon);
        assertEquals(ids("5001"), rows(a));
        App.menu(a, R.id.menu_alle);
        App.menu(a, R.id.menu_sortDatum);
        assertEquals(ids("5004", "5001", "5002", "5003"), rows(a)); // oldest first
        search(a, "Angebot");
        assertEquals(ids("5001", "5003"), rows(a));
        search(a, "Angebot Wartungsvertrag");
        assertEquals(ids(), rows(a));
        App.click(a, R.id.btnVerknuepfung); // "Oder"
        assertEquals(ids("5004", "5001", "5003"), rows(a));
        search(a, "");
        App.menu(a, R.id.menue_vorgang_Kategorie);
        pick("Service");
        assertEquals(ids("5004", "5002"), rows(a));
        App.menu(a, R.id.menue_vorgang_Personal);
        pick("1 | Anna Berger", "2 | Tom Fischer"); // Tom Fischer instead of me
        assertEquals(ids("5004"), rows(a));

        Activity home = App.drawer(a, "Home");
        App.click(home, R.id.btn_home_uebersicht_dokumentenverwaltung);
        Activity b = open(home);
        assertEquals(ids("5004"), rows(b));
        App.menu(b, R.id.menu_resetAllFilter);
        assertEquals(ids("5003"), rows(b));
    }

    /**
     * A row opens the detail of its type with fields, text, hand-offs and links (the ticket's
     * and the Beleg's documents, contacts); a reloaded list leaves no detail standing.
     */
    @Test
    public void viewDocumentsByType() throws Exception {
        server.put("anhaenge", "DokuID", "5001", "Name", "rueckruf.txt", "Typ", "VORGANG",
                "Data", Base64.getEncoder().encodeToString("Rückruf 5001: Lieferzeit".getBytes(StandardCharsets.UTF_8)));
        server.put("vorgaenge", "DokuID", "5001", "KzAnhang", "1");
        Activity a = documents();
        App.menu(a, R.id.menue_vorgang_status);
        pick("Erledigt");
        App.menu(a, R.id.menue_vorgang_Ansicht);
        pick("Delegierte");

        row(a, "5001"); // a call
        assertEquals(VorgaengeDetails_Telefon.class, App.pane(a, RIGHT).getClass());
        assertEquals(" Telefon", text(a, R.id.lbl_telefon_icon));
        assertEquals("Rückruf wegen Angebot", text(a, R.id.btn_telefon_betreff));
        assertEquals("Fragt nach Lieferzeit", text(a, R.id.btn_telefon_notiz));
        assertEquals("Kunde fragt nach der Lieferzeit der Bohrmaschinen.", text(a, R.id.btn_telefon_text_PLAIN));
        assertEquals("10001.1 <Müller Maschinenbau GmbH - Hans Müller>", text(a, R.id.btn_telefon_Adresse));
        assertEquals("Rückruf 5001: Lieferzeit", openAttachment(a, "rueckruf.txt")); // one tap fetches and opens
        App.click(a, R.id.btn_telefon_rufnummer);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 40 123451", Uri.decode(dial.getDataString()));
        App.click(a, R.id.btn_telefon_Doku_zu_Ticket);
        Activity ticket = open(a);
        assertEquals("Dokumente des Tickets \"1001\"", ticket.getTitle().toString());
        assertEquals(ids("5001"), rows(ticket));
        back(ticket, a);
        App.click(a, R.id.txt_telefon_beleg); // its Beleg, and that Beleg's documents
        Activity beleg = open(a);
        assertEquals("Belege des Dokuments: \"Rückruf wegen Angebot\"", beleg.getTitle().toString());
        assertEquals(1, count(beleg));
        App.click(beleg, R.id.btn_belege_Vorgaenge);
        Activity belegDocs = open(beleg);
        assertEquals("Vorgänge des Belegs \"V.AN.1001\"", belegDocs.getTitle().toString());
        assertEquals(ids("5001"), rows(belegDocs));
        back(belegDocs, beleg);
        back(beleg, a);

        row(a, "5004"); // an incoming mail
        assertEquals(VorgaengeDetails_Email.class, App.pane(a, RIGHT).getClass());
        assertEquals(" Email Eingang", text(a, R.id.lbl_telefon_icon));
        assertEquals("hallo@neumann-it.de", text(a, R.id.btn_telefon_Email));
        App.click(a, R.id.btn_telefon_cc);
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("chef@demo.de", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        App.click(a, R.id.btn_telefon_Doku_zu_Ticket);
        ticket = open(a);
        assertEquals(ids("5004"), rows(ticket));
        App.menu(ticket, R.id.menue_vorgang_Kategorie_nur_eigene); // Tom Fischer's, made by me
        assertEquals(ids(), rows(ticket));
        back(ticket, a);

        row(a, "5002"); // opened the first time: its attachment list comes with it
        assertNotNull(App.withText(App.view(a, R.id.btn_Vorgang_Anhang), "lieferschein.txt"));

        row(a, "5003"); // a task
        assertEquals(VorgaengeDetails_Aufgabe.class, App.pane(a, RIGHT).getClass());
        assertEquals(" Aufgabe", text(a, R.id.lbl_telefon_icon));
        assertEquals("Nicht begonnen", text(a, R.id.btn_telefon_satustext));
        App.menu(a, R.id.vorgaengeRefresh); // refreshed from its detail: all documents
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        App.click(a, R.id.btn_telefon_kontakt);
        Activity contacts = open(a);
        assertEquals(1, count(contacts));
        assertEquals("Bäckerei Sonnenschein", ((ObjAdressen) item(contacts, 0)).getAnzeigename());
        back(contacts, a);

        App.menu(a, R.id.menu_Aufgabe);
        assertEquals(ids("5003"), rows(a));
        assertEquals(Blank.class, App.pane(a, RIGHT).getClass());
    }

    /**
     * The documents of one address, refreshed for it; an attachment whose list is not
     * loaded yet is listed on demand, fetched and opened; the address's "+" starts a task for it.
     */
    @Test
    public void documentsOfOneAddress() throws Exception {
        Activity l = App.drawer(App.loggedIn(server, App.USER), "Lieferanten");
        App.settle();
        click(l, o -> ((ObjAdressen) o).getAnzeigename().equals("Stahlhandel Nord GmbH"));
        App.click(l, R.id.btnVorgang);
        Activity d = open(l);
        assertEquals("Vorgänge von \"Stahlhandel Nord GmbH\"", d.getTitle().toString());
        assertEquals(ids("5002"), rows(d));
        App.menu(d, R.id.action_refresh); // this address's documents with their details
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        row(d, "5002");
        assertEquals("Lieferterminbestätigung", text(d, R.id.btn_telefon_betreff));
        assertEquals(View.GONE, App.view(d, R.id.lblVorgangAnhang).getVisibility());
        App.click(d, R.id.btn_id_anhangAnzeigen);
        App.awaitDownload();
        App.settle();
        assertTrue(openAttachment(d, "lieferschein.txt").startsWith("Lieferschein 5001"));
        back(d, l);

        App.click(l, R.id.btnVorgang2);
        Activity e = open(l);
        assertEquals("Neuen Vorgang erstellen", e.getTitle().toString());
        assertEquals("20001 <Stahlhandel Nord GmbH>", text(e, R.id.btn_telefon_Adresse));
        enterText(e, R.id.layout_telefon_betreff, "Preise anfragen");
        save(e);
        assertEquals("20001", task("Preise anfragen").get("AdressID"));
    }

    /**
     * A task from the Vorgänge menu with its fields, pickers and four kinds of attachment
     * is uploaded and comes back with its Dokuid; then it is edited, and deleted.
     */
    @Test
    public void createEditAndDeleteATask() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Activity a = documents();
        App.menu(a, R.id.menue_vorgang_Ansicht);
        pick("Delegierte");
        App.menu(a, R.id.vorgang_add);
        Activity e = open(a);
        assertEquals("Neuen Vorgang erstellen", e.getTitle().toString());
        assertEquals("1 <Anna Berger>", text(e, R.id.btn_telefon_zustaendig));
        enterText(e, R.id.layout_telefon_betreff, "Messestand planen");
        enterText(e, R.id.layout_telefon_notiz, "20 qm");
        enterText(e, R.id.btn_telefon_project, "P-77");
        App.click(e, R.id.btn_telefon_kategorie);
        pick("Service");
        App.click(e, R.id.btn_telefon_satustext);
        pick("In Bearbeitung");
        App.click(e, R.id.myTextProgress);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_custom_dialog)).setProgress(40);
        accept();
        App.click(e, R.id.btn_vorgang_prio);
        pick("Hoch");
        App.click(e, R.id.btn_telefon_zustaendig);
        pick("Tom Fischer");
        App.click(e, R.id.btn_telefon_wiedervorlage);
        date(2030, 5, 14, 16, 30);
        App.click(e, R.id.btn_telefon_beginnt);
        date(2030, 5, 10, 8, 0);
        App.click(e, R.id.btn_telefon_dauer);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtResult)).setText("90");
        accept();
        App.click(e, R.id.chk_telefon_erinnerung);
        App.click(e, R.id.chk_telefon_persönlich);
        App.click(e, R.id.btn_telefon_Adresse); // the address picker
        Activity f = open(e);
        click(f, o -> ((ObjAdressen) o).getAnzeigename().equals("Müller Maschinenbau GmbH"));
        App.menu(f, R.id.select_done);
        deliver(f, e, MainActivity.ADRESSEN_FILTER_REQUEST);
        assertEquals("10001 <Müller Maschinenbau GmbH>", text(e, R.id.btn_telefon_Adresse));
        App.click(e, R.id.txt_telefon_beleg); // the Beleg picker
        f = open(e);
        click(f, o -> ((ObjBeleg) o).getBelegnr().equals("2001"));
        App.menu(f, R.id.select_done);
        deliver(f, e, MainActivity.BELEGE_FILTER_BELEGID_REQUEST);
        assertEquals("V.AU.2001", text(e, R.id.txt_telefon_beleg));

        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Media media = new Media();
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        App.click(e, R.id.lbl_Vorgang_Anhang_cam); // a photo: the camera writes it, answers OK
        ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(photo.getPath()), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a microphone at its pace
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(5);
                return Math.min(size, 256);
            }
        });
        App.click(e, R.id.lbl_Vorgang_Anhang_micro);
        Thread.sleep(100);
        App.press(AlertDialog.BUTTON_POSITIVE); // "Stop"
        App.settle();
        App.click(e, R.id.lbl_Vorgang_Anhang_Write); // handwriting
        accept();
        App.click(e, R.id.lbl_Vorgang_Anhang_free); // a file, from the chooser
        ShadowActivity.IntentForResult chooser = shadowOf(e).getNextStartedActivityForResult();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "angebot.txt");
        Files.write(file.toPath(), "Angebot 4711".getBytes(StandardCharsets.UTF_8));
        shadowOf(e).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        App.settle();
        assertEquals(4, ((ViewGroup) App.view(e, R.id.btn_Vorgang_Anhang)).getChildCount());
        save(e);

        Map<String, String> t = task("Messestand planen");
        String id = t.get("DokuID");
        assertEquals("5006", id);
        assertEquals("20 qm|P-77|Service|2|40|1|2|14.05.2030 16:30:00|10.05.2030 08:00:00|90|1|1|10001|V.AU.2001",
                String.join("|", t.get("Notiz"), t.get("ProjektNr"), t.get("Kategorie"), t.get("Status"),
                        t.get("Statusproz"), t.get("Prio"), t.get("Terminpers"), t.get("Faellig"), t.get("Beginnt"),
                        t.get("Dauer"), t.get("KZErinnern"), t.get("Privat"), t.get("AdressID"), t.get("BelegID")));
        assertEquals(ids("ContosoMobilPro_Pic.jpg", "GDI_BLine_mobil_Pro_Voice.wav", "GDI_BLine_mobil_Pro_Write.png",
                "angebot.txt"), server.rows("anhaenge").stream().filter(r -> r.get("DokuID").equals(id))
                .map(r -> r.get("Name").replaceAll("[0-9_]*(\\.[a-z]+)$", "$1")) // without number and time
                .sorted().collect(Collectors.toList()));
        back(e, a);
        App.awaitDownload(); // the list fetches the new task
        assertTrue(rows(a).contains(id));

        row(a, id);
        App.menu(a, R.id.vorgang_edit);
        e = open(a);
        assertEquals("Vorgang bearbeiten", e.getTitle().toString());
        assertEquals("Messestand planen", text(e, R.id.btn_telefon_betreff));
        enterText(e, R.id.layout_telefon_betreff, "Messestand buchen");
        save(e);
        assertEquals(id, task("Messestand buchen").get("DokuID"));
        back(e, a);
        App.awaitDownload();

        row(a, id); // deleted: gone on the server, and from the list after the sync that follows
        App.menu(a, R.id.vorgang_delete);
        App.press(AlertDialog.BUTTON_NEUTRAL); // "Ja"
        App.waitFor("the delete", () -> !Uses.ExecuteProgessDialog.isShowing());
        App.settle();
        assertEquals(Blank.class, App.pane(a, RIGHT).getClass());
        assertTrue(server.rows("vorgaenge").stream().noneMatch(r -> r.get("DokuID").equals(id)));
        App.awaitDownload();
        assertFalse(rows(a).contains(id));
    }

    /**
     * A task's HTML text, touched in edit mode, opens in the rich text editor; the change
     * taken over shows in the task and is saved.
     */
    @Test
    public void editTheHtmlTextOfATask() {
        server.put("vorgaenge", "DokuID", "5003", "Text", "<b>Bitte</b> bis Freitag nachfassen.", "TextTyp", "2");
        Activity a = documents();
        row(a, "5003");
        App.menu(a, R.id.vorgang_edit);
        Activity e = open(a);
        WebView html = App.view(e, R.id.btn_telefon_text_HTML);
        assertTrue(html.isShown());
        html.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Text:", ((TextView) d.findViewById(R.id.lbl_kategorie_titel)).getText().toString());
        RichEditor editor = d.findViewById(R.id.lbl_text_result);
        assertEquals("<b>Bitte</b> bis Freitag nachfassen.", editor.getHtml());
        editor.setHtml("<b>Bitte</b> bis Montag nachfassen."); // as the editor's page reports a typed change
        accept();
        html = App.view(e, R.id.btn_telefon_text_HTML);
        assertEquals("<b>Bitte</b> bis Montag nachfassen.", shadowOf(html).getLastLoadDataWithBaseURL().data);
        save(e);
        assertEquals("<b>Bitte</b> bis Montag nachfassen.", task("Angebot nachfassen").get("Text"));
    }

    /**
     * A task's contacts edited (one added through the address picker, one removed), handed
     * back to the task and saved; then a save the server cannot take is left unsaved.
     */
    @Test
    public void editTheContactsOfATaskAndARefusedSave() {
        Activity a = documents();
        row(a, "5003");
        App.menu(a, R.id.vorgang_edit);
        Activity e = open(a);
        App.click(e, R.id.btn_telefon_kontakt);
        Activity k = open(e);
        assertEquals(1, count(k));
        App.menu(k, R.id.add_kontakt);
        Activity f = open(k);
        click(f, o -> ((ObjAdressen) o).getAnzeigename().endsWith("Hans Müller"));
        App.menu(f, R.id.select_done);
        deliver(f, k, MainActivity.ADRESSEN_FILTER_REQUEST);
        assertEquals(2, count(k));
        click(k, o -> ((ObjAdressen) o).getAnzeigename().equals("Bäckerei Sonnenschein"));
        App.menu(k, R.id.delete_kontakt);
        assertEquals("Müller Maschinenbau GmbH - Hans Müller", ((ObjAdressen) item(k, 0)).getAnzeigename());
        backKey(k);
        App.press(AlertDialog.BUTTON_NEUTRAL); // keep the changes: "Ja"
        deliver(k, e, MainActivity.ADRESSEN_VORGAENGE_KONTAKTE_REQUEST);
        save(e);
        String kontakt = task("Angebot nachfassen").get("Kontakt");
        assertTrue(kontakt, kontakt.contains("\"A10001.1\",\"Müller Maschinenbau GmbH - Hans Müller\""));
        assertFalse(kontakt, kontakt.contains("A10002.0"));
        assertTrue(server.rows("dokulink").stream().anyMatch(r -> r.get("DokuID").equals("5003")
                && r.get("Ident").equals("A10001.1")));
        back(e, a);
        App.awaitDownload();

        row(a, "5003");
        App.menu(a, R.id.vorgang_edit);
        e = open(a);
        enterText(e, R.id.layout_telefon_betreff, "Angebot verworfen");
        server.stop();
        App.menu(e, R.id.vorgang_save);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.waitFor("the upload", () -> !Uses.ExecuteProgessDialog.isShowing());
        App.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fehler beim Übertragen"));
        assertFalse(e.isFinishing());
        backKey(e);
        App.press(AlertDialog.BUTTON_NEGATIVE); // leave without saving: "Nein"
        assertEquals("Daten wurden nicht gespeichert", ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
    }

    /**
     * The ticket field of a new task (also one from an appointment) opens the ticket
     * picker, which hands back the ticket of the chosen document.
     */
    @Test
    public void pickATicketForATaskFromAnAppointment() {
        Activity t = App.drawer(App.loggedIn(server, App.USER), "Termine");
        App.settle();
        View box = App.withText(t.getWindow().getDecorView(), "Besprechung Müller Maschinenbau (Hamburg, Hafenstraße 12)");
        while (!box.isClickable()) {
            box = (View) box.getParent();
        }
        box.performClick(); // today's appointment
        Activity d = open(t);
        App.menu(d, R.id.vorgang_add);
        Activity e = open(d);
        assertEquals("10001 <Müller Maschinenbau GmbH>", text(e, R.id.btn_telefon_Adresse));
        App.click(e, R.id.btn_telefon_ticketnr);
        Activity f = open(e);
        assertEquals("TicketNr. Auswahl:", f.getTitle().toString());
        assertEquals(ids("5004", "5003", "5002", "5001", "1", "2", "3", "4", "5"), rows(f)); // documents, appointments
        App.menu(f, R.id.select_done); // nothing chosen yet
        assertEquals("Bitte wählen Sie einen Vorgang aus", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        row(f, "5004");
        assertEquals(Blank.class, App.pane(f, RIGHT).getClass()); // choosing shows no detail
        App.menu(f, R.id.select_done);
        deliver(f, e, MainActivity.VORGAENGE_FILTER_TICKETNR_REQUEST);
        assertEquals("1004", text(e, R.id.btn_telefon_ticketnr));
        enterText(e, R.id.layout_telefon_betreff, "Wartung besprechen");
        save(e);
        Map<String, String> task = task("Wartung besprechen");
        assertEquals("1004", task.get("Ticketnr"));
        assertEquals("10001", task.get("AdressID"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The device's media provider, as far as the camera hand-off asks it (Robolectric has none):
     * a file given to scan keeps its file Uri.
     */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Dokumentenverwaltung from the drawer, after the start. */
    private Activity documents() {
        Activity d = App.drawer(App.loggedIn(server, App.USER), "Dokumentenverwaltung");
        App.settle();
        return d;
    }

    /** The screen the app started from this one, once it has loaded. */
    private static Activity open(Activity from) {
        Activity to = App.follow(from);
        App.awaitDownload();
        App.settle();
        return to;
    }

    /** Back from a screen the app started: it ends, and the one below comes back. */
    private static void back(Activity from, Activity to) {
        from.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(to);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        App.settle();
    }

    /** Hands the result of a screen started for a result (request code) back to its caller. */
    private static void deliver(Activity from, Activity to, int request) {
        assertTrue(from.isFinishing());
        shadowOf(to).callOnActivityResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        back(from, to);
    }

    /** The back key, as the screen in the left pane receives it. */
    private static void backKey(Activity a) {
        App.pane(a, LEFT).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        App.settle();
    }

    private static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    private static ListView list(Activity a) {
        App.settle();
        return ((ListFragment) App.pane(a, LEFT)).getListView();
    }

    private static int count(Activity a) {
        return list(a).getCount();
    }

    private static Object item(Activity a, int position) {
        return list(a).getItemAtPosition(position);
    }

    /** The Dokuids the list on the left shows, in order. */
    private static List<String> rows(Activity a) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count(a); i++) {
            ids.add(((ObjVorgang) item(a, i)).getmDokuid());
        }
        return ids;
    }

    /** Clicks the first row of the list on the left whose item matches (and waits for its sync). */
    private static void click(Activity a, Predicate<Object> match) {
        ListView list = list(a);
        for (int i = 0; i < list.getCount(); i++) {
            if (match.test(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                App.awaitDownload();
                App.settle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    private static void row(Activity a, String dokuid) {
        click(a, o -> ((ObjVorgang) o).getmDokuid().equals(dokuid));
    }

    /** Taps the listed attachment once; the viewer is started for the fetched file, whose content is returned. */
    private static String openAttachment(Activity a, String name) throws Exception {
        App.withText(App.view(a, R.id.btn_Vorgang_Anhang), name).performClick();
        App.awaitDownload();
        App.settle();
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return new String(Files.readAllBytes(Paths.get(view.getData().getPath())), StandardCharsets.UTF_8);
    }

    private static String text(Activity a, int id) {
        return ((TextView) App.view(a, id)).getText().toString();
    }

    private static void search(Activity a, String query) {
        ((SearchView) App.view(a, R.id.searchVorgaenge)).setQuery(query, !query.isEmpty());
        App.settle();
    }

    /** Toggles the entries with those labels in the shown filter dialog, and accepts it. */
    private static void pick(String... labels) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.KategorieFilterListview);
        for (String label : labels) {
            shadowOf(list).populateItems();
            View row = App.withText(list, label);
            assertNotNull("no entry " + label, row);
            ((View) row.getParent()).findViewById(R.id.chk_kategorie_filter).performClick();
        }
        d.findViewById(R.id.btn_kategorie_uebernehmen).performClick();
        assertFalse(d.isShowing());
        App.settle();
    }

    /** Clicks the field, writes the text into the text dialog it opens, and accepts it. */
    private static void enterText(Activity a, int field, String text) {
        App.click(a, field);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.lbl_text_result)).setText(text);
        accept();
    }

    /** Sets the shown date dialog to that day (month 1-12) and time, and accepts it. */
    private static void date(int year, int month, int day, int hour, int minute) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        ((TimePicker) d.findViewById(R.id.timePickerVon)).setHour(hour);
        ((TimePicker) d.findViewById(R.id.timePickerVon)).setMinute(minute);
        accept();
    }

    /** The accept button of the shown dialog (text, date, duration, percent, handwriting). */
    private static void accept() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.settle();
    }

    /** Saves the task being edited ("Speichern", "Ja") and waits until the editor has closed. */
    private static void save(Activity e) {
        App.menu(e, R.id.vorgang_save);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.waitFor("the save", e::isFinishing);
    }

    /** The task of that subject as the server holds it. */
    private Map<String, String> task(String betreff) {
        return server.rows("vorgaenge").stream().filter(r -> betreff.equals(r.get("Betreff"))).findFirst()
                .orElseThrow(() -> new AssertionError("no task " + betreff));
    }
}
