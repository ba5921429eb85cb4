/*
 * Stores per-user filter and sync settings as name/value text rows in the local TempStatus table,
 * keyed by the names of the UserSettings_Fields constants. Save methods join a list into one
 * separated string and pass it to writeTA_UserSettings, which asks insertOrUpdate whether a row
 * for that name exists and then inserts or updates it. Get methods read the string back through
 * readUserSettings and split it, parse it or compare it, substituting a default when nothing is
 * stored. Every database access opens its own connection from the shared helper and closes it
 * before returning, so calls need no particular order.
 */
package TorreMex.ContentProvider;

import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * this Class is for the Settings like Filtereinstellungen for the user (Login = Gespeichert)
 *
 */
public class cUserSettings {

	/**
	 * Helper for the app database; each method takes a fresh readable or writable connection from
	 * it and closes that connection itself.
	 */
	private DatabaseHelper mOpenHelper;
	/**
	 * Used only by the Personal filter getters, which build a cSettings from it to read the own
	 * personal number as their default.
	 */
	private Context ctx;
	/**
	 * Holds the date last computed by get_Sync_Datum_Belege; it persists between calls on the same
	 * instance, which matters for IDs the switch does not handle.
	 */
	private String Sync_Datum_Belege = "";
	/**
	 * Same role as Sync_Datum_Belege, for get_Sync_Datum_Vorgaenge.
	 */
	private String Sync_DatumVogaenge = "";
	
	
	// lokale DB Fieldsnames
	public enum UserSettings_Fields {
        /**
         * Each constant's name is written verbatim into the NAME column, so renaming a constant
         * makes its previously stored value unreachable and the getter falls back to its default.
         */
        PIN,
        ANRUFERERKENNUNG,
	    ADRESSEN_OHNE_TYP,
	    ADRESSEN_MIT_GESPERRTE,
	    ADRESSEN_MIT_ANSPRECHPARTNER,
	    ADRESSEN_SORTIERUNG,
	    EINSTELLUNGEN_SYNCDATUMBELEGE,
	    EINSTELLUNGEN_SYNCDATUMBELEGE_ID,
	    EINSTELLUNGEN_SYNCDATUMVORGAENGE,
	    EINSTELLUNGEN_SYNCDATUMVORGAENGE_ID,
	    EINSTELLUNGEN_SYNCNOBELEGPOS,
	    EINSTELLUNGEN_SYNCBELEGE_RUECKWIRKEND,
	    EINSTELLUNGEN_SYNCVORGAENGE_RUECKWIRKEND,
	    EINSTELLUNGEN_SYNCNOBELEGPOS_RUECKWIRKEND,
	    VORGAENGE_VORGANGSTYPEN,
	    BELEGE_NUR_OP,
	    BELEGE_BELEGART,
	    BELEGE_BELEGTYP,
	    VORGAENGE_KATEGORIEN,
	    VORGAENGE_KATEGORIEN_VERKNUEPFUNG,
	    VORGAENGE_VORGANGSSTATUS,
	    VORGAENGE_NUREIGENEVORGAENGE,
	    ADRESSEN_KATEGORIEN,
	    ADRESSEN_PLZ,
	    ADRESSEN_KATEGORIEN_VERKNUEPFUNG,
	    ADRESSEN_PLZ_VERKNUEPFUNG,
	    VORGAENGE_VORGANGSANSICHT,
		VORGAENGE_VORGANGSPERSONAL,
	    AUTO_SYNC,
	    AUTO_SYNC_TIMER,
	    AUTO_SYNC_WLAN,
	    AUTO_SYNC_TIME,
		TERMINE_VIEW,
		TERMINE_PERSONAL,
		ADRESSEN_INTERESSENTEN_INVISIBLE,
		LAST_ENTER_HOME_DOKUMENTENVERWALTUNG,
		LAST_ENTER_HOME_TERMINE,
		TERMINE_SYNC_VOR_EDIT,
		VORGAENGE_SYNC_VOR_EDIT,

