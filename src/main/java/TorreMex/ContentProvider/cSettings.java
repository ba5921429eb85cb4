/*
 * Keeps named settings as NAME/VALUE rows in the Settings table of a fixed database file, while
 * the other stores take their file name from DatabaseDefinition. Writing first calls
 * insertOrUpdate to find out whether the name exists and then inserts or updates. Reading returns
 * the stored text, or "" when no row exists. Each method opens and closes its own connection.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class cSettings {

    /**
     * The constant name, through toString, is the key stored in NAME, so renaming a constant
     * leaves its stored value under the old name.
     */
    public enum Settings_Fields
    {
        USERNAME,
        PASSWORT,
        URL,
        Port,
        LastLogin,
        LoggedIN,
        PersonalNr,
        ServerInterface,
        BedName,
        AnlagenPfadValid,
        AnlagenAddEdit,
        NeueDokuVerwaltung
    }

    private DatabaseHelper dbHelper;

    public cSettings(Context context) {
        dbHelper = new DatabaseHelper(context, "GDIZeiterfassung_Mobile.db");
    }

    public void writeTA_Settings(Settings_Fields settingsField, String Value) {
        ContentValues cv = new ContentValues();

        // The existence check compares NAME with =, while the update below selects the row with
        // LIKE.
        String operation = insertOrUpdate("Settings", "NAME", settingsField.toString());

        if (operation.equals("insert") ) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {

                cv.put("NAME", settingsField.toString());
                cv.put("VALUE", Value);
                // NULLZEILE only matters for an empty ContentValues, and that cannot happen here
                // because NAME is always put.
                db.insert("Settings", "NULLZEILE", cv);

            } finally {
                db.close();
            }
        }
        else if (operation.equals("update") ) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {

                cv.put("VALUE", Value);

                // Which row to update, based on the setting name
                String selection = "NAME LIKE ?";
                String[] selectionArgs = {settingsField.toString()};

                db.update(
                        "Settings",
                        cv,selection,
                        selectionArgs);

            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns "" when no row matches. If a row exists but its VALUE is NULL, getString returns
     * null instead.
     */
    public String readSettings(Settings_Fields settingsField){

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String value = "";
        String queryString = "SELECT VALUE FROM Settings where NAME LIKE '" + settingsField + "'";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(queryString, null);

            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndexOrThrow("VALUE"));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return value;
    }

    /**
     * Returns "update" if any row has fieldname equal to queryvalue and "insert" otherwise. The
     * table and column names are joined into the SQL text, and only the value is bound.
     */
    public String insertOrUpdate(String tablename, String fieldname, String queryvalue){
        String returnString = "";
        String queryString = "SELECT * FROM " + tablename + " where " + fieldname + " = ?";
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(queryvalue)});

        if (cursor.moveToFirst()){
            returnString = "update";
            cursor.close();
            db.close();

        }
        else{
            returnString = "insert";
            cursor.close();
            db.close();
        }
        return returnString;
    }
}
