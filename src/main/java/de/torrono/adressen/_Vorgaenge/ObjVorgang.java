/*
 * Holds one record as plain strings and tracks whether editable fields were changed through a
 * single shared flag. Tracked setters route their value through setChanged, which raises the flag
 * when the value differs. Changed combines that flag with the state of the attachment list. The
 * attachment list and the body text are loaded lazily from attachment lists keyed by mDokuid, so
 * the first text or list access needs an Android Context. The remaining getters derive display
 * strings from stored values: duration and reminder units, a contact list and single lines of the
 * email header.
 */
package de.torrono.adressen._Vorgaenge;

import android.content.Context;

import de.torrono.adressen.Uses;
import de.torrono.adressen._Anhang.AnhangList;
import de.torrono.adressen._Anhang.ObjAnhang;

import java.util.ArrayList;

public class ObjVorgang {

	/**
	 * ftNix is the fallback for any stored code other than 1 to 3.
	 */
	public enum TextType {
		ftNix, ftPlainText, ftHTML, ftRTF
	}

	/**
	 * Maps the stored integer code to a TextType: 1, 2 and 3 give plain text, HTML and RTF, while
	 * 0, negatives and anything above 3 give ftNix.
	 */
	public static TextType TextTypefromInteger(int value) {
		switch (value) {
			case 1 :
				return TextType.ftPlainText;
			case 2 :
				return TextType.ftHTML;
			case 3 :
				return TextType.ftRTF;
			default :
				return TextType.ftNix;
		}
	}

	/**
	 * Inverse of TextTypefromInteger, so a round trip through both keeps each constant, e.g.
	 * ftHTML gives 2 and 2 gives ftHTML again.
	 */
	public static Integer TextTypeIntfromEnum(TextType in) {
		switch (in) {
			case ftNix :
				return 0;
			case ftPlainText :
				return 1;
			case ftHTML :
				return 2;
			case ftRTF :
				return 3;
			default :
				return null;
		}
	}

	/**
	 * Starts as "" so objects built without an address id return "" rather than null; the other
	 * string fields stay null until a constructor or setter fills them.
	 */
	private String mAdressID = "";
	private String mDokuid;
	private String mDokutyp;
	private String mTicketnr;
	private String mDatum;
	private String mBetreff;
	private String mVon;
	/**
	 * These defaults hold only until getTextFromBlob runs; mText being null means the body text
	 * has not been loaded or set yet.
	 */
	private TextType mTextType = TextType.ftRTF;
	private String mText = null;
	private String mNotiz;
	private String mStatus;
	private String mStatusproz;
	private String mKategorie;
	private String mPersonalnr;
	private String mName1;
	private String mTerminpers;
	private String mTerminpersname;
	private String mBelegId;
	private String mSyncDatum;
	private String mAenddatum;
	private String mPrio;
	private String mDauer;
	private String mRufnr;
	private String mRichtung;
	private String mZeitvon;
	private String mZeitbis;
	private String mErstelltbed;
	private String mPrivat;
	private String mKZErinnern;
	private String mErinnernMinuten;
	private String mErinnernDatum;
	private String mFaellig;
	private String mProjektNr;
	private String mKontakt;
	private String mEmail;
	private String mBeginnt;
	private String mKzAnhang;

	/**
	 * Shared dirty flag, raised by setChanged when a new value differs from the old one, never
	 * reset in this class, and read by Changed.
	 */
	private boolean changed = false;

	/**
	 * Created on the first getAnhangList call that has a Context, then reused.
	 */
	private AnhangList mAnhangList = null;
	/**
	 * Cache of the text-blob lookup; once it is non-null, getTextFromBlob does nothing, so the
	 * body text is read from storage at most once per object.
	 */
	private AnhangList mVorgangTextList = null;

	public ObjVorgang(String mDokuID) {
		this.mDokuid = mDokuID;
	}

	public ObjVorgang(String mDokuID, String mDokutyp) {
		this.mDokuid = mDokuID;
		this.mDokutyp = mDokutyp;
	}

