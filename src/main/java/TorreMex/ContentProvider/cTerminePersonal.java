/*
 * Keeps the TerminePersonal table, a list of personnel numbers and names that is filled in one
 * transaction, read back sorted, and emptied as a whole. The constructor resolves the bind
 * positions of both columns once for the writer, and the reader returns an open cursor that the
 * caller must close.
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

public class cTerminePersonal {

	private DatabaseHelper dbHelper;
	
	final int indexPersonalNr;
	final int indexName;

	
	public cTerminePersonal(Context ctx) {
		dbHelper = new DatabaseHelper(ctx, DatabaseDefinition
				.getDatabaseName(ctx));
		
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		// The insert has three placeholders but only PersonalNr and Name get positions, so the
		// remaining one stays NULL after clearBindings.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbRead, "TerminePersonal");
		indexPersonalNr = ih.getColumnIndex("PersonalNr");
		indexName = ih.getColumnIndex("Name");
		ih.close();
		
	}

	/**
	 * Inserts each entry and skips any that clashes with a uniqueness constraint. Getters must
	 * return non-null text. A failure is printed and rethrown, and the transaction is rolled back
	 * in finally.
	 */
	public void writeTA_Termine_Personal(List<ObjTermine_Personal> mTermine_Personal_Distinct) {

		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		
		try{
			SQLiteStatement pr = dbWrite
					.compileStatement("INSERT OR IGNORE INTO TerminePersonal VALUES (?,?,?);" +
							" ");
		
			dbWrite.beginTransactionNonExclusive();

			for (ObjTermine_Personal mTermin_Personal : mTermine_Personal_Distinct) {
		    	pr.clearBindings();

		    	pr.bindString(indexPersonalNr, mTermin_Personal.getmPersonalNr()); // PersonalNr
		    	pr.bindString(indexName, mTermin_Personal.getmName()); // Name
	
				
				
				pr.execute(); // force it to execute
			}
			dbWrite.setTransactionSuccessful();
			dbWrite.endTransaction();

		}catch (Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			if (dbWrite.inTransaction()) dbWrite.endTransaction();
			dbWrite.close();
		}		
		
	}

	/**
	 * The database is left open for the returned cursor.
	 */
	public Cursor readTerminePersonal() {

		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
					
		String QueryString =  "SELECT *  FROM TerminePersonal where 1=1 ";
		
		
		QueryString +=  " order by " + "PersonalNr" + " desc";
			
		return myDb.rawQuery(QueryString, null);
	
	}

	

	/**
	 * Removes every row in one transaction. An exception propagates after the rollback in finally.
	 */
	public void wipeTA_TerminePersonal() {
		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

		try {

				String mWipeQuery= "DELETE FROM TerminePersonal;";
	
			SQLiteStatement getWipeSQLite = dbWrite.compileStatement(mWipeQuery);
			dbWrite.beginTransactionNonExclusive();
			getWipeSQLite.execute();
			
			dbWrite.setTransactionSuccessful();
			dbWrite.endTransaction();
		
		} finally {
			// Cleanup
			if (dbWrite.inTransaction()) dbWrite.endTransaction();
			dbWrite.close();
		}	
		
	}

}
