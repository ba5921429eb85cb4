/*
 * Shows a screen after an unexpected error, with a fixed German notice built from the app name.
 * The Close button only finishes the activity. The Send button reads the "Error" string extra from
 * the launching intent, passes it to sendEmail as the mail body, and then finishes. onStart paints
 * the action bar with an orange gradient when there is one.
 */
package de.torrono.adressen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_UnexpectedException extends ActionBarActivity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__unexpected_exception);
		this.setTitle("");
        Button btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	finish();  
            }
        });
        Button btnSend = (Button)findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	
            	// If the launching intent has no "Error" extra, getStringExtra returns null, and
            	// the mail body is null.
            	sendEmail(getIntent().getStringExtra("Error"));
            	finish(); 
            }
        });
        TextView txtFehlerHinweis =(TextView)findViewById(R.id.txtFehlerHinweis);
        txtFehlerHinweis.setText(getString(R.string.app_name) +  " App wurde angehalten.\n\n" +
        		"Es ist ein unerwarteter Fehler aufgetreten.\n\n");
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		int[] colors = { Color.parseColor("#D5542F") , Color.parseColor("#FFAB2D") };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,colors);
		
		// getSupportActionBar returns null when the theme has no action bar, so the gradient is
		// set only when a bar exists.
		if (getSupportActionBar()!=null)
		{
			getSupportActionBar().setBackgroundDrawable(gd);
		}
		
		
	}
    public void sendEmail(String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle mail. If no such app is
        // installed, startActivity throws ActivityNotFoundException, and a toast is shown instead.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, "Bug Report " +getString(R.string.app_name) +" " + Uses.VersionName(this));
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {});
        try {
            startActivity(Intent.createChooser(i, "E-Mail senden..."));
        } catch (ActivityNotFoundException ex) {
        	Toast.makeText(this, "Kein E-Mail Client installiert", Toast.LENGTH_SHORT).show();
        }
    }
}
