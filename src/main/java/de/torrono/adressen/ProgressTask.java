/*
 * Extends AsyncTask; a ProgressDialog is shown in onPreExecute, and doInBackground sends an empty
 * message 0 to the given Handler from the worker thread and returns true. The dialog stays open
 * until the caller invokes FinishProgressBar, because onPostExecute does nothing.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

public class ProgressTask extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private ProgressDialog dialog;
	private Handler handler;
	private boolean cancel = false;
	
	public ProgressTask(Activity activity, Handler handler) {
		this.activity = activity;
		dialog = new ProgressDialog(activity);
		this.handler = handler;
	}

	protected void onPreExecute() {
		this.dialog.setMessage("Progress start");
		this.dialog.show();
	}

	/**
	 * schliesst den Progressdialog nach vollendung der Arbeit
	 */
	public void FinishProgressBar() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected Boolean doInBackground(final String... args) {
		this.handler.sendEmptyMessage(0);
		return true;
	}

	protected void onPostExecute(final Boolean success) {
	}

	
	
}
