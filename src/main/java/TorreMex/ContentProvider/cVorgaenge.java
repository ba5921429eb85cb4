/*
 * Stores and queries Vorgang records in a local SQLite database. The records are split over a
 * header table VorgaengeKopf and a detail table Vorgaenge, both keyed by Dokuid, and
 * VorgaengeDokuLink ties headers to address numbers. The constructor resolves column positions
 * once, and the two write methods use them as bind positions so each ObjVorgang field lands in its
 * table column. Query methods build SQL from a where 1=1 base plus optional filters and return
 * open cursors that the caller must close. The write, wipe and sync methods each open the writable
 * database, work inside a non-exclusive transaction and close the database afterwards.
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
import de.torrono.adressen._Vorgaenge.ObjVorgang;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one DatabaseHelper per instance, and every method goes through it, so the column positions
 * resolved in the constructor belong to that database.
 */
public class cVorgaenge
{
    private DatabaseHelper dbHelper;
    /**
     * Kept for cSettings and cUserSettings, which supply the current user's PersonalNr and the
     * last-view time.
     */
    private Context ctx;
    /**
     * Column positions from InsertHelper.getColumnIndex: this field through indexKZAnhang come
     * from Vorgaenge, and indexDokutyp through indexSyncDatum from VorgaengeKopf. They go straight
     * into bindString, so they only fit while each INSERT supplies values in table column order.
     */
    final int indexDokuid;
    final int indexNotiz ;
    final int indexDauer ;
    final int indexRufnr;
    final int indexRichtung ;
    final int indexZeitvon ;
    final int indexZeitbis ;
    final int indexErstelltbed ;
    final int indexPrivat;
    final int indexKZErinnern ;
    final int indexErinnernMinuten ;
    final int indexErinnernDatum;
    final int indexFaellig;
    final int indexProjektNr;
    final int indexKontakt;
    final int indexEmail;
    final int indexBeginnt;
    final int indexKZAnhang;
    final int indexDokutyp ;
    final int indexAdressID ;
    final int indexTicketnr ;
    final int indexDatum ;
    final int indexBetreff ;
    final int indexVon ;
    final int indexStatus ;
    final int indexStatusproz ;
    final int indexKategorie ;
    final int indexPersonalnr ;
    final int indexName1 ;
    final int indexTerminpers;
    final int indexTerminpersname;
    final int indexBelegid ;
    final int indexAenddatum ;
    final int indexPrioritaet ;
    final int indexSyncDatum ;

    //Konstruktor
    public cVorgaenge(Context ctx)
    {
        this.ctx = ctx;
        dbHelper = new DatabaseHelper(ctx, DatabaseDefinition.getDatabaseName(ctx));


        // A readable handle is enough here because InsertHelper is only asked for column positions
        // and no row is written.
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        // TABELLE VORGAENGE
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "Vorgaenge");
        indexDokuid          = ih.getColumnIndex("Dokuid");
        indexNotiz           = ih.getColumnIndex("Notiz");
        indexDauer           = ih.getColumnIndex("Dauer");
        indexRufnr          = ih.getColumnIndex("Rufnr");
        indexRichtung        = ih.getColumnIndex("Richtung");
        indexZeitvon         = ih.getColumnIndex("Zeitvon");
        indexZeitbis          = ih.getColumnIndex("Zeitbis");
        indexErstelltbed     = ih.getColumnIndex("Erstelltbed");
        indexPrivat          = ih.getColumnIndex("Privat");
        indexKZErinnern      = ih.getColumnIndex("KZErinnern");
        indexErinnernMinuten = ih.getColumnIndex("Erinnernminuten");
        indexErinnernDatum   = ih.getColumnIndex("Erinnerndatum");
        indexFaellig         = ih.getColumnIndex("Faellig");
        indexProjektNr       = ih.getColumnIndex("ProjektNr");
        indexKontakt         = ih.getColumnIndex("Kontakt");
        indexEmail           = ih.getColumnIndex("Email");
        indexBeginnt       = ih.getColumnIndex("Beginnt");
        indexKZAnhang        = ih.getColumnIndex("KZANHANG");
        // The helper is needed only for the lookup, so it is closed at once; the resolved
        // positions remain plain ints.
        ih.close();

