/*
 * Stores price rows in the local SQLite table Preise and reads them back. The constructor resolves
 * the bind position of each column once, and the writer binds every ObjPreise field to its
 * position in a prepared INSERT that runs inside one transaction. The two readers return open
 * cursors filtered by article number and address number, and the caller must close them. Deletion
 * covers the whole table or works by a four-field key, and a separate update sets the Syncdatum
 * column for all rows or for one article.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen.Uses;
import de.torrono.adressen._Artikel.ObjPreise;

import java.util.List;

public class cPreise {
    private DatabaseHelper dbHelper;

    public cPreise(Context context) {
        dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // InsertHelper.getColumnIndex gives positions suited to SQLiteStatement bind calls, so the
        // positional INSERT below puts each value in the right column even if the table's column
        // order differs from the field order here.
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "Preise"); // only used to look up the column indexes

        indexArtikelNr = ih.getColumnIndex("Artikelnr");
        indexBezeichnung = ih.getColumnIndex("Bezeichnung");
        indexPreislst = ih.getColumnIndex("Preislst");
        indexAdressnr = ih.getColumnIndex("Adressnr");
        indexPosnr = ih.getColumnIndex("Posnr");
        indexMaterial = ih.getColumnIndex("Material");
        indexRabatt = ih.getColumnIndex("Rabatt");
        indexVonDatum = ih.getColumnIndex("Vondatum");
        indexBisDatum = ih.getColumnIndex("Bisdatum");
        indexRabstaffel = ih.getColumnIndex("Rabstaffel");
        indexArt = ih.getColumnIndex("Art");
        indexIsowaehr = ih.getColumnIndex("Isowaehr");
        indexKZBrutto= ih.getColumnIndex("KZBrutto");
        indexAendbed = ih.getColumnIndex("AENDBED");
        indexAenddatum = ih.getColumnIndex("AENDDATUM");
        indexRabattstaffelname = ih.getColumnIndex("Rabstaffelname");
        indexSyncDatum = ih.getColumnIndex("Syncdatum");
        ih.close();
    }

    final int indexArtikelNr;
    final int indexBezeichnung;
    final int indexPreislst;
    final int indexAdressnr;
    final int indexPosnr;
    final int indexMaterial;
    final int indexRabatt;
    final int indexVonDatum;
    final int indexBisDatum;
    final int indexRabstaffel;
    final int indexArt;
    final int indexIsowaehr;
    final int indexKZBrutto;
    final int indexAendbed;
    final int indexAenddatum;
    final int indexRabattstaffelname;
    final int indexSyncDatum;

    /**
     * Every list element becomes one row, and the rows commit together or not at all, because
     * setTransactionSuccessful is only reached once the loop has finished.
     */
    public void writeTA_Preise(List<ObjPreise> listPreise) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // A VALUES list without column names must match the table's column count, here 18.
            // Only 17 positions are bound, so the remaining one stays NULL.
            String sqlStatement = "INSERT OR IGNORE INTO " + "Preise" + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); ";
            SQLiteStatement statement = db.compileStatement(sqlStatement);
            db.beginTransactionNonExclusive();
            try {

            for (ObjPreise oPreise : listPreise) {
                // Clears the previous row's values so that nothing carries over into a position
                // this row leaves unbound.
                statement.clearBindings();

                // bindString rejects null, so a getter that returns null throws here. That ends
                // the loop and rolls back every row already inserted in this call.
                statement.bindString(indexArtikelNr, oPreise.getArtikelNr());
                statement.bindString(indexBezeichnung, oPreise.getBezeichnung());
                statement.bindString(indexPreislst, oPreise.getPreislst());
                statement.bindString(indexAdressnr, oPreise.getAdressnr());
                statement.bindString(indexPosnr, oPreise.getPosnr());
                statement.bindString(indexMaterial, oPreise.getDBMaterial());
                statement.bindString(indexRabatt, oPreise.getRabatt());
                statement.bindString(indexVonDatum, oPreise.getVonDatum());
                statement.bindString(indexBisDatum, oPreise.getBisDatum());
                statement.bindString(indexRabstaffel, oPreise.getRabstaffel());
                statement.bindString(indexArt, oPreise.getArt());
                statement.bindString(indexIsowaehr, oPreise.getIsowaehr());
                statement.bindString(indexKZBrutto, oPreise.getBrutto());
                statement.bindString(indexAendbed, oPreise.getAendbed());
                statement.bindString(indexAenddatum, Uses.StringToDatabaseStringDate(oPreise.getmAenddatum()));
                statement.bindString(indexRabattstaffelname, oPreise.getRabattstaffelname());
                statement.bindString(indexSyncDatum, oPreise.getSyncDatum());


                // OR IGNORE skips any row that clashes with a uniqueness constraint without
                // raising an error; it does not replace the stored row.
                statement.execute();
            }

            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new RuntimeException(exc);
        } finally {
            db.close();
        }
    }

    /**
     * Returns the rows of the article whose Adressnr is the string '0', sorted by Bezeichnung. A
     * null artikelNr becomes the text "null" through String.valueOf and is compared as that text.
     */
    public Cursor readVKPreise(String artikelNr) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String queryString = "SELECT a.* FROM Preise a " +
                "where 1=1 ";
        queryString += " and Artikelnr = ?";
        queryString += " and Adressnr = '0' ";
        queryString += " order by Bezeichnung";

        return db.rawQuery(queryString, new String[]{String.valueOf(artikelNr)});
    }

    /**
     * Runs the same query as readVKPreise but for a given address number instead of '0'.
     */
    public Cursor readEinkaufLieferantenPreise(String artikelNr, String adressNr) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String queryString = "SELECT a.* FROM Preise a " +
                "where 1=1 ";
        queryString += " and Artikelnr = ?";
        queryString += " and Adressnr = ? ";
        queryString += " order by Bezeichnung";

        return db.rawQuery(queryString, new String[]{String.valueOf(artikelNr), String.valueOf(adressNr)});
    }

    /**
     * A null list empties the table. A non-null list deletes only the rows that match each
     * element's Artikelnr, Adressnr, Preislst and Posnr, and an empty list deletes nothing.
     */
    public void wipeTA_Preise(List<ObjPreise> listPreis) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlStatement = "";

        try {
            SQLiteStatement statement;
            if (listPreis == null) {
                sqlStatement = "DELETE FROM " + "Preise";
                statement = db.compileStatement(sqlStatement);
                db.beginTransactionNonExclusive();

                statement.execute();
            } else {
                sqlStatement = "DELETE FROM " + "Preise" + " " +
                        "WHERE Artikelnr = ? and Adressnr = ? and Preislst = ? and Posnr = ? ";
                statement = db.compileStatement(sqlStatement);
                db.beginTransactionNonExclusive();

                for (ObjPreise oPreis : listPreis) {
                    statement.clearBindings();

                    int idx = 1;
                    statement.bindString(idx++, oPreis.getArtikelNr());
                    statement.bindString(idx++, oPreis.getAdressnr());
                    statement.bindString(idx++, oPreis.getPreislst());
                    statement.bindString(idx++, oPreis.getPosnr());

                    statement.execute();
                }
            }

            // There is no catch here, so an exception skips this line, the finally block rolls the
            // deletes back, and the exception reaches the caller.
            db.setTransactionSuccessful();

        } finally {
            if (db.inTransaction())
                db.endTransaction();
            db.close();
        }
    }

    /**
     * TypeUpdate "" updates every row, "ARTIKELNR" updates only the rows of that article, and any
     * other value leaves sqlStatement empty so nothing runs. For example, "ARTIKELNR" with
     * ArtikelNr "4711" binds the converted date to position 1 and "4711" to position 2.
     */
    public void UpdateSyncDatum(String TypeUpdate,String ArtikelNr, String Syncdatum ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlStatement = "";

        try {
            // A null TypeUpdate throws here. Like every exception in this method, it is caught
            // below and only its message is read, so the caller gets no sign of failure.
            if(TypeUpdate.equals(""))
               sqlStatement = "Update Preise SET Syncdatum = ? ";
            else if(TypeUpdate.equals("ARTIKELNR"))
               sqlStatement = "Update Preise SET Syncdatum = ? where Artikelnr = ?";

            if(!sqlStatement.equals("")) {
                 SQLiteStatement statement;
                 statement = db.compileStatement(sqlStatement);
                 statement.bindString(1, String.valueOf(Uses.StringToDatabaseStringDate(Syncdatum)));
                 if(TypeUpdate.equals("ARTIKELNR"))
                     statement.bindString(2, String.valueOf(ArtikelNr));
                 db.beginTransactionNonExclusive();
                 try {
                     statement.execute();
                     db.setTransactionSuccessful();
                 } finally {
                     db.endTransaction();
                 }
            }

        } catch (Exception exc) {
            exc.getMessage();
        }
        finally {
            db.close();
        }

    }
}