		UserRechte_Hauptmenu_Belege,
		UserRechte_Hauptmenu_Artikel,
		UserRechte_Hauptmenu_Dokumentenverwaltung,
		UserRechte_Hauptmenu_Termine,
		UserRechte_BelegeVKOption,
		UserRechte_BelegeEKOption,
		UserRechte_BelegartenVK,
		UserRechte_BelegartenEK,
		UserRechte_Artikel_Lieferanten_Preise,

		AUTO_SYNC_TerminAdressen,
	    AUTO_SYNC_WLAN_TERMIN_ADRESSEN,

		VORGAENGE_SORTIERUNG,

		VORGANG_KATEGORIE
	   }


	/**
	 * Builds the helper for the database named by DatabaseDefinition for this context.
	 */
	public cUserSettings(Context ctx) {
		mOpenHelper = new DatabaseHelper(ctx, DatabaseDefinition.getDatabaseName(ctx));
		this.ctx = ctx;

	}


	/**
	 * Joins the IDs with commas, e.g. [3, 7, 12] becomes "3,7,12", which
	 * get_Vorgaenge_Filter_Types splits and parses back; an empty list is stored as "" and reads
	 * back as an empty list.
	 */
	public void save_Vorgaenge_Filter_Types(ArrayList<Integer> vorgangfiltertypen) {
		int i = 0;
		String x = "";
		for (i=0; i<vorgangfiltertypen.size(); i++) {
			if (x.equals("")) {
				x = x + String.valueOf(vorgangfiltertypen.get(i));
			} else {
				x = x + "," + String.valueOf(vorgangfiltertypen.get(i));
			}
		}
		writeTA_UserSettings(UserSettings_Fields.VORGAENGE_VORGANGSTYPEN, x);
	}



	/**
	 * No "EMPTY" marker is written here, so saving an empty list stores "" and
	 * get_Vorgaenge_Filter_Status then returns its default 1,2,3,4 instead of an empty selection.
	 */
	public void save_Vorgaenge_Filter_Status(ArrayList<String> value) {
		int i = 0;
		String x = "";
		for (i=0; i<value.size(); i++) {
			// The separator is chosen by testing whether x is still empty, so an empty string at
			// the head of the list adds nothing and the next element gets no leading comma.
			if (x.equals("")) {
				x = x + String.valueOf(value.get(i));
			} else {
				x = x + "," + String.valueOf(value.get(i));
			}
		}
		writeTA_UserSettings(UserSettings_Fields.VORGAENGE_VORGANGSSTATUS, x);
	}

	/**
	 * Writes "EMPTY" for an empty selection so the getter can tell a deliberately cleared
	 * selection (empty list) apart from a value never saved ("", default 0 and 1).
	 */
	public void save_Vorgaenge_Filter_Ansicht(ArrayList<String> value) {
		int i = 0;
		String x = "";
		for (i=0; i<value.size(); i++) {
			if (x.equals("")) {
				x = x + String.valueOf(value.get(i));
			} else {
				x = x + "," + String.valueOf(value.get(i));
			}
		}
		if (x.equals("")) {
			x = "EMPTY";
		}
		writeTA_UserSettings(UserSettings_Fields.VORGAENGE_VORGANGSANSICHT, x);
	}



    /**
     * Same "EMPTY" convention as the Ansicht filter; without it an empty selection would read back
     * as the user's own personal number.
     */
    public void save_Vorgaenge_Filter_Personal(ArrayList<String> value) {
        int i = 0;
        String x = "";
        for (i=0; i<value.size(); i++) {
            if (x.equals("")) {
                x = x + String.valueOf(value.get(i));
            } else {
                x = x + "," + String.valueOf(value.get(i));
            }
        }
        if (x.equals("")) {
            x = "EMPTY";
        }
        writeTA_UserSettings(UserSettings_Fields.VORGAENGE_VORGANGSPERSONAL, x);
    }


