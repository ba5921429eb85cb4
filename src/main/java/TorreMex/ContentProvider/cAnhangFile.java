/*
 * Stores file bytes in OfflineBuchung as chunks of at most 1,000,000 bytes that share one
 * PARENTID, which callers keep as the attachment's BLOBID. Writing splits the bytes, picks a
 * parent ID one above the highest numeric one present and inserts each chunk. Reading concatenates
 * a group's chunks in _id order. Updating deletes the old group and then writes a new one. Each
 * instance opens its own database helper.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class cAnhangFile {
    private DatabaseHelper dbHelper;


    public cAnhangFile(final Context ctx) {
        dbHelper = new DatabaseHelper(ctx, DatabaseDefinition.getDatabaseName(ctx));
    }

    /**
     * Speichert die Datei in Blöcken in der Tabelle OfflineBuchung.
     *
     * @param FileStream
     * @return die ParentID der gespeicherten Blöcke
     */
    public String writeAnhangFile(byte[] FileStream){
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String newID = "";
        try {

            // Split File in N chunks
            ArrayList<byte[]> listFile = splitBytes(FileStream);

            // get parentID
            Cursor cur = sqLiteDatabase.rawQuery("SELECT IFNULL(MAX(CAST(PARENTID AS INTEGER)) + 1, 0) FROM OfflineBuchung", null);
            // The new parent ID is one above the highest parent ID present, e.g. "3" when the
            // highest is "2", or "0" when the table is empty. It stays "" if an exception occurs before this point.
            cur.moveToFirst();
            newID = String.valueOf(cur.getLong(0));
            cur.close();
            // Solange es noch Bloecke gibt schreibe Datei
            for (byte[] filechunk:listFile){
                // save chunk in table
                final SQLiteStatement insertFile = sqLiteDatabase.compileStatement("INSERT OR IGNORE INTO OfflineBuchung VALUES (?,?,?); ");
                // Each chunk commits in its own transaction, so chunks already written stay if a
                // later one fails.
                sqLiteDatabase.beginTransactionNonExclusive();
                insertFile.clearBindings();
                insertFile.bindString(2, newID);
                insertFile.bindBlob(3, filechunk);
                insertFile.execute();
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
            }

        } catch (Exception e) {
            // Errors are printed and swallowed; the caller then gets "" or a parent ID whose group
            // may be incomplete.
            e.printStackTrace();
        }finally {
            if (sqLiteDatabase.inTransaction())
                sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }

        return  newID;
    }

    /**
     * Löscht die Blöcke der alten BlobID und speichert die Datei neu.
     *
     * @param FileStream
     * @param BlobID
     * @return die neue ParentID
     */
    public String updateAnhangFile(byte[] FileStream, String BlobID){

        // A null BlobID skips the delete, and the bytes are stored as a new group.
        if (BlobID!=null)
        {
            deleteAnhangDetailByParentID(BlobID);
        }

        return writeAnhangFile(FileStream);
    }

    /**
     * Splits raw bytes with the same arithmetic as splitBuchungsBytes in cAnhang: 1,500,000 bytes
     * give chunks of 1,000,000 and 500,000, and an empty array still yields one empty chunk, so it
     * gets a row.
     */
    private ArrayList<byte[]> splitBytes(byte[] Bytes) throws UnsupportedEncodingException {
        // Maximale Blockgröße 1MB
        Integer BlockSize =1000000;
        ArrayList blocklist = new ArrayList();

        int i = 0;
        int a = 0;
        byte[] fullBlock = Bytes;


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

        if (blob_number==0)
        {
            blocklist.add(fullBlock);
        }
        // Packe Rest
        else if (last_Block_Size!=0){
            byte[] block= new byte[last_Block_Size];
            for (a=0;a<last_Block_Size;a++)
            {
                block[a] = fullBlock[BlockSize*i+a];
            }
            blocklist.add(block);
        }


        return blocklist;
    }

    /**
     * Returns an open cursor that the caller must close.
     */
    public Cursor readAllAnhangFile()
    {
        String Query="SELECT distinct _id FROM OfflineBuchung";
        return dbHelper.getReadableDatabase().rawQuery(Query, null);
    }

    public Cursor readDistinctParentIDAnhangDetail()
    {
        String Query="SELECT distinct PARENTID FROM OfflineBuchung";
        Query+= " order by _id";
        return dbHelper.getReadableDatabase().rawQuery(Query, null);
    }

    public byte[] readAllParentIDAnhangDetail(String ParentID)
    {
        byte[] file = new byte[0];

        try {
            final SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            final String query = "SELECT FILE FROM OfflineBuchung where PARENTID = ?";
            // Ordering by _id puts the chunks back in the order they were inserted.
            Cursor receiver = sqLiteDatabase.rawQuery(query + " order by _id", new String[]{String.valueOf(ParentID)});

            try {
            // write All file chunks in one file
            if (receiver.moveToFirst()) {

                do {

                    byte[] fileChunk = receiver.getBlob(0);

                    // Each pass copies the bytes gathered so far plus the next chunk into a new
                    // array.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
                    outputStream.write( file );
                    outputStream.write( fileChunk );
                    file = outputStream.toByteArray();


                } while (receiver.moveToNext());

            }
            } finally {
                receiver.close();
            }
        }catch (Exception e)
        {
            // On an exception, returns whatever was gathered so far, possibly an empty array, not
            // null.
            return file;
        }

        // No rows, or only empty chunks, are reported as null.
        if (file.length==0){
            return null;
        }
        else
        {
            return file;
        }


    }

    public void deleteAnhangDetailByParentID(String ParentID)
    {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // Removes every chunk of the group; if the ID has no rows, nothing changes.
        sqLiteDatabase.delete("OfflineBuchung", "PARENTID = ? ", new String[]{ParentID});


    }

    public void wipeAnhangDetail()
    {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        sqLiteDatabase.delete("OfflineBuchung", null, null);


    }
}
