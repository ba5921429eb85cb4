/*
 * Represents one supplier or customer address linked to an article, with two display-name forms
 * and a lazily loaded list of that address's article entries. getDebitorKreditorArtikel queries
 * cAdrArt once, builds one ObjDebitorKreditorArtikel per cursor row and caches the list in the
 * field, so later calls skip the database. Entries are created with a null price list, which
 * leaves each of them to load its own purchase prices on first access.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cAdrArt;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ObjDebitorKreditor {

    private String mLieferantenAdressnr;
    private String mAdressnr;
    private String mName;
    private String mKzAdrTyp;
    private String mSyncdatum;

    /**
     * Null means not yet loaded. A list passed to the constructor, even an empty one, prevents the
     * query entirely.
     */
    private List<ObjDebitorKreditorArtikel> DebitorKreditorArtikel = null;

    public String getSyncDatum() {
        return mSyncdatum;
    }

    public String getLieferantenAdressnr() {
        return mLieferantenAdressnr;
    }

    public String getAdressnr() {
        return mAdressnr;
    }

    public String getKZAdrTyp() {
        return mKzAdrTyp;
    }


    /**
     * Concatenates name and supplier number, e.g. name "Alpha" and number "100" give "Alpha
     * (100)"; a null part prints as "null".
     */
    public String getAnzeigeNameLieferant() {
        return mName + " (" + mLieferantenAdressnr + ")";
    }

    /**
     * Same format as the supplier variant, but with the address number in the parentheses.
     */
    public String getAnzeigeNameKunde() {
        return mName + " (" + mAdressnr + ")";
    }

    public ObjDebitorKreditor(String LieferantenAdressnr, String Adressnr, String Name, String kzAdrTyp,
                              List<ObjDebitorKreditorArtikel> debitorKreditorArtikel, String sync) {
        this.mLieferantenAdressnr = LieferantenAdressnr;
        this.mAdressnr = Adressnr;
        this.mName = Name;
        this.mKzAdrTyp = kzAdrTyp;
        this.mSyncdatum = sync;
        this.DebitorKreditorArtikel = debitorKreditorArtikel;
    }

    /**
     * The search text and the address number and type filter the query only on the first call.
     * Because the result is cached, a later call with a different Suchtext returns the same list.
     * Columns are read by name, so a column missing from the query makes getColumnIndexOrThrow
     * throw IllegalArgumentException. The finally block closes the cursor even when reading a row
     * fails.
     */
    public List<ObjDebitorKreditorArtikel> getDebitorKreditorArtikel(Context mContext, String Suchtext){
        if (DebitorKreditorArtikel == null){
            DebitorKreditorArtikel = new ArrayList<>();

            //Query Debitor Kreditor Artikel Liste des Lieferanten
            Cursor cDKArtCursor = null;
            try {
                cAdrArt iDBAdrArt = new cAdrArt(mContext);
                cDKArtCursor = iDBAdrArt.readDebitorKreditorArtikel(Suchtext, getLieferantenAdressnr(), getKZAdrTyp());

                // For an empty result, moveToFirst is false, so the cached list stays empty and is
                // not queried again.
                if (cDKArtCursor.moveToFirst()) {
                    do {
                        String KZAdrtyp = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("KZAdrtyp"));
                        String Lieferadressnr = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Lieferadressnr"));
                        String Artikelnr = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Artikelnr"));
                        String Bestnr = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Bestnr"));
                        String Liefzeit = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Liefzeit"));
                        String Mengeneinh = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Mengeneinh"));
                        String Info = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Info"));
                        String Isowaehr = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Isowaehr"));
                        String KZbrutto = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("KZbrutto"));
                        String LPreis = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("LPreis"));
                        String LMenge = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("LMenge"));
                        String LRabatt = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("LRabatt"));
                        String Syncdatum = cDKArtCursor.getString(cDKArtCursor.getColumnIndexOrThrow("Syncdatum"));

                        // Array List Items mit Daten befüllen

                        DebitorKreditorArtikel.add(new ObjDebitorKreditorArtikel(KZAdrtyp, Lieferadressnr, Artikelnr, Bestnr,
                                Liefzeit, Mengeneinh, Info, Isowaehr, KZbrutto, LPreis, LMenge, LRabatt, null, Syncdatum));

                    } while (cDKArtCursor.moveToNext());
                }
            } finally {
                cDKArtCursor.close();
            }
        }
        return DebitorKreditorArtikel;
    }
}
