/*
 * Stores document headers (Belege) and their line items (BelegPos) in an SQLite database opened
 * through DatabaseHelper, and reads, deletes and date-stamps them. The constructor records each
 * table's column positions once. The two write methods bind item values at those positions into
 * positional INSERT OR IGNORE statements, using one transaction per list. Most read methods
 * assemble a filtered SELECT with bound arguments and return the open cursor for the caller to
 * close. The write, wipe and update methods each open the writable database, commit only after
 * every statement has succeeded, otherwise roll back through endTransaction in finally, and then
 * close the database.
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
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Belege.ObjBelegPos;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance keeps a single DatabaseHelper, and every method takes a fresh database handle from
 * it, so one instance can serve any number of calls.
 */
public class cBelege {
    private DatabaseHelper dbHelper;
    /**
     * Both values start with a space so that sortDirection's result can be appended directly after
     * the ORDER BY expression.
     */
    private final String desc = " DESC";
    private final String asc = " ASC";

    /**
     * These are the one-based bind positions of the Belege columns, in the table's declared column
     * order, as returned by InsertHelper. writeTA_Belege binds every value at its column's
     * position, so the bind calls in its loop do not have to follow the schema order.
     */
    final int indexAdressID;
    final int indexBelegtyp ;
    final int indexBelegart;
    final int indexBelegnr;
    final int indexBelegdat;
    final int indexSuchname ;
    final int indexName1 ;
    final int indexPlz ;
    final int indexOrt ;
    final int indexTelefon;
    final int indexPersName ;
    final int indexVersandart;
    final int indexZahlart;
    final int indexBemerkung ;
    final int indexInfo;
    final int indexL_Name1;
    final int indexA_Name1;
    final int indexKundenNr;
    final int indexVertreter;
    final int indexBelegartName;
    final int indexWarenwert ;
    final int indexNKWarenw;
    final int indexNetto ;
    final int indexBrutto;
    final int indexOPBetrag;
    final int indexOPHaus ;
    final int indexZahlung ;
    final int indexZahldatum ;
    final int indexPreisliste;
    final int indexRabattliste;
    final int indexFiliale;
    final int indexWaehrung;
    final int indexTextnr;
    final int indexProjektname;
    final int indexRabatt ;
    final int indexLieferdat ;
    final int indexKommnr;
    final int indexKZNetto;
    final int indexSteuerber ;
    final int indexUPS ;
    final int indexLieferwo ;
    final int indexGewicht;
    final int indexZollMRN;
    final int indexZollStatus ;
    final int indexAENDDATUM ;
    final int indexSyncDatum;

    /**
     * These are the bind positions of the BelegPos columns, found the same way and used the same
     * way by writeTA_BelegPos.
     */
    final int indexPosiitonBelegTyp;
    final int indexPosiitonBelegArt ;
    final int indexPosiitonBelegNr ;
    final int indexPosiitonPosNr;
    final int indexPosiitonArtikelNr;
    final int indexPosiitonText;
    final int indexPosiitonMenge;
    final int indexPosiitonRabatt;
    final int indexPosiitonEPreis ;
    final int indexPosiitonGesamt ;
    final int indexPosiitonMengeneinh ;
    final int indexPosiitonProjektnr ;


