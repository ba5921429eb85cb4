/*
 * Shows the app's settings screen as a Fragment and saves it back. When the activity is created,
 * stored values are read from cUserSettings into checkboxes, spinners and edit texts. Buttons ask
 * the hosting Communicator activity to resync single data areas or delete all local data, and
 * saveSettings writes every value back before returning home. onActivityCreated must create
 * cUserSettings before SetupSettingsProPart and SetupFunctionPart, since both read from it. The
 * chosen categories travel from the filter dialog to saveSettings as semicolon-joined text in
 * DokuVorauswahlKategorie.
 */
package de.torrono.adressen;

import TorreMex.ContentProvider.cKategorien;
import TorreMex.ContentProvider.cLetzteAktualisierung;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cUserSettings.UserSettings_Fields;
import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen._Allgemein.DpiInPixel;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * All views are looked up through getActivity().findViewById rather than through the inflated
 * root, so every lookup and listener setup is done from onActivityCreated onward, once this
 * fragment's layout is part of the activity.
 */
public class Einstellungen extends Fragment {

    private BroadcastReceiver receiver;

    private Button btnKategorieAuswahl;
    /**
     * Semicolon-separated list of the selected categories, where an empty string means none. It is
     * loaded from settings, replaced when the filter dialog is confirmed, and only persisted by
     * saveSettings.
     */
    private String DokuVorauswahlKategorie = "";
    /**
     * Static and shared across instances; in this class only its bedName is read, to extend the
     * page title.
     */
    static LoadIntoTable LIT = new LoadIntoTable();
    static Uses uses = new Uses();
    /**
     * Kept as a field so the delayed handler in deleteDatabases can dismiss the dialog that was
     * opened before it ran.
     */
    private ProgressDialog progressDialog;
    /**
     * Button label shown whenever the category selection is empty; saveSettings also compares the
     * selection against this text.
     */
    private static String KEINEKATEGORIE = "Keine Kategorie ausgewählt";
    private CheckBox chk_Adressen_interessenten, chkTerminSyncVorEdit, chkVorgaengeSyncVorEdit;
    /**
     * Hosting activity cast to Communicator in SetupFunctionPart; the button listeners set earlier
     * in onActivityCreated rely on it having been assigned before they are clicked.
     */
    Communicator communicator;
    String http;
    private TextView offlinebar;

    /**
     * The auto-sync views are fields so the two enable helpers and saveSettings can read their
     * state after setup.
     */
    private CheckBox chk_AutoSync;
    private CheckBox chk_AutoSync_Timer;
    private EditText ed_AutoSync_Time;

    private CheckBox chk_AutoSync_WLAN;
    private CheckBox chk_AutoSync_WLAN_TerminAdressen;
    private CheckBox chk_AutoSync_TerminAdressen;

    /**
     * Settings store created at the start of onActivityCreated; every read and write of a setting
     * in this class goes through it.
     */
    private cUserSettings cUserSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all wiring waits for onActivityCreated.
        View root = inflater.inflate(R.layout.fragment_einstellungen, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up here so the stored PIN state can be mirrored before SetupFunctionPart attaches
        // the change listener.
        CheckBox cbPinsperre = (CheckBox) getActivity().findViewById(R.id.cbPinsperre);

        // Pflicht
        cUserSettings = new cUserSettings(getActivity());

        // Pin-Sperre angehakt?
        if (!cUserSettings.readUserSettings(UserSettings_Fields.PIN).equals("")) {
            // A non-empty stored PIN means the lock is active: the box is ticked, both fields are
            // shown and both are filled with the stored PIN, so saving without edits passes the
            // match check in saveSettings and writes nothing.
            cbPinsperre.setChecked(true);
            showOrDismissPinEditTexts(true);
            ((EditText) getActivity().findViewById(R.id.edPin)).setText(cUserSettings.readUserSettings(UserSettings_Fields.PIN));
            ((EditText) getActivity().findViewById(R.id.edPinWdh)).setText(cUserSettings.readUserSettings(UserSettings_Fields.PIN));
        }

        ((Button) getActivity().findViewById(R.id.btnShowChangeLog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full change log dialog on each click.
                new ChangeLog(getActivity()).getFullLogDialog().show();
            }
        });

