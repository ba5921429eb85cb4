/*
 * Fills, reads and clears the AdressGruppenAdressen table, which pairs group Idnr values with
 * address numbers. The constructor records the bind positions of the Idnr, LfdNr and Adressnr
 * columns, and writeTA_AdressGruppenAdressen uses them to place each list entry.
 * readAdressGruppenAdressen returns an open cursor that the caller closes.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Adressen.ObjGruppenZuordnung;

import java.util.List;

/**
 * AdressGruppenAdressen Model
 * */
public class cAdressGruppenAdressen 
{	

	/**
	 * Handle für Datenbankzugriff
	 * */
	private DatabaseHelper dbHelper = null;	
	
	/**
	 * Bind positions come from the table's column order, so the order of the bind calls below does
	 * not matter.
	 */
	final int indexIdnr;
	final int indexLfdnr;
	final int indexAdressnr;
	
	public cAdressGruppenAdressen(Context context) {
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "AdressGruppenAdressen");
		
		indexIdnr  = ih.getColumnIndex("Idnr");
		indexLfdnr  = ih.getColumnIndex("LfdNr");
		indexAdressnr  = ih.getColumnIndex("Adressnr");		
		ih.close();
	}	
	

	
	/**
	 * Four placeholders but three bound, so the fourth stays NULL. This is a plain INSERT, so a
	 * constraint violation throws and ends the loop. The exception is printed and passed on.
	 */
	public void writeTA_AdressGruppenAdressen(List<ObjGruppenZuordnung> val)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{		
			SQLiteStatement insert = db.compileStatement("INSERT INTO AdressGruppenAdressen VALUES (?,?,?,?);");
			db.beginTransactionNonExclusive();
			// The inner finally ends the transaction before the outer catch sees any exception, so
			// a failing row rolls back all earlier rows of the list.
			try
			{
			for(ObjGruppenZuordnung param : val)
			{
				insert.clearBindings();
				insert.bindString(indexAdressnr,param.getAdressNr());
				insert.bindString(indexLfdnr,param.getLfdNr());
				insert.bindString(indexIdnr,param.getIdnr());				
				insert.execute();
			}
			db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		catch(Exception ex)
		{			
			ex.printStackTrace();
			throw new RuntimeException(ex);
			
		}
		finally
		{
			db.close();	
		}
	}
	
    public Cursor readAdressGruppenAdressen(String strIdNr)
    {
    	 SQLiteDatabase db = dbHelper.getReadableDatabase();
    	// Returns only Idnr and Adressnr of the matching rows, not LfdNr. A null strIdNr is
    	// rejected when it is bound as a selection argument.
    	final  Cursor mCursor = db.query("AdressGruppenAdressen",new String[] {"Idnr", "Adressnr" }, "Idnr = ?", new String[]{strIdNr}, null, null, null);
    	
        return mCursor;	
    }
	
	public void wipeTA_AdressGruppenAdressen()
	{		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row, outside any transaction.
		db.delete("AdressGruppenAdressen", null,null);		
	}
}
