/*
 * Maintains the TerminKategorien table of Nummer, Bezeichnung and Color texts, using bind
 * positions the constructor resolves once. The writer inserts a list of ObjTerminKategorie in one
 * transaction. The reader returns all rows, or the rows of one Nummer, as an open cursor. The wipe
 * removes all rows, or only those matching each listed Nummer.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Termine.ObjTerminKategorie;

import java.util.List;

public class cTerminKategorien {
    private DatabaseHelper dbHelper;

    public cTerminKategorien(Context context) {
        dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "TerminKategorien"); // only used to look up the column indexes

        indexNummer = ih.getColumnIndex("Nummer");
        indexBezeichnung = ih.getColumnIndex("Bezeichnung");
        indexColor = ih.getColumnIndex("Color");
        ih.close();
    }

    final int indexNummer;
    final int indexBezeichnung;
    final int indexColor;



    /**
     * An empty nummer selects every row and passes no arguments, while any other value is bound as
     * the Nummer filter. A null nummer throws at equals before any query runs.
     */
    public Cursor readTerminKategorien(String nummer) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String queryString = "";
        String[] queryArgs = null;

        if(nummer.equals(""))
            queryString = "SELECT a.* FROM TerminKategorien a where 1=1 ";
        else {
            queryString = "SELECT a.* FROM TerminKategorien a where 1=1  and Nummer = ?";
            queryArgs = new String[]{nummer};
        }

        return db.rawQuery(queryString, queryArgs);
    }

    public void writeTA_TerminKategorie(List<ObjTerminKategorie> listTerminKategorien) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Four placeholders but three bound positions, so the remaining column stays NULL.
            // Rows that clash with a uniqueness constraint are skipped.
            String sqlStatement = "INSERT OR IGNORE INTO " + "TerminKategorien" + " VALUES (?,?,?,?); ";
            SQLiteStatement statement = db.compileStatement(sqlStatement);
            db.beginTransactionNonExclusive();

            for (ObjTerminKategorie oTerminKategorie : listTerminKategorien) {
                statement.clearBindings();

                // A null getter value makes bindString throw. The catch then ends the still-open
                // transaction without marking it successful, which rolls back the earlier rows,
                // and rethrows the exception unchecked.
                statement.bindString(indexNummer, oTerminKategorie.getmNummer());
                statement.bindString(indexBezeichnung, oTerminKategorie.getmBezeichnung());
                statement.bindString(indexColor, oTerminKategorie.getmColor());

                statement.execute();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception exc) {
            exc.printStackTrace();
            if (db.inTransaction())
                db.endTransaction();
            throw new RuntimeException(exc);
        } finally {
            db.close();
        }
    }

    /**
     * Passing null deletes every row. A list deletes by each element's Nummer alone, so matching
     * rows go whatever their Bezeichnung or Color, and an empty list deletes nothing.
     */
    public void wipeTA_TerminKategorien(List<ObjTerminKategorie> listTerminKategorien) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlStatement = "";

        try {
            SQLiteStatement statement;
            if (listTerminKategorien == null ) {
                sqlStatement = "DELETE FROM " + "TerminKategorien";
                statement = db.compileStatement(sqlStatement);
                db.beginTransactionNonExclusive();

                statement.execute();

            } else {
                sqlStatement = "DELETE FROM " + "TerminKategorien" + " " +
                        "WHERE Nummer = ? ";
                statement = db.compileStatement(sqlStatement);
                db.beginTransactionNonExclusive();

                for (ObjTerminKategorie oTerminKategorie : listTerminKategorien) {
                    statement.clearBindings();

                    int idx = 1;
                    statement.bindString(idx++, oTerminKategorie.getmNummer());

                    statement.execute();
                }
            }

            db.setTransactionSuccessful();
            // The transaction commits here. The finally check only rolls back when an exception
            // has skipped this line.
            db.endTransaction();

        } finally {
            if (db.inTransaction())
                db.endTransaction();
            db.close();
        }

    }

}
