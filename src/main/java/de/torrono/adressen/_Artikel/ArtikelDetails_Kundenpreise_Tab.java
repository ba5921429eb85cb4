/*
 * Shows the customer prices of one article in a fragment whose views are looked up through the
 * hosting activity. onActivityCreated first builds two text-view pickers: one for the customer and
 * one for the price variant of that customer. It then calls fillViewWithDataKundenArtikel, which
 * turns the two picker texts into the selected customer entry, customer article and price, and
 * writes their fields into the layout. Choosing a new value in a picker dialog updates the picker
 * text and runs the fill again. The selected* fields and the picker texts are the shared state
 * that ties these steps together.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cPreise;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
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

public class ArtikelDetails_Kundenpreise_Tab extends Fragment {

    /**
     * Article handed in through the constructor; every picker build and every refill reads its
     * DebitorKreditor list.
     */
    private ObjArtikel curArtikel;
    /**
     * Variant labels are built as this prefix plus the price Posnr, and the fill matches prices by
     * comparing against the same string, so both sides depend on it.
     */
    private static String prefixVariante = "Variante ";
    /**
     * Plain TextViews used as pickers; their displayed text is the only record of the current
     * choice. They are assigned in the setupSpinner methods, so those must run before any fill.
     */
    private TextView spinnerListe, spinnerListeVariante;
    /**
     * Recomputed from scratch on every fill; null means nothing matched.
     */
    private ObjDebitorKreditorArtikel selectedKundenArtikel = null;
    private ObjDebitorKreditor selectedDebitorKreditor = null;
    private ObjPreise selectedPreis = null;
    private Communicator com;
    private cPreise cPreise;

    /**
     * The article whose customer prices are shown is stored here and read later, once the views
     * exist.
     */
    public ArtikelDetails_Kundenpreise_Tab(ObjArtikel objArtikel) {
        curArtikel = objArtikel;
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
        // Order matters: the fill reads the picker texts, so the pickers must be built and
        // preselected first.
        loadSpinner();
        fillViewWithDataKundenArtikel();
        Artikel.itemClicked = false;
    }

    /**
     * Clears the selections, then walks the customer entries (KZAdrTyp "K") to find the one named
     * by the customer picker. Within it, the last customer article for the current article number
     * wins, and the last price whose variant label matches the variant picker wins. The method
     * then fills every detail view from these, using empty text where there is no match.
     */
    private void fillViewWithDataKundenArtikel() {

        // This cast throws ClassCastException if the hosting activity does not implement
        // Communicator.
        com = (Communicator) getActivity();
        selectedDebitorKreditor = null;
        selectedKundenArtikel = null;
        selectedPreis = null;

        TextView lbl_lagerstand = (TextView) getActivity().findViewById(R.id.lbl_artikel_details_lager_stand);
        // This label is optional in the layout, so it is only written when found.
        if(lbl_lagerstand!=null){
            lbl_lagerstand.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curArtikel.getSyncDatum()));
        }

        if (curArtikel.DebitorKreditor != null) {
            for (ObjDebitorKreditor objDebitorKreditor : curArtikel.DebitorKreditor) {
                if (objDebitorKreditor.getKZAdrTyp().equals("K")) {

                    // Matching relies on the picker text ending in "(" + LieferantenAdressnr +
                    // ")". For example, "Example (1234)" matches number 1234 but not 34, because
                    // the opening parenthesis is part of the suffix.
                    if (spinnerListe.getText() != null && spinnerListe.getText().toString().endsWith("(" + objDebitorKreditor.getLieferantenAdressnr() + ")")) {

                        selectedDebitorKreditor = objDebitorKreditor;

                        // This loop does not stop on a match. With several customer articles,
                        // selectedKundenArtikel ends as the last one, and selectedPreis ends as
                        // the last matching price found across all of them.
                        for (ObjDebitorKreditorArtikel kundenArtikel : objDebitorKreditor.getDebitorKreditorArtikel(getActivity(), curArtikel.getArtikelNr())) {
                            selectedKundenArtikel = kundenArtikel;

                            for (ObjPreise preis : kundenArtikel.getDebitorKreditorArtikePreise(getActivity())) {
                                if (spinnerListeVariante.getText().toString().equals(prefixVariante + preis.getPosnr())) {
                                    selectedPreis = preis;
                                }
                            }
                        }

                    }
                }
            }
        }

        ImageButton button = (ImageButton) getActivity().findViewById(R.id.btn_artikel_kundenpreise_kunden);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a matched customer the button does nothing.
                if(selectedDebitorKreditor != null){
                    com.RedirectToAdresse(selectedDebitorKreditor.getAdressnr(),"Artikels", curArtikel.getArtikelNr(),true);
                }
            }
        });

        SetTextviewText(R.id.btn_artikel_kundenpreise_Syncdatum, selectedKundenArtikel == null ? "" : "Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(selectedKundenArtikel.getSyncDatum()));
        SetTextviewText(R.id.btn_artikel_kundenpreise_lieferantenartikelnr, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmBestnr());
        SetTextviewText(R.id.btn_artikel_kundenpreise_waehrung, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmIsowaehr());
        SetTextviewText(R.id.btn_artikel_kundenpreise_info, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmInfo());
        // An empty string leaves the box unchecked, because only "1" counts as checked.
        SetCheckBox(R.id.chk_artikel_kundenpreise_brutto, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmKZbrutto());

        SetTextviewText(R.id.btn_artikel_kundenpreise_lieferantenartikelnr, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmBestnr());
        SetTextviewText(R.id.btn_artikel_kundenpreise_waehrung, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmIsowaehr());
        SetTextviewText(R.id.btn_artikel_kundenpreise_info, selectedKundenArtikel == null ? "" : selectedKundenArtikel.getmInfo());

        SetTextviewText(R.id.btn_artikel_kundenpreise_art, selectedPreis == null ? "" : selectedPreis.getArtText());
        SetTextviewText(R.id.btn_artikel_kundenpreise_preis, selectedPreis == null ? "" : selectedPreis.getMaterial());
        SetTextviewText(R.id.btn_artikel_kundenpreise_gueltigab, Uses.StringToDisplayStringDateWithoutTime(selectedPreis == null ? "" : selectedPreis.getVonDatum()));
        SetTextviewText(R.id.btn_artikel_kundenpreise_gueltigbis, Uses.StringToDisplayStringDateWithoutTime(selectedPreis == null ? "" : selectedPreis.getBisDatum()));
        SetTextviewText(R.id.btn_artikel_kundenpreise_geaendertam, Uses.StringToDisplayStringDateWithTimeAndSeconds(selectedPreis == null ? "" : selectedPreis.getmAenddatum()));
        SetTextviewText(R.id.btn_artikel_kundenpreise_Rabattx, selectedPreis == null ? "" : selectedPreis.getRabatt());
        SetTextviewText(R.id.btn_artikel_kundenpreise_geaendertvon, selectedPreis == null ? "" : selectedPreis.getAendbed());
        SetTextviewText(R.id.btn_artikel_kundenpreise_rabattstaffel, selectedPreis == null ? "" : selectedPreis.getRabattstaffelname());

//      Mengenstaffel
        TextView label_artikel_kundenpreise_Mengenstaffel = (TextView) getActivity().findViewById(R.id.label_artikel_kundenpreise_Mengenstaffel);
        ListView KundenpreisePreisStaffelListview = (ListView) getActivity().findViewById(R.id.KundenpreisePreisStaffelListview);
        // The quantity-price list and its label are hidden when there is no price, or when its
        // staffel list is null or empty.
        if (selectedPreis == null || selectedPreis.getVKPreiseStaffel(getActivity()) == null || selectedPreis.getVKPreiseStaffel(getActivity()).size() <= 0) {
            if (label_artikel_kundenpreise_Mengenstaffel != null) label_artikel_kundenpreise_Mengenstaffel.setVisibility(View.GONE);
            if (KundenpreisePreisStaffelListview != null) KundenpreisePreisStaffelListview.setVisibility(View.GONE);
        } else {
            if (label_artikel_kundenpreise_Mengenstaffel != null)
                label_artikel_kundenpreise_Mengenstaffel.setVisibility(View.VISIBLE);
            if (KundenpreisePreisStaffelListview != null)
                KundenpreisePreisStaffelListview.setVisibility(View.VISIBLE);
            // Only reached with a non-null selectedPreis, which the adapter constructor needs.
            populateMengenStaffel();
        }
    }

    /**
     * Shows a flag as a read-only checkbox: "1" checks it and any other value clears it. The value
     * must not be null, because equals is called on it.
     */
    private void SetCheckBox(int viewID, String value) {
        CheckBox chk = (CheckBox) getActivity().findViewById(viewID);
        if (chk != null) {
            chk.setChecked(value.equals("1"));
            chk.setClickable(false);
        }
    }

    /**
     * Writes the text when the view exists. Uses.setPlaceholder is still called with tv even when
     * the lookup returned null.
     */
    private void SetTextviewText(int viewID, String value) {
        TextView tv = (TextView) getActivity().findViewById(viewID);
        if (tv != null) {
            tv.setText(value);
        }
        Uses.setPlaceholder(tv);
    }

    private void loadSpinner() {
        // The customer picker comes first because the variant list is filtered by the customer
        // picker's text.
        setupSpinnerKunden();
        setupSpinnerKundenArtikelVariante();
    }

    /**
     * fKind 0 edits the customer picker and fKind 1 edits the variant picker. The dialog opens
     * with the picker's current text preselected, allows a single selection that can't be cleared,
     * and opens only when the list has entries.
     */
    private void showKundenPreisenDialog(final int fKind, NameValuePairArrayList dialogListe) {
        final MyCustomFilterDialog dialog = new MyCustomFilterDialog(getActivity());
        final ArrayList<String> alSelected = new ArrayList<String>();
        if (fKind == 0) {
            dialog.Title = "Kunde:";
            alSelected.add(spinnerListe.getText().toString());
        } else {
            dialog.Title = "Preisvariante:";
            alSelected.add(spinnerListeVariante.getText().toString());
        }
        dialog.SetSelectedValues(alSelected);
        dialog.ListToShow(dialogListe);
        dialog.SelectedVerknuepfung("");
        ArrayList<String> defaultResetList = new ArrayList<>();
        defaultResetList.add("");
        dialog.DefaultResetValue = defaultResetList;
        dialog.ShowVerknuepfung = false;
        dialog.ShowSelected = false;
        dialog.SortList = false;
        dialog.EmptyFilter = false;
        dialog.Multiselect = false;
        dialog.ShowSearchview = true;
        dialog.AlwaysOneSelected = true;
        dialog.ShowResetButton = false;

        dialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A new customer rebuilds the variant list, which sets the variant picker to that
                // customer's first variant. If the new customer has no variants, the old variant
                // text stays, but no price can match it, so selectedPreis becomes null.
                if (fKind == 0) {
                    spinnerListe.setText(dialog.getResultList().get(0));
                    setupSpinnerKundenArtikelVariante();
                }
                if (fKind == 1) {
                    spinnerListeVariante.setText(dialog.getResultList().get(0));
                }
                // Runs for both kinds so the detail views follow the new choice.
                fillViewWithDataKundenArtikel();
            }
        };

        if (dialogListe.size() > 0) {
            dialog.show();
        }
    }

    /**
     * Collects the display names of customer entries, skipping ones the list already contains, and
     * preselects the first. With no customers the picker keeps its layout text and its dialog
     * never opens.
     */
    private void setupSpinnerKunden() {

        final NameValuePairArrayList preiseBezeichnung = new NameValuePairArrayList();
        spinnerListe = (TextView) getActivity().findViewById(R.id.btn_artikel_kundenpreise_lieferanten_spinner);

        // A null DebitorKreditor list leaves the picker empty rather than failing.
        if (curArtikel.DebitorKreditor != null)
        for (ObjDebitorKreditor objDebitorKreditor : curArtikel.DebitorKreditor) {
            String value = objDebitorKreditor.getAnzeigeNameLieferant();
            NameValuePair nvp = new NameValuePair(value, value);
            if (objDebitorKreditor.getKZAdrTyp().equals("K") && !preiseBezeichnung.contains(nvp)) {
                preiseBezeichnung.add(nvp);
            }
        }
        if(preiseBezeichnung.size()>0){
            spinnerListe.setText(preiseBezeichnung.get(0).getName());
        }

        spinnerListe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showKundenPreisenDialog(0,preiseBezeichnung);
            }
        });
    }

    /**
     * Collects the labels "Variante " + Posnr from all prices of all customer articles of the
     * customer named in spinnerListe. Duplicate labels are kept once, and the first label is
     * preselected.
     */
    private void setupSpinnerKundenArtikelVariante() {

        final NameValuePairArrayList preiseBezeichnung = new NameValuePairArrayList();
        spinnerListeVariante = (TextView) getActivity().findViewById(R.id.btn_artikel_kundenpreise_lieferanten_spinnervariante);

        if (curArtikel.DebitorKreditor != null)
        for (ObjDebitorKreditor objDebitorKreditor : curArtikel.DebitorKreditor) {

            if (objDebitorKreditor.getKZAdrTyp().equals("K")) {
                // The same "(number)" suffix test as in the fill, so both pick the same customer.
                if(!spinnerListe.getText().toString().endsWith("(" + objDebitorKreditor.getLieferantenAdressnr() + ")")) continue;


                for (ObjDebitorKreditorArtikel kundenArtikel : objDebitorKreditor.getDebitorKreditorArtikel(getActivity(), curArtikel.getArtikelNr())) {

                    for (ObjPreise preis : kundenArtikel.getDebitorKreditorArtikePreise(getActivity())) {
                        String value = prefixVariante + preis.getPosnr();
                        NameValuePair nvp = new NameValuePair(value, value);
                        if(!preiseBezeichnung.contains(nvp)){
                            preiseBezeichnung.add(nvp);
                        }
                    }
                }
            }
        }
        if(preiseBezeichnung.size() > 0){
            spinnerListeVariante.setText(preiseBezeichnung.get(0).getName());
        }

        spinnerListeVariante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showKundenPreisenDialog(1,preiseBezeichnung);
            }
        });

        LinearLayout kundenlayoutvariante = (LinearLayout) getActivity().findViewById(R.id.layout_artikel_kundenpreise_lieferanten_spinnervariante);
        // The variant row is shown only for two or more variants. A single variant stays hidden
        // but is still preselected, so the fill still finds its price.
        if(preiseBezeichnung.size()>1){
            kundenlayoutvariante.setVisibility(View.VISIBLE);
        }
        else{
            kundenlayoutvariante.setVisibility(View.GONE);
        }

        LinearLayout kundenlayoutvarianteheader = (LinearLayout) getActivity().findViewById(R.id.layout_artikel_kundenpreise_lieferanten_spinnervariante_header);
        // This header row may be absent from the layout, hence the null check.
        if(kundenlayoutvarianteheader!=null) {
            if (preiseBezeichnung.size() > 1) {
                kundenlayoutvarianteheader.setVisibility(View.VISIBLE);
            } else {
                kundenlayoutvarianteheader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colors the text of the first child of an AdapterView. The child is cast to TextView, so this
     * fails for any other view type.
     */
    public void setupSpinnerStyle(AdapterView<?> parent) {
        if (parent != null) {
            if (parent.getChildCount() > 0) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#0A3366"));
            }
        }
    }

    /**
     * Binds a new adapter over selectedPreis's staffel list and then has Uses adjust the list's
     * height based on its children. The rows are not clickable.
     */
    private void populateMengenStaffel() {

        VKPreisStaffelAdapter adapter = new VKPreisStaffelAdapter();

        ListView VKPreisStaffelListView = (ListView) getActivity().findViewById(R.id.KundenpreisePreisStaffelListview);
        VKPreisStaffelListView.setClickable(false);
        VKPreisStaffelListView.setAdapter(adapter);

        Uses.justifyListViewHeightBasedOnChildren(VKPreisStaffelListView);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views in this layout are later found through getActivity().findViewById. That works
        // because onActivityCreated runs after this view has been created.
        View rootView = inflater.inflate(
                R.layout.fragment_artikeldetails_kundenpreise_tab, container, false);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Holds a row's two TextViews in the row tag so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        TextView Menge;
        TextView Preis;
    }

    /**
     * One row per quantity-price step of selectedPreis. Constructing it with a null selectedPreis
     * throws, so it is only created from the fill's else branch.
     */
    private class VKPreisStaffelAdapter extends ArrayAdapter<ObjPreisStaffel> {

        public VKPreisStaffelAdapter() {
            super(getActivity(), R.layout.item_vkpreisstaffel_pos, selectedPreis.getVKPreiseStaffel(getActivity()));
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View row = view;
            ViewHolder viewHolder;

            try {
                // Reads the step from selectedPreis's list rather than from the adapter's own
                // items, so it relies on both lists being in the same order.
                final ObjPreisStaffel currentPreis = selectedPreis.getVKPreiseStaffel(getActivity()).get(position);

                // A recycled row already carries its ViewHolder in its tag.
                if (view != null) {
                    row = view;
                    viewHolder = (ViewHolder) row.getTag();
                } else {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    row = inflater.inflate(R.layout.item_vkpreisstaffel_pos,
                            parent, false);

                    viewHolder = new ViewHolder();
                    viewHolder.Menge = (TextView) row.findViewById(R.id.item_vkpreisstaffel_pos_Menge);
                    viewHolder.Preis = (TextView) row.findViewById(R.id.item_vkpreisstaffel_pos_Preis);
                    row.setTag(viewHolder);
                }

                viewHolder.Menge.setText(currentPreis.getMenge());
                viewHolder.Preis.setText(currentPreis.getPreis());

                return row;
            } catch (Exception ex) {
                ex.printStackTrace();
                return row;
            }
        }
    }
}
