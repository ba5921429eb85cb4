/*
 * Shows the purchasing data that the suppliers of one article hold for it, such as order number,
 * delivery time, currency, prices, discounts and quantity price scales. Two text views act as
 * pickers, one for the supplier and one for the price variant. Each opens a single-choice filter
 * dialog, and the text it leaves behind is the only record of what is selected.
 * fillViewWithDataLieferantArtikel then matches those texts against the article's DebitorKreditor
 * entries, keeps the matching supplier, supplier article and price in fields, and writes them into
 * the activity's views. The supplier picker must be set up before the variant picker, because the
 * variant list is built from the supplier text.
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

public class ArtikelDetails_Einkauf_Lieferanten_Tab extends Fragment {

    /**
     * Used both to build the variant labels and to match them again in
     * fillViewWithDataLieferantArtikel, so both places depend on this exact text; for posnr 3 the
     * label is "Variante 3".
     */
    private static String prefixVariante = "Variante ";

    /**
     * Keeps the article whose DebitorKreditor list supplies every supplier, supplier article and
     * price shown here.
     */
    public ArtikelDetails_Einkauf_Lieferanten_Tab(ObjArtikel curArtikel) {
        this.curArtikel = curArtikel;
    }

    /**
     * Created in onCreate from the host activity.
     */
    private cPreise cPreise;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getActivity() returns an attached activity here, so this is the earliest point where the
        // activity can be handed over as context.
        cPreise = new cPreise(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    private ObjArtikel curArtikel;
    /**
     * Text view used as the supplier picker; its displayed text is the current supplier selection.
     */
    private TextView spinnerListe;
    /**
     * Text view used as the price-variant picker; its text, e.g. "Variante 3", is the current
     * variant selection.
     */
    private TextView spinnerListeVariante;
    /**
     * Set from the host activity in fillViewWithDataLieferantArtikel, so the activity has to
     * implement Communicator.
     */
    private Communicator com;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pickers must be filled first, because fillViewWithDataLieferantArtikel reads their
        // texts to decide what to show.
        loadSpinner();
        fillViewWithDataLieferantArtikel();
        Artikel.itemClicked = false;
    }

    /**
     * Set only by fillViewWithDataLieferantArtikel, which resets all three to null before
     * matching; they stay null when nothing matches.
     */
    private ObjDebitorKreditor selectedDebitorKreditor = null;
    private ObjDebitorKreditorArtikel selectedEinkaufLieferantArtikel = null;
    private ObjPreise selectedPreis = null;

    /**
     * Resolves the current picker texts into supplier, supplier article and price, then fills
     * every field; it runs again after each dialog choice.
     */
    private void fillViewWithDataLieferantArtikel() {

        com = (Communicator) getActivity();
        selectedDebitorKreditor = null;
        selectedEinkaufLieferantArtikel = null;
        selectedPreis = null;

        TextView t = (TextView) getActivity().findViewById(R.id.lbl_artikel_details_lager_stand);
        if(t != null) t.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curArtikel.getSyncDatum()));

        if (curArtikel.DebitorKreditor != null) {

            for (ObjDebitorKreditor dk : curArtikel.DebitorKreditor) {
                // A supplier matches when its type is "L" and the picker text ends with its
                // address number in parentheses; for number 100, "Supplier A (100)" matches but
                // "Supplier B (1100)" does not.
                if (dk.getKZAdrTyp().equals("L")
                        && spinnerListe.getText() != null
                        && spinnerListe.getText().toString().endsWith("(" + dk.getLieferantenAdressnr() + ")")) {
                    selectedDebitorKreditor = dk;
                    // No break is used, so the last supplier article of the matched supplier ends
                    // up selected, and the last matching price across all of them wins.
                    for (ObjDebitorKreditorArtikel dka : dk.getDebitorKreditorArtikel(getActivity(), curArtikel.getArtikelNr())) {
                        selectedEinkaufLieferantArtikel = dka;
                        for (ObjPreise preise : dka.getDebitorKreditorArtikePreise(getActivity())) {
                            // The price is matched by comparing its posnr, with the prefix added,
                            // to the variant text; posnr 3 matches "Variante 3".
                            if (spinnerListeVariante.getText() != null
                                    && spinnerListeVariante.getText().toString().equals(prefixVariante + preise.getPosnr()))
                                selectedPreis= preise;
                        }
                    }
                }
            }
        }

        ImageButton btnLieferantBild = (ImageButton) getActivity().findViewById(R.id.btn_artikel_einkauf_lieferant_lieferanten_image);
        // The click reads selectedDebitorKreditor when it happens, so it follows the latest
        // refresh; it does nothing while no supplier matched.
        btnLieferantBild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDebitorKreditor != null) {
                    com.RedirectToAdresse(selectedDebitorKreditor.getAdressnr(), "Artikels", curArtikel.getArtikelNr(), true);
                }
            }
        });

        // Each field falls back to an empty string when its source object was not found, so stale
        // values from an earlier selection are overwritten.
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_Syncdatum, selectedEinkaufLieferantArtikel == null ? "" : "Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(selectedEinkaufLieferantArtikel.getSyncDatum()));
        SetTextviewText(R.id.btnArtikelLieferantKalkek, curArtikel == null ? "" : curArtikel.getKalkek());
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_lieferantenartikelnr, selectedEinkaufLieferantArtikel == null ? "" : selectedEinkaufLieferantArtikel.getmBestnr());
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_liefzeit, selectedEinkaufLieferantArtikel == null ? "" : selectedEinkaufLieferantArtikel.getmLiefzeit());
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_waehrung, selectedEinkaufLieferantArtikel == null ? "" : selectedEinkaufLieferantArtikel.getmIsowaehr());
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_info, selectedEinkaufLieferantArtikel == null ? "" : selectedEinkaufLieferantArtikel.getmInfo());
        //noinspection ConstantConditions,ConstantConditions
        SetCheckBox(R.id.chk_artikel_einkauf_lieferant_brutto, selectedEinkaufLieferantArtikel == null ? "" : selectedEinkaufLieferantArtikel.getmKZbrutto());

        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_art, selectedPreis == null ? "" : selectedPreis.getArtText());
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_preis, selectedPreis == null ? "" : selectedPreis.getMaterial());
        // With no price, the empty string still goes through the date formatting, so the
        // formatting helper receives "" in that case.
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_gueltigab, Uses.StringToDisplayStringDateWithoutTime(selectedPreis == null ? "" : selectedPreis.getVonDatum()));
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_gueltigbis, Uses.StringToDisplayStringDateWithoutTime(selectedPreis == null ? "" : selectedPreis.getBisDatum()));
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_geaendertam, Uses.StringToDisplayStringDateWithTimeAndSeconds(selectedPreis == null ? "" : selectedPreis.getmAenddatum()));
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_Rabattx, selectedPreis == null ? "" : selectedPreis.getRabatt());
        SetTextviewText(R.id.btn_artikel_einkaufLieferant_rabattstaffel, selectedPreis == null ? "" : selectedPreis.getRabattstaffelname());
        SetTextviewText(R.id.btn_artikel_einkauf_lieferant_geaendertvon, selectedPreis == null ? "" : selectedPreis.getAendbed());
        SetTextviewText(R.id.btn_artikel_einkaufLieferant_rabattstaffel, selectedPreis == null ? "" : selectedPreis.getRabattstaffelname());

        TextView tLabel = (TextView) getActivity().findViewById(R.id.label_artikel_einkauflieferant_Mengenstaffel);
        ListView lv = (ListView) getActivity().findViewById(R.id.EinkaufLieferantPreisStaffelListview);
        // The scale label and list are shown only when a price is selected and its scale list is
        // non-null and non-empty; the list is then refilled.
        if (selectedPreis == null || selectedPreis.getVKPreiseStaffel(getActivity()) == null || selectedPreis.getVKPreiseStaffel(getActivity()).size() <= 0) {
            if (tLabel != null) tLabel.setVisibility(View.GONE);
            if (lv != null) lv.setVisibility(View.GONE);
        } else {

            if (tLabel != null) tLabel.setVisibility(View.VISIBLE);
            if (lv != null) lv.setVisibility(View.VISIBLE);
            populateMengenStaffel();
        }
    }

    /**
     * The box is checked only when the value is exactly "1", so the "" used for no supplier
     * article leaves it unchecked; it is made non-clickable so it only displays the value.
     */
    private void SetCheckBox(int eingabe, String s) {
        CheckBox chk = (CheckBox) getActivity().findViewById(eingabe);
        if (chk != null) {
            chk.setChecked(s.equals("1"));
        }
        chk.setClickable(false);
    }

    /**
     * When the view is missing, the text is not set, but Uses.setPlaceholder still receives the
     * result of findViewById.
     */
    private void SetTextviewText(int eingabe, String s) {
        TextView t = (TextView) getActivity().findViewById(eingabe);
        if (t != null) {
            t.setText(s);
        }
        Uses.setPlaceholder(t);
    }

    /**
     * kind 0 picks the supplier and kind 1 picks the price variant; the list to pick from is
     * captured by the click listener when the picker is set up.
     */
    private void showLiferantenDialog(final int kind, final NameValuePairArrayList FilterListe) {
        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
        // The current picker text is passed in as the preselected value, so the dialog opens on
        // the present choice; the reset list stays empty.
        ArrayList<String> selectedValues = new ArrayList<>();
        final ArrayList<String> resetValues = new ArrayList<>();
        if (kind == 0) {
            kategorieFilterDialog.Title = "Lieferant:";
            selectedValues.add(spinnerListe.getText().toString());
        } else {
            kategorieFilterDialog.Title = "Preisvariante:";
            selectedValues.add(spinnerListeVariante.getText().toString());
        }
        kategorieFilterDialog.SetSelectedValues(selectedValues);
        kategorieFilterDialog.ListToShow(FilterListe);
        kategorieFilterDialog.SelectedVerknuepfung("");
        kategorieFilterDialog.DefaultResetValue = resetValues;
        kategorieFilterDialog.ShowVerknuepfung = false;
        kategorieFilterDialog.ShowSelected = false;
        kategorieFilterDialog.SortList = false;
        kategorieFilterDialog.EmptyFilter = false;
        kategorieFilterDialog.ShowSearchview = true;
        // Single-choice with one entry always selected, so getResultList().get(0) in the handler
        // reads the chosen entry.
        kategorieFilterDialog.Multiselect = false;
        kategorieFilterDialog.AlwaysOneSelected = true;
        kategorieFilterDialog.ShowResetButton = false;
        // Runs on the dialog's positive answer, stores the choice in the matching picker and
        // redraws all fields.
        kategorieFilterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (kind == 0) {
                    spinnerListe.setText(kategorieFilterDialog.getResultList().get(0));
                    // Variants depend on the supplier, so the variant picker is rebuilt before the
                    // view is refilled.
                    setupSpinnerLieferantenArtikelVariante();
                }
                if (kind == 1) {
                    spinnerListeVariante.setText(kategorieFilterDialog.getResultList().get(0));
                }
                fillViewWithDataLieferantArtikel();
            }
        };
        // An empty list means no dialog opens, and clicking the picker then does nothing.
        if (FilterListe.size() > 0)
            kategorieFilterDialog.show();
    }

    /**
     * The supplier picker is set up first, because the variant list is built from the supplier
     * text.
     */
    private void loadSpinner() {

        setupSpinnerLieferantenArtikel();

        setupSpinnerLieferantenArtikelVariante();
    }

    private void setupSpinnerLieferantenArtikel() {

        spinnerListe = (TextView) getActivity().findViewById(R.id.btn_artikel_einkauf_lieferant_lieferanten_spinner);

        final NameValuePairArrayList lieferanten = new NameValuePairArrayList();
        // Only type "L" entries are offered; duplicates are skipped through contains, so this
        // relies on how NameValuePair compares.
        for (ObjDebitorKreditor dk : curArtikel.DebitorKreditor) {
            NameValuePair nvp= new NameValuePair(dk.getAnzeigeNameLieferant(),dk.getAnzeigeNameLieferant());
            if (dk.getKZAdrTyp().equals("L") && !lieferanten.contains(nvp))
                lieferanten.add(nvp);
        }
        // The first supplier is preselected; with no suppliers the picker keeps whatever text it
        // already had.
        if (lieferanten.size() > 0) {
            spinnerListe.setText(lieferanten.get(0).getName());
        }
        spinnerListe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiferantenDialog(0, lieferanten);
            }
        });
    }

    /**
     * Collects the price variants of all supplier articles that belong to the supplier currently
     * named in the picker, without repeating any.
     */
    private void setupSpinnerLieferantenArtikelVariante() {

        final NameValuePairArrayList preiseBezeichnung = new NameValuePairArrayList();
        for (ObjDebitorKreditor dk : curArtikel.DebitorKreditor) {
            if (dk.getKZAdrTyp().equals("L")
                    && spinnerListe.getText() != null
                    && spinnerListe.getText().toString().endsWith("(" + dk.getLieferantenAdressnr() + ")")) {
                for (ObjDebitorKreditorArtikel dka : dk.getDebitorKreditorArtikel(getActivity(), curArtikel.getArtikelNr())) {
                    for (ObjPreise preise : dka.getDebitorKreditorArtikePreise(getActivity())) {
                        NameValuePair nvp= new NameValuePair(prefixVariante + preise.getPosnr(),prefixVariante + preise.getPosnr());
                        if (!preiseBezeichnung.contains(nvp))
                        {
                            preiseBezeichnung.add(nvp);
                        }
                    }
                }
            }
        }

        spinnerListeVariante = (TextView) getActivity().findViewById(R.id.btn_artikel_einkauf_lieferant_lieferanten_spinnervariante);
        // With no variants the old text stays; after switching to a supplier without prices,
        // "Variante 3" may remain shown, but no price matches it, so selectedPreis stays null.
        if (preiseBezeichnung.size() > 0) {
            spinnerListeVariante.setText(preiseBezeichnung.get(0).getName());
        }
        spinnerListeVariante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiferantenDialog(1, preiseBezeichnung);
            }
        });

        LinearLayout lay = (LinearLayout) getActivity().findViewById(R.id.layout_artikel_einkauf_lieferant_lieferanten_spinnervariante);
        // The variant row and its header are shown only when there are at least two variants,
        // since with one the first is already preselected.
        if (preiseBezeichnung.size() > 1) {
            lay.setVisibility(View.VISIBLE);
        } else {
            lay.setVisibility(View.GONE);
        }

        lay = (LinearLayout) getActivity().findViewById(R.id.layout_artikel_einkauf_lieferant_lieferanten_spinnervariante_header);
        if(lay != null)
            if (preiseBezeichnung.size() > 1) {
                lay.setVisibility(View.VISIBLE);
            } else {
                lay.setVisibility(View.GONE);
            }
    }

    /**
     * Colors the text of the first child view with the fixed color when the parent has any
     * children; the child is assumed to be a TextView.
     */
    public void setupSpinnerStyle(AdapterView<?> parent) {
        if(parent != null && parent.getChildCount() > 0)
            ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#0A3366"));
    }

    /**
     * Called only after fillViewWithDataLieferantArtikel has confirmed that selectedPreis has a
     * non-empty scale list, which the adapter constructor relies on.
     */
    private void populateMengenStaffel() {

        VKPreisStaffelAdapter adapter = new VKPreisStaffelAdapter();

        ListView lv = (ListView) getActivity().findViewById(R.id.EinkaufLieferantPreisStaffelListview);

        // The scale rows are for display only.
        lv.setClickable(false);

        lv.setAdapter(adapter);

        // Runs after the adapter is set, so the helper works on rows that the adapter now
        // supplies.
        Uses.justifyListViewHeightBasedOnChildren(lv);
    }

    /**
     * Builds one row per quantity scale entry of selectedPreis, showing its quantity and price.
     */
    private class VKPreisStaffelAdapter extends ArrayAdapter<ObjPreisStaffel> {

        public VKPreisStaffelAdapter() {
            // The list is fetched from selectedPreis when the adapter is created, and a new
            // adapter is created on each refresh that shows the scale.
            super(getActivity(), R.layout.item_vkpreisstaffel_pos, selectedPreis.getVKPreiseStaffel(getActivity()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            try {

                // The row item is read again from selectedPreis rather than through getItem, so it
                // matches the adapter's list only while selectedPreis's scale list gives the same
                // entries in the same order.
                ObjPreisStaffel item = selectedPreis.getVKPreiseStaffel(getActivity()).get(position);
                ViewHolder viewHolder;

                // A recycled row already carries its ViewHolder in its tag, so findViewById runs
                // only for newly inflated rows.
                if (rowView != null) {
                    viewHolder = (ViewHolder) rowView.getTag();

                } else {

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    rowView = inflater.inflate(R.layout.item_vkpreisstaffel_pos, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.Menge = (TextView) rowView.findViewById(R.id.item_vkpreisstaffel_pos_Menge);
                    viewHolder.Preis = (TextView) rowView.findViewById(R.id.item_vkpreisstaffel_pos_Preis);

                    rowView.setTag(viewHolder);
                }

                viewHolder.Menge.setText(item.getMenge());
                viewHolder.Preis.setText(item.getPreis());

                return rowView;

            } catch (Exception ex) {
                // Any error while binding is printed, and the method returns convertView as it was
                // passed in.
                ex.printStackTrace();
            }
            return rowView;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment framework.
        return inflater.inflate(R.layout.fragment_artikeldetails_einkauf_lieferant_tab, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Holds a row's two text views in its tag for reuse when the row is recycled.
     */
    static class ViewHolder {
        TextView Menge;
        TextView Preis;
    }

}
