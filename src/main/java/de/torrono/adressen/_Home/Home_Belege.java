/*
 * Shows a document-overview screen with fixed buttons for all, "E" and "V" documents, plus one
 * generated button per document kind found through cBelege. The arguments AdressName and adressid
 * are read in onActivityCreated and decide every click: with no address the click goes to
 * Belege_Uebersicht, otherwise to Belege on the hosting Communicator. setBtnClickListeners wires
 * the fixed buttons and then calls buildBelegartButtons once per type. That method uses
 * FindEBelegarten to read the kinds and createBelegartButton to add them, and the result decides
 * which fixed buttons stay visible. The options menu offers a refresh that is handed to
 * aktualisiereAdressenAsk.
 */
package de.torrono.adressen._Home;

import TorreMex.ContentProvider.cBelege;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.DpiInPixel;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

public class Home_Belege extends Fragment {

    /**
     * Set in setBtnClickListeners and used only by the generated kind buttons, while communicator
     * serves the fixed buttons and refresh; both hold the host activity cast to Communicator.
     */
    private Communicator com;

    Communicator communicator;

    /**
     * An empty string means no address was passed, and every click handler checks AdressID against
     * "" to pick the overview call or the per-address call.
     */
    private String AdressID = "";
    private String AdressName = "";


    public Home_Belege() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are never called for
        // this fragment.
        setHasOptionsMenu(true);

