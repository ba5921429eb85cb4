package de.torrono.adressen._Belege;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.Uses;

/**
 * Lists the Belege of one document. The arguments must contain "anzeigename" and "belegID".
 */
public class Belege_Vorgaenge extends Belege {

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getActivity().setTitle("Belege des Dokuments: " + getArguments().getString("anzeigename"));
    searchView.setQueryHint("Belege durchsuchen");

    // needs to empty all other values
    Filter_BelegID = getArguments().getString("belegID");
    Filter_AdressID = "";
    Filter_BelegArt = "";


    // Created without a looper, so it runs on the thread of onActivityCreated. The 300 ms delay
    // lets belegList fill before it is checked. In tablet landscape mode the first entry is
    // selected; an empty list shows a toast.
    Handler h = new Handler() { // create Handler to execute displaying data delayed
                                public void handleMessage(Message msg) { // This is executed after 300 ms

                                  Communicator myCommunicator = (Communicator) getActivity();
                                  if (myCommunicator == null) return; // fragment no longer attached

                                  if (belegList.size() > 0) {

                                    if (myCommunicator.IsTabletInLandscapeMode()) {
                                      // selects upper beleg, so that the right part is filled with content

                                      // with this you select the list item => filling the details view
                                      SelectBeleg(getListView(), 0);
                                    }

                                  } else {
                                    // beleg wasn't found
                                    Uses.ShowToastWithTextAlignCenter(getActivity(), "Der Beleg \"" + Filter_BelegID + "\" konnte nicht gefunden werden.", Toast.LENGTH_SHORT);
                                  }
                                }
                              };

    h.sendEmptyMessageDelayed(0, 300);

  }

}
