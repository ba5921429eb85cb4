/*
 * Shows the purchase-document positions in a list inside the article detail screen. setupListView
 * opens a progress dialog, and after a short delay a Handler reloads the rows from the local
 * database through cBelege, binds them to a BelegPosAdapter and attaches a click listener that
 * opens a detail dialog. The positionListe field is shared: reloadBelegPos replaces it and the
 * adapter wraps it, so the reload must run before the adapter is built. The layout is inflated in
 * onCreateView, but the list and hint views are looked up through the activity, so setupListView
 * needs that layout to be attached already.
 */
package de.torrono.adressen._Artikel;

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
import android.widget.ListView;
import android.widget.TextView;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Belege.Belege;
import de.torrono.adressen._Belege.ObjBelegPos;

import java.util.ArrayList;
import java.util.List;

public class ArtikelDetails_Einkauf_Tab extends Fragment  {
    /**
     * Created in setupListView and dismissed later by the Handler, so both steps rely on this one
     * shared reference.
     */
    private ProgressDialog progressDialog;

    private ObjArtikel curArtikel;

    /**
     * Backing list for BelegPosAdapter; reloadBelegPos assigns a new instance on every load
     * instead of clearing this one.
     */
    private List<ObjBelegPos> positionListe = new ArrayList<ObjBelegPos>();

    public ArtikelDetails_Einkauf_Tab() {
    }

