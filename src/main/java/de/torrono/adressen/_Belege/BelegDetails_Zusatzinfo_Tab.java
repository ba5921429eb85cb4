/*
 * A tab fragment that shows a Beleg's extra fields. onCreateView inflates the tab layout. Once the
 * activity exists, onActivityCreated calls fillViewWithData, which finds each TextView through the
 * activity and writes one display value from the ObjBeleg into it. Several of those values are
 * already translated or blanked by the ObjBeleg getters. A fragment re-created through the empty
 * constructor has no Beleg, so its tab is not filled.
 */
package de.torrono.adressen._Belege;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class BelegDetails_Zusatzinfo_Tab extends Fragment {

  /**
   * Set only by the one-argument constructor and read only in fillViewWithData; the getters are
   * called at fill time, so they read the object's state at that moment.
   */
  private ObjBeleg curBeleg;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Needed because every line of fillViewWithData calls a getter on curBeleg; a re-created
    // fragment skips filling and keeps the layout's own texts.
    if (curBeleg != null) fillViewWithData();

  }

  @Override
  public void onStart() {
    super.onStart();
  }


  /**
   * Required by the framework when it re-creates the fragment; curBeleg then stays unset.
   */
  public BelegDetails_Zusatzinfo_Tab() {
  }

  public BelegDetails_Zusatzinfo_Tab(ObjBeleg _curBeleg) {
    this.curBeleg = _curBeleg;
  }


  /**
   * Looks the views up through getActivity().findViewById, which searches the whole activity
   * hierarchy, so it only works once this fragment's layout is attached. Each text is set only
   * when its view exists, then the view goes to Uses.setPlaceholder.
   */
  private void fillViewWithData() {

    TextView btnPreisliste = (TextView)this.getActivity().findViewById(R.id.btnPreisliste);
    if (btnPreisliste != null) btnPreisliste.setText(curBeleg.getmPreisliste());
    Uses.setPlaceholder(btnPreisliste);

    TextView btnRabattliste = (TextView)this.getActivity().findViewById(R.id.btnRabattliste);
    if (btnRabattliste != null) btnRabattliste.setText(curBeleg.getmRabattliste());
    Uses.setPlaceholder(btnRabattliste);

    TextView btnFiliale = (TextView)this.getActivity().findViewById(R.id.btnFiliale);
    if (btnFiliale != null) btnFiliale.setText(curBeleg.getmFiliale());
    Uses.setPlaceholder(btnFiliale);

    TextView btnWaehrung = (TextView)this.getActivity().findViewById(R.id.btnWaehrung);
    if (btnWaehrung != null) btnWaehrung.setText(curBeleg.getmWaehr());
    Uses.setPlaceholder(btnWaehrung);

    TextView btnTextnr = (TextView)this.getActivity().findViewById(R.id.btnTextnr);
    // The activity serves as the database context: getTextNr looks up a description for the stored
    // code and shows the raw code when the lookup returns "".
    if (btnTextnr != null) btnTextnr.setText(curBeleg.getTextNr(this.getActivity()));
    Uses.setPlaceholder(btnTextnr);

    TextView btnProjekt = (TextView)this.getActivity().findViewById(R.id.btnProjekt);
    if (btnProjekt != null) btnProjekt.setText(curBeleg.getmProjname());
    Uses.setPlaceholder(btnProjekt);

    TextView btnRabatt = (TextView)this.getActivity().findViewById(R.id.btnRabatt);
    // A stored discount of exactly "0" arrives here as "", so no zero is written.
    if (btnRabatt != null) btnRabatt.setText(curBeleg.getmRabatt());
    Uses.setPlaceholder(btnRabatt);


    TextView btnLieferdatum = (TextView)this.getActivity().findViewById(R.id.btnLieferdatum);
    // The stored delivery date string is converted for display with the time part dropped.
    if (btnLieferdatum != null) btnLieferdatum.setText(Uses.StringToDisplayStringDateWithoutTime(curBeleg.getmLieferDat()));
    Uses.setPlaceholder(btnLieferdatum);

    TextView btnKommission = (TextView)this.getActivity().findViewById(R.id.btnKommission);
    if (btnKommission != null) btnKommission.setText(curBeleg.getmKommnr());
    Uses.setPlaceholder(btnKommission);

    TextView btnSteuerart = (TextView)this.getActivity().findViewById(R.id.btnSteuerart);
    // Shows a word rather than the code letter, e.g. stored "N" gives "Netto", and an unknown
    // letter is shown unchanged.
    if (btnSteuerart != null) btnSteuerart.setText(curBeleg.getmKZNetto());
    Uses.setPlaceholder(btnSteuerart);

    TextView btnBesteuerung = (TextView)this.getActivity().findViewById(R.id.btnBesteuerung);
    // Stored "" shows "Inland" and "5" shows "Drittland"; codes without a label pass through.
    if (btnBesteuerung != null) btnBesteuerung.setText(curBeleg.getmSteuerber());
    Uses.setPlaceholder(btnBesteuerung);

    TextView btnZoll = (TextView)this.getActivity().findViewById(R.id.btnZoll);
    if (btnZoll != null) btnZoll.setText(curBeleg.getmZollMRN());
    Uses.setPlaceholder(btnZoll);


    TextView btnUPS = (TextView)this.getActivity().findViewById(R.id.btnUPS);
    if (btnUPS != null) btnUPS.setText(curBeleg.getmUPS());
    Uses.setPlaceholder(btnUPS);

    TextView btnGewicht = (TextView)this.getActivity().findViewById(R.id.btnGewicht);
    if (btnGewicht != null) btnGewicht.setText(curBeleg.getmGewicht());
    Uses.setPlaceholder(btnGewicht);


    TextView btnZollstatus = (TextView)this.getActivity().findViewById(R.id.btnZollstatus);
    if (btnZollstatus != null) btnZollstatus.setText(curBeleg.getmZollStatus());
    Uses.setPlaceholder(btnZollstatus);

    TextView btnKW= (TextView) this.getActivity().findViewById(R.id.btnKW);
    if (btnKW != null) btnKW.setText(curBeleg.getmLieferWo());
    Uses.setPlaceholder(btnKW);


  }

  /**
   * attachToRoot is false because the fragment manager adds the returned view to the container
   * itself.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_belegdetails_zusatzinfo_tab, container, false);
  }

}
