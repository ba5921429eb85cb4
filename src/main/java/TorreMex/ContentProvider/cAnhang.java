/*
 * Keeps attachment records in the AnhangV2 table and keeps their contents as chunk groups handled
 * by cAnhangFile, linked through the BLOBID column that holds a group's parent ID. Writing first
 * stores each blob through cAnhangFile and records the returned ID on the attachment object, then
 * inserts all rows in one transaction. Updating looks up the current BLOBID, replaces that chunk
 * group and stores the new ID in the row. Among the delete methods, only wipeTA_Anhang also
 * removes chunk rows; the others remove AnhangV2 rows by DOKUID and type, or by a whole type.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.torrono.adressen._Anhang.ObjAnhang;
import de.torrono.adressen._Termine.ObjTermin;
import de.torrono.adressen._Vorgaenge.ObjVorgang;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class cAnhang{
    /**
     * Kept only to create cAnhangFile instances, which open their own database helper.
     */
    private Context ctx = null;
    private DatabaseHelper dbHelper;
    /**
     * 1-based positions of these columns in AnhangV2, resolved once in the constructor and used as
     * bind indexes for the positional INSERT in writeTA_Anhang.
     */
    final int indexDokuID;
    final int indexName;
    final int indexTyp;
    final int indexBLob;

    public cAnhang(final Context ctx) {
        dbHelper = new DatabaseHelper(ctx, DatabaseDefinition.getDatabaseName(ctx));
        this.ctx = ctx;
        SQLiteDatabase mDatabase =  dbHelper.getReadableDatabase();
        // The InsertHelper is used only to map column names to bind positions and is closed right
        // after.
        final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDatabase, "AnhangV2");
        indexDokuID = ih.getColumnIndex("DOKUID");
        indexName = ih.getColumnIndex("Name");
        indexTyp = ih.getColumnIndex("Typ");
        indexBLob = ih.getColumnIndex("BLOBID");
        ih.close();

    }

    public void UpdateAnhangBlob(String DOKUID, String Name, byte[] FileStream, String Typ) {
        // Stays "-1" when no row matches, so updateAnhangFile then deletes chunks under parent ID
        // "-1" before writing; a NULL BLOBID in the row yields null, which skips that delete.
        String BlobID="-1";
        Cursor cur = null;
        try
        {
            // Receive a blobID
            cur = readAnhang(DOKUID, Typ, Name);
            if (cur.moveToFirst()){
                // If several rows match, the BLOBID of the last one read is kept.
                do{
                    BlobID = cur.getString(cur.getColumnIndexOrThrow("BLOBID"));
                }while(cur.moveToNext());
            }
        }finally {
            cur.close();
        }

        // write blob in anhang Datei
        final cAnhangFile anhangFile = new cAnhangFile(ctx);
        final SQLiteDatabase sqLiteDatabase =  dbHelper.getWritableDatabase();

        try
        {
            // needed if blob will be updated
            String newBlobID = anhangFile.updateAnhangFile(FileStream,BlobID);

            //anhang table
            SQLiteStatement updateQuery = sqLiteDatabase.compileStatement("Update AnhangV2" +
                    " SET BLOBID = ? "+
                    "where DOKUID = ? and  " +
                    "Name = ? and  " +
                    "Typ = ?");


            //Start the transaction for update AnhangV2 -> BlobID
            sqLiteDatabase.beginTransactionNonExclusive();
            try {
            // Parameters bind in placeholder order: new BLOBID, then the three keys that identify
            // the row.
            updateQuery.clearBindings();
            updateQuery.bindString(1, newBlobID);
            updateQuery.bindString(2, String.valueOf(DOKUID));
            updateQuery.bindString(3, String.valueOf(Name));
            updateQuery.bindString(4, String.valueOf(Typ));
            updateQuery.execute();
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
            sqLiteDatabase.endTransaction();
            }

        }
        catch (Exception e)
        {
            // Any failure, including one from cAnhangFile, reaches the caller as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        finally{
            sqLiteDatabase.close();
        }

    }

    /**
     * Returns an open cursor, which the caller must close; the Name filter is added only when Name
     * is not null, and the argument array is built in the same order as the placeholders (Typ,
     * DOKUID, then Name).
     */
    public Cursor readAnhang(String DOKUID, String Typ, String Name)
    {
        final SQLiteDatabase sqLiteDatabase =  dbHelper.getReadableDatabase();
        String query = "SELECT a.* FROM AnhangV2 a";
        // "1=1" lets further conditions be appended with a plain "and".
        query += " where 1=1 and Typ = ? and DOKUID = ? ";
        String[] args;
        if (Name != null){
            query += " and Name = ? ";
            args = new String[]{String.valueOf(Typ), String.valueOf(DOKUID), Name};
        } else {
            args = new String[]{String.valueOf(Typ), String.valueOf(DOKUID)};
        }
        Cursor cursor = sqLiteDatabase.rawQuery(query, args);
        return cursor;
    }

    /**
     * Wraps the bytes in a single attachment tagged VORGAENGETEXT, the type that
     * wipeTA_DeleteVorgangTextByDokuid deletes by, and stores it through writeTA_Anhang.
     */
    public void writeVorgangText(String DOKUID, String VorgangID, byte[] FileStream)
    {
        List<ObjAnhang> lstAnhang = new ArrayList<ObjAnhang>();
        lstAnhang.add(new ObjAnhang(DOKUID, VorgangID,"VORGAENGETEXT",FileStream,"-1"));
        // Save to database
        writeTA_Anhang(lstAnhang);
    }

    /**
     * Stores the blobs of the attachments in OfflineBuchung and the attachments in AnhangV2
     *
     * @param lstAnhang List of all attachments
     */
    public void writeTA_Anhang(List<ObjAnhang> lstAnhang) {
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {
            final cAnhangFile anhangFile = new cAnhangFile(ctx);

            // write blob in anhang Datei
            for (ObjAnhang objAnhang : lstAnhang) {
                // An empty ID marks an attachment without content and becomes a NULL BLOBID when
                // the row is inserted.
                String blobID ="";
                if (objAnhang.getBlob() != null)
                {
                    // Each blob is written to OfflineBuchung here, before the row transaction
                    // below opens, so its chunks exist even if a later insert fails.
                    blobID =String.valueOf(anhangFile.writeAnhangFile(objAnhang.getBlob()));
                }
                objAnhang.setmBlobID(String.valueOf(blobID));
            }

            // write attachments into table
            final SQLiteStatement insertAnhang = sqLiteDatabase.compileStatement("INSERT OR IGNORE INTO AnhangV2 VALUES (?,?,?,?,?); ");

            //Start the transaction for attachment writing
            sqLiteDatabase.beginTransactionNonExclusive();
            try {
            for (ObjAnhang objAnhang : lstAnhang) {
                insertAnhang.clearBindings();
                insertAnhang.bindString(indexDokuID, objAnhang.getDokuID());
                insertAnhang.bindString(indexName, objAnhang.getAnzeigeName());
                insertAnhang.bindString(indexTyp, objAnhang.getTyp());

                // getmBlobID is never null here because the first loop set it for each object.
                if (objAnhang.getmBlobID().equals(""))
                    insertAnhang.bindNull(indexBLob);
                else
                    insertAnhang.bindString(indexBLob, objAnhang.getmBlobID());

                insertAnhang.execute();
            }
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
            sqLiteDatabase.endTransaction();
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }finally {
            sqLiteDatabase.close();
        }

    }

    /**
     * Deletes the attachments of the list in AnhangV2 and their blobs in OfflineBuchung;
     * deletes all of them if the list is null
     * @param lstAnhang List of attachments to delete
     */
    public void wipeTA_Anhang(List<ObjAnhang> lstAnhang) {
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {

            final cAnhangFile anhangFile = new cAnhangFile(ctx);
            // A null list clears the whole table and, further down, every chunk in OfflineBuchung.
            if (lstAnhang == null) {
                final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2");
                sqLiteDatabase.beginTransactionNonExclusive();
                deleteAnhang.execute();
            } else {
                // Matches on DOKUID and Typ only, so every row of that document and type goes,
                // whatever its Name.
                final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 WHERE DOKUID = ? and Typ = ? ");
                sqLiteDatabase.beginTransactionNonExclusive();
                for (final ObjAnhang objAnhang : lstAnhang) {
                    deleteAnhang.clearBindings();
                    deleteAnhang.bindString(1, objAnhang.getDokuID());
                    deleteAnhang.bindString(2, objAnhang.getTyp());

                    deleteAnhang.execute();
                }
            }
            // The row deletions commit here, before the chunks are removed, so chunk deletion runs
            // outside this transaction.
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            // deleting also attachments detail
            if (lstAnhang == null)
                anhangFile.wipeAnhangDetail();
            else {
                for (ObjAnhang objAnhang : lstAnhang) {
                    // Uses the BLOBID the caller set on each object to remove the matching chunk
                    // group.
                    anhangFile.deleteAnhangDetailByParentID(objAnhang.getmBlobID());
                }
            }

        }finally {
            // Ends a transaction still open after an exception; because it was not marked
            // successful, its deletes are rolled back.
            if (sqLiteDatabase.inTransaction())
                sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Deletes all attachments of type ADRESSEN_BILDER in AnhangV2
     */
    public void wipeAllAdressenBilder() {
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {

            // Removes only the AnhangV2 rows of this type; their chunks in OfflineBuchung stay.
            final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 where Typ= 'ADRESSEN_BILDER'");
            sqLiteDatabase.beginTransactionNonExclusive();
            deleteAnhang.execute();
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

        }finally {
            if (sqLiteDatabase.inTransaction())
                sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    public void wipeTA_DeleteVorgangTextByDokuid(String DOKUID) {
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {
            // Deletes every VORGAENGETEXT row of the document; the chunk rows are left in place.
            final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 WHERE DOKUID = ? and Typ = ? ");
            sqLiteDatabase.beginTransactionNonExclusive();

            deleteAnhang.clearBindings();
            deleteAnhang.bindString(1,DOKUID);
            deleteAnhang.bindString(2, "VORGAENGETEXT");

            deleteAnhang.execute();

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();


        }finally {
            if (sqLiteDatabase.inTransaction())
                sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }

    }

    public void wipeTA_AnhangByVorgang(List<ObjVorgang> lstVorgang){

        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {

            // A null list removes every VORGANG row; otherwise each Vorgang's DOKUID selects its
            // rows.
            if (lstVorgang == null) {
                final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 where Typ = 'VORGANG'");
                sqLiteDatabase.beginTransactionNonExclusive();
                deleteAnhang.execute();
            } else {
                final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 WHERE DOKUID = ? and Typ = ? ");
                sqLiteDatabase.beginTransactionNonExclusive();
                for (final ObjVorgang objVorgang : lstVorgang) {
                    deleteAnhang.clearBindings();
                    deleteAnhang.bindString(1, objVorgang.getmDokuid());
                    deleteAnhang.bindString(2, "VORGANG");

                    deleteAnhang.execute();
                }

            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

        }finally {
            if (sqLiteDatabase.inTransaction())
                sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Encodes the string as UTF-8 and cuts it into blocks of 1,000,000 bytes. For example,
     * 2,500,000 bytes give two full blocks and one of 500,000; exactly 2,000,000 give two blocks;
     * anything shorter, including an empty string, is returned as one array.
     */
    private ArrayList<byte[]> splitBuchungsBytes(String Bytes) throws UnsupportedEncodingException {
        // Maximale Blockgröße 1MB
        Integer BlockSize =1000000;
        ArrayList blocklist = new ArrayList();

        int i = 0;
        int a = 0;
        byte[] fullBlock = Bytes.getBytes("UTF-8");


        // Anzahl der BLOBs bestimmen
        int blob_number = fullBlock.length/BlockSize;

        // zusätzlicher ByteBlock
        int last_Block_Size = fullBlock.length%BlockSize;

        // Blobs bauen
        for (i=0;i<blob_number;i++)
        {
            byte[] block= new byte[BlockSize];
            for (a=0;a<BlockSize;a++)
            {
                block[a] = fullBlock[BlockSize*i+a];
            }
            blocklist.add(block);
        }

        // With no full block, the whole encoded array is the only element and no copy is made.
        if (blob_number==0)
        {
            blocklist.add(fullBlock);
        }
        // Packe Rest
        else if (last_Block_Size!=0){
            byte[] block= new byte[last_Block_Size];
            for (a=0;a<last_Block_Size;a++)
            {
                // After the loop, i equals blob_number, so the offset BlockSize*i is where the
                // remainder starts.
                block[a] = fullBlock[BlockSize*i+a];
            }
            blocklist.add(block);
        }


        return blocklist;
    }

    public void wipeTA_AnhangByTermin(List<ObjTermin> lstTermin){

        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {

            // A null list removes every TERMIN row; otherwise each appointment's TERMINID is
            // matched against DOKUID.
            if (lstTermin == null) {
                final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 where Typ = 'TERMIN'");
                sqLiteDatabase.beginTransactionNonExclusive();
                deleteAnhang.execute();
            } else {
                final SQLiteStatement deleteAnhang = sqLiteDatabase.compileStatement("DELETE FROM AnhangV2 WHERE DOKUID = ? and Typ = ? ");
                sqLiteDatabase.beginTransactionNonExclusive();
                for (final ObjTermin objTermin : lstTermin) {
                    deleteAnhang.clearBindings();
                    deleteAnhang.bindString(1, objTermin.getmTERMINID());
                    deleteAnhang.bindString(2, "TERMIN");

                    deleteAnhang.execute();
                }

            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

        }finally {
            if (sqLiteDatabase.inTransaction())
                sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }
}