	/**
	 * Fills the list-level fields; the detail fields filled by the 19-argument constructor stay
	 * null, so null-tolerant getters such as getmRichtung and getmPrivat fall back to "0".
	 */
	public ObjVorgang(String mDokuid, String mAdressID, String mDokutyp, String mTicketnr, String mDatum,
			String mBetreff, String mVon, String mStatus, String mStatusproz, String mKategorie, String mPersonalnr,
			String mName1, String mTerminpers, String mTerminpersname, String mBelegID, String mAenddatum, String mPrio,
			String mSyncDatum) {
		this.mDokuid = mDokuid;
		this.mAdressID = mAdressID;
		this.mDokutyp = mDokutyp;
		this.mTicketnr = mTicketnr;
		this.mDatum = mDatum;
		this.mBetreff = mBetreff;
		this.mVon = mVon;
		this.mStatus = mStatus;
		this.mStatusproz = mStatusproz;
		this.mKategorie = mKategorie;
		this.mPersonalnr = mPersonalnr;
		this.mName1 = mName1;
		this.mTerminpers = mTerminpers;
		this.mTerminpersname = mTerminpersname;
		this.mBelegId = mBelegID;
		this.mSyncDatum = mSyncDatum;
		this.mAenddatum = mAenddatum;
		this.mPrio = mPrio;
	}

	/**
	 * Fills only the detail fields; mAdressID stays "" and header fields such as mBetreff and
	 * mStatus stay null.
	 */
	public ObjVorgang(String mDokuid, String mNotiz, String mDauer, String mRufnr, String mRichtung, String mZeitvon,
			String mZeitbis, String mErstelltbed, String mPrivat, String mKZErinnern, String mErinnernMinuten,
			String mErinnernDatum, String mFaellig, String mProjektNr, String mKontakt, String mEmail, String mBeginnt,
			String mKzAnhang, String mSyncDatum) {
		this.mDokuid = mDokuid;
		this.mNotiz = mNotiz;
		this.mDauer = mDauer;
		this.mRufnr = mRufnr;
		this.mRichtung = mRichtung;
		this.mZeitvon = mZeitvon;
		this.mZeitbis = mZeitbis;
		this.mErstelltbed = mErstelltbed;
		this.mPrivat = mPrivat;
		this.mKZErinnern = mKZErinnern;
		this.mErinnernMinuten = mErinnernMinuten;
		this.mErinnernDatum = mErinnernDatum;
		this.mFaellig = mFaellig;
		this.mProjektNr = mProjektNr;
		this.mKontakt = mKontakt;
		this.mEmail = mEmail;
		this.mBeginnt = mBeginnt;
		this.mSyncDatum = mSyncDatum;
		this.mKzAnhang = mKzAnhang;
	}

	/**
	 * Sets every stored field at once; body text, text type and attachments are still loaded
	 * lazily.
	 */
	public ObjVorgang(String mDokuid, String mAdressID, String mDokutyp, String mTicketnr, String mDatum,
			String mBetreff, String mVon, String mStatus, String mStatusproz, String mKategorie, String mPersonalnr,
			String mName1, String mTerminpers, String mTerminpersname, String mNotiz, String mDauer, String mRufnr,
			String mRichtung, String mZeitvon, String mZeitbis, String mErstelltbed, String mPrivat,
			String mKZErinnern, String mErinnernMinuten, String mErinnernDatum, String mFaellig, String mProjektNr,
			String mKontakt, String mEmail, String mBelegId, String mAenddatum, String mBeginnt, String mKzAnhang,
			String mPrio, String mSyncDatum) {
		this.mDokuid = mDokuid;
		this.mAdressID = mAdressID;
		this.mDokutyp = mDokutyp;
		this.mTicketnr = mTicketnr;
		this.mDatum = mDatum;
		this.mBetreff = mBetreff;
		this.mVon = mVon;
		this.mNotiz = mNotiz;
		this.mStatus = mStatus;
		this.mPersonalnr = mPersonalnr;
		this.mName1 = mName1;
		this.mDauer = mDauer;
		this.mRufnr = mRufnr;
		this.mRichtung = mRichtung;
		this.mZeitvon = mZeitvon;
		this.mZeitbis = mZeitbis;
		this.mStatusproz = mStatusproz;
		this.mTerminpers = mTerminpers;
		this.mTerminpersname = mTerminpersname;
		this.mErstelltbed = mErstelltbed;
		this.mPrivat = mPrivat;
		this.mKategorie = mKategorie;
		this.mKZErinnern = mKZErinnern;
		this.mErinnernMinuten = mErinnernMinuten;
		this.mErinnernDatum = mErinnernDatum;
		this.mFaellig = mFaellig;
		this.mProjektNr = mProjektNr;
		this.mKontakt = mKontakt;
		this.mEmail = mEmail;
		this.mBeginnt = mBeginnt;
		this.mBelegId = mBelegId;
		this.mKzAnhang = mKzAnhang;
		this.mAenddatum = mAenddatum;
		this.mPrio = mPrio;
		this.mSyncDatum = mSyncDatum;
	}

