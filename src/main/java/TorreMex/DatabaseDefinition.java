/*
 * Holds the schema of the app's local SQLite store as fixed data: a list of CREATE TABLE IF NOT
 * EXISTS statements, a list of ALTER TABLE statements, and one abstract nested class per table
 * whose string constants give the table and column names. The create statements are assembled from
 * those same constants, so editing a constant changes the generated SQL as well as any code that
 * refers to it. Callers reach the two lists only by index, through a count method and a getter for
 * each list, looping from zero up to the count. getDatabaseName reads four stored settings and
 * derives a file name from them, so different logins map to different database files.
 */
package TorreMex;

import TorreMex.ContentProvider.cSettings;

import android.content.Context;
import android.provider.BaseColumns;

import de.torrono.adressen.Uses;

/**
 * DB Beschreibungen für alle Tabellen.
 * Hier müssen alle Änderungen an Tabellen stattfinden
 *
 */
public abstract class DatabaseDefinition {
	    // Version, kann angepasst werden
	    public static final String DATABASE_NAME = "GDIZeiterfassung_Mobile.db";
	    /**
	     * Schema version kept beside the statement lists. Every create statement uses IF NOT
	     * EXISTS, so running the whole list again against an existing file only creates tables
	     * that are still absent. A column added later to an existing table never appears that way
	     * and needs an ALTER statement in the upgrade list instead.
	     */
	    public static final int DATABASE_Version = 1;

	    // Array mit Statements zum ändern der DB
	    private static final String[] DBUpgradeArray = {
	                "ALTER Table Artikel ADD COLUMN KALKEK TEXT;",
	        };

