/*
 * Holds four strings linking an address number, address type, number and sync date. They are set
 * once in the constructor and exposed only through getters.
 */
package de.torrono.adressen._Artikel;

public class ObjAdressLink {
    public String getAdressnr() {
        return mAdressnr;
    }

    public String getAdressTyp() {
        return mAdressTyp;
    }

    public String getNummer() {
        return mNummer;
    }

    public String getSyncdatum() {
        return mSyncdatum;
    }

    private String mAdressnr;
    private String mAdressTyp;
    private String mNummer;
    private String mSyncdatum;

    /**
     * Stores the values as given, without checks; nulls pass straight through to the getters.
     */
    public ObjAdressLink(String pAdressnr, String pAdressTyp, String pNummer, String pSyncdatum)
    {
        this.mAdressnr = pAdressnr;
        this.mAdressTyp = pAdressTyp;
        this.mNummer = pNummer;
        this.mSyncdatum = pSyncdatum;
    }
}
