/*
 * Walks a view tree recursively and attaches a touch listener that hides the soft keyboard to
 * every view except EditText and SearchView. Because the listener returns false, touches still
 * reach each view's normal handling.
 */
package de.torrono.adressen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SearchView;

public class SetupUI {

	public void hideSoftKeyboard(View view, Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view has no window token, so nothing is hidden.
		if (view != null)
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void setupUI(View view, final View imgPencil, final Context ctx) {
		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText || view instanceof SearchView))
		{
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(v, ctx);
					return false;
				}
			});
		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recursion covers every nested ViewGroup, so calling this on the root layout reaches
			// every descendant.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView, imgPencil, ctx);
			}
		}
	}

}
