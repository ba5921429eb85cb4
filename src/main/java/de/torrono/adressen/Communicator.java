package de.torrono.adressen;

import android.os.Handler;

import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Vorgaenge.ObjVorgang;

/**
 * Navigation and data requests made through this interface. Options such as startedFromStart,
 * redirect and editMode are passed as plain flags, so callers depend only on these
 * signatures and not on the implementing class.
 */
public interface Communicator
{
	
    
    void aktualisiereAdressenWtihoutAsk(String aktualisierungsKriterium, String Parameter,String Zusatz,boolean finishStartActivity,boolean cancelable);
    /**
     * redirect is Boolean, not boolean, so the signature admits null. Implementations must
     * handle a null value.
     */
    void adressgrpAdressen(String idnr,String adressgrpName,Boolean redirect);
    void ansprechpartner(String adressnr,String anzeigename,boolean startedFromStart);
    void showCallAdressList(String phoneNr,boolean savePaListInInsertUpdateDeleteBline,boolean startedFromStart);
    
    void vorgaenge_beleg(String adressnr,String anzeigename,boolean startedFromStart);
    void vorgaenge_kontakte(String adressnr,String anzeigename,String titel,boolean withEditMode,String kontakteMemo,boolean startedFromStart);
    void Belege(String adressName,String adressnr,String PredefBelegTyp,String PredefBelegArt,boolean startedFromStart);
    void Belege_Filter(String adressName, String adressnr, boolean startedFromStart);
    
    
    void Belege_Uebersicht(String adressName,String adressnr,String PredefBelegTyp,String PredefBelegArt,boolean calledFromRedirect,boolean startedFromStart);

    void Artikel(boolean startedFromStart);
    void Artikel_Filter(boolean startedFromStart);
    void Artikel_Redirect(boolean startedFromStart,String artikelNr);
    void RedirectToAdresse(String adressnr, String bereich, String anzeigename, boolean startedFromStart);
    
    void Vorgaenge_Filter(boolean startedFromStart);
    void Vorgaenge_Dokumentenverwaltung(boolean startedFromStart);
    void Vorgaenge(String adressName,String adressnr,String BelegNr,String TicketNr,boolean startedFromStart);
    void Termine(String adressId,boolean startedFromStart);
    
    void showWarenkorbMain(boolean startedFromStart);
    

    void vorgaengeDetails(ObjVorgang o,boolean isFromVorgaenge,boolean force_Sync ,boolean isHistoryFromDetails);
    
    
    void belegeDetails(ObjBeleg o,boolean isFromBelegeUebersicht);
    void adressDetails(ObjAdressen o, boolean isFromAdressSuche,boolean dontCancelVorgänge);
    void artikelDetails(ObjArtikel o,boolean isFromArtikel);
    
    void showCallAdressDetails(String adressNr, String adressLfdNr, boolean withPhoneFragment,boolean startedFromStart);
    void showHomeBelege(String adressName, String adressID, boolean calledFromRedirect, boolean startedFromStart);
    void showHome(boolean redirect, boolean instantLogin);
    void showHomeAdressen(boolean startedFromStart);
    
    void clearBackStack();
    void blankDetail();
    
	 /**
	  * editMode is a Boolean object and may be null. In showVorgaengeDetailFullscreen the same option
	  * is a primitive.
	  */
	 void showTerminDetailFullscreen(boolean startedFromStart,
				String TerminID, Boolean editMode, String currentDate, String adressID);
    void showVorgaengeDetailFullscreen(boolean startedFromStart,
			String dokuID, String dokuTyp, boolean editMode,
			String adressID, String TicketNr);
	boolean IsTabletInLandscapeMode();
	/**
	 * Takes the task name (such as "TerminAddOrEdit"), the object and the message text. The
	 * FinishHandler passed in lets the implementation report back to the caller.
	 */
	boolean doInsertUpdateDeleteBLine(String BSTelKrit, Object myObject,Handler FinishHandler,String MessageText);
    boolean IsCurrentFragmentEqualTo(String Tag);
	boolean IsTelephonePossible();
	

	
	boolean AreBothFragmentsVisible();
	void showBlankRightFragment();
	boolean IsOnlyLeftFragmentVisible();
	boolean IsOnlyRightFragmentVisible();
	/**
	 * Number is an int screen code. setAppBalkenColor takes a colour choice, 0 or 1, instead.
	 */
	void respond(int Number, boolean redirect,boolean finishCurrent);
	void UpdateDownloadProgessDialog(String anzahl,String Text,int CurrentPosition);
	void setAppBalkenColor(int color);
	/**
	 * requestCode is an Integer and may be null.
	 */
	void AdressenFilter(boolean startedFromStart,String title,boolean withLfdnr,Integer requestCode);
	void aktualisiereAdressenAsk(String what, String aktualisierungsKriterium,String Parameter,boolean finishStartActivity);
	void aktualisiereAllesNeuAsk(String what, String aktualisierungsKriterium,String Parameter,boolean finishStartActivity);
	/**
	 * Returns a boolean, so callers can branch on whether the fragment was shown.
	 */
	boolean ShowFragmentWithLoginAndSyncCheck();
	

}
