/*
 * Shows a pageable, searchable list of addresses read through cAdressen and lets the user filter
 * and sort it, and pick one address. onActivityCreated reads the fragment arguments and the stored
 * user settings. setupListView then shows a progress dialog and, through a delayed message on
 * myHandler, runs populateAdressen to fill adressenList from a cursor and populateLVAdressen to
 * bind it through AdressenAdapter. The search field, the and/or button, the pull-up refresh and
 * the options menu each change shared fields (searchParam, SearchVerknuepfung, orderBy, the
 * Filter_ flags, kategorien, plz_filter, listViewItems) and then call setupListView again, so
 * every query reads the current values. A tapped row becomes curAdress, which is handed to the
 * Communicator activity and which select_done returns as an activity result.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cUserSettings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

public class Adressen_V1 extends ListFragment {
    /**
     * Address type taken from the "adresstyp" argument. It stays 0 when the fragment is opened
     * with a CallPhoneNr argument, because setAdressTyp is then skipped. It is passed to
     * readAdressen and decides whether the OhneZuordnung option is offered.
     */
    private int adresstyp;
    /**
     * Backing list shared by three methods: populateAdressen clears and refills it,
     * AdressenAdapter renders it, and SelectAdresse reads the tapped position from it.
     */
    private List<ObjAdressen> adressenList = new ArrayList<ObjAdressen>();
    private ArrayAdapter<ObjAdressen> adapter;
    /**
     * Last address tapped, null until a row is chosen; used for row highlighting, the per-address
     * refresh and the select_done result.
     */
    ObjAdressen curAdress;
    Communicator communicator;
    public cUserSettings userSettings;

    //Aktuelle Userparameter
    public String orderBy = "";
    public ArrayList<String> kategorien = new ArrayList<String>();
    public String kategorienVerknuepfung = "";
    public ArrayList<String> plz_filter = new ArrayList<String>();
    public String plzVerknuepfung = "";

    /**
     * Filter flags passed to readAdressen; they are stored as "1"/"0" in the user settings and
     * mirrored by the check marks set in onPrepareOptionsMenu.
     */
    public boolean Filter_MitAnsprech = true;
    public boolean Filter_MitGesperrten = true;
    public boolean Filter_OhneZuordnung = false;

    public String adressName;
    public FragmentActivity context;
    public Menu myMenu;
    public SearchView searchView;
    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Passed on to communicator.adressDetails together with each selected address.
     */
    public boolean IsAdressenFilter = false;
    /**
     * When false, SaveMyUsersettings writes nothing, so menu and dialog changes last only as long
     * as this fragment instance.
     */
    public boolean SaveUserSettings = true;
    /**
     * Decides whether select_done returns "adressnr.lfdnr" or only adressnr as
     * ResultFilterAdressNr.
     */
    public boolean WithLfdnr = false;
    public String anzeigename = "";
    public String bereich = "";
    /**
     * Cleared for phone-number lookups; onPrepareOptionsMenu then hides the refresh items.
     */
    public boolean showRefreshButtons = true;
    /**
     * When true, onPrepareOptionsMenu shows the select_done and select_cancel items used to return
     * a chosen address to the calling activity.
     */
    public boolean FilterMode = false;

    /**
     * These restrictions are passed unchanged to readAdressen; this class only reads them and
     * never sets them.
     */
    public String adressnr = "";
    public String searchAdressNrList = "";
    public String idnr = "";
    /**
     * Static, so all instances share it; each setupListView call replaces it with a handler bound
     * to the thread that made the call.
     */
    public static Handler myHandler;

    public boolean WithEditMode;

    /**
     * Search words from the last submitted query; null until the first submit.
     */
    private String[] searchParam;
    /**
     * How search words are combined; btnVerknuepfung toggles it between "and" and "or".
     */
    private String SearchVerknuepfung = "and";
    /**
     * Row limit for the query. It is reset to 50 on a normal reload and raised by 50 on each
     * pull-up load, e.g. 50, 100, 150 after two pulls.
     */
    private int listViewItems = 50;
    /**
     * First visible row, saved before each reload so that a load-more can scroll back to it.
     */
    private int currentPosition = 0;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu of this fragment are
        // called.
        setHasOptionsMenu(true);
    }

    /**
     * Runs once the activity exists, because context and the activity's findViewById are needed
     * here. getArguments() must be non-null, since both branches below read from it.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Hides any soft keyboard still open when the list appears.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // A CallPhoneNr argument switches to phone-number lookup: the title shows the number and
        // setAdressTyp is skipped.
        if (getArguments().getString("CallPhoneNr") != null) {
            callPhoneNr = getArguments().getString("CallPhoneNr");
            adressName = "Tel.: " + callPhoneNr;
        } else
            setAdressTyp();

        // With anzeigename still empty this gives a title such as "Adressen: Kunden".
        setTitle(anzeigename, adressName);
        // Must run before the first load, because setupListView queries with the sort order and
        // filters loaded here.
        LadeUserEinstellungen();

        // A list still filled from an earlier view of this instance is shown without a new query;
        // only the click listener has to be attached to the new list view.
        if (adressenList.isEmpty())
            setupListView(false, false);
        else
            registerClickCallback();

        SetupSearchView();

        // Pulling the list loads 50 more rows and keeps the scroll position. The spinner is
        // stopped at once because the progress dialog of setupListView marks the load instead. The
        // direction is ignored.
        mSwipyRefreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayout);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //Neu laden von der Datenbank
                setupListView(true, true);
                mSwipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Wires the search field and the and/or button; both trigger a full reload with the row limit
     * reset to 50.
     */
    private void SetupSearchView() {
        searchView = (SearchView) context.findViewById(R.id.searchAdressen);

        if (callPhoneNr != null)
            searchView.setQueryHint(adressName + " durchsuchen");
        else
            searchView.setQueryHint("Durchsuchen");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Example: "Max Berlin" becomes ["Max", "Berlin"], and each word goes to
                // readAdressen combined by SearchVerknuepfung.
                searchParam = query.split(" ");
                setupListView(false, false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Reloads only when the field is cleared after a search has been run; typing, and
                // the empty text before any search, cause no query.
                if (newText.isEmpty() && searchParam != null) {
                    searchParam = newText.split("");
                    setupListView(false, false);
                }
                return false;
            }
        });

        // Each tap flips the link, updates the button caption and shows a toast, then reloads with
        // the new link.
        final Button btnVerknuepfung = (Button) getActivity().findViewById(R.id.btnVerknuepfung);
        btnVerknuepfung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Reads the sort order, filter flags, categories and postcodes from cUserSettings into the
     * fields. A flag counts as off only when stored as "0", so an unset value turns it on.
     * OhneZuordnung instead needs "1" and applies only to ADRESSTYP_ALLE.
     */
    public void LadeUserEinstellungen() {
        userSettings = new cUserSettings(getActivity());
        // orderBy holds an SQL ORDER BY clause appended to the address query, referring to the
        // table alias a. An empty stored value falls back to sorting by upper-cased anzeigename.
        orderBy = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG).equals("") ? " ORDER BY Upper(a.anzeigename)" : userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG);
        Filter_MitAnsprech = !userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_MIT_ANSPRECHPARTNER).equals("0");
        Filter_MitGesperrten = !userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_MIT_GESPERRTE).equals("0");
        kategorien = userSettings.get_Adressen_Filter_Kategorien();
        kategorienVerknuepfung = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_KATEGORIEN_VERKNUEPFUNG);
        plz_filter = userSettings.get_Adressen_Filter_PLZ();
        plzVerknuepfung = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_PLZ_VERKNUEPFUNG);

        if (adresstyp == MainActivity.ADRESSTYP_ALLE)
            Filter_OhneZuordnung = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_OHNE_TYP).equals("1");
        else
            Filter_OhneZuordnung = false;

        // Phone-number lookups ignore the stored filters: all addresses are shown, the category
        // and PLZ filters are cleared and the refresh buttons are hidden. The stored settings
        // themselves are not changed here.
        if (getArguments().getString("CallPhoneNr") != null) {
            Filter_MitAnsprech = true;
            Filter_MitGesperrten = true;
            Filter_OhneZuordnung = false;
            kategorien = new ArrayList<String>();
            kategorienVerknuepfung = "";
            plz_filter = new ArrayList<String>();
            plzVerknuepfung = "";
            showRefreshButtons = false;
        }
    }

    /**
     * Example: setTitle("", "Kunden") gives "Adressen: Kunden", while setTitle("4711", "Kunden")
     * gives "Kunden: 4711".
     */
    public void setTitle(String ID, String title) {
        if (!ID.equals(""))
            context.setTitle(title + ": " + ID);
        else
            context.setTitle("Adressen: " + title);
    }

    /**
     * Reloads the list from the current fields. loadMore grows the row limit by 50; otherwise the
     * limit resets to 50. The query runs in handleMessage on the thread that created myHandler,
     * after a helper thread sends a message delayed by 200 ms, so the progress dialog shown below
     * stays on screen until then. SetSameSelectionFromTop scrolls back to the first visible row
     * saved here.
     */
    public void setupListView(final boolean SetSameSelectionFromTop, boolean loadMore) {
        if (loadMore)
            listViewItems = listViewItems + 50;
        else
            listViewItems = 50;

        currentPosition = getListView().getFirstVisiblePosition();

        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The fragment may be detached before the delayed message arrives. In that case
                // nothing is loaded and only the progress dialog is closed.
                if (getActivity() != null) {
                    // Order matters here. The list must be refilled before the adapter is rebuilt,
                    // and populateLVAdressen needs the new size to enable or disable load-more.
                    populateAdressen();
                    populateLVAdressen();

                    if (SetSameSelectionFromTop) {
                        getListView().setSelectionFromTop(currentPosition, 0);
                    }

                    // The listener is attached again after each load. The keyboard is hidden and
                    // the search field loses focus so the results are visible.
                    registerClickCallback();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    progressDialog.dismiss();
                    searchView.clearFocus();
                } else {
                    progressDialog.dismiss();
                }
            }
        };

        // Kept in a field so that handleMessage can dismiss the dialog in both branches, including
        // when the fragment has been detached.
        progressDialog = ProgressDialog.show(context, "", "Lade Adressen ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only posts the message; all loading happens back in handleMessage.
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        }).start();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_adressen, container, false);
    }
    /**
     * Phone number from the CallPhoneNr argument, or null for type-based lists. SetupSearchView
     * uses it to choose the query hint, and it is passed to readAdressen.
     */
    private String callPhoneNr;
    private ProgressDialog progressDialog;

    /**
     * Maps the "adresstyp" argument to a display name. An unknown value leaves adressName
     * unchanged, which is null on first use.
     */
    public void setAdressTyp() {
        adresstyp = getArguments().getInt("adresstyp");
        switch (adresstyp) {
            case MainActivity.ADRESSTYP_KUNDEN:
                adressName = "Kunden";
                break;
            case MainActivity.ADRESSTYP_LIEFERANTEN:
                adressName = "Lieferanten";
                break;
            case MainActivity.ADRESSTYP_INTERESSENTEN:
                adressName = "Interessenten";
                break;
            case MainActivity.ADRESSTYP_VERTRETER:
                adressName = "Vertreter";
                break;
            case MainActivity.ADRESSTYP_PERSONAL:
                adressName = "Personal";
                break;
            case MainActivity.ADRESSTYP_ALLE:
                adressName = "Alle";
                break;
            default:
                break;
        }
    }

    /**
     * Runs the address query with all current filters and rebuilds adressenList row by row. The
     * local adressnr and anzeigename declared below shadow the fields only after the query call,
     * so the call uses the fields and the loop leaves them unchanged. Each column is looked up by
     * name, and getColumnIndexOrThrow throws if the query lacks that column.
     */
    private void populateAdressen() {
        adressenList.clear();

        cAdressen tAdressen = new cAdressen(context);
        Cursor curAdressen = tAdressen.readAdressen(adresstyp, searchParam, Filter_MitAnsprech, adressnr, idnr, orderBy, listViewItems, Filter_MitGesperrten, Filter_OhneZuordnung, callPhoneNr, searchAdressNrList, kategorien, kategorienVerknuepfung, SearchVerknuepfung, plz_filter, plzVerknuepfung);

        String adressnr, lfdnr, anzeigename, ansprechpartner, farbe = "", status;
        int myAdresstyp;

        // An empty result skips the loop and leaves adressenList empty, which SelectAdresse later
        // reports with a toast.
        if (curAdressen.moveToFirst()) {
            do {
                adressnr = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ADRESSNR"));
                lfdnr = curAdressen.getString(curAdressen.getColumnIndexOrThrow("LFDNR"));

                String name1 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME1"));
                String name2 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME2"));
                String name3 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME3"));
                String strasse = curAdressen.getString(curAdressen.getColumnIndexOrThrow("STRASSE"));
                String land = curAdressen.getString(curAdressen.getColumnIndexOrThrow("LAND"));
                String plz = curAdressen.getString(curAdressen.getColumnIndexOrThrow("PLZ"));
                String ortID = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ORT"));
                String telefonID = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELEFON"));
                String handyID = curAdressen.getString(curAdressen.getColumnIndexOrThrow("HANDY"));
                String telefaxID = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELEFAX"));
                String emailID = curAdressen.getString(curAdressen.getColumnIndexOrThrow("EMAIL"));
                String anrede = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ANREDE"));
                String homepage = curAdressen.getString(curAdressen.getColumnIndexOrThrow("HOMEPAGE"));
                String gebdatum = curAdressen.getString(curAdressen.getColumnIndexOrThrow("GEBDATUM"));
                String vorname = curAdressen.getString(curAdressen.getColumnIndexOrThrow("VORNAME"));
                String suchname = curAdressen.getString(curAdressen.getColumnIndexOrThrow("SUCHNAME"));
                String telprivat = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELPRIVAT"));
                String suchnummer = curAdressen.getString(curAdressen.getColumnIndexOrThrow("SUCHNUMMER"));
                myAdresstyp = curAdressen.getInt(curAdressen.getColumnIndexOrThrow("ADRESSTYP"));
                anzeigename = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ANZEIGENAME"));
                status = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ADRSTATUS"));
                ansprechpartner = curAdressen.getString(curAdressen.getColumnIndexOrThrow("FKTNAME"));
                farbe = curAdressen.getString(curAdressen.getColumnIndexOrThrow("FKTFARBE"));
                String ansprechpartnerName = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME"));
                String ansprechpartnerTelefon = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELEFON2"));
                String ansprechpartnerEmail = curAdressen.getString(curAdressen.getColumnIndexOrThrow("EMAIL2"));
                String ansprechpartnerAbteltung = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ABTEILUNG"));
                String ansprechpartnerFunktion = curAdressen.getString(curAdressen.getColumnIndexOrThrow("FUNKTION"));
                String ansprechpartnerKategorie = curAdressen.getString(curAdressen.getColumnIndexOrThrow("KATEGORIE"));
                String lastSyncDate = curAdressen.getString(curAdressen.getColumnIndexOrThrow("SYNCDATUM"));

                adressenList.add(new ObjAdressen(adressnr, lfdnr, name1, name2, name3, strasse, land, plz, ortID, telefonID, handyID, telefaxID, emailID, anrede, homepage, gebdatum, vorname, suchname, telprivat, suchnummer, myAdresstyp, anzeigename, status, ansprechpartner, farbe, ansprechpartnerName, ansprechpartnerTelefon, ansprechpartnerEmail, ansprechpartnerAbteltung, ansprechpartnerFunktion, ansprechpartnerKategorie, lastSyncDate));
            } while (curAdressen.moveToNext());
        }
        curAdressen.close();
    }

    /**
     * Fewer rows than the limit means the query returned everything, so pull-to-load-more is
     * turned off. For example, a limit of 100 with 73 rows disables it, while exactly 100 rows
     * keeps it on. A new adapter is set on each load.
     */
    private void populateLVAdressen() {
        if (adressenList.size() < listViewItems)
            mSwipyRefreshLayout.setEnabled(false);
        else
            mSwipyRefreshLayout.setEnabled(true);

        adapter = new AdressenAdapter();
        setListAdapter(adapter);
    }

    /**
     * After the tap is handled, notifyDataSetChanged redraws the rows so getView moves the
     * highlight to the new curAdress.
     */
    public void registerClickCallback() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                SelectAdresse(viewClicked, position);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * position must be a valid index into adressenList. The selected address is handed to the
     * hosting activity, which must implement Communicator. The last argument is false only while
     * the current fragment is "AdressenDetailPosition".
     */
    public void SelectAdresse(View viewClicked, int position) {
        if (adressenList.size() > 0) {
            if (viewClicked != null)
                viewClicked.setSelected(true);

            communicator = (Communicator) context;
            curAdress = adressenList.get(position);

            if (communicator.IsCurrentFragmentEqualTo("AdressenDetailPosition"))
                communicator.adressDetails(curAdress, IsAdressenFilter, false);
            else
                communicator.adressDetails(curAdress, IsAdressenFilter, true);
        } else
            Uses.ShowToastWithTextAlignCenter(getActivity(), "Keine Adressen gefunden", Toast.LENGTH_SHORT);
    }

    /**
     * Clearing first keeps the menu_adressen items from being added twice when the menu is
     * rebuilt. myMenu is stored because ChangeSettingsColorIfChanged reads it, so that method
     * relies on this one having run.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_adressen, menu);
        if (searchView != null)
            searchView.clearFocus();
        myMenu = menu;
    }

    /**
     * Syncs the check marks with the filter fields and sets item visibility for the current mode;
     * the filter reset also calls it directly.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem itemAnsprechMitSchalter = menu.findItem(R.id.Ansprechpartner);
        if (itemAnsprechMitSchalter != null)
            itemAnsprechMitSchalter.setChecked(Filter_MitAnsprech);

        MenuItem itemGesperrteAdressen = menu.findItem(R.id.GesperrteAdressen);
        if (itemGesperrteAdressen != null)
            itemGesperrteAdressen.setChecked(Filter_MitGesperrten);

        MenuItem itemOhneZuordnung = menu.findItem(R.id.OhneZuordnung);
        if (itemOhneZuordnung != null) {
            itemOhneZuordnung.setChecked(Filter_OhneZuordnung);
            // The without-type filter is offered only in the all-types list, matching
            // LadeUserEinstellungen.
            if (adresstyp == MainActivity.ADRESSTYP_ALLE)
                itemOhneZuordnung.setVisible(true);
            else
                itemOhneZuordnung.setVisible(false);
        }

        // With the refresh buttons hidden, as for phone lookups, the single-address refresh is
        // hidden only while no address is selected. In normal mode it is always hidden.
        if (!showRefreshButtons) {
            MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
            if (itemRefresh != null)
                itemRefresh.setVisible(false);

            MenuItem itemAddresRefresh = menu.findItem(R.id.adressRefresh);
            if (itemAddresRefresh != null)
                itemAddresRefresh.setVisible(false);

            MenuItem itemDetailRefresh = menu.findItem(R.id.action_singledetailrefresh);
            if (itemDetailRefresh != null && curAdress == null)
                itemDetailRefresh.setVisible(false);
        } else {
            MenuItem itemDetailRefresh = menu.findItem(R.id.action_singledetailrefresh);
            if (itemDetailRefresh != null)
                itemDetailRefresh.setVisible(false);
        }

        // Options are hidden for phone-number lookups, whose filters are fixed by
        // LadeUserEinstellungen.
        MenuItem itemOptionen = menu.findItem(R.id.adressOptionen);
        if (itemOptionen != null) {
            if (getArguments().getString("CallPhoneNr") != null)
                itemOptionen.setVisible(false);
            else
                itemOptionen.setVisible(true);
        }

        if (FilterMode) {
            MenuItem cancel = menu.findItem(R.id.select_cancel);
            if (cancel != null)
                cancel.setVisible(true);
            MenuItem done = menu.findItem(R.id.select_done);
            if (done != null)
                done.setVisible(true);
        }

        if (WithEditMode) {
            MenuItem add = menu.findItem(R.id.add_kontakt);
            if (add != null)
                add.setVisible(true);
            MenuItem delete = menu.findItem(R.id.delete_kontakt);
            if (delete != null)
                delete.setVisible(true);
        }

        ChangeSettingsColorIfChanged();
    }

    /**
     * Shows the changed-settings icon whenever any filter differs from its default (contacts on,
     * blocked on, without-type off, no category, no postcode). The sort order is not counted.
     */
    public void ChangeSettingsColorIfChanged() {
        final MenuItem menuItem = myMenu.findItem(R.id.adressOptionen);

        if (menuItem != null) {
            if (Filter_MitAnsprech && Filter_MitGesperrten && Filter_OhneZuordnung == false && kategorien.size() == 0 && plz_filter.size() == 0)
                menuItem.setIcon(R.drawable.ic_action_settings);
            else
                menuItem.setIcon(R.drawable.ic_action_settings_changed);
        }
    }

    /**
     * Every selected item, including ones not handled here, ends by saving the settings and
     * updating the icon. True is returned so the item counts as consumed. Checkable items are
     * toggled by hand because the menu does not flip them itself.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh: {
                communicator = (Communicator) getActivity();
                // Asks the activity to refresh all addresses of this type, keyed by "ADRESSTYP"
                // and the numeric type.
                communicator.aktualisiereAdressenAsk("die Daten f\u00fcr \"" + adressName + "\" ", ("ADRESSTYP"), String.valueOf(adresstyp), false);
            }
            break;

            case R.id.action_refreshDetails:
            case R.id.action_singledetailrefresh: {
                communicator = (Communicator) getActivity();
                // Needs a selected address; the key is "adressnr.lfdnr", e.g. "100.2".
                communicator.aktualisiereAdressenAsk("die Daten f\u00fcr \"" + curAdress.getAnzeigename() + "\" ", ("ADRESSNR"), curAdress.getAdressnr() + "." + curAdress.getLfdnr(), false);
            }
            break;

            case R.id.menu_adresse_kategorie: {
                showKategorieFilterDialog();
            }
            break;

            case R.id.menu_adresse_plz_filter: {
                showPLZFilterDialog();
            }
            break;

            // Returns the selection to the activity that started this one. Example for adressnr
            // 100 and lfdnr 2: ResultFilterAdressNr is "100.2" with WithLfdnr and "100" without
            // it. ResultKontakteRow is "A100.2" followed by the display name, e-mail and phone,
            // each in double quotes and separated by commas.
            case R.id.select_done: {
                if (curAdress != null) {
                    Intent intent = getActivity().getIntent();

                    if (WithLfdnr)
                        intent.putExtra("ResultFilterAdressNr", curAdress.getAdressnr() + "." + curAdress.getLfdnr());
                    else
                        intent.putExtra("ResultFilterAdressNr", curAdress.getAdressnr());

                    intent.putExtra("ResultKontakteRow", "\"A" + curAdress.getAdressnr() + "." + curAdress.getLfdnr() + "\",\"" + curAdress.getAnzeigename() + "\",\"" + curAdress.getEmail() + "\",\"" + curAdress.getTelefon() + "\"");

                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    getActivity().finish();
                } else
                    Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte w\u00e4hlen Sie eine Adresse aus", Toast.LENGTH_SHORT);
            }
            break;

            case R.id.select_cancel: {
                getActivity().finish();
            }
            break;

            case R.id.menu_sortName: {
                orderBy = " ORDER BY Upper(a.anzeigename)";
                setupListView(false, false);
            }
            break;

            case R.id.menu_sortPLZ: {
                orderBy = " ORDER BY a.PLZ";
                setupListView(false, false);
            }
            break;

            // Casting sorts numerically, so 10 comes after 9 rather than after 1.
            case R.id.menu_sortAdressNr: {
                orderBy = " ORDER BY cast(a.AdressNr as int),cast(a.LfdNr as int)";
                setupListView(false, false);
            }
            break;

            case R.id.Ansprechpartner: {
                if (item.isChecked()) {
                    item.setChecked(false);
                    Filter_MitAnsprech = false;
                } else {
                    item.setChecked(true);
                    Filter_MitAnsprech = true;
                }
                setupListView(false, false);
            }
            break;

            case R.id.GesperrteAdressen: {
                if (item.isChecked()) {
                    item.setChecked(false);
                    Filter_MitGesperrten = false;
                } else {
                    item.setChecked(true);
                    Filter_MitGesperrten = true;
                }
                setupListView(false, false);
            }
            break;

            case R.id.OhneZuordnung: {
                if (item.isChecked()) {
                    item.setChecked(false);
                    Filter_OhneZuordnung = false;
                } else {
                    item.setChecked(true);
                    Filter_OhneZuordnung = true;
                }
                setupListView(false, false);
            }
            break;

            // Restores every filter and the name sort, then reloads. onPrepareOptionsMenu runs
            // again so the check marks match the reset fields; the settings are saved below.
            case R.id.menu_resetAllFilter: {
                Filter_MitAnsprech = true;
                Filter_MitGesperrten = true;
                kategorien = new ArrayList<String>();
                kategorienVerknuepfung = "";
                plz_filter = new ArrayList<String>();
                plzVerknuepfung = "";
                Filter_OhneZuordnung = false;
                orderBy = " ORDER BY Upper(a.anzeigename)";
                setupListView(false, false);
                onPrepareOptionsMenu(myMenu);
            }
            break;
        }

        SaveMyUsersettings();
        ChangeSettingsColorIfChanged();
        return true;
    }

    /**
     * Opens the category filter with the current selection and link preset. onOptionsItemSelected
     * has already saved before the dialog returns, so the handler assigned to PositiveHandler
     * reloads, saves and updates the icon again using the dialog's result.
     */
    private void showKategorieFilterDialog() {
        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());

        kategorieFilterDialog.SetSelectedValues(kategorien);
        kategorieFilterDialog.ListToShow(getAdressenKategorienList());
        kategorieFilterDialog.SelectedVerknuepfung(kategorienVerknuepfung);
        kategorieFilterDialog.Title = "Kategorien Filter:";
        kategorieFilterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                kategorien = kategorieFilterDialog.getResultList();
                kategorienVerknuepfung = kategorieFilterDialog.getKategorienVerknuepfung();
                setupListView(false, false);
                SaveMyUsersettings();
                ChangeSettingsColorIfChanged();
            }
        };
        kategorieFilterDialog.show();
    }

    /**
     * Same flow for postcodes, but the link is fixed to "or" and its control is hidden. SortList
     * is false, and the list is built in prefix-length order by getAdressenPLZList.
     */
    private void showPLZFilterDialog() {
        final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());

        kategorieFilterDialog.SetSelectedValues(plz_filter);
        kategorieFilterDialog.ListToShow(getAdressenPLZList());
        kategorieFilterDialog.SelectedVerknuepfung("or");
        kategorieFilterDialog.ShowVerknuepfung = false;
        kategorieFilterDialog.Title = "PLZ Filter:";
        kategorieFilterDialog.EmptyFilter = false;
        kategorieFilterDialog.SortList = false;

        kategorieFilterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                plz_filter = kategorieFilterDialog.getResultList();
                plzVerknuepfung = kategorieFilterDialog.getKategorienVerknuepfung();
                setupListView(false, false);
                SaveMyUsersettings();
                ChangeSettingsColorIfChanged();
            }
        };

        kategorieFilterDialog.show();
    }

    /**
     * Writes the flags as "1"/"0", the form LadeUserEinstellungen reads back.
     */
    private void SaveMyUsersettings() {
        if (SaveUserSettings) {
            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG, orderBy);
            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_MIT_ANSPRECHPARTNER, Filter_MitAnsprech ? "1" : "0");
            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_MIT_GESPERRTE, Filter_MitGesperrten ? "1" : "0");

            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_OHNE_TYP, Filter_OhneZuordnung ? "1" : "0");

            userSettings.save_Adressen_Filter_Kategorien(kategorien);
            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_KATEGORIEN_VERKNUEPFUNG, kategorienVerknuepfung);

            userSettings.save_Adressen_Filter_PLZ(plz_filter);
            userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_PLZ_VERKNUEPFUNG, plzVerknuepfung);
        }
    }

    /**
     * Builds the category choices from all stored KATEGORIE values. One value may hold several
     * categories separated by ";", empty values are ignored, and duplicates are skipped via
     * contains. Example: "A;B" and "B" give A, B.
     */
    protected NameValuePairArrayList getAdressenKategorienList() {
        NameValuePairArrayList liste = new NameValuePairArrayList();

        cAdressen tAdressen;
        Cursor curAdressen = null;
        try {
            tAdressen = new cAdressen(context);
            curAdressen = tAdressen.getAdressenKategorien();

            if (curAdressen.moveToFirst()) {
                do {
                    String kategorie = curAdressen.getString(curAdressen.getColumnIndexOrThrow("KATEGORIE"));
                    if (!kategorie.equals("")) {
                        if (kategorie.contains(";")) {
                            String[] Kategorien = kategorie.split(";");

                            for (int x = 0; x < Kategorien.length; x++) {
                                if (!liste.contains(new NameValuePair(Kategorien[x], Kategorien[x])))
                                    liste.add(new NameValuePair(Kategorien[x], Kategorien[x]));
                            }
                        } else {
                            if (!liste.contains(new NameValuePair(kategorie, kategorie)))
                                liste.add(new NameValuePair(kategorie, kategorie));
                        }
                    }
                } while (curAdressen.moveToNext());
            }
        } finally {
            curAdressen.close();
        }
        return liste;
    }

    /**
     * Makes five passes over one cursor, each rewound by moveToFirst, so the choices come grouped
     * by prefix length from 1 to 5.
     */
    private NameValuePairArrayList getAdressenPLZList() {
        NameValuePairArrayList liste = new NameValuePairArrayList();

        cAdressen tAdressen;
        Cursor curAdressen = null;

        try {
            tAdressen = new cAdressen(context);
            curAdressen = tAdressen.getAdressenPLZ();

            getPartOfPLZ(liste, curAdressen, 1);
            getPartOfPLZ(liste, curAdressen, 2);
            getPartOfPLZ(liste, curAdressen, 3);
            getPartOfPLZ(liste, curAdressen, 4);
            getPartOfPLZ(liste, curAdressen, 5);
        } finally {
            curAdressen.close();
        }

        return liste;
    }

    /**
     * Adds each postcode's first Laenge characters, padded with "x" to five characters, and skips
     * duplicates. The code must be longer than Laenge, so a five-character code yields only
     * lengths 1 to 4: "80331" gives "8xxxx", "80xxx", "803xx" and "8033x".
     */
    private void getPartOfPLZ(NameValuePairArrayList arrayList, Cursor cursor, int Laenge) {
        if (cursor.moveToFirst()) {
            do {
                String plz = cursor.getString(cursor.getColumnIndexOrThrow("PLZ"));

                if (!plz.equals("") && plz.length() > Laenge) {
                    plz = plz.substring(0, Laenge);

                    // The loop ends because the callers pass Laenge from 1 to 5, so the prefix is
                    // never longer than five.
                    while (plz.length() != 5)
                        plz += "x";

                    if (!arrayList.contains(new NameValuePair(plz, plz)))
                        arrayList.add(new NameValuePair(plz, plz));
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView anzeigename;

        TextView ort;
        TextView AdressNr;
        TextView Ansprech;
        TextView viewadresstyp;
        TextView farbe;
        RelativeLayout Selected;
    }

    /**
     * Uses adressenList itself as its data, so its contents follow populateAdressen.
     */
    private class AdressenAdapter extends ArrayAdapter<ObjAdressen> {
        public AdressenAdapter() {
            super(context, R.layout.item_adressen, adressenList);
        }

        @Override
        public View getView(int ID, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ViewHolder viewHolder = null;

            try {
                ObjAdressen curObjAdressen = adressenList.get(ID);

                if (convertView != null)
                    viewHolder = (ViewHolder) itemView.getTag();
                else {
                    itemView = context.getLayoutInflater().inflate(R.layout.item_adressen, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.anzeigename = (TextView) itemView.findViewById(R.id.txtAnzeigename);
                    viewHolder.ort = (TextView) itemView.findViewById(R.id.txtOrt);
                    viewHolder.viewadresstyp = (TextView) itemView.findViewById(R.id.txtAdresstyp);
                    viewHolder.farbe = (TextView) itemView.findViewById(R.id.txtFarbe);
                    viewHolder.Ansprech = (TextView) itemView.findViewById(R.id.txtAnsprech);
                    viewHolder.AdressNr = (TextView) itemView.findViewById(R.id.txtAdressNrItem);
                    viewHolder.Selected = (RelativeLayout) itemView.findViewById(R.id.relativLayout_item_adressen);
                    itemView.setTag(viewHolder);
                }

                // Rows with lfdnr "0" get one marker color and all other rows get another.
                if (curObjAdressen.getLfdnr().equals("0"))
                    viewHolder.Ansprech.setBackgroundColor(Color.parseColor("#0A3366"));
                else
                    viewHolder.Ansprech.setBackgroundColor(Color.parseColor("#88B5FF"));

                // ADRSTATUS must parse as an integer. A positive status draws the bar red;
                // otherwise the FKTFARBE value is converted by Uses.FarbeUmrechnen.
                if (Integer.parseInt(curObjAdressen.getAdrstatus()) > 0)
                    viewHolder.farbe.setBackgroundColor(Color.RED);
                else
                    viewHolder.farbe.setBackgroundColor(Uses.FarbeUmrechnen(curObjAdressen.getFktfarbe()));

                // Example: adressnr 100, lfdnr 0 and Suchnummer "A1,B2," give "100.0 / A1 / B2".
                String myLable = curObjAdressen.getAdressnr() + "." + curObjAdressen.getLfdnr();
                if (curObjAdressen.getSuchnummer().length() > 0) {
                    String Suchnummer = curObjAdressen.getSuchnummer();

                    if (Suchnummer.endsWith(","))
                        Suchnummer = Suchnummer.substring(0, Suchnummer.length() - 1);

                    myLable += " / " + Suchnummer.replace(",", " / ");
                }

                viewHolder.AdressNr.setText(myLable);

                // Falls back to NAME1 when the display name is empty.
                if (curObjAdressen.getAnzeigename().equals(""))
                    viewHolder.anzeigename.setText("" + curObjAdressen.getName1());
                else
                    viewHolder.anzeigename.setText("" + curObjAdressen.getAnzeigename());

                viewHolder.ort.setText(curObjAdressen.getPlz() + " " + curObjAdressen.getOrt());

                // Highlights the row whose adressnr and lfdnr both match curAdress.
                if (curAdress != null && curObjAdressen.getAdressnr().equals(curAdress.getAdressnr()) && curObjAdressen.getLfdnr().equals(curAdress.getLfdnr()))
                    Uses.setBackground(viewHolder.Selected, (getResources().getDrawable(R.drawable.listview_item_backgroundstate_selected)));
                else
                    Uses.setBackground(viewHolder.Selected, (getResources().getDrawable(R.drawable.listview_item_backgroundstate)));

                int Bit;
                int AT;
                String myAT = "";

                // ADRESSTYP is read as bit flags, and each set flag adds a letter from the highest
                // bit down: 16 P, 8 V, 4 I, 2 L, 1 K. Example: 13 (8+4+1) gives "V, I, K". The % 4
                // keeps only the two low bits, which leaves the later checks for 2 and 1 unchanged
                // for non-negative values.
                AT = curObjAdressen.getAdresstyp();

                Bit = 16;
                if ((AT & Bit) == Bit)
                    myAT += "P, ";

                Bit = 8;
                if ((AT & Bit) == Bit)
                    myAT += "V, ";

                Bit = 4;
                if ((AT & Bit) == Bit) {
                    myAT += "I, ";
                    AT = AT % 4;
                }

                Bit = 2;
                if ((AT & Bit) == Bit)
                    myAT += "L, ";

                Bit = 1;
                if ((AT & Bit) == Bit)
                    myAT += "K, ";

                // Cuts the trailing ", "; the text stays empty when no flag is set.
                if (myAT.length() > 0)
                    myAT = myAT.substring(0, myAT.length() - 2);

                viewHolder.viewadresstyp.setText(myAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }
}
