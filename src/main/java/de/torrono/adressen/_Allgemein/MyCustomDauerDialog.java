/*
 * Edits a duration that is stored as a minutes string in resultString, through a number field and
 * a unit spinner. setupDialog shows the value in the largest unit that reaches at least 1: weeks,
 * days, hours or minutes at spinner positions 3 to 0. The accept button multiplies the typed
 * number back into minutes and signals PositiveHandler. SetValue must be called with a number
 * before show().
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.torrono.adressen.R;

import java.util.ArrayList;

public class MyCustomDauerDialog
{
	private int DialogResult = 0;
	public ArrayList<String> DefaultResetValue = new ArrayList<String>();
	public String Title = "";
	private EditText txtResult;
	private Spinner spinner;
	private String resultString = "";
	private LinearLayout ll_dialog;
	private FragmentActivity frgActivity;
	final Dialog dialog;
	
	public Handler PositiveHandler;
	private WindowManager.LayoutParams lp;
	
	public MyCustomDauerDialog(FragmentActivity context)
	{
		frgActivity = context;
		dialog = new Dialog(context);
		// A fixed width of 600 pixels, applied in show() after the dialog is displayed.
		lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = 600;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}
	
	public void SetValue(String text)
	{
		resultString = text;
	}

	private void setupDialog()
	{
		// custom dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_mycustom_dauer_dialog);
		
		txtResult = (EditText)dialog.findViewById(R.id.txtResult);
		
		spinner = (Spinner)dialog.findViewById(R.id.spinner_custom_dialog_dauer);
		
		String result = "";
		// Throws NumberFormatException if resultString is empty or not a number, so SetValue must
		// provide minutes first.
		float weeks = Float.parseFloat(resultString) / 7 / 24 / 60;
		// Example: 2880 minutes gives about 0.29 weeks, so not weeks, then 2.0 days, so the field
		// shows "2" with spinner position 2.
		if (weeks >= 1) // Woche
		{
			result = String.valueOf(Float.parseFloat(resultString) / 7 / 24 / 60);
			spinner.setSelection(3);
		}
		else
		{
			float days = Float.parseFloat(resultString) / 24 / 60;
			if (days >= 1) // Tage
			{
				result = String.valueOf(Float.parseFloat(resultString) / 24 / 60);
				spinner.setSelection(2);
			}
			else
			{
				float hours = Float.parseFloat(resultString) / 60;
				if (hours >= 1) // Stunden
				{
					result = String.valueOf(Float.parseFloat(resultString) / 60);
					spinner.setSelection(1);
				}
				else
				{
					result = String.valueOf(Float.parseFloat(resultString)); // Minuten
					spinner.setSelection(0);
				}
			}
		}
		
		// Drops the ".0" that whole floats print with, so 2.0 shows as "2".
		if (result.endsWith(".0"))
			result = result.substring(0, result.length()-2);
		
		txtResult.setText(result);
		
		TextView lblKategorie = (TextView)dialog.findViewById(R.id.lbl_kategorie_titel);
		lblKategorie.setText(Title);
		
		ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.lbl_text_dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				DialogResult = 0;
				dialog.dismiss();
			}
		});
		
		ImageButton btnUebernehmen = (ImageButton)dialog.findViewById(R.id.btn_text_uebernehmen);
		btnUebernehmen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Converts back to minutes. Hours, days and weeks yield float text such as
				// "2880.0", while minutes are returned as typed.
				resultString = txtResult.getText().toString();
				// Position 0 (minutes) skips every branch, so the text is not parsed there.
				try {
				if (spinner.getSelectedItemPosition() == 3)
				{
					resultString = String.valueOf(Float.parseFloat(resultString) * 7 * 24 * 60);
				}
				if (spinner.getSelectedItemPosition() == 2)
				{
					resultString = String.valueOf(Float.parseFloat(resultString) * 24 * 60);
				}
				if (spinner.getSelectedItemPosition() == 1)
				{
					resultString = String.valueOf(Float.parseFloat(resultString) * 60);
				}
				} catch (NumberFormatException e) {
					// Unreadable input keeps the dialog open.
					return;
				}
				
				DialogResult = 1;
				PositiveHandler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		});
	}
	
	public void show()
	{
		setupDialog();
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Holds the minutes after an accept, otherwise the value given to SetValue.
	 */
	public String getResult()
	{
		return resultString;
	}
}