	    //Array mit create Statements
	    private static final String[] DBDefArray = {
	    	"Create Table IF NOT EXISTS " +ta_Adressen.TABLE_NAME +" (" +ta_Adressen._ID +" INTEGER PRIMARY KEY, " +
						ta_Adressen.COLUMN_NAME_ADRESSNR + " TEXT, "+
						ta_Adressen.COLUMN_NAME_LFDNR + " TEXT, "+
						ta_Adressen.COLUMN_NAME_NAME1 + " TEXT, "+
	    				ta_Adressen.COLUMN_NAME_NAME2 + " TEXT,"+
						ta_Adressen.COLUMN_NAME_NAME3 + " TEXT,"+
				        ta_Adressen.COLUMN_NAME_STRASSE + " TEXT,"+
						ta_Adressen.COLUMN_NAME_LAND + " TEXT,"+
						ta_Adressen.COLUMN_NAME_PLZ + " TEXT,"+
				        ta_Adressen.COLUMN_NAME_ORT + " TEXT,"+
						ta_Adressen.COLUMN_NAME_TELEFON + " TEXT,"+
						ta_Adressen.COLUMN_NAME_HANDY + " TEXT,"+
						ta_Adressen.COLUMN_NAME_TELEFAX+ " TEXT,"+
						ta_Adressen.COLUMN_NAME_EMAIL + " TEXT,"+
						ta_Adressen.COLUMN_NAME_ANREDE + " TEXT,"+
				        ta_Adressen.COLUMN_NAME_HOMEPAGE + " TEXT,"+
						ta_Adressen.COLUMN_NAME_GEBDATUM + " DATETIME ,"+
						ta_Adressen.COLUMN_NAME_VORNAME + " TEXT,"+
						ta_Adressen.COLUMN_NAME_SUCHNAME+ " TEXT,"+
						ta_Adressen.COLUMN_NAME_TELPRIVAT + " TEXT,"+
				        ta_Adressen.COLUMN_NAME_SUCHNUMMER + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_ADRESSTYP + " INTEGER, "+
				        ta_Adressen.COLUMN_NAME_ANZEIGENAME + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_ADRSTATUS + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_FKTNAME + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_FKTFARBE + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_TELEFON2 + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_EMAIL2 + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_NAME + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_ABTEILUNG + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_FUNKTION + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_KATEGORIE + " TEXT, "+
				        ta_Adressen.COLUMN_NAME_SYNCDATUM + " DATETIME, "+
	    				"UNIQUE(" + ta_Adressen.COLUMN_NAME_ADRESSNR +", " + ta_Adressen.COLUMN_NAME_LFDNR+"));"
						,
	    	"Create Table IF NOT EXISTS " +ta_Settings.TABLE_NAME +" (" +ta_Settings._ID +" INTEGER PRIMARY KEY, " +
						ta_Settings.COLUMN_NAME_NAME +" TEXT, " +
						ta_Settings.COLUMN_NAME_VALUE + " TEXT);"
						,						
			"Create Table IF NOT EXISTS " +ta_UserSettings.TABLE_NAME +" (" +ta_UserSettings._ID +" INTEGER PRIMARY KEY, " +															
						ta_UserSettings.COLUMN_NAME_NAME +" TEXT, " +
						ta_UserSettings.COLUMN_NAME_VALUE + " TEXT);"
						,	
			"Create Table IF NOT EXISTS " +ta_AdressGruppenNamen.TABLE_NAME +" (" +ta_AdressGruppenNamen._ID +" INTEGER PRIMARY KEY, " +															
						ta_AdressGruppenNamen.COLUMN_NAME_IDNR +" INTEGER, " +
						ta_AdressGruppenNamen.COLUMN_NAME_NAME +" TEXT, " +
						ta_AdressGruppenNamen.COLUMN_NAME_TYP + " INTEGER);"
						,	
							
			"Create Table IF NOT EXISTS " +ta_AdressGruppenAdressen.TABLE_NAME +" (" +ta_AdressGruppenAdressen._ID +" INTEGER PRIMARY KEY, " +															
						ta_AdressGruppenAdressen.COLUMN_NAME_IDNR +" INTEGER, " +
						ta_AdressGruppenAdressen.COLUMN_NAME_LFDNR +" TEXT, " +
						ta_AdressGruppenAdressen.COLUMN_NAME_ADRESSNR +" TEXT);"
						,	
			"Create Table IF NOT EXISTS " +ta_LetzteAktualisierung.TABLE_NAME +" (" +ta_LetzteAktualisierung._ID +" INTEGER PRIMARY KEY, " +															
			ta_LetzteAktualisierung.COLUMN_NAME_KRITERIUM +" TEXT, " +
			ta_LetzteAktualisierung.COLUMN_NAME_PARAMETER +" TEXT, " +
			ta_LetzteAktualisierung.COLUMN_NAME_OFFLINEDAT +" TEXT);"
			,	
			"Create Table IF NOT EXISTS " +ta_Protokoll.TABLE_NAME +" (" +ta_Protokoll._ID +" INTEGER PRIMARY KEY, " +															
			ta_Protokoll.COLUMN_NAME_DATUM +" DATETIME , " +
			ta_Protokoll.COLUMN_NAME_ZEIT +" TEXT, " +
			ta_Protokoll.COLUMN_NAME_TELEPHONNR +" TEXT, " +
			ta_Protokoll.COLUMN_NAME_ADRESSNR +" TEXT, " +
			ta_Protokoll.COLUMN_NAME_LFDNR +" TEXT, " +
			ta_Protokoll.COLUMN_NAME_ANZEIGENAME +" TEXT " +
			" );"
			,	
			"Create Table IF NOT EXISTS " +ta_Belege.TABLE_NAME +" (" +ta_Belege._ID +" INTEGER PRIMARY KEY, " +															
			ta_Belege.COLUMN_NAME_ADRESSID +" TEXT, " +
			ta_Belege.COLUMN_NAME_BELEGTYP +" TEXT, " +
			ta_Belege.COLUMN_NAME_BELEGART +" TEXT, " +
			ta_Belege.COLUMN_NAME_BELEGNR +" TEXT, " +
			ta_Belege.COLUMN_NAME_BELEGDAT +" DATETIME , " +
			ta_Belege.COLUMN_NAME_SUCHNAME +" TEXT, " +
			ta_Belege.COLUMN_NAME_NAME1 +" TEXT, " +
			ta_Belege.COLUMN_NAME_PLZ +" TEXT, " +
			ta_Belege.COLUMN_NAME_ORT +" TEXT, " +
			ta_Belege.COLUMN_NAME_TELEFON +" TEXT, " +
			ta_Belege.COLUMN_NAME_PERSNAME +" TEXT, " +
			ta_Belege.COLUMN_NAME_VERSANDART +" TEXT, " +
			ta_Belege.COLUMN_NAME_ZAHLART +" TEXT, " +
			ta_Belege.COLUMN_NAME_BEMERKUNG +" TEXT, " +
			ta_Belege.COLUMN_NAME_INFO +" TEXT, " +
			ta_Belege.COLUMN_NAME_L_NAME1 +" TEXT, " +
			ta_Belege.COLUMN_NAME_A_NAME1 +" TEXT, " +
			ta_Belege.COLUMN_NAME_KUNDENNR +" TEXT, " +
			ta_Belege.COLUMN_NAME_WARENWERT +" TEXT, " +
			ta_Belege.COLUMN_NAME_NKWARENW +" TEXT, " +
			ta_Belege.COLUMN_NAME_NETTO +" TEXT, " +
			ta_Belege.COLUMN_NAME_BRUTTO +" TEXT, " +
			ta_Belege.COLUMN_NAME_OPBETRAG +" TEXT, " +
			ta_Belege.COLUMN_NAME_OPHAUS +" TEXT, " +
			ta_Belege.COLUMN_NAME_ZAHLUNG +" TEXT, " +
			ta_Belege.COLUMN_NAME_ZAHLDATUM +" DATETIME , " +
			ta_Belege.COLUMN_NAME_PREISLISTE +" TEXT, " +
			ta_Belege.COLUMN_NAME_RABATTLISTE +" TEXT, " +
			ta_Belege.COLUMN_NAME_FILIALE +" TEXT, " +
			ta_Belege.COLUMN_NAME_WAEHRUNG +" TEXT, " +
			ta_Belege.COLUMN_NAME_TEXTNR +" TEXT, " +
			ta_Belege.COLUMN_NAME_PROJEKTNAME +" TEXT, " +
			ta_Belege.COLUMN_NAME_RABATT +" TEXT, " +
			ta_Belege.COLUMN_NAME_LIEFERDAT +" DATETIME , " +
			ta_Belege.COLUMN_NAME_KOMMNR +" TEXT, " +
			ta_Belege.COLUMN_NAME_KZNETTO +" TEXT, " +
			ta_Belege.COLUMN_NAME_STEUERBER +" TEXT, " +
			ta_Belege.COLUMN_NAME_UPS +" TEXT, " +
			ta_Belege.COLUMN_NAME_LIEFERWO +" TEXT, " +
			ta_Belege.COLUMN_NAME_GEWICHT +" TEXT, " +
			ta_Belege.COLUMN_NAME_ZOLLMRN +" TEXT, " +
			ta_Belege.COLUMN_NAME_ZOLLSTATUS +" TEXT, " +
			ta_Belege.COLUMN_NAME_VERTRETER +" TEXT, " +			
			ta_Belege.COLUMN_NAME_AENDDATUM +" DATETIME, " +
		    ta_Belege.COLUMN_NAME_BELEGARTNAME +" TEXT, " +
		    ta_Belege.COLUMN_NAME_SYNCDATUM +" DATETIME, " +	
			"UNIQUE(" + ta_Belege.COLUMN_NAME_BELEGNR +", " +ta_Belege.COLUMN_NAME_BELEGTYP +"," +ta_Belege.COLUMN_NAME_BELEGART +"));"		
			,	
			"Create Table IF NOT EXISTS " +ta_Belege_Pos.TABLE_NAME +" (" +ta_Belege_Pos._ID +" INTEGER PRIMARY KEY, " +															
				ta_Belege_Pos.COLUMN_NAME_BELEGTYP +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_BELEGART +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_BELEGNR +" TEXT," +
				ta_Belege_Pos.COLUMN_NAME_POSNR +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_ARTIKELNR +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_TEXT +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_MENGE +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_RABATT +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_EPREIS +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_GESAMT +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_MENGENEINH +" TEXT, " +
				ta_Belege_Pos.COLUMN_NAME_PROJEKTNR +" TEXT, " +
				" UNIQUE(" + ta_Belege_Pos.COLUMN_NAME_BELEGTYP +", " +ta_Belege_Pos.COLUMN_NAME_BELEGART +"," +ta_Belege_Pos.COLUMN_NAME_BELEGNR +"," +ta_Belege_Pos.COLUMN_NAME_POSNR +"));"
				,	
				"Create Table IF NOT EXISTS " +ta_PreisStaffel.TABLE_NAME +" (" +ta_PreisStaffel._ID +" INTEGER PRIMARY KEY, " +															
					ta_PreisStaffel.COLUMN_NAME_ARTIKELNR +" TEXT, " +
					ta_PreisStaffel.COLUMN_NAME_ADRESSNR +" TEXT, " +
					ta_PreisStaffel.COLUMN_NAME_PREISLST +" TEXT," +
					ta_PreisStaffel.COLUMN_NAME_POSNR +" TEXT, " +
					ta_PreisStaffel.COLUMN_NAME_MENGE +" TEXT, " +
					ta_PreisStaffel.COLUMN_NAME_PREIS +" TEXT, " +
					ta_PreisStaffel.COLUMN_NAME_SYNCDATUM +" TEXT " +
					")"
					,
				"Create Table IF NOT EXISTS " +ta_StammdatenFilialen.TABLE_NAME +" (" +ta_StammdatenFilialen._ID +" INTEGER PRIMARY KEY, " +															
						ta_StammdatenFilialen.COLUMN_NAME_FILIALE +" TEXT, " +
						ta_StammdatenFilialen.COLUMN_NAME_BEZEICHNUNG +" TEXT, " +
						ta_StammdatenFilialen.COLUMN_NAME_KZLagerGesamtNichtBeruecksichtigen +" INTEGER ," +
						"UNIQUE(" + ta_StammdatenFilialen.COLUMN_NAME_FILIALE +"));"
						,
				"Create Table IF NOT EXISTS " +ta_ArtikelLagerUmsatz.TABLE_NAME +" (" +ta_ArtikelLagerUmsatz._ID +" INTEGER PRIMARY KEY, " +															
							ta_ArtikelLagerUmsatz.COLUMN_NAME_ARTIKELNR +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_JAHR +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_FILIALE +" TEXT," +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_INVENTUR +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_EINKAUF +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_VERKAUF +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_BESTAND +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_AUFTRAG +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_BESTELL +" TEXT, " +
							ta_ArtikelLagerUmsatz.COLUMN_NAME_VERFUEG +" TEXT, " +
						    ta_ArtikelLagerUmsatz.COLUMN_NAME_SYNCDATUM +" TEXT, " +
							" UNIQUE(" + ta_ArtikelLagerUmsatz.COLUMN_NAME_ARTIKELNR +","+ta_ArtikelLagerUmsatz.COLUMN_NAME_JAHR +","+ta_ArtikelLagerUmsatz.COLUMN_NAME_FILIALE+"));"
						,
				"Create Table IF NOT EXISTS " +ta_Artikel.TABLE_NAME +" (" +ta_Artikel._ID +" INTEGER PRIMARY KEY, " +															
							ta_Artikel.COLUMN_NAME_ARTIKELNR +" TEXT, " +
							ta_Artikel.COLUMN_NAME_ARTIKELTEXT +" TEXT, " +
							ta_Artikel.COLUMN_NAME_HINWEIS +" TEXT, " +
							ta_Artikel.COLUMN_NAME_DIMENTEXT +" TEXT," +
							ta_Artikel.COLUMN_NAME_LANGTEXT +" TEXT, " +
							ta_Artikel.COLUMN_NAME_BESTTEXT +" TEXT, " +
							ta_Artikel.COLUMN_NAME_SUCHNAME +" TEXT, " +
							ta_Artikel.COLUMN_NAME_EANCODE +" TEXT, " +
							ta_Artikel.COLUMN_NAME_LAGERARTIKEL +" TEXT, " +
							ta_Artikel.COLUMN_NAME_LAGERORT +" TEXT, " +
							ta_Artikel.COLUMN_NAME_RABATTGR +" TEXT, " +
							ta_Artikel.COLUMN_NAME_WGR +" TEXT, " +
							ta_Artikel.COLUMN_NAME_UMSATZGR +" TEXT, " +
							ta_Artikel.COLUMN_NAME_SORTIMENT +" TEXT, " +
							ta_Artikel.COLUMN_NAME_HERSTELL +" TEXT, " +
							ta_Artikel.COLUMN_NAME_HERARTNR +" TEXT, " +
							ta_Artikel.COLUMN_NAME_KZSERIE +" TEXT, " +
							ta_Artikel.COLUMN_NAME_KZCHARGE +" TEXT, " +
							ta_Artikel.COLUMN_NAME_BESTELLARTIKEL +" TEXT, " +
							ta_Artikel.COLUMN_NAME_RABATTFAEHIG +" TEXT, " +
							ta_Artikel.COLUMN_NAME_NEBENKOSTEN +" TEXT, " +
							ta_Artikel.COLUMN_NAME_ARTIKELGESPERRT +" TEXT, " +
							ta_Artikel.COLUMN_NAME_SKONTOFAEHIG +" TEXT, " +
							ta_Artikel.COLUMN_NAME_AUSLAUF +" TEXT, " +
							ta_Artikel.COLUMN_NAME_KZDRUCK +" TEXT, " +
							ta_Artikel.COLUMN_NAME_LIEFER1 +" TEXT, " +
							ta_Artikel.COLUMN_NAME_LIEFER2 +" TEXT, " +
							ta_Artikel.COLUMN_NAME_LIEFARTNR1 +" TEXT, " +
							ta_Artikel.COLUMN_NAME_LIEFARTNR2 +" TEXT, " +
							ta_Artikel.COLUMN_NAME_KALKEK +" TEXT, " +
							ta_Artikel.COLUMN_NAME_SYNCDATUM +" TEXT, " +
							" TEXT, " +
							" UNIQUE(" + ta_Artikel.COLUMN_NAME_ARTIKELNR +"));"
						,
				"Create Table IF NOT EXISTS " +ta_Vorgaenge.TABLE_NAME +" (" +ta_Vorgaenge._ID +" INTEGER PRIMARY KEY, " +															
							ta_Vorgaenge.COLUMN_NAME_DOKUID +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_NOTIZ +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_DAUER +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_RUFNR +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_RICHTUNG +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_ZEITVON +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_ZEITBIS +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_ERSTELLBED +" TEXT, " +
							ta_Vorgaenge.COLUMN_NAME_PRIVAT +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_KZERINNERN +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_ERINNERNMINUTEN +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_ERINNERNDATUM +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_FAELLIG +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_PROJEKTNR +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_KONTAKT +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_EMAIL +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_BEGINNT +" TEXT,  " +
							ta_Vorgaenge.COLUMN_NAME_KZANHANG +" TEXT,  " +
						"UNIQUE(" + ta_Vorgaenge.COLUMN_NAME_DOKUID +")" +
						");"
						,
				"Create Table IF NOT EXISTS " +ta_VorgaengeKopf.TABLE_NAME +" (" +ta_VorgaengeKopf._ID +" INTEGER PRIMARY KEY, " +															
							ta_VorgaengeKopf.COLUMN_NAME_DOKUID +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_ADRESSID +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_DOKUTYP +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_TICKETNR +" TEXT," +
							ta_VorgaengeKopf.COLUMN_NAME_DATUM +" DATETIME, " +
							ta_VorgaengeKopf.COLUMN_NAME_BETREFF +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_VON +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_STATUS +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_STATUSPROZ +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_KATEGORIE +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_PERSONALNR +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_NAME1 +" TEXT, " +
							ta_VorgaengeKopf.COLUMN_NAME_TERMINPERS +" TEXT,  " +
							ta_VorgaengeKopf.COLUMN_NAME_TERMINPERSNAME +" TEXT,  " +
							ta_VorgaengeKopf.COLUMN_NAME_SYNCDATUM +" DATETIME,  " +
							ta_VorgaengeKopf.COLUMN_NAME_BELEGID +" TEXT,  " +
						    ta_VorgaengeKopf.COLUMN_NAME_AENDDATUM +" DATETIME,  " +
							ta_VorgaengeKopf.COLUMN_NAME_PRIORITAET +" TEXT,  " +
						"UNIQUE(" + ta_VorgaengeKopf.COLUMN_NAME_DOKUID +")" +
						");"
						,
				"Create Table IF NOT EXISTS " +ta_Preise.TABLE_NAME +" (" +ta_Preise._ID +" INTEGER PRIMARY KEY, " +															
							ta_Preise.COLUMN_NAME_ARTIKELNR +" TEXT, " +
							ta_Preise.COLUMN_NAME_BEZEICHNUNG +" TEXT, " +
							ta_Preise.COLUMN_NAME_PREISLST +" TEXT, " +
							ta_Preise.COLUMN_NAME_ADRESSNR +" TEXT," +
							ta_Preise.COLUMN_NAME_POSNR +" DATETIME, " +
							ta_Preise.COLUMN_NAME_MATERIAL +" TEXT, " +
							ta_Preise.COLUMN_NAME_RABATT +" TEXT, " +
							ta_Preise.COLUMN_NAME_VONDATUM +" TEXT, " +						
							ta_Preise.COLUMN_NAME_BISDATUM +" TEXT, " +
							ta_Preise.COLUMN_NAME_RABSTAFFEL +" TEXT, " +
							ta_Preise.COLUMN_NAME_ART +" TEXT, " +
							ta_Preise.COLUMN_NAME_ISOWAEHR +" TEXT, " +
							ta_Preise.COLUMN_NAME_KZBRUTTO +" TEXT,  " +
						    ta_Preise.COLUMN_NAME_AENDBED +" TEXT,  " +	
						    ta_Preise.COLUMN_NAME_AENDDATUM +" DATETIME,  " +	
						    ta_Preise.COLUMN_NAME_RABSTAFFELNAME +" TEXT,  " +	
						    ta_Preise.COLUMN_NAME_SYNCDATUM +" TEXT,  " +	
							"UNIQUE(" + ta_Preise.COLUMN_NAME_ARTIKELNR +"," +ta_Preise.COLUMN_NAME_ADRESSNR +"," +ta_Preise.COLUMN_NAME_PREISLST +"," +ta_Preise.COLUMN_NAME_POSNR +"));"	
						,			
	    		"Create Table IF NOT EXISTS " +ta_AdrArt.TABLE_NAME +" (" +ta_AdrArt._ID +" INTEGER PRIMARY KEY, " +															
							ta_AdrArt.COLUMN_NAME_KZADRTYP +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_LIEFERADRESSNR +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_ARTIKELNR +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_BESTNR +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_LIEFZEIT +" TEXT," +
							ta_AdrArt.COLUMN_NAME_MENGENEINH +" DATETIME, " +
							ta_AdrArt.COLUMN_NAME_INFO +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_ISOWAEHR +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_KZBRUTTO +" TEXT, " +
							ta_AdrArt.COLUMN_NAME_LPREIS +" TEXT, " +	
							ta_AdrArt.COLUMN_NAME_LMENGE +" TEXT, " +	
							ta_AdrArt.COLUMN_NAME_LRABATT +" TEXT, " +	
						    ta_AdrArt.COLUMN_NAME_SYNCDATUM +" TEXT, " +	
							"UNIQUE(" + ta_AdrArt.COLUMN_NAME_LIEFERADRESSNR +"," +ta_AdrArt.COLUMN_NAME_ARTIKELNR +"));"	
						
						,
	    		"Create Table IF NOT EXISTS " +ta_Vorgaenge_Personal.TABLE_NAME +" (" +ta_Vorgaenge_Personal._ID +" INTEGER PRIMARY KEY, " +															
							ta_Vorgaenge_Personal.COLUMN_NAME_PERSONALNRr +" TEXT, " +
							ta_Vorgaenge_Personal.COLUMN_NAME_NAME +" TEXT, " +
							"UNIQUE(" + ta_Vorgaenge_Personal.COLUMN_NAME_PERSONALNRr +"));"						
						,
	    		"Create Table IF NOT EXISTS " +ta_Vorgaenge_PersonalSchreiben.TABLE_NAME +" (" +ta_Vorgaenge_PersonalSchreiben._ID +" INTEGER PRIMARY KEY, " +															
							ta_Vorgaenge_PersonalSchreiben.COLUMN_NAME_PERSONALNRr +" TEXT, " +
							ta_Vorgaenge_PersonalSchreiben.COLUMN_NAME_NAME +" TEXT, " +
							"UNIQUE(" + ta_Vorgaenge_PersonalSchreiben.COLUMN_NAME_PERSONALNRr +"));"						
						,
			    "Create Table IF NOT EXISTS " +ta_Termine_Personal.TABLE_NAME +" (" +ta_Termine_Personal._ID +" INTEGER PRIMARY KEY, " +															
							ta_Termine_Personal.COLUMN_NAME_PERSONALNRr +" TEXT, " +
							ta_Termine_Personal.COLUMN_NAME_NAME +" TEXT, " +
							"UNIQUE(" + ta_Termine_Personal.COLUMN_NAME_PERSONALNRr +"));"						
						,
				"Create Table IF NOT EXISTS " +ta_Termine_Personal_Schreiben.TABLE_NAME +" (" +ta_Termine_Personal_Schreiben._ID +" INTEGER PRIMARY KEY, " +															
									ta_Termine_Personal_Schreiben.COLUMN_NAME_PERSONALNRr +" TEXT, " +
									ta_Termine_Personal_Schreiben.COLUMN_NAME_NAME +" TEXT, " +
									"UNIQUE(" + ta_Termine_Personal_Schreiben.COLUMN_NAME_PERSONALNRr +"));"						
								,
				"Create Table IF NOT EXISTS " +ta_Personal_Alle.TABLE_NAME +" (" +ta_Personal_Alle._ID +" INTEGER PRIMARY KEY, " +															
										ta_Personal_Alle.COLUMN_NAME_PERSONALNRr +" TEXT, " +
										ta_Personal_Alle.COLUMN_NAME_NAME +" TEXT, " +
										"UNIQUE(" + ta_Personal_Alle.COLUMN_NAME_PERSONALNRr +"));"						
									,	
				"Create Table IF NOT EXISTS " +ta_AdressLink.TABLE_NAME +" (" +ta_AdressLink._ID +" INTEGER PRIMARY KEY, " +															
							ta_AdressLink.COLUMN_NAME_ADRESSNR +" TEXT, " +
							ta_AdressLink.COLUMN_NAME_ADRESSTYP +" TEXT, " +
							ta_AdressLink.COLUMN_NAME_NUMMER +" TEXT, " +
							ta_AdressLink.COLUMN_NAME_SYNCDATUM +" TEXT, " +
							"UNIQUE(" + ta_AdressLink.COLUMN_NAME_ADRESSTYP +"," + ta_AdressLink.COLUMN_NAME_NUMMER +"));"
	    		,
						"Create Table IF NOT EXISTS " +ta_Termine.TABLE_NAME +" (" +ta_Termine._ID +" INTEGER PRIMARY KEY, " +
	                            ta_Termine.COLUMN_NAME_SYS_TERMINID +" TEXT, " +
								ta_Termine.COLUMN_NAME_SYS_EVENTTYPE +" TEXT, " +
								ta_Termine.COLUMN_NAME_SYS_ACTUALFINISH +" TEXT, " +
								ta_Termine.COLUMN_NAME_SYS_ACTUALSTART +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_START +" DATETIME, " +
	                            ta_Termine.COLUMN_NAME_SYS_FINISH +" DATETIME, " +
	                            ta_Termine.COLUMN_NAME_SYS_OPTIONS +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_CAPTION +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_RESOURCEID +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_LOCATION +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_MESSAGE +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_REMINDERDATE +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_REMINDERMINUTES +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_SYS_STATE +" TEXT, " +
								ta_Termine.COLUMN_NAME_BESCHRIFTUNGSFARBE +" TEXT, " +
								ta_Termine.COLUMN_NAME_KONTAKT +" TEXT, " +
								ta_Termine.COLUMN_NAME_PRIVAT +" TEXT, " +
                                ta_Termine.COLUMN_NAME_AENDBED +" TEXT, " +
                                ta_Termine.COLUMN_NAME_AENDDATUM +" DATETIME, " +
								ta_Termine.COLUMN_NAME_KATEGORIE +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_PROJECTID +" TEXT, " +
								ta_Termine.COLUMN_NAME_SATZART +" TEXT, " +
								ta_Termine.COLUMN_NAME_DAUER +" TEXT, " +
								ta_Termine.COLUMN_NAME_ZUSTAENDIG +" TEXT, " +
								ta_Termine.COLUMN_NAME_CREATEBED +" TEXT, " +
								ta_Termine.COLUMN_NAME_STATUS +" TEXT, " +
								ta_Termine.COLUMN_NAME_STATUSPROZ +" TEXT, " +
								ta_Termine.COLUMN_NAME_ADRESSID +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_BELEGID +" TEXT, " +
								ta_Termine.COLUMN_NAME_CREATEDATUM +" TEXT, " +
								ta_Termine.COLUMN_NAME_BESCHRIFTUNG +" TEXT, " +
								ta_Termine.COLUMN_NAME_BEARBDAUER +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_PROJEKTNR +" TEXT, " +
								ta_Termine.COLUMN_NAME_TICKETNR +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_PRIORITAET +" TEXT, " +
	                            ta_Termine.COLUMN_NAME_TERMINKATEGORIE +" TEXT, " +
								ta_Termine.COLUMN_NAME_KZAnhang +" TEXT, " +
                                ta_Termine.COLUMN_NAME_SYNCDATUM +" DATETIME, " +
	                            "UNIQUE(" + ta_Termine.COLUMN_NAME_SYS_TERMINID +"));"

	    		,"Create Table IF NOT EXISTS " +ta_Kategorien.TABLE_NAME +" (" +ta_Kategorien._ID +" INTEGER PRIMARY KEY, " +
	                    ta_Kategorien.COLUMN_NAME_LISTE +" TEXT, " +
	                    ta_Kategorien.COLUMN_NAME_BEZEICHNUNG +" TEXT, " +
	                    "UNIQUE(" + ta_Kategorien.COLUMN_NAME_LISTE +","+ta_Kategorien.COLUMN_NAME_BEZEICHNUNG +"));"
	    	    ,"Create Table IF NOT EXISTS " +ta_TerminKategorien.TABLE_NAME +" (" +ta_TerminKategorien._ID +" INTEGER PRIMARY KEY, " +
	                    ta_TerminKategorien.COLUMN_NAME_NUMMER +" TEXT, " +
	                    ta_TerminKategorien.COLUMN_NAME_BEZEICHNUNG +" TEXT, " +
	                    ta_TerminKategorien.COLUMN_NAME_COLOR +" TEXT ," +
	                    "UNIQUE(" + ta_TerminKategorien.COLUMN_NAME_NUMMER +"));"
	    		,"Create Table IF NOT EXISTS " +ta_VorgaengeDokuLink.TABLE_NAME +" (" +ta_VorgaengeDokuLink._ID +" INTEGER PRIMARY KEY, " +
	                    ta_VorgaengeDokuLink.COLUMN_NAME_DOKUID +" TEXT, " +
	                    ta_VorgaengeDokuLink.COLUMN_NAME_IDENT +" TEXT, " +
	                    ta_VorgaengeDokuLink.COLUMN_NAME_ADRESSNR +" TEXT ," +
	                    ta_VorgaengeDokuLink.COLUMN_NAME_LFDNR +" TEXT ," +
	                    "UNIQUE(" + ta_VorgaengeDokuLink.COLUMN_NAME_DOKUID +","+ta_VorgaengeDokuLink.COLUMN_NAME_IDENT +"));"
	    		,"Create Table IF NOT EXISTS " +ta_Anhang.TABLE_NAME +" (" +ta_Anhang._ID +" INTEGER PRIMARY KEY, " +
                        ta_Anhang.COLUMN_NAME_DOKUID +" TEXT, " +
                        ta_Anhang.COLUMN_NAME_TYP +" TEXT, " +
	                    ta_Anhang.COLUMN_NAME_NAME +" TEXT, " +
                        ta_Anhang.COLUMN_NAME_BLOBID +" INTEGER, " +
	                    "UNIQUE(" + ta_Anhang._ID +"));"

	    		,"Create Table  IF NOT EXISTS " +ta_AnhangFile.TABLE_NAME +" (" +ta_AnhangFile._ID +" INTEGER PRIMARY KEY, " +
	                    ta_AnhangFile.COLUMN_NAME_PARENT_ID +" INTEGER, " +
	                    ta_AnhangFile.COLUMN_NAME_FILE +" Text);"

				,"Create Table IF NOT EXISTS " +ta_GDIDef.TABLE_NAME +" (" +ta_GDIDef._ID +" INTEGER PRIMARY KEY, " +
				        ta_GDIDef.COLUMN_NAME_SATZART +" TEXT, " +
				        ta_GDIDef.COLUMN_NAME_F1 +" TEXT, " +
		                ta_GDIDef.COLUMN_NAME_W0 +" TEXT, " +
		                ta_GDIDef.COLUMN_NAME_IND1 +" TEXT, " +
		                ta_GDIDef.COLUMN_NAME_IND2 +" TEXT, " +
		                ta_GDIDef.COLUMN_NAME_IND3 +" TEXT, " +
		                ta_GDIDef.COLUMN_NAME_FILIALE +" TEXT " +
						" );"

				};

