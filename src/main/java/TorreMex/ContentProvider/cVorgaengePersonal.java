/*
 * Stores, lists and clears rows of the VorgaengePersonal table through a DatabaseHelper created
 * once per instance. The constructor looks up the bind positions of PersonalNr and Name, and the
 * batch insert reuses them for every row. Reads return an open Cursor sorted by PersonalNr
 * descending. Write and wipe each open a writable database, work inside a non-exclusive
 * transaction and close the database afterwards.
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

public class cVorgaengePersonal {

    private DatabaseHelper dbHelper;

    /**
     * Bind positions from InsertHelper.getColumnIndex, which are 1-based as SQLiteStatement.bind*
     * expects, fixed for the lifetime of the instance.
     */
    final int indexPersonalNr;
    final int indexName;

    public cVorgaengePersonal(Context aContext)
    {
        // opens the Database
        dbHelper = new DatabaseHelper(aContext, DatabaseDefinition.getDatabaseName(aContext));
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(
                db,
                "VorgaengePersonal");
        indexPersonalNr = insertHelper.getColumnIndex("PersonalNr");
        indexName = insertHelper.getColumnIndex("Name");
        insertHelper.close();
    }


//--------------------------------------------------------------- write ---------------------------------------------------------------------

    public void writeTA_Vorgaenge_Personal(List<ObjVorgaenge_Personal> liste) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try
        {
            // Three placeholders but only the two looked-up positions are bound, so after
            // clearBindings the remaining one is bound as null; OR IGNORE skips a row that breaks
            // a constraint instead of failing the batch.
            SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO " +
                    "VorgaengePersonal" + " VALUES " +
                    "(?,?,?); "
            );

            db.beginTransactionNonExclusive();

            for (ObjVorgaenge_Personal row : liste) {
                insert.clearBindings();
                insert.bindString(indexPersonalNr,row.getmPersonalNr());
                insert.bindString(indexName,row.getmName());
                insert.execute();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e){
            // Ending without setTransactionSuccessful rolls back every row of this call, so a
            // failed batch leaves the table unchanged before the error is rethrown unchecked.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally{
            db.close();
        }
    }

//--------------------------------------------------------------- read ---------------------------------------------------------------------

    public Cursor readVorgaengePersonal()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "";
        where = where + "SELECT * ";
        where = where + " FROM ";
        where = where + "VorgaengePersonal";
        where = where + " where 1=1 ";

        where = where + " order by ";
        where = where + "PersonalNr";
        where = where + " desc";

        // The caller owns the returned Cursor and must close it.
        return db.rawQuery(where, null);
    }

//---------------------------------------------------------------- wipe ---------------------------------------------------------------------

    public void wipeTA_VorgaengePersonal()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            SQLiteStatement insert = db.compileStatement("DELETE FROM " +
                    "VorgaengePersonal" +
                    ";");

            db.beginTransactionNonExclusive();

            insert.execute();
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        finally{
            // True only when a step above threw, so this ends the transaction unsuccessfully and
            // the delete is rolled back before the exception propagates.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

}
