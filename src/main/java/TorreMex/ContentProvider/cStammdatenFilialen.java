/*
 * Maintains the ta_StammdatenFilialen table of FILIALE and BEZEICHNUNG texts plus one flag column
 * kept as 0 or 1. The bulk insert uses bind positions resolved once in the constructor. A reader
 * returns all rows as an open cursor, a lookup reads the flag for one FILIALE, and a wipe clears
 * the table.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Artikel.ObjStammdatenFiliale;

import java.util.List;

public class cStammdatenFilialen {
    private DatabaseHelper dbHelper;

    public cStammdatenFilialen(Context context) {
        dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "ta_StammdatenFilialen"); // only used to look up the column indexes

        indexFiliale = ih.getColumnIndex("FILIALE");
        indexBezeichnung = ih.getColumnIndex("BEZEICHNUNG");
        indexKZLagerGesamtNichtBeruecksichtigen= ih.getColumnIndex("KZLagerGesamtNichtBeruecksichtigen");
        ih.close();
    }

    final int indexFiliale;
    final int indexBezeichnung;
    final int indexKZLagerGesamtNichtBeruecksichtigen;

    public void write_Ta_StammdatenFilialen(List<ObjStammdatenFiliale> listStammdatenFiliale) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Four placeholders but three bound positions, so the column that is not looked up
            // stays NULL. OR IGNORE skips rows that break a uniqueness constraint.
            String sqlStatement = "INSERT OR IGNORE INTO " + "ta_StammdatenFilialen" + " VALUES (?,?,?,?); ";
            SQLiteStatement statement = db.compileStatement(sqlStatement);
            db.beginTransactionNonExclusive();

            for (ObjStammdatenFiliale oStammdatenFiliale : listStammdatenFiliale) {
                statement.clearBindings();

                statement.bindString(indexFiliale, oStammdatenFiliale.getmFiliale());
                statement.bindString(indexBezeichnung, oStammdatenFiliale.getmBezeichnung());
                // The boolean is stored as 1 or 0, and Is_KZLagerGesamtNichtBeruecksichtigen reads
                // it back by comparing with 1.
                statement.bindLong(indexKZLagerGesamtNichtBeruecksichtigen, oStammdatenFiliale.getmKZLagerGesamtNichtBeruecksichtigen()==true ? 1 : 0);

                statement.execute();
            }

            db.setTransactionSuccessful();
            // Ending the transaction here commits it. The finally check ends it again only if an
            // exception left it open, and in that case the rows are rolled back.
            db.endTransaction();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new RuntimeException(exc);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Returns every row without a filter, and the caller must close the cursor.
     */
    public Cursor readStammdatenFilialen() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String queryString = "SELECT *  FROM ta_StammdatenFilialen ";
        queryString += "where 1=1 ";


        return db.rawQuery(queryString, null);
    }

    /**
     * Returns false when the FILIALE has no row, when the stored value is anything other than 1,
     * or when the query throws, since that exception is only printed. If several rows match, only
     * the first is read.
     */
    public boolean Is_KZLagerGesamtNichtBeruecksichtigen(String filialNr) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;

        boolean result = false;

        try {
            String queryString = "SELECT KZLagerGesamtNichtBeruecksichtigen  FROM ta_StammdatenFilialen ";
            queryString += "where 1=1 ";
            queryString += "AND FILIALE = ?";

            c = db.rawQuery(queryString, new String[]{String.valueOf(filialNr)});

            int countEntrys = c.getCount();

            if (countEntrys > 0) {
                c.moveToFirst();
                result = c.getInt(0) == 1;
            }
        }
        catch (Exception exc){
            exc.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return result;
    }

    /**
     * Deletes all rows in one transaction. Exceptions are not caught and reach the caller after
     * the finally block has rolled back and closed the database.
     */
    public void wipeStammdatenFilialen() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlStatement = "";

        try {
            sqlStatement = "DELETE FROM " + "ta_StammdatenFilialen;";

            SQLiteStatement statement;
            statement = db.compileStatement(sqlStatement);
            db.beginTransactionNonExclusive();

            statement.execute();

            db.setTransactionSuccessful();
            db.endTransaction();

        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }

    }
}