	/**
	 * Builds the database file name from the stored settings USERNAME, PASSWORT, URL and Port. The
	 * result always starts with DATABASE_NAME, followed by a suffix chosen by the edition check.
	 * One branch passes user, password, server and port together to Uses.toSHA1. The other keeps
	 * the user name readable and passes only the password. Changing any setting that takes part in
	 * the suffix yields a different name, so a different file is opened.
	 */
	public static String getDatabaseName(Context mContext) {
		// The context is used only to construct this settings reader; nothing else in the method
		// touches it.
		cSettings csettings= new cSettings(mContext);
		// All four values are read before the branch, even though the second branch uses only User
		// and Pass.
		String User=csettings.readSettings(cSettings.Settings_Fields.USERNAME);
		String Pass=csettings.readSettings(cSettings.Settings_Fields.PASSWORT);
		String Server=csettings.readSettings(cSettings.Settings_Fields.URL);
		String Port=csettings.readSettings(cSettings.Settings_Fields.Port);

		// The edition check decides which settings take part in the name, so the same login gives
		// a different file name in each edition.
		if (de.torrono.adressen.Uses.Is_ProVersion())
		{
			// The result is DATABASE_NAME followed directly by whatever Uses.toSHA1 returns for
			// the bytes of User+Pass+Server+Port, so ".db" ends up inside the name rather than at
			// its end. String.getBytes() without an argument encodes with the platform default
			// charset. A null setting would enter the concatenation as the four letters null.
			return DatabaseDefinition.DATABASE_NAME+Uses.toSHA1((User+Pass+Server+Port).getBytes());
		}
		else{
			// The user name appears unchanged in the file name: user u7 gives
			// GDIZeiterfassung_Mobile.dbu7 followed by the value of Uses.toSHA1 for the password
			// bytes. Server and port do not affect this name, so the same user and password
			// against two servers give one and the same file name.
			return DatabaseDefinition.DATABASE_NAME+User+Uses.toSHA1((Pass).getBytes());
		}

	}
	//Beschreibung einer Tabelle
	public static abstract class ta_Adressen implements  BaseColumns {
	    /**
	     * Adressen: ADRESSNR plus LFDNR form the UNIQUE key of the create statement. One ADRESSNR
	     * may occur in several rows that differ by LFDNR, while a second row with an equal pair
	     * violates the constraint. _ID comes from BaseColumns and is declared INTEGER PRIMARY KEY,
	     * so it aliases the SQLite rowid and is assigned automatically when an insert leaves it
	     * out.
	     */
	    public static final String TABLE_NAME ="Adressen";
	    /**
	     * TEXT in the create statement; the pair with LFDNR below is what the UNIQUE clause
	     * compares, by exact text.
	     */
	    public static final String COLUMN_NAME_ADRESSNR ="ADRESSNR";
		public static final String COLUMN_NAME_LFDNR ="LFDNR";
		public static final String COLUMN_NAME_NAME1 ="NAME1";
		public static final String COLUMN_NAME_NAME2 ="NAME2";
		public static final String COLUMN_NAME_NAME3 ="NAME3";
		public static final String COLUMN_NAME_STRASSE ="STRASSE";
		public static final String COLUMN_NAME_LAND ="LAND";
		public static final String COLUMN_NAME_PLZ ="PLZ";
		public static final String COLUMN_NAME_ORT ="ORT";
		public static final String COLUMN_NAME_TELEFON ="TELEFON";
		public static final String COLUMN_NAME_HANDY ="HANDY";
		public static final String COLUMN_NAME_TELEFAX ="TELEFAX";
		public static final String COLUMN_NAME_EMAIL ="EMAIL";
		public static final String COLUMN_NAME_ANREDE ="ANREDE";
		public static final String COLUMN_NAME_HOMEPAGE ="HOMEPAGE";
		/**
		 * Declared DATETIME, which SQLite maps to NUMERIC affinity: a value that looks like a
		 * number is stored as a number, while a formatted date string stays text.
		 */
		public static final String COLUMN_NAME_GEBDATUM ="GEBDATUM";
		public static final String COLUMN_NAME_VORNAME ="VORNAME";
		public static final String COLUMN_NAME_SUCHNAME ="SUCHNAME";
		public static final String COLUMN_NAME_TELPRIVAT ="TELPRIVAT";
		public static final String COLUMN_NAME_SUCHNUMMER="SUCHNUMMER";
		/**
		 * Created as INTEGER, one of few non-text columns here. With integer affinity an inserted
		 * "2" is stored as 2, whereas TEXT columns such as PLZ keep leading zeros, so 01067 stays
		 * 01067.
		 */
		public static final String COLUMN_NAME_ADRESSTYP="ADRESSTYP";
		public static final String COLUMN_NAME_ANZEIGENAME="ANZEIGENAME";
		public static final String COLUMN_NAME_ADRSTATUS="ADRSTATUS";
		public static final String COLUMN_NAME_FKTNAME="FKTNAME";
		public static final String COLUMN_NAME_FKTFARBE="FKTFARBE";
		public static final String COLUMN_NAME_TELEFON2="TELEFON2";
		public static final String COLUMN_NAME_EMAIL2="EMAIL2";
		/**
		 * Separate column from NAME1, NAME2 and NAME3; each constant maps to its own column in the
		 * create statement.
		 */
		public static final String COLUMN_NAME_NAME="NAME";
		public static final String COLUMN_NAME_ABTEILUNG="ABTEILUNG";
		public static final String COLUMN_NAME_FUNKTION="FUNKTION";
		