    /**
     * Same convention; an unsaved value reads back as "P" plus the own personal number, while a
     * saved empty selection reads back as an empty list.
     */
    public void save_Termine_Filter_Personal(ArrayList<String> value) {
        int i = 0;
        String x = "";
        for (i=0; i<value.size(); i++) {
            if (x.equals("")) {
                x = x + String.valueOf(value.get(i));
            } else {
                x = x + "," + String.valueOf(value.get(i));
            }
        }
        if (x.equals("")) {
            x = "EMPTY";
        }
        writeTA_UserSettings(UserSettings_Fields.TERMINE_PERSONAL, x);
    }
    
    
	/**
	 * Joins with semicolons instead of commas, e.g. ["A", "B"] becomes "A;B", matching the split
	 * in get_Vorgaenge_Filter_Kategorien; an empty list is stored as "" and reads back empty.
	 */
	public void save_Vorgaenge_Filter_Kategorien(ArrayList<String> value) {
		int i = 0;
		String x = "";
		for (i=0; i<value.size(); i++) {
			if (x.equals("")) {
				x = x + String.valueOf(value.get(i));
			} else {
				x = x + ";" + String.valueOf(value.get(i));
			}
		}
		writeTA_UserSettings(UserSettings_Fields.VORGAENGE_KATEGORIEN, x);
	}   
	
	
	
	/**
	 * Semicolon-joined like the Vorgaenge categories and read back by
	 * get_Adressen_Filter_Kategorien.
	 */
	public void save_Adressen_Filter_Kategorien(ArrayList<String> value) {
		int i = 0;
		String x = "";
		for (i=0; i<value.size(); i++) {
			if (x.equals("")) {
				x = x + String.valueOf(value.get(i));
			} else {
				x = x + ";" + String.valueOf(value.get(i));
			}
		}
		writeTA_UserSettings(UserSettings_Fields.ADRESSEN_KATEGORIEN, x);
	}   
	