	/**
	 * Triggers the one-time blob load, so the first call needs a usable Context; later calls
	 * return the cached or set text.
	 */
	public String getmText(Context context) {
		getTextFromBlob(context);
		return mText;
	}

	/**
	 * Marks the object changed whenever in differs from the current text, including when the text
	 * was never loaded and is still null. Text set before the first getmText or getmTextType call
	 * is replaced when that first load runs.
	 */
	public void setText(String in) {
		mText = setChanged(in, mText);
	}

	public TextType getmTextType(Context context) {
		getTextFromBlob(context);
		return mTextType;
	}

	/**
	 * Shared by all tracked string setters: it compares the new value with the old one, raises the
	 * flag on a difference, and returns the new value for the caller to assign. in must not be
	 * null, or equals throws NullPointerException; a null old value always counts as a change.
	 */
	private String setChanged(String in, String old) {
		if (!in.equals(old)) {
			changed = true;
		}
		return in;
	}

	/**
	 * Passes a null Context so this check never creates the attachment list; a list that was never
	 * loaded counts as unchanged.
	 */
	public boolean Changed() {
		return changed || (getAnhangList(null) != null && getAnhangList(null).Changed());
	}

	public void setmBetreff(String value) {
		mBetreff = setChanged(value, mBetreff);
	}

	public void setmNotiz(String value) {
		mNotiz = setChanged(value, mNotiz);
	}

	public String getmKategorie() {
		return mKategorie;
	}

	/**
	 * Joins the entries with ';', e.g. [A, B, C] gives "A;B;C", and an empty list gives "". The
	 * separator depends on whether out is still empty, so leading empty entries add nothing.
	 */
	public void setmKategorie(ArrayList<String> _Kategorie) {
		String out = "";
		for (int i = 0; i < _Kategorie.size(); i++) {
			if (out.equals("")) {
				out += _Kategorie.get(i);
			} else {
				out += ";" + _Kategorie.get(i);
			}
		}
		mKategorie = setChanged(out, mKategorie);
	}

	/**
	 * Boolean counterpart of setChanged: it raises the flag when the two values differ and returns
	 * in.
	 */
	private boolean setChanged(boolean in, boolean compareWith) {
		if (in != compareWith) {
			changed = true;
		}
		return in;
	}

	/**
	 * A null value reads as "0", matching the "0" and "1" strings that setmKZErinnern writes.
	 */
	public String getmKZErinnern() {
		if (mKZErinnern == null) {
			return "0";
		} else {
			return mKZErinnern;
		}
	}

	public void setmKZErinnern(boolean value) {
		mKZErinnern = setChanged((value ? "1" : "0"), mKZErinnern);
	}

	public String getmErinnernMinuten() {
		return mErinnernMinuten;
	}

	public void setmErinnernMinuten(String value) {
		mErinnernMinuten = setChanged(value, mErinnernMinuten);
	}

	public String getmErinnernDatum() {
		return mErinnernDatum;
	}

	public String getmFaellig() {
		return mFaellig;
	}

