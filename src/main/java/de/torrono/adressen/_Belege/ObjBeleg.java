/*
 * Holds one Beleg header and its positions, with every field kept as the string it was built from.
 * Most fields have a display getter and a raw "DB" getter. The display getter blanks a "0", maps a
 * code to a label, formats an amount through Uses, or looks up a description through cGDIDef with
 * the raw code as fallback. The raw getter returns the stored string. getMWST derives the tax
 * amount from the stored net and gross strings. The getters that call equals or parse a value need
 * the field to be set, which only the full constructor does.
 */
package de.torrono.adressen._Belege;

import TorreMex.ContentProvider.cGDIDef;

import android.content.Context;

import de.torrono.adressen.Uses;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ObjBeleg {

    /**
     * Starts as an empty list, so a Beleg built from keys alone has no positions. The full
     * constructor replaces it with the list passed in.
     */
    public List<ObjBelegPos> BelegPosList = new ArrayList<>();
    private String mAdressnr;
    private String mBelegtyp;
    private String mBelegart;
    private String mBelegnr;
    private String mBelegdat;
    private String mSuchname;
    private String mName1;
    private String mPlz;
    private String mOrt;
    private String mTelefon;
    private String mZustaendig;
    private String mVersandart;
    private String mZahlart;
    private String mBemerkung;
    private String mInfo;
    private String mL_Name1;
    private String mA_Name1;
    private String mKundenNr;
    private String mVertreter;
    private String mBelegartName;
    private String mWarenwert;
    private String mNKWarenw;
    private String mNetto;
    private String mBrutto;
    private String mOPBetrag;
    private String mOPHaus;
    private String mZahlung;
    private String mZahldatum;
    private String mPreisliste;
    private String mRabattliste;
    private String mFiliale;
    private String mWaehr;
    private String mTextNr;
    private String mProjname;
    private String mRabatt;
    private String mLieferDat;
    private String mKommnr;
    private String mKZNetto;
    private String mSteuerber;
    private String mUPS;
    private String mLieferWo;
    private String mGewicht;
    private String mZollMRN;
    private String mZollStatus;
    private String mAENDDATUM;
    private String mSyncDatum;

    public String getmSyncDatum() {
        return mSyncDatum;
    }

    public String getmPreisliste() {
        return mPreisliste;
    }

    public String getmRabattliste() {
        return mRabattliste;
    }

    public String getmFiliale() {
        return mFiliale;
    }

    public String getmWaehr() {
        return mWaehr;
    }

    /**
     * Builds a new cGDIDef on each call, so every call reads the database again; no description
     * found ("") means the stored code is returned.
     */
    public String getTextNr(Context dbContext) {

        String obj = new cGDIDef(dbContext).get_Beleg_TextNr(mTextNr);

        if (obj.equals("")) {
            return mTextNr;
        } else {
            return obj;
        }
    }

    public String getDBTextNr() {
        return mTextNr;
    }

    public String getmProjname() {
        return mProjname;
    }

    /**
     * Only the exact string "0" is blanked: "0" gives "", while "0,00" or "5" come back unchanged;
     * getmDBRabatt keeps the stored value.
     */
    public String getmRabatt() {
        if (mRabatt.equals("0")) {
            return "";
        } else {
            return mRabatt;
        }
    }

    public String getmDBRabatt() {
        return mRabatt;
    }

    public String getmLieferDat() {
        return mLieferDat;
    }

    public String getmKommnr() {
        return mKommnr;
    }

    /**
     * B, N and K become Brutto, Netto and Keine Steuer; any other stored value is returned as it
     * is.
     */
    public String getmKZNetto() {
        if (mKZNetto.equals("B")) {
            return "Brutto";
        } else if (mKZNetto.equals("N")) {
            return "Netto";
        } else if (mKZNetto.equals("K")) {
            return "Keine Steuer";
        } else {
            return mKZNetto;
        }
    }

    public String getmDBKZNetto() {
        return mKZNetto;
    }

    /**
     * An empty code means domestic ("Inland"), and codes 2 to 7 have labels. Any other value,
     * including "1", is returned unchanged, so e.g. stored "1" displays as "1".
     */
    public String getmSteuerber() {
        if (mSteuerber.equals("")) {
            return ("Inland");
        } else if (mSteuerber.equals("2")) {
            return ("EG-Inlandst.");
        } else if (mSteuerber.equals("3")) {
            return ("EG-Auslandst.");
        } else if (mSteuerber.equals("4")) {
            return ("EG-Identnr.");
        } else if (mSteuerber.equals("5")) {
            return ("Drittland");
        } else if (mSteuerber.equals("6")) {
            return ("§13b UStG Beleg");
        } else if (mSteuerber.equals("7")) {
            return ("§13b UStG Position");
        } else {
            return mSteuerber;
        }
    }

    public String getmDBSteuerber() {
        return mSteuerber;
    }

    public String getmUPS() {
        return mUPS;
    }

    public String getmLieferWo() {
        return mLieferWo;
    }

    /**
     * Same zero rule as the discount: "0" gives "", anything else is returned as stored.
     */
    public String getmGewicht() {
        if (mGewicht.equals("0")) {
            return "";
        } else {
            return mGewicht;
        }
    }

    public String getmDBGewicht() {
        return mGewicht;
    }

    /**
     * A stored "0" shows as "", so no zero is displayed for this value.
     */
    public String getmZollMRN() {
        if (mZollMRN.equals("0")) {
            return "";
        } else {
            return mZollMRN;
        }
    }

    public String getmDBZollMRN() {
        return mZollMRN;
    }

    public String getmZollStatus() {
        if (mZollStatus.equals("0")) {
            return "";
        } else {
            return mZollStatus;
        }
    }

    public String getmDBZollStatus() {
        return mZollStatus;
    }

    public String getAdressnr() {
        return mAdressnr;
    }

    public String getBelegtyp() {
        return mBelegtyp;
    }

    public String getBelegart() {
        return mBelegart;
    }

    public String getBelegnr() {
        return mBelegnr;
    }

    public String getBelegdat() {
        return mBelegdat;
    }

    public String getmAENDDATUM() {
        return mAENDDATUM;
    }

    public String getKundenNr() {
        return mKundenNr;
    }

    public String getVertreter() {
        return mVertreter;
    }

    public String getBelegartName() {
        return mBelegartName;
    }

    public String getsuchname() {
        return mSuchname;
    }

    public String getName1() {
        return mName1;
    }

    public String getPlz() {
        return mPlz;
    }

    public String getOrt() {
        return mOrt;
    }

    public String getTelefon() {
        return mTelefon;
    }

    public String getZustaendig() {
        return mZustaendig;
    }

    /**
     * Same lookup-with-fallback pattern as getTextNr, against the shipping-method table.
     */
    public String getVersandart(Context dbContext) {

        // open connect DB for Beleg and get gdi description
        String obj = new cGDIDef(dbContext).get_Beleg_Versandart(mVersandart);

        if (obj.equals("")) {
            return mVersandart;
        } else {
            return obj;
        }
    }

    public String getDBVersandart() {
        return mVersandart;
    }

    /**
     * Same lookup-with-fallback pattern, against the payment-method table.
     */
    public String getZahlart(Context dbContext) {

        String obj = new cGDIDef(dbContext).get_Beleg_ZahlArt(mZahlart);

        if (obj.equals("")) {
            return mZahlart;
        } else {
            return obj;
        }
    }

    public String getDBZahlart() {
        return mZahlart;
    }

    public String getBemerkung() {
        return mBemerkung;
    }

    public String getinfo() {
        return mInfo;
    }

    public String getLieferAdr() {
        return mL_Name1;
    }

    public String getAnsprech() {
        return mA_Name1;
    }

    /**
     * The amount getters format through Uses.StringToDecimalToString; getMWST bypasses them and
     * parses the raw strings itself.
     */
    public String getmWarenwert() {
        return Uses.StringToDecimalToString(mWarenwert);
    }

    public String getmNKWarenw() {
        return Uses.StringToDecimalToString(mNKWarenw);
    }

    public String getmNetto() {
        return Uses.StringToDecimalToString(mNetto);
    }

    public String getmBrutto() {
        return Uses.StringToDecimalToString(mBrutto);
    }

    public String getmOPBetrag() {
        return Uses.StringToDecimalToString(mOPBetrag);
    }

    public String getmOPHaus() {
        return Uses.StringToDecimalToString(mOPHaus);
    }

    public String getmZahlung() {
        return Uses.StringToDecimalToString(mZahlung);
    }

    public String getmZahldatum() {
        return mZahldatum;
    }

    /**
     * VAT is Brutto minus Netto, parsed as BigDecimal after turning decimal commas into points. For
     * example Netto "100,00" and Brutto "119,00" give 19, formatted with the default locale's
     * separator ("19,00" in a German locale). Any parse failure, including a null amount, returns
     * "".
     */
    public String getMWST() {

        String foundConversion = "";

        // decimal comma to decimal point
        BigDecimal netto = null;

        try {
            // Only a bare decimal comma is handled: "1.234,56" becomes "1.234.56", which
            // BigDecimal rejects, and the method returns "".
            netto = new BigDecimal(mNetto.replace(",", ".").trim());

            BigDecimal brutto = new BigDecimal(mBrutto.replace(",", ".").trim());

            // No sign check: a gross below net yields a negative tax amount.
            BigDecimal mwst = brutto.subtract(netto);

            // DecimalFormat rounds HALF_EVEN, so a difference of 0.005 prints as 0.00 and 0.015 as
            // 0.02, with the locale's separator.
            DecimalFormat df = new DecimalFormat("0.00");

            df.setMaximumFractionDigits(2);

            foundConversion = df.format(mwst).toString();

        } catch (Exception ee) {
        }


        return foundConversion;
    }


    /**
     * Sets only the three identifying keys; every other field stays null and BelegPosList stays
     * the empty list.
     */
    public ObjBeleg(String belegtyp, String belegart, String belegnr) {
        this.mBelegart = belegart;
        this.mBelegnr = belegnr;
        this.mBelegtyp = belegtyp;
    }

    // complete constructor for hand over all data
    public ObjBeleg(String Adressnr,
                    String Belegtyp,
                    String Belegart,
                    String Belegnr,
                    String Belegdat,
                    String Suchname,
                    String Name1,
                    String Plz,
                    String Ort,
                    String Telefon,
                    String Zustaendig,
                    String Versandart,
                    String Zahlart,
                    String Bemerkung,
                    String Info,
                    String L_Name1,
                    String A_Name1,
                    String KundenNr,
                    String Warenwert,
                    String NKWarenw,
                    String Netto,
                    String Brutto,
                    String OPBetrag,
                    String OPHaus,
                    String Zahlung,
                    String Zahldatum,
                    String Preisliste,
                    String Rabattliste,
                    String Filiale,
                    String Waehr,
                    String Text_Nr,
                    String Projname,
                    String Rabatt,
                    String LieferDat,
                    String Kommnr,
                    String KzNetto,
                    String Steuerber,
                    String UPS,
                    String LieferWo,
                    String Gewicht,
                    String ZollMRN,
                    String Zollstatus,
                    String Vertreter,
                    String Belegartname,
                    String AENDDATUM,
                    String SYNCDATUM,
                    List<ObjBelegPos> BelegPosList) {

        this.mAdressnr = Adressnr;
        this.mName1 = Name1;

        this.mBelegart = Belegart;
        this.mBelegnr = Belegnr;
        this.mBelegdat = Belegdat;
        this.mBelegtyp = Belegtyp;

        this.mSuchname = Suchname;
        this.mName1 = Name1;
        this.mPlz = Plz;
        this.mOrt = Ort;
        this.mTelefon = Telefon;
        this.mZustaendig = Zustaendig;
        this.mVersandart = Versandart;
        this.mZahlart = Zahlart;
        this.mBemerkung = Bemerkung;
        this.mInfo = Info;
        this.mL_Name1 = L_Name1;
        this.mA_Name1 = A_Name1;
        this.mKundenNr = KundenNr;
        this.mVertreter = Vertreter;
        this.mBelegartName = Belegartname;

        this.mWarenwert = Warenwert;
        this.mNKWarenw = NKWarenw;
        this.mNetto = Netto;
        this.mBrutto = Brutto;
        this.mOPBetrag = OPBetrag;
        this.mOPHaus = OPHaus;
        this.mZahlung = Zahlung;
        this.mZahldatum = Zahldatum;

        this.mPreisliste = Preisliste;
        this.mRabattliste = Rabattliste;
        this.mFiliale = Filiale;
        this.mWaehr = Waehr;
        this.mTextNr = Text_Nr;
        this.mProjname = Projname;
        this.mRabatt = Rabatt;
        this.mLieferDat = LieferDat;
        this.mKommnr = Kommnr;
        this.mKZNetto = KzNetto;
        this.mSteuerber = Steuerber;
        this.mUPS = UPS;
        this.mLieferWo = LieferWo;
        this.mGewicht = Gewicht;
        this.mZollMRN = ZollMRN;
        this.mZollStatus = Zollstatus;

        this.mAENDDATUM = AENDDATUM;
        this.mSyncDatum = SYNCDATUM;

        // Keeps the caller's list object itself, so later changes to that list show up here;
        // passing null leaves the field null.
        this.BelegPosList = BelegPosList;

    }
}