	/**
	 * Stores the ADRESSEN_PLZ values semicolon-joined; get_Adressen_Filter_PLZ splits them back
	 * the same way.
	 */
	public void save_Adressen_Filter_PLZ(ArrayList<String> value) {
		int i = 0;
		String x = "";
		for (i=0; i<value.size(); i++) {
			if (x.equals("")) {
				x = x + String.valueOf(value.get(i));
			} else {
				x = x + ";" + String.valueOf(value.get(i));
			}
		}
		writeTA_UserSettings(UserSettings_Fields.ADRESSEN_PLZ, x);
	}
	
	
	/**
	 * Splits the stored value on ";"; the "" check matters because splitting "" would yield one
	 * empty element instead of an empty list.
	 */
	public ArrayList<String> get_Vorgaenge_Filter_Kategorien() {
		ArrayList<String> rValue = new ArrayList<String>();
		String xKategorie = readUserSettings(UserSettings_Fields.VORGAENGE_KATEGORIEN);
		if (!xKategorie.equals("")) {
			String[] k = xKategorie.split(";");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		return rValue;
	}
	
	
	public ArrayList<String> get_Adressen_Filter_Kategorien() {
		ArrayList<String> rValue = new ArrayList<String>();
		String xKategorie = readUserSettings(UserSettings_Fields.ADRESSEN_KATEGORIEN);
		if (!xKategorie.equals("")) {
			String[] k = xKategorie.split(";");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		return rValue;
	}	
	
	
	public ArrayList<String> get_Adressen_Filter_PLZ() {
		ArrayList<String> rValue = new ArrayList<String>();
		String xKategorie = readUserSettings(UserSettings_Fields.ADRESSEN_PLZ);
		if (!xKategorie.equals("")) {
			String[] k = xKategorie.split(";");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		return rValue;
	}    
	
	/**
	 * Each piece goes through Integer.valueOf, so a non-numeric piece makes this throw
	 * NumberFormatException; "" yields an empty list.
	 */
	public ArrayList<Integer> get_Vorgaenge_Filter_Types() {
		ArrayList<Integer> rValue = new ArrayList<Integer>();
		String xVorgangstypen = readUserSettings(UserSettings_Fields.VORGAENGE_VORGANGSTYPEN);
		if (!xVorgangstypen.equals("")) {
			String[] k = xVorgangstypen.split(",");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(Integer.valueOf(k[i]));
			}
		}
		return rValue;
	}
	
	public ArrayList<String> get_Vorgaenge_Filter_Status() {
		ArrayList<String> rValue = new ArrayList<String>();
		String xVorgangstypen = readUserSettings(UserSettings_Fields.VORGAENGE_VORGANGSSTATUS);
		if (!xVorgangstypen.equals("")) {
			String[] k = xVorgangstypen.split(",");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		// if no Value set the filter to 1,2,3,4
		if (xVorgangstypen.equals("")) {
			// Default list when the stored value is "", e.g. before any save or after
			// wipeTA_UserSettings.
			rValue.add("1");
			rValue.add("2");
			rValue.add("3");
			rValue.add("4");
		}
		return rValue;
	}

	public ArrayList<String> get_Vorgaenge_Filter_Ansicht() {
		ArrayList<String> rValue = new ArrayList<String>();
		String xVorgangstypen = readUserSettings(UserSettings_Fields.VORGAENGE_VORGANGSANSICHT);
		// "EMPTY" and "" both skip the split; only "" then receives the default below, so "EMPTY"
		// yields an empty list.
		if (!xVorgangstypen.equals("") && !xVorgangstypen.equals("EMPTY")) {
			String[] k = xVorgangstypen.split(",");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		// if no Value set the filter to 0,1 (both Ansichten selected)
		if (xVorgangstypen.equals("")) {
			rValue.add("0");
			rValue.add("1");
		}
		return rValue;
	}



	public ArrayList<String> get_Vorgaenge_Filter_Personal() {
		ArrayList<String> rValue = new ArrayList<String>();
		String xVorgangstypen = readUserSettings(UserSettings_Fields.VORGAENGE_VORGANGSPERSONAL);
		if (!xVorgangstypen.equals("") && !xVorgangstypen.equals("EMPTY")) {
			String[] k = xVorgangstypen.split(",");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		// if no Value set the filter to PNr (self)
		if (xVorgangstypen.equals("")) {
			// The default is the bare personal number, read from cSettings on each call.
			rValue.add(new cSettings(ctx).readSettings(cSettings.Settings_Fields.PersonalNr));
		}
		return rValue;
	}


	public ArrayList<String> get_Termine_Filter_Personal() {
					ArrayList<String> rValue = new ArrayList<String>();
		String xVorgangstypen = readUserSettings(UserSettings_Fields.TERMINE_PERSONAL);
		if (!xVorgangstypen.equals("") && !xVorgangstypen.equals("EMPTY")) {
			String[] k = xVorgangstypen.split(",");
			int i = 0;
			for (i=0; i<k.length; i++) {
				rValue.add(k[i]);
			}
		}
		// if no Value set the filter to PNr (self)
		if (xVorgangstypen.equals("")) {
			// Unlike the Vorgaenge variant, the default here carries a "P" prefix, e.g. personal
			// number 5 becomes "P5".
			rValue.add("P" + new cSettings(ctx).readSettings(cSettings.Settings_Fields.PersonalNr));
		}
		return rValue;
	}


	/**
	 * Upserts one setting: insertOrUpdate looks up the NAME first in its own connection, then a
	 * writable connection does the insert or update and is closed in finally even if the write
	 * throws.
	 */
	public void writeTA_UserSettings(UserSettings_Fields artName, String wert) {
		ContentValues newValues = new ContentValues();
		String insertMode = "";
		String Tabelle = "";
		String artName_Field = "";

		Tabelle = "TempStatus";
		artName_Field = "NAME";

		
		insertMode = insertOrUpdate(Tabelle, artName_Field, artName.toString());
		
		if (insertMode.equals("insert")) {
			SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
			try {
				// insert Settings
				newValues.put(artName_Field, artName.toString());
				newValues.put("VALUE", wert);

				// "NULLZEILE" is the nullColumnHack argument of SQLiteDatabase.insert, used only
				// for empty ContentValues, which cannot occur here since NAME and VALUE are both
				// put.
				mDB.insert(Tabelle, "NULLZEILE", newValues);
			} finally {
				mDB.close();
			}
		} else 	if (insertMode.equals("update")) {
			SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
			try {
				// update Settings
				newValues.put("VALUE", wert);

				// Selects rows by NAME through LIKE with the enum name bound as the argument, and
				// changes only VALUE.
				String AuswahlKriterium = artName_Field + " LIKE ?";
				String[] Argument = new String[] { artName.toString() };

				mDB.update(Tabelle, newValues, AuswahlKriterium, Argument);
			} finally {
				mDB.close();
			}
		}
	}


    /**
     * Deletes every setting row; afterwards each getter returns its default as if nothing had been
     * saved.
     */
    public void wipeTA_UserSettings() {
        String Tabelle = "TempStatus";
        SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
        try {
            mDB.delete(Tabelle, null, null);
        } finally {
            mDB.close();
        }
    }



	/**
	 * A missing value gives 0, the three-month choice in get_Sync_Datum_Belege; a non-numeric
	 * stored value makes Integer.parseInt throw.
	 */
	public int get_Sync_Datum_Belege_ID() {
		int rValue = 0;
		String xSyncID = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMBELEGE_ID);
		if (xSyncID.equals("")) {
			rValue = 0;
		} else {
			rValue = Integer.parseInt(xSyncID);
		}	
		return rValue;
	}


	/**
	 * Returns the raw stored string, "" when none is stored.
	 */
	public String get_Vorgang_Kategorie_Vorauswahl() {
		return readUserSettings(UserSettings_Fields.VORGANG_KATEGORIE);

	}

	
    /**
     * Turns the stored ID into a start date formatted by Uses.getFormatedDateFromCalendar: 0 goes
     * back three months from now, 1 six months, 2 one year, and 3 returns the stored
     * EINSTELLUNGEN_SYNCDATUMBELEGE text, falling back to one month back when that is empty.
     */
    public String get_Sync_Datum_Belege() {
	    int syncID = get_Sync_Datum_Belege_ID();
	    // 0=3 Monate (Default), 1=6 Monate, 2=1 Jahr, 3=seit (zu wählendes) Datum, sonst 1 Monat
	    Calendar calNow = Calendar.getInstance();
	    
	    switch (syncID)
		{
		  case 0:
		        calNow.add(Calendar.MONTH, -3);
		       	Sync_Datum_Belege = Uses.getFormatedDateFromCalendar(calNow);
		        break;
		  case 1:
			    calNow.add(Calendar.MONTH, -6);
		       	Sync_Datum_Belege = Uses.getFormatedDateFromCalendar(calNow);
		        break;
		  case 2:
			  calNow.add(Calendar.YEAR, -1);
		      Sync_Datum_Belege = Uses.getFormatedDateFromCalendar(calNow);
		      break;
		  case 3:
			  Sync_Datum_Belege = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMBELEGE);
			  if (Sync_Datum_Belege.equals("")) {
			 	calNow.add(Calendar.MONTH, -1);
				Sync_Datum_Belege = Uses.getFormatedDateFromCalendar(calNow);
			  }
		      break;
		  // Any other ID assigns nothing, so the method returns whatever Sync_Datum_Belege already
		  // held: "" on a fresh instance, otherwise the last computed date.
		  default: 
		  	// DO NOTHING
		}
	    return Sync_Datum_Belege;
    }     
    
    
	/**
	 * Same parsing as get_Sync_Datum_Belege_ID, for the Vorgaenge date choice.
	 */
	public int get_Sync_Datum_Vorgaenge_ID() {
		int rValue = 0;
		String xSyncID = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMVORGAENGE_ID);
		if (xSyncID.equals("")) {
			rValue = 0;
		} else {
			rValue = Integer.parseInt(xSyncID);
		}	
		return rValue;
	}
	
	
	
	/**
	 * Only the exact string "0" gives false; an unset value ("") or anything else counts as true.
	 */
	public boolean get_Sync_BelegPos() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCNOBELEGPOS);
		if (xSyncID.equals("0")) {
			rValue = false;
		} else {
			rValue = true;
		}	
		return rValue;
	}
	
