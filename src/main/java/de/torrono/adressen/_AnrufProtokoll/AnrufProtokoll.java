/*
 * Shows the stored call log as a list in which each run of entries sharing a date is preceded by a
 * grey header row holding that date. setupListView reads up to listViewItems entries from
 * cProtokoll into protokollList, builds a ProtokollAdapter over that list and attaches the click
 * listener; swiping the SwipyRefreshLayout raises the limit by 50 and reloads. Clicking an entry
 * stores it in curProtokoll and hands its address or phone number to the hosting activity through
 * Communicator. The options menu either deletes the whole log after confirmation or asks for a
 * refresh of curProtokoll's address data. Header rows are told apart from call rows everywhere by
 * an empty display name.
 */
package de.torrono.adressen._AnrufProtokoll;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cProtokoll;
import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.List;

public class AnrufProtokoll extends ListFragment {


    /**
     * Backing list shared by three parts: populateProtokoll refills it, the adapter draws from it,
     * and the click listener indexes it by list position, so positions count header rows too.
     */
    private List<ObjProtokoll> protokollList = new ArrayList<>();
    private ArrayAdapter<ObjProtokoll> adapter;
    private ProgressDialog progressDialog;
    private FragmentActivity context;
    Communicator communicator;
    /**
     * Maximum number of log entries requested from cProtokoll. It starts at 50, grows by 50 per
     * swipe (50, 100, 150 ...) and is reset to 50 after the log is deleted; header rows come on
     * top of this count.
     */
    private int listViewItems = 50;
    /**
     * Entry last clicked, header rows included. It stays null until a row is clicked, and while it
     * is null the detail refresh menu actions do nothing.
     */
    ObjProtokoll curProtokoll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected of this fragment are
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Closes any soft keyboard left open by the previous screen.
        InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        context.setTitle("Telefonprotokoll");


        // The database is read only when nothing is held yet; when protokollList already has
        // entries from an earlier load of this fragment instance, only the click listener is
        // attached to the new list view.
        if (protokollList.isEmpty()) {
            setupListView(false);
        } else {
            registerClickCallback();
        }

