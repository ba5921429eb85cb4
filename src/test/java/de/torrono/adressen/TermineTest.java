/*
 * Drives the calendar and appointment screens through the App helper against a StubServer that
 * each test starts in setUp, then checks both what the left pane shows and the rows the server
 * holds afterwards. Each test logs in, opens screens by clicks, menus and the drawer, and fills
 * dialogs through the private helpers at the bottom. Because the calendar rebuilds with a delay,
 * settle() must run after each navigation step before reading views. Uploads and downloads run in
 * the background, so the waits in awaitUpload, until and App.awaitDownload come before any server
 * rows or refreshed views are read.
 */
package de.torrono.adressen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import TorreMex.ContentProvider.cAdressen;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Belege.ObjBeleg;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar (Termine) and appointments (TermineDetails) as the user runs them against the
 * stand-in server. Seed: Termin 1 today 10-11 (P1, Kundentermin, anfahrt.txt), 2 tomorrow 14-15:30
 * (P1, Intern), 3 yesterday (P2), 4 in two days (P2), 5 forty days ago (P1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TermineTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1; a Wednesday
     * (4) maps to index 3, "Mittwoch".
     */
    private static final String[] WEEKDAYS = {"Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag"};
    private static final String[] MONTHS = {"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August",
            "September", "Oktober", "November", "Dezember"};
    /**
     * Subjects as the calendar draws them, the caption followed by the location in brackets; box()
     * and shown() match these whole strings, so any change to that display format breaks every
     * lookup.
     */
    private static final String TERMIN1 = "Besprechung Müller Maschinenbau (Hamburg, Hafenstraße 12)";
    private static final String TERMIN2 = "Telefonkonferenz Einkauf (Büro)";
    private static final String TERMIN3 = "Kundenbesuch Bäckerei (München)";

    /**
     * Created fresh for each test, so server changes made through put() or by uploads never reach
     * the next test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        App.awaitDownload(); // no download may outlive its test
        server.stop();
    }

    /** Home → Termine; day, week, month and all views; previous/next, date picker, today; both refreshes. */
    @Test
    public void calendarShowsTheServersAppointmentsInItsViews() {
        // "demo" is the user with write rights here; the test userWithoutWriteRightCannotEdit uses
        // "gast" for the opposite case.
        Activity home = App.loggedIn(server, "demo");
        App.click(home, R.id.btn_home_uebersicht_termine);
        Activity a = App.follow(home);
        settle();
        assertEquals("Termine : Tagesansicht", a.getTitle().toString());
        assertDay(a, 0);
        assertTrue(shown(a).contains("10:00 - 11:00"));
        assertEquals(0xFFFFFF80, colour(box(a, TERMIN1))); // Kundentermin, 8454143 as BGR
        // One hour of the day grid is taken as 63 dp, and the box's top margin must lie within a
        // tenth of an hour of 10 hours; at density 1.0 that is between 623.7 and 636.3 pixels.
        float hour = a.getResources().getDisplayMetrics().density * 63;
        int top = ((ViewGroup.MarginLayoutParams) box(a, TERMIN1).getLayoutParams()).topMargin;
        assertTrue("10:00 slot, was " + top, top > 9.9 * hour && top < 10.1 * hour);

        // In day view plus moves one day, so tomorrow shows Termin 2 and no longer Termin 1.
        App.click(a, R.id.select_termine_datum_plus);
        settle();
        assertDay(a, 1);
        assertEquals(0xFF00FFFF, colour(box(a, TERMIN2))); // Intern, 16776960
        assertFalse(shown(a).contains(TERMIN1));
        // Two steps back from tomorrow land on yesterday, the day of Termin 3.
        App.click(a, R.id.select_termine_datum_minus);
        App.click(a, R.id.select_termine_datum_minus);
        settle();
        assertDay(a, -1);
        assertFalse("Termin 3 is P2's, the filter holds the own P1", shown(a).contains(TERMIN3));

        // the date picker: "Übernehmen" jumps forty days back, "Abbrechen" keeps the day; "Heute" returns
        pickDate(a, day(-40), AlertDialog.BUTTON_NEUTRAL);
        // Termin 5 lies forty days back and belongs to P1, so it passes the default filter and
        // shows on that day.
        assertDay(a, -40);
        assertTrue(shown(a).contains("Altes Meeting (Büro)"));
        // A date 400 days ahead would be obvious if it were taken over; the assertion proves that
        // the positive button discards the picker here.
        pickDate(a, day(400), AlertDialog.BUTTON_POSITIVE);
        assertDay(a, -40);
        App.menu(a, R.id.select_termine_heute);
        settle();
        assertDay(a, 0);

        // The week view keeps the current date, which "Heute" has just set to today.
        App.menu(a, R.id.select_termine_Wochenansicht);
        settle();
        assertEquals("Termine : Wochenansicht", a.getTitle().toString());
        int[] columns = {R.id.linear_layout_termine_Woche_Sonntag, R.id.linear_layout_termine_Woche_Montag,
                R.id.linear_layout_termine_Woche_Dienstag, R.id.linear_layout_termine_Woche_Mittwoch,
                R.id.linear_layout_termine_Woche_Donnerstag, R.id.linear_layout_termine_Woche_Freitag,
                R.id.linear_layout_termine_Woche_Samstag};
        // The columns are listed Sunday first, so today's DAY_OF_WEEK minus one picks today's
        // column; texts() returns its header first, then start, end and subject of each
        // appointment in order.
        List<String> today = texts(a.findViewById(columns[day(0).get(Calendar.DAY_OF_WEEK) - 1]));
        assertTrue(today.get(0).startsWith(dayText(0)));
        // Only Termin 1 falls on today, so entries 1 to 3 are its start, its end and its subject.
        assertEquals(Arrays.asList("10:00", "11:00", TERMIN1), today.subList(1, 4));
        assertEquals(0xFFFFFF80, colour(box(a, TERMIN1)));
        App.click(a, R.id.select_termine_datum_plus);
        settle();
        assertFalse(shown(a).contains(TERMIN1));
        // In week view plus moves seven days, so one header now starts with the day a week ahead.
        assertTrue(shown(a).stream().anyMatch(t -> t.startsWith(dayText(7))));

        // "Heute" follows the month view because the week step may have moved the date into the
        // next month.
        App.menu(a, R.id.select_termine_monatsansicht);
        App.menu(a, R.id.select_termine_heute);
        settle();
        assertEquals("Termine : Monatsansicht", a.getTitle().toString());
        assertEquals(MONTHS[day(0).get(Calendar.MONTH)] + " " + day(0).get(Calendar.YEAR), label(a, R.id.select_termine_datum));
        // The month cell shows the time range and the caption without the location; the matched
        // text's parent is the day cell, whose first child holds the day number.
        ViewGroup cell = (ViewGroup) App.withText(a.getWindow().getDecorView(), "10:00 - 11:00 Besprechung Müller Maschinenbau").getParent();
        // date(0) is dd.MM.yyyy, so its first two characters are the day with a leading zero, for
        // example "05" on the fifth.
        assertEquals(date(0).substring(0, 2), ((TextView) cell.getChildAt(0)).getText().toString());
        cell.performClick(); // a day of the month opens its day view
        settle();
        assertEquals("Termine : Tagesansicht", a.getTitle().toString());

        // This menu item shows a list of coming appointments, so tomorrow's Termin 2 is listed and
        // the one forty days back is not.
        App.menu(a, R.id.select_termine_jahresansicht);
        settle();
        assertEquals("Termine : Zukünftige Termine", a.getTitle().toString());
        assertTrue(shown(a).containsAll(Arrays.asList(date(1), "14:00", "15:30", TERMIN2)));
        assertFalse(shown(a).contains("Altes Meeting (Büro)"));

        // refresh (TERMINE) brings the server's change; as one's own appointment changed since the
        // last visit, the calendar opens with all appointments next time
        App.menu(a, R.id.select_termine_tagesansicht);
        App.click(a, R.id.select_termine_datum_plus);
        // put() changes row 2 only on the server: a new caption, a change date of tomorrow 08:00,
        // and an empty Statusproz that the details screen later cannot show.
        server.put("termine", "TerminID", "2", "Caption", "Telefonkonferenz Vertrieb", "Aenddatum", date(1) + " 08:00:00", "Statusproz", "");
        refresh(a, R.id.action_refresh);
        // The refresh has fetched the new caption; the location from the seed is kept.
        assertTrue(shown(a).contains("Telefonkonferenz Vertrieb (Büro)"));
        // its details can't show an empty percent and say so
        box(a, "Telefonkonferenz Vertrieb (Büro)").performClick();
        // The details are opened and closed at once; only the toast they leave behind is checked.
        App.follow(a).finish();
        assertEquals("Fehler: Termin konnte nicht vollständig angezeigt werden", ShadowToast.getTextOfLatestToast());
        // The drawer starts a new calendar activity, so a is replaced and all later steps act on
        // the new screen.
        a = App.drawer(a, "Termine");
        settle();
        assertEquals("Termine : Zukünftige Termine", a.getTitle().toString());

        // refresh with address data (TERMINEEXTENDED) also fetches the address of today's appointment
        server.put("adressen", "AdressNr", "10001", "LfdNr", "0", "Anzeigename", "Müller Maschinenbau AG");
        // cAdressen reads the app's local address data; the lookup key joins AdressNr and LfdNr
        // with a dot, here "10001.0".
        cAdressen adressen = new cAdressen(a);
        assertEquals("Müller Maschinenbau GmbH", adressen.getAnzeigeNameFromAdressID(a, "10001.0"));
        // After the extended refresh the local name reads AG instead of GmbH, which proves that
        // this refresh also fetched the address.
        refresh(a, R.id.action_refreshExtend);
        assertEquals("Müller Maschinenbau AG", adressen.getAnzeigeNameFromAdressID(a, "10001.0"));
    }

    /** Filters: personnel (kept, names in androidcolors), group (not kept), reset, address (from AdressDetails). */
    @Test
    public void calendarFiltersByPersonnelGroupAndAddress() {
        // yesterday() settles and steps back one day to Termin 3, which belongs to P2 and is
        // hidden under the default filter.
        Activity a = yesterday(App.drawer(App.loggedIn(server, "demo"), "Termine"));
        assertFalse(shown(a).contains(TERMIN3));
        App.menu(a, R.id.menue_termine_Personal);
        // Ticking the second person in the personnel dialog adds that person's appointments to the
        // view.
        pick("Tom Fischer");
        settle();
        TextView name = (TextView) App.withText(box(a, TERMIN3), "Tom Fischer");
        // The name label takes its colour from R.array.androidcolors at the person's position in
        // the list, index 1 for P2.
        assertEquals("P2 is second in the list", a.getResources().getIntArray(R.array.androidcolors)[1], name.getCurrentTextColor());
        // A new calendar from the drawer still shows Termin 3, which proves that the personnel
        // filter outlasts the screen.
        a = yesterday(App.drawer(a, "Termine"));
        assertTrue(shown(a).contains(TERMIN3));
        // Resetting all filters returns to the default, so Termin 3 is hidden again.
        App.menu(a, R.id.menu_resetAllFilter);
        settle();
        assertFalse(shown(a).contains(TERMIN3));

        // Choosing Gruppe1 brings in Termin 3 together with its person's name, so P2 is part of
        // that group.
        App.menu(a, R.id.menue_termine_Gruppen);
        pick("Gruppe1");
        settle();
        assertTrue(shown(a).containsAll(Arrays.asList(TERMIN3, "Tom Fischer")));
        // Unlike the personnel filter, the group filter is gone in a new calendar.
        a = yesterday(App.drawer(a, "Termine"));
        assertFalse(shown(a).contains(TERMIN3));

        // AdressDetails → Termine: the address's appointments only, until "Nur Termine dieser Adresse" is unticked
        Activity k = App.drawer(a, "Kunden");
        // The list holds ObjAdressen, and the predicate checks only Adressnr, so the first row
        // with 10001 is clicked.
        pickFromList(k, o -> ((ObjAdressen) o).getAdressnr().equals("10001"));
        App.click(k, R.id.btnTermine);
        a = App.follow(k);
        settle();
        assertEquals("Termine (Adresse: \"Müller Maschinenbau GmbH\") : Tagesansicht", a.getTitle().toString());
        assertTrue(shown(a).contains(TERMIN1));
        App.click(a, R.id.select_termine_datum_plus);
        settle();
        // Tomorrow's Termin 2 stays hidden while the view is limited to this address.
        assertFalse(shown(a).contains(TERMIN2));
        // menue_termine_Alle lifts the address limit, so Termin 2 appears on the same day.
        App.menu(a, R.id.menue_termine_Alle);
        settle();
        assertTrue(shown(a).contains(TERMIN2));
    }

    /** A new appointment from the menu with every field is saved (TerminAddOrEdit) and comes back with its TerminID. */
    @Test
    public void newAppointmentFromTheMenuIsUploadedAndComesBack() {
        Activity a = App.drawer(App.loggedIn(server, "demo"), "Termine");
        settle();
        // termin_add opens an empty details screen whose title has nothing after the colon.
        App.menu(a, R.id.termin_add);
        Activity d = App.follow(a);
        assertEquals("Neuer Termin: ", d.getTitle().toString());
        // Each of these fields opens a text dialog that text() fills and accepts.
        App.click(d, R.id.layout_termin_betreff);
        text("Messeplanung");
        App.click(d, R.id.btn_termin_Location);
        text("Kiel");
        App.click(d, R.id.btn_termin_notiz);
        text("Muster mitbringen");
        App.click(d, R.id.btn_termin_beschriftung);
        // Single choices such as label, category, person and status use the same checkbox list
        // dialog as the filters, so pick() serves for them too.
        pick("Intern");
        App.click(d, R.id.btn_termin_kategorie);
        pick("A-Kunde");
        App.click(d, R.id.btn_termin_fuer);
        pick("Tom Fischer");
        App.click(d, R.id.btn_termin_satustext);
        pick("In Bearbeitung");
        // Both boxes are ticked; the reminder minutes then come from their own dialog with a
        // txtResult field.
        App.click(d, R.id.chk_termin_persönlich);
        App.click(d, R.id.chk_termin_erinnern);
        App.click(d, R.id.txt_termin_erinnerungsminuten);
        Dialog dauer = ShadowDialog.getLatestDialog();
        ((EditText) dauer.findViewById(R.id.txtResult)).setText("30");
        dauer.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.idle();

        // start and end: an end before the start is refused, then 09:30-11:00 in three days
        App.click(d, R.id.txt_termine_VonBis);
        // One dialog holds a date picker and a single time picker; after btnEnd the same time
        // picker sets the end, so time() is called again for the end time.
        Dialog von = ShadowDialog.getLatestDialog();
        time(von, 9, 30);
        von.findViewById(R.id.btnEnd).performClick();
        time(von, 8, 0);
        von.findViewById(R.id.btn_text_uebernehmen).performClick();
        // 08:00 lies before the 09:30 start, so the dialog refuses with a toast and stays open
        // until the end is set to 11:00.
        assertEquals("Das eingegebene Ende liegt vor dem Beginn.", ShadowToast.getTextOfLatestToast());
        assertTrue(von.isShowing());
        time(von, 11, 0);
        von.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.idle();
        assertEquals(date(3) + " 09:30 - 11:00", label(d, R.id.txt_termine_VonBis));

        // address, contact and Beleg come from their pickers
        App.click(d, R.id.btn_termin_Adresse);
        // Lfdnr 0 is the address itself, and the button shows the number followed by the display
        // name in angle brackets.
        pickAddress(d, "10001", "0");
        assertEquals("10001 <Müller Maschinenbau GmbH>", label(d, R.id.btn_termin_Adresse));
        App.click(d, R.id.btn_termin_kontakt);
        // The request is peeked before follow() moves into the started screen, so its request code
        // can be used to deliver the result later.
        IntentForResult kontakte = shadowOf(d).peekNextStartedActivityForResult();
        Activity k = App.follow(d);
        // In the contacts screen, add_kontakt opens the address picker again, this time for Lfdnr
        // 1 of the same address.
        App.menu(k, R.id.add_kontakt);
        pickAddress(k, "10001", "1");
        // Back raises a question; the neutral button confirms it, and the contacts screen then
        // finishes with the result that returnResult passes on.
        back(k);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        returnResult(d, kontakte.requestCode, k);
        App.click(d, R.id.txt_termine_beleg);
        IntentForResult belege = shadowOf(d).peekNextStartedActivityForResult();
        Activity b = App.follow(d);
        // Beleg 4001 is chosen and confirmed with select_done; the server row later stores it as
        // "V.RE.4001".
        pickFromList(b, o -> ((ObjBeleg) o).getBelegnr().equals("4001"));
        App.menu(b, R.id.select_done);
        returnResult(d, belege.requestCode, b);

        App.menu(d, R.id.termin_save);
        assertEquals("Soll der neue Termin angelegt werden?", message());
        App.press(AlertDialog.BUTTON_NEUTRAL);
        // Waits for the details screen to finish, the upload task to end and the download that
        // follows it.
        awaitUpload(d);
        // The seed has five appointments, so the new one is the row at index 5, and the server has
        // given it TerminID 6.
        Map<String, String> row = server.rows("termine").get(5);
        assertEquals("6|" + date(3) + " 09:30:00|" + date(3) + " 11:00:00", row.get("TerminID") + "|" + row.get("Start") + "|" + row.get("Finish"));
        // The columns follow the fields set above in order; the numbers are the codes the app
        // sends for the chosen label, status, private box, options and 30 reminder minutes, and P2
        // is the chosen person.
        assertEquals("Messeplanung|Kiel|Muster mitbringen|P2|2|A-Kunde|2|1|4|30|10001|V.RE.4001",
                String.join("|", row.get("Caption"), row.get("Location"), row.get("Message"), row.get("ResourceID"),
                        row.get("TerminKategorie"), row.get("Kategorie"), row.get("Status"), row.get("Privat"),
                        row.get("Options"), row.get("ReminderMinutes"), row.get("AdressID"), row.get("BelegID")));
        // The contact is stored as a quoted pair: an id made of "A", Adressnr, a dot and Lfdnr,
        // then the combined display name.
        assertTrue(row.get("Kontakt").contains("\"A10001.1\",\"Müller Maschinenbau GmbH - Hans Müller\""));

        // the calendar has fetched it by its TerminID: it shows on its day and opens as Termin 6
        App.menu(a, R.id.menue_termine_Personal);
        pick("Tom Fischer");
        // Three steps forward reach the day the appointment was set for.
        for (int i = 0; i < 3; i++) App.click(a, R.id.select_termine_datum_plus);
        settle();
        box(a, "Messeplanung (Kiel)").performClick();
        // A tap starts the details with the TerminID as a string extra; peek leaves the intent in
        // place for follow() below.
        assertEquals("6", shadowOf(a).peekNextStartedActivity().getStringExtra("TerminID"));
        d = App.follow(a);
        assertEquals("Termin: Messeplanung", d.getTitle().toString());
        assertTrue(shown(d).containsAll(Arrays.asList("für Tom Fischer", "10001 <Müller Maschinenbau GmbH>", "V.RE.4001", "Intern")));
    }

    /** A tap opens, a long press edits after syncing it first; all-day; the save question; delete (TerminToDelete). */
    @Test
    public void appointmentIsEditedAfterASyncAndDeleted() {
        Activity a = App.drawer(App.loggedIn(server, "demo"), "Termine");
        settle();
        // Only the server gets the new caption; a tap shows the local copy, while the long press
        // below syncs first.
        server.put("termine", "TerminID", "1", "Caption", "Besprechung Müller");
        box(a, TERMIN1).performClick();
        Activity d = App.follow(a);
        assertEquals("Termin: Besprechung Müller Maschinenbau", d.getTitle().toString());
        // The edit item is offered, yet in this view mode the subject row has no click listener.
        assertTrue(menu(d).findItem(R.id.termin_edit).isVisible());
        assertFalse(d.findViewById(R.id.layout_termin_betreff).hasOnClickListeners());
        d.finish();

        box(a, TERMIN1).performLongClick();
        Activity e = App.follow(a);
        // The title shows the server's caption only once the sync has finished, so waiting for it
        // proves that editing starts on fresh data.
        until("the sync before editing", () -> e.getTitle().toString().equals("Termin bearbeiten: Besprechung Müller"));
        App.awaitDownload();
        App.click(e, R.id.layout_termin_betreff);
        text("Besprechung verschoben");
        App.click(e, R.id.txt_termine_VonBis);
        Dialog von = ShadowDialog.getLatestDialog();
        // Ticking all-day and accepting sets the screen's checkbox and shows a date range without
        // times.
        von.findViewById(R.id.chk_ganztaegig).performClick();
        von.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.idle();
        assertTrue(((CheckBox) e.findViewById(R.id.chk_termine_ganztaegig)).isChecked());
        assertEquals(date(0) + " - " + date(0), label(e, R.id.txt_termine_VonBis));

        // Back with changes asks: "Abbrechen" stays, then Save → "Ja" uploads
        back(e);
        assertEquals("Möchten Sie die Änderungen speichern?", message());
        // In this dialog the positive button cancels, as the "Abgebrochen" toast confirms, and the
        // screen stays open.
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Abgebrochen", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        App.menu(e, R.id.termin_save);
        // In these questions the neutral button is the confirming one.
        App.press(AlertDialog.BUTTON_NEUTRAL);
        awaitUpload(e);
        // Row 0 is Termin 1; the all-day entry stores Options 1 and runs from midnight today to
        // midnight tomorrow.
        Map<String, String> row = server.rows("termine").get(0);
        assertEquals("Besprechung verschoben|1|" + date(0) + " 00:00:00|" + date(1) + " 00:00:00",
                String.join("|", row.get("Caption"), row.get("Options"), row.get("Start"), row.get("Finish")));
        settle();
        // The location was never edited, so the box still shows it after the new caption.
        box(a, "Besprechung verschoben (Hamburg, Hafenstraße 12)").performClick();

        Activity f = App.follow(a);
        App.menu(f, R.id.termin_delete);
        assertEquals("Möchten Sie diesen Termin löschen ?", message());
        App.press(AlertDialog.BUTTON_NEUTRAL);
        awaitUpload(f);
        // The row is gone from the server, and after the download and a rebuild it is also gone
        // from the calendar.
        assertTrue(server.rows("termine").stream().noneMatch(r -> r.get("TerminID").equals("1")));
        settle();
        assertFalse(shown(a).contains("Besprechung verschoben (Hamburg, Hafenstraße 12)"));
    }

    /** Without the write right (gast) a long press only shows the appointment (TermineDetails:262). */
    @Test
    public void userWithoutWriteRightCannotEdit() {
        // Under gast's default filter, yesterday's Termin 3 is shown without any filter change.
        Activity a = yesterday(App.drawer(App.loggedIn(server, "gast"), "Termine"));
        box(a, TERMIN3).performLongClick();
        Activity d = App.follow(a);
        // The long press still opens the details, with a toast about the missing rights, and the
        // screen is shown read-only.
        assertEquals("Sie haben nicht die entsprechenden Rechte, um diesen Termin zu bearbeiten", ShadowToast.getTextOfLatestToast());
        assertEquals("Termin: Kundenbesuch Bäckerei", d.getTitle().toString());
        for (int item : new int[]{R.id.termin_edit, R.id.termin_save, R.id.termin_delete}) {
            assertFalse(menu(d).findItem(item).isVisible());
        }
        assertFalse(d.findViewById(R.id.layout_termin_betreff).hasOnClickListeners());
    }

    /** A long press on a day slot and AdressDetails "+" start a new appointment at that hour / for that address. */
    @Test
    public void newAppointmentFromDaySlotAndAddress() {
        Activity a = App.drawer(App.loggedIn(server, "demo"), "Termine");
        settle();
        // y is 15.5 hours at 63 dp per hour, the middle of the 15:00 slot in the day grid.
        View slots = a.findViewById(R.id.relativeLayout_Termine);
        float y = a.getResources().getDisplayMetrics().density * 63 * 15.5f;
        // The down event records where the press lands; the long press that follows uses it to
        // choose the hour, so the new appointment starts and ends at 15:00.
        slots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        assertTrue(slots.performLongClick());
        Activity d = App.follow(a);
        assertEquals("Neuer Termin: ", d.getTitle().toString());
        assertEquals(date(0) + " 15:00 - 15:00", label(d, R.id.txt_termine_VonBis));

        Activity k = App.drawer(a, "Kunden");
        pickFromList(k, o -> ((ObjAdressen) o).getAdressnr().equals("10002"));
        // This button starts a new appointment with the chosen address already filled in.
        App.click(k, R.id.btnTermine2);
        d = App.follow(k);
        assertEquals("Neuer Termin: ", d.getTitle().toString());
        assertEquals("10002 <Bäckerei Sonnenschein>", label(d, R.id.btn_termin_Adresse));
    }

    /** Attachments: one not yet here opens through GETANHANGTERMIN; photo, voice, handwriting and file are uploaded (AnhangAdd). */
    @Test
    public void attachmentsAreOpenedAndUploaded() throws Exception {
        Activity a = App.drawer(App.loggedIn(server, "demo"), "Termine");
        settle();
        App.click(a, R.id.select_termine_datum_plus);
        // added on the server after the sync: the refresh only flags it, list and content come on demand
        server.put("anhaenge", "DokuID", "2", "Name", "plan.txt", "Typ", "TERMIN", "Data", "UGxhbgo=");
        // KZAnhang 1 only flags that Termin 2 has attachments; the list itself is fetched when the
        // details ask for it.
        server.put("termine", "TerminID", "2", "KZAnhang", "1");
        refresh(a, R.id.action_refresh);
        box(a, TERMIN2).performClick();
        Activity d = App.follow(a);
        // Showing the attachments fetches their list; clicking a name fetches its content and
        // opens it with ACTION_VIEW on a local file.
        App.click(d, R.id.btn_id_anhangAnzeigen);
        App.awaitDownload();
        App.withText(d.findViewById(R.id.btn_Termin_Anhang), "plan.txt").performClick();
        App.awaitDownload();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened file is read back from the intent's path and compared as UTF-8.
        assertEquals("Plan\n", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        d.finish();

        box(a, TERMIN2).performLongClick();
        Activity e = App.follow(a);
        App.awaitDownload();
        // Registers MediaScanner under the MediaStore authority and grants the camera permission,
        // so the camera click goes straight to the capture intent.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        App.click(e, R.id.lbl_termin_Anhang_cam);
        IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera's part: it writes three bytes to the EXTRA_OUTPUT file and
        // then reports RESULT_OK.
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(e).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);

        // Each read reports at most 512 bytes every 20 ms without writing data; an interrupt ends
        // the reads with -1.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20); // a paced, silent microphone
                } catch (InterruptedException ex) {
                    return -1;
                }
                return Math.min(size, 512);
            }
        });
        App.click(e, R.id.lbl_Termin_Anhang_micro);
        App.press(AlertDialog.BUTTON_POSITIVE); // "Stop"
        // The handwriting dialog is accepted as it is and still yields an attachment, the PNG
        // checked below.
        App.click(e, R.id.lbl_Termin_Anhang_Write);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_text_uebernehmen).performClick();
        App.idle();
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "angebot.txt");
        Files.write(doc.toPath(), "Angebot".getBytes(StandardCharsets.UTF_8));
        App.click(e, R.id.lbl_Termin_Anhang_free);
        IntentForResult chooser = shadowOf(e).getNextStartedActivityForResult();
        shadowOf(e).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        App.idle();

        App.menu(e, R.id.termin_save);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        awaitUpload(e);
        List<String> names = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        // Rows with DokuID 2 and type TERMIN are Termin 2's attachments in server order: plan.txt
        // first, then the four uploads.
        for (Map<String, String> r : server.rows("anhaenge")) {
            if (r.get("DokuID").equals("2") && r.get("Typ").equals("TERMIN")) {
                names.add(r.get("Name"));
                data.add(Base64.getMimeDecoder().decode(r.get("Data")));
            }
        }
        // One attachment that already existed plus four uploads gives five rows.
        assertEquals(5, names.size());
        assertTrue(names.get(1).endsWith(".jpg") && Arrays.equals(new byte[]{1, 2, 3}, data.get(1)));
        // A WAV file starts with "RIFF", and a PNG signature has "PNG" in bytes 1 to 3 after a
        // first byte that is not ASCII.
        assertTrue(names.get(2).endsWith(".wav") && new String(data.get(2), 0, 4, StandardCharsets.US_ASCII).equals("RIFF"));
        assertTrue(names.get(3).endsWith(".png") && new String(data.get(3), 1, 3, StandardCharsets.US_ASCII).equals("PNG"));
        assertEquals("angebot.txt|Angebot", names.get(4) + "|" + new String(data.get(4), StandardCharsets.UTF_8));
    }

    /** Stands in for the device's media scanner, which Intent asks before a file:// output goes to the camera. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle(); // the file keeps its file:// Uri
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The other provider operations do nothing; only call() is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the main looper 300 ms on, so the calendar's delayed rebuild has happened. */
    private static void settle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls the condition for up to 60 s of wall time; each round idles the main looper 50 ms and
     * sleeps 20 ms of real time so background threads can progress, and a timeout fails with the
     * description.
     */
    private static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of ending the wait quietly.
                throw new AssertionError(e);
            }
        }
    }

    private static Activity yesterday(Activity calendar) {
        settle(); // the date buttons get their listeners with the first delayed build
        App.click(calendar, R.id.select_termine_datum_minus);
        settle();
        return calendar;
    }

    /**
     * Chooses the refresh item, confirms its question with the neutral button, then waits for the
     * download and the rebuild.
     */
    private static void refresh(Activity calendar, int item) {
        App.menu(calendar, item);
        App.press(AlertDialog.BUTTON_NEUTRAL);
        App.awaitDownload();
        settle();
    }

    /** Waits until the detail screen's upload has ended and the record has come back by its id. */
    private static void awaitUpload(Activity detail) {
        // Both must hold: the screen finishing, and the shared task in
        // Uses.insertUpdateDeleteBline having finished; idle() then delivers the results it posted
        // before the download wait.
        until("the upload", () -> detail.isFinishing() && Uses.insertUpdateDeleteBline.getStatus() == AsyncTask.Status.FINISHED);
        App.idle();
        App.awaitDownload();
    }

    private static void back(Activity a) {
        // The back key goes to the left pane's fragment view as ACTION_UP, which is where the
        // screens handle it.
        App.pane(a, R.id.fragment_containerLeft).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Shifts by whole days from now and keeps the time of day; Calendar.add carries over into
     * month and year as needed.
     */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static String date(int offset) {
        // German day.month.year with leading zeros, the form the app's labels use.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(day(offset).getTime());
    }

    /** The date button shows that day (a holiday may follow in brackets). */
    private static void assertDay(Activity calendar, int offset) {
        String shown = label(calendar, R.id.select_termine_datum);
        assertTrue(shown, shown.startsWith(dayText(offset)));
    }

    private static String dayText(int offset) {
        // Builds the label prefix, for a Monday "Montag, " followed by the date.
        return WEEKDAYS[day(offset).get(Calendar.DAY_OF_WEEK) - 1] + ", " + date(offset);
    }

    private static void pickDate(Activity calendar, Calendar c, int button) {
        // The date button opens a dialog, and its DatePicker is found by type by walking the
        // dialog's views.
        App.click(calendar, R.id.select_termine_datum);
        ((DatePicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        App.press(button);
        settle();
    }

    /** Sets the start/end dialog's pickers to that time three days ahead. */
    private static void time(Dialog d, int hour, int minute) {
        // Always three days ahead, the day on which the new appointment is set.
        Calendar c = day(3);
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) d.findViewById(R.id.timePickerVon)).setHour(hour);
        ((TimePicker) d.findViewById(R.id.timePickerVon)).setMinute(minute);
    }

    private static void text(String value) {
        // Fills the latest text dialog, accepts it and lets the main looper deliver the result.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.lbl_text_result)).setText(value);
        d.findViewById(R.id.btn_text_uebernehmen).performClick();
        App.idle();
    }

    /** Ticks the named entries of the shown filter dialog and accepts it. */
    private static void pick(String... names) {
        // For each adapter row whose NameValuePair name is in names, getView builds that row and
        // its checkbox is clicked; names that are not found are passed over.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.KategorieFilterListview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList(names).contains(((NameValuePair) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.chk_kategorie_filter).performClick();
            }
        }
        d.findViewById(R.id.btn_kategorie_uebernehmen).performClick();
        App.idle();
    }

    /** Waits for the left pane's list to hold a matching item and clicks it. */
    private static void pickFromList(Activity a, Predicate<Object> item) {
        // android.R.id.list is the list shown in the left pane.
        ListView list = a.findViewById(android.R.id.list);
        until("the list item", () -> position(list, item) >= 0);
        // The position is computed again after the wait, since the list may have changed while it
        // loaded.
        shadowOf(list).performItemClick(position(list, item));
        App.idle();
    }

    /**
     * Returns the first matching index, or -1 while nothing matches.
     */
    private static int position(ListView list, Predicate<Object> item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.test(list.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    /** The address picker that caller started: chooses Adressnr.Lfdnr, confirms, hands the result back. */
    private static void pickAddress(Activity caller, String nr, String lfdnr) {
        // The request is peeked before follow(), so its code is still known when the result is
        // handed back.
        IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
        Activity picker = App.follow(caller);
        pickFromList(picker, o -> ((ObjAdressen) o).getAdressnr().equals(nr) && ((ObjAdressen) o).getLfdnr().equals(lfdnr));
        App.menu(picker, R.id.select_done);
        returnResult(caller, request.requestCode, picker);
    }

    /** Hands the finished picker's result to the activity that started it, as Android does. */
    private static void returnResult(Activity caller, int requestCode, Activity picker) {
        // The picker must have finished itself before its result can be handed back.
        assertTrue(picker.isFinishing());
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.idle();
    }

    private static android.view.Menu menu(Activity a) {
        // The app's menu sits on a Toolbar with the id action_bar, so item visibility is read from
        // there.
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
    }

    private static String message() {
        // Reads the message text of the latest dialog.
        return label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static String label(Activity a, int id) {
        return label(a.getWindow().getDecorView(), id);
    }

    private static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity a) {
        return texts(a.findViewById(R.id.fragment_containerLeft));
    }

    /**
     * Walks depth-first with parents before children, skipping invisible subtrees and empty texts,
     * so the order follows the layout.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static View find(View v, Class<?> type) {
        // Depth-first search that returns the first view of the type, the root included, or null
        // when none is found.
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable box around an appointment's shown subject. */
    private static View box(Activity a, String subject) {
        // withText finds the subject's text view, and the nearest clickable ancestor is the box
        // that takes taps and long presses.
        View v = App.withText(a.findViewById(R.id.fragment_containerLeft), subject);
        assertNotNull("shows " + subject, v);
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private static int colour(View box) {
        // getCurrent() picks the drawable for the box's present state; the default colour of its
        // colour list is compared as ARGB.
        return ((GradientDrawable) box.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
