/*
 * Shows the splash layout and, when a PIN is stored in the user settings, puts a numeric PIN
 * dialog in front of the main activity. A correct PIN either finishes this activity, when the
 * shared static Uses.WasInBackground flag is set, or launches MainActivity. Cancelling the PIN
 * dialog opens a logout question. Yes clears the stored login fields, resets the flag and launches
 * MainActivity, while No reopens the PIN dialog, so the two dialogs alternate until one path ends
 * the activity.
 */
package de.torrono.adressen;

import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cSettings.Settings_Fields;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SplashScreen extends Activity {

	private static int SPLASH_TIME_OUT = 1*1000;
	private cUserSettings userSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		TextView title = (TextView)findViewById(R.id.txtSplashTitle);
		if(Uses.Is_ProVersion())
			title.setText("GDI-BLine mobil pro");
		else
			title.setText("GDI-BLine mobile");

		userSettings = new cUserSettings(this);
		
		//hat der User einen PIN eingegeben ?
		if (!userSettings.readUserSettings(cUserSettings.UserSettings_Fields.PIN).equals("")) {
			// Any non-empty stored PIN requires the dialog; an empty value goes straight to the
			// main activity.
			ShowPinDialog();
		} else {
			startMainActivity();
		}
	}
	
	private void ShowPinDialog() {
		// The PIN is read again each time the dialog is built and compared as exact text, so a
		// stored "0123" rejects an entry of "123".
		final String pin=userSettings.readUserSettings(cUserSettings.UserSettings_Fields.PIN);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Pin");
		builder.setIcon(R.drawable.lock);
		builder.setMessage( "Bitte Pin eingeben:");

		// Set up the input
		final EditText input = new EditText(this);
		// Numeric password input; the text is masked
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("Ok", null);
		builder.setNegativeButton("Abbrechen", null);

		final AlertDialog alertDialog = builder.create();
		
		// getButton returns the buttons only once the dialog is shown, so handlers are attached
		// here; listeners set on the buttons themselves replace the default dismiss-on-click,
		// which keeps the dialog open after a wrong PIN.
		alertDialog.setOnShowListener(new OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialog) {
		        Button ok_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        Button abort_Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		        
		        ok_Button.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
                       if(input.getText().toString().equals(pin))
                       {
                          alertDialog.dismiss();
                          
                          // When the shared flag is set, the activity only finishes instead of
                          // starting MainActivity; the flag is cleared first so a later launch
                          // takes the normal path.
                          if(Uses.WasInBackground)
                          {
                        	 Uses.WasInBackground=false;
                          	 finish();
                          }
                          else
                        	  startMainActivity();
                       }
                       else{
		            	   // The dialog stays open and the typed text is kept, so the user can
		            	   // correct it and retry.
		            	   Uses.ShowToastWithTextAlignCenter(SplashScreen.this, "Sie haben einen falschen Pin eingegeben", Toast.LENGTH_SHORT);
                       }
 		            }
		        });
		        abort_Button.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	alertDialog.dismiss();
		            	// This switches to the logout question, whose No button builds a fresh PIN
		            	// dialog.
		            	ShowLogoutDialog();
		            }
		        });
		    }
		});
		// Only the key-down of Enter runs the OK check, so one press checks once; returning true
		// keeps the EditText from handling it as well.
		input.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	              Button ok_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	              ok_Button.callOnClick();
	              return true;
	            }
	            return false;
	        }
	    });		
		alertDialog.show();
	}
	
	private void ShowLogoutDialog() {
		AlertDialog.Builder builder = Uses.AlertDialog_Question(this);
		
		builder.setMessage( "Soll der aktuelle Benutzer abgemeldet werden ?");
		builder.setPositiveButton("Ja", null);
		builder.setNegativeButton("Nein", null);

		final AlertDialog alertDialog = builder.create();
		
		alertDialog.setOnShowListener(new OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialog) {
		        Button ok_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        Button abort_Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		        
		        ok_Button.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	alertDialog.dismiss();
		            	// Logging out sets the login flag to "0" and empties the stored user name,
		            	// password and last login; the PIN in the user settings is not touched
		            	// here.
		            	cSettings gdiSettings=new cSettings(SplashScreen.this);
		      		    gdiSettings.writeTA_Settings(Settings_Fields.LoggedIN, "0");
		      		    gdiSettings.writeTA_Settings(Settings_Fields.USERNAME, "");
		      		    gdiSettings.writeTA_Settings(Settings_Fields.PASSWORT, "");
		      		    gdiSettings.writeTA_Settings(Settings_Fields.LastLogin, "");		      		    
		             	// With the flag cleared, a later correct PIN starts MainActivity instead
		             	// of just finishing.
		             	Uses.WasInBackground=false;
		             	startMainActivity();
		            }
		        });
		        abort_Button.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	alertDialog.dismiss();
		            	// Each round creates new dialog objects, so nothing from the previous PIN
		            	// dialog is reused.
		            	ShowPinDialog();
		            }
		        });
		    }		        
		 });
		alertDialog.show();
	}

	/**
	 * Calling finish() after startActivity takes the splash off the back stack, so Back from
	 * MainActivity does not return here.
	 */
	private void startMainActivity()
    {
    	 // Start your app main activity
          Intent i = new Intent(SplashScreen.this, MainActivity.class);
          startActivity(i);
         
         // close this activity
         finish();
    }
}
