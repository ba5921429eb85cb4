/*
 * Shows the contact persons of one address with fixed defaults. The address number and display
 * name come from the arguments, and settings are loaded without refresh buttons or saving.
 * Resetting the filters restores those defaults and sorts by display name again.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cUserSettings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import de.torrono.adressen.R;

import java.util.ArrayList;

public class Adressen_Ansprechpartner extends Adressen {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adressnr = getArguments().getString("adressnr");
        adressName = "Ansprechpartner";
        anzeigename = getArguments().getString("anzeigename");
        //Titelzeile
        setTitle(anzeigename, adressName);
        //Suchhinweis anpassen
        searchView.setQueryHint("\"" + adressName + "\" durchsuchen");
    }

    @Override
    public void LadeUserEinstellungen() {
        userSettings = new cUserSettings(getActivity());
        // Uses the stored sort clause, or sorting by upper-case display name when an empty string
        // is stored.
        orderBy = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG).equals("") ? " ORDER BY Upper(a.anzeigename)" : userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG);
        SetDefaultFilter();
        showRefreshButtons = false;
        SaveUserSettings = false;
    }

    public void SetDefaultFilter()
    {
        //Filter
        Filter_MitAnsprech = true;
        // Contact persons and blocked entries are included, no entries without assignment are
        // shown, and no category filter applies.
        Filter_MitGesperrten = true;
        Filter_OhneZuordnung = false;
        kategorien = new ArrayList<>();
        kategorienVerknuepfung = "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_resetAllFilter) {
            orderBy = " ORDER BY Upper(a.anzeigename)";
            SetDefaultFilter();
            // Sorting by display name here replaces any stored sort order that
            // LadeUserEinstellungen would have used.
            setupListView(false,false);
            //Prüfen ob eine Filter gesetzt wurden
            ChangeSettingsColorIfChanged();
            //Add Menü wieder auffüllen oder leeren
            onPrepareOptionsMenu(myMenu);
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, whatever the inherited handler returned.
        return true;
    }
}