	/**
	 * Opposite default: only "1" gives true, so an unset value means false; the other AUTO_SYNC
	 * getters follow the same rule.
	 */
	public boolean get_Sync_AutoSync() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.AUTO_SYNC);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}	
		return rValue;
	}
	
	public boolean get_Sync_AutoSync_Timer() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.AUTO_SYNC_TIMER);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}	
		return rValue;
	}

	public boolean get_Sync_AutoSync_WLAN() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.AUTO_SYNC_WLAN);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}
		return rValue;
	}

	public boolean get_Sync_AutoSync_WLAN_TerminAdressen() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.AUTO_SYNC_WLAN_TERMIN_ADRESSEN);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}
		return rValue;
	}


	public boolean get_Sync_AutoSync_TerminAdressen() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.AUTO_SYNC_TerminAdressen);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}
		return rValue;
	}

	/**
	 * Inverted flag: the stored key marks invisibility, so "1" hides and anything else, including
	 * unset, shows.
	 */
	public boolean get_Adressen_Interessenten_anzeigen() {
		boolean rValue = true;
		String xSyncID = readUserSettings(UserSettings_Fields.ADRESSEN_INTERESSENTEN_INVISIBLE);
		if (xSyncID.equals("1")) {
			rValue = false;
		} else {
			rValue = true;
		}
		return rValue;
	}

	/**
	 * Defaults to true like get_Sync_BelegPos: only "0" turns it off.
	 */
	public boolean get_Termin_Sync_vor_Edit() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.TERMINE_SYNC_VOR_EDIT);
		if (xSyncID.equals("0")) {
			rValue = false;
		} else {
			rValue = true;
		}
		return rValue;
	}



    public boolean get_Vorgaenge_Sync_vor_Edit() {
        boolean rValue = false;
        String xSyncID = readUserSettings(UserSettings_Fields.VORGAENGE_SYNC_VOR_EDIT);
        if (xSyncID.equals("0")) {
            rValue = false;
        } else {
            rValue = true;
        }
        return rValue;
    }


	/**
	 * An unset value is "" and Long.parseLong throws on it; the catch turns that and any other
	 * parse failure into 0.
	 */
	public long get_Sync_AutoSync_Time() {
		long rValue = 0;
		try {
			String xSyncID = readUserSettings(UserSettings_Fields.AUTO_SYNC_TIME);
			rValue = Long.parseLong(xSyncID);
		} catch (Exception e) {
			// no valid time stored, keep 0
		}
		return rValue;
	}
	


	/**
	 * Only "1" gives true; unset means false.
	 */
	public boolean get_Sync_No_BelegPos_Rueckwirkend() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCNOBELEGPOS_RUECKWIRKEND);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}	
		return rValue;
	}    
	
	public boolean get_Sync_Belege_Rueckwirkend() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCBELEGE_RUECKWIRKEND);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}	
		return rValue;
	}   
	
	public boolean get_Sync_Vorgaenge_Rueckwirkend() {
		boolean rValue = false;
		String xSyncID = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCVORGAENGE_RUECKWIRKEND);
		if (xSyncID.equals("1")) {
			rValue = true;
		} else {
			rValue = false;
		}	
		return rValue;
	}    

    /**
     * Same mapping as get_Sync_Datum_Belege, but reads the Vorgaenge ID and custom date and keeps
     * the result in Sync_DatumVogaenge.
     */
    public String get_Sync_Datum_Vorgaenge() {
	    
	    int syncID = get_Sync_Datum_Vorgaenge_ID();
	    // 0=3 Monate (Default), 1=6 Monate, 2=1 Jahr, 3=seit (zu wählendes) Datum, sonst 1 Monat
	    Calendar calNow = Calendar.getInstance();
	    
	    switch (syncID)
		{
		  case 0:
		        calNow.add(Calendar.MONTH, -3);
		       	Sync_DatumVogaenge = Uses.getFormatedDateFromCalendar(calNow);
		        break;
		  case 1:
			    calNow.add(Calendar.MONTH, -6);
		       	Sync_DatumVogaenge = Uses.getFormatedDateFromCalendar(calNow);
		        break;
		  case 2:
			  calNow.add(Calendar.YEAR, -1);
		      Sync_DatumVogaenge = Uses.getFormatedDateFromCalendar(calNow);
		      break;
		  case 3:
			  Sync_DatumVogaenge = readUserSettings(UserSettings_Fields.EINSTELLUNGEN_SYNCDATUMVORGAENGE);
			  if (Sync_DatumVogaenge.equals("")) {
				 	calNow.add(Calendar.MONTH, -1);
					Sync_DatumVogaenge = Uses.getFormatedDateFromCalendar(calNow);
				  }
		      break;
		  default: 
		  	// DO NOTHING
		}
	    return Sync_DatumVogaenge;
    }    
	
    
	// Reads the stored value of the given setting, "" if none is stored
	public String readUserSettings(UserSettings_Fields ArtName) {
		// TempStatus = Zum Speichern der Userdaten (Vorgangsstatus,...)
		SQLiteDatabase mDB = mOpenHelper.getReadableDatabase();
		// The enum name is inlined into the SQL text; only the first matching row is read.
		String query = "SELECT VALUE FROM TempStatus where NAME = '" + ArtName + "'";
		
		Cursor cursor = null;
		String rValue = "";
		try {
			cursor = mDB.rawQuery(query, null);
			
			// moveToFirst is false when no row exists, leaving rValue at its "" default.
			if (cursor.moveToFirst()) {
				 int iStringColumn = cursor.getColumnIndexOrThrow("VALUE");
				 rValue = cursor.getString(iStringColumn);
			}
			
		} finally {
			 if (cursor != null) {
				 cursor.close();
			 }
			 // Closed here, so every read opens a new connection.
			 mDB.close();
		}
		return rValue;
	}

	/**
	 * Returns the literal "update" when at least one row has Column equal to ID and "insert"
	 * otherwise; writeTA_UserSettings compares against exactly these strings, so any other return
	 * value would skip the write.
	 */
	public String insertOrUpdate(String Tabelle, String Column, String ID) {
		// Table and column names are concatenated into the SQL, while the ID is bound as a
		// parameter.
		String query = "SELECT * FROM " + Tabelle + " where "+ Column +" = ?";
		String rValue = "";
		
		SQLiteDatabase mDB = mOpenHelper.getReadableDatabase();
		Cursor c = mDB.rawQuery(query, new String[] { String.valueOf(ID) });
        if (c.moveToFirst())
        {
            // record exists
        	c.close();
        	// Cursor and connection are closed in both branches before the result is returned.
        	mDB.close();
        	rValue = "update";
        } else {
        	// record not found
        	c.close();
        	mDB.close();
        	rValue = "insert";
        }
            
        return rValue;
	}
	
}
