/*
 * Shows the header data of one article in read-only text fields and check boxes. The article comes
 * in through the constructor. Once the layout from onCreateView exists, onActivityCreated copies
 * each value into a view found through the activity and then clears Artikel.itemClicked. Text
 * values go through SetTextToTextBox, and flags go through SetCheckBox, which shows "1" as
 * checked.
 */
package de.torrono.adressen._Artikel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class ArtikelDetails_Kopf_Tab extends Fragment {

    private Communicator com;

    private ObjArtikel curArtikel;

    public ArtikelDetails_Kopf_Tab(ObjArtikel artikel) {
        curArtikel = artikel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated layout exists by the time fillViewWithData
        // searches it through getActivity().findViewById.
        fillViewWithData();
        Artikel.itemClicked=false;
    }

    private void fillViewWithData() {
        // Combines the fixed prefix with the article's sync date as formatted by
        // Uses.StringToDisplayStringDateWithTimeAndSeconds.
        SetTextToTextBox(R.id.lbl_artikel_details_kopf_stand,"Stand vom "+Uses.StringToDisplayStringDateWithTimeAndSeconds(curArtikel.getSyncDatum()));
        SetTextToTextBox(R.id.btnArtikelKopfArtikelNr,curArtikel.getArtikelNr());
        SetTextToTextBox(R.id.btnArtikelKopfEANCode,curArtikel.getEANcode());
        SetTextToTextBox(R.id.btnArtikelKopfText,curArtikel.getArtText());
        SetTextToTextBox(R.id.btnArtikelKopfInfo,curArtikel.getHinweis());
        SetTextToTextBox(R.id.btnArtikelKopfDimensionstext,curArtikel.getDimentext());
        SetTextToTextBox(R.id.btnArtikelKopfLangtext,curArtikel.getLangtext());
        SetTextToTextBox(R.id.btnArtikelKopfBestelltext,curArtikel.getbesttext());
        SetTextToTextBox(R.id.btnArtikelKopflagerort,curArtikel.getLagerort());
        SetTextToTextBox(R.id.btnArtikelKopfRabattgrp,curArtikel.getRabattgr());
        // These three getters take the activity as context, unlike the plain field getters around
        // them.
        SetTextToTextBox(R.id.btnArtikelKopfWarengrp,curArtikel.getWGR(getActivity()));
        SetTextToTextBox(R.id.btnArtikelKopfUmsatzgrp,curArtikel.getUmsatzgr(getActivity()));
        SetTextToTextBox(R.id.btnArtikelKopfSortiment,curArtikel.getSortiment(getActivity()));
        SetTextToTextBox(R.id.btnArtikelKopfHersteller,curArtikel.getHerstell());
        SetTextToTextBox(R.id.btnArtikelKopfHArtikelnr,curArtikel.getHerartnr());
        SetTextToTextBox(R.id.btnArtikelKopfSeriennr,curArtikel.getKZSerie());
        SetTextToTextBox(R.id.btnArtikelKopfChargennr,curArtikel.getKZcharge());
        SetTextToTextBox(R.id.btnArtikelKopfLieferant1, curArtikel.getLiefer1());
        SetTextToTextBox(R.id.btnArtikelKopfLieferant2, curArtikel.getLiefer2());
        SetTextToTextBox(R.id.btnArtikelKopfLieferantArtikelNr1,curArtikel.getLiefartnr1());
        SetTextToTextBox(R.id.btnArtikelKopfLieferantArtikelnr2,curArtikel.getLiefartnr2());
        SetTextToTextBox(R.id.btnArtikelKopfDruckKZ, curArtikel.getKZDruck());
        // Flags arrive as strings; SetCheckBox compares them with "1", so "0" or any other text
        // shows as unchecked.
        SetCheckBox(R.id.chkArtikelKopfLagerartikel,curArtikel.getLagerartikel());
        SetCheckBox(R.id.chkArtikelKopfRabatt,curArtikel.getRabattfaehig());
        SetCheckBox(R.id.chkArtikelKopfGesperrt,curArtikel.getArtikelgesperrt());
        SetCheckBox(R.id.chkArtikelKopfAuslauf,curArtikel.getAuslauf());
        SetCheckBox(R.id.chkArtikelKopfBestell,curArtikel.getBestellartikel());
        SetCheckBox(R.id.chkArtikelKopfNebenkosten,curArtikel.getNebenkosten());
        SetCheckBox(R.id.chkArtikelKopfSkonto,curArtikel.getSkontofaehig());
    }

    /**
     * Looks the view up in the activity's hierarchy, sets the text only when the view is found,
     * then passes it to Uses.setPlaceholder.
     */
    private void SetTextToTextBox(int elementID, String value){
        TextView textBox = (TextView) getActivity().findViewById(elementID);
        if(textBox!=null){
            textBox.setText(value);
        }
        Uses.setPlaceholder(textBox);
    }
    /**
     * The box is checked only for exactly "1", and a null value makes equals throw
     * NullPointerException. The box is then made non-clickable, so it only displays the flag.
     */
    private void SetCheckBox(int elementID, String value){
        CheckBox textBox = (CheckBox) getActivity().findViewById(elementID);
        if(textBox!=null){
            textBox.setChecked(value.equals("1"));
        }
        textBox.setClickable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the views are filled later in onActivityCreated.
        View artikelDetails_Kopf_Tab = inflater.inflate(R.layout.fragment_artikeldetails_kopf_tab, container, false);
        return artikelDetails_Kopf_Tab;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
