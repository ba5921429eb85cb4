/*
 * Shows the Belege (records) read through cBelege as a searchable, filterable and paged list, and
 * hands the tapped record to the hosting activity through Communicator. Filter state is kept in
 * the public Filter_ fields. onActivityCreated seeds those fields from the fragment arguments and
 * user settings. Search text, the and/or button, most menu choices, the address picker result and
 * pull-to-refresh all reload through setupListView. The options submenus are rebuilt in
 * createDynamicMenu from the distinct Belegarten and Belegtypen in the data, using ids counted up
 * from 9000 and 8000 so onOptionsItemSelected can tell them apart by range; the menu methods rely
 * on onCreateOptionsMenu having stored myMenu first.
 */
package de.torrono.adressen._Belege;

import TorreMex.ContentProvider.cBelege;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.SubMenu;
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
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

import java.util.ArrayList;
import java.util.List;

public class Belege extends ListFragment {

	/**
	 * Backing list for the adapter: populateBelege clears and refills this same list, BelegAdapter
	 * is built over it, and getView and SelectBeleg look rows up in it by position.
	 */
	public List<ObjBeleg> belegList = new ArrayList<ObjBeleg>();
	private ArrayAdapter<ObjBeleg> adapter;
	Communicator communicator;
	private FragmentActivity context;
	private cUserSettings cUserSettings_2;
	private ProgressDialog progressDialog;
	private SwipyRefreshLayout mSwipyRefreshLayout;
	private String[] searchParam;
	ObjBeleg curBeleg;
	public SearchView searchView;
	private String fragmentName;
	/**
	 * Static, so it is shared by every instance of this fragment; within this class it is only
	 * ever set to true, and SelectBeleg ignores clicks while it is true.
	 */
	public static boolean itemClicked;
	private NameValuePairArrayList belegartenListe;
	private NameValuePairArrayList belegtypenListe;

	/**
	 * Active Belegart filter, where an empty string means no restriction; it is reset to
	 * Filter_PredefBelegArt, not to empty.
	 */
	public String Filter_BelegArt = "";
	public String Filter_BelegTyp = "";
	/**
	 * Predefined art and type come from the fragment arguments; they act as the reset value for
	 * the active filters and hide their filter submenu.
	 */
	public String Filter_PredefBelegArt = "";
	public String Filter_PredefBelegTyp = "";
	public boolean Filter_NurOP = false;
	/**
	 * Sort clause passed straight to readBelege; the sort menu items flip it between "<column>
	 * DESC" and "<column> ASC".
	 */
	public String Filter_Sort = "Belegdat DESC";
	public boolean IsBelegeUebesicht = false;
	/**
	 * Row limit for the query: it starts at 50, grows by 50 on each pull-to-refresh, and drops
	 * back to 50 on any other reload.
	 */
	private int listViewItems = 50;
	public String Filter_BelegID = "";

	/**
	 * Selects, in onOptionsItemSelected, whether a refresh request covers this address's records
	 * or all records.
	 */
	public String aktualisierungsKriterium = "ADRESSID";

	public String Filter_AdressID = "";

	/**
	 * Search term combination, "and" or "or", passed to readBelege and toggled by the button set
	 * up in SetupSearchView.
	 */
	private String SearchVerknuepfung = "and";

	/**
	 * Set by onCreateOptionsMenu; apart from onConfigurationChanged, the menu methods read it
	 * without a null check.
	 */
	public Menu myMenu = null;
	/**
	 * When true, createDynamicMenu shows the cancel and done items, which are used to pick a
	 * record and return it to the calling activity.
	 */
	public boolean FilterMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		cUserSettings_2 = new cUserSettings(getActivity());
		context = getActivity();

		// The cast requires the hosting activity to implement Communicator; otherwise it throws
		// ClassCastException here.
		communicator = (Communicator) context;

