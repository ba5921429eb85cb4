/*
 * Stores and reads appointment rows of the Termine table in the app's SQLite database. The
 * constructor looks up each column's bind position once, and writeTA_Termin uses those positions
 * to insert a list of appointment objects in one transaction. readTermine builds a filtered query
 * ordered by start and returns the open cursor to the caller. The other methods check for changes
 * since the user's last visit, collect address IDs of today's appointments, delete rows and stamp
 * the sync column. Every writer commits only after all its statements have run and closes the
 * database in finally.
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
import de.torrono.adressen._Termine.ObjTermin;

import java.util.ArrayList;
import java.util.List;

public class cTermine {

	private DatabaseHelper dbHelper;
	private Context ctx;
	
	/**
	 * Bind positions of the Termine columns, set once by the constructor. They follow the table's
	 * own column order, so they match the unnamed placeholders of the INSERT in writeTA_Termin.
	 */
	final int indexSYS_TERMINID;
	final int indexSYS_EVENTTYPE;
	final int indexSYS_ACTUALFINISH;
	final int indexSYS_ACTUALSTART;
	final int indexSYS_START;
	final int indexSYS_FINISH;
	final int indexSYS_OPTIONS;
	final int indexSYS_CAPTION;
	final int indexSYS_RESOURCEID;
	final int indexSYS_LOCATION;
	final int indexSYS_MESSAGE;
	final int indexSYS_REMINDERDATE;
	final int indexSYS_REMINDERMINUTES;
	final int indexSYS_STATE;
	final int indexBeschriftungsfarbe;
	final int indexKONTAKT;
	final int indexPRIVAT;
	final int indexAENDBED;
	final int indexAENDDATUM;
	final int indexKATEGORIE;
	final int indexPROJECTID;
	final int indexSATZART;
	final int indexDAUER;
	final int indexZUSTAENDIG;
	final int indexCREATEBED;
	final int indexSTATUS;
	final int indexSTATUSPROZ;
	final int indexADRESSID;
	final int indexBELEGID;
	final int indexCREATEDATUM;
	final int indexBeschriftung;
	final int indexBEARBDAUER;
	final int indexPROJEKTNR;
	final int indexTICKETNR;
	final int indexPRIORITAET;
	final int indexTerminKategorie;
	final int indexKZAnhang;
	final int indexSyncdatum;


	
	public cTermine(Context ctx) {
		this.ctx = ctx;
		dbHelper = new DatabaseHelper(ctx, DatabaseDefinition
				.getDatabaseName(ctx));
		
		// A readable handle is enough here because the InsertHelper only inspects the table's
		// columns.
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		// column positions of the table, used as bind indexes for the insert
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbRead, "Termine");
		indexSYS_TERMINID = ih.getColumnIndex("SYS_TERMINID");
		indexSYS_EVENTTYPE = ih.getColumnIndex("SYS_EVENTTYPE");
		indexSYS_ACTUALFINISH = ih.getColumnIndex("SYS_ACTUALFINISH");
		indexSYS_ACTUALSTART = ih.getColumnIndex("SYS_ACTUALSTART");
		indexSYS_START = ih.getColumnIndex("SYS_START");
		indexSYS_FINISH = ih.getColumnIndex("SYS_FINISH");
		indexSYS_OPTIONS = ih.getColumnIndex("SYS_OPTIONS");
		indexSYS_CAPTION = ih.getColumnIndex("SYS_CAPTION");
		indexSYS_RESOURCEID = ih.getColumnIndex("SYS_RESOURCEID");
		indexSYS_LOCATION = ih.getColumnIndex("SYS_LOCATION");
		indexSYS_MESSAGE = ih.getColumnIndex("SYS_MESSAGE");
		indexSYS_REMINDERDATE = ih.getColumnIndex("SYS_REMINDERDATE");
		indexSYS_REMINDERMINUTES = ih.getColumnIndex("SYS_REMINDERMINUTES");
		indexSYS_STATE = ih.getColumnIndex("SYS_STATE");
		indexBeschriftungsfarbe = ih.getColumnIndex("BESCHRIFTUNGSFARBE");
		indexKONTAKT = ih.getColumnIndex("KONTAKT");
		indexPRIVAT = ih.getColumnIndex("PRIVAT");
		indexAENDBED = ih.getColumnIndex("AENDBED");
		indexAENDDATUM = ih.getColumnIndex("AENDDATUM");
		indexKATEGORIE = ih.getColumnIndex("KATEGORIE");
		indexPROJECTID = ih.getColumnIndex("PROJECTID");		
		indexSATZART = ih.getColumnIndex("SATZART");		
		indexDAUER = ih.getColumnIndex("DAUER");		
		indexZUSTAENDIG = ih.getColumnIndex("ZUSTAENDIG");		
		indexCREATEBED = ih.getColumnIndex("CREATEBED");		
		indexSTATUS = ih.getColumnIndex("STATUS");		
		indexSTATUSPROZ = ih.getColumnIndex("STATUSPROZ");		
		indexADRESSID = ih.getColumnIndex("ADRESSID");		
		indexBELEGID = ih.getColumnIndex("BELEGID");		
		indexCREATEDATUM = ih.getColumnIndex("CREATEDATUM");		
		indexBeschriftung = ih.getColumnIndex("BESCHRIFTUNG");		
		indexBEARBDAUER = ih.getColumnIndex("BEARBDAUER");		
		indexPROJEKTNR = ih.getColumnIndex("PROJEKTNR");		
		indexTICKETNR = ih.getColumnIndex("TICKETNR");		
		indexPRIORITAET = ih.getColumnIndex("PRIORITAET");		
		indexTerminKategorie = ih.getColumnIndex("TERMINKATEGORIE");	
		indexKZAnhang = ih.getColumnIndex("KZAnhang");		
		indexSyncdatum = ih.getColumnIndex("Syncdatum");		
		// The indexes are plain ints, so they stay usable after the helper is closed, as long as
		// the table's column order does not change.
		ih.close();
		
	}

	/**
	 * Inserts every appointment in the list in one transaction. A row that breaks a uniqueness
	 * constraint is skipped and the existing row is kept. Every getter must return a non-null
	 * string, because bindString rejects null. Any exception is printed and passed on, and the remaining
	 * rows are not written.
	 */
	public void writeTA_Termin(List<ObjTermin> mTermin_Distinct) {
		SQLiteStatement pr = null;

		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		
		try{
			// The statement names no columns, so each placeholder maps to the table column at the
			// same position. There are 39 placeholders but only 38 bound indexes, so any position
			// not bound below stays NULL after clearBindings.
			pr = dbWrite
					.compileStatement("INSERT OR IGNORE INTO Termine VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);" +
							" ");
		
			// The non-exclusive begin lets readers continue while the batch is written, and a
			// single commit at the end avoids one commit per row.
			dbWrite.beginTransactionNonExclusive();
			
		    String mStringData;
			for (ObjTermin mTermin : mTermin_Distinct) {
		    	// Resets every binding so that no value from the previous appointment carries over
		    	// into this row.
		    	pr.clearBindings();

		    	pr.bindString(indexSYS_TERMINID, mTermin.getmTERMINID()); // SYS_TERMINID
		    	pr.bindString(indexSYS_EVENTTYPE, mTermin.getmEVENTTYPE()); // SYS_EVENTTYPE
		    	pr.bindString(indexSYS_ACTUALFINISH, mTermin.getmACTUALFINISH()); // SYS_ACTUALFINISH
		    	pr.bindString(indexSYS_ACTUALSTART, mTermin.getmACTUALSTART()); // SYS_ACTUALSTART
		    	
		    	// SYS_START
		    	mStringData = Uses.StringToDatabaseStringDate(mTermin.getmStartDateTimeOrig());
		    	// Start and finish go through Uses.StringToDatabaseStringDate, so they are stored
		    	// in the same form that readTermine compares against with LIKE and >=.
		    	pr.bindString(indexSYS_START, mStringData);

		    	// SYS_FINISH
		    	mStringData = Uses.StringToDatabaseStringDate(mTermin.getmEndDateTimeOrig());
		    	pr.bindString(indexSYS_FINISH, mStringData);
				
	    		pr.bindString(indexSYS_OPTIONS, mTermin.getmOPTIONS()); // SYS_OPTIONS
				pr.bindString(indexSYS_CAPTION, mTermin.getmBetreff()); // SYS_CAPTION
	    		
				pr.bindString(indexSYS_RESOURCEID, mTermin.getmRESOURCEID()); // SYS_RESOURCEID
				
				pr.bindString(indexSYS_LOCATION, mTermin.getmLOCATION()); // SYS_LOCATION
				pr.bindString(indexSYS_MESSAGE, mTermin.getmNotiz()); // SYS_MESSAGE
				pr.bindString(indexSYS_REMINDERDATE, mTermin.getmREMINDERDATE()); // SYS_REMINDERDATE
				pr.bindString(indexSYS_REMINDERMINUTES, mTermin.getmREMINDERMINUTES()); // SYS_REMINDERMINUTES
				pr.bindString(indexSYS_STATE, mTermin.getmAnzeigenAls()); // SYS_STATE
				pr.bindString(indexBeschriftungsfarbe, mTermin.getmBeschriftungsfarbe()); // BESCHRIFTUNGSFARBE
				pr.bindString(indexKONTAKT, mTermin.getmKONTAKT()); // KONTAKT
				pr.bindString(indexPRIVAT, mTermin.getmPRIVAT()); // PRIVAT
				pr.bindString(indexAENDBED, mTermin.getmAENDBED()); // AENDBED
				
		    	// AENDDATUM is converted the same way because existsNewTerminSinceLastView
		    	// compares it with a converted timestamp. CREATEDATUM below is bound exactly as it
		    	// comes.
		    	mStringData = Uses.StringToDatabaseStringDate(mTermin.getmAENDDATUM());
				pr.bindString(indexAENDDATUM, mStringData); // AENDDATUM

	    		pr.bindString(indexKATEGORIE, mTermin.getmKATEGORIE()); // KATEGORIE
	    		pr.bindString(indexPROJECTID, mTermin.getmPROJECTID()); // PROJECTID
	    		pr.bindString(indexSATZART, mTermin.getmSATZART()); // SATZART
	    		pr.bindString(indexDAUER, mTermin.getmDAUER()); // DAUER
	    		pr.bindString(indexZUSTAENDIG, mTermin.getmZUSTAENDIG()); // ZUSTAENDIG
	    		pr.bindString(indexCREATEBED, mTermin.getmCREATEBED()); // CREATEBED
	    		pr.bindString(indexSTATUS, mTermin.getmStatus()); // STATUS
	    		pr.bindString(indexSTATUSPROZ, mTermin.getmSTATUSPROZ()); // STATUSPROZ
	    		pr.bindString(indexADRESSID, mTermin.getmADRESSID()); // ADRESSID
	    		pr.bindString(indexBELEGID, mTermin.getmBELEGID()); // BELEGID
	    		pr.bindString(indexCREATEDATUM, mTermin.getmCREATEDATUM()); // CREATEDATUM
	    		pr.bindString(indexBeschriftung, mTermin.getmBeschriftung()); // BESCHRIFTUNG
	    		pr.bindString(indexBEARBDAUER, mTermin.getmBEARBDAUER()); // BEARBDAUER
	    		pr.bindString(indexPROJEKTNR, mTermin.getmPROJEKTNR()); // PROJEKTNR
	    		pr.bindString(indexTICKETNR, mTermin.getmTICKETNR()); // TICKETNR
				pr.bindString(indexPRIORITAET, mTermin.getmPRIORITAET()); // PRIORITAET
				pr.bindString(indexTerminKategorie, mTermin.getmTerminKategorie()); // TerminKategorie
				// The attachment flag is stored as the text "1" or "0".
				pr.bindString(indexKZAnhang, mTermin.getKzAnhang() == true ? "1" : "0"); // KZAnhang

				// Each inserted row starts with an empty sync stamp, which UpdateSyncDatum fills
				// in later.
				pr.bindString(indexSyncdatum, ""); // Syncdatum
				

		    	pr.execute(); // force it to execute
			}
			// Marks the work for commit, and the endTransaction right after it commits, so finally
			// then finds no open transaction.
			dbWrite.setTransactionSuccessful();
			dbWrite.endTransaction();

		}catch (Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			// A transaction is still open here only when an exception came before the commit.
			// Ending it then rolls back every row of this call.
			if (dbWrite.inTransaction())
				dbWrite.endTransaction();
			if (pr != null)
				pr.close();
			// The database is closed on every path, so each call reopens it through dbHelper.
			dbWrite.close();
		}		
	}
	
	/**
	 * Returns all Termine columns for the rows that match the non-empty filters, sorted by
	 * SYS_START. No string argument may be null, because equals is called on each. The cursor
	 * keeps its database open, so the caller must close it.
	 */
	public Cursor readTermine(String mTerminID, String mMonth, String mYear,
			ArrayList<String> mArrResourceID, String mDateForDatum, String mADRESSID) {
		
		String QueryString =  "";
		ArrayList<String> mArgs = new ArrayList<String>();
		
		
		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
			
			
		QueryString =  "SELECT *  FROM Termine a   where 1=1 ";

		if (!mADRESSID.equals(""))
		{
			// An ID that arrives as number text, such as "1230.0", becomes "1230" before
			// comparison. Note that replace removes every ".0" in the string.
			if (mADRESSID.endsWith(".0"))
			{
				mADRESSID = mADRESSID.replace(".0", "");
			}
			QueryString += " and a.ADRESSID = ? ";
			mArgs.add(mADRESSID);
		}
		if (!mTerminID.equals(""))
		{
			QueryString += " and a.SYS_TERMINID = ? ";
			mArgs.add(mTerminID);
		}

		// Applies only when both parts are given: the year, a dash, the month and a % form a
		// prefix match against the stored start.
		if (!mMonth.equals("") && !mYear.equals(""))
		{
			QueryString += " and a.SYS_START like ?";
			mArgs.add(mYear + "-" + mMonth + "%");
		}

		if (!mDateForDatum.equals(""))
		{
			QueryString += " and a.SYS_START >= ?";
			mArgs.add(String.valueOf(Uses.StringToDatabaseStringDate(mDateForDatum)));
		}
		
		
		// The resource filter applies only when no single appointment is requested. With no
		// resource IDs, the false condition yields an empty result. Otherwise the leading 1=2 lets
		// each ID be appended as an OR term, so two IDs give ( 1=2 or a.SYS_RESOURCEID = ? or
		// a.SYS_RESOURCEID = ? ).
		if (mTerminID.equals(""))
		{
			if (mArrResourceID == null || mArrResourceID.size() == 0)
				QueryString += " and 1=2 ";	
			else
			{
				QueryString += " and ( 1=2 ";
				for (int x = 0; x < mArrResourceID.size(); x++) 
				{
					QueryString += " or a.SYS_RESOURCEID = ?";
					mArgs.add(String.valueOf(mArrResourceID.get(x)));
				}
				QueryString += " ) ";	
			}
		}
		
		QueryString +=  " order by SYS_START asc";
		
		// Arguments were added in the same order as their conditions, which keeps each ? paired
		// with its value.
		return myDb.rawQuery(QueryString, mArgs.toArray(new String[0]));
	}

	/**
	 * Tells whether an appointment of the current user changed after the last visit to the
	 * appointments home screen. An empty stored visit time gives false without querying, and any
	 * failure during the query also gives false.
	 */
	public boolean existsNewTerminSinceLastView() {

		cUserSettings myCls = new cUserSettings(ctx);
		String mLast = myCls.readUserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_TERMINE);
		if (mLast.equals(""))
			return false;
		
		boolean retVal = false;
	
		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
		
		try {
			// The resource key is the personnel number with a P prefix, so number 17 becomes
			// "P17".
			String mResourceID = "P" + new cSettings(ctx).readSettings(cSettings.Settings_Fields.PersonalNr);

			String QueryString =  "SELECT Count(*) FROM Termine a where 1=1  ";
			QueryString += " and a.SYS_RESOURCEID = ?";
			
			// Counts only strictly later changes, so a row changed at exactly the stored time does
			// not count.
			QueryString += " and a.AENDDATUM > ? ";
			
			Cursor myCursor = myDb.rawQuery(QueryString, new String[] { mResourceID,
					String.valueOf(Uses.StringToDatabaseStringDate(mLast)) });

			if (myCursor.moveToFirst()) 
			{  
				if (myCursor.getInt(0) > 0)
					retVal = true;
			}
			myCursor.close();
		} catch (Exception ex) {
		} finally  {
			myDb.close();
		}
		
		return retVal;
	}

	
	
	/**
	 * Collects the address IDs of appointments that fall within today, each ID once, in the order
	 * first met. Any exception ends the read quietly, and the IDs gathered up to that point are
	 * returned.
	 */
	public List<String> getAllCurrentTermineForTerminSync() {

		List<String> ret1 = new ArrayList<String>();
		List<String> ret2 = new ArrayList<String>();
	
		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
		
		try {

			// Both bounds are converted like the stored values, so the text comparison orders
			// correctly. They are concatenated into the SQL rather than bound.
			String mToday = Uses.StringToDatabaseStringDate(Uses.getDate() + " 00:00:00");
			String mTodayEnd = Uses.StringToDatabaseStringDate(Uses.getDate() + " 23:59:59");
			
			String QueryString =  "SELECT ADRESSID FROM Termine a where 1=1  ";
			// The comparisons are strict, so an appointment starting exactly at 00:00:00 or
			// finishing exactly at 23:59:59 is not included.
			QueryString += " and a.SYS_START > '" + mToday + "' ";
			QueryString += " and a.SYS_FINISH < '" + mTodayEnd + "' ";
			
			Cursor myCursor = myDb.rawQuery(QueryString, null);

			if (myCursor.moveToFirst()) 
			{  
				   do {
					   // contains scans the list, which keeps duplicates out without changing the
					   // order.
					   if (!ret1.contains(myCursor.getString(0)))
					   {
						   ret1.add(myCursor.getString(0));
					   }
				   }while (myCursor.moveToNext());
			}
			myCursor.close();
		} catch (Exception ex) {
		} finally  {
			myDb.close();
		}
		
		// ret2 refers to the same list as ret1; no copy is made.
		ret2 = ret1;
		return ret2;
	}
	
	
	
	
	
	

	/**
	 * Deletes appointments in one transaction. A null list removes every row; otherwise each
	 * listed appointment is removed by its ID, and an empty list removes nothing. There is no
	 * catch, so an exception reaches the caller after finally has rolled back.
	 */
	public void wipeTA_Termine(List<ObjTermin> mTermin_Distinct_ForDeleteServer) {
		SQLiteStatement getWipeSQLite = null;

			
		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

		try {
			
			if (mTermin_Distinct_ForDeleteServer == null){
				getWipeSQLite = dbWrite.compileStatement("DELETE FROM Termine");
				dbWrite.beginTransactionNonExclusive();
				getWipeSQLite.execute();
			}else{
			
				String mWipeQuery= "DELETE FROM Termine WHERE SYS_TERMINID = ? ";
				getWipeSQLite = dbWrite.compileStatement(mWipeQuery);
				dbWrite.beginTransactionNonExclusive();
				for (ObjTermin mTermin : mTermin_Distinct_ForDeleteServer) {
					getWipeSQLite.clearBindings();	
					getWipeSQLite.bindString(1, mTermin.getmTERMINID());
					getWipeSQLite.execute(); // force it to execute
				}
			}
			dbWrite.setTransactionSuccessful();
			dbWrite.endTransaction();
		
		  } finally {
		    // Cleanup
			if (dbWrite.inTransaction())
				dbWrite.endTransaction();
			if (getWipeSQLite != null)
				getWipeSQLite.close();
			  dbWrite.close();
		  }	
		
	}

	/**
	 * Writes a converted sync timestamp into Syncdatum. mUpdateFor "" or "TERMINE" stamps every
	 * row, "TERMINID" stamps only the row with mTerminID, and any other value leaves QueryString
	 * empty so nothing runs. Errors are swallowed, and the rollback in finally leaves the rows
	 * unchanged.
	 */
	public void UpdateSyncDatum(String mUpdateFor, String mTerminID, String mSyncDatum_Zeitstempel) {
		SQLiteStatement updateStatement = null;

		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		try{
			String QueryString = "";
			String[] mBindArgs = null;
			if (mUpdateFor.equals("") || mUpdateFor.equals("TERMINE"))
			{
				QueryString = "Update Termine SET Syncdatum = ? ";
				mBindArgs = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(mSyncDatum_Zeitstempel)) };
			}
			else if (mUpdateFor.equals("TERMINID"))		
			{
				QueryString = "Update Termine SET Syncdatum = ? where SYS_TERMINID = ?" ;
				mBindArgs = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(mSyncDatum_Zeitstempel)),
						String.valueOf(mTerminID) };
			}
			
			
			if (!QueryString.equals("")) {

				updateStatement = dbWrite.compileStatement(QueryString);
				// Fills positions 1 to n in array order, matching the one or two ? of the chosen
				// query.
				updateStatement.bindAllArgsAsStrings(mBindArgs);
				dbWrite.beginTransactionNonExclusive();
				updateStatement.execute();
				
				dbWrite.setTransactionSuccessful();
				dbWrite.endTransaction();
				
			}
			
		} catch (Exception ex) {
		} finally {
			if (dbWrite.inTransaction())
				dbWrite.endTransaction();
			if (updateStatement != null)
				updateStatement.close();
			dbWrite.close();
		}
		
	}

}
