/*
 * Shows one appointment record in a fragment and lets a user with write rights edit, save or
 * delete it. The constructor only stores the record ID, edit flag, date and address ID.
 * onActivityCreated then fills curTermin, either from the database through reloadVorgang or from
 * defaults for a new record, and fillViewWithData draws every field from it. In edit mode each
 * field's click opens a dialog whose PositiveHandler writes into curTermin and calls
 * fillViewWithData again, and results from other activities arrive through onActivityResult the
 * same way. setEditmode decides rights, title, bar colour and menu items, and saving or deleting
 * goes through Communicator.doInsertUpdateDeleteBLine with myFinishHandler.
 */
package de.torrono.adressen._Termine;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cKategorien;
import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cTerminKategorien;
import TorreMex.ContentProvider.cTermine;
import TorreMex.ContentProvider.cTerminePersonal;
import TorreMex.ContentProvider.cTerminePersonalSchreiben;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.LoadIntoTable;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.AudioRecorder;
import de.torrono.adressen._Allgemein.FileUtils;
import de.torrono.adressen._Allgemein.MyCustomDateVonBisDialog;
import de.torrono.adressen._Allgemein.MyCustomDauerDialog;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.MyCustomGestureDialog;
import de.torrono.adressen._Allgemein.MyCustomSeekBarDialog;
import de.torrono.adressen._Allgemein.MyCustomTextDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;
import de.torrono.adressen._Anhang.ObjAnhang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TermineDetails extends Fragment {
	
	/**
	 * These public static handlers are replaced in onResume, so each one points at the most
	 * recently resumed instance; code outside this class can reach them because they are static.
	 */
	public static Handler myFinishHandler;
	public static Handler myRefreshHandlerDetails;
	public static Handler myRefreshHandlerOpenFile;
	public static Handler mySyncWithoutAskHandler;
	/**
	 * The single working copy of the record. It is null until onActivityCreated runs, and every
	 * dialog handler changes it before redrawing.
	 */
	private ObjTermin curTermin;
	private cUserSettings userSettings;
	/**
	 * Set in onCreate by casting the hosting activity, so that activity must implement
	 * Communicator or the cast throws ClassCastException.
	 */
	private Communicator com;
	/**
	 * An empty ID marks a new record. It decides between loading and defaults in
	 * onActivityCreated, the edit title, and whether the pre-edit sync and the reload in
	 * myRefreshHandlerDetails run.
	 */
	private String mTerminID = "";
	/**
	 * Set true by the edit menu item, but setEditmode turns it back to false whenever the user
	 * lacks write rights for the record's resource.
	 */
	private boolean mEditMode = false;
	/**
	 * Read only for a new record, where it becomes both start and end date after conversion to the
	 * database format.
	 */
	private String mCurrentDate = "";
	/**
	 * Passed as a filter to readTermine, and used as the preset address of a new record when not
	 * empty.
	 */
	private String mAdressID = "";
	/**
	 * Ensures the automatic sync before editing is sent at most once per fragment instance, even
	 * though setEditmode runs many times.
	 */
	private boolean TerminSyncExecuted = false;
	/**
	 * Limits the no-rights toast to one showing, since setEditmode is called on every redraw.
	 */
	private boolean cannotEditToastShown = false;
	private AudioRecorder recorder = null;
	/**
	 * Set when the camera is started and read back in onActivityResult for TAKE_PHOTO_CODE, so it
	 * must hold the path across the two calls.
	 */
	private String CameraTakenPicturePath = "";
	
	/**
	 * Stored in onCreateOptionsMenu; while it is still null, setEditmode skips all menu visibility
	 * updates.
	 */
	private Menu myMenu = null;
	
	/**
	 * Only stores the inputs; nothing is read here because the activity and its database helpers
	 * are not yet available.
	 */
	public TermineDetails(String mTerminID, Boolean editMode, String myCurrentDate, String AdressID){
        this.mTerminID = mTerminID;
        this.mEditMode = editMode;
        this.mCurrentDate = myCurrentDate;
        this.mAdressID = AdressID;
    }
	
	//Override Methods for Fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			return inflater.inflate(R.layout.fragment_termine_details,
					container, false);}
		
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    // Without this the framework would not call onCreateOptionsMenu and onPrepareOptionsMenu
	    // for this fragment.
	    setHasOptionsMenu(true);
		com = (Communicator)getActivity();
		userSettings = new cUserSettings(getActivity());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
	    super.onPrepareOptionsMenu(menu); 
	    // findItem returns null when the current menu has no refresh entry, so the visibility is
	    // set only if it exists; refresh is offered only outside edit mode.
	    MenuItem item_refresh = menu.findItem(R.id.action_refresh);
	    if (item_refresh != null){
			if (mEditMode == true){
				item_refresh.setVisible(false);}
				else{
					item_refresh.setVisible(true);
				}
	    }
	}
	
	/**
	 * Loads the record with mTerminID, restricted by mAdressID, into curTermin. Each row read
	 * replaces curTermin, so with several rows the last one remains, and with no rows curTermin
	 * keeps its previous value. getColumnIndexOrThrow throws IllegalArgumentException if any
	 * listed column is missing from the cursor.
	 */
	private void reloadVorgang()
	{
		cTermine termine = new cTermine(this.getActivity());
		Cursor MyCursor = null;
		try{
			MyCursor = termine.readTermine(mTerminID, "", "",null,"", mAdressID);
			if (MyCursor.moveToFirst()) {
		         do {
						 String SysTerminID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_TERMINID"));					 
						 String TerminTypeID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_EVENTTYPE"));
						 String ActualEnd = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_ACTUALFINISH"));
						 String ActualStart = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_ACTUALSTART"));
						 String Start = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_START"));
						 String End = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_FINISH"));
						 String IsGanzTag = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_OPTIONS"));
						 String Betreff = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_CAPTION"));
						 String PersonalID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_RESOURCEID"));
						 String Location = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_LOCATION"));
						 String Notiz = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_MESSAGE"));
						 
						 String ReminderDate = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_REMINDERDATE"));
						 String ReminderMinutes = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_REMINDERMINUTES"));
						 String Anzeigenals = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SYS_STATE"));
			              
						 String BeschriftungsFarbe = MyCursor.getString(MyCursor.getColumnIndexOrThrow("BESCHRIFTUNGSFARBE")); 
						 String KONTAKT = MyCursor.getString(MyCursor.getColumnIndexOrThrow("KONTAKT")); 
						 String PRIVAT = MyCursor.getString(MyCursor.getColumnIndexOrThrow("PRIVAT"));
			             String AENDBED = MyCursor.getString(MyCursor.getColumnIndexOrThrow("AENDBED")); 
			             String AENDDATUM = MyCursor.getString(MyCursor.getColumnIndexOrThrow("AENDDATUM"));
			             String KATEGORIE = MyCursor.getString(MyCursor.getColumnIndexOrThrow("KATEGORIE"));
			             String projectID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("PROJECTID"));
			             String typeID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("SATZART"));
			             
			             String DAUER = MyCursor.getString(MyCursor.getColumnIndexOrThrow("DAUER"));
			             String ZUSTAENDIG = MyCursor.getString(MyCursor.getColumnIndexOrThrow("ZUSTAENDIG")); 
			             String CREATEBED = MyCursor.getString(MyCursor.getColumnIndexOrThrow("CREATEBED"));
			             String STATUS = MyCursor.getString(MyCursor.getColumnIndexOrThrow("STATUS")); 
			             String STATUSPROZ = MyCursor.getString(MyCursor.getColumnIndexOrThrow("STATUSPROZ"));
			             String ADRESSID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("ADRESSID"));
			             String BELEGID = MyCursor.getString(MyCursor.getColumnIndexOrThrow("BELEGID"));
			             String CREATEDATUM = MyCursor.getString(MyCursor.getColumnIndexOrThrow("CREATEDATUM"));
			             String BESCHRIFTUNG = MyCursor.getString(MyCursor.getColumnIndexOrThrow("BESCHRIFTUNG"));
			             String BEARBDAUER = MyCursor.getString(MyCursor.getColumnIndexOrThrow("BEARBDAUER"));
			             String PROJEKTNR = MyCursor.getString(MyCursor.getColumnIndexOrThrow("PROJEKTNR")); 
			             String TICKETNR = MyCursor.getString(MyCursor.getColumnIndexOrThrow("TICKETNR"));
			             String PRIORITAET = MyCursor.getString(MyCursor.getColumnIndexOrThrow("PRIORITAET"));
			             String TERMINKATEGORIE = MyCursor.getString(MyCursor.getColumnIndexOrThrow("TERMINKATEGORIE"));
			             String KZAnhang = MyCursor.getString(MyCursor.getColumnIndexOrThrow("KZAnhang"));
			             String Syncdatum = MyCursor.getString(MyCursor.getColumnIndexOrThrow("Syncdatum"));
						 
			             // The constructor arguments follow the column order read above; the
			             // default record in onActivityCreated relies on the same positions.
			             curTermin = new ObjTermin(SysTerminID, TerminTypeID, ActualEnd, ActualStart, Start, End, IsGanzTag, Betreff, PersonalID, Location, Notiz, 
	        								ReminderDate, ReminderMinutes, Anzeigenals, BeschriftungsFarbe, KONTAKT, PRIVAT, AENDBED, AENDDATUM,
	        								KATEGORIE, projectID, typeID, DAUER, ZUSTAENDIG, CREATEBED, STATUS, STATUSPROZ, ADRESSID, BELEGID, CREATEDATUM, BESCHRIFTUNG, BEARBDAUER, PROJEKTNR, TICKETNR, PRIORITAET, TERMINKATEGORIE, KZAnhang, Syncdatum);
			             
		         } while (MyCursor.moveToNext());
			}
		}
		finally{
			// Closing in finally releases the cursor even when a column lookup throws.
			MyCursor.close();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated (@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Hides any soft keyboard left open by the previous screen, using the window token of this
		// fragment's view.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		// An existing record is loaded; otherwise a new default record is built in the else
		// branch.
		if (!mTerminID.equals("")) reloadVorgang();
		else {
			// State code 2, which the switch in fillViewWithData shows as "Gebucht".
			int anzeigenals = 2;
			String TerminKategorie = "";
			String TerminKategorieColor = "";
			cTerminKategorien terminkategorie = new cTerminKategorien(getActivity());
			Cursor mCursorTerminKategorie = null;
			try{
				// Reads the appointment categories for the key "0"; the label and colour of the
				// last row returned become the defaults, and both stay empty if no row comes back.
				mCursorTerminKategorie = terminkategorie.readTerminKategorien("0");
				if (mCursorTerminKategorie.moveToFirst()) {
			         do {
			        	 TerminKategorie = mCursorTerminKategorie.getString(mCursorTerminKategorie.getColumnIndexOrThrow("Bezeichnung"));
			        	 TerminKategorieColor = mCursorTerminKategorie.getString(mCursorTerminKategorie.getColumnIndexOrThrow("Color"));
			         } while (mCursorTerminKategorie.moveToNext());
				}
			} 
			finally{
				mCursorTerminKategorie.close();
			}
			
			// By position the defaults are: type "0", start and end both mCurrentDate in database
			// format, all-day "0", reminder minutes "0", state "2", category colour, private "0",
			// duration "0", creator LoadIntoTable.bedName, status "1" (shown as "Nicht begonnen"),
			// percent "0" (so parseInt later gives 0), creation date today, category label,
			// processing time "0", priority "0" (Normal), category number "0" and attachment flag
			// "0".
			curTermin = new ObjTermin("", "0", "", "", Uses.StringToDatabaseStringDate(mCurrentDate), Uses.StringToDatabaseStringDate(mCurrentDate), "0", "", "", "", "", "", "0", String.valueOf(anzeigenals),  TerminKategorieColor, "", "0", "", "", "", "", "", "0", "", LoadIntoTable.bedName, "1", "0", "", "", Uses.getDate(), TerminKategorie, "0", "", "", "0", "0", "0", "");
			if (!mAdressID.equals("")) curTermin.setmADRESSID(mAdressID, true);
			// A new record has no creator line or creation date worth showing yet, so both rows
			// are hidden.
			LinearLayout layout_erstellt_von_datum = (LinearLayout) getActivity().findViewById(R.id.layout_termin_lbl_Zustaendig_erstellt);
			LinearLayout layout_erstellt_datum = (LinearLayout) getActivity().findViewById(R.id.layout_termin_erstellt);
			layout_erstellt_von_datum.setVisibility(View.GONE);
			layout_erstellt_datum.setVisibility(View.GONE);
		}
		
		// Runs for both branches, once curTermin is set.
		fillViewWithData();
	}
	
	/**
	 * Builds the resource ID of the current user from the stored personnel number, for example
	 * "17" becomes "P17".
	 */
	private String returnOwnPersonalNrWithPrefixP()
	{
		return "P" + new cSettings(getActivity()).readSettings(cSettings.Settings_Fields.PersonalNr);
	}
	
	@SuppressWarnings("deprecation")
	public void setEditmode()
	{
		// Write rights are looked up for the resource the record belongs to, not for the current
		// user alone.
		boolean canEdit = new cTerminePersonalSchreiben(getActivity()).canEditTermin(curTermin.getmRESOURCEID());
		if (canEdit == false){
			// The toast appears only when editing was requested and only the first time rights are
			// found missing.
			if (cannotEditToastShown == false && mEditMode == true){
				Uses.ShowToastWithTextAlignCenter(getActivity(), "Sie haben nicht die entsprechenden Rechte, um diesen Termin zu bearbeiten", Toast.LENGTH_LONG);
			}
			
			mEditMode = false;
			cannotEditToastShown = true;
		}
		// Title and bar colour reflect the final mode, after rights may have forced view mode.
		if (mEditMode){
			if (!mTerminID.equals("")) getActivity().setTitle("Termin bearbeiten: " + curTermin.getmBetreff());
			else getActivity().setTitle("Neuer Termin: ");
			com.setAppBalkenColor(1);
		} else {
			getActivity().setTitle("Termin: " + curTermin.getmBetreff());
			com.setAppBalkenColor(0);
		}
		
		// Menu rules: edit, edit options and delete are shown only with write rights and outside
		// edit mode; save is shown only in edit mode once curTermin reports changes.
		if (myMenu != null){
			MenuItem editElement = myMenu.findItem(R.id.termin_edit);
			if (editElement != null){
				if (canEdit == true){
					if (mEditMode == true){
						editElement.setVisible(false);
					}
					else {editElement.setVisible(true);}
				} else editElement.setVisible(false);
			}
			MenuItem editOptionElement = myMenu.findItem(R.id.terminOptionen_edit);
			if (editOptionElement != null){
				if (canEdit == true){
					if (mEditMode){editOptionElement.setVisible(false);} else editOptionElement.setVisible(true);
				} else editOptionElement.setVisible(false);
			}
			MenuItem saveElement = myMenu.findItem(R.id.termin_save);
			if (saveElement != null){
				if (mEditMode == true && curTermin.Changed()){saveElement.setVisible(true);}else {saveElement.setVisible(false);}
			}
			
			MenuItem deleteElement = myMenu.findItem(R.id.termin_delete);
			if (deleteElement != null){
				if (canEdit == true){
					if (mEditMode == true){deleteElement.setVisible(false);} else deleteElement.setVisible(true);
				} else deleteElement.setVisible(false);
			}	
		};
		// The sync runs only for an existing record being edited, once per instance, and only when
		// the user setting asks for it; the flag is set before sending so a nested call cannot
		// send a second request.
		if (!mTerminID.equals("") && mEditMode && TerminSyncExecuted == false && userSettings.get_Termin_Sync_vor_Edit()){
			TerminSyncExecuted = true;
			// Created here because setEditmode can run from onActivityCreated or
			// onCreateOptionsMenu before onResume has set up the handler.
			initializeSyncHandler();
			Message msg = mySyncWithoutAskHandler.obtainMessage();
			// The array is read by the handler from initializeSyncHandler: [0] is the key, [1] the
			// record ID, and the missing [2] becomes "".
			msg.obj = new String[] {"TERMINID", curTermin.getmTERMINID()};
	        mySyncWithoutAskHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Builds the staff list as name-to-PersonalNr pairs, from the readable table when forWriting
	 * is false and from the writable table when it is true. A pair already found by contains is
	 * skipped, so repeated rows appear once.
	 */
	public NameValuePairArrayList getTerminePersonalList(boolean forWriting)
	{
		NameValuePairArrayList list = new NameValuePairArrayList();
		Cursor mListPersonalienCursor = null;
		try{
			if (forWriting == false) mListPersonalienCursor = new cTerminePersonal(getActivity()).readTerminePersonal();
			else mListPersonalienCursor = new cTerminePersonalSchreiben(getActivity()).readTerminePersonalSchreiben();
			if (mListPersonalienCursor.moveToFirst()) {
		         do {
		        	String PERSONALNR = mListPersonalienCursor.getString(mListPersonalienCursor.getColumnIndexOrThrow("PersonalNr"));
		    		String Name = mListPersonalienCursor.getString(mListPersonalienCursor.getColumnIndexOrThrow("Name"));	
	
		    		if (!list.contains(new NameValuePair(Name, PERSONALNR))){ 
		    			list.add(new NameValuePair(Name, PERSONALNR));
		    		}
		         } while (mListPersonalienCursor.moveToNext());
			}
		}
		finally{
			mListPersonalienCursor.close();
		}
		return list;
	}
	/**
	 * Redraws the whole screen from curTermin and is called again after every change.
	 * setOnClickListener replaces any earlier listener, so repeated calls do not stack handlers.
	 * Any exception is caught at the end and shown as a toast instead of ending the activity.
	 */
	public void fillViewWithData()
	{	
		try{
		// Called first so that every branch below sees the final value of mEditMode.
		setEditmode();
		Communicator com = (Communicator)getActivity();
		Drawable right_grey = getResources().getDrawable(R.drawable.btn_arrow);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The arrow icon is scaled to 15 density-independent units through
		// Uses.boundsIndepentendFromDensity, and is reused for the address, contact and document
		// rows.
		right_grey.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15));

		Drawable titel_drawable = getResources().getDrawable(R.drawable.date_time);
		if(titel_drawable !=null){
			titel_drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 32), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 32));
		}
		TextView _lbl_termin_icon = (TextView)getActivity().findViewById(R.id.lbl_termin_icon);
		_lbl_termin_icon.setCompoundDrawables(titel_drawable, null, null, null);
		_lbl_termin_icon.setText("Termin");
		
		TextView _btn_termin_prio = (TextView)getActivity().findViewById(R.id.btn_termin_prio);
		if (_btn_termin_prio != null){
			// Priority "-1" shows a down arrow and "Niedrig", "1" an exclamation mark and "Hoch",
			// and every other value "Normal" without an icon.
			if (curTermin.getmPRIORITAET().equals("-1")){
				Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_blue);
				drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15));
				_btn_termin_prio.setCompoundDrawables(drawable, null, null, null);
				_btn_termin_prio.setText("Niedrig");
			}else if (curTermin.getmPRIORITAET().equals("1")){
				Drawable drawable = getResources().getDrawable(R.drawable.symbol_exclamationmark);
				drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15));
				_btn_termin_prio.setCompoundDrawables(drawable, null, null, null);
				_btn_termin_prio.setText("Hoch");
				} else {_btn_termin_prio.setText("Normal");_btn_termin_prio.setCompoundDrawables(null, null, null, null);}
		}
		
		if (mEditMode){
			_btn_termin_prio.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showPrioDialog();
				}
			});
		}
		
		TextView _btn_termin_fuer = (TextView)getActivity().findViewById(R.id.btn_termin_fuer);
		if (_btn_termin_fuer != null){
			// The readable list is used to turn the resource ID into a display name.
			NameValuePairArrayList list = getTerminePersonalList(false);
			// A new record without a resource is assigned to the current user when that user may
			// write appointments, otherwise to the first entry of the readable list.
			if (curTermin.getmTERMINID().equals("") && curTermin.getmRESOURCEID().equals("")){
				if (new cTerminePersonalSchreiben(getActivity()).canEditTermin(this.returnOwnPersonalNrWithPrefixP())){
					curTermin.setmRESOURCEID(this.returnOwnPersonalNrWithPrefixP(), true); 
				}else{
					curTermin.setmRESOURCEID(list.get(0).getValue(), true);
				}
			}
			// The label is the name of the list entry whose value equals the record's resource ID.
			_btn_termin_fuer.setText("für " + list.get(list.getIndexOfItemByValue(curTermin.getmRESOURCEID())).getName());
		
			if (mEditMode){
				_btn_termin_fuer.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showPersonalDialog();
						// show() returns before a choice is made, so this redraw runs at once; the
						// dialog's own handler redraws again after a selection.
						fillViewWithData();
					}
				});
			}
		}
		
		LinearLayout layout_terminbetreff = (LinearLayout)getActivity().findViewById(R.id.layout_termin_betreff);
		TextView _btn_termin_betreff = (TextView)getActivity().findViewById(R.id.btn_termin_betreff);
		_btn_termin_betreff.setText(curTermin.getmBetreff());
	
		if (mEditMode){
			layout_terminbetreff.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Field code 0 in showTextDialog writes the subject.
					showTextDialog("Betreff:", curTermin.getmBetreff(), 0);
				}
			});
		}
		
		TextView _btn_termin_Location = (TextView)getActivity().findViewById(R.id.btn_termin_Location);
		_btn_termin_Location.setText(curTermin.getmLOCATION());
		
		if (mEditMode){
			_btn_termin_Location.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showTextDialog("Ort/Kennung:", curTermin.getmLOCATION(), 1);
				}
			});
		}
				
		
		TextView _btn_termin_Adresse = (TextView)getActivity().findViewById(R.id.btn_termin_Adresse);
		// The address reads as "ID <display name>". Outside edit mode a click opens the address,
		// and only then is the arrow icon shown.
		if (!curTermin.getmADRESSID().equals("")){
			cAdressen adresse = new cAdressen(getActivity());
			_btn_termin_Adresse.setText(curTermin.getmADRESSID() + " <" + adresse.getAnzeigeNameFromAdressID(getActivity(), curTermin.getmADRESSID()) + ">");
			if (mEditMode == false){
				_btn_termin_Adresse.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						com.vorgaenge_kontakte(curTermin.getmADRESSID(), "\"" + curTermin.getmBetreff() + "\"", "Adresse des Termins", false, "", true);
					}
				});
			}
			if (mEditMode == false)_btn_termin_Adresse.setCompoundDrawables(null, null, right_grey, null); else _btn_termin_Adresse.setCompoundDrawables(null, null, null, null); 
		} else {
			_btn_termin_Adresse.setText("");
			if (mEditMode == false)_btn_termin_Adresse.setCompoundDrawables(null, null, null, null);
		}
		
		if (mEditMode){
			_btn_termin_Adresse.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With an address set, "Ja" (neutral) opens the address filter, "Adresse
					// entfernen" (negative) clears the address and redraws, and "Nein" (positive)
					// does nothing; without an address the filter opens directly.
					if (!curTermin.getmADRESSID().equals("")){
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									break;
								case DialogInterface.BUTTON_NEUTRAL:
									// The result comes back in onActivityResult as the chosen
									// address number.
									com.AdressenFilter(true, "Terminadresse", true, MainActivity.ADRESSEN_FILTER_REQUEST);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									curTermin.setmADRESSID("", false);
									fillViewWithData();
									break;
								}
							}
						};
						AlertDialog.Builder builder = Uses.AlertDialog_Question(getActivity());
						builder.setNeutralButton("Ja", dialogClickListener)
						.setNegativeButton("Adresse entfernen", dialogClickListener).setPositiveButton("Nein", dialogClickListener);
						builder.setMessage("Wollen Sie eine andere Adresse auswählen?").show();
					}else com.AdressenFilter(true, "Terminadresse", true, MainActivity.ADRESSEN_FILTER_REQUEST);		
				}
			});
		}
		
		// The all-day box is display only; the all-day flag is changed through the date dialog.
		CheckBox _chk_termine_ganztaegig = (CheckBox)getActivity().findViewById(R.id.chk_termine_ganztaegig);
		if (curTermin.IsGanzTag()){
			_chk_termine_ganztaegig.setChecked(true);
		}else{
			_chk_termine_ganztaegig.setChecked(false);
		}
		_chk_termine_ganztaegig.setClickable(false);

		LinearLayout layout_beginn_und_rnde = (LinearLayout)getActivity().findViewById(R.id.layout_termin_BeginnEnde);
		
		if (mEditMode){
			layout_beginn_und_rnde.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDateVonBisDialog("Datum von...bis:", "");
				}
			});
		}
		
		TextView txt_termine_VonBis = (TextView)getActivity().findViewById(R.id.txt_termine_VonBis);
		// All-day records with different start and end dates show a date range, and with equal
		// dates only the date. Timed records show a range with times, or one date followed by the
		// time span.
		if (curTermin.IsGanzTag()){
			if (!curTermin.getmStartDate().equals(curTermin.getmEndDate())){
				txt_termine_VonBis.setText(curTermin.getAnzeigeStartVonBisNurDatum());
			} else txt_termine_VonBis.setText(curTermin.getmStartDate());
		}else{
			if (!curTermin.getmStartDate().equals(curTermin.getmEndDate())){
				txt_termine_VonBis.setText(curTermin.getAnzeigeStartVonBisMitZeit());
			} else txt_termine_VonBis.setText(curTermin.getmStartDate() + " " + curTermin.getAnzeigeStartVonBisNurZeit());
		}
		if (mEditMode){
			txt_termine_VonBis.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDateVonBisDialog("Datum von...bis:", "");
				}
			});
		}

		TextView _btn_termin_notiz = (TextView)getActivity().findViewById(R.id.btn_termin_notiz);
		_btn_termin_notiz.setText(curTermin.getmNotiz());
		
		if (mEditMode){
			_btn_termin_notiz.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showTextDialog("Notiz:", curTermin.getmNotiz(), 2);
				}
			});
		}
		
		LinearLayout _linearlayout_termin_Anhang = (LinearLayout)getActivity().findViewById(R.id.linearlayout_termin_Anhang);
		LinearLayout _linearlayout_Termin_Anhang_edit = (LinearLayout)getActivity().findViewById(R.id.linearlayout_Termin_Anhang_edit);
		// The row of attachment buttons exists only in edit mode.
		if (_linearlayout_Termin_Anhang_edit != null){
			if (mEditMode){
				_linearlayout_Termin_Anhang_edit.setVisibility(View.VISIBLE);
			}else _linearlayout_Termin_Anhang_edit.setVisibility(View.GONE);
		}
		
		TextView _lblTerminAnhang = (TextView)getActivity().findViewById(R.id.lblTerminAnhang);
		TextView _btn_id_anhangAnzeigen = (TextView)getActivity().findViewById(R.id.btn_id_anhangAnzeigen);
		if (_btn_id_anhangAnzeigen != null){
			if (mEditMode == true){
				if (_lblTerminAnhang != null ) _lblTerminAnhang.setVisibility(View.VISIBLE);
				_btn_id_anhangAnzeigen.setVisibility(View.GONE);
			} else {
				// The record's attachment flag is set but no attachment is known locally, so a
				// button is shown that requests the attachment list for this record; it acts only
				// when ShowAnlagenPfadNoteIfDisabled returns true.
				if (curTermin.getKzAnhang() == true && curTermin.getAnhangList(getActivity()).size() == 0){
					if (_lblTerminAnhang != null ) _lblTerminAnhang.setVisibility(View.GONE);
					_btn_id_anhangAnzeigen.setVisibility(View.VISIBLE);
					_btn_id_anhangAnzeigen.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							if (Uses.ShowAnlagenPfadNoteIfDisabled(getActivity())){
								com.aktualisiereAdressenWtihoutAsk("TERMINIDANHANGLISTE", curTermin.getmTERMINID(), "", false, false);
							}
						}});
				}else {
					if (_lblTerminAnhang != null ) _lblTerminAnhang.setVisibility(View.VISIBLE);
					_btn_id_anhangAnzeigen.setVisibility(View.GONE);
				}
			}
		} 
		
		TextView _lbl_termin_Anhang_cam = (TextView)getActivity().findViewById(R.id.lbl_termin_Anhang_cam);
		Drawable cam_drawable = getResources().getDrawable(R.drawable.camera);
		cam_drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30));
		_lbl_termin_Anhang_cam.setCompoundDrawables(cam_drawable, null, null, null);
		
		if (mEditMode){
			_lbl_termin_Anhang_cam.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The returned path is kept so onActivityResult can attach the photo once the
					// camera returns.
					if (Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())) CameraTakenPicturePath = Uses.TakeImage(getActivity());
				}
			});
		}
		
		TextView _lbl_Termin_Anhang_micro = (TextView)getActivity().findViewById(R.id.lbl_Termin_Anhang_micro);
		Drawable micro_drawable = getResources().getDrawable(R.drawable.microphone2);
		micro_drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30));
		_lbl_Termin_Anhang_micro.setCompoundDrawables(micro_drawable, null, null, null);
		
		if (mEditMode){
			_lbl_Termin_Anhang_micro.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())) recordVoiceMail();
				}
			});
		}
		
		TextView _lbl_Termin_Anhang_Write = (TextView)getActivity().findViewById(R.id.lbl_Termin_Anhang_Write);
		Drawable pencil_drawable = getResources().getDrawable(R.drawable.pencil2);
		pencil_drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30));
		_lbl_Termin_Anhang_Write.setCompoundDrawables(pencil_drawable, null, null, null);
		
		if (mEditMode){
			_lbl_Termin_Anhang_Write.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())) showGestureDialog("Freitext:");
				}
			});
		}
		
		TextView _lbl_Termin_Anhang_free = (TextView)getActivity().findViewById(R.id.lbl_Termin_Anhang_free);
		Drawable paperclip_drawable = getResources().getDrawable(R.drawable.paperclip);
		paperclip_drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 30));
		_lbl_Termin_Anhang_free.setCompoundDrawables(paperclip_drawable, null, null, null);
		
		if (mEditMode){
			_lbl_Termin_Anhang_free.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())) showFileChooser();
				}
			});
		}
				
		LinearLayout _btn_Termin_Anhang = (LinearLayout)getActivity().findViewById(R.id.btn_Termin_Anhang);
		
		// Passed to the visual attachment list so that list can trigger a full redraw by sending a
		// message.
		Handler removeObj = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				fillViewWithData();
			}
		};
		
		curTermin.getAnhangList(getActivity()).CreateVisualAnhangList(_btn_Termin_Anhang, getActivity(), removeObj, mEditMode);
		
		// The attachment section is hidden only in view mode when the record carries no attachment
		// flag.
		if (mEditMode == false && curTermin.getKzAnhang() == false){
			_linearlayout_termin_Anhang.setVisibility(View.GONE);
			_btn_Termin_Anhang.setVisibility(View.GONE);
		} else {
			_linearlayout_termin_Anhang.setVisibility(View.VISIBLE);
			_btn_Termin_Anhang.setVisibility(View.VISIBLE);
		}
		
		// The private flag can be changed only in edit mode; a click copies the new check state
		// into curTermin and redraws.
		CheckBox _chk_termin_persönlich = (CheckBox)getActivity().findViewById(R.id.chk_termin_persönlich);
		if (mEditMode == false){
			_chk_termin_persönlich.setClickable(false);
		}else{
			_chk_termin_persönlich.setClickable(true);
		}
		if (curTermin.getmPRIVAT().equals("1")) 
			_chk_termin_persönlich.setChecked(true); else _chk_termin_persönlich.setChecked(false);
		
		if (mEditMode){
			_chk_termin_persönlich.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					curTermin.setmPRIVAT(_chk_termin_persönlich.isChecked());
					fillViewWithData();
				}
			});
		}
		
		TextView _btn_termin_kategorie = (TextView)getActivity().findViewById(R.id.btn_termin_kategorie);
		_btn_termin_kategorie.setText(curTermin.getmKATEGORIE());
		
		if (mEditMode){
			_btn_termin_kategorie.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showKategorieFilterDialog();
				}
			});
		}
		
		CheckBox _chk_termin_erinnern = (CheckBox)getActivity().findViewById(R.id.chk_termin_erinnern);
		// Enabling or disabling the reminder updates both the reminder date and the reminder flag
		// before redrawing.
		if (curTermin.IsErinnerung()){
			_chk_termin_erinnern.setChecked(true);
		}else{
			_chk_termin_erinnern.setChecked(false);
		}
		
		if (mEditMode == false){
			_chk_termin_erinnern.setClickable(false);
		}else{
			_chk_termin_erinnern.setClickable(true);
		}
		if (mEditMode){
			_chk_termin_erinnern.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					curTermin.setmREMINDERDATE(_chk_termin_erinnern.isChecked());
					curTermin.setErinnern(_chk_termin_erinnern.isChecked());
					fillViewWithData();
				}
			});
		}
		
		TextView _txt_termin_erinnerungsminuten = (TextView)getActivity().findViewById(R.id.txt_termin_erinnerungsminuten);
		_txt_termin_erinnerungsminuten.setText(curTermin.getmReminderDauerrMitEinheit());
		
		if (mEditMode){
			_txt_termin_erinnerungsminuten.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Mode 0 of showDauerDialog writes the reminder minutes.
					showDauerDialog("Erinnerung:", curTermin.getmREMINDERMINUTES(), 0);
				}
			});
		}
				
		
		// Creator and creation date are shown read-only in both modes.
		TextView _btn_termin_erstelltvon = (TextView)getActivity().findViewById(R.id.btn_termin_erstelltvon);
		_btn_termin_erstelltvon.setText(curTermin.getmCREATEBED());
		
		TextView _btn_termin_erstelldatum = (TextView)getActivity().findViewById(R.id.btn_termin_erstelldatum);
		_btn_termin_erstelldatum.setText(curTermin.getmCREATEDATUM());
		
		TextView _btn_termin_ticketnr = (TextView)getActivity().findViewById(R.id.btn_termin_ticketnr);
		_btn_termin_ticketnr.setText(curTermin.getmTICKETNR());
		
		if (mEditMode){
			_btn_termin_ticketnr.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same three-button pattern as the address: "Ja" opens the ticket filter,
					// "Ticketnummer entfernen" clears the number, "Nein" does nothing;
					// onActivityResult applies a number returned under
					// VORGAENGE_FILTER_TICKETNR_REQUEST.
					if (!curTermin.getmTICKETNR().equals("")){
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									break;
								case DialogInterface.BUTTON_NEUTRAL:
									com.Vorgaenge_Filter(true);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									curTermin.setmTICKETNR("");
									fillViewWithData();
									break;
								}
							}
						};
						AlertDialog.Builder builder = Uses.AlertDialog_Question(getActivity());
						builder.setNeutralButton("Ja", dialogClickListener)
						.setNegativeButton("Ticketnummer entfernen", dialogClickListener).setPositiveButton("Nein", dialogClickListener);
						builder.setMessage("Wollen Sie eine andere Ticketnummer auswählen?").show();
					}else com.Vorgaenge_Filter(true);		
				}
			});
		}
		
		TextView _btn_termin_projekt = (TextView)getActivity().findViewById(R.id.btn_termin_projekt);
		_btn_termin_projekt.setText(curTermin.getmPROJEKTNR());
		
		if (mEditMode){
			_btn_termin_projekt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Field code 3 in showTextDialog writes the project number.
					showTextDialog("Projekt-Nr.:", curTermin.getmPROJEKTNR(), 3);
				}
			});
		}
		
		TextView _btn_termin_beschriftung = (TextView)getActivity().findViewById(R.id.btn_termin_beschriftung);
		_btn_termin_beschriftung.setText(curTermin.getmBeschriftung());
		// The label's background is a rectangle in the record's label colour, built by
		// Termine.setTerminBeschriftungRectangleColor.
		Uses.setBackground(_btn_termin_beschriftung, Termine.setTerminBeschriftungRectangleColor(getActivity(), curTermin.getmBeschriftungsfarbe(), 5, 0));
		
		if (mEditMode){
			_btn_termin_beschriftung.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showBeschriftungDialog();
				}
			});
		}
		
		TextView _btn_termin_anzeigenals = (TextView)getActivity().findViewById(R.id.btn_termin_anzeigenals);
		
		// State codes 0 to 3 map to the four labels; any other value leaves the text unchanged.
		switch (curTermin.getmAnzeigenAls()){
		case "0": _btn_termin_anzeigenals.setText("Frei"); break; 
		case "1": _btn_termin_anzeigenals.setText("Mit Vorbehalt"); break;
		case "2": _btn_termin_anzeigenals.setText("Gebucht"); break; 
		case "3": _btn_termin_anzeigenals.setText("Abwesend"); break;
		}
		
		if (mEditMode){
			_btn_termin_anzeigenals.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showAnzeigenalsDialog();
				}
			});
		}
		Termine.setBackgroundTerminAnzeigenAls(getActivity(), curTermin, _btn_termin_anzeigenals);
		
		TextView _btn_termin_satustext = (TextView)getActivity().findViewById(R.id.btn_termin_satustext);
		// Status code "0" means "Erledigt" and "1" means "Nicht begonnen", matching getStatusList;
		// other codes leave the text unchanged.
		switch(curTermin.getmStatus()){
			case "0": _btn_termin_satustext.setText("Erledigt"); break;
			case "1": _btn_termin_satustext.setText("Nicht begonnen"); break;
			case "2": _btn_termin_satustext.setText("In Bearbeitung"); break;
			case "3": _btn_termin_satustext.setText("Wartet auf jemand"); break;
			case "4": _btn_termin_satustext.setText("Zurückgestellt"); break;
		}
		
		if (mEditMode){
			_btn_termin_satustext.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showStatusDialog();
				}
			});
		}
		
		Termine.createTerminStatusTextView(getActivity(), curTermin, _btn_termin_satustext);

		TextView _btn_termin_dauer = (TextView)getActivity().findViewById(R.id.btn_termin_dauer);
		_btn_termin_dauer.setText(curTermin.getmBearbeitungsDauerrMitEinheit());
		
		if (mEditMode){
			_btn_termin_dauer.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Mode 1 of showDauerDialog writes the processing time; the redraw that
					// follows runs right away and the dialog's handler redraws again on confirm.
					showDauerDialog("Dauer:", curTermin.getmBEARBDAUER(), 1);
					fillViewWithData();
				}
			});
		}
	
		ProgressBar ProgressTermin = (ProgressBar)getActivity().findViewById(R.id.termin_progressBar);
		// The percent string must be an integer; anything else throws NumberFormatException, which
		// the outer catch turns into the error toast. setScaleY(5f) only makes the bar thicker.
		ProgressTermin.setProgress(Integer.parseInt(curTermin.getmSTATUSPROZ()));
		ProgressTermin.setScaleY(5f);
		TextView progressView = (TextView)getActivity().findViewById(R.id.myTextProgress);
		progressView.setText(curTermin.getmSTATUSPROZ() + "%");	
		
		if (mEditMode){
			progressView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showSeekbarDialog("Status:", Integer.parseInt(curTermin.getmSTATUSPROZ()));				
				}
			});
		}
		
		TextView _btn_termin_kontakt = (TextView)getActivity().findViewById(R.id.btn_termin_kontakt);	
		
		// && binds tighter than ||, so the contact row is shown when a contact is stored or
		// whenever the screen is in edit mode.
		if (curTermin.getmKONTAKT() != null && !curTermin.getmKONTAKT().equals("") || mEditMode == true){
			_btn_termin_kontakt.setVisibility(View.VISIBLE);
			_btn_termin_kontakt.setCompoundDrawables(null, null, right_grey, null);
			_btn_termin_kontakt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The edit flag lets the contact screen allow changes; onActivityResult
					// applies a result row returned under ADRESSEN_VORGAENGE_KONTAKTE_REQUEST.
					com.vorgaenge_kontakte(curTermin.getmKontaktAdressList(), "\"" + curTermin.getmBetreff() + "\"", "Kontakte des Termins", mEditMode, curTermin.getmKONTAKT(), true);
				}
			});
		}
		else{
			_btn_termin_kontakt.setVisibility(View.GONE);
		}
		
		TextView _txt_termine_beleg = (TextView)getActivity().findViewById(R.id.txt_termine_beleg);
		if (_txt_termine_beleg != null){
			_txt_termine_beleg.setText(curTermin.getmBELEGID());
			if(mEditMode == false)_txt_termine_beleg.setCompoundDrawables(null, null, right_grey, null);else _txt_termine_beleg.setCompoundDrawables(null, null, null, null); 
			
			if (!mEditMode){
				// Outside edit mode the document opens on click only when a document ID is stored.
				if (curTermin.getmBELEGID() != null && !curTermin.getmBELEGID().equals("")){
	             _txt_termine_beleg.setOnClickListener(new OnClickListener()
	             {
	                  @Override
	                  public void onClick(View v)
	                  {
	                		com.vorgaenge_beleg(curTermin.getmBELEGID(), "\"" + curTermin.getmBetreff() + "\"", true);
	                	}			
	                });
				}
			}
			
			if (mEditMode){
				_txt_termine_beleg.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Same three-button pattern: "Ja" opens the document filter, "BelegNr
						// entfernen" clears the ID and redraws, "Nein" does nothing.
						if (!curTermin.getmBELEGID().equals("")){
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										break;
									case DialogInterface.BUTTON_NEUTRAL:
										com.Belege_Filter("", "", true);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										curTermin.setmBELEGID("");
										fillViewWithData();
										break;
									}
								}
							};
																
							AlertDialog.Builder builder = Uses.AlertDialog_Question(getActivity());
							builder.setNeutralButton("Ja", dialogClickListener)
							.setNegativeButton("BelegNr entfernen", dialogClickListener).setPositiveButton("Nein", dialogClickListener);
							builder.setMessage("Wollen Sie einen anderen Beleg auswählen?").show();
						}else com.Belege_Filter("", "", true);		
					}
				});
			}
		}
		
		TextView _lbl_Termin_Stand = (TextView)getActivity().findViewById(R.id.lbl_Termin_Stand);
		if (_lbl_Termin_Stand != null){
			// The sync timestamp is shown only when one is stored; otherwise the label keeps its
			// layout text.
			if (!curTermin.getSyncDatum().equals("")){
				_lbl_Termin_Stand.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curTermin.getSyncDatum()));
			}
		}
		} catch(Exception ex){
			// Any failure while drawing ends up here, so the screen may be only partly filled.
			ex.printStackTrace();
			if (getActivity() != null) Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Termin konnte nicht vollständig angezeigt werden", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Records a voice note into a new WAV file in the voice directory. The timestamp in the file
	 * name has spaces turned into "_", dots removed and colons turned into "_" so it forms a valid
	 * file name. When the recorder posts to stopRecording, the file is added as an attachment and
	 * the screen is redrawn.
	 */
	private void recordVoiceMail()
	{
		try {
			 File file = new File(FileUtils.getAppDirectoryVoiceMail(getActivity()) + "/GDI_BLine_mobil_Pro_Voice" + Uses.getDateTime().replace(" ", "_").replace(".", "").replace(":", "_") + ".wav");
			 file.createNewFile();
			 final String path = file.getPath();
			 Handler stopRecording = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.getAnhangList(getActivity()).add(new ObjAnhang(curTermin.getmTERMINID(), path, true, true, "TERMIN"));
					fillViewWithData();
				}
			};
			
			// The recorder is kept in a field while it records; startRecord gets the path of the
			// file created above.
			recorder = new AudioRecorder(getActivity(), stopRecording);
			recorder.startRecord(path);	 
		} catch (Exception e) {
			e.printStackTrace();
			Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Sprachaufnahme konnte nicht gestartet werden", Toast.LENGTH_SHORT);
		}

	}
	
	private void showFileChooser() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.setType("*/*");
	    try {
	        // Started from the fragment, so the result is delivered to this fragment's
	        // onActivityResult; without a matching app ActivityNotFoundException leads to the
	        // toast.
	        startActivityForResult(Intent.createChooser(intent, "Bitte wählen Sie eine Datei aus"), MainActivity.FILE_SELECT_CODE);
	    } catch (ActivityNotFoundException ex) {
	    	Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Kein Dateimanager gefunden", Toast.LENGTH_SHORT);
	    }
	}
	
	/**
	 * Categories are stored as one ";"-separated string and split into the preselection, for
	 * example "A;B" gives "A" and "B". An empty string splits into one empty entry.
	 */
	private void showKategorieFilterDialog()
	{
		final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> ResultList = new ArrayList<String>();
		String[] kategorien = curTermin.getmKATEGORIE().split(";");
		for (int i = 0; i<kategorien.length; i++) { ResultList.add(kategorien[i]); }

		kategorieFilterDialog.SetSelectedValues(ResultList);
		// The choices come from the address categories, not from the appointment categories.
		kategorieFilterDialog.ListToShow(getAdressenKategorienList());
		kategorieFilterDialog.SelectedVerknuepfung("");
		kategorieFilterDialog.Title = "Kategorien Auswahl:";
		kategorieFilterDialog.ShowVerknuepfung = false;
		kategorieFilterDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				curTermin.setmKATEGORIE(kategorieFilterDialog.getResultList());
				fillViewWithData();
			}
		};
		kategorieFilterDialog.show();
	}
	
	/**
	 * Single-choice dialog for the display state; its reset value is "0" ("Frei"), and the first
	 * result element becomes the new state.
	 */
	private void showAnzeigenalsDialog()
	{
		final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> ResultList = new ArrayList<String>();
		ResultList.add(curTermin.getmAnzeigenAls());

		kategorieFilterDialog.SetSelectedValues(ResultList);
		kategorieFilterDialog.ListToShow(getAnzeigenAlsList());
		kategorieFilterDialog.SelectedVerknuepfung("");
		kategorieFilterDialog.Title = "Anzeigen als:";
		ArrayList<String> DefaultReset = new ArrayList<String>();
		DefaultReset.add("0");
		kategorieFilterDialog.DefaultResetValue = DefaultReset;
		kategorieFilterDialog.ShowVerknuepfung= false;
		kategorieFilterDialog.ShowSelected = false;
		kategorieFilterDialog.SortList = false;
		kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
		kategorieFilterDialog.EmptyFilter = false;
		kategorieFilterDialog.Multiselect = false;
		kategorieFilterDialog.AlwaysDefault = true;
		kategorieFilterDialog.ShowResetButton = false;

		kategorieFilterDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				curTermin.setmAnzeigenAls(kategorieFilterDialog.getResultList().get(0));
				fillViewWithData();
			}
		};
		kategorieFilterDialog.show();
	}
	
	/**
	 * Uses the writable staff list, so only persons the user may write appointments for can be
	 * chosen.
	 */
	private void showPersonalDialog()
	{
		NameValuePairArrayList list = getTerminePersonalList(true);
		final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> ResultList = new ArrayList<String>();
		ResultList.add(curTermin.getmRESOURCEID());
		
		kategorieFilterDialog.SetSelectedValues(ResultList);
		kategorieFilterDialog.ListToShow(list);
		kategorieFilterDialog.SelectedVerknuepfung("");
		kategorieFilterDialog.Title = "Personal:";
		kategorieFilterDialog.ShowVerknuepfung= false;
		kategorieFilterDialog.ShowSelected = false;
		kategorieFilterDialog.SortList = true;
		kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
		kategorieFilterDialog.EmptyFilter = false;
		kategorieFilterDialog.Multiselect = false;
		kategorieFilterDialog.AlwaysDefault = true;
		kategorieFilterDialog.ShowResetButton = false;

		kategorieFilterDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				curTermin.setmRESOURCEID(kategorieFilterDialog.getResultList().get(0), false);
				fillViewWithData();
			}
		};
		kategorieFilterDialog.show();
	}
	
	/**
	 * The preselection is the category number, because the list from getBeschriftungsList uses
	 * Nummer as its value.
	 */
	private void showBeschriftungDialog()
	{
		final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> ResultList = new ArrayList<String>();
		ResultList.add(curTermin.getmTerminKategorie());
		
		kategorieFilterDialog.SetSelectedValues(ResultList);
		kategorieFilterDialog.ListToShow(getBeschriftungsList());
		kategorieFilterDialog.SelectedVerknuepfung("");
		kategorieFilterDialog.Title = "Beschriftung:";
		ArrayList<String> DefaultReset = new ArrayList<String>();
		DefaultReset.add("0");
		kategorieFilterDialog.DefaultResetValue = DefaultReset;
		kategorieFilterDialog.ShowVerknuepfung= false;
		kategorieFilterDialog.ShowSelected = false;
		kategorieFilterDialog.SortList = false;
		kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
		kategorieFilterDialog.EmptyFilter = false;
		kategorieFilterDialog.Multiselect = false;
		kategorieFilterDialog.AlwaysDefault = true;
		kategorieFilterDialog.ShowResetButton = false;

		kategorieFilterDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// After the number is stored, the category row is read again to copy its label and
				// colour into the record; with several rows the last one wins.
				curTermin.setmTerminKategorie(kategorieFilterDialog.getResultList().get(0));
				// Bezeichnung und Farbe der gewählten Terminkategorie übernehmen
				Cursor mCursorTerminKategorie = null;
				try{
					mCursorTerminKategorie = new cTerminKategorien(getActivity()).readTerminKategorien(curTermin.getmTerminKategorie());
					if (mCursorTerminKategorie.moveToFirst()) {
				         do {
				        	 curTermin.setmBeschriftung(mCursorTerminKategorie.getString(mCursorTerminKategorie.getColumnIndexOrThrow("Bezeichnung")));
				        	 curTermin.setmBeschriftungsfarbe(mCursorTerminKategorie.getString(mCursorTerminKategorie.getColumnIndexOrThrow("Color")));
				         } while (mCursorTerminKategorie.moveToNext());
					}
				}
				finally{
					mCursorTerminKategorie.close();
				}
				fillViewWithData();
			}
		};
		kategorieFilterDialog.show();
	}
	
	/**
	 * Single-choice status dialog; its reset value is "1" ("Nicht begonnen").
	 */
	private void showStatusDialog()
	{
		final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> ResultList = new ArrayList<String>();
		ResultList.add(curTermin.getmStatus());
		
		kategorieFilterDialog.SetSelectedValues(ResultList);
		kategorieFilterDialog.ListToShow(getStatusList());
		kategorieFilterDialog.SelectedVerknuepfung("");
		kategorieFilterDialog.Title = "Status:";
		ArrayList<String> DefaultReset = new ArrayList<String>();
		DefaultReset.add("1");
		kategorieFilterDialog.DefaultResetValue = DefaultReset;
		kategorieFilterDialog.ShowVerknuepfung= false;
		kategorieFilterDialog.ShowSelected = false;
		kategorieFilterDialog.SortList = false;
		kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
		kategorieFilterDialog.EmptyFilter = false;
		kategorieFilterDialog.Multiselect = false;
		kategorieFilterDialog.AlwaysDefault = true;
		kategorieFilterDialog.ShowResetButton = false;

		kategorieFilterDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				curTermin.setmStatus(kategorieFilterDialog.getResultList().get(0));
				fillViewWithData();
			}
		};
		kategorieFilterDialog.show();
	}
	
	/**
	 * Single-choice priority dialog; its reset value is "0" ("Normal").
	 */
	private void showPrioDialog()
	{
		final MyCustomFilterDialog kategorieFilterDialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> ResultList = new ArrayList<String>();
		ResultList.add(curTermin.getmPRIORITAET());
		
		kategorieFilterDialog.SetSelectedValues(ResultList);
		kategorieFilterDialog.ListToShow(getPrioListe());
		kategorieFilterDialog.SelectedVerknuepfung("");
		kategorieFilterDialog.Title = "Priorität:";
		ArrayList<String> DefaultReset = new ArrayList<String>();
		DefaultReset.add("0");
		kategorieFilterDialog.DefaultResetValue = DefaultReset;
		kategorieFilterDialog.ShowVerknuepfung= false;
		kategorieFilterDialog.ShowSelected = false;
		kategorieFilterDialog.SortList = false;
		kategorieFilterDialog.ButtonResetText = "Auswahl entfernen";
		kategorieFilterDialog.EmptyFilter = false;
		kategorieFilterDialog.Multiselect = false;
		kategorieFilterDialog.AlwaysDefault = true;
		kategorieFilterDialog.ShowResetButton = false;

		kategorieFilterDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				curTermin.setmPRIORITAET(kategorieFilterDialog.getResultList().get(0));
				fillViewWithData();
			}
		};
		kategorieFilterDialog.show();
	}
	
	/**
	 * Reads all appointment categories (empty filter) as label-to-number pairs, skipping rows with
	 * an empty label and pairs already found by contains.
	 */
	protected NameValuePairArrayList getBeschriftungsList()
	{
		NameValuePairArrayList list = new NameValuePairArrayList();
		Cursor mListAdressKategorienCursor = null;
		
		try{
			mListAdressKategorienCursor = new cTerminKategorien(getActivity()).readTerminKategorien("");
			
			if (mListAdressKategorienCursor.moveToFirst()) {
		         do {
		        	String mAdressKategorie = mListAdressKategorienCursor.getString(mListAdressKategorienCursor.getColumnIndexOrThrow("Bezeichnung"));	        		
		        	String mKategorienID = mListAdressKategorienCursor.getString(mListAdressKategorienCursor.getColumnIndexOrThrow("Nummer"));
		        	if (!mAdressKategorie.equals("")){
		        		if (!list.contains(new NameValuePair(mAdressKategorie, mKategorienID))){
		        			list.add(new NameValuePair(mAdressKategorie, mKategorienID));
		        		}
		        	}
		         } while (mListAdressKategorienCursor.moveToNext());
			}
		}
		finally{
			mListAdressKategorienCursor.close();
		}
		return list; 
	}
	
	/**
	 * The fixed display-state choices; their order is the display order because the dialog sets
	 * SortList to false.
	 */
	protected NameValuePairArrayList getAnzeigenAlsList()
	{
		NameValuePairArrayList list = new NameValuePairArrayList();
		list.add(new NameValuePair("Frei", "0"));
		list.add(new NameValuePair("Mit Vorbehalt", "1"));
		list.add(new NameValuePair("Gebucht", "2"));
		list.add(new NameValuePair("Abwesend", "3"));
		return  list; 
	}
	
	/**
	 * Priority values run from -1 to 1, matching the icons chosen in fillViewWithData.
	 */
	protected NameValuePairArrayList getPrioListe()
	{
		NameValuePairArrayList list = new NameValuePairArrayList();
		list.add(new NameValuePair("Niedrig", "-1"));
		list.add(new NameValuePair("Normal", "0"));
		list.add(new NameValuePair("Hoch", "1"));
		return  list; 
	}
	/**
	 * "Nicht begonnen" is listed first even though "Erledigt" has code 0, and that order is kept
	 * because the dialog sets SortList to false.
	 */
	protected NameValuePairArrayList getStatusList()
	{
		NameValuePairArrayList list = new NameValuePairArrayList();
		list.add(new NameValuePair("Nicht begonnen", "1"));
		list.add(new NameValuePair("In Bearbeitung", "2"));
		list.add(new NameValuePair("Erledigt", "0"));
		list.add(new NameValuePair("Wartet auf jemand", "3"));
		list.add(new NameValuePair("Zurückgestellt", "4"));
		return  list; 
	}
	
	/**
	 * Collects address categories with name and value equal. A stored name holding several
	 * ";"-separated parts adds each part separately, for example "Kunde;Lieferant" adds "Kunde"
	 * and "Lieferant", and an entry already found by contains is skipped.
	 */
	protected NameValuePairArrayList getAdressenKategorienList()
	{
		NameValuePairArrayList list = new NameValuePairArrayList();
		
		Cursor mListAdressKategorienCursor = null;
		try{
			mListAdressKategorienCursor = new cKategorien(getActivity()).readAdressenKategorien();
			if (mListAdressKategorienCursor.moveToFirst()) {
		         do {
		        	String mAdressKategorie = mListAdressKategorienCursor.getString(mListAdressKategorienCursor.getColumnIndexOrThrow("Bezeichnung"));	 
		        	if (!mAdressKategorie.equals("")){
		        		if (mAdressKategorie.contains(";")){
		        			String[] kategorien = mAdressKategorie.split(";");
		        			for (int i0 = 0;i0 < kategorien.length; i0++) {
		        				if ((!list.contains(new NameValuePair(kategorien[i0], kategorien[i0])))){
			        				list.add(new NameValuePair(kategorien[i0], kategorien[i0]));
			        			}
							}
		        		} else {
		        			if (!list.contains(new NameValuePair(mAdressKategorie, mAdressKategorie))){
		        				list.add(new NameValuePair(mAdressKategorie, mAdressKategorie));
		        			}
		        		}
		        	}
		         } while (mListAdressKategorienCursor.moveToNext());
			}
		}
		finally{
			mListAdressKategorienCursor.close();
		}
		return list; 
	}
	
	@SuppressWarnings("deprecation")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are applied only in edit mode. Each branch redraws even when the result was
        // cancelled.
        super.onActivityResult(requestCode, resultCode, data);

        if (mEditMode){
        if (MainActivity.ADRESSEN_FILTER_REQUEST == requestCode){
        	if (resultCode == Activity.RESULT_OK){
        		// The chosen address number arrives in the extra "ResultFilterAdressNr".
        		curTermin.setmADRESSID(data.getStringExtra("ResultFilterAdressNr"), false);
        	}
        	fillViewWithData();
        }
        if (MainActivity.ADRESSEN_VORGAENGE_KONTAKTE_REQUEST == requestCode){
        	if (resultCode == Activity.RESULT_OK){
        		curTermin.setmKONTAKT(data.getStringExtra("ResultKontakteRow"));
        	}
        	fillViewWithData();
        }
        if (MainActivity.BELEGE_FILTER_BELEGID_REQUEST == requestCode){
        	if (resultCode == Activity.RESULT_OK){
        		curTermin.setmBELEGID(data.getStringExtra("ResultFilterBelegID"));
        	}
        	fillViewWithData();
        }
        if (MainActivity.VORGAENGE_FILTER_TICKETNR_REQUEST == requestCode){
        	if (resultCode == Activity.RESULT_OK){
        		curTermin.setmTICKETNR(data.getStringExtra("ResultFilterTicketNr"));
        	}
        	fillViewWithData();
        }
        
        // Dateiauswahl
        if (requestCode == MainActivity.FILE_SELECT_CODE){
			if (resultCode == Activity.RESULT_OK){
				// The content Uri is turned into a file path by FileUtils.getPath before it is
				// stored as an attachment.
				Uri uri = data.getData();
				ObjAnhang anhang = new ObjAnhang(curTermin.getmTERMINID(), FileUtils.getPath(getActivity(), uri), true, false, "TERMIN");
				curTermin.getAnhangList(getActivity()).add(anhang);
			}
			fillViewWithData();
		}
        
        // Kamera
        if (MainActivity.TAKE_PHOTO_CODE == requestCode){
        	if (resultCode == Activity.RESULT_OK){
        		// Uses the path stored when the camera was started, since that path is not read
        		// from the returned Intent.
        		ObjAnhang anhang = new ObjAnhang(curTermin.getmTERMINID(), CameraTakenPicturePath, true, true, "TERMIN");
				curTermin.getAnhangList(getActivity()).add(anhang);
        	}
        	fillViewWithData();
		}
        }
	}
	
	
	/**
	 * Feld picks the field the confirmed text goes to: 0 subject, 1 location, 2 note, 3 project
	 * number. For any other value this method assigns no PositiveHandler.
	 */
	@SuppressWarnings("deprecation")
	private void showTextDialog(String Titel, String Value, int Feld)
	{
		final MyCustomTextDialog textDialog = new MyCustomTextDialog(this.getActivity());
		textDialog.SetText(Value);
		textDialog.Title = Titel;
		if (Feld == 0){
			textDialog.PositiveHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.setmBetreff(textDialog.getResultList());
					fillViewWithData();
				}
			};
		}else if (Feld == 1){
			textDialog.PositiveHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.setmLOCATION(textDialog.getResultList());
					fillViewWithData();
				}
			};
		}

		if (Feld == 2){
			textDialog.PositiveHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.setmNotiz(textDialog.getResultList());
					fillViewWithData();
				}
			};
		}
		if (Feld == 3){
			textDialog.PositiveHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.setmPROJEKTNR(textDialog.getResultList());
					fillViewWithData();
				}
			};
		}
		textDialog.show();
	}

	
	/**
	 * On confirm, the drawn bitmap is written as a PNG into the images directory and added as an
	 * attachment. The quality argument 0 is ignored for PNG, which is lossless. If writing fails a
	 * toast is shown and the method returns before anything is attached.
	 */
	private void showGestureDialog(String Titel)
	{
		final MyCustomGestureDialog gestureDialog = new MyCustomGestureDialog(getActivity());
		gestureDialog.Title = Titel;
		
		gestureDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				File file = new File(FileUtils.getAppDirectoryImages(getActivity()) + "/GDI_BLine_mobil_Pro_Write" + Uses.getDateTime().replace(" ", "_").replace(".", "").replace(":", "_") + ".png" );
				try{
					file.createNewFile();
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					gestureDialog.Result.compress(Bitmap.CompressFormat.PNG, 0, bs);
					byte[] byteArray = bs.toByteArray();

					FileOutputStream fos = new FileOutputStream(file);

					try {
						fos.write(byteArray);
						fos.flush();
					} finally {
						// Closing in finally releases the file handle even when write or flush
						// throws.
						fos.close();
					}
				}catch(Exception ex){
					Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Bild konnte nicht gespeichert werden", Toast.LENGTH_SHORT);
					return;
				}
				
				ObjAnhang anhang = new ObjAnhang(curTermin.getmTERMINID(), file.getPath(), true, true, "TERMIN");
				curTermin.getAnhangList(getActivity()).add(anhang); 
			    fillViewWithData();
			}
		};
		gestureDialog.show();
	}
	
	/**
	 * The seekbar value becomes the percent string, for example 40 becomes "40"; the redraw after
	 * show() runs at once, and the handler redraws again on confirm.
	 */
	private void showSeekbarDialog(String Titel, int Value)
	{
		final MyCustomSeekBarDialog sbsbDialog = new MyCustomSeekBarDialog(this.getActivity());
		sbsbDialog.SetBarPosition(Value);
		sbsbDialog.Title = Titel;
		sbsbDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				curTermin.setmSTATUSPROZ(String.valueOf(sbsbDialog.getResult()));
				fillViewWithData();
			}
		};
		sbsbDialog.show();
		fillViewWithData();
	}
	
	/**
	 * StartDate carries the current duration value from the caller. Mode 0 writes the reminder
	 * minutes and mode 1 the processing time; any other mode assigns no handler.
	 */
	private void showDauerDialog(String titel, String StartDate, final int showDialog)
	{
		final MyCustomDauerDialog dauerDialog = new MyCustomDauerDialog(this.getActivity());
		dauerDialog.SetValue(StartDate);
		dauerDialog.Title = titel;
		if (showDialog == 0){
			dauerDialog.PositiveHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.setmREMINDERMINUTES(dauerDialog.getResult());
					fillViewWithData();
				}
			};
		} else if (showDialog == 1){
			dauerDialog.PositiveHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					curTermin.setmBEARBDAUER(dauerDialog.getResult());
					fillViewWithData();
				}
			};
		}
			dauerDialog.show();
	}

	
	private void showDateVonBisDialog(String titel, String StartDate)
	{
		final MyCustomDateVonBisDialog dateDialog = new MyCustomDateVonBisDialog(this.getActivity());
		
		dateDialog.Ganztaegig = curTermin.IsGanzTag();
		dateDialog.StartDate = curTermin.getmStartDateTime();
		// All-day records store their end as midnight of the following day. The dialog shows the
		// last included day instead, for example stored end D+1 00:00:00 appears as D 00:00:00.
		if (dateDialog.Ganztaegig){dateDialog.EndDate = Uses.SubtractDayToStringDate(curTermin.getmEndDateTime(), 1) + " 00:00:00";} else dateDialog.EndDate = curTermin.getmEndDateTime();
		
		dateDialog.Title = titel;
		dateDialog.PositiveHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if (dateDialog.Ganztaegig == true){
					// The confirmed all-day range is stored back with start at midnight and end
					// moved one day forward, so a single day D is stored as D 00:00:00 to D+1
					// 00:00:00; timed values are copied unchanged.
					curTermin.setmSTART(Uses.AddDayToStringDate(dateDialog.StartDate, 0) + " 00:00:00");
					curTermin.setmFinish(Uses.AddDayToStringDate(dateDialog.EndDate, 1) + " 00:00:00");
					curTermin.setGanztag(true);
				}else{
					curTermin.setmSTART(dateDialog.StartDate);
					curTermin.setmFinish(dateDialog.EndDate);
					curTermin.setGanztag(false);
				}
				// Start may have moved, so the reminder date is recalculated from the current
				// reminder flag.
				curTermin.setmREMINDERDATE(curTermin.IsErinnerung());
				fillViewWithData();
			}
		};
		dateDialog.show();
	}
	

	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Clears any items added by the activity, inflates this fragment's menu and keeps a reference
	 * so setEditmode can then set which items are visible.
	 */
	@SuppressWarnings("unused")
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		myMenu = menu;
		menu.clear();
	      inflater.inflate(R.menu.menu_termine_details, menu);
		
		setEditmode();
    } 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Refresh asks before updating this record and stores the time in the user settings; edit
		// switches mode, where setEditmode may switch it back, then redraws.
		int itemID =item.getItemId();
		if (itemID == R.id.action_refresh){
			com = (Communicator) getActivity();
			com.aktualisiereAdressenAsk("die Daten für diesen Termin ", "TERMINID", curTermin.getmTERMINID(), false);
			userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_TERMINE, Uses.getDateTime());
		} else if (itemID == R.id.termin_edit){
			mEditMode = true;
			setEditmode();
			fillViewWithData();
		} else if (itemID == R.id.termin_save){
			saveTermin();
		} else if (itemID == R.id.termin_delete){
			deleteTermin();
		} else if (itemID == R.id.vorgang_add){
			if (Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible() == false) Uses.ShowToastNoRights(getActivity());
			else {
			com = (Communicator) getActivity();
			// An address ID without a dot gets ".0" appended, for example "123" becomes "123.0",
			// while "123.5" stays unchanged.
			com.showVorgaengeDetailFullscreen(true, "", "5", true, curTermin.getmADRESSID().contains(".") ? curTermin.getmADRESSID() : curTermin.getmADRESSID() + ".0", curTermin.getmTICKETNR());
			}
		};
		// Returns true for every item, including ones not handled above, so the selection is
		// treated as consumed.
		return true;
	}
	
	/**
	 * Recreates the static handlers so they refer to this instance, wires the back key and clears
	 * the cache folder. getActivity is checked in the handlers because a message can arrive after
	 * the fragment is detached.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		myRefreshHandlerDetails = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if (getActivity() != null){
					try{
						// A new record has nothing in the database yet, so only the redraw runs
						// for it.
						if (!mTerminID.equals("")){
							reloadVorgang();	
						}
						fillViewWithData();
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
	    };
	    
		initializeSyncHandler();
		
		myFinishHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				getActivity().finish();
			}
		};
		
		// The view must be focusable and focused to receive key events through setOnKeyListener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
	    getView().setOnKeyListener( new View.OnKeyListener(){
	        @Override
	        public boolean onKey( View v, int keyCode, KeyEvent event ){
	            // Only on key release, and only in edit mode with unsaved changes, does back open
	            // the save question; returning true stops the default back handling.
	            if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && mEditMode && curTermin.Changed()){
	            	saveTermin();
	            	return true;
	            }
	            return false;
	        }
	    });
	    // msg.obj is a String array whose [0] is an attachment's display name; every attachment
	    // with that name is opened.
	    myRefreshHandlerOpenFile = new Handler(){
				@Override
				public void handleMessage(Message msg){
					if (getActivity() != null){
						try{
							String[] text = (String[]) msg.obj;
							for(ObjAnhang anhang : curTermin.getAnhangList(getActivity())){
								if (anhang.getAnzeigeName().equals(text[0])){
									FileUtils.openFile(anhang, getActivity());
								}
							}
						}catch (Exception ex)
						{
							Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Anhang konnte nicht geöffnet werden", Toast.LENGTH_SHORT);
						}
					}
			}
	    };
	    // The cache folder is emptied on every resume, before the menu state is refreshed.
	    FileUtils.ClearFolder(FileUtils.getAppDirectoryCache(getActivity()));
		setEditmode();
	}
	
	/**
	 * The handler expects msg.obj as a String array: [0] key, [1] ID and an optional [2], which
	 * becomes "" when absent.
	 */
	public void initializeSyncHandler(){
		mySyncWithoutAskHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if (getActivity() != null){
					String[] text = (String[]) msg.obj;
						((Communicator)getActivity()).aktualisiereAdressenWtihoutAsk(text[0], text[1], text.length > 2 ? text[2] : "", false, false);
				}
			}
	    };
	}
	
	/**
	 * With unsaved changes in edit mode a question is shown. "Ja" (neutral) submits the record
	 * with myFinishHandler, "Nein" (negative) discards the changes and finishes the activity, and
	 * "Abbrechen" (positive) only shows a toast. Without changes the activity finishes at once.
	 */
	public void saveTermin()
	{
		android.content.DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE: 
					Uses.ShowToastWithTextAlignCenter(getActivity(), "Abgebrochen", Toast.LENGTH_LONG);
				break;
				
				case DialogInterface.BUTTON_NEGATIVE: 
					Uses.ShowToastWithTextAlignCenter(getActivity(), "Daten wurden nicht gespeichert", Toast.LENGTH_LONG);
					getActivity().finish(); 
				break;
				
				case DialogInterface.BUTTON_NEUTRAL: 
					((Communicator)getActivity()).doInsertUpdateDeleteBLine("TerminAddOrEdit", curTermin, myFinishHandler, "");
				break;
				}
			}
		};
		
		if (mEditMode && curTermin.Changed()){
			AlertDialog.Builder save_question = Uses.AlertDialog_SaveQuestion(getActivity());
			// An empty record ID means a new appointment, so the question asks about creating it
			// rather than saving changes.
			if (curTermin.getmTERMINID().equals("")) save_question.setMessage("Soll der neue Termin angelegt werden?"); else save_question.setMessage("Möchten Sie die Änderungen speichern?");
			save_question.setNeutralButton("Ja", dialogClickListener)
			.setNegativeButton("Nein", dialogClickListener).setPositiveButton("Abbrechen", dialogClickListener).show();
			
		}
		else{
			getActivity().finish();
		}
	}
	
	/**
	 * Asks for confirmation; only "Ja" (neutral) submits the record for deletion with
	 * myFinishHandler, and "Nein" closes the dialog without action.
	 */
	public void deleteTermin()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_NEUTRAL:
						((Communicator)getActivity()).doInsertUpdateDeleteBLine("TerminToDelete", curTermin, myFinishHandler, "Löschen ...");
					break;
					}
				}
			};
				
			AlertDialog.Builder builder = Uses.AlertDialog_Delete(getActivity());
			builder.setMessage("Möchten Sie diesen Termin löschen ?").setNeutralButton("Ja", dialogClickListener)
			.setPositiveButton("Nein", dialogClickListener).show();
	}
}
