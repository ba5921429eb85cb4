/*
 * Specializes the shared Vorgaenge list fragment as a document-management view. It reads its
 * filters from user settings, runs one cVorgaenge query with all of them, and turns each cursor
 * row into an ObjVorgang in vorgaengeList. It adds two filters of its own, view (Eigene,
 * Erhaltene, Delegierte) and staff number, each edited in a MyCustomFilterDialog whose confirm
 * handler stores the result, reloads the list, updates the options icon and saves settings.
 * onPrepareOptionsMenu shows or hides items by which panes the communicator reports visible and by
 * FilterMode. The reset option and ChangeSettingsColorIfChanged share one notion of default
 * filters and must be changed together.
 */
package de.torrono.adressen._Vorgaenge;

import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cVorgaenge;
import TorreMex.ContentProvider.cVorgaengePersonal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

import java.util.ArrayList;

public class Vorgaenge_Dokumentenverwaltung extends Vorgaenge {
    /**
     * Staff number of the current user, read in onActivityCreated. Until then it is the empty
     * string. ChangeSettingsColorIfChanged treats a staff filter holding only this number as the
     * default.
     */
    private String ownPersnr = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view and staff filters come from cUserSettings_2, which LadeUserSettings creates, so
        // that object must exist before these two reads run. The other filters are loaded in
        // LadeUserSettings itself.
        super.onActivityCreated(savedInstanceState);

        //Init Filter
        Filter_ansichtList = cUserSettings_2.get_Vorgaenge_Filter_Ansicht();
        Filter_personalList = cUserSettings_2.get_Vorgaenge_Filter_Personal();

        getActivity().setTitle("Dokumentenverwaltung");
        // Read once here and kept for the default comparison. The reset branch reads the same
        // setting again to rebuild the staff filter.
        ownPersnr = new cSettings(getActivity()).readSettings(cSettings.Settings_Fields.PersonalNr);

