/*
 * Shows a full-width dialog in which the user draws on a GestureOverlayView. The clear button
 * wipes the strokes; the accept button copies the drawing into the Result bitmap, sends message 0
 * to PositiveHandler and closes the dialog. The close button only dismisses it. Title and
 * PositiveHandler must be set before show(), and the handler reads Result.
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.R;

import java.util.ArrayList;

public class MyCustomGestureDialog {

	private FragmentActivity frgActivity;

	/**
	 * Looked up by the same view id as gestureOverlayView, so both fields point to one view.
	 */
	private GestureOverlayView txtResult;
	private LinearLayout ll_dialog;
	private Button btnClearText;
	private GestureOverlayView gestureOverlayView;

	private int DialogResult = 0;
	public ArrayList<String> DefaultResetValue = new ArrayList<String>();
	public Handler PositiveHandler;
	public String Title = "";
	/**
	 * Set only on accept, before the handler is notified, so the handler can read it.
	 */
	public Bitmap Result;
	final Dialog dialog;

	public MyCustomGestureDialog(FragmentActivity frgNew) {
		frgActivity = frgNew;
		dialog = new Dialog(frgActivity);
	}

	private void setupDialog() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_mycustom_gesture_dialog);

		DisplayMetrics metrics = frgActivity.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;

		txtResult = (GestureOverlayView) dialog.findViewById(R.id.gestureOverlayView);
		// Full screen width in pixels; the height follows the content.
		dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView txtTitel = (TextView) dialog.findViewById(R.id.lbl_kategorie_titel);
		txtTitel.setText(Title);

		gestureOverlayView = (GestureOverlayView) dialog.findViewById(R.id.gestureOverlayView);
		btnClearText = (Button) dialog.findViewById(R.id.btnClearText);
		btnClearText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stops any running fade, then clears the strokes.
				gestureOverlayView.cancelClearAnimation();
				gestureOverlayView.clear(true);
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
				// The drawing cache is turned on only long enough to build the bitmap.
				gestureOverlayView.setDrawingCacheEnabled(true);
				Result = Bitmap.createBitmap(gestureOverlayView.getDrawingCache());
				gestureOverlayView.setDrawingCacheEnabled(false);

				PositiveHandler.sendEmptyMessage(0);
				DialogResult = 1;

				dialog.dismiss();
			}
		});
	}

	public void show() {
		setupDialog();
		dialog.show();
	}
}
