/*
 * Lets the user pick an address and confirm it from the action bar. It runs the inherited list in
 * filter mode, with the title taken from the "Title" argument, fixed default filters and no saved
 * settings. The settings icon is coloured to show whether the filters differ from those defaults.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cUserSettings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.Toast;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;

public class Adressen_Filter extends Adressen {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adressName="Adressen Filter";
        // Only the exact string "1" turns WithLfdnr on.
        WithLfdnr = getArguments().getString("WithLfdnr").equals("1");

        setTitle("", getArguments().getString("Title"));

        searchView.setQueryHint("Adressen durchsuchen");

        FilterMode = true;
        IsAdressenFilter = true;

        Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte wählen Sie eine Adresse aus und bestätigen Sie Ihre Auswahl mit den Buttons in der oberen Leiste.",Toast.LENGTH_LONG);


    }



    @Override
    public void ChangeSettingsColorIfChanged() {
        //Beim Feldfiter das Zahnrad in der Systemfarbe einfärben
        MenuItem menuItem = myMenu.findItem(R.id.adressOptionen);
        if (menuItem != null) {
            // The plain icon appears only when every filter matches the defaults set in
            // LadeUserEinstellungen. For example, choosing a single category already switches to
            // the changed icon.
            if (Filter_MitAnsprech && Filter_MitGesperrten && !Filter_OhneZuordnung && kategorien.size()==0)
                menuItem.setIcon(R.drawable.ic_action_settings);
            else
                menuItem.setIcon(R.drawable.ic_action_settings_changed);
        }
    }

@Override
public void LadeUserEinstellungen() {
    userSettings = new cUserSettings(getActivity());
    // Uses the stored sort clause, or upper-case display name when an empty string is stored.
    orderBy = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG).equals("") ? " ORDER BY Upper(a.anzeigename)" : userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG);
    //----------------Datafilter
    Filter_MitAnsprech = true;
    Filter_MitGesperrten = true;
    Filter_OhneZuordnung = false;
    kategorien = new ArrayList<>();
    kategorienVerknuepfung = "";
    //----------------
    showRefreshButtons = false;
    SaveUserSettings = false;
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_resetAllFilter) {
            // Reset reloads the default filters and then forces display-name sorting, so a stored
            // sort order is dropped.
            LadeUserEinstellungen();
            orderBy = " ORDER BY Upper(a.anzeigename)";
            setupListView(false, false);
            //Prüfen ob eine Filter gesetzt wurden
            ChangeSettingsColorIfChanged();
            //Add Menü wieder auffüllen oder leeren
            onPrepareOptionsMenu(myMenu);
        }
        else
        {
            super.onOptionsItemSelected(item);
        }

        // Returns true for every item, whatever the inherited handler returned.
        return true;
    }

}
