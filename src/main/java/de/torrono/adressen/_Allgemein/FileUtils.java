/*
 * Groups the file helpers for the app's storage and attachments. getAppDirectory uses the app's
 * external files directory, or internal storage when there is none, and creates the named
 * subfolder on demand. getPath turns a file or content Uri into a local path; when the provider
 * offers no path column, it copies the content into the Download folder. openFile resolves an
 * attachment to a file, either from its local path or by writing its stored blob into the Cache
 * folder, and then hands it to a viewer app. When no content exists yet, it starts a server fetch
 * instead. writeStream is the shared copy loop and always closes its output.
 */
package de.torrono.adressen._Allgemein;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import TorreMex.ContentProvider.cAnhang;
import TorreMex.ContentProvider.cAnhangFile;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Anhang.ObjAnhang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Dateifunktionen: die Ordner der App (im eigenen externen Speicher, sonst im internen), Pfade zu
 * Uris, Base64 und das Öffnen eines Anhangs mit einer anderen App.
 */
public class FileUtils {

    public static File getAppDirectoryImages(Context context) {
        return getAppDirectory(context, "Images");
    }

    public static File getAppDirectoryVoiceMail(Context context) {
        return getAppDirectory(context, "VoiceMail");
    }

    public static File getAppDirectoryDownload(Context context) {
        return getAppDirectory(context, "Download");
    }

    public static File getAppDirectoryCache(Context context) {
        return getAppDirectory(context, "Cache");
    }

    // Unterordner des App-Speichers, wird bei Bedarf angelegt
    private static File getAppDirectory(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is not available, which is why
        // there is a fallback to internal files.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();   // kein externer Speicher verfügbar
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Löscht den Inhalt des Ordners, der Ordner selbst bleibt.
     */
    public static void ClearFolder(File folder) {
        // listFiles returns null when folder is not a readable directory, and the method then does
        // nothing.
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete removes a directory only when
                // it is empty.
                ClearFolder(file);
            }
            file.delete();
        }
    }

    /**
     * Dateipfad zu einer file- oder content-Uri. Nennt der Anbieter keinen Pfad (_data), wird der
     * Inhalt unter seinem Anzeigenamen in den Download-Ordner der App kopiert. "" wenn das nicht geht.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // When the provider exposes the _data column, that path is returned directly and
            // nothing is copied.
            String path = queryString(context, uri, "_data");
            if (path != null) {
                return path;
            }
            String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
            if (name == null) {
                // Without a display name, the last path segment is used; for example,
                // .../document/42 gives "42".
                name = uri.getLastPathSegment();
            }
            // getName keeps only the last part of the name, so a name containing slashes still
            // lands directly in the Download folder. An existing file with that name is
            // overwritten.
            File file = new File(getAppDirectoryDownload(context), new File(name).getName());
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    writeStream(in, new FileOutputStream(file));
                } finally {
                    // writeStream already closes the output; this closes the input as well, even
                    // when the copy throws.
                    in.close();
                }
                return file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for any other scheme and whenever the copy fails, so callers get "" and never
        // null.
        return "";
    }

    // Eine Spalte der ersten Zeile, null wenn es sie nicht gibt
    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            // Asks for just the one column. An exception from the provider is caught below and
            // turns into a null result.
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 for an unknown column, and that case is treated like a
                // missing value.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static byte[] decodeBase64StringToByteArray(String base64String) {
        return Base64.decode(base64String, Base64.DEFAULT);
    }

    /**
     * Inhalt der Datei als Base64 ohne Zeilenumbrüche, "" wenn sie nicht gelesen werden kann.
     */
    public static String encodeFileToBase64String(String path, Context context) {
        try {
            // The whole file is read into memory before it is encoded.
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                writeStream(in, out);
            } finally {
                in.close();
            }
            // NO_WRAP gives a single line. For example, the three bytes "abc" become "YWJj" with
            // no trailing newline.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Öffnet den Anhang mit der passenden App. Ein gespeicherter Inhalt wird dafür erst in den
     * Cache-Ordner geschrieben; ein noch nicht geladener wird vom Server geholt, danach öffnet
     * myRefreshHandlerOpenFile (TermineDetails / VorgaengeDetails) ihn über diese Methode.
     */
    public static void openFile(ObjAnhang anhang, Activity act) {
        File file;
        // A local attachment already has a file on disk, so the blob and cache steps are skipped.
        if (anhang.IsLocalAnhang()) {
            file = new File(anhang.getPath());
        } else {
            if (anhang.getBlob() == null) {
                // A blob that is not yet in memory is first looked up in local storage through
                // readStoredBlob.
                anhang.setBlob(readStoredBlob(anhang, act));
            }
            if (anhang.getBlob() == null) {
                String kriterium;
                // Only Termin and Vorgang attachments can be fetched. Any other type returns
                // without opening anything.
                if (anhang.getTyp().equals(ObjAnhang.Typ_Termin)) {
                    kriterium = "GETANHANGTERMIN";
                } else if (anhang.getTyp().equals(ObjAnhang.Typ_Vorgang)) {
                    kriterium = "GETANHANGVORGANG";
                } else {
                    return;
                }
                ((Communicator) act).aktualisiereAdressenWtihoutAsk(kriterium, anhang.getDokuID(), anhang.getAnzeigeName(), false, false);
                return;
            }
            // getName strips directory parts from the display name, so the copy stays inside the
            // cache folder. A previous file with the same name is overwritten.
            file = new File(getAppDirectoryCache(act), new File(anhang.getAnzeigeName()).getName());
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(anhang.getBlob());
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Uses.ShowToastWithTextAlignCenter(act, "Fehler: Die Datei konnte nicht gespeichert werden", Toast.LENGTH_SHORT);
                return;
            }
        }

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(anhang.getExtension().toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : "*/*");
        try {
            // Started for a result, so the outcome returns to this activity under
            // MainActivity.OPENFILE_REQUEST.
            act.startActivityForResult(intent, MainActivity.OPENFILE_REQUEST);
        } catch (ActivityNotFoundException e) {
            Uses.ShowToastWithTextAlignCenter(act, "Fehler: Keine App zum Öffnen dieser Datei gefunden", Toast.LENGTH_SHORT);
        }
    }

    // Inhalt aus AnhangV2 / OfflineBuchung, null wenn er noch nicht geladen ist
    private static byte[] readStoredBlob(ObjAnhang anhang, Context context) {
        String blobID = null;
        Cursor cursor = null;
        try {
            cursor = new cAnhang(context).readAnhang(anhang.getDokuID(), anhang.getTyp(), anhang.getAnzeigeName());
            // Only the first matching row is used. With no row, blobID stays null.
            if (cursor.moveToFirst()) {
                blobID = cursor.getString(cursor.getColumnIndexOrThrow("BLOBID"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // A null BLOBID means nothing is stored yet, and openFile then falls through to the server
        // fetch.
        return blobID == null ? null : new cAnhangFile(context).readAllParentIDAnhangDetail(blobID);
    }

    // Kopiert in und schließt out
    private static void writeStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, so each chunk of up to 8192 bytes is written
            // as it arrives.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Because out is closed here, callers must not reuse it. In getPath this closes the
            // FileOutputStream; in encodeFileToBase64String it closes the ByteArrayOutputStream,
            // whose toByteArray still works afterwards.
            out.close();
        }
    }
}
