/*
 * Holds one supplier or customer article entry, such as order number, delivery time, unit,
 * currency and list price, and can fetch that entry's purchase prices.
 * getDebitorKreditorArtikePreise reads rows from cPreise by article number and address number only
 * while the price list field is null, builds one ObjPreise per row and keeps the list for later
 * calls. Whether a query ever happens therefore depends on construction. The full constructor
 * stores whatever list it receives, and a null list, as ObjDebitorKreditor passes, triggers
 * loading on first access.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cPreise;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ObjDebitorKreditorArtikel {

    private String mKZAdrtyp;
    private String mLieferadressnr;
    private String mArtikelnr;
    private String mBestnr;
    private String mLiefzeit;
    private String mMengeneinh;
    private String mInfo;
    private String mIsowaehr;
    private String mKZbrutto;
    private String mLPreis;
    private String mLMenge;
    private String mLRabatt;
    private String mSyncdatum;

    /**
     * Starts as an empty list, so an instance built with the two-argument constructor runs no
     * query and reports no prices; only a null value here enables loading.
     */
    private List<ObjPreise> DebitorKreditorArtikePreise = new ArrayList<>();

    public String getSyncDatum() {
        return mSyncdatum;
    }

    public String getmKZAdrtyp() {
        return mKZAdrtyp;
    }

    public String getmLieferadressnr() {
        return mLieferadressnr;
    }

    public String getmArtikelnr() {
        return mArtikelnr;
    }

    public String getmBestnr() {
        return mBestnr;
    }

    public String getmLiefzeit() {
        return mLiefzeit;
    }

    public String getmMengeneinh() {
        return mMengeneinh;
    }

    public String getmInfo() {
        return mInfo;
    }

    public String getmIsowaehr() {
        return mIsowaehr;
    }

    public String getmKZbrutto() {
        return mKZbrutto;
    }

    public String getmLPreis() {
        return mLPreis;
    }

    public String getmLMenge() {
        return mLMenge;
    }

    public String getmLRabatt() {
        return mLRabatt;
    }

    /**
     * Only address number and article number are set; all other string fields stay null.
     */
    public ObjDebitorKreditorArtikel(String mLieferadressnr, String mArtikelnr) {
        this.mLieferadressnr = mLieferadressnr;
        this.mArtikelnr = mArtikelnr;
    }

    public ObjDebitorKreditorArtikel(String KZAdrtyp, String Lieferadressnr, String Artikelnr,
                                     String Bestnr, String Liefzeit, String Mengeneinh, String Info,
                                     String Isowaehr, String KZbrutto, String LPreis, String LMenge,
                                     String LRabatt, List<ObjPreise> DKAPreise, String Syncdatum) {
        this.mKZAdrtyp = KZAdrtyp;
        this.mLieferadressnr = Lieferadressnr;
        this.mArtikelnr = Artikelnr;
        this.mBestnr = Bestnr;
        this.mLiefzeit = Liefzeit;
        this.mMengeneinh = Mengeneinh;
        this.mInfo = Info;
        this.mIsowaehr = Isowaehr;
        this.mKZbrutto = KZbrutto;
        this.mLPreis = LPreis;
        this.mLMenge = LMenge;
        this.mLRabatt = LRabatt;
        this.mSyncdatum = Syncdatum;
        // Storing null here is what makes getDebitorKreditorArtikePreise load prices later; any
        // non-null list is returned as is.
        this.DebitorKreditorArtikePreise = DKAPreise;
    }

    /**
     * Loads at most once per instance. After the first call the field is non-null, so later calls
     * return the cached list, even if it came back empty. Columns are looked up by name with
     * getColumnIndexOrThrow, which throws if the query lacks one. The finally block closes the
     * cursor even when reading a row fails.
     */
    public List<ObjPreise> getDebitorKreditorArtikePreise(Context mContext){
        if (DebitorKreditorArtikePreise == null) {
            DebitorKreditorArtikePreise = new ArrayList<>();

            Cursor cPreisCursor = null;
            try {
                cPreise iDBcPreise = new cPreise(mContext);
                //Query Einkauf Lieferanten Preise
                cPreisCursor = iDBcPreise.readEinkaufLieferantenPreise(getmArtikelnr(), getmLieferadressnr());

                // An empty result skips the loop and leaves the cached list empty.
                if (cPreisCursor.moveToFirst()) {
                    do {
                        String Artikelnr = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Artikelnr"));
                        String Bezeichnung = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Bezeichnung"));
                        String Preislst = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Preislst"));
                        String Adressnr = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Adressnr"));
                        String Posnr = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Posnr"));
                        String Material = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Material"));
                        String Rabatt = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Rabatt"));
                        String Vondatum = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Vondatum"));
                        String Bisdatum = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Bisdatum"));
                        String Rabstaffel = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Rabstaffel"));
                        String Art = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Art"));
                        String Isowaehr = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Isowaehr"));
                        String KZBrutto = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("KZBrutto"));
                        String AENDBED = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("AENDBED"));
                        String AENDDATUM = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("AENDDATUM"));
                        String Rabstaffelname = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Rabstaffelname"));
                        String SyncDatum = cPreisCursor.getString(cPreisCursor.getColumnIndexOrThrow("Syncdatum"));

                        DebitorKreditorArtikePreise.add(new ObjPreise(Artikelnr, Bezeichnung, Preislst, Adressnr, Posnr,
                                Material, Rabatt, Vondatum, Bisdatum, Rabstaffel, Art, Isowaehr, KZBrutto, AENDBED, AENDDATUM,
                                Rabstaffelname, null, SyncDatum));

                    } while (cPreisCursor.moveToNext());
                }
            } finally {
                cPreisCursor.close();
            }
        }
        return DebitorKreditorArtikePreise;
    }
}
