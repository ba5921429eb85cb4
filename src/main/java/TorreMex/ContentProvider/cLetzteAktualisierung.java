/*
 * Keeps an OfflineDat value per Kriterium/Parameter pair in the LetzteAktualisierung table.
 * writeTA_LetzteAktualisierung first asks insertOrUpdate whether the pair exists, then inserts a
 * row or updates its date. Each of these calls opens and closes the database on its own. The
 * readers return the latest stored date, or "" when no row matches.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class cLetzteAktualisierung {
	private DatabaseHelper dbHelper;

	public cLetzteAktualisierung(Context context) {
		dbHelper = new DatabaseHelper(context,
				DatabaseDefinition.getDatabaseName(context));
	}

	public void writeTA_LetzteAktualisierung(String sKriterium, String sParameter, String sDatum) {

		String sTable = "LetzteAktualisierung";
		String sInsertOrUpdate = insertOrUpdate(sTable, "Kriterium",
				"Parameter", sKriterium, sParameter);

		ContentValues values = new ContentValues();
		// insertOrUpdate returns only "insert" or "update", so exactly one of these branches runs.
		if (sInsertOrUpdate.equals("insert")) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	        try {
	        	values.put("Kriterium", sKriterium);
				values.put("Parameter", sParameter);
				values.put("OfflineDat", sDatum);
					
	        	// NULLZEILE is the nullColumnHack argument, which SQLite insert uses only when
	        	// values is empty; here three values are always put.
	        	db.insert(sTable, "NULLZEILE", values);
	        } finally
	        {
	        	db.close();
	        }
		}
		else if (sInsertOrUpdate.equals("update")) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	        try {
	        	// Only the date changes; Kriterium and Parameter stay as they are and select the
	        	// row in the WHERE clause.
	        	values.put("OfflineDat", sDatum);
				
	        	String whereClause = "Kriterium = ? AND " +
	        		"Parameter = ?";
	        	String[] whereArgs = new String[]{ sKriterium, sParameter };
	    
	        	db.update(sTable, values, whereClause, whereArgs);
	        } finally
	        {
	        	db.close();
	        }
		}
	} 

	public String readLetzteAktualisierung(String sKriterium, String sParameter) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		String lVorgDatum = "";
		try {
			
			// Adresstyp 0 wird unter leerem Kriterium und Parameter geführt
			if (sKriterium.equalsIgnoreCase("ADRESSTYP") && sParameter.equalsIgnoreCase("0")) {
				sKriterium = "";
				sParameter = "";
			}
				
				// The OR clause also matches the row with empty Kriterium and Parameter. With
				// LIMIT 1, the result is whichever of that row and the requested one has the
				// greater OfflineDat. For ADRESSTYP/0, the mapping above makes both branches
				// select the same empty row.
				String sql = "SELECT OfflineDat FROM "
						+ "LetzteAktualisierung"
						+ " where (Kriterium = ? " +
						"AND Parameter = ?) ";
						sql += " OR (Kriterium = '' " +
						"AND Parameter = '') ";
						sql += " ORDER BY OfflineDat DESC";
						sql += " LIMIT 1";
				
				cursor = db.rawQuery(sql, new String[] { String.valueOf(sKriterium),
						String.valueOf(sParameter) });
				
				if (cursor.moveToFirst()) {
					int colIndex = cursor
							.getColumnIndexOrThrow("OfflineDat");
					String dateString = cursor.getString(colIndex);
					lVorgDatum = dateString;
				} 

				return lVorgDatum;
		} 		
		finally {
			cursor.close();
			db.close();
		}
	}
	
	/**
	 * Reads the newest OfflineDat under Kriterium 'TERMINEEXTENDED' with an empty Parameter,
	 * without the empty-row fallback of readLetzteAktualisierung.
	 */
	public String readLetzteAktualisierungTermineInklDaten() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		String lVorgDatum = "";
		try {
			
				String sql = "SELECT OfflineDat FROM "
						+ "LetzteAktualisierung"
						+ " where Kriterium = 'TERMINEEXTENDED' " +
						"AND Parameter = '' ";
						sql += " ORDER BY OfflineDat DESC";
						sql += " LIMIT 1";
				
				cursor = db.rawQuery(sql, null);
				
				if (cursor.moveToFirst()) {
					int colIndex = cursor
							.getColumnIndexOrThrow("OfflineDat");
					String dateString = cursor.getString(colIndex);
					lVorgDatum = dateString;
				} 

				return lVorgDatum;
		} 		
		finally {
			cursor.close();
			db.close();
		}
	}

	/**
	 * Table and column names are concatenated into the SQL, while the two values are bound.
	 * Returns "update" when at least one row matches both values and "insert" otherwise, closing
	 * the cursor and the database on both paths.
	 */
	public String insertOrUpdate(String Tabelle, String Kriterium, String Parameter,
			String sKriterium, String sParameter) {
		String query = "SELECT * FROM " + Tabelle + " where " + Kriterium
				+ " = ? AND " + Parameter + " = ?";

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(sKriterium),
				String.valueOf(sParameter) });

		if (c.moveToFirst()) {
			c.close();
			db.close();
			return "update";
		} else {
			c.close();
			db.close();
			return "insert";
		}
	}
	
	public void wipeTA_LetzteAktualisierung() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete("LetzteAktualisierung", null, null);
		} finally {
			db.close();
		}
	}

}
