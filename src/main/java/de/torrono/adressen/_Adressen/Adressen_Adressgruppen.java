/*
 * Shows the addresses of a single group. After the inherited setup, the group id and name come
 * from the arguments and set the title, the search hint and the refresh target, and the filter for
 * entries without assignment is switched off.
 */
package de.torrono.adressen._Adressen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;

//Adressen nach Gruppe mit <korrekter> Titelzeile
public class Adressen_Adressgruppen extends Adressen {

@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        idnr = getArguments().getString("idnr");
        // Falls back to "Gruppe" when no name was passed.
        adressName = getArguments().getString("adressgrpName","Gruppe");
        //Titelzeile
    setTitle("", adressName);
        //Suchhinweis anpassen
        searchView.setQueryHint("\"" + adressName + "\" durchsuchen");
        //Bei gruppen den filter ohne Zuordnung nicht ermöglichen
        Filter_OhneZuordnung=false;
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_refresh) {
        communicator = (Communicator) getActivity();
        // The refresh request is limited to this group through the key "IDNR" and the group id.
        communicator.aktualisiereAdressenAsk("die Daten für \"" + adressName + "\" ", "IDNR", String.valueOf(idnr),false);
    } else {
        super.onOptionsItemSelected(item);
    }
        return true;
    }
    
}
