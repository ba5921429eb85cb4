/*
 * Shows the line items of one document in a list, with a detail dialog per item. onActivityCreated
 * calls setupListView, which shows a progress dialog and, after a short delay posted to a Handler,
 * reloads the items from the database into curBeleg.BelegPosList, sets an adapter over that list
 * and registers the item click listener. Clicking row n opens a dialog for element n of the same
 * list, which matches because the adapter is built right after the list is replaced. Both outcomes
 * of the load reset the shared flag Belege.itemClicked to false.
 */
package de.torrono.adressen._Belege;

import TorreMex.ContentProvider.cBelege;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.List;

public class BelegDetails_Positionen_Tab extends Fragment {

    /**
     * Document whose positions are shown; its BelegPosList field is replaced on each reload and
     * read by the adapter and by the detail dialog.
     */
    private ObjBeleg curBeleg;

    /**
     * Opened by setupListView and dismissed by the handler on both of its paths, including when
     * the fragment has lost its activity or view.
     */
    private ProgressDialog progressDialog;


    public BelegDetails_Positionen_Tab(ObjBeleg pCurBeleg) {
        this.curBeleg = pCurBeleg;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListView(false);

    }

    /**
     * Must be called on the main thread: the Handler is created here without a Looper argument, so
     * it binds to the calling thread's Looper, and handleMessage touches views.
     */
    public void setupListView(boolean pShowListView) {

        // Handler, der die Positionen lädt, während der ProgressDialog angezeigt wird
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // During the 200 ms delay the fragment may be detached or its view destroyed; then
                // nothing is loaded, but the progress dialog is still closed and the flag reset.
                if (getActivity() == null || getView() == null) {
                    progressDialog.dismiss();
                    Belege.itemClicked = false;
                    return;
                }

                // The adapter is set before the click listener, and both run on the main thread,
                // so any click finds the freshly loaded list.
                populateLVBelegpositionen();

                registerClickCallback();

                progressDialog.dismiss();

                // Belege.itemClicked is static state shared with the Belege class; it is cleared
                // only after loading has finished.
                Belege.itemClicked = false;
            }
        };
        this.progressDialog = ProgressDialog.show(getActivity(),
                "", "Lade Positionen ...");
        // Laden verzögert starten, damit der Dialog sicher angezeigt wird
        new Thread(new Runnable() {
            public void run() {
                // The worker thread only schedules the message; the delay and all loading run on
                // the Handler's thread, so the database read also happens on the main thread while
                // the progress dialog is shown.
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        }).start();
    }

    public void registerClickCallback() {

        // Looks the list up in the activity, so this works only once the fragment's view is
        // attached.
        ListView list = (ListView) getActivity().findViewById(R.id.BelegPosListview);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPositionDetailsDialog(position);
            }
        });
    }

    /**
     * pPos is the clicked row index and is used directly on curBeleg.BelegPosList, which is the
     * list the adapter was built over in populateLVBelegpositionen.
     */
    private void showPositionDetailsDialog(int pPos) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_belegdetails_position_details);

        final ObjBelegPos pos = this.curBeleg.BelegPosList.get(pPos);

        TextView lblTitle = (TextView) dialog.findViewById(R.id.lbl_belegDetails_position_Title);
        if (lblTitle != null)
            lblTitle.setText("Beleg: " + this.curBeleg.getBelegtyp() + "." + this.curBeleg.getBelegart() + "." + this.curBeleg.getBelegnr());
        Uses.setPlaceholder(lblTitle);

        // btnPosition
        TextView btn = (TextView) dialog.findViewById(R.id.btnPosition);
        if (btn != null)
            btn.setText(pos.getPosNr());
        Uses.setPlaceholder(btn);

        // btnArtikelNr
        btn = (TextView) dialog.findViewById(R.id.btnArtikelNr);
        if (btn != null)
            btn.setText(pos.getArtikelNr());
        Uses.setPlaceholder(btn);

        LinearLayout vg = (LinearLayout) dialog.findViewById(R.id.layoutArtikelnrValues);
        // A tap anywhere on the article-number row opens that article through the host activity,
        // which must implement Communicator for the cast in the listener to succeed.
        vg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Communicator com = (Communicator) getActivity();
                com.Artikel_Redirect(true, pos.getArtikelNr());
            }
        });

        // btnText
        btn = (TextView) dialog.findViewById(R.id.btnText);
        if (btn != null)
            btn.setText(pos.getText());
        Uses.setPlaceholder(btn);

        // btnMengeneinheit
        btn = (TextView) dialog.findViewById(R.id.btnMengeneinheit);
        if (btn != null)
            btn.setText(pos.getMengeneinh(getActivity()));
        Uses.setPlaceholder(btn);

        // btnMenge
        btn = (TextView) dialog.findViewById(R.id.btnMenge);
        if (btn != null)
            btn.setText(pos.getMenge());
        Uses.setPlaceholder(btn);

        // btnEinzelpreis
        btn = (TextView) dialog.findViewById(R.id.btnEinzelpreis);
        if (btn != null)
            btn.setText(pos.getEPreis());
        Uses.setPlaceholder(btn);

        // btnGesamtpreis
        btn = (TextView) dialog.findViewById(R.id.btnGesamtpreis);
        if (btn != null)
            btn.setText(pos.getGesamt());
        Uses.setPlaceholder(btn);

        // btnRabatt
        btn = (TextView) dialog.findViewById(R.id.btnRabatt);
        if (btn != null)
            btn.setText(pos.getRabatt());
        Uses.setPlaceholder(btn);


        // BTN Close
        TextView lblClose = (TextView) dialog.findViewById(R.id.lbl_belegDetails_position_Close);
        // Without the close label no listener is set.
        if (lblClose != null)
            lblClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

        dialog.show();
    }

    /**
     * BelegPosList is replaced first and the adapter built afterwards, because the adapter's
     * constructor takes the list instance present at that moment.
     */
    private void populateLVBelegpositionen() {

        // Belegpositionen aus DB neu einlesen
        reloadBelegPos();

        // Adapter erzeugen und setzen
        BelegPosAdapter adapter = new BelegPosAdapter();
        ListView list = (ListView) getActivity().findViewById(R.id.BelegPosListview);
        list.setAdapter(adapter);
    }

    private void reloadBelegPos() {

        // Belege DB Accessor Class
        cBelege belege = new cBelege(getActivity());

        // Rows are collected into a fresh list and assigned to curBeleg only at the end, so the
        // old list stays in place if the query or a column lookup throws.
        List<ObjBelegPos> tmpList = new ArrayList<ObjBelegPos>();
        Cursor arcurs = null;

        try {

            // Items are selected by number, type and kind; getColumnIndexOrThrow below throws
            // IllegalArgumentException if any named column is missing from the cursor.
            arcurs = belege.readBelegPos(this.curBeleg.getBelegnr(), this.curBeleg.getBelegtyp(), this.curBeleg.getBelegart());

            // iterating through all the rows
            if (arcurs.moveToFirst()) {
                do {

                    String belegtyp = arcurs.getString(arcurs.getColumnIndexOrThrow("Belegtyp"));
                    String belegart = arcurs.getString(arcurs.getColumnIndexOrThrow("Belegart"));
                    String belegnr = arcurs.getString(arcurs.getColumnIndexOrThrow("BelegNr"));
                    String posnr = arcurs.getString(arcurs.getColumnIndexOrThrow("PosNr"));
                    String artikelnr = arcurs.getString(arcurs.getColumnIndexOrThrow("ArtikelNr"));
                    String text = arcurs.getString(arcurs.getColumnIndexOrThrow("Text"));
                    String menge = arcurs.getString(arcurs.getColumnIndexOrThrow("Menge"));
                    String rabatt = arcurs.getString(arcurs.getColumnIndexOrThrow("Rabatt"));
                    String ePreis = arcurs.getString(arcurs.getColumnIndexOrThrow("EPreis"));
                    String gesamt = arcurs.getString(arcurs.getColumnIndexOrThrow("Gesamt"));
                    String mengeneinh = arcurs.getString(arcurs.getColumnIndexOrThrow("MengenEinh"));
                    String projektnr = arcurs.getString(arcurs.getColumnIndexOrThrow("ProjektNr"));

                    // create the Object
                    ObjBelegPos artLagerJahr = new ObjBelegPos(belegtyp, belegart, belegnr, posnr, artikelnr, text, menge, rabatt, ePreis, gesamt, mengeneinh, projektnr);

                    // adding to list
                    tmpList.add(artLagerJahr);
                } while (arcurs.moveToNext());
            }
        } finally {
            // Closes the cursor whether the loop ends normally or by an exception.
            arcurs.close();
        }

        cUserSettings userSettings = new cUserSettings(getActivity());
        TextView lbl = (TextView) getActivity().findViewById(R.id.lblHinweisBelegPosSync);
        if (lbl != null) {
            // The hint shows only when position syncing is off and no rows were found: sync off
            // with 0 rows shows it, while sync off with 3 rows or sync on with 0 rows hides it.
            if (!userSettings.get_Sync_BelegPos() && tmpList.size() == 0) {
                lbl.setVisibility(View.VISIBLE);
            } else
                lbl.setVisibility(View.GONE);
        }

        // Liste den Objekten zuweisen
        this.curBeleg.BelegPosList = tmpList;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_belegdetails_positionen_tab, container, false);
        return v;
    }

    /**
     * ArrayAdapter over curBeleg.BelegPosList as it is at construction; getView reads that field
     * again, so both agree only while the list is not replaced without building a new adapter.
     */
    private class BelegPosAdapter extends ArrayAdapter<ObjBelegPos> {
        public BelegPosAdapter() {
            super(getActivity(), R.layout.item_belege_pos, curBeleg.BelegPosList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;

            try {

                ObjBelegPos currentPos = curBeleg.BelegPosList.get(position);

                ViewHolder viewHolder;

                // A recycled row already carries its ViewHolder as its tag; a new row is inflated,
                // and its four text views are looked up once and stored in a new holder.
                if (convertView != null) {
                    viewHolder = (ViewHolder) itemView.getTag();
                } else {

                    //Inflate the view
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    itemView = inflater.inflate(R.layout.item_belege_pos, parent, false);

                    viewHolder = new ViewHolder();

                    // artikeNr
                    viewHolder.Artikelnr = (TextView) itemView.findViewById(R.id.txtBelegPosArtikelNr);

                    // artikelText
                    viewHolder.Text = (TextView) itemView.findViewById(R.id.txtartikelLager_Jahr);

                    // menge
                    viewHolder.Menge = (TextView) itemView.findViewById(R.id.txtBelegPosMenge);

                    // Gesamt
                    viewHolder.Gesamt = (TextView) itemView.findViewById(R.id.txtBelegPosGesamt);

                    itemView.setTag(viewHolder);
                }

                viewHolder.Artikelnr.setText(currentPos.getArtikelNr());
                viewHolder.Text.setText(currentPos.getText());
                viewHolder.Menge.setText(currentPos.getMenge());

                // A total of exactly "0,00" is shown as an empty cell; any other string, such as
                // "0.00" or "0", is shown as it is.
                if (currentPos.getGesamt().equals("0,00"))
                    viewHolder.Gesamt.setText("");
                else
                    viewHolder.Gesamt.setText(currentPos.getGesamt());

            } catch (Exception e) {
                // Exceptions while binding a row are printed, and the row view is returned anyway.
                e.printStackTrace();
            }
            return itemView;

        }
    }

    /**
     * Holds the text views of one inflated row so reuse needs no further lookups; getView fills
     * Artikelnr, Text, Menge and Gesamt.
     */
    static class ViewHolder {
        TextView Artikelnr;
        TextView Text;
        TextView Menge;
        TextView Rabatt;
        TextView EPreis;
        TextView Gesamt;
    }

}
