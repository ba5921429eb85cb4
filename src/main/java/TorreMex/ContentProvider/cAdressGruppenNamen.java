/*
 * Writes, reads and clears group names in the AdressGruppenNamen table, each row holding an Idnr,
 * a Name and a Typ. Groups arrive either as a list, inserted in one transaction, or one at a time
 * through ContentValues. readAdressGruppenNamen returns the groups of one Typ, sorted by Name, as
 * an open cursor.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Adressen.ObjGruppen;

import java.util.List;

/**
 * AdressGruppenNamen Model
 * */
public class cAdressGruppenNamen
{
	/**
	 * Handle für Datenbankzugriff
	 * */
	private DatabaseHelper dbHelper = null;	

	public cAdressGruppenNamen(Context context)
	{
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
	}
		
	public void writeTA_AdressGruppenNamen(List<ObjGruppen> val) 
	{
		SQLiteDatabase db = null;
		try 
		{
			// Opened inside try, so db is still null in finally if this call fails. Four
			// placeholders are declared but three are bound, so the fourth stays NULL; INSERT OR
			// IGNORE keeps an existing row on a key collision.
			db = dbHelper.getWritableDatabase();
			SQLiteStatement ins = db.compileStatement("INSERT OR IGNORE INTO  AdressGruppenNamen VALUES (?,?,?,?);");
			db.beginTransactionNonExclusive();
			DatabaseUtils.InsertHelper insH = new DatabaseUtils.InsertHelper(db, "AdressGruppenNamen");
			for(ObjGruppen param : val)
			{
				ins.clearBindings();
				ins.bindString(insH.getColumnIndex("Idnr"), param.getIdnr());
				ins.bindString(insH.getColumnIndex("Name"), param.getName());
				ins.bindString(insH.getColumnIndex("Typ"), param.getTyp());
				ins.execute();
			}			
			insH.close();
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}	
		finally
		{
			// Success was marked before this point, so ending the transaction commits; after an
			// exception it rolls back every row of the list.
			if (db != null)
			{
				if (db.inTransaction())
					db.endTransaction();
				db.close();
			}
		}
	
	}
	
	public void writeTA_AdressGruppenNamen(String strIdNr, String strName,String strTyp)
	{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Idnr", strIdNr);
			values.put("Name", strName);		
			values.put("Typ", strTyp);		
			// insert reports a failure by returning -1 rather than throwing. The NULLZEILE column
			// name matters only for empty ContentValues, which cannot occur here.
			db.insert("AdressGruppenNamen", "NULLZEILE", values);
			
	}
	
	public Cursor readAdressGruppenNamen(String strTyp)
    {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor mCursor = db.query("AdressGruppenNamen", new String[] { "Idnr",  "Name","Typ" }, "Typ = ?", new String[] {strTyp}, null, null, "Name");         

        return mCursor;	
    }
	
	public void wipeTA_AdressGruppenNamen() 
	{		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("AdressGruppenNamen", null,null);
	}
}
