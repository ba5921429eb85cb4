package de.torrono.adressen;

import android.os.Handler;

import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Vorgaenge.ObjVorgang;

/**
 * Navigation and data requests made through this interface. Options such as vibrate, showfilter,
 * addtobackstack and clearStack are passed as plain flags, so callers depend only on these
 * signatures and not on the implementing class.
 */
public interface Communicator
{
	
    
    void aktualisiereAdressenWtihoutAsk(String Filter, String Suche,String useVersandAdresse,boolean odbcsync,boolean showfilter);
    /**
     * showfilter is Boolean, not boolean, so the signature admits null. Implementations must
     * handle a null value.
     */
    void adressgrpAdressen(String gruppe,String adressid,Boolean showfilter);
    void ansprechpartner(String gruppe,String adressid,boolean showfilter);
    void showCallAdressList(String ADRNR,boolean vibrate,boolean addtobackstack);
    
    void vorgaenge_beleg(String belegnr,String belegart,boolean vibrate);
    void vorgaenge_kontakte(String Filter,String Suche,String useVersandAdresse,boolean showfilter,String gruppe,boolean addtobackstack);
    void Belege(String Filter,String Typ,String Umsatzart,String Jahr,boolean useruebersicht);
    void Belege_Filter(String ADRNR, String Text, boolean _vibrate);
    
    
    void Belege_Uebersicht(String ADRNR,String Typ,String Umsatzart,String Jahr,boolean showfilter,boolean _addtobackstack);

    void Artikel(boolean showfilter);
    void Artikel_Filter(boolean showfilter);
    void Artikel_Redirect(boolean showfilter,String ArtikelNR);
    void RedirectToAdresse(String ADRNR, String Suche, String _useVersandadresse, boolean _vibrate);
    
    void Vorgaenge_Filter(boolean vibration);
    void Vorgaenge_Dokumentenverwaltung(boolean vibration);
    void Vorgaenge(String ADRNR,String Typ,String Umsatzart,String Jahr,boolean showfilter);
    void Termine(String ADRNR,boolean showfilter);
    
    void showWarenkorbMain(boolean vibrate);
    

    void vorgaengeDetails(ObjVorgang vorgang,boolean UseSelectedAdress,boolean UserVersandanschrift ,boolean savetobackstack);
    
    
    void belegeDetails(ObjBeleg beleg,boolean vibrate);
    void adressDetails(ObjAdressen Adresse, boolean showfilter,boolean UseSelectedAdress);
    void artikelDetails(ObjArtikel Artikel,boolean vibrate);
    
    void showCallAdressDetails(String ADRNR, String Suche, boolean vibrate,boolean suchebeenden);
    void showHomeBelege(String Filter, String Suche, boolean reseteFilter, boolean vibrate);
    void showHome(boolean clearstack, boolean vibrate);
    void showHomeAdressen(boolean vibrate);
    
    void clearBackStack();
    void blankDetail();
    
	 /**
	  * neu is a Boolean object and may be null. In showVorgaengeDetailFullscreen the same option
	  * is a primitive.
	  */
	 void showTerminDetailFullscreen(boolean _calledfromvorgange,
				String Adresse_NR, Boolean neu, String Termin_Init_Text, String Termin_Init_Vorgangnr);
    void showVorgaengeDetailFullscreen(boolean _calledfromvorgange,
			String Adresse_NR, String Vorgang_NR, boolean neu,
			String Vorgang_Init_Text, String Vorgang_Init_Vorgangnr);
	boolean IsTabletInLandscapeMode();
	/**
	 * Takes the table name, a row object and a task string. The Handler passed in lets the
	 * implementation report back to the caller.
	 */
	boolean doInsertUpdateDeleteBLine(String TableName, Object line,Handler handler,String task);
    boolean IsCurrentFragmentEqualTo(String _currentFragment);
	boolean IsTelephonePossible();
	

	
	boolean AreBothFragmentsVisible();
	void showBlankRightFragment();
	boolean IsOnlyLeftFragmentVisible();
	boolean IsOnlyRightFragmentVisible();
	/**
	 * position is an int index. setAppBalkenColor takes the same kind of index.
	 */
	void respond(int position, boolean Vibrate,boolean clearStack);
	void UpdateDownloadProgessDialog(String Title,String Text,int progressvalue);
	void setAppBalkenColor(int position);
	/**
	 * position is an Integer and may be null, unlike the int in respond.
	 */
	void AdressenFilter(boolean vibration,String title,boolean clearStack,Integer position);
	void aktualisiereAdressenAsk(String Filter, String Suche,String useVersandadresse,boolean _showfilter);
	void aktualisiereAllesNeuAsk(String Filter, String Suche,String useVersandadresse,boolean _showfilter);
	/**
	 * Returns a boolean, so callers can branch on whether the fragment was shown.
	 */
	boolean ShowFragmentWithLoginAndSyncCheck();
	

}
