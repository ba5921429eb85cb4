/*
 * Shows a searchable, filterable and paged list of Vorgänge read through cVorgaenge, and hands the
 * chosen entry to the hosting activity through Communicator for showing details, syncing, editing
 * or deleting. Every change of search text, search link, type, status, category or sort goes
 * through setupListView. It shows a progress dialog and, about 200 ms later on the UI thread,
 * refills vorgaengeList with populateVorgaenge and installs a fresh VorgaengeAdapter with
 * populateLVVorgaenge. The filter fields, listViewItems and curVorgang are shared state read by
 * the query, the menu and the row views. The static handlers set in onResume let other code
 * trigger a sync, a details view or a reload.
 */
package de.torrono.adressen._Vorgaenge;

import TorreMex.ContentProvider.cKategorien;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cVorgaenge;
import TorreMex.ContentProvider.cVorgaengePersonalSchreiben;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment holding the filter state for the Vorgänge query; the hosting activity must
 * implement Communicator, because onCreate casts it without a check.
 */
public class Vorgaenge extends ListFragment {
    /**
     * Search words from the last submitted query, split on single spaces and passed unchanged to
     * readVorgang; null until the first search.
     */
    public String[] searchParam;
    public SearchView searchView;
    public ArrayAdapter<ObjVorgang> adapter;
    public cUserSettings cUserSettings_2;
    public Menu myMenu;
    /**
     * Backing list shared with the adapter; populateVorgaenge clears and refills it in place, and
     * a click reads an entry by its list position.
     */
    public List<ObjVorgang> vorgaengeList = new ArrayList<ObjVorgang>();
    public FragmentActivity context;
    public String kategorienVerknuepfung;
    public String aktualisierungsKriterium;
    public boolean NurEigeneVorgaenge;
    /**
     * Either "and" or "or", toggled by btnVerknuepfung and passed to readVorgang to join the
     * search words.
     */
    public String SearchVerknuepfung;
    /**
     * When true, clicks only mark the row and no details open, and onResume does not replace the
     * static handlers.
     */
    public boolean FilterMode;
    /**
     * Row limit passed to the query; starts at 50 and grows by 50 for each swipe refresh.
     */
    public int listViewItems;
    public ArrayList<String> kategorien;
    public ArrayList<Integer> Filter_vorgangstyps;
    public ArrayList<String> Filter_statusList;
    public ArrayList<String> Filter_ansichtList;
    public ArrayList<String> Filter_personalList;
    /**
     * Column name plus " ASC" or " DESC", handed to readVorgang and toggled by the sort menu
     * items.
     */
    public String Filter_Sort;
    public boolean SaveUserSettings;
    /**
     * Static handlers reach whichever instance ran onResume last with FilterMode false, so other
     * classes can message this list without holding a reference.
     */
    public static Handler mySyncWithoutAskHandler;
    public static Handler myShowDetailsHandler;
    public static Handler myRefreshHandlerAll;
    /**
     * Once showDetails sets this, the click listener ignores further taps; no code in this class
     * resets it to false.
     */
    public static boolean itemClicked;
    public static int performItemClickId = -1;
    Communicator communicator;
    ObjVorgang curVorgang;
    private String fragmentName;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private ProgressDialog progressDialog;
    private final String desc;
    private final String asc;
    private String adressID;
    private String belegID;
    private String ticketNr;

    /**
     * Sets the defaults that give an unfiltered list: no type, status or category filter, newest
     * change date first, 50 rows, AND-linked search and an empty address, Beleg and ticket scope.
     */
    public Vorgaenge() {
        desc = " DESC";
        asc = " ASC";
        Filter_vorgangstyps = new ArrayList<Integer>();
        Filter_statusList = new ArrayList<String>();
        Filter_ansichtList = new ArrayList<String>();
        Filter_personalList = new ArrayList<String>();
        kategorien = new ArrayList<String>();
        NurEigeneVorgaenge = false;
        SaveUserSettings = false;
        // Produces "AENDDATUM DESC"; the sort toggles later compare against the same desc and asc
        // suffixes, so they must stay in step.
        Filter_Sort = "AENDDATUM" + desc;
        listViewItems = 50;
        kategorienVerknuepfung = "";
        // Set here but not read anywhere in this class.
        aktualisierungsKriterium = "IDENT";
        adressID = "";
        belegID = "";
        ticketNr = "";
        SearchVerknuepfung = "and";
        FilterMode = false;
        myMenu = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        communicator = (Communicator) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept as a field because the delayed handler and the adapter need the activity after this
        // call returns.
        context = getActivity();
        ((InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        LadeUserSettings();
        // The fragment needs arguments; each missing scope key turns into an empty string, so the
        // query sees "" instead of null.
        adressID = (getArguments().getString("AdressID") == null ? "" : getArguments().getString("AdressID"));
        belegID = (getArguments().getString("BelegID") == null ? "" : getArguments().getString("BelegID"));
        ticketNr = (getArguments().getString("TicketNr") == null ? "" : getArguments().getString("TicketNr"));

        // Title priority is address, then Beleg, then ticket; all three use the "AdressName"
        // argument as the display name. With no scope, only fragmentName is set and the title is
        // left as it is.
        if (!adressID.equals("")) {
            context.setTitle("Vorgänge von \"" + (getArguments().getString("AdressName")) + "\"");
        } else if (!belegID.equals("")) {
            context.setTitle("Vorgänge des Belegs \"" + (getArguments().getString("AdressName")) + "\"");
        } else if (!ticketNr.equals("")) {
            context.setTitle("Dokumente des Tickets \"" + (getArguments().getString("AdressName")) + "\"");
        } else {
            fragmentName = "Vorgänge ";
        }

        // The list field survives when the fragment view is rebuilt, so a non-empty list only
        // needs its click listener again instead of a new query.
        if (vorgaengeList.isEmpty()) {
            // The actual load runs about 200 ms later, by which time SetupSearchView and the lines
            // below have set searchView and mSwipyRefreshLayout, which the delayed handler uses.
            setupListView(false, false);
        } else {
            registerClickCallback();
        }

        SetupSearchView();

        mSwipyRefreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayout);
        // A swipe loads 50 more rows and keeps the current scroll position; populateLVVorgaenge
        // turns swiping off once a load returns fewer rows than the limit.
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                setupListView(true, true);
                // Stops the library's own spinner at once, because setupListView shows its own
                // progress dialog.
                mSwipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void SetupSearchView() {
        searchView = (SearchView) context.findViewById(R.id.searchVorgaenge);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Example: "Meier Angebot" becomes {"Meier", "Angebot"}; two spaces in a row leave
                // an empty token between them.
                searchParam = newText.split(" ");
                setupListView(false, false);
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the field triggers a reload, and only after a search has been
                // made, so typing does not query on every key.
                if (newText.isEmpty()) {
                    if (searchParam != null) {
                        // Splitting an empty string yields a one-element array holding "", so
                        // searchParam stays non-null while the list goes back to its unsearched
                        // state.
                        searchParam = newText.split("");
                        setupListView(false, false);
                    }
                }
                return false;
            }
        });
        searchView.setQueryHint("Vorgänge durchsuchen");

