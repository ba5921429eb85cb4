/*
 * Stores, deletes, stamps and reads per-article stock and turnover rows in the ArtikelLagerUmsatz
 * table, split by year and branch. The constructor looks up the bind positions of the eleven
 * columns it writes; the batch insert binds each item's values by those positions inside one
 * transaction. Deletes and Syncdatum updates follow the same open, transact and close pattern,
 * while the read methods return open cursors filtered by article number that the caller must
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

import de.torrono.adressen.Uses;
import de.torrono.adressen._Artikel.ObjArtikelLagerUmsatz;

import java.util.List;

public class cArtikelLagerUmsatz {
	private DatabaseHelper dbHelper;
	public cArtikelLagerUmsatz(Context context) {
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
		
		// Opened only so InsertHelper can resolve 1-based bind positions for the named columns of
		// ArtikelLagerUmsatz.
		SQLiteDatabase inserdb = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(inserdb, "ArtikelLagerUmsatz");
		indexArtikelNr = ih.getColumnIndex("Artikelnr");
		indexJahr = ih.getColumnIndex("Jahr");
		indexFiliale = ih.getColumnIndex("Filiale");
		indexInventur = ih.getColumnIndex("Inventur");
		indexEinkauf = ih.getColumnIndex("Einkauf");
		indexVerkauf = ih.getColumnIndex("Verkauf");
		indexBestand = ih.getColumnIndex("Bestand");
		indexAuftrag = ih.getColumnIndex("Auftrag");
		indexBestell = ih.getColumnIndex("Bestell");
		indexVerfueg = ih.getColumnIndex("Verfueg");
		indexSyncDatum = ih.getColumnIndex("Syncdatum");
		ih.close();
	}



	/* INSERT */
	public void writeTA_ArtikelLagerUmsatz(List<ObjArtikelLagerUmsatz> objArtikelLagerUmsatz) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		  SQLiteStatement statement; 
		try {
		// Compiled once and rebound for each item; the 12 placeholders follow the table's column
		// order, and the one not bound below stays NULL after clearBindings. A row whose key
		// already exists is skipped.
		statement = db.compileStatement("INSERT OR IGNORE INTO ArtikelLagerUmsatz VALUES (?,?,?,?,?,?,?,?,?,?,?,?); ");
		db.beginTransactionNonExclusive();
		for(ObjArtikelLagerUmsatz item : objArtikelLagerUmsatz)  
		 {
			statement.clearBindings();
			statement.bindString(indexArtikelNr, item.getArtikelNr());
			statement.bindString(indexJahr, item.getJahr());
			statement.bindString(indexFiliale, item.getFiliale());
			statement.bindString(indexInventur, item.getInventur());
			statement.bindString(indexEinkauf, item.getEinkauf());
			statement.bindString(indexVerkauf, item.getVerkauf());
			statement.bindString(indexBestand, item.getBestand());
			statement.bindString(indexAuftrag, item.getAuftrag());
			statement.bindString(indexBestell, item.getBestell());
			statement.bindString(indexVerfueg, item.getVerfueg());
			statement.bindString(indexSyncDatum, item.getSyncDatum());
			statement.execute();	    
		 }
			 db.setTransactionSuccessful();
			 db.endTransaction();		
		} catch (Exception e) {
         e.printStackTrace();
         // The batch is rolled back by the finally block, and the caller receives the error as an
         // unchecked exception.
         throw new RuntimeException(e);
		} finally { 
        if (db.inTransaction()) db.endTransaction();
        db.close();
		}
	}
	 

	

	
	/* READ */
	public Cursor readArtikelLagerUmsatz(String artNr) {
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // All rows of one article, newest year first; the caller closes the cursor.
	    String sql = "SELECT a.* FROM ArtikelLagerUmsatz a where 1=1 " + " and Artikelnr = ? order by Jahr desc ";
	    Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(artNr) }); 
	    return cursor;
    }

	public Cursor readJahre(String suchName) {
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // suchName is used as the article number; each year with rows for that article appears
	    // once, newest first.
	    String sql = "SELECT distinct a.Jahr FROM ArtikelLagerUmsatz a where 1=1 " + " and Artikelnr = ? order by Jahr desc ";
	    Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(suchName) }); 
	    return cursor;
    }
	
	public Cursor readFilialen(String suchName) {
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // Each branch that has rows for the given article appears once.
	    String sql = "SELECT distinct a.Filiale FROM ArtikelLagerUmsatz a where 1=1 " + " and Artikelnr = ? order by Jahr asc ";
	    Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(suchName) }); 
	    return cursor;
    }
	
	/**
	 * A null list empties the table; otherwise each item deletes the rows matching its article
	 * number, year and branch together, all in one transaction, and errors reach the caller after
	 * rollback.
	 */
	public void wipeTA_ArtikelLagerUmsatz(List<ObjArtikelLagerUmsatz> objArtikelLagerUmsatz) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			SQLiteStatement statement = null;
			if (objArtikelLagerUmsatz == null)
		   { 
			statement = db.compileStatement("DELETE FROM ArtikelLagerUmsatz");
			db.beginTransactionNonExclusive();
			statement.execute();
		   }
			else 
			 {	
			   statement =  db.compileStatement("DELETE FROM ArtikelLagerUmsatz WHERE Artikelnr = ? AND Jahr = ? AND Filiale = ? ");
			   db.beginTransactionNonExclusive();
		       for(ObjArtikelLagerUmsatz item : objArtikelLagerUmsatz)
		       {
			        statement.clearBindings();
			        statement.bindString(1, item.getArtikelNr());
			        statement.bindString(2, item.getJahr());
			        statement.bindString(3, item.getFiliale());
			        statement.execute(); 
		       }
			 }  
			 db.setTransactionSuccessful();
			 db.endTransaction();
		} finally {
           if (db.inTransaction()) db.endTransaction();
           db.close();
		}
		
	}
	
	public void UpdateSyncDatum(String AktPhase, String IdentString, String SyncDatum) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
		String sql = "";
		String[] args = null;
		SQLiteStatement statement  = null;  
		// Only an empty phase updates every row; ARTIKELNR limits the update to the article
		// IdentString names, and any other phase, including ARTIKEL, changes nothing here.
		if (AktPhase.equals(""))
		 {
			sql = "Update ArtikelLagerUmsatz SET Syncdatum = ? ";
			args = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(SyncDatum)) };
		 }	else 
			  if (AktPhase.equals("ARTIKELNR")) {
			sql = "Update ArtikelLagerUmsatz SET Syncdatum = ? where Artikelnr = ?";
			args = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(SyncDatum)),
					String.valueOf(IdentString) };
				} 
		if (sql.equals(""))	{ }
		else			
		{
          statement = db.compileStatement(sql);
          statement.bindAllArgsAsStrings(args);
    	db.beginTransactionNonExclusive();
          statement.execute();
		  db.setTransactionSuccessful();
		  db.endTransaction();
		}
	} catch(Exception e) {
		// Failures are not passed to the caller; the finally block rolls back any transaction
		// still open.
		e.getMessage();
	} finally {
    if (db.inTransaction()) db.endTransaction();
    db.close();
	 }
}
	
    /**
     * 1-based bind positions of the ArtikelLagerUmsatz columns, resolved once in the constructor
     * for the batch insert.
     */
    final int indexArtikelNr;
    final int indexJahr;
    final int indexFiliale;
    final int indexInventur;
    final int indexEinkauf;
    final int indexVerkauf;
    final int indexBestand;
    final int indexAuftrag;
    final int indexBestell;
    final int indexVerfueg;
    final int indexSyncDatum;
}
