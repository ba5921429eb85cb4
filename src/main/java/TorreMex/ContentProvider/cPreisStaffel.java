/*
 * Writes, queries and deletes PreisStaffel rows holding Artikelnr, Adressnr, Peislst, Posnr,
 * Menge, Preis and Syncdatum, and can later rewrite Syncdatum. The constructor resolves the bind
 * positions used by the positional INSERT in writeTA_PreisStaffel, so the table's column order
 * decides where each value goes. Write and delete each run in one transaction and close the
 * database. The two read methods return open cursors for the caller to close.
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
import de.torrono.adressen._Artikel.ObjPreisStaffel;

import java.util.List;

public class cPreisStaffel {
	private DatabaseHelper dbHelper;

	final int indexArtikelNr;
	final int indexAdessnr;
	final int indexPreislst;
	final int indexPosnr;
	final int indexMenge;
	final int indexPreis;
	final int indexSyncDatum;

	public cPreisStaffel(Context context) {
		dbHelper = new DatabaseHelper(context,
				DatabaseDefinition.getDatabaseName(context));

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
				"PreisStaffel");
		indexArtikelNr = ih.getColumnIndex("Artikelnr");
		indexAdessnr = ih.getColumnIndex("Adressnr");
		// The column is looked up as Peislst, the same name the queries filter on.
		indexPreislst = ih.getColumnIndex("Peislst");
		indexPosnr = ih.getColumnIndex("Posnr");
		indexMenge = ih.getColumnIndex("Menge");
		indexPreis = ih.getColumnIndex("Preis");
		indexSyncDatum = ih.getColumnIndex("Syncdatum");
		ih.close();
	}

	/**
	 * Inserts in one transaction, skipping rows that conflict. Seven of the eight placeholders are
	 * bound, so the remaining one stays NULL. A null field stops the loop, and the exception is
	 * printed and passed on.
	 */
	public void writeTA_PreisStaffel(List<ObjPreisStaffel> lPreisStaffel) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sSql = "INSERT OR IGNORE INTO PreisStaffel"
					+ " VALUES (?,?,?,?,?,?,?,?); ";
			SQLiteStatement insertStatement = db.compileStatement(sSql);

			db.beginTransactionNonExclusive();
			for (ObjPreisStaffel tem : lPreisStaffel) {
				insertStatement.clearBindings();
				insertStatement.bindString(indexArtikelNr,
						tem.getArtikelNr());
				insertStatement.bindString(indexAdessnr, tem.getAdressnr());
				insertStatement.bindString(indexPreislst,
						tem.getPreislst());
				insertStatement.bindString(indexPosnr, tem.getPosnr());
				insertStatement.bindString(indexMenge, tem.getMenge());
				insertStatement.bindString(indexPreis, tem.getPreis());
				insertStatement.bindString(indexSyncDatum, tem.getSyncDatum());
				insertStatement.execute();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}

	public Cursor readVKPreisStaffel(String sArtikelNr, String sPreislst,
			String sPosNr) {
		// Selects rows for one Artikelnr, Peislst and Posnr whose Adressnr is the text '0'. The
		// next method instead takes any given Adressnr and ignores Peislst.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT a.* FROM PreisStaffel a "
						+ "where 1=1 " + "and Artikelnr"
						+ " = ? and Peislst = ?"
						+ " and Adressnr = '0'" + " and "
						+ "Posnr = ?"
						+ " order by Peislst",
				new String[] { String.valueOf(sArtikelNr),
						String.valueOf(sPreislst), String.valueOf(sPosNr) });
		return cursor;
	}

	public Cursor readDebitorKreditorArtikelPreisStaffel(String sArtikelNr,
			String sAdressNr, String sPosNr) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT a.* FROM PreisStaffel a "
						+ "where 1=1 " + "and Artikelnr"
						+ " = ? and Adressnr = ?"
						+ " and Posnr"
						+ " = ?" + " order by "
						+ "Posnr",
				new String[] { String.valueOf(sArtikelNr),
						String.valueOf(sAdressNr), String.valueOf(sPosNr) });
		return cursor;
	}

	/**
	 * A null list empties the table. Otherwise every row with an entry's Artikelnr is deleted,
	 * whatever its Adressnr, Peislst or Posnr. An article listed twice is deleted once, and the
	 * second pass finds nothing.
	 */
	public void wipeTA_PreisStaffel(List<ObjPreisStaffel> lPreisStaffel) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (lPreisStaffel == null) {
				String sSql = "DELETE FROM PreisStaffel";
				SQLiteStatement deleteStatement = db
						.compileStatement(sSql);
				db.beginTransactionNonExclusive();

				deleteStatement.execute();
			} else {
				String sSql = "DELETE FROM PreisStaffel"
						+ " WHERE Artikelnr = ? ";
				SQLiteStatement deleteStatement = db
						.compileStatement(sSql);
				db.beginTransactionNonExclusive();
				for (ObjPreisStaffel tem : lPreisStaffel) {
					deleteStatement.clearBindings();
					deleteStatement.bindString(1, tem.getArtikelNr());
					deleteStatement.execute();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}

	/**
	 * An empty sKriterium sets Syncdatum on every row, and "ARTIKELNR" sets it only on rows of
	 * sArtikelnr. Any other value leaves sSql empty, so nothing runs. sDatum first passes through
	 * Uses.StringToDatabaseStringDate.
	 */
	public void UpdateSyncDatum(String sKriterium, String sArtikelnr, String sDatum) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		try {
			String sSql = "";
			String[] args = null;
			
			if (sKriterium.equals("")) {
				sSql = "Update PreisStaffel SET "
						+ "Syncdatum = ? ";
				args = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(sDatum)) };
			} else if (sKriterium.equals("ARTIKELNR")) {
				sSql = "Update PreisStaffel SET "
						+ "Syncdatum = ?" +
						" where Artikelnr = ?";
				args = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(sDatum)),
						String.valueOf(sArtikelnr) };
			}
			
			// The update runs outside a transaction. Any exception, including one from a null
			// sKriterium above, is caught below and not passed on.
			if (!sSql.equals("")) {
				SQLiteStatement updateStatement = db.compileStatement(sSql);
				updateStatement.bindAllArgsAsStrings(args);
				updateStatement.execute();
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			db.close();
		}
	}

}
