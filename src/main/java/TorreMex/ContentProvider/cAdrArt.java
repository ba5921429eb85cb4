/*
 * Stores and reads article-to-address rows of the AdrArt table in the SQLite database that
 * DatabaseHelper opens. The constructor looks up each column's bind position once. writeTA_AdrArt
 * binds list entries to those positions, wipeTA_AdrArt deletes all rows or chosen ones, and
 * UpdateSyncDatum stamps the sync date. The write methods run their statements in a non-exclusive
 * transaction and close the database in finally, while the two read methods return open cursors
 * that the caller closes.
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
import de.torrono.adressen._Artikel.ObjDebitorKreditorArtikel;

import java.util.List;

/**
 * AdrArt Content Provider
 * */
public class cAdrArt {
	
	/**
	 * Handle für Datenbankzugriff
	 * */
	private DatabaseHelper dbHelper = null;
	
	
	/**
	 * Bind positions of the AdrArt columns, filled once by the constructor, so each value lands in
	 * its named column whatever order the table declares.
	 */
	final int indexKZAdrtyp;
	final int indexLieferadressnr;
	final int indexArtikelnr;
	final int indexBestnr;
	final int indexLiefzeit;
	final int indexMengeneinh;
	final int indexInfo;
	final int indexIsowaehr;
	final int indexKZbrutto;
	final int indexLPreis;
	final int indexLMenge;
	final int indexLRabatt;
	final int indexSyncDatum;

	public cAdrArt(Context context) {		
		dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The InsertHelper only reads column positions; a name the table lacks makes
		// getColumnIndex throw, so construction fails.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "AdrArt");
		
		indexKZAdrtyp  = ih.getColumnIndex("KZAdrtyp");
		indexLieferadressnr  = ih.getColumnIndex("Lieferadressnr");
		indexArtikelnr  = ih.getColumnIndex("Artikelnr");
		indexBestnr = ih.getColumnIndex("Bestnr");
		indexLiefzeit  = ih.getColumnIndex("Liefzeit");
		indexMengeneinh = ih.getColumnIndex("Mengeneinh");
		indexInfo  = ih.getColumnIndex("Info");
		indexIsowaehr = ih.getColumnIndex("Isowaehr");
		indexKZbrutto  = ih.getColumnIndex("KZbrutto");
		indexLPreis = ih.getColumnIndex("LPreis");
		indexLMenge  = ih.getColumnIndex("LMenge");
		indexLRabatt = ih.getColumnIndex("LRabatt");	
		indexSyncDatum = ih.getColumnIndex("Syncdatum");
		ih.close();
	}

	

	/**
	 * All rows go in one transaction. INSERT OR IGNORE keeps an existing row when a new one
	 * collides with a unique key. Placeholders not reached by an index stay NULL. Exceptions are
	 * printed and passed on.
	 */
	public void writeTA_AdrArt(List<ObjDebitorKreditorArtikel> val) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{		
			SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO AdrArt VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?); ");
			db.beginTransactionNonExclusive();
			for(ObjDebitorKreditorArtikel param : val)
			{
				// Clearing first keeps a value from the previous row from carrying over into an
				// unbound placeholder.
				insert.clearBindings();
				insert.bindString(indexKZAdrtyp,param.getmKZAdrtyp());
				insert.bindString(indexLieferadressnr, param.getmLieferadressnr());
				insert.bindString(indexArtikelnr,param.getmArtikelnr());
				insert.bindString(indexBestnr,param.getmBestnr());
				insert.bindString(indexLiefzeit, param.getmLiefzeit());
				insert.bindString(indexMengeneinh,param.getmMengeneinh());
				insert.bindString(indexInfo,param.getmInfo());
				insert.bindString(indexIsowaehr,param.getmIsowaehr());
				insert.bindString(indexKZbrutto,param.getmKZbrutto());
				insert.bindString(indexLPreis, param.getmLPreis());
				insert.bindString(indexLMenge,param.getmLMenge());
				insert.bindString(indexLRabatt, param.getmLRabatt());				
				insert.bindString(indexSyncDatum, param.getSyncDatum()); 
				insert.execute();		
			}
						
			// The transaction is ended here once success is marked; the finally block ends it only
			// if a failure left it open, which rolls back every row of the list.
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
	
