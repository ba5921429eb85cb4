/*
 * Keeps the local VorgaengeDokuLink table in step with lists of ObjVorgangDokuLink objects. The
 * constructor looks up the column positions once through an InsertHelper, and
 * write_VorgaengeDokuLink binds each object's four values to those positions in a precompiled
 * INSERT OR IGNORE run inside one transaction. The delete methods likewise run a precompiled
 * DELETE per object in one transaction, and readVorgaengeDokuLink hands back a live cursor over
 * every row.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Vorgaenge.ObjVorgangDokuLink;

import java.util.List;

public class cVorgaengeDokuLink {
	
	private DatabaseHelper mOpenHelper;
	// COLUMN INDEX CACHE!!!
	final int indexDokuID;
	final int indexIdent;
	final int indexAdressNr;
	final int indexLFDNR;

	public cVorgaengeDokuLink(Context ctx){
		mOpenHelper = new DatabaseHelper(ctx, DatabaseDefinition.getDatabaseName(ctx));
		SQLiteDatabase mDB = mOpenHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDB, "VorgaengeDokuLink");
		// Lookup column index only once
		  indexDokuID = ih.getColumnIndex("DOKUID");
		  indexIdent = ih.getColumnIndex("IDENT");
		  indexAdressNr = ih.getColumnIndex("Adressnr");
		  indexLFDNR = ih.getColumnIndex("LFDNR");
		  ih.close();
	}
	
	/**
	 * Either all objects are inserted or none: any exception prints its trace and is rethrown as
	 * RuntimeException, and the finally block ends the still-open transaction without success,
	 * rolling it back.
	 */
	public void write_VorgaengeDokuLink(List<ObjVorgangDokuLink> List_Links) {
		
		SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
		try {
			// OR IGNORE skips a row that would break a table constraint instead of aborting the
			// batch; the one placeholder never bound stays NULL after clearBindings.
			String UPDATEinsertQuery = "INSERT OR IGNORE INTO VorgaengeDokuLink " +
					"VALUES (?,?,?,?,?); ";
			SQLiteStatement insertStmtDokuLink = mDB.compileStatement(UPDATEinsertQuery);

			// Beginn Transaction
			mDB.beginTransactionNonExclusive();

			for (ObjVorgangDokuLink Objekte : List_Links) {
				// Clearing first keeps a value from the previous object from carrying over to this
				// execute.
				insertStmtDokuLink.clearBindings();

				//insert the data
				insertStmtDokuLink.bindString(indexDokuID, Objekte.getmDokuid());
				insertStmtDokuLink.bindString(indexIdent, Objekte.getmIdent());
				insertStmtDokuLink.bindString(indexAdressNr, Objekte.getmAdressNr());
				insertStmtDokuLink.bindString(indexLFDNR, Objekte.getmLFDNR());

				insertStmtDokuLink.execute();
			}

			// Successful Transaction
			mDB.setTransactionSuccessful();

			// End Transaction
			mDB.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// endTransaction is only repeated here when the try block did not reach it, so a
			// successful run does not end the transaction twice.
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
			mDB.close();
		}
		
	}
	
	// ================================================================================================================
	// ==========================READ-METHODS==========================================================================
	// ================================================================================================================
	
	public Cursor readVorgaengeDokuLink() {
		SQLiteDatabase mDB = mOpenHelper.getReadableDatabase();
		String query = "SELECT *  FROM VorgaengeDokuLink where 1=1 ";

		Cursor c;
		// The connection is left open because the cursor still reads from it; the caller must
		// close the cursor.
		c = mDB.rawQuery(query, null);
		
		return c;
	}
	
	
	//===============================================================================================================
	//===============================DELETE-METHODS==================================================================
	//===============================================================================================================
	
	// null deletes all links, otherwise the links with the DOKUIDs of the given list
	public void wipeTA_VorgangDokuLink(List<ObjVorgangDokuLink> list_links) {
		
		SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
		try {
			// An empty non-null list runs no deletes yet still commits an empty transaction.
			if (list_links == null) {
				String DELETE_QUERY = "DELETE FROM VorgaengeDokuLink;";
				SQLiteStatement deleteStmtDokuLink = mDB.compileStatement(DELETE_QUERY);
				// Beginn Transaction
				mDB.beginTransactionNonExclusive();
				deleteStmtDokuLink.execute();

			} else {
				
				String DELETE_QUERY = "DELETE FROM VorgaengeDokuLink WHERE DOKUID = ? ";
				SQLiteStatement deleteStmtDokuLink = mDB.compileStatement(DELETE_QUERY);

				// Beginn Transaction
				mDB.beginTransactionNonExclusive();

				for (ObjVorgangDokuLink object : list_links) {
					deleteStmtDokuLink.clearBindings();
					deleteStmtDokuLink.bindString(1, object.getmDokuid());
					deleteStmtDokuLink.execute();
				}
			}

			// Erfolgreiche Transaction
			mDB.setTransactionSuccessful();

			// Ende Transaction
			mDB.endTransaction();
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
			mDB.close();    		
		}
	}

	/**
	 * Deletes only rows matching both DOKUID and IDENT of each object, leaving other links of the
	 * same document; a null list is not treated as "all" here, and the loop throws before any
	 * delete.
	 */
	public void wipeTA_VorgangDokuLinkByAdress(List<ObjVorgangDokuLink> list_links) {
		SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
		try {


			String DELETE_QUERY = "DELETE FROM VorgaengeDokuLink WHERE DOKUID = ?  AND IDENT = ? ";
			SQLiteStatement deleteStmtDokuLink = mDB.compileStatement(DELETE_QUERY);

			// Beginn Transaction
			mDB.beginTransactionNonExclusive();

			for (ObjVorgangDokuLink object : list_links) {
				deleteStmtDokuLink.clearBindings();
				deleteStmtDokuLink.bindString(1, object.getmDokuid());
				deleteStmtDokuLink.bindString(2, object.getmIdent());
				deleteStmtDokuLink.execute();
			}


			// Erfolgreiche Transaction
			mDB.setTransactionSuccessful();

			// Ende Transaction
			mDB.endTransaction();
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
			mDB.close();
		}
	}


	
}
