/*
 * Displays an article's additional-info tab. After inflating its layout, it takes each of sixteen
 * fixed text views found through the activity, once the activity exists, and passes it to
 * Uses.setPlaceholder. It sets no text of its own. Any view id missing from the current layout is
 * skipped.
 */
package de.torrono.adressen._Artikel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class ArtikelDetails_Zusatzinfo_Tab extends Fragment {

    private ObjArtikel curArtikel;

    /**
     * Leaves curArtikel null; the shown methods never read it, so filling the view works with
     * either constructor.
     */
    public ArtikelDetails_Zusatzinfo_Tab() {
    }

    public ArtikelDetails_Zusatzinfo_Tab(ObjArtikel curArtikel) {
        this.curArtikel = curArtikel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated views are attached and findViewById through the
        // activity can reach them.
        fillViewWithData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void fillViewWithData()
    {
        // Every lookup is null-checked, so a layout lacking any of these ids is tolerated. Each
        // found view is only handed to the placeholder helper.
        TextView btnPreisliste = (TextView) getActivity().findViewById(R.id.btnPreisliste);
        if (btnPreisliste != null)
            Uses.setPlaceholder(btnPreisliste);

        TextView btnRabattliste = (TextView) getActivity().findViewById(R.id.btnRabattliste);
        if (btnRabattliste != null)
            Uses.setPlaceholder(btnRabattliste);

        TextView btnFiliale = (TextView) getActivity().findViewById(R.id.btnFiliale);
        if (btnFiliale != null)
            Uses.setPlaceholder(btnFiliale);

        TextView btnWaehrung = (TextView) getActivity().findViewById(R.id.btnWaehrung);
        if (btnWaehrung != null)
            Uses.setPlaceholder(btnWaehrung);

        TextView btnTextnr = (TextView) getActivity().findViewById(R.id.btnTextnr);
        if (btnTextnr != null)
            Uses.setPlaceholder(btnTextnr);

        TextView btnProjekt = (TextView) getActivity().findViewById(R.id.btnProjekt);
        if (btnProjekt != null)
            Uses.setPlaceholder(btnProjekt);

        TextView btnRabatt = (TextView) getActivity().findViewById(R.id.btnRabatt);
        if (btnRabatt != null)
            Uses.setPlaceholder(btnRabatt);

        TextView btnLieferdatum = (TextView) getActivity().findViewById(R.id.btnLieferdatum);
        if (btnLieferdatum != null)
            Uses.setPlaceholder(btnLieferdatum);

        TextView btnKommission = (TextView) getActivity().findViewById(R.id.btnKommission);
        if (btnKommission != null)
            Uses.setPlaceholder(btnKommission);

        TextView btnSteuerart = (TextView) getActivity().findViewById(R.id.btnSteuerart);
        if (btnSteuerart != null)
            Uses.setPlaceholder(btnSteuerart);

        TextView btnBesteuerung = (TextView) getActivity().findViewById(R.id.btnBesteuerung);
        if (btnBesteuerung != null)
            Uses.setPlaceholder(btnBesteuerung);

        TextView btnZoll = (TextView) getActivity().findViewById(R.id.btnZoll);
        if (btnZoll != null)
            Uses.setPlaceholder(btnZoll);

        TextView btnUPS = (TextView) getActivity().findViewById(R.id.btnUPS);
        if (btnUPS != null)
            Uses.setPlaceholder(btnUPS);

        TextView btnGewicht = (TextView) getActivity().findViewById(R.id.btnGewicht);
        if (btnGewicht != null)
            Uses.setPlaceholder(btnGewicht);

        TextView btnZollstatus = (TextView) getActivity().findViewById(R.id.btnZollstatus);
        if (btnZollstatus != null)
            Uses.setPlaceholder(btnZollstatus);

        TextView btnKW = (TextView) getActivity().findViewById(R.id.btnKW);
        if (btnKW != null)
            Uses.setPlaceholder(btnKW);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_artikeldetails_zusatzinfo_tab, container, false);
    }
}
