/*
 * Keeps the TerminePersonalSchreiben table, the personnel numbers listed for writing appointments,
 * and answers whether a given number is among them. Rows are inserted as a batch in one
 * transaction, read back as an open cursor sorted by PersonalNr descending, or removed all at
 * once. The constructor resolves the two column bind positions used by the writer.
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

public class cTerminePersonalSchreiben {

	private DatabaseHelper dbHelper;
	
	final int indexPersonalNr;
	final int indexName;

	
	public cTerminePersonalSchreiben(Context ctx) {
		dbHelper = new DatabaseHelper(ctx, DatabaseDefinition
				.getDatabaseName(ctx));
		
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbRead, "TerminePersonalSchreiben");
		indexPersonalNr = ih.getColumnIndex("PersonalNr");
		indexName = ih.getColumnIndex("Name");
		ih.close();
		
	}

	/**
	 * The try block only marks the transaction successful; the commit itself happens in finally's
	 * endTransaction. On an exception the mark is never set, so that same call rolls back, and the
	 * exception is printed and rethrown.
	 */
	public void write_Termine_Personal_Schreiben(List<ObjTermine_Personal> mTermine_Personal_Schreiben_Distinct) {

		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		
		try{
			SQLiteStatement pr = dbWrite
					.compileStatement("INSERT OR IGNORE INTO TerminePersonalSchreiben VALUES (?,?,?);" +
							" ");
		
			dbWrite.beginTransactionNonExclusive();

			for (ObjTermine_Personal mTermin_Personal : mTermine_Personal_Schreiben_Distinct) {
		    	pr.clearBindings();

		    	pr.bindString(indexPersonalNr, mTermin_Personal.getmPersonalNr()); // PersonalNr
		    	pr.bindString(indexName, mTermin_Personal.getmName()); // Name
	
				
				
				pr.execute(); // force it to execute
			}
			dbWrite.setTransactionSuccessful();

		}catch (Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			if (dbWrite.inTransaction())
				dbWrite.endTransaction();
			dbWrite.close();
		}		
		
	}

	public Cursor readTerminePersonalSchreiben() {

		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
					
		String QueryString =  "SELECT *  FROM TerminePersonalSchreiben where 1=1 ";
		
		
		QueryString +=  " order by " + "PersonalNr" + " desc";
			
		return myDb.rawQuery(QueryString, null);
	
	}

	/**
	 * Returns true when at least one row matches. With an empty ID, any row in the table is
	 * enough; otherwise a row with that PersonalNr must exist. The argument must not be null.
	 */
	public boolean canEditTermin(String mResourceID) {

		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
			
				
		String QueryString =  "";
		String[] mArgs = null;
		
		if (!mResourceID.equals(""))
		{
				QueryString =  "SELECT *  FROM TerminePersonalSchreiben where  1=1  and PersonalNr = ? ";
				mArgs = new String[] { mResourceID };
		}
		else
				QueryString =  "SELECT *  FROM TerminePersonalSchreiben where  1=1  ";

		Cursor myCursor = null;
		boolean ret = false;

		try
		{
			myCursor = myDb.rawQuery(QueryString, mArgs);
			if (myCursor.moveToFirst()) 
			{  
				   // One row is enough, and every pass sets the same flag.
				   do {
					   ret = true;
				   }while (myCursor.moveToNext());
			}
		}finally{

			myCursor.close();
			myDb.close();
			
		}

		return ret;
	}

	/**
	 * Deletes every row. As in the writer, the commit is done by endTransaction in finally after
	 * setTransactionSuccessful.
	 */
	public void wipeTA_TerminePersonalSchreiben() {
		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

		try {

				String mWipeQuery= "DELETE FROM TerminePersonalSchreiben;";
	
			SQLiteStatement getWipeSQLite = dbWrite.compileStatement(mWipeQuery);
			dbWrite.beginTransactionNonExclusive();
			getWipeSQLite.execute();
			
			dbWrite.setTransactionSuccessful();
		
		} finally {
			// Cleanup
			if (dbWrite.inTransaction())
				dbWrite.endTransaction();
			dbWrite.close();
		}	
		
	}

}
