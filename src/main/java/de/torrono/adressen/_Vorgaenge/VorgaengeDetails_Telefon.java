/*
 * Shows one phone-call record, held in curVorgang, as a detail screen and lets the user edit it.
 * fillViewWithData copies the record's fields into the views and, in edit mode, attaches click
 * listeners that open dialogs or other screens. Each dialog's positive handler writes the chosen
 * value back into curVorgang and calls fillViewWithData again, so every change goes through one
 * redraw path. Picks made on other screens come back through onActivityResult, keyed by request
 * code. Attachments come from the camera, the voice recorder, a drawing dialog or a file chooser.
 * CameraTakenPicturePath links the camera click to its later result.
 */
package de.torrono.adressen._Vorgaenge;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cKategorien;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import de.torrono.adressen._Allgemein.MyCustomTextRTFDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;
import de.torrono.adressen._Anhang.ObjAnhang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.wasabeef.richeditor.RichEditor;

public class VorgaengeDetails_Telefon extends VorgaengeDetails {

	/**
	 * Set when the camera label is tapped and read again when the TAKE_PHOTO_CODE result arrives,
	 * so the path must outlive the round trip to the camera app. It stays empty until a picture is
	 * requested.
	 */
	private String CameraTakenPicturePath ="";

	
	/**
	 * Passes the record, the edit and new flags, the title and the entity name straight to
	 * VorgaengeDetails; this class keeps no copies of them.
	 */
	public VorgaengeDetails_Telefon(ObjVorgang cVorgang, boolean mEditMode, boolean mNeu, String Titel , String EntityName) {
		super(cVorgang, mEditMode, mNeu, Titel, EntityName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view itself. All
		// later lookups go through getActivity().findViewById, so fillViewWithData only finds
		// these views once this layout is attached to the activity.
		return inflater.inflate(R.layout.fragment_vorgaenge_details, container,	false);
	}

	/**
	 * Opens the dialer with the number already filled in; ACTION_DIAL does not place the call, so
	 * the user still confirms it. The number is trimmed and URI-encoded, so characters such as '#'
	 * or spaces reach the dialer unchanged. Devices without a ready SIM get a toast instead.
	 */
	public void anrufen(String Telefonnummer) {
		Intent dialIntent = new Intent(Intent.ACTION_DIAL);
		dialIntent.setData(Uri.parse("tel:" + Uri.encode(Telefonnummer.trim())));
		// NEW_TASK lets the dialer start in its own task.
		dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(isTelephonyEnabled()){
			startActivity(dialIntent);
		}else{
			Uses.ShowToastWithTextAlignCenter(getActivity(), "Mit diesem Gerät können keine Anrufe durchgeführt werden", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only a present TelephonyManager whose SIM state is READY counts as able to call. An absent
	 * SIM, a SIM that needs a PIN and any other state all return false.
	 */
	private boolean isTelephonyEnabled(){
	    TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	    if(tm != null && tm.getSimState()==TelephonyManager.SIM_STATE_READY){
	        return true;
	    }
	    return false;
	} 	

	@Override
	public void fillViewWithData() {
		super.fillViewWithData();
		try{
			Drawable dw =  getResources().getDrawable(R.drawable.btn_arrow);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The arrow drawable, sized to 15 density-independent units by
			// Uses.boundsIndepentendFromDensity, is reused as the trailing hint icon on rows that
			// lead to another screen: call number, address, contacts, receipt and ticket link.
			dw.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 15), Uses.boundsIndepentendFromDensity(dm.densityDpi, 15));
			//Priorität
			Drawable dwIcon;
			TextView txtPrio = (TextView) getActivity().findViewById(R.id.btn_vorgang_prio);
			if(txtPrio != null){
				// Priority codes match getPrioListe: "-1" gives a blue down arrow and "Niedrig",
				// "1" gives an exclamation mark and "Hoch". Any other value, including "0", shows
				// "Normal" with its icon removed.
				if(curVorgang.getmPrio().equals("-1")){
					dwIcon =  getResources().getDrawable(R.drawable.arrow_down_blue);
					dwIcon.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 15), Uses.boundsIndepentendFromDensity(dm.densityDpi, 15));
					txtPrio.setCompoundDrawables(dwIcon, null, null, null);
					txtPrio.setText("Niedrig");
				}else if(curVorgang.getmPrio().equals("1")){
					dwIcon =  getResources().getDrawable(R.drawable.symbol_exclamationmark);
					dwIcon.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 15), Uses.boundsIndepentendFromDensity(dm.densityDpi, 15));
					txtPrio.setCompoundDrawables(dwIcon, null, null, null);
					txtPrio.setText("Hoch");
				}else{
					//Normal darum kein Icon
					txtPrio.setText("Normal");
					txtPrio.setCompoundDrawables(null, null, null, null);
				}
			}
	        if(mEditMode)
	        {
	        	// In edit mode a tap on the priority opens the single-choice priority dialog.
	        	txtPrio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPrioDialog();
					}
				});    
	        }
	        		
			LinearLayout laylbl = (LinearLayout) getActivity().findViewById(R.id.layout_telefon_lbl_an);
			// The phone view does not use the recipient and CC rows, so their labels and values
			// are hidden.
			laylbl.setVisibility(View.GONE);

			TextView txt  = (TextView) getActivity().findViewById(R.id.btn_telefon_an);
			txt.setVisibility(View.GONE);
			
			laylbl = (LinearLayout) getActivity().findViewById(R.id.layout_telefon_lbl_cc);
			laylbl.setVisibility(View.GONE);
			
			txt  = (TextView) getActivity().findViewById(R.id.btn_telefon_cc);
			txt.setVisibility(View.GONE);

			//Rufnr
			TextView txt2  = (TextView) getActivity().findViewById(R.id.btn_telefon_rufnummer);
			txt2.setText(curVorgang.getmRufnr());
			// The call-number listener is set in every mode, so a tap always opens the dialer with
			// the stored number.
			txt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					anrufen(curVorgang.getmRufnr());
				}
			});
			txt2.setCompoundDrawables(null, null, dw, null);

			//Icon
			Drawable dwIcon2 =  getResources().getDrawable(R.drawable.telephone);
			if(dwIcon2!= null){
				dwIcon2.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 32), Uses.boundsIndepentendFromDensity(dm.densityDpi, 32));
			}
			TextView MyLBL_Icon = (TextView) getActivity().findViewById(R.id.lbl_telefon_icon);
			MyLBL_Icon.setCompoundDrawables(dwIcon2, null, null, null);
			MyLBL_Icon.setText(" Telefon");

			TextView txtAdresse  = (TextView) getActivity().findViewById(R.id.btn_telefon_Adresse);
			// An empty address ID shows an empty row with no arrow. Otherwise the row reads ID
			// plus display name, for example "1234.1 <name>", and the name is looked up by
			// getAnzeigeNameFromAdressID.
			if(!curVorgang.getmAdressID().equals("")){
				txtAdresse.setText(curVorgang.getmAdressID() + " <" + getAnzeigeNameFromAdressID() + ">");
				
				txtAdresse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the contact view for the record's own address, with the subject in
						// quotes as its caption; in edit mode the listener set below replaces this
						// one.
						communicator.vorgaenge_kontakte(curVorgang.getmAdressID(), "\"" + curVorgang.getmBetreff() + "\"", "Adresse des Dokuments", false, "", true);
					}
				});

				if(!mEditMode){
					txtAdresse.setCompoundDrawables(null, null, dw, null);
				}
			}
			else{
				txtAdresse.setText("");
				txtAdresse.setCompoundDrawables(null, null, null, null);
			}
			// A view holds only one click listener, so in edit mode this one overrides the contact
			// link above. With no address or no Von value the address filter opens directly.
			// Otherwise the user is asked first, and the chosen address comes back through the
			// ADRESSEN_FILTER_REQUEST branch of onActivityResult.
			if(mEditMode){
				txtAdresse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request-Code 1: Adressfilter
						if(curVorgang.getmAdressID().equals("") || curVorgang.getmVon().equals("")){
							communicator.AdressenFilter(true, "Aufgabenadressen", true, MainActivity.ADRESSEN_FILTER_REQUEST);		
						}else{
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Neutral "Ja" opens the filter for a new address, negative
									// "Adresse entfernen" clears the ID and redraws, positive
									// "Nein" only closes the dialog.
									switch (whichButton) { 
									    case  DialogInterface.BUTTON_NEGATIVE : 
									    	curVorgang.setmAdressID("", false);
									    	fillViewWithData();
									    	break;
									    case  DialogInterface.BUTTON_POSITIVE : 
									    	break;
									    case  DialogInterface.BUTTON_NEUTRAL : 
											communicator.AdressenFilter(true, "Aufgabenadresse", true, MainActivity.ADRESSEN_FILTER_REQUEST);												    	
									    	break;
									}
								}
							};
							AlertDialog.Builder b = Uses.AlertDialog_Question(getActivity());
							b.setNeutralButton("Ja", listener).setNegativeButton("Adresse entfernen", listener)
							.setPositiveButton("Nein", listener);
							b.setMessage("Wollen Sie eine andere Adresse auswählen?");
							b.show();									
						}
					}
				});				
			}
			
			TextView myEmail = (TextView) getActivity().findViewById(R.id.btn_telefon_Email);
			// The phone view has no e-mail row.
			myEmail.setVisibility(View.GONE);
			
			TextView btnvon = (TextView) getActivity().findViewById(R.id.btnTelefon);
			// The start and end times are shown as stored and have no listener in either mode.
			btnvon.setText(curVorgang.getmZeitvon());
			
			TextView btnbis = (TextView) getActivity().findViewById(R.id.btn_telefon_Ende);
			btnbis.setText(curVorgang.getmZeitbis());
			
			TextView btnBetreff = (TextView) getActivity().findViewById(R.id.btn_telefon_betreff);
			btnBetreff.setText(curVorgang.getmBetreff());
			if(mEditMode){
				((LinearLayout) getActivity().findViewById(R.id.layout_telefon_betreff)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTextDialog("Betreff:", curVorgang.getmBetreff(),0);
					}
				});
			}			
			
			TextView txtTicketNr = (TextView) getActivity().findViewById(R.id.btn_telefon_ticketnr);
			txtTicketNr.setText(curVorgang.getmTicketnr());	
			if(mEditMode){
				// An empty ticket number opens the record filter at once. Otherwise the same
				// three-button question as for the address follows, where "Ticketnummer entfernen"
				// clears the number. The onActivityResult branch for
				// VORGAENGE_FILTER_TICKETNR_REQUEST stores a returned number.
				txtTicketNr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(curVorgang.getmTicketnr().equals("")){		
							communicator.Vorgaenge_Filter(true);
						}else{
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									switch (whichButton) { 
									    case  DialogInterface.BUTTON_NEGATIVE : 
									    	curVorgang.setmTicketnr("", false);
									    	fillViewWithData();
									    	break;
									    case  DialogInterface.BUTTON_POSITIVE : 
									    	break;
									    case  DialogInterface.BUTTON_NEUTRAL : 
											communicator.Vorgaenge_Filter(true);												    	
									    	break;
									}
								}
							};
							AlertDialog.Builder b = Uses.AlertDialog_Question(getActivity());
							b.setNeutralButton("Ja", listener).setNegativeButton("Ticketnummer entfernen", listener)
							.setPositiveButton("Nein", listener);
							b.setMessage("Wollen Sie eine andere Ticketnummer auswählen?");
							b.show();									
						}
					}
				});
			}	
			
			TextView txtKategorie = (TextView) getActivity().findViewById(R.id.btn_telefon_kategorie);
			// Categories are stored as one semicolon-separated string and shown unchanged; the
			// dialog splits it again to preselect entries.
			txtKategorie.setText(curVorgang.getmKategorie());	
			if(mEditMode){
				txtKategorie.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showKategorieFilterDialog();
					}
				});
			}				
			
			TextView txtProjektNr = (TextView) getActivity().findViewById(R.id.btn_telefon_project);
			txtProjektNr.setText(curVorgang.getmProjektNr());	
			//optional Anzeige von PlaceHolder
			Uses.setPlaceholder(txtProjektNr);
			if(mEditMode){
				txtProjektNr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTextDialog("Projekt-Nr.:", curVorgang.getmProjektNr(),1);
					}
				});
			}	
			
			//Statustext
			TextView txtStatusText = (TextView) getActivity().findViewById(R.id.btn_telefon_satustext);
			// The switch has no default, so a status code outside "0" to "4" leaves the label with
			// whatever text it already had.
			switch (curVorgang.getmStatus()) 
			{
				case "0":
					txtStatusText.setText("Erledigt");
					break;
				case "1":
					txtStatusText.setText("Nicht begonnen");
					break;
				case "2":
					txtStatusText.setText("In Bearbeitung");
					break;  
				case "3":
					txtStatusText.setText("Wartet auf jemand");
					break;
				case "4":
					txtStatusText.setText("Zurückgestellt");
					break;
			}	
			if(mEditMode)
			{
				txtStatusText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showStatusDialog();
					}
				});	
			}
			
			TextView txtDauer = (TextView) getActivity().findViewById(R.id.btn_telefon_dauer);
			txtDauer.setText(curVorgang.getmDauerMitEinheit());
			if(mEditMode){
				txtDauer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDauerDialog("Dauer", curVorgang.getmDauer(),0);					
					}
				});
			}
			
            ProgressBar mProgress = (ProgressBar) getActivity().findViewById(R.id.telefon_progressBar);
            // Statusproz must be a decimal integer string. A non-numeric value throws
            // NumberFormatException, which the outer catch swallows, so nothing below this line is
            // refreshed. The bar is stretched five times in height, and the label beside it shows
            // the value with a percent sign, e.g. "40%".
            mProgress.setProgress(Integer.parseInt(curVorgang.getmStatusproz()));
            mProgress.setScaleY(5f);

            TextView t = (TextView) getActivity().findViewById(R.id.myTextProgress);
            t.setText(curVorgang.getmStatusproz() + "%");
            if(mEditMode)
            {
	            t.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	showSeekbarDialog("Status:", Integer.parseInt(curVorgang.getmStatusproz()));
	                }
	            });
            }            
			
            // When NeueDokuverwaltung is false the whole text section and its label are hidden.
            // When it is true, HTML and RTF texts both go to the WebView and any other type goes
            // to the plain TextView. The RichEditor view stays hidden in both branches.
            if (!LoadIntoTable.NeueDokuverwaltung){
				LinearLayout laytext = (LinearLayout) getActivity().findViewById(R.id.layout_telefon_text);
				laytext.setVisibility(View.GONE);
				
				TextView TextLabel = (TextView) getActivity().findViewById(R.id.lbl_telefon_text);
				TextLabel.setVisibility(View.GONE);
            }
            else
            {
	            TextView btnText = (TextView) getActivity().findViewById(R.id.btn_telefon_text_PLAIN);
	            WebView btnText_HTML = (WebView) getActivity().findViewById(R.id.btn_telefon_text_HTML);
	            RichEditor btnText_RTF = (RichEditor) getActivity().findViewById(R.id.btn_telefon_text_RTF);
				if(curVorgang.getmTextType(getActivity()) == ObjVorgang.TextType.ftHTML || curVorgang.getmTextType(getActivity()) == ObjVorgang.TextType.ftRTF){
					btnText_HTML.setVisibility(View.VISIBLE);
					btnText.setVisibility(View.GONE);
					btnText_RTF.setVisibility(View.GONE);
					// JavaScript is turned off before the text is loaded into the WebView. The
					// text is loaded with an empty base URL as UTF-8 HTML.
					btnText_HTML.getSettings().setJavaScriptEnabled(false);
					btnText_HTML.loadDataWithBaseURL("", curVorgang.getmText(getActivity()), "text/html", "UTF-8", "");	        
					if(mEditMode)
					{
						// The touch listener returns true, so every touch event is consumed and
						// the WebView neither scrolls nor follows links. Each event, down, move
						// and up alike, calls showTextRTFDialog, which opens at most one dialog at
						// a time because of its IsShowing check.
						btnText_HTML.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								showTextRTFDialog("Text:", curVorgang.getmText(getActivity()));
								return true;
			                }
			            });	
					}	
				}else{
					btnText_HTML.setVisibility(View.GONE);
					btnText_RTF.setVisibility(View.GONE);
					btnText.setVisibility(View.VISIBLE);
					btnText.setText(curVorgang.getmText(getActivity()));
					if(mEditMode)
					{
			            btnText.setOnClickListener(new View.OnClickListener() {
			                public void onClick(View v) {
			                	showTextDialog("Text:", curVorgang.getmText(getActivity()),2);
			                }
			            });
					}
				}		
           
            }
            
			TextView txtNotiz = (TextView) getActivity().findViewById(R.id.btn_telefon_notiz);
			txtNotiz.setText(curVorgang.getmNotiz());		
			if (mEditMode){
				// As with the subject, the whole note row is the tap target; dialog type 2 writes
				// the note.
				LinearLayout laynotiz = (LinearLayout) getActivity().findViewById(R.id.layout_telefon_notiz);
				laynotiz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTextDialog("Notiz:", curVorgang.getmNotiz(),2);							
					}
				});
			}

			LinearLayout LinearLayout_Vorgang_Anhang = (LinearLayout) getActivity().findViewById(R.id.linearlayout_Vorgang_Anhang);	

			
			//Im Edit Modus die Buttons zum Hinzufügen von Anhängen anzeigen
			LinearLayout linlayAnhangButtons = (LinearLayout) getActivity().findViewById(R.id.linearlayout_Vorgang_Anhang_edit);
			// The buttons for adding camera, voice, drawing and file attachments are shown only
			// while editing.
			if(linlayAnhangButtons != null){
				if(mEditMode){
					linlayAnhangButtons.setVisibility(View.VISIBLE);
				}else{
					linlayAnhangButtons.setVisibility(View.GONE);
				}
			}

			TextView LBLAnhangAnzeigen = (TextView) getActivity().findViewById(R.id.lblVorgangAnhang);
			TextView btnAnhangAnzeigen = (TextView) getActivity().findViewById(R.id.btn_id_anhangAnzeigen);
			
			if(btnAnhangAnzeigen != null){
				if(mEditMode){
					if(LBLAnhangAnzeigen != null){
						LBLAnhangAnzeigen.setVisibility(View.VISIBLE);
					}
					btnAnhangAnzeigen.setVisibility(View.GONE);
				}else{
					// In view mode, a record whose attachment flag is set while its attachment
					// list is still empty gets a button instead of the label. The button asks the
					// communicator to fetch the attachment list for this document ID, but only
					// when Uses.ShowAnlagenPfadNoteIfDisabled returns true.
					if ((curVorgang.getKzAnhang() == true) && (curVorgang.getAnhangList(getActivity()).size() == 0)){
						if(LBLAnhangAnzeigen != null){
							LBLAnhangAnzeigen.setVisibility(View.GONE);
						}
						btnAnhangAnzeigen.setVisibility(View.VISIBLE);
						btnAnhangAnzeigen.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Uses.ShowAnlagenPfadNoteIfDisabled(getActivity())){					
									communicator.aktualisiereAdressenWtihoutAsk("DOKUIDANHANGLISTE", curVorgang.getmDokuid(), "", false, false);
								}
							}
						});
					}else{
						if(LBLAnhangAnzeigen != null){
							LBLAnhangAnzeigen.setVisibility(View.VISIBLE);
						}
						btnAnhangAnzeigen.setVisibility(View.GONE);
					}
				}
			}


			TextView lblCam = (TextView) getActivity().findViewById(R.id.lbl_Vorgang_Anhang_cam);
			
			Drawable drIcon =  getResources().getDrawable(R.drawable.camera);
			// The four attachment icons are sized to 30 density-independent units. Each add action
			// runs only in edit mode and only when Uses.ShowAnlagenAddEditNoteIfDisabled returns
			// true.
			drIcon.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 30), Uses.boundsIndepentendFromDensity(dm.densityDpi, 30));
			lblCam.setCompoundDrawables(drIcon, null, null, null);
			if(mEditMode){
				lblCam.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())){							
							// Uses.TakeImage returns the path the picture is expected at; the
							// TAKE_PHOTO_CODE branch of onActivityResult reads it back from
							// CameraTakenPicturePath.
							CameraTakenPicturePath = Uses.TakeImage(getActivity());
						}
					}
				});
			}
			
			TextView lblMicro = (TextView) getActivity().findViewById(R.id.lbl_Vorgang_Anhang_micro);

			Drawable drMicro =  getResources().getDrawable(R.drawable.microphone2);
			drMicro.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 30), Uses.boundsIndepentendFromDensity(dm.densityDpi, 30));
			lblMicro.setCompoundDrawables(drMicro, null, null, null);
			if(mEditMode){
				lblMicro.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())){							
							recordVoiceMail();
						}
					}
				});
			}
			TextView lblWrite = (TextView) getActivity().findViewById(R.id.lbl_Vorgang_Anhang_Write);

			Drawable drWrite =  getResources().getDrawable(R.drawable.pencil2);
			drWrite.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 30), Uses.boundsIndepentendFromDensity(dm.densityDpi, 30));
			lblWrite.setCompoundDrawables(drWrite, null, null, null);
			if(mEditMode){
				lblWrite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())){							
							showGestureDialog("Freitext:");
						}
					}
				});
			}
			
			TextView lblFre = (TextView) getActivity().findViewById(R.id.lbl_Vorgang_Anhang_free);

			Drawable drfre =  getResources().getDrawable(R.drawable.paperclip);
			drfre.setBounds(0, 0, Uses.boundsIndepentendFromDensity(dm.densityDpi, 30), Uses.boundsIndepentendFromDensity(dm.densityDpi, 30));
			lblFre.setCompoundDrawables(drfre, null, null, null);

			if(mEditMode){
				lblFre.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Uses.ShowAnlagenAddEditNoteIfDisabled(getActivity())){							
							showFileChooser();
						}
					}
				});
			}
			LinearLayout btnAnhangLayout = (LinearLayout) getActivity().findViewById(R.id.btn_Vorgang_Anhang);
			// Passed to CreateVisualAnhangList so that the attachment rows it builds can ask this
			// fragment to redraw by sending any message.
			Handler myRefreshHandlerContent =  new Handler() {
				@Override
				public void handleMessage(Message msg) {
					fillViewWithData();
				}
			};
			
			// The attachment rows are rebuilt into btnAnhangLayout on every refresh, and mEditMode
			// is passed so that the list builder knows whether the record is being edited.
			curVorgang.getAnhangList(getActivity()).CreateVisualAnhangList(btnAnhangLayout, getActivity(), myRefreshHandlerContent, mEditMode);
			
			//Wenn kein anhang und nicht im editmodus vorhanden dann le Anhang auch weg
			if(mEditMode == false && curVorgang.getKzAnhang() == false){
				LinearLayout_Vorgang_Anhang.setVisibility(View.GONE);
				btnAnhangLayout.setVisibility(View.GONE);
			}else{
				LinearLayout_Vorgang_Anhang.setVisibility(View.VISIBLE);
				btnAnhangLayout.setVisibility(View.VISIBLE);
			}

			txtAdresse = (TextView) getActivity().findViewById(R.id.btn_telefon_zustaendig);
			// The responsible person is shown as ID plus name, for example "12 <name>", both taken
			// from the record.
			txtAdresse.setText(curVorgang.getmTerminpers() + " <" + curVorgang.getmTerminpersname() + ">");
		
			if(mEditMode)
			{	
				txtAdresse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog does not block, so the redraw right after it runs before any
						// choice is made. The dialog's own handler applies the choice and redraws
						// again.
						showPersonalDialog();
						fillViewWithData();
					}
				});					
			}

			txtAdresse = (TextView) getActivity().findViewById(R.id.btn_telefon_erstelltvon);
			txtAdresse.setText(curVorgang.getmName1());

			txtAdresse = (TextView) getActivity().findViewById(R.id.btn_telefon_erstelldatum);
			// Creation, due and start dates are stored as strings and shown through
			// Uses.StringToDisplayStringDateWithTime. Only due and start can be edited, with date
			// dialog modes 0 and 1.
			txtAdresse.setText(Uses.StringToDisplayStringDateWithTime(curVorgang.getmDatum()));

			txtAdresse = (TextView) getActivity().findViewById(R.id.btn_telefon_wiedervorlage);
			txtAdresse.setText(Uses.StringToDisplayStringDateWithTime(curVorgang.getmFaellig()));
			if(mEditMode){
				txtAdresse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDateDialog(curVorgang.getmFaellig(),"Fällig",0);				
					}
				});
			}

			txtAdresse = (TextView) getActivity().findViewById(R.id.btn_telefon_beginnt);
			txtAdresse.setText(Uses.StringToDisplayStringDateWithTime(curVorgang.getmBeginnt()));
			//optional Anzeige von PlaceHolder
			Uses.setPlaceholder(txtAdresse);
			if(mEditMode){
				txtAdresse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDateDialog(curVorgang.getmBeginnt(),"Beginnt um", 1);							
					}
				});
			}
			final TextView btnKontakt = (TextView) getActivity().findViewById(R.id.btn_telefon_kontakt);
			// The contacts row is hidden only when the contact list is null or empty and the
			// record is not being edited. Otherwise it opens the contact view with the current
			// contact and mEditMode passed along. The onActivityResult branch for
			// ADRESSEN_VORGAENGE_KONTAKTE_REQUEST stores a returned contact.
			if(((curVorgang.getmKontaktAdressList() == null) || (curVorgang.getmKontaktAdressList().equals(""))) && (mEditMode == false) )
			{
				btnKontakt.setVisibility(View.GONE);
			}
			else
			{
				btnKontakt.setCompoundDrawables(null, null, dw, null);
				btnKontakt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						communicator.vorgaenge_kontakte(curVorgang.getmKontaktAdressList(), "\"" + curVorgang.getmBetreff() + "\"", "Kontakte des Dokuments", mEditMode, curVorgang.getmKontakt(), true);
					}
				});					
			}	
			
			txtAdresse = (TextView) getActivity().findViewById(R.id.txt_telefon_beleg);
			if(txtAdresse != null)
			{
				// In view mode a receipt ID turns the row into a link that opens that receipt. In
				// edit mode the listener below replaces it with the choose, remove or keep
				// question, which follows the same button layout as the address.
				if(!(curVorgang.getmBelegId() == null || curVorgang.getmBelegId().equals("")) && mEditMode == false){
					txtAdresse.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							communicator.vorgaenge_beleg(curVorgang.getmBelegId(), "\"" + curVorgang.getmBetreff() + "\"", true);
						}
					});					
				}
				txtAdresse.setText(curVorgang.getmBelegId());
				if(mEditMode == false && (curVorgang.getmBelegId().equals("") == false)){
					txtAdresse.setCompoundDrawables(null, null, dw, null);
				}		
				if(mEditMode){
					txtAdresse.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(curVorgang.getmBelegId().equals("")){
								communicator.Belege_Filter("", "", true);
							}else{
								final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										switch (whichButton) { 
										    case  DialogInterface.BUTTON_NEGATIVE : 
										    	curVorgang.setmBelegId("");
										    	fillViewWithData();
										    	break;
										    case  DialogInterface.BUTTON_POSITIVE : 
										    	break;
										    case  DialogInterface.BUTTON_NEUTRAL : 
												communicator.Belege_Filter("", "", true);												    	
										    	break;
										}
									}
								};
								AlertDialog.Builder b = Uses.AlertDialog_Question(getActivity());
								b.setNeutralButton("Ja", listener).setNegativeButton("BelegNr entfernen", listener)
								.setPositiveButton("Nein", listener);
								b.setMessage("Wollen Sie einen anderen Beleg auswählen?");
								b.show();		
							}
						}
					});	
				}
			}

            // The reminder flag is stored as "1" or something else and shown as a checkbox that
            // can be toggled only in edit mode. Each toggle writes the new state into the record
            // and redraws.
            final CheckBox chkErinnern = (CheckBox) getActivity().findViewById(R.id.chk_telefon_erinnerung);
            if (curVorgang.getmKZErinnern().equals("1")) {
            	chkErinnern.setChecked(true);
            } else {
            	chkErinnern.setChecked(false);
            }
            if (mEditMode) {
            	chkErinnern.setClickable(true);
            } else {
            	chkErinnern.setClickable(false);
            }
	
            if (mEditMode) {
	            chkErinnern.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View mView) {
	                    curVorgang.setmKZErinnern(chkErinnern.isChecked());
	                    fillViewWithData();
	                }
	            });
            } 
            
			TextView txterinnenminuten = (TextView) getActivity().findViewById(R.id.btn_telefon_erinnerungminuten);
			// The reminder lead time is shown with its unit, and dialog mode 1 of showDauerDialog
			// writes it back.
			txterinnenminuten.setText(curVorgang.getmErinnerungMinutenEinheit());	
			if(mEditMode){
				txterinnenminuten.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDauerDialog("Erinnerung", curVorgang.getmErinnernMinuten(),1);							
					}
				});	
			}
            
            CheckBox chkEingehend = (CheckBox) getActivity().findViewById(R.id.chk_telefon_eingehend);
            // The incoming flag is shown from Richtung "1" but is never clickable, so the call
            // direction cannot be changed here.
            chkEingehend.setClickable(false);
            if (curVorgang.getmRichtung().equals("1")) {
            	chkEingehend.setChecked(true);
            } else {
            	chkEingehend.setChecked(false);
            }	
            
            final CheckBox chkpersoenlich = (CheckBox) getActivity().findViewById(R.id.chk_telefon_persönlich);
            // The private flag follows the same pattern as the reminder: "1" means checked, it can
            // be clicked only in edit mode, and each click writes it back and redraws.
            chkpersoenlich.setClickable(false);
            if (curVorgang.getmPrivat().equals("1")) {
            	chkpersoenlich.setChecked(true);
            } else {
            	chkpersoenlich.setChecked(false);
            }
            if (mEditMode) {
            	chkpersoenlich.setClickable(true);
            } else {
            	chkpersoenlich.setClickable(false);
            }
	
            if (mEditMode) {
            	chkpersoenlich.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View mView) {
	                	curVorgang.setmPrivat(chkpersoenlich.isChecked());
	                	fillViewWithData();
	                }
	            });
            } 
            
			TextView txtTicket = (TextView) getActivity().findViewById(R.id.btn_telefon_Doku_zu_Ticket);
			if(txtTicket != null){
				// With a ticket number, the row reads "Dokumente zu TicketNr #" plus the number
				// and opens the list of records filtered by that ticket. Without one it is hidden,
				// and it is always hidden in edit mode.
				if ((curVorgang.getmTicketnr().equals("")) == false )
				{
					txtTicket.setText("Dokumente zu TicketNr #" + curVorgang.getmTicketnr());
					txtTicket.setCompoundDrawables(null, null, dw, null);				
					txtTicket.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {		
							communicator.Vorgaenge(curVorgang.getmTicketnr(), "", "", curVorgang.getmTicketnr(), true);
						}
					});
				}
				else
				{
					txtTicket.setVisibility(View.GONE);
				}
				if(mEditMode){
					txtTicket.setVisibility(View.GONE);
				}
			}
        }
			catch(Exception e)
		{
			}
	}

	/**
	 * Single-choice dialog over getPrioListe with the current code preselected and the list kept
	 * in its given order. The handler takes the first, and with Multiselect off the only, result
	 * value and stores it as the new priority code. DefaultResetValue "0" is the Normal entry.
	 */
	private void showPrioDialog()
	{
		MyCustomFilterDialog dialog;
		dialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> list = new ArrayList<String>();
		list.add(curVorgang.getmPrio());
		dialog.SetSelectedValues(list);
		dialog.ListToShow(getPrioListe());
		dialog.SelectedVerknuepfung("");
		dialog.Title = "Priorität:";
		list = new ArrayList<String>();
		list.add("0");
		dialog.DefaultResetValue = list;
		dialog.ShowVerknuepfung = false;
		dialog.ShowSelected = false;
		dialog.SortList = false;
		dialog.ButtonResetText = "Auswahl entfernen";
		dialog.EmptyFilter = false;
		dialog.Multiselect = false;
		dialog.AlwaysDefault = true;
		dialog.ShowResetButton = false;		
		dialog.PositiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				curVorgang.setmPrio(dialog.getResultList().get(0));
				fillViewWithData();
			}};
		dialog.show();
	}

	/**
	 * The values "-1", "0" and "1" are the codes that fillViewWithData tests when it picks the
	 * priority icon and text.
	 */
	protected NameValuePairArrayList getPrioListe() {			
		NameValuePairArrayList nvp = new NameValuePairArrayList();
		nvp.add(new NameValuePair("Niedrig" , "-1"));
		nvp.add(new NameValuePair("Normal" , "0"));
		nvp.add(new NameValuePair("Hoch" , "1"));
		return nvp;
	}	
	/**
	 * The result is handled by the file chooser branch in onActivityResult. Without
	 * any app that can answer the chooser, only a toast is shown.
	 */
	private void showFileChooser() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.setType("*/*");
	    try {
	        startActivityForResult(Intent.createChooser(intent, "Bitte wählen Sie eine Datei aus"), MainActivity.FILE_SELECT_CODE);
	    } catch (ActivityNotFoundException ex) {
			Uses.ShowToastWithTextAlignCenter(getActivity(),"Fehler: Kein Dateimanager gefunden", Toast.LENGTH_SHORT);
	    }		
	}
	
	
	/**
	 * Holds the recorder of the latest recording; each new recording replaces it.
	 */
	private AudioRecorder recorder = null;
	private void recordVoiceMail(){
		try{
			// The file name is the fixed prefix plus Uses.getDateTime with spaces turned into
			// underscores, dots removed and colons turned into underscores; for example "a.b c:d"
			// becomes "ab_c_d". The file is created empty first and then handed to the recorder as
			// its destination.
			File file = new File(FileUtils.getAppDirectoryVoiceMail(getActivity()) + "/GDI_BLine_mobil_Pro_Voice" + Uses.getDateTime().replace(" ", "_").replace(".", "").replace(":", "_") + ".wav");
			file.createNewFile();		
			final String destinationPath = file.getPath();
			// The recorder sends to this handler when it finishes; only then is the file added to
			// the record as an attachment, followed by a redraw.
			final Handler finish =  new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Built with the same flags as camera and drawing attachments; the
					// file-chooser branch passes false as the fourth argument instead.
					ObjAnhang anhang = new ObjAnhang(curVorgang.getmDokuid(), destinationPath, true, true, "VORGANG");
					curVorgang.getAnhangList(getActivity()).add(anhang);
					fillViewWithData();
				}
			};
			recorder = new AudioRecorder(getActivity(), finish);
			recorder.startRecord(destinationPath);

		}catch(Exception ex){
			// Any failure while creating the file or starting the recorder ends in this toast, and
			// no attachment is added.
			ex.printStackTrace();
			Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Sprachaufnahme konnte nicht gestartet werden", Toast.LENGTH_SHORT);
		}	
	}
	
	
	/**
	 * Lets the user draw by hand, then stores the drawing as a PNG in the app image folder and
	 * adds it as an attachment. The file name follows the same date-time pattern as voice
	 * recordings, with a different prefix.
	 */
	private void showGestureDialog(String Title)
	{
		final MyCustomGestureDialog dialog = new MyCustomGestureDialog(getActivity());
		dialog.Title = Title;		
		dialog.PositiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//Speichere nun das Bild und füge nun den Anhang hinzu
				Bitmap bmp = dialog.Result;
				File file = new File(FileUtils.getAppDirectoryImages(getActivity()) + "/GDI_BLine_mobil_Pro_Write" + Uses.getDateTime().replace(" ", "_").replace(".", "").replace(":", "_") + ".png");
				try {
					file.createNewFile();
		            ByteArrayOutputStream bos = new ByteArrayOutputStream();
		            bmp.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
		            byte[] bitmapdata = bos.toByteArray();		
		            // The stream is closed in the finally block even when write or flush fails.
		            // Any error returns before the attachment is added, so a partly written file
		            // is never attached.
		            FileOutputStream fos = new FileOutputStream(file);
		            try {
		                fos.write(bitmapdata);
		                fos.flush();
		            } finally {
		                fos.close();
		            }
				} catch (Exception e) {
					Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Bild konnte nicht gespeichert werden", Toast.LENGTH_SHORT);
					return;
				}
				ObjAnhang anhang = new ObjAnhang(curVorgang.getmDokuid(), file.getPath(), true, true, "VORGANG");
				curVorgang.getAnhangList(getActivity()).add(anhang);
				fillViewWithData();
			}};
		dialog.show();	
	}	
	
	/**
	 * Shows one date, with the all-day option hidden. The stored value is turned into display
	 * format before it goes to the dialog, and the handler writes the dialog's StartDate back in
	 * that display form. Mode 0 sets the due date and mode 1 the start; any other mode leaves
	 * PositiveHandler unset.
	 */
	private void showDateDialog(String str_StartDatum, String Title, int Switch){
		final MyCustomDateVonBisDialog dialog = new MyCustomDateVonBisDialog(getActivity());
		dialog.ShowGanztaegig = false;
		dialog.ShowOnlyOneDate = true;
		dialog.StartDate = Uses.StringToDisplayStringDateWithTime(str_StartDatum);
		dialog.Title = Title;		
		if(Switch == 0){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					curVorgang.setmFaellig(dialog.StartDate);
					fillViewWithData();
				}};
		}else if(Switch == 1){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					curVorgang.setmBeginnt(dialog.StartDate);
					fillViewWithData();
				}};
		}
		dialog.show();		
	}
	private void showSeekbarDialog(String Title, int currentPosition)
	{
		final MyCustomSeekBarDialog dialog = new MyCustomSeekBarDialog(getActivity());
		// The slider starts at the current percentage. The result is stored as a decimal string
		// because fillViewWithData parses Statusproz back with Integer.parseInt.
		dialog.SetBarPosition(currentPosition);
		dialog.Title = Title;		
		dialog.PositiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				curVorgang.setmStatusproz(String.valueOf(dialog.getResult()));
				fillViewWithData();
			}};
		dialog.show();
	}

	/**
	 * SortList is false in showStatusDialog, so this order is the display order: "Erledigt", code
	 * "0", is listed third even though its code is the lowest.
	 */
	protected NameValuePairArrayList getStatusList() {			
		NameValuePairArrayList nvp = new NameValuePairArrayList();
		nvp.add(new NameValuePair("Nicht begonnen" , "1"));
		nvp.add(new NameValuePair("In Bearbeitung" , "2"));
		nvp.add(new NameValuePair("Erledigt" , "0"));
		nvp.add(new NameValuePair("Wartet auf jemand" , "3"));
		nvp.add(new NameValuePair("Zurückgestellt" , "4"));
		return nvp;
	}
	
	/**
	 * Works like the priority dialog. DefaultResetValue "1" is "Nicht begonnen", and the first
	 * result value becomes the new status code.
	 */
	private void showStatusDialog()
	{
		MyCustomFilterDialog dialog;
		dialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> list = new ArrayList<String>();
		list.add(curVorgang.getmStatus());
		dialog.SetSelectedValues(list);
		dialog.ListToShow(getStatusList());
		dialog.SelectedVerknuepfung("");
		dialog.Title = "Status:";
		list = new ArrayList<String>();
		list.add("1");
		dialog.DefaultResetValue = list;
		dialog.ShowVerknuepfung = false;
		dialog.ShowSelected = false;
		dialog.SortList = false;
		dialog.ButtonResetText = "Auswahl entfernen";
		dialog.EmptyFilter = false;
		dialog.Multiselect = false;
		dialog.AlwaysDefault = true;
		dialog.ShowResetButton = false;		
		dialog.PositiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				curVorgang.setmStatus(dialog.getResultList().get(0));
				fillViewWithData();
			}};
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		myRefreshHandlerDetails =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(getActivity() != null){		
					try{
						reloadVorgang();
						fillViewWithData();
					}catch(Exception ex){ex.printStackTrace();}
				}
			}
		};	

		// msg.obj must be a String array whose first entry is an attachment display name. Every
		// attachment with that exact name is opened, so duplicate names open several files. Any
		// failure, including a wrong obj type, shows a toast.
		myRefreshHandlerOpenFile = new Handler() {

			public void handleMessage( Message msg ) {
				if ( getActivity() != null ) {
					try {
						String[] v = (String[]) msg.obj;
						for ( ObjAnhang fa : curVorgang
								.getAnhangList( getActivity() ) ) {

							if ( fa.getAnzeigeName().equals( v[0] ) ) {
								FileUtils.openFile( fa, getActivity() );
							}
						}
					} catch ( Exception ex ) {
						Uses.ShowToastWithTextAlignCenter(getActivity(), "Fehler: Anhang konnte nicht geöffnet werden", Toast.LENGTH_SHORT);

					}
				}
			}
		};
	}	
	
	/**
	 * Mode 0 writes the duration and mode 1 the reminder minutes; any other mode leaves
	 * PositiveHandler unset.
	 */
	private void showDauerDialog(String Title, String StartValue, int Switch){
		final MyCustomDauerDialog dialog = new MyCustomDauerDialog(getActivity());
		dialog.SetValue(StartValue);
		dialog.Title = Title;	

		if(Switch == 0){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					curVorgang.setmDauer(dialog.getResult());
					fillViewWithData();
				}};
		}else if(Switch == 1){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					curVorgang.setmErinnernMinuten(dialog.getResult());
					fillViewWithData();
				}};
		}
		dialog.show();				
		
	}	
	
	private void showPersonalDialog()
	{
		// The same list is used to show the dialog and later to map the chosen value back to its
		// name, so Terminpers and Terminpersname are always set together from one source.
		NameValuePairArrayList personalliste = getPersonalAlleList();
		//Personal auschecken und dann in ein String array wandeln und set selected..
		MyCustomFilterDialog dialog;
		dialog = new MyCustomFilterDialog(getActivity());
		ArrayList<String> list = new ArrayList<String>();
		list.add(curVorgang.getmTerminpers());
		dialog.SetSelectedValues(list);
		dialog.ListToShow(personalliste);
		dialog.SelectedVerknuepfung("");
		dialog.Title = "Personal:";
		dialog.ShowVerknuepfung = false;
		dialog.ShowSelected = false;
		dialog.SortList = true;
		dialog.ButtonResetText = "Auswahl entfernen";
		dialog.EmptyFilter = false;
		dialog.Multiselect = false;
		dialog.AlwaysDefault = true;
		dialog.ShowResetButton = false;		
		dialog.PositiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				curVorgang.setmTerminpers(dialog.getResultList().get(0));
				int pos = personalliste.getIndexOfItemByValue(curVorgang.getmTerminpers());
				curVorgang.setmTerminpersname(personalliste.get(pos).getName());
				fillViewWithData();
			}};
		dialog.show();
	}
	
	private void showKategorieFilterDialog()
	{
		MyCustomFilterDialog dialog;
		dialog = new MyCustomFilterDialog(getActivity());
		//Kategorie auschecken..
		ArrayList<String> list = new ArrayList<String>();
		// The stored string is split on ";" to preselect entries. An empty category string splits
		// into one empty entry, so a single "" goes to SetSelectedValues.
		String[] mArray = curVorgang.getmKategorie().split(";");
		for (int i = 0; i < mArray.length; i++) {
			list.add(mArray[i]);
		}
		dialog.SetSelectedValues(list);
		dialog.ListToShow(getVorgaengeKategorienList());
		dialog.SelectedVerknuepfung("");
		dialog.EmptyFilter = false;
		dialog.Title = "Kategorien Auswahl:";
		dialog.ShowVerknuepfung = false;
		dialog.PositiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {					
				// The whole result list goes to setmKategorie, because Multiselect is not turned
				// off here as it is in the other filter dialogs.
				curVorgang.setmKategorie(dialog.getResultList());
				fillViewWithData();
			}};
		dialog.show();
	}	
	
	/**
	 * Reads every category row from the content provider and skips empty descriptions. A
	 * description that contains ";" is split into separate entries, and a pair already in the list
	 * is not added again; for example rows "A;B" and "B" give the two entries A and B. The cursor
	 * is closed in finally.
	 */
	protected NameValuePairArrayList getVorgaengeKategorienList() {
		NameValuePairArrayList nvp = new NameValuePairArrayList();
		cKategorien kat = new cKategorien(getActivity());
		Cursor cV = null;
		try
		{
			cV = kat.readVorgaengeKategorien();
			if (cV.moveToFirst()) {
				do {
					String mWert = cV.getString(cV.getColumnIndexOrThrow("Bezeichnung"));
					if(mWert.equals("") == false){
						if(mWert.contains(";")){
							String[] helpList = mWert.split(";");
							for (int i = 0; i < helpList.length; i++) {
								if(nvp.contains(new NameValuePair(helpList[i], helpList[i])) == false){
									nvp.add(new NameValuePair(helpList[i], helpList[i]));
								}
							}	
						}else{
							if(nvp.contains(new NameValuePair(mWert, mWert)) == false){
								nvp.add(new NameValuePair(mWert, mWert));
							}
						}
					}
				} while (cV.moveToNext());
			}			
		}finally{
			cV.close();
		}
		return nvp;
	}	

	/**
	 * DialogType selects the field that is written: 0 subject, 1 project number, 2 note. Any other
	 * value leaves PositiveHandler unset. The Integer parameter is unboxed for each comparison.
	 */
	public void showTextDialog(String Titel, String InitText, Integer DialogType){
		final MyCustomTextDialog dialog = new MyCustomTextDialog(getActivity());
		dialog.SetText(InitText);
		dialog.Title = Titel;
		if(DialogType == 0){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {					
					curVorgang.setmBetreff(dialog.getResultList());
					fillViewWithData();
				}};
		}else if(DialogType == 1){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {					
					curVorgang.setmProjektNr(dialog.getResultList());
					fillViewWithData();
				}};
		}else if(DialogType == 2){
			dialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {					
					curVorgang.setmNotiz(dialog.getResultList());
					fillViewWithData();
				}};
		}
		dialog.show();
	}	
	
	/**
	 * Kept as a field so that repeated WebView touch events reuse the open dialog. A new instance
	 * is made only when none exists or the last one has closed, and setup and show run only when
	 * it is not already showing.
	 */
	private MyCustomTextRTFDialog textDialog = null;
	public void showTextRTFDialog(String Titel, String InitText){	
		if(textDialog == null || !textDialog.IsShowing()){
			textDialog = new  MyCustomTextRTFDialog(getActivity());
		}
		if(!textDialog.IsShowing()){							
			textDialog.SetText(InitText);
			textDialog.Title = Titel;
			textDialog.PositiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {	
					// RTF or HTML edits are stored through setText, not through the note or
					// subject setters.
					curVorgang.setText(textDialog.getResultList());
					fillViewWithData();
				}};
			textDialog.show();		
		}
	}	
	
	/**
	 * Every branch runs only in edit mode. A cancelled result still refreshes the view, but only
	 * RESULT_OK reads the extras.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Adressfilter
	    if(mEditMode){
	    	if (MainActivity.ADRESSEN_FILTER_REQUEST == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
				    // Stores the address number returned by the filter and sets Von to that
				    // address's display name, so Von matches the new address.
				    String newText = data.getStringExtra("ResultFilterAdressNr");
				    curVorgang.setmAdressID(newText, false);
				    curVorgang.setmVon(getAnzeigeNameFromAdressID());
	    		}
	    		fillViewWithData();
			}	
	    }
	    // Kontakte
	    if(mEditMode){
			if (MainActivity.ADRESSEN_VORGAENGE_KONTAKTE_REQUEST == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
				    // The returned contact row string is stored as the record's contact as it is.
				    String newText = data.getStringExtra("ResultKontakteRow");
				    curVorgang.setmKontakt(newText);
	    		}
	    		fillViewWithData();
			}	
	    }
	    // Beleg
	    if(mEditMode){
			if (MainActivity.BELEGE_FILTER_BELEGID_REQUEST == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
				    String newText = data.getStringExtra("ResultFilterBelegID");
				    curVorgang.setmBelegId(newText);
	    		}
	    		fillViewWithData();
			}	
	    }	    
	    // Ticketnummer
	    if(mEditMode){
			if (MainActivity.VORGAENGE_FILTER_TICKETNR_REQUEST == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
				    String newText = data.getStringExtra("ResultFilterTicketNr");
				    curVorgang.setmTicketnr(newText, false);
	    		}
	    		fillViewWithData();
			}	
	    }
	    // Dateiauswahl
	    if(mEditMode){
			if (MainActivity.FILE_SELECT_CODE == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					// The content URI is turned into a file path by FileUtils.getPath before the
					// attachment is built.
					Uri fileUri = data.getData();			
					ObjAnhang anhang = new ObjAnhang(curVorgang.getmDokuid(), FileUtils.getPath(getActivity(), fileUri), true, false, "VORGANG");
					curVorgang.getAnhangList(getActivity()).add(anhang);
				}		
				fillViewWithData();
	    	}
	    }
	    // Kamerabild
	    if(mEditMode){
			if (MainActivity.TAKE_PHOTO_CODE == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					// Uses the path saved when the camera was launched; a cancelled picture still
					// redraws but adds nothing.
					ObjAnhang anhang = new ObjAnhang(curVorgang.getmDokuid(), CameraTakenPicturePath, true, true, "VORGANG");
					curVorgang.getAnhangList(getActivity()).add(anhang);
				}		
				fillViewWithData();
	    	}
	    }	    
	}
	
	/**
	 * Inserts the bitmap into the system image store under the title "Title" and parses the path
	 * string that insertImage returns into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	    return Uri.parse(path);
	}
	
	/**
	 * Splits the address ID at its first dot into number and extension: "1234.2" gives "1234" and
	 * "2", "1.2.3" gives "1" and "2.3", and an ID with no dot uses extension "0". If several rows
	 * match, the last one's display name wins; with none, the result is the empty string.
	 */
	protected String getAnzeigeNameFromAdressID() {
		String AdrNr = "";
		String adrExt = "0";
		String anzeigeName = "";
		if(curVorgang.getmAdressID().contains(".")){
			AdrNr = curVorgang.getmAdressID().substring(0, curVorgang.getmAdressID().indexOf("."));
			adrExt =curVorgang.getmAdressID().substring(curVorgang.getmAdressID().indexOf(".") + 1);
		}else{
			AdrNr = curVorgang.getmAdressID();
		}		
		cAdressen adr = new cAdressen(getActivity());
		Cursor cA = null;
		try
		{
			cA= adr.readAdress(AdrNr,adrExt);
			if (cA.moveToFirst()) {
				do {
					anzeigeName = cA.getString(cA.getColumnIndexOrThrow("ANZEIGENAME"));
				} while (cA.moveToNext());
			}
		}finally{
			cA.close();
		}		
		return anzeigeName;
	}
}
