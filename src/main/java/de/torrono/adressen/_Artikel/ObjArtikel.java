/*
 * Holds one article's master data as strings, plus three public child lists: stock and turnover
 * rows, supplier and customer links, and sales prices. Most getters return the stored value
 * unchanged. The goods-group, turnover-group and assortment getters instead ask cGDIDef for a text
 * and fall back to the raw code, while their DB variants return the raw code. The serial and batch
 * indicator getters translate codes into fixed German labels. The three constructors fill
 * progressively more fields; string fields a shorter constructor skips stay null and the child
 * lists stay empty.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cGDIDef;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ObjArtikel {
    private String mArtikelNr;
    private String mArtText;
    private String mhinweis;
    private String mdimentext;
    private String mlangtext;
    private String mbesttext;
    private String msuchname;
    private String mEANcode;
    private String mLagerartikel;
    private String mlagerort;
    private String mrabattgr;
    private String mwgr;
    private String mumsatzgr;
    private String msortiment;
    private String mherstell;
    private String mherartnr;
    private String mkzserie;
    private String mkzcharge;
    private String mbestellartikel;
    private String mrabattfaehig;
    private String mnebenkosten;
    private String mArtikelgesperrt;
    private String mskontofaehig;
    private String mauslauf;
    private String mkzDruck;
    private String mliefer1;
    private String mliefer2;
    private String mliefartnr1;
    private String mliefartnr2;
    private String mKalkek;
    private String mSyncDatum;

    public String getSyncDatum() {
        return mSyncDatum;
    }

    public String getArtikelNr() {
        return mArtikelNr;
    }

    public String getArtText() {
        return mArtText;
    }

    public String getHinweis() {
        return mhinweis;
    }

    public String getDimentext() {
        return mdimentext;
    }

    public String getLangtext() {
        return mlangtext;
    }

    public String getbesttext() {
        return mbesttext;
    }

    public String getSuchname() {
        return msuchname;
    }

    public String getEANcode() {
        return mEANcode;
    }

    public String getLagerartikel() {
        return mLagerartikel;
    }

    public String getLagerort() {
        return mlagerort;
    }

    public String getRabattgr() {
        return mrabattgr;
    }

    /**
     * Builds a new cGDIDef from the given context on every call and looks up the text for the
     * stored goods-group code. When the lookup yields an empty string, the raw code itself is
     * returned instead, e.g. code "10" with no entry returns "10".
     */
    public String getWGR(Context mContext) {
        cGDIDef icGDIDef = new cGDIDef(mContext);
        String sWgr = icGDIDef.get_Beleg_WarenGruppe(mwgr);
        if (sWgr.equals("")) {
            return mwgr;
        } else {
            return sWgr;
        }
    }

    /**
     * Returns the raw stored code with no lookup, unlike getWGR, which may substitute a looked-up
     * text.
     */
    public String getDBWGR() {
        return mwgr;
    }

    /**
     * Same lookup-with-fallback pattern as getWGR, applied to the turnover-group code through
     * get_Beleg_Umsatzgr.
     */
    public String getUmsatzgr(Context mContext) {
        cGDIDef icGDIDef = new cGDIDef(mContext);
        String sUmsatgrd = icGDIDef.get_Beleg_Umsatzgr(mumsatzgr);
        if (sUmsatgrd.equals("")) {
            return mumsatzgr;
        } else {
            return sUmsatgrd;
        }
    }

    /**
     * Raw turnover-group code, never replaced by a looked-up text.
     */
    public String getDBUmsatzgr() {
        return mumsatzgr;
    }

    /**
     * Same lookup-with-fallback pattern as getWGR, applied to the assortment code through
     * get_Beleg_Sortiment.
     */
    public String getSortiment(Context mContext) {
        cGDIDef icGDIDef = new cGDIDef(mContext);
        String sSortiment = icGDIDef.get_Beleg_Sortiment(msortiment);
        if (sSortiment.equals("")) {
            return msortiment;
        } else {
            return sSortiment;
        }
    }

    /**
     * Raw assortment code, never replaced by a looked-up text.
     */
    public String getDBSortiment() {
        return msortiment;
    }

    public String getHerstell() {
        return mherstell;
    }

    public String getHerartnr() {
        return mherartnr;
    }

    /**
     * Maps the serial indicator to a label: "1" and "2" each get their own text, and any other
     * value, including an empty string, yields the no-serial label. The stored code must not be
     * null, since equals is called on it.
     */
    public String getKZSerie() {
        if (mkzserie.equals("1")) {
            return "1 Seriennummer";
        } else if (mkzserie.equals("2")) {
            return "2 Sonstige Info";
        } else return "Keine Seriennr.";
    }

    /**
     * Maps the batch indicator the same way: "1" and "2" get their own labels, and anything else
     * yields the no-batch label. The stored code must not be null here either.
     */
    public String getKZcharge() {
        if (mkzcharge.equals("1")) {
            return "1 Automatische Zuordnung";
        } else if (mkzcharge.equals("2")) {
            return "2 Aufruf Chargenassistent";
        } else return "Keine Chargennr.";
    }

    public String getBestellartikel() {
        return mbestellartikel;
    }

    public String getRabattfaehig() {
        return mrabattfaehig;
    }

    public String getNebenkosten() {
        return mnebenkosten;
    }

    public String getArtikelgesperrt() {
        return mArtikelgesperrt;
    }

    public String getSkontofaehig() {
        return mskontofaehig;
    }

    public String getAuslauf() {
        return mauslauf;
    }

    public String getKZDruck() {
        return mkzDruck;
    }

    public String getLiefer1() {
        return mliefer1;
    }

    public String getLiefer2() {
        return mliefer2;
    }

    public String getLiefartnr1() {
        return mliefartnr1;
    }

    public String getLiefartnr2() {
        return mliefartnr2;
    }

    /**
     * Unlike the other plain getters, this one turns a null value into an empty string, so callers
     * can use the result without a null check.
     */
    public String getKalkek() {
        if (mKalkek == null) {
            return "";
        } else {
            return mKalkek;
        }
    }

    /**
     * The three child lists start as empty lists for the shorter constructors; the full
     * constructor replaces all of them with the lists it is given.
     */
    public List<ObjArtikelLagerUmsatz> LagerUmsatz = new ArrayList<>();

    public List<ObjDebitorKreditor> DebitorKreditor = new ArrayList<>();

    public List<ObjPreise> VKPreise = new ArrayList<>();


    /**
     * Only the article number is set; all other string fields stay null.
     */
    public ObjArtikel(String ArtikelNr) {
        this.mArtikelNr = ArtikelNr;
    }

    /**
     * The parameter order puts the search name before the article text, the reverse of the field
     * order.
     */
    public ObjArtikel(String ArtikelNr, String suchname, String ArtText) {
        this.mArtikelNr = ArtikelNr;
        this.mArtText = ArtText;
        this.msuchname = suchname;
    }

    /**
     * Copies every value exactly as passed, including null. The three lists are stored as
     * references, not copies, so later changes the caller makes to them show up here.
     */
    public ObjArtikel(String ArtikelNr, String ArtText, String hinweis, String dimentext,
                      String langtext, String besttext, String suchname,
                      String EANcode, String Lagerartikel, String lagerort, String rabattgr, String wgr,
                      String umsatzgr, String sortiment, String herstell, String herartnr,
                      String kzserie, String kzcharge, String bestellartikel, String rabattfaehig,
                      String nebenkosten, String Artikelgesperrt, String skontofaehig, String auslauf,
                      String kzDruck, String liefer1, String liefer2, String liefartnr1, String liefartnr2,
                      String kalkek, String sync, List<ObjArtikelLagerUmsatz> LagerUmsatz,
                      List<ObjPreise> VKPreise, List<ObjDebitorKreditor> DebitorKreditor) {
        this.mArtikelNr = ArtikelNr;
        this.mArtText = ArtText;
        this.mhinweis = hinweis;
        this.mdimentext = dimentext;
        this.mlangtext = langtext;
        this.mbesttext = besttext;
        this.msuchname = suchname;
        this.mEANcode = EANcode;
        this.mLagerartikel = Lagerartikel;
        this.mlagerort = lagerort;
        this.mrabattgr = rabattgr;
        this.mwgr = wgr;
        this.mumsatzgr = umsatzgr;
        this.msortiment = sortiment;
        this.mherstell = herstell;
        this.mherartnr = herartnr;
        this.mkzserie = kzserie;
        this.mkzcharge = kzcharge;
        this.mbestellartikel = bestellartikel;
        this.mrabattfaehig = rabattfaehig;
        this.mnebenkosten = nebenkosten;
        this.mArtikelgesperrt = Artikelgesperrt;
        this.mskontofaehig = skontofaehig;
        this.mauslauf = auslauf;
        this.mkzDruck = kzDruck;
        this.mliefer1 = liefer1;
        this.mliefer2 = liefer2;
        this.mliefartnr1 = liefartnr1;
        this.mliefartnr2 = liefartnr2;
        this.mKalkek = kalkek;
        this.mSyncDatum = sync;
        this.LagerUmsatz = LagerUmsatz;
        this.VKPreise = VKPreise;
        this.DebitorKreditor = DebitorKreditor;
    }
}
