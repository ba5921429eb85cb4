/*
 * Holds one position of a Beleg as strings. The display getters blank a quantity of "0", format
 * the amounts through Uses, and look up the unit description with the raw code as fallback. The
 * four-argument constructor sets only the keys.
 */
package de.torrono.adressen._Belege;

import TorreMex.ContentProvider.cGDIDef;

import android.content.Context;

import de.torrono.adressen.Uses;

public class ObjBelegPos {

  private String mBelegTyp;
  private String mBelegArt;
  private String mBelegNr;
  private String mPosNr;
  private String mArtikelNr;
  private String mText;
  private String mMenge;
  private String mRabatt;
  private String mEPreis;
  private String mGesamt;
  private String mMengeneinh;
  private String mProjektnr;

  public String getArtikelNr() {
    return mArtikelNr;
  }

  public String getText() {
    return mText;
  }

  public String getMenge() {
    if (mMenge.equals("0")) {
      return "";
    } else {
      return mMenge;
    }
  }
  public String getBelegNr() {
    return mBelegNr;
  }
  public String getBelegArt() {
    return mBelegArt;
  }
  public String getBelegTyp() {
    return mBelegTyp;
  }
  public String getPosNr() {
    return mPosNr;
  }
  public String getDBMengeneinh() {
    return mMengeneinh;
  }
  /**
   * Looks up a description for the unit code and falls back to the code when none is found. A
   * result of "0" is then blanked, so stored "0" with no description gives "".
   */
  public String getMengeneinh(Context dbContext) {

    String obj = new cGDIDef(dbContext).get_Beleg_MengenEinheit(mMengeneinh);

    if (obj.equals("")) {
      obj=mMengeneinh;
    }

    if (obj.equals("0")) {
      return "";
    } else {
      return obj;
    }
  }
  public String getProjektnr() {
    return mProjektnr;
  }

  public String getRabatt() {
    return Uses.StringToDecimalToString(mRabatt);
  }

  public String getEPreis() {
    return Uses.StringToDecimalToString(mEPreis);
  }

  public String getGesamt() {
    return Uses.StringToDecimalToString(mGesamt);
  }


  // complete constructor for hand over all data
  public ObjBelegPos(String Belegtyp,
                     String Belegart,
                     String Belegnr,
                     String Posnr,
                     String Artikelnr,
                     String Eigener_Text,
                     String Menge,
                     String LPROZENT,
                     String GPREIS,
                     String NETTO,
                     String MENEINH,
                     String f_PROJ_NR) {

    // Parameter names follow source columns: LPROZENT feeds getRabatt, GPREIS getEPreis, NETTO
    // getGesamt and MENEINH getMengeneinh.
    this.mBelegTyp = Belegtyp;
    this.mBelegArt = Belegart;
    this.mBelegNr = Belegnr;
    this.mPosNr = Posnr;
    this.mArtikelNr = Artikelnr;
    this.mText = Eigener_Text;
    this.mMenge = Menge;
    this.mRabatt = LPROZENT;
    this.mEPreis = GPREIS;
    this.mGesamt = NETTO;
    this.mMengeneinh = MENEINH;
    this.mProjektnr = f_PROJ_NR;

  }


  /**
   * Sets only the position keys; quantity, prices and unit stay null, so their getters need the
   * full constructor.
   */
  public ObjBelegPos(String Belegtyp,
                     String Belegart,
                     String Belegnr,
                     String Posnr) {

    this.mBelegTyp = Belegtyp;
    this.mBelegArt = Belegart;
    this.mBelegNr = Belegnr;
    this.mPosNr = Posnr;

  }


}