        final Button btnVerknuepfung = (Button) getActivity().findViewById(R.id.btnVerknuepfung);
        btnVerknuepfung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the link between AND and OR, shows the German label and a toast,
                // and reloads at the default 50 rows.
                if (SearchVerknuepfung.equals("and")) {
                    SearchVerknuepfung = "or";
                    btnVerknuepfung.setText("Oder");
                    Uses.ShowToastSearchOperationOr(getActivity());
                } else {
                    SearchVerknuepfung = "and";
                    btnVerknuepfung.setText("Und");
                    Uses.ShowToastSearchOperationAnd(getActivity());
                }
                setupListView(false, false);
            }
        });
        Uses.setBackground(btnVerknuepfung, getResources().getDrawable(R.drawable.magnifying_glass_white_background));
    }

    /**
     * Creates the settings store used by the refresh and save paths, then resets the own-only and
     * save flags to false; no stored filters are read back here.
     */
    public void LadeUserSettings() {
        cUserSettings_2 = new cUserSettings(getActivity());

        NurEigeneVorgaenge = false;
        SaveUserSettings = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // In filter mode the handlers of the instance that set them last stay in place.
        if (FilterMode == false) {
            mySyncWithoutAskHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (getActivity() != null) {
                        // msg.obj must be a String[] with at least two entries: the field and the
                        // value passed to aktualisiereAdressenWtihoutAsk. The third entry is
                        // optional and defaults to "".
                        String[] fields = (String[]) msg.obj;
                        communicator.aktualisiereAdressenWtihoutAsk(fields[0], fields[1], (fields.length > 2 ? fields[2] : ""), false, false);
                    }
                }
            };

            myShowDetailsHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (getActivity() != null) {
                        // Shows details for whatever curVorgang currently is; it relies on
                        // curVorgang having been set by a click.
                        showDetails(false);
                    }
                }
            };

            myRefreshHandlerAll = new Handler() {
                public void handleMessage(Message msg) {
                    if (getActivity() != null) {
                        try {
                            // Reloads while keeping the scroll position and without growing the
                            // limit; any exception is swallowed so a message arriving while the
                            // view is gone does not crash.
                            setupListView(true, false);
                        } catch (Exception e) {
                        }
                    }
                }
            };
            // Menu visibility depends on pane layout and on curVorgang, both of which can change
            // while the fragment is paused.
            if (myMenu != null) {
                onPrepareOptionsMenu(myMenu);
            }
        }
    }

    /**
     * SetSameSelectionFromTop keeps the first visible row and leaves the detail pane alone, while
     * false clears the detail pane through blankDetail. loadMore adds 50 rows to the limit, while
     * false resets it to 50, so a new filter always starts at 50.
     */
    public void setupListView(boolean SetSameSelectionFromTop, boolean loadMore) {
        if (loadMore) {
            listViewItems += 50;
        } else {
            listViewItems = 50;
        }

        // Read before reloading, because the new adapter would reset the scroll position.
        final int currentPosition = getListView().getFirstVisiblePosition();

        // The Handler is created on the calling UI thread, so handleMessage, and with it the
        // database query and view updates, runs on that thread and not on the worker thread below.
        Handler myHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Order matters: the list must be refilled before the adapter is built on it, and
                // the click listener is set again afterwards.
                populateVorgaenge();
                populateLVVorgaenge();
                if (SetSameSelectionFromTop) {
                    getListView().setSelectionFromTop(currentPosition, 0);
                } else {
                    communicator.blankDetail();
                }
                registerClickCallback();

                ((InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Vorgaenge.this.getView().getWindowToken(), 0);
                progressDialog.dismiss();
                searchView.clearFocus();
            }
        };

        // Shown before the delay so the dialog appears before the blocking query runs on the UI
        // thread.
        progressDialog = ProgressDialog.show(context, "", "Lade Vorgänge ...");
        new Thread(new Runnable() {
            public void run() {
                // The thread only posts the message; the 200 ms delay gives the dialog time to
                // draw before the query blocks the UI thread.
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change which panes are visible, and that decides which menu items are
        // shown.
        onPrepareOptionsMenu(myMenu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vorgaenge, container, false);
    }

    /**
     * Clears the list, then runs one query with every current filter, the search words, the scope
     * IDs, the row limit and the sort. Each row becomes an ObjVorgang, with the address ID left
     * empty because this list does not read it.
     */
    public void populateVorgaenge() {
        vorgaengeList.clear();
        cVorgaenge vorgaenge = new cVorgaenge(context);
        Cursor mCursor = null;
        try {
            mCursor = vorgaenge.readVorgang(adressID, searchParam, listViewItems, Filter_vorgangstyps, kategorien, kategorienVerknuepfung, Filter_statusList, NurEigeneVorgaenge, belegID, ticketNr, SearchVerknuepfung, Filter_Sort);
            if (mCursor.moveToFirst()) {
                do {
                    String mDokuid = mCursor.getString(mCursor.getColumnIndexOrThrow("Dokuid"));
                    String mDokutyp = mCursor.getString(mCursor.getColumnIndexOrThrow("Dokutyp"));
                    String mTicketnr = mCursor.getString(mCursor.getColumnIndexOrThrow("Ticketnr"));
                    String mDatum = mCursor.getString(mCursor.getColumnIndexOrThrow("Datum"));
                    String mBetreff = mCursor.getString(mCursor.getColumnIndexOrThrow("Betreff"));
                    String mVon = mCursor.getString(mCursor.getColumnIndexOrThrow("Von"));
                    String mStatus = mCursor.getString(mCursor.getColumnIndexOrThrow("Status"));
                    String mStatusproz = mCursor.getString(mCursor.getColumnIndexOrThrow("Statusproz"));
                    String mKategorie = mCursor.getString(mCursor.getColumnIndexOrThrow("Kategorie"));
                    String mPersonalnr = mCursor.getString(mCursor.getColumnIndexOrThrow("Personalnr"));
                    String mName1 = mCursor.getString(mCursor.getColumnIndexOrThrow("Name1"));
                    String mTerminpers = mCursor.getString(mCursor.getColumnIndexOrThrow("Terminpers"));
                    String mTerminpersname = mCursor.getString(mCursor.getColumnIndexOrThrow("Terminpersname"));
                    String mBelegid = mCursor.getString(mCursor.getColumnIndexOrThrow("Belegid"));
                    String mAENDDATUM = mCursor.getString(mCursor.getColumnIndexOrThrow("AENDDATUM"));
                    String mPriotiaet = mCursor.getString(mCursor.getColumnIndexOrThrow("Prioritaet"));
                    String mSyncDatum = mCursor.getString(mCursor.getColumnIndexOrThrow("SyncDatum"));
                    vorgaengeList.add(new ObjVorgang(mDokuid, "", mDokutyp, mTicketnr, mDatum, mBetreff, mVon, mStatus, mStatusproz, mKategorie, mPersonalnr, mName1, mTerminpers, mTerminpersname, mBelegid, mAENDDATUM, mPriotiaet, mSyncDatum));
                } while (mCursor.moveToNext());
            }
        } finally {
            // Runs even when reading a row fails, so the cursor is released.
            mCursor.close();
        }
    }

    /**
     * Builds the category choices for the filter dialog from readVorgaengeKategorien, using the
     * Bezeichnung as both name and value, and skips a name that contains already reports as
     * present.
     */
    public NameValuePairArrayList getVorgaengeKategorienList() {
        NameValuePairArrayList KategorienList = new NameValuePairArrayList();
        cKategorien readkategorien = new cKategorien(context);
        Cursor mCursor = null;
        try {
            mCursor = readkategorien.readVorgaengeKategorien();
            if (mCursor.moveToFirst()) {
                do {
                    String mBezeichnung = mCursor.getString(mCursor.getColumnIndexOrThrow("Bezeichnung"));
                    if (!KategorienList.contains(new NameValuePair(mBezeichnung, mBezeichnung))) {
                        KategorienList.add(new NameValuePair(mBezeichnung, mBezeichnung));
                    }
                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return KategorienList;
    }

    /**
     * Re-reads the selected Vorgang by its Dokuid so details get fresh values, including the
     * address ID that the list query leaves empty. If several rows come back, the last one wins;
     * if none come back, curVorgang stays unchanged. curVorgang must not be null.
     */
    public void reloadCurVorgang() {
        cVorgaenge vorgaenge = new cVorgaenge(context);
        Cursor mCursor = null;
        try {
            mCursor = vorgaenge.readVorgang(curVorgang.getmDokuid());
            if (mCursor.moveToFirst()) {
                do {
                    // Dokuid is read by position 1 here, unlike the named lookups below.
                    String mDokuid = mCursor.getString(1);
                    String mAdressid = mCursor.getString(mCursor.getColumnIndexOrThrow("ADRESSID"));
                    String mDokutyp = mCursor.getString(mCursor.getColumnIndexOrThrow("Dokutyp"));
                    String mTicketnr = mCursor.getString(mCursor.getColumnIndexOrThrow("Ticketnr"));
                    String mDatum = mCursor.getString(mCursor.getColumnIndexOrThrow("Datum"));
                    String mBetreff = mCursor.getString(mCursor.getColumnIndexOrThrow("Betreff"));
                    String mVon = mCursor.getString(mCursor.getColumnIndexOrThrow("Von"));
                    String mStatus = mCursor.getString(mCursor.getColumnIndexOrThrow("Status"));
                    String mStatusproz = mCursor.getString(mCursor.getColumnIndexOrThrow("Statusproz"));
                    String mKategorie = mCursor.getString(mCursor.getColumnIndexOrThrow("Kategorie"));
                    String mPersonalnr = mCursor.getString(mCursor.getColumnIndexOrThrow("Personalnr"));
                    String mName1 = mCursor.getString(mCursor.getColumnIndexOrThrow("Name1"));
                    String mTerminpers = mCursor.getString(mCursor.getColumnIndexOrThrow("Terminpers"));
                    String mTerminpersname = mCursor.getString(mCursor.getColumnIndexOrThrow("Terminpersname"));
                    String mBelegid = mCursor.getString(mCursor.getColumnIndexOrThrow("Belegid"));
                    String mAENDDATUM = mCursor.getString(mCursor.getColumnIndexOrThrow("AENDDATUM"));
                    String mPriotiaet = mCursor.getString(mCursor.getColumnIndexOrThrow("Prioritaet"));
                    String mSyncDatum = mCursor.getString(mCursor.getColumnIndexOrThrow("SyncDatum"));
                    curVorgang = new ObjVorgang(mDokuid, mAdressid, mDokutyp, mTicketnr, mDatum, mBetreff, mVon, mStatus, mStatusproz, mKategorie, mPersonalnr, mName1, mTerminpers, mTerminpersname, mBelegid, mAENDDATUM, mPriotiaet, mSyncDatum);
                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
    }

    private void populateLVVorgaenge() {
        // Example: a limit of 100 with 87 rows returned means nothing more to page in, so swiping
        // is turned off; exactly 100 rows leaves it on.
        if (vorgaengeList.size() < listViewItems) {
            mSwipyRefreshLayout.setEnabled(false);
        } else {
            mSwipyRefreshLayout.setEnabled(true);
        }
        // A new adapter each time rebinds the view to the refilled list and resets the list view's
        // scroll state.
        adapter = new VorgaengeAdapter();
        setListAdapter(adapter);
    }

    public void registerClickCallback() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                if (itemClicked == false) {
                    if (viewClicked != null) {
                        viewClicked.setSelected(true);
                    }

                    // The position indexes vorgaengeList directly; this holds because the adapter
                    // has no header views and uses the same list.
                    curVorgang = vorgaengeList.get(position);

                    // Redraws the rows so getView moves the highlight to the new curVorgang.
                    adapter.notifyDataSetChanged();

                    if (FilterMode == false) {
                        showDetails(false);
                    }
                }
            }
        });
    }

    /**
     * Reloads curVorgang first. A SyncDatum of "1900-01-01 00:00:00" marks an entry whose data has
     * not been synced, so a sync by DOKUID is requested with the "ShowDetails" tag instead of
     * opening details. Otherwise further clicks are blocked and the details are shown, with the
     * second argument true only when VorgaengeDetail is not already the current fragment.
     */
    public void showDetails(boolean showFullDetails) {
        reloadCurVorgang();
        if (curVorgang.getmSyncDatum().equals("1900-01-01 00:00:00")) {
            communicator.aktualisiereAdressenWtihoutAsk("DOKUID", curVorgang.getmDokuid(), "ShowDetails", false, false);
        } else {
            itemClicked = true;
            if (communicator.IsCurrentFragmentEqualTo("VorgaengeDetail")) {
                communicator.vorgaengeDetails(curVorgang, false, showFullDetails, FilterMode);
            } else {
                communicator.vorgaengeDetails(curVorgang, true, showFullDetails, FilterMode);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items other fragments may have added before inflating this fragment's menu.
        menu.clear();

        inflater.inflate(R.menu.menu_vorgaenge, menu);
        // Kept so menu state can be updated later from onResume, rotation, item selection and the
        // filter dialogs.
        this.myMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Show or hide menu items depending on which fragments are visible
        if (communicator.IsOnlyRightFragmentVisible()) {
            // With only the detail pane visible, the filter, sort and add items are hidden, and
            // edit and delete show only when the selected entry has Dokutyp "5".
            MenuItem item = menu.findItem(R.id.menue_vorgang_Ansicht);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgang_Personal);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.vorgang_add);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.vorgang_delete);
            if (item != null) {
                if (curVorgang != null && curVorgang.getmDokutyp().equals("5")) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            item = menu.findItem(R.id.vorgang_edit);
            if (item != null) {
                if (curVorgang != null && curVorgang.getmDokutyp().equals("5")) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            item = menu.findItem(R.id.menue_vorgangstypen);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgang_status);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgang_Kategorie);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.seperatorVorgangFilter);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menu_sortierung);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menu_resetAllFilter);
            if (item != null) {
                item.setVisible(false);
            }
        } else if (communicator.IsOnlyLeftFragmentVisible()) {
            // With only the list visible, add and the filter, sort and reset items are shown,
            // while edit and delete are hidden because no detail is on screen.
            MenuItem item = menu.findItem(R.id.menue_vorgang_Ansicht);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgang_Personal);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.vorgang_add);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.vorgang_delete);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.vorgang_edit);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgangstypen);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menue_vorgang_status);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menue_vorgang_Kategorie);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menu_sortierung);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.seperatorVorgangFilter);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menu_resetAllFilter);
            if (item != null) {
                item.setVisible(true);
            }
        } else if (communicator.AreBothFragmentsVisible()) {
            // With both panes visible, the filter items and add are shown, and edit and delete
            // again depend on the selected entry having Dokutyp "5". If none of the three layout
            // checks matches, these items keep their earlier state.
            MenuItem item = menu.findItem(R.id.menue_vorgang_Ansicht);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menue_vorgang_Personal);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.vorgang_add);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.vorgang_delete);
            if (item != null) {
                if (curVorgang != null && curVorgang.getmDokutyp().equals("5")) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            item = menu.findItem(R.id.vorgang_edit);
            if (item != null) {
                if (curVorgang != null && curVorgang.getmDokutyp().equals("5")) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            item = menu.findItem(R.id.menue_vorgangstypen);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menue_vorgang_status);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menue_vorgang_Kategorie);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menue_vorgang_Kategorie_nur_eigene);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menu_sortierung);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.seperatorVorgangFilter);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.menu_resetAllFilter);
            if (item != null) {
                item.setVisible(true);
            }
        }

        MenuItem mRefreshVornamenuListMenu = menu.findItem(R.id.vorgaengeRefresh);
        if (mRefreshVornamenuListMenu != null)
            mRefreshVornamenuListMenu.setTitle("Alle Vorgänge");

        // Confirm and cancel belong to a selection mode that this list never shows.
        MenuItem mCheckMenu = menu.findItem(R.id.select_done);
        if (mCheckMenu != null) {
            mCheckMenu.setVisible(false);
        }

        MenuItem mCancelMenu = menu.findItem(R.id.select_cancel);
        if (mCancelMenu != null) {
            mCancelMenu.setVisible(false);
        }

        // Runs on every prepare so the type checkmarks and settings icon match the current
        // filters.
        setMenutVorgangsTypCheckboxes();
    }

    /**
     * Shows the plain settings icon only when no type or category filter is set, the own-only flag
     * is off and the status filter holds either nothing or all five statuses. Example: three
     * statuses picked means the changed icon. The sort order is not considered.
     */
    public void ChangeSettingsColorIfChanged() {
        MenuItem item = myMenu.findItem(R.id.vorgaenge_optionen);
        if (item != null) {
            if (Filter_vorgangstyps.size() == 0 &&
                    kategorien.size() == 0 &&
                    (Filter_statusList.size() == 0 || Filter_statusList.size() == 5) &&
                    !NurEigeneVorgaenge) {
                item.setIcon(R.drawable.ic_action_settings);
            } else {
                item.setIcon(R.drawable.ic_action_settings_changed);
            }
        }
    }

    /**
     * Updates the checkmarks only when all six type items exist in the menu.
     */
    private void setMenutVorgangsTypCheckboxes() {
        MenuItem item_menu_alle = myMenu.findItem(R.id.menu_alle);
        MenuItem item_menu_Telefon = myMenu.findItem(R.id.menu_Telefon);
        MenuItem item_menu_emailEingang = myMenu.findItem(R.id.menu_emailEingang);
        MenuItem item_menu_emailAusgang = myMenu.findItem(R.id.menu_emailAusgang);
        MenuItem item_menu_entwuefe = myMenu.findItem(R.id.menu_entwuefe);
        MenuItem item_menu_Aufgabe = myMenu.findItem(R.id.menu_Aufgabe);

        if (item_menu_alle != null &&
                item_menu_Telefon != null &&
                item_menu_emailEingang != null &&
                item_menu_emailAusgang != null &&
                item_menu_entwuefe != null &&
                item_menu_Aufgabe != null
                ) {
            // An empty type list means all types, so only "alle" is checked.
            if (Filter_vorgangstyps.size() == 0) {
                item_menu_alle.setChecked(true);
                item_menu_emailEingang.setChecked(false);
                item_menu_emailAusgang.setChecked(false);
                item_menu_entwuefe.setChecked(false);
                item_menu_Aufgabe.setChecked(false);
                item_menu_Telefon.setChecked(false);
            } else {
                item_menu_alle.setChecked(false);
                // Type codes: 4 telephone, 3 incoming email, 2 outgoing email, 1 drafts and 5
                // tasks; AddVorgangsTyp keeps at most one code, so at most one of these is
                // checked.
                if (Filter_vorgangstyps.contains(4)) {
                    item_menu_Telefon.setChecked(true);
                } else {
                    item_menu_Telefon.setChecked(false);
                }
                if (Filter_vorgangstyps.contains(3)) {
                    item_menu_emailEingang.setChecked(true);
                } else {
                    item_menu_emailEingang.setChecked(false);
                }
                if (Filter_vorgangstyps.contains(2)) {
                    item_menu_emailAusgang.setChecked(true);
                } else {
                    item_menu_emailAusgang.setChecked(false);
                }
                if (Filter_vorgangstyps.contains(1)) {
                    item_menu_entwuefe.setChecked(true);
                } else {
                    item_menu_entwuefe.setChecked(false);
                }
                if (Filter_vorgangstyps.contains(5)) {
                    item_menu_Aufgabe.setChecked(true);
                } else {
                    item_menu_Aufgabe.setChecked(false);
                }
            }

            boolean save_settings = SaveUserSettings;

            ChangeSettingsColorIfChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Refresh asks for a sync scoped to the address when an AdressName argument exists,
        // otherwise for the whole document store, and records the time of this refresh in the user
        // settings.
        if ((id == R.id.action_refresh && !item.hasSubMenu()) || id == R.id.vorgaengeRefresh) {
            if (getArguments().getString("AdressName") != null) {
                communicator.aktualisiereAdressenAsk("die Vorgänge von \"" + (getArguments().getString("AdressName") + "\""), "IDENT", adressID, false);
            } else {
                communicator.aktualisiereAdressenAsk("alle Vorgänge ", "DOKUVERWALTUNG", "", false);
            }
            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG, Uses.getDateTime());
        } else if (id == R.id.vorgaengeRefreshSingle) {
            // Needs a selected entry; it syncs only that one by its Dokuid.
            communicator.aktualisiereAdressenAsk("diesen Vorgang ", "DOKUID", curVorgang.getmDokuid(), false);
            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG, Uses.getDateTime());

        } else if (id == R.id.menu_alle) {
            Filter_vorgangstyps.clear();
            setupListView(false, false);
            setMenutVorgangsTypCheckboxes();
        } else if (id == R.id.menu_Telefon) {
            // Tapping a checked type clears the filter back to all types; tapping an unchecked one
            // makes it the only type. Example: telephone is checked, a tap clears the list and
            // "alle" becomes checked.
            if (item.isChecked()) Filter_vorgangstyps.clear();
            else AddVorgangsTyp(4);
            setupListView(false, false);
            setMenutVorgangsTypCheckboxes();
        } else if (id == R.id.menu_emailEingang) {
            if (item.isChecked()) Filter_vorgangstyps.clear();
            else AddVorgangsTyp(3);
            setupListView(false, false);
            setMenutVorgangsTypCheckboxes();
        } else if (id == R.id.menu_emailAusgang) {
            if (item.isChecked()) Filter_vorgangstyps.clear();
            else AddVorgangsTyp(2);
            setupListView(false, false);
            setMenutVorgangsTypCheckboxes();
        } else if (id == R.id.menu_Aufgabe) {
            if (item.isChecked()) Filter_vorgangstyps.clear();
            else AddVorgangsTyp(5);
            setupListView(false, false);
            setMenutVorgangsTypCheckboxes();
        } else if (id == R.id.menu_entwuefe) {
            if (item.isChecked()) Filter_vorgangstyps.clear();
            else AddVorgangsTyp(1);
            setupListView(false, false);
            setMenutVorgangsTypCheckboxes();
        } else if (id == R.id.menue_vorgang_Kategorie) {
            showKategorieFilterDialog();
        } else if (id == R.id.menue_vorgang_status) {
            showStatusFilterDialog();
        } else if (id == R.id.menue_vorgang_Kategorie_nur_eigene) {
            // Flips the checkmark by hand, because the menu does not toggle checkable items on its
            // own.
            if (item.isChecked()) {
                item.setChecked(false);
                NurEigeneVorgaenge = false;
            } else {
                item.setChecked(true);
                NurEigeneVorgaenge = true;
            }
            setupListView(false, false);
        } else if (id == R.id.menu_resetAllFilter) {
            // New lists are assigned rather than cleared; the sort order and own-only setting are
            // not part of the filter lists, and own-only is set to false here.
            NurEigeneVorgaenge = false;
            Filter_statusList = new ArrayList<String>();
            Filter_vorgangstyps = new ArrayList<Integer>();
            kategorien = new ArrayList<String>();
            kategorienVerknuepfung = "";

            setupListView(false, false);
        } else if (id == R.id.vorgang_edit) {
            // Opens the full-screen editor for the selected entry, scoped to this fragment's
            // address; the menu shows this item only for Dokutyp "5".
            communicator.showVorgaengeDetailFullscreen(true, curVorgang.getmDokuid(),
                    curVorgang.getmDokutyp(), true, adressID, "");
        } else if (id == R.id.vorgang_add) {
            // A new entry is always created with type "5" and an empty Dokuid.
            communicator.showVorgaengeDetailFullscreen(true, "",
                    "5", true, adressID, "");
        } else if (id == R.id.vorgang_delete) {
            deleteAufgabe();
        } else if (id == R.id.menu_sortDatum) {
            // The same column flips between DESC and ASC; any other current sort switches to this
            // column with DESC. Example: "AENDDATUM DESC" becomes "Datum DESC", and a second tap
            // gives "Datum ASC".
            if (Filter_Sort.equals("Datum" + desc)) {
                Filter_Sort = "Datum" + asc;
            } else {
                Filter_Sort = "Datum" + desc;
            }
            // Sort changes keep the scroll position and leave the detail pane alone, unlike filter
            // changes.
            setupListView(true, false);
        } else if (id == R.id.menu_sortAenddat) {
            if (Filter_Sort.equals("AENDDATUM" + desc)) {
                Filter_Sort = "AENDDATUM" + asc;
            } else {
                Filter_Sort = "AENDDATUM" + desc;
            }
            setupListView(true, false);
        }
        // Runs after every branch, including items not handled above, so menu state, saved
        // settings and the settings icon always follow the latest filters.
        onPrepareOptionsMenu(myMenu);
        SaveMyUsersettings();
        ChangeSettingsColorIfChanged();
        return true;
    }

    /**
     * Asks for confirmation only if canEditVorgang allows the selected entry's Personalnr,
     * otherwise shows a toast. "Ja" is put on the neutral button, so the handler deletes only on
     * BUTTON_NEUTRAL, and "Nein" on the positive button does nothing.
     */
    public void deleteAufgabe() {
        DialogInterface.OnClickListener returnHandler = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // showBlankRightFragmentHandler is passed so the detail pane can be blanked
                    // after the delete.
                    communicator.doInsertUpdateDeleteBLine("VorgangAufgabeToDelete", curVorgang, MainActivity.showBlankRightFragmentHandler, "Löschen ...");
                }
            }
        };
        cVorgaengePersonalSchreiben personal = new cVorgaengePersonalSchreiben(getActivity());
        if (personal.canEditVorgang(curVorgang.getmPersonalnr())) {
            Uses.AlertDialog_Delete(getActivity()).setMessage("Möchten Sie diesen Vorgang löschen ?")
                    .setNeutralButton("Ja", returnHandler)
                    .setPositiveButton("Nein", returnHandler)
                    .show();
        } else {
            Uses.ShowToastWithTextAlignCenter(getActivity(), "Sie haben nicht die entsprechenden Rechte, um diesen Vorgang zu löschen", Toast.LENGTH_LONG);
        }

    }

    /**
     * Writes categories, their link, the sort order, statuses and types only when SaveUserSettings
     * is true; the own-only flag is not saved.
     */
    public void SaveMyUsersettings() {
        if (SaveUserSettings == true) {
            cUserSettings_2.save_Vorgaenge_Filter_Kategorien(kategorien);
            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.VORGAENGE_KATEGORIEN_VERKNUEPFUNG, kategorienVerknuepfung);
            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.VORGAENGE_SORTIERUNG, Filter_Sort);
            cUserSettings_2.save_Vorgaenge_Filter_Status(Filter_statusList);
            cUserSettings_2.save_Vorgaenge_Filter_Types(Filter_vorgangstyps);
        }
    }

    /**
     * Opens the dialog with the current selection, link and all known categories. Confirming
     * replaces both fields, reloads at 50 rows, updates the icon and saves.
     */
    private void showKategorieFilterDialog() {
        final MyCustomFilterDialog KategorieFilterDialog = new MyCustomFilterDialog(getActivity());
        KategorieFilterDialog.SetSelectedValues(kategorien);
        KategorieFilterDialog.ListToShow(getVorgaengeKategorienList());
        KategorieFilterDialog.SelectedVerknuepfung(kategorienVerknuepfung);
        KategorieFilterDialog.Title = "Kategorien Filter:";

        KategorieFilterDialog.PositiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                kategorien = KategorieFilterDialog.getResultList();
                kategorienVerknuepfung = KategorieFilterDialog.getKategorienVerknuepfung();
                boolean save_settings = SaveUserSettings;
                setupListView(false, false);
                ChangeSettingsColorIfChanged();
                SaveMyUsersettings();
            }
        };
        KategorieFilterDialog.show();
    }

    private void showStatusFilterDialog() {
        NameValuePairArrayList lsSat = new NameValuePairArrayList();
        lsSat.add(new NameValuePair("Erledigt", "0"));
        lsSat.add(new NameValuePair("Nicht begonnen", "1"));
        lsSat.add(new NameValuePair("In Bearbeitung", "2"));
        lsSat.add(new NameValuePair("Wartet auf jemand", "3"));
        lsSat.add(new NameValuePair("Zurückgestellt", "4"));

        final MyCustomFilterDialog StatusFilterDialog = new MyCustomFilterDialog(getActivity());
        // The status dialog hides the link and selected-values options and gets a fixed list of
        // five statuses, with values "0" to "4" matching the status colours in the adapter.
        StatusFilterDialog.EmptyFilter = false;
        StatusFilterDialog.SetSelectedValues(Filter_statusList);
        StatusFilterDialog.ListToShow(lsSat);
        StatusFilterDialog.SelectedVerknuepfung("");
        StatusFilterDialog.ShowSelected = false;
        StatusFilterDialog.ShowVerknuepfung = false;
        StatusFilterDialog.Title = "Status Filter:";

        StatusFilterDialog.PositiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                Filter_statusList = StatusFilterDialog.getResultList();
                boolean save_settings = SaveUserSettings;
                setupListView(false, false);
                ChangeSettingsColorIfChanged();
                SaveMyUsersettings();
            }
        };
        StatusFilterDialog.show();
    }

    /**
     * Replaces the type filter with a single code, so the type filter holds at most one entry.
     */
    private void AddVorgangsTyp(int Typ) {
        Filter_vorgangstyps.clear();
        Filter_vorgangstyps.add(Typ);
    }

    /**
     * Caches the row's child views in the view tag so a recycled row skips findViewById.
     */
    static class ViewHolderVorgang {
        TextView Von;
        TextView Betreff;
        TextView StatusText;
        RelativeLayout Selected;
        TextView Ticketnr;
        TextView Datum;
        TextView Status;
    }

    /**
     * Row adapter over vorgaengeList that binds type icon, date, status colour, progress
     * percentage, sender, subject and selection highlight.
     */
    private class VorgaengeAdapter extends ArrayAdapter<ObjVorgang> {
        public VorgaengeAdapter() {
            super(context, R.layout.item_vorgaenge, vorgaengeList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            try {
                final ObjVorgang currentVorgang = vorgaengeList.get(position);
                final ViewHolderVorgang viewHolder;

                // A recycled row brings its holder along; only a new row is inflated and looked
                // up.
                if (itemView != null) {
                    viewHolder = (ViewHolderVorgang) itemView.getTag();
                } else {
                    itemView = context.getLayoutInflater().inflate(R.layout.item_vorgaenge, parent, false);
                    viewHolder = new ViewHolderVorgang();
                    // These three views are cast to Button, so the row layout must use Button or a
                    // subclass for them.
                    viewHolder.Ticketnr = (Button) itemView.findViewById(R.id.btn_item_vorgaenge_ticketnr);
                    viewHolder.Datum = (Button) itemView.findViewById(R.id.txt_item_vorgaenge_datum);
                    viewHolder.Status = (Button) itemView.findViewById(R.id.btn_item_vorgaenge_status);
                    viewHolder.Von = (TextView) itemView.findViewById(R.id.txt_item_vorgaenge_von);
                    viewHolder.Betreff = (TextView) itemView.findViewById(R.id.txt_item_vorgaenge_betreff);
                    viewHolder.StatusText = (TextView) itemView.findViewById(R.id.txt_item_vorgaenge_status_text);
                    viewHolder.Selected = (RelativeLayout) itemView.findViewById(R.id.relativLayout_item_vorgaenge);
                    itemView.setTag(viewHolder);
                }

                viewHolder.Ticketnr.setText("  " + currentVorgang.getmTicketnr());
                Drawable drawable = null;
                // Dokutyp picks the icon: 3 or 8 mail, 2 or 7 forward, 4 telephone, 5 task, 1 or 6
                // edit, "TERMIN" calendar; any other type sets no icon.
                if (currentVorgang.getmDokutyp().equals("3") || currentVorgang.getmDokutyp().equals("8")) {
                    drawable = getResources().getDrawable(R.drawable.mail);
                } else if (currentVorgang.getmDokutyp().equals("2") || currentVorgang.getmDokutyp().equals("7")) {
                    drawable = getResources().getDrawable(R.drawable.mail_forward);
                } else if (currentVorgang.getmDokutyp().equals("4")) {
                    drawable = getResources().getDrawable(R.drawable.telephone);
                } else if (currentVorgang.getmDokutyp().equals("5")) {
                    drawable = getResources().getDrawable(R.drawable.ico_task);
                } else if (currentVorgang.getmDokutyp().equals("1") || currentVorgang.getmDokutyp().equals("6")) {
                    drawable = getResources().getDrawable(R.drawable.document_edit);
                } else if (currentVorgang.getmDokutyp().equals("TERMIN")) {
                    drawable = getResources().getDrawable(R.drawable.calendar_52);
                }

                if (drawable != null) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // setCompoundDrawables uses the bounds as given, so they must be set first or
                    // the icon would not be drawn.
                    drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));  //Aufgrund von Dichte in Zahl konvertieren, so dass die Button nicht zu groß skaliert werden
                    viewHolder.Ticketnr.setCompoundDrawables(drawable, null, null, null);
                }
                // Keeps the ticket button from taking the touch, so a tap goes to the list row.
                viewHolder.Ticketnr.setClickable(false);

                viewHolder.Datum.setText(Uses.StringToDisplayStringDateWithTime(currentVorgang.getmDatum()));

                // Status codes "0" to "4" match the five entries of the status filter dialog; any
                // other value sets no colour.
                if (currentVorgang.getmStatus().equals("0")) {
                    viewHolder.Status.setBackgroundColor(Color.parseColor("#20BF40"));  //Farbe grün
                } else if (currentVorgang.getmStatus().equals("1")) {
                    viewHolder.Status.setBackgroundColor(Color.parseColor("#DF2042"));  //Farbe rot
                } else if (currentVorgang.getmStatus().equals("2")) {
                    viewHolder.Status.setBackgroundColor(Color.parseColor("#FFFF00"));  //Farbe gelb
                } else if (currentVorgang.getmStatus().equals("3")) {
                    viewHolder.Status.setBackgroundColor(Color.parseColor("#DFBE00"));  //Farbe gelb
                } else if (currentVorgang.getmStatus().equals("4")) {
                    viewHolder.Status.setBackgroundColor(Color.parseColor("#C8A0C0"));  //Farbe lila
                }
                // Example: a Statusproz of "40" is shown as "40%  "; the trailing spaces pad it on
                // screen.
                viewHolder.StatusText.setText(currentVorgang.getmStatusproz() + "%  ");
                viewHolder.StatusText.setClickable(false);

                viewHolder.Von.setText(currentVorgang.getmVon());
                viewHolder.Betreff.setText(currentVorgang.getmBetreff());

                // Compares by Dokuid rather than by object, because reloadCurVorgang replaces
                // curVorgang with a new object.
                if (curVorgang != null && curVorgang.getmDokuid().equals(currentVorgang.getmDokuid())) {
                    Uses.setBackground(viewHolder.Selected, getResources().getDrawable(R.drawable.listview_item_backgroundstate_selected));
                } else {
                    Uses.setBackground(viewHolder.Selected, getResources().getDrawable(R.drawable.listview_item_backgroundstate));
                }

            } catch (Exception e) {
                // A row that fails to bind is logged and still returned, so one bad entry does not
                // stop the list from drawing.
                e.printStackTrace();
            }
            return itemView;


        }

    }
}
