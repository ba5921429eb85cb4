/*
 * Wraps an Android Dialog in which the user picks a start and an end date and time, or a single
 * date, with an optional all-day checkbox. The caller sets the public fields and PositiveHandler,
 * then calls show(), which builds the views and loads StartDate into the pickers. Both pickers are
 * shared by the two values: the integer selection decides whether the pickers hold StartDate (0)
 * or EndDate (1). Every switch and the accept button first write the picker values back into that
 * field. A valid accept sends message 0 to PositiveHandler and closes the dialog.
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyCustomDateVonBisDialog
{
	private int DialogResult = 0;
	public ArrayList<String> DefaultResetValue = new ArrayList<String>();
	public String Title = "";
	private EditText txtResult;
	private int selection = 0;
	public String StartDate = "";
	public boolean Ganztaegig = false;
	public String EndDate = "";
	public boolean ShowGanztaegig = true;
	public boolean ShowOnlyOneDate = false;
	private TimePicker timePicker;
	private CheckBox chk_ganz;
	private DatePicker datePicker;
	private String resultString = "";
	private LinearLayout ll_dialog;
	private FragmentActivity frgActivity;
	final Dialog dialog;
	
	/**
	 * Must be set before the accept button is pressed, since accept calls it without a null check.
	 */
	public Handler PositiveHandler;
	
	public MyCustomDateVonBisDialog(FragmentActivity context)
	{
		frgActivity = context;
		dialog = new Dialog(context);
	}
	
	public void SetText(String text)
	{
		resultString = text;
	}

	private void setupDialog()
	{
		// custom dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_mycustom_date_von_bis_dialog);
		
		final Button btnStart = (Button)dialog.findViewById(R.id.btnStart);
		final Button btnEnd = (Button)dialog.findViewById(R.id.btnEnd);
		// With both buttons hidden, selection stays 0, so only StartDate is ever shown and
		// written.
		if (ShowOnlyOneDate == true)
		{
			btnStart.setVisibility(View.GONE);
			btnEnd.setVisibility(View.GONE);
		}
		
		timePicker = (TimePicker)dialog.findViewById(R.id.timePickerVon);
		datePicker = (DatePicker)dialog.findViewById(R.id.datePicker);
		
		// Ganztaegig
		chk_ganz = (CheckBox)dialog.findViewById(R.id.chk_ganztaegig);
		chk_ganz.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				set_chk_ganztaegig();
			}
		});
		chk_ganz.setChecked(Ganztaegig);
		if (ShowGanztaegig == false) // Ganztaegig verstecken
		{
			chk_ganz.setVisibility(View.GONE);
		}
		// Applies the initial checkbox state to the time picker once, since the listener fires
		// only on clicks.
		set_chk_ganztaegig();
		
		btnStart.setTypeface(null, Typeface.BOLD);
		btnStart.setTextSize(14);
		btnEnd.setTypeface(null, Typeface.NORMAL);
		btnEnd.setTextSize(14);
		
		btnStart.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Saves the shown values into the field of the old selection before switching;
				// without it edits to the other value would be lost.
				setResult();
				selection = 0;
				btnStart.setTypeface(null, Typeface.BOLD);
				btnStart.setTextSize(14);
				btnEnd.setTypeface(null, Typeface.NORMAL);
				btnEnd.setTextSize(14);
				setDateTimeOfPicker();
			}
		});
		
		btnEnd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				setResult();
				selection = 1;
				btnStart.setTypeface(null, Typeface.NORMAL);
				btnStart.setTextSize(14);
				btnEnd.setTypeface(null, Typeface.BOLD);
				btnEnd.setTextSize(14);
				setDateTimeOfPicker();
			}
		});

		setDateTimeOfPicker();
		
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
				// Stores only the currently selected value; the other one was stored when the user
				// last switched.
				setResult();
				// If the order check fails, a toast is shown and the dialog stays open with
				// DialogResult unchanged.
				if (ShowOnlyOneDate == false && Uses.DateStartDateBeforeEndDate(StartDate, EndDate, true) == false)
				{
					Uses.ShowToastWithTextAlignCenter(frgActivity, "Das eingegebene Ende liegt vor dem Beginn.", Toast.LENGTH_LONG);
				}
				else
				{
					DialogResult = 1;
					PositiveHandler.sendEmptyMessage(0);
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Keeps Ganztaegig equal to the checkbox and hides the time picker while it is checked;
	 * setResult still reads the hidden picker's time.
	 */
	public void set_chk_ganztaegig()
	{
		if (chk_ganz.isChecked() == true)
		{
			timePicker.setVisibility(View.GONE);
			Ganztaegig = true;
		}
		else
		{
			timePicker.setVisibility(View.VISIBLE);
			Ganztaegig = false;
		}
	}
	
	/**
	 * Builds "dd.MM.yyyy HH:mm:00" with zero padding; getMonth is zero-based, so day 5, month
	 * index 2, 9:07 gives "05.03.<year> 09:07:00".
	 */
	private void setResult()
	{
		String day = "";
		if (datePicker.getDayOfMonth() >= 10)
		{
			day = datePicker.getDayOfMonth() + "";
		}
		else
		{
			day = "0" + datePicker.getDayOfMonth();
		}
		
		String month = "";
		if (datePicker.getMonth()+1 >= 10)
		{
			month = (datePicker.getMonth()+1) + "";
		}
		else
		{
			month = "0" + (datePicker.getMonth()+1);
		}
		
		String hour = "";
		String minute = "";
		if (timePicker.getCurrentHour() >= 10)
			hour = timePicker.getCurrentHour() + "";
		else
			hour = "0" + timePicker.getCurrentHour();
		
		if (timePicker.getCurrentMinute() >= 10)
			minute = timePicker.getCurrentMinute() + "";
		else
			minute = "0" + timePicker.getCurrentMinute();
		
		String DateString = day + "." + month + "." + datePicker.getYear() + " " + hour + ":" + minute + ":00";
		if (selection == 0)	StartDate = DateString;
		else EndDate = DateString;
	}
	
	private void setDateTimeOfPicker()
	{
		// A 16-character value ("dd.MM.yyyy HH:mm") gets ":00" so it matches what setResult
		// stores.
		if (StartDate.equals("")) StartDate = Uses.getDateTime();
		if (StartDate.length() == 16) StartDate = StartDate + ":00";
		
		if (EndDate.equals("")) EndDate = Uses.getDateTime();
		if (EndDate.length() == 16) EndDate = EndDate + ":00";
		
		timePicker.setIs24HourView(true);
		
		Calendar cal = Calendar.getInstance();
		try
		{
			// parse(String) may stop before the end of the text, so the trailing seconds are
			// ignored.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			if (selection == 0) cal.setTime(sdf.parse(StartDate));
			else cal.setTime(sdf.parse(EndDate));
		}
		catch(Exception ex)	{}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute((cal.get(Calendar.MINUTE)));
	}
	
	public void show()
	{
		setupDialog();
		dialog.show();
	}
	
	/**
	 * Returns the text given to SetText; the chosen dates are read from StartDate and EndDate.
	 */
	public String getResultList()
	{
		return resultString;
	}
}
