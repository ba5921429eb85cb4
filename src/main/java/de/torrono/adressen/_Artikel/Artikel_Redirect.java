/*
 * Opens the article list for a single article number taken from the fragment arguments, which it
 * stores in Filter_ArtikelNr and shows in the title. After a 300 ms delay it either selects the
 * first row, only on a tablet in landscape, or shows a toast when the list is empty.
 */
package de.torrono.adressen._Artikel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.Uses;

public class Artikel_Redirect extends Artikel {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Requires arguments containing "ArtikelNr"; getArguments() returning null would throw
        // here.
        Filter_ArtikelNr = getArguments().getString("ArtikelNr");
        getActivity().setTitle("Artikel: "+Filter_ArtikelNr);
        Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The fragment may be detached or its view destroyed during the delay, so the
                // check stops early in both cases.
                if (getActivity() == null || getView() == null)
                    return;
                if (artikelList.size() > 0) {
                    // getChildAt(0) is the first visible row; in other orientations or on phones
                    // nothing is auto-selected.
                    if (((Communicator)getActivity()).IsTabletInLandscapeMode())
                        SelectArtikel(getListView().getChildAt(0), 0);
                } else {
                    Uses.ShowToastWithTextAlignCenter(getActivity(), "Der Artikel \"" + Filter_ArtikelNr + "\" konnte nicht gefunden werden.", Toast.LENGTH_SHORT);
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(0, 300);
    }


}
