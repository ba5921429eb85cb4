/*
 * Holds one user's permission settings, reads and writes them through cUserSettings, and deletes
 * local data that the current settings no longer allow. Menu flags start at 1 (visible), the VK
 * and EK options start at 0, and the document-type strings start empty until loadRightsFromDB
 * replaces them. Both loadRightsFromDB and Save end by calling DeleteDataBasedOnRights, so the
 * wipe always uses the values that were just read or just written. The setters change memory only,
 * and nothing is stored or deleted until Save runs.
 */
package de.torrono.adressen._Allgemein;

import TorreMex.ContentProvider.cArtikel;
import TorreMex.ContentProvider.cArtikelLagerUmsatz;
import TorreMex.ContentProvider.cBelege;
import TorreMex.ContentProvider.cPreisStaffel;
import TorreMex.ContentProvider.cPreise;
import TorreMex.ContentProvider.cTermine;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cVorgaenge;
import TorreMex.ContentProvider.cVorgaengeDokuLink;

import android.content.Context;

import de.torrono.adressen.Uses;

public class ObjUserRechte {

    private cUserSettings userSettings = null;
    /**
     * Menu flags where only the value 1 means visible; any other value hides the menu and makes
     * DeleteDataBasedOnRights wipe that area's tables.
     */
    private int mHauptmenu_Belege = 1;
    private int mHauptmenu_Artikel = 1;
    private int mHauptmenu_Dokumentenverwaltung = 1;
    private int mHauptmenu_Termine = 1;
    /**
     * VK and EK options where 1 and 2 both cause a filtered wipe of that document side in
     * DeleteDataBasedOnRights; 0 or any other value keeps every document.
     */
    private int mBelegeVK = 0;
    private int mBelegeEK = 0;
    /**
     * Passed unchanged as the type list to the cBelege WhereBelegArtNot calls; these are read
     * without an empty check, so an empty stored value overwrites them.
     */
    private String mBelegartenVK = "";
    private String mBelegartenEK = "";
    private int mArtikel_LieferantenPreise = 1;

    /**
     * Does nothing unless Uses.Is_ProVersion() is true. Each block checks the current fields on
     * its own, so several wipes can run in one call; for example, with Belege hidden and the VK
     * option at 1, all Belege are wiped first and the VK-filtered wipe then runs on the empty
     * tables.
     */
    private void DeleteDataBasedOnRights(Context context) {
        if( Uses.Is_ProVersion() ) {
            if ( Is_Hauptmenu_Artikel_Visible() == false ) {
                new cArtikel(context).wipeTA_Artikel(null);
                new cArtikelLagerUmsatz(context).wipeTA_ArtikelLagerUmsatz(null);
                new cPreise(context).wipeTA_Preise(null);
                new cPreisStaffel(context).wipeTA_PreisStaffel(null);
            }
            if (Is_Hauptmenu_Belege_Visible() == false) {
                cBelege belege = new cBelege(context);
                belege.wipeTA_Belege(null);
                belege.wipeTA_BelegePos(null);
            }
            // Options 1 and 2 are handled the same here: headers and positions are wiped using the
            // marker "V" and the BelegartenVK list, and the EK block below does the same with "E".
            if ( BelegeVK_Option() == 2 || BelegeVK_Option() == 1  ) {
                cBelege belege = new cBelege(context);
                belege.wipeTA_BelegeWhereBelegArtNot("V", BelegartenVK());
                belege.wipeTA_BelegePosWhereBelegartNot("V", BelegartenVK());
            }
            if ( BelegeEK_Option() == 2 || BelegeEK_Option() == 1) {
                cBelege belege = new cBelege(context);
                belege.wipeTA_BelegeWhereBelegArtNot("E", BelegartenEK());
                belege.wipeTA_BelegePosWhereBelegartNot("E", BelegartenEK());
            }
            if ( Is_Hauptmenu_Dokumentenverwaltung_Visible() == false ) {
                cVorgaenge vorgaenge = new cVorgaenge(context);
                vorgaenge.wipeTA_Vorgang(null);
                vorgaenge.wipeTA_VorgangKopf(null);
                new cVorgaengeDokuLink(context).wipeTA_VorgangDokuLink(null);
            }
            if ( Is_Hauptmenu_Termine_Visible() == false ) {
                new cTermine(context).wipeTA_Termine(null);
            }
        }
    }

    /**
     * Numeric fields are parsed only when the stored string is non-empty, so a missing setting
     * keeps the current value (the default on first load). A non-numeric value makes
     * Integer.parseInt throw, which stops the load before the remaining fields and the wipe.
     */
    public void loadRightsFromDB(Context context) {
        cUserSettings userSettings = new cUserSettings ( context );
        String DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Belege);
        if(DBField.equals("") == false) {
            mHauptmenu_Belege = Integer.parseInt(DBField);
        }

        DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Artikel);
        if(DBField.equals("") == false) {
            mHauptmenu_Artikel = Integer.parseInt(DBField);
        }

        DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Dokumentenverwaltung);
        if(DBField.equals("") == false) {
            mHauptmenu_Dokumentenverwaltung = Integer.parseInt(DBField);
        }

        DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Termine);
        if(DBField.equals("") == false) {
            mHauptmenu_Termine = Integer.parseInt(DBField);
        }

        // The type lists are taken as read, with no empty check, unlike the numeric fields.
        mBelegartenEK = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegartenEK);

        mBelegartenVK = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegartenVK);

        DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegeEKOption);
        if(DBField.equals("") == false) {
            mBelegeEK = Integer.parseInt(DBField);
        }

        DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegeVKOption);
        if(DBField.equals("") == false) {
            mBelegeVK = Integer.parseInt(DBField);
        }

        DBField = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.UserRechte_Artikel_Lieferanten_Preise);
        if(DBField.equals("") == false) {
            mArtikel_LieferantenPreise = Integer.parseInt(DBField);
        }

        // Runs after every field is read, so the wipe follows the stored rights; for example, a
        // stored Termine value of "0" makes Is_Hauptmenu_Termine_Visible false and wipes cTermine.
        DeleteDataBasedOnRights(context);
    }

    /**
     * Only exactly 1 returns true; 0, 2 or negative values all count as hidden.
     */
    public boolean Is_Hauptmenu_Belege_Visible() {
        if ( mHauptmenu_Belege == 1 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets memory only; Save persists the value and applies the matching wipe.
     */
    public void setHauptmenu_Belege(int berechtigung) {
        mHauptmenu_Belege = berechtigung;
    }

    public boolean Is_Hauptmenu_Artikel_Visible() {
        if ( mHauptmenu_Artikel == 1 ) {
            return true;
        } else {
            return false;
        }
    }

    public void setHauptmenu_Artikel(int berechtigung) {
        mHauptmenu_Artikel = berechtigung;
    }

    public boolean Is_Hauptmenu_Dokumentenverwaltung_Visible() {
        if ( mHauptmenu_Dokumentenverwaltung == 1 ) {
            return true;
        } else {
            return false;
        }
    }

    public void setHauptmenu_Dokumentenverwaltung(int berechtigung) {
        mHauptmenu_Dokumentenverwaltung = berechtigung;
    }

    public boolean Is_Hauptmenu_Termine_Visible() {
        if ( mHauptmenu_Termine == 1 ) {
            return true;
        } else {
            return false;
        }
    }

    public void setHauptmenu_Termine(int berechtigung) {
        mHauptmenu_Termine = berechtigung;
    }

    /**
     * Returns the raw option; DeleteDataBasedOnRights treats 1 and 2 alike.
     */
    public int BelegeVK_Option() {
        return mBelegeVK;
    }

    public void setBelegeVK(int mBelegeVK) {
        this.mBelegeVK = mBelegeVK;
    }

    public int BelegeEK_Option() {
        return mBelegeEK;
    }

    public void setBelegeEK(int mBelegeEK) {
        this.mBelegeEK = mBelegeEK;
    }

    public String BelegartenVK() {
        return mBelegartenVK;
    }

    public void setBelegartenVK(String mBelegartenVK) {
        this.mBelegartenVK = mBelegartenVK;
    }

    public String BelegartenEK() {
        return mBelegartenEK;
    }

    public void setBelegartenEK(String mBelegartenEK) {
        this.mBelegartenEK = mBelegartenEK;
    }

    /**
     * Uses the same only-1-is-visible rule, but DeleteDataBasedOnRights never reads this flag, so
     * hiding it deletes no data.
     */
    public boolean Is_Artikel_LieferantenPreise_Visible() {
        if ( mArtikel_LieferantenPreise == 1 ) {
            return true;
        } else {
            return false;
        }
    }

    public void setArtikel_LieferantenPreise(int berechtigung) {
        mArtikel_LieferantenPreise = berechtigung;
    }

    /**
     * Writes all nine values in turn, converting ints with String.valueOf so that loadRightsFromDB
     * can read them back with Integer.parseInt. Then it applies the wipe for the new rights.
     */
    public void Save(Context context) {
        cUserSettings userSettings = new cUserSettings ( context );

        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Belege, String.valueOf(mHauptmenu_Belege));
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Artikel, String.valueOf(mHauptmenu_Artikel));
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Dokumentenverwaltung, String.valueOf(mHauptmenu_Dokumentenverwaltung));
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_Hauptmenu_Termine, String.valueOf(mHauptmenu_Termine));
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegartenEK, mBelegartenEK);
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegartenVK, mBelegartenVK);
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegeEKOption, String.valueOf(mBelegeEK));
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_BelegeVKOption, String.valueOf(mBelegeVK));
        userSettings.writeTA_UserSettings(cUserSettings.UserSettings_Fields.UserRechte_Artikel_Lieferanten_Preise, String.valueOf(mArtikel_LieferantenPreise));

        DeleteDataBasedOnRights(context);
    }
}
