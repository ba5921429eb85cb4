/*
 * Shows a mail or letter document in the task detail view, with its own header, sender, recipients
 * and mail actions. fillViewWithData first lets the parent fill the shared layout, then takes the
 * header label and icon from the document type code. It then splits a bracketed address out of the
 * sender text and shows or hides the sender, To and CC rows, wiring each filled address row to
 * sendEmail. onResume installs a refresh handler that reloads the document and repeats the whole
 * fill, but only while the fragment is attached to an activity.
 */
package de.torrono.adressen._Vorgaenge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class VorgaengeDetails_Email extends VorgaengeDetails_Aufgabe {

	public VorgaengeDetails_Email(ObjVorgang mObjVorgang, boolean isInPhoneMode, boolean show_info,String impressumName, String impressumAdresse) {
		super(mObjVorgang,isInPhoneMode,show_info,impressumName,impressumAdresse);
	}
	
	@Override
	public void fillViewWithData() {
		// The parent fills the shared views first, and the code below then overwrites some of
		// them, so this call must come first.
		super.fillViewWithData();
		
		// Any exception, such as a view id missing from the layout, silently skips every step that
		// follows it.
		try
		{
			Drawable linkIcon = getResources().getDrawable(R.drawable.btn_arrow);
			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int density = displayMetrics.densityDpi;
			
			// setCompoundDrawables draws with the bounds it is given, so the arrow is sized here
			// once and reused on every clickable row.
			linkIcon.setBounds(0, 0, Uses.boundsIndepentendFromDensity(density,15), Uses.boundsIndepentendFromDensity(density,15));

			String text="";
			Drawable imgHead=null;
			// Codes 1, 2 and 3 get mail labels and codes 6, 7 and 8 get letter labels. Any other
			// code leaves the text empty and imgHead null, so the header shows no icon.
			if(curVorgang.getmDokutyp().equals("3")){
				text=" Email Eingang";
				imgHead = getResources().getDrawable(R.drawable.mail);
			}
			else if(curVorgang.getmDokutyp().equals("2")){
				text="Email Ausgang";
				imgHead = getResources().getDrawable(R.drawable.mail_forward);
			}
			else if(curVorgang.getmDokutyp().equals("1")){
				text="Email Entwurf";
				imgHead = getResources().getDrawable(R.drawable.document_edit);
			}
			else if(curVorgang.getmDokutyp().equals("6")){
				text="Brief Entwurf";
				imgHead = getResources().getDrawable(R.drawable.document_edit);
			}
			else if(curVorgang.getmDokutyp().equals("7")){
				text="Brief Ausgang";
				imgHead = getResources().getDrawable(R.drawable.mail_forward);
			}
			else if(curVorgang.getmDokutyp().equals("8")){
				text=" Brief Eingang";
				imgHead = getResources().getDrawable(R.drawable.mail);
			}
			// Guards the unknown-type case, where no header icon was picked.
			if(imgHead!=null){
				imgHead.setBounds(0, 0, Uses.boundsIndepentendFromDensity(density,32), Uses.boundsIndepentendFromDensity(density,32));
			}
			TextView lbl_telefon_icon = (TextView)getActivity().findViewById(R.id.lbl_telefon_icon);
			lbl_telefon_icon.setCompoundDrawables(imgHead, null, null, null);
			lbl_telefon_icon.setText(text);

			LinearLayout telefon_persönlich=(LinearLayout)getActivity().findViewById(R.id.layout_telefon_eingehend_persönlich);
			telefon_persönlich.setVisibility(View.GONE);

			final TextView btn_telefon_Adresse = (TextView)getActivity().findViewById(R.id.btn_telefon_Adresse);
			String von_email="";
			try {
				if(curVorgang.getmVon().contains("[")){
					von_email=curVorgang.getmVon().substring(curVorgang.getmVon().indexOf("[")+1);
					von_email=von_email.substring(0,von_email.indexOf("]"));
				}
			} catch (Exception e) {
			}
			if(!curVorgang.getmVon().equals("")){
				// Removes the bracketed address, so the example above shows "Support " with its
				// trailing space kept.
				btn_telefon_Adresse.setText(curVorgang.getmVon().replace("["+von_email+"]",""));
			}else{
				// With no sender text, the row shows the address ID and its display name instead.
				if(!curVorgang.getmAdressID().equals(""))
					btn_telefon_Adresse.setText(curVorgang.getmAdressID()+" <"+this.getAnzeigeNameFromAdressID()+">");
			}
			// Clears any icons first, so the arrow reappears only when the row below is made
			// clickable.
			btn_telefon_Adresse.setCompoundDrawables(null, null, null, null);
			if(!curVorgang.getmAdressID().equals("")){
				btn_telefon_Adresse.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						communicator.vorgaenge_kontakte(curVorgang.getmKontaktAdressList(), "\""+curVorgang.getmBetreff()+"\"","Adresse des Dokuments", false, "", true);
					}
				});
				btn_telefon_Adresse.setCompoundDrawables(null, null, linkIcon, null);
			}
			
			final TextView btn_telefon_Email = (TextView)getActivity().findViewById(R.id.btn_telefon_Email);
			btn_telefon_Email.setVisibility(View.VISIBLE);
			// This row stays visible only when a bracketed address was found. A click mails the
			// text shown on the row.
			if(btn_telefon_Email!=null && !von_email.equals("")){
				btn_telefon_Email.setText(von_email);
				btn_telefon_Email.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						sendEmail(btn_telefon_Email.getText().toString());
					}
				});
				btn_telefon_Email.setCompoundDrawables(null, null, linkIcon, null);
			}else
			{
				btn_telefon_Email.setVisibility(View.GONE);
			}
			
			LinearLayout lbl_an=(LinearLayout)getActivity().findViewById(R.id.layout_telefon_lbl_an);
			lbl_an.setVisibility(View.VISIBLE);
			
			final TextView btn_telefon_an=(TextView)getActivity().findViewById(R.id.btn_telefon_an);
			btn_telefon_an.setVisibility(View.VISIBLE);
			// The To row is always shown, but it gets a click action and an arrow only when it is
			// not empty. The click reads the row's current text rather than a captured value.
			btn_telefon_an.setText(curVorgang.getEmail_AN());
			if(!curVorgang.getEmail_AN().equals("")){
				btn_telefon_an.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						sendEmail(btn_telefon_an.getText().toString());
					}
				});
				btn_telefon_an.setCompoundDrawables(null, null, linkIcon, null);
			}

			LinearLayout lbl_cc=(LinearLayout)getActivity().findViewById(R.id.layout_telefon_lbl_cc);
			lbl_cc.setVisibility(View.VISIBLE);
			
			final TextView btn_telefon_cc=(TextView)getActivity().findViewById(R.id.btn_telefon_cc);
			btn_telefon_cc.setVisibility(View.VISIBLE);
			btn_telefon_cc.setText(curVorgang.getEmail_CC());
			if(!curVorgang.getEmail_CC().equals("")){
				btn_telefon_cc.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						sendEmail(btn_telefon_cc.getText().toString());
					}
				});
				btn_telefon_cc.setCompoundDrawables(null, null, linkIcon, null);
			}
			
			// Mail documents have no contact button, so it is hidden.
			TextView btn_telefon_kontakt = (TextView)getActivity().findViewById(R.id.btn_telefon_kontakt);
			btn_telefon_kontakt.setVisibility(View.GONE);
			
		}catch(Exception e)
		{
			
		}
	
		
	}

	public void sendEmail(String sendTO){
	    // The message/rfc822 type makes the chooser offer mail apps. Subject and body are empty,
	    // and the single recipient goes in EXTRA_EMAIL.
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("message/rfc822");
	    i.putExtra(Intent.EXTRA_SUBJECT, "");
	    i.putExtra(Intent.EXTRA_TEXT, "");
	    i.putExtra(Intent.EXTRA_EMAIL, new String[]{sendTO});
	    try {
	        // The chooser throws ActivityNotFoundException when nothing can handle the intent,
	        // which triggers the toast.
	        startActivity(Intent.createChooser(i, "E-Mail senden..."));
	    } catch (ActivityNotFoundException ex) {
	        Uses.ShowToastWithTextAlignCenter(getActivity(), "Kein E-Mail Client installiert", Toast.LENGTH_SHORT);
	    }
	}

	  @Override
	  public void onResume() {
	    super.onResume();
	    
	    //Nachricht des Handlers verarbeiten
	    this.myRefreshHandlerDetails = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	    	  if (getActivity() != null) {
		    	  try {	
			        reloadVorgang();
			        fillViewWithData();
		    	  } catch (Exception e) { e.printStackTrace(); }
	    	  }
	      }
	    };
	  }
	
}
