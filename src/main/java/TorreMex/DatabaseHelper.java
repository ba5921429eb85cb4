package TorreMex;

import TorreMex.ContentProvider.cProtokoll;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import de.torrono.adressen.Uses;

import java.util.ArrayList;

/**
 * Opens the shared database. The schema version is the app's version code, so each new version
 * code makes SQLiteOpenHelper run onUpgrade on an existing file.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/** Context */
	public Context ctx = null;

	/**
	 * Konstruktor
	 * 
	 * @param context Context
	 * @param databaseName Name der Datenbank
	 */
	public DatabaseHelper(Context context, String databaseName)
	{
		// Konstruktor der Basisklasse
		super(context, databaseName, null, Uses.VersionCode(context));

		// Context merken
		ctx = context;

		// Versuchen WAL zu aktivieren (Write Ahead Logging kann parallele
		// Schreib- und Lesezugriffe ermöglichen)
		if (Build.VERSION.SDK_INT >= 16) {
			// setWriteAheadLoggingEnabled exists only from API 16, so older devices keep the
			// default journal mode.
			setWriteAheadLoggingEnabled(true);
		}
	}

	/**
	 * Callback for onCreate (Tabellenstruktur in einem neuen Objekt erzeugen)
	 * 
	 * SQLiteDatabase db Datenbankobjekt
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < DatabaseDefinition.GetSQLStatementCount(); i++) {
			db.execSQL(DatabaseDefinition.GetSQLStatement(i));
		}
	}

	/**
	 * Callback for onUpgrade (Tabellenstruktur ggf. verändern, keine Daten löschen)
	 * 
	 * SQLiteDatabase db Datenbankobjekt
	 * int oldVersion Alte Versionsnummer Datenbank
	 * int newVersion Neue Versionsnummer Datenbank
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Tabellenstruktur für alle Tabellen erzeugen
		for (int i = 0; i < DatabaseDefinition.GetSQLStatementCount(); i++)	{
			// Every create statement runs again on upgrade. Each must succeed against tables that
			// already exist, because an exception here aborts the upgrade.
			db.execSQL(DatabaseDefinition.GetSQLStatement(i));
		}
		// Alle Zusatz-Sätze ausführen
		for (int i = 0; i < DatabaseDefinition.GetSQLUpgradeStatementCount(); i++) {
			// Fehler bei einzelnen Zusatz-Sätzen werden ignoriert
			try {
				// Upgrade statements run independently. One that fails is skipped and the rest
				// still run.
				db.execSQL(DatabaseDefinition.GetSQLUpgradeStatement(i));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Acts only when the version code is exactly 46. SELECT * inserts by position, so
	 * PreisStaffel2 must have PreisStaffel's column count and order.
	 */
	public void UpdateToVersion46(SQLiteDatabase db) {
		int versioncode;
		versioncode = Uses.VersionCode(ctx);
		if (versioncode == 46) {

			db.execSQL(DatabaseDefinition.GetSQLUpgradeStatement(0));
			
			db.execSQL("INSERT INTO PreisStaffel2 SELECT * FROM PreisStaffel;");
			db.execSQL("DROP TABLE PreisStaffel;");
			db.execSQL("ALTER TABLE PreisStaffel2 RENAME TO PreisStaffel;");
		}
	}

	/**
	 * Empties every table except Settings and TempStatus but keeps the tables. Names are read
	 * first, then the database is reopened writable for the deletes.
	 */
	public void deleteAllDatabases() {

        SQLiteDatabase myWritableDb = getReadableDatabase();
        try {

            ArrayList<String> tables = new ArrayList<>();
            Cursor c = myWritableDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
            if (c.moveToFirst()) {
                do {
                    tables.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();

            myWritableDb.close();

            myWritableDb = getWritableDatabase();

            for (String table : tables) {
                if (!table.equals("Settings") && !table.equals("TempStatus"))
                    myWritableDb.compileStatement("DELETE FROM " + table).execute();
            }
            myWritableDb.close();
        } catch (Exception e) {
            myWritableDb.close();
        }
    }

    public void deleteProtokoll() {
        new cProtokoll(ctx).wipeTA_Protokoll();
    }
}
