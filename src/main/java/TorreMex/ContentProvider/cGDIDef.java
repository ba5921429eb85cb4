/*
 * Writes, deletes and looks up rows of the GDIDef table in the app's SQLite database, reached
 * through DatabaseHelper. The constructor resolves each column's bind position once, and
 * write_Ta_GDIDef reuses those positions for a positional INSERT, so the table's column order
 * decides where each value lands. Writes, deletes and the single-string lookups each close the
 * database before returning. The three Cursor methods leave it open, so their caller must close
 * the cursor.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._GDIDef.ObjGDIDef;

import java.util.List;

public class cGDIDef {

	private DatabaseHelper dbHelper;

	/**
	 * 1-based bind positions from InsertHelper.getColumnIndex, counted in table column order,
	 * which is why they line up with the positional VALUES placeholders.
	 */
	final int indexSatzart;
	final int indexF1;
	final int indexW0;
	final int indexIND1;
	final int indexIND2;
	final int indexIND3;
	final int indexFiliale;

	public cGDIDef(Context context) {
		dbHelper = new DatabaseHelper(context,
				DatabaseDefinition.getDatabaseName(context));

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
				"GDIDef");
		indexSatzart = ih.getColumnIndex("Satzart");
		indexF1 = ih.getColumnIndex("F1");
		indexW0 = ih.getColumnIndex("W0");
		indexIND1 = ih.getColumnIndex("Ind1");
		indexIND2 = ih.getColumnIndex("Ind2");
		indexIND3 = ih.getColumnIndex("Ind3");
		indexFiliale = ih.getColumnIndex("Filiale");
		ih.close();
	}

	/**
	 * Inserts all entries in one transaction. INSERT OR IGNORE skips rows that hit a constraint,
	 * so an entry already stored keeps its old values. A null field makes bindString throw. The
	 * exception is printed and passed on, and the remaining entries are not written.
	 */
	public void write_Ta_GDIDef(List<ObjGDIDef> lGDIDef) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteStatement insertStatement = null;
		try {
			String sSql = "INSERT OR IGNORE INTO GDIDef"
					+ " VALUES (?,?,?,?,?,?,?,?); ";
			insertStatement = db.compileStatement(sSql);

			// One transaction covers the whole list. If an entry fails, setTransactionSuccessful
			// is never reached, so the finally block also rolls back the rows already inserted.
			db.beginTransactionNonExclusive();
			for (ObjGDIDef tem : lGDIDef) {
				// Resets all eight placeholders so no value from the previous entry carries over;
				// seven are bound below, leaving the remaining one NULL.
				insertStatement.clearBindings();
				insertStatement.bindString(indexSatzart, tem.getmSatzart());
				insertStatement.bindString(indexF1, tem.getmF1());
				insertStatement.bindString(indexW0, tem.getmW0());
				insertStatement.bindString(indexIND1, tem.getmIND1());
				insertStatement.bindString(indexIND2, tem.getmIND2());
				insertStatement.bindString(indexIND3, tem.getmIND3());
				insertStatement.bindString(indexFiliale, tem.getmFiliale());
				insertStatement.execute();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// After a commit the transaction has already ended, so this branch only runs on the
			// error path.
			if (db.inTransaction()) {
				db.endTransaction();
			}
			if (insertStatement != null) {
				insertStatement.close();
			}
			db.close();
		}

	}

	// Daten auslesen
	public Cursor readGDIDef() {
		// where 1=1 filters nothing, so the cursor covers every row and column.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT *  FROM GDIDef where 1=1 ", null);
		return cursor;
	}

	/**
	 * A null list empties the table. Otherwise each entry deletes the rows matching its Satzart,
	 * Ind1, Ind2, Ind3, W0 and Filiale, and F1 is not compared. An empty list commits a
	 * transaction that deletes nothing. Exceptions are not caught, so they reach the caller after
	 * the finally block rolls back.
	 */
	public void wipeTA_GDIDef(List<ObjGDIDef> lGDIDef) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteStatement deleteStatement = null;
		try {
			if (lGDIDef == null) {
				String sSql = "DELETE FROM GDIDef";
				deleteStatement = db.compileStatement(sSql);
				db.beginTransactionNonExclusive();

				deleteStatement.execute();
			} else {

				String sSql = "DELETE FROM GDIDef WHERE "
						+ "Satzart = ? " + " AND "
						+ "Ind1 = ? " + " AND "
						+ "Ind2 = ? " + " AND "
						+ "Ind3 = ? " + " AND " + "W0"
						+ " = ? " + " AND " + "Filiale = ? ";
				deleteStatement = db.compileStatement(sSql);
				db.beginTransactionNonExclusive();
				for (ObjGDIDef tem : lGDIDef) {
					deleteStatement.clearBindings();
					// These positions follow the placeholder order in the WHERE text, not the
					// table's column order.
					deleteStatement.bindString(1, tem.getmSatzart());
					deleteStatement.bindString(2, tem.getmIND1());
					deleteStatement.bindString(3, tem.getmIND2());
					deleteStatement.bindString(4, tem.getmIND3());
					deleteStatement.bindString(5, tem.getmW0());
					deleteStatement.bindString(6, tem.getmFiliale());
					deleteStatement.execute();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			if (deleteStatement != null) {
				deleteStatement.close();
			}
			db.close();
		}
	}

	/**
	 * Returns true only when the count is above zero; any exception is swallowed and yields false.
	 */
	public boolean existGDIDefRows() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean bExist = false;
		try {
			String query = "SELECT Count(*) FROM GDIDef ";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
				bExist = true;
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return bExist;
	}

	/**
	 * Returns F1 of a row with Satzart 'TK' and W0 equal to sW0, or "" if none matches or the
	 * query throws. There is no ORDER BY, so SQLite decides which of several matches wins. A null
	 * sW0 becomes the text "null" through String.valueOf.
	 */
	public String get_Beleg_TextNr(String sW0) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sTextNr = "";
		Cursor cursor = null;
		try {
			String query = "SELECT F1 FROM GDIDef where Satzart"
					+ " = 'TK' and W0 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sW0) });
			if (cursor.moveToFirst()) {
				sTextNr = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sTextNr;
	}

	/**
	 * Same lookup for Satzart 'ZA'; W0 is selected as well, but only column 0, F1, is read.
	 */
	public String get_Beleg_ZahlArt(String sW0) {
		String sZahlArt = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT F1,W0 FROM GDIDef"
					+ " where Satzart = 'ZA' and "
					+ "W0 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sW0) });
			if (cursor.moveToFirst()) {
				sZahlArt = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sZahlArt;
	}

	public String get_Beleg_Versandart(String sW0) {
		String sVersandart = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT F1,W0 FROM GDIDef"
					+ " where Satzart = 'VS' and "
					+ "W0 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sW0) });
			if (cursor.moveToFirst()) {
				sVersandart = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sVersandart;
	}

	public String get_Beleg_MengenEinheit(String sW0) {
		String sMe = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT F1,W0 FROM GDIDef"
					+ " where Satzart = 'ME' and "
					+ "W0 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sW0) });
			if (cursor.moveToFirst()) {
				sMe = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sMe;
	}

	/**
	 * Unlike the lookups above, this one and the next two match on Ind1 instead of W0, here for
	 * Satzart 'UG'.
	 */
	public String get_Beleg_Umsatzgr(String sInd1) {
		String sUmsatz = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT F1,W0 FROM GDIDef"
					+ " where Satzart = 'UG' and "
					+ "Ind1 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sInd1) });
			if (cursor.moveToFirst()) {
				sUmsatz = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sUmsatz;
	}

	public String get_Beleg_Sortiment(String sInd1) {
		String sSort = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT F1,W0 FROM GDIDef"
					+ " where Satzart = 'SO' and "
					+ "Ind1 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sInd1) });
			if (cursor.moveToFirst()) {
				sSort = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sSort;
	}

	public String get_Beleg_WarenGruppe(String sInd1) {
		String sGruppe = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT F1,W0 FROM GDIDef"
					+ " where Satzart = 'WG' and "
					+ "Ind1 = ?";
			cursor = db.rawQuery(query, new String[] { String.valueOf(sInd1) });
			if (cursor.moveToFirst()) {
				sGruppe = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sGruppe;
	}

	/**
	 * Returns distinct Ind2/Ind3 pairs from Satzart 'TI' rows with a non-empty Ind3, Filiale 0 and
	 * Ind2 equal to sId, sorted by Ind3. It returns null if the query throws, so the caller must
	 * check for null before using or closing the cursor.
	 */
	public Cursor get_Belegarten(String sId) {
		Cursor cursor = null;
		try {
			String query = "SELECT distinct "
					+ "Ind2,Ind3 FROM GDIDef where Satzart"
					+ " = 'TI' and Ind3 <> '' and "
					+ "Filiale = 0 and Ind2"
					+ " = ? order by Ind3";
			cursor = dbHelper.getReadableDatabase().rawQuery(query,
					new String[] { String.valueOf(sId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// Daten auslesen
	public Cursor getBelegtypen() {
		// Returns distinct Ind2 values under the same filter as get_Belegarten, minus the sId
		// match. Each value returned here, passed as sId there, yields at least one row while the
		// table is unchanged. Returns null on exception.
		Cursor cursor = null;
		try {
			String query = "SELECT distinct "
					+ "Ind2 FROM GDIDef where Satzart"
					+ " = 'TI' "
					+ "and "
					+ "Ind3 <> '' and Filiale"
					+ " = 0 order by Ind2";
			cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
