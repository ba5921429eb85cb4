/*
 * The general Beleg list. It titles the screen from the predefined type and art filters and tags
 * the list with its refresh criterion. It swaps the settings icon whenever the user's filter
 * differs from the predefined one. It also handles the menu item that puts every filter back to
 * that predefined state.
 */
package de.torrono.adressen._Belege;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import de.torrono.adressen.R;

public class Belege_Uebersicht extends Belege {


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);


    // Examples: both presets "" give "Alle Belege"; type "E" with art "" gives "Belege: Einkauf";
    // any other type with art "" reads "Verkauf"; type "V" with art "X" gives "Belege: V.X".
    if (Filter_PredefBelegTyp.equals("") && Filter_PredefBelegArt.equals("")) { // alle belege oder gewünscht
      getActivity().setTitle("Alle Belege");
    } else {

      if (Filter_PredefBelegArt.equals("")) {
        getActivity().setTitle("Belege: " + (Filter_PredefBelegTyp.equals("E") ? "Einkauf" : "Verkauf"));
      } else {
        getActivity().setTitle("Belege: " + Filter_PredefBelegTyp + "." + Filter_PredefBelegArt);
      }
    }

    aktualisierungsKriterium = "BELEGE";
    IsBelegeUebesicht = true;
  }


  // marks the settings icon when a filter differs from the predefined one
  @Override
  public void ChangeSettingsColorIfChanged() {

    // myMenu must already be set before this runs. The plain icon appears only when all four
    // filters sit at their defaults: open items off, art and type equal to the presets, and no
    // address; any one deviation shows the changed icon.
    MenuItem belegOptions = myMenu.findItem(R.id.belegOptions);
    if (belegOptions != null) {
      if (!Filter_NurOP && Filter_BelegArt.equals(Filter_PredefBelegArt)
          && Filter_BelegTyp.equals(Filter_PredefBelegTyp) && Filter_AdressID.equals("")) {
        belegOptions.setIcon(R.drawable.ic_action_settings);
      } else {
        belegOptions.setIcon(R.drawable.ic_action_settings_changed);
      }
    }

  }


  // determines the effect of menu
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The reset goes back to the predefined art and type, not to "", so a list opened for one
    // Beleg type keeps that scope. After that it reloads the list, refreshes the icon and
    // re-prepares the menu in that order.
    if (item.getItemId() == R.id.menu_resetAllFilter) {
      Filter_NurOP = false;
      Filter_BelegArt = Filter_PredefBelegArt;
      Filter_BelegTyp = Filter_PredefBelegTyp;
      Filter_AdressID = "";


      setupListView(false, false);
      ChangeSettingsColorIfChanged();
      onPrepareOptionsMenu(myMenu);
    } else {
      super.onOptionsItemSelected(item);

    }

    // Reports the item as handled for every id, whatever the superclass returned.
    return true;
  }


}
