/*
 * Shows a dialog with a SeekBar whose value appears in the title as "Title N%", for example
 * "Volume 40%". SetBarPosition before show() sets the start value, every move updates result, and
 * the accept button sends message 0 to PositiveHandler. getResult returns the current value at any
 * time.
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.torrono.adressen.R;

import java.util.ArrayList;

public class MyCustomSeekBarDialog {

	private FragmentActivity frgActivity;

		private SeekBar seekResult;
		private LinearLayout ll_dialog;

		private int DialogResult = 0;
		public ArrayList<String> DefaultResetValue = new ArrayList<String>();
		public Handler PositiveHandler;
		public String Title = "";
		/**
		 * Updated on every move, so closing without accepting keeps the last slider value.
		 */
		private Integer result = 0;
		Handler mHandler;

	final Dialog dialog;

	public MyCustomSeekBarDialog(FragmentActivity frgNew) {
		frgActivity = frgNew;
		dialog = new Dialog(frgActivity);
	}

	public void SetBarPosition(int position){
		result = position;
	}


	private void setupDialog() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_mycustom_seekbar_dialog);

		// Final so that the change listener can update the title.
		final TextView txtTitel = (TextView) dialog.findViewById(R.id.lbl_kategorie_titel);
		txtTitel.setText(Title+ " " + getResult()+"%");

		seekResult = (SeekBar) dialog.findViewById(R.id.seekbar_custom_dialog);
		// Set before the listener is attached, so the start value does not go through
		// onProgressChanged; the title already shows it.
		seekResult.setProgress(result);
		seekResult.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reads the bar's progress instead of the callback argument; both hold the same
				// value here.
				result = seekResult.getProgress();
				txtTitel.setText(Title+ " " + getResult()+"%");
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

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
				// The caller reads the value through getResult after the message.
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

	public int getResult() {
		return result;
	}
}