    /**
     * curArtikel is set only through this constructor; a fragment the platform recreates through
     * the no-argument constructor keeps it null.
     */
    public ArtikelDetails_Einkauf_Tab(ObjArtikel artikel) {
        curArtikel = artikel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The dialog appears at once, and the actual load runs later on the thread that called this
     * method.
     */
    public void setupListView(final boolean showInactive) {
        // This Handler is called once the delayed message arrives...
        final Handler myHandler = new Handler(){
            // The Handler is created without a Looper argument, so it binds to the calling
            // thread's looper and this code runs there, where views may be changed. The order is:
            // fill the list, attach the click listener, then close the dialog.
            @Override
            public void handleMessage(Message msg) {
                // ...and fills the list and closes the progress dialog
                populateLVBelegpositionen();
                registerClickCallback();
                progressDialog.dismiss();
                // The shared Belege.itemClicked flag is cleared only after the load has finished.
                Belege.itemClicked = false;
            }
        };

        // Show a ProgressDialog
        progressDialog = ProgressDialog.show(
                getActivity(),
                "",
                "Lade Positionen ...");
        // Post the loading message from a separate thread with a short delay,
        // so the ProgressDialog gets displayed first
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the timing matters here; handleMessage ignores the message contents, so the
                // what value 0 has no effect.
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        }).start();
    }

    /**
     * Finds the list through the activity, so it works only once this fragment's layout is
     * attached; each click passes the row position to showPositionDetailsDialog.
     */
    public void registerClickCallback(){
        ListView lvBelegPos = (ListView)getActivity().findViewById(R.id.BelegPosListview);
        lvBelegPos.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                showPositionDetailsDialog(position);
            }
        });
    }

    /**
     * Builds a title-less dialog from the position-details layout. Each label found by ID gets
     * Uses.setPlaceholder, and a missing ID is skipped rather than failing.
     */
    private void showPositionDetailsDialog(int position){
        final Dialog myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.fragment_belegdetails_position_details);

        TextView lblBelegPosDetailTitle = (TextView) myDialog.findViewById(R.id.lbl_belegDetails_position_Title);
        if(lblBelegPosDetailTitle!=null){
            Uses.setPlaceholder(lblBelegPosDetailTitle);
        }

        TextView btnBelegPosDetailPosition = (TextView) myDialog.findViewById(R.id.btnPosition);
        if(btnBelegPosDetailPosition!=null){
            Uses.setPlaceholder(btnBelegPosDetailPosition);
        }

        TextView btnBelegPosDetailAtrikelNr = (TextView) myDialog.findViewById(R.id.btnArtikelNr);
        if(btnBelegPosDetailAtrikelNr!=null){
            Uses.setPlaceholder(btnBelegPosDetailAtrikelNr);
        }

        TextView btnBelegPosDetailText = (TextView) myDialog.findViewById(R.id.btnText);
        if(btnBelegPosDetailText!=null){
            Uses.setPlaceholder(btnBelegPosDetailText);
        }

        TextView btnBelegPosDetailMengenheit = (TextView) myDialog.findViewById(R.id.btnMengeneinheit);
        if(btnBelegPosDetailMengenheit!=null){
            Uses.setPlaceholder(btnBelegPosDetailMengenheit);
        }

        TextView btnBelegPosDetailMenge = (TextView) myDialog.findViewById(R.id.btnMenge);
        if(btnBelegPosDetailMenge!=null){
            Uses.setPlaceholder(btnBelegPosDetailMenge);
        }

        TextView btnBelegPosDetailEpreis = (TextView) myDialog.findViewById(R.id.btnEinzelpreis);
        if(btnBelegPosDetailEpreis!=null){
            Uses.setPlaceholder(btnBelegPosDetailEpreis);
        }

        TextView btnBelegPosDetailPreis = (TextView) myDialog.findViewById(R.id.btnGesamtpreis);
        if(btnBelegPosDetailPreis!=null){
            Uses.setPlaceholder(btnBelegPosDetailPreis);
        }

        TextView btnBelegPosDetailProzentrabatt = (TextView) myDialog.findViewById(R.id.btnRabatt);
        if(btnBelegPosDetailProzentrabatt!=null){
            Uses.setPlaceholder(btnBelegPosDetailProzentrabatt);
        }

        // Declared final so the click listener can use it; the dismiss listener is attached only
        // if the layout contains the close label.
        final TextView lbl_BelegDetails_Position_Close = (TextView) myDialog.findViewById(R.id.lbl_belegDetails_position_Close);
        if(lbl_BelegDetails_Position_Close!=null){
            lbl_BelegDetails_Position_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
        }
        myDialog.show();
    }

    /**
     * The reload must come first. The adapter constructor captures whatever positionListe refers
     * to at that moment, and reloadBelegPos assigns a new list, so an adapter built earlier would
     * show the old rows.
     */
    private void populateLVBelegpositionen() {
        reloadBelegPos();
        BelegPosAdapter adapter = new BelegPosAdapter();
        ListView lvBelegPos = (ListView)getActivity().findViewById(R.id.BelegPosListview);
        lvBelegPos.setAdapter(adapter);
    }

    /**
     * Reads every row returned by cBelege.readBelegPos into a new ObjBelegPos in cursor order,
     * then updates the sync hint from the result.
     */
    private void reloadBelegPos() {
        cBelege localDB = new cBelege(getActivity());

        positionListe =  new ArrayList<ObjBelegPos>();

        Cursor crs = null;

            try {
                // Each column is fetched by name with getColumnIndexOrThrow, so a missing column
                // aborts the load with an exception instead of yielding a null field.
                crs = localDB.readBelegPos("", "", "");
                // moveToFirst returns false on an empty result, which leaves positionListe empty.
                if (crs.moveToFirst()) {
                    do {
                        ObjBelegPos ThisItem;
                        String belegTyp = crs.getString(crs.getColumnIndexOrThrow("Belegtyp"));
                        String belegArt = crs.getString(crs.getColumnIndexOrThrow("Belegart"));
                        String belegNr = crs.getString(crs.getColumnIndexOrThrow("BelegNr"));
                        String posNr = crs.getString(crs.getColumnIndexOrThrow("PosNr"));
                        String artikelnr = crs.getString(crs.getColumnIndexOrThrow("ArtikelNr"));
                        String posText = crs.getString(crs.getColumnIndexOrThrow("Text"));
                        String menge = crs.getString(crs.getColumnIndexOrThrow("Menge"));
                        String rabatt = crs.getString(crs.getColumnIndexOrThrow("Rabatt"));
                        String epreis = crs.getString(crs.getColumnIndexOrThrow("EPreis"));
                        String gesamt = crs.getString(crs.getColumnIndexOrThrow("Gesamt"));
                        String mengenein = crs.getString(crs.getColumnIndexOrThrow("MengenEinh"));
                        String projektnr = crs.getString(crs.getColumnIndexOrThrow("ProjektNr"));
                        ThisItem = new ObjBelegPos(belegTyp, belegArt, belegNr, posNr, artikelnr, posText, menge, rabatt, epreis, gesamt, mengenein, projektnr);
                        positionListe.add(ThisItem);
                    } while(crs.moveToNext());
                }
            }
            finally
            {
                // Runs even when reading a row throws, so the cursor is closed on both paths.
                crs.close();
            }

        cUserSettings userSettings = new cUserSettings(getActivity());

        TextView lblHinweisBelegPosSync = (TextView) getActivity().findViewById(R.id.lblHinweisBelegPosSync);
        if(lblHinweisBelegPosSync!=null){
            // The hint is shown only when position sync is off and nothing was loaded. For
            // example, sync off with 0 rows shows it, while sync on with 0 rows, or sync off with
            // 3 rows, hides it.
            if(!userSettings.get_Sync_BelegPos() && positionListe.size()==0) {
                lblHinweisBelegPosSync.setVisibility(View.VISIBLE);
            } else {
                lblHinweisBelegPosSync.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the framework adds the returned view to container
        // itself.
        View artikelDetails_Lagerbew_Tab = inflater.inflate(R.layout.fragment_belegdetails_positionen_tab, container, false);
        return artikelDetails_Lagerbew_Tab;
    }

    /**
     * Adapter over positionListe using the item_belege_pos row layout; it holds the list reference
     * present at construction time.
     */
    private class BelegPosAdapter extends ArrayAdapter<ObjBelegPos> {
        public BelegPosAdapter() {
            super(getActivity(), R.layout.item_belege_pos, positionListe);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views already carry a ViewHolder in their tag. New views are inflated and
            // have their holder fields looked up once, so later reuse avoids repeated findViewById
            // calls. Any exception is printed, and the view built so far is returned.
            View itemView = convertView;
            try {
                if(itemView!=null) {
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                } else {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    itemView = inflater.inflate(R.layout.item_belege_pos,parent, false);

                    ViewHolder holder = new ViewHolder() ;

                    holder.Artikelnr = (TextView) itemView.findViewById(R.id.txtBelegPosArtikelNr);
                    holder.Text = (TextView) itemView.findViewById(R.id.txtartikelLager_Jahr);
                    holder.Menge = (TextView) itemView.findViewById(R.id.txtBelegPosMenge);
                    holder.Gesamt = (TextView) itemView.findViewById(R.id.txtBelegPosGesamt);

                    itemView.setTag(holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }

    /**
     * Caches the subviews of one row; being static, it holds no reference to the fragment.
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
