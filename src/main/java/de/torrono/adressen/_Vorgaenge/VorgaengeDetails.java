/*
 * Shows and edits one Vorgang record (ObjVorgang) inside the hosting activity, and adjusts the
 * options menu to edit mode, filter mode and which panes the activity reports as visible. onCreate
 * restores the Dokuid and flags from saved state and sets the title. onActivityCreated then loads
 * the full record from the local database, or builds a new one with defaults, applies any
 * caller-supplied address id and mTicketNr, and runs setEditMode and fillViewWithData. onResume
 * installs the static myFinishHandler, which finishes the activity; saveVorgang and the back key
 * both end there, either directly or after a save through the Communicator. setEditMode can also
 * start a one-time sync of the record through mySyncWithoutAskHandler before editing.
 */
package de.torrono.adressen._Vorgaenge;

import TorreMex.ContentProvider.cPersonalAlle;
import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cVorgaenge;
import TorreMex.ContentProvider.cVorgaengePersonalSchreiben;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.FileUtils;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

public class VorgaengeDetails extends Fragment {
    public static Handler myRefreshHandlerDetails = null;
    /**
     * Recreated in every onResume, so the static field points at the most recently resumed
     * instance; handling any message finishes the hosting activity.
     */
    public static Handler myFinishHandler = null;
    public static Handler myRefreshHandlerOpenFile = null;
    /**
     * Set by the constructor or by the restore in onCreate, and replaced by the loaded or newly
     * built record in onActivityCreated and reloadVorgang.
     */
    public ObjVorgang curVorgang = null;
    public boolean mEditMode = false;
    /**
     * In filter mode the edit options stay hidden and the select_done and select_cancel items are
     * shown instead.
     */
    public boolean mFilterMode = false;
    /**
     * When non-empty, this value and mTicketNr overwrite the loaded or new record's address id and
     * ticket number in onActivityCreated.
     */
    public String mAdressID = "";
    public String mTicketNr = "";
    public Communicator communicator;
    /**
     * Name and PersonalNr pairs from cPersonalAlle, used to look up the user's own name when a new
     * record is built.
     */
    public NameValuePairArrayList personalliste;
    boolean cannotEditToastShown = false;
    /**
     * Created in setEditMode only when a sync before editing is due; the message it receives
     * carries the sync type and the id as a String array.
     */
    public static Handler mySyncWithoutAskHandler = null;
    private cUserSettings cUserSettings_2;
    /**
     * setEditMode runs from onResume, onActivityCreated, fillViewWithData and onCreateOptionsMenu,
     * so this flag keeps the sync before editing to at most once per fragment instance.
     */
    private boolean VorgangSyncExecuted = false;
    /**
     * Captured in onCreateOptionsMenu and null until then, which is why callers check it before
     * re-preparing the menu.
     */
    private Menu myMenu = null;

    /**
     * No-argument constructor for re-creation by the framework; all fields then keep their
     * defaults and onCreate restores them from the saved bundle.
     */
    public VorgaengeDetails() {
    }