		public static final String COLUMN_NAME_KATEGORIE="KATEGORIE";
		/**
		 * Declared DATETIME here, while several other tables declare their sync column as TEXT.
		 * Either way, dates stored as strings compare character by character, so they sort by time
		 * only when all share one fixed format such as yyyy-MM-dd HH:mm:ss.
		 */
		public static final String COLUMN_NAME_SYNCDATUM="SYNCDATUM";

		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	/**
	 * Settings: NAME and VALUE are both TEXT with no UNIQUE clause, so the schema allows two rows
	 * with the same NAME. Writing a value again by plain insert leaves both rows in the table.
	 */
	public static abstract class ta_Settings implements  BaseColumns {
	    public static final String TABLE_NAME ="Settings";
	    public static final String COLUMN_NAME_NAME ="NAME";
		public static final String COLUMN_NAME_VALUE ="VALUE";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	/**
	 * Same NAME/VALUE layout as ta_Settings, but stored under the table name TempStatus. SQL has
	 * to use TABLE_NAME, not the class name.
	 */
	public static abstract class ta_UserSettings implements  BaseColumns {
	    public static final String TABLE_NAME ="TempStatus";
	    public static final String COLUMN_NAME_NAME ="NAME";
		public static final String COLUMN_NAME_VALUE ="VALUE";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	/**
	 * Idnr and Typ are INTEGER and Name is TEXT, with no UNIQUE clause, so repeated inserts of one
	 * Idnr produce repeated rows.
	 */
	public static abstract class ta_AdressGruppenNamen implements  BaseColumns {
	    public static final String TABLE_NAME ="AdressGruppenNamen";
	    public static final String COLUMN_NAME_IDNR ="Idnr";
		public static final String COLUMN_NAME_NAME ="Name";
		public static final String COLUMN_NAME_TYP ="Typ";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	/**
	 * Holds Idnr next to the pair Adressnr/LfdNr, the same pair that is unique in ta_Adressen. No
	 * foreign key is declared, so SQLite does not check that a matching row exists on either side.
	 */
	public static abstract class ta_AdressGruppenAdressen implements  BaseColumns {
	    public static final String TABLE_NAME ="AdressGruppenAdressen";
	    public static final String COLUMN_NAME_IDNR ="Idnr";
		public static final String COLUMN_NAME_LFDNR ="LfdNr";
		public static final String COLUMN_NAME_ADRESSNR ="Adressnr";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	/**
	 * Kriterium, Parameter and OfflineDat are all TEXT and not unique, so one Kriterium/Parameter
	 * pair can occur more than once.
	 */
	public static abstract class ta_LetzteAktualisierung implements  BaseColumns {
	    public static final String TABLE_NAME ="LetzteAktualisierung";
	    public static final String COLUMN_NAME_KRITERIUM ="Kriterium";
		public static final String COLUMN_NAME_PARAMETER ="Parameter";
		public static final String COLUMN_NAME_OFFLINEDAT ="OfflineDat";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	/**
	 * Datum is DATETIME and Zeit is TEXT, kept in separate columns. AdressNr/LfdNr mirror the key
	 * pair of ta_Adressen. Nothing is unique, so every insert adds a row.
	 */
	public static abstract class ta_Protokoll implements  BaseColumns {
	    public static final String TABLE_NAME ="Protokoll";
	    public static final String COLUMN_NAME_DATUM ="Datum";
		public static final String COLUMN_NAME_ZEIT ="Zeit";
		public static final String COLUMN_NAME_TELEPHONNR ="Telephonnr";
		public static final String COLUMN_NAME_ADRESSNR ="AdressNr";
		public static final String COLUMN_NAME_LFDNR ="LfdNr";
		public static final String COLUMN_NAME_ANZEIGENAME ="Anzeigename";	
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
		
	}
	
