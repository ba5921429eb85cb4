/*
 * Holds one appointment as string fields and derives display text and layout values from them. The
 * constructors fill fields without marking a change, while most setters go through setChanged so
 * that Changed() reports edits, together with any attachment list already loaded. Start and end
 * hours, minutes and their sums are computed lazily against CurrentDate and cached, with -1000
 * meaning not computed yet, so SetCurrentDate must be called for the viewed day before those
 * getters are used. Dates pass through Uses between database and display form, and the display
 * form is cut at fixed positions: date at 0–10, hour at 11–13, minute at 14–16.
 */
package de.torrono.adressen._Termine;

import android.content.Context;
import android.widget.RelativeLayout;

import de.torrono.adressen.Uses;
import de.torrono.adressen._Anhang.AnhangList;
import de.torrono.adressen._Anhang.ObjAnhang;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ObjTermin {
    private RelativeLayout mRelativeLayoutOfTermin; // Var um relative Layout des Termins zu speichern
    private String mTERMINID = "";
    private String mEVENTTYPE = "";
    private String mACTUALFINISH = "";
    private String mACTUALSTART = "";
    private String mSTART = "";
    private String mFINISH = "";
    /**
     * Bit flags kept as a decimal string: bit 1 marks an all-day entry and bit 4 a reminder, read
     * by IsGanzTag and IsErinnerung and written by setmOPTIONS.
     */
    private String mOPTIONS = "";
    private String mCAPTION = "";
    private String mRESOURCEID = "";
    private String mLOCATION = "";
    private String mMESSAGE = "";
    private String mREMINDERDATE = "";
    private String mREMINDERMINUTES = "";
    private String mSTATE = "";
    private String mBeschriftungsfarbe = "";
    private String mKONTAKT = "";
    private String mPRIVAT = "";
    private String mAENDBED = "";
    private String mAENDDATUM = "";
    private String mKATEGORIE = "";
    private String mPROJECTID = "";
    private String mSATZART = "";
    private String mDAUER = "";
    private String mZUSTAENDIG = "";
    private String mCREATEBED = "";
    private String mSTATUS = "";
    private String mSTATUSPROZ = "";
    private String mADRESSID = "";
    private String mBELEGID = "";
    private String mCREATEDATUM = "";
    private String mBeschriftung = "";
    private String mBEARBDAUER = "";
    private String mPROJEKTNR = "";
    private String mTICKETNR = "";
    private String mPRIORITAET = "";
    private String mTerminKategorie = "";
    private String mSyncdatum = "";
    /**
     * Viewed day in dd.MM.yyyy form; the hour getters cut it by position, so for timed,
     * non-all-day entries it must be set before they run, since substring on the empty default
     * throws.
     */
    private String CurrentDate = "";
    // mKZAnhang kennzeichnet ("1"), ob Anhänge vorhanden sind -> Dann keine zusätzliche Leseaktion nötig
    private String mKZAnhang = "";
    // mAnhangList speichert alle für den Eintrag relevanten Anhänge -> Dann keine zusätzliche Leseaktion nötig
    private AnhangList mAnhangList = null;
    /**
     * Each of these caches starts at -1000, the marker for not computed yet; SetCurrentDate resets
     * the six time values but not the date integers or the parsed Date objects.
     */
    private int mStartHour = -1000;
    private int mStartTimeSumme = -1000;
    private int mEndTimeSumme = -1000;
    private int mStartMinute = -1000;
    private int mEndHour = -1000;
    private int mEndMinute = -1000;
    /**
     * Set to true by any setter that sees a different value; nothing in this class sets it back to
     * false.
     */
    private boolean changed = false;
    private Integer mStartDateAsInteger = -1000;
    private Date mStartDateTimeAsDate = null;
    private Date mEndDateTimeAsDate = null;
    private Integer mEndDateAsInteger = -1000;


// Konstruktoren

    public ObjTermin(String iID) {
        mTERMINID = iID;
    }

    /**
     * Fills only the fields needed for display; like the full constructor, it leaves the change
     * flag false.
     */
    public ObjTermin(String ipTERMINID
            , String ipSTART
            , String ipFINISH
            , String ipOPTIONS
            , String ipCAPTION
            , String ipRESOURCEID
            , String ipSTATE
            , String ipColor
            , String ipBeschriftung) {

        mBeschriftungsfarbe = ipColor;
        mRESOURCEID = ipRESOURCEID;
        mOPTIONS = ipOPTIONS;
        mTERMINID = ipTERMINID;
        mCAPTION = ipCAPTION;
        mSTATE = ipSTATE;
        mBeschriftung = ipBeschriftung;
        mSTART = ipSTART;
        mFINISH = ipFINISH;
    }


    /**
     * Parameters arrive in a fixed column order, and each is copied to the field of the same name,
     * with ipCOLOR going to mBeschriftungsfarbe.
     */
    public ObjTermin(String ipTERMINID
            , String ipEVENTTYPE
            , String ipACTUALFINISH
            , String ipACTUALSTART
            , String ipSTART
            , String ipFINISH
            , String ipOPTIONS
            , String ipCAPTION
            , String ipRESOURCEID
            , String ipLOCATION
            , String ipMESSAGE
            , String ipREMINDERDATE
            , String ipREMINDERMINUTES
            , String ipSTATE
            , String ipCOLOR
            , String ipKONTAKT
            , String ipPRIVAT
            , String ipAENDBED
            , String ipAENDDATUM
            , String ipKATEGORIE
            , String ipPROJECTID
            , String ipSATZART
            , String ipDAUER
            , String ipZUSTAENDIG
            , String ipCREATEBED
            , String ipSTATUS
            , String ipSTATUSPROZ
            , String ipADRESSID
            , String ipBELEGID
            , String ipCREATEDATUM
            , String ipBeschriftung
            , String ipBEARBDAUER
            , String ipPROJEKTNR
            , String ipTICKETNR
            , String ipPRIORITAET
            , String ipTerminKategorie
            , String ipKZAnhang
            , String ipSyncdatum
    ) {
        mPRIORITAET = ipPRIORITAET;
        mTICKETNR = ipTICKETNR;
        mPROJEKTNR = ipPROJEKTNR;
        mBEARBDAUER = ipBEARBDAUER;
        mCREATEDATUM = ipCREATEDATUM;
        mBELEGID = ipBELEGID;
        mADRESSID = ipADRESSID;
        mSTATUSPROZ = ipSTATUSPROZ;
        mCREATEBED = ipCREATEBED;
        mZUSTAENDIG = ipZUSTAENDIG;
        mDAUER = ipDAUER;
        mSATZART = ipSATZART;
        mPROJECTID = ipPROJECTID;
        mKATEGORIE = ipKATEGORIE;
        mAENDDATUM = ipAENDDATUM;
        mAENDBED = ipAENDBED;
        mPRIVAT = ipPRIVAT;
        mKONTAKT = ipKONTAKT;
        mBeschriftungsfarbe = ipCOLOR;
        mREMINDERMINUTES = ipREMINDERMINUTES;
        mREMINDERDATE = ipREMINDERDATE;
        mLOCATION = ipLOCATION;
        mRESOURCEID = ipRESOURCEID;
        mOPTIONS = ipOPTIONS;
        mACTUALSTART = ipACTUALSTART;
        mACTUALFINISH = ipACTUALFINISH;
        mEVENTTYPE = ipEVENTTYPE;
        mTERMINID = ipTERMINID;
        mCAPTION = ipCAPTION;
        mMESSAGE = ipMESSAGE;
        mSTATUS = ipSTATUS;
        mSTATE = ipSTATE;
        mBeschriftung = ipBeschriftung;
        mSTART = ipSTART;
        mFINISH = ipFINISH;
        mTerminKategorie = ipTerminKategorie;
        mKZAnhang = ipKZAnhang;
        mSyncdatum = ipSyncdatum;
    }

    // Setzt das angezeigte Datum und verwirft die zwischengespeicherten Zeitwerte
    public void SetCurrentDate(String iCurrentDate) {
        CurrentDate = iCurrentDate;
        mStartHour = -1000;
        mStartTimeSumme = -1000;
        mEndTimeSumme = -1000;
        mStartMinute = -1000;
        mEndHour = -1000;
        mEndMinute = -1000;
    }

    /**
     * Loads attachments on first call with a context and caches them; with a null context and
     * nothing cached it returns null, which lets Changed() check the list without loading it.
     */
    public AnhangList getAnhangList(Context con) {
        if (mAnhangList == null && con == null) {
            return null;
        }
        if (mAnhangList == null) {
            mAnhangList = new AnhangList(mTERMINID, "TERMIN", con);
        }
        return mAnhangList;
    }

    public boolean getKzAnhang() {
        return (mKZAnhang.equals("1"));
    }

    public String getmSTATUSPROZ() {
        return mSTATUSPROZ;
    }

    /**
     * Returns the new value so that callers assign and flag in one statement, for example
     * mLOCATION = setChanged(value, mLOCATION); equal strings leave the flag untouched.
     */
    private String setChanged(String value, String existValue) {
        if (!value.equals(existValue)) {
            changed = true;
        }
        return value;
    }

    /**
     * Boolean version used by setmPRIVAT, which compares against the stored "1"/"0" string.
     */
    private boolean setChanged(boolean value, boolean existValue) {
        if (value != existValue) {
            changed = true;
        }
        return value;
    }

    public String getSyncDatum() {
        return mSyncdatum;
    }

    public void setmSTATUSPROZ(String value) {
        mSTATUSPROZ = setChanged(value, mSTATUSPROZ);
    }

    public String getmLOCATION() {
        return mLOCATION;
    }

    public void setmLOCATION(String value) {
        mLOCATION = setChanged(value, mLOCATION);
    }

    public String getmRESOURCEID() {
        return mRESOURCEID;
    }

    // baseInsert = Wert setzen, ohne ihn als Änderung zu markieren
    public void setmRESOURCEID(String value, boolean baseInsert) {
        // baseInsert true stores the value without setting the change flag.
        if (baseInsert) {
            mRESOURCEID = value;
        } else
            mRESOURCEID = setChanged(value, mRESOURCEID);
    }


    public boolean IsGanzTag() {
        // Integer.parseInt throws NumberFormatException when mOPTIONS is empty or not numeric, for
        // example on an entry built with the one-argument constructor.
        return ((Integer.parseInt(mOPTIONS) & 1) > 0);
    }

    public boolean IsErinnerung() {
        return ((Integer.parseInt(mOPTIONS) & 4) > 0);
    }

    /**
     * Rebuilds the whole flag string, keeping the current all-day bit and replacing the reminder
     * bit.
     */
    public void setErinnern(boolean value) {
        setmOPTIONS(this.IsGanzTag(), value);
    }

    public void setGanztag(boolean value) {
        setmOPTIONS(value, this.IsErinnerung());
    }

    public String getmOPTIONS() {
        return mOPTIONS;
    }


    public void setmOPTIONS(boolean ganzTag, boolean reminder) {
        // Because bits 1 and 4 do not overlap, XOR gives the same result as OR: all-day plus
        // reminder gives 1 ^ 4 = 5, reminder only gives "4", neither gives "0".
        String newOPTIONS = String.valueOf((ganzTag ? 1 : 0) ^ (reminder ? 4 : 0));
        mOPTIONS = setChanged(newOPTIONS, mOPTIONS);
    }

    public String getmACTUALSTART() {
        return mACTUALSTART;
    }

    public String getmACTUALFINISH() {
        return mACTUALFINISH;
    }

    public String getmEVENTTYPE() {
        return mEVENTTYPE;
    }

    public String getmTERMINID() {
        return mTERMINID;
    }

    /**
     * Does not set the change flag; call UpdateTerminIDOfAnhang afterwards so that attachments
     * carry the new ID.
     */
    public void setmTERMINID(String value) {
        mTERMINID = value;
    }

    public void UpdateTerminIDOfAnhang(Context con) {
        // Needs a non-null context unless the attachment list is already cached, since a null list
        // from getAnhangList would make the loop throw.
        for (ObjAnhang objA : getAnhangList(con)) {
            objA.setDokuID(mTERMINID);
        }

    }

    public String getmREMINDERDATE() {
        return mREMINDERDATE;
    }

    public void setmREMINDERDATE(boolean remind) {
        // Copies mSTART as stored, so the reminder date equals the start; the flag is set even
        // when the value does not change.
        if (remind) {
            mREMINDERDATE = mSTART;
        } else {
            mREMINDERDATE = "";
        }
        changed = true;
    }

    public String getmREMINDERMINUTES() {
        return mREMINDERMINUTES;
    }

    public void setmREMINDERMINUTES(String value) {
        mREMINDERMINUTES = setChanged(value, mREMINDERMINUTES);
    }

    public String getmBeschriftungsfarbe() {
        return mBeschriftungsfarbe;
    }

    public void setmBeschriftungsfarbe(String value) {
        mBeschriftungsfarbe = setChanged(value, mBeschriftungsfarbe);
    }

    public String getmKONTAKT() {
        return mKONTAKT;
    }

    public void setmKONTAKT(String value) {
        mKONTAKT = setChanged(value, mKONTAKT);
    }

    public String getmPRIVAT() {
        return mPRIVAT;
    }

    public void setmPRIVAT(boolean value) {
        // "1" means private; any other stored string counts as false in the comparison and is
        // replaced by "0" or "1".
        value = setChanged(value, mPRIVAT.equals("1"));
        mPRIVAT = value ? "1" : "0";
    }

    public String getmAENDBED() {
        return mAENDBED;
    }

    public String getmAENDDATUM() {
        return mAENDDATUM;
    }

    public String getmKATEGORIE() {
        return mKATEGORIE;
    }

    public void setmKATEGORIE(ArrayList<String> iKategorieListe) {
        String sKategorie = "";
        // Joins the list with ";" between entries, for example [a, b, c] gives "a;b;c"; an empty
        // list gives "".
        for (int i = 0; i < iKategorieListe.size(); i++) {
            if (sKategorie.equals("")) {
                sKategorie = sKategorie + iKategorieListe.get(i);
            } else {
                sKategorie = sKategorie + ";" + iKategorieListe.get(i);
            }
        }
        mKATEGORIE = setChanged(sKategorie, mKATEGORIE);
    }

    public String getmPROJECTID() {
        return mPROJECTID;
    }

    public String getmSATZART() {
        return mSATZART;
    }

    public String getmDAUER() {
        return mDAUER;
    }

    public String getmZUSTAENDIG() {
        return mZUSTAENDIG;
    }

    public String getmCREATEBED() {
        return mCREATEBED;
    }

    public String getmADRESSID() {
        return mADRESSID;
    }

    public void setmADRESSID(String value, boolean baseInsert) {
        // Strips a trailing ".0", for example "123.0" becomes "123"; replace removes every ".0"
        // occurrence in the string, not just the last one.
        if (value.endsWith(".0")) {
            value = value.replace(".0", "");
        }
        if (baseInsert) {
            mADRESSID = value;
        } else
            mADRESSID = setChanged(value, mADRESSID);
    }

    public String getmBELEGID() {
        return mBELEGID;
    }

    public void setmBELEGID(String value) {
        mBELEGID = setChanged(value, mBELEGID);
    }

    public String getmCREATEDATUM() {
        return mCREATEDATUM;
    }

    public String getmBEARBDAUER() {
        return mBEARBDAUER;
    }

    public void setmBEARBDAUER(String value) {
        mBEARBDAUER = setChanged(value, mBEARBDAUER);
    }

    public String getmPROJEKTNR() {
        return mPROJEKTNR;
    }

    public void setmPROJEKTNR(String value) {
        mPROJEKTNR = setChanged(value, mPROJEKTNR);
    }

    public void setmPRIORITAET(String value) {
        mPRIORITAET = setChanged(value, mPRIORITAET);
    }

    public String getmPRIORITAET() {
        return mPRIORITAET;
    }

    public String getmTerminKategorie() {
        return mTerminKategorie;
    }

    public void setmTerminKategorie(String value) {
        mTerminKategorie = setChanged(value, mTerminKategorie);
    }

    public String getmTICKETNR() {
        return mTICKETNR;
    }

    public void setmTICKETNR(String value) {
        mTICKETNR = setChanged(value, mTICKETNR);
    }

    public int getmStartHour() {
        // Result is 0 for all-day entries and for start values without a time, -1 when the entry
        // began before the viewed day (viewed day is the end day of a multi-day entry, or
        // Uses.DateBetweenAsInteger reports it inside the range), otherwise the hour at positions
        // 11–13 of the display start.
        if (mStartHour == -1000) {
            // nur wenn eine Uhrzeit enthalten ist
            if (getmStartDateTime().length() > 10) {
                if (this.IsGanzTag()) {
                    mStartHour = 0;
                } else if (CurrentDate.equals(getmEndDate()) && !getmStartDate().equals(getmEndDate())) {
                    mStartHour = -1;
                } else if (Uses.DateBetweenAsInteger(getmStartDateAsInteger(), getmEndDateAsInteger(), Integer.parseInt(CurrentDate.substring(6) + CurrentDate.substring(3, 5) + CurrentDate.substring(0, 2)), false)) {
                    mStartHour = -1;
                } else {
                    mStartHour = Integer.parseInt(getmStartDateTime().substring(11, 13));
                }
            } else {
                mStartHour = 0;
            }
        }
        return mStartHour;
    }

    public int getmStartTimeSumme() {
        if (mStartTimeSumme == -1000) {
            // Packs hour and minute into one sortable integer, for example 14:05 gives 14 * 1000 +
            // 5 = 14005, and an entry starting on an earlier day gives -1000 + minute.
            mStartTimeSumme = (getmStartHour() * 1000) + getmStartMinute();
        }
        return mStartTimeSumme;
    }

    public int getmEndTimeSumme() {
        if (mEndTimeSumme == -1000) {
            // Same packing as the start sum; since getmEndMinute can exceed 59, 10:45 to 10:50
            // yields 10075.
            mEndTimeSumme = (getmEndHour() * 1000) + getmEndMinute();
        }
        return mEndTimeSumme;
    }

    public int getmStartMinute() {
        if (mStartMinute == -1000) {
            // nur wenn eine Uhrzeit enthalten ist
            if (getmStartDateTime().length() > 10) {
                mStartMinute = Integer.parseInt(getmStartDateTime().substring(14, 16));
            } else {
                mStartMinute = 0;
            }
        }
        return mStartMinute;
    }

    public int getmEndHour() {
        // Mirrors getmStartHour: 24 for all-day entries, 25 when the entry continues past the
        // viewed day, otherwise the hour of mFINISH; the length check here is on the raw mFINISH
        // rather than the display string.
        if (mEndHour == -1000) {
            // nur wenn eine Uhrzeit enthalten ist
            if (mFINISH.length() > 10) {
                if (this.IsGanzTag()) {
                    mEndHour = 24;
                } else if (CurrentDate.equals(getmStartDate()) && !getmStartDate().equals(getmEndDate())) {
                    mEndHour = 25;
                } else if (Uses.DateBetweenAsInteger(getmStartDateAsInteger(), getmEndDateAsInteger(), Integer.parseInt(CurrentDate.substring(6) + CurrentDate.substring(3, 5) + CurrentDate.substring(0, 2)), false)) {
                    mEndHour = 25;
                } else {
                    mEndHour = Integer.parseInt(mFINISH.substring(11, 13));
                }
            } else {
                mEndHour = 0;
            }
        }
        return mEndHour;
    }

    public int getmEndMinute() {
        if (mEndMinute == -1000) {
            // nur wenn eine Uhrzeit enthalten ist
            if (getmEndDateTime().length() > 10) {
                mEndMinute = Integer.parseInt(getmEndDateTime().substring(14, 16));
                if (getmEndHour() == getmStartHour() && getmStartMinute() == mEndMinute) {
                    mEndMinute += 30;
                }
                if (getmEndHour() == getmStartHour() && mEndMinute - getmStartMinute() < 30) {
                    mEndMinute = getmStartMinute() + 30;
                }
            } else {
                mEndMinute = 0;
            }
        }
        return mEndMinute;
    }

    public String getAnzeigeStartVonBisNurZeit() {
        // Requires both display strings to contain a time, since substring(11, 16) on a date-only
        // string throws.
        return getmStartDateTime().substring(11, 16) + " - " + getmEndDateTime().substring(11, 16);
    }

    public String getAnzeigeStartVonBisNurDatum() {
        if (this.IsGanzTag()) {
            // For all-day entries the stored end is the following day, so one day is subtracted to
            // show the last covered day.
            return getmStartDateTime().substring(0, 10) + " - " + Uses.SubtractDayToStringDate(getmEndDate(), 1);
        } else {
            return getmStartDateTime().substring(0, 10) + " - " + getmEndDateTime().substring(0, 10);
        }
    }

    public String getAnzeigeStartVonBis() {
        return getmStartDateTime().substring(0, 10) + " - " + getmEndDateTime().substring(0, 10);
    }

    public String getAnzeigeStartVonBisMitZeit() {
        return (getmStartDateTime() + " - " + getmEndDateTime());
    }

    public String getmKontaktAdressList() {
        // Skips the first line of mKONTAKT and reads one ID from each following line, for example
        // the line x= "A12","..." gives 12; the IDs are joined with commas.
        String sKontaktlist = "";
        try {
            String[] items = mKONTAKT
                    .trim()
                    .split("\n");

            if (items.length > 1) { // 至少有两个元素
                for (int i = 1; i < items.length; ++i) {
                    String sAuswahlteile = items[i];
                    // The +2 skips the "=" and the one character after it; the value then ends
                    // before the first ,"; quotes and every letter A are removed.
                    sAuswahlteile = sAuswahlteile.substring(sAuswahlteile.indexOf("=") + 2);
                    String sZeile = sAuswahlteile.substring(0, sAuswahlteile.indexOf(",\"")).replace("\"", "");
                    sZeile = sZeile.replace("A", "");
                    if (sKontaktlist.equals("")) {
                        sKontaktlist = sZeile;
                    } else {
                        sKontaktlist += "," + sZeile;
                    }
                }
            } else  // Standard wenn kein Eintrag
                sKontaktlist = "EMPTY";
        } catch (Exception ex) {
            // Any line without the expected markers makes substring throw, and the whole result
            // becomes "EMPTY".
            sKontaktlist = "EMPTY";
        }
        return sKontaktlist;
    }


    public String getmBearbeitungsDauerrMitEinheit() {
        try {
            // Picks the largest unit with a value of at least 1: 90 minutes gives "1.5 Stunden",
            // 120 gives "2 Stunden", 10080 gives "1 Wochen"; a non-numeric value returns "".
            float minutenSumme = Float.parseFloat(mBEARBDAUER);
            String sValue = "";
            String sEinheit = "";
            if ((minutenSumme / 7 / 24 / 60) >= 1) {
                sValue = String.valueOf(minutenSumme / 7 / 24 / 60);
                sEinheit = " Wochen";
            } else if ((minutenSumme / 24 / 60) >= 1) {
                sValue = String.valueOf(minutenSumme / 24 / 60);
                sEinheit = " Tage";
            } else if ((minutenSumme / 60) >= 1) {
                sValue = String.valueOf(minutenSumme / 60);
                sEinheit = " Stunden";
            } else {
                sValue = String.valueOf(minutenSumme);
                sEinheit = " Minuten";
            }

            // Beseitigt .0 -> e.g 1.0 wird 1, 1.5 bleibt 1.5
            if (sValue.endsWith(".0")) {
                sValue = sValue.substring(0, sValue.length() - 2);
            }

            return sValue + sEinheit;
        } catch (Exception e) {
            return "";
        }
    }

    public String getmReminderDauerrMitEinheit() {
        try {
            // Same unit scaling as getmBearbeitungsDauerrMitEinheit, applied to the reminder lead
            // time.
            float minutenSumme = Float.parseFloat(mREMINDERMINUTES);
            String sValue = "";
            String sEinheit = "";
            if ((minutenSumme / 7 / 24 / 60) >= 1) {
                sValue = String.valueOf(minutenSumme / 7 / 24 / 60);
                sEinheit = " Wochen";
            } else if ((minutenSumme / 24 / 60) >= 1) {
                sValue = String.valueOf(minutenSumme / 24 / 60);
                sEinheit = " Tage";
            } else if ((minutenSumme / 60) >= 1) {
                sValue = String.valueOf(minutenSumme / 60);
                sEinheit = " Stunden";
            } else {
                sValue = String.valueOf(minutenSumme);
                sEinheit = " Minuten";
            }

            // Beseitigt .0 -> e.g 1.0 wird 1, 1.5 bleibt 1.5
            if (sValue.endsWith(".0")) {
                sValue = sValue.substring(0, sValue.length() - 2);
            }

            return sValue + sEinheit;
        } catch (Exception e) {
            return "";
        }
    }

    public String getmBetreff() {
        return mCAPTION;
    }

    public void setmBetreff(String value) {
        mCAPTION = setChanged(value, mCAPTION);
    }


    public String getmBeschriftung() {
        return mBeschriftung;
    }

    public void setmBeschriftung(String value) {
        mBeschriftung = setChanged(value, mBeschriftung);
    }

    public String getmStatus() {
        return mSTATUS;
    }

    public void setmStatus(String value) {
        mSTATUS = setChanged(value, mSTATUS);
    }

    public String getmNotiz() {
        return mMESSAGE;
    }

    public void setmNotiz(String value) {
        mMESSAGE = setChanged(value, mMESSAGE);
    }

    public boolean Changed() {
        // Passing null reads only a list that is already cached, so this never triggers loading
        // attachments.
        return changed || (getAnhangList(null) != null && getAnhangList(null).Changed());
    }

    public String getmAnzeigenAls() {
        return mSTATE;
    }

    public void setmAnzeigenAls(String value) {
        mSTATE = setChanged(value, mSTATE);
    }

    public String getmStartDateTime() {
        return Uses.StringToDisplayStringDateWithTime(mSTART);
    }


    public String getmStartDateTimeAndSeconds() {
        return Uses.StringToDisplayStringDateWithTimeAndSeconds(mSTART);
    }

    public String getmRemindDateTimeAndSeconds() {
        return Uses.StringToDisplayStringDateWithTimeAndSeconds(mREMINDERDATE);
    }

    public void setmSTART(String value) {
        // Converts the display input to database form before comparing, so re-entering the same
        // time leaves the flag unchanged; the cached time values are not reset here.
        mSTART = setChanged(Uses.StringToDatabaseStringDate(value), mSTART);
    }

    public void setmFinish(String value) {
        mFINISH = setChanged(Uses.StringToDatabaseStringDate(value), mFINISH);
    }

    public String getmStartDateTimeOrig() {
        return mSTART;
    }

    public String getmStartDate() {
        return Uses.StringToDisplayStringDateWithTime(mSTART).substring(0, 10);
    }

    public Integer getmStartDateAsInteger() {
        // Reorders dd.MM.yyyy into yyyyMMdd so that dates compare as integers in calendar order.
        if (mStartDateAsInteger == -1000) {
            String date = getmStartDate();
            mStartDateAsInteger = Integer.parseInt(date.substring(6) + date.substring(3, 5) + date.substring(0, 2));
        }
        return mStartDateAsInteger;
    }

    public String getmStartTime() {
        return Uses.StringToDisplayStringDateWithTime(mSTART).substring(11, 16);
    }


    public Date getmStartDateTimeAsDate() {
        if (mStartDateTimeAsDate == null) {
            // The pattern reads only the day, month and year at the start of mSTART; any text
            // after them is ignored. On a parse error the field stays null and parsing is tried
            // again on the next call.
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            try {
                mStartDateTimeAsDate = format.parse(mSTART);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mStartDateTimeAsDate;
    }

    public Date getmEndDateTimeAsDate() {
        if (mEndDateTimeAsDate == null) {
            // Same parsing as the start date, applied to the raw mFINISH.
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            try {
                mEndDateTimeAsDate = format.parse(mFINISH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mEndDateTimeAsDate;
    }

    public String getmEndDate() {
        return Uses.StringToDisplayStringDateWithTime(mFINISH).substring(0, 10);
    }

    public Integer getmEndDateAsInteger() {
        if (mEndDateAsInteger == -1000) {
            String date = getmEndDate();
            mEndDateAsInteger = Integer.parseInt(date.substring(6) + date.substring(3, 5) + date.substring(0, 2));
            // ganztägig -> Endtag ist äquivalent zum nächsten Datum um 0 Uhr
            if (this.IsGanzTag()) {
                mEndDateAsInteger--;
            }
        }
        return mEndDateAsInteger;
    }

    public String getmEndDateTime() {
        return Uses.StringToDisplayStringDateWithTime(mFINISH);
    }

    public String getmEndDateTimeAndSeconds() {
        return Uses.StringToDisplayStringDateWithTimeAndSeconds(mFINISH);
    }

    public String getmEndTime() {
        return Uses.StringToDisplayStringDateWithTime(mFINISH).substring(11, 16);
    }

    public String getmEndDateTimeOrig() {
        return mFINISH;
    }

    public RelativeLayout getRelativeLayoutOfTermin() {
        return mRelativeLayoutOfTermin;
    }

    public void setRelativeLayoutOfTermin(RelativeLayout iRelativeLayoutOfTermin) {
        mRelativeLayoutOfTermin = iRelativeLayoutOfTermin;
    }

}
