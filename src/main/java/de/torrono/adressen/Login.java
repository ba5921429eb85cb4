/*
 * Runs the login screen: it loads the stored server URL, port, user name and password from
 * cSettings into the form, then a single button either logs in or logs out depending on the stored
 * LoggedIN flag. onActivityCreated fills the fields, sets up the spinner and the button, and calls
 * onClickLogin right away when the "instantLogin" argument is true. onClickLogin reads the fields
 * through getLoginData, checks them, and then calls either logout or einloggen. einloggen runs
 * getServerEcho and LIT.login on a worker thread. A Handler then chooses between doLogin, an
 * offline start, or logout, based on LIT.getLoginError() and errorcatch.
 */
package de.torrono.adressen;

import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cSettings.Settings_Fields;
import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

public class Login extends Fragment {

	public static final int REQUEST_CODE_SETTINGSRES = 20;

	/**
	 * Static, so bedName and the login error from the last LIT.login call carry over to new
	 * fragment instances; onActivityCreated reads bedName for the title.
	 */
	static LoadIntoTable LIT = new LoadIntoTable();
	static SetupUI SetUI = new SetupUI();
	private static Uses uses = new Uses();
	private ProgressDialog progressDialog;
	/**
	 * Mirrors the stored LoggedIN value "1". It sets the button text, decides whether the fields
	 * can be edited, and makes a button click log out instead of in.
	 */
	private boolean loginstatus;
	/**
	 * Reset to "" by einloggen and set to "URL" or "unknown" by the worker thread; the handler
	 * reads it afterwards to choose the error text.
	 */
	private String errorcatch;
	Communicator communicator;
	private cSettings cSettings_2;
	/**
	 * When true, onClickLogin never logs out and skips the connectivity check.
	 */
	private boolean instantlogin;
	private TextView offlinebar;
	private BroadcastReceiver receiver;

	String url, port, usrName, pwd, http;
	View viewEinloggen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_login, container,
				false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// versionName anzeigen
		TextView txtVersion = (TextView) getActivity().findViewById(
				R.id.txtVersion);
		// Shows the app version from Uses.getAppVersion in the version text view.
		txtVersion.setText(Uses.getAppVersion(getActivity()));

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle("Login");

		communicator = (Communicator) getActivity();
		// The title gets " - " plus the user's name only when a previous login left a non-empty
		// bedName.
		if (LIT.bedName != null) {
			if (!LIT.bedName.isEmpty()) {
				getActivity().setTitle("Login" + " - " + LIT.bedName);
			} else {
				getActivity().setTitle("Login");
			}
		}

		cSettings_2 = new cSettings(getActivity());
		url = cSettings_2.readSettings(Settings_Fields.URL);
		port = cSettings_2.readSettings(Settings_Fields.Port);
		usrName = cSettings_2.readSettings(Settings_Fields.USERNAME);
		pwd = cSettings_2.readSettings(Settings_Fields.PASSWORT);

		if (this.http == null) {
			if (url.startsWith("https://")) {
				this.http = "https://";
			} else
				this.http = "http://";
		}

		// getArguments() can return null, which ends in the NPE branch with false. Clearing the
		// flag in the arguments keeps a recreated fragment from logging in automatically a second
		// time.
		try {
			this.instantlogin = this.getArguments().getBoolean("instantLogin",
					false);
			this.getArguments().putBoolean("instantLogin", false);
		} catch (NullPointerException npe) {
			instantlogin = false;
		}

		// Setup Text Fields
		setupTextFields();

		loginstatus = cSettings_2.readSettings(Settings_Fields.LoggedIN)
				.equals("1");