	/**
	 * Belege: the UNIQUE key is Belegnr, Belegtyp and Belegart together, so the same number may
	 * occur once per combination of the other two. Amounts such as Netto, Brutto and OPBetrag are
	 * TEXT, so SQL ordering on them is textual: "9.50" sorts after "10.00" because '9' is greater
	 * than '1'. CAST(... AS REAL) gives numeric order.
	 */
	public static abstract class ta_Belege implements  BaseColumns {
	    public static final String TABLE_NAME ="Belege";
	    public static final String COLUMN_NAME_ADRESSID ="AdressID";
		/**
		 * Together with Belegart and Belegnr this forms the UNIQUE key; ta_Belege_Pos repeats the
		 * same three columns in its own key.
		 */
		public static final String COLUMN_NAME_BELEGTYP ="Belegtyp";
		public static final String COLUMN_NAME_BELEGART ="Belegart";
		public static final String COLUMN_NAME_BELEGNR ="Belegnr";
		/**
		 * Declared DATETIME, like Zahldatum, Lieferdat, AENDDATUM and SYNCDATUM in this table,
		 * giving NUMERIC affinity.
		 */
		public static final String COLUMN_NAME_BELEGDAT ="Belegdat";
		public static final String COLUMN_NAME_SUCHNAME ="suchname";
		public static final String COLUMN_NAME_NAME1 ="Name1";
		public static final String COLUMN_NAME_PLZ ="Plz";
		public static final String COLUMN_NAME_ORT ="Ort";
		public static final String COLUMN_NAME_TELEFON ="Telefon";
		/**
		 * The constant name and the column text differ: the created column is called personal.
		 */
		public static final String COLUMN_NAME_PERSNAME ="personal";
		public static final String COLUMN_NAME_VERSANDART ="Versandart";
		public static final String COLUMN_NAME_ZAHLART ="Zahlart";
		public static final String COLUMN_NAME_BEMERKUNG ="Bemerkung";
		public static final String COLUMN_NAME_INFO ="Info";
		public static final String COLUMN_NAME_L_NAME1 ="L_Name1";
		public static final String COLUMN_NAME_A_NAME1 ="A_Name1";
		public static final String COLUMN_NAME_KUNDENNR ="KundenNr";
		/**
		 * Warenwert, NKWarenw and the other amount columns below are all TEXT, so arithmetic in
		 * SQL relies on SQLite converting the text on the fly.
		 */
		public static final String COLUMN_NAME_WARENWERT ="Warenwert";
		public static final String COLUMN_NAME_NKWARENW ="NKWarenw";
		public static final String COLUMN_NAME_NETTO ="Netto";
		public static final String COLUMN_NAME_BRUTTO ="Brutto";
		public static final String COLUMN_NAME_OPBETRAG ="OPBetrag";
		public static final String COLUMN_NAME_OPHAUS ="OPHaus";
		public static final String COLUMN_NAME_ZAHLUNG ="Zahlung";
		public static final String COLUMN_NAME_ZAHLDATUM ="Zahldatum";
		public static final String COLUMN_NAME_PREISLISTE ="Preisliste";
		public static final String COLUMN_NAME_RABATTLISTE ="Rabattliste";
		public static final String COLUMN_NAME_FILIALE ="Filiale";
		public static final String COLUMN_NAME_WAEHRUNG ="Waehrung";
		public static final String COLUMN_NAME_TEXTNR ="Textnr";
		public static final String COLUMN_NAME_PROJEKTNAME ="Projektname";
		public static final String COLUMN_NAME_RABATT ="Rabatt";
		public static final String COLUMN_NAME_LIEFERDAT ="Lieferdat";
		public static final String COLUMN_NAME_KOMMNR ="KommNr";
		public static final String COLUMN_NAME_KZNETTO ="KZNetto";
		public static final String COLUMN_NAME_STEUERBER ="Steuerber";
		public static final String COLUMN_NAME_UPS ="UPS";
		public static final String COLUMN_NAME_LIEFERWO ="Lieferwo";
		public static final String COLUMN_NAME_GEWICHT ="Gewicht";
		public static final String COLUMN_NAME_ZOLLMRN ="ZollMrn";
		public static final String COLUMN_NAME_ZOLLSTATUS ="ZollStatus";
		public static final String COLUMN_NAME_VERTRETER ="Vertreter";
		public static final String COLUMN_NAME_BELEGARTNAME ="BelegartName";
		public static final String COLUMN_NAME_SYNCDATUM ="SYNCDATUM";
		public static final String COLUMN_NAME_AENDDATUM ="AENDDATUM";
		
		
		
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
	}
	/**
	 * BelegPos: UNIQUE on Belegtyp, Belegart, BelegNr and PosNr. Each row is identified by the
	 * same three columns as a ta_Belege key plus a position number. No foreign key is declared, so
	 * positions can exist without a matching ta_Belege row.
	 */
	public static abstract class ta_Belege_Pos implements  BaseColumns {
	    public static final String TABLE_NAME ="BelegPos";
	    public static final String COLUMN_NAME_BELEGTYP ="Belegtyp";
		public static final String COLUMN_NAME_BELEGART ="Belegart";
		public static final String COLUMN_NAME_BELEGNR ="BelegNr";
		/**
		 * PosNr is TEXT, so ORDER BY PosNr puts "10" before "2"; a numeric order needs a cast.
		 */
		public static final String COLUMN_NAME_POSNR ="PosNr";
		public static final String COLUMN_NAME_ARTIKELNR ="ArtikelNr";
		public static final String COLUMN_NAME_TEXT ="Text";
		/**
		 * Menge, EPreis and Gesamt are TEXT as well. Gesamt is stored as delivered and is not
		 * computed from Menge and EPreis by the schema.
		 */
		public static final String COLUMN_NAME_MENGE ="Menge";
		public static final String COLUMN_NAME_RABATT ="Rabatt";
		public static final String COLUMN_NAME_EPREIS ="EPreis";
		public static final String COLUMN_NAME_GESAMT ="Gesamt";
		public static final String COLUMN_NAME_MENGENEINH ="MengenEinh";
		public static final String COLUMN_NAME_PROJEKTNR ="ProjektNr";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
			
	}
	/**
	 * PreisStaffel: its create statement has no UNIQUE clause, so rows for the same Artikelnr,
	 * Adressnr, list and Posnr can accumulate. Menge, Preis and Syncdatum are TEXT.
	 */
	public static abstract class ta_PreisStaffel implements  BaseColumns {
	    public static final String TABLE_NAME ="PreisStaffel";
	    public static final String COLUMN_NAME_ARTIKELNR ="Artikelnr";
		/**
		 * The column is created under this exact text, Peislst, which is not the Preislst used by
		 * ta_Preise. Referring to it through the constant keeps queries in line with the created
		 * column.
		 */
		public static final String COLUMN_NAME_PREISLST ="Peislst";
		public static final String COLUMN_NAME_ADRESSNR ="Adressnr";
		public static final String COLUMN_NAME_POSNR ="Posnr";
		public static final String COLUMN_NAME_MENGE ="Menge";
		public static final String COLUMN_NAME_PREIS ="Preis";
		public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
			
	}
	/**
	 * Here the stored table name itself carries the ta_ prefix, unlike the other tables. FILIALE
	 * is unique.
	 */
	public static abstract class ta_StammdatenFilialen implements  BaseColumns {
	    public static final String TABLE_NAME ="ta_StammdatenFilialen";
	    public static final String COLUMN_NAME_FILIALE ="FILIALE";
		public static final String COLUMN_NAME_BEZEICHNUNG ="BEZEICHNUNG";
		/**
		 * Created as INTEGER, unlike the TEXT flag columns of ta_Artikel, so comparisons against 0
		 * or 1 work numerically here.
		 */
		public static final String COLUMN_NAME_KZLagerGesamtNichtBeruecksichtigen ="KZLagerGesamtNichtBeruecksichtigen";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
			
	}
	
