/*
 * Turns the document list into a picker that returns a chosen ticket number. onActivityCreated
 * sets FilterMode, limits rows to 20 and prompts the user, so the inherited menu logic shows the
 * confirm and cancel items. populateVorgaenge replaces the parent's filtered query with two
 * searches, "VORGANG" first, then "TERMIN", appended in that order to the same list. The stored
 * view, staff, status and category filters are not passed to these searches. The options menu is
 * rebuilt with its settings item hidden.
 */
package de.torrono.adressen._Vorgaenge;

import TorreMex.ContentProvider.cVorgaenge;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class Vorgaenge_Filter extends Vorgaenge_Dokumentenverwaltung {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The superclass runs first, so the title and row limit set here overwrite the values the
        // parent sets.
        super.onActivityCreated(savedInstanceState);
        FilterMode = true;
        // The same limit is passed to both of the searches in populateVorgaenge.
        listViewItems = 20;
        getActivity().setTitle("TicketNr. Auswahl:");
        Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte wählen Sie einen Vorgang aus und bestätigen Sie Ihre Auswahl mit den Buttons in der oberen Leiste.", Toast.LENGTH_LONG);

    }

    /**
     * Clears vorgaengeList and fills it from two searches that share the search text, row limit
     * and link mode and differ only in the last argument. Rows are mapped to ObjVorgang exactly as
     * in the parent, so "VORGANG" rows always precede "TERMIN" rows.
     */
    public void populateVorgaenge() {
        vorgaengeList.clear();
        cVorgaenge vd = new cVorgaenge(getActivity());
        Cursor Result = null;
        try {

            Result = vd.readVorgang_VorgangFilter(searchParam, listViewItems, SearchVerknuepfung, "VORGANG");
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
            // The first cursor is closed before the variable is reassigned, because the finally
            // block only reaches the second one.
            Result.close();

            Result = vd.readVorgang_VorgangFilter(searchParam, listViewItems, SearchVerknuepfung, "TERMIN");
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
     * The menu is cleared after the superclass call and inflated again from menu_vorgaenge, so
     * whatever the superclass added is replaced. myMenu is stored for onPrepareOptionsMenu and
     * ChangeSettingsColorIfChanged.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_vorgaenge, menu);
        myMenu = menu;
        MenuItem vorgangOptionen = myMenu.findItem(R.id.vorgaenge_optionen);
        if (vorgangOptionen != null) {
            // The settings item stays in the menu but hidden, so ChangeSettingsColorIfChanged
            // still finds it and sets its icon.
            vorgangOptionen.setVisible(false);
        }
    }

}
