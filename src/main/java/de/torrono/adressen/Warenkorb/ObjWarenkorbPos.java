/*
 * Holds one cart line as the strings given to the constructor; only the quantity, discount, unit
 * price and total can be replaced later. getRabatt, getEPreis and getGesamt run the raw text
 * through Uses.StringToDecimalToString on every call, and getMenge hides a zero quantity.
 */
package de.torrono.adressen.Warenkorb;

import de.torrono.adressen.Uses;

public class ObjWarenkorbPos {
	private String mArtikelNr;
	private String mText;
	private String mMenge;
	private String mRabatt;
	private String mEPreis;
	private String mGesamt;
	
	public String getArtikelNr() {
		return mArtikelNr;
	}
	public String getText() {
		return mText;
	}
	
	/**
	 * Only the exact text "0" becomes an empty string; "00" or "0.0" are returned unchanged, and a
	 * null quantity throws a NullPointerException.
	 */
	public String getMenge() {
		if(mMenge.equals("0"))
		   return "";
		else
		   return mMenge;
	}
	public void setMenge(String menge) {
		this.mMenge = menge;
	}
	public void setRabatt(String rabatt) {
		this.mRabatt = rabatt;
	}
	public void setEPreis(String ePreis) {
		this.mEPreis = ePreis;
	}
	public void setGesamt(String gesamt) {
		this.mGesamt = gesamt;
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
	public ObjWarenkorbPos(String artikelNr, String text, String menge, String rabatt, String ePreis,
			               String gesamt) {
		mArtikelNr = artikelNr;
		mText = text;
		mMenge = menge;
		mRabatt = rabatt;
		mEPreis = ePreis;
		mGesamt = gesamt;
	}
	
	
}
