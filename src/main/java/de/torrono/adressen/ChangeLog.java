package de.torrono.adressen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Änderungsprotokoll der App (res/raw/changelog.txt). firstRun() ist einmal wahr, wenn eine neue
 * Version (versionName) zum ersten Mal läuft; getFullLogDialog() zeigt den ganzen Text.
 */
public class ChangeLog {
    private static final String PREFS_NAME = "ChangeLog";
    private static final String KEY_LAST_VERSION = "LastVersionName";

    private Context context;
    private String lastVersion;
    private String thisVersion;

    public ChangeLog(Context context) {
        this.context = context;
        lastVersion = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_VERSION, "");
        thisVersion = Uses.VersionName(context);
    }

    /**
     * Wahr, wenn die gespeicherte letzte Version nicht die aktuelle ist. Die aktuelle wird dabei
     * gespeichert, so dass der nächste Aufruf falsch liefert.
     */
    public boolean firstRun() {
        if (thisVersion.equals(lastVersion)) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LAST_VERSION, thisVersion);
        editor.commit();
        lastVersion = thisVersion;
        return true;
    }

    public AlertDialog getFullLogDialog() {
        return new AlertDialog.Builder(context)
                .setTitle("Änderungsprotokoll")
                .setMessage(readLog())
                .setPositiveButton("OK", null)
                .create();
    }

    // Text der Raw-Ressource
    private String readLog() {
        return Uses.InputstreamToString(context.getResources().openRawResource(R.raw.changelog));
    }
}