    public cBelege(Context context) {
        // The handle is needed only to read the two table layouts below. Because the indexes are
        // final, a schema change is seen only by an instance created afterwards.
        dbHelper = new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context));
        SQLiteDatabase db_ = dbHelper.getReadableDatabase();

        // Belege
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db_, "Belege");
        // getColumnIndex throws IllegalArgumentException for a name the table does not have, so
        // construction fails unless every column named here exists.
        this.indexAdressID = inserter.getColumnIndex("AdressID");
        this.indexBelegtyp = inserter.getColumnIndex("Belegtyp");
        this.indexBelegart = inserter.getColumnIndex("Belegart");
        this.indexBelegnr = inserter.getColumnIndex("Belegnr");
        this.indexBelegdat = inserter.getColumnIndex("Belegdat");
        this.indexSuchname = inserter.getColumnIndex("suchname");
        this.indexName1 = inserter.getColumnIndex("Name1");
        this.indexPlz = inserter.getColumnIndex("Plz");
        this.indexOrt = inserter.getColumnIndex("Ort");
        this.indexTelefon = inserter.getColumnIndex("Telefon");
        this.indexPersName = inserter.getColumnIndex("personal");
        this.indexVersandart = inserter.getColumnIndex("Versandart");
        this.indexZahlart = inserter.getColumnIndex("Zahlart");
        this.indexBemerkung = inserter.getColumnIndex("Bemerkung");
        this.indexInfo = inserter.getColumnIndex("Info");
        this.indexL_Name1 = inserter.getColumnIndex("L_Name1");
        this.indexA_Name1 = inserter.getColumnIndex("A_Name1");
        this.indexKundenNr = inserter.getColumnIndex("KundenNr");
        this.indexVertreter = inserter.getColumnIndex("Vertreter");
        this.indexBelegartName = inserter.getColumnIndex("BelegartName");
        this.indexWarenwert = inserter.getColumnIndex("Warenwert");
        this.indexNKWarenw = inserter.getColumnIndex("NKWarenw");
        this.indexNetto = inserter.getColumnIndex("Netto");
        this.indexBrutto = inserter.getColumnIndex("Brutto");
        this.indexOPBetrag = inserter.getColumnIndex("OPBetrag");
        this.indexOPHaus = inserter.getColumnIndex("OPHaus");
        this.indexZahlung = inserter.getColumnIndex("Zahlung");
        this.indexZahldatum = inserter.getColumnIndex("Zahldatum");
        this.indexPreisliste = inserter.getColumnIndex("Preisliste");
        this.indexRabattliste = inserter.getColumnIndex("Rabattliste");
        this.indexFiliale = inserter.getColumnIndex("Filiale");
        this.indexWaehrung = inserter.getColumnIndex("Waehrung");
        this.indexTextnr = inserter.getColumnIndex("Textnr");
        this.indexProjektname = inserter.getColumnIndex("Projektname");
        this.indexRabatt = inserter.getColumnIndex("Rabatt");
        this.indexLieferdat = inserter.getColumnIndex("Lieferdat");
        this.indexKommnr = inserter.getColumnIndex("KommNr");
        this.indexKZNetto = inserter.getColumnIndex("KZNetto");
        this.indexSteuerber = inserter.getColumnIndex("Steuerber");
        this.indexUPS = inserter.getColumnIndex("UPS");
        this.indexLieferwo = inserter.getColumnIndex("Lieferwo");
        this.indexGewicht = inserter.getColumnIndex("Gewicht");
        this.indexZollMRN = inserter.getColumnIndex("ZollMrn");
        this.indexZollStatus = inserter.getColumnIndex("ZollStatus");
        this.indexAENDDATUM = inserter.getColumnIndex("AENDDATUM");

        this.indexSyncDatum = inserter.getColumnIndex("SYNCDATUM");
        inserter.close();

        // Belege POS
        DatabaseUtils.InsertHelper insert = new DatabaseUtils.InsertHelper(db_, "BelegPos");
        this.indexPosiitonBelegTyp = insert.getColumnIndex("Belegtyp");
        this.indexPosiitonBelegArt = insert.getColumnIndex("Belegart");
        this.indexPosiitonBelegNr = insert.getColumnIndex("BelegNr");
        this.indexPosiitonPosNr = insert.getColumnIndex("PosNr");
        this.indexPosiitonArtikelNr = insert.getColumnIndex("ArtikelNr");
        this.indexPosiitonText = insert.getColumnIndex("Text");
        this.indexPosiitonMenge = insert.getColumnIndex("Menge");
        this.indexPosiitonRabatt = insert.getColumnIndex("Rabatt");
        this.indexPosiitonEPreis = insert.getColumnIndex("EPreis");
        this.indexPosiitonGesamt = insert.getColumnIndex("Gesamt");
        this.indexPosiitonMengeneinh = insert.getColumnIndex("MengenEinh");
        this.indexPosiitonProjektnr = insert.getColumnIndex("ProjektNr");
        insert.close();


    }

    /**
     * Inserts the headers inside one transaction, so either all rows are written or, when any bind
     * or execute throws, none are. A null list throws inside the transaction and is handled like
     * any other failure. An empty list commits an empty transaction.
     */
    public void writeTA_Belege(List<ObjBeleg> _dbItems)
    {

        SQLiteDatabase db_ = dbHelper.getWritableDatabase();

        try
        {
            // Without a column list, the placeholders map to the table's columns in declared
            // order, which is what makes the InsertHelper positions valid here. The number of
            // placeholders has to equal the table's column count, or compiling fails. OR IGNORE
            // skips a row that would break a uniqueness constraint and leaves the stored row
            // unchanged, so sending a header again does not update it.
            SQLiteStatement insert = db_.compileStatement("INSERT OR IGNORE INTO Belege VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); ");

            db_.beginTransactionNonExclusive();

            for(final ObjBeleg item : _dbItems) {
                // Clearing first means that any position not bound below is inserted as NULL,
                // rather than keeping the previous item's value.
                insert.clearBindings();
                // Android's bindString throws IllegalArgumentException for a null value, so one
                // item with a null field aborts and rolls back the whole list.
                insert.bindString(indexAdressID, item.getAdressnr());
                insert.bindString(indexBelegtyp, item.getBelegtyp());
                insert.bindString(indexBelegart, item.getBelegart());
                insert.bindString(indexBelegnr,item.getBelegnr());
                // All four date fields go through the same conversion. The AENDDATUM stored here
                // is what readMinBelegDat and the date-based wipes later compare as text.
                insert.bindString(indexBelegdat, Uses.StringToDatabaseStringDate(item.getBelegdat()));
                insert.bindString(indexSuchname, item.getsuchname());
                insert.bindString(indexName1, item.getName1());
                insert.bindString(indexPlz, item.getPlz());
                insert.bindString(indexOrt, item.getOrt());
                insert.bindString(indexTelefon, item.getTelefon());
                insert.bindString(indexPersName, item.getZustaendig());
                insert.bindString(indexVersandart, item.getDBVersandart());
                insert.bindString(indexZahlart, item.getDBZahlart());
                insert.bindString(indexBemerkung, item.getBemerkung());
                insert.bindString(indexInfo, item.getinfo());
                insert.bindString(indexL_Name1, item.getLieferAdr());
                insert.bindString(indexA_Name1, item.getAnsprech());
                insert.bindString(indexKundenNr, item.getKundenNr());
                insert.bindString(indexVertreter, item.getVertreter());
                insert.bindString(indexBelegartName, item.getBelegartName());
                insert.bindString(indexWarenwert, item.getmWarenwert());
                insert.bindString(indexNKWarenw, item.getmNKWarenw());
                insert.bindString(indexNetto, item.getmNetto());
                insert.bindString(indexBrutto, item.getmBrutto());
                insert.bindString(indexOPBetrag, item.getmOPBetrag());
                insert.bindString(indexOPHaus, item.getmOPHaus());
                insert.bindString(indexZahlung, item.getmZahlung());
                insert.bindString(indexZahldatum, Uses.StringToDatabaseStringDate(item.getmZahldatum()));
                insert.bindString(indexPreisliste, item.getmPreisliste());
                insert.bindString(indexRabattliste, item.getmRabattliste());
                insert.bindString(indexFiliale, item.getmFiliale());
                insert.bindString(indexWaehrung, item.getmWaehr());
                insert.bindString(indexTextnr, item.getDBTextNr());
                insert.bindString(indexProjektname, item.getmProjname());
                insert.bindString(indexRabatt, item.getmDBRabatt());
                insert.bindString(indexLieferdat, Uses.StringToDatabaseStringDate(item.getmLieferDat()));
                insert.bindString(indexKommnr, item.getmKommnr());
                insert.bindString(indexKZNetto, item.getmDBKZNetto());
                insert.bindString(indexSteuerber, item.getmDBSteuerber());
                insert.bindString(indexUPS, item.getmUPS());
                insert.bindString(indexLieferwo, item.getmLieferWo());
                insert.bindString(indexGewicht, item.getmDBGewicht());
                insert.bindString(indexZollMRN, item.getmDBZollMRN());
                insert.bindString(indexZollStatus, item.getmDBZollStatus());
                insert.bindString(indexAENDDATUM, Uses.StringToDatabaseStringDate(item.getmAENDDATUM()));
                // A newly inserted header starts with an empty SYNCDATUM until UpdateSyncDatum
                // stamps it. A header skipped by OR IGNORE keeps whatever SYNCDATUM it already
                // had.
                insert.bindString(indexSyncDatum, "");

                insert.execute();
            }

            // Only reached when every item executed. A thrown exception skips it and goes to the
            // catch, where it is printed and passed on to the caller.
            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        finally
        {
            // The transaction is still open here only when something threw before the commit.
            // Ending it without setTransactionSuccessful rolls back every insert made by this
            // call.
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    /**
     * Inserts the line items the same way writeTA_Belege inserts headers. The whole list runs in
     * one transaction, a null field in any item aborts and rolls back everything, and failures are
     * printed and passed on wrapped in a RuntimeException.
     */
    public void writeTA_BelegPos(List<ObjBelegPos> _dbItems)
    {

        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        try
        {
            // OR IGNORE leaves an already stored position untouched. Any table column whose
            // position is not among the twelve bound indexes is inserted as NULL.
            SQLiteStatement insert = db_.compileStatement("INSERT OR IGNORE INTO BelegPos VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?); ");

            db_.beginTransactionNonExclusive();

            for(final ObjBelegPos item : _dbItems)
            {
                insert.clearBindings();
                insert.bindString(indexPosiitonBelegTyp, item.getBelegTyp());
                insert.bindString(indexPosiitonBelegArt, item.getBelegArt());
                insert.bindString(indexPosiitonBelegNr, item.getBelegNr());
                insert.bindString(indexPosiitonPosNr, item.getPosNr());
                insert.bindString(indexPosiitonArtikelNr, item.getArtikelNr());
                insert.bindString(indexPosiitonText, item.getText());
                insert.bindString(indexPosiitonMenge, item.getMenge());
                insert.bindString(indexPosiitonRabatt, item.getRabatt());
                insert.bindString(indexPosiitonEPreis, item.getEPreis());
                insert.bindString(indexPosiitonGesamt, item.getGesamt());
                insert.bindString(indexPosiitonMengeneinh, item.getDBMengeneinh());
                insert.bindString(indexPosiitonProjektnr, item.getProjektnr());

                insert.execute();
            }

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    /*
    //##########################  read  ############################
    * */
    public Cursor readBelege(String AdressId, String[] CSuche, boolean nurOffene, int top,  String BelegTypArt, String beleg_art, String beleg_typ, String searchOperator, String sort) {
        // Returns an open cursor over the matching headers; the caller must close it, and the
        // database stays open for the cursor. An empty string disables the AdressId, BelegTypArt,
        // beleg_art and beleg_typ filters, while a null for any of them throws at equals. All
        // active filters are joined with and, and each value is added to args in the order its
        // placeholder appears in the text.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT a.* FROM Belege a where 1=1 ";
        List<String> args = new ArrayList<>();

        // Replacing the whole query instead of appending to it works only because this is the
        // first filter. Any filter placed before it would be lost.
        if (!AdressId.equals("")) // nach ID
        {
            query = "SELECT a.* FROM Belege a where 1=1  and a.AdressID = ? ";
            args.add(AdressId);
        }
        // Only the first term is tested. An empty array therefore throws
        // ArrayIndexOutOfBoundsException, and an empty later term becomes "%%", which matches any
        // non-null column.
        if (CSuche != null  && !CSuche[0].equals("")) // suche in datenbank
        {
            // searchOperator picks the joiner. "and" starts from 1=1 and requires every term, and
            // anything else starts from 1=2 and needs any term. The seed keeps the leading joiner
            // valid.
            if(searchOperator.equals("and")) {
                query += " and (1=1 ";
            }
            else
            {
                query += " and (1=2 ";
            }

            String joiner = searchOperator.equals("and") ? "and" : "or";
            // Each term adds one parenthesised group and eleven arguments. For example, terms
            // {"abc","42"} with operator "or" give " and (1=2 or (...) or (...))" with 22 pattern
            // arguments. That clause is true when any listed column, or the article number of a
            // matching position, contains either term.
            for (int i = 0; i < CSuche.length; i++) {
                // SQLite's LIKE ignores ASCII case. A % or _ inside a term acts as a wildcard,
                // because terms are not escaped. The subquery matches a position by document
                // number alone, without comparing Belegtyp or Belegart.
                query = query+ joiner  +" (a.AdressID LIKE ? OR a.Belegnr LIKE ? OR a.suchname LIKE ? OR a.Name1 LIKE ? OR a.Plz LIKE ? " +
                        "OR a.Ort LIKE ? OR a.personal LIKE ? OR a.Bemerkung LIKE ? OR a.KundenNr LIKE ? OR a.Info LIKE ?" +
                        " OR a.Belegnr in ( Select BelegNr from BelegPos where ArtikelNr LIKE ? ) )";
                // one pattern per LIKE placeholder above
                String pattern = "%" + CSuche[i] + "%";
                for (int j = 0; j < 11; j++) {
                    args.add(pattern);
                }
            }

            query = query + ")";
        }
        // The key has the form typ.art.nr and is split on literal dots. For example, "A.RE.1001"
        // binds Belegtyp "A", Belegart "RE" and Belegnr "1001". A key with fewer than three parts
        // throws ArrayIndexOutOfBoundsException, and parts after the third are ignored.
        if (!BelegTypArt.equals("")) // nach belegtyp, belegart und belegnr
        {
            String[] x = BelegTypArt.split("\\.");
            if(x != null) {

                query += " and ( ";
                query += "Belegtyp = ? AND ";
                query += "Belegart = ? AND ";
                query += "Belegnr = ? " ;
                query = query + " ) ";
                args.add(x[0].toString());
                args.add(x[1].toString());
                args.add(x[2].toString());
            }
        }

        // This filter is combined with the others by and, so passing a BelegTypArt key together
        // with a different beleg_art returns no rows.
        if (!beleg_art.equals("")) // nach belegart
        {
            query += " and ( ";
            query += "Belegart = ? " ;
            query = query + " ) ";
            args.add(beleg_art);

        }

        if (!beleg_typ.equals("")) // nach belegtyp
        {
            query += " and ( ";
            query += "Belegtyp = ? " ;
            query = query + " ) ";
            args.add(beleg_typ);

        }

        if (nurOffene) // nur offene Rechnungen
        {
            // Only the exact texts '', '0' and '0,00' count as settled. A NULL OPBetrag makes the
            // comparison NULL, so such a row is excluded as well. This filter also limits the rows
            // to Belegart RE.
            query += " and (a.OPBetrag != '' and a.OPBetrag != '0'and a.OPBetrag != '0,00' and Belegart = 'RE' )";

        }
        // The prefix of sort picks the column and its suffix picks the direction; for example,
        // "Belegnr desc" gives " order by  Cast(Belegnr as Integer) DESC". The cast makes numbers
        // compare numerically, so ascending order puts "9" before "10", which text order would
        // reverse. Any other sort value adds no ORDER BY and leaves the row order to SQLite.
        if(sort.startsWith("Belegdat")) // sort ergebnis
            query = query + " order by Belegdat" + sortDirection(sort);

        else if(sort.startsWith("Belegnr"))
            query = query + " order by  Cast(Belegnr as Integer)" + sortDirection(sort);

        else if(sort.startsWith("Brutto"))
            query = query + " order by  Cast(Brutto as Decimal)" + sortDirection(sort);
        // SQLite treats a negative LIMIT as no limit, and a LIMIT of 0 returns no rows.
        query += " LIMIT " + String.valueOf(top);

        return db.rawQuery(query, args.toArray(new String[0]));
    }

    private String sortDirection(String sort) {
        // Trims and upper-cases first, so "Brutto desc " and "Brutto DESC" both give " DESC".
        // Everything else, including a value with no direction suffix, gives " ASC".
        return sort.trim().toUpperCase().endsWith("DESC") ? desc : asc;
    }

    /**
     * Turns a comma-separated list of document kinds into bind values for the NOT IN deletes. When
     * the text starts with a single quote, each part is trimmed, one surrounding pair of quotes is
     * removed, and doubled quotes become single ones, so "'RE', 'LI'" gives {"RE","LI"}. Unquoted
     * text is split as it stands, so "RE, LI" gives {"RE"," LI"} with the space kept.
     */
    private static String[] splitBelegarten(String belegarten) {
        boolean quoted = belegarten.startsWith("'");
        // The -1 limit keeps trailing empty parts, and even an empty string yields one empty part.
        // The result therefore never has length zero, and placeholders never builds an empty IN
        // list.
        String[] parts = belegarten.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (quoted) {
                p = p.trim();
                if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'"))
                    p = p.substring(1, p.length() - 1).replace("''", "'");
            }
            parts[i] = p;
        }
        return parts;
    }

    /**
     * Returns count question marks joined by commas; for example, 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Lists each distinct document kind, with a display name, among the headers that pass the
     * optional address, type and typ.art.nr filters. An empty string disables a filter, and the
     * caller must close the returned cursor.
     */
    public Cursor readAlleBelegarten(String AdressId , String BelegnrTyp, String belegtyp) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The left join keeps kinds that have no GDIDef entry of Satzart 'TI' for the same type
        // and kind. For those rows F1 is NULL, so COALESCE falls back to the stored BelegartName.
        // DISTINCT applies to the pair, so a kind whose name differs between rows appears once per
        // name.
        String query = "SELECT distinct Belegart, COALESCE(F1,BelegartName) BelegartName FROM Belege b left join GDIDef def on def.Satzart = 'TI' and def.Ind3 = b.Belegart and def.Ind2 = b.Belegtyp where 1=1 ";
        List<String> args = new ArrayList<>();

        if (!AdressId.equals("")) // nach ID
        {
            query = "SELECT distinct Belegart, COALESCE(F1,BelegartName) BelegartName FROM Belege b left join GDIDef def on def.Satzart = 'TI' and def.Ind3 = b.Belegart and def.Ind2 = b.Belegtyp where 1=1  and b.AdressID = ? ";
            args.add(AdressId);
        }
       if(!belegtyp.equals("")) // nach Belegtyp
        {
            query += " and ( ";
            query += "b.Belegtyp = ? " ;
            query = query + " ) ";
            args.add(belegtyp);

        }
        // Uses the same typ.art.nr key and three-part requirement as readBelege. It is combined
        // with the belegtyp filter by and, so naming a different type there yields no rows.
        if (!BelegnrTyp.equals("")) // nach belegtyp, belegart und belegnr
        {
            String[] x = BelegnrTyp.split("\\.");
            if(x != null) {

                query += " and ( ";
                query += "b.Belegtyp = ? AND ";
                query += "b.Belegart = ? AND ";
                query += "b.Belegnr = ? " ;
                query = query + " ) ";
                args.add(x[0].toString());
                args.add(x[1].toString());
                args.add(x[2].toString());
            }
        }

        query += " order by b.Belegart";

        return db.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor readAlleBelegtypen(String AdressId , String BelegnrTyp) {
        // Returns the distinct types among the headers, sorted by type and optionally limited to
        // one address and one typ.art.nr key. An empty string disables a filter, and the caller
        // must close the cursor.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT distinct Belegtyp FROM Belege a where 1=1 ";
        List<String> args = new ArrayList<>();
        if (!AdressId.equals("")) // nach ID
        {
            query = "SELECT distinct Belegtyp FROM Belege a where 1=1  and a.AdressID = ? ";
            args.add(AdressId);
        }
        if (!BelegnrTyp.equals("")) // nach belegtyp, belegart und belegnr
        {
            String[] x = BelegnrTyp.split("\\.");
            if(x != null) {
                query += " and ( ";
                query += "Belegtyp = ? AND ";
                query += "Belegart = ? AND ";
                query += "Belegnr = ? " ;
                query = query + " ) ";
                args.add(x[0].toString());
                args.add(x[1].toString());
                args.add(x[2].toString());
            }
        }
        query += " order by Belegtyp";
        return db.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor readBeleg(String Belegnr, String Belegtyp, String Belegart) {
        // The parameters arrive in the order number, type, kind but are bound in the SQL's order:
        // number, kind, type. String.valueOf turns a null argument into the text "null", which is
        // compared like any other value instead of throwing.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.rawQuery("SELECT a.* FROM Belege a where 1=1 and Belegnr = ? and Belegart = ? and Belegtyp = ? ",
                new String[]{String.valueOf(Belegnr), String.valueOf(Belegart), String.valueOf(Belegtyp)});
    }

    public Cursor readBelegPos(String BelegNr, String Belegtyp, String Belegart) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Positions are sorted by PosNr cast to int, so "2" comes before "10". The parameters bind
        // in the same number, kind, type order as in readBeleg.
        return db.rawQuery("SELECT a.* FROM BelegPos a where 1=1 and BelegNr = ? and Belegart = ? and Belegtyp = ?"
                + " order by cast(a.PosNr as int) asc ",
                new String[]{String.valueOf(BelegNr), String.valueOf(Belegart), String.valueOf(Belegtyp)});
    }

    public String readMinBelegDat()
    {
        // Returns the smallest AENDDATUM over all headers, in display format without the time, or
        // "" when the table is empty or every AENDDATUM is NULL. MIN compares the stored text, so
        // the result is the earliest date only as long as the stored format sorts chronologically.
        String t = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;

        try {

            // An aggregate without GROUP BY always yields exactly one row, so the loop body runs
            // once. On an empty table, that row holds NULL.
            c = db.rawQuery("SELECT Min(AENDDATUM) FROM Belege", null);
            if (c.moveToFirst()) {
                do {
                    t = c.getString(0);

                } while (c.moveToNext());
            }

        } finally {
            if (c != null)
                c.close();
            db.close();
        }

        // The NULL from an empty table arrives here as null and is mapped to "" before it can
        // reach the date conversion.
        if(t == null)
        {
            return "";
        }
        return  Uses.StringToDisplayStringDateWithoutTime(t);
    }

    /*
     //##########################  delete  ############################
    * */
    public void wipeTA_BelegePos(List<ObjBelegPos> _dbItems)
    {

        // Deletes line items in one transaction. A null list clears the whole table, a non-empty
        // list removes each item matched by type, kind, number and position, and an empty list
        // deletes nothing but still commits. Exceptions are not caught here; they reach the caller
        // unwrapped after the rollback in finally.
        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        try
        {
            // wipe all
            if(_dbItems == null)
            {
                SQLiteStatement startDelete = db_.compileStatement("DELETE FROM BelegPos");
                db_.beginTransactionNonExclusive();
                startDelete.execute();
            }
            else // wipe only items provided
            {
                // Items are matched by their full key. An item whose key matches no row is skipped
                // without error, while a null key field makes bindString throw and rolls back the
                // earlier deletes of this call.
                SQLiteStatement startDelete = db_.compileStatement("DELETE FROM BelegPos WHERE Belegtyp = ? and Belegart = ? and BelegNr = ? and PosNr =  ? ;");
                db_.beginTransactionNonExclusive();

                for(final ObjBelegPos item : _dbItems)
                {
                    startDelete.clearBindings();
                    startDelete.bindString(1, item.getBelegTyp());
                    startDelete.bindString(2, item.getBelegArt());
                    startDelete.bindString(3, item.getBelegNr());
                    startDelete.bindString(4, item.getPosNr());
                    startDelete.execute();
                }
            }

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    public void wipeTA_BelegePosWhereBelegartNot( String belegtyp, String belegarten){

        // Removes the line items of one document type whose kind is not in the list, keeping those
        // whose kind is listed. For example, belegtyp "A" with belegarten "'RE','LI'" produces a
        // statement ending in "not in (?,?)", bound to "A", "RE" and "LI". A NULL Belegart makes
        // NOT IN yield NULL, so such rows are kept.
        String[] arten = splitBelegarten(belegarten);

        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        try
        {
            SQLiteStatement startDelete = db_.compileStatement("DELETE FROM BelegPos " +
                    "WHERE Belegtyp = ? and Belegart not in (" + placeholders(arten.length) + ") ");
            db_.beginTransactionNonExclusive();
            startDelete.bindString(1, belegtyp);
            // Position 1 already holds belegtyp, so the kinds start at position 2.
            for (int i = 0; i < arten.length; i++)
                startDelete.bindString(i + 2, arten[i]);
            startDelete.execute();

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    public void wipeTA_AllBelegePosOfBeleg(ObjBeleg _beleg)
    {
        // Deletes every line item of one header, matched by its type, kind and number; the header
        // row itself is not deleted here. A null header or key field throws, and finally ends the
        // transaction without deleting anything.
        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        try
        {
            SQLiteStatement startDelete = db_.compileStatement("DELETE FROM BelegPos WHERE Belegtyp = ? and Belegart = ? and BelegNr = ? ");
            db_.beginTransactionNonExclusive();

            startDelete.clearBindings();
            startDelete.bindString(1, _beleg.getBelegtyp());
            startDelete.bindString(2, _beleg.getBelegart());
            startDelete.bindString(3, _beleg.getBelegnr());
            startDelete.execute();

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    public void wipeTA_Belege(List<ObjBeleg> _dbItems)
    {

        // Works like wipeTA_BelegePos but on Belege. A null list clears the table, a non-empty
        // list deletes each header by type, kind and number, and an empty list changes nothing.
        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        try
        {
            // wipe all
            if(_dbItems == null)
            {
                SQLiteStatement startDelete = db_.compileStatement("DELETE FROM Belege");
                db_.beginTransactionNonExclusive();
                startDelete.execute();
            }
            else // wipe only items provided
            {
                SQLiteStatement startDelete = db_.compileStatement("DELETE FROM Belege WHERE Belegtyp = ? and Belegart = ? and Belegnr =  ? ;");
                db_.beginTransactionNonExclusive();

                for(final ObjBeleg item : _dbItems)
                {
                    startDelete.clearBindings();
                    startDelete.bindString(1, item.getBelegtyp());
                    startDelete.bindString(2, item.getBelegart());
                    startDelete.bindString(3, item.getBelegnr());
                    startDelete.execute();
                }
            }

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    public void wipeTA_BelegeWhereBelegArtNot( String belegtyp, String belegarten){

        // Works like wipeTA_BelegePosWhereBelegartNot but on Belege, with the same list parsing,
        // the same binding from position 2 and the same handling of NULL kinds.
        String[] arten = splitBelegarten(belegarten);

        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        try
        {
            SQLiteStatement startDelete = db_.compileStatement("DELETE FROM Belege " +
                    "WHERE Belegtyp = ? and Belegart not in (" + placeholders(arten.length) + ") ");
            db_.beginTransactionNonExclusive();
            startDelete.bindString(1, belegtyp);
            for (int i = 0; i < arten.length; i++)
                startDelete.bindString(i + 2, arten[i]);
            startDelete.execute();

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    public void wipeTA_Belege_BelegDatum(String datum)
    {
        // LÖSCHE ALLE BELEGE VOR DATUM
        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        // datum is bound unconverted and compared as text with the stored AENDDATUM, so it must
        // already be in the database date format. Failures are passed on to the caller.
        try
        {
            // The comparison is strict, so headers stamped exactly at datum remain. A NULL
            // AENDDATUM never compares true, so those headers remain too.
            SQLiteStatement startDelete = db_.compileStatement("DELETE FROM Belege WHERE AENDDATUM <  ?  ");
            db_.beginTransactionNonExclusive();
            startDelete.bindString(1, datum);
            startDelete.execute();

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    public void wipeTA_BelegePos_BelegDatum(String datum)
    {
        // LÖSCHE ALLE POSITIONEN VON BELEGEN VOR DATUM
        SQLiteDatabase db_ = dbHelper.getWritableDatabase();
        // Positions are found by joining them to their headers, so this method has to run before
        // wipeTA_Belege_BelegDatum with the same datum. Once those headers are gone, the join
        // finds nothing and their positions stay. The same strict text comparison against an
        // unconverted datum applies here.
        try
        {
            // The join compares all three key columns, so a position is removed only when a header
            // with the same type, kind and number is older than datum.
            SQLiteStatement startDelete = db_.compileStatement(" Delete from BelegPos where _id in (" +
                    "select bp._id " +
                    "FROM BelegPos bp inner join Belege b  on bp.Belegtyp = b.Belegtyp and bp.Belegart = b.Belegart and bp.BelegNr = b.Belegnr and b.AENDDATUM <  ? ) ;");
            db_.beginTransactionNonExclusive();
            startDelete.bindString(1, datum);
            startDelete.execute();

            db_.setTransactionSuccessful();
            db_.endTransaction();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally
        {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

    /*
    * ##################################### UPDATE ###############################################
    * */
    public void UpdateSyncDatum(String action, String key, String datum) {

        // Sets SYNCDATUM for the rows selected by action and key. An unknown action leaves the
        // query empty, so nothing runs. All failures, including a malformed key, are printed and not
        // passed on, since the download callers run this outside their try blocks.
        SQLiteDatabase db_ = dbHelper.getWritableDatabase();

        try {

            String query = "";
            List<String> args = new ArrayList<>();

            // An empty action is treated like "BELEGE" and stamps every header. In every branch,
            // datum is converted to the database date format that writeTA_Belege also uses.
            if((action.equals("") || action.equals("BELEGE"))){

                // aktualisiere ganze liste
                query = "Update Belege SET SYNCDATUM = ? ";
                args.add(Uses.StringToDatabaseStringDate(datum));

            }
            else if(action.equals("ADRESSTYP")){
                // aktualisiere belege der adressen mit passendem adresstyp

                query = "Update Belege SET SYNCDATUM = ? where AdressID in (select ADRESSNR FROM Adressen where ADRESSTYP & ? > 0  )";
                args.add(Uses.StringToDatabaseStringDate(datum));
                // The key is bound as text, and SQLite converts it to an integer for the bitwise
                // &. For example, key "4" selects addresses whose ADRESSTYP has that bit set, such
                // as 6 (6 & 4 = 4), but not 3.
                args.add(key);

            }
            else if(action.equals("BELEGNR")){
                // aktualisiere einen Beleg anhand von typ|art|nr

                String[] parts = key.split("\\|");
                // The key has the form typ|art|nr; for example, "A|RE|1001" gives the parts
                // {"A","RE","1001"}, which are bound in the SQL's order: nr, typ, art.
                query = "Update Belege SET SYNCDATUM = ? where Belegnr = ? and  Belegtyp = ? and  Belegart = ?";
                args.add(Uses.StringToDatabaseStringDate(datum));
                args.add(parts[2]);
                args.add(parts[0]);
                args.add(parts[1]);

            }
            else if(action.equals("ADRESSNR") || action.equals("ADRESSID")){
                // aktualisiere belege einer adresse
                String items = key;
                // Only the text before the first dot is used, so "1234.5" stamps the headers of
                // address "1234". A key without a dot is used whole.
                if(key.contains("."))
                    items = key.substring(0, key.indexOf("."));
                query = "Update Belege SET SYNCDATUM = ? where AdressID = ? ";
                args.add(Uses.StringToDatabaseStringDate(datum));
                args.add(items);
            }
            else if(action.equals("IDNR")){

                // aktualisiere belege der adressen einer adressgruppe
                query = "Update Belege  SET SYNCDATUM = ?  where AdressID in ( Select Adressnr from AdressGruppenAdressen where Idnr = ?)";
                // Stamps the headers of every address that AdressGruppenAdressen lists under Idnr
                // equal to key.
                args.add(Uses.StringToDatabaseStringDate(datum));
                args.add(key);
            }


            if(!query.equals("")) {
                SQLiteStatement startDelete = db_.compileStatement(query);
                // SQLite bind positions are one-based, so args.get(i) goes to position i + 1, in
                // the order the chosen branch added the values.
                for (int i = 0; i < args.size(); i++)
                    startDelete.bindString(i + 1, args.get(i));
                db_.beginTransactionNonExclusive();

                startDelete.execute();
                db_.setTransactionSuccessful();
                db_.endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db_.inTransaction())
                db_.endTransaction();
            db_.close();
        }
    }

}
