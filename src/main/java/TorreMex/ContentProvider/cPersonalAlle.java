/*
 * Fills, reads and empties the PersonalAlle table. The constructor finds the bind positions of
 * PersonalNr and Name, which the positional INSERT in write_Ta_Personal_Alle then uses. Writing
 * and wiping each run inside one transaction and close the database. readPersonalAlle returns an
 * open cursor that the caller must close.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Termine.ObjTermine_Personal;

import java.util.List;

public class cPersonalAlle {
	private DatabaseHelper dbHelper;
	/**
	 * 1-based positions of these columns in table order, matching the placeholders in the
	 * three-value INSERT.
	 */
	final int indexPersonalNr;
	final int indexName;
		
	public cPersonalAlle(Context context) {
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	     DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "PersonalAlle");
	     indexPersonalNr = ih.getColumnIndex("PersonalNr");
	     indexName = ih.getColumnIndex("Name");
	     ih.close();
	}

	/**
	 * Inserts in one transaction. INSERT OR IGNORE keeps an existing row on conflict. Only two of
	 * the three placeholders are bound, so the remaining column is NULL. A null field stops the
	 * loop, and the exception is printed and passed on.
	 */
	public void write_Ta_Personal_Alle(List<ObjTermine_Personal> lTermine_Personal) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sSql = "INSERT OR IGNORE INTO PersonalAlle VALUES (?,?,?); ";
			SQLiteStatement insertStatement = db.compileStatement(sSql);

			// Committing the list as one transaction means an entry that fails also discards the
			// inserts before it, because the finally block ends the transaction without success.
			db.beginTransactionNonExclusive();
			for (ObjTermine_Personal tem : lTermine_Personal) {
	        	insertStatement.clearBindings();
	        	insertStatement.bindString(indexPersonalNr,tem.getmPersonalNr());
	        	insertStatement.bindString(indexName,tem.getmName());
	        	insertStatement.execute();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
		
	}

	// Daten auslesen
	public Cursor readPersonalAlle() {
		// Returns all rows and columns, with the highest PersonalNr first; the database stays open
		// while the cursor is in use.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				 "SELECT * " +
				 " FROM PersonalAlle" +
				 " where 1=1 " +
				 " order by PersonalNr desc", null);
		return cursor;
	}

	/**
	 * Deletes every row in one transaction. If the delete throws, the exception reaches the caller
	 * and the finally block rolls back and closes the database.
	 */
	public void wipeTA_PersonalAlle() {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
		    	String sSql = "DELETE FROM PersonalAlle;";	
		        SQLiteStatement deleteStatement = db.compileStatement(sSql);
		        db.beginTransactionNonExclusive();
	        
		        deleteStatement.execute();
		        db.setTransactionSuccessful();
	    }
	    finally {
	      if (db.inTransaction()) {
	        db.endTransaction();
	      }
	      db.close();
	    }
	}

}
