/*
 * Static helpers shared across the app's screens. Flavor, build type, SDK level and app version
 * are read once and cached in private static fields, where -1 or an empty string means "not read
 * yet". One shared `toast` field lets every message helper cancel the previous toast before
 * showing its own, so messages replace each other instead of queuing. Date helpers convert between
 * "dd.MM.yyyy[ HH:mm:ss]" display strings and "yyyy-MM-dd HH:mm:ss" database strings, and most of
 * them turn parse errors into "" or a default value. `UserRechte()` creates a rights object
 * lazily, and `resetUserRechte()` makes the next call build a new one.
 */
package de.torrono.adressen;

import TorreMex.ContentProvider.cSettings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen._Allgemein.FileUtils;
import de.torrono.adressen._Allgemein.ObjUserRechte;
import de.torrono.adressen._Download.DownloadData;
import de.torrono.adressen._InsertUpdateDeleteBline.InsertUpdateDeleteBline;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Uses {
    /**
     * These public static holders start null or false and are shared by every caller in the
     * process, so whatever assigns one of them replaces it for all screens.
     */
    public static DownloadData downloadData = null;
    public static Object insertUpdateDeleteBlineObject;
    public static InsertUpdateDeleteBline insertUpdateDeleteBline = null;
    /**
     * Created on demand by UserRechte() and dropped by resetUserRechte(); null between those two
     * points.
     */
    private static ObjUserRechte mObjUserRechte;                             // für das Rechte-Modul

    /**
     * Empty until getAppVersion() reads the package info successfully.
     */
    private static String mAppVersion = "";                                  // für die Versionskontrolle
    /**
     * The three caches below use -1 for "not computed yet"; the two flags then hold 1 for true and
     * 0 for false.
     */
    private static int mIsProVersion = -1;                                   // siehe Is_ProVersion()-Methode
    private static int mIsBuildTypeRelease = -1;                             // siehe Is_BuildTypeRelease()-Methode
    private static int mSDK = -1;                                            // siehe getSDK()-Methode

    /**
     * Every helper that shows a toast cancels the one stored here first and then stores its own,
     * so CancelCurrentToast() can always reach the visible one.
     */
    private static Toast toast; // es wird immer nur ein Toast gleichzeitig angezeigt

    public static boolean DemoModus = false;
    /**
     * Passed as the request code to ActivityCompat.requestPermissions, so the activity's
     * permission-result callback sees this value.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static boolean newActivityStartedOrClosed;
    public static boolean WasInBackground = false;
    public static boolean closeCompleteApp = false;
    public static ProgressDialog progressDialog = null;    // ProgressDialog für Downloads
    public static ProgressDialog ExecuteProgessDialog = null; // ProgressDialog für Funktionsausführung
    public static String NoNewNotification = "NoNewNotification";

    /**
     * Set on the first Pro call of ShowChangeLog and never cleared, so the first-run check runs at
     * most once per process.
     */
    private static ChangeLog changeLog = null;

    /**
     * Only the Pro flavor shows anything. The first call creates the ChangeLog and shows the full
     * log only if firstRun() reports true. Later calls skip everything because changeLog is
     * already set. Any exception is swallowed so that a failing change log never interrupts the
     * calling screen.
     */
    public static void ShowChangeLog(Context context) {
        try {
            if (Is_ProVersion()) {
                if (changeLog == null) {
                    changeLog = new ChangeLog(context);

                    if (changeLog.firstRun()) {
                        changeLog.getFullLogDialog().show();
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Returns the same instance on every call until resetUserRechte() clears it; the next call
     * after that builds a fresh ObjUserRechte.
     */
    public static ObjUserRechte UserRechte() {
        if (mObjUserRechte == null) {
            mObjUserRechte = new ObjUserRechte();
        }

        return mObjUserRechte;
    }

    public static void resetUserRechte() {
        mObjUserRechte = null;
    }

    /**
     * The three interface checks parse LoadIntoTable.ServerInterface again on every call. For
     * example, "3" passes the V2 and V3 checks but fails V4. A value that is not a number makes
     * parseInt throw NumberFormatException to the caller.
     */
    public static boolean Is_APPInterfaceV2orNewer() {
        if (Integer.parseInt(LoadIntoTable.ServerInterface) >= 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean Is_APPInterfaceV3orNewer() {
        if (Integer.parseInt(LoadIntoTable.ServerInterface) >= 3) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean Is_APPInterfaceV4orNewer() {
        if (Integer.parseInt(LoadIntoTable.ServerInterface) >= 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Überprüft ob der Anlagen Pfad auf dem Appserver korrekt eingetragen und gefunden wurde. Bei Neue Dokuverwaltung ist dieser Pfad nicht notwendig
     * @param context
     * @return false, wenn der Hinweis angezeigt wurde
     */
    public static boolean ShowAnlagenPfadNoteIfDisabled(Context context) {
        // Either flag alone is enough; with the new document management the path flag does not
        // matter.
        boolean bVerwaltungsweiseOK = LoadIntoTable.MandantAnlagenPfadValid || LoadIntoTable.NeueDokuverwaltung; // Anlagenpfad gültig oder neue Dokuverwaltung aktiv

        if (!bVerwaltungsweiseOK) {
            // The dialog is shown without buttons and the method returns false at once, without
            // waiting for the user to close it.
            new AlertDialog.Builder(context).setTitle("Hinweis").setIcon(R.drawable.error).setMessage("Anlagen von Terminen und Vorgängen können nicht angezeigt, da der Appserver keinen Zugriff auf das " + "Anlagenverzeichnis hat. ").show();
            return false;
        }


        return true;
    }

    /**
     * Überprüft ob jegliche Anlagen-Funktionalität der App zur Verfügung steht bzw. gibt dann entsprechende Warnmeldungen zurück
     * @param context
     * @return false, wenn ein Hinweis angezeigt wurde
     */
    public static boolean ShowAnlagenAddEditNoteIfDisabled(Context context) {
        // The path check runs first. If it has already shown its dialog, this method returns
        // without a second one, so the user sees at most one notice.
        if(!ShowAnlagenPfadNoteIfDisabled(context)) // Wenn der Appserver keinen Zugriff auf das Verzeichnis hat, so erscheint hier direkt die entsprechende Nachricht
            return false;

        // If the new document management is active, both this check and the path check pass no
        // matter what the other flags say.
        boolean bVerwaltungsweiseOK = LoadIntoTable.MandantAnlagenAddEdit || LoadIntoTable.NeueDokuverwaltung; // Hinzufügen/Bearbeiten möglich oder neue Dokuverwaltung aktiv

        // Abbruch
        if (!bVerwaltungsweiseOK) {
            new AlertDialog.Builder(context).setTitle("Hinweis").setIcon(R.drawable.error).setMessage("Anlagen von Terminen und Vorgängen können nicht angezeigt, hinzugefügt oder bearbeitet werden, da die" + " Contoso ERP nicht auf dem aktuellen Stand ist ( Ab 3.6.1.x ).").show();
            return false;
        }

        return true;
    }

    //region Standard Dialoge

    private static AlertDialog.Builder AlertDialog(Context context) {
        // Base builder titled with the app name. The public variants below replace that title with
        // the activity title or a fixed text and add their own icon.
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(context.getString(R.string.app_name));
        return build;
    }

    /**
     * The Information, Delete, Question and SaveQuestion variants differ only in icon; each takes
     * the activity's current title.
     */
    public static AlertDialog.Builder AlertDialog_Information(Activity act) {
        return AlertDialog(act).setIcon(R.drawable.information).setTitle(act.getTitle());
    }

    public static AlertDialog.Builder AlertDialog_Delete(Activity act) {
        return (AlertDialog(act).setIcon(R.drawable.delete_red).setTitle(act.getTitle()));
    }

    public static AlertDialog.Builder AlertDialog_Question(Activity act) {
        return (AlertDialog(act).setIcon(R.drawable.symbol_questionmark).setTitle(act.getTitle()));
    }

    /**
     * Takes a plain Context, unlike its siblings, because its title is a fixed text rather than an
     * activity title.
     */
    public static AlertDialog.Builder AlertDialog_Synchronisation(Context context) {
        return (AlertDialog(context).setTitle("Synchronisation").setIcon(R.drawable.data_replace));
    }

    public static AlertDialog.Builder AlertDialog_SaveQuestion(Activity act) {
        return (AlertDialog(act).setTitle(act.getTitle()).setIcon(R.drawable.floppy_disk_blue));
    }

    //endregion

    //region Fotoaufnahme

    // Foto mit der Kamera aufnehmen, gibt den Pfad zur Bilddatei zurück
    public static String TakeImage(FragmentActivity act) {
        // Runs only if camera permission is already granted; it never requests the permission
        // itself. createTempFile puts a unique name between the prefix and ".jpg" in the app image
        // directory. Passing its Uri as EXTRA_OUTPUT makes the camera app write the photo into
        // that file, and the picture is ready once the activity receives TAKE_PHOTO_CODE. Returns
        // "" when permission is missing or file creation throws.
        if (checkCameraPermission(act)) {
            try {
                File f = File.createTempFile("ContosoMobilPro_Pic", ".jpg", FileUtils.getAppDirectoryImages(act)); // Erstelle eine neue Datei
                Uri _uriSavedImage = Uri.fromFile(f); // Erstelle die Referenz zur neuen Datei

                Intent _intentTakePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // Intent zum Starten der Kamera
                _intentTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, _uriSavedImage); // Stellt ein wohin gespeichert werden soll

                try {
                    // The calling activity must handle TAKE_PHOTO_CODE in onActivityResult.
                    act.startActivityForResult(_intentTakePicture, MainActivity.TAKE_PHOTO_CODE);
                } catch (ActivityNotFoundException e) {
                    Uses.ShowToastWithTextAlignCenter(act, "Fehler: Die Kamera konnte nicht gestartet werden", Toast.LENGTH_SHORT);
                }

                // Also reached after the "camera could not start" toast, so the path is returned
                // whether or not the camera opened. The file exists at this point but stays empty
                // until the camera writes to it.
                return FileUtils.getPath(act, _uriSavedImage); // Gib den Pfad zur neuen Datei zurück
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uses.ShowToastWithTextAlignCenter(act, "Fehler: Der App wurden die Rechte zum Nutzen der Kamerafunktion nicht gewährt.", Toast.LENGTH_SHORT);
        }

        return "";
    }

    //endregion

    public static boolean Is_ProVersion() {
        // The flavor is upper-cased before comparing, so "pro", "Pro" and "PRO" all count as the
        // Pro version. The answer is cached after the first call.
        if (mIsProVersion == -1) {
            mIsProVersion = BuildConfig.FLAVOR.toUpperCase().equals("PRO") ? 1 : 0;
        }

        return (mIsProVersion == 1) ? true : false;
    }

    public static boolean checkAndRequestBlinePermissions(Activity activity) {
        // All four permission states are read first; the flavor check below decides which of them
        // matter.
        int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // Die Pro Version benötigt mehr Berechtigungen als die "normale" Version
        if (Is_ProVersion()) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }

            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }

            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        // All missing permissions go into one request, and any visible toast is cancelled first.
        // The method returns false immediately, and the user's answer arrives later in the
        // activity's onRequestPermissionsResult with REQUEST_ID_MULTIPLE_PERMISSIONS. True means
        // nothing was missing.
        if (!listPermissionsNeeded.isEmpty()) {
            if (toast != null) {
                toast.cancel();
            }

            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);

            return false;
        }

        return true;
    }

    /**
     * Returns "" if the package lookup fails; VersionCode below returns 0 in the same case.
     */
    public static String VersionName(Context context) {
        String version = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        return version;
    }

    public static int VersionCode(Context context) {
        int version = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}

        return version;
    }

    public static void setBackground(View view, Drawable drawable) {
        // setBackgroundDrawable is used below API 16 (Jelly Bean), and setBackground from 16 on.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) { // Versionen niedriger JellyBean
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Build.VERSION.SDK_INT is fixed for the running device, so caching it gives the same value on
     * every call.
     */
    public static int getSDK() {
        if (mSDK == -1) {
            mSDK = Build.VERSION.SDK_INT;
        }

        return mSDK;
    }

    /**
     * True only when the Wi-Fi network reports connected; a connection over any other network type
     * gives false.
     */
    public static boolean IsWifiActive(Context c) {
        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listivew's scrollen nicht wenn sie innerhalb einer ScrollView eingebunden sind, dieser
     * "Trick" behebt es
     * @param myListView : ListView
     */
    public static void justifyListViewHeightBasedOnChildren(ListView myListView) {
        // Each row is inflated without a recycled view, measured unconstrained with measure(0, 0),
        // and its height added; one divider is added per gap between rows. Example: 3 rows of 40
        // px with a 2 px divider give 120 + 2 × 2 = 124 px. The new height goes into the layout
        // params. Exceptions are swallowed, leaving the list as it was.
        try {
            ListAdapter adapter = myListView.getAdapter();

            if (adapter == null) {
                return;
            }
            ViewGroup vg = myListView;
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, vg);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams par = myListView.getLayoutParams();
            par.height = totalHeight + (myListView.getDividerHeight() * (adapter.getCount() - 1));
            myListView.setLayoutParams(par);
            myListView.requestLayout();
        } catch (Exception e) {}
    }

    /**
     * BUILD_TYPE is upper-cased before comparing, so any casing of "release" counts. The answer is
     * cached like the flavor.
     */
    public static boolean Is_BuildTypeRelease() {
        if (mIsBuildTypeRelease == -1) {
            mIsBuildTypeRelease = BuildConfig.BUILD_TYPE.toUpperCase().equals("RELEASE") ? 1 : 0;
        }

        return (mIsBuildTypeRelease == 1) ? true : false;
    }

    /**
     * Only a toast shown through this class can be cancelled here, since only those are stored in
     * `toast`.
     */
    public static void CancelCurrentToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Cancelling first means a new message replaces the visible one instead of queuing behind it.
     * The message text is centred only if the toast's standard message TextView is found. The
     * toast is then stored so later calls can cancel it.
     */
    public static void ShowToastWithTextAlignCenter(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, text, duration);
        TextView messageTextView = (TextView) toast.getView().findViewById(android.R.id.message);

        if (messageTextView != null) {
            messageTextView.setGravity(Gravity.CENTER);
        }

        toast.show();
    }

    /**
     * Diese Methode rechnet DP zu Pixel :)
     * @param density Bildschirmdichte in dpi
     * @param dp die wievielste dp man haben möchte
     * @return Pixelwert
     */
    public static int boundsIndepentendFromDensity(int density, int dp) {
        // Computes density × dp / DENSITY_DEFAULT (160) and rounds it. Example: density 480 and dp
        // 10 give 480 × 10 / 160 = 30 px. If rounding throws, dp is returned unchanged.
        int TempINT = dp;
        Double TempDouble = ((double) density * ((double) dp / DisplayMetrics.DENSITY_DEFAULT));
        try {
            TempINT = (int) Math.round(TempDouble);
        } catch (Exception e) {}
        return TempINT;
    }

    /**
     * Überprüft ob ein erneuter Login durch den User notwendig ist.
     * @param context Context
     * @return boolean
     *
     */
    public static boolean isLoginNecessary(Context context) {
        // An empty LastLogin setting means login is required. Otherwise the stored "dd.MM.yyyy
        // HH:mm:ss" value is compared with now in whole hours: -1 (also returned on a parse
        // failure) or at least 336 hours (14 × 24) requires a login. Example: a login 12 days ago
        // gives 288 hours, so no login is needed.
        Boolean loginNeeded = true;
        String lastLoginStr = new cSettings(context).readSettings(cSettings.Settings_Fields.LastLogin);

        if (lastLoginStr.equals("")) {
            loginNeeded = true; //Kein Login bisher wahrgenommen
        } else {
            long diffInHours = getTimeDiffInHours(lastLoginStr, getDateTime());

            if (diffInHours == -1) {
                loginNeeded = true; //parse fail
            } else if (diffInHours >= 24 * 14) {
                loginNeeded = true; //letzter login länger als 14 Tage her
            } else {
                loginNeeded = false; //letzter login nicht länger als 14 Tage her
            }
        }

        return loginNeeded;
    }

    /**
     * Shows a dialog about the pro version with three buttons: "Close" dismisses it, "Download" opens the Play Store, "Info" opens the product website.
     * @param act - Activity
     */
    public static void ShowToastOnlyInProVersion(final Activity act) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        break;
                }
            }
        };

        // The dialog has no title and uses a custom layout, so the three buttons must exist in
        // that layout under these ids. Only Close dismisses the dialog; Download and Info start
        // their activity and leave the dialog open behind it.
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_mycustom_pro_version_dialog);

        Button btnDialogClose = (Button) dialog.findViewById(R.id.btn_pro_version_dialog_close);
        btnDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnDownload = (Button) dialog.findViewById(R.id.btn_pro_version_dialog_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: Uri is handled by an installed store app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.adressen.pro"));
                act.startActivity(intent);
            }
        });

        Button btnInfo = (Button) dialog.findViewById(R.id.btn_pro_version_dialog_info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/loesungen/warenwirtschaft/mobil-pro.html"));
                act.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * These toast helpers all go through ShowToastWithTextAlignCenter with LENGTH_LONG, so each
     * one replaces any toast already showing.
     */
    public static void ShowToastNoRights(Context context) {
        Uses.ShowToastWithTextAlignCenter(context, "Sie haben nicht das entsprechende Recht um diese Funktion zu nutzen", Toast.LENGTH_LONG);
    }

    public static void ShowToastUnderConstruction(Context context) {
        Uses.ShowToastWithTextAlignCenter(context, "Dieses Feature befindet sich noch in der Entwicklung", Toast.LENGTH_LONG);
    }

    public static void ShowToastSearchOperationAnd(Context context) {
        Uses.ShowToastWithTextAlignCenter(context, "Die hier eingetragenen Suchbegriffe werden mit \"UND\" verknüpft.", Toast.LENGTH_LONG);
    }

    public static void ShowToastSearchOperationOr(Context context) {
        Uses.ShowToastWithTextAlignCenter(context, "Die hier eingetragenen Suchbegriffe werden mit \"ODER\" verknüpft.", Toast.LENGTH_LONG);
    }

    // Wird für die XML-Request benötigt
    public static String getXMLAppName() {
        // The value depends only on the flavor, so Pro and non-Pro builds always report different
        // names in XML requests.
        if (Uses.Is_ProVersion())
            return "BLinePro";
        else
            return "Address";
    }

    /**
     * All three strings are parsed with "dd.MM.yyyy", so each one stands for midnight of its day.
     * With anfangEnde true the bounds count as inside; with false they do not. Example: datum
     * equal to von gives true with anfangEnde and false without it. A parse failure gives false.
     */
    public static boolean DateBetween(String von, String bis, String datum, boolean anfangEnde) {
        boolean ret = false;

        try {
            DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
            Date Date_von = formatter.parse(von);
            Date Date_bis = formatter.parse(bis);
            Date Date_datum = formatter.parse(datum);

            if (anfangEnde == true) {
                if ((Date_datum.after(Date_von) && Date_datum.before(Date_bis)) || Date_datum.equals(Date_von) || Date_datum.equals(Date_bis)) {
                    ret = true;
                }
            } else {
                if (Date_datum.after(Date_von) && Date_datum.before(Date_bis)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            //FEHLER
        }

        return ret;
    }

    /**
     * Compares to the second using "dd.MM.yyyy HH:mm:ss". With anfangEnde, equal start and end
     * count as valid; without it, only a strictly earlier start does. Unparseable input gives
     * false.
     */
    public static boolean DateStartDateBeforeEndDate(String von, String bis, boolean anfangEnde) {
        boolean ret = false;

        try {
            DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date Date_von = formatter.parse(von);
            Date Date_bis = formatter.parse(bis);

            if (anfangEnde == true) {
                if (Date_von.before(Date_bis) || Date_von.equals(Date_bis)) {
                    ret = true;
                }
            } else {
                if (Date_von.before(Date_bis)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            //FEHLER
        }

        return ret;
    }

    /**
     * Only datum is parsed, and it becomes midnight of its day, while von and bis keep their full
     * time. Example: von at 08:00 on the same day as datum puts datum before von, and it is not
     * equal either, so the result is false even with anfangEnde.
     */
    public static boolean DateBetween(Date von, Date bis, String datum, boolean anfangEnde) {
        boolean ret = false;

        try {
            Date Date_datum = new SimpleDateFormat("dd.MM.yyyy").parse(datum);

            if (anfangEnde == true) {
                if ((Date_datum.after(von) && Date_datum.before(bis)) || Date_datum.equals(von) || Date_datum.equals(bis)) {
                    ret = true;
                }
            } else {
                if (Date_datum.after(von) && Date_datum.before(bis)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            //FEHLER
        }

        return ret;
    }

    /**
     * Starts from true and clears it only when cmp lies outside the range. With anfangEnde the
     * range is inclusive: for von 10 and bis 20, cmp 10 or 20 stays true. Without it, the range is
     * exclusive and 10 and 20 give false. Example: 25 gives false either way.
     */
    public static boolean DateBetweenAsInteger(int von, int bis, int cmp, boolean anfangEnde) {
        boolean ret = true;

        if (anfangEnde == true) { // mit Anfang und Ende
            if ((cmp <= von || cmp >= bis) && cmp != von && cmp != bis) {
                ret = false;
            }
        } else { // ohne Anfang und Ende
            if (cmp <= von || cmp >= bis) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Until the lookup succeeds the field still holds the empty literal, so every call tries the
     * package lookup again; after that the cached name is returned.
     */
    public static String getAppVersion(Context context) {
        if (mAppVersion == "") {
            try {
                mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                mAppVersion = "";
            }
        }

        return mAppVersion;
    }

    /**
     * Only reads the current grant state; checkAndRequestBlinePermissions is the method that
     * requests permissions.
     */
    public static boolean checkCameraPermission(Activity activity){
        int cameraPermission =  ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

     /**
      * Both strings must match "dd.MM.yyyy HH:mm:ss". The result is to minus from, converted to
      * hours and cut toward zero. Example: 10:00 to 09:30 on the next day is 23.5 hours, which
      * gives 23. -1 is returned when parsing fails, and it is also the result when from lies
      * between one and two hours after to.
      */
     public static long getTimeDiffInHours(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            long diff = -1;

        try {
            Date d1 = format.parse(from);
            Date d2 = format.parse(to);

            //in milliseconds
            diff = d2.getTime() - d1.getTime();
            diff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
        }

        return diff;
    }

    /**
     * Uses the same pattern that getTimeDiffInHours and isLoginNecessary parse, in the device's
     * default time zone.
     */
    public static String getDateTime() {
        Date date = new Date();
        SimpleDateFormat sDF = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return sDF.format(date);
    }

    public static String getDateTimeWithMilliSec() {
        Date date = new Date();
        SimpleDateFormat sDF = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
        return sDF.format(date);
    }

    public static String getDate() {
         Date date = new Date();
        SimpleDateFormat sDF = new SimpleDateFormat("dd.MM.yyyy");
        return sDF.format(date);
   }

    /**
     * A long click copies the button's label to the clipboard after removing every occurrence of
     * each replaceValues entry, in list order. Example: the label "Tel: 0123" with ["Tel: "]
     * copies "0123". Below Honeycomb the older text ClipboardManager is used. Returning true
     * consumes the long click.
     */
    public static void AddCopyFunctionToButton(
        final Context ctx,
        final Button btn,
        final List<String> replaceValues) {
        btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    String str = btn.getText().toString();

                    if (replaceValues != null) {
                        for (int i = 0; i < replaceValues.size(); i++) {
                            str = str.replace(replaceValues.get(i), "");
                        }
                    }

                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                            ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(str);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", str);
                        clipboard.setPrimaryClip(clip);
                    }

                    Uses.ShowToastWithTextAlignCenter(ctx, "In Zwischenablage kopiert", Toast.LENGTH_SHORT);

                    return true;
                }
            });
    }

    /**
     * Day and month are zero-padded to two digits, and Calendar.MONTH is zero-based, hence the +1.
     * Example: day 5 with MONTH 2 gives "05.03." followed by the year, the same shape as
     * "dd.MM.yyyy".
     */
    public static String getFormatedDateFromCalendar(Calendar c) {
        String sString = "";

        sString += ((c.get(Calendar.DAY_OF_MONTH) >= 10) ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "0" + c.get(Calendar.DAY_OF_MONTH));
        sString += ".";
        sString += ((c.get(Calendar.MONTH) + 1 >= 10) ? String.valueOf(c.get(Calendar.MONTH) + 1) : "0" + (c.get(Calendar.MONTH) + 1));
        sString += ".";
        sString += String.valueOf(c.get(Calendar.YEAR));

        return sString;
    }

    /**
     * Returns the SHA-1 digest, 20 bytes, as 40 lowercase hex characters through
     * byteArrayToHexString.
     */
    public static String toSHA1(byte[] data) {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] result = mDigest.digest(data);

        return byteArrayToHexString(result);
    }

    /**
     * Masking gives 0–255, and adding 0x100 gives 256–511, which is always three hex digits
     * starting with "1". substring(1) drops that digit and leaves two zero-padded digits.
     * Examples: 0x0A → 266 → "10a" → "0a"; -1 → 511 → "1ff" → "ff".
     */
    public static String byteArrayToHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }

        return result;
    }

    /**
     * Unlike the rest of the class, this is an instance method. It builds one string from the
     * first GDIRequest element: its Type and Interface attributes, then the text of the listed
     * child elements in document order, then even-position attribute values of each FunctionList
     * child. Every child node walked is cast to Element, so the document must contain no text or
     * whitespace nodes between them.
     */
    public String getAppKey(Document document) {
        String sRet = "";
        Node node = document.getElementsByTagName("GDIRequest").item(0);
        Element ele = (Element) node;
        sRet = ele.getAttribute("Type") + ele.getAttribute("Interface");

        NodeList nodeList = node.getChildNodes();
        for (int o = 0; o < nodeList.getLength(); o++) {
            node = nodeList.item(o);
            ele = (Element) node;

            String sRepl = node.getNodeName();
            if ((sRepl.equals("AppName")) || (sRepl.equals("AppTimeStamp")) || (sRepl
                    .equals("AppVersion")) || (sRepl.equals("Username")) || (sRepl
                    .equals("Password")) || (sRepl.equals("MandantenID"))) {
                sRet += ele.getTextContent();
            } else if (sRepl.equals("FunctionList")) {
                NodeList funcList = ele.getChildNodes();

                for (int a = 0; a < funcList.getLength(); a++) {
                    ele = (Element) funcList.item(a);
                    NamedNodeMap attrList = ele.getAttributes();
                    int iLen = attrList.getLength();

                    for (int b = 0; b < iLen; b++) {
                        String sValue = attrList.item(b).getTextContent();
                        // Integer.signum(b % 2) is 0 only for even b. With three attributes,
                        // positions 0 and 2 are appended and position 1 is skipped.
                        if (Integer.signum(b % 2) == 0) {
                            sRet += sValue;
                        }
                    }
                }
            }
        }

        return sRet;
    }

    /**
     * Reads in chunks of up to 65535 bytes until read returns -1 and collects all bytes before
     * converting. The stream is not closed here, so the caller still owns it. Any other
     * IOException returns null.
     */
    public static String InputstreamToString(InputStream inputStream){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                byte[] b = new byte[65535];

                int len;
                while ((len = inputStream.read(b))!= -1) {
                    baos.write(b, 0, len);
                }

                baos.flush();

                // ByteArrayOutputStream.toString() decodes the bytes with the platform's default
                // charset.
                return baos.toString();
            } catch (EOFException e) {
                return baos.toString();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static void setPlaceholder(TextView tv) {
        if (tv != null) {
            // Empty text, "0" and "0,00" are all shown as "-", so zero amounts and missing values
            // look the same.
            if (tv.getText().equals("") || tv.getText().equals("0") || tv.getText().equals("0,00")) {
                tv.setText("-");
            }
        }
    }

    /**
     * "0" and "" become "0,00" directly. Otherwise a comma becomes a dot, the value is parsed as a
     * float and formatted with two decimals. DecimalFormat uses the default locale, so in a German
     * locale "3,5" becomes "3,50". If parsing fails, the dot-replaced string is returned; for
     * example "abc,d" gives "abc.d".
     */
    public static String StringToDecimalToString(String value) {
        if (value.equals("0") || value.equals("")) {
            return "0,00";
        } else {
            try {
                value = value.replace(",", ".");
                Float f_value = Float.parseFloat(value);

                DecimalFormat df = new DecimalFormat("0.00");
                df.setMaximumFractionDigits(2);

                return df.format(f_value).toString();
            } catch (Exception E) {
                return value;
            }
        }
    }

    /**
     * The number splits into a high, middle and low byte, and the low byte becomes red while the
     * high byte becomes blue. Example: 255 gives r 0, g 0, b 255, so Color.rgb(255, 0, 0) is red.
     * 0 and anything above 16777215 give white. Text that is not a number throws from parseInt.
     */
    public static int FarbeUmrechnen(String zahlenString) {
        // Farbwert (BGR als Ganzzahl) in Android-Farbe umrechnen
        int i_PicCol = Integer.parseInt(zahlenString);

        if (i_PicCol == 0 || i_PicCol > 16777215) {
            return Color.parseColor("#FFFFFF");
        } else {
            int r = i_PicCol / (256 * 256);
            int temp = i_PicCol % (256 * 256);
            int g = temp / 256;
            int b = temp % 256;

            return Color.rgb(b, g, r);
        }
    }

    /**
     * A ten-character "dd.MM.yyyy" value gets " 00:00:00" appended before parsing. The output is
     * "yyyy-MM-dd HH:mm:ss", or "" if parsing fails. The empty check runs outside the try, so a
     * null argument throws to the caller.
     */
    public static String StringToDatabaseStringDate(String date){
        String ret = "";

        if(date.equals("")){
            return "";
        }

        if (date.length() == 10) {
            date += " 00:00:00";
        }

        try {
            SimpleDateFormat output = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date d = output.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ret = sdf2.format(d);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * No separate empty check is needed: "" fails to parse and returns "". Here a null argument
     * also ends in "", because length() is called inside the try.
     */
    public static String StringToDatabaseStringDateAndTimeToBegin(String inputDate){
        String ret = "";

        try {
            if (inputDate.length() == 10) {
                inputDate += " 00:00:00";
            }

            SimpleDateFormat output = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = output.parse(inputDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ret = sdf2.format(date);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" database value into a display value without seconds; input
     * that cannot be parsed gives "".
     */
    public static String StringToDisplayStringDateWithTime(String dateStr) {
        String ret = "";

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = sdf1.parse(dateStr);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            ret = sdf2.format(date1);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Same as the method above but keeps the seconds in the output.
     */
    public static String StringToDisplayStringDateWithTimeAndSeconds(String dateStr) {
        String ret = "";

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = sdf1.parse(dateStr);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            ret = sdf2.format(date1);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Calendar.add carries into the next month and year, so adding 1 to the last day of a month
     * gives the first of the next month. If parsing fails, the stack trace is printed and the
     * calendar keeps the current moment, so the result is today shifted by AddDay.
     */
    public static String AddDayToStringDate(String dateStr, int AddDay) {
        String ret = "";

        try {
            SimpleDateFormat sdf_in = new SimpleDateFormat("dd.MM.yyyy");
            Calendar kallenderDate = null;
            Date date1 = null;

            kallenderDate = Calendar.getInstance();

            try {
                date1 = sdf_in.parse(dateStr);
                kallenderDate.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            kallenderDate.add(Calendar.DATE, AddDay);

            SimpleDateFormat sdf_out = new SimpleDateFormat("dd.MM.yyyy");
            ret = sdf_out.format(kallenderDate.getTime());

        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Example: "dd.MM.yyyy 00:00:00" becomes 23:59:59 of the previous day. If parsing fails, the
     * result is the current time minus one second.
     */
    public static String Substract1SecondDayToStringDate(String dateStr) {
        String ret = "";

        String format = "dd.MM.yyyy HH:mm:ss";

        try {
            SimpleDateFormat sdf_in = new SimpleDateFormat(format);
            Calendar kallenderDate = null;
            Date date1 = null;

            kallenderDate = Calendar.getInstance();

            try {
                date1 = sdf_in.parse(dateStr);
                kallenderDate.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            kallenderDate.add(Calendar.SECOND, -1);

            SimpleDateFormat sdf_out = new SimpleDateFormat(format);
            ret = sdf_out.format(kallenderDate.getTime());
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Calendar.add keeps the day where possible but clamps it to the target month's last day, so
     * the 31st plus one month in a 30-day month gives the 30th. Unparseable input starts from
     * today.
     */
    public static String AddMonthToStringDate(String dateStr, int AddMonth) {
        String ret = "";

        try {
            SimpleDateFormat sdf_in = new SimpleDateFormat("dd.MM.yyyy");
            Calendar kallenderDate = null;
            Date date1 = null;

            kallenderDate = Calendar.getInstance();

            try {
                date1 = sdf_in.parse(dateStr);
                kallenderDate.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            kallenderDate.add(Calendar.MONTH, AddMonth);

            SimpleDateFormat sdf_out = new SimpleDateFormat("dd.MM.yyyy");
            ret = sdf_out.format(kallenderDate.getTime());
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Steps back one day at a time until Monday, at most six steps; a Monday is returned as it is.
     * This ignores the locale's first day of the week.
     */
    public static String FirstDayOfWeek(String dateStr) {
        String ret = "";

        try {
            SimpleDateFormat sdf_in = new SimpleDateFormat("dd.MM.yyyy");
            Calendar kallenderDate = null;
            Date date1 = null;

            kallenderDate = Calendar.getInstance();

            try {
                date1 = sdf_in.parse(dateStr);
                kallenderDate.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf_out = new SimpleDateFormat("dd.MM.yyyy");

            while (kallenderDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                kallenderDate.add(Calendar.DATE, -1);
            }

            ret = sdf_out.format(kallenderDate.getTime());
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the first
     * week, so the same date can give different numbers on different devices. A parse failure
     * gives the current week; 0 comes only from other exceptions.
     */
    public static int GetCalendarWeekNumber(String dateStr) {
        int ret = 0;

        try {
            SimpleDateFormat sdf_in = new SimpleDateFormat("dd.MM.yyyy");
            Calendar kallenderDate = null;
            Date date1 = null;

            kallenderDate = Calendar.getInstance();

            try {
                date1 = sdf_in.parse(dateStr);
                kallenderDate.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return kallenderDate.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Returns the Calendar constants, from 1 for SUNDAY to 7 for SATURDAY. A parse failure gives
     * today's weekday; -1 comes only from other exceptions.
     */
    public static int DayOfWeek(String dateStr) {
        int ret = -1;

        try {
            SimpleDateFormat sdf_in = new SimpleDateFormat("dd.MM.yyyy");
            Calendar kallenderDate = null;
            Date date1 = null;

            kallenderDate = Calendar.getInstance();

            try {
                date1 = sdf_in.parse(dateStr);
                kallenderDate.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return kallenderDate.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Sets the day to the smallest day of month, which in the Gregorian calendar is 1, so any day
     * keeps its month and year and becomes "01". A parse failure gives the first of the current
     * month.
     */
    public static String getFirstDateOfCurrentMonth(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            Calendar c = null;
            Date date = null;
            c = Calendar.getInstance();
            try {
                date = sdf.parse(dateStr);
                c.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));

            SimpleDateFormat sdf_out = new SimpleDateFormat("dd.MM.yyyy");
            return sdf_out.format(c.getTime());


        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Negates the count and delegates, so subDay 3 becomes AddDay -3; the subtract-month method
     * below does the same.
     */
    public static String SubtractDayToStringDate(String date, int subDay) {
        return AddDayToStringDate(date, subDay * -1);
    }

    public static String SubtractMonthToStringDate(String date, int subMonth) {
        return AddMonthToStringDate(date, subMonth * -1);
    }

    /**
     * Unlike its siblings, this returns the input unchanged when it cannot be parsed, so a value
     * already in "dd.MM.yyyy" passes through as it is.
     */
    public static String StringToDisplayStringDateWithoutTime(String dateStr) {
        String ret = dateStr;

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = sdf1.parse(dateStr);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
            ret = sdf2.format(date1);
        } catch (Exception e) {}

        return ret;
    }

}