        getActivity().setTitle("Belegübersicht");


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_belege, container, false);

        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host activity does not implement Communicator.
        communicator = (Communicator) getActivity();

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a missing or empty value leaves the field at "".
        if (getArguments().getString("AdressName") != null && !getArguments().getString("AdressName").equals("")) {
            AdressName = getArguments().getString("AdressName");
        }

        if (getArguments().getString("adressid") != null && !getArguments().getString("adressid").equals("")) {
            AdressID = getArguments().getString("adressid");
        }


        InputMethodManager inputMngr = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any open soft keyboard attached to this fragment's window.
        inputMngr.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);


        DisplayMetrics metrics = (this.getResources().getDisplayMetrics());

        // The lookups inside go through getActivity().findViewById, so the fragment's layout must
        // already be part of the activity's view tree when this runs.
        setBtnClickListeners();

    }


    public void setBtnClickListeners() {

        com = (Communicator) getActivity();

        Button btnBelegeAlle = (Button) getActivity().findViewById(R.id.btn_BelegeHome_Alle);
        Button btnBelegeEinkauf = (Button) getActivity().findViewById(R.id.btn_BelegeHome_Einkauf);
        Button btnBelegeVerkauf = (Button) getActivity().findViewById(R.id.btn_BelegeHome_Verkauf);


        if (btnBelegeAlle != null) {
            btnBelegeAlle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Example: with no address, the Einkauf button below calls
                    // Belege_Uebersicht("","","E","",true,true); with adressid "42" it calls
                    // Belege(AdressName,"42","E","",true).
                    if (AdressID.equals("")) {
                        communicator.Belege_Uebersicht("","","","", true, true);

                    } else {
                        communicator.Belege(AdressName, AdressID, "", "", true);
                    }
                }
            });
        }


        if (btnBelegeEinkauf != null) {
            btnBelegeEinkauf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (AdressID.equals("")) {
                        communicator.Belege_Uebersicht("","","E","", true, true);

                    } else {
                        communicator.Belege(AdressName, AdressID, "E", "", true);
                    }
                }
            });
        }


        if (btnBelegeVerkauf != null) {
            btnBelegeVerkauf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (AdressID.equals("")) {
                        communicator.Belege_Uebersicht("","","V","", true, true);

                    } else {
                        communicator.Belege(AdressName, AdressID, "V", "", true);
                    }
                }
            });
        }



        LinearLayout LayoutBelegEinkauf = (LinearLayout) getActivity().findViewById(R.id.linearLayout_BelegEinkauf);
        LinearLayout LayoutBelegVerkauf = (LinearLayout) getActivity().findViewById(R.id.linearLayout_BelegVerkauf);


        // Each call fills its layout with kind buttons and reports whether that type has any kinds
        // at all.
        boolean HasEinkauf = buildBelegartButtons(LayoutBelegEinkauf, "E");
        boolean HasVerkauf = buildBelegartButtons(LayoutBelegVerkauf, "V");

        // Example: if only "E" kinds exist, Einkauf stays visible while Verkauf and Alle are
        // hidden; Alle shows only when both types have kinds.
        btnBelegeEinkauf.setVisibility(HasEinkauf?View.VISIBLE:View.GONE);
        btnBelegeVerkauf.setVisibility(HasVerkauf?View.VISIBLE:View.GONE);
        btnBelegeAlle.setVisibility(HasEinkauf&&HasVerkauf?View.VISIBLE:View.GONE);
    }



    /**
     * Returns false when no kinds were found, and in that case nothing is added to the layout.
     */
    public boolean buildBelegartButtons(LinearLayout layout, String Belegtyp) {

        NameValuePairArrayList E_BelegartenList = FindEBelegarten(Belegtyp);

        // und jetzt die Buttons auf das linearlayout
        for (NameValuePair nwp : E_BelegartenList) {
            createBelegartButton(nwp, Belegtyp, layout);
        }

        return E_BelegartenList.size()!=0;
    }

    /**
     * Queries readAlleBelegarten with the current AdressID (empty when no address was given) and
     * the type. Each row's BelegartName becomes the pair's name and Belegart its value, kept in
     * cursor order. An empty cursor yields an empty list.
     */
    public NameValuePairArrayList FindEBelegarten(String belegtyp) {

        NameValuePairArrayList Belegarten = new NameValuePairArrayList();


        cBelege mBelege = new cBelege(getActivity());

        String BelegartName = "";
        String Belegart = "";


        Cursor crsrBelegArt = null;

        try {
            crsrBelegArt = mBelege.readAlleBelegarten(AdressID, "", belegtyp);


            if (crsrBelegArt.moveToFirst()) {

                do {

                    // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks
                    // the column.
                    BelegartName = crsrBelegArt.getString(crsrBelegArt.getColumnIndexOrThrow("BelegartName"));
                    Belegart = crsrBelegArt.getString(crsrBelegArt.getColumnIndexOrThrow("Belegart"));


                    Belegarten.add(new NameValuePair(BelegartName, Belegart));

                } while (crsrBelegArt.moveToNext());
            }

        } finally {
            // Running in finally closes the cursor even when reading a row throws.
            crsrBelegArt.close();
        }

        return Belegarten;
    }


    // Hier der ClickListener auf den Button
    public void createBelegartButton(final NameValuePair nvp, final String Belegtyp, LinearLayout layout) {

        // Builds a left-aligned button showing the kind's name, while its click passes the kind's
        // value (nvp.getValue()) as the fourth argument together with the type.
        DpiInPixel mDpiInPixel = new DpiInPixel(getActivity());

        // Jetzt den Button
        Button NewBelegartButton = new Button(getActivity());

        Drawable background = getActivity().getResources().getDrawable(R.drawable.button);

        DisplayMetrics metrics = (this.getResources().getDisplayMetrics());

        Drawable backgroundSymbol = getResources().getDrawable(R.drawable.receipt_book);
        // The bounds must be set by hand because setCompoundDrawables draws the drawable at its
        // current bounds, unlike the WithIntrinsicBounds variant.
        backgroundSymbol.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30));
        NewBelegartButton.setCompoundDrawables(backgroundSymbol, null, null, null);

        // Bildhintergrund
        Uses.setBackground(NewBelegartButton, background);

        // The leading spaces keep the label from touching the icon.
        NewBelegartButton.setText("   " + nvp.getName());

        NewBelegartButton.setAllCaps(false);
        NewBelegartButton.setTextColor(Color.parseColor("#0A3366"));

        NewBelegartButton.setTextSize(16);
        NewBelegartButton.setTypeface(null, Typeface.NORMAL);
        NewBelegartButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        NewBelegartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {







                if (AdressID.equals("")) {
                    com.Belege_Uebersicht(AdressName, AdressID, Belegtyp, nvp.getValue(), true, true);

                } else {
                    com.Belege(AdressName, AdressID, Belegtyp, nvp.getValue(), true);
                }
            }
        });


        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        // The side margins use getdpi5 and the top margin uses getdpi2, with none below, so
        // stacked buttons are spaced only from above.
        lparam.setMargins(mDpiInPixel.getdpi5(), mDpiInPixel.getdpi2(), mDpiInPixel.getdpi5(), 0);
        layout.addView(NewBelegartButton, lparam);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Removes items placed by the activity or other fragments so that only menu_home's items
        // appear.
        menu.clear();

        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:
                communicator = (Communicator) getActivity();

                communicator.aktualisiereAdressenAsk("alle Belege", "BELEGE", "", false);
                break;

            default:
        }
        // Reports every item as handled, including ones the switch ignores.
        return true;
    }
}
