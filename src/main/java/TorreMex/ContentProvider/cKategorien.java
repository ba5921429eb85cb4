/*
 * Reads and writes the Kategorien table, whose Liste column splits rows into the 'VORGANG' and
 * 'ADRESSE' lists read by the two cursor methods. The constructor resolves the bind positions of
 * Liste and Bezeichnung, which the positional INSERT reuses. Writes and deletes each run in one
 * transaction and close the database afterwards. The read cursors leave it open for the caller to
 * close.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Allgemein.ObjKategorie;

import java.util.List;

public class cKategorien {

	private DatabaseHelper dbHelper;

	/**
	 * 1-based positions of these columns in table order, used directly as placeholder numbers in
	 * the three-value INSERT.
	 */
	final int indexListe;
	final int indexBezeichnung;

	public cKategorien(Context context) {
		dbHelper = new DatabaseHelper(context,
				DatabaseDefinition.getDatabaseName(context));

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
				"Kategorien");
		indexListe = ih.getColumnIndex("Liste");
		indexBezeichnung = ih.getColumnIndex("Bezeichnung");
		ih.close();
	}

	/**
	 * Opens a cursor over all columns of rows with Liste 'VORGANG'; where 1=1 only lets the and
	 * clause be appended.
	 */
	public Cursor readVorgaengeKategorien() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT a.* FROM Kategorien a where 1=1 "
						+ "and Liste = 'VORGANG' ", null);
		return cursor;
	}

	public Cursor readAdressenKategorien() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT a.* FROM Kategorien a where 1=1 "
						+ "and Liste = 'ADRESSE' ", null);
		return cursor;
	}

	/**
	 * Inserts in one transaction. Conflicting rows are skipped by INSERT OR IGNORE. Only two of
	 * the three placeholders are bound, so the remaining column stays NULL. A null field stops the
	 * loop, and the exception is printed and passed on.
	 */
	public void writeTA_Kategorie(List<ObjKategorie> lKategorien) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sSql = "INSERT OR IGNORE INTO "
					+ "Kategorien"
					+ " VALUES (?,?,?); ";
			SQLiteStatement insertStatement = db.compileStatement(sSql);

			db.beginTransactionNonExclusive();
			for (ObjKategorie tem : lKategorien) {
				insertStatement.clearBindings();
				insertStatement.bindString(indexListe, tem.getmListe());
				insertStatement.bindString(indexBezeichnung,
						tem.getmBezeichnung());
				insertStatement.execute();
			}
			// Without this call, the endTransaction in finally rolls back every insert of the
			// batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

	/**
	 * A null list empties the table; otherwise each entry removes the rows with its exact Liste
	 * and Bezeichnung pair. Exceptions are not caught, and the finally block rolls back all
	 * deletes done so far.
	 */
	public void wipeTA_Kategorien(List<ObjKategorie> lKategorien) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (lKategorien == null) {
				String sSql = "DELETE FROM Kategorien";
				SQLiteStatement deleteStatement = db
						.compileStatement(sSql);
				db.beginTransactionNonExclusive();

				deleteStatement.execute();
			} else {
				String sSql = "DELETE FROM "
						+ "Kategorien WHERE "
						+ "Liste = ? and Bezeichnung = ? ";
				SQLiteStatement deleteStatement = db
						.compileStatement(sSql);
				db.beginTransactionNonExclusive();
				for (ObjKategorie tem : lKategorien) {
					deleteStatement.clearBindings();
					deleteStatement.bindString(1, tem.getmListe());
					deleteStatement.bindString(2, tem.getmBezeichnung());
					deleteStatement.execute();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

}