        // TABELLE VORGAENGEKOPF
        DatabaseUtils.InsertHelper ihK = new DatabaseUtils.InsertHelper(db, "VorgaengeKopf");
        indexDokutyp        = ihK.getColumnIndex("Dokutyp");
        indexAdressID      = ihK.getColumnIndex("ADRESSID");
        indexTicketnr      = ihK.getColumnIndex("Ticketnr");
        indexDatum      = ihK.getColumnIndex("Datum");
        indexBetreff      = ihK.getColumnIndex("Betreff");
        indexVon      = ihK.getColumnIndex("Von");
        indexStatus        = ihK.getColumnIndex("Status");
        indexStatusproz        = ihK.getColumnIndex("Statusproz");
        indexKategorie        = ihK.getColumnIndex("Kategorie");
        indexPersonalnr        = ihK.getColumnIndex("Personalnr");
        indexName1        = ihK.getColumnIndex("Name1");
        indexTerminpers        = ihK.getColumnIndex("Terminpers");
        indexTerminpersname        = ihK.getColumnIndex("Terminpersname");
        indexBelegid        = ihK.getColumnIndex("Belegid");
        indexAenddatum        = ihK.getColumnIndex("AENDDATUM");
        indexPrioritaet        = ihK.getColumnIndex("Prioritaet");
        indexSyncDatum      = ihK.getColumnIndex("SyncDatum");
        ihK.close();

    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien, so the apostrophe cannot end the surrounding literal
        // early.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts one detail row per ObjVorgang in a single transaction, binding each field at the
     * position the constructor resolved for its column.
     */
    public void writeTA_Vorgang(List<ObjVorgang> vorgaenge){
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // INSERT OR IGNORE skips a row that would break a uniqueness constraint instead of
            // failing the batch, so rows already stored keep their values. Any placeholder the
            // loop does not bind stays NULL after clearBindings.
            String sqlInsert = "INSERT OR IGNORE INTO Vorgaenge VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); ";
            final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
            // All rows commit together: if any bind or execute throws, the catch ends the
            // transaction without marking it successful, which rolls back every row of this call
            // before rethrowing.
            db.beginTransactionNonExclusive();

            for (ObjVorgang vorgang : vorgaenge) {
                // Drops the previous row's values so nothing carries over into the next row.
                stmtInsert.clearBindings();
                // bindString rejects null with IllegalArgumentException, so a single null getter
                // value aborts and rolls back the whole batch.
                stmtInsert.bindString(indexDokuid, vorgang.getmDokuid());
                stmtInsert.bindString(indexNotiz, vorgang.getmNotiz() );
                stmtInsert.bindString(indexDauer, vorgang.getmDauer() );
                stmtInsert.bindString(indexRufnr, vorgang.getmRufnr() );
                stmtInsert.bindString(indexRichtung, vorgang.getmRichtung() );
                // Date fields pass through Uses.StringToDatabaseStringDate, the same conversion
                // existsNewVorgangSinceLastView applies before comparing against stored dates.
                stmtInsert.bindString(indexZeitvon,Uses.StringToDatabaseStringDate(vorgang.getmZeitvon() ));
                stmtInsert.bindString(indexZeitbis, Uses.StringToDatabaseStringDate(vorgang.getmZeitbis()));
                stmtInsert.bindString(indexErstelltbed, vorgang.getmErstelltbed() );
                stmtInsert.bindString(indexPrivat, vorgang.getmPrivat() );
                stmtInsert.bindString(indexKZErinnern, vorgang.getmKZErinnern() );
                stmtInsert.bindString(indexErinnernMinuten,vorgang.getmErinnernMinuten() );
                stmtInsert.bindString(indexErinnernDatum, Uses.StringToDatabaseStringDate(vorgang.getmErinnernDatum()));
                stmtInsert.bindString(indexFaellig, Uses.StringToDatabaseStringDate(vorgang.getmFaellig()));
                stmtInsert.bindString(indexProjektNr, vorgang.getmProjektNr() );
                stmtInsert.bindString(indexKontakt, vorgang.getmKontakt() );
                stmtInsert.bindString(indexEmail, vorgang.getmEmail() );
                stmtInsert.bindString(indexBeginnt,Uses.StringToDatabaseStringDate( vorgang.getmBeginnt())  );
                // The boolean attachment flag is stored as the text 1 or 0.
                stmtInsert.bindString(indexKZAnhang, vorgang.getKzAnhang() ? "1" : "0" );
                stmtInsert.execute();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            stmtInsert.close();
        }
        catch (Exception e){e.printStackTrace(); if (db.inTransaction()) db.endTransaction(); throw new RuntimeException(e);}
        finally {
            // Closing here means the next call reopens the database through dbHelper.
            db.close();
        }
    }
    /**
     * Follows the same pattern as writeTA_Vorgang but fills header rows. The Dokuid position comes
     * from the Vorgaenge lookup, while all other positions come from VorgaengeKopf.
     */
    public void writeTA_VorgangKopf(List<ObjVorgang> vorgaenge){
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String sqlInsert = "INSERT OR IGNORE INTO VorgaengeKopf VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); ";
            final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);

            db.beginTransactionNonExclusive();