	/**
	 * AdressLink: UNIQUE covers Adresstyp plus Nummer, not Adressnr. One Adressnr may appear in
	 * many rows, but a given Adresstyp/Nummer pair maps to at most one Adressnr.
	 */
	public static abstract class ta_AdressLink implements  BaseColumns {
	    public static final String TABLE_NAME ="AdressLink";
	    public static final String COLUMN_NAME_ADRESSNR ="Adressnr";
		public static final String COLUMN_NAME_ADRESSTYP ="Adresstyp";
		public static final String COLUMN_NAME_NUMMER ="Nummer";
		public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
			
	}
	
	/**
	 * The class name and the stored table name differ: rows go into a table named OfflineBuchung.
	 * PARENTID is INTEGER, and FILE is declared with type Text, which SQLite treats the same as
	 * TEXT.
	 */
	public static abstract class ta_AnhangFile implements  BaseColumns {
	    public static final String TABLE_NAME ="OfflineBuchung";
	    public static final String COLUMN_NAME_PARENT_ID ="PARENTID";
		public static final String COLUMN_NAME_FILE ="FILE";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
			
	}
		
	/**
	 * UNIQUE on DOKUID plus IDENT, so one DOKUID can appear with many IDENT values but each pair
	 * only once. Adressnr/LFDNR repeat the key pair of ta_Adressen.
	 */
	public static abstract class ta_VorgaengeDokuLink implements  BaseColumns {
	    public static final String TABLE_NAME ="VorgaengeDokuLink";
	    public static final String COLUMN_NAME_DOKUID = "DOKUID";
		public static final String COLUMN_NAME_IDENT = "IDENT";
		public static final String COLUMN_NAME_ADRESSNR = "Adressnr";
		public static final String COLUMN_NAME_LFDNR = "LFDNR";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}

	/**
	 * Stored as AnhangV2. The UNIQUE clause names only _ID, which as INTEGER PRIMARY KEY is unique
	 * already. Several rows may therefore share DOKUID, Typ and Name.
	 */
	public static abstract class ta_Anhang implements  BaseColumns {
	    public static final String TABLE_NAME ="AnhangV2";
	    public static final String COLUMN_NAME_DOKUID = "DOKUID";
        public static final String COLUMN_NAME_TYP = "Typ";
		public static final String COLUMN_NAME_NAME = "Name";
		/**
		 * INTEGER column, so numeric text inserted here is stored as an integer.
		 */
		public static final String COLUMN_NAME_BLOBID = "BLOBID";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}

	/**
	 * Five classes from here on share one layout: PersonalNr TEXT, unique within its table, plus
	 * Name TEXT. Each class stores into its own table, so the same PersonalNr can appear in
	 * several of them independently.
	 */
	public static abstract class ta_Vorgaenge_Personal implements  BaseColumns {
	    public static final String TABLE_NAME ="VorgaengePersonal";
	    public static final String COLUMN_NAME_PERSONALNRr ="PersonalNr";
		public static final String COLUMN_NAME_NAME ="Name";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}
	/**
	 * Same layout as ta_Vorgaenge_Personal, stored in VorgaengePersonalSchreiben. Uniqueness of
	 * PersonalNr holds inside this table only.
	 */
	public static abstract class ta_Vorgaenge_PersonalSchreiben implements  BaseColumns {
	    public static final String TABLE_NAME ="VorgaengePersonalSchreiben";
	    public static final String COLUMN_NAME_PERSONALNRr ="PersonalNr";
		public static final String COLUMN_NAME_NAME ="Name";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}
	/**
	 * Same layout, stored in TerminePersonal, with its own UNIQUE PersonalNr.
	 */
	public static abstract class ta_Termine_Personal implements  BaseColumns {
	    public static final String TABLE_NAME ="TerminePersonal";
	    public static final String COLUMN_NAME_PERSONALNRr ="PersonalNr";
		public static final String COLUMN_NAME_NAME ="Name";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}
	/**
	 * Same layout, stored in TerminePersonalSchreiben, with its own UNIQUE PersonalNr.
	 */
	public static abstract class ta_Termine_Personal_Schreiben implements  BaseColumns {
	    public static final String TABLE_NAME ="TerminePersonalSchreiben";
	    public static final String COLUMN_NAME_PERSONALNRr ="PersonalNr";
		public static final String COLUMN_NAME_NAME ="Name";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}
	/**
	 * Same layout, stored in PersonalAlle. Rows here are not linked by the schema to the four
	 * tables above.
	 */
	public static abstract class ta_Personal_Alle implements  BaseColumns {
	    public static final String TABLE_NAME ="PersonalAlle";
	    public static final String COLUMN_NAME_PERSONALNRr ="PersonalNr";
		public static final String COLUMN_NAME_NAME ="Name";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}