	public Cursor readDebitorKreditorArtikel(String cArtikelnummer,String cLieferadressnr, String cKZAdrtyp)
	{
		
		SQLiteDatabase myWritableDb = dbHelper.getReadableDatabase();
		String strSql= "SELECT a.* FROM AdrArt a where 1=1 and a.Artikelnr = ? and a.KZAdrtyp = ? and a.Lieferadressnr = ? "; 
		// Bind order is Artikelnr, KZAdrtyp, Lieferadressnr to match the placeholders, not the
		// parameter order. String.valueOf turns a null argument into the text "null", which is
		// then matched as that literal.
		Cursor mCursor = myWritableDb.rawQuery(strSql, new String[] {String.valueOf(cArtikelnummer), String.valueOf(cKZAdrtyp), String.valueOf(cLieferadressnr)});
		return mCursor;

	}

	public Cursor readDebitorenKreditoren(String cArtikelnummer) {

		SQLiteDatabase myWritableDb = dbHelper.getReadableDatabase();
		// Left joins keep article rows that have no link or address, with null Adressnr and Name.
		// One AdrArt row gives one result row per matching link, e.g. two when links of type L and
		// K share its Lieferadressnr.
		String strSql = "SELECT a.Lieferadressnr Lieferadressnr, adlink.Adressnr Adressnr, ad.NAME1 Name , a.KZAdrtyp FROM AdrArt a " +
				" left join AdressLink adlink on adlink.Nummer = a.Lieferadressnr  and (adlink.Adresstyp= 'L' OR adlink.Adresstyp= 'K' )" +
				" left join Adressen ad on adlink.Adressnr = ad.ADRESSNR and  ad.LFDNR = '0' " +
				" where 1=1 and Artikelnr = ? and (KZAdrtyp = 'L' or KZAdrtyp = 'K' )";

		Cursor mCursor = myWritableDb.rawQuery(strSql, new String[] {String.valueOf(cArtikelnummer)});
		return mCursor;
	}
	
		
	public void wipeTA_AdrArt(List<ObjDebitorKreditorArtikel> val)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			// A null list deletes every row. A list deletes rows matching both Artikelnr and
			// Lieferadressnr, whatever their KZAdrtyp, and an empty list commits a transaction
			// that deletes nothing. Exceptions reach the caller after the finally block rolls back
			// and closes.
			if(val == null) {
				SQLiteStatement stmt = db.compileStatement("DELETE FROM AdrArt");
				db.beginTransactionNonExclusive();
				stmt.execute();
			}else {
				SQLiteStatement stmt = db.compileStatement("DELETE FROM AdrArt WHERE Artikelnr = ? and Lieferadressnr = ? ");
				db.beginTransactionNonExclusive();
				for(ObjDebitorKreditorArtikel param : val) {
					stmt.clearBindings();
					stmt.bindString(1,param.getmArtikelnr());
					stmt.bindString(2,param.getmLieferadressnr());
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

	public void UpdateSyncDatum(String strAuswahl,String strArtikelnr,String strInputDatum)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {

			String strSQLUpdate = "";
			String strBindArtikelnr = null;

			// "" updates every row and "ARTIKELNR" only the rows of strArtikelnr, e.g.
			// ("ARTIKELNR", "4711", d) touches rows whose Artikelnr is 4711. Any other selector
			// leaves strSQLUpdate empty, so nothing runs. The date is placed into the SQL text,
			// while the article number is bound.
			if (strAuswahl.equals(""))
				strSQLUpdate = "Update AdrArt SET Syncdatum = '" + Uses.StringToDatabaseStringDate (strInputDatum) +"' ";
			else if (strAuswahl.equals("ARTIKELNR")) {
				strSQLUpdate = "Update AdrArt SET Syncdatum = '" + Uses.StringToDatabaseStringDate (strInputDatum) +"' where Artikelnr = ? ";
				strBindArtikelnr = String.valueOf(strArtikelnr);
			}

			if (!strSQLUpdate.equals("")) {
				SQLiteStatement stmt = db.compileStatement(strSQLUpdate);
				if (strBindArtikelnr != null)
					stmt.bindString(1, strBindArtikelnr);
				db.beginTransactionNonExclusive();
				stmt.execute();
				db.setTransactionSuccessful();
				db.endTransaction();
			} 

		}catch (Exception ex) {
			// Exceptions, including the one a null selector raises at equals, end here and are not
			// passed to the caller; the finally block still rolls back and closes.
			ex.getMessage();
		}finally {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}

	}
	
}