	public String getmFaelligTimeAndSeconds() {
		return Uses.StringToDisplayStringDateWithTimeAndSeconds(mFaellig);
	}

	/**
	 * Converts the input to the database date format before comparing, so both the change check
	 * and the stored value use that format; getmFaelligTimeAndSeconds converts it back for
	 * display.
	 */
	public void setmFaellig(String value) {
		mFaellig = setChanged(Uses.StringToDatabaseStringDate(value), mFaellig);
	}

	public String getmProjektNr() {
		return mProjektNr;
	}

	public void setmProjektNr(String value) {
		mProjektNr = setChanged(value, mProjektNr);
	}

	public String getmKontakt() {
		return mKontakt;
	}

	public void setmKontakt(String value) {
		mKontakt = setChanged(value, mKontakt);
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmBeginnt() {
		return mBeginnt;
	}

	/**
	 * Only the exact string "1" counts as true; null, "0" and any other value give false.
	 */
	public boolean getKzAnhang() {
		if (mKzAnhang != null && mKzAnhang.equals("1")) {
			return true;
		}
		return false;
	}

	public String getmBeginntTimeAndSeconds() {
		return Uses.StringToDisplayStringDateWithTimeAndSeconds(mBeginnt);
	}

	/**
	 * Uses the same conversion and change check as setmFaellig.
	 */
	public void setmBeginnt(String value) {
		mBeginnt = setChanged(Uses.StringToDatabaseStringDate(value), mBeginnt);
	}

	public String getmBelegId() {
		return mBelegId;
	}

	public String getmPrio() {
		return mPrio;
	}

	public void setmPrio(String value) {
		mPrio = setChanged(value, mPrio);
	}

	public void setmBelegId(String value) {
		mBelegId = setChanged(value, mBelegId);
	}

	public String getmAenddatum() {
		return mAenddatum;
	}

	public String getmSyncDatum() {
		return mSyncDatum;
	}

	/**
	 * With no cached list and a null context, returns null instead of creating a list. Otherwise
	 * it creates the "VORGANG" list for the mDokuid current at that moment, once, and returns that
	 * cached list on every later call whatever context is passed.
	 */
	public AnhangList getAnhangList(Context context) {
		if (mAnhangList == null && context == null) {
			return null;
		}
		if (mAnhangList == null) {
			mAnhangList = new AnhangList(mDokuid, "VORGANG", context);
		}
		return mAnhangList;
	}

	/**
	 * Reads the first entry of this record's "VORGAENGETEXT" list. Its blob, decoded as UTF-8,
	 * becomes mText, and its display name, parsed as an integer, becomes mTextType through
	 * TextTypefromInteger. With no entry the text becomes "" with type RTF.
	 */
	public void getTextFromBlob(Context context) {
		if (mVorgangTextList == null) {
			mVorgangTextList = new AnhangList(mDokuid, "VORGAENGETEXT", context);
			if (mVorgangTextList != null && mVorgangTextList.size() > 0) {
				try {
					// If decoding or parsing throws, the exception is dropped: mText may already
					// be set while mTextType keeps its previous value, and because the list is
					// cached no retry happens.
					mText = new String(mVorgangTextList.get(0).getBlob(), "UTF-8");
					mTextType = TextTypefromInteger(Integer.parseInt(mVorgangTextList.get(0).getAnzeigeName()));
				} catch (Exception e) {
				}
			} else {
				mText = "";
				mTextType = TextType.ftRTF;
			}
		}
	}

	/**
	 * Copies the current mDokuid into each attachment, since the list was created with the id
	 * current at that time; call it after setmDokuid. With a null context and no cached list,
	 * getAnhangList returns null and the loop throws NullPointerException.
	 */
	public void UpdateDokuIDOfAnhang(Context context) {
		// Mutterdokuid im Anhang aktualisieren
		for (ObjAnhang anhang : this.getAnhangList(context)) {
			anhang.setDokuID(this.mDokuid);
		}
	}

	/**
	 * Builds a comma-separated list from each line of mKontakt after the first. Each line is cut
	 * from two characters after its first '=' up to the first `,"`, then quotes and every letter A
	 * are removed; e.g. a second line `x= "A12","y"` yields 12. A single line, a null mKontakt or
	 * a line without `,"` gives "Empty".
	 */
	public String getmKontaktAdressList() {

		String out = "";
		try {
			// Trimmen, splitten
			String[] v = mKontakt.trim().split("\n");
			if (v.length > 1) {
				// Den Rest durchlaufen
				for (int i = 1; i < v.length; i++) {
					String vout = v[i].substring(v[i].indexOf("=") + 2, v[i].length());
					vout = vout.substring(0, vout.indexOf(",\"")).replace("\"", "");
					vout = vout.replace("A", "");
					if (out.equals("")) {
						out = vout;
					} else {
						out += "," + vout;
					}
				}
			} else {
				out = "Empty";
			}
		} catch (Exception ex) {
			out = "Empty";
		}
		return out;
	}

	/**
	 * Expresses mErinnernMinuten in the largest unit whose value reaches 1: weeks (10080 minutes),
	 * days (1440), hours (60), otherwise minutes. For example 2880 gives 2.0 and then "2 Tage",
	 * and 90 gives "1.5 Stunden". A trailing ".0" is cut, while fractions stay. Null or
	 * non-numeric input gives "".
	 */
	public String getmErinnerungMinutenEinheit() {
		try {
			String out = "";
			String einheit;
			if (((Float.parseFloat(mErinnernMinuten)) / 7 / 24 / 60) >= 1) {
				out = String.valueOf((Float.parseFloat(mErinnernMinuten)) / 7 / 24 / 60);
				einheit = " Wochen";
			} else if (((Float.parseFloat(mErinnernMinuten)) / 24 / 60) >= 1) {
				out = String.valueOf((Float.parseFloat(mErinnernMinuten)) / 24 / 60);
				einheit = " Tage";
			} else if (((Float.parseFloat(mErinnernMinuten)) / 60) >= 1) {
				out = String.valueOf((Float.parseFloat(mErinnernMinuten)) / 60);
				einheit = " Stunden";
			} else {
				out = String.valueOf(Float.parseFloat(mErinnernMinuten));
				einheit = " Minuten";
			}
			if (out.endsWith(".0")) {
				out = out.substring(0, out.length() - 2);
			}
			return out + einheit;
		} catch (Exception ex) {
			return "";
		}
	}

	public String getmDokuid() {
		return mDokuid;
	}

	/**
	 * Does not touch the change flag; call UpdateDokuIDOfAnhang afterwards to copy the new id into
	 * the loaded attachments.
	 */
	public void setmDokuid(String mDokuid) {
		this.mDokuid = mDokuid;
	}

	public String getmAdressID() {
		return mAdressID;
	}

	/**
	 * Strips a ".0" ending, e.g. "12.0" becomes "12". With direct true the value is stored without
	 * touching the change flag; otherwise it goes through setChanged. value must not be null.
	 */
	public void setmAdressID(String value, boolean direct) {
		if (value.endsWith(".0")) {
			value = value.replace(".0", "");
		}
		if (direct) {
			mAdressID = value;
		} else {
			mAdressID = setChanged(value, mAdressID);
		}
	}

	public String getmDokutyp() {
		return mDokutyp;
	}

	public String getmTicketnr() {
		return mTicketnr;
	}

	/**
	 * With direct true the value is stored without raising the change flag.
	 */
	public void setmTicketnr(String value, boolean direct) {

		if (direct) {
			mTicketnr = value;
		} else {
			mTicketnr = setChanged(value, mTicketnr);
		}
	}

	public String getmDatum() {
		return mDatum;
	}

	public String getmBetreff() {
		return mBetreff;
	}

	public String getmVon() {
		return mVon;
	}

	public void setmVon(String value) {
		mVon = setChanged(value, mVon);
	}

	public String getmNotiz() {
		return mNotiz;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String value) {
		mStatus = setChanged(value, mStatus);
	}

	public String getmPersonalnr() {
		return mPersonalnr;
	}

	public String getmName1() {
		return mName1;
	}

	public String getmDauer() {
		return mDauer;
	}

	public void setmDauer(String value) {
		mDauer = setChanged(value, mDauer);
	}

	/**
	 * Gives whole units by integer division at fixed limits. Up to 59 returns the raw string with
	 * Minuten; up to 1440 gives hours (90 gives "1 Stunden", 1440 gives "24 Stunden"); up to 10079
	 * gives days; from 10080 on gives weeks. Null or non-numeric mDauer gives "0".
	 */
	public String getmDauerMitEinheit() {
		try {

			int dauer = Integer.parseInt(mDauer);

			if (dauer <= 59) {
				return mDauer + " Minuten";
			} else if (dauer <= 1440) {
				return (dauer / 60) + " Stunden";
			} else if (dauer <= 10079) {
				return (dauer / 24 / 60) + " Tage";
			} else {
				return (dauer / 7 / 24 / 60) + " Wochen";
			}
		} catch (Exception ex) {
			return "0";
		}
	}

	public String getmRufnr() {
		return mRufnr;
	}

	public String getmRichtung() {
		// A null value reads as "0".
		if (mRichtung == null) {
			return "0";
		}
		return mRichtung;
	}

	public String getmZeitvon() {
		return mZeitvon;
	}

	public String getmZeitbis() {
		return mZeitbis;
	}

	public String getmStatusproz() {
		return mStatusproz;
	}

	public void setmStatusproz(String value) {
		mStatusproz = setChanged(value, mStatusproz);
	}

	public String getmTerminpers() {
		return mTerminpers;
	}

	public void setmTerminpers(String value) {
		mTerminpers = setChanged(value, mTerminpers);
	}

	public String getmTerminpersname() {
		return mTerminpersname;
	}

	public void setmTerminpersname(String value) {
		mTerminpersname = setChanged(value, mTerminpersname);
	}

	public String getmErstelltbed() {
		return mErstelltbed;
	}

	/**
	 * A null value reads as "0", matching the "0" and "1" strings that setmPrivat writes.
	 */
	public String getmPrivat() {
		if (mPrivat == null) {
			return "0";
		}
		return mPrivat;
	}

	public String getmErinnernDatumTimeAndSeconds() {
		return Uses.StringToDisplayStringDateWithTimeAndSeconds(mErinnernDatum);
	}

	public void setmPrivat(boolean value) {
		mPrivat = setChanged((value ? "1" : "0"), mPrivat);
	}

	/**
	 * mEmail holds lines separated by CRLF. The first line starting with "AN=" supplies the
	 * result, with the prefix and all semicolons removed, e.g. "AN=x@y;" gives "x@y". A missing
	 * line, an empty mEmail, or a null one through the caught exception gives "".
	 */
	public String getEmail_AN() {
		try {
			if (!mEmail.equals("")) {
				String out = "";
					// splitten
					String[] v = mEmail.split("\r\n");
					for (String s : v) {
						if (s.startsWith("AN=")) {
							out = s.substring("AN=".length(), s.length()).replace(";", "");
							break;
						}
					}
				return out;
			} else {
				return "";
			}

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Same parsing as getEmail_AN, applied to the line starting with "ANHANG=".
	 */
	public String getEmail_Anhang() {
		try {
			if (!mEmail.equals("")) {
				String out = "";
					// splitten
					String[] v = mEmail.split("\r\n");
					for (String s : v) {
						if (s.startsWith("ANHANG=")) {
							out = s.substring("ANHANG=".length(), s.length()).replace(";", "");
							break;
						}
					}
				return out;
			} else {
				return "";
			}

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Same parsing as getEmail_AN, applied to the line starting with "CC=".
	 */
	public String getEmail_CC() {
		try {
			if (!mEmail.equals("")) {
				String out = "";
				// splitten
				String[] v = mEmail.split("\r\n");
				for (String s : v) {
					if (s.startsWith("CC=")) {
						out = s.substring("CC=".length(), s.length()).replace(";", "");
						break;
					}
				}
				return out;
			} else {
				return "";
			}

		} catch (Exception ex) {
			return "";
		}
	}

}
