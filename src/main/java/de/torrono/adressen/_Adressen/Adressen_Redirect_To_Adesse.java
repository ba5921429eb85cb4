/*
 * Shows the addresses behind a given list of address numbers for one area, sorted numerically by
 * address and running number. After the inherited setup, it reads the numbers, the area and the
 * display name from the arguments. After 300 ms, on a tablet in landscape, it selects the first
 * visible row so that its details open without a tap.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cUserSettings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;

import java.util.ArrayList;

public class Adressen_Redirect_To_Adesse extends Adressen {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchAdressNrList = getArguments().getString("searchAdressNrList");
        bereich = getArguments().getString("bereich");
        adressName = "Adresse des " + bereich;
        anzeigename = getArguments().getString("anzeigename");
        //Titelzeile
        setTitle(anzeigename, adressName);
        //Suchhinweis anpassen
        searchView.setQueryHint(adressName + " durchsuchen");

        //Auswahl ohne Button direkt übergeben
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message message) {
                //WARTEN BIS ALLES ANGEZEIGT WIRT UND DANN DIE ADRESSE SUCHEN
                if (getActivity() == null || getView() == null)
                    return;
                if (((Communicator)getActivity()).IsTabletInLandscapeMode())
                    SelectAdresse(getListView().getChildAt(0),0);
            }
        };
        h.sendEmptyMessageDelayed(0, 300);

    }

@Override
public void LadeUserEinstellungen() {
    userSettings = new cUserSettings(getActivity());
    // Casting to int sorts by number, so address 9 comes before 10, while text order would put
    // "10" first.
    orderBy = " ORDER BY cast(a.AdressNr as int),cast(a.LfdNr as int)";
    //----------------Datafilter
    Filter_MitAnsprech = true;
    Filter_MitGesperrten = true;
    Filter_OhneZuordnung = false;
    kategorien = new ArrayList<>();
    kategorienVerknuepfung = "";
    //----------------
    showRefreshButtons=false;
    SaveUserSettings=false;
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_resetAllFilter) {
            LadeUserEinstellungen();
            // Reset switches to display-name order instead of the numeric default set just before.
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

        return true;
    }
}
