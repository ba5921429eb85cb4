/*
 * Keeps the VorgaengePersonalSchreiben table: a batch insert, a sorted read, a wipe and a lookup
 * telling whether a given PersonalNr is present. The constructor resolves the bind positions of
 * PersonalNr and Name once, and the insert reuses them for every row. Write and wipe run inside a
 * non-exclusive transaction on a writable database and close it in finally. canEditVorgang closes
 * only its cursor, not the database.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Vorgaenge.ObjVorgaenge_Personal;

import java.util.List;

public class cVorgaengePersonalSchreiben {

    private DatabaseHelper dbHelper;

    /**
     * 1-based bind positions from InsertHelper.getColumnIndex, matching what SQLiteStatement.bind*
     * expects.
     */
    final int indexPersonalNr;
    final int indexName;

    public cVorgaengePersonalSchreiben(Context aContext)
    {
        // opens the Database
        dbHelper = new DatabaseHelper(aContext, DatabaseDefinition.getDatabaseName(aContext));
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(
                db,
                "VorgaengePersonalSchreiben");
        indexPersonalNr = insertHelper.getColumnIndex("PersonalNr");
        indexName = insertHelper.getColumnIndex("Name");
        insertHelper.close();
    }


//--------------------------------------------------------------- write ---------------------------------------------------------------------

    public void writeTA_Vorgaenge_PersonalSchreiben(List<ObjVorgaenge_Personal> liste) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try
        {
            // Of the three placeholders only the two resolved positions are bound, so the third
            // stays null after clearBindings; OR IGNORE skips rows that would break a table
            // constraint.
            SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO " +
                    "VorgaengePersonalSchreiben" + " VALUES " +
                    "(?,?,?); "
            );

            db.beginTransactionNonExclusive();

            for (ObjVorgaenge_Personal row : liste) {
                // Clears the previous row's values so none carry over into this insert.
                insert.clearBindings();
                insert.bindString(indexPersonalNr,row.getmPersonalNr());
                insert.bindString(indexName,row.getmName());
                insert.execute();
            }
            // The transaction is ended in finally: reached here it commits, while an exception
            // skips this line so the finally block rolls back every row of the call.
            db.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally{
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

//--------------------------------------------------------------- read ---------------------------------------------------------------------

    public Cursor readVorgaengePersonalSchreiben()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "";
        where = where + "SELECT * ";
        where = where + " FROM ";
        where = where + "VorgaengePersonalSchreiben";
        where = where + " where 1=1 ";

        where = where + " order by ";
        where = where + "PersonalNr";
        where = where + " desc";

        // The caller owns the returned Cursor and must close it.
        return db.rawQuery(where, null);
    }

    /**
     * Returns true when the query yields at least one row. With "12" only rows whose PersonalNr
     * equals 12 count; with an empty string the filter is dropped, so any row in the table gives
     * true and an empty table false. A null argument throws NullPointerException at the equals
     * check.
     */
    public boolean canEditVorgang(String tPersonalNr)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String[] args = null;
        String where = "";
        where = where + "SELECT * ";
        where = where + " FROM ";
        where = where + "VorgaengePersonalSchreiben";
        where = where + " where ";
        where = where + " 1=1 ";

        if(!tPersonalNr.equals(""))
        {
            where = where + " and ";
            where = where + "PersonalNr";
            where = where + " = ? ";
            // The number is passed as a bound argument instead of being concatenated into the SQL
            // text.
            args = new String[]{tPersonalNr};
        }


        boolean gefunden = false;
        try {
            cursor = db.rawQuery(where, args);

            if (cursor.moveToFirst()) {
                // Any row sets the flag; the loop then walks the remaining rows without reading
                // them.
                do {
                    gefunden = true;

                } while (cursor.moveToNext());
            }

            else
            {
                gefunden = false;
            }
        } finally {
            // Runs even when rawQuery fails.
            cursor.close();
        }
        return gefunden;
    }

//---------------------------------------------------------------- wipe ---------------------------------------------------------------------

    public void wipeTA_VorgaengePersonalSchreiben()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            SQLiteStatement insert = db.compileStatement("DELETE FROM " +
                    "VorgaengePersonalSchreiben" +
                    ";");

            db.beginTransactionNonExclusive();
            insert.execute();
            db.setTransactionSuccessful();
        }
        finally{
            // Still in a transaction only if a step above threw, so the delete is rolled back
            // before the exception propagates.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

}