        // The refresh layout is looked up in the activity's view hierarchy, not in this fragment's
        // own view.
        final SwipyRefreshLayout mSwipyRefreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayout);

        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // Each pull asks for 50 more entries and rebuilds the whole list from the start.
                listViewItems = listViewItems + 50;
                setupListView(true);
                // The swipe spinner is stopped at once; the loading itself is shown by the
                // progress dialog from setupListView.
                mSwipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows a progress dialog, then lets a short-lived thread post a message with a 200 ms delay.
     * The loading itself runs in handleMessage on the looper of the thread that created the
     * handler, which for the callers here is the UI thread, so the dialog gets time to appear
     * before the list is rebuilt.
     */
    public void setupListView(final boolean reload) {
        getListView().getFirstVisiblePosition();
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The data is refilled first, then the adapter is rebuilt over it and the click
                // listener attached; the progress dialog is dismissed only after all of this.
                populateProtokoll();
                populateLVProtokoll();
                registerClickCallback();
                progressDialog.dismiss();
            }
        };
        // Show progress
        progressDialog = ProgressDialog.show(context, "",
                "Lade Protokoll ...");
        // Trigger the load on the handler after a short delay
        new Thread(new Runnable() {
            public void run() {
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_anrufprotokoll, container, false);
    }

    /**
     * Rebuilds protokollList from the cursor rows, inserting a header entry (only the date set,
     * all else empty) before the first row and before every row whose date differs from the row
     * before it. For example, rows with dates A, A, B give header A, row, row, header B, row: five
     * entries. Headers are added per run, so a date that reappears after another date gets a
     * second header.
     */
    private void populateProtokoll() {
        protokollList.clear();
        cProtokoll myProtokoll = new cProtokoll(context);
        Cursor cursor = null;
        try {
            cursor = myProtokoll.readProtokoll(listViewItems);
            String lastDatum = "";
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String datum = cursor.getString(cursor.getColumnIndexOrThrow("Datum"));
                    String zeit = cursor.getString(cursor.getColumnIndexOrThrow("Zeit"));
                    String telephoneNr = cursor.getString(cursor.getColumnIndexOrThrow("Telephonnr"));
                    String anzeigeName = cursor.getString(cursor.getColumnIndexOrThrow("Anzeigename"));
                    String adressNr = cursor.getString(cursor.getColumnIndexOrThrow("AdressNr"));
                    String lfdNr = cursor.getString(cursor.getColumnIndexOrThrow("LfdNr"));
                    {
                        // Insert a date header entry whenever the date changes
                        if (lastDatum.equals("") || !datum.equals(lastDatum)) {
                            protokollList.add(new ObjProtokoll("", datum, "", "", "", "", ""));
                            lastDatum = datum;
                        }
                        protokollList.add(new ObjProtokoll(id, datum, zeit, telephoneNr, adressNr, lfdNr, anzeigeName));
                    }
                } while (cursor.moveToNext());
            }
            // Only reached with an empty list when the cursor had no rows, since any row adds at
            // least two entries.
            if (protokollList.size() == 0) {
                Uses.ShowToastWithTextAlignCenter(getActivity(), "Die Protokollliste ist leer", Toast.LENGTH_SHORT);
            }
        } finally {
            // Closes the cursor whether or not reading threw; a column missing from the cursor
            // makes getColumnIndexOrThrow throw IllegalArgumentException.
            cursor.close();
        }
    }

    private void populateLVProtokoll() {
        // Create list adapter:
        adapter = new ProtokollAdapter();
        // Set adapter to be used by the list view:
        setListAdapter(adapter);
    }


    /**
     * Attaches the row click handler. Header rows have an empty display name and do nothing. A row
     * with an address number opens that address through Communicator if cAdressen still finds it,
     * otherwise a toast is shown; a row without one, such as the multiple-match entries
     * CallReceiver writes, opens the address list for its phone number.
     */
    public void registerClickCallback() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The hosting activity must implement Communicator, or this cast throws
                // ClassCastException.
                communicator = (Communicator) context;
                curProtokoll = protokollList.get(position);
                // Redraws the rows once the clicked entry has been stored.
                adapter.notifyDataSetChanged();
                if (!"".equals(curProtokoll.getAnzeigename())) {
                    if (!curProtokoll.getAdressnr().equals("")) {
                        if (new cAdressen(getActivity()).existsAdress(curProtokoll.getAdressnr(), curProtokoll.getLfdnr())) {
                            // The last flag passed is false when the address detail phone fragment
                            // is already showing and true otherwise.
                            if (communicator.IsCurrentFragmentEqualTo("AdressenDetailPositionPhone")) {
                                communicator.showCallAdressDetails(curProtokoll.getAdressnr(), curProtokoll.getLfdnr(), false, false);
                            } else {
                                communicator.showCallAdressDetails(curProtokoll.getAdressnr(), curProtokoll.getLfdnr(), false, true);
                            }
                        } else {
                            Uses.ShowToastWithTextAlignCenter(getActivity(), "Adresse nicht mehr vorhanden", Toast.LENGTH_SHORT);
                        }
                    } else {
                        communicator.showCallAdressList(curProtokoll.getTelephoneNr(), false, true);
                    }
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by other fragments or the activity, so only this fragment's menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_anrufprotokoll, menu);
        {
            // The two refresh actions are hidden here and again in onPrepareOptionsMenu, which
            // runs each time the menu is prepared.
            MenuItem item = menu.findItem(R.id.action_refresh);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.adressRefresh);
            if (item != null) {
                item.setVisible(false);
            }

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item;
        item = menu.findItem(R.id.action_refresh);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.adressRefresh);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Deletion asks first: only the neutral "Ja" button matches the case below; "Nein" is
            // the positive button and passes through the switch without action.
            case R.id.itemClearList:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                // Same delayed-handler pattern as setupListView: the progress
                                // dialog appears first and the table is deleted 200 ms later in
                                // handleMessage. The delete dialog is dismissed before
                                // setupListView replaces progressDialog with its own loading
                                // dialog, and the limit is reset to 50 before reloading.
                                final Handler myHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        new DatabaseHelper(getActivity(), DatabaseDefinition.getDatabaseName(getActivity())).deleteProtokoll();
                                        progressDialog.dismiss();
                                        listViewItems = 50;
                                        setupListView(true);
                                        Uses.ShowToastWithTextAlignCenter(getActivity(),
                                                "Protokoll wurde gelöscht", Toast.LENGTH_SHORT);
                                    }
                                };
                                // Show progress
                                progressDialog = ProgressDialog.show(getActivity(), "", "Lösche Protokoll...");
                                // Trigger the deletion on the handler after a short delay
                                new Thread(new Runnable() {
                                    public void run() {
                                        myHandler.sendEmptyMessageDelayed(0, 200);
                                    }
                                }).start();
                                break;
                        }
                    }

                };
                Uses.AlertDialog_Delete(getActivity()).setMessage("Möchten Sie wirklich das gesamte Protokoll löschen?").setNeutralButton("Ja", dialogClickListener).setPositiveButton("Nein", dialogClickListener).show();
                break;

            // Both refresh actions ask the activity to refresh the clicked entry's address, keyed
            // as AdressNr and LfdNr joined by a dot, so "100" and "2" give "100.2".
            case R.id.action_refreshDetails:
            case R.id.action_singledetailrefresh:
                if (curProtokoll == null) {
                    break;
                }
                communicator = (Communicator) getActivity();
                communicator.aktualisiereAdressenAsk("die Daten für \"" + curProtokoll.getAnzeigename() + "\" ", "ADRESSNR",
                        curProtokoll.getAdressnr() + "." + curProtokoll.getLfdnr(), false);
                break;
        }
        // Returns true for every item id, including ones not handled here.
        return true;
    }

    /**
     * Holds a row's views so that a recycled row can be bound without repeated findViewById
     * lookups; it is stored as the row view's tag.
     */
    static class ViewHolder {
        TextView Anzeigename;
        TextView Zeit;
        TextView TelephoneNr;
        RelativeLayout Selected;
    }


    /**
     * Adapter over protokollList itself, so it shows whatever populateProtokoll put there; rows
     * are inflated from item_protokoll in getView.
     */
    private class ProtokollAdapter extends ArrayAdapter<ObjProtokoll> {
        public ProtokollAdapter() {
            super(context, R.layout.item_adressen, protokollList);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View myView = convertView;
            ViewHolder v;
            try {
                ObjProtokoll currentItem = protokollList.get(position);
                // A non-null convertView was made by this method and carries its ViewHolder as
                // tag.
                if (myView != null)
                    v = (ViewHolder) myView.getTag();

                else {
                    LayoutInflater inflater = context.getLayoutInflater();
                    myView = inflater.inflate(R.layout.item_protokoll, parent, false);
                    v = new ViewHolder();
                    v.Anzeigename = (TextView) myView.findViewById(R.id.txtProtAnzeige);
                    v.Zeit = (TextView) myView.findViewById(R.id.txtProtZeit);
                    v.TelephoneNr = (TextView) myView.findViewById(R.id.txtProtTel);
                    v.Selected = (RelativeLayout) myView.findViewById(R.id.relativLayout_item_protokoll);
                    myView.setTag(v);
                }

                // Time and phone views are made visible again for call rows because a recycled
                // view may last have shown a header, where they were hidden.
                if (!currentItem.getAnzeigename().equals("")) {
                    v.Anzeigename.setText(currentItem.getAnzeigename());
                    myView.findViewById(R.id.txtProtZeit).setVisibility(View.VISIBLE);
                    myView.findViewById(R.id.txtProtTel).setVisibility(View.VISIBLE);
                    // setBackground exists only from API 16 (Jelly Bean), so older devices use
                    // setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        myView.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_item_backgroundstate));
                    } else {
                        myView.setBackground(getResources().getDrawable(R.drawable.listview_item_backgroundstate));
                    }
                } else {
                    // Date header row
                    v.Anzeigename.setText(currentItem.getDatum());
                    myView.findViewById(R.id.txtProtZeit).setVisibility(View.GONE);
                    myView.findViewById(R.id.txtProtTel).setVisibility(View.GONE);
                    myView.setBackgroundColor(Color.LTGRAY);
                }

                v.Zeit.setText(currentItem.getZeit());
                v.TelephoneNr.setText(currentItem.getTelephoneNr());

                // Call rows get the selected-state drawable on the inner layout, header rows the
                // plain one.
                if (!currentItem.getAnzeigename().equals("")) {
                    Uses.setBackground(v.Selected, getResources().getDrawable(R.drawable.listview_item_backgroundstate_selected));
                } else {
                    Uses.setBackground(v.Selected, getResources().getDrawable(R.drawable.listview_item_backgroundstate));
                }

            } catch (Exception e) {
                // A binding error is only logged; the row view as it stands is still returned.
                e.printStackTrace();
            }
            return myView;
        }
    }
}