        aktualisierungsKriterium = "IDENT";
    }

    /**
     * Clears vorgaengeList and refills it from one query. The query gets the search text, the row
     * limit listViewItems, the type, category (with its link mode), status, view and staff
     * filters, the search link mode and the sort order. Each row's 17 named columns go into a new
     * ObjVorgang with an empty string as second argument. getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor lacks any of them. The cursor is closed in finally.
     */
    public void populateVorgaenge() {
        vorgaengeList.clear();
        cVorgaenge vd = new cVorgaenge(getActivity());
        Cursor Result = null;
        try {
            Result = vd.readVorgang_Dokumentenverwaltung(searchParam, listViewItems, Filter_vorgangstyps, kategorien, kategorienVerknuepfung, Filter_statusList, Filter_ansichtList, Filter_personalList, SearchVerknuepfung, Filter_Sort);
            // moveToFirst returns false for an empty result, so the list stays empty.
            if (Result.moveToFirst()) {
                do {
                    String Dokuid = Result.getString(Result.getColumnIndexOrThrow("Dokuid"));
                    String Dokutyp = Result.getString(Result.getColumnIndexOrThrow("Dokutyp"));
                    String Ticketnr = Result.getString(Result.getColumnIndexOrThrow("Ticketnr"));
                    String Datum = Result.getString(Result.getColumnIndexOrThrow("Datum"));
                    String Betreff = Result.getString(Result.getColumnIndexOrThrow("Betreff"));
                    String Von = Result.getString(Result.getColumnIndexOrThrow("Von"));
                    String Status = Result.getString(Result.getColumnIndexOrThrow("Status"));
                    String Statusproz = Result.getString(Result.getColumnIndexOrThrow("Statusproz"));
                    String Kategorie = Result.getString(Result.getColumnIndexOrThrow("Kategorie"));
                    String Personalnr = Result.getString(Result.getColumnIndexOrThrow("Personalnr"));
                    String Name1 = Result.getString(Result.getColumnIndexOrThrow("Name1"));
                    String Terminpers = Result.getString(Result.getColumnIndexOrThrow("Terminpers"));
                    String Terminpersname = Result.getString(Result.getColumnIndexOrThrow("Terminpersname"));
                    String Belegid = Result.getString(Result.getColumnIndexOrThrow("Belegid"));
                    String AENDDATUM = Result.getString(Result.getColumnIndexOrThrow("AENDDATUM"));
                    String Prioritaet = Result.getString(Result.getColumnIndexOrThrow("Prioritaet"));
                    String SyncDatum = Result.getString(Result.getColumnIndexOrThrow("SyncDatum"));

                    vorgaengeList.add(new ObjVorgang(Dokuid, "", Dokutyp, Ticketnr, Datum, Betreff, Von, Status, Statusproz, Kategorie, Personalnr, Name1, Terminpers, Terminpersname, Belegid, AENDDATUM, Prioritaet, SyncDatum));
                } while (Result.moveToNext());
            }

        } finally {
            Result.close();
        }
    }


    /**
     * Creates cUserSettings_2 and loads the type, status, category, category-link and sort
     * settings from it.
     */
    public void LadeUserSettings() {

        cUserSettings_2 = new cUserSettings(context);
        Filter_vorgangstyps = cUserSettings_2.get_Vorgaenge_Filter_Types();
        Filter_statusList = cUserSettings_2.get_Vorgaenge_Filter_Status();
        kategorien = cUserSettings_2.get_Vorgaenge_Filter_Kategorien();
        kategorienVerknuepfung = cUserSettings_2.readUserSettings(cUserSettings.UserSettings_Fields.VORGAENGE_KATEGORIEN_VERKNUEPFUNG);
        Filter_Sort = cUserSettings_2.readUserSettings(cUserSettings.UserSettings_Fields.VORGAENGE_SORTIERUNG);
        // A missing sort setting is stored as an empty string and falls back to descending order
        // by Datum.
        if (Filter_Sort.equals("")) {
            Filter_Sort = "Datum DESC";
        }
        // Enables SaveMyUsersettings. Until settings have been loaded here, nothing is written
        // back.
        SaveUserSettings = true;
    }

    /**
     * Sets item visibility for three layouts. With only the right pane visible, list filters and
     * add are hidden, and edit/delete show only for a selected entry with Dokutyp "5" outside
     * FilterMode. With only the left pane, filters and add show and edit/delete are hidden. With
     * both panes, filters and add show and edit/delete follow Dokutyp "5" without the FilterMode
     * check. The "nur eigene" category item is hidden in every layout. Each item is null-checked
     * because findItem returns null when the menu lacks it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem vorgangOptionen = menu.findItem(R.id.vorgaenge_optionen_edit);
        if (vorgangOptionen != null) {
            // In picker mode the edit-options item is hidden.
            if (FilterMode) {
                vorgangOptionen.setVisible(false);
            } else {
                vorgangOptionen.setVisible(true);
            }
        }

        if (communicator.IsOnlyRightFragmentVisible()) {
            MenuItem Item = menu.findItem(R.id.menue_vorgang_Ansicht);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.menue_vorgang_Personal);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.vorgang_add);
            if (Item != null) {
                Item.setVisible(false);
            }


            Item = menu.findItem(R.id.vorgang_delete);
            if (Item != null) {
                // The null check comes first, so short-circuit evaluation keeps getmDokutyp from
                // running with no selection.
                if ((curVorgang != null) && (curVorgang.getmDokutyp().equals("5")) && !FilterMode) {
                    Item.setVisible(true);
                } else {
                    Item.setVisible(false);
                }
            }
            Item = menu.findItem(R.id.vorgang_edit);
            if (Item != null) {
                if ((curVorgang != null) && (curVorgang.getmDokutyp().equals("5")) && !FilterMode) {
                    Item.setVisible(true);
                } else {
                    Item.setVisible(false);
                }
            }

            Item = menu.findItem(R.id.menue_vorgangstypen);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.menue_vorgang_status);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.menue_vorgang_Kategorie);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
            if (Item != null) {
                Item.setVisible(false);
            }

            Item = menu.findItem(R.id.seperatorVorgangFilter);
            if (Item != null) {
                Item.setVisible(false);
            }

            Item = menu.findItem(R.id.menu_resetAllFilter);
            if (Item != null) {
                Item.setVisible(false);
            }
        } else if (communicator.IsOnlyLeftFragmentVisible()) {
            MenuItem Item = menu.findItem(R.id.menue_vorgang_Ansicht);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_Personal);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.vorgang_add);
            if (Item != null) {
                Item.setVisible(true);
            }

            Item = menu.findItem(R.id.vorgang_delete);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.vorgang_edit);
            if (Item != null) {
                Item.setVisible(false);
            }

            Item = menu.findItem(R.id.menue_vorgangstypen);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_status);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_Kategorie);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.seperatorVorgangFilter);
            if (Item != null) {
                Item.setVisible(true);
            }

            Item = menu.findItem(R.id.menu_resetAllFilter);
            if (Item != null) {
                Item.setVisible(true);
            }

        } else if (communicator.AreBothFragmentsVisible()) {
            MenuItem Item = menu.findItem(R.id.menue_vorgang_Ansicht);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_Personal);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.vorgang_add);
            if (Item != null) {
                Item.setVisible(true);
            }

            Item = menu.findItem(R.id.vorgang_delete);
            if (Item != null) {
                // Unlike the right-pane branch, FilterMode is not consulted here.
                if ((curVorgang != null) && (curVorgang.getmDokutyp().equals("5"))) {
                    Item.setVisible(true);
                } else {
                    Item.setVisible(false);
                }
            }
            Item = menu.findItem(R.id.vorgang_edit);
            if (Item != null) {
                if ((curVorgang != null) && (curVorgang.getmDokutyp().equals("5"))) {
                    Item.setVisible(true);
                } else {
                    Item.setVisible(false);
                }
            }

            Item = menu.findItem(R.id.menue_vorgangstypen);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_status);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_Kategorie);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.seperatorVorgangFilter);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.menu_resetAllFilter);
            if (Item != null) {
                Item.setVisible(true);
            }
        }

        MenuItem allVorgaengeRefresh = menu.findItem(R.id.vorgaengeRefresh);
        if (allVorgaengeRefresh != null) {
            allVorgaengeRefresh.setTitle("Alle Vorgänge");
        }

        // The confirm and cancel items appear only in picker mode, which Vorgaenge_Filter turns
        // on.
        if (FilterMode) {
            MenuItem Item = menu.findItem(R.id.select_done);
            if (Item != null) {
                Item.setVisible(true);
            }
            Item = menu.findItem(R.id.select_cancel);
            if (Item != null) {
                Item.setVisible(true);
            }
        } else {
            MenuItem Item = menu.findItem(R.id.select_done);
            if (Item != null) {
                Item.setVisible(false);
            }
            Item = menu.findItem(R.id.select_cancel);
            if (Item != null) {
                Item.setVisible(false);
            }
        }
    }

    /**
     * Handles this view's own items and forwards the rest to the superclass. After any item it
     * saves settings and re-prepares the menu. It returns true in every case, so the item counts
     * as consumed even when the superclass handled it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {



            case R.id.menue_vorgang_Ansicht:
                showAnsichtFilterDialog();
                break;
            case R.id.menue_vorgang_Personal:
                showPersonalFilterDialog();
                break;
            // Restores the defaults: no type or category filter, statuses 1 to 4, views 0 and 1,
            // and only the user's own staff number. ChangeSettingsColorIfChanged tests for exactly
            // these values, so after a reset the plain icon returns.
            case R.id.menu_resetAllFilter:
                Filter_vorgangstyps = new ArrayList<Integer>();
                Filter_statusList = new ArrayList<String>();
                kategorien = new ArrayList<String>();
                kategorienVerknuepfung = "";

                Filter_ansichtList = new ArrayList<String>();
                Filter_ansichtList.add("0");// Eigene
                Filter_ansichtList.add("1");// Erhaltene

                Filter_statusList.add("1");
                Filter_statusList.add("2");
                Filter_statusList.add("3");
                Filter_statusList.add("4");

                Filter_personalList = new ArrayList<String>();
                String Personalnr = new cSettings(getActivity()).readSettings(cSettings.Settings_Fields.PersonalNr);
                Filter_personalList.add(Personalnr);
                NurEigeneVorgaenge = false;


                // Reloads the list first, so the icon and menu are refreshed after the new filters
                // take effect.
                setupListView(false, false);
                ChangeSettingsColorIfChanged();
                onPrepareOptionsMenu(myMenu);
                break;
            case R.id.select_done:

                // Without a selection, a toast is shown and the activity stays open.
                if (curVorgang != null) {
                    // Puts the selected ticket number under "ResultFilterTicketNr" into the
                    // activity's own intent, sets RESULT_OK and finishes, handing the choice back
                    // to the caller.
                    Intent returnIntent = getActivity().getIntent();
                    returnIntent.putExtra("ResultFilterTicketNr", curVorgang.getmTicketnr());
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                } else {
                    Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte wählen Sie einen Vorgang aus", Toast.LENGTH_SHORT);

                }
                break;
            case R.id.select_cancel:
                // Finishes without setResult, so the caller receives Android's default
                // RESULT_CANCELED.
                getActivity().finish();
                break;


            default:
                super.onOptionsItemSelected(item);
                break;
        }

        SaveMyUsersettings();
        onPrepareOptionsMenu(myMenu);

        return true;
    }

    /**
     * Writes only when SaveUserSettings was set by LadeUserSettings. It stores the staff and view
     * filters, then lets the superclass save the rest.
     */
    public void SaveMyUsersettings() {
        if (SaveUserSettings) {

            //Sichern UserSettings
            cUserSettings usSet = new cUserSettings(getActivity());

            usSet.save_Vorgaenge_Filter_Personal(Filter_personalList);
            usSet.save_Vorgaenge_Filter_Ansicht(Filter_ansichtList);

            super.SaveMyUsersettings();
        }
    }

    /**
     * Offers staff from getVorgaengePersonalList with the current staff filter preselected.
     * EmptyFilter is false, and reset falls back to the user's own number. On confirm, the handler
     * replaces the filter, reloads the list, updates the icon and saves settings.
     */
    private void showPersonalFilterDialog() {
        final MyCustomFilterDialog statusFilterDialog = new MyCustomFilterDialog(getActivity());
        statusFilterDialog.EmptyFilter = false;
        statusFilterDialog.SetSelectedValues(Filter_personalList);
        statusFilterDialog.ListToShow(getVorgaengePersonalList());
        String Nr = new cSettings(getActivity()).readSettings(cSettings.Settings_Fields.PersonalNr);
        statusFilterDialog.DefaultResetValue.add(Nr);

        statusFilterDialog.SelectedVerknuepfung("");
        statusFilterDialog.ShowSelected = false;
        statusFilterDialog.ShowVerknuepfung = false;

        statusFilterDialog.Title = "Personal:";

        // Runs on the looper of the thread that built the dialog, so the list reload happens
        // there.
        statusFilterDialog.PositiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                Filter_personalList = statusFilterDialog.getResultList();
                setupListView(false, false);
                ChangeSettingsColorIfChanged();
                SaveMyUsersettings();
            }
        };
        statusFilterDialog.show();

    }

    /**
     * Offers the three fixed view values 0, 1 and 2. SortList is false, so they stay in the listed
     * order.
     */
    private void showAnsichtFilterDialog() {

        NameValuePairArrayList list = new NameValuePairArrayList();
        list.add(new NameValuePair("Eigene", "0"));
        list.add(new NameValuePair("Erhaltene", "1"));
        list.add(new NameValuePair("Delegierte", "2"));
        final MyCustomFilterDialog statusFilterDialog = new MyCustomFilterDialog(getActivity());
        statusFilterDialog.EmptyFilter = false;
        statusFilterDialog.SetSelectedValues(Filter_ansichtList);
        statusFilterDialog.ListToShow(list);

        statusFilterDialog.SelectedVerknuepfung("");
        statusFilterDialog.ShowSelected = false;
        statusFilterDialog.SortList = false;
        statusFilterDialog.ShowVerknuepfung = false;


        statusFilterDialog.Title = "Dokumenten-Ansicht:";

        // Same confirm flow as the staff dialog, applied to the view filter.
        statusFilterDialog.PositiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                Filter_ansichtList = statusFilterDialog.getResultList();
                setupListView(false, false);
                ChangeSettingsColorIfChanged();
                SaveMyUsersettings();
            }
        };
        statusFilterDialog.show();

    }

    /**
     * Builds one entry per row with the staff number as value and the label "number | name". For
     * example, PersonalNr "12" with Name "Service" gives label "12 | Service" and value "12". A
     * pair that contains() already finds in the list is skipped.
     */
    public NameValuePairArrayList getVorgaengePersonalList() {
        NameValuePairArrayList mTypes = new NameValuePairArrayList();
        cVorgaengePersonal vorPersonal = new cVorgaengePersonal(getActivity());
        Cursor Result = null;
        try {
            Result = vorPersonal.readVorgaengePersonal();
            if (Result.moveToFirst()) {
                do {
                    String Personalnr = Result.getString(Result.getColumnIndexOrThrow("PersonalNr"));
                    String Name = Personalnr + " | " + Result.getString(Result.getColumnIndexOrThrow("Name"));


                    if (!mTypes.contains(new NameValuePair(Name, Personalnr))) {
                        mTypes.add(new NameValuePair(Name, Personalnr));
                    }

                } while (Result.moveToNext());
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column lookup throws.
            Result.close();
        }
        return mTypes;
    }

    /**
     * Shows the changed-settings icon when any filter differs from the reset defaults. The
     * defaults are no types, no categories, statuses exactly {1,2,3,4}, views exactly {0,1} and
     * staff exactly {ownPersnr}. The size tests catch extra entries; for example, statuses
     * {1,2,3,4,5} contain all four but have size 5, so the icon changes. The category link mode is
     * not compared. myMenu must already be set, since it is dereferenced directly.
     */
    public void ChangeSettingsColorIfChanged() {// Mit default vergleichen und Icon wechseln
        MenuItem optionen = myMenu.findItem(R.id.vorgaenge_optionen);
        if (optionen != null) {
            if (Filter_vorgangstyps.size() != 0 || kategorien.size() != 0 || !Filter_statusList.contains("1") || !Filter_statusList.contains("2") || !Filter_statusList.contains("3") || !Filter_statusList.contains("4") || Filter_statusList.size() != 4 || !Filter_ansichtList.contains("0") || !Filter_ansichtList.contains("1") || Filter_ansichtList.size() != 2 || !Filter_personalList.contains(ownPersnr) || Filter_personalList.size() != 1) {
                optionen.setIcon(R.drawable.ic_action_settings_changed);
            } else {
                optionen.setIcon(R.drawable.ic_action_settings);
            }
        }
    }

}
