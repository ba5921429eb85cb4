/*
 * Builds a shopping cart of article positions in memory. The user picks a document type, a
 * document kind, a date and an address through dialogs, adds articles through the hosting
 * activity's article filter, and edits or removes positions in a list. Filter results come back
 * through onActivityResult: an article number opens the position dialog, and an address number is
 * turned into a display text. warenkorbListe is the one shared state behind the adapter and the
 * click handlers, and every change to it is followed by setupListView, which rebinds a fresh
 * adapter after a short delay. The hosting activity must implement Communicator, and all views are
 * looked up on the activity after onCreateView has inflated the layout.
 */
package de.torrono.adressen.Warenkorb;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cArtikel;
import TorreMex.ContentProvider.cGDIDef;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.MyCustomDateVonBisDialog;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.MyCustomWarenkorbDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;
import de.torrono.adressen._Belege.Belege;
import de.torrono.adressen._Belege.ObjBeleg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Warenkorb_Main extends Fragment {
    /**
     * Selected address number, either plain or in the form "number.type" (see
     * getAnzeigeNameFromAdressID); an empty string means no address is chosen, and the address
     * row's click handler checks for that.
     */
    private String curAdressNr = "";
    /**
     * Set when setupListView shows the progress dialog and dismissed by that call's delayed
     * handler.
     */
    private ProgressDialog progressDialog;
    private ObjBeleg curBeleg;
    private Menu myMenu = null;

    /**
     * Positions in display order. BelegPosAdapter wraps this same list, and the ListView click
     * callbacks use their position argument directly as an index into it, so the list and the
     * ListView must stay in step.
     */
    public List<ObjWarenkorbPos> warenkorbListe = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Opens a single-date picker, prefilled from the date field converted by
     * Uses.StringToDisplayStringDateWithTime. On confirm, only the first ten characters of the
     * returned StartDate are written back; a StartDate shorter than ten characters would make
     * substring throw.
     */
    private void showDateDialog(String overTitle) {
        final EditText datum_edittext = (EditText) getActivity().findViewById(R.id.id_warenkorb_datum);

        final MyCustomDateVonBisDialog dateDlg = new MyCustomDateVonBisDialog(getActivity());
        dateDlg.ShowGanztaegig = false;
        dateDlg.ShowOnlyOneDate = true;
        dateDlg.StartDate = Uses.StringToDisplayStringDateWithTime(datum_edittext.getText().toString());
        dateDlg.Title = overTitle;
        dateDlg.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                datum_edittext.setText(dateDlg.StartDate.substring(0, 10));
            }
        };
        dateDlg.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First refresh pass: it sets the empty label or header for the current list contents and
        // binds the adapter before any listeners are wired.
        setupListView(false);

        // Throws ClassCastException if the hosting activity does not implement Communicator; the
        // listeners below capture this reference.
        final Communicator comm = (Communicator) getActivity();

        // Edit und befuellen
        EditText belegtyp = (EditText) getActivity().findViewById(R.id.ed_warenkorb_belegtyp);
        // Each listener is attached only when the activity actually contains the view.
        if (belegtyp != null) {
            belegtyp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showBelegtypDialog();
                }
            });
        }
        EditText belegart = (EditText) getActivity().findViewById(R.id.ed_warenkorb_belegart);
        if (belegart != null) {
            belegart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showBelegartenDialog();
                }
            });
        }

        // Edit und befuellen
        EditText datum = (EditText) getActivity().findViewById(R.id.id_warenkorb_datum);
        if (datum != null) {
            datum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The title passed in becomes the date dialog's heading.
                    showDateDialog("Belegdatum");
                }
            });
        }

        Button addArtikel = (Button) getActivity().findViewById(R.id.btn_Warenkorb_AddArtikel);
        if (addArtikel != null) {
            addArtikel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The article number that arrives in onActivityResult for
                    // ARTIKEL_FILTER_REQUEST is what opens the position dialog in add mode.
                    comm.Artikel_Filter(true);
                }
            });
        }

        SwipyRefreshLayout swipyRefreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayout);
        if (swipyRefreshLayout != null) {
            // Swipe-to-refresh is switched off for this screen.
            swipyRefreshLayout.setEnabled(false);
        }

        LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.llChooseAdresse);
        if (ll != null) {
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // If an address is already set, the user is asked first; if not, the address
                    // filter opens directly.
                    if (!curAdressNr.equals("")) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button roles don't follow the usual meaning. Positive is
                                // labelled "Nein" and does nothing, neutral is "Ja" and reopens
                                // the address filter, and negative clears the address and resets
                                // the label text.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Nein
                                        break;

                                    case DialogInterface.BUTTON_NEUTRAL:
                                        // Ja
                                        comm.AdressenFilter(true, "Warenkorbadresse", true, MainActivity.ADRESSEN_FILTER_REQUEST);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        curAdressNr = "";
                                        TextView lbl = (TextView) getActivity().findViewById(R.id.lblAdresse);

                                        if (lbl != null) {
                                            lbl.setText("Es wurde keine Adresse ausgewählt");
                                        }
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = Uses.AlertDialog_Question(getActivity());

                        builder.setNeutralButton("Ja", dialogClickListener)
                                .setNegativeButton("Adresse entfernen", dialogClickListener)
                                .setPositiveButton("Nein", dialogClickListener);

                        builder.setMessage("Wollen Sie eine andere Adresse auswählen?")
                                .show();

                    } else {
                        comm.AdressenFilter(true, "Aufgabenadressen", true, MainActivity.ADRESSEN_FILTER_REQUEST);
                    }
                }
            });
        }
    }

    // setup ActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ArtikelNr wurde zurückgegeben
        if (MainActivity.ARTIKEL_FILTER_REQUEST == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String artikelResult = data.getStringExtra("ResultFilterArtikel");

                // A position of -1 puts AddArtikelToWarenkorb into add mode.
                AddArtikelToWarenkorb(artikelResult, -1);
            }
        }

        // Adresse wurde gewählt
        if (MainActivity.ADRESSEN_FILTER_REQUEST == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The label shows the raw number on its first line and the resolved name, street
                // and place lines below it.
                curAdressNr = data.getStringExtra("ResultFilterAdressNr");
                TextView lbl = (TextView) getActivity().findViewById(R.id.lblAdresse);

                if (lbl != null) {
                    lbl.setText(curAdressNr + "\n" + getAnzeigeNameFromAdressID());
                }
            }
        }
    }

    /**
     * Offers the document kinds that belong to the type currently in the type field, as a single
     * choice. On confirm, the first result entry is written into the kind field.
     */
    private void showBelegartenDialog() {

        final EditText belegart = (EditText) getActivity().findViewById(R.id.ed_warenkorb_belegart);
        EditText belegtyp = (EditText) getActivity().findViewById(R.id.ed_warenkorb_belegtyp);

        // Kategorie - Filter
        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());

        ArrayList<String> selected = new ArrayList<>();
        selected.add(belegart.getText().toString());

        kategorieFilterDialog.SetSelectedValues(selected);
        // The kinds offered depend on the type text, which is why choosing a new type clears this
        // field.
        kategorieFilterDialog.ListToShow(getBelegarten(belegtyp.getText().toString()));
        kategorieFilterDialog.SelectedVerknuepfung("");
        kategorieFilterDialog.Title = "Belegarten:";
        ArrayList<String> defval = new ArrayList<>();
        defval.add("0");
        kategorieFilterDialog.DefaultResetValue = defval;
        kategorieFilterDialog.ShowVerknuepfung = false;
        kategorieFilterDialog.ShowSelected = false;
        kategorieFilterDialog.SortList = false;
        kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
        kategorieFilterDialog.EmptyFilter = false;
        kategorieFilterDialog.Multiselect = false;
        kategorieFilterDialog.AlwaysDefault = true;
        kategorieFilterDialog.ShowResetButton = false;
        kategorieFilterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                belegart.setText(kategorieFilterDialog.getResultList().get(0));
            }
        };
        kategorieFilterDialog.show();
    }

    /**
     * Offers the document types as a single choice. Confirming writes the chosen type and empties
     * the kind field, because the kinds offered depend on the type.
     */
    private void showBelegtypDialog() {

        final EditText belegart = (EditText) getActivity().findViewById(R.id.ed_warenkorb_belegart);
        final EditText belegtyp = (EditText) getActivity().findViewById(R.id.ed_warenkorb_belegtyp);

        // Kategorie - Filter
        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());

        ArrayList<String> selected = new ArrayList<>();
        selected.add(belegtyp.getText().toString());

        kategorieFilterDialog.SetSelectedValues(selected);
        kategorieFilterDialog.ListToShow(getBelegtypen());
        kategorieFilterDialog.SelectedVerknuepfung("");
        kategorieFilterDialog.Title = "Belegtypen:";
        ArrayList<String> defval = new ArrayList<>();
        defval.add("0");
        kategorieFilterDialog.DefaultResetValue = defval;
        kategorieFilterDialog.ShowVerknuepfung = false;
        kategorieFilterDialog.ShowSelected = false;
        kategorieFilterDialog.SortList = false;
        kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
        kategorieFilterDialog.EmptyFilter = false;
        kategorieFilterDialog.Multiselect = false;
        kategorieFilterDialog.AlwaysDefault = true;
        kategorieFilterDialog.ShowResetButton = false;
        kategorieFilterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                belegtyp.setText(kategorieFilterDialog.getResultList().get(0));
                belegart.setText("");
            }
        };
        kategorieFilterDialog.show();
    }

    /**
     * Collects document kinds from column Ind3 of each row returned by cGDIDef.get_Belegarten. A
     * value can hold several entries separated by ";", and each entry becomes a pair whose name
     * and value are both the entry text. An entry is added only if contains does not already find
     * an equal pair, so rows "A;B" and "B" give the list [A, B] in first-seen order. Values that
     * are empty strings are skipped.
     */
    protected NameValuePairArrayList getBelegarten(String Belegtypen) {
        NameValuePairArrayList nvArray = new NameValuePairArrayList();
        Cursor rst = null;
        String kategorienString = "";

        try {
            rst = new cGDIDef(getActivity()).get_Belegarten(Belegtypen);

            if (rst.moveToFirst()) {
                do {
                    kategorienString = rst.getString(rst.getColumnIndexOrThrow("Ind3"));

                    // Belegarten, ggf. mit ";" getrennt
                    if (!kategorienString.equals("")) {
                        if (kategorienString.contains(";")) {
                            String[] belegarten = kategorienString.split(";");
                            for (int i = 0; i < belegarten.length; i++) {
                                if (!nvArray.contains(new NameValuePair(belegarten[i], belegarten[i]))) {
                                    nvArray.add(new NameValuePair(belegarten[i], belegarten[i]));
                                }
                            }
                        } else {
                            if (!nvArray.contains(new NameValuePair(kategorienString, kategorienString))) {
                                nvArray.add(new NameValuePair(kategorienString, kategorienString));
                            }
                        }
                    }
                }
                while (rst.moveToNext());
            }
        } finally {
            // The cursor is closed even if getColumnIndexOrThrow throws because the column is
            // missing.
            rst.close();
        }

        return nvArray;
    }

    /**
     * Same collection as getBelegarten, but over column Ind2 of cGDIDef.getBelegtypen:
     * ";"-separated entries are split, and each entry is added once in first-seen order.
     */
    protected NameValuePairArrayList getBelegtypen() {
        NameValuePairArrayList nvArray = new NameValuePairArrayList();
        Cursor rst = null;
        String kategorienString = "";

        try {
            rst = new cGDIDef(getActivity()).getBelegtypen();

            if (rst.moveToFirst()) {
                do {
                    kategorienString = rst.getString(rst.getColumnIndexOrThrow("Ind2"));

                    // Belegtypen
                    if (!kategorienString.equals("")) {
                        if (kategorienString.contains(";")) {
                            String[] belegtypen = kategorienString.split(";");
                            for (int i = 0; i < belegtypen.length; i++) {
                                if (!nvArray.contains(new NameValuePair(belegtypen[i], belegtypen[i]))) {
                                    nvArray.add(new NameValuePair(belegtypen[i], belegtypen[i]));
                                }
                            }
                        } else {
                            if (!nvArray.contains(new NameValuePair(kategorienString, kategorienString))) {
                                nvArray.add(new NameValuePair(kategorienString, kategorienString));
                            }
                        }
                    }
                }
                while (rst.moveToNext());
            }
        } finally {
            // The cursor is closed on both the normal path and the exception path.
            rst.close();
        }

        return nvArray;
    }

    /**
     * Resolves curAdressNr to a multi-line display text: the name, then the street if it is not
     * empty, then "PLZ Ort" with the postal code prefixed only when it is present. Example: name
     * "X", street "Main 1", postal code "12345", place "Town" gives "X\nMain 1\n12345 Town". If no
     * row is found, the result is an empty string.
     */
    protected String getAnzeigeNameFromAdressID() {
        String anzeigename = "";
        String strasse = "";
        String ort = "";
        String plz = "";
        Cursor rst = null;

        String adrNr, adrTyp;

        // The value is split at the first dot: "1234.2" gives number "1234" and type "2". A value
        // without a dot uses type "0".
        if (curAdressNr.contains(".")) {
            adrNr = curAdressNr.substring(0, curAdressNr.indexOf("."));
            adrTyp = curAdressNr.substring(curAdressNr.indexOf(".") + 1);
        } else {
            adrNr = curAdressNr;
            adrTyp = "0";
        }

        cAdressen adressen = new cAdressen(getActivity());

        try {
            rst = adressen.readAdress(adrNr, adrTyp);

            if (rst.moveToFirst()) {
                // If several rows match, the last row's values win.
                do {
                    anzeigename = rst.getString(rst.getColumnIndexOrThrow("ANZEIGENAME"));
                    strasse = rst.getString(rst.getColumnIndexOrThrow("STRASSE"));
                    ort = rst.getString(rst.getColumnIndexOrThrow("ORT"));
                    plz = rst.getString(rst.getColumnIndexOrThrow("PLZ"));

                }
                while (rst.moveToNext());
            }
        } finally {
            rst.close();
        }


        if (!strasse.equals("")) {
            anzeigename = anzeigename + "\n" + strasse;
        }
        if (!plz.equals("")) {
            ort = plz + " " + ort;
        }
        if (!ort.equals("")) {
            anzeigename = anzeigename + "\n" + ort;
        }

        return anzeigename;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The Menu reference is kept in a field for later use.
        myMenu = menu;
        inflater.inflate(R.menu.menu_warenkorb, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item shows a toast. Returning true for any item marks that item as handled
        // here.
        if (item.getItemId() == R.id.action_warenkorb_save) {
            Toast.makeText(getActivity(), "Der Warenkorb wurde an die BLine übertragen.", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Opens the position dialog for ArtikelNr. A pos of -1 adds a new position; any other value
     * edits the position at that index in warenkorbListe.
     */
    private void AddArtikelToWarenkorb(String ArtikelNr, int pos) {
        final MyCustomWarenkorbDialog warenkorbDlg = new MyCustomWarenkorbDialog(getActivity());

        warenkorbDlg.ArtikelNr = ArtikelNr;
        final String artikelNrFinal = ArtikelNr;

        if (pos == -1) {
            warenkorbDlg.Title = "Artikel hinzufügen";
            warenkorbDlg.EditMode = false;
        } else {
            warenkorbDlg.EditMode = true;
            warenkorbDlg.Title = "Position bearbeiten";

            // Quantity is prefilled only when its text is not empty. Price and discount are parsed
            // after turning a decimal comma into a dot, so "12,50" becomes 12.5.
            if (!warenkorbListe.get(pos).getMenge().toString().equals("")) {
                warenkorbDlg.Menge = Integer.parseInt(warenkorbListe.get(pos).getMenge());
            }
            warenkorbDlg.Preis = Float.parseFloat(warenkorbListe.get(pos).getEPreis().replace(",", "."));
            warenkorbDlg.Rabatt = Float.parseFloat(warenkorbListe.get(pos).getRabatt().replace(",", "."));
        }

        warenkorbDlg.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Line total is quantity times unit price, reduced by the discount percent when it
                // is non-zero. Example: 3 × 10.0 = 30.0, and with discount 20 this gives 30.0 × 80
                // / 100 = 24.0.
                float gesamt = warenkorbDlg.Menge * warenkorbDlg.Preis;

                if (warenkorbDlg.Rabatt != 0) {
                    gesamt = (gesamt * (100 - warenkorbDlg.Rabatt)) / 100;
                }

                Cursor rst = null;

                try {
                    // The article text comes from the article record. A position is built once per
                    // matching row, so no row means nothing is added or changed, yet the list is
                    // still refreshed.
                    rst = new cArtikel(getActivity()).readArtikel(artikelNrFinal);

                    if (rst.moveToFirst()) {
                        do {
                            String artikelText = rst.getString(rst.getColumnIndexOrThrow("Artikeltext"));

                            // All values are stored as String.valueOf of their numeric type, so
                            // the strings are not reformatted with a decimal comma here.
                            ObjWarenkorbPos tempPos = new ObjWarenkorbPos(artikelNrFinal, artikelText, String.valueOf(warenkorbDlg.Menge), String.valueOf(warenkorbDlg.Rabatt), String.valueOf(warenkorbDlg.Preis), String.valueOf(gesamt));

                            // In edit mode the loop walks to index pos and updates quantity,
                            // total, discount and unit price in place; the article number and text
                            // stay as they were.
                            if (pos == -1) {
                                warenkorbListe.add(tempPos);
                            } else {
                                Iterator itr = warenkorbListe.iterator();
                                int i = 0;

                                while (itr.hasNext()) {
                                    ObjWarenkorbPos tempPos1 = (ObjWarenkorbPos) itr.next();
                                    if (i == pos) {
                                        tempPos1.setMenge(tempPos.getMenge());
                                        tempPos1.setGesamt(tempPos.getGesamt());
                                        tempPos1.setRabatt(tempPos.getRabatt());
                                        tempPos1.setEPreis(tempPos.getEPreis());
                                    }
                                    i++;
                                }
                            }
                        }
                        while (rst.moveToNext());
                    }

                } finally {
                    rst.close();
                }

                // A refresh after every confirm rebinds the adapter so the change shows.
                setupListView(false);
            }
        };
        warenkorbDlg.show();
    }

    /**
     * First sets the empty label or the header from the current list size; both views must exist
     * in the layout, since they are used without a null check. It then shows a progress dialog and
     * binds the adapter 200 ms later. The Handler is created on the calling thread, so
     * handleMessage runs there; the background thread only posts the delayed message.
     */
    public void setupListView(boolean clearItems) {
        TextView lblEmpty = (TextView) getActivity().findViewById(R.id.lblEmptyWarenkorb);
        LinearLayout LLheader = (LinearLayout) getActivity().findViewById(R.id.llHeaderListview);

        if (warenkorbListe.size() == 0) {
            lblEmpty.setVisibility(View.VISIBLE);
            LLheader.setVisibility(View.GONE);
        } else {
            lblEmpty.setVisibility(View.GONE);
            LLheader.setVisibility(View.VISIBLE);
        }

        final Handler myHandler = new Handler() {

            public void handleMessage(Message msg) {
                populateLVBelegpositionen();
                registerClickCallback();
                progressDialog.dismiss();
                // Each completed refresh resets the static Belege.itemClicked flag.
                Belege.itemClicked = false;
            }
        };

        progressDialog = ProgressDialog.show(getActivity(), "", "Lade Positionen ...");

        new Thread(new Runnable() {
            public void run() {
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        }).start();
    }

    /**
     * Both listeners use the ListView position directly as the index into warenkorbListe.
     */
    public void registerClickCallback() {
        ((ListView) getActivity().findViewById(R.id.warenkorbList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, final int position, long id) {
                // ShowEdit
                AddArtikelToWarenkorb(warenkorbListe.get(position).getArtikelNr(), position);
            }
        });

        ((ListView) getActivity().findViewById(R.id.warenkorbList)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapter, final View v, final int pos, long id) {
                // A long press removes the position at once, without asking, and refreshes the
                // list.
                warenkorbListe.remove(pos);
                setupListView(false);
                return true;
            }
        });
    }

    /**
     * Adapter backed by warenkorbListe itself, so its item count follows the list.
     */
    private class BelegPosAdapter extends ArrayAdapter<ObjWarenkorbPos> {
        public BelegPosAdapter() {
            super(getActivity(), R.layout.item_warenkorb_pos, warenkorbListe);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;
            ObjWarenkorbPos curPos = null;
            ViewHolder holder = null;

            try {

                // current list Item
                curPos = warenkorbListe.get(position);
                // A recycled row already carries its ViewHolder in its tag. A new row is inflated,
                // and its six TextViews are looked up once and stored in the tag.
                if (itemView != null) {
                    holder = (ViewHolder) itemView.getTag();
                } else {
                    // setup new view from layout xml
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.item_warenkorb_pos, parent, false);
                    holder = new ViewHolder();
                    holder.Artikelnr = (TextView) itemView.findViewById(R.id.txt_Warenkorb_artikelnr);
                    holder.Text = (TextView) itemView.findViewById(R.id.txt_Warenkorb_Text);
                    holder.Menge = (TextView) itemView.findViewById(R.id.txt_Warenkorb_Menge);
                    holder.EPreis = (TextView) itemView.findViewById(R.id.txt_Warenkorb_EPreis);
                    holder.Gesamt = (TextView) itemView.findViewById(R.id.txt_Warenkorb_Gesamt);
                    holder.Rabatt = (TextView) itemView.findViewById(R.id.txt_Warenkorb_Rabatt);
                    itemView.setTag(holder);
                }

                holder.Artikelnr.setText(curPos.getArtikelNr());
                holder.Text.setText(curPos.getText());
                holder.Menge.setText(curPos.getMenge());
                holder.Gesamt.setText(curPos.getGesamt());
                holder.EPreis.setText(curPos.getEPreis());
                // A discount text of exactly "0,00" shows as an empty cell; any other text is
                // shown as stored.
                if (curPos.getRabatt().equals("0,00")) {
                    holder.Rabatt.setText("");
                } else {
                    holder.Rabatt.setText(curPos.getRabatt());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return itemView;
        }
    }

    /**
     * Caches the six TextViews of one row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView Artikelnr;
        TextView Text;
        TextView Menge;
        TextView EPreis;
        TextView Gesamt;
        TextView Rabatt;
    }

    /**
     * A new adapter is created and set on every refresh.
     */
    private void populateLVBelegpositionen() {
        // Warenkorbpositionen in die Liste eintragen
        BelegPosAdapter adapter = new BelegPosAdapter();
        final ListView list = (ListView) getActivity().findViewById(R.id.warenkorbList);

        list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        // Only calls the superclass.
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout = R.layout.fragment_warenkorb;

        // The tablet layout is used when the resource bool isTablet is true. Views that are looked
        // up without a null check, such as the list, the empty label and the header, must exist in
        // both layouts.
        if (getResources().getBoolean(R.bool.isTablet)) {
            layout = R.layout.fragment_warenkorb_tablet;
        }

        View view = inflater.inflate(layout, container, false);
        return view;
    }
}
