/*
 * Holds one price-scale row as strings: an article's quantity and price for a given address, price
 * list and position. The values are set once in the constructor and are only read through getters.
 */
package de.torrono.adressen._Artikel;

public class ObjPreisStaffel {
    private String mArtikelNr;
    private String mAdressnr;
    private String mPreislst;
    private String mPosnr;
    private String mMenge;
    private String mPreis;
    private String mSyncdatum;

    public String getSyncDatum() {
        return mSyncdatum;
    }

    public String getArtikelNr(){
        return mArtikelNr;
    }

    public String getAdressnr(){
        return mAdressnr;
    }

    public String getPreislst(){
        return mPreislst;
    }

    public String getPosnr(){
        return mPosnr;
    }

    public String getMenge(){
        return mMenge;
    }

    public String getPreis(){
        return mPreis;
    }

    /**
     * Values are stored as given, including null; no parsing or checking happens here.
     */
    public ObjPreisStaffel(String ArtikelNr, String adressnr, String preislst, String posnr,
                           String menge, String preis, String sync){
        this.mArtikelNr = ArtikelNr;
        this.mAdressnr = adressnr;
        this.mPreislst = preislst;
        this.mPosnr = posnr;
        this.mMenge = menge;
        this.mPreis = preis;
        this.mSyncdatum = sync;
    }
}
