/*
 * Stores, deletes, stamps and searches rows of the Artikel table in the app database. The
 * constructor looks up the bind positions of the columns once; writeTA_Artikel uses them to put
 * each ObjArtikel value into its own column. Each write method opens the writable database, runs
 * its work inside one non-exclusive transaction and closes the database in its finally block. The
 * read methods return open cursors that the caller must close.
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
import de.torrono.adressen._Artikel.ObjArtikel;

import java.util.ArrayList;
import java.util.List;

public class cArtikel {
	/**
	 * Shared by all methods; each call fetches the database from it and the write methods close it
	 * again, so every call gets the database back through this helper.
	 */
	private DatabaseHelper dbHelper;
	public cArtikel(Context context) {
		
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
		
		// The readable database is opened only so InsertHelper can read the Artikel column layout;
		// the positions it returns are 1-based bind indices, so a value lands in its own column
		// wherever that column sits in the table.
		SQLiteDatabase inserdb = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(inserdb, "Artikel");
		indexArtikelNr = ih.getColumnIndex("Artikelnr");
		indexArtText = ih.getColumnIndex("Artikeltext");
		indexhinweis = ih.getColumnIndex("Hinweis");
		indexdimentext = ih.getColumnIndex("Dimentext");
		indexlangtext = ih.getColumnIndex("Langtext");
		indexbesttext = ih.getColumnIndex("Besttext");
		indexsuchname = ih.getColumnIndex("Suchname");
		indexEANcode = ih.getColumnIndex("EANCode");
		indexLagerartikel = ih.getColumnIndex("Lagerartikel");
		indexlagerort = ih.getColumnIndex("Lagerort");
		indexrabattgr = ih.getColumnIndex("Rabattgr");
		indexwgr = ih.getColumnIndex("Wgr");		
		indexumsatzgr = ih.getColumnIndex("Umsatzgr");
		indexsortiment = ih.getColumnIndex("Sortiment");
		indexherstell = ih.getColumnIndex("Herstell");
		indexherartnr = ih.getColumnIndex("Herartnr");
		indexkzserie = ih.getColumnIndex("KZSerie");
		indexzkzcharge = ih.getColumnIndex("KZCharge");
		indexbestellartikel = ih.getColumnIndex("Bestellartikel");
		indexrabattfaehig = ih.getColumnIndex("Rabattfaehig");
		indexnebenkosten = ih.getColumnIndex("Nebenkosten");
		indexArtikelgesperrt = ih.getColumnIndex("Artikelgesperrt");
		indexskontofaehig = ih.getColumnIndex("Skontofaehig");
		indexauslauf = ih.getColumnIndex("Auslauf");
		indexkzDruck = ih.getColumnIndex("KZDruck");
		indexliefer1 = ih.getColumnIndex("Liefer1");
		indexliefer2 = ih.getColumnIndex("Liefer2");
		indexliefartnr1 = ih.getColumnIndex("Liefartnr1");
		indexliefartnr2 = ih.getColumnIndex("Liefartnr2");
		indexKalkek = ih.getColumnIndex("KALKEK");
		indexSyncDatum = ih.getColumnIndex("Syncdatum");
		// Only the helper is closed; the looked-up positions stay in the final fields for every
		// later insert.
		ih.close();
	}



	/* INSERT */
	public void writeTA_Artikel(List<ObjArtikel> objArtikel) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		try {
			  // The whole list shares one transaction, so either every row is stored or, after a
			  // failure, the finally block rolls the batch back.
			  db.beginTransactionNonExclusive();
		     SQLiteStatement statement;
			for(ObjArtikel item : objArtikel)
			 {
				// With no column list, the 33 placeholders stand for the table's columns in table
				// order; clearBindings leaves any placeholder not bound below as NULL. INSERT OR
				// IGNORE skips a row whose key already exists and keeps the stored row.
				statement = db.compileStatement("INSERT OR IGNORE INTO Artikel VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); ");
				statement.clearBindings();
				// Values are bound as text at the looked-up positions; bindString rejects null, so
				// every getter must return a non-null string.
				statement.bindString(indexArtikelNr, item.getArtikelNr());
				statement.bindString(indexArtText, item.getArtText());
				statement.bindString(indexhinweis, item.getHinweis());
				statement.bindString(indexdimentext, item.getDimentext());
				statement.bindString(indexlangtext, item.getLangtext());
				statement.bindString(indexbesttext, item.getbesttext());
				statement.bindString(indexsuchname, item.getSuchname());
				statement.bindString(indexEANcode, item.getEANcode());
				statement.bindString(indexLagerartikel, item.getLagerartikel());
				statement.bindString(indexlagerort, item.getLagerort());
				statement.bindString(indexrabattgr, item.getRabattgr());
				statement.bindString(indexwgr, item.getDBWGR());
				statement.bindString(indexumsatzgr, item.getDBUmsatzgr());
				statement.bindString(indexsortiment, item.getDBSortiment());
				statement.bindString(indexherstell, item.getHerstell());
				statement.bindString(indexherartnr, item.getHerartnr());
				statement.bindString(indexkzserie, item.getKZSerie());
				statement.bindString(indexzkzcharge, item.getKZcharge());
				statement.bindString(indexbestellartikel, item.getBestellartikel());
				statement.bindString(indexrabattfaehig, item.getRabattfaehig());
				statement.bindString(indexnebenkosten, item.getNebenkosten());
				statement.bindString(indexArtikelgesperrt, item.getArtikelgesperrt());
				statement.bindString(indexskontofaehig, item.getSkontofaehig());
				statement.bindString(indexauslauf, item.getAuslauf());
				statement.bindString(indexkzDruck, item.getKZDruck());
				statement.bindString(indexliefer1, item.getLiefer1());
				statement.bindString(indexliefer2, item.getLiefer2());
				statement.bindString(indexliefartnr1, item.getLiefartnr1());
				statement.bindString(indexliefartnr2, item.getLiefartnr2());
				statement.bindString(indexKalkek, item.getKalkek());
				statement.bindString(indexSyncDatum, item.getSyncDatum());					
				statement.execute();		                          		
		      }
	         // Marking success before endTransaction commits the batch, so the finally check finds
	         // no open transaction.
	         db.setTransactionSuccessful();
	         db.endTransaction();
		
	} catch (Exception e) {
        // The error is printed and rethrown unchecked; the finally block then ends the still-open
        // transaction without success, which rolls back every row of this call.
        e.printStackTrace();
        throw new RuntimeException(e);
	} finally {
        if (db.inTransaction()) {
            db.endTransaction();
        }
        // Closing here means the next call reopens the database through dbHelper.
        db.close();
	}
	}
	/* READ */
 	public Cursor readArtikel(String suchName, String[] suchWorte,int suchAnzahl, String logikString) {
	    // Searches articles and returns number, search name and text, at most suchAnzahl rows
	    // sorted by number; suchName must not be null, and an empty suchName adds no exact-number
	    // filter.
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    List<String> args = new ArrayList<String>();
	    // Starting with 1=1 lets every optional filter be appended the same way as " and ...".
	    String sql = "SELECT Artikelnr,Suchname,Artikeltext FROM Artikel a where 1=1 ";
	    if (suchName.equals("") == false)
	    {
		    // A non-empty suchName replaces the base text with the same query plus an exact
		    // Artikelnr match, and its value becomes the first argument, ahead of any LIKE
		    // patterns.
		    sql = "SELECT Artikelnr,Suchname,Artikeltext FROM Artikel a where 1=1 " + " and a.Artikelnr = ? ";
		    args.add(suchName);
	    }
	        if (suchWorte != null){
		    // A non-null suchWorte needs at least one element because element 0 is read; if that
		    // first word is empty the whole word filter is skipped, even when later words are set.
		    if (!"".equals(suchWorte[0]))
		    {
		    	// The group opens with the neutral value for its connective, 1=1 for and, 1=2
		    	// otherwise, so only the joined terms decide. Example: words {ab, cd} with or give
		    	// " and (1=2 or (...ab...) or (...cd...))" and 20 arguments, matching articles
		    	// where any listed field contains either word.
		    	if (logikString.equals("and"))
		    	{
		    		sql = sql + " and (1=1 ";
		    	}else
		    	{
		    		sql = sql + " and (1=2 ";
		    	}
		    	
		    	for (int i = 0; i < suchWorte.length;i++)
		    	{	
		    		// The surrounding % signs turn each LIKE into a substring match, which SQLite
		    		// compares without regard to case for ASCII letters.
		    		String muster = "%" + suchWorte[i] + "%";
		        	sql = sql + logikString + " (a.Artikelnr LIKE ? OR a.Artikeltext LIKE ? OR a.Suchname LIKE ?" +  
		     			" OR a.Besttext LIKE ? OR a.Dimentext LIKE ? OR a.EANCode LIKE ? OR a.Hinweis LIKE ?" +
		    			" OR a.Langtext LIKE ?" +
		     			" OR a.Liefartnr1 LIKE ? OR a.Liefartnr2 LIKE ? )";
		        	// one search pattern per LIKE placeholder above
		        	for (int j = 0; j < 10; j++)
		        	{
		        		args.add(muster);
		        	}
		    	}
		    	sql = sql + ")";
		    }
	     	}
                
             sql = sql +    
            " order by Artikelnr COLLATE NOCASE";
	    
	    // suchAnzahl is appended as plain digits, e.g. 50 gives " LIMIT 50".
	    sql = sql + " LIMIT " +String.valueOf(suchAnzahl);
	     db.beginTransactionNonExclusive();
	    Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
        db.setTransactionSuccessful();	 
        db.endTransaction(); 
	    // The cursor is handed over open; closing it is the caller's job.
	    return cursor; 
	    }
 	
 	/**
 	 * Returns every column of the article with exactly this number, or an empty cursor; the caller
 	 * closes it.
 	 */
 	public Cursor readArtikel(String artNr) {
   	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    String sql = "SELECT a.* FROM Artikel a where 1=1 " + " and Artikelnr = ? ";
	    Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(artNr) }); 
	    return cursor;
	}  
 	
	 /**
	  * A null list deletes every article; otherwise one compiled DELETE is rebound per item and
	  * removes the rows with that Artikelnr, so an empty list deletes nothing.
	  */
	 public void wipeTA_Artikel(List<ObjArtikel> objArtikel) {
	 SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			SQLiteStatement statement = null;
			if (objArtikel == null)
		   { 
			statement = db.compileStatement("DELETE FROM Artikel");
			// There is no catch block, so an error reaches the caller after the finally block has
			// rolled the deletes back.
			db.beginTransactionNonExclusive();
			statement.execute();
		   }
			else 
			 {	
			   statement =  db.compileStatement("DELETE FROM Artikel WHERE Artikelnr = ? ");
			   db.beginTransactionNonExclusive();
		       for(ObjArtikel item : objArtikel)
		       {
			        statement.clearBindings();
			        statement.bindString(1, item.getArtikelNr());
			        statement.execute(); 
		       }
			 }  
			   db.setTransactionSuccessful();
			   db.endTransaction();
		} finally {
           if (db.inTransaction()) {
               db.endTransaction();
           }
           db.close();
		}
	}
	 
	 /**
	  * Stamps Syncdatum with the date converted by Uses.StringToDatabaseStringDate: phase empty or
	  * ARTIKEL updates every article, ARTIKELNR only the one numbered IdentString, and any other
	  * phase changes nothing.
	  */
	 public void UpdateSyncDatum(String AktPhase, String IdentString, String SyncDatum) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
			SQLiteStatement statement  = null;
			String sql = "";
			String[] args = null;
			if ((AktPhase.equals("")) || (AktPhase.equals("ARTIKEL"))) {
				sql = "Update Artikel SET Syncdatum = ? ";
				args = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(SyncDatum)) };
				}
			else
				if (AktPhase.equals("ARTIKELNR")) {
				sql = "Update Artikel SET Syncdatum = ? where Artikelnr = ?";
				args = new String[] { String.valueOf(Uses.StringToDatabaseStringDate(SyncDatum)),
						String.valueOf(IdentString) };
					}
			// With no matching phase sql stays empty, so nothing is compiled and no transaction is
			// opened.
			if (sql.equals(""))
			 {}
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
		// Failures stop here: the caller gets no exception, and the finally block rolls back a
		// transaction left open.
		e.getMessage();
        } finally {
        if (db.inTransaction()) {
            db.endTransaction();
        }
        db.close();
		 }
	}
	
    /**
     * 1-based bind positions of the Artikel columns, resolved once in the constructor and used by
     * writeTA_Artikel.
     */
    final int indexArtikelNr;
    final int indexArtText;
    final int indexhinweis;
    final int indexdimentext;
    final int indexlangtext;
    final int indexbesttext;
    final int indexsuchname;
    final int indexEANcode;
    final int indexLagerartikel;
    final int indexlagerort;
    final int indexrabattgr;
    final int indexwgr;
    final int indexumsatzgr;
    final int indexsortiment;
    final int indexherstell;
    final int indexherartnr;
    final int indexkzserie;
    final int indexzkzcharge;
    final int indexbestellartikel;
    final int indexrabattfaehig;
    final int indexnebenkosten;
    final int indexArtikelgesperrt;
    final int indexskontofaehig;
    final int indexauslauf;
    final int indexkzDruck;
    final int indexliefer1;
    final int indexliefer2;
    final int indexliefartnr1;
    final int indexliefartnr2;      
    final int indexKalkek; 
    final int indexSyncDatum;
}
