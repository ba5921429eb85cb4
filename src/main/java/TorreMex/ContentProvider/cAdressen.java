/*
 * Reads and writes address rows in the local SQLite table Adressen for the address app. The
 * constructor opens the database through DatabaseHelper and caches, once, the bind position of
 * every Adressen column. writeTA_Adressen uses those cached positions to insert lists of
 * ObjAdressen. The read methods build SQL from filter arguments and return open cursors that the
 * caller must close. wipeTA_Adressen and UpdateSyncDatum delete rows or stamp SYNCDATUM, each
 * inside its own non-exclusive transaction; several methods close the database when they finish,
 * and dbHelper is the only state the methods share.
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
import de.torrono.adressen._Adressen.ObjAdressen;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class cAdressen
{
	/**
	 * Shared by every method; several methods close the database through it when they finish, and
	 * the next call reopens it via getReadableDatabase or getWritableDatabase.
	 */
	private DatabaseHelper	dbHelper;

    /**
     * Bind positions of the Adressen columns, read from the table schema so that insert bindings
     * follow the real column order rather than a hard-coded one.
     */
    final int indexAdressnr;
    final int indexLfdnr;
    final int indexName1;
	final int indexName2;
	final int indexName3;
	final int indexStrasse;
	final int indexLand;
	final int indexPlz;
	final int indexOrt;
	final int indexTelefon;
	final int indexHandy;
	final int indexTelefax;
	final int indexEmail;
	final int indexAnrede;
	final int indexHomepage;
	final int indexGebdatum;
	final int indexVorname;
	final int indexSuchname;
	final int indexTelprivat;
	final int indexSuchnummer;
	final int indexAdresstyp;
	final int indexAnzeigename;
	final int indexAdrstatus;
	final int indexFktname;
	final int indexFktfarbe;
	final int indexName;
	final int indexTelefon2;
	final int indexEmail2;
	final int indexAbteilung;
	final int indexFunktion;
	final int indexKategorie;
	final int indexSyncDatum;

    /**
     * Asks InsertHelper for the position of each named column, which its bind methods accept, so
     * writeTA_Adressen can bind by name-derived position; the helper is closed right after because
     * only the indexes are kept.
     */
    public cAdressen(Context context)
	{
		dbHelper = new DatabaseHelper(context,
				DatabaseDefinition.getDatabaseName(context));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "Adressen");
		indexAdressnr = ih.getColumnIndex("ADRESSNR");
		indexLfdnr= ih.getColumnIndex("LFDNR");
		indexName1= ih.getColumnIndex("NAME1");
		indexName2= ih.getColumnIndex("NAME2");
		indexName3= ih.getColumnIndex("NAME3");
		indexStrasse= ih.getColumnIndex("STRASSE");
		indexLand= ih.getColumnIndex("LAND");
		indexPlz= ih.getColumnIndex("PLZ");
		indexOrt= ih.getColumnIndex("ORT");
		indexTelefon= ih.getColumnIndex("TELEFON");
		indexHandy= ih.getColumnIndex("HANDY");
		indexTelefax= ih.getColumnIndex("TELEFAX");
		indexEmail= ih.getColumnIndex("EMAIL");
		indexAnrede= ih.getColumnIndex("ANREDE");
		indexHomepage= ih.getColumnIndex("HOMEPAGE");
		indexGebdatum= ih.getColumnIndex("GEBDATUM");
		indexVorname= ih.getColumnIndex("VORNAME");
		indexSuchname= ih.getColumnIndex("SUCHNAME");
		indexTelprivat= ih.getColumnIndex("TELPRIVAT");
		indexSuchnummer= ih.getColumnIndex("SUCHNUMMER");
		indexAdresstyp= ih.getColumnIndex("ADRESSTYP");
		indexAnzeigename= ih.getColumnIndex("ANZEIGENAME");
		indexAdrstatus= ih.getColumnIndex("ADRSTATUS");
		indexFktname= ih.getColumnIndex("FKTNAME");
		indexFktfarbe= ih.getColumnIndex("FKTFARBE");
		indexName= ih.getColumnIndex("NAME");
		indexTelefon2= ih.getColumnIndex("TELEFON2");
		indexEmail2= ih.getColumnIndex("EMAIL2");
		indexAbteilung= ih.getColumnIndex("ABTEILUNG");
		indexFunktion= ih.getColumnIndex("FUNKTION");
		indexKategorie= ih.getColumnIndex("KATEGORIE");
		indexSyncDatum= ih.getColumnIndex("SYNCDATUM");
		ih.close();
    }

	/**
	 * Anlage wenn nicht schon vorhanden.
	 */
	public void writeTA_Adressen(List<ObjAdressen> Obj)
	{
		// Inserts all given objects in one transaction; a row whose key already exists is skipped
		// by INSERT OR IGNORE instead of failing the batch.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteStatement statement = null;

		try
		{
			String sql = "INSERT OR IGNORE INTO  Adressen VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

			statement = db.compileStatement(sql);

			// Opening the transaction after compiling lets every execute in the loop commit
			// together, so an exception leaves no partial batch.
			db.beginTransactionNonExclusive();

			for (ObjAdressen mObj : Obj)
			{
				// Clears the previous row's values so any position not bound in this pass becomes
				// NULL rather than keeping stale data.
				statement.clearBindings();

				statement.bindString(indexAdressnr, mObj.getAdressnr());
				statement.bindString(indexLfdnr, mObj.getLfdnr());
				statement.bindString(indexName1, mObj.getName1());
				statement.bindString(indexName2, mObj.getName2());
				statement.bindString(indexName3, mObj.getName3());
				statement.bindString(indexStrasse, mObj.getStrasse());
				statement.bindString(indexLand, mObj.getLand());
				statement.bindString(indexPlz, mObj.getPlz());
				statement.bindString(indexOrt, mObj.getOrt());
				statement.bindString(indexTelefon, mObj.getTelefon());
				statement.bindString(indexHandy, mObj.getHandy());
				statement.bindString(indexTelefax, mObj.getTelefax());
				statement.bindString(indexEmail, mObj.getEmail());
				statement.bindString(indexAnrede, mObj.getAnrede());
				statement.bindString(indexHomepage, mObj.getHomepage());
				statement.bindString(indexGebdatum, mObj.getGebdatum());
				statement.bindString(indexVorname,mObj.getVorname());
				statement.bindString(indexSuchname, mObj.getSuchname());
				statement.bindString(indexTelprivat, mObj.getTelprivat());
				statement.bindString(indexSuchnummer, mObj.getSuchnummer());
				// The address type is numeric on the object, so it is bound as its decimal string.
				statement.bindString(indexAdresstyp, String.valueOf(mObj.getAdresstyp()));
				statement.bindString(indexAnzeigename, mObj.getAnzeigename());
				statement.bindString(indexAdrstatus, mObj.getAdrstatus());
				statement.bindString(indexFktname, mObj.getFktname());
				statement.bindString(indexFktfarbe, mObj.getFktfarbe());
				statement.bindString(indexName,mObj.getName());
				statement.bindString(indexTelefon2, mObj.getTelefon2());
				statement.bindString(indexEmail2, mObj.getEmail2());
				statement.bindString(indexAbteilung, mObj.getAbteilung());
				statement.bindString(indexFunktion, mObj.getFunktion());
				statement.bindString(indexKategorie, mObj.getKategorie());
				// New rows always start with an empty sync date; UpdateSyncDatum sets it later.
				statement.bindString(indexSyncDatum,  "");
				statement.execute();
			}
			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			e.printStackTrace();
			// Wrapping in RuntimeException passes the failure to the caller after the finally
			// block has rolled back and closed.
			throw new RuntimeException(e);
		}
		finally
		{
			// endTransaction rolls back unless setTransactionSuccessful was reached, so a failed
			// insert discards the whole list.
			if (db.inTransaction())
				db.endTransaction();
			if (statement != null)
				statement.close();
			db.close();
		}

	}

	/**
	 * Resolves an id of the form "ADRESSNR.LFDNR" to its display name; "123.4" gives AdressNr
	 * "123" and LfdNr "4", while "123" without a dot gives LfdNr "0". If several rows match, the
	 * last one's name wins; no match returns "".
	 */
	public String getAnzeigeNameFromAdressID(Context con, String AdressID_in)
	{
		String AdressNr = AdressID_in;
		String LfdNr = "0";
		String sReturn = "";

		if(AdressID_in.contains("."))
		{
			AdressNr = AdressID_in.substring(0,AdressID_in.indexOf("."));
			LfdNr = AdressID_in.substring(AdressID_in.indexOf(".")+1);
		}

		// Uses a separate instance with its own helper so closing that helper here leaves this
		// object's dbHelper untouched.
		cAdressen crudAdressen = new cAdressen(con);
		Cursor cursor = null;

		try
		{
			cursor = crudAdressen.readAdress(AdressNr,LfdNr);
			if (cursor.moveToFirst())
			{
				do
				{
					sReturn= cursor.getString(cursor.getColumnIndexOrThrow("ANZEIGENAME"));
				}while (cursor.moveToNext());
			}
		}
		finally
		{
			cursor.close();
			crudAdressen.dbHelper.close();
		}

		return sReturn;
	}

	/**
	 * Builds one SELECT from many optional filters joined with AND and returns the open cursor.
	 * vorhanderZusatzwhere records whether WHERE has already been written, so the first active
	 * filter starts with WHERE and later ones with AND. Values go into args in the same order
	 * their placeholders are appended, which the positional binding of rawQuery needs. idnr,
	 * adressNr, adressIds, Kategorien and plz must be non-null.
	 */
	public Cursor readAdressen(int adresstyp, String[] searchText,boolean alleAdressen, String adressNr, String idnr,  String zusatzwhere,int Limit, boolean Stillgelegt, boolean TypeNull, String EINGEHENDERANRUF, String adressIds, ArrayList<String> Kategorien, String KategorienOperator, String SearchOperator, ArrayList<String> plz, String PlzOperator)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int vorhanderZusatzwhere=0;
		ArrayList<String> args = new ArrayList<String>();

		String sql= "SELECT a.* FROM Adressen a ";

		// A non-empty group id joins the group membership table on both key parts and keeps only
		// members of that group.
		if(!idnr.equals(""))
		{
			sql = "SELECT a.* FROM Adressen a " ;
			sql += " INNER JOIN AdressGruppenAdressen g ON a.ADRESSNR = g.Adressnr and a.LFDNR = g.LfdNr";
			sql += " WHERE g.Idnr = ?";
			args.add(idnr);
			vorhanderZusatzwhere=1;
		}

		// Bit test: adresstyp 4 matches any row whose ADRESSTYP has bit 4 set, such as 4, 5 or 12;
		// 0 disables the filter.
		if (adresstyp != 0)
		{
			if(vorhanderZusatzwhere == 1)
				sql += " AND " + " ADRESSTYP & " + adresstyp + " > 0  ";
			else
				sql += " WHERE " + " ADRESSTYP & " + adresstyp + " > 0  ";

			vorhanderZusatzwhere=1;
		}

		// LFDNR '0' marks the main address row, so without alleAdressen the contact person rows
		// are left out.
		if(alleAdressen==false)
		{
			if(vorhanderZusatzwhere == 1)
				sql += " AND " + "a.LFDNR = '0'";
			else
				sql += " WHERE " + "a.LFDNR = '0'";

			vorhanderZusatzwhere=1;
		}

		if(Stillgelegt==false)
		{
			if(vorhanderZusatzwhere == 1)
				sql += " AND " + "a.ADRSTATUS = '0'";
			else
				sql += " WHERE " + "a.ADRSTATUS = '0'";

			vorhanderZusatzwhere=1;
		}

		if(EINGEHENDERANRUF!=null)
		{
			// Incoming call numbers are turned into a digit-by-digit LIKE pattern, and the same
			// pattern is matched against all four phone columns.
			String nummer = getClearPhoneNumber(EINGEHENDERANRUF);

			if(vorhanderZusatzwhere == 1)
				sql += " AND " + "(" + " a.TELEFON like ?" + " or a.HANDY like ?" + " or a.TELPRIVAT like ?" + " or " + "a.TELEFON2 like ?)";
			else
				sql += " WHERE " + "(" + " a.TELEFON like ?" + " or a.HANDY like ?" + " or a.TELPRIVAT like ?" + " or " + "a.TELEFON2 like ?)";

			args.add(nummer);
			args.add(nummer);
			args.add(nummer);
			args.add(nummer);

			vorhanderZusatzwhere=1;
		}

		if(TypeNull==true)
		{
			if(vorhanderZusatzwhere == 1)
				sql += " AND " + "a.ADRESSTYP = '0'";
			else
				sql += " WHERE " + "a.ADRESSTYP = '0'";

			vorhanderZusatzwhere=1;
		}

		// Given a main address number, returns only its contact person rows (LFDNR not 0).
		if(!adressNr.equals(""))
		{
			if(vorhanderZusatzwhere == 1)
				sql += " AND " + "a.ADRESSNR = ? AND "	+ "a.LFDNR <> 0";
			else
				sql += " WHERE "+ "a.ADRESSNR = ? AND "	+ "a.LFDNR <> 0";

			args.add(adressNr);

			vorhanderZusatzwhere=1;
		}

		if(!adressIds.equals(""))
		{
			if(vorhanderZusatzwhere == 1)
				sql += " AND ";
			else
				sql += " WHERE ";

			vorhanderZusatzwhere=1;

			// The marker "EMPTY" yields a condition that is never true, so the query returns no
			// rows.
			if(adressIds.equals("EMPTY"))
			{
				sql += " 1=2";
			}
			else
			{
				// Starts with 1=2 so each id can be added with OR; "10.2,11" gives (1=2 or
				// (ADRESSNR=10 and LFDNR=2) or (ADRESSNR=11)).
				sql += " ( 1=2 ";

				String[] tempArray = adressIds.split(",");

				for (int x = 0; x < tempArray.length; x++)
				{
					if (tempArray[x].contains("."))
					{
						sql += " or (a.ADRESSNR = ? and LFDNR = ?)";
						args.add(tempArray[x].substring(0, tempArray[x].indexOf(".")));
						args.add(tempArray[x].substring(tempArray[x].indexOf(".") + 1));
					} else
					{
						sql += " or (a.ADRESSNR = ?)";
						args.add(tempArray[x]);
					}
				}

				sql += " ) ";
			}
		}

		if(searchText != null)
		{
			if (!searchText[0].equals(""))
			{
				if (vorhanderZusatzwhere == 1)
					sql += " AND ";
				else
					sql += " WHERE ";

				vorhanderZusatzwhere=1;

				// The seed 1=1 is neutral for AND and 1=2 is neutral for OR, so every search term
				// can be prefixed with SearchOperator.
				if(SearchOperator.equals("and"))
				{
					sql += " (1=1";
				}
				else
				{
					sql += " (1=2";
				}

				//searchText
				for (int x = 0; x < searchText.length; x++)
				{
					// Hochkommas im Suchtext maskieren
					String text = searchText[x].replace("'", "''");

					sql += " "+SearchOperator+" (";

					sql += "a.ADRESSNR LIKE '%"+text+"%'";
					sql +=" OR ";
					// Lets a search term in the form "ADRESSNR.LFDNR" match one row exactly.
					sql += "a.ADRESSNR||'.'||LFDNR = '"+text+"'";
					sql +=" OR ";
					sql += "a.NAME1 LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.NAME2 LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.NAME3 LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.STRASSE LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.LAND LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.PLZ LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.ORT LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.TELEFON LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.HANDY LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.TELEFAX LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.EMAIL LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.HOMEPAGE LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.VORNAME LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.SUCHNAME LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.TELPRIVAT LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.ANZEIGENAME LIKE '%"+text+"%'";
					sql +=" OR ";
					sql += "a.SUCHNUMMER LIKE '%"+text+"%'";
					sql += ")";
				}

				sql += ")";
			}
		}

		//Kategorien
		if(Kategorien.size()!=0)
		{
			// The first category needs no operator; later ones are joined with KategorienOperator,
			// which defaults to and. "EMPTY" stands for rows with no category.
			if (KategorienOperator.equals(""))
				KategorienOperator = "and";

			if (vorhanderZusatzwhere == 1)
				sql += " AND (";
			else
				sql += " WHERE (";

			vorhanderZusatzwhere=1;

			for(int i=0;i<Kategorien.size();i++)
			{
				if (i==0)
				{
					if (Kategorien.get(i).equals("EMPTY"))
					{
						sql += " a.KATEGORIE = '' ";
					}
					else
					{
						sql += " a.KATEGORIE LIKE ('%' || ? || '%') ";
						args.add(Kategorien.get(i));
					}
				}
				else
				{
					if (Kategorien.get(i).equals("EMPTY"))
					{
						sql += " "+KategorienOperator+" a.KATEGORIE = '' ";
					}
					else
					{
						sql += " "+KategorienOperator+" a.KATEGORIE LIKE ('%' || ? || '%') ";
						args.add(Kategorien.get(i));
					}

				}
			}

			sql += " ) ";
		}

		//PLZ
		if(plz.size()!=0)
		{
			// Postcodes are prefix matches with every "x" removed, so "8xxxx" becomes "8" and
			// matches PLZ LIKE '8%'.
			if (PlzOperator.equals(""))
				PlzOperator = "and";

			if (vorhanderZusatzwhere == 1)
				sql += " AND (";
			else
				sql += " WHERE (";

			for(int i=0;i<plz.size();i++)
			{
				if (i==0)
				{
						sql += " a.PLZ LIKE (? || '%') ";
						args.add(plz.get(i).replace("x",""));
				}
				else
				{
					sql += " "+PlzOperator+" a.PLZ LIKE (? || '%') ";
					args.add(plz.get(i).replace("x",""));
				}
			}

			sql += " ) ";
		}

		// zusatzwhere is appended as raw SQL, so it must start with its own keyword or operator,
		// for example an ORDER BY.
		sql += zusatzwhere;

		sql += " LIMIT " + String.valueOf(Limit);

		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));

		return cursor;
	}

	/**
	 * Distinct categories in sorted order, for building a category filter list.
	 */
	public Cursor getAdressenKategorien()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql= "SELECT distinct a.KATEGORIE FROM Adressen a ";
		sql+= " order by KATEGORIE";

		Cursor cursor = db.rawQuery(sql, null);

		return cursor;
	}

	public Cursor getAdressenPLZ()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql= "SELECT distinct a.PLZ FROM Adressen a ";
		sql+= " order by PLZ";

		Cursor cursor = db.rawQuery(sql, null);

		return cursor;
	}

	/**
	 * True when the given address number has at least one contact person row (LFDNR not 0).
	 */
	public boolean AdresseHatAnsprechpartner(String adressNr)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql= "SELECT a.* FROM Adressen a";
		sql+= " WHERE " + "a.ADRESSNR = ? AND "	+ "a.LFDNR <> 0";

		Cursor cursor = null;

		try
		{
			cursor = db.rawQuery(sql, new String[] { adressNr });

			return cursor.getCount() > 0;
		} finally
		{
			cursor.close();
			db.close();
		}
	}

	/**
	 * Builds a LIKE pattern from a phone number. A number starting with "+" loses its first three
	 * characters, the plus sign and a two-digit country code, and then each remaining character is
	 * prefixed with %. So "+4989123" becomes "%8%9%1%2%3", which matches stored numbers with any
	 * separators or prefix between the digits but requires that they end with the last digit.
	 */
	public static String getClearPhoneNumber(String number)
	{
		String nummer = number;

		// Internationale Vorwahl entfernen
		if(nummer.startsWith("+"))
		{
			nummer = nummer.substring(3);
		}

		String suchtext = "";

		for(int i=0;i<nummer.length();i++)
		{
			suchtext += "%" + nummer.substring(i,i+1);
		}

		return suchtext;

	}

	/**
	 * True only for exactly one match; zero rows or duplicate keys both give false.
	 */
	public Boolean existsAdress(String AdressNr, String LfdNr)
	{
		Cursor result = null;
		try
		{
			result = readAdress(AdressNr,LfdNr);
			if(result.getCount()==1) return true;
		}
		finally
		{
			result.close();
		}
		return false;
	}

	/**
	 * Looks up one row by its two-part key; the caller owns and must close the cursor.
	 */
	public Cursor readAdress(String AdressNr, String LfdNr)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "SELECT a.* FROM Adressen a where a.ADRESSNR = ? AND a.LFDNR = ? ";

		Cursor cursor = db.rawQuery(sql, new String[] { AdressNr, LfdNr });

		return cursor;
	}

	public Cursor readAllAdress()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql= "SELECT a.ADRESSNR,a.LFDNR FROM Adressen a ";

		Cursor cursor = db.rawQuery(sql, null);

		return cursor;
	}

	/**
	 * Finds every address that has the number in any of its four phone fields, using the same
	 * pattern as the incoming call filter.
	 */
	public Cursor findAdressByTelnumber(String number)
    {
		String nummer = getClearPhoneNumber(number);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql= "SELECT distinct a.* FROM Adressen a";

		sql +=" where a.TELEFON like ? or a.TELEFON2 like ? or a.HANDY like ? or a.TELPRIVAT like ?";

		Cursor cursor = db.rawQuery(sql, new String[] { nummer, nummer, nummer, nummer });

		return cursor;
    }

    /**
     * With null, deletes every row; with a list, deletes each row by ADRESSNR and LFDNR. Either
     * way this runs in one transaction, so an exception rolls it all back. An empty list deletes
     * nothing.
     */
    public void wipeTA_Adressen(List<ObjAdressen> Obj)
    {
		SQLiteDatabase db_writeable = dbHelper.getWritableDatabase();
	     try
	    {
		     if (Obj == null) //wenn es null ist, alle löschen
         {
			 final String sql = "DELETE FROM Adressen";
			 SQLiteStatement statement = db_writeable.compileStatement(sql);
			 db_writeable.beginTransactionNonExclusive();
			 statement.execute();
         }
         else
         {
            final String sql="DELETE FROM Adressen WHERE ADRESSNR =  ? AND LFDNR = ?;";
			SQLiteStatement statement = db_writeable.compileStatement(sql);
			db_writeable.beginTransactionNonExclusive();

            for (ObjAdressen mObj : Obj)
            {
               statement.clearBindings();
	       statement.bindString(1, mObj.getAdressnr());
	       statement.bindString(2, mObj.getLfdnr());

               statement.execute();
            }
         }
		 db_writeable.setTransactionSuccessful();
	    }
	    finally
	    {
	      if (db_writeable.inTransaction())
	        db_writeable.endTransaction();
	      db_writeable.close();
	    }
    }

    /**
     * Stamps SYNCDATUM, chosen by Spalte: "" updates all rows; "ADRESSTYP" updates rows matching
     * the bit mask in Wert, or all rows when Wert is "0"; "ADRESSNR" expects Wert as
     * "ADRESSNR.LFDNR"; "IDNR" updates the members of group Wert. Any other Spalte leaves sql
     * empty and nothing runs.
     */
    public void UpdateSyncDatum(String Spalte, String Wert, String Datum)
    {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     String sql = "";
	     SQLiteStatement statement;
	     List<String> args = new ArrayList<String>();
	     try
	     {
			 if(Spalte.equals(""))
	         {
		    	 sql="Update Adressen SET SYNCDATUM = ? ";
		    	 args.add(Uses.StringToDatabaseStringDate(Datum));
	         }
	         else
	         {
		        if(Spalte.equals("ADRESSTYP"))
	        	{
	        		sql="Update Adressen SET SYNCDATUM = ? ";
	        		args.add(Uses.StringToDatabaseStringDate(Datum));

		        	if(!Wert.equals("0"))
		        	{
		        		sql +="where " + " ADRESSTYP & ? > 0  ";
		        		args.add(Wert);
		        	}
	        	}
		        else
		        {
			        if(Spalte.equals("ADRESSNR"))
			        {
				    	 sql="Update Adressen SET SYNCDATUM = ?";
				    	 sql+=" where " +
						 "ADRESSNR = ? and " +
						 " LFDNR = ?";
				    	 args.add(Uses.StringToDatabaseStringDate(Datum));
				    	 // Wert must contain a dot; otherwise substring throws and the catch block
				    	 // ends the call without an update.
				    	 args.add(Wert.substring(0,Wert.indexOf(".")));
				    	 args.add(Wert.substring(Wert.indexOf(".") +1));

			        }
			        else
			        {
				        if(Spalte.equals("IDNR"))
				        {
					    	 sql = "Update Adressen "
									 + " SET SYNCDATUM = ?" +
									 " " + " where ADRESSNR||'.'||LFDNR in ( Select Adressnr ||'.'|| LfdNr from AdressGruppenAdressen where Idnr = ?)";
					    	 args.add(Uses.StringToDatabaseStringDate(Datum));
					    	 args.add(Wert);

				        }
			        }
		        }
	         }

	         if(!sql.equals(""))
	         {
		         statement = db.compileStatement(sql);

		         // Placeholders are numbered from 1, so list entry i is bound at position i+1.
		         for (int i = 0; i < args.size(); i++)
		         {
			         statement.bindString(i + 1, args.get(i));
		         }

		         db.beginTransactionNonExclusive();

		         statement.execute();

		         db.setTransactionSuccessful();

		         db.endTransaction();

		         db.close();
	         }
	     }
	     catch (Exception e)
	     {
		    // Errors are printed and not passed on; the transaction is ended without being marked
		    // successful if it was still open, so it rolls back.
		    e.printStackTrace();
		    if (db.inTransaction())
			    db.endTransaction();
		    db.close();
	     }
	}
}
