/*
 * Stores rows of six text values in the Protokoll table and skips any entry whose six values
 * already appear together in a stored row. It also reads the newest rows and clears the table. The
 * constructor resolves the bind positions once. writeTA_Protokoll first asks ProtokollEntryExists
 * and only then opens its own connection to insert. Every method except readProtokoll closes the
 * database before it returns.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class cProtokoll {
    private DatabaseHelper dbHelper;

    public cProtokoll(Context context) {
        dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "Protokoll"); // only used to look up the column indexes

        indexDatum = ih.getColumnIndex("Datum");
        indexZeit = ih.getColumnIndex("Zeit");
        indexTelephoneNr = ih.getColumnIndex("Telephonnr");
        indexAdressNr = ih.getColumnIndex("AdressNr");
        indexLfdNr = ih.getColumnIndex("LfdNr");
        indexAnzeigeName = ih.getColumnIndex("Anzeigename");
        ih.close();
    }

    final int indexDatum;
    final int indexZeit;
    final int indexTelephoneNr;
    final int indexAdressNr;
    final int indexLfdNr;
    final int indexAnzeigeName;

    /**
     * The existence check and the insert run on separate connections, so the check is not part of
     * the insert's transaction. Any exception, including a null argument rejected by bindString,
     * is printed and swallowed, so the caller cannot tell whether a row was written.
     */
    public void writeTA_Protokoll(String protDatum, String protZeit, String telephonNr, String adrNr, String lfdNr, String anzeigeName) {

        try {

            boolean exists = ProtokollEntryExists(protDatum, protZeit, telephonNr, adrNr, lfdNr, anzeigeName);

            if(!exists) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // The statement has seven placeholders but only six positions are bound, so
                    // the column not looked up in the constructor stays NULL.
                    SQLiteStatement statement = db.compileStatement("INSERT OR IGNORE INTO " + " Protokoll" + " VALUES (?,?,?,?,?,?,?);");
                    db.beginTransactionNonExclusive();

                    statement.bindString(indexDatum, protDatum);
                    statement.bindString(indexZeit, protZeit);
                    statement.bindString(indexTelephoneNr, telephonNr);
                    statement.bindString(indexAdressNr, adrNr);
                    statement.bindString(indexLfdNr, lfdNr);
                    statement.bindString(indexAnzeigeName, anzeigeName);

                    statement.execute();

                    db.setTransactionSuccessful();
                } finally {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Matches all six columns at once, so two entries that differ in any one value are both kept.
     * Returns true when at least one row matches. Null arguments are compared as the text "null".
     */
    public boolean ProtokollEntryExists(String protDatum, String protZeit, String telephonNr, String adrNr, String lfdNr, String anzeigeName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String queryString = "SELECT p.*  FROM " + "Protokoll" + " p ";
            queryString += " where Datum = ? ";
            queryString += " and Zeit = ? ";
            queryString += " and Telephonnr = ? ";
            queryString += " and AdressNr = ? ";
            queryString += " and LfdNr = ? ";
            queryString += " and Anzeigename = ? ";

            Cursor cursor = db.rawQuery(queryString, new String[]{
                    String.valueOf(protDatum), String.valueOf(protZeit), String.valueOf(telephonNr),
                    String.valueOf(adrNr), String.valueOf(lfdNr), String.valueOf(anzeigeName)});
            int count = cursor.getCount();
            cursor.close();

            return (count > 0);

        } finally {
            db.close();
        }
    }

    /**
     * Returns at most count rows, newest first by _id. A count of 0 yields an empty cursor, and in
     * SQLite a negative LIMIT removes the limit. The database stays open for the cursor, which the
     * caller must close.
     */
    public Cursor readProtokoll(int count) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String queryString = "SELECT p.*  FROM " + "Protokoll" + " p ";
        queryString += " order by _id desc";
        queryString += " LIMIT " + String.valueOf(count);

        return db.rawQuery(queryString, null);

    }

    /**
     * Deletes every row inside a transaction. If compiling or executing throws, the exception
     * propagates after the finally block has rolled back and closed the database.
     */
    public void wipeTA_Protokoll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String sqlString = "DELETE FROM " + "Protokoll";

            SQLiteStatement statement;
            statement = db.compileStatement(sqlString);
            db.beginTransactionNonExclusive();

            statement.execute();

            db.setTransactionSuccessful();

        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

}
