/*
 * Plain holder that links a record id to the values mIdent, mAdressNr and mLFDNR, all fixed at
 * construction and read through getters.
 */
package de.torrono.adressen._Vorgaenge;

public class ObjVorgangDokuLink {
    /**
     * The one-argument constructor leaves this as "" rather than null, while mAdressNr and mLFDNR
     * stay null.
     */
    private String mIdent = "";
    private String mDokuid;
    private String mAdressNr;
    private String mLFDNR;

    public ObjVorgangDokuLink(String mDokuID) {
        this.mDokuid = mDokuID;
    }

    public ObjVorgangDokuLink(String mDokuID, String ident, String AdressNr, String LFDNR) {
        this.mDokuid = mDokuID;
        this.mIdent = ident;
        this.mAdressNr = AdressNr;
        this.mLFDNR = LFDNR;
    }

    public String getmDokuid() {
        return mDokuid;
    }

    public String getmIdent() {
        return mIdent;
    }

    public String getmAdressNr() {
        return mAdressNr;
    }

    public String getmLFDNR() {
        return mLFDNR;
    }

}
