/*
 * Turns the article list into a selection screen: after the base setup it sets FilterMode,
 * retitles the activity and shows a long centered toast asking the user to pick and confirm an
 * article.
 */
package de.torrono.adressen._Artikel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import de.torrono.adressen.Uses;

public class Artikel_Filter extends Artikel {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super.onActivityCreated, so the base class's own setup runs before the flag is
        // true.
        FilterMode = true;
        getActivity().setTitle("Artikel auswählen:");
        Uses.ShowToastWithTextAlignCenter(getActivity(),"Bitte wählen Sie einen Artikel aus und bestätigen Sie Ihre Auswahl mit den Buttons in der oberen Leiste.", Toast.LENGTH_LONG);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