            for (ObjVorgang vorgang : vorgaenge) {

                stmtInsert.clearBindings();
                stmtInsert.bindString(indexDokuid, vorgang.getmDokuid());
                stmtInsert.bindString(indexDokutyp, vorgang.getmDokutyp() );
                stmtInsert.bindString(indexAdressID, vorgang.getmAdressID() );
                stmtInsert.bindString(indexTicketnr, vorgang.getmTicketnr());
                stmtInsert.bindString(indexDatum, Uses.StringToDatabaseStringDate(vorgang.getmDatum()));
                stmtInsert.bindString(indexBetreff, vorgang.getmBetreff());
                stmtInsert.bindString(indexVon,vorgang.getmVon() );
                stmtInsert.bindString(indexStatus, vorgang.getmStatus());
                stmtInsert.bindString(indexStatusproz, vorgang.getmStatusproz() );
                stmtInsert.bindString(indexKategorie, vorgang.getmKategorie());
                stmtInsert.bindString(indexTerminpers, vorgang.getmTerminpers());
                stmtInsert.bindString(indexTerminpersname,vorgang.getmTerminpersname() );
                stmtInsert.bindString(indexPersonalnr, vorgang.getmPersonalnr());
                stmtInsert.bindString(indexName1, vorgang.getmName1());
                stmtInsert.bindString(indexBelegid, vorgang.getmBelegId());
                stmtInsert.bindString(indexPrioritaet, vorgang.getmPrio());
                stmtInsert.bindString(indexAenddatum, Uses.StringToDatabaseStringDate(vorgang.getmAenddatum()));
                stmtInsert.bindString(indexSyncDatum, Uses.StringToDatabaseStringDate(vorgang.getmSyncDatum()));


                stmtInsert.execute();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e){e.printStackTrace(); if (db.inTransaction()) db.endTransaction(); throw new RuntimeException(e);}
        finally {
            db.close();
        }
    }


    /**
     * Builds a filtered header query in which empty strings and empty lists switch a filter off.
     * Dokutypen, status, Kategorien, belegId, ticketNr and db_id must not be null, because they
     * are dereferenced unconditionally. Each ? is added to args in the order it appears in the
     * SQL, which rawQuery's positional binding relies on.
     */
    public Cursor readVorgang(String db_id,String[] searchTerms, int limit, List<Integer> Dokutypen, ArrayList<String> Kategorien, String kategorienOperator, List<String> status, boolean nur_eigene,String belegId, String ticketNr, String searchOperator, String orderBy){

        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        // DISTINCT collapses the duplicate rows the left join produces when a header links to
        // several addresses, since only vk columns are selected. The where 1=1 base lets every
        // filter below start with and.
        String sql = "SELECT distinct " +
                " vk.Dokuid, " +
                " vk.Dokutyp, " +
                " vk.Ticketnr, " +
                " vk.Datum, " +
                " vk.Betreff, " +
                " vk.Von, " +
                " vk.Status, " +
                " vk.Statusproz, " +
                " vk.Kategorie, " +
                " vk.Personalnr, " +
                " vk.Name1, " +
                " vk.Terminpers, " +
                " vk.Terminpersname, " +
                " vk.Belegid, " +
                " vk.AENDDATUM, " +
                " vk.Prioritaet, " +
                " vk.SyncDatum " +
                " FROM VorgaengeKopf vk " + " left join VorgaengeDokuLink dl on vk.Dokuid = dl.Dokuid " +
                " where 1=1 ";
        List<String> args = new ArrayList<String>();

        // Dokument typ

        if (Dokutypen.size() != 0)
        {
            // Starting an OR group with 1=2 keeps it false unless one alternative matches. For
            // example, types 3 and 7 give ( 1=2 or vk.Dokutyp = '3' or vk.Dokutyp = '7' ). These
            // integers are written as quoted literals, not bound.
            sql += " and ( 1=2 ";
            for (int i=0; i<Dokutypen.size(); i++) {
                sql += " or vk.Dokutyp =  '" + String.valueOf(Dokutypen.get(i))+  "' ";
            }
            sql += " ) ";
        }

        if (!belegId.equals("")) {
            sql += " and vk.Belegid =  ? ";
            args.add(belegId);
        }

        if (!ticketNr.equals("")) {
            sql += " and vk.Ticketnr =  ? ";
            args.add(ticketNr);
        }

        // Status
        if (status.size() != 0)
        {
            sql += " and ( 1=2 ";
            for (int i=0; i<status.size(); i++) {
                sql += " or vk.Status =  ? ";
                args.add(status.get(i));
            }
            sql += " ) ";
        }


        // ersteller / Terminvon
        if (nur_eigene)
        {  cSettings csettings = new cSettings(ctx);
            String user =  csettings.readSettings(cSettings.Settings_Fields.PersonalNr);

            // Matches rows the user created with themselves as appointment person, and rows where
            // the user is appointment person for a different creator. Rows the user created for
            // someone else are not matched. The user is bound once for each placeholder.
            sql += " and (( vk.Personalnr =  ? and Terminpers =  Personalnr) or  (vk.Terminpers =  ? and Terminpers <>  Personalnr)) " ;
            args.add(user);
            args.add(user);
        }


        // Adressnummer

        if (!db_id.equals(""))
        {
            // db_id is an address number with an optional .LFDNR suffix. 500.3 filters on Adressnr
            // 500 and LFDNR 3, while 500 or 500.0 filter on Adressnr 500 alone and so match every
            // LFDNR.
            String adressnr = "";
            String suffix = "0";
            if (db_id.contains(".") ){
                adressnr = db_id.substring(0,db_id.indexOf("."));
                suffix =  db_id.substring(db_id.indexOf(".") + 1);

            }
            else
            {
                adressnr = db_id;
            }


            if (suffix.equals("0")) {
                sql += " and dl.Adressnr = ? ";
                args.add(adressnr);
            }
            else {
                sql += " and dl.Adressnr = ? " + " and dl.LFDNR = ? "  ;
                args.add(adressnr);
                args.add(suffix);
            }


        }

        // Suchworte hinzufügen

        if (searchTerms != null && !searchTerms[0].equals("")){
            // Only the first term is checked for emptiness, and searchOperator is written into the
            // SQL as is. With and, the group starts at 1=1 so every term must match; otherwise it
            // starts at 1=2, so with or a single matching term suffices. Example: terms abc and xy
            // with and give (1=1 and (…abc…) and (…xy…)).
            sql += searchOperator.equals("and") ? " and (1=1 " : " and (1=2 ";
            // Each term matches as a substring of Ticketnr, Betreff or Von. Terms are inlined
            // after escapeSql rather than bound, so they add nothing to args.
            for (int i=0;i<searchTerms.length;i++) sql += " " + searchOperator +  " (vk.Ticketnr LIKE '%" + escapeSql(searchTerms[i]) + "%' OR vk.Betreff LIKE '%" + escapeSql(searchTerms[i]) + "%' OR vk.Von LIKE '%" + escapeSql(searchTerms[i]) + "%' )";
            sql += ")";
        }



        if (Kategorien.size() != 0)
        {
            // Categories are joined with and unless kategorienOperator names another operator, and
            // the first entry gets no leading operator. The marker EMPTY matches an empty
            // Kategorie; any other value matches as a bound substring. Example: [EMPTY, Service]
            // with or gives ( vk.Kategorie = '' or vk.Kategorie LIKE '%' || ? || '%' ).
            String logicalOperator = "and";
            if (!kategorienOperator.equals("")) logicalOperator = kategorienOperator;

            sql += " and ( ";

            for (int i=0; i<Kategorien.size(); i++) {
                if (i==0)
                {
                    if (Kategorien.get(i).equals("EMPTY")) sql += " vk.Kategorie = '' ";
                    else  {
                        sql += " vk.Kategorie LIKE '%' || ? || '%' ";
                        args.add(Kategorien.get(i));
                    }

                }
                else
                {
                    if (Kategorien.get(i).equals("EMPTY")) sql += logicalOperator + " vk.Kategorie = '' ";
                    else  {
                        sql += logicalOperator + " vk.Kategorie LIKE '%' || ? || '%' ";
                        args.add(Kategorien.get(i));
                    }

                }
            }
            sql += " ) ";
        }

        // orderBy follows vk. directly, so it must start with a VorgaengeKopf column name and may
        // add a direction. The limit is inlined as a number.
        sql += " order by vk." + orderBy;
        sql += " LIMIT " + String.valueOf(limit);


        // The database is left open so the returned cursor stays readable; closing the cursor is
        // up to the caller.
        Cursor cur = db.rawQuery( sql, args.toArray(new String[args.size()]));
        return cur;

    }

    /**
     * Returns true when at least one header involving the current user changed after the stored
     * time of the last visit to the document management home. With no stored time, or on any
     * exception, it returns false.
     */
    public boolean existsNewVorgangSinceLastView(){
        boolean found = false;
        cUserSettings userSettings = new cUserSettings(ctx);
        String lastEnter = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG);

        if (!lastEnter.equals("")){
            try{
                final SQLiteDatabase db = dbHelper.getReadableDatabase();
                cSettings csettings = new cSettings(ctx);
                String user =  csettings.readSettings(cSettings.Settings_Fields.PersonalNr);
                String sql = "";

                sql = "SELECT Count(*) ";
                sql += " FROM VorgaengeKopf vk" + " where 1=1 ";

                // Alle Dokumente, in denen der eigene User Ersteller oder Terminperson ist
                sql+= " and ( ";
                // The three branches together match every row the user created, plus rows where
                // the user is appointment person for another creator. This is wider than the
                // two-branch filter in readVorgang.
                sql+= " (vk.Personalnr = ? and Terminpers =  Personalnr) ";
                sql+= " or (vk.Terminpers = ? and Terminpers <>  Personalnr) ";

                sql+= " or (vk.Personalnr = ? and Terminpers <>  Personalnr) ";

                sql+= " ) ";
                // The stored visit time is converted to the database date format so that it
                // compares as text against AENDDATUM. The user value fills the three placeholders
                // before it.
                sql += " and vk.AENDDATUM > ? ";

                Cursor cur = null;
                try {
                    cur = db.rawQuery( sql, new String[]{user, user, user, Uses.StringToDatabaseStringDate(lastEnter)});
                    // Count(*) without grouping yields exactly one row, so only the count decides
                    // the result.
                    if (cur.moveToFirst()){
                        if(cur.getInt(0) > 0) found = true;
                    }
                }
                finally {
                    cur.close();
                }
            }
            catch (Exception e){

            }
        }
        return found;

    }


    /**
     * Document management variant without the address join. Which rows are visible comes from
     * personalmodes and personalnummern rather than from the single current user. An empty
     * personalmodes list falls back to a Personalnr of -1.
     */
    public Cursor readVorgang_Dokumentenverwaltung(String[] searchTerms, int limit, List<Integer> Dokutypen, ArrayList<String> Kategorien, String kategorienOperator, List<String> status, List<String> personalmodes,  List<String> personalnummern, String searchOperator, String orderBy){

        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "SELECT distinct "+
                "Dokuid, "+
                "Dokutyp, "+
                "Ticketnr, "+
                "Datum, "+
                "Betreff, "+
                "Von, "+
                "Status, "+
                "Statusproz, "+
                "Kategorie, "+
                "Personalnr, "+
                "Name1, "+
                "Terminpers, "+
                "Terminpersname, "+
                "Belegid, "+
                "AENDDATUM, "+
                "Prioritaet, "+
                "SyncDatum "+
                " FROM VorgaengeKopf vk" + " where 1=1 ";
        List<String> args = new ArrayList<String>();

        // Dokument typ

        if (Dokutypen.size() != 0)
        {
            sql += " and ( 1=2 ";
            for (int i=0; i<Dokutypen.size(); i++) {
                sql += " or vk.Dokutyp =  '" + String.valueOf(Dokutypen.get(i))+  "' ";
            }
            sql += " ) ";
        }


        // Status
        if (status.size() != 0)
        {
            sql += " and ( 1=2 ";
            for (int i=0; i<status.size(); i++) {
                sql += " or vk.Status =  ? ";
                args.add(status.get(i));
            }
            sql += " ) ";
        }


        // offen verwaltet, Ersteller und vorgangsverantwortlich

        if (personalmodes.size() != 0) {

            // Builds one placeholder per personal number; for example, three numbers give ?,?,?.
            // The same list is reused by every selected mode.
            String persNummernRohString = "";
            for (int i = 0; i < personalnummern.size(); i++) {
                if (persNummernRohString.equals("")) {
                    persNummernRohString += "?";
                }
                else{
                    persNummernRohString += ",?";

                }
            }

            sql += " and ( 1=2 ";

            // Mode 0 matches rows created by a listed person who is also the appointment person.
            // Mode 1 matches rows whose listed appointment person differs from the creator, and
            // mode 2 matches rows a listed person created for someone else. personalnummern is
            // appended once per selected mode so args line up with each IN list.
            if (personalmodes.contains("0")) {
                sql += " or (vk.Personalnr in  (" + persNummernRohString + ") and Terminpers =  Personalnr) ";
                args.addAll(personalnummern);
            }
            if (personalmodes.contains("1")) {
                sql += " or (vk.Terminpers in (" + persNummernRohString + ") and Terminpers <>  Personalnr) ";
                args.addAll(personalnummern);
            }
            if (personalmodes.contains("2")) {
                sql += " or (vk.Personalnr in (" + persNummernRohString + ") and Terminpers <>  Personalnr) ";
                args.addAll(personalnummern);
            }

            sql += " ) ";
        } else {
            //User einer nicht existierende ID um nichts zu finden
            sql += " and vk.Personalnr = '-1'";
        }


        // Suchworte hinzufügen
        if (searchTerms != null && !searchTerms[0].equals("")){
            sql += searchOperator.equals("and") ? " and (1=1 " : " and (1=2 ";
            // Here the operator follows the opening condition without a leading space. The
            // trailing space after 1=1 or 1=2 still separates the tokens.
            for (int i=0;i<searchTerms.length;i++) sql += searchOperator +  " ( vk.Ticketnr LIKE '%" + escapeSql(searchTerms[i]) + "%' OR vk.Betreff LIKE '%" + escapeSql(searchTerms[i]) + "%' OR vk.Von LIKE '%" + escapeSql(searchTerms[i]) + "%' )";
            sql += ")";
        }


        if (Kategorien.size() != 0)
        {
            String logicalOperator = "and";
            if (!kategorienOperator.equals("")) logicalOperator = kategorienOperator;

            sql += " and ( ";

            for (int i=0; i<Kategorien.size(); i++) {

                if (i==0)
                {
                    if (Kategorien.get(i).equals("EMPTY")) sql += " vk.Kategorie = '' ";
                    else  {
                        sql += " vk.Kategorie LIKE '%' || ? || '%' ";
                        args.add(Kategorien.get(i));
                    }

                }
                else
                {
                    if (Kategorien.get(i).equals("EMPTY")) sql += logicalOperator + " vk.Kategorie = '' ";
                    else  {
                        sql += logicalOperator + " vk.Kategorie LIKE '%' || ? || '%' ";
                        args.add(Kategorien.get(i));
                    }

                }
            }
            sql += " ) ";
        }

        sql += " order by vk." + orderBy;
        sql += " LIMIT " + String.valueOf(limit);



        Cursor cur = db.rawQuery( sql, args.toArray(new String[args.size()]));
        return cur;

    }


    /**
     * Searches either headers or appointments, chosen by fromTable, and returns both in one column
     * layout so callers read them alike. Only VORGANG and TERMIN produce a SELECT.
     */
    public Cursor readVorgang_VorgangFilter(String[] searchTerms, int limit, String searchOperator, String fromTable){

        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "";

        if (fromTable.equals("VORGANG")) {

            sql = "SELECT distinct " +
                    "Dokuid, " +
                    "Dokutyp, " +
                    "Ticketnr, " +
                    "Datum, " +
                    "Betreff, " +
                    "Von, " +
                    "Status, " +
                    "Statusproz, " +
                    "Kategorie, " +
                    "Personalnr, " +
                    "Name1, " +
                    "Terminpers, " +
                    "Terminpersname, " +
                    "Belegid, " +
                    "AENDDATUM, " +
                    "Prioritaet, " +
                    "SyncDatum " +
                    " FROM VorgaengeKopf" + " where 1=1 ";
        }

        if (fromTable.equals("TERMIN")) {

            // Appointment columns are renamed to the header names. Dokutyp becomes the literal
            // TERMIN and the person fields become empty strings, so Von never matches a search
            // term for appointments.
            sql = "SELECT distinct " +
                    "SYS_TERMINID Dokuid, " +
                    "'TERMIN' Dokutyp  , " +
                    "TICKETNR Ticketnr, " +
                    "SYS_START Datum, " +
                    "SYS_CAPTION Betreff, " +
                    "'' Von, "+
                    "STATUS Status, " +
                    "STATUSPROZ Statusproz, " +
                    "KATEGORIE Kategorie, " +
                    "'' Personalnr, "+
                    "'' Name1, "+
                    "'' Terminpers, "+
                    "'' Terminpersname, "+
                    "BELEGID Belegid, " +
                    "AENDDATUM AENDDATUM, " +
                    "PRIORITAET Prioritaet, " +
                    "Syncdatum SyncDatum " +
                    " FROM Termine" + " where 1=1 ";
        }

        // Suchworte hinzufügen
        if (searchTerms != null && !searchTerms[0].equals("")){
            sql += searchOperator.equals("and") ? " and (1=1 " : " and (1=2 ";
            for (int i=0;i<searchTerms.length;i++) sql += searchOperator +  " ( Ticketnr LIKE '%" + escapeSql(searchTerms[i]) + "%' OR Betreff LIKE '%" + escapeSql(searchTerms[i]) + "%' OR Von LIKE '%" + escapeSql(searchTerms[i]) + "%' )";
            sql += ")";
        }



        // Casting Ticketnr to an integer sorts numerically, so 100 comes before 99 in descending
        // order. All values are inlined, so no bind arguments are passed.
        sql += " order by Cast( Ticketnr as int) desc";
        sql += " LIMIT " + String.valueOf(limit);



        Cursor cur = db.rawQuery( sql,null);
        return cur;

    }

    /**
     * Returns the distinct categories used by one address. An id ending in .0 stands for the whole
     * address: A500.0 becomes the pattern A500.% and matches every sub-id. Any other id, such as
     * A500.2, must match exactly.
     */
    public Cursor readVorgaengeKategorien(String ADRESSID)
    {

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "";
        String arg;

        if (!ADRESSID.endsWith(".0")) {
            sql = "SELECT distinct Kategorie FROM VorgaengeKopf vk" + " where 1=1 " + " and vk.ADRESSID =  ? ";
            arg = ADRESSID;
        }
        else {
            sql = "SELECT distinct Kategorie FROM VorgaengeKopf vk" + " where 1=1 " + " and vk.ADRESSID like  ? ";
            arg = ADRESSID.substring(0, ADRESSID.indexOf(".") + 1) + "%";
        }

        sql += " order by vk.Kategorie ";

        Cursor cur = db.rawQuery( sql, new String[]{arg});
        return cur;
    }

    /**
     * Lists every distinct category across all headers, sorted, for the unfiltered document
     * management view.
     */
    public Cursor readVorgaengeKategorien_DokumentnenVerwaltung(){
        final SQLiteDatabase db = dbHelper.getReadableDatabase();


        String sql = "SELECT distinct Kategorie FROM VorgaengeKopf vk" + " where 1=1 ";

        sql += " order by vk.Kategorie ";

        Cursor cur = db.rawQuery( sql,null);
        return cur;

    }

    /**
     * Fetches one document by Dokuid together with its detail columns. The left join still returns
     * a header that has no detail row, with the detail columns NULL. SELECT * yields both tables'
     * Dokuid columns.
     */
    public Cursor readVorgang(String DOKUID){
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "SELECT * FROM VorgaengeKopf vk left join Vorgaenge v on v.Dokuid = vk.Dokuid";
        sql += " where vk.Dokuid =  ?";

        sql += " limit 1";

        Cursor cur = db.rawQuery( sql, new String[]{DOKUID});
        return cur;
    }

    /**
     * Returns the earliest AENDDATUM in display form without time. It returns an empty string when
     * the table is empty, since Min over no rows yields NULL.
     */
    public String readMinVorgaengeDat(){
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        String rtn = "";
        Cursor cur = null;
        try{
            String sql = "SELECT Min(AENDDATUM)";
            sql += " FROM VorgaengeKopf";
            cur = db.rawQuery( sql,null);


            // Min yields exactly one row, so the loop simply reads that value.
            if (cur.moveToFirst()){
                do {rtn = cur.getString(0);
                }while(cur.moveToNext());
            }

        }
        finally{
            cur.close();
            db.close();
        }
        if (rtn ==null) return ""; else return Uses.StringToDisplayStringDateWithoutTime(rtn);
    }

    /**
     * Deletes header rows: a null list empties the table, otherwise only the listed Dokuid values
     * are removed. Detail rows in Vorgaenge are untouched. An exception propagates after finally
     * ends the unmarked transaction, which rolls it back.
     */
    public void wipeTA_VorgangKopf(List<ObjVorgang> vorgaenge){
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            if (vorgaenge == null) {
                String sqlInsert = "DELETE FROM VorgaengeKopf;";
                final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
                db.beginTransactionNonExclusive();
                stmtInsert.execute();
            }
            else {
                String sqlInsert = "DELETE FROM VorgaengeKopf WHERE Dokuid = ? ";
                final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
                db.beginTransactionNonExclusive();

                for (ObjVorgang vorgang : vorgaenge) {
                    stmtInsert.clearBindings();
                    stmtInsert.bindString(1, vorgang.getmDokuid());
                    stmtInsert.execute();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        finally {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    /**
     * Same contract as wipeTA_VorgangKopf, but for detail rows in Vorgaenge.
     */
    public void wipeTA_Vorgang(List<ObjVorgang> vorgaenge){
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
        if (vorgaenge == null){
            String sqlInsert = "DELETE FROM Vorgaenge;";
            final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
            db.beginTransactionNonExclusive();
            stmtInsert.execute();
        }
        else {
            String sqlInsert = "DELETE FROM Vorgaenge WHERE Dokuid = ? ;";
            final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
            db.beginTransactionNonExclusive();

            for (ObjVorgang vorgang : vorgaenge) {
                stmtInsert.clearBindings();
                stmtInsert.bindString(1, vorgang.getmDokuid());
                stmtInsert.execute();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        }
        finally {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    /**
     * @param adressId an id with a dot (e.g. A500.0 or 500.0); the part before the dot selects the address.
     */
    public void wipeTA_VorgangByAdresss(String adressId) {


        // The id must contain a dot; without one, indexOf returns -1 and substring throws before
        // the database is opened. Example: 500.0 becomes A500, so 500.0 and A500.0 select the same
        // rows.
        int separatorIndex = adressId.indexOf(".");

        String adresseId = adressId.substring(0, separatorIndex);
        if(!adresseId.startsWith("A")) {
            adresseId = "A" + adresseId;
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String sqlInsert;

            // Removes only detail rows whose header belongs to the address, and header rows stay.
            // The pattern A500.% covers every LFDNR of A500.
            sqlInsert = "DELETE FROM Vorgaenge WHERE Dokuid in  (select Dokuid from VorgaengeKopf where ADRESSID like ? )";
            final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
            db.beginTransactionNonExclusive();
            stmtInsert.bindString(1, adresseId + ".%");
            stmtInsert.execute();
            db.setTransactionSuccessful();
            db.endTransaction();

        }
        finally {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }


    /**
     * Purges documents whose AENDDATUM is earlier than aDatum. The value is bound unconverted, so
     * it must already be in the stored date format.
     */
    public void wipeTA_Vorgang_DokuDatum(String aDatum)
    {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Detail rows go first because their subselect finds Dokuid values in the header rows
            // that the second statement deletes.
            String sqlInsert = "Delete from  Vorgaenge " +
                               "where Dokuid in (Select Dokuid "+
                                                "FROM VorgaengeKopf " +
                                                "WHERE AENDDATUM <  ?  );";
            final SQLiteStatement stmtInsert = db.compileStatement(sqlInsert);
            db.beginTransactionNonExclusive();
            stmtInsert.bindString(1,aDatum);
            stmtInsert.execute();
            db.setTransactionSuccessful();
            db.endTransaction();

            sqlInsert = "DELETE FROM VorgaengeKopf " +
                        "WHERE AENDDATUM <  ?  ;";
            final SQLiteStatement stmtInsert1 = db.compileStatement(sqlInsert);
            // This is a separate transaction, so if the header delete fails, the detail rows
            // already removed stay removed. Exceptions are swallowed, so callers cannot tell
            // whether the purge ran.
            db.beginTransactionNonExclusive();

            stmtInsert1.bindString(1,aDatum);
            stmtInsert1.execute();
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e){
            e.getMessage();
        }
        finally {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    /**
     * Sets SyncDatum on headers chosen by aTyp. DOKUID targets one document, and IDENT or ADRESSNR
     * target documents linked to an address through VorgaengeDokuLink. Any other type updates
     * every header when Uses.DemoModus is set; otherwise nothing runs.
     */
    public void UpdateSyncDatum(String aTyp,String aWert, String aSyncDatum){
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String sql="";
            List<String> args = new ArrayList<String>();
            if (aTyp.equals("DOKUID")) {
                sql = "Update VorgaengeKopf " +
                        "SET SyncDatum = ? "+
                        "where Dokuid = ?";
                args.add(Uses.StringToDatabaseStringDate(aSyncDatum));
                args.add(aWert);
            }
            else if ((aTyp.equals("IDENT")) || (aTyp.equals("ADRESSNR"))){
                // 500.2 splits into Adressnr 500 and LFDNR 2. Unlike readVorgang, 500.0 still
                // filters on LFDNR 0 rather than on the address alone.
                if (aWert.contains(".")){
                    String adressnr = aWert.substring(0, aWert.indexOf("."));
                    String lfdnr = aWert.substring(aWert.indexOf(".") + 1);

                    sql = "Update VorgaengeKopf " +
                            "SET SyncDatum = ? " +
                            "where Dokuid in (Select DOKUID from VorgaengeDokuLink where Adressnr = ? "+
                            "AND LFDNR = ?)";
                    args.add(Uses.StringToDatabaseStringDate(aSyncDatum));
                    args.add(adressnr);
                    args.add(lfdnr);

                }
                else{
                    sql = "Update VorgaengeKopf " +
                            "SET SyncDatum = ? " +
                            "where Dokuid in (Select DOKUID from VorgaengeDokuLink where Adressnr = ?)";
                    args.add(Uses.StringToDatabaseStringDate(aSyncDatum));
                    args.add(aWert);
                }
            }
            else if (Uses.DemoModus){
                sql = "Update VorgaengeKopf " +
                        "SET SyncDatum = ? " ;
                args.add(Uses.StringToDatabaseStringDate(aSyncDatum));
            }
            if (!sql.equals("")){
                final SQLiteStatement stmtInsert = db.compileStatement(sql);
                // Values bind at 1-based positions in the order they were added, which matches the
                // order of the ? marks in sql.
                for (int i = 0; i < args.size(); i++) {
                    stmtInsert.bindString(i + 1, args.get(i));
                }
                db.beginTransactionNonExclusive();
                stmtInsert.execute();
                db.setTransactionSuccessful();
                db.endTransaction();
            }

        }
        catch (Exception e){
            // Exceptions are swallowed; the finally block rolls back any transaction left open.
            e.getMessage();
        }
        finally {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }



}
