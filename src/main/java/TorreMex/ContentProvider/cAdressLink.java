/*
 * Keeps the AdressLink table, which ties an address number to a Nummer under an Adresstyp, in step
 * with lists of ObjAdressLink. The constructor records the column bind positions.
 * writeTA_AdressLink inserts, wipeTA_AdressLink deletes all or selected links, and UpdateSyncDatum
 * stamps every row's sync date. The write methods run their statements in a non-exclusive
 * transaction and close the database in finally.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen.Uses;
import de.torrono.adressen._Artikel.ObjAdressLink;

import java.util.List;

/**
 * AdressLink Content Provider
 * */
public class cAdressLink {
	
	/**
	 * Handle für Datenbankzugriff
	 * */
	private DatabaseHelper dbHelper = null;
	
	/**
	 * Bind positions of the four named columns; the insert has five placeholders, so the one none
	 * of these reaches stays NULL.
	 */
	final int indexAdressnr;
	final int indexAdressTyp;
	final int indexNummer;
	final int indexSyncdatum;

	
	public cAdressLink(Context context) {		
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "AdressLink");
		
		indexAdressnr  = ih.getColumnIndex("Adressnr");
		indexAdressTyp  = ih.getColumnIndex("Adresstyp");
		indexNummer  = ih.getColumnIndex("Nummer");
		indexSyncdatum = ih.getColumnIndex("Syncdatum");
		ih.close();

	}

	
	public void writeTA_AdressLink(List<ObjAdressLink> val) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{		
			// INSERT OR IGNORE keeps the existing link when a new one collides with a unique key,
			// and the whole list commits or rolls back together.
			SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO AdressLink VALUES (?,?,?,?,?); ");
			db.beginTransactionNonExclusive();
			for(ObjAdressLink param : val)
			{
				insert.clearBindings();
				insert.bindString(indexAdressnr,param.getAdressnr());
				insert.bindString(indexAdressTyp, param.getAdressTyp());
				insert.bindString(indexNummer,param.getNummer());
				insert.bindString(indexNummer,param.getNummer());
				// New links start with an empty-string sync date, not NULL, until UpdateSyncDatum
				// sets one.
				insert.bindString(indexSyncdatum,"");

				insert.execute();		
			}
						
			db.setTransactionSuccessful();
			db.endTransaction();
			
		}		
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		finally{
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}
	

		
	public void wipeTA_AdressLink(List<ObjAdressLink> val)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			// A null list deletes every link. Otherwise each entry deletes the links that match
			// its Adresstyp and Nummer, whatever their Adressnr. Exceptions reach the caller after
			// the finally block rolls back.
			if(val == null) {
				SQLiteStatement stmt = db.compileStatement("DELETE FROM AdressLink");
				db.beginTransactionNonExclusive();
				stmt.execute();
			}else {
				SQLiteStatement stmt = db.compileStatement("DELETE FROM AdressLink WHERE Adresstyp = ?  AND Nummer = ? ");
				db.beginTransactionNonExclusive();
				for(ObjAdressLink param : val) {
					stmt.clearBindings();
					stmt.bindString(1,param.getAdressTyp());
					stmt.bindString(2,param.getNummer());
					stmt.execute();
				}
			}
						
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		finally
		{
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}
	
	public void UpdateSyncDatum(String strAuswahl,String strNummer,String strInputDatum)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {

			String strSQLUpdate = "";

			// Only the selector "" updates rows, and then all of them; any other value leaves the
			// table unchanged. Exceptions end in the catch and are not passed on.
			if (strAuswahl.equals(""))
				strSQLUpdate = "Update AdressLink SET Syncdatum = '" + Uses.StringToDatabaseStringDate (strInputDatum) +"' ";

			if (!strSQLUpdate.equals("")) {
				SQLiteStatement stmt = db.compileStatement(strSQLUpdate);
				db.beginTransactionNonExclusive();
				stmt.execute();
				db.setTransactionSuccessful();
				db.endTransaction();
			} 

		}catch (Exception ex) {
			ex.getMessage();
		}finally {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}

	}
	
}
