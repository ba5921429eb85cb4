/*
 * Holds one stock and turnover row for an article, keyed by article number, year and branch, with
 * quantities kept as strings using a decimal comma. The Float getters convert those strings
 * through parseToFloat. The Float setters write values back in the same comma format, so a value
 * that is set and then read round-trips. Strings passed to the full constructor are kept as given
 * and are only converted when a Float getter is called.
 */
package de.torrono.adressen._Artikel;

public class ObjArtikelLagerUmsatz {

    private String mArtikelNr;
    private String mJahr;
    private String mFiliale;
    private String mInventur;
    private String mEinkauf;
    private String mVerkauf;
    private String mBestand;
    private String mAuftrag;
    private String mBestell;
    private String mVerfueg;
    private String mSyncDatum;

    public String getSyncDatum() {
        return mSyncDatum;
    }

    public String getArtikelNr(){
        return mArtikelNr;
    }

    public String getJahr(){
        return mJahr;
    }

    public String getFiliale(){
        return mFiliale;
    }

    public String getInventur(){
        return mInventur;
    }

    public String getEinkauf(){
        return mEinkauf;
    }

    public String getVerkauf(){
        return mVerkauf;
    }

    public String getBestand(){
        return mBestand;
    }

    public String getAuftrag(){
        return mAuftrag;
    }

    public String getBestell(){
        return mBestell;
    }

    public String getVerfueg(){
        return mVerfueg;
    }

    /**
     * Swaps commas for dots before parsing, so "12,5" becomes 12.5f. Any failure returns 0 instead
     * of throwing, including a null field (replace throws inside the try) or text like "abc", so a
     * missing value and a real zero look the same.
     */
    private float parseToFloat(String str) {
        try {
            return Float.parseFloat(str.replace(",", "."));
        } catch (Exception e) {
            return Float.parseFloat("0");
        }
    }
    public float getInventurFloat(){
        return parseToFloat(mInventur);
    }

    public float getEinkaufFloat(){
        return parseToFloat(mEinkauf);
    }

    public float getVerkaufFloat(){
        return parseToFloat(mVerkauf);
    }

    public float getBestandFloat(){
        return parseToFloat(mBestand);
    }

    public float getAuftragFloat(){
        return parseToFloat(mAuftrag);
    }

    public float getBestellFloat(){
        return parseToFloat(mBestell);
    }

    public float getVerfuegFloat(){
        return parseToFloat(mVerfueg);
    }

    public void setmArtikelNr(String mArtikelNr) {
        this.mArtikelNr = mArtikelNr;
    }

    public void setmJahr(String mJahr) {
        this.mJahr = mJahr;
    }

    public void setmFiliale(String mFiliale) {
        this.mFiliale = mFiliale;
    }

    /**
     * Formats with Float.toString and swaps the dot for a comma, e.g. 12.5f becomes "12,5" and
     * 1.0E7f becomes "1,0E7", and parseToFloat reads both back. A null argument throws when it is
     * unboxed.
     */
    public void setmInventur(Float mInventur) {
        this.mInventur = Float.toString(mInventur).replace(".",",");
    }

    public void setmEinkauf(Float mEinkauf) {
        this.mEinkauf = Float.toString(mEinkauf).replace(".",",");
    }

    public void setmVerkauf(Float mVerkauf) {
        this.mVerkauf = Float.toString(mVerkauf).replace(".",",");
    }

    public void setmBestand(Float mBestand) {
        this.mBestand = Float.toString(mBestand).replace(".",",");
    }

    public void setmAuftrag(Float mAuftrag) {
        this.mAuftrag = Float.toString(mAuftrag).replace(".",",");
    }

    public void setmBestell(Float mBestell) {
        this.mBestell = Float.toString(mBestell).replace(".",",");
    }

    public void setmVerfueg(Float mVerfueg) {
        this.mVerfueg = Float.toString(mVerfueg).replace(".",",");
    }

    public ObjArtikelLagerUmsatz(String ArtikelNr, String jahr, String filiale){
        this.mArtikelNr = ArtikelNr;
        this.mJahr = jahr;
        this.mFiliale = filiale;
    }

    /**
     * Leaves every field null; the Float getters then return 0 until the setters fill them.
     */
    public ObjArtikelLagerUmsatz(){}

    public ObjArtikelLagerUmsatz(String ArtikelNr, String jahr, String filiale, String inventur,
                                String einkauf, String verkauf, String bestand, String auftrag,
                                String bestell, String verfueg, String sync){
        this.mArtikelNr = ArtikelNr;
        this.mJahr = jahr;
        this.mFiliale = filiale;
        this.mInventur = inventur;
        this.mEinkauf = einkauf;
        this.mVerkauf = verkauf;
        this.mBestand = bestand;
        this.mAuftrag = auftrag;
        this.mBestell = bestell;
        this.mVerfueg = verfueg;
        this.mSyncDatum = sync;
    }
}
