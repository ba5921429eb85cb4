/*
 * Loads article rows from a database helper into a searchable, pageable list and hands the tapped
 * article to the hosting activity for its detail view. setupListView is the central path, and
 * search submits, the and/or toggle and swipe-to-load all go through it. It sets the row limit and
 * posts a delayed message whose handler runs populateArtikel (cursor into artikelList) and then
 * populateLVArtikel (new adapter, with swipe enabled only when the page came back full), and it
 * re-registers the click listener. A static handler installed in onResume lets other components
 * trigger a reload that keeps curArtikel on the same article and shows its details again. The host
 * activity must implement Communicator.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cArtikel;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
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
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.List;

public class Artikel extends ListFragment
{

	/**
	 * Static, so it is shared by every instance; SelectArtikel acts only while it is false and
	 * then sets it to true, and this file never sets it back.
	 */
	public static boolean itemClicked;
	/**
	 * Words of the last submitted query, passed to readArtikel; it stays null until the first
	 * submit.
	 */
	private String[] searchParam;
	private ArrayAdapter<ObjArtikel> adapter;
	public SearchView searchView;
	public List<ObjArtikel> artikelList = new ArrayList<>();
	public boolean FilterMode = false;
	/**
	 * Row limit passed to readArtikel: 50 for a fresh search, plus 50 for each swipe-to-load, so
	 * two swipes give 150.
	 */
	private int listViewItems = 50;
	private ProgressDialog progressDialog;
	/**
	 * Passed as the first argument of readArtikel on every load.
	 */
	public String Filter_ArtikelNr = "";
	/**
	 * Replaced with "ARTIKELNR" in onActivityCreated and passed as the criterion for the full
	 * refresh menu action.
	 */
	public String aktualisierungsKriterium = "ARTIKEL";
	private FragmentActivity context;
	Communicator communicator;
	/**
	 * Either "and" or "or"; the Verknuepfung button toggles it and it is passed to readArtikel.
	 */
	private String SearchVerknuepfung = "and";
	private cUserSettings cUserSettings;
	private SwipyRefreshLayout mSwipyRefreshLayout;

	static class ViewHolder
	{
		TextView ArtikelNr;
		TextView ArtikelText;
		RelativeLayout Selected;
	}

	private String fragmentName;

	public static Handler myRefreshHandlerAll;
	/**
	 * Static so other components can post to it; onResume installs a new one on each resume, and
	 * onDestroy clears it only while it is still this instance's.
	 */
	public static Handler myRefreshHandlerDetails;
	/**
	 * Remembers which handler this instance installed, so onDestroy does not remove one that a
	 * newer instance put in place.
	 */
	private Handler ownRefreshHandlerDetails;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		cUserSettings = new cUserSettings(getActivity());
		context = getActivity();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		fragmentName = "Artikel";
		aktualisierungsKriterium = "ARTIKELNR";
		context.setTitle("Artikel");
		// SetupSearchView must run before the query listener below is registered, because it is
		// what assigns searchView.
		Uses.setBackground(SetupSearchView(),getResources().getDrawable(R.drawable.magnifying_glass_white_background));
		// The first load starts from an empty list; if rows are already in artikelList, the new
		// list view only needs its click listener.
		if (artikelList.isEmpty())
		{
			setupListView(false, false);
		} else
		{
			registerClickCallback();
		}

		//region Register SearchButton Click Listener

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// The query is split on single spaces, so "red pump" searches for the two words
				// "red" and "pump".
				searchParam = query.split(" ");
				setupListView(false, false);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Clearing the box after a search reloads without the old words; the null check
				// avoids a reload before any search has been made.
				if (newText.isEmpty() && searchParam != null)
				{
					searchParam = newText.split("");
					setupListView(false, false);
				}
				return false;
			}
		});
		//endregion

		//region Register Refresh Listener

		mSwipyRefreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayout);
		mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction)
			{
				// A swipe from either direction loads 50 more rows and keeps the scroll position;
				// the spinner stops at once because the load itself is posted separately.
				setupListView(true, true);
				mSwipyRefreshLayout.setRefreshing(false);
			}
		});

		//endregion
	}

	public void onResume()
	{
		super.onResume();

		// Created on the UI thread, so handleMessage runs there; it reloads with the current
		// filter, limit and search words.
		myRefreshHandlerDetails = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try{
					if(getActivity() != null){
						populateArtikel();

						// Points curArtikel at the reloaded entry with the same ArtikelNr.
						for (int i = 0; i < artikelList.size(); i++)
						{
							// Matches by ArtikelNr because each reload creates new ObjArtikel
							// objects.
							if (artikelList.get(i).getArtikelNr().equals(curArtikel.getArtikelNr()))
							{
								curArtikel = artikelList.get(i);
								break;
							}
						}

						// re-populate list.
						adapter.notifyDataSetChanged();
						showDetails();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		ownRefreshHandlerDetails = myRefreshHandlerDetails;
	}

	@Override
	public void onDestroy()
	{
		// Clears the static handler only if no newer instance has replaced it.
		if (Artikel.myRefreshHandlerDetails != null && Artikel.myRefreshHandlerDetails == ownRefreshHandlerDetails)
		{
			Artikel.myRefreshHandlerDetails.removeCallbacksAndMessages(null);
			Artikel.myRefreshHandlerDetails = null;
		}
		ownRefreshHandlerDetails = null;
		super.onDestroy();
	}

	public Button SetupSearchView()
	{
		searchView = (SearchView) context.findViewById(R.id.searchArtikel);
		searchView.setQueryHint(fragmentName + " durchsuchen");

		Button btnVerknuepfung = (Button) getActivity().findViewById(R.id.btnVerknuepfung);
		// region Register Button Listener
		btnVerknuepfung.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (SearchVerknuepfung.equals("and"))
				{
					SearchVerknuepfung = "or";
					btnVerknuepfung.setText("Oder");
					Uses.ShowToastSearchOperationOr(getActivity());
				} else
				{
					SearchVerknuepfung = "and";
					btnVerknuepfung.setText("Und");
					Uses.ShowToastSearchOperationAnd(getActivity());
				}
				// Switching the and/or mode reruns the search with the row limit reset to 50.
				setupListView(false, false);
			}
		});
		//endregion
		return btnVerknuepfung;
	}

	/**
	 * Loads artikelList again and rebuilds the adapter; SetSameSelectionFromTop restores the first
	 * visible row, and loadMore grows the limit instead of resetting it.
	 */
	public void setupListView(final boolean SetSameSelectionFromTop, final boolean loadMore)
	{

		if (loadMore)
		{
			listViewItems = listViewItems + 50;
		} else
		{
			listViewItems = 50;
		}

		// Read before the reload so the handler can scroll back to it afterwards.
		final int currentPosition = getListView().getFirstVisiblePosition();

		// Bound to the calling UI thread; the background thread below only posts a message, so the
		// database read runs on the UI thread 200 ms later, after the dialog is shown.
		final Handler myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				populateArtikel();

				populateLVArtikel();

				if (SetSameSelectionFromTop)
				{
					getListView().setSelectionFromTop(currentPosition, 0);
				}

				registerClickCallback();

				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				// Closes the dialog opened further below, once the load is done.
				progressDialog.dismiss();
				searchView.clearFocus();
			}
		};

		progressDialog = ProgressDialog.show(context, "", "Lade Artikel ...");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				myHandler.sendEmptyMessageDelayed(0, 200);
			}
		}).start();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// dismis keypad
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_artikel, container, false);
		return rootView;
	}

	private void populateArtikel()
	{
		artikelList.clear();

		cArtikel cArtikel = new cArtikel(context);

		Cursor myCursor = null;
		try
		{
			// Read Artikel From Database
			myCursor = cArtikel.readArtikel(Filter_ArtikelNr, searchParam, listViewItems, SearchVerknuepfung);

			// Columns are read as 0 = ArtikelNr, 1 = Suchname, 2 = article text.
			if (myCursor.moveToFirst())
			{
				do
				{
					// Read data
					String ArtikelNr = myCursor.getString(0);
					String ArtText = myCursor.getString(2);
					String Suchname = myCursor.getString(1);

					artikelList.add(new ObjArtikel(ArtikelNr, Suchname, ArtText));
				} while (myCursor.moveToNext());
			}
		} finally
		{
			myCursor.close();
		}
	}

	private void populateLVArtikel()
	{

		// Fewer rows than the limit means everything has been loaded, so swipe-to-load is turned
		// off; with a limit of 100 and 73 rows it is disabled.
		if (artikelList.size() < listViewItems)
		{
			mSwipyRefreshLayout.setEnabled(false);
		} else
		{
			mSwipyRefreshLayout.setEnabled(true);
		}

		// list view adapter for artlist
		adapter = new ArtikelAdapter();
		setListAdapter(adapter);
	}

	private class ArtikelAdapter extends ArrayAdapter<ObjArtikel>
	{
		public ArtikelAdapter()
		{
			super(context, R.layout.item_artikel, artikelList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				// find current artikel
				ObjArtikel currentItem = artikelList.get(position);

				ViewHolder holder;
				// A recycled row already carries its ViewHolder as its tag, so its views are not
				// looked up again.
				if (convertView != null)
				{
					holder = (ViewHolder) convertView.getTag();
				} else
				{
					convertView = context.getLayoutInflater().inflate(R.layout.item_artikel, parent, false);
					holder = new ViewHolder();
					holder.ArtikelNr = (TextView) convertView.findViewById(R.id.txtArtikelItemArtikelNr);
					holder.ArtikelText = (TextView) convertView.findViewById(R.id.txtArtikelItemArtikelText);
					holder.Selected = (RelativeLayout) convertView.findViewById(R.id.relativLayout_item_artikel);
					convertView.setTag(holder);
				}

				// With a search name the row reads, for example, "A1 / Pump"; without one it shows
				// only the number.
				if (!currentItem.getSuchname().equals(""))
				{
					holder.ArtikelNr.setText(currentItem.getArtikelNr() + " / " + currentItem.getSuchname());
				} else
				{
					holder.ArtikelNr.setText(currentItem.getArtikelNr());
				}

				holder.ArtikelText.setText(currentItem.getArtText());

				// selected Item
				if (curArtikel != null && currentItem.getArtikelNr().equals(curArtikel.getArtikelNr()))
				{
					Uses.setBackground(holder.Selected,getResources().getDrawable(R.drawable.listview_item_backgroundstate_selected));
				} else
				{
					Uses.setBackground(holder.Selected,getResources().getDrawable(R.drawable.listview_item_backgroundstate));

				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return convertView;
		}
	}

	public void registerClickCallback()
	{
		// lv_Artikel - Item Click
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id)
			{
				SelectArtikel(viewClicked, position);
				// Redraws the rows so the highlight moves to the new curArtikel.
				adapter.notifyDataSetChanged();
			}
		});

	}

	public void SelectArtikel(View viewClicked, int position)
	{
		if (!itemClicked)
		{
			// mark selected item as checked
			if (viewClicked != null)
			{
				viewClicked.setSelected(true);
			}
			itemClicked = true;
			// show artikel details
			curArtikel = artikelList.get(position);

			showDetails();
		}
	}

	public void showDetails()
	{
		communicator = (Communicator) context;

		// Passes false when the detail position fragment is already current, and true otherwise.
		if (communicator.IsCurrentFragmentEqualTo("ArtikelDetailPosition"))
		{
			communicator.artikelDetails(curArtikel, false);
		} else
		{
			communicator.artikelDetails(curArtikel, true);
		}
	}

	ObjArtikel curArtikel;

	public Menu myMenu = null;

	// region Menu Stuff

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Removes the items already in the menu before this fragment's menu is inflated.
		menu.clear();
		inflater.inflate(R.menu.menu_artikel, menu);
		myMenu = menu;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// Hide detailButtons
		MenuItem menuItem = menu.findItem(R.id.action_singledetailrefresh);
		if (menuItem != null)
		{
			menuItem.setVisible(false);
		}

		// unhide filter buttons
		if (FilterMode)
		{
			// -------------select_cancel-------------
			menuItem = myMenu.findItem(R.id.select_cancel);
			if (menuItem != null)
			{
				menuItem.setVisible(true);
			}

			// -------------select_done-------------
			menuItem = myMenu.findItem(R.id.select_done);
			if (menuItem != null)
			{
				menuItem.setVisible(true);
			}

			// -------------artikelRefresh-------------
			menuItem = myMenu.findItem(R.id.artikelRefresh);
			if (menuItem != null)
			{
				menuItem.setVisible(false);
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemClicked = item.getItemId();
		communicator = (Communicator) getActivity();

		// artikelRefresh starts the full refresh only when its submenu is empty;
		// artikelDetailRefresh always does.
		if ((itemClicked == R.id.artikelRefresh && item.getSubMenu().size() == 0) || itemClicked == R.id.artikelDetailRefresh)
		{
			// kompletten Artikelstamm aktualisieren
			communicator.aktualisiereAdressenAsk("alle Artikel", aktualisierungsKriterium, "",false);
		}
		//Ein Artikel Aktualisieren
		else if (itemClicked == R.id.artikelDetailSingleRefresh)
		{
			communicator.aktualisiereAdressenAsk("den Artikel \"" + curArtikel.getArtikelNr() + "\" ", "ARTIKELNR", curArtikel.getArtikelNr(),false);
		}
		// Filter Übernehmen
		else if (itemClicked == R.id.select_done)
		{
			if (curArtikel != null)
			{
				// Hands the chosen article number back to the calling activity as the extra
				// "ResultFilterArtikel".
				Intent intent = getActivity().getIntent();
				intent.putExtra("ResultFilterArtikel", curArtikel.getArtikelNr());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else
			{
				Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte w\u00e4hlen Sie einen Artikel aus", Toast.LENGTH_SHORT);
			}
		}
		// Filter Abbrechen
		else if (itemClicked == R.id.select_cancel)
		{
			getActivity().finish();
		}

		// Returns true for every item, so each selection counts as handled here.
		return true;
	}

	// endregion
}
