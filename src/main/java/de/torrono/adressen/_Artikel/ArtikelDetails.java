/*
 * Shows the details of one article as a swipeable set of tabs. When the host activity is ready, it
 * hides the keyboard, takes the activity as its Communicator and calls refreshDetails.
 * refreshDetails shows a progress dialog and then, on the main thread, runs reloadArtikel and
 * showTabs. reloadArtikel rebuilds curArtikel from content provider queries for master data, stock
 * and sales, sales prices and debtors/creditors. showTabs then installs a fresh MyPagerAdapter
 * built from that object. Any message sent to the static myRefreshHandler, and each configuration
 * change, reruns the same refresh, and the options menu is adjusted to tablet landscape mode.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cAdrArt;
import TorreMex.ContentProvider.cArtikel;
import TorreMex.ContentProvider.cArtikelLagerUmsatz;
import TorreMex.ContentProvider.cPreise;
import TorreMex.ContentProvider.cStammdatenFilialen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.List;

//
// Hauptprogramm - Artikel Details über ViewPagers
//
public class ArtikelDetails extends Fragment {
	/**
	 * Kept between refreshes so showTabs can read the page that was showing before it swaps in a
	 * new adapter.
	 */
	private ViewPager 	vpPager;
    /**
     * Starts as the object passed to the constructor, of which reloadArtikel only uses
     * getArtikelNr(); reloadArtikel then replaces it with an object built from the stored row and
     * attaches the three lists.
     */
    public ObjArtikel curArtikel = null;
	/**
	 * Holds the most recent dialog; each refresh creates a new one, and the handler dismisses the
	 * one carried in its message.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set in onActivityCreated; ShowSettingsMenu needs it to be set before it runs.
	 */
	private Communicator communicator;
	FragmentStatePagerAdapter adapterViewPager;
    /**
     * Stored by onCreateOptionsMenu so onConfigurationChanged can update the settings item's
     * visibility again.
     */
    private Menu myMenu = null;

    public ArtikelDetails(ObjArtikel objA) {
        curArtikel = objA;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; showTabs later finds the pager and the title strip by id
        // through the activity, not through this view.
        View myView = inflater.inflate(R.layout.fragment_artikel_details, container, false);
        // Return the inflated view

        return myView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the data and rebuilds the pager, then updates the menu, because turning the
        // device can change the tablet landscape check.
        refreshDetails();
        ShowSettingsMenu(myMenu);
    }

    private void refreshDetails() {
        // The handler is created on the calling UI thread, so handleMessage runs there. Data and
        // tabs are rebuilt only while the fragment is still attached, but the dialog is dismissed
        // either way so it cannot stay on screen after detaching.
        Handler myHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (getActivity() != null) {
                    reloadArtikel();             // Lade DATEN
                    showTabs(); // Zeige Tabs mit InhaltsMaske
                }
                ((ProgressDialog) msg.obj).dismiss();
            }
        };
        // The final local copy makes the message carry this exact dialog, even if a later refresh
        // has already put a new dialog into progressDialog.
        progressDialog = ProgressDialog.show(getActivity(), "",
                "Lade Artikeldetails ...");
        final ProgressDialog dlg = progressDialog;
        // Start lengthy operation in a background thread

        new Thread(new Runnable() {
            public void run() {
                // The thread only posts a message delayed by 200 ms; the queries themselves run on
                // the handler's UI thread, and the delay lets the dialog be drawn before that
                // thread is busy with them.
                myHandler.sendMessageDelayed(myHandler.obtainMessage(0, dlg), 200);
            }
        }).start();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
		// fragment.
		setHasOptionsMenu(true);

	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // getView() is not null here because onCreateView returned the inflated view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		// Throws ClassCastException if the host activity does not implement Communicator.
		communicator = (Communicator)getActivity();
        refreshDetails();
        // Static, so each onActivityCreated replaces it and it always refreshes the most recently
        // created instance; any exception from the refresh is caught and ignored.
        myRefreshHandler = new Handler() {
            @Override
            public void handleMessage(Message message)
            {
                try {
                    refreshDetails();
                } catch (Exception e)  {
                }
            }
        };
	}
    public static Handler myRefreshHandler;

    private void showTabs() {
        // Keeps the user on the same tab after a refresh; on the first call there is no pager yet,
        // so page 0 is used.
        int iCurPos = 0;
        if(vpPager != null) {
            iCurPos = vpPager.getCurrentItem();
        }
        // Get ViewPager from layout – you can find it by ID
        vpPager = (ViewPager) getActivity().findViewById(R.id.vpPager);

        // ViewPager raises values below 1 to 1, so one page on each side of the current page is
        // still kept.
        vpPager.setOffscreenPageLimit(0);
        // A new adapter is made on every refresh so the tab fragments receive the newly loaded
        // curArtikel.
        adapterViewPager = new MyPagerAdapter(getChildFragmentManager(),curArtikel);
        vpPager.setAdapter(adapterViewPager);
        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Notifies the adapter whenever a page is selected, then sets the same index as
                // the current item again.
                adapterViewPager.notifyDataSetChanged();
                vpPager.setCurrentItem(pos);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

        });
        // If the new adapter has fewer pages, for example 4 instead of 5 after the rights changed,
        // ViewPager clamps the index to the last page.
        vpPager.setCurrentItem(iCurPos);

        PagerTitleStrip strip = (PagerTitleStrip) getActivity().findViewById(R.id.pager_header);
        // Title strip text is set to 18 sp with a fixed dark blue colour.
        strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        strip.setTextColor(Color.parseColor("#0A3366"));
    }

    ////////////////////////////////////////
    //	Feststellen liegt TAB mode vor // Tablet
    // und im LandscapeMode
    //	Dann Menu AUSblenden
    ///////////////////////////////////////
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is about to be shown, so the visibility always follows the
        // current mode.
        ShowSettingsMenu(menu);
    }

    public void ShowSettingsMenu(Menu menu) {
        // If the menu has no such item, nothing changes.
        final MenuItem settingsItem = menu.findItem(R.id.artikelOptions);
        if(settingsItem != null) {
            // The item is shown only when the Communicator reports a tablet in landscape mode;
            // otherwise it is hidden.
            if (communicator.IsTabletInLandscapeMode() == false) {
                settingsItem.setVisible(false);
            }
            else {
                settingsItem.setVisible(true);
            }
        }
    }

	///*** Holen Daten aus CONTENT PROVIDER als Objekt *****
	
	private void reloadArtikel() {
		// Runs four queries by article number, in order. The master data comes first, because the
		// later queries use getArtikelNr() of the newly built object. Each cursor is closed in a
		// finally block. If no master row is found, curArtikel stays the passed object and still
		// gets the three lists.
		cArtikel myArtikel = new cArtikel(getActivity());
		Cursor cur = null;
		try {
			cur = myArtikel.readArtikel(curArtikel.getArtikelNr());
			
			// If the cursor holds several rows, each one replaces curArtikel, so the last row
			// wins.
			if (cur.moveToFirst()) { // have first
				// Hole Column Values
				do {
					String ss0 = cur.getString(cur.getColumnIndexOrThrow("Artikelnr"));
					String ss1 = cur.getString(cur.getColumnIndexOrThrow("Artikeltext"));
					String ss2 = cur.getString(cur.getColumnIndexOrThrow("Hinweis"));
					String ss3 = cur.getString(cur.getColumnIndexOrThrow("Dimentext"));
					String ss4 = cur.getString(cur.getColumnIndexOrThrow("Langtext"));
					String ss5 = cur.getString(cur.getColumnIndexOrThrow("Besttext"));
					String ss6 = cur.getString(cur.getColumnIndexOrThrow("Suchname"));
					String ss7 = cur.getString(cur.getColumnIndexOrThrow("EANCode"));
					String ss8 = cur.getString(cur.getColumnIndexOrThrow("Lagerartikel"));
					String ss9 = cur.getString(cur.getColumnIndexOrThrow("Lagerort"));
					String ss10 = cur.getString(cur.getColumnIndexOrThrow("Rabattgr"));
					String ss11 = cur.getString(cur.getColumnIndexOrThrow("Wgr"));
					String ss12 = cur.getString(cur.getColumnIndexOrThrow("Umsatzgr"));
					String ss13 = cur.getString(cur.getColumnIndexOrThrow("Sortiment"));
					String ss14 = cur.getString(cur.getColumnIndexOrThrow("Herstell"));
					String ss15 = cur.getString(cur.getColumnIndexOrThrow("Herartnr"));
					String ss16 = cur.getString(cur.getColumnIndexOrThrow("KZSerie"));
					String ss17 = cur.getString(cur.getColumnIndexOrThrow("KZCharge"));
					String ss18 = cur.getString(cur.getColumnIndexOrThrow("Bestellartikel"));
					String ss19 = cur.getString(cur.getColumnIndexOrThrow("Rabattfaehig"));
					String ss20 = cur.getString(cur.getColumnIndexOrThrow("Nebenkosten"));
					String ss21 = cur.getString(cur.getColumnIndexOrThrow("Artikelgesperrt"));
					String ss22 = cur.getString(cur.getColumnIndexOrThrow("Skontofaehig"));
					String ss23 = cur.getString(cur.getColumnIndexOrThrow("Auslauf"));
					String ss24 = cur.getString(cur.getColumnIndexOrThrow("KZDruck"));
					String ss25 = cur.getString(cur.getColumnIndexOrThrow("Liefer1"));
					String ss26 = cur.getString(cur.getColumnIndexOrThrow("Liefer2"));
					String ss27 = cur.getString(cur.getColumnIndexOrThrow("Liefartnr1"));
					String ss28 = cur.getString(cur.getColumnIndexOrThrow("Liefartnr2"));
					String ss29 = cur.getString(cur.getColumnIndexOrThrow("KALKEK"));
					String ss30 = cur.getString(cur.getColumnIndexOrThrow("Syncdatum"));
					
					// The last three arguments are null; the stock, price and debtor/creditor
					// lists are assigned separately below.
					curArtikel = new ObjArtikel (ss0,ss1,ss2,ss3,ss4,ss5,ss6,ss7,
							ss8,ss9,ss10,ss11,
							ss12,ss13,ss14,ss15,ss16,ss17,
							ss18,ss19,ss20,ss21,
							ss22,ss23,ss24,ss25,ss26,ss27,
							ss28,ss29,ss30,
							null,null,null);
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
		
		// ################################################
		// Lies Lager -, Umsatzdaten und bereinige es wg. Filiale Gesamt
		// ################################################
		cur = null;
		List<ObjArtikelLagerUmsatz> _lu = new ArrayList<ObjArtikelLagerUmsatz>();
		
		try {
			cArtikelLagerUmsatz myLU = new cArtikelLagerUmsatz(getActivity());
			cStammdatenFilialen mySF= new cStammdatenFilialen(getActivity());
			// Returns stock and sales rows for this article, one per year and branch as read from
			// the columns below.
			cur = myLU.readArtikelLagerUmsatz(curArtikel.getArtikelNr());
			if (cur.moveToFirst()) { // have first

				// Hole Column Values
				do {
					String s0 = cur.getString(cur.getColumnIndexOrThrow("Artikelnr"));
					String s1 = cur.getString(cur.getColumnIndexOrThrow("Jahr"));
					String s2 = cur.getString(cur.getColumnIndexOrThrow("Filiale"));
					String s3 = cur.getString(cur.getColumnIndexOrThrow("Inventur"));
					String s4 = cur.getString(cur.getColumnIndexOrThrow("Einkauf"));
					String s5 = cur.getString(cur.getColumnIndexOrThrow("Verkauf"));
					String s6 = cur.getString(cur.getColumnIndexOrThrow("Bestand"));
					String s7 = cur.getString(cur.getColumnIndexOrThrow("Auftrag"));
					String s8 = cur.getString(cur.getColumnIndexOrThrow("Bestell"));
					String s9 = cur.getString(cur.getColumnIndexOrThrow("Verfueg"));
					String s10 = cur.getString(cur.getColumnIndexOrThrow("Syncdatum"));
					// Filialen, die im Gesamtlager nicht berücksichtigt werden, auslassen
					if (mySF.Is_KZLagerGesamtNichtBeruecksichtigen(s2) == false)
						_lu.add(new ObjArtikelLagerUmsatz(s0,s1,s2,s3,s4,
								s5,s6,s7,s8,s9,s10));
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
		// The list is replaced as a whole, so entries from an earlier refresh do not remain.
		curArtikel.LagerUmsatz = _lu;

		// ################################################
		// Lies VK Preise allgemein
		// ################################################
		List<ObjPreise> _pr = new ArrayList<ObjPreise>();
		
		cPreise myPreise = new cPreise(getActivity());
		cur = null;
		try {
			// Reads the general sales prices for the article; every row becomes one ObjPreise.
			cur = myPreise.readVKPreise(curArtikel.getArtikelNr());
			if (cur.moveToFirst()) { // have first
				
				// Hole Column Values
				do {
					String s0  = cur.getString(cur.getColumnIndexOrThrow("Artikelnr"));
					String s1  = cur.getString(cur.getColumnIndexOrThrow("Bezeichnung"));
					String s2  = cur.getString(cur.getColumnIndexOrThrow("Preislst"));
					String s3  = cur.getString(cur.getColumnIndexOrThrow("Adressnr"));
					String s4  = cur.getString(cur.getColumnIndexOrThrow("Posnr"));
					String s5  = cur.getString(cur.getColumnIndexOrThrow("Material"));
					String s6  = cur.getString(cur.getColumnIndexOrThrow("Rabatt"));
					String s7  = cur.getString(cur.getColumnIndexOrThrow("Vondatum"));
					String s8  = cur.getString(cur.getColumnIndexOrThrow("Bisdatum"));
					String s9  = cur.getString(cur.getColumnIndexOrThrow("Rabstaffel"));
					String s10  = cur.getString(cur.getColumnIndexOrThrow("Art"));
					String s11  = cur.getString(cur.getColumnIndexOrThrow("Isowaehr"));
					String s12  = cur.getString(cur.getColumnIndexOrThrow("KZBrutto"));
					String s13  = cur.getString(cur.getColumnIndexOrThrow("AENDBED"));
					String s14  = cur.getString(cur.getColumnIndexOrThrow("AENDDATUM"));
					String s15  = cur.getString(cur.getColumnIndexOrThrow("Rabstaffelname"));
					String s16  = cur.getString(cur.getColumnIndexOrThrow("Syncdatum"));

					// The seventeenth argument is passed as null, and the sync date goes last.
					_pr.add(new ObjPreise (s0,s1,s2,s3,s4,s5,
							s6,s7,s8,s9,
							s10,s11,s12,s13,s14,s15,
							null,s16));
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
		// Replaced as a whole, like the stock list.
		curArtikel.VKPreise = _pr;

		// ################################################
		// Lies Debitorn/Kreditorn
		// ################################################
		cAdrArt myAdrArt = new cAdrArt(getActivity());
		List<ObjDebitorKreditor> _dk = new ArrayList<ObjDebitorKreditor>();

		cur = null;
		try {
			cur = myAdrArt.readDebitorenKreditoren(curArtikel.getArtikelNr());
			if (cur.moveToFirst()) { // have first

				// Hole Column Values
				do {
					// Columns are read by position, not by name, so the mapping depends on the
					// column order of the query in readDebitorenKreditoren.
					String s0 = cur.getString(0);
					String s1 = cur.getString(1);
					String s2 = cur.getString(2);
					String s3 = cur.getString(3);

					// The fifth argument is null and the sixth an empty string.
					_dk.add(new ObjDebitorKreditor (s0,s1,s2,s3,null,""));
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
		curArtikel.DebitorKreditor = _dk;

	}
	
// ================ Spezielles TAB Menu ==============================
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Important: Call the super class here to add the action bar items defined in the fragment
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept for ShowSettingsMenu calls made outside onPrepareOptionsMenu.
        myMenu = menu;
        final MenuItem AktuellItem = myMenu.findItem(R.id.artikelRefresh);
        // The submenu is filled only when the refresh item exists and an article is set.
        if ((AktuellItem != null) && (curArtikel != null )){
            SubMenu mySubm = AktuellItem.getSubMenu();
            if (mySubm != null) {
                // Cleared first so repeated onCreateOptionsMenu calls do not add duplicate
                // entries; both entries use order 0 and appear in the order they are added.
                mySubm.clear();
                mySubm.add(0, R.id.artikelDetailRefresh, 0, "Alle Artikel");
                mySubm.add(0, R.id.artikelDetailSingleRefresh, 0, "Akueller Artikel");
            }
        }
    }


	// Adapter für die Tabs der Artikeldetails
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor sets this from the user rights: 5 when supplier prices are visible, else
         * 4. getItem and getPageTitle must agree with it.
         */
        private int NUM_ITEMS = 5;
        private Fragment kopfTab;
        private Fragment einkaufLieferantenTab;
        private Fragment vkPreiseTab;
        private Fragment kundenpreiseTab;
        private Fragment lagerTab;

        /**
         * All five tab fragments are created once per adapter, and getItem returns these same
         * instances.
         */
        public MyPagerAdapter(FragmentManager fragmentManager, ObjArtikel curArtikel) {

            super(fragmentManager);
            if (Uses.UserRechte().Is_Artikel_LieferantenPreise_Visible() == true)
                NUM_ITEMS = 5;
            else
                NUM_ITEMS = 4;
            // Hier werden alle Fragments definiert
            //============== Tab Kopfdaten
            kopfTab = new ArtikelDetails_Kopf_Tab(curArtikel);
            //============== Tab EKPreise
            einkaufLieferantenTab = new ArtikelDetails_Einkauf_Lieferanten_Tab(curArtikel);
            //============== Tab Listen~VK~Preise
            vkPreiseTab = new ArtikelDetails_VKPreise_Tab(curArtikel);
            //============== Tab Kundenpreise
            kundenpreiseTab = new ArtikelDetails_Kundenpreise_Tab(curArtikel);
            //============== Tab Lagerdaten
            lagerTab = new ArtikelDetails_Lager_Tab(curArtikel);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for this page
        @Override
        public Fragment getItem(int position) {
            Fragment retFrag = null;
            // The rights are checked again on every call. With rights the order is Stammdaten,
            // Lager, VK Preise, Einkauf, Kundenpreise. Without them the Einkauf tab is left out,
            // so position 3 returns kundenpreiseTab instead of einkaufLieferantenTab.
            if (Uses.UserRechte().Is_Artikel_LieferantenPreise_Visible()) {
                switch (position) {
                    case 0:
                        retFrag = kopfTab;
                        break;
                    case 1:
                        retFrag = lagerTab;
                        break;
                    case 2:
                        retFrag = vkPreiseTab;
                        break;
                    case 3:
                        retFrag = einkaufLieferantenTab;
                        break;
                    case 4:
                        retFrag = kundenpreiseTab;
                        break;

                    // Any position outside the known range returns null.
                    default:
                        break;
                }
            }
            else {
                switch (position) {
                    case 0:
                        retFrag = kopfTab;
                        break;
                    case 1:
                        retFrag = lagerTab;
                        break;
                    case 2:
                        retFrag = vkPreiseTab;
                        break;
                    case 3:
                        retFrag = kundenpreiseTab;
                        break;

                    default:
                        break;
                }
            }
            return retFrag;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem in both rights cases, so each title
            // matches its fragment.
            if (Uses.UserRechte().Is_Artikel_LieferantenPreise_Visible()) {
                switch (position) {
                    case 0:
                        return "Stammdaten";
                    case 1:
                        return "Lager";
                    case 2:
                        return "VK Preise";
                    case 3:
                        return "Einkauf / Lieferanten";
                    case 4:
                        return "Kundenpreise";
                    default:
                        return null;
                }
            }
            else {
                switch (position) {
                    case 0:
                        return "Stammdaten";
                    case 1:
                        return "Lager";
                    case 2:
                        return "VK Preise";
                    case 3:
                        return "Kundenpreise";
                    default:
                        return null;
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only passes the call on to FragmentStatePagerAdapter.
            super.destroyItem(container, position, object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Also removes the object's view from the container, which this cast requires to be a
            // ViewPager.
            super.destroyItem(container, position, object);
            ((ViewPager) container).removeView((View)object);
        }

        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            // FragmentStatePagerAdapter asks getItem for the fragment and restores any saved state
            // for that position.
            return super.instantiateItem(container, position);
        }
    }
// ================ Ende Spezieles TAB Menu ==============================
}