    /**
     * Values passed here are not put into the arguments bundle, so across re-creation they survive
     * only through onSaveInstanceState.
     */
    public VorgaengeDetails(ObjVorgang vorgang, boolean editMode, boolean filterMode, String AdressID, String TicketNr) {
        curVorgang = vorgang;
        mEditMode = editMode;
        mFilterMode = filterMode;
        mAdressID = AdressID;
        mTicketNr = TicketNr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a blank layout is inflated; the detail views this class touches are looked up
        // through getActivity().findViewById.
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state only when no record was passed in. The placeholder record carries just
        // the Dokuid, with every other field empty; onActivityCreated then either reloads it by
        // that id or, for an empty id, replaces it with a new record.
        if (curVorgang == null && savedInstanceState != null) {
            mEditMode = savedInstanceState.getBoolean("VorgangEditMode", false);
            mFilterMode = savedInstanceState.getBoolean("VorgangFilterMode", false);
            mAdressID = savedInstanceState.getString("VorgangAdressID", "");
            mTicketNr = savedInstanceState.getString("VorgangTicketNr", "");
            curVorgang = new ObjVorgang(savedInstanceState.getString("VorgangDokuid", ""), "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "");
        }
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);
        if (mEditMode) {
            // Requires curVorgang to be set at this point; an empty Dokuid marks a record that
            // does not exist in the database yet.
            if (curVorgang.getmDokuid().equals("")) {
                getActivity().setTitle("Neuen Vorgang erstellen");
            } else {
                getActivity().setTitle("Vorgang bearbeiten");
            }
        }
        cUserSettings_2 = new cUserSettings(getActivity());
        // The cast requires the hosting activity to implement Communicator and throws
        // ClassCastException otherwise.
        communicator = (Communicator) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id and the flags are saved; field values edited but not yet stored are not in
        // the bundle, and the record is read back from the database on restore.
        outState.putString("VorgangDokuid", (curVorgang != null && curVorgang.getmDokuid() != null) ? curVorgang.getmDokuid() : "");
        outState.putBoolean("VorgangEditMode", mEditMode);
        outState.putBoolean("VorgangFilterMode", mFilterMode);
        outState.putString("VorgangAdressID", mAdressID);
        outState.putString("VorgangTicketNr", mTicketNr);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler is created on the main thread, so the finish call runs on the UI thread
        // whenever a save or the dialog sends it a message.
        myFinishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)      {
                getActivity().finish();
            }
        };

        // The root view must be focusable and hold focus, or the key listener below would not
        // receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the key release in edit mode with unsaved changes is consumed and sent to
                // saveVorgang; returning false in every other case lets normal back handling close
                // the screen.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (mEditMode == true) {
                        if (curVorgang.Changed() == true) {
                            saveVorgang();
                            return true;
                        }
                    }
                }
                return false;
            }
        } );

        // Re-applies menu visibility on return, because pane layout or mode may have changed while
        // the fragment was paused.
        if (myMenu != null) {
            onPrepareOptionsMenu(myMenu);
        }

        // Empties the app's cache directory each time the fragment resumes.
        FileUtils.ClearFolder(FileUtils.getAppDirectoryCache(getActivity()));

        setEditMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch below ends in ShowSettingsMenu, and the method returns true for every item,
        // so the selection counts as handled here even for ids it ignores.
        int id = item.getItemId();

        // action_refresh is handled only when it has no submenu; if it has one, selecting it opens
        // that submenu.
        if ((id == R.id.action_refresh && item.hasSubMenu() == false) ||
                (id == R.id.vorgaengeRefresh)) {

            // getArguments() must be non-null here. With an AdressName argument the sync is
            // limited to the address of the current record (type IDENT); without one, all records
            // are synced (type DOKUVERWALTUNG).
            if (getArguments().getString("AdressName") != null) {
                communicator.aktualisiereAdressenAsk("die Vorgänge von \"" + getArguments().getString("AdressName") + "\"", "IDENT", curVorgang.getmAdressID(), false);
            } else {
                communicator.aktualisiereAdressenAsk("alle Vorgänge ", "DOKUVERWALTUNG", "", false);
            }

            //Timestamp aktualisieren, wann die Dokuverwaltung zuletzt aufgerufen wurde
            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG, Uses.getDateTime());

        } else if (id == R.id.vorgaengeRefreshSingle) {
            // Syncs only the record shown, addressed by its Dokuid.
            communicator.aktualisiereAdressenAsk("diesen Vorgang ", "DOKUID", curVorgang.getmDokuid(), false);

            //Timestamp aktualisieren, wann die Dokuverwaltung zuletzt aufgerufen wurde
            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG, Uses.getDateTime());

        } else if (id == R.id.vorgang_save) {
            saveVorgang();
        }

        ShowSettingsMenu(myMenu);
        return true;
    }

    /**
     * Ja is mapped to the neutral button and Abbrechen to the positive one, so the switch below
     * branches on those constants and not on the button labels.
     */
    private void saveVorgang() {
        DialogInterface.OnClickListener saveChangesDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
						//Speichern der geänderten Daten
                        communicator.doInsertUpdateDeleteBLine("VorgangAufgabeAddOrEdit", curVorgang, myFinishHandler, "");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
						//Nicht speichern und schließen
                        Uses.ShowToastWithTextAlignCenter(getActivity(), "Daten wurden nicht gespeichert", Toast.LENGTH_LONG);
                        // Discards the changes by closing the screen at once; the in-memory record
                        // is not written anywhere.
                        myFinishHandler.sendEmptyMessage(0);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
						//Speichern-Abfrage abgebrochen
                        Uses.ShowToastWithTextAlignCenter(getActivity(), "Abgebrochen", Toast.LENGTH_LONG);
                        // Cancelling leaves the fragment open and the changes in memory, so the
                        // user can keep editing.
                        break;
                }
            }
        };

        // With no changes there is nothing to ask, and the screen is closed right away.
        if (curVorgang.Changed() == true) {
            Uses.AlertDialog_SaveQuestion(getActivity()).setMessage("Möchten Sie die Änderungen speichern ?")
                    .setNeutralButton("Ja", saveChangesDialogClickListener)
                    .setNegativeButton("Nein", saveChangesDialogClickListener)
                    .setPositiveButton("Abbrechen", saveChangesDialogClickListener).show();
        } else {
            myFinishHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Public and called directly from onResume, setEditMode and onConfigurationChanged, besides
     * the framework's own calls. In edit mode it hides everything except save. Otherwise
     * visibility depends on which panes the communicator reports: the right pane alone, the left
     * pane alone, or both. If none of the three is true, those items keep their previous
     * visibility.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (mEditMode) {
            MenuItem mi = menu.findItem(R.id.vorgang_edit);
            if (mi != null) {
                mi.setVisible(false);
            }

            mi = menu.findItem(R.id.vorgang_save);
            if (mi != null) {
                // Save is offered only for Dokutyp "5" with pending changes; an unchanged record
                // has nothing to save.
                if (curVorgang.getmDokutyp().equals("5") && curVorgang.Changed() == true) {
                    mi.setVisible(true);
                } else {
                    mi.setVisible(false);
                }
            }

            mi = menu.findItem(R.id.vorgang_add);
            if (mi != null) {
                mi.setVisible(false);
            }

            mi = menu.findItem(R.id.vorgang_delete);
            if (mi != null) {
                mi.setVisible(false);
            }

            mi = menu.findItem(R.id.adressRefresh);
            if (mi != null) {
                mi.setVisible(false);
            }

            mi = menu.findItem(R.id.vorgaenge_optionen_edit);
            if (mi != null) {
                mi.setVisible(false);
            }

            mi = menu.findItem(R.id.vorgaenge_optionen);
            if (mi != null) {
                mi.setVisible(false);
            }
        }
        else {
            MenuItem mi = menu.findItem(R.id.vorgaenge_optionen_edit);
            if (mi != null) {
                // The option to edit is hidden while selecting in filter mode.
                if (mFilterMode == true) {
                    mi.setVisible(false);
                } else {
                    mi.setVisible(true);
                }
            }

            // The right pane alone shows just the detail, so list, filter and add items are
            // hidden. Example: Dokutyp "5" with mFilterMode false shows delete and edit, while add
            // stays hidden.
            if (communicator.IsOnlyRightFragmentVisible() == true) {
                mi = menu.findItem(R.id.menue_vorgang_Ansicht);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.menue_vorgang_Personal);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.vorgang_add);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.vorgang_delete);
                if (mi != null) {
                    if (curVorgang != null && curVorgang.getmDokutyp().equals("5") && mFilterMode == false) {
                        mi.setVisible(true);
                    } else {
                        mi.setVisible(false);
                    }
                }

                mi = menu.findItem(R.id.vorgang_edit);
                if (mi != null) {
                    if (curVorgang != null && curVorgang.getmDokutyp().equals("5") && mFilterMode == false) {
                        mi.setVisible(true);
                    } else {
                        mi.setVisible(false);
                    }
                }

                mi = menu.findItem(R.id.menue_vorgangstypen);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.menue_vorgang_status);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.menue_vorgang_Kategorie);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.seperatorVorgangFilter);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.menu_resetAllFilter);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.vorgaenge_optionen);
                if (mi != null) {
                    mi.setVisible(false);
                }
            }
            else if (communicator.IsOnlyLeftFragmentVisible() == true) {
                mi = menu.findItem(R.id.menue_vorgang_Ansicht);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_Personal);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.vorgang_add);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.vorgang_delete);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.vorgang_edit);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.menue_vorgangstypen);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_status);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_Kategorie);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.seperatorVorgangFilter);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menu_resetAllFilter);
                if (mi != null) {
                    mi.setVisible(true);
                }
            }
            else if (communicator.AreBothFragmentsVisible() == true)  {
                mi = menu.findItem(R.id.menue_vorgang_Ansicht);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_Personal);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.vorgang_add);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.vorgang_delete);
                if (mi != null) {
                    if (curVorgang != null && curVorgang.getmDokutyp().equals("5")) {
                        mi.setVisible(true);
                    } else {
                        mi.setVisible(false);
                    }
                }

                mi = menu.findItem(R.id.vorgang_edit);
                if (mi != null) {
                    if (curVorgang != null && curVorgang.getmDokutyp().equals("5")) {
                        mi.setVisible(true);
                    } else {
                        mi.setVisible(false);
                    }
                }

                mi = menu.findItem(R.id.menue_vorgangstypen);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_status);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_Kategorie);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.seperatorVorgangFilter);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.menu_resetAllFilter);
                if (mi != null) {
                    mi.setVisible(true);
                }
            }

            // Sets the title of the menu item that refreshes all records in every mode other than
            // edit mode.
            mi = menu.findItem(R.id.vorgaengeRefresh);
            if (mi != null) {
                mi.setTitle("Alle Vorgänge");
            }

            // select_done and select_cancel are shown only while choosing in filter mode.
            if (mFilterMode == true) {
                mi = menu.findItem(R.id.select_done);
                if (mi != null) {
                    mi.setVisible(true);
                }

                mi = menu.findItem(R.id.select_cancel);
                if (mi != null) {
                    mi.setVisible(true);
                }
            }
            else {
                mi = menu.findItem(R.id.select_done);
                if (mi != null) {
                    mi.setVisible(false);
                }

                mi = menu.findItem(R.id.select_cancel);
                if (mi != null) {
                    mi.setVisible(false);
                }
            }
        }
    }

    /**
     * Runs after every option selection and overrides what onPrepareOptionsMenu set. The filter
     * and view items are shown only on a tablet in landscape outside edit mode. The menu passed in
     * must be non-null.
     */
    public void ShowSettingsMenu(Menu menu) {
        boolean show = communicator.IsTabletInLandscapeMode() && mEditMode == false;

        MenuItem mi = menu.findItem(R.id.seperatorVorgangFilter);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menue_vorgang_Personal);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menue_vorgang_Ansicht);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menue_vorgangstypen);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menue_vorgang_status);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menue_vorgang_Kategorie);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
        if (mi != null) {
            mi.setVisible(show);
        }

        mi = menu.findItem(R.id.menu_resetAllFilter);
        if (mi != null) {
            mi.setVisible(show);
        }

        MenuItem miOptionen = menu.findItem(R.id.vorgaenge_optionen);
        if (mi != null) {
            mi.setVisible(show);
        }

        MenuItem miOptionenEdit = menu.findItem(R.id.vorgaenge_optionen_edit);
        if (miOptionen != null) {
            // Options are hidden while editing or filtering, and also off landscape for any
            // Dokutyp other than "5". Example: a phone in portrait, Dokutyp "5", neither editing
            // nor filtering makes the whole condition false, so both options are shown.
            if (((communicator.IsTabletInLandscapeMode() == false) &&
                    (curVorgang.getmDokutyp().equals("5") == false)) ||
                    mEditMode == true ||
                    mFilterMode == true) {
                miOptionen.setVisible(false);
                miOptionenEdit.setVisible(false);
            } else {
                miOptionen.setVisible(true);
                miOptionenEdit.setVisible(true);
            }
        }
    }

    /**
     * Rebuilds curVorgang from the database row matching its Dokuid. If no row matches, the
     * previous record stays in place; if several match, the last one read wins, because each row
     * replaces the object.
     */
    public void reloadVorgang() {
        cVorgaenge oVorgaenge = new cVorgaenge(getActivity());
        Cursor cursor = null;

        try {
            cursor = oVorgaenge.readVorgang(curVorgang.getmDokuid());

            if (cursor.moveToFirst()) {
                do {
                    // DOKUID is read by column position 1, while every other value is read by
                    // column name.
                    String DOKUID = cursor.getString(1);
                    String ADRESSID = cursor.getString(cursor.getColumnIndexOrThrow("ADRESSID"));
                    String DOKUTYP = cursor.getString(cursor.getColumnIndexOrThrow("Dokutyp"));
                    String TICKETNR = cursor.getString(cursor.getColumnIndexOrThrow("Ticketnr"));
                    String DATUM = cursor.getString(cursor.getColumnIndexOrThrow("Datum"));
                    String BETREFF = cursor.getString(cursor.getColumnIndexOrThrow("Betreff"));
                    String VON = cursor.getString(cursor.getColumnIndexOrThrow("Von"));
                    String NOTIZ = cursor.getString(cursor.getColumnIndexOrThrow("Notiz"));
                    String STATUS = cursor.getString(cursor.getColumnIndexOrThrow("Status"));
                    String PERSONALNR = cursor.getString(cursor.getColumnIndexOrThrow("Personalnr"));
                    String PERSONALNAME = cursor.getString(cursor.getColumnIndexOrThrow("Name1"));
                    String DAUER = cursor.getString(cursor.getColumnIndexOrThrow("Dauer"));
                    String RUFNR = cursor.getString(cursor.getColumnIndexOrThrow("Rufnr"));
                    String RICHTUNG = cursor.getString(cursor.getColumnIndexOrThrow("Richtung"));
                    String ZEITVON = cursor.getString(cursor.getColumnIndexOrThrow("Zeitvon"));
                    String ZEITBIS = cursor.getString(cursor.getColumnIndexOrThrow("Zeitbis"));
                    String STATUSPROZ = cursor.getString(cursor.getColumnIndexOrThrow("Statusproz"));
                    String TERMINPERS = cursor.getString(cursor.getColumnIndexOrThrow("Terminpers"));
                    String TERMINPERSNAME = cursor.getString(cursor.getColumnIndexOrThrow("Terminpersname"));
                    String ERSTELLTBED = cursor.getString(cursor.getColumnIndexOrThrow("Erstelltbed"));
                    String PRIVAT = cursor.getString(cursor.getColumnIndexOrThrow("Privat"));
                    String KATEGORIE = cursor.getString(cursor.getColumnIndexOrThrow("Kategorie"));
                    String KZERINNERN = cursor.getString(cursor.getColumnIndexOrThrow("KZErinnern"));
                    String ERINNERNMINUTEN = cursor.getString(cursor.getColumnIndexOrThrow("Erinnernminuten"));
                    String ERINNERNDATUM = cursor.getString(cursor.getColumnIndexOrThrow("Erinnerndatum"));
                    String FAELLIG = cursor.getString(cursor.getColumnIndexOrThrow("Faellig"));
                    String BEGINNT = cursor.getString(cursor.getColumnIndexOrThrow("Beginnt"));
                    String KZANHANG = cursor.getString(cursor.getColumnIndexOrThrow("KZANHANG"));
                    String PROJEKTNR = cursor.getString(cursor.getColumnIndexOrThrow("ProjektNr"));
                    String KONTAKT = cursor.getString(cursor.getColumnIndexOrThrow("Kontakt"));
                    String EMAIL = cursor.getString(cursor.getColumnIndexOrThrow("Email"));
                    String BELEGID = cursor.getString(cursor.getColumnIndexOrThrow("Belegid"));
                    String AENDDATUM = cursor.getString(cursor.getColumnIndexOrThrow("AENDDATUM"));
                    String PRIORITAET = cursor.getString(cursor.getColumnIndexOrThrow("Prioritaet"));
                    String SYNCDATUM = cursor.getString(cursor.getColumnIndexOrThrow("SyncDatum"));

                    // The argument order differs from the order the columns are read in (STATUS
                    // comes before STATUSPROZ and KATEGORIE, NOTIZ after TERMINPERSNAME) and must
                    // match the parameter order of the ObjVorgang constructor.
                    curVorgang = new ObjVorgang(DOKUID, ADRESSID, DOKUTYP, TICKETNR, DATUM, BETREFF, VON, STATUS,
                            STATUSPROZ, KATEGORIE, PERSONALNR, PERSONALNAME, TERMINPERS, TERMINPERSNAME, NOTIZ,
                            DAUER, RUFNR, RICHTUNG, ZEITVON, ZEITBIS, ERSTELLTBED, PRIVAT, KZERINNERN,
                            ERINNERNMINUTEN, ERINNERNDATUM, FAELLIG, PROJEKTNR, KONTAKT, EMAIL, BELEGID,
                            AENDDATUM, BEGINNT, KZANHANG, PRIORITAET, SYNCDATUM);
                }
                while (cursor.moveToNext());
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            cursor.close();
        }

        // Clears the static Vorgaenge.itemClicked flag once loading has finished.
        Vorgaenge.itemClicked = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides any soft keyboard left open for this window when the detail appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        communicator = (Communicator) getActivity();
        // The personnel list is built before a new record is created, because the default record
        // takes the user's own name from it.
        personalliste = getPersonalAlleList();

        // An existing id is loaded from the database. An empty id creates a new record with
        // Dokutyp "5", status "1", progress "0", the date set to now, the category preselected in
        // user settings, and the user's PersonalNr as owner and appointment person. The due date
        // is one day after now and the start is now; text fields are empty and flag fields are
        // "0".
        if (curVorgang.getmDokuid().equals("") == false) {
            reloadVorgang();
        } else {
            curVorgang = new ObjVorgang("", "", "5", "", Uses.StringToDatabaseStringDate(Uses.getDateTime()),
                    "", "", "1", "0", cUserSettings_2.get_Vorgang_Kategorie_Vorauswahl(), returnOwnPersonalNr(),
                    "", returnOwnPersonalNr(), personalliste.getItemByValue(returnOwnPersonalNr()).getName(),
                    "", "0", "", "0", "", "", "", "0", "0", "0", "",
                    Uses.StringToDatabaseStringDate(Uses.AddDayToStringDate(Uses.getDateTime(), 1)),
                    "", "", "", "", "",
                    Uses.StringToDatabaseStringDate(Uses.getDateTime()), "0", "0", "");
        }

        // Applied after loading or creating, so address id and ticket number supplied by the
        // caller take precedence over stored values.
        if (mAdressID.equals("") == false) {
            curVorgang.setmAdressID(mAdressID, true);
        }

        if (mTicketNr.equals("") == false) {
            curVorgang.setmTicketnr(mTicketNr, true);
        }

        // fillViewWithData calls setEditMode again; the sync flag keeps that second call from
        // starting another sync.
        setEditMode();
        fillViewWithData();
    }

    /**
     * Reads every staff row and keeps each (Name, PersonalNr) pair once, skipping pairs that
     * contains already finds in the list; an empty table yields an empty list.
     */
    public NameValuePairArrayList getPersonalAlleList() {
        NameValuePairArrayList ArrayList = new NameValuePairArrayList();
        cPersonalAlle oPersonalAlle = new cPersonalAlle(getActivity());
        Cursor cursor = null;

        try {
            cursor = oPersonalAlle.readPersonalAlle();

            if (cursor.moveToFirst()) {
                do {
                    String ID = cursor.getString(cursor.getColumnIndexOrThrow("PersonalNr"));
                    String Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    if (ArrayList.contains(new NameValuePair(Name, ID)) == false) {
                        ArrayList.add(new NameValuePair(Name, ID));
                    }
                }
                while (cursor.moveToNext());
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            cursor.close();
        }

        return ArrayList;
    }

    private String returnOwnPersonalNr() {
        // Reads the user's own PersonalNr from the settings store on each call, without caching
        // it.
        return new cSettings(getActivity()).readSettings(cSettings.Settings_Fields.PersonalNr);
    }

    public void setEditMode() {
        cVorgaengePersonalSchreiben oPersonalSchreiben = new cVorgaengePersonalSchreiben(getActivity());
        oPersonalSchreiben.canEditVorgang(curVorgang.getmPersonalnr());

        // In edit mode the app bar colour changes, the rows showing who created the record are
        // hidden, and the menu is prepared again so that only save remains.
        if (mEditMode == true) {
            communicator.setAppBalkenColor(1);

            LinearLayout laLbl = (LinearLayout) getActivity().findViewById(R.id.layout_telefon_lbl_erstellt);
            if (laLbl != null) {
                laLbl.setVisibility(LinearLayout.GONE);
            }

            LinearLayout laVal = (LinearLayout) getActivity().findViewById(R.id.layout_telefon_erstellt);
            if (laVal != null) {
                laVal.setVisibility(LinearLayout.GONE);
            }

            if (myMenu != null) {
                onPrepareOptionsMenu(myMenu);
            }
        }

        // The sync before editing applies only to records that already exist in the database,
        // since a new record has no Dokuid to sync by.
        if (curVorgang != null && curVorgang.getmDokuid() != null && curVorgang.getmDokuid().equals("") == false) {
            if (mEditMode == true && VorgangSyncExecuted == false && cUserSettings_2.get_Vorgaenge_Sync_vor_Edit() == true) {
                // The flag is set before the message is posted, so calls to setEditMode that
                // arrive before the handler runs do not post a second sync.
                VorgangSyncExecuted = true;
                mySyncWithoutAskHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String[] s = (String[])msg.obj;
                        ((Communicator) getActivity()).aktualisiereAdressenWtihoutAsk(s[0], s[1], "", false, false);
                    }
                };

                // Posting through the handler runs the sync on a later turn of the main looper,
                // after the current lifecycle callback has returned.
                Message msg = mySyncWithoutAskHandler.obtainMessage();
                msg.obj = new String[] {"DOKUID", curVorgang.getmDokuid()};
                mySyncWithoutAskHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Re-applies edit mode and shows the record's last sync time; a new record has an empty
     * SyncDatum, which is formatted as given.
     */
    public void fillViewWithData() {
        setEditMode();

        TextView mLabel = (TextView) getActivity().findViewById(R.id.lbl_vorgaenge_details_stand);
        if (mLabel != null) {
            mLabel.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curVorgang.getmSyncDatum()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pane visibility can change with rotation, so the menu is prepared again with the stored
        // myMenu.
        onPrepareOptionsMenu(myMenu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items contributed by the activity or other fragments before this
        // fragment's own menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_vorgaenge_details, menu);
        myMenu = menu;
        // Runs once the menu exists, so in edit mode the visibility rules of onPrepareOptionsMenu
        // are applied to the new menu at once.
        setEditMode();
    }
}