	/**
	 * AdrArt: UNIQUE on Lieferadressnr plus Artikelnr, while KZAdrtyp is outside the key. The same
	 * address and article can therefore be stored only once, whatever KZAdrtyp holds.
	 */
	public static abstract class ta_AdrArt implements  BaseColumns {
	    public static final String TABLE_NAME ="AdrArt";
	    public static final String COLUMN_NAME_KZADRTYP ="KZAdrtyp";
		public static final String COLUMN_NAME_LIEFERADRESSNR ="Lieferadressnr";
		public static final String COLUMN_NAME_ARTIKELNR ="Artikelnr";
		public static final String COLUMN_NAME_BESTNR ="Bestnr";
		public static final String COLUMN_NAME_LIEFZEIT ="Liefzeit";
		/**
		 * Declared DATETIME in the create statement, so this column has NUMERIC affinity despite
		 * its name.
		 */
		public static final String COLUMN_NAME_MENGENEINH ="Mengeneinh";
		public static final String COLUMN_NAME_INFO ="Info";
		public static final String COLUMN_NAME_ISOWAEHR ="Isowaehr";
		public static final String COLUMN_NAME_KZBRUTTO ="KZbrutto";
		public static final String COLUMN_NAME_LPREIS ="LPreis";
		public static final String COLUMN_NAME_LMENGE ="LMenge";
		public static final String COLUMN_NAME_LRABATT ="LRabatt";
		public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}
	/**
	 * Preise: UNIQUE on Artikelnr, Adressnr, Preislst and Posnr together, so one article may have
	 * several rows per price list and address that differ only by Posnr.
	 */
	public static abstract class ta_Preise implements  BaseColumns {
	    public static final String TABLE_NAME ="Preise";
	    public static final String COLUMN_NAME_ARTIKELNR ="Artikelnr";
		public static final String COLUMN_NAME_BEZEICHNUNG ="Bezeichnung";
		public static final String COLUMN_NAME_PREISLST ="Preislst";
		public static final String COLUMN_NAME_ADRESSNR ="Adressnr";
		/**
		 * Declared DATETIME, giving NUMERIC affinity. An inserted "3" is stored as the integer 3
		 * and compares numerically with 10, unlike the TEXT Posnr of ta_PreisStaffel, where "10"
		 * sorts before "3".
		 */
		public static final String COLUMN_NAME_POSNR ="Posnr";
		public static final String COLUMN_NAME_MATERIAL ="Material";
		public static final String COLUMN_NAME_RABATT ="Rabatt";
		/**
		 * Vondatum and Bisdatum are TEXT, while AENDDATUM below is DATETIME; date comparisons on
		 * the TEXT pair are pure string comparisons.
		 */
		public static final String COLUMN_NAME_VONDATUM ="Vondatum";
		public static final String COLUMN_NAME_BISDATUM ="Bisdatum";
		public static final String COLUMN_NAME_RABSTAFFEL ="Rabstaffel";
		public static final String COLUMN_NAME_ART ="Art";
		public static final String COLUMN_NAME_ISOWAEHR ="Isowaehr";
		public static final String COLUMN_NAME_KZBRUTTO ="KZBrutto";
		public static final String COLUMN_NAME_AENDBED ="AENDBED";
		public static final String COLUMN_NAME_AENDDATUM ="AENDDATUM";
		public static final String COLUMN_NAME_RABSTAFFELNAME ="Rabstaffelname";
		public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";

	}

	/**
	 * Artikel: one row per Artikelnr through the UNIQUE clause. Nearly every column is TEXT,
	 * including flags such as KZSerie, Lagerartikel and Artikelgesperrt, so filters must compare
	 * against the stored text form of each flag.
	 */
	public static abstract class ta_Artikel implements  BaseColumns {
	    public static final String TABLE_NAME ="Artikel";
	    public static final String COLUMN_NAME_ARTIKELNR ="Artikelnr";
		public static final String COLUMN_NAME_ARTIKELTEXT ="Artikeltext";
		public static final String COLUMN_NAME_HINWEIS ="Hinweis";
		public static final String COLUMN_NAME_DIMENTEXT ="Dimentext";
		public static final String COLUMN_NAME_LANGTEXT ="Langtext";
		public static final String COLUMN_NAME_BESTTEXT ="Besttext";
		public static final String COLUMN_NAME_SUCHNAME ="Suchname";
		/**
		 * TEXT, so EAN codes keep their leading zeros.
		 */
		public static final String COLUMN_NAME_EANCODE ="EANCode";
		public static final String COLUMN_NAME_LAGERARTIKEL ="Lagerartikel";
		public static final String COLUMN_NAME_LAGERORT ="Lagerort";
		public static final String COLUMN_NAME_RABATTGR ="Rabattgr";
		public static final String COLUMN_NAME_WGR ="Wgr";
		public static final String COLUMN_NAME_UMSATZGR ="Umsatzgr";
		public static final String COLUMN_NAME_SORTIMENT ="Sortiment";
		public static final String COLUMN_NAME_HERSTELL ="Herstell";
		public static final String COLUMN_NAME_HERARTNR ="Herartnr";
		public static final String COLUMN_NAME_KZSERIE ="KZSerie";
		public static final String COLUMN_NAME_KZCHARGE ="KZCharge";
		public static final String COLUMN_NAME_BESTELLARTIKEL ="Bestellartikel";
		public static final String COLUMN_NAME_RABATTFAEHIG ="Rabattfaehig";
		public static final String COLUMN_NAME_NEBENKOSTEN ="Nebenkosten";
		public static final String COLUMN_NAME_ARTIKELGESPERRT ="Artikelgesperrt";
		public static final String COLUMN_NAME_SKONTOFAEHIG ="Skontofaehig";
		public static final String COLUMN_NAME_AUSLAUF ="Auslauf";
		public static final String COLUMN_NAME_KZDRUCK ="KZDruck";
		public static final String COLUMN_NAME_LIEFER1 ="Liefer1";
		public static final String COLUMN_NAME_LIEFER2 ="Liefer2";
		public static final String COLUMN_NAME_LIEFARTNR1 ="Liefartnr1";
		public static final String COLUMN_NAME_LIEFARTNR2 ="Liefartnr2";
		/**
		 * The upgrade list adds a column of this name with ALTER TABLE Artikel ADD COLUMN KALKEK
		 * TEXT. That statement writes the table and column names literally, not through these
		 * constants, so renaming either constant does not change the upgrade SQL.
		 */
		public static final String COLUMN_NAME_KALKEK ="KALKEK";
		public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
	}
	/**
	 * ArtikelLagerUmsatz: UNIQUE on Artikelnr, Jahr and Filiale together, so each article has at
	 * most one row per year and branch.
	 */
	public static abstract class ta_ArtikelLagerUmsatz implements  BaseColumns {
	    public static final String TABLE_NAME ="ArtikelLagerUmsatz";
	    public static final String COLUMN_NAME_ARTIKELNR ="Artikelnr";
		/**
		 * Jahr is TEXT, so a year written as "2024" and as "24" count as different keys.
		 */
		public static final String COLUMN_NAME_JAHR ="Jahr";
		public static final String COLUMN_NAME_FILIALE ="Filiale";
		public static final String COLUMN_NAME_INVENTUR ="Inventur";
		public static final String COLUMN_NAME_EINKAUF ="Einkauf";
		public static final String COLUMN_NAME_VERKAUF ="Verkauf";
		public static final String COLUMN_NAME_BESTAND ="Bestand";
		public static final String COLUMN_NAME_KORREKTUR ="Korrektur";
		public static final String COLUMN_NAME_BESTELLM ="Bestellm";
		public static final String COLUMN_NAME_EKLAGER ="EKLager";
		public static final String COLUMN_NAME_VKLAGER ="VKLager";
		public static final String COLUMN_NAME_LETZTEK ="LetztEK";
		public static final String COLUMN_NAME_GLEITEK ="GleitEK";
		public static final String COLUMN_NAME_DURCHEK ="DurchEK";
		public static final String COLUMN_NAME_KALKEK ="KalkEK";
		public static final String COLUMN_NAME_AUFTRAG ="Auftrag";
		public static final String COLUMN_NAME_BESTELL ="Bestell";
		public static final String COLUMN_NAME_VERFUEG ="Verfueg";
		public static final String COLUMN_NAME_LIMITBEST ="LimitBest";
		public static final String COLUMN_NAME_MINDBEST ="MindBest";
		public static final String COLUMN_NAME_INFANF ="InfAnf";
		public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
	}
	
