/*
 * Shows an article's stock and turnover figures for two independently chosen years, each filtered
 * either to one branch or to "Alle" for a sum over all branches. onActivityCreated fills four
 * spinners from the content-provider helpers and then calls fillViewWithData, which reads the
 * spinners' current selections, picks or sums matching rows of curArtikel.LagerUmsatz, and writes
 * seven values per column into the activity's text views. Every spinner listener calls
 * fillViewWithData again, so changing any selection recomputes both columns. Spinner setup has to
 * run before fillViewWithData, because the fill reads all four spinner fields.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cArtikelLagerUmsatz;
import TorreMex.ContentProvider.cStammdatenFilialen;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.List;

public class ArtikelDetails_Lager_Tab extends Fragment {

    /**
     * Article whose LagerUmsatz rows, sync date and article number feed every spinner list and
     * figure on this tab.
     */
    private ObjArtikel          curArtikel;
    private cArtikelLagerUmsatz cArtikelLagerUmsatz;
    private cStammdatenFilialen cStammdatenFilialen;

    /**
     * The four spinners are the only input to fillViewWithData's row selection; their fields stay
     * null until loadSpinner has run.
     */
    private Spinner spinnerJahr;
    private Spinner spinnerVorJahr;
    private Spinner spinnerFilialeJahr;
    private Spinner spinnerFilialeVorJahr;
    private Communicator com;
    /**
     * The article is handed in here rather than read from arguments, so curArtikel is set before
     * any lifecycle callback uses it.
     */
    public ArtikelDetails_Lager_Tab(ObjArtikel artikel) {
        super();
        this.curArtikel = artikel;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are built from the activity here because the spinner setup in
        // onActivityCreated queries them for years and branches.
        cArtikelLagerUmsatz = new cArtikelLagerUmsatz(getActivity());
        cStammdatenFilialen = new cStammdatenFilialen(getActivity());
    }
    @Override
    public void onStart() {

        super.onStart();
       
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Spinners first: fillViewWithData dereferences all four spinner fields, so reversing
        // these two calls would throw on null fields.
        loadSpinner();
        fillViewWithData();
        Artikel.itemClicked=false;
    }
    /**
     * Builds a "current year" and a "previous year" result, each either a sum over all branches or
     * one branch's row, then shows seven figures per column, or "-" where no row matched.
     */
    private void fillViewWithData() {
        //  Hier werden die Daten auf dem View aktualisiert (Eintragen)

        TextView t = (TextView) getActivity().findViewById(R.id.lbl_artikel_details_lager_stand);
        // findViewById returns null when the activity's hierarchy has no such label, in which case
        // the timestamp is simply not shown.
        if(null != t)
            t.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curArtikel.getSyncDatum()));

        // The plain variables accumulate "Alle" sums; the Tmp variables hold a single branch's
        // row, used only when no sum was built.
        ObjArtikelLagerUmsatz UmsatzLagerJahr = null;
        ObjArtikelLagerUmsatz UmsatzLagerJahrTmp = null;
        ObjArtikelLagerUmsatz UmsatzLagerVorJahr = null;
        ObjArtikelLagerUmsatz UmsatzLagerVorJahrTmp = null;

        if(null != curArtikel.LagerUmsatz) {
            for (ObjArtikelLagerUmsatz u : curArtikel.LagerUmsatz) {
                //  Jahr/Alle
                if (null != spinnerJahr.getSelectedItem() && null != spinnerFilialeJahr.getSelectedItem() && spinnerFilialeJahr.getSelectedItem().toString().equals("Alle") && u.getJahr().equals(spinnerJahr.getSelectedItem().toString())) {
                    // Created lazily so it stays null when no row has the selected year, which
                    // later triggers the fallback and the "-" output.
                    if (null == UmsatzLagerJahr)
                        UmsatzLagerJahr = new ObjArtikelLagerUmsatz();

                    UmsatzLagerJahr.setmArtikelNr(u.getArtikelNr());
                    // Each numeric field adds this row to the running total, e.g. Verkauf 10 for
                    // branch A plus 5 for branch B in the same year gives 15.
                    UmsatzLagerJahr.setmAuftrag(u.getAuftragFloat() + UmsatzLagerJahr.getAuftragFloat());
                    UmsatzLagerJahr.setmBestand(u.getBestandFloat() + UmsatzLagerJahr.getBestandFloat());
                    UmsatzLagerJahr.setmBestell(u.getBestellFloat() + UmsatzLagerJahr.getBestellFloat());
                    UmsatzLagerJahr.setmEinkauf(u.getEinkaufFloat() + UmsatzLagerJahr.getEinkaufFloat());
                    // Branch is blanked because the total spans several branches; ArtikelNr and
                    // Jahr are overwritten with the same year on every matching row.
                    UmsatzLagerJahr.setmFiliale("");
                    UmsatzLagerJahr.setmInventur(u.getInventurFloat() + UmsatzLagerJahr.getInventurFloat());
                    UmsatzLagerJahr.setmJahr(u.getJahr());
                    UmsatzLagerJahr.setmVerfueg(u.getVerfuegFloat() + UmsatzLagerJahr.getVerfuegFloat());
                    UmsatzLagerJahr.setmVerkauf(u.getVerkaufFloat() + UmsatzLagerJahr.getVerkaufFloat());
                }//  Jahr/einzelne Filiale
                else if (null != spinnerJahr.getSelectedItem() && null != spinnerFilialeJahr.getSelectedItem() && u.getJahr().equals(spinnerJahr.getSelectedItem().toString()) &&
                        u.getFiliale().equals(spinnerFilialeJahr.getSelectedItem().toString()))
                    UmsatzLagerJahrTmp = u;
                //  Vorjahr/Alle
                if (null != spinnerVorJahr.getSelectedItem() && null != spinnerFilialeVorJahr.getSelectedItem() && spinnerFilialeVorJahr.getSelectedItem().toString().equals("Alle") && u.getJahr().equals(spinnerVorJahr.getSelectedItem().toString())) {
                    if (null == UmsatzLagerVorJahr)
                        UmsatzLagerVorJahr = new ObjArtikelLagerUmsatz();

                    UmsatzLagerVorJahr.setmArtikelNr(u.getArtikelNr());
                    UmsatzLagerVorJahr.setmAuftrag(u.getAuftragFloat() + UmsatzLagerVorJahr.getAuftragFloat());
                    UmsatzLagerVorJahr.setmBestand(u.getBestandFloat() + UmsatzLagerVorJahr.getBestandFloat());
                    UmsatzLagerVorJahr.setmBestell(u.getBestellFloat() + UmsatzLagerVorJahr.getBestellFloat());
                    UmsatzLagerVorJahr.setmEinkauf(u.getEinkaufFloat() + UmsatzLagerVorJahr.getEinkaufFloat());
                    UmsatzLagerVorJahr.setmFiliale("");
                    UmsatzLagerVorJahr.setmInventur(u.getInventurFloat() + UmsatzLagerVorJahr.getInventurFloat());
                    UmsatzLagerVorJahr.setmJahr(u.getJahr());
                    UmsatzLagerVorJahr.setmVerfueg(u.getVerfuegFloat() + UmsatzLagerVorJahr.getVerfuegFloat());
                    UmsatzLagerVorJahr.setmVerkauf(u.getVerkaufFloat() + UmsatzLagerVorJahr.getVerkaufFloat());
                }//  Vorjahr/einzelne Filiale
                else if (null != spinnerVorJahr.getSelectedItem() && null != spinnerFilialeVorJahr.getSelectedItem() && u.getJahr().equals(spinnerVorJahr.getSelectedItem().toString()) &&
                        u.getFiliale().equals(spinnerFilialeVorJahr.getSelectedItem().toString()))
                    UmsatzLagerVorJahrTmp = u;
            }
        }

        // The sum is null whenever the branch spinner is not on "Alle" (or no row matched), so the
        // single-branch row, possibly also null, takes its place.
        if(null == UmsatzLagerJahr)
            UmsatzLagerJahr = UmsatzLagerJahrTmp;
        if(null == UmsatzLagerVorJahr)
            UmsatzLagerVorJahr = UmsatzLagerVorJahrTmp;

        //  Jahr
        TextView view = (TextView) getActivity().findViewById(R.id.artikel_lager_inventur_jahr);
        // The else belongs to the inner if, so "-" is written only when the view exists but no
        // data row was found.
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getInventur());
        else view.setText("-");
        // Called after each field regardless of which branch set the text.
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_einkauf_jahr);
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getEinkauf());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_verkauf_jahr);
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getVerkauf());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_bestand_jahr);
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getBestand());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_auftrag_jahr);
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getAuftrag());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_bestell_jahr);
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getBestell());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_verfueg_jahr);
        if (null != view) if (null != UmsatzLagerJahr)
            view.setText(UmsatzLagerJahr.getVerfueg());
        else view.setText("-");
        Uses.setPlaceholder(view);

        //  Vorjahr
        view = (TextView) getActivity().findViewById(R.id.artikel_lager_inventur_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getInventur());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_einkauf_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getEinkauf());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_verkauf_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getVerkauf());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_bestand_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getBestand());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_auftrag_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getAuftrag());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_bestell_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getBestell());
        else view.setText("-");
        Uses.setPlaceholder(view);

        view = (TextView) getActivity().findViewById(R.id.artikel_lager_verfueg_vorjahr);
        if (null != view) if (null != UmsatzLagerVorJahr)
            view.setText(UmsatzLagerVorJahr.getVerfueg());
        else view.setText("-");
        Uses.setPlaceholder(view);
    }

    /**
     * All four fields are assigned before any listener can run fillViewWithData, since a spinner
     * reports its selection only once it has been laid out.
     */
    private void loadSpinner() {
        setupSpinnerJahr();
        setupSpinnerVorjahr();
        setupSpinnerFilialeJahr();
        setupSpinnerFilialeVorjahr();
    }

    /**
     * Lists every year returned for the article; the string must match
     * ObjArtikelLagerUmsatz.getJahr() exactly, because fillViewWithData compares them with equals.
     */
    private void setupSpinnerJahr() {
        spinnerJahr = (Spinner) getActivity().findViewById(R.id.artikel_lager_spinner_jahr);

        List<String> list = new ArrayList<String>();

        Cursor cur = null;

        try {
            cur = cArtikelLagerUmsatz.readJahre(this.curArtikel.getArtikelNr());

            // moveToFirst returns false on an empty cursor, leaving the list empty; the spinner
            // then has no selection and both year checks in fillViewWithData fail.
            if (cur.moveToFirst()) {
                do {
                    list.add(cur.getString(0));
                } while (cur.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cur.close();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Centering is applied only to this spinner, not to the other three.
        spinnerJahr.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        spinnerJahr.setAdapter(dataAdapter);
        spinnerJahr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View arg1, int position, long arg3) {
                fillViewWithData();
                setupSpinnerStyle(parent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Same year list as the current-year spinner, built from a second readJahre query.
     */
    private void setupSpinnerVorjahr() {
        spinnerVorJahr = (Spinner) getActivity().findViewById(R.id.artikel_lager_spinner_vorjahr);

        List<String> list = new ArrayList<String>();

        Cursor cur = null;

        try {
            cur = cArtikelLagerUmsatz.readJahre(this.curArtikel.getArtikelNr());

            if (cur.moveToFirst()) {
                do {
                    list.add(cur.getString(0));
                } while (cur.moveToNext());
            }
        } finally {
            cur.close();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVorJahr.setAdapter(dataAdapter);
        spinnerVorJahr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                fillViewWithData();
                setupSpinnerStyle(parent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Preselects the second year in readJahre's order so the two columns start on different
        // years; with one year or none both stay on the default first entry.
        if(list.size() > 1)
            spinnerVorJahr.setSelection(1);
    }

    /**
     * Builds the current-year branch list: "Alle" first, so it is the default selection, then each
     * branch for the article.
     */
    private void setupSpinnerFilialeJahr() {
        spinnerFilialeJahr = (Spinner) getActivity().findViewById(R.id.artikel_lager_filiale_jahr);

        List<String> list = new ArrayList<String>();

        // This literal has to match the "Alle" comparison in fillViewWithData exactly, or summing
        // is never chosen.
        list.add("Alle");

        Cursor cur = null;

        try {
            cur = cArtikelLagerUmsatz.readFilialen(this.curArtikel.getArtikelNr());

            if (cur.moveToFirst()) {
                do {
                    // Branches flagged by Is_KZLagerGesamtNichtBeruecksichtigen are left out of
                    // the list, so they cannot be picked individually.
                    if(!cStammdatenFilialen.Is_KZLagerGesamtNichtBeruecksichtigen(cur.getString(0)))
                        list.add(cur.getString(0));
                } while (cur.moveToNext());
            }
        } finally {
            cur.close();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilialeJahr.setAdapter(dataAdapter);
        spinnerFilialeJahr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                fillViewWithData();
                setupSpinnerStyle(parent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Recolors the visible selection, which is child 0 of the spinner; the guard skips spinners
     * that have no child view yet, for example when the list is empty.
     */
    public void setupSpinnerStyle(AdapterView<?> spinner){
        if(spinner != null && spinner.getChildCount() > 0) {
            ((TextView)spinner.getChildAt(0)).setTextColor(Color.parseColor("#0A3366"));
        }
    }
    /**
     * Same list and listener as setupSpinnerFilialeJahr, but for the previous-year column, so each
     * column filters branches independently.
     */
    private void setupSpinnerFilialeVorjahr() {
        spinnerFilialeVorJahr = (Spinner) getActivity().findViewById(R.id.artikel_lager_filiale_vorjahr);

        List<String> list = new ArrayList<String>();

        list.add("Alle");

        Cursor cur = null;

        try {
            cur = cArtikelLagerUmsatz.readFilialen(this.curArtikel.getArtikelNr());

            if (cur.moveToFirst()) {
                do {
                    if(!cStammdatenFilialen.Is_KZLagerGesamtNichtBeruecksichtigen(cur.getString(0)))
                        list.add(cur.getString(0));
                } while (cur.moveToNext());
            }
        } finally {
            cur.close();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilialeVorJahr.setAdapter(dataAdapter);
        spinnerFilialeVorJahr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                fillViewWithData();
                setupSpinnerStyle(parent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The views are inflated here but looked up later through getActivity().findViewById, which
     * finds them only once this view is attached, as it is by onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artikeldetails_lager_tab, container, false);
    }
    /**
     * Only delegates to the superclass; the tab keeps its spinner selections and figures without
     * rebuilding them here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
