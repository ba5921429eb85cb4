/*
 * Shows one document in a fragment with three swipeable tabs: header, positions and extra info.
 * When the activity is created it hides the keyboard, takes the activity as Communicator, re-reads
 * the document from cBelege and builds the pager. The same reload and rebuild runs on
 * configuration changes and whenever a message reaches the static refresh handler that onResume
 * installs. onDestroy removes that handler only if it is still the one this instance installed, so
 * a newer instance's handler survives. Helpers start an e-mail chooser or the dialer.
 */
package de.torrono.adressen._Belege;

import TorreMex.ContentProvider.cBelege;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class BelegDetails extends Fragment 
{
	private Communicator communicator;
	private Menu myMenu = null;
	/**
	 * Rebuilt by each showTabs call; the page listener reads this field, so it refers to the
	 * current adapter.
	 */
	FragmentStatePagerAdapter adapterViewPager;
	private ViewPager vpPager;
	/**
	 * Shared across instances: other code sends a message here to make the fragment reload its
	 * document. onResume overwrites it with a new handler each time.
	 */
	public static Handler myRefreshHandler;	
	/**
	 * Remembers the handler this instance published, so onDestroy can tell whether the static
	 * field still points to it.
	 */
	private Handler ownRefreshHandler;
	/**
	 * Replaced by reloadBeleg with a freshly read object; its document number, type and kind are
	 * the lookup keys for that read.
	 */
	public ObjBeleg curBeleg;
	
	public BelegDetails(ObjBeleg curBeleg)
	{
		this.curBeleg = curBeleg;	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.fragment_belege_details, container, false);
		
		return root;
	}
	
	/**
	 * Reached when the hosting activity handles the change itself instead of being recreated.
	 * Rebuilding the tabs and re-running ShowSettingsMenu keeps the options item in step with the
	 * new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    refreshDetails();

	    ShowSettingsMenu(myMenu);
	 }
	
	/**
	 * Skips the work once the fragment is detached, since both steps need the activity.
	 */
	private void refreshDetails()
	{
		if (getActivity() != null) 
		{
			reloadBeleg();
			showTabs();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
		// fragment.
		setHasOptionsMenu(true);
	} 

	@Override
	public void onDestroy() 
	{
		// The identity check keeps a later instance's handler from being cleared when an older
		// instance is destroyed after it.
		if (BelegDetails.myRefreshHandler != null && BelegDetails.myRefreshHandler == ownRefreshHandler)
		{
			BelegDetails.myRefreshHandler.removeCallbacksAndMessages(null);
			BelegDetails.myRefreshHandler = null;
		}
		ownRefreshHandler = null;
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// getView is used here, so this relies on onCreateView having returned the inflated
		// layout.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		
		// ShowSettingsMenu reads this field, so menu visibility depends on it being assigned here.
		communicator = (Communicator) getActivity();
		
		// Reloading before showTabs hands the tab fragments the freshly read document.
		reloadBeleg();
		showTabs();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Any message, whatever its content, triggers a full refresh. Exceptions from the refresh
		// are swallowed, so the handler keeps serving later messages.
		BelegDetails.myRefreshHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if (getActivity() != null) 
				{
					try
					{ 
						refreshDetails();
					}
					catch (Exception e) {};
				}
			}
		};
		ownRefreshHandler = BelegDetails.myRefreshHandler;
	}
    
	/**
	 * Keeps the selected tab across rebuilds: the index is read from the old pager before a new
	 * adapter is set and restored afterwards. A user on Positionen (index 1) stays on it after a
	 * refresh. On the first call the pager field is null, so tab 0 is shown.
	 */
	private void showTabs()
	{
		int tab = 0;
		
		if (vpPager != null)
			tab = vpPager.getCurrentItem();
		
	    vpPager = (ViewPager) getActivity().findViewById(R.id.vpPager);
	    vpPager.setOffscreenPageLimit(0);
	    // A new adapter creates new tab fragments bound to the current curBeleg.
	    adapterViewPager = new MyPagerAdapter(this.getChildFragmentManager(), curBeleg);
	    vpPager.setAdapter(adapterViewPager);
		
	    
    	vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
    	{
    		@Override
    		public void onPageScrollStateChanged(int state) {}
    		
    		@Override
    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    		@Override
    		public void onPageSelected(int position) 
    		{
    			// On each selection the adapter is told its data changed, then the chosen page is
    			// set again.
    			adapterViewPager.notifyDataSetChanged(); 
    			vpPager.setCurrentItem(position);
    		}

    	});
	    
    	vpPager.setCurrentItem(tab);
    	
        // The title strip is looked up in the activity layout and styled after the adapter is set.
        PagerTitleStrip pts = (PagerTitleStrip) getActivity().findViewById(R.id.pager_header);
        pts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        pts.setTextColor(Color.parseColor("#0A3366"));
	}
   
    @Override
    public void onPrepareOptionsMenu(Menu menu) 
    {
        super.onPrepareOptionsMenu(menu);

        ShowSettingsMenu(menu);
     }
    
	/**
	 * The document options item is visible only when the Communicator reports a tablet in
	 * landscape; a menu without that item is left unchanged.
	 */
	public void ShowSettingsMenu (Menu menu)
	{
        MenuItem menu_settings = menu.findItem(R.id.belegOptions);
        if (menu_settings != null)
        {
            if (communicator.IsTabletInLandscapeMode())
        		menu_settings.setVisible(true);
        	else
        		menu_settings.setVisible(false);
        }
	}

	/**
	 * Looks the document up by number, type and kind of the current curBeleg. Each row replaces
	 * curBeleg, so with several rows the last one wins. With no rows curBeleg stays as it was.
	 */
	private void reloadBeleg() 
	{
        cBelege updateBelege = new cBelege(getActivity());		
		Cursor cursor = null;
		
		try 
		{
			cursor = updateBelege.readBeleg(	curBeleg.getBelegnr(), curBeleg.getBelegtyp(), curBeleg.getBelegart());
			if (cursor.moveToFirst()) 
			{
				do 
				{
					  String AdressID = cursor.getString(cursor.getColumnIndexOrThrow("AdressID"));
					  String Belegtyp = cursor.getString(cursor.getColumnIndexOrThrow("Belegtyp"));
					  String Belegart = cursor.getString(cursor.getColumnIndexOrThrow("Belegart"));
					  String Belegnr = cursor.getString(cursor.getColumnIndexOrThrow("Belegnr"));
					  String Belegdat = cursor.getString(cursor.getColumnIndexOrThrow("Belegdat"));
					  String suchname = cursor.getString(cursor.getColumnIndexOrThrow("suchname"));
					  String Name1 = cursor.getString(cursor.getColumnIndexOrThrow("Name1"));
					  String Plz = cursor.getString(cursor.getColumnIndexOrThrow("Plz"));
					  String Ort = cursor.getString(cursor.getColumnIndexOrThrow("Ort"));
					  String Telefon = cursor.getString(cursor.getColumnIndexOrThrow("Telefon"));
					  String personal = cursor.getString(cursor.getColumnIndexOrThrow("personal"));
					  String versandart = cursor.getString(cursor.getColumnIndexOrThrow("Versandart"));
					  String Zahlart = cursor.getString(cursor.getColumnIndexOrThrow("Zahlart"));
					  String Bemerkung = cursor.getString(cursor.getColumnIndexOrThrow("Bemerkung"));
					  String Info = cursor.getString(cursor.getColumnIndexOrThrow("Info"));
					  String L_Name1 = cursor.getString(cursor.getColumnIndexOrThrow("L_Name1"));
					  String A_Name1 = cursor.getString(cursor.getColumnIndexOrThrow("A_Name1"));
					  String KundenNr = cursor.getString(cursor.getColumnIndexOrThrow("KundenNr"));
					  String Warenwert = cursor.getString(cursor.getColumnIndexOrThrow("Warenwert"));
					  String NKWarenw = cursor.getString(cursor.getColumnIndexOrThrow("NKWarenw"));
					  String Netto = cursor.getString(cursor.getColumnIndexOrThrow("Netto"));
					  String Brutto = cursor.getString(cursor.getColumnIndexOrThrow("Brutto"));
					  String OPBetrag = cursor.getString(cursor.getColumnIndexOrThrow("OPBetrag"));
					  String OPHaus = cursor.getString(cursor.getColumnIndexOrThrow("OPHaus"));
					  String Zahlung = cursor.getString(cursor.getColumnIndexOrThrow("Zahlung"));
					  String Zahldatum = cursor.getString(cursor.getColumnIndexOrThrow("Zahldatum"));
					  String Preisliste = cursor.getString(cursor.getColumnIndexOrThrow("Preisliste"));
					  String Rabattliste = cursor.getString(cursor.getColumnIndexOrThrow("Rabattliste"));
					  String Filiale = cursor.getString(cursor.getColumnIndexOrThrow("Filiale"));
					  String Waehrung = cursor.getString(cursor.getColumnIndexOrThrow("Waehrung"));
					  String Textnr = cursor.getString(cursor.getColumnIndexOrThrow("Textnr"));
					  String Projektname = cursor.getString(cursor.getColumnIndexOrThrow("Projektname"));
					  String Rabatt = cursor.getString(cursor.getColumnIndexOrThrow("Rabatt"));
					  String Lieferdat = cursor.getString(cursor.getColumnIndexOrThrow("Lieferdat"));
					  String KommNr = cursor.getString(cursor.getColumnIndexOrThrow("KommNr"));
					  String KZNetto = cursor.getString(cursor.getColumnIndexOrThrow("KZNetto"));
					  String Steuerber = cursor.getString(cursor.getColumnIndexOrThrow("Steuerber"));
					  String UPS = cursor.getString(cursor.getColumnIndexOrThrow("UPS"));
					  String Lieferwo = cursor.getString(cursor.getColumnIndexOrThrow("Lieferwo"));
					  String Gewicht = cursor.getString(cursor.getColumnIndexOrThrow("Gewicht"));
					  String ZollMrn = cursor.getString(cursor.getColumnIndexOrThrow("ZollMrn"));
					  String ZollStatus = cursor.getString(cursor.getColumnIndexOrThrow("ZollStatus"));
					  String Vertreter = cursor.getString(cursor.getColumnIndexOrThrow("Vertreter"));
					  String AENDDATUM = cursor.getString(cursor.getColumnIndexOrThrow("AENDDATUM"));
					  String BelegartName = cursor.getString(cursor.getColumnIndexOrThrow("BelegartName"));
					  String SYNCDATUM = cursor.getString(cursor.getColumnIndexOrThrow("SYNCDATUM"));
					  
					  // The constructor takes BelegartName before AENDDATUM, the reverse of the
					  // order the columns are read; the last argument is passed as null.
					  curBeleg = new ObjBeleg(AdressID, Belegtyp, Belegart, Belegnr, Belegdat, suchname, Name1, Plz, 
							  		Ort, Telefon, personal, versandart, Zahlart, Bemerkung, Info, L_Name1,
							  		A_Name1, KundenNr, Warenwert,NKWarenw, Netto, Brutto, OPBetrag,
							  		OPHaus, Zahlung, Zahldatum, Preisliste, Rabattliste, Filiale, Waehrung, 
							  		Textnr, Projektname, Rabatt, Lieferdat, KommNr, KZNetto, Steuerber, UPS,
							  		Lieferwo, Gewicht, ZollMrn, ZollStatus, Vertreter, BelegartName, AENDDATUM, SYNCDATUM, null);
				} 
				while (cursor.moveToNext());
			}
		}
		finally 
		{
			cursor.close();
		}
	}
	
	/**
	 * Holds three fixed tab fragments created once per adapter. getItem hands back the same
	 * instances each time, and any position outside 0 to 2 yields null.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter 
	{
	  private int NUM_ITEMS = 3;
	  private Fragment kopfTab;
	  private Fragment positionenTab;
	  private Fragment zusatzinfoTab;
		  
	  public MyPagerAdapter(FragmentManager fragmentManager, ObjBeleg curBeleg)
	  {
	    super(fragmentManager);
	    kopfTab = new BelegDetails_Kopf_Tab(curBeleg);
	    positionenTab = new BelegDetails_Positionen_Tab(curBeleg);
	    zusatzinfoTab = new BelegDetails_Zusatzinfo_Tab(curBeleg);
	    
	  }

	  @Override
	  public int getCount() 
	  {
	    return NUM_ITEMS;
	  }

	  @Override
	  public android.support.v4.app.Fragment getItem(int position)
	  {
	    switch (position) 
	    {
	      case 0: return kopfTab;
	      case 1: return positionenTab;
	      case 2: return zusatzinfoTab;
	      default:  return null;
	    }
	  }
	  
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{ 
			super.destroyItem(container, position, object);
	    }
		
		/**
		 * This overload also removes the page view from the ViewPager after the base class has
		 * handled the fragment.
		 */
		@Override
	    public void destroyItem(View container, int position, Object object) {
	        super.destroyItem(container, position, object);
	        ((ViewPager) container).removeView((View) object);

	    }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			return super.instantiateItem(container, position);
		}
	     

	  @Override
	  public CharSequence getPageTitle(int position) 
	  {
	    switch (position) 
	    {
	      case 0: return "Kopf";
	      case 1: return "Positionen";
	      case 2: return "Zusatzinfo";
	      default:  return null;
	    }
	  }
	}
	
		  
	/**
	 * Opens a chooser for apps that handle the message/rfc822 type, with one recipient and an
	 * empty subject and body. If no such app exists a toast is shown instead.
	 */
	public void sendEmail(String emailEmp) 
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, "" );
		i.putExtra(Intent.EXTRA_TEXT  , "" );
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{ emailEmp });
		
    	try 
    	{
    	    startActivity(Intent.createChooser(i, "E-Mail senden..."));
    	} 
    	catch (ActivityNotFoundException ex) 
    	{
    		Uses.ShowToastWithTextAlignCenter(getActivity(), "Kein E-Mail Client installiert", Toast.LENGTH_SHORT);
    	}
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the number is trimmed and
	 * URI-encoded after "tel:". The intent is started only when isTelephonyEnabled is true;
	 * otherwise a toast is shown.
	 */
	public void anrufen(String telArbTmp)
	{
		Intent telephoneCallIntent = new Intent ( Intent.ACTION_DIAL , Uri.parse ( "tel:" + Uri.encode(telArbTmp.trim())));
		telephoneCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (isTelephonyEnabled())
		{
			startActivity ( telephoneCallIntent ); 
		}
		
		else
		{
			Uses.ShowToastWithTextAlignCenter(getActivity(), "Mit diesem Ger" + "\u00E4" + "t k" + "\u00F6" + "nnen keine Anrufe durchgef" + "\u00FC" + "hrt werden", Toast.LENGTH_SHORT);
		}
	 }
	
	/**
	 * True only when a TelephonyManager is available and the SIM state is READY.
	 */
	private boolean isTelephonyEnabled()
	{
		TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so onConfigurationChanged can update the options item's visibility outside the menu
        // callbacks.
        myMenu = menu;
    }
}