	/**
	 * Vorgaenge: one row per Dokuid through the UNIQUE clause. Zeitvon, Zeitbis, Erinnerndatum,
	 * Faellig and Beginnt are TEXT rather than DATETIME, so SQL ordering on them follows the
	 * characters of the stored strings.
	 */
	public static abstract class ta_Vorgaenge implements  BaseColumns {
	    public static final String TABLE_NAME ="Vorgaenge";
	    public static final String COLUMN_NAME_DOKUID ="Dokuid";
		public static final String COLUMN_NAME_NOTIZ ="Notiz";
		public static final String COLUMN_NAME_DAUER ="Dauer";
		public static final String COLUMN_NAME_RUFNR ="Rufnr";
		public static final String COLUMN_NAME_RICHTUNG ="Richtung";
		public static final String COLUMN_NAME_ZEITVON ="Zeitvon";
		public static final String COLUMN_NAME_ZEITBIS ="Zeitbis";
		/**
		 * The column text is Erstelltbed, which differs from the constant name.
		 */
		public static final String COLUMN_NAME_ERSTELLBED ="Erstelltbed";
		public static final String COLUMN_NAME_PRIVAT ="Privat";
		public static final String COLUMN_NAME_KZERINNERN ="KZErinnern";
		public static final String COLUMN_NAME_ERINNERNMINUTEN ="Erinnernminuten";
		public static final String COLUMN_NAME_ERINNERNDATUM ="Erinnerndatum";
		public static final String COLUMN_NAME_FAELLIG ="Faellig";
		public static final String COLUMN_NAME_PROJEKTNR ="ProjektNr";
		public static final String COLUMN_NAME_KONTAKT ="Kontakt";
		public static final String COLUMN_NAME_EMAIL ="Email";
		public static final String COLUMN_NAME_BEGINNT ="Beginnt";
		public static final String COLUMN_NAME_KZANHANG ="KZANHANG";
		
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
	}
	/**
	 * VorgaengeKopf: also unique per Dokuid, so a given Dokuid can have at most one row here and
	 * one in ta_Vorgaenge. ADRESSID and Belegid are plain TEXT with no declared reference.
	 */
	public static abstract class ta_VorgaengeKopf implements  BaseColumns {
	    public static final String TABLE_NAME ="VorgaengeKopf";
	    public static final String COLUMN_NAME_DOKUID ="Dokuid";
		public static final String COLUMN_NAME_ADRESSID ="ADRESSID";
		public static final String COLUMN_NAME_DOKUTYP ="Dokutyp";
		public static final String COLUMN_NAME_TICKETNR ="Ticketnr";
		/**
		 * Datum, SyncDatum and AENDDATUM are the DATETIME columns of this table; the rest are
		 * TEXT.
		 */
		public static final String COLUMN_NAME_DATUM ="Datum";
		public static final String COLUMN_NAME_BETREFF ="Betreff";
		public static final String COLUMN_NAME_VON ="Von";
		public static final String COLUMN_NAME_STATUS ="Status";
		public static final String COLUMN_NAME_STATUSPROZ ="Statusproz";
		public static final String COLUMN_NAME_KATEGORIE ="Kategorie";
		public static final String COLUMN_NAME_PERSONALNR ="Personalnr";
		public static final String COLUMN_NAME_NAME1 ="Name1";
		public static final String COLUMN_NAME_TERMINPERS ="Terminpers";
		public static final String COLUMN_NAME_TERMINPERSNAME ="Terminpersname";
		public static final String COLUMN_NAME_SYNCDATUM ="SyncDatum";
		public static final String COLUMN_NAME_BELEGID ="Belegid";
		public static final String COLUMN_NAME_AENDDATUM ="AENDDATUM";
		public static final String COLUMN_NAME_PRIORITAET ="Prioritaet";
		
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
	
	}

    /**
     * Termine: unique per SYS_TERMINID. SYS_START and SYS_FINISH are DATETIME, while
     * SYS_ACTUALSTART and SYS_ACTUALFINISH are TEXT. Names such as KATEGORIE, STATUS and ADRESSID
     * recur in other tables, but each class has its own constants, so SQL for Termine should use
     * the ones of this class.
     */
    public static abstract class ta_Termine implements  BaseColumns {
        public static final String TABLE_NAME ="Termine";
        public static final String COLUMN_NAME_SYS_TERMINID ="SYS_TERMINID";
        public static final String COLUMN_NAME_SYS_EVENTTYPE ="SYS_EVENTTYPE";
        public static final String COLUMN_NAME_SYS_ACTUALFINISH ="SYS_ACTUALFINISH";
        public static final String COLUMN_NAME_SYS_ACTUALSTART ="SYS_ACTUALSTART";
        public static final String COLUMN_NAME_SYS_START ="SYS_START";
        public static final String COLUMN_NAME_SYS_FINISH ="SYS_FINISH";
        public static final String COLUMN_NAME_SYS_OPTIONS ="SYS_OPTIONS";
        public static final String COLUMN_NAME_SYS_CAPTION ="SYS_CAPTION";
        public static final String COLUMN_NAME_SYS_RESOURCEID ="SYS_RESOURCEID";
        public static final String COLUMN_NAME_SYS_LOCATION ="SYS_LOCATION";
        public static final String COLUMN_NAME_SYS_MESSAGE ="SYS_MESSAGE";
        public static final String COLUMN_NAME_SYS_REMINDERDATE ="SYS_REMINDERDATE";
        /**
         * SYS_REMINDERMINUTES and SYS_REMINDERDATE are TEXT, so a minute count is compared as text
         * unless cast.
         */
        public static final String COLUMN_NAME_SYS_REMINDERMINUTES ="SYS_REMINDERMINUTES";
        public static final String COLUMN_NAME_SYS_STATE ="SYS_STATE";
        public static final String COLUMN_NAME_BESCHRIFTUNGSFARBE ="BESCHRIFTUNGSFARBE";
        public static final String COLUMN_NAME_KONTAKT ="KONTAKT";
        public static final String COLUMN_NAME_PRIVAT ="PRIVAT";
        public static final String COLUMN_NAME_AENDBED ="AENDBED";
        public static final String COLUMN_NAME_AENDDATUM ="AENDDATUM";
        public static final String COLUMN_NAME_KATEGORIE ="KATEGORIE";
        /**
         * PROJECTID and PROJEKTNR are two separate columns of this table.
         */
        public static final String COLUMN_NAME_PROJECTID ="PROJECTID";
        public static final String COLUMN_NAME_SATZART ="SATZART";
        public static final String COLUMN_NAME_DAUER ="DAUER";
        public static final String COLUMN_NAME_ZUSTAENDIG ="ZUSTAENDIG";
        public static final String COLUMN_NAME_CREATEBED ="CREATEBED";
        public static final String COLUMN_NAME_STATUS ="STATUS";
        public static final String COLUMN_NAME_STATUSPROZ ="STATUSPROZ";
        public static final String COLUMN_NAME_ADRESSID ="ADRESSID";
        public static final String COLUMN_NAME_BELEGID ="BELEGID";
        public static final String COLUMN_NAME_CREATEDATUM ="CREATEDATUM";
        public static final String COLUMN_NAME_BESCHRIFTUNG ="BESCHRIFTUNG";
        public static final String COLUMN_NAME_BEARBDAUER ="BEARBDAUER";
        public static final String COLUMN_NAME_PROJEKTNR ="PROJEKTNR";
        public static final String COLUMN_NAME_TICKETNR ="TICKETNR";
        public static final String COLUMN_NAME_PRIORITAET ="PRIORITAET";
        /**
         * TERMINKATEGORIE is a separate column from KATEGORIE above; the create statement lists
         * both.
         */
        public static final String COLUMN_NAME_TERMINKATEGORIE ="TERMINKATEGORIE";
        public static final String COLUMN_NAME_KZAnhang ="KZAnhang";
        public static final String COLUMN_NAME_SYNCDATUM ="Syncdatum";
        public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
    }

    /**
     * UNIQUE on Liste plus Bezeichnung, so the same Bezeichnung may appear in different lists but
     * only once within one list.
     */
    public static abstract class ta_Kategorien implements  BaseColumns {
        public static final String TABLE_NAME ="Kategorien";
        public static final String COLUMN_NAME_LISTE ="Liste";
        public static final String COLUMN_NAME_BEZEICHNUNG ="Bezeichnung";
        public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
    }
    /**
     * Unique by Nummer, which is TEXT, with Bezeichnung and Color as TEXT alongside it.
     */
    public static abstract class ta_TerminKategorien implements  BaseColumns {
        public static final String TABLE_NAME ="TerminKategorien";
        public static final String COLUMN_NAME_NUMMER ="Nummer";
        public static final String COLUMN_NAME_BEZEICHNUNG ="Bezeichnung";
        public static final String COLUMN_NAME_COLOR ="Color";
        public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
    }

	/**
	 * All seven named columns are TEXT, and the create statement has no UNIQUE clause, so
	 * identical rows can be inserted repeatedly.
	 */
	public static abstract class ta_GDIDef implements  BaseColumns {
	    public static final String TABLE_NAME ="GDIDef";
	    public static final String COLUMN_NAME_SATZART =	"Satzart";	
		public static final String COLUMN_NAME_F1 =		"F1";				
		public static final String COLUMN_NAME_W0 =		"W0";					
		public static final String COLUMN_NAME_IND1 =	"Ind1";					
		public static final String COLUMN_NAME_IND2 =	"Ind2";				
		public static final String COLUMN_NAME_IND3 =	"Ind3";				
		public static final String COLUMN_NAME_FILIALE ="Filiale";
		public static final String COLUMN_NAME_NULLABLE ="NULLZEILE";
	}
	
	
	
    //Gibt nachher die Anzahl der SQL Aussagen zurück
    public static int GetSQLStatementCount(){
        // Returns the length of the create list. This is the exclusive upper bound for
        // GetSQLStatement: with the list as written, index 0 is the Adressen statement and the
        // last index is the one creating GDIDef.
        return DBDefArray.length;
    }

    /**
     * Returns the length of the upgrade list. With the single entry now present it returns 1, so
     * the only valid index for GetSQLUpgradeStatement is 0.
     */
    public static int GetSQLUpgradeStatementCount(){
        return DBUpgradeArray.length;
    }

    //Gibt gewünsche SQL Aussage zurück
    public static  String GetSQLStatement(int i){
        // Plain array lookup with no range check: an index below 0, or at least
        // GetSQLStatementCount(), throws ArrayIndexOutOfBoundsException. None of the create
        // statements references another table, so running them in any order produces the same
        // schema.
        return DBDefArray[i];
    }
    /**
     * Returns the upgrade statement at index i, with the same bounds rule as GetSQLStatement.
     * SQLite rejects ADD COLUMN for a column the table already has. Since the create statement for
     * Artikel includes KALKEK, this statement succeeds only on an Artikel table created without
     * that column.
     */
    public static  String GetSQLUpgradeStatement(int i){
        return DBUpgradeArray[i];
    }
	
}