		// A predefined art sets both the active filter and its reset value, so "reset all filters"
		// returns to it rather than to empty.
		if (getArguments().getString("PredefBelegArt") != null &&
				!getArguments().getString("PredefBelegArt").equals("")){
			Filter_BelegArt = Filter_PredefBelegArt = getArguments().getString("PredefBelegArt");
		}
		if (getArguments().getString("PredefBelegTyp") != null &&
				!getArguments().getString("PredefBelegTyp").equals("")){
			Filter_BelegTyp = Filter_PredefBelegTyp = getArguments().getString("PredefBelegTyp");
		}

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard left open by the previous screen.
		imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);

		this.fragmentName = "Belege";

		// A missing "adressid" argument becomes "", which readBelege receives as the address
		// filter.
		this.Filter_AdressID = (getArguments().getString("adressid") == null ? ""
				: getArguments().getString("adressid"));

		// Picks one of three titles. With nothing predefined it is "Belege von "Name"". With only
		// a type it is "Einkauf" for type "E" and "Verkauf" for any other type. With an art it is
		// "Typ.Art", for example type "V" with art "RE" gives "\"V.RE\" Belege von ...".
		if (Filter_PredefBelegTyp.equals("") && Filter_PredefBelegArt.equals("")) {
			context.setTitle(fragmentName + " von \""
					+ getArguments().getString("AdressName") + "\"");
		} else if (Filter_PredefBelegArt.equals("")){
			context.setTitle((Filter_PredefBelegTyp.equals("E") ? "\"Einkauf\" " : "\"Verkauf\" ")+ fragmentName 
								+ " von \"" + getArguments().getString("AdressName")+ "\"");
		} else {
			getActivity().setTitle("\""+ Filter_PredefBelegTyp + "."+ Filter_PredefBelegArt + "\" " 
								+ fragmentName + " von \""+ getArguments().getString("AdressName") + "\"" );
		}
		aktualisierungsKriterium = "ADRESSID";
		Uses.setBackground(SetupSearchView(),
				getResources().getDrawable(
						R.drawable.magnifying_glass_white_background));

		// The stored user setting "1" turns on the open-items filter; any other value leaves it
		// off.
		Filter_NurOP = cUserSettings_2.readUserSettings(
				cUserSettings.UserSettings_Fields.BELEGE_NUR_OP).equals("1");

		// If the list already holds rows when the fragment's view is rebuilt, they are kept and
		// only the click listener is attached to the new ListView.
		if (this.belegList.isEmpty())
			this.setupListView(false, false);
		else
			registerClickCallback();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				// The query is split on single spaces, so "Meier Berlin" becomes two terms,
				// combined by SearchVerknuepfung.
				searchParam = query.split(" ");
				setupListView(false, false);
				return false;
			}

			public boolean onQueryTextChange(String newText) {
				// Clearing the box reloads only after a search was applied. "".split("") yields a
				// one-element array holding "", so searchParam does not go back to null.
				if (newText.isEmpty() && searchParam != null) {
					searchParam = newText.split("");
					setupListView(false, false);
				}
				return false;
			}
		});

		this.mSwipyRefreshLayout = (SwipyRefreshLayout) getActivity()
				.findViewById(R.id.swipyRefreshLayout);

		this.mSwipyRefreshLayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						// A swipe loads 50 more rows and keeps the scroll position. The swipe
						// spinner is stopped at once because the progress dialog stands in for it.
						setupListView(true, true);
						mSwipyRefreshLayout.setRefreshing(false);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	/**
	 * Looks up the search view and the and/or button in the activity layout. Each tap on the
	 * button flips the combination, relabels it "Und"/"Oder", shows a toast and reloads.
	 */
	public Button SetupSearchView() {
		searchView = (SearchView) context.findViewById(R.id.searchBelege);
		searchView.setQueryHint(fragmentName + " durchsuchen");
		final Button btnVerknuepfung = (Button) getActivity().findViewById(R.id.btnVerknuepfung);
		
		btnVerknuepfung.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SearchVerknuepfung.equals("and")){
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
		
		return btnVerknuepfung;
	}

	/**
	 * Reloads the list with the current filters. loadMore raises the limit, e.g. 50 to 100 after
	 * one swipe and 150 after two; any other call resets it to 50.
	 */
	public void setupListView(final boolean SetSameSelectionFromTop,
			boolean loadMore) {

		if (loadMore)
			listViewItems += 50;
		else
			listViewItems = 50;

		// The first visible row is captured before reloading so the Handler can scroll back to it
		// when SetSameSelectionFromTop is set.
		final int currentPosition = getListView().getFirstVisiblePosition();

		// The Handler is bound to the calling thread's Looper, so the query and adapter work in
		// handleMessage run there, not on the helper thread.
		final Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				populateBelege();

				populateLVBelege();

				if (SetSameSelectionFromTop)
					getListView().setSelectionFromTop(currentPosition, 0);

				registerClickCallback();
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

				progressDialog.dismiss();

				searchView.clearFocus();
			}
		};

		// The dialog is shown before the message is posted, and the 200 ms delay lets it appear
		// before the blocking load starts; handleMessage dismisses it.
		progressDialog = ProgressDialog.show(context, "",
				"Lade Belege ...");

		new Thread(new Runnable() {
			public void run() {

				myHandler.sendEmptyMessageDelayed(0, 200L);
			}
		}).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the dynamic menu after rotation, once a menu has been created.
		if (myMenu != null)
			onPrepareOptionsMenu(myMenu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_belege, container, false);
	}



	/**
	 * Runs readBelege with every current filter and the row limit, then turns each cursor row into
	 * one ObjBeleg. getColumnIndexOrThrow throws IllegalArgumentException if any expected column
	 * is absent from the result.
	 */
	private void populateBelege() {
		belegList.clear();

		cBelege cBelege = new cBelege(context);
		Cursor items = null;

		String BelegartName;

		String AdressID;
		String Belegtyp;
		String Belegart;
		String Belegnr;
		String Belegdat;
		String suchname;
		String Name1_Beleg;
		String Plz;
		String Ort;
		String Telefon;
		String Personal;
		String Versandart;
		String Zahlart;
		String Bemerkung;
		String Info;
		String Name1_Liefer;
		String Name1_Abw;
		String KundenNr;
		String Warenwert;
		String NKWarenw;
		String Netto;
		String Brutto;
		String OPBetrag;
		String OPHaus;
		String Zahlung;
		String Zahldatum;
		String Preisliste;
		String Rabattliste;
		String Filiale;
		String Waehrung;
		String Textnr;
		String Projektname;
		String Rabatt;
		String Lieferdat;
		String KommNr;
		String KZNetto;
		String Steuerber;
		String UPS;
		String Lieferwo;
		String Gewicht;
		String ZollMrn;
		String ZollStatus;
		String Vertreter;
		String AENDDATUM;
		String SYNCDATUM;

		try {
			items = cBelege.readBelege(Filter_AdressID, searchParam,
					Filter_NurOP, listViewItems, Filter_BelegID, Filter_BelegArt,
					Filter_BelegTyp, SearchVerknuepfung, Filter_Sort);

			if (items.moveToFirst()) {
				do {
					AdressID = items.getString(items.getColumnIndexOrThrow("AdressID"));
					Belegtyp = items.getString(items.getColumnIndexOrThrow("Belegtyp"));
					Belegart = items.getString(items.getColumnIndexOrThrow("Belegart"));
					Belegnr = items.getString(items.getColumnIndexOrThrow("Belegnr"));
					Belegdat = items.getString(items.getColumnIndexOrThrow("Belegdat"));
					suchname = items.getString(items.getColumnIndexOrThrow("suchname"));
					Name1_Beleg = items.getString(items.getColumnIndexOrThrow("Name1"));
					Plz = items.getString(items.getColumnIndexOrThrow("Plz"));
					Ort = items.getString(items.getColumnIndexOrThrow("Ort"));
					Telefon = items.getString(items.getColumnIndexOrThrow("Telefon"));
					Personal = items.getString(items.getColumnIndexOrThrow("personal"));
					Versandart = items.getString(items.getColumnIndexOrThrow("Versandart"));
					Zahlart = items.getString(items.getColumnIndexOrThrow("Zahlart"));
					Bemerkung = items.getString(items.getColumnIndexOrThrow("Bemerkung"));
					Info = items.getString(items.getColumnIndexOrThrow("Info"));
					Name1_Liefer = items.getString(items.getColumnIndexOrThrow("L_Name1"));
					Name1_Abw = items.getString(items.getColumnIndexOrThrow("A_Name1"));
					KundenNr = items.getString(items.getColumnIndexOrThrow("KundenNr"));
					Warenwert = items.getString(items.getColumnIndexOrThrow("Warenwert"));
					NKWarenw = items.getString(items.getColumnIndexOrThrow("NKWarenw"));
					Netto = items.getString(items.getColumnIndexOrThrow("Netto"));
					Brutto = items.getString(items.getColumnIndexOrThrow("Brutto"));
					OPBetrag = items.getString(items.getColumnIndexOrThrow("OPBetrag"));
					OPHaus = items.getString(items.getColumnIndexOrThrow("OPHaus"));
					Zahlung = items.getString(items.getColumnIndexOrThrow("Zahlung"));
					Zahldatum = items.getString(items.getColumnIndexOrThrow("Zahldatum"));
					Preisliste = items.getString(items.getColumnIndexOrThrow("Preisliste"));
					Rabattliste = items.getString(items.getColumnIndexOrThrow("Rabattliste"));
					Filiale = items.getString(items.getColumnIndexOrThrow("Filiale"));
					Waehrung = items.getString(items.getColumnIndexOrThrow("Waehrung"));
					Textnr = items.getString(items.getColumnIndexOrThrow("Textnr"));
					Projektname = items.getString(items.getColumnIndexOrThrow("Projektname"));
					Rabatt = items.getString(items.getColumnIndexOrThrow("Rabatt"));
					Lieferdat = items.getString(items.getColumnIndexOrThrow("Lieferdat"));
					KommNr = items.getString(items.getColumnIndexOrThrow("KommNr"));
					KZNetto = items.getString(items.getColumnIndexOrThrow("KZNetto"));
					Steuerber = items.getString(items.getColumnIndexOrThrow("Steuerber"));
					UPS = items.getString(items.getColumnIndexOrThrow("UPS"));
					Lieferwo = items.getString(items.getColumnIndexOrThrow("Lieferwo"));
					Gewicht = items.getString(items.getColumnIndexOrThrow("Gewicht"));
					ZollMrn = items.getString(items.getColumnIndexOrThrow("ZollMrn"));
					ZollStatus = items.getString(items.getColumnIndexOrThrow("ZollStatus"));
					Vertreter = items.getString(items.getColumnIndexOrThrow("Vertreter"));
					AENDDATUM = items.getString(items.getColumnIndexOrThrow("AENDDATUM"));
					BelegartName = items.getString(items.getColumnIndexOrThrow("BelegartName"));
					SYNCDATUM = items.getString(items.getColumnIndexOrThrow("SYNCDATUM"));
					// Arguments are positional and must match the ObjBeleg constructor order. The
					// "Name1", "L_Name1" and "A_Name1" columns fill the document, delivery and
					// alternate name fields.
					belegList.add(new ObjBeleg(AdressID, Belegtyp, Belegart,
							Belegnr, Belegdat, suchname, Name1_Beleg, Plz, Ort,
							Telefon, Personal, Versandart, Zahlart, Bemerkung,
							Info, Name1_Liefer, Name1_Abw, KundenNr, Warenwert,
							NKWarenw, Netto, Brutto, OPBetrag, OPHaus, Zahlung,
							Zahldatum, Preisliste, Rabattliste, Filiale, Waehrung,
							Textnr, Projektname, Rabatt, Lieferdat, KommNr,
							KZNetto, Steuerber, UPS, Lieferwo, Gewicht, ZollMrn,
							ZollStatus, Vertreter, BelegartName, AENDDATUM, SYNCDATUM, null));
				} while (items.moveToNext());
			}
		} finally {
			// Closes the cursor on both normal exit and exception.
			items.close();
		}
	}

	/**
	 * Fewer rows than the limit means everything has been loaded, so swiping for more is disabled.
	 * For example, a limit of 50 with 37 rows disables it, while exactly 50 rows keeps it enabled.
	 */
	private void populateLVBelege() {

		// wenn weniger als listViewItems geladen, dann swipyRefresh deaktivieren
		if (belegList.size() < listViewItems)
			mSwipyRefreshLayout.setEnabled(false);
		else
			mSwipyRefreshLayout.setEnabled(true);

		// A new adapter is created on every reload, which is why registerClickCallback reads the
		// adapter field at click time.
		adapter = new BelegAdapter();

		setListAdapter(adapter);
	}

	/* class BelegAdapter = class für adapter stuff */
	private class BelegAdapter extends ArrayAdapter<ObjBeleg> {
		public BelegAdapter() {
			super(context, R.layout.item_belege, belegList);
		}

		/**
		 * Recycles convertView and reuses the ViewHolder stored in its tag, so findViewById runs
		 * only for newly inflated rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			ViewHolder viewHolder;

			try {
				ObjBeleg curBeleg = belegList.get(position);

				if (itemView != null) {
					viewHolder = (ViewHolder) itemView.getTag();
				} else {
					itemView = context.getLayoutInflater().inflate(
							R.layout.item_belege, parent, false);

					viewHolder = new ViewHolder();

					viewHolder.BelegInfo = (TextView) itemView.findViewById(R.id.txtBelegItemBelegInfo);
					viewHolder.BelegDat = (TextView) itemView.findViewById(R.id.txtBelegItemBelegDatum);
					viewHolder.BelegNr = (TextView) itemView.findViewById(R.id.txtBelegItemBelegNr);
					viewHolder.GesamtBetrag = (TextView) itemView.findViewById(R.id.txtBelegItemBelegGesamt);
					viewHolder.Name1 = (TextView) itemView.findViewById(R.id.txtBelegItemName1);
					viewHolder.Lieferadr = (TextView) itemView.findViewById(R.id.txtBelegItemLieferAdr);
					viewHolder.Selected = (RelativeLayout) itemView.findViewById(R.id.relativLayout_item_belege);

					itemView.setTag(viewHolder);
				}

				viewHolder.BelegInfo.setText(curBeleg.getBelegtyp() + "." + curBeleg.getBelegart());
				viewHolder.BelegDat.setText(Uses.StringToDisplayStringDateWithoutTime(curBeleg.getBelegdat()));
				viewHolder.BelegNr.setText(curBeleg.getBelegnr());

				viewHolder.GesamtBetrag.setText(curBeleg.getmBrutto());

				// For Belegart "RE", an OPBetrag string other than "0" or "0,00" (for example
				// "12,50") takes the first colour and a settled one the second; every other art
				// uses a third colour.
				if (curBeleg.getBelegart().equals("RE")){
					if (!curBeleg.getmOPBetrag().equals("0") && !curBeleg.getmOPBetrag().equals("0,00"))
						viewHolder.GesamtBetrag.setTextColor(Color.parseColor("#FFD2000E"));
					else
						viewHolder.GesamtBetrag.setTextColor(Color.parseColor("#FF40A938"));
				} else 
					viewHolder.GesamtBetrag.setTextColor(Color.parseColor("#0A3366"));

				// Highlights the row matching the selected record by art, number and type. The
				// match is by value because reloads create new ObjBeleg objects.
				if (Belege.this.curBeleg != null
						&& curBeleg.getBelegart().equals(Belege.this.curBeleg.getBelegart())
						&& curBeleg.getBelegnr().equals(Belege.this.curBeleg.getBelegnr())
						&& curBeleg.getBelegtyp().equals(Belege.this.curBeleg.getBelegtyp()))
					Uses.setBackground(viewHolder.Selected, getResources().getDrawable(R.drawable.listview_item_backgroundstate_selected));
				else
					Uses.setBackground(viewHolder.Selected, getResources().getDrawable(R.drawable.listview_item_backgroundstate));

				viewHolder.Name1.setText(curBeleg.getName1());
				viewHolder.Lieferadr.setText(curBeleg.getLieferAdr());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemView;
		}
	}

	/* ViewHolder = hält die Views eines Listeneintrags */
	static class ViewHolder {
		TextView BelegInfo;
		TextView BelegDat;
		TextView BelegNr;
		TextView GesamtBetrag;
		TextView Name1;
		TextView Lieferadr;
		RelativeLayout Selected;
	}

	/**
	 * Each click selects the record, then calls notifyDataSetChanged so getView redraws the
	 * selection highlight.
	 */
	public void registerClickCallback() {

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectBeleg(view, position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Stores the tapped record in curBeleg and passes it to the activity. The second argument is
	 * false when the current fragment is "BelegDetailPosition" and true otherwise.
	 */
	public void SelectBeleg(View view, int position) {
		if (!itemClicked) {
			if (view != null)
				view.setSelected(true);
			itemClicked = true;

			curBeleg = belegList.get(position);

			if (this.communicator.IsCurrentFragmentEqualTo("BelegDetailPosition"))
				this.communicator.belegeDetails(curBeleg, false);
			else
				this.communicator.belegeDetails(curBeleg, true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Removes items already in the menu before inflating menu_belege, so repeated calls do not
		// add duplicates.
		menu.clear();
		inflater.inflate(R.menu.menu_belege, menu);

		myMenu = menu;
	}

	@Override
	public void onPrepareOptionsMenu(Menu Menu) {
		super.onPrepareOptionsMenu(Menu);

		this.createDynamicMenu();
	}

	/**
	 * Rereads the distinct arts and types on every call so the filter submenus match the current
	 * data, then rebuilds the options and refresh submenus from scratch.
	 */
	public void createDynamicMenu() {
		belegartenListe = FindAllBelegarten();
		belegtypenListe = FindAllBelegtypen();

		if (FilterMode) {
			// cancel
			MenuItem item0 = myMenu.findItem(R.id.select_cancel);
			if (item0 != null)
				item0.setVisible(true);

			// done
			MenuItem item9 = myMenu.findItem(R.id.select_done);
			if (item9 != null)
				item9.setVisible(true);
		}

		MenuItem item9 = myMenu.findItem(R.id.belegOptions);
		if (item9 != null) {
			SubMenu sub = item9.getSubMenu();

			sub.clear();

			// The address filter item appears only in the overview, checked when an address id is
			// set.
			if (IsBelegeUebesicht) {
				boolean status = !Filter_AdressID.equals("");
				sub.add(0, R.id.menu_specific_Adress, 0, "Adresse")
						.setChecked(status).setCheckable(true);
				sub.getItem(sub.size() - 1).setIcon(R.drawable.ico_alle);
			}

			sub.add(0, R.id.menu_OP, 1, "Nur OP").setChecked(
					Filter_NurOP).setCheckable(true);
			sub.getItem(sub.size() - 1).setIcon(R.drawable.cashier);

			SubMenu menuItem = sub.addSubMenu(1, R.id.menu_sortierung, 1, "Sortierung");
			menuItem.clear();
			menuItem.setIcon(R.drawable.sort_up_down);

			menuItem.add(0, R.id.menu_sortBelegDat, 0, "Nach Belegdatum sortieren");
			menuItem.add(0, R.id.menu_sortBelegnr, 0, "Nach BelegNr. sortieren");
			menuItem.add(0, R.id.menu_sortBelegBetrag, 0, "Nach Betrag sortieren");

			// The Belegarten submenu appears only when more than one art exists and no art is
			// predefined.
			if (belegartenListe.size() > 1 && Filter_PredefBelegArt.equals("")) {
				menuItem = sub.addSubMenu(1, R.id.menu_BelegArten, 1, "Belegarten");
				menuItem.clear();
				menuItem.setIcon(R.drawable.receipt_book);

				// The "all" item gets the first id minus one; the list starts at 9001, so it is
				// 9000, the id SetDynamicBelegartenMenuChecked looks up.
				menuItem.add(0,
						Integer.valueOf(belegartenListe.get(0).getName()) - 1,
						0, "Alle Belegarten").setChecked(
								this.Filter_BelegArt.equals("")).setCheckable(true);

				for (int i = 0; i < belegartenListe.size(); i++) {
					menuItem.add(0, Integer.valueOf(belegartenListe.get(i).getName()),
							0, "Nur \"" + belegartenListe.get(i).getValue() + "\"")
							.setChecked(
									Filter_BelegArt.equals(belegartenListe
											.get(i).getValue()))
							.setCheckable(true);
				}
			}

			if (belegtypenListe.size() > 1 && Filter_PredefBelegTyp.equals("")) {
				menuItem = sub.addSubMenu(1, R.id.menu_BelegTypen, 1,	"Belegtypen");
				menuItem.clear();
				menuItem.setIcon(R.drawable.ico_receipt);

				// As with arts, the first type id 8001 gives the "all" item id 8000.
				menuItem.add(0,	Integer.valueOf(belegtypenListe.get(0).getName()) - 1, 0,
						"Alle Belegtypen").setChecked(this.Filter_BelegTyp.equals("")).setCheckable(true);

				for (int i = 0; i < belegtypenListe.size(); i++) {
					menuItem.add(0, Integer.valueOf(belegtypenListe.get(i).getName()),
							0, "Nur \"" + belegtypenListe.get(i).getValue() + "\"")
							.setChecked(Filter_BelegTyp.equals(belegtypenListe.get(i).getValue())).setCheckable(true);
				}
			}

			// remove all filter
			SubMenu menuItem_0 = sub.addSubMenu(1, R.id.menu_resetAllFilter, 1,	"Alle Filter zurücksetzten");
			menuItem_0.clear();
			menuItem_0.setIcon(R.drawable.error);
		}

		MenuItem item0 = myMenu.findItem(R.id.belegRefresh);
		if (item0 != null) {
			SubMenu sub = item0.getSubMenu();

			if (sub != null) {
				sub.clear();

				// Nothing is added when only the left pane shows. Both refresh entries appear when
				// only the right pane shows, or when both panes show and a record is selected.
				if (!this.communicator.IsOnlyLeftFragmentVisible()) {
					if (this.communicator.IsOnlyRightFragmentVisible()) {
						if (IsBelegeUebesicht)
							sub.add(0, R.id.belegDetailRefresh, 0, "Alle Belege");
						else
							sub.add(0, R.id.belegDetailRefresh, 0, "Alle Belege dieser Adresse");
						sub.add(0, R.id.belegDetailSingleRefresh, 0, "Akueller Beleg");
					} else if (this.communicator.AreBothFragmentsVisible() && curBeleg != null) {
						if (IsBelegeUebesicht)
							sub.add(0, R.id.belegDetailRefresh, 0, "Alle Belege");
						else
							sub.add(0, R.id.belegDetailRefresh, 0, "Alle Belege dieser Adresse");
						sub.add(0, R.id.belegDetailSingleRefresh, 0, "Akueller Beleg");
					}
				}
			}
		}

		ChangeSettingsColorIfChanged();
	}

	/**
	 * Assigns ids 9001, 9002, ... in cursor order; for example rows "RE" and "LS" give (9001,
	 * "RE") and (9002, "LS"). The current type filter narrows the arts offered. More than 999 rows
	 * would reach ids outside the 9000 to 9999 range matched in onOptionsItemSelected.
	 */
	public NameValuePairArrayList FindAllBelegarten() {
		NameValuePairArrayList menuList = new NameValuePairArrayList();
		int menuID = 9000;

		cBelege cBelege = new cBelege(context);
		Cursor items = null;

		try {
			items = cBelege.readAlleBelegarten(this.Filter_AdressID, this.Filter_BelegID, this.Filter_BelegTyp);

			if (items.moveToFirst()) {
				do {
					menuID++;
					menuList.add(new NameValuePair(String.valueOf(menuID), items.getString(items.getColumnIndexOrThrow("Belegart"))));

				} while (items.moveToNext());
			}
		} finally {
			items.close();
		}

		return menuList;
	}

	/**
	 * Same scheme from 8001 for types, restricted only by address and record id;
	 * onOptionsItemSelected treats 8000 to 8999 as types.
	 */
	public NameValuePairArrayList FindAllBelegtypen() {
		NameValuePairArrayList menuList = new NameValuePairArrayList();
		int menuID = 8000;

		cBelege cBelege = new cBelege(context);
		Cursor belegtypen = null;

		try {
			belegtypen = cBelege.readAlleBelegtypen(this.Filter_AdressID, this.Filter_BelegID);

			if (belegtypen.moveToFirst()) {
				do {
					menuID++;
					menuList.add(new NameValuePair(String.valueOf(menuID), belegtypen.getString(belegtypen.getColumnIndexOrThrow("Belegtyp"))));

				} while (belegtypen.moveToNext());
			}
		} finally {
			belegtypen.close();
		}

		return menuList;
	}

	/**
	 * Because && binds tighter than ||, a refresh runs for belegRefresh only when its submenu is
	 * empty, or for belegDetailRefresh in any case.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.belegRefresh
				&& item.getSubMenu().size() == 0
				|| item.getItemId() == R.id.belegDetailRefresh) {

			if (aktualisierungsKriterium.equals("ADRESSID"))
				communicator.aktualisiereAdressenAsk("die " + fragmentName
						+ " von \"" + getArguments().getString("AdressName")
						+ "\"", aktualisierungsKriterium,
						String.valueOf(Filter_AdressID), false);
			else
				communicator.aktualisiereAdressenAsk("alle " + "Belege",
						aktualisierungsKriterium, "", false);
		}

		else if (item.getItemId() == R.id.belegDetailSingleRefresh) {
			// Refreshes the selected record, keyed as "Typ|Art|Nr", e.g. "V|RE|1234"; it reads
			// curBeleg.
			communicator.aktualisiereAdressenAsk("den " + "Beleg \""
					+ curBeleg.getBelegnr() + "\" ", "BELEGNR",
					curBeleg.getBelegtyp() + "|" + curBeleg.getBelegart() + "|"	+ curBeleg.getBelegnr(), false);
		}

		else if (item.getItemId() == R.id.menu_OP) {
			if (item.isChecked()) {
				item.setChecked(false);
				this.Filter_NurOP = false;
			} else {
				item.setChecked(true);
				this.Filter_NurOP = true;
			}

			setupListView(false, false);
		}

		else if (item.getItemId() == R.id.menu_specific_Adress) { // specific_Adress
																	// filter
			if (item.isChecked()) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// remove filter
							item.setChecked(false);
							Filter_AdressID = "";
							setupListView(false, false);
							ChangeSettingsColorIfChanged();
							break;

						case DialogInterface.BUTTON_NEUTRAL:
							// The result is handled in onActivityResult.
							communicator
									.AdressenFilter(
											true,
											"Belegadresse auswählen",
											false, MainActivity.ADRESSEN_FILTER_REQUEST);
							break;
						}
					}
				};

				AlertDialog.Builder builder = Uses.AlertDialog_Question(getActivity());
				builder.setNeutralButton("Ja", dialogClickListener)
						.setNegativeButton("Adresse entfernen",
								dialogClickListener)
						.setPositiveButton("Abbrechen", dialogClickListener);
				builder.setMessage(
						"Wollen Sie eine andere Adresse auswählen?").show();
			} else {
				communicator.AdressenFilter(true,
						"Belegadresse auswählen", false, MainActivity.ADRESSEN_FILTER_REQUEST);
			}
		}

		else if (item.getItemId() == R.id.menu_resetAllFilter) { // alle Filter zurücksetzen
			// Restores the predefined art and type and turns off the open-items filter; the
			// address filter and sort order are left as they are.
			this.Filter_NurOP = false;
			this.Filter_BelegArt = Filter_PredefBelegArt;
			this.Filter_BelegTyp = Filter_PredefBelegTyp;
			setupListView(false, false);
			onPrepareOptionsMenu(myMenu);
		}

		// sortierung
		else if (item.getItemId() == R.id.menu_sortBelegDat) {
			// Tapping the same sort key flips its direction, while switching keys starts
			// descending; for example "Belegdat DESC" becomes "Belegdat ASC", and "Belegdat ASC"
			// becomes "Belegnr DESC" when sorting by number is picked. The scroll position is
			// kept.
			if (Filter_Sort.equals("Belegdat DESC"))
				Filter_Sort = "Belegdat ASC";
			else
				Filter_Sort = "Belegdat DESC";
			setupListView(true, false);
		}

		else if (item.getItemId() == R.id.menu_sortBelegnr) {
			if (Filter_Sort.equals("Belegnr DESC"))
				Filter_Sort = "Belegnr ASC";
			else
				Filter_Sort = "Belegnr DESC";
			setupListView(true, false);
		}

		else if (item.getItemId() == R.id.menu_sortBelegBetrag) {
			if (Filter_Sort.equals("Brutto DESC"))
				Filter_Sort = "Brutto ASC";
			else
				Filter_Sort = "Brutto DESC";
			setupListView(true, false);
		}

		else if (item.getItemId() >= 9000 && item.getItemId() < 10000) { // Belegart
			SetDynamicBelegartenMenuChecked(item, item.getItemId());
		}

		else if (item.getItemId() >= 8000 && item.getItemId() < 9000) { // Belegtyp
			SetDynamicBelegtypenMenuChecked(item, item.getItemId());
		}

		// A separate if chain, checked after the branches above. It returns the selected record to
		// the calling activity as "Typ.Art.Nr", e.g. "V.RE.1234", and finishes it.
		if (item.getItemId() == R.id.select_done) {
			if (curBeleg != null) {
				Intent data = getActivity().getIntent();
				data.putExtra("ResultFilterBelegID", curBeleg.getBelegtyp() + "." + curBeleg.getBelegart() + "." + curBeleg.getBelegnr());
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			} else {
				Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte wählen Sie einen Beleg aus", Toast.LENGTH_SHORT);
			}

		} else if (item.getItemId() == R.id.select_cancel) {
			getActivity().finish();
		}

		// Every selection ends by refreshing the settings icon and rebuilding the menu, so check
		// marks follow the filter fields.
		ChangeSettingsColorIfChanged();
		onPrepareOptionsMenu(myMenu);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the address picker, RESULT_OK takes the address from "ResultFilterAdressNr" and
		// checks the item; any other result clears the filter. The list is then reloaded.
		switch (requestCode) {
		// The result of the address picker. Cancelling clears the
		// address filter.
		case MainActivity.ADRESSEN_FILTER_REQUEST:
			MenuItem specific_AdressMenuItem = myMenu.findItem(R.id.menu_specific_Adress);
			if (resultCode == Activity.RESULT_OK) {
				this.Filter_AdressID = data.getStringExtra("ResultFilterAdressNr");
				specific_AdressMenuItem.setChecked(true);
			} else {
				this.Filter_AdressID = "";
				specific_AdressMenuItem.setChecked(false);
			}
			setupListView(false, false);
			ChangeSettingsColorIfChanged();
		}
	}

	/**
	 * Shows the "changed" icon when open-items-only is on, or when art or type differ from their
	 * predefined values; the address filter and sort do not count.
	 */
	public void ChangeSettingsColorIfChanged() {
		MenuItem item = myMenu.findItem(R.id.belegOptions);
		if (item != null) {
			if (!this.Filter_NurOP
					&& Filter_BelegArt.equals(Filter_PredefBelegArt)
					&& Filter_BelegTyp.equals(Filter_PredefBelegTyp)) {
				item.setIcon(R.drawable.ic_action_settings);
			} else
				item.setIcon(R.drawable.ic_action_settings_changed);
		}
	}

	/**
	 * Toggles the tapped item, then walks all arts. An entry with the tapped id sets the filter
	 * only if the item is now checked; the names are equal in that branch, so the test reduces to
	 * item.isChecked(). Every other entry is unchecked.
	 */
	private void SetDynamicBelegartenMenuChecked(MenuItem item, int BelegartID) {

		if (item.isChecked())
			item.setChecked(false);
		else
			item.setChecked(true);

		boolean SpezBelegartExist = false;

		for (int i = 0; i < belegartenListe.size(); i++) {
			// spezielle Belege aktivieren
			if (belegartenListe.get(i).getName().equals(String.valueOf(BelegartID))) {
				if (String.valueOf(BelegartID).equals(belegartenListe.get(i).getName()) && item.isChecked()
						|| !String.valueOf(BelegartID).equals(belegartenListe.get(i).getName())) {

					Filter_BelegArt = belegartenListe.get(i).getValue();
					SpezBelegartExist = true;
				}
			} else { // übrige Menüpunkte abwählen
				myMenu.findItem(
						Integer.valueOf(belegartenListe.get(i).getName()))
						.setChecked(false);
			}
		}

		// wenn kein spezieller Beleg gecheckt, alle aktiverien
		if (SpezBelegartExist) 
			myMenu.findItem(9000).setChecked(false);
		else {
			myMenu.findItem(9000).setChecked(true);
			Filter_BelegArt = this.Filter_PredefBelegArt;
		}

		setupListView(false, false);
	}

	/**
	 * Same procedure for types with the "all" id 8000: the tapped type becomes the filter if now
	 * checked, and otherwise the filter falls back to the predefined type before reloading.
	 */
	private void SetDynamicBelegtypenMenuChecked(MenuItem item, int BelegtypID) {

		if (item.isChecked())
			item.setChecked(false);
		else
			item.setChecked(true);

		boolean SpezBelegtypExist = false;
		for (int i = 0; i < belegtypenListe.size(); i++) {
			// spezielle Belege aktivieren
			if (belegtypenListe.get(i).getName().equals(String.valueOf(BelegtypID))) {
				if (String.valueOf(BelegtypID).equals(belegtypenListe.get(i).getName())	&& item.isChecked()
						|| !String.valueOf(BelegtypID).equals(belegtypenListe.get(i).getName())) {
					Filter_BelegTyp = belegtypenListe.get(i).getValue();
					SpezBelegtypExist = true;
				}								
			} else { // übrige Menüpunkte abwählen
				myMenu.findItem(
						Integer.valueOf(belegtypenListe.get(i).getName()))
						.setChecked(false);
			}
		}

		// wenn kein spezieller Beleg gecheckt, alle aktiverien
		if (SpezBelegtypExist)
			myMenu.findItem(8000).setChecked(false);
		else {
			myMenu.findItem(8000).setChecked(true);
			Filter_BelegTyp = this.Filter_PredefBelegTyp;
		}

		setupListView(false, false);
	}
}