        ((Button) getActivity().findViewById(R.id.btnAdressenBild)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the hosting activity to refresh the address images, passing a description
                // text, the key "ADESSENBILD", an empty value and false.
                communicator.aktualisiereAdressenAsk("alle Bilder der Adressen ", "ADESSENBILD", "", false);
            }
        });

        // The pro part runs first and assigns the auto-sync and filter view fields; the function
        // part then casts the activity to Communicator and wires login, reset and PIN controls.
        SetupSettingsProPart();
        SetupFunctionPart();

        //Seitentitel Setzen
        getActivity().setTitle("Einstellungen");
        // The title gets " - " plus bedName only when bedName is non-null and non-empty; for
        // example bedName "Team" gives "Einstellungen - Team". When bedName is null, the plain
        // title set just above stays.
        if (LIT.bedName != null){
            if (!LIT.bedName.isEmpty()){
                getActivity().setTitle("Einstellungen" + " - " + LIT.bedName);
            }else{
                getActivity().setTitle("Einstellungen");
            }
        }

        // The pro views are still initialized above; outside the pro version they are only hidden,
        // and the null check covers layouts that lack the group.
        final RelativeLayout groupPro = ((RelativeLayout) getActivity().findViewById(R.id.groupSettingsPro));

        if (groupPro != null && !Uses.Is_ProVersion()) {
            groupPro.setVisibility(View.GONE);
        }
        // The auto-sync block is hidden in the same way, separately from the pro group.
        final LinearLayout groupProAutoSync = ((LinearLayout) getActivity().findViewById(R.id.linearLayout_AutoSync));

        if (groupProAutoSync != null && !Uses.Is_ProVersion()) {
            groupProAutoSync.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the caller ID checkbox, the login button that saves, the reset button that deletes
     * data, and the PIN checkbox that toggles the PIN fields.
     */
    private void SetupFunctionPart() {
        final Button btnLogin = (Button) getActivity().findViewById(R.id.btnLogin);
        final Button btnResetAdressen = (Button) getActivity().findViewById(R.id.cmdResetAdressen);
        final CheckBox cbPinsperre = (CheckBox) getActivity().findViewById(R.id.cbPinsperre);
        final CheckBox chkAnrufer = (CheckBox) getActivity().findViewById(R.id.chkAnrufer);

        // The cast throws ClassCastException if the hosting activity does not implement
        // Communicator.
        communicator = (Communicator) getActivity();

        // A stored value of "0" means caller ID is off, and any other stored value counts as on.
        // Without telephony support the box is forced off and disabled, so saveSettings then
        // writes "0".
        if (communicator.IsTelephonePossible()) {
            chkAnrufer.setChecked(!cUserSettings.readUserSettings(UserSettings_Fields.ANRUFERERKENNUNG).equals("0"));
        } else {
            chkAnrufer.setChecked(false);
            chkAnrufer.setEnabled(false);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is triggered only from this button; leaving the page another way keeps
                // nothing.
                saveSettings(btnLogin);
            }
        });

        btnResetAdressen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens a confirmation dialog; deletion happens after "Ja".
                deleteDatabases();
            }
        });

        cbPinsperre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the PIN fields' visibility in step with the checkbox on every toggle.
                showOrDismissPinEditTexts(isChecked);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the refresh action while this page is shown; this callback only runs because
        // onCreate calls setHasOptionsMenu(true).
        MenuItem f5 = menu.findItem(R.id.action_refresh);
        if (f5 != null) {
            f5.setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    /**
     * Loads the pro-only settings into their views, attaches listeners for the date spinners, date
     * fields, category dialog, auto-sync toggles and full-resync buttons, and then sets which
     * auto-sync views are enabled.
     */
    private void SetupSettingsProPart() {
        final CheckBox chkBelegposition = (CheckBox) getActivity().findViewById(R.id.chkBelegposition);

        final EditText editTextBeleg = (EditText) getActivity().findViewById(R.id.editTextBeleg);
        final EditText editTextVorgang = (EditText) getActivity().findViewById(R.id.editTextVorgang);
        final Spinner spinnerBelege = (Spinner) getActivity().findViewById(R.id.spinnerBelege);

        this.chk_AutoSync = (CheckBox) getActivity().findViewById(R.id.chk_AutoSync);
        this.chk_AutoSync_Timer = (CheckBox) getActivity().findViewById(R.id.chk_AutoSync_Timer);
        this.ed_AutoSync_Time = (EditText) getActivity().findViewById(R.id.ed_AutoSync_Time);

        this.chk_AutoSync_WLAN = (CheckBox) getActivity().findViewById(R.id.chk_AutoSync_WLAN);
        this.chk_AutoSync_WLAN_TerminAdressen = (CheckBox) getActivity().findViewById(R.id.chk_AutoSync_WLAN_TerminAdressen);
        this.chk_AutoSync_TerminAdressen = (CheckBox) getActivity().findViewById(R.id.chk_AutoSync_TerminAdressen);

        this.chk_Adressen_interessenten = (CheckBox) getActivity().findViewById(R.id.chkInteressentenAusblenden);
        this.chkTerminSyncVorEdit = (CheckBox) getActivity().findViewById(R.id.chkTerminSyncVorEdit);
        this.chkVorgaengeSyncVorEdit = (CheckBox) getActivity().findViewById(R.id.chkVorgaengeSyncVorEdit);

        final Button btnBelegSyncNeu = (Button) getActivity().findViewById(R.id.btnBelegSyncNeu);
        final Button btnAdressenSyncNeu = (Button) getActivity().findViewById(R.id.btnAdressenSyncNeu);
        final Button btnTermineSyncNeu = (Button) getActivity().findViewById(R.id.btnTermineSyncNeu);
        final Button btnDokuverwSyncNeu = (Button) getActivity().findViewById(R.id.btnDokuverwSyncNeu);
        final Button btnArtikelSyncNeu = (Button) getActivity().findViewById(R.id.btnArtikelSyncNeu);
        // The category checkbox is always ticked and disabled, so the user cannot change it.
        final CheckBox txtVorgangKategorie = (CheckBox) getActivity().findViewById(R.id.txtVorgangKategorie);
        txtVorgangKategorie.setChecked(true);
        txtVorgangKategorie.setEnabled(false);

        this.btnKategorieAuswahl = (Button) getActivity().findViewById(R.id.btnKategorieAuswahl);
        this.btnKategorieAuswahl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKategorieFilterDialog();
            }
        });

        // The stored category selection is copied into the field, and the button shows it or the
        // placeholder when it is empty.
        this.DokuVorauswahlKategorie = cUserSettings.get_Vorgang_Kategorie_Vorauswahl();
        this.btnKategorieAuswahl.setText(DokuVorauswahlKategorie.equals("") ? KEINEKATEGORIE : DokuVorauswahlKategorie);

        chkBelegposition.setChecked(cUserSettings.get_Sync_BelegPos());

        // In each date spinner, only the fourth entry (position 3) shows the custom date field;
        // every other entry hides it. The selected item's text is also recolored.
        spinnerBelege.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    editTextBeleg.setVisibility(View.VISIBLE);
                } else {
                    editTextBeleg.setVisibility(View.GONE);
                }
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#0A3366"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirrors the receipts spinner for processes, toggling editTextVorgang on the same
        // position 3.
        final Spinner spinnerVorgaenge = (Spinner) getActivity().findViewById(R.id.spinnerVorgaenge);
        spinnerVorgaenge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    editTextVorgang.setVisibility(View.VISIBLE);
                } else {
                    editTextVorgang.setVisibility(View.GONE);
                }
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#0A3366"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The date fields cannot take focus or show a cursor, so no keyboard opens and a click
        // opens the date picker instead of typing.
        editTextBeleg.setFocusable(false);
        editTextBeleg.setCursorVisible(false);
        editTextVorgang.setFocusable(false);
        editTextVorgang.setCursorVisible(false);
        editTextBeleg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDatePickerDialog(editTextBeleg, "Belege");
            }
        });
        editTextVorgang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDatePickerDialog(editTextVorgang, "Vorgänge");
            }
        });

        // Both listeners are attached above, so they respond to these restored positions.
        spinnerBelege.setSelection(cUserSettings.get_Sync_Datum_Belege_ID());
        spinnerVorgaenge.setSelection(cUserSettings.get_Sync_Datum_Vorgaenge_ID());

        // The stored dates are placed in the fields even when they are hidden, so switching to
        // position 3 shows the last value.
        editTextBeleg.setText(cUserSettings.get_Sync_Datum_Belege());
        editTextVorgang.setText(cUserSettings.get_Sync_Datum_Vorgaenge());

        // Clicking the main auto-sync box re-evaluates which dependent views are enabled.
        chk_AutoSync.setChecked(cUserSettings.get_Sync_AutoSync());
        chk_AutoSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAutoSyncViewsEnabled();
            }
        });

        chk_AutoSync_Timer.setChecked(cUserSettings.get_Sync_AutoSync_Timer());
        chk_AutoSync_WLAN.setChecked(cUserSettings.get_Sync_AutoSync_WLAN());

        // The appointment and address WLAN box is enabled only while the appointment and address
        // auto-sync box is checked; see setAutoSync_TerminAdressen_ViewsEnabled.
        chk_AutoSync_WLAN_TerminAdressen.setChecked(cUserSettings.get_Sync_AutoSync_WLAN_TerminAdressen());
        chk_AutoSync_TerminAdressen.setChecked(cUserSettings.get_Sync_AutoSync_TerminAdressen());
        chk_AutoSync_TerminAdressen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAutoSync_TerminAdressen_ViewsEnabled();
            }
        });

        // Falls back to "24" when the stored interval text is empty; otherwise shows the stored
        // number.
        ed_AutoSync_Time.setText(String.valueOf(cUserSettings.get_Sync_AutoSync_Time()).equals("") ? "24" : String.valueOf(cUserSettings.get_Sync_AutoSync_Time()));
        // Inverted on purpose: the stored value means "show interessenten" while the box means
        // "hide them". saveSettings writes a checked box as ADRESSEN_INTERESSENTEN_INVISIBLE "1".
        chk_Adressen_interessenten.setChecked(!cUserSettings.get_Adressen_Interessenten_anzeigen());
        chkTerminSyncVorEdit.setChecked(cUserSettings.get_Termin_Sync_vor_Edit());
        chkVorgaengeSyncVorEdit.setChecked(cUserSettings.get_Vorgaenge_Sync_vor_Edit());

        //Funktion wird aufgerufen nachdem die Variablen gefüllt wurden!!!!
        setAutoSyncViewsEnabled();
        // Sets the dependent WLAN box for appointments and addresses from its parent box's
        // restored state.
        setAutoSync_TerminAdressen_ViewsEnabled();

        // Each full-resync button passes a description, a data key, a value and false to
        // aktualisiereAllesNeuAsk; only the address button passes a value, "ADRESSTYP" with "0".
        btnBelegSyncNeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.aktualisiereAllesNeuAsk("die Daten für alle Belege", "BELEGE", "", false);
            }
        });

        btnAdressenSyncNeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.aktualisiereAllesNeuAsk("die Daten für alle Adressen", "ADRESSTYP", "0", false);
            }
        });

        btnTermineSyncNeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.aktualisiereAllesNeuAsk("die Daten für alle Termine", "TERMINE", "", false);
            }
        });

        btnDokuverwSyncNeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.aktualisiereAllesNeuAsk("die Daten für alle Vorgänge", "DOKUVERWALTUNG", "", false);
            }
        });

        btnArtikelSyncNeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.aktualisiereAllesNeuAsk("die Daten für alle Artikel", "ARTIKEL", "", false);
            }
        });
    }

    /**
     * Opens the multi-select category dialog, preselecting the current selection and listing
     * categories from the database, with the link option hidden and an empty filter disallowed.
     */
    private void showKategorieFilterDialog() {

        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());

        ArrayList<String> liste = new ArrayList<String>();
        // With no selection, splitting "" yields one empty string, which is passed on as a
        // selected value.
        String[] itemsToSelect = this.DokuVorauswahlKategorie.split(";");
        for (int i = 0; i < itemsToSelect.length; i++) {
            liste.add(itemsToSelect[i]);
        }
        kategorieFilterDialog.SetSelectedValues(liste);
        kategorieFilterDialog.ListToShow(this.getVorgaengeKategorienList());
        kategorieFilterDialog.SelectedVerknuepfung("");
        kategorieFilterDialog.Title = "Kategorien Auswahl:";
        kategorieFilterDialog.ShowVerknuepfung = false;
        kategorieFilterDialog.EmptyFilter = false;

        // On confirm, the results are joined with ";"; for example a result of A and B gives
        // "A;B". An empty result sets the placeholder label, and the value is stored only when
        // settings are saved.
        kategorieFilterDialog.PositiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                String _valueCodes = "";
                for (int i = 0; i < kategorieFilterDialog.getResultList().size(); i++) {
                    if (_valueCodes.equals("")) {
                        _valueCodes = _valueCodes + kategorieFilterDialog.getResultList().get(i);
                    } else {
                        _valueCodes = _valueCodes + ";" + kategorieFilterDialog.getResultList().get(i);
                    }
                }
                DokuVorauswahlKategorie = _valueCodes;
                if (DokuVorauswahlKategorie.equals("")) {
                    btnKategorieAuswahl.setText(KEINEKATEGORIE);
                } else {
                    btnKategorieAuswahl.setText(DokuVorauswahlKategorie);
                }
            }
        };

        kategorieFilterDialog.show();
    }

    /**
     * Builds the category choices from the Bezeichnung column of each row. Names containing ";"
     * are split into parts, empty names are skipped, and an entry is added only if the list's
     * contains check finds no equal pair. For example rows "A;B" and "B" yield A and B.
     */
    protected NameValuePairArrayList getVorgaengeKategorienList() {
        NameValuePairArrayList tempList = new NameValuePairArrayList();

        cKategorien cKategorien = new cKategorien(this.getActivity());

        Cursor query = null;
        try {
            query = cKategorien.readVorgaengeKategorien();
            if (query.moveToFirst()) {
                do {
                    String bezeichnung = query.getString(query.getColumnIndexOrThrow("Bezeichnung"));

                    if (!bezeichnung.equals("")) {
                        if (bezeichnung.contains(";")) {
                            String[] items = bezeichnung.split(";");
                            for (int i = 0; i < items.length; i++) {
                                if (!tempList.contains(new NameValuePair(items[i], items[i]))) {
                                    tempList.add(new NameValuePair(items[i], items[i]));
                                }
                            }
                        } else {
                            if (!tempList.contains(new NameValuePair(bezeichnung, bezeichnung))) {
                                tempList.add(new NameValuePair(bezeichnung, bezeichnung));
                            }
                        }
                    }
                } while (query.moveToNext());
            }
        } finally { // ensure that we close the cursor
            // Runs even when a read throws, so the cursor is released on every path.
            query.close();
        }
        return tempList;
    }

    private void SyncNeu() {
        Uses.ShowToastWithTextAlignCenter(getActivity(), "Diese Funktion ist noch in der Entwicklung", Toast.LENGTH_LONG);
    }

    /**
     * The timer box, WLAN box and interval field are usable only while auto-sync is checked; this
     * is called once at setup and on each click.
     */
    private void setAutoSyncViewsEnabled() {
        if (this.chk_AutoSync.isChecked()) {
            this.chk_AutoSync_Timer.setEnabled(true);
            this.chk_AutoSync_WLAN.setEnabled(true);
            this.ed_AutoSync_Time.setEnabled(true);
        } else {
            this.chk_AutoSync_Timer.setEnabled(false);
            this.chk_AutoSync_WLAN.setEnabled(false);
            this.ed_AutoSync_Time.setEnabled(false);
        }
    }

    /**
     * The WLAN option for appointments and addresses is usable only while its parent auto-sync box
     * is checked.
     */
    private void setAutoSync_TerminAdressen_ViewsEnabled() {
        if (this.chk_AutoSync_TerminAdressen.isChecked()) {
            this.chk_AutoSync_WLAN_TerminAdressen.setEnabled(true);
        } else {
            this.chk_AutoSync_WLAN_TerminAdressen.setEnabled(false);
        }
    }

    /**
     * Shows a spinner-style date picker for one date field. If the field parses as dd.MM.yyyy the
     * picker starts on that date; otherwise the exception is printed and the picker keeps its own
     * initial date.
     */
    private void ShowDatePickerDialog(final EditText target, String title) {

        final DpiInPixel dpipix = new DpiInPixel(getActivity());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setTitle("Sync.Datum: " + title);
        dialogBuilder.setIcon(R.drawable.ico_date_time_preferences);
        final DatePicker picker = new DatePicker(getActivity());
        picker.setPadding(dpipix.getdpi5(), dpipix.getdpi15(), dpipix.getdpi5(), dpipix.getdpi15());
        picker.setSpinnersShown(true);
        picker.setCalendarViewShown(false);

        SimpleDateFormat sdfDatum = new SimpleDateFormat("dd.MM.yyyy");

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdfDatum.parse(target.getText().toString()));
            // Calendar.MONTH is zero-based like DatePicker's month, so it is passed through
            // unchanged.
            picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dialogBuilder.setView(picker);
        // "Übernehmen" sits on the neutral button and "Abbrechen" on the positive one. Both get
        // null listeners here and real ones in onShow, because getButton returns the buttons only
        // once the dialog is shown.
        dialogBuilder.setNeutralButton("Übernehmen", null);
        dialogBuilder.setPositiveButton("Abbrechen", null);
        final AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button btnNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                Button btnPos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                btnNeutral.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Day and month are zero-padded to two digits, and the zero-based month
                        // gets 1 added. For example day 5 and month index 2 give "05" and "03",
                        // joined with dots and the year.
                        String sTag = picker.getDayOfMonth() >= 10 ? picker.getDayOfMonth() + "" : "0" + picker.getDayOfMonth();
                        String sMiTag = picker.getMonth() + 1 >= 10 ? picker.getMonth() + 1 + "" : "0" + (picker.getMonth() + 1);
                        String sJahr = picker.getYear() + "";
                        target.setText(sTag + "." + sMiTag + "." + sJahr);
                        alertDialog.dismiss();
                    }
                });

                // "Abbrechen" only closes the dialog, leaving the field unchanged.
                btnPos.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for confirmation with "Ja" on the neutral button and "Nein" on the positive one,
     * sharing one listener. Only the neutral button proceeds.
     */
    private void deleteDatabases() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Ja" liegt auf dem neutralen Button
                if (which == AlertDialog.BUTTON_NEUTRAL) {
                    Handler handlerProgress = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // In demo mode nothing is deleted; the progress dialog is closed and a
                            // notice is shown instead.
                            boolean isDemoModus = Uses.DemoModus;
                            if (isDemoModus){
                                progressDialog.dismiss();
                                Uses.ShowToastWithTextAlignCenter(getActivity(), "Diese Funktion wurde für die Präsentation deaktiviert.", Toast.LENGTH_SHORT);
                            }else {
                                // Deletes all databases through a helper opened on the app's
                                // database name, then closes the progress dialog and confirms with
                                // a toast.
                                DatabaseHelper dbh = new DatabaseHelper(getActivity(), DatabaseDefinition.getDatabaseName(getActivity()));
                                dbh.deleteAllDatabases();
                                progressDialog.dismiss();
                                Uses.ShowToastWithTextAlignCenter(getActivity(), "Alle Daten wurden gelöscht", Toast.LENGTH_SHORT);
                            }
                        }
                    };

                    // The progress dialog is opened first and the deletion runs 200 ms later in
                    // the handler on the same thread, so the dialog can be drawn before the work
                    // starts.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Lösche alle Daten...");
                    handlerProgress.sendEmptyMessageDelayed(0, 200);
                }
            }
        };

        Uses.AlertDialog_Question(getActivity()).setMessage("Möchten Sie wirklich alle Daten löschen?").setNeutralButton("Ja", dialogClickListener)
                .setPositiveButton("Nein", dialogClickListener).show();
    }

    /**
     * Writes settings in this order: caller ID, PIN, category, sync date choices, receipt item
     * flag, backdating flags, checkboxes and interval. Values after the PIN step are written even
     * when PIN validation fails; only the final return home depends on isOk.
     */
    public void saveSettings(View button) {

        final CheckBox cbPinsperre = (CheckBox) getActivity().findViewById(R.id.cbPinsperre);
        final CheckBox chkAnrufer = (CheckBox) getActivity().findViewById(R.id.chkAnrufer);

        if (chkAnrufer.isChecked()) {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.ANRUFERERKENNUNG, "1");
        } else {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.ANRUFERERKENNUNG, "0");
        }

        boolean isOk = true;
        final EditText edPin = (EditText) getActivity().findViewById(R.id.edPin);
        final EditText edPinWdh = (EditText) getActivity().findViewById(R.id.edPinWdh);

        if (cbPinsperre.isChecked()) {
            // The PIN is written only when both fields match, are non-empty and differ from the
            // stored PIN. Re-saving the same PIN writes nothing and shows no toast.
            if (edPin.getText().toString().equals(edPinWdh.getText().toString()) && edPin.getText().toString().length() > 0) {
                if (!cUserSettings.readUserSettings(UserSettings_Fields.PIN).equals(edPinWdh.getText().toString())) {
                    cUserSettings.writeTA_UserSettings(UserSettings_Fields.PIN, edPin.getText().toString());
                    Uses.ShowToastWithTextAlignCenter(getActivity(), "Pin-Sperre eingerichtet", Toast.LENGTH_SHORT);
                }
            } else {
                isOk = false;
                // A mismatch message takes precedence; the empty-PIN message appears only when
                // both fields are equal and empty.
                if (!edPin.getText().toString().equals(edPinWdh.getText().toString())) {
                    Uses.ShowToastWithTextAlignCenter(getActivity(), "Ihre Pin-Eingaben stimmen nicht überein", Toast.LENGTH_SHORT);
                } else {
                    if (edPin.getText().toString().length() == 0) {
                        Uses.ShowToastWithTextAlignCenter(getActivity(), "Die PIN darf nicht leer sein.", Toast.LENGTH_SHORT);
                    }
                }
            }
        } else {
            // Unticking the lock clears the stored PIN and shows a toast only if a PIN was set.
            if (!cUserSettings.readUserSettings(UserSettings_Fields.PIN).equals("")) {
                cUserSettings.writeTA_UserSettings(UserSettings_Fields.PIN, "");
                Uses.ShowToastWithTextAlignCenter(getActivity(), "Pin-Sperre aufgehoben", Toast.LENGTH_SHORT);
            }
        }

        // An empty selection is stored as "", otherwise the joined category text is stored.
        if (this.DokuVorauswahlKategorie.equals(KEINEKATEGORIE)) {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.VORGANG_KATEGORIE, "");
        } else {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.VORGANG_KATEGORIE, this.DokuVorauswahlKategorie);
        }

        EditText editTextBeleg = (EditText) getActivity().findViewById(R.id.editTextBeleg);
        EditText editTextVorgang = (EditText) getActivity().findViewById(R.id.editTextVorgang);

        // The old dates are read before anything is written, so the backdating checks below
        // compare them with the newly stored values.
        String SyncDatumBelegeOld = cUserSettings.get_Sync_Datum_Belege();
        String SyncDatumVorgaengeOld = cUserSettings.get_Sync_Datum_Vorgaenge();

        final Spinner spinnerBelege = (Spinner) getActivity().findViewById(R.id.spinnerBelege);
        final Spinner spinnerVorgaenge = (Spinner) getActivity().findViewById(R.id.spinnerVorgaenge);

        cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMBELEGE_ID, String.valueOf(spinnerBelege.getSelectedItemPosition()));
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMVORGAENGE_ID, String.valueOf(spinnerVorgaenge.getSelectedItemPosition()));

        // Position 3 stores the typed date; any other position writes back whatever
        // get_Sync_Datum_Belege returns after the spinner ID above was stored.
        if (spinnerBelege.getSelectedItemPosition() == 3) {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMBELEGE, editTextBeleg.getText().toString());
        } else {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMBELEGE, cUserSettings.get_Sync_Datum_Belege());
        }

        if (spinnerVorgaenge.getSelectedItemPosition() == 3) {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMVORGAENGE, editTextVorgang.getText().toString());
        } else {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMVORGAENGE, cUserSettings.get_Sync_Datum_Vorgaenge());
        }

        final cLetzteAktualisierung cLetzteAktualisierung = new cLetzteAktualisierung(getActivity());

        // The receipt item flag is always written as "1" or "0". When it changes from off to on
        // and readLetzteAktualisierung returns a non-empty value, the receipt item backdating flag
        // is set as well.
        if (((CheckBox) getActivity().findViewById(R.id.chkBelegposition)).isChecked()) {
            if(!cUserSettings.get_Sync_BelegPos()) {
                if (!cLetzteAktualisierung.readLetzteAktualisierung("","").equals("")) {
                    cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCNOBELEGPOS_RUECKWIRKEND, "1");
                }
            }
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCNOBELEGPOS, "1");
        } else {
            cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCNOBELEGPOS, "0");
        }

        // When a last update exists and getTimeDiffInHours between the old and new receipt date,
        // each with " 00:00:00" appended, is negative, receipts are flagged for backdated sync.
        if (!cLetzteAktualisierung.readLetzteAktualisierung("","").equals("")) {
            if(Uses.getTimeDiffInHours(SyncDatumBelegeOld + " 00:00:00",cUserSettings.get_Sync_Datum_Belege() + " 00:00:00") < 0){
                cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCBELEGE_RUECKWIRKEND, "1");
            }
        }

        // Same check for the process date, setting the process backdating flag.
        if (!cLetzteAktualisierung.readLetzteAktualisierung("","").equals("")) {
            if(Uses.getTimeDiffInHours(SyncDatumVorgaengeOld + " 00:00:00",cUserSettings.get_Sync_Datum_Vorgaenge() + " 00:00:00") < 0){
                cUserSettings.writeTA_UserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCVORGAENGE_RUECKWIRKEND, "1");
            }
        }

        // Each checkbox is stored as "1" when checked and "0" otherwise.
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.ADRESSEN_INTERESSENTEN_INVISIBLE, this.chk_Adressen_interessenten.isChecked() ? "1" : "0");
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.TERMINE_SYNC_VOR_EDIT, this.chkTerminSyncVorEdit.isChecked() ? "1" : "0");
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.VORGAENGE_SYNC_VOR_EDIT, this.chkVorgaengeSyncVorEdit.isChecked() ? "1" : "0");

        cUserSettings.writeTA_UserSettings(UserSettings_Fields.AUTO_SYNC, this.chk_AutoSync.isChecked() ? "1" : "0");
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.AUTO_SYNC_TIMER, this.chk_AutoSync_Timer.isChecked() ? "1" : "0");
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.AUTO_SYNC_WLAN, this.chk_AutoSync_WLAN.isChecked() ? "1" : "0");

        cUserSettings.writeTA_UserSettings(UserSettings_Fields.AUTO_SYNC_WLAN_TERMIN_ADRESSEN, this.chk_AutoSync_WLAN_TerminAdressen.isChecked() ? "1" : "0");
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.AUTO_SYNC_TerminAdressen, this.chk_AutoSync_TerminAdressen.isChecked() ? "1" : "0");

        // An empty interval field is stored as "0", not the "24" shown as the load-time fallback.
        cUserSettings.writeTA_UserSettings(UserSettings_Fields.AUTO_SYNC_TIME, this.ed_AutoSync_Time.getText().toString().equals("") ? "0" : this.ed_AutoSync_Time.getText().toString());

        // Home is shown only after a successful PIN step; on a PIN error the user stays on the
        // page with the toast.
        if (isOk) {
            // call Communicator
            ((Communicator) getActivity()).showHome(true, false);
        }
    }
    /**
     * GONE removes both PIN fields from the layout, not just hides them; this is used at load and
     * on every checkbox change.
     */
    private void showOrDismissPinEditTexts(boolean isChecked) {
        EditText edPin = (EditText) getActivity().findViewById(R.id.edPin);
        EditText edPinWdh = (EditText) getActivity().findViewById(R.id.edPinWdh);
        if (isChecked) {
            edPin.setVisibility(View.VISIBLE);
            edPinWdh.setVisibility(View.VISIBLE);
        } else {
            edPin.setVisibility(View.GONE);
            edPinWdh.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates to the superclass; no listener or dialog is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
