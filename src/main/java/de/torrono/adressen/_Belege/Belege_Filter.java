/*
 * A Belege_Uebersicht used to pick one Beleg: after the parent's setup it turns FilterMode on,
 * retitles the screen and shows a long centered hint to confirm the choice with the top-bar
 * buttons.
 */
package de.torrono.adressen._Belege;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import de.torrono.adressen.Uses;

public class Belege_Filter extends Belege_Uebersicht {

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Set after super.onActivityCreated, so the flag is in place once the parent's setup has
    // finished.
    FilterMode = true;

    getActivity().setTitle("Beleg auswählen:");

    Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte wählen Sie einen Beleg aus und bestätigen Sie Ihre Auswahl mit den Buttons in der oberen Leiste.",
                                      Toast.LENGTH_LONG);

  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