		final Button einloggen = (Button) getActivity().findViewById(
				R.id.btnLogin);
		if (!loginstatus) {
			einloggen.setText("Einloggen");
		} else
			einloggen.setText("Ausloggen");
		einloggen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLogin(einloggen);
			}
		});

		setupSpinner();
		DisableOrEnableEditFields();

		// Runs after setupTextFields because onClickLogin reads its values back from those fields.
		if (instantlogin) {
			onClickLogin(einloggen);
		}

		Uses.checkAndRequestBlinePermissions(getActivity());

	}

	/**
	 * Fills the four fields, wires the demo button, and chains Enter from user name to password to
	 * URL to port; Enter in the password or port field starts a login once all four fields are
	 * non-empty.
	 */
	private void setupTextFields() {
		final EditText et = (EditText) getActivity().findViewById(
				R.id.txtBenutzername);
		et.setText(this.usrName);
		final EditText et1 = (EditText) getActivity().findViewById(
				R.id.txtBenutzerPasswort);
		et1.setText(this.pwd);
		final TextView et2 = (TextView) getActivity().findViewById(
				R.id.txtServerUrl);
		et2.setText(url.toString().replace("https://", "")
				.replace("http://", ""));
		final TextView et3 = (TextView) getActivity().findViewById(
				R.id.txtServerPort);
		et3.setText(port);

		final Button demoLogin = (Button) getActivity().findViewById(
				R.id.btnDemoLogin);
		demoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out first clears loginstatus, so that the onClickLogin call below takes
				// the login branch instead of logging out again.
				if (loginstatus) {
					logout();
				}

				// Which demo credentials and server fill the form depends on
				// Uses.Is_BuildTypeRelease.
				if (Uses.Is_BuildTypeRelease()) {
					et.setText("admin");
					et1.setText("admin");
					et2.setText("demo-server.example");
					et3.setText("23083");
				} else {
					et.setText("admin");
					et1.setText("admin");
					et2.setText("192.168.0.42");
					et3.setText("23043");
				}
				onClickLogin(getActivity().findViewById(R.id.btnLogin));
			}
		});

		et.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, because each key press also delivers an ACTION_UP
				// that would otherwise move focus twice.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					et1.requestFocus();
					return true;
				} else
					return false;
			}
		});

		et1.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					// Hides the keyboard and starts a login only when every field has text; with
					// any field empty, Enter just moves focus to the URL field.
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)
							&& !et.getText().toString().equals("")
							&& !et1.getText().toString().equals("")
							&& !et2.getText().toString().equals("")
							&& !et3.getText().toString().equals("")) {
						// Tastatur schliessen, bevor der Login per Enter startet
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getApplicationContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);

						View view = getActivity().getCurrentFocus();

						if (view != null) {
							inputManager.hideSoftInputFromWindow(
									view.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						onClickLogin(getActivity().findViewById(R.id.btnLogin));
						return true;
					} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
						et2.requestFocus();
						return true;
					} else
						return false;
				} catch (Exception ex) {
					// Returning false lets the key event go on to the view's default handling.
					return false;
				}
			}
		});

		et2.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					et3.requestFocus();
					return true;
				} else
					return false;
			}
		});

		et3.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)
							&& !et.getText().toString().equals("")
							&& !et1.getText().toString().equals("")
							&& !et2.getText().toString().equals("")
							&& !et3.getText().toString().equals("")) {
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getApplicationContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);

						View view = getActivity().getCurrentFocus();

						if (view != null) {
							inputManager.hideSoftInputFromWindow(
									view.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						onClickLogin(getActivity().findViewById(R.id.btnLogin));
						return true;
					} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
						// Enter in the last field with any field empty only drops focus.
						et3.clearFocus();
						return true;
					} else
						return false;
				} catch (Exception ex) {
					return false;
				}
			}
		});
	}

	private void setupSpinner() {
		// Spinner fuer http/https
		Spinner spinner = (Spinner) getActivity().findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					http = "https://";
				} else if (position == 1) {
					http = "http://";
				}
				((TextView) parent.getChildAt(0))
						.setTextColor(Color.parseColor("#0A3366"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// With no stored URL, the spinner keeps its default selection.
		if (!url.equals("")) {
			if (url.startsWith("https://")) {
				spinner.setSelection(0);
			} else
				spinner.setSelection(1);
		}
	}

	/**
	 * While logged in, the four fields cannot take focus, tapping them shows a toast, and the
	 * spinner is disabled. After logout everything is editable again. Because requestFocus is
	 * called in the order port, URL, password, user name, the last call leaves focus on the user
	 * name.
	 */
	private void DisableOrEnableEditFields() {
		final TextView txtUrl = (TextView) getActivity().findViewById(
				R.id.txtServerUrl);
		txtUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginstatus)
					Uses.ShowToastWithTextAlignCenter(
							getActivity(),
							"Diese Einstellungen können nur geändert werden, wenn Sie ausgeloggt sind.",
							Toast.LENGTH_SHORT);
			}
		});
		final TextView txtPort = (TextView) getActivity().findViewById(
				R.id.txtServerPort);
		txtPort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginstatus)
					Uses.ShowToastWithTextAlignCenter(
							getActivity(),
							"Diese Einstellungen können nur geändert werden, wenn Sie ausgeloggt sind.",
							Toast.LENGTH_SHORT);
			}
		});

		final TextView txtUserName = (TextView) getActivity().findViewById(
				R.id.txtBenutzername);
		txtUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginstatus)
					Uses.ShowToastWithTextAlignCenter(
							getActivity(),
							"Diese Einstellungen können nur geändert werden, wenn Sie ausgeloggt sind.",
							Toast.LENGTH_SHORT);
			}
		});

		final TextView txtbenutzerPasswort = (TextView) getActivity()
				.findViewById(R.id.txtBenutzerPasswort);
		txtbenutzerPasswort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginstatus)
					Uses.ShowToastWithTextAlignCenter(
							getActivity(),
							"Diese Einstellungen können nur geändert werden, wenn Sie ausgeloggt sind.",
							Toast.LENGTH_SHORT);
			}
		});

		final Spinner spinner = (Spinner) getActivity().findViewById(
				R.id.spinner);

		if (loginstatus) {
			txtPort.setFocusable(false);
			txtPort.setCursorVisible(false);

			txtUrl.setFocusable(false);
			txtUrl.setCursorVisible(false);

			txtbenutzerPasswort.setFocusable(false);
			txtbenutzerPasswort.setCursorVisible(false);

			txtUserName.setFocusable(false);
			txtUserName.setCursorVisible(false);

			spinner.setEnabled(false);
		} else {
			txtPort.setFocusable(true);
			txtPort.setCursorVisible(true);
			txtPort.requestFocus();
			txtPort.setFocusableInTouchMode(true);

			txtUrl.setFocusable(true);
			txtUrl.setCursorVisible(true);
			txtUrl.requestFocus();
			txtUrl.setFocusableInTouchMode(true);

			txtbenutzerPasswort.setFocusable(true);
			txtbenutzerPasswort.setCursorVisible(true);
			txtbenutzerPasswort.requestFocus();
			txtbenutzerPasswort.setFocusableInTouchMode(true);

			txtUserName.setFocusable(true);
			txtUserName.setCursorVisible(true);
			txtUserName.requestFocus();
			txtUserName.setFocusableInTouchMode(true);

			spinner.setEnabled(true);
		}
	}

	/**
	 * Stores the button in viewEinloggen. It logs out when logged in and not instant, and
	 * otherwise validates the fields, showing a single toast for the first missing piece.
	 */
	public void onClickLogin(View btnLogin) {
		viewEinloggen = btnLogin;
		if (instantlogin == false && loginstatus) {
			logout();
		} else {
			getLoginData();
			// url is "" exactly when the URL field is empty, because getLoginData adds the scheme
			// only to non-empty text.
			if (url.equals("") && port.equals("")) {
				Uses.ShowToastWithTextAlignCenter(getActivity()
						.getApplicationContext(),
						"Bitte geben Sie eine Server-URL und einen Port an!", Toast.LENGTH_SHORT);
			} else if (url.equals("")) {
				Uses.ShowToastWithTextAlignCenter(getActivity()
						.getApplicationContext(),
						"Bitte geben Sie eine Server-URL an!", Toast.LENGTH_SHORT);
			} else if (port.equals("")) {
				Uses.ShowToastWithTextAlignCenter(getActivity()
						.getApplicationContext(),
						"Bitte geben Sie einen Port an!", Toast.LENGTH_SHORT);
			} else if (usrName.equals("") || pwd.equals("")) {
				Uses.ShowToastWithTextAlignCenter(getActivity()
						.getApplicationContext(),
						"Bitte überprüfen Sie Ihre Angaben", Toast.LENGTH_SHORT);
			} else {
				// An instant login skips the connectivity check. Without a connection, logout
				// clears the stored credentials.
				if (instantlogin
						|| Connectivity
								.isConnected(getActivity()))
					einloggen();
				else {
					Uses.ShowToastWithTextAlignCenter(getActivity()
							.getApplicationContext(),
							"Server konnte nicht erreicht werden. Bitte prüfen Sie z.B. Ihre Internetverbindung.",
							Toast.LENGTH_SHORT);
					logout();
				}
			}
		}
	}

	private void getLoginData() {
		EditText benutzername = (EditText) getActivity().findViewById(
				R.id.txtBenutzername);
		EditText benutzerPasswort = (EditText) getActivity().findViewById(
				R.id.txtBenutzerPasswort);
		EditText serverUrl = (EditText) getActivity().findViewById(
				R.id.txtServerUrl);
		EditText serverPort = (EditText) getActivity().findViewById(
				R.id.txtServerPort);

		usrName = benutzername.getText().toString();
		pwd = benutzerPasswort.getText().toString();
		url = serverUrl.getText().toString().equals("") ? "" : this.http + serverUrl.getText().toString();
		port = serverPort.getText().toString();
	}

	/**
	 * Clears the password field and the stored login flag, user name, password, last login and
	 * PersonalNr, but leaves URL and Port for the next visit. loginstatus must be false before
	 * DisableOrEnableEditFields, which reads it.
	 */
	private void logout() {
		EditText benutzerPasswort = (EditText) getActivity().findViewById(
				R.id.txtBenutzerPasswort);
		benutzerPasswort.setText("");
		cSettings_2.writeTA_Settings(Settings_Fields.LoggedIN, "0");
		cSettings_2.writeTA_Settings(Settings_Fields.USERNAME, "");
		cSettings_2.writeTA_Settings(Settings_Fields.PASSWORT, "");
		cSettings_2.writeTA_Settings(Settings_Fields.LastLogin, "");
		cSettings_2.writeTA_Settings(Settings_Fields.PersonalNr, "");

		Uses.resetUserRechte();

		Button einloggen = (Button) getActivity().findViewById(R.id.btnLogin);
		einloggen.setText("Einloggen");
		getActivity().setTitle("Login");
		loginstatus = false;
		DisableOrEnableEditFields();
	}

	/**
	 * The Handler is created here, so handleMessage runs on the calling thread's looper, after the
	 * worker thread has finished writing LIT and errorcatch.
	 */
	public void einloggen() {
		errorcatch = "";
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A login error of "0" counts as success. The two credential messages are shown
				// directly and end in logout, and "Benutzer nicht registriert!" also deletes all
				// local databases first.
				if (LIT.getLoginError() != null
						&& LIT.getLoginError().equals("0"))
					doLogin();
				else if (LIT.getLoginError() != null
						&& (LIT.getLoginError().equals(
								"Benutzer nicht registriert!") || LIT
								.getLoginError().equals(
										"Benutzername oder Passwort sind falsch!"))) {
					Uses.ShowToastWithTextAlignCenter(getActivity(),
							LIT.getLoginError(), Toast.LENGTH_LONG);
					if (LIT.getLoginError().equals(
							"Benutzer nicht registriert!")) {
						DatenDesUsersLoeschen();
					}
					logout();
				} else if (Uses.isLoginNecessary(getActivity()) == false){
					
					// When Uses.isLoginNecessary is false, a failed server login still opens the
					// home screen, using rights loaded from the database and the stored BedName.
					Uses.UserRechte().loadRightsFromDB(getActivity());
					
					communicator = (Communicator) getActivity();
					communicator.showHome(false, false);
					Uses.ShowToastWithTextAlignCenter(getActivity()
							.getApplicationContext(),
							"Willkommen "
									+ cSettings_2
											.readSettings(Settings_Fields.BedName), Toast.LENGTH_SHORT);
				} else {
					if (Uses.isLoginNecessary(getActivity()))
						DatenDesUsersLoeschen();
					// errorcatch "URL" covers a failed echo and an unknown host, "unknown" covers
					// any other exception, and all other cases show the raw login error.
					if (errorcatch.equals("URL")) {
						Uses.ShowToastWithTextAlignCenter(getActivity(),
								"Der Server ist unter dieser URL nicht erreichbar. Bitte überprüfen Sie Ihre Angaben.",
								Toast.LENGTH_LONG);
					}
					else if (errorcatch.equals("unknown"))
						Uses.ShowToastWithTextAlignCenter(
								getActivity(),
								"Verbindungsaufbau fehlgeschlagen. Bitte überprüfen Sie Ihre Angaben("
										+ LIT.getLoginError() + ").", Toast.LENGTH_LONG);
					else
						Uses.ShowToastWithTextAlignCenter(getActivity(),
								LIT.getLoginError(), Toast.LENGTH_LONG);
					logout();
				}
			}

			public void DatenDesUsersLoeschen() {
				DatabaseHelper db = new DatabaseHelper(getActivity(),
						DatabaseDefinition
								.getDatabaseName(getActivity()));
				db.deleteAllDatabases();
			}

		};
		// The dialog is shown before the thread starts, and the thread dismisses it before posting
		// the message.
		progressDialog = ProgressDialog.show(getActivity(), "",
				"Einloggen...");
		new Thread(new Runnable() {
			public void run() {
				try {
					// A failed echo sets loginError to "Fehler" so that the handler does not treat
					// it as the success value "0".
					if (getServerEcho()) {
						LIT.login(url + ":" + port + "/XML", usrName, pwd,
								getActivity().getApplicationContext());
					} else {
						errorcatch = "URL";
						LIT.loginError = "Fehler";
					}
				} catch (Exception e) {
					if (e instanceof UnknownHostException)
						errorcatch = "URL";
					else
						errorcatch = "unknown";
				}
				progressDialog.dismiss();
				// The message carries no data; the handler reads its outcome from LIT and
				// errorcatch.
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Succeeds only when LIT.login produced a bedName. It stores the credentials, including the
	 * full URL with its scheme, the current time, PersonalNr and BedName, saves the rights, and
	 * opens home with true as the second flag, while the offline path passes false.
	 */
	private void doLogin() {
		if (LIT.bedName != null) {
			Uses
					.ShowToastWithTextAlignCenter(getActivity()
							.getApplicationContext(), "Willkommen "
							+ LIT.bedName, Toast.LENGTH_SHORT);
			cSettings_2.writeTA_Settings(Settings_Fields.LoggedIN, "1");
			cSettings_2
					.writeTA_Settings(Settings_Fields.USERNAME, usrName);
			cSettings_2.writeTA_Settings(Settings_Fields.PASSWORT, pwd);
			cSettings_2.writeTA_Settings(Settings_Fields.URL, url);
			cSettings_2.writeTA_Settings(Settings_Fields.Port, port);
			cSettings_2.writeTA_Settings(Settings_Fields.LastLogin, uses
					.getDateTime());
			cSettings_2.writeTA_Settings(Settings_Fields.PersonalNr, LIT
					.getPersonalNr());
			cSettings_2.writeTA_Settings(Settings_Fields.BedName, LIT.bedName);

			Uses.UserRechte().Save(getActivity());
			
			communicator = (Communicator) getActivity();
			communicator.showHome(false, true);
		} else {
			Uses.ShowToastWithTextAlignCenter(
					getActivity().getApplicationContext(), "Login fehlerhaft!", Toast.LENGTH_SHORT);
		}
	}

	public boolean getServerEcho() {
		boolean worked = false;
		try {
			worked = LIT.echo(url + ":" + port + "/XML", usrName, pwd,
					getActivity());
		} catch (IOException e) {
			e.printStackTrace();
			worked = false;
		}
		return worked;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater mInflater) {
		// This callback only runs because onCreate called setHasOptionsMenu(true); the refresh
		// action is hidden only when the menu contains it.
		MenuItem refreshItem = menu.findItem(R.id.action_refresh);
		if (refreshItem != null)
			refreshItem.setVisible(false);
	}

}
