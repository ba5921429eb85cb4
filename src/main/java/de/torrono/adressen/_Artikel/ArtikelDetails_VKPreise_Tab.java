/*
 * Shows the sales prices of one article in a tab, using the article passed to the constructor.
 * Once the activity exists, two text views act as pickers: one for the price-list name, one for
 * the variant labelled "Variante " plus the position number among entries with that name.
 * fillViewWithData then finds the price whose name and variant match both picker texts and writes
 * its fields into views looked up through the activity, or "-" when none matches. Tapping a picker
 * opens a single-select filter dialog, and its OK handler writes the choice back, rebuilds the
 * variants after a list change and refills the view. A quantity-scale list appears only when the
 * matched price has scale rows.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cPreise;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

import java.util.ArrayList;

public class ArtikelDetails_VKPreise_Tab extends Fragment {

    /**
     * Picker text is the chosen list name; setupSpinnerPreisvariante and fillViewWithData both
     * dereference it, so setupSpinnerListe must run first.
     */
    private TextView SpinnerListe;
    private TextView SpinnerListePreisvariante;
    private ObjArtikel curArtikel;
    /**
     * Used both to build variant labels and to compare them, so the two always produce the same
     * string.
     */
    private static String prefixVariante = "Variante ";
    /**
     * Reset on every fillViewWithData; SetTextviewText and the scale adapter both read it.
     */
    private ObjPreise selectedVKPreis = null;
    private cPreise cPreise;
    private Communicator com;

    public ArtikelDetails_VKPreise_Tab(ObjArtikel curArtikel)
    {
        this.curArtikel = curArtikel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cPreise = new cPreise(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPage();
        fillViewWithData();
        // Clears the shared static flag on Artikel once this tab has been filled.
        Artikel.itemClicked = false;
    }

    private void fillViewWithData() {
        // Cleared first so a previous match does not survive when no entry matches the current
        // picker texts.
        selectedVKPreis = null;

        TextView pLbl_StandVom = (TextView) getActivity().findViewById(R.id.lbl_artikel_details_lager_stand);
        if (pLbl_StandVom!= null)
        {
            pLbl_StandVom.setText("Stand vom "+Uses.StringToDisplayStringDateWithTimeAndSeconds(curArtikel.getSyncDatum()));
        }

        if (curArtikel.VKPreise != null) {
            for (ObjPreise preis : curArtikel.VKPreise) {
                // Example: pickers "Liste A" and "Variante 2" select the entry with that name and
                // position number 2; the loop does not break, so if several match, the last one
                // wins.
                if (SpinnerListe.getText() != null && preis.getBezeichnung().equals(SpinnerListe.getText().toString()) && SpinnerListePreisvariante.getText().toString().equals(prefixVariante + preis.getPosnr())) {
                    selectedVKPreis = preis;
                }
            }
        }

        // The ternaries only avoid calling getters on null; with no selection SetTextviewText
        // writes "-" and ignores the text passed in.
        SetTextviewText(R.id.btn_artikel_vkpreise_Syncdatum, selectedVKPreis == null ? "" : "Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(selectedVKPreis.getSyncDatum()));
        SetTextviewText(R.id.btn_artikel_vkpreise_art, selectedVKPreis == null ? "" : selectedVKPreis.getArtText());
        SetTextviewText(R.id.btn_artikel_vkpreise_preis, selectedVKPreis == null ? "" : selectedVKPreis.getMaterial());
        SetTextviewText(R.id.btn_artikel_vkpreise_gueltigab, Uses.StringToDisplayStringDateWithoutTime(selectedVKPreis == null ? "" : selectedVKPreis.getVonDatum()));
        SetTextviewText(R.id.btn_artikel_vkpreise_gueltigbis, Uses.StringToDisplayStringDateWithoutTime(selectedVKPreis == null ? "" : selectedVKPreis.getBisDatum()));
        SetTextviewText(R.id.btn_artikel_vkpreise_waehrung, selectedVKPreis == null ? "" : selectedVKPreis.getIsowaehr());
        // An empty string leaves the box unchecked, and SetCheckBox needs a non-null value because
        // it calls equals on it.
        SetCheckBox(R.id.chk_artikel_vkpreise_brutto, selectedVKPreis == null ? "" : selectedVKPreis.getBrutto());
        SetTextviewText(R.id.btn_artikel_vkpreise_geaendertam, Uses.StringToDisplayStringDateWithTimeAndSeconds(selectedVKPreis == null ? "" : selectedVKPreis.getmAenddatum()));
        SetTextviewText(R.id.btn_artikel_vkpreise_geaendertvon, selectedVKPreis == null ? "" : selectedVKPreis.getAendbed());
        SetTextviewText(R.id.btn_artikel_vkpreise_rabattstaffel, selectedVKPreis == null ? "" : selectedVKPreis.getRabattstaffelname());



        TextView pLabel_MengenStaffel = (TextView) getActivity().findViewById(R.id.label_artikel_vkpreise_Mengenstaffel);
        ListView pMengenStaffelListview = (ListView) getActivity().findViewById(R.id.vkPreisStaffelListview);

        // The scale label and list are shown only for a selected price whose scale list is
        // non-null and non-empty; otherwise both are set to GONE.
        if (selectedVKPreis != null && selectedVKPreis.getVKPreiseStaffel(getActivity()) != null && selectedVKPreis.getVKPreiseStaffel(getActivity()).size() > 0) {
            if (pLabel_MengenStaffel != null)
                pLabel_MengenStaffel.setVisibility(View.VISIBLE);

            if (pMengenStaffelListview != null)
                pMengenStaffelListview.setVisibility(View.VISIBLE);

            populateMengenStaffel();

        } else {
            if (pLabel_MengenStaffel != null)
                pLabel_MengenStaffel.setVisibility(View.GONE);

            if (pMengenStaffelListview != null)
                pMengenStaffelListview.setVisibility(View.GONE);
        }


    }

    /**
     * Checked only for the exact string "1"; made non-clickable so the box only displays the
     * value.
     */
    private void SetCheckBox(int pID, String pValue) {
        CheckBox pCheckbox = (CheckBox) getActivity().findViewById(pID);
        if (pCheckbox != null)
        {
            pCheckbox.setChecked(pValue.equals("1"));
            pCheckbox.setClickable(false);
        }
    }

    /**
     * Writes pText only when a price is selected, else "-", and always passes the view to
     * Uses.setPlaceholder afterwards.
     */
    private void SetTextviewText(int pID, String pText) {
        TextView pTextview = (TextView) getActivity().findViewById(pID);
        if (pTextview != null)
        {
        if (selectedVKPreis != null)
            pTextview.setText(pText);
        else
            pTextview.setText("-");
        }
        Uses.setPlaceholder(pTextview);
    }


    // -- SUBS --

    private void setupPage()
    {
        // The list picker is set up first because the variant picker filters entries by its text.
        setupSpinnerListe();
        setupSpinnerPreisvariante();
    }

    /**
     * pKind 0 edits the list name, any other value edits the variant; the current picker text is
     * preselected.
     */
    private void showPreislistenDialog(final int pKind, NameValuePairArrayList pNameValuePairArrayList)
    {
        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
        ArrayList<String> mSelectedValues = new ArrayList<>();
        if (pKind == 0)
        {
            kategorieFilterDialog.Title = "Preislistenname:";
            mSelectedValues.add(SpinnerListe.getText().toString());
        }else
        {
            kategorieFilterDialog.Title = "Preislistenvariante:";
            mSelectedValues.add(SpinnerListePreisvariante.getText().toString());
        }

        kategorieFilterDialog.SetSelectedValues(mSelectedValues);
        kategorieFilterDialog.ListToShow(pNameValuePairArrayList);
        kategorieFilterDialog.SelectedVerknuepfung("");
        // The reset default is a single empty string, and the reset button is hidden below anyway.
        ArrayList<String> mReset = new ArrayList<>();
        mReset.add("");
        kategorieFilterDialog.DefaultResetValue = mReset;
        kategorieFilterDialog.ShowVerknuepfung = false;
        kategorieFilterDialog.ShowSelected = false;
        kategorieFilterDialog.SortList = false;
        kategorieFilterDialog.EmptyFilter = false;
        kategorieFilterDialog.Multiselect = false;
        // Single selection with one value always selected is what lets the OK handler read
        // getResultList().get(0) safely.
        kategorieFilterDialog.AlwaysOneSelected = true;
        kategorieFilterDialog.ShowSearchview = true;
        kategorieFilterDialog.ShowResetButton = false;

        kategorieFilterDialog.PositiveHandler = (new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                //Click auf OK -> Ergebnis in Textview schreiben.
                if (pKind == 0) {
                    // setupSpinnerPreisvariante resets the variant text to the first variant of
                    // the new list, so the name and variant pair stays consistent.
                    SpinnerListe.setText(kategorieFilterDialog.getResultList().get(0));
                    //Preisvariante neu lesen, da sich ja die Liste geändert hat. D.h. spinnerListe_Preisvariante muss neu geladen werden.
                    setupSpinnerPreisvariante();
                }
                if (pKind == 1)
                    SpinnerListePreisvariante.setText(kategorieFilterDialog.getResultList().get(0));

                // Runs for both kinds, so every confirmed choice re-matches the price and redraws
                // all fields.
                fillViewWithData();
            }
        });

        // With no entries the dialog is never shown, so the handler cannot run on an empty result.
        if (pNameValuePairArrayList.size() > 0)
            kategorieFilterDialog.show();
    }

    /**
     * Collects distinct price names in first-seen order, skipping those already contained, and
     * preselects the first; with no prices the picker text stays as the layout defines it.
     */
    private void setupSpinnerListe()
    {

        NameValuePairArrayList mPreiseBezeichnung = new NameValuePairArrayList();

        if (curArtikel.VKPreise != null)
        for (ObjPreise pPreise : curArtikel.VKPreise) {
            NameValuePair mNameValue = new NameValuePair(pPreise.getBezeichnung(), pPreise.getBezeichnung());
            if (!mPreiseBezeichnung.contains(mNameValue))
                mPreiseBezeichnung.add(mNameValue);
        }


        SpinnerListe = (TextView) getActivity().findViewById(R.id.artikel_vkpreise_spinner_liste);

        if (mPreiseBezeichnung.size() > 0)
            SpinnerListe.setText(mPreiseBezeichnung.get(0).getName());

        // The listener captures the name list built here; it is built once per setupPage call.
        SpinnerListe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreislistenDialog(0, mPreiseBezeichnung);
            }
        });
    }




    /**
     * Builds "Variante " plus position-number labels, skipping duplicates, for entries whose name
     * equals the current list text. Each call replaces the click listener with one bound to the
     * new list.
     */
    private void setupSpinnerPreisvariante()
    {
        NameValuePairArrayList mPreisvariante = new NameValuePairArrayList();
        if (curArtikel.VKPreise != null)
        for (ObjPreise pPreise : curArtikel.VKPreise) {
            if (SpinnerListe.getText().toString().equals(pPreise.getBezeichnung())) {
                NameValuePair mNameValue = new NameValuePair(prefixVariante + pPreise.getPosnr(), prefixVariante+pPreise.getPosnr());
                if (!mPreisvariante.contains(mNameValue))
                    mPreisvariante.add(mNameValue);
            }
        }


        SpinnerListePreisvariante = (TextView) getActivity().findViewById(R.id.artikel_vkpreise_spinner_preisvariante);

        // Always jumps to the first variant, e.g. switching to a list with positions 3 and 5
        // selects "Variante 3".
        if (mPreisvariante.size() > 0)
            SpinnerListePreisvariante.setText(mPreisvariante.get(0).getName());

        SpinnerListePreisvariante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreislistenDialog(1, mPreisvariante);
            }
        });

        LinearLayout LinearLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayout_vkpreis_preisvariante);
        // The variant row is shown only with more than one variant; with exactly one it is hidden
        // but its text still takes part in matching.
        if (mPreisvariante.size() > 1)
        {
            LinearLayout.setVisibility(View.VISIBLE);
        }else
        {
            LinearLayout.setVisibility(View.GONE);
        }

        LinearLayout LinearLayoutHeader= (LinearLayout) getActivity().findViewById(R.id.linearLayout_vkpreis_preisvariante_header);

        if (LinearLayoutHeader != null)
            if (mPreisvariante.size() > 1)
        {
            LinearLayoutHeader.setVisibility(View.VISIBLE);
        }else
        {
            LinearLayoutHeader.setVisibility(View.GONE);
        }


    }

    /**
     * Binds a fresh adapter for the current selectedVKPreis, then calls the Uses height helper,
     * which comes after setAdapter so the list already has its rows.
     */
    private void populateMengenStaffel()
    {
        VKPreisStaffelAdapter adapter= new VKPreisStaffelAdapter();
        ListView mListView = (ListView)getActivity().findViewById(R.id.vkPreisStaffelListview);

        mListView.setClickable(false);
        mListView.setAdapter(adapter);

        Uses.justifyListViewHeightBasedOnChildren(mListView);
    }

	// -- Adapter --

    private class VKPreisStaffelAdapter extends ArrayAdapter<ObjPreisStaffel>
    {
        //Definition des Adapters + dessen Erstellung
        public VKPreisStaffelAdapter()
        {
            // Precondition: selectedVKPreis is non-null, which the caller checks before calling
            // populateMengenStaffel.
            super(getActivity(), R.layout.item_vkpreisstaffel_pos, selectedVKPreis.getVKPreiseStaffel(getActivity()));
        }

        //Für jedes einzelne Listenelement (VKPreisstaffel) wird eine vorhandene View wiederverwendet, ansonsten wird sie neu erzeugt
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Reuses convertView when given and inflates a row only otherwise, caching its two
            // text views in a ViewHolder tag.
            View pVKPreiseStaffel_PositionsView = convertView;

            try {
                // Reads the row from a new getVKPreiseStaffel call instead of the adapter's own
                // items; any exception is printed and the view is returned as it stands.
                ObjPreisStaffel pVKPreisStaffel_Position_Daten = selectedVKPreis.getVKPreiseStaffel(getActivity()).get(position);

                if (pVKPreiseStaffel_PositionsView == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    pVKPreiseStaffel_PositionsView = inflater.inflate(R.layout.item_vkpreisstaffel_pos, parent, false);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.Menge = (TextView) pVKPreiseStaffel_PositionsView.findViewById(R.id.item_vkpreisstaffel_pos_Menge);
                    viewHolder.Preis = (TextView) pVKPreiseStaffel_PositionsView.findViewById(R.id.item_vkpreisstaffel_pos_Preis);


                    pVKPreiseStaffel_PositionsView.setTag(viewHolder);
                }

                ViewHolder holder = (ViewHolder) pVKPreiseStaffel_PositionsView.getTag();

                holder.Menge.setText(pVKPreisStaffel_Position_Daten.getMenge());
                holder.Preis.setText(pVKPreisStaffel_Position_Daten.getPreis());


            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return pVKPreiseStaffel_PositionsView;
        }
    }

    static class ViewHolder {
        TextView Menge;
        TextView Preis;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates the layout; all data methods look views up through the activity, so they
        // rely on this view being attached.
        return inflater.inflate(R.layout.fragment_artikeldetails_vkpreise_tab, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
