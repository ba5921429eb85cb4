/*
 * Shows a dialog for editing one text, prefilled through SetText and shown with the cursor at the
 * end. Accept copies the edited text into resultString, sends message 0 to PositiveHandler and
 * closes; Close leaves resultString unchanged. getResultList returns that string, and Title and
 * PositiveHandler must be set before show().
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.R;

import java.util.ArrayList;

public class MyCustomTextDialog {

	private FragmentActivity frgActivity;


	private EditText txtResult;
	private LinearLayout ll_dialog;

	private int DialogResult = 0;
	public ArrayList<String> DefaultResetValue = new ArrayList<String>();
	public Handler PositiveHandler;
	public String Title = "";
	/**
	 * Holds the start text until accept replaces it with the edited text.
	 */
	private String resultString = "";

	final Dialog dialog;

	public MyCustomTextDialog(FragmentActivity frgNew) {
		frgActivity = frgNew;
		dialog = new Dialog(frgActivity);
	}

	public void SetText(String setText){
		resultString = setText;
	}

	private void setupDialog() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_mycustom_text_dialog);

		DisplayMetrics metrics = frgActivity.getResources().getDisplayMetrics();
		int screenHeight = metrics.heightPixels;

		txtResult = (EditText) dialog.findViewById(R.id.lbl_text_result);
		txtResult.setText(resultString);
		// The text field is 100 px shorter than the screen height.
		txtResult.setHeight(screenHeight - (100));

		// Places the cursor after the last character: "Hallo" gives position 5.
		int pos = resultString.length();
		txtResult.setSelection(pos);

		TextView txtTitel = (TextView) dialog.findViewById(R.id.lbl_kategorie_titel);
		txtTitel.setText(Title);

		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.lbl_text_dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogResult = 0;
				dialog.dismiss();
			}
		});

		ImageButton btnUebernehmen = (ImageButton) dialog.findViewById(R.id.btn_text_uebernehmen);
		btnUebernehmen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Copied before the handler message so that the handler reads the new text.
				resultString = txtResult.getText().toString();
				DialogResult = 1;
				PositiveHandler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		setupDialog();
		dialog.show();
	}

	public String getResultList() {
		return resultString;
	}
}
