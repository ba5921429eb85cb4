/*
 * Synchronizes local content-provider tables with an XML server on a background thread.
 * doInBackground reads four arguments (criterion, parameter, extra, offline date), opens one
 * GDIHttpsConnect and runs a chain of sync steps picked by the criterion; each step is guarded by
 * isCancelled() and the shared success flag. A step rebuilds the shared request elements through
 * CreateXMLDefaultElements, fills attributes, stamps the AppKey, posts the document and streams
 * the answer into a temp file. The file is then read in chunks of records ending in "';", split,
 * converted by ConvertDownloadedData and written in batches. Any exception goes through
 * SetErrorText, which clears success; onPostExecute then either notifies screens or shows an error
 * dialog.
 */
package de.torrono.adressen._Download;

import TorreMex.ContentProvider.cAdrArt;
import TorreMex.ContentProvider.cAdressGruppenAdressen;
import TorreMex.ContentProvider.cAdressGruppenNamen;
import TorreMex.ContentProvider.cAdressLink;
import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cAnhang;
import TorreMex.ContentProvider.cArtikel;
import TorreMex.ContentProvider.cArtikelLagerUmsatz;
import TorreMex.ContentProvider.cBelege;
import TorreMex.ContentProvider.cGDIDef;
import TorreMex.ContentProvider.cKategorien;
import TorreMex.ContentProvider.cLetzteAktualisierung;
import TorreMex.ContentProvider.cPersonalAlle;
import TorreMex.ContentProvider.cPreisStaffel;
import TorreMex.ContentProvider.cPreise;
import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cStammdatenFilialen;
import TorreMex.ContentProvider.cTerminKategorien;
import TorreMex.ContentProvider.cTermine;
import TorreMex.ContentProvider.cTerminePersonal;
import TorreMex.ContentProvider.cTerminePersonalSchreiben;
import TorreMex.ContentProvider.cUserSettings;
import TorreMex.ContentProvider.cVorgaenge;
import TorreMex.ContentProvider.cVorgaengeDokuLink;
import TorreMex.ContentProvider.cVorgaengePersonal;
import TorreMex.ContentProvider.cVorgaengePersonalSchreiben;
import TorreMex.DatabaseDefinition;
import TorreMex.DatabaseHelper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.GDIHttpsConnect;
import de.torrono.adressen.LoadIntoTable;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Adressen.AdressDetails;
import de.torrono.adressen._Adressen.Adressen;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Adressen.ObjGruppen;
import de.torrono.adressen._Adressen.ObjGruppenZuordnung;
import de.torrono.adressen._Allgemein.FileUtils;
import de.torrono.adressen._Artikel.Artikel;
import de.torrono.adressen._Artikel.ObjAdressLink;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Artikel.ObjArtikelLagerUmsatz;
import de.torrono.adressen._Artikel.ObjDebitorKreditorArtikel;
import de.torrono.adressen._Artikel.ObjPreisStaffel;
import de.torrono.adressen._Artikel.ObjPreise;
import de.torrono.adressen._Belege.BelegDetails;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Belege.ObjBelegPos;
import de.torrono.adressen._Home.Home;
import de.torrono.adressen._Termine.ObjTermin;
import de.torrono.adressen._Termine.ObjTerminKategorie;
import de.torrono.adressen._Termine.ObjTermine_Personal;
import de.torrono.adressen._Termine.Termine;
import de.torrono.adressen._Termine.TermineDetails;
import de.torrono.adressen._Vorgaenge.ObjVorgaenge_Personal;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.Vorgaenge;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Aufgabe;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Email;
import de.torrono.adressen._Vorgaenge.VorgaengeDetails_Telefon;
import de.torrono.adressen._Vorgaenge.Vorgaenge_Filter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The generic result type is String, but doInBackground only ever returns null. Outcome and error
 * text reach onPostExecute through the success and ErrorText fields, and progress goes through
 * setProgessText to the Communicator context rather than through publishProgress.
 */
public class DownloadData_V1 extends AsyncTask<String, Integer, String> {

    /**
     * A partial wake lock taken in onPreExecute. It is released in onPostExecute, or in
     * onCancelled if it is still held.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Set afresh by convertStreamToFile for every download and closed in that method's finally
     * block. It never outlives a single copy.
     */
    public ReadableByteChannel inputChannel;
    /**
     * Total count shown as the denominator "x/adressanzahl" in progress message 4. deletedAdressen
     * passes it to Integer.parseInt, so at that point it must hold digits. An empty string left by
     * a failed count query makes the parse throw; that exception is caught there and reported
     * through SetErrorText.
     */
    public String adressanzahl = "0";
    /**
     * Shared failure flag. SetErrorText and the response check in streamToString set it to false,
     * and every step and read loop tests it before continuing. doInBackground resets it to true at
     * the start of each run.
     */
    public boolean success = true;

    /**
     * Returns the shared flag unchanged. The callers assign the result back to success, so the
     * chain of steps goes on exactly as far as it would without this call.
     */
    public boolean getBelegKopf(boolean RueckwirkendSync) {
        return success;
    }

    /**
     * Writes the receipt filter attributes onto the current FunktionElement. Every key is always
     * set, to an empty string when it does not apply, so the request carries the same attribute
     * set whatever the criterion. A retroactive sync clears all the filters.
     */
    public void setAttribute4Beleg(boolean RueckwirkendSync) {
        // For BELEGNR the parameter has the form "Typ|Art|Nr", split on the pipe character.
        // Example: "R|A|1001" gives BelegTyp "R", BelegArt "A" and BelegNr "1001". A parameter
        // with fewer than three parts throws ArrayIndexOutOfBoundsException at index 2.
        if (aktualisierungsKriterium.equals("BELEGNR") && !RueckwirkendSync) {
            FunktionElement.setAttribute("BelegNr", parameter.split("\\|")[2].toString());
            FunktionElement.setAttribute("BelegTyp", parameter.split("\\|")[0].toString());
            FunktionElement.setAttribute("BelegArt", parameter.split("\\|")[1].toString());
        } else {
            FunktionElement.setAttribute("BelegNr", "");
            FunktionElement.setAttribute("BelegTyp", "");
            FunktionElement.setAttribute("BelegArt", "");
        }
        // The parameter may be "AdressNr.LfdNr", and only the part before the first dot is sent.
        // Example: "1234.2" becomes "1234", while "1234" passes unchanged.
        if ((aktualisierungsKriterium.equals("ADRESSID") || aktualisierungsKriterium.equals("ADRESSNR")) && !RueckwirkendSync) {
            String AdressNr = parameter;
            if (parameter.contains("."))
                AdressNr = parameter.substring(0, parameter.indexOf("."));
            FunktionElement.setAttribute("AdressNr", AdressNr);
        } else {
            FunktionElement.setAttribute("AdressNr", "");
        }
        // An address type of "0" is sent as an empty filter, the same as when the criterion is not
        // ADRESSTYP.
        if (aktualisierungsKriterium.equals("ADRESSTYP") && !RueckwirkendSync && !parameter.equals("0"))
            FunktionElement.setAttribute("AdressTyp", parameter);
        else FunktionElement.setAttribute("AdressTyp", "");

        // IdNr is only filled for the IDNR criterion outside a retroactive sync.
        if (aktualisierungsKriterium.equals("IDNR") && !RueckwirkendSync) FunktionElement.setAttribute("IdNr", parameter);
        else FunktionElement.setAttribute("IdNr", "");
    }

    /**
     * Returns the shared flag unchanged, so the article chain in doInBackground and
     * getTermineExtended continues as long as no earlier step failed. The same holds for
     * getTermine, getPreise and getAdrArt below.
     */
    public boolean getArtikel() {
        return success;
    }

    /**
     * Returns success without any request; getTermineExtended and doInBackground store the result
     * back into success.
     */
    public boolean getTermine() {
        return success;
    }

    /**
     * Returns success without any request, leaving the article chain's state as it was.
     */
    public boolean getPreise() {
        return success;
    }

    /**
     * Returns success without any request, leaving the flag as it was.
     */
    public boolean getAdrArt() {
        return  success;
    }

    /**
     * Runs the usual step order for address links: message 1, then server-side deletions, then
     * message 2 and the count query, and only then the download. The download is skipped when the
     * count is "0" or the count query failed. The sync date is updated at the end in every case.
     */
    public boolean getAdressLink () {
        currentDataType = "AdressLinkAbruf";
        adressanzahl = "0";
        // The position is reset here and again before the download, because deletedAdressLink also
        // writes this static field.
        progressBarCurrenPosition = 0;
        setProgessText(0, 1);
        deletedAdressLink();
        setProgessText(0, 2);
        // An empty string comes back when the query threw. SetErrorText has already cleared
        // success in that case, so the guard below skips the download.
        adressanzahl = getAdressLinkAnzahl();
        if (success && !adressanzahl.equals("0")) {
            setProgessText(0, 3);
            progressBarCurrenPosition = 0;
            try {
                List<ObjAdressLink> adressLinkListe = new ArrayList<ObjAdressLink>();
                // This must come first because it replaces GDIRequest, AppKey, FunctionList and
                // FunktionElement. Attributes set before this call would land on the previous
                // request's element.
                Document doc = CreateXMLDefaultElements("AdressLinkAbruf");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                // The function element is only attached to the tree after its attributes are set,
                // and the list is then attached to the GDIRequest root.
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                // Runs after the function element is attached, so uses.getAppKey receives the
                // complete document.
                setXMLAppKey(doc);

                // The file may be non-null yet already deleted when writing it failed. In that
                // case exists() is false and the read loop never starts.
                File AdressLinkData = downloadDaten(doc, 3);
                if (AdressLinkData != null) {
                    // row is the number of records to skip, and 1 skips the first record of the
                    // file. After each chunk it grows by the chunk size. Example: 25000 data
                    // records with FileReadingRowNumber 10000 give reads with skip 1, 10001, 20001
                    // and 25001. The last read finds nothing, which deletes the file and ends the
                    // while loop.
                    int row = 1;
                    while (AdressLinkData.exists()) {
                        List<String> adressLinkList = streamToString(AdressLinkData, row);
                        row = row + adressLinkList.size();
                        for (int i = 0; i < adressLinkList.size(); i++) {
                            // Splits one record on "';". The resulting token list is handed to the
                            // converter as it comes out of fastSplit.
                            List<String> adressLinkListObject = fastSplit(adressLinkList.get(i), "';", true);
                            // The converter receives the running list and returns it with the new
                            // record added. The returned list replaces the local variable.
                            adressLinkListe = convertData.AdressLink2ObjAdressLink(adressLinkListe, adressLinkListObject);
                            // Flushes a batch when it reaches StringlistConvertingRowNumber (1000)
                            // or at the last record of the chunk. Example: a chunk of 2500 records
                            // is written as 1000, 1000 and 500, so at most 1000 objects are held
                            // at a time.
                            if (adressLinkListe.size() == StringlistConvertingRowNumber || i == adressLinkList.size() - 1) {
                                progressBarCurrenPosition += adressLinkListe.size();
                                setProgessText(progressBarCurrenPosition, 4);
                                cAdressLink.writeTA_AdressLink(adressLinkListe);
                                adressLinkListe.clear();
                            }
                            // This break only leaves the for loop. The while loop then asks
                            // streamToString for the next chunk, and that method also stops
                            // reading on cancel or failure.
                            if (isCancelled() || !success)
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("tag", String.valueOf(ex.getMessage()));
                SetErrorText(ex);
            }
        }
        // Runs even when nothing was downloaded or the step failed. The criterion, parameter and
        // static startDate are passed as they stand.
        cAdressLink.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
        return success;
    }

    /**
     * Same shape as getAdressLink, but deletedPreisStaffel wipes locally without a server request.
     * The request sends no OfflineDat, so the complete tiered-price set for the article in
     * parameter is fetched each time.
     */
    public boolean getPreisStaffel() {
        currentDataType = "Mengenstaffeln";
        adressanzahl = "0";
        progressBarCurrenPosition = 0;
        setProgessText(0, 1);
        deletedPreisStaffel();
        setProgessText(0, 2);
        adressanzahl = getPreisStaffelAnzahl();
        if (success && !adressanzahl.equals("0")) {
            setProgessText(0, 3);
            progressBarCurrenPosition = 0;
            try {
                List<ObjPreisStaffel> PreisStaffelListe = new ArrayList<ObjPreisStaffel>();
                Document doc = CreateXMLDefaultElements("PreisStaffelAbruf");
                // parameter is sent as the article filter. getTermineExtended clears it first, so
                // that path asks for every article.
                FunktionElement.setAttribute("ArtikelNr", parameter);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                setXMLAppKey(doc);

                File PreisStaffelData = downloadDaten(doc, 3);
                if (PreisStaffelData != null) {
                    int row = 1;
                    while (PreisStaffelData.exists()) {
                        List<String> preisStaffelList = streamToString(PreisStaffelData, row);
                        row = row + preisStaffelList.size();
                        for (int i = 0; i < preisStaffelList.size(); i++) {
                            List<String> preisStaffelListObject = fastSplit(preisStaffelList.get(i), "';", true);
                            PreisStaffelListe = convertData.PreisStaffel2ObjPreisStaffel(PreisStaffelListe, preisStaffelListObject);
                            if (PreisStaffelListe.size() == StringlistConvertingRowNumber || i == preisStaffelList.size() - 1) {
                                progressBarCurrenPosition += PreisStaffelListe.size();
                                setProgessText(progressBarCurrenPosition, 4);
                                cPreisStaffel.writeTA_PreisStaffel(PreisStaffelListe);
                                PreisStaffelListe.clear();
                            }
                            if (isCancelled() || !success)
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("tag", String.valueOf(ex.getMessage()));
                SetErrorText(ex);
            }
        }
        cPreisStaffel.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
        return success;
    }

    /**
     * Returns success unchanged.
     */
    public boolean getArtikelLagerUmsatz() {
        return success;
    }

    /**
     * Returns success unchanged, so the chains that assign its result keep their state.
     */
    public boolean getVorgaengeKopf(boolean RueckwirkendSync) {
        return success;
    }

    /**
     * Always returns true. Every caller only reaches it while success is already true, so
     * assigning the result leaves success as it was.
     */
    public boolean getVorgaengeDokuLink(boolean RueckwirkendSync) {
        return true;
    }

    /**
     * Returns the fixed count "0".
     */
    public String getVorgaengeDokuLinkAnzahl(boolean RueckwirkendSync) {
        return "0";
    }

    /**
     * Fills the document-management filters on FunktionElement. Unlike setAttribute4Beleg, there
     * is no retroactive flag here, and every key is always set.
     */
    public void setAttribute4Vorgaenge() {
        // For ADRESSNR and IDENT the part before the first dot is taken, and then every "A" is
        // removed. Example: "A1234.1" becomes "A1234" and then "1234".
        if (aktualisierungsKriterium.equals("ADRESSNR") || aktualisierungsKriterium.equals("IDENT")) {
            String AdressNr = parameter;
            if (parameter.contains("."))
                AdressNr = parameter.substring(0, parameter.indexOf("."));
            AdressNr = AdressNr.replace("A", "");
            FunktionElement.setAttribute("AdressNr", AdressNr);
        } else {
            FunktionElement.setAttribute("AdressNr", "");
        }
        // An address type of "0" is sent as an empty filter.
        if (aktualisierungsKriterium.equals("ADRESSTYP") && !parameter.equals("0"))
            FunktionElement.setAttribute("AdressTyp", parameter);
        else FunktionElement.setAttribute("AdressTyp", "");

        if (aktualisierungsKriterium.equals("IDNR"))
            FunktionElement.setAttribute("IdNr", parameter);
        else FunktionElement.setAttribute("IdNr", "");

        // DokuID carries the parameter only for the DOKUID criterion and is empty otherwise.
        if (aktualisierungsKriterium.equals("DOKUID"))
            FunktionElement.setAttribute("DokuID", parameter);
        else FunktionElement.setAttribute("DokuID", "");
    }

    /**
     * Returns success unchanged.
     */
    public boolean getVorgaenge() {
        return success;
    }

    /**
     * Always returns true.
     */
    public boolean VorgaengeText() {
        return true;
    }

    /**
     * Returns success unchanged for both flag combinations.
     */
    public boolean getBelegPositionen(boolean RueckwirkendSync, boolean OhneBelegPos) {
        return success;
    }

    /**
     * Always returns true; doInBackground uses it as the whole work for the ADESSENBILD criterion.
     */
    public boolean AdressenBild() {
        return true;
    }

    /**
     * Always returns true.
     */
    public boolean AnhangGet() {
        return true;
    }

    /**
     * Always returns true, whether it is called with "VORGANG" or "TERMIN".
     */
    public boolean getAnhangListe(String DokuOderTermin) {
        return true;
    }

    /**
     * Always returns true.
     */
    public boolean getKategorien() {
        return true;
    }

    //region Variablen
    public static String CurrentProgessDialogMessage = "";

    /**
     * Also cast to Communicator in setProgessText, so the object given to the constructor must
     * implement that interface. Otherwise every progress update throws ClassCastException.
     */
    public Context context;
    /**
     * Created anew at the start of each doInBackground run.
     */
    public ConvertDownloadedData convertData;

    /**
     * The largest number of records one streamToString call returns. Being static, a change
     * affects every instance.
     */
    public static int FileReadingRowNumber = 10000;
    /**
     * The batch size at which converted objects are written and the list cleared. It is static and
     * shared by all steps.
     */
    public static int StringlistConvertingRowNumber = 1000;

    /**
     * Static sync timestamp passed to every UpdateSyncDatum and writeTA_LetzteAktualisierung call.
     * This class only reads it.
     */
    public static String startDate = "";


    /**
     * Static helper used for the time stamp, the app key, SHA-1 hashing and date conversion.
     */
    public static Uses uses = new Uses();
    /**
     * Static and shared by all instances. Each step resets it before counting; progress message 4
     * and the Communicator update read it.
     */
    public static Integer progressBarCurrenPosition = 0;
    /**
     * Filled from arg0[0]. An empty string means a full sync. getTermineExtended overwrites it
     * while it runs and sets its own final value.
     */
    protected String aktualisierungsKriterium = "";
    /**
     * Meaning depends on the criterion. Examples: "Typ|Art|Nr" for BELEGNR, "AdressNr.LfdNr" for
     * ADRESSNR, an article number for ARTIKELNR, and "0" for ADRESSTYP, which stands for all
     * types.
     */
    public String parameter = "";
    /**
     * Extra marker from arg0[2]. Values tested here include "ShowDetails",
     * "AUTOSYNC_TERMINEEXTENDED" and uses.NoNewNotification. For the attachment criteria it is
     * forwarded as the message payload to the open-file handlers.
     */
    public String zusatz = "";
    /**
     * URL, Port, Username and Password are read from settings in doInBackground. The password is
     * only ever sent as its SHA-1 hash.
     */
    protected String URL = "";
    protected String Port = "";
    protected String Username = "";
    protected String Password = "";
    /**
     * From arg0[3]; it is sent as the OfflineDat filter. When it is empty, the deletion methods
     * make no server request, and several of them wipe the whole table instead.
     */
    public String Offlinedat = "";
    /**
     * One connection object per run. Every request calls openConnection on it again, and
     * getUrlConnection is read afterwards for headers and streams.
     */
    public GDIHttpsConnect Conn = null;
    /**
     * Text built by SetErrorText and shown in the error dialog. The same text goes into the bug
     * report e-mail.
     */
    protected String ErrorText = "";

    /**
     * Gates deletedAdressen, deletedBelege, deletedVorgaengeKopf and deletedBelegPos.
     * getTermineExtended sets it to false after the first address so those deletions run once per
     * loop.
     */
    public boolean FirstRun = true;

    /**
     * Label used in progress texts, in the temp-file name and in the error dialog title line.
     */
    public String currentDataType = "";
    boolean test = false;
    //endregion

    protected cSettings cSettings_2;
    /**
     * Source of the sync dates and the receipt and position sync flags. Also used to reset the
     * retroactive flags to "0".
     */
    public cUserSettings cUserSettings_2;

    /**
     * Table wrappers built by initializeDatabaseClasses. Only cAdressen, the two address-group
     * tables and cLetzteAktualisierung (plus the two settings objects) are created in every
     * version. The rest are created only when Uses.Is_ProVersion() is true, so code using them
     * must stay behind that check or it meets null.
     */
    public cArtikel cArtikel;
    public cBelege cBelege;
    public cAdressen cAdressen;
    public cArtikelLagerUmsatz cArtikelLagerUmsatz;
    private cLetzteAktualisierung cLetzteAktualisierung;
    private cAdressGruppenNamen cAdressGruppenNamen;
    private cAdressGruppenAdressen cAdressGruppenAdressen;
    public cVorgaenge cVorgaenge;
    public cAnhang cAnhang;
    private cVorgaengePersonal cVorgaengePersonal;
    private cVorgaengePersonalSchreiben cVorgaengePersonalSchreiben;
    public cPreise cPreise;
    public cPreisStaffel cPreisStaffel;
    public cAdrArt cAdrArt;
    public cVorgaengeDokuLink cVorgaengeDokuLink;
    private cTerminePersonal cTerminePersonal;
    private cTerminePersonalSchreiben cTerminePersonalSchreiben;
    public cTermine cTermine;
    public cTerminKategorien cTerminKategorien;
    public cAdressLink cAdressLink;
    public cKategorien cKategorien;
    private cPersonalAlle cPersonalAlle;
    public cStammdatenFilialen cStammdatenFilialen;
    public cGDIDef cGDIDef;

    //region Document Creation

    public void AddNewElementToXML(String Elementname, String Elementtext, Element ParentElement) {
        Element ErrorElement = ParentElement.getOwnerDocument().createElement(Elementname);
        ErrorElement.setTextContent(Elementtext);
        ParentElement.appendChild(ErrorElement);
    }

    /**
     * These four elements are reassigned by every CreateXMLDefaultElements call and then filled by
     * the step that called it. Only one request can be under construction at a time.
     */
    public Element GDIRequest = null;
    /**
     * Taken from child index 3 of the root, which relies on the element order fixed in
     * CreateXMLDocumentHeader.
     */
    public Element AppKey = null;
    public Element FunctionList = null;
    public Element FunktionElement = null;

    /**
     * Builds the GDIRequest root with children AppName, AppTimeStamp, AppVersion, AppKey,
     * Username, Password and MandantenID, in that order. If newDocumentBuilder fails, the
     * exception is only printed, and newDocument then throws NullPointerException on the null
     * builder.
     */
    private Document CreateXMLDocumentHeader() {

        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder =null;
        try {
            docBuilder = dbfac.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        Document doc = docBuilder.newDocument();

        Element ParentElement = doc.createElement("GDIRequest");
        ParentElement.setAttribute("Type", "AppServer");
        // The interface attribute is "APP_V" followed by LoadIntoTable.ServerInterface.
        ParentElement.setAttribute("Interface", "APP_V" + LoadIntoTable.ServerInterface);
        Element ErrorElement = doc.createElement("AppName");
        ErrorElement.setTextContent(Uses.getXMLAppName());
        ParentElement.appendChild(ErrorElement);

        ErrorElement = doc.createElement("AppTimeStamp");
        ErrorElement.setTextContent(uses.getDateTime());
        ParentElement.appendChild(ErrorElement);

        ErrorElement = doc.createElement("AppVersion");
        ErrorElement.setTextContent(Uses.getAppVersion(context));
        ParentElement.appendChild(ErrorElement);

        // Left empty here; setXMLAppKey fills it once the request is complete.
        ErrorElement = doc.createElement("AppKey");
        ParentElement.appendChild(ErrorElement);

        ErrorElement = doc.createElement("Username");
        ErrorElement.setTextContent(Username);
        ParentElement.appendChild(ErrorElement);

        // The password is sent only as uses.toSHA1 of its bytes in the platform default charset.
        ErrorElement = doc.createElement("Password");
        ErrorElement.setTextContent(uses.toSHA1(Password.getBytes()));
        ParentElement.appendChild(ErrorElement);

        // The fixed value "-1" is sent as MandantenID on every request.
        ErrorElement = doc.createElement("MandantenID");
        ErrorElement.setTextContent("-1");
        ParentElement.appendChild(ErrorElement);

        doc.appendChild(ParentElement);
        return doc;
    }

    //endregion

    //region Adressen
    public boolean getAdressen() {

        // Address sync in the usual order: deletions, then count, then download and batched
        // writes. The deletions run only on the first pass of a loop because deletedAdressen
        // checks FirstRun.
        currentDataType = "Adressen";
        List<ObjAdressen> AdressenListe = new ArrayList<>();
        progressBarCurrenPosition = 0;
        setProgessText(progressBarCurrenPosition, 1);
        deletedAdressen();

        setProgessText(progressBarCurrenPosition, 2);

        if (success) {

            // A single-address request needs no count query, so the total is fixed at "1" and one
            // server round trip is saved.
            if (aktualisierungsKriterium.equals("ADRESSNR")) {
                adressanzahl = "1";
            } else {
                adressanzahl = getAdressenanzahl();
            }

        }
        setProgessText(progressBarCurrenPosition, 3);
        try {

            // A count of "0" skips the download. An empty count from a failed query also skips it,
            // because success is already false then.
            if (success && !adressanzahl.equals("0")) {

                progressBarCurrenPosition = 0;

                Document doc = CreateXMLDefaultElements("AdressenAbruf");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                if (aktualisierungsKriterium.equals("ADRESSTYP") && !parameter.equals("0"))
                    FunktionElement.setAttribute("AdressTyp", parameter);
                else FunktionElement.setAttribute("AdressTyp", "");

                // Example: "1234.2" sends AdressNr "1234" and LfdNr "2"; "1234" sends LfdNr "0".
                // This check uses equalsIgnoreCase where the others use equals.
                if (!parameter.equals("") && aktualisierungsKriterium.equalsIgnoreCase("ADRESSNR")) {
                    String AdressNr = parameter;
                    String LfdNr = "0";
                    if (parameter.contains(".")) {
                        AdressNr = parameter.substring(0, parameter.indexOf("."));
                        LfdNr = parameter.substring(parameter.indexOf(".") + 1);
                    }
                    FunktionElement.setAttribute("AdressNr", AdressNr);
                    FunktionElement.setAttribute("LfdNr", LfdNr);
                } else {
                    FunktionElement.setAttribute("AdressNr", "");
                    FunktionElement.setAttribute("LfdNr", "");
                }

                if (aktualisierungsKriterium.equals("IDNR"))
                    FunktionElement.setAttribute("IdNr", parameter);
                else
                    FunktionElement.setAttribute("IdNr", "");

                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                setXMLAppKey(doc);

               // Progress message 3 is shown once the answer has been received and the temp file
               // is being written.
               File AdressenData = downloadDaten(doc, 3);

                if (AdressenData != null) {
                    int row = 1;
                    while(AdressenData.exists()) {
                        List<String> AdressenDatas = streamToString(AdressenData, row);
                        row = row + AdressenDatas.size();
                        for (int i = 0; i < AdressenDatas.size(); i++) {
                            List<String> AdressenDataOfObject = fastSplit(AdressenDatas.get(i), "';", true);

                            AdressenListe = convertData.Adressen2ObjAdressen(AdressenListe, AdressenDataOfObject);

                            // A chunk of 10000 records is written as ten batches of 1000. A final
                            // partial chunk is flushed at its last record.
                            if (AdressenListe.size() == StringlistConvertingRowNumber || i == AdressenDatas.size() - 1) {
                                progressBarCurrenPosition += AdressenListe.size();
                                setProgessText(progressBarCurrenPosition, 4);
                                cAdressen.writeTA_Adressen(AdressenListe);
                                AdressenListe.clear();
                            }

                            if (isCancelled() || !success)
                                break;

                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("tag", String.valueOf(ex.getMessage()));
            SetErrorText(ex);
        }
        // Runs even after a failure or cancel. The stored sync date is written no matter how the
        // download went.
        cAdressen.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

        return success;

    }

    /**
     * Message and stack frames are joined into one string. The message is preceded by a space and
     * the frames are concatenated with no separator between them. Clearing success here is what
     * stops all following steps and makes onPostExecute show the error dialog.
     */
    public void SetErrorText(Exception ex) {
        ErrorText = " "+ ex.getMessage();
        try {
            if (ex.getStackTrace() != null) {
                ErrorText += "\n";
                ErrorText += "StackTrace:";
                for (StackTraceElement s : ex.getStackTrace()) {
                    ErrorText += s.toString();
                }
            }
        } catch (Exception ex2) {

        }
        this.success = false;
    }

    /**
     * Cuts the string at each occurrence of the delimiter, starting the next search one character
     * after the match. Example with "';": "a';b';" yields "a" and ";b". The rest after the last
     * match is added only when at least two characters remain, so here nothing more is added. Null
     * or empty input returns an empty list.
     */
    public List<String> fastSplit(String string, String delimiter, boolean em) {

        List<String> result = new ArrayList<>();

        // Early bailout
        if (string != null && string.length() > 0) {
            int offset = 0;
            int next = string.indexOf(delimiter);
            while (next >= 0) {
                result.add(string.substring(offset, next));
                offset = next + 1;
                next = string.indexOf(delimiter, offset);
            }
            // Treat last token
            if (offset < string.length() - 1) {
                result.add(string.substring(offset));
            }

        }
        return result;

    }
    //endregion

    public DownloadData_V1(Context context)
    {
        // Only the context is stored here. Database objects, the converter and the connection are
        // created in doInBackground on the worker thread.
        this.context = context;

    }

    /**
     * arg0 must hold at least four strings: criterion, parameter, extra and offline date. Fewer
     * throws ArrayIndexOutOfBoundsException before any request is made.
     */
    @Override
    protected String doInBackground(String... arg0) {

        // Sets a process-wide system property, so it affects every HttpURLConnection in the app,
        // not just this task.
        System.setProperty("http.keepAlive", "false");

        // Must run before the settings are read below, because cSettings_2 is created here.
        initializeDatabaseClasses();

        convertData = new ConvertDownloadedData();

        // Reset so that a failure in an earlier run of the same object does not block this one.
        this.success = true;

        Uses.progressDialog.setMax(0);

        aktualisierungsKriterium = arg0[0];
        parameter = arg0[1];
        zusatz = arg0[2];
        Offlinedat = arg0[3];

        URL = cSettings_2.readSettings(cSettings.Settings_Fields.URL);
        Port = cSettings_2.readSettings(cSettings.Settings_Fields.Port);
        Username = cSettings_2.readSettings(cSettings.Settings_Fields.USERNAME);
        Password = cSettings_2.readSettings(cSettings.Settings_Fields.PASSWORT);

            try {
                Conn = new GDIHttpsConnect();
                Conn.setUrl(new URL(URL + ":" + Port + "/XML"));
            } catch (IOException ex) {
                ex.printStackTrace();
                this.SetErrorText(ex);
            } catch (KeyStoreException e) {
                e.printStackTrace();
                this.SetErrorText(e);
            } catch (CertificateException e) {
                e.printStackTrace();
                this.SetErrorText(e);
            }


        // General tables are synced for every criterion not in this list. Examples are an empty
        // criterion, ADRESSTYP, ADRESSNR, IDNR, ARTIKEL, ARTIKELNR and TERMINEEXTENDED.
        if (!isCancelled() && success && !aktualisierungsKriterium.equals("BELEGNR")
                && !aktualisierungsKriterium.equals("ADRESSID") && !aktualisierungsKriterium.equals("BELEGE")
                && !aktualisierungsKriterium.equals("IDENT") && !aktualisierungsKriterium.equals("DOKUID")
                && !aktualisierungsKriterium.equals("DOKUVERWALTUNG") && !aktualisierungsKriterium.equals("TERMINE")
                && !aktualisierungsKriterium.equals("TERMINID") && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                && !aktualisierungsKriterium.equals("GETANHANGVORGANG") && !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")
                && !aktualisierungsKriterium.equals("GETANHANGTERMIN") && !aktualisierungsKriterium.equals("ADESSENBILD")
                ) {
            syncAllgemeineTabellen();
        }
        if (success) {
            // Addresses are fetched for the empty criterion, ADRESSTYP, ADRESSNR, IDNR and any
            // criterion not named here. ADESSENBILD takes its own branch, and every other listed
            // criterion leaves success as it is.
            if (!aktualisierungsKriterium.equals("BELEGNR") && !aktualisierungsKriterium.equals("ADRESSID")
                    && !aktualisierungsKriterium.equals("BELEGE") && !aktualisierungsKriterium.equals("IDENT")
                    && !aktualisierungsKriterium.equals("DOKUID") && !aktualisierungsKriterium.equals("DOKUVERWALTUNG")
                    && !aktualisierungsKriterium.equals("TERMINE") && !aktualisierungsKriterium.equals("TERMINID")
                    && !aktualisierungsKriterium.equals("ARTIKEL") && !aktualisierungsKriterium.equals("ARTIKELNR")
                    && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE") && !aktualisierungsKriterium.equals("GETANHANGVORGANG")
                    && !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE") && !aktualisierungsKriterium.equals("GETANHANGTERMIN")
                    && !aktualisierungsKriterium.equals("ADESSENBILD") &&!aktualisierungsKriterium.equals("TERMINEEXTENDED")
                   ) {
                success = getAdressen();
            } else if (aktualisierungsKriterium.equals("ADESSENBILD")) {
                success = AdressenBild();
            } else if(success){
                success = true;
            }
        }



        if (success) {

            // All steps below run only in the Pro version, where the extra table wrappers exist.
            if (Uses.Is_ProVersion()) {
                // The retroactive receipt sync runs only when its setting is on and
                // SyncBelegRueckwirkend reports local data newer than the sync start date. The
                // flag is written back to "0" only after an uncancelled, successful pass, so a
                // failed run repeats it next time.
                if (!isCancelled() && success && SyncBelegRueckwirkend()) {
                    if (Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {

                        // With the "no positions retroactive" setting active, positions are left
                        // to the block below, which fetches them with the OhneBelegPos flag.
                        if (!SyncNoBelegPosRueckwirkend()) {
                            if(SyncBelegPos()) success = getBelegPositionen(true, false);
                        }
                        if (!isCancelled() && success)
                            success = getBelegKopf(true);
                        if (!isCancelled() && success){
                            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.EINSTELLUNGEN_SYNCBELEGE_RUECKWIRKEND, "0");
                        }
                    }
                }
                if (!isCancelled() && success && SyncNoBelegPosRueckwirkend()) {
                    if(SyncBelegPos()) {
                        if (Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
                            success = getBelegPositionen(true, true);
                            if (!isCancelled() && success) {
                                cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.EINSTELLUNGEN_SYNCNOBELEGPOS_RUECKWIRKEND, "0");
                            }
                        }
                    }
                }

                // Receipts are skipped for the listed criteria. They are also skipped for
                // ADRESSTYP with parameter "0" and an empty offline date, since that condition is
                // false only when all three hold. A plain full sync with an empty criterion does
                // include receipts.
                if (!aktualisierungsKriterium.equals("IDENT") && !aktualisierungsKriterium.equals("DOKUID")
                        && !aktualisierungsKriterium.equals("DOKUVERWALTUNG") && !aktualisierungsKriterium.equals("ARTIKEL")
                        && !aktualisierungsKriterium.equals("ARTIKELNR") && !aktualisierungsKriterium.equals("TERMINE")
                        && !aktualisierungsKriterium.equals("TERMINID") && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                        && !aktualisierungsKriterium.equals("GETANHANGVORGANG") && !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")
                        && !aktualisierungsKriterium.equals("GETANHANGTERMIN") && !aktualisierungsKriterium.equals("ADESSENBILD")
                        && (!aktualisierungsKriterium.equals("ADRESSTYP") || !parameter.equals("0") || !Offlinedat.equals("")) &&!aktualisierungsKriterium.equals("TERMINEEXTENDED")
                        ) {
                    if (Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
                        if (!isCancelled() && success) success = getBelegKopf(false);
                        if (!isCancelled() && success) {
                            if(SyncBelegPos()) success = getBelegPositionen(false, false);
                        }
                    }
                } else {
                    if (success) {
                        success = true;
                    }
                }


                // The retroactive document-management sync mirrors the receipt case. It resets its
                // flag only after success.
                if (!isCancelled() && success && SyncVorgaengeRueckwirkend()) {
                    if (Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
                            if (!isCancelled() && success) success = getVorgaengeDokuLink(true);
                        if (!isCancelled() && success) success = getVorgaengeKopf(true);
                        if (!isCancelled() && success) {
                            cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.EINSTELLUNGEN_SYNCVORGAENGE_RUECKWIRKEND, "0");
                        }
                    }
                }

                // The document-management block runs for the empty criterion, ADRESSTYP (except
                // the "0" full-type case), ADRESSNR, IDNR, IDENT and the DOKU criteria. Inside,
                // the individual steps narrow this further.
                if (!aktualisierungsKriterium.equals("BELEGNR") && !aktualisierungsKriterium.equals("ADRESSID")
                        && !aktualisierungsKriterium.equals("BELEGE") && !aktualisierungsKriterium.equals("ARTIKEL")
                        && !aktualisierungsKriterium.equals("ARTIKELNR") && !aktualisierungsKriterium.equals("TERMINE")
                        && !aktualisierungsKriterium.equals("TERMINID") && !aktualisierungsKriterium.equals("GETANHANGTERMIN")
                        && !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE") && !aktualisierungsKriterium.equals("ADESSENBILD")
                        && (!aktualisierungsKriterium.equals("ADRESSTYP") || !parameter.equals("0") || !Offlinedat.equals(""))
                        &&!aktualisierungsKriterium.equals("TERMINEEXTENDED")
                        ) {
                    if (Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
                        // Personnel tables are not refreshed when only one document or its
                        // attachments are requested. Their return is void, so a failure shows up
                        // only through the shared success flag.
                        if (!isCancelled() && success &&
                                !aktualisierungsKriterium.equals("DOKUID")
                                && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                                && !aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                            getVorgaengePersonal();
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("DOKUID")
                                && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                                && !aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                            getVorgaengePersonalSchreiben();
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("DOKUID")
                                && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                                && !aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                            getPersonalAlle();
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                                && !aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                            success = getVorgaengeDokuLink(false);
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                                && !aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                            success = getVorgaengeKopf(false);
                        }
                        // Full document content is requested only for DOKUID, IDENT, ADRESSNR or
                        // in demo mode. The second line overwrites success with VorgaengeText's
                        // result.
                        if (!isCancelled() && success &&
                                (aktualisierungsKriterium.equals("DOKUID") || aktualisierungsKriterium.equals("IDENT")
                                        || aktualisierungsKriterium.equals("ADRESSNR") || Uses.DemoModus)) {
                            success = getVorgaenge();
                            success = VorgaengeText();
                        }

                        if (!isCancelled() && success &&
                                (aktualisierungsKriterium.equals("DOKUID") || aktualisierungsKriterium.equals("DOKUIDANHANGLISTE") || Uses.DemoModus)) {
                            // Attachment lists and downloads need either a valid attachment path
                            // or the newer document management flag from LoadIntoTable.
                            if (LoadIntoTable.MandantAnlagenPfadValid || LoadIntoTable.NeueDokuverwaltung) success = getAnhangListe("VORGANG");
                        }
                        if (!isCancelled() && success &&
                                aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                            if (LoadIntoTable.MandantAnlagenPfadValid || LoadIntoTable.NeueDokuverwaltung) success = AnhangGet();
                        }
                    }


                } else {
                    if (success) {
                        success = true;
                    }
                }

                // The article block runs only for the empty criterion, ARTIKEL, ARTIKELNR and
                // criteria not named here. Within it, getPreisStaffel is the step that makes
                // server requests.
                if (!aktualisierungsKriterium.equals("BELEGNR") && !aktualisierungsKriterium.equals("ADRESSID")
                        && !aktualisierungsKriterium.equals("BELEGE") && !aktualisierungsKriterium.equals("ADRESSTYP")
                        && !aktualisierungsKriterium.equals("ADRESSNR") && !aktualisierungsKriterium.equals("IDNR")
                        && !aktualisierungsKriterium.equals("TERMINE") && !aktualisierungsKriterium.equals("TERMINID")
                        && !aktualisierungsKriterium.equals("IDENT") && !aktualisierungsKriterium.equals("DOKUID")
                        && !aktualisierungsKriterium.equals("DOKUVERWALTUNG") && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                        && !aktualisierungsKriterium.equals("GETANHANGVORGANG") && !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")
                        && !aktualisierungsKriterium.equals("GETANHANGTERMIN") && !aktualisierungsKriterium.equals("ADESSENBILD") 
                        &&!aktualisierungsKriterium.equals("TERMINEEXTENDED")
                        ) {
                    if (!isCancelled() && success && Uses.UserRechte().Is_Hauptmenu_Artikel_Visible()) {
                            success = getArtikel();
                        if (!isCancelled() && success) success = getArtikelLagerUmsatz();
                        if (!isCancelled() && success) success = getPreise();
                        if (!isCancelled() && success) success = getPreisStaffel();
                        if (!isCancelled() && success) success = getAdrArt();
                    }
                } else {
                    if (success) {
                        success = true;
                    }
                }
                // The appointment block runs for the empty criterion, TERMINE, TERMINID,
                // TERMINIDANHANGLISTE, GETANHANGTERMIN and criteria not named here.
                if (!aktualisierungsKriterium.equals("BELEGNR") && !aktualisierungsKriterium.equals("ADRESSID")
                        && !aktualisierungsKriterium.equals("BELEGE") && !aktualisierungsKriterium.equals("ARTIKEL")
                        && !aktualisierungsKriterium.equals("ARTIKELNR") && !aktualisierungsKriterium.equals("ADRESSTYP")
                        && !aktualisierungsKriterium.equals("ADRESSNR") && !aktualisierungsKriterium.equals("IDNR")
                        && !aktualisierungsKriterium.equals("IDENT") && !aktualisierungsKriterium.equals("DOKUID")
                        && !aktualisierungsKriterium.equals("DOKUVERWALTUNG") && !aktualisierungsKriterium.equals("DOKUIDANHANGLISTE")
                        && !aktualisierungsKriterium.equals("GETANHANGVORGANG") && !aktualisierungsKriterium.equals("ADESSENBILD") &&!aktualisierungsKriterium.equals("TERMINEEXTENDED")
                       ) {
                    if (Uses.UserRechte().Is_Hauptmenu_Termine_Visible()) {
                        // The lookup tables are skipped when only attachments are requested. They
                        // report failure only through the shared flag.
                        if (!isCancelled() && success &&
                                !aktualisierungsKriterium.equals("GETANHANGTERMIN") && !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")) {
                            getTerminePersonal();
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("GETANHANGTERMIN") &&
                                !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")) {
                            getTerminePersonalSchreiben();
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("GETANHANGTERMIN") &&
                                !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")) {
                            getTerminKategorien();
                        }
                        if (!isCancelled() && success && !aktualisierungsKriterium.equals("GETANHANGTERMIN") &&
                                !aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")) {
                            success = getTermine();
                        }
                        if (!isCancelled() && success && (aktualisierungsKriterium.equals("TERMINID") || aktualisierungsKriterium.equals("TERMINIDANHANGLISTE"))) {
                            if (LoadIntoTable.MandantAnlagenPfadValid || LoadIntoTable.NeueDokuverwaltung) success = getAnhangListe("TERMIN");
                        }
                        if (!isCancelled() && success &&
                                aktualisierungsKriterium.equals("GETANHANGTERMIN") && (LoadIntoTable.MandantAnlagenPfadValid || LoadIntoTable.NeueDokuverwaltung)) {
                            success = AnhangGet();
                        }
                    }
                } else {
                    if (success) {
                        success = true;
                    }
                }
                // Runs either for the TERMINEEXTENDED criterion or as an automatic sync marked in
                // zusatz. It has no return value; its outcome reaches onPostExecute through
                // success.
                if(aktualisierungsKriterium.equals("TERMINEEXTENDED") || zusatz.equals("AUTOSYNC_TERMINEEXTENDED")){
                    getTermineExtended();
                }
            }

        }
        // The result value is not used; onPostExecute reads success and the other fields instead.
        return null;
    }

    /**
     * Refreshes appointments and then the data linked to each appointment's address: addresses,
     * receipts and document management. It finishes with articles. It does this by repointing
     * aktualisierungsKriterium and parameter and calling the single-criterion steps in loops,
     * toggling FirstRun so the once-only deletions run only on the first pass. At the end it sets
     * the criterion to its own final value for onPostExecute.
     */
    private void getTermineExtended() {

        boolean ohneVorgaenge = false;
        // The automatic variant skips the appointment, address, receipt and article refreshes. For
        // each address it only runs getVorgaenge.
        if(zusatz.equals("AUTOSYNC_TERMINEEXTENDED"))ohneVorgaenge = true;


        if(!ohneVorgaenge) {
            if (!isCancelled() && success) {
                getTerminePersonal();
            }
            if (!isCancelled() && success) {
                getTerminePersonalSchreiben();
            }
            if (!isCancelled() && success) {
                getTerminKategorien();
            }
            if (!isCancelled() && success) {
                success = getTermine();
            }
        }

        // Entries may carry a position suffix after a dot. The list below keeps each base number
        // once. Example: "1234.1", "1234.2", "77" become "1234" and "77".
        List<String> allTermineForTerminExtendedSync = cTermine.getAllCurrentTermineForTerminSync();

        List<String> allTermineForTerminExtendedSyncAdressen = new ArrayList<String>();

        for(String termin : allTermineForTerminExtendedSync){
            if(termin.contains(".")){
                termin = termin.substring(0, termin.indexOf("."));
            }
            if(!allTermineForTerminExtendedSyncAdressen.contains(termin)){
                allTermineForTerminExtendedSyncAdressen.add(termin);
            }
        }

        // With ADRESSNR set, getAdressen skips the count query and requests a single address. The
        // number is split at the dot into AdressNr and LfdNr.
        aktualisierungsKriterium = "ADRESSNR";
        if(!ohneVorgaenge) {
            // The full numbers including the position suffix go to getAdressen. FirstRun is true
            // only for the first one, so deletedAdressen runs once.
            FirstRun = true;
            /* synchronize all termine addresses */
            for (String adressnr : allTermineForTerminExtendedSync) {
                parameter = adressnr;
                if (success) {
                    success = getAdressen();
                }
                FirstRun = false;
            }


            FirstRun = true;
            // Receipts are requested per base number, since setAttribute4Beleg cuts the suffix
            // anyway.
            for (String adressnrWithoutPos : allTermineForTerminExtendedSyncAdressen) {
                parameter = adressnrWithoutPos;
                if (Uses.UserRechte().Is_Hauptmenu_Belege_Visible()) {
                    if (!isCancelled() && success) success = getBelegKopf(false);
                    if (!isCancelled() && success) {
                        if (SyncBelegPos()) success = getBelegPositionen(false, false);
                    }
                }
                FirstRun = false;
            }

            FirstRun = true;
        }


        // Personnel tables are refreshed once, before the per-address loop, and not per address.
        if(!ohneVorgaenge) {
            getVorgaengePersonal();
            getVorgaengePersonalSchreiben();
            getPersonalAlle();
        }
        for (String adressnr : allTermineForTerminExtendedSyncAdressen) {
            parameter = adressnr;
            if (Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible()) {
                if(!ohneVorgaenge) {
                    if (!isCancelled() && success) success = getVorgaengeDokuLink(false);
                    if (!isCancelled() && success) success = getVorgaengeKopf(false);
                }
                if (!isCancelled() && success) success = getVorgaenge();
            }
            FirstRun = false;
        }
        FirstRun = true;




        // Articles run with the ARTIKEL criterion and an empty parameter. For getPreisStaffel this
        // means deletedPreisStaffel wipes the whole table and every tiered price is fetched.
        if(!ohneVorgaenge) {
            parameter = "";
            aktualisierungsKriterium = "ARTIKEL";
            if (!isCancelled() && success) success = getArtikel();
            if (!isCancelled() && success) success = getArtikelLagerUmsatz();
            if (!isCancelled() && success) success = getPreise();
            if (!isCancelled() && success) success = getPreisStaffel();
            if (!isCancelled() && success) success = getAdrArt();
            aktualisierungsKriterium = "TERMINEEXTENDED";
        }


        // The value left here is what onPostExecute records as the last update. The automatic
        // variant leaves an empty criterion whatever it started with, so it is recorded and
        // refreshes Home like a full sync.
        if(!ohneVorgaenge) {
            aktualisierungsKriterium = "TERMINEEXTENDED";
        }else{
            aktualisierungsKriterium = "";
        }

        parameter ="";
    }



    /**
     * Refreshes appointment categories without a count query, so adressanzahl keeps whatever value
     * the previous step left. Each batch is first passed to wipeTA_TerminKategorien and then
     * written with writeTA_TerminKategorie.
     */
    public boolean getTerminKategorien() {
        currentDataType = "Termin Kategorien";
        List<ObjTerminKategorie> TerminKategorienListe = new ArrayList<ObjTerminKategorie>();
        progressBarCurrenPosition = 0;
        setProgessText(progressBarCurrenPosition, 1);
        deletedTerminKategorien();
        setProgessText(progressBarCurrenPosition, 2);
        if (success) {
            try {
                progressBarCurrenPosition = 0;
                Document doc = CreateXMLDefaultElements("TerminKategorienAbruf");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                setXMLAppKey(doc);

      File TerminKategorienData = downloadDaten(doc, 3);


            if (TerminKategorienData != null) {
                int row = 1;
                    while(TerminKategorienData.exists()) {
                        List<String> TerminKategorienDataList = streamToString(TerminKategorienData, row);
                        row = row + TerminKategorienDataList.size();
                        for (int i = 0; i < TerminKategorienDataList.size(); i++) {
                            List<String> TerminKategorienDataObject = fastSplit(TerminKategorienDataList.get(i),"';", true);

                            TerminKategorienListe = convertData.TerminKategorien2ObjTerminKategorie(TerminKategorienListe, TerminKategorienDataObject);

                            // The batch is written when the list length equals the number of
                            // records in this chunk. If the converter adds one object per record,
                            // that is the chunk's last record. Example: a chunk of 40 gives one
                            // write of 40.
                            if(TerminKategorienListe.size() == TerminKategorienDataList.size()) {
                                progressBarCurrenPosition += TerminKategorienListe.size();
                                setProgessText(progressBarCurrenPosition, 4);

                                cTerminKategorien.wipeTA_TerminKategorien(TerminKategorienListe);
                                cTerminKategorien.writeTA_TerminKategorie(TerminKategorienListe);

                                TerminKategorienListe.clear();
                            }
                            if (isCancelled() || !success)
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("tag", String.valueOf(ex.getMessage()));
                SetErrorText(ex);
            }
        }
        return success;
    }

    /**
     * Applies server-side deletions of categories, but only when an offline date exists. The
     * request document is built either way. On a full sync (empty criterion, or TERMINE with an
     * empty parameter, both without offline date) the whole table is wiped instead.
     */
    public void deletedTerminKategorien() {
        try {
            List<ObjTerminKategorie> TerminKategorienListe = new ArrayList<ObjTerminKategorie>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedTerminKategorien");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            // Same effect as setXMLAppKey, written out inline.
            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {

            File DeletedTerminKategorienData = downloadDaten(doc, 1);
            if (DeletedTerminKategorienData != null) {
                int row = 1;
                while(DeletedTerminKategorienData.exists()) {
                    List<String> TerminKategorienList = streamToString(DeletedTerminKategorienData, row);
                    row = row + TerminKategorienList.size();
                    for (int i = 0; i < TerminKategorienList.size(); i++) {
                        // Message 1 is refreshed for each record; the position itself does not
                        // advance here.
                        setProgessText(progressBarCurrenPosition, 1);

                            List<String> TerminKategorienListObject = fastSplit(TerminKategorienList.get(i),"';", true);
                            TerminKategorienListe = convertData.DeletedTerminKategorien2ObjTerminKategorie(TerminKategorienListe, TerminKategorienListObject);

                            if (TerminKategorienListe.size() == StringlistConvertingRowNumber || i == TerminKategorienList.size() - 1) {
                                cTerminKategorien.wipeTA_TerminKategorien(TerminKategorienListe);
                                TerminKategorienListe.clear();
                            }

                            if (isCancelled() || !success) {
                                break;
                            }

                        }
                    }
                }

            }

            // A call with null is used as the wipe-everything case of the table wrapper.
            if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                    || (aktualisierungsKriterium.equals("TERMINE") && parameter.equals("") && Offlinedat.equals(""))) {
                cTerminKategorien.wipeTA_TerminKategorien(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Group names come before group assignments, and address links are added only in the Pro
     * version. The two group methods return nothing and report failure only through success.
     */
    public void syncAllgemeineTabellen() {
        if (success) getAdressGruppenNamen();
        if (success) getAdressGruppenAdressen();
        if (success && Uses.Is_ProVersion()) success = getAdressLink();

    }

    /**
     * Creates the table wrappers on the worker thread. Outside the Pro version, every wrapper from
     * cBelege onward stays null.
     */
    public void initializeDatabaseClasses(){
        cSettings_2 = new cSettings(context);
        cUserSettings_2 = new cUserSettings(context);
        cAdressen = new cAdressen(context);
        cAdressGruppenAdressen = new cAdressGruppenAdressen(context);
        cAdressGruppenNamen = new cAdressGruppenNamen(context);

        cLetzteAktualisierung = new cLetzteAktualisierung(context);

        if (Uses.Is_ProVersion()) {
            cBelege = new cBelege(context);
            cArtikel = new cArtikel(context);
            cArtikelLagerUmsatz = new cArtikelLagerUmsatz(context);
            cPreise = new cPreise(context);
            cPreisStaffel = new cPreisStaffel(context);
            cVorgaenge = new cVorgaenge(context);
            cAnhang = new cAnhang(context);
            cVorgaengePersonal = new cVorgaengePersonal(context);
            cVorgaengePersonalSchreiben = new cVorgaengePersonalSchreiben(context);
            cVorgaengeDokuLink = new cVorgaengeDokuLink(context);
            cTerminePersonal = new cTerminePersonal(context);
            cTerminePersonalSchreiben = new cTerminePersonalSchreiben(context);
            cAdrArt = new cAdrArt(context);
            cAdressLink = new cAdressLink(context);
            cTermine = new cTermine(context);
            cTerminKategorien = new cTerminKategorien(context);
            cPersonalAlle = new cPersonalAlle(context);
            cStammdatenFilialen = new cStammdatenFilialen(context);
            cGDIDef = new cGDIDef(context);
        }
    }

    //region DeletedItems
    private boolean SyncBelegPos() {
        // True when position sync is switched on, or when a single receipt is requested by
        // BELEGNR. A specific receipt always gets its positions.
        if (cUserSettings_2.get_Sync_BelegPos() || (!cUserSettings_2.get_Sync_BelegPos() && aktualisierungsKriterium.equals("BELEGNR"))){
            return  true;
        }
        else  return  false;
    }

    /**
     * Reads the user setting that moves retroactive position fetching into its own pass in
     * doInBackground.
     */
    private boolean SyncNoBelegPosRueckwirkend() {
        if (cUserSettings_2.get_Sync_No_BelegPos_Rueckwirkend())
            return true;
        else return false;
    }

    /**
     * True when the setting is on and Uses.getTimeDiffInHours between the oldest local receipt
     * date and the configured sync date is negative. Both dates get " 00:00:00" appended, so whole
     * days are compared.
     */
    private boolean SyncBelegRueckwirkend() {
        if (cUserSettings_2.get_Sync_Belege_Rueckwirkend()) {
            if (Uses.getTimeDiffInHours(cBelege.readMinBelegDat() + " 00:00:00", cUserSettings_2.get_Sync_Datum_Belege() + " 00:00:00") < 0)
                return true;
        }
        return false;
    }

    /**
     * Same test as SyncBelegRueckwirkend, applied to the oldest local document date and the
     * document sync date.
     */
    private boolean SyncVorgaengeRueckwirkend() {
        if (cUserSettings_2.get_Sync_Vorgaenge_Rueckwirkend()) {
            if (Uses.getTimeDiffInHours(cVorgaenge.readMinVorgaengeDat() + " 00:00:00", cUserSettings_2.get_Sync_Datum_Vorgaenge() + " 00:00:00") < 0)
                return true;
        }
        return false;
    }

    /**
     * True only when position sync is off and a single receipt is requested. getBelegPosAnzahl and
     * deletedBelegPos use it for the one-receipt case.
     */
    public boolean SyncBelegPosOff_and_OnlySpecificBeleg() {
        if (!cUserSettings_2.get_Sync_BelegPos() && (aktualisierungsKriterium.equals("BELEGNR")))
            return true;
        else return false;
    }

    /**
     * Runs only when FirstRun is set. It removes addresses the server reports as deleted since the
     * offline date. A full sync wipes the whole table instead, whether that is an empty criterion
     * or ADRESSTYP "0", each without an offline date.
     */
    public void deletedAdressen() {
        if (FirstRun) {
            try {

                List<ObjAdressen> alterAdressen = new ArrayList<ObjAdressen>();
                progressBarCurrenPosition = 0;

                Document doc = CreateXMLDefaultElements("DeletedAdressen");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                String appkey = uses.getAppKey(doc);
                AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
                // Without an offline date there is nothing to compare against, so no deletion list
                // is requested.
                if (!Offlinedat.equals("")) {

                    File DeletedAdressenData = downloadDaten(doc, 3);
                    if (DeletedAdressenData != null) {
                        int row = 1;
                        while(DeletedAdressenData.exists()) {
                            List<String> adressen = streamToString(DeletedAdressenData, row);
                            row = row + adressen.size();
                            for (int i = 0; i < adressen.size(); i++) {
                                setProgessText(progressBarCurrenPosition, 1);

                                List<String> alterAdressenListObject = fastSplit(adressen.get(i), "';", true);

                                alterAdressen = convertData.DeletedAdressen2ObjAdressen(alterAdressen, alterAdressenListObject);

                                // Deleted addresses are passed to wipeTA_Adressen in batches of at
                                // most 1000.
                                if (alterAdressen.size() == StringlistConvertingRowNumber || i == adressen.size() - 1) {
                                    cAdressen.wipeTA_Adressen(alterAdressen);
                                    alterAdressen.clear();
                                }

                                if (isCancelled() || !success) {
                                    break;
                                }
                            }

                        }
                    }

                }

                // Parses the count left by an earlier step. When that count is empty, the
                // NumberFormatException skips the full-wipe check below and ends in SetErrorText.
                setProgessText(Integer.parseInt(adressanzahl), 1);
                if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                        || (aktualisierungsKriterium.equals("ADRESSTYP") && parameter.equals("0") && Offlinedat.equals(""))
                ) {
                    cAdressen.wipeTA_Adressen(null);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                SetErrorText(ex);
            }
        }
    }

    /**
     * Returns true once at least one batch of server-reported deleted articles was wiped. A full
     * sync or ARTIKEL with an empty parameter and no offline date wipes all articles; that does
     * not set the return value.
     */
    public boolean deletedArtikel() {
        boolean did_sync = false;
        try {
            List<ObjArtikel> artikelListe = new ArrayList<ObjArtikel>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedArtikel");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {


                File DeletedArtikelData = downloadDaten(doc, 1);
                if (DeletedArtikelData != null) {
                    int row = 1;
                    while(DeletedArtikelData.exists()) {
                        List<String> artikelList = streamToString(DeletedArtikelData, row);
                        row = row + artikelList.size();
                        for (int i = 0; i < artikelList.size(); i++) {

                            List<String> artikelListObject = fastSplit(artikelList.get(i), "';",true);

                            artikelListe = convertData.DeletedArtikel2ObjArtikel(artikelListe, artikelListObject);

                            if (artikelListe.size() == StringlistConvertingRowNumber || i == artikelList.size() - 1) {
                                cArtikel.wipeTA_Artikel(artikelListe);

                                did_sync = true;

                                artikelListe.clear();
                                did_sync = true;
                            }
                        }
                    }

                }
            }


            if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                    || (aktualisierungsKriterium.equals("ARTIKEL") && parameter.equals("") && Offlinedat.equals(""))) {
                cArtikel.wipeTA_Artikel(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return did_sync;
    }

    /**
     * Wipes appointments the server reports as deleted since the offline date. On a full sync
     * (empty criterion, or TERMINE with an empty parameter, both without offline date) the
     * appointment attachments and then all appointments are wiped.
     */
    public void deletedTermine() {
        try {
            List<ObjTermin> terminListe = new ArrayList<ObjTermin>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedTermine");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {

            File DeletedTermineData = downloadDaten(doc, 1);

            if (DeletedTermineData != null) {
                int row = 1;
                    while(DeletedTermineData.exists()) {
                        List<String> termineList = streamToString(DeletedTermineData, row);
                        row = row + termineList.size();
                        for (int i = 0; i < termineList.size(); i++) {
                            List<String> termineListObject = fastSplit(termineList.get(i),"';", true);

                            terminListe = convertData.DeletedTermine2ObjTermin(terminListe, termineListObject);

                            if (terminListe.size() == StringlistConvertingRowNumber || i == termineList.size() - 1) {
                                cTermine.wipeTA_Termine(terminListe);
                                terminListe.clear();
                            }

                        }
                    }
                }
            }
            if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                    || (aktualisierungsKriterium.equals("TERMINE") && parameter.equals("") && Offlinedat.equals(""))) {
                cAnhang.wipeTA_AnhangByTermin(null);
                cTermine.wipeTA_Termine(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Returns true once a batch of deleted stock movements was wiped. A full or ARTIKEL sync
     * without offline date empties the table.
     */
    public boolean deletedArtikelLagerUmsatz() {
        boolean did_sync = false;
        try {
            List<ObjArtikelLagerUmsatz> artikelLagerUmsatzListe = new ArrayList<ObjArtikelLagerUmsatz>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedArtikelLagerUmsatz");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {

            File DeletedArtikelLagerUmsatzData = downloadDaten(doc, 1);
            if (DeletedArtikelLagerUmsatzData != null) {
                int row = 1;
                while(DeletedArtikelLagerUmsatzData.exists()) {
                    List<String> artikelLagerUmsatzList = streamToString(DeletedArtikelLagerUmsatzData, row);
                    row = row + artikelLagerUmsatzList.size();
                    for (int i = 0; i < artikelLagerUmsatzList.size(); i++) {
                        List<String> artikelLagerUmsatzListObject = fastSplit(artikelLagerUmsatzList.get(i),"';", true);

                        artikelLagerUmsatzListe = convertData.DeletedArtikelLagerUmsatz2BelegObj(artikelLagerUmsatzListe, artikelLagerUmsatzListObject);

                        if (artikelLagerUmsatzListe.size() == StringlistConvertingRowNumber || i == artikelLagerUmsatzList.size() - 1) {
                            cArtikelLagerUmsatz.wipeTA_ArtikelLagerUmsatz(artikelLagerUmsatzListe);
                            artikelLagerUmsatzListe.clear();
                            did_sync = true;
                        }

                    }
                }
            }
            }
            if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                    || (aktualisierungsKriterium.equals("ARTIKEL") && parameter.equals("") && Offlinedat.equals(""))) {
                cArtikelLagerUmsatz.wipeTA_ArtikelLagerUmsatz(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return did_sync;
    }

    /**
     * Same pattern for prices: server-reported deletions in batches, or a full wipe on a full or
     * ARTIKEL sync without offline date.
     */
    public void deletedPreise() {
        try {
            List<ObjPreise> preiseListe = new ArrayList<ObjPreise>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedPreise");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {

            File DeletedPreiseData = downloadDaten(doc, 1);
            if (DeletedPreiseData != null) {
                int row = 1;
                while(DeletedPreiseData.exists()) {
                    List<String> preisList = streamToString(DeletedPreiseData, row);
                    row = row + preisList.size();
                    for (int i = 0; i < preisList.size(); i++) {
                        List<String> preisListObject = fastSplit(preisList.get(i),"';", true);

                        preiseListe = convertData.DeletedPreise2ObjPreise(preiseListe, preisListObject);

                        if (preiseListe.size() == StringlistConvertingRowNumber || i == preisList.size() - 1) {
                            cPreise.wipeTA_Preise(preiseListe);
                            preiseListe.clear();
                        }

                    }
                }
            }
            }
            if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                    || (aktualisierungsKriterium.equals("ARTIKEL") && parameter.equals("") && Offlinedat.equals(""))) {
                cPreise.wipeTA_Preise(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Same pattern for address-article links, with the same full-wipe conditions as deletedPreise.
     */
    public void deletedAdrArt() {
        try {
            List<ObjDebitorKreditorArtikel> adrArtListe = new ArrayList<ObjDebitorKreditorArtikel>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedAdrArt");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {

            File DeletedAdrArtData = downloadDaten(doc, 1);
            if (DeletedAdrArtData != null) {
                int row = 1;
                while(DeletedAdrArtData.exists()) {
                    List<String> adrArtList = streamToString(DeletedAdrArtData, row);
                    row = row + adrArtList.size();
                    for (int i = 0; i < adrArtList.size(); i++) {
                        List<String> adrArtListObject = fastSplit(adrArtList.get(i),"';", true);

                        adrArtListe = convertData.DeletedAdrArt2ObjObjEinkaufLieferantArtikel(adrArtListe, adrArtListObject);

                        if (adrArtListe.size() == StringlistConvertingRowNumber || i == adrArtList.size() - 1) {
                            cAdrArt.wipeTA_AdrArt(adrArtListe);
                            adrArtListe.clear();
                        }

                    }
                }
            }
            }
            if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                    || (aktualisierungsKriterium.equals("ARTIKEL") && parameter.equals("") && Offlinedat.equals(""))) {
                cAdrArt.wipeTA_AdrArt(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Server-reported deleted links are wiped in batches. Only a completely empty criterion,
     * parameter and offline date wipes the whole table.
     */
    public void deletedAdressLink() {
        try {
            List<ObjAdressLink> adressLinkListe = new ArrayList<ObjAdressLink>();
            progressBarCurrenPosition = 0;

            Document doc = CreateXMLDefaultElements("DeletedAdressLink");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
            if (!Offlinedat.equals("")) {

            File DeletedAdressLinkData = downloadDaten(doc, 1);

            if (DeletedAdressLinkData != null) {
                int row = 1;
                while(DeletedAdressLinkData.exists()) {
                    List<String> adressLinkList = streamToString(DeletedAdressLinkData, row);
                    row = row + adressLinkList.size();

                    for (int i = 0; i < adressLinkList.size(); i++) {

                        List<String> adressLinkListObject = fastSplit(adressLinkList.get(i),"';", true);

                        adressLinkListe = convertData.DeletedAdressLink2ObjObjAdressLink(adressLinkListe, adressLinkListObject);

                        if (adressLinkListe.size() == StringlistConvertingRowNumber || i == adressLinkList.size() - 1) {
                            cAdressLink.wipeTA_AdressLink(adressLinkListe);
                            adressLinkListe.clear();
                        }

                    }
                }
            }
            }
            if (aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")) {
                cAdressLink.wipeTA_AdressLink(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * No server request is made. For ARTIKELNR with an article number, a placeholder
     * ObjPreisStaffel carrying only that number is passed, so just that article's entries are
     * wiped. Every other case wipes the whole table before getPreisStaffel downloads it again.
     */
    public void deletedPreisStaffel() {
        try {
            List<ObjPreisStaffel> PreisStaffelListe = new ArrayList<ObjPreisStaffel>();
            progressBarCurrenPosition = 0;

            if (aktualisierungsKriterium.equals("ARTIKELNR") && !parameter.equals("")) {
                PreisStaffelListe.add(new ObjPreisStaffel(parameter, "", "", "", "", "", ""));
                cPreisStaffel.wipeTA_PreisStaffel(PreisStaffelListe);
                PreisStaffelListe.clear();
            } else {
                cPreisStaffel.wipeTA_PreisStaffel(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Runs only when FirstRun is set. Receipts reported as deleted are wiped when an offline date
     * exists, and a full or BELEGE sync without offline date wipes all receipts. Both date-based
     * wipes then always run with the configured receipt sync date at midnight, positions before
     * heads.
     */
    public void deletedBelege() {
        if (FirstRun) {
            try {
                List<ObjBeleg> belegListe = new ArrayList<ObjBeleg>();
                progressBarCurrenPosition = 0;

                Document doc = CreateXMLDefaultElements("DeletedBelege");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);


                String appkey = uses.getAppKey(doc);
                AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
                if (!Offlinedat.equals("")) {

                File DeletedBelegeData = downloadDaten(doc,3);

                if (DeletedBelegeData != null) {

                    int row = 1;
                    while(DeletedBelegeData.exists()) {
                        List<String> belegList = streamToString(DeletedBelegeData,row);
                        row = row + belegList.size();
                        for (int i = 0; i < belegList.size(); i++) {
                            List<String> belegListObject = fastSplit(belegList.get(i),"';", true);

                            belegListe = convertData.DeletedBelege2BelegObj(belegListe, belegListObject);

                            if (belegListe.size() == StringlistConvertingRowNumber || i == belegList.size() - 1) {
                                cBelege.wipeTA_Belege(belegListe);
                                belegListe.clear();
                            }
                        }
                   }
                }

            }
                if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")) || (aktualisierungsKriterium.equals("BELEGE") && parameter.equals("") && Offlinedat.equals("")))
                    cBelege.wipeTA_Belege(null);


                cBelege.wipeTA_BelegePos_BelegDatum(uses.StringToDatabaseStringDate(cUserSettings_2.get_Sync_Datum_Belege() + " 00:00:00"));
                cBelege.wipeTA_Belege_BelegDatum(uses.StringToDatabaseStringDate(cUserSettings_2.get_Sync_Datum_Belege() + " 00:00:00"));

            } catch (Exception ex) {
                ex.printStackTrace();
                SetErrorText(ex);

            }
        }
    }

    /**
     * No server request is made. DOKUID wipes the one document given in parameter. An empty
     * criterion, or DOKUVERWALTUNG, with empty parameter and offline date wipes all documents.
     */
    public void deletedVorgaenge() {
        try {
            List<ObjVorgang> Liste = new ArrayList<ObjVorgang>();
            progressBarCurrenPosition = 0;

            if (aktualisierungsKriterium.equals("DOKUID")) {
                Liste.add(new ObjVorgang(parameter));
                cVorgaenge.wipeTA_Vorgang(Liste);
            } else if (aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals(""))
                cVorgaenge.wipeTA_Vorgang(null);
              else if (aktualisierungsKriterium.equals("DOKUVERWALTUNG") && parameter.equals("")&& Offlinedat.equals("")) {
                cVorgaenge.wipeTA_Vorgang(null);
                }

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Runs only when FirstRun is set. Each wiped batch of document heads is also passed to
     * wipeTA_AnhangByVorgang for the matching attachments. A full or DOKUVERWALTUNG sync wipes all
     * heads and attachments, and the date-based wipe then always runs with the document sync date.
     */
    public void deletedVorgaengeKopf() {
        if (FirstRun) {
            try {
                List<ObjVorgang> vorgaengeListe = new ArrayList<ObjVorgang>();
                progressBarCurrenPosition = 0;

                Document doc = CreateXMLDefaultElements("DeletedVorgaenge");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                String appkey = uses.getAppKey(doc);
                AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
                if (!Offlinedat.equals("")) {

                File DeletedVorgaengeData = downloadDaten(doc, 3);
                if (DeletedVorgaengeData != null) {
                    int row = 1;
                    while(DeletedVorgaengeData.exists()) {
                        List<String> vorgaenge = streamToString(DeletedVorgaengeData, row);
                        row = row + vorgaenge.size();
                        for (int i = 0; i < vorgaenge.size(); i++) {
                        List<String> vorgaengeListObject = fastSplit(vorgaenge.get(i),"';", true);

                            // Counts every deleted record read. The field is static, so the next
                            // step sees this value until it resets it.
                            progressBarCurrenPosition++;
                            vorgaengeListe = convertData.DeletedVorgaenge2ObjVorgang(vorgaengeListe, vorgaengeListObject);

                            if (vorgaengeListe.size() == StringlistConvertingRowNumber || i == vorgaenge.size() - 1) {
                                cVorgaenge.wipeTA_VorgangKopf(vorgaengeListe);
                                cAnhang.wipeTA_AnhangByVorgang(vorgaengeListe);
                            }
                        }
                    }
                }
                }


                if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")) || (aktualisierungsKriterium.equals("DOKUVERWALTUNG") && parameter.equals("") && Offlinedat.equals(""))) {
                    cVorgaenge.wipeTA_VorgangKopf(null);
                    cAnhang.wipeTA_AnhangByVorgang(null);
                }

                cVorgaenge.wipeTA_Vorgang_DokuDatum(uses.StringToDatabaseStringDate(cUserSettings_2.get_Sync_Datum_Vorgaenge() + " 00:00:00"));

            } catch (Exception ex) {
                ex.printStackTrace();
                SetErrorText(ex);
            }
        }
    }

    public void deletedVorgaengeDokuLink() {
    }

    /**
     * Runs only when FirstRun is set. Positions reported as deleted are wiped in batches. A full
     * or BELEGE sync wipes all positions; otherwise, with position sync off and one receipt
     * requested, all positions of that receipt are wiped.
     */
    public void deletedBelegPos() {
        if (FirstRun) {
            try {
                List<ObjBelegPos> belegPosListe = new ArrayList<ObjBelegPos>();
                progressBarCurrenPosition = 0;

                Document doc = CreateXMLDefaultElements("DeletedBelegPos");
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                String appkey = uses.getAppKey(doc);
                AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
                if (!Offlinedat.equals("")) {

                File DeletedBelegPosData = downloadDaten(doc, 1);
                if (DeletedBelegPosData != null) {
                    int row = 1;
                    while(DeletedBelegPosData.exists()) {
                        List<String> belegPosList = streamToString(DeletedBelegPosData, row);
                        row = row + belegPosList.size();
                        for (int i = 0; i < belegPosList.size(); i++) {
                        List<String> belegPosListObject = fastSplit(belegPosList.get(i),"';", true);

                            belegPosListe = convertData.DeletedBelegPos2ObjBelegPos(belegPosListe, belegPosListObject);

                            if (belegPosListe.size() == StringlistConvertingRowNumber || i == belegPosList.size() - 1) {
                                cBelege.wipeTA_BelegePos(belegPosListe);
                                belegPosListe.clear();
                            }
                        }
                    }
                }
                }


                if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")) || (aktualisierungsKriterium.equals("BELEGE") && parameter.equals("") && Offlinedat.equals("")))
                    cBelege.wipeTA_BelegePos(null);
                else if (SyncBelegPosOff_and_OnlySpecificBeleg())
                    cBelege.wipeTA_AllBelegePosOfBeleg(new ObjBeleg(parameter.split("\\|")[0].toString(), parameter.split("\\|")[1].toString(), parameter.split("\\|")[2].toString()));

            } catch (Exception ex) {
                ex.printStackTrace();
                SetErrorText(ex);
            }
        }
    }

    //endregion

    //region Downloads und Konvertierung

    public void fastChannelCopy(final ReadableByteChannel src, final WritableByteChannel dest) throws IOException {

        // A 16 KiB direct buffer. flip, write and compact keep bytes a partial write left behind,
        // so none are lost between reads. After end of stream, the final loop drains what is still
        // buffered. Example: 20 KiB in gives reads of 16 KiB and then 4 KiB, each written before
        // the next read.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }
        buffer.flip();
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * Copies line by line through the platform default charset and ends every line with "\n". Line
     * endings and any final partial line are therefore normalized.
     */
    public void convertStreamToFile2(InputStream inputStream, File file) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));

        String CurrentLine;
        while ((CurrentLine = reader.readLine()) != null) {
            writer.write(CurrentLine + "\n");
        }

        writer.flush();
        writer.close();
        inputStream.close();

    }

    /**
     * Copies the response through fastChannelCopy into the file. It also closes the connection's
     * input stream, and the finally block closes both channels even when the copy throws.
     */
    public void convertStreamToFile(InputStream inputStream, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        inputChannel = Channels.newChannel(inputStream);
        WritableByteChannel dest = Channels.newChannel(fileOutputStream);

        try {
            fastChannelCopy(inputChannel, dest);
            Conn.getUrlConnection().getInputStream().close();
        } finally {
            inputChannel.close();
            dest.close();
        }
    }

    /**
     * Copies in 1 KiB steps until read returns 0 or less. Errors are only logged and do not clear
     * success.
     */
    public void convertStreamToFile3(InputStream in, File file) throws IOException {
        try {
            OutputStream out = new FileOutputStream(file.getPath());
            byte[] buf = new byte[1024];
            int nRead;
            while((nRead = in.read(buf))
                    > 0)

                out.write(buf, 0, nRead);
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }


    /**
     * Sends the request, with message 11 before and the given message number after. It stores the
     * answer in a new temp file in the app download directory and shows message 4 once the file is
     * written. On an IOException the file is deleted but its File object is still returned, which
     * callers detect through exists().
     */
    public File downloadDaten(Document doc, int ProgressDialogMessageNr) {
        InputStream inputStream = null;
        File FileData = null;
        try {
            setProgessText(progressBarCurrenPosition, 11);

            inputStream = getInputStream(doc, Conn);

            setProgessText(progressBarCurrenPosition, ProgressDialogMessageNr);
            // A "/" in the data type would act as a path separator in the file name prefix, so it
            // is replaced by "_".
            FileData = File.createTempFile("GDIDownloadStream_" + currentDataType.replace("/", "_"), ".temp", FileUtils.getAppDirectoryDownload(context));

            String Contentencoding = Conn.getUrlConnection().getContentEncoding();
            // Only a Content-Encoding of exactly "gzip" is inflated; any other value is copied
            // byte for byte.
            if (Contentencoding != null && Contentencoding.equals("gzip")) {
                UnzipToFile(inputStream, FileData);
            } else {
                convertStreamToFile(inputStream, FileData);
            }

            setProgessText(progressBarCurrenPosition, 4);
        } catch (IOException e) {
            if (FileData != null){
                FileData.delete();
            }
            e.printStackTrace();
            SetErrorText(e);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return FileData;
    }

    /**
     * Inflates the response into the file. On API level 23 and above, where getInputStream
     * requests gzip, the stream is wrapped in a second GZIPInputStream, so it is inflated twice.
     * An exception while creating that second layer is printed and the single layer is kept.
     */
    private void UnzipToFile(InputStream in, File fileToInflate){
        byte[] buffer = new byte[1024];
        try {
            GZIPInputStream gzip = new GZIPInputStream(in);
            if (Uses.getSDK() >= Build.VERSION_CODES.M) {
                try {
                    gzip = new GZIPInputStream(gzip);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


                FileOutputStream out = new FileOutputStream(fileToInflate);

                int len;
                try {
                    // Copies until read returns 0 or less. A failure during the copy is reported
                    // through SetErrorText and both streams are still closed afterwards.
                    while ((len = gzip.read(buffer)) >0  ) {

                        out.write(buffer, 0, len);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    SetErrorText(ex);
                }

            gzip.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                SetErrorText(e);
            }
    }

    /**
     * Always fetches the complete group assignment list, since every filter attribute is empty.
     * The table is wiped only after the download left success true, so a failed download keeps the
     * old assignments.
     */
    private void getAdressGruppenAdressen() {

        try {
            currentDataType = "Gruppenzuordnung";
            List<ObjGruppenZuordnung> gruppenZuordnungListe = new ArrayList<ObjGruppenZuordnung>();

            Document doc = CreateXMLDefaultElements("AdressenGruppenZuordnung");
            FunktionElement.setAttribute("OfflineDat", "");
            FunktionElement.setAttribute("AdressNr", "");
            FunktionElement.setAttribute("LfdNr", "");
            FunktionElement.setAttribute("Typ", "");
            FunktionElement.setAttribute("IdNr", "");

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));

            File GruppenZuordnungData = downloadDaten(doc, 3);

            if (success) cAdressGruppenAdressen.wipeTA_AdressGruppenAdressen();

            if(GruppenZuordnungData != null) {
                int row = 1;
                while (GruppenZuordnungData.exists()) {
                    List<String> gruppenZuordnungList = streamToString(GruppenZuordnungData, row);
                    row = row + gruppenZuordnungList.size();

                    progressBarCurrenPosition = 0;
                    // The denominator is set to the size of the current chunk, so progress counts
                    // per chunk rather than overall.
                    adressanzahl = String.valueOf(gruppenZuordnungList.size());

                    setProgessText(progressBarCurrenPosition, 4);
                    for (int i = 0; i < gruppenZuordnungList.size(); i++) {

                        List<String> gruppenZuordnungListObject = fastSplit(gruppenZuordnungList.get(i),"';", true);

                        gruppenZuordnungListe = convertData.GruppenZuordnung2ObjGruppenZuordnung(gruppenZuordnungListe, gruppenZuordnungListObject);

                        if (gruppenZuordnungListe.size() == StringlistConvertingRowNumber || i == gruppenZuordnungList.size() - 1) {
                            progressBarCurrenPosition += gruppenZuordnungListe.size();
                            setProgessText(progressBarCurrenPosition, 4);

                            cAdressGruppenAdressen.writeTA_AdressGruppenAdressen(gruppenZuordnungListe);
                            gruppenZuordnungListe.clear();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Always fetches all group names with an empty type filter. Like the assignments, the table is
     * wiped only after a successful download and then refilled in batches.
     */
    private void getAdressGruppenNamen() {

        try {
            currentDataType = "Gruppen";

            List<ObjGruppen> gruppenListe = new ArrayList<ObjGruppen>();

            Document doc = CreateXMLDefaultElements("AdressenGruppennamen");


            FunktionElement.setAttribute("Typ", "");

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));

                File GruppenData = downloadDaten(doc, 3);


            if (success) cAdressGruppenNamen.wipeTA_AdressGruppenNamen();


            if (GruppenData != null) {
                int row = 1;
                while(GruppenData.exists()) {
                    List<String> gruppenList = streamToString(GruppenData, row);
                    row = row + gruppenList.size();

                    progressBarCurrenPosition = 0;
                    adressanzahl = String.valueOf(gruppenList.size());

                    for (int i = 0; i < gruppenList.size(); i++) {
                        List<String> gruppenListObject2 = fastSplit(gruppenList.get(i), "';", true);

                        setProgessText(progressBarCurrenPosition, 4);
                        gruppenListe = convertData.GruppenName2ObjGruppen(gruppenListe, gruppenListObject2);

                        if (gruppenListe.size() == StringlistConvertingRowNumber || i == gruppenList.size() - 1) {
                            progressBarCurrenPosition += gruppenListe.size();
                            cAdressGruppenNamen.writeTA_AdressGruppenNamen(gruppenListe);
                            gruppenListe.clear();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Fetches document personnel with no filters. The wipe runs only if the download succeeded.
     * During conversion the position is set to the chunk size on each record rather than counted
     * up.
     */
    private void getVorgaengePersonal() {
        try {

        currentDataType = "Vorgänge Personal";
        List<ObjVorgaenge_Personal> vorgaengePersonalListe = new ArrayList<ObjVorgaenge_Personal>();

        Document doc = CreateXMLDefaultElements("VorgaengePersonal");

        FunctionList.appendChild(FunktionElement);
        GDIRequest.appendChild(FunctionList);

        String appkey = uses.getAppKey(doc);
        AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));

        progressBarCurrenPosition = 0;

            File VorgaengePersonalData = downloadDaten(doc, 3);
        if (success) cVorgaengePersonal.wipeTA_VorgaengePersonal();

            if(VorgaengePersonalData != null) {
                int row = 1;
                while (VorgaengePersonalData.exists()) {
                    List<String> vorgangspersonalList = streamToString(VorgaengePersonalData, row);
                    row = row + vorgangspersonalList.size();


                    for (int i = 0; i < vorgangspersonalList.size(); i++) {

                        List<String> vorgangspersonalListObject = fastSplit(vorgangspersonalList.get(i), "';", true);

                        adressanzahl = String.valueOf(vorgangspersonalList.size());
                        progressBarCurrenPosition = vorgangspersonalList.size();

                        setProgessText(progressBarCurrenPosition, 4);

                        vorgaengePersonalListe = convertData.Vorgaenge_Personal2ObjVorgaenge_Personal(vorgaengePersonalListe, vorgangspersonalListObject);
                        if (vorgaengePersonalListe.size() == StringlistConvertingRowNumber || i == vorgangspersonalList.size() - 1) {
                            cVorgaengePersonal.writeTA_Vorgaenge_Personal(vorgaengePersonalListe);
                            vorgaengePersonalListe.clear();
                        }

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Same flow as getVorgaengePersonal for the writing-rights list. The rows use the same
     * converter and object type before going to their own table.
     */
    private void getVorgaengePersonalSchreiben() {
        try {
            currentDataType = "Vorgänge PersonalSchreiben";
            List<ObjVorgaenge_Personal> vorgaengePersonalSchreibenListe = new ArrayList<ObjVorgaenge_Personal>();

            Document doc = CreateXMLDefaultElements("VorgaengePersonalSchreiben");

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));

            progressBarCurrenPosition = 0;

            File VorgaengePersonalData = downloadDaten(doc, 3);
            if (success) cVorgaengePersonalSchreiben.wipeTA_VorgaengePersonalSchreiben();

            if(VorgaengePersonalData != null) {
            int row = 1;
                while(VorgaengePersonalData.exists()) {
                    List<String> vorgangspersonalSchreibenList = streamToString(VorgaengePersonalData, row);
                    row = row + vorgangspersonalSchreibenList.size();
                    for (int i = 0; i < vorgangspersonalSchreibenList.size(); i++) {

            List<String> vorgangspersonalSchreibenListObject = fastSplit(vorgangspersonalSchreibenList.get(i),"';", true);

                    adressanzahl = String.valueOf(vorgangspersonalSchreibenList.size());
                    progressBarCurrenPosition = vorgangspersonalSchreibenList.size();

                    setProgessText(progressBarCurrenPosition, 4);

                    vorgaengePersonalSchreibenListe = convertData.Vorgaenge_Personal2ObjVorgaenge_Personal(vorgaengePersonalSchreibenListe, vorgangspersonalSchreibenListObject);

                    if (vorgaengePersonalSchreibenListe.size() == StringlistConvertingRowNumber || i == vorgangspersonalSchreibenList.size() - 1) {
                        cVorgaengePersonalSchreiben.writeTA_Vorgaenge_PersonalSchreiben(vorgaengePersonalSchreibenListe);
                        vorgaengePersonalSchreibenListe.clear();
                    }

                    }
                }
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Fetches appointment personnel without filters, wipes the table if the download succeeded,
     * and writes in batches.
     */
    private void getTerminePersonal() {
        try {
        currentDataType = "Termine Personal";
        List<ObjTermine_Personal> terminePersonalListe = new ArrayList<ObjTermine_Personal>();

        Document doc = CreateXMLDefaultElements("TerminePersonal");

        FunctionList.appendChild(FunktionElement);
        GDIRequest.appendChild(FunctionList);

        String appkey = uses.getAppKey(doc);
        AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));

        progressBarCurrenPosition = 0;

            File TerminPersonalData = downloadDaten(doc, 3);
            if (success) cTerminePersonal.wipeTA_TerminePersonal();
            if(TerminPersonalData != null) {
                int row = 1;
                while(TerminPersonalData.exists()) {
                    List<String> terminpersonalList = streamToString(TerminPersonalData, row);
                    row = row + terminpersonalList.size();
                    for (int i = 0; i < terminpersonalList.size(); i++) {

                        List<String> terminPersonalListObject = fastSplit(terminpersonalList.get(i), "';", true);

                        adressanzahl = String.valueOf(terminpersonalList.size());
                        progressBarCurrenPosition = terminpersonalList.size();

                        setProgessText(progressBarCurrenPosition, 4);

                        terminePersonalListe = convertData.Termine_Personal2ObjTermine_Personal(terminePersonalListe, terminPersonalListObject);
                        if (terminePersonalListe.size() == StringlistConvertingRowNumber || i == terminpersonalList.size() - 1) {
                            cTerminePersonal.writeTA_Termine_Personal(terminePersonalListe);
                            terminePersonalListe.clear();
                        }

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Same flow as getTerminePersonal for the writing-rights list. It reuses the same progress
     * label and converter.
     */
    private void getTerminePersonalSchreiben() {

        try{

        currentDataType = "Termine Personal";
        List<ObjTermine_Personal> terminePersonalSchreibenListe = new ArrayList<ObjTermine_Personal>();

        Document doc = CreateXMLDefaultElements("TerminePersonalSchreiben");

        FunctionList.appendChild(FunktionElement);
        GDIRequest.appendChild(FunctionList);

        String appkey = uses.getAppKey(doc);
        AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));

        progressBarCurrenPosition = 0;

            File TerminPersonalSchreibenData = downloadDaten(doc, 3);
            if (success) cTerminePersonalSchreiben.wipeTA_TerminePersonalSchreiben();
            if(TerminPersonalSchreibenData != null) {
                int row = 1;
                while(TerminPersonalSchreibenData.exists()) {
                    List<String> terminpersonalSchreibenList = streamToString(TerminPersonalSchreibenData, row);
                    row = row + terminpersonalSchreibenList.size();
                    for (int i = 0; i < terminpersonalSchreibenList.size(); i++) {

            List<String> terminPersonalSchreibenListObject = fastSplit(terminpersonalSchreibenList.get(i), "';", true);

                        adressanzahl = String.valueOf(terminpersonalSchreibenList.size());
                        progressBarCurrenPosition = terminpersonalSchreibenList.size();

                        setProgessText(progressBarCurrenPosition, 4);

            terminePersonalSchreibenListe = convertData.Termine_Personal2ObjTermine_Personal(terminePersonalSchreibenListe, terminPersonalSchreibenListObject);

            if (terminePersonalSchreibenListe.size() == StringlistConvertingRowNumber || i == terminpersonalSchreibenList.size() - 1) {
                cTerminePersonalSchreiben.write_Termine_Personal_Schreiben(terminePersonalSchreibenListe);
                terminePersonalSchreibenListe.clear();
            }

                    }
                }
            }

        }catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Fetches the full personnel list, wipes the table if the download succeeded, and writes in
     * batches. The rows are converted with the appointment personnel converter.
     */
    private void getPersonalAlle(){
        try{

            currentDataType = "Personal Alle";
            List<ObjTermine_Personal> PersonalAlleListe = new ArrayList<ObjTermine_Personal>();

            Document doc = CreateXMLDefaultElements("PersonalAlle");

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            String appkey = uses.getAppKey(doc);
            AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));


            File PersonalAlleData = downloadDaten(doc, 3);

            if (success) cPersonalAlle.wipeTA_PersonalAlle();

            if(PersonalAlleData != null) {
                int row = 1;
                while(PersonalAlleData.exists()) {
                    List<String> PersonalAlle = streamToString(PersonalAlleData, row);
                    row = row + PersonalAlle.size();
                    progressBarCurrenPosition = 0;
                    for (int i = 0; i < PersonalAlle.size(); i++) {

                        List<String> PersonalAlleObject = fastSplit(PersonalAlle.get(i), "';", true);

                        adressanzahl = String.valueOf(PersonalAlle.size());
                        progressBarCurrenPosition = PersonalAlle.size();

                        setProgessText(progressBarCurrenPosition, 4);

                        PersonalAlleListe = convertData.Termine_Personal2ObjTermine_Personal(PersonalAlleListe, PersonalAlleObject);
                        if (PersonalAlleListe.size() == StringlistConvertingRowNumber || i == PersonalAlle.size() - 1) {
                            cPersonalAlle.write_Ta_Personal_Alle(PersonalAlleListe);
                            PersonalAlleListe.clear();
                        }

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }
    //endregion

    //region ProgressBar
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Keeps the CPU running while the screen is off during the sync. The tag is the class
        // name.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        this.mWakeLock.acquire();

        // Uses.progressDialog must already exist here. onPostExecute and onCancelled set it to
        // null, so a new dialog has to be assigned before the next run.
        Uses.progressDialog.setMax(0);
        Uses.progressDialog.show();

    }

    /**
     * Maps the message code to a text, prefixed with currentDataType except for code 0, and
     * forwards it to the Communicator context. Codes without a case keep the previous text.
     * Message 4 and the update read the static position and adressanzahl fields, not the
     * currentPosition argument.
     */
    public void setProgessText(int currentPosition, int msg) {
        switch (msg) {
            case 0:
                CurrentProgessDialogMessage = "Verbindungsaufbau ...";
                break;
            case 1:
                CurrentProgessDialogMessage = currentDataType + ": Lösche veraltete Daten ...";
                break;
            case 2:
                CurrentProgessDialogMessage = currentDataType + ": Ermittle Anzahl ...";
                break;
            case 3:
                CurrentProgessDialogMessage = currentDataType + ": Download ...";
                break;
            case 4:
                CurrentProgessDialogMessage = currentDataType + ": \nKonvertierung (" + progressBarCurrenPosition + "/" + adressanzahl + ")";
                break;
            case 5:
                CurrentProgessDialogMessage = currentDataType + ": Downloaded ...";
                break;
            case 6:
                CurrentProgessDialogMessage = currentDataType + ": Datei geschrieben ...";
                break;
            case 7:
                CurrentProgessDialogMessage = currentDataType + ": entpackt ...";
                break;
            case 11:
                CurrentProgessDialogMessage = currentDataType + ": Ermittle Daten ...";
                break;

            case 12:
                CurrentProgessDialogMessage = currentDataType + ": Aktualisiere SyncDatum ...";
                break;
        }
        ((Communicator) context).UpdateDownloadProgessDialog(adressanzahl, CurrentProgessDialogMessage, progressBarCurrenPosition);
    }
    //endregion

    //region Post | Cancel

    @Override
    protected void onPostExecute(String result) {
        // Releases the wake lock. On success it records the update and notifies the screens that
        // match the criterion; on failure it shows an error dialog. The progress dialog is closed
        // in both cases.
        mWakeLock.release();

        if (success) {
            Uses.ShowToastWithTextAlignCenter(context, "Daten erfolgreich aktualisiert", Toast.LENGTH_SHORT);
            // Stores the last update under the criterion as it stands now, which
            // getTermineExtended may have changed.
            cLetzteAktualisierung.writeTA_LetzteAktualisierung(aktualisierungsKriterium, parameter, startDate);

            // An automatic extended sync is also recorded under the TERMINEEXTENDED criterion.
            if(zusatz.equals("AUTOSYNC_TERMINEEXTENDED")){
                cLetzteAktualisierung.writeTA_LetzteAktualisierung("TERMINEEXTENDED", parameter, startDate);
            }

            if (aktualisierungsKriterium.equals("")) {
                if (Home.myRefreshHandler != null) Home.myRefreshHandler.sendEmptyMessage(0);
            }
            // Each static handler is checked for null before an empty message is sent to it.
            if (aktualisierungsKriterium.equals("ADRESSTYP") || aktualisierungsKriterium.equals("ADRESSNR") || aktualisierungsKriterium.equals("IDNR")) {
                if (Adressen.myHandler != null) Adressen.myHandler.sendEmptyMessage(0);
                if (AdressDetails.myRefreshHandler != null) AdressDetails.myRefreshHandler.sendEmptyMessage(0);
            }
            if (aktualisierungsKriterium.equals("BELEGNR") || aktualisierungsKriterium.equals("ADRESSID") || aktualisierungsKriterium.equals("BELEGE")) {

                if (BelegDetails.myRefreshHandler != null) BelegDetails.myRefreshHandler.sendEmptyMessage(0);
            }
            if (aktualisierungsKriterium.equals("IDENT") || aktualisierungsKriterium.equals("DOKUID") ||
                    aktualisierungsKriterium.equals("DOKUVERWALTUNG") || aktualisierungsKriterium.equals("DOKUIDANHANGLISTE") || aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                // With "ShowDetails", only the detail view is triggered instead of the list and
                // detail refreshes.
                if (aktualisierungsKriterium.equals("DOKUID") && zusatz.equals("ShowDetails")) {
                    if (Vorgaenge.myShowDetailsHandler != null)
                        Vorgaenge.myShowDetailsHandler.sendEmptyMessage(0);
                } else {
                    if (VorgaengeDetails_Telefon.myRefreshHandlerDetails != null) VorgaengeDetails_Telefon.myRefreshHandlerDetails.sendEmptyMessage(0);
                    if (VorgaengeDetails_Aufgabe.myRefreshHandlerDetails != null) VorgaengeDetails_Aufgabe.myRefreshHandlerDetails.sendEmptyMessage(0);
                    if (VorgaengeDetails_Email.myRefreshHandlerDetails != null) VorgaengeDetails_Email.myRefreshHandlerDetails.sendEmptyMessage(0);

                    if (Vorgaenge.myRefreshHandlerAll != null) Vorgaenge.myRefreshHandlerAll.sendEmptyMessage(0);
                    // For an attachment download the extra value is passed to the open-file
                    // handler as a one-element String array in msg.obj.
                    if (aktualisierungsKriterium.equals("GETANHANGVORGANG") && VorgaengeDetails.myRefreshHandlerOpenFile != null) {
                        Message msg = VorgaengeDetails.myRefreshHandlerOpenFile.obtainMessage();
                        msg.obj = new String[]{zusatz};
                        VorgaengeDetails.myRefreshHandlerOpenFile.sendMessage(msg);
                    }
                }
            }
            if (aktualisierungsKriterium.equals("ARTIKEL") || aktualisierungsKriterium.equals("ARTIKELNR")) {
                if (Artikel.myRefreshHandlerDetails != null) Artikel.myRefreshHandlerDetails.sendEmptyMessage(0);
            }
            if (aktualisierungsKriterium.equals("TERMINE") || aktualisierungsKriterium.equals("TERMINID")
                    || aktualisierungsKriterium.equals("TERMINIDANHANGLISTE") || aktualisierungsKriterium.equals("GETANHANGTERMIN")) {
                if (TermineDetails.myRefreshHandlerDetails != null) TermineDetails.myRefreshHandlerDetails.sendEmptyMessage(0);
                if (Termine.myRefreshHandlerAll != null) Termine.myRefreshHandlerAll.sendEmptyMessage(0);

                if (aktualisierungsKriterium.equals("GETANHANGTERMIN") && TermineDetails.myRefreshHandlerOpenFile != null) {
                    Message msg = TermineDetails.myRefreshHandlerOpenFile.obtainMessage();
                    msg.obj = new String[]{zusatz};
                    TermineDetails.myRefreshHandlerOpenFile.sendMessage(msg);
                }

            }

                // With the NoNewNotification marker, the current time is stored as the last visit
                // for appointments here, and for documents in the next check.
                if (zusatz.equals(uses.NoNewNotification) && aktualisierungsKriterium.equals("TERMINID")) {
                    cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_TERMINE, uses.getDateTime());
                }

                if (zusatz.equals(uses.NoNewNotification) && aktualisierungsKriterium.equals("DOKUID")) {
                    cUserSettings_2.writeTA_UserSettings(cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_DOKUMENTENVERWALTUNG, uses.getDateTime());
                }
        } else {

            if (aktualisierungsKriterium.equals("DOKUID")) {
                // After a failed single-document sync, that document's sync date is set to the
                // fixed value "01.01.1900 00:00:00".
                cVorgaenge.UpdateSyncDatum(aktualisierungsKriterium, parameter, "01.01.1900 00:00:00");

            }

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override

                public void onClick(DialogInterface dialog, int which) {

                    // BUTTON3 is the neutral button, "Fehlerbericht senden", which opens the bug
                    // report e-mail. The positive button only closes the dialog.
                    if (which == DialogInterface.BUTTON3) {
                        sendEmail(ErrorText);
                    }
                }

            };

            // The dialog is built on MainActivity.myActivity rather than on the task's context.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.myActivity);

            builder.setPositiveButton("Schließen", dialogClickListener);
            builder.setNeutralButton("Fehlerbericht senden", dialogClickListener);
            builder.setMessage("Fehler bei der Aktualisierung (" +currentDataType + "): " + ErrorText);
            builder.setTitle("Fehler");
            builder.setIcon(R.drawable.error).show();

            // When no last-update entry exists for an empty criterion and parameter, all databases
            // are deleted after the failure.
            if (cLetzteAktualisierung.readLetzteAktualisierung("", "").equals("")) {
                new DatabaseHelper(context, DatabaseDefinition.getDatabaseName(context)).deleteAllDatabases();
            }
        }


        // Dismiss errors are ignored. The shared dialog is then cleared, whether or not the
        // dismiss worked.
        try {
            Uses.progressDialog.dismiss();
        } catch (Exception ex) {

        }
        Uses.progressDialog = null;
    }

    /**
     * Prepends the Android SDK level to the error text and opens a chooser for any mail app. There
     * is no preset recipient, and the subject holds the app name and version. A toast is shown
     * when no app can handle it.
     */
    public void sendEmail(String ErrorText) {

        ErrorText = "Android Version:" + Build.VERSION.SDK_INT + "\n" + ErrorText;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Bug Report " + context.getString(R.string.app_name) + " " + Uses.VersionName(context));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ErrorText);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});

        try {
            context.startActivity(Intent.createChooser(emailIntent, "E-Mail senden..."));
        } catch (ActivityNotFoundException ex) {
            Uses.ShowToastWithTextAlignCenter(context, "Kein E-Mail Client installiert", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Releases the wake lock only if it is still held and closes the progress dialog. No error
     * dialog is shown and no update is recorded.
     */
    @Override
    protected void onCancelled() {

        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        try {
            Uses.progressDialog.dismiss();
        } catch (Exception ex) {

        }
        Uses.progressDialog = null;
    }

    //endregion

    public InputStream getInputStream(Document doc, GDIHttpsConnect Conn) throws IOException {
        OutputStream out;

        // Request properties must be set before connect(). The XML document is then serialized
        // with a default Transformer as the request body, and the response stream is returned
        // unread.
        Conn.openConnection();

        Conn.getUrlConnection().setConnectTimeout(5000);
        Conn.getUrlConnection().setDoInput(true);
        Conn.getUrlConnection().setDoOutput(true);
        Conn.getUrlConnection().setUseCaches(false);
        Conn.getUrlConnection().setRequestMethod("GET");
        // Gzip is requested only on API level 23 and above, which matches the double inflation in
        // UnzipToFile.
        if (Uses.getSDK() >= Build.VERSION_CODES.M) {
            Conn.getUrlConnection().setRequestProperty("Accept-Encoding", "gzip,deflate");
        }
        Conn.getUrlConnection().connect();

        out = new BufferedOutputStream(Conn.getUrlConnection().getOutputStream());

        StreamResult result = new StreamResult(out);
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        DOMSource source = new DOMSource(doc);


        try {
            // A transform error is only printed, so the request is sent with whatever was written.
            transformer.transform(source, result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        out.flush();
        out.close();

        return Conn.getUrlConnection().getInputStream();
    }

    /**
     * Calls the three-argument form with the response check active.
     */
    public List<String> streamToString(File data, int skippedRows) throws IOException {
        return streamToString(data, skippedRows, false);
    }

    // Reads up to FileReadingRowNumber records (terminated by "';") after skipping the first skippedRows records
    public List<String> streamToString(File data, int skippedRows, boolean NoResponseMessageAllowed)throws IOException

    {

        // Set once "GDIResponse" appears at an index above 0 in the text gathered so far. The
        // whole file is reread from the start on every call, so the header is seen again each
        // time.
        boolean responseFound = false;

        List<String> returnList = new ArrayList<>();
        // A skip of 0 is treated as 1, so the first record is never returned.
        if (skippedRows == 0) skippedRows++;

        BufferedReader buff = null;
        try {
            FileInputStream fstream = new FileInputStream(data);
            buff = new BufferedReader(new InputStreamReader(fstream));
            StringBuilder sb = new StringBuilder("");
            int rowNumber = 0;
            String nextLine = "";
            // Lines are joined without a separator until one ends with "';". That line closes a
            // record, and a record may span several lines.
            while ((nextLine = buff.readLine()) != null) {
                sb.append(nextLine);
                if(!responseFound && sb.indexOf("GDIResponse")>0)
                    responseFound = true;
                if(nextLine.endsWith("\';")){
                    rowNumber ++;
                    if(rowNumber>skippedRows )
                        returnList.add(sb.toString());
                    sb = new StringBuilder("");
                }
                // Stops after FileReadingRowNumber records, or when the task is cancelled or has
                // failed.
                if (returnList.size() == FileReadingRowNumber || isCancelled() || !success) break;
            }

            // An empty result deletes the file. This is what ends the callers' while (exists())
            // loops, including when the skip count passes the last record.
            if(returnList.size() ==0){
                data.delete();
            }
            // The error text includes the partial record left after the last complete one.
            if(!responseFound && !NoResponseMessageAllowed) {
                success = false;
                SetErrorText(new Exception("Keine korrekte Response erhalten:"+sb));
            }

        }
        catch(IOException ex){
            // delete temporary file when any error occurs
            if(data != null){
                data.delete();
            }
            ex.printStackTrace();
            SetErrorText(ex);
        }
        finally {
            if (buff != null) buff.close();
        }
        return returnList;
    }public String[] streamToStringTest(File data, int skippedRows, boolean NoResponseMessageAllowed)throws IOException

    {

        // Same reading as streamToString, into a fixed array of 10000 slots. Slots beyond the
        // records found stay null.
        boolean responseFound = false;
        String[] returnList = new String[10000];
        if (skippedRows == 0) skippedRows++;
        try {
            FileInputStream fstream = new FileInputStream(data);
            BufferedReader buff = new BufferedReader(new InputStreamReader(fstream));
            StringBuilder sb = new StringBuilder("");
            int rowNumber = 0;
            int ListSize = 0;
            String nextLine = "";
            while ((nextLine = buff.readLine()) != null) {
                sb.append(nextLine);
                if(responseFound == false && sb.indexOf("GDIResponse")>0)
                    responseFound = true;
                if(nextLine.endsWith("\';")){
                    rowNumber ++;
                    if(rowNumber>skippedRows ) {
                        returnList[ListSize] = sb.toString();
                        ListSize ++;
                    }
                    sb = new StringBuilder("");
                }
                if (ListSize == 10000 || isCancelled() || !success) break;
            }
            if(ListSize ==0){
                data.delete();
            }
            if(responseFound == false && !NoResponseMessageAllowed) {
                success = false;
                SetErrorText(new Exception("Keine korrekte Response erhalten:"+sb));
            }

        }
        catch(IOException ex){
            // delete temporary file when any error occurs
            if(data != null){
                data.delete();
            }
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return returnList;
    }

    /**
     * Reads the file with opencsv, skips the first line and collects column 0 of every later row.
     * An IOException is printed and the values read so far are returned.
     */
    public List<String> readCsv(File inputFile){
        List<String> values = new ArrayList<>();
        try {
            // InputStream for reading the file
            InputStream is = new FileInputStream(inputFile);
            // InputStreamReader for Stream to Reader conversion
            InputStreamReader isr = new InputStreamReader(is);

            // Wraping in a CSVReader
            CSVReader reader = new CSVReader(isr);

            // The value you are reading line-wise
            String[] parts;

            // Skipping the header line
            reader.readNext();

            // Read csv line-wise till the End Of File
            while ((parts = reader.readNext()) != null) {
                values.add(parts[0]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

return values;
    }

    /**
     * Scanner-based version of streamToString. Here "GDIResponse" also counts at index 0. Scanner
     * does not throw read errors from hasNextLine or nextLine, so a failed read simply ends the
     * loop.
     */
    public List<String> streamToStringWithScanner(File data, int skippedRows, boolean NoResponseMessageAllowed)throws IOException

    {

        boolean responseFound = false;

        List<String> returnList = new ArrayList<>();
        if (skippedRows == 0) skippedRows++;

        Scanner scan = null;
        try {
            FileInputStream fstream = new FileInputStream(data);


            StringBuilder sb = new StringBuilder("");
            scan = new Scanner(fstream);
            int rowNumber = 0;
            String nextLine = "";
            while (scan.hasNextLine()) {
                nextLine = scan.nextLine();
                sb.append(nextLine);
                if(!responseFound && sb.indexOf("GDIResponse")>=0)
                    responseFound = true;
                if(nextLine.endsWith("\';")){
                    rowNumber ++;
                    if(rowNumber>skippedRows )
                        returnList.add(sb.toString());
                    sb = new StringBuilder("");
                }
                if (returnList.size() == FileReadingRowNumber || isCancelled() || !success) break;
            }

            if(returnList.size() ==0){
                data.delete();
            }
            if(!responseFound && !NoResponseMessageAllowed) {
                success = false;
                SetErrorText(new Exception("Keine korrekte Response erhalten:"+sb));
            }

        }

        catch(IOException ex){
            // delete temporary file when any error occurs
            if(data != null){
                data.delete();
            }
            ex.printStackTrace();
            SetErrorText(ex);
        }
        finally {
            if (scan != null) scan.close();
        }
        return returnList;
    }

    /**
     * Parses the file with the univocity CSV parser, with no column length limit, and joins column
     * 0 of each row into records ending in "';". If no response marker is found, the file is first
     * copied to a second temp file whose name starts with "GDIDownloadStream_Fehler" before the
     * error is set.
     */
    public List<String> streamToStringNew_(File data, int skippedRows)throws IOException

    {

        boolean responseFound = false;

        List<String> returnList = new ArrayList<>();
        if (skippedRows == 0) skippedRows++;

        try {

            CsvParserSettings settings = new CsvParserSettings();

            settings.setMaxCharsPerColumn(Integer.MAX_VALUE);
            final CsvParser parser = new CsvParser(settings);

            String[] row;

            // the 'parse' method will parse the file delivering
            // rows one by one until all data is consumed.
            parser.beginParsing(data);


            StringBuilder sb = new StringBuilder("");
            int rowNumber = 0;
            while ((row = parser.parseNext()) != null) {

                sb.append(row[0]);

                if(!responseFound && sb.indexOf("GDIResponse")>0)
                    responseFound = true;
                if(row[0].endsWith("\';")){
                    rowNumber ++;
                    if(rowNumber>skippedRows )
                        returnList.add(sb.toString());
                    sb = new StringBuilder("");
                }
                if (returnList.size() == FileReadingRowNumber || isCancelled() || !success) break;
            }

            if(!responseFound) {

                File data2 = File.createTempFile("GDIDownloadStream_Fehler" + currentDataType.replace("/", "_"), ".temp", FileUtils.getAppDirectoryDownload(context));
                copy(data, data2);
                success = false;
                SetErrorText(new Exception("Keine korrekte Response erhalten:"+sb));
            }

            if(returnList.size() ==0){
                data.delete();
            }


        }

        catch(Exception ex){
            // delete temporary file when any error occurs
            if(data != null){
                data.delete();
            }
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return returnList;
    }

    /**
     * Copies the whole file in one transferTo call from position 0 for the source's full size.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }


    /**
     * Sends the document without reading the answer. The count methods read the response
     * afterwards through LoadIntoTable.getHTTPXMLDoc(Conn). openConnection is called twice, with
     * the 3 second timeout set between the two calls.
     */
    public void httpsConnection(Document doc, GDIHttpsConnect conn) throws IOException {
        OutputStream out;

        conn.openConnection();
        conn.getUrlConnection().setConnectTimeout(3000);
        conn.openConnection();

        conn.getUrlConnection().setDoInput(true);
        conn.getUrlConnection().setDoOutput(true);

        if (Uses.getSDK() >= Build.VERSION_CODES.M) {
            conn.getUrlConnection().setRequestProperty("Accept-Encoding", "gzip,deflate");
        }
        out = new BufferedOutputStream(conn.getUrlConnection().getOutputStream());

        StreamResult result = new StreamResult(out);
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        DOMSource source = new DOMSource(doc);


        try {
            transformer.transform(source, result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        out.flush();

        out.close();
    }

    /**
     * Reads the whole stream as text in the platform default charset and re-encodes it as UTF-8
     * for the parser. A SAX error is printed and null is returned.
     */
    public Document inputStreamToDoc(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(in);
        try {
            char[] buffer = new char[4096];
            int nRead;
            do {
                nRead = reader.read(buffer, 0, 4096);
                if (nRead >= 0) {
                    sb.append(buffer, 0, nRead);
                }
            } while (nRead > 0);
        } finally {
            reader.close();
        }
        Document doc = null;
        try {
            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = null;
            try {
                docBuilder = dbfac.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            String xml = sb.toString();
            doc = docBuilder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return doc;
    }

    //region GetAnzahl Methoden / XML Methoden

    public String getAdressenanzahl() {
        // Returns the server's address count for the current filters. On failure it returns an
        // empty string and success is cleared.
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("AdressenAbrufCount");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            if (aktualisierungsKriterium.equals("ADRESSTYP") && !parameter.equals("0"))
                FunktionElement.setAttribute("AdressTyp", parameter);
            else FunktionElement.setAttribute("AdressTyp", "");

            if (aktualisierungsKriterium.equals("IDNR"))
                FunktionElement.setAttribute("IdNr", parameter);
            else FunktionElement.setAttribute("IdNr", "");

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);

            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);


            anzahl = getAdressenAnzahlFromXMLResponse("AdressenAbrufCount", doca);

        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }

        return anzahl;
    }

    /**
     * Hashes uses.getAppKey of the document with toSHA1 and stores it in the AppKey element. Call
     * it after all attributes are attached.
     */
    public void setXMLAppKey(Document doc) {
        String appkey = uses.getAppKey(doc);
        AppKey.setTextContent(uses.toSHA1((appkey).getBytes()));
    }

    /**
     * The normal sync sends the offline date and no upper date limit. The retroactive sync sends
     * no offline date and the oldest local receipt date as BelegDatBis. Both send the configured
     * receipt sync date as BelegDat.
     */
    public String getBelegKopfAnzahl(boolean RueckwirkendSync) {
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("BelegKopfCount");
            if (!RueckwirkendSync) {
                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunktionElement.setAttribute("BelegDatBis", "");
            } else {
                FunktionElement.setAttribute("OfflineDat", "");
                FunktionElement.setAttribute("BelegDatBis", cBelege.readMinBelegDat());
            }
            FunktionElement.setAttribute("BelegDat", cUserSettings_2.get_Sync_Datum_Belege());

            setAttribute4Beleg(RueckwirkendSync);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);

            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("BelegKopfCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return anzahl;
    }

    /**
     * Counts articles changed since the offline date, filtered by parameter as article number; an
     * empty parameter means all.
     */
    public String getArtikelAnzahl() {
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("ArtikelAbrufCount");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunktionElement.setAttribute("ArtikelNr", parameter);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("ArtikelAbrufCount", doca);
        }
        catch(Exception ex){
                ex.printStackTrace();
            SetErrorText(ex);
            }

            return anzahl;
        }

    /**
     * Counts appointments, with parameter sent as TerminID.
     */
    public String getTermineAnzahl()

        {
            String anzahl = "";
            Document doc;
            try {
                doc = CreateXMLDefaultElements("TermineAbrufCount");
                // A single appointment is counted against the fixed offline date "01.01.1900
                // 00:00:00" instead of the stored one.
                if (aktualisierungsKriterium.equals("TERMINID"))
                    FunktionElement.setAttribute("OfflineDat", "01.01.1900 00:00:00");

                else FunktionElement.setAttribute("OfflineDat", Offlinedat);

                FunktionElement.setAttribute("TerminID", parameter);

                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                setXMLAppKey(doc);

            httpsConnection(doc, Conn);
                Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
                anzahl = getAdressenAnzahlFromXMLResponse("TermineAbrufCount", doca);
            }
            catch(Exception ex){
            ex.printStackTrace();
            SetErrorText(ex);
            }

            return anzahl;
        }

    /**
     * Counts prices since the offline date for the article in parameter.
     */
    public String getPreiseAnzahl() {
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("PreiseAbrufCount");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunktionElement.setAttribute("ArtikelNr", parameter);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("PreiseAbrufCount", doca);
        }
        catch(Exception ex){
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return anzahl;
    }

    /**
     * Counts address-article links since the offline date for the article in parameter.
     */
    public String getAdrArtAnzahl() {

        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("AdrArtAbrufCount");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunktionElement.setAttribute("ArtikelNr", parameter);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("AdrArtAbrufCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }

        return anzahl;
    }

    /**
     * Counts address links changed since the offline date, with no other filter.
     */
    public String getAdressLinkAnzahl(){
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("AdressLinkAbrufCount");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("AdressLinkAbrufCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }

        return anzahl;
    }

    /**
     * Counts tiered prices for the article in parameter, with no offline date.
     */
    public String getPreisStaffelAnzahl(){
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("PreisStaffelAbrufCount");

            FunktionElement.setAttribute("ArtikelNr", parameter);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("PreisStaffelAbrufCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }

        return anzahl;
    }

    /**
     * Counts stock movements since the offline date for the article in parameter.
     */
    public String getArtikelLagerUmsatzAnzahl() {
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("ArtikelLagerUmsatzAbrufCount");
            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunktionElement.setAttribute("ArtikelNr", parameter);

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("ArtikelLagerUmsatzAbrufCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return anzahl;
    }

    /**
     * Resets the four shared request fields for a new request. In a freshly built document the
     * root holds only element children, so index 3 is AppKey, after AppName, AppTimeStamp and
     * AppVersion. FunctionList and FunktionElement are created but not attached; the caller
     * appends them after setting attributes.
     */
    public Document CreateXMLDefaultElements(String attrElementName) {
        Document doc = CreateXMLDocumentHeader();

        GDIRequest = doc.getDocumentElement();
        AppKey = (Element) GDIRequest.getChildNodes().item(3);

        FunctionList = doc.createElement("FunctionList");
        FunktionElement = doc.createElement(attrElementName);

        return doc;
    }

    /**
     * Counts document heads. DOKUID sends no offline date, so the document is counted whatever the
     * last sync. A retroactive count sends the oldest local document date as DokuDatBis. The
     * address number is trimmed and stripped of "A" as in setAttribute4Vorgaenge.
     */
    public String getVorgaengeKopfDokuAnzahl(boolean RueckwirkendSync) {
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("VorgaengeKopfCount");
            if (!RueckwirkendSync) {
                if (aktualisierungsKriterium.equals("DOKUID")) {
                    FunktionElement.setAttribute("OfflineDat","");

                } else FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunktionElement.setAttribute("DokuDatBis", "");
            } else {
                FunktionElement.setAttribute("OfflineDat", "");
                FunktionElement.setAttribute("DokuDatBis", cVorgaenge.readMinVorgaengeDat());
            }
            FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

            if (aktualisierungsKriterium.equals("ADRESSNR") || aktualisierungsKriterium.equals("IDENT")) {
                String AdressNr = parameter;
                if (parameter.contains("."))
                    AdressNr = parameter.substring(0, parameter.indexOf("."));
                AdressNr = AdressNr.replace("A", "");
                FunktionElement.setAttribute("AdressNr", AdressNr);

            } else {
                FunktionElement.setAttribute("AdressNr", "");
            }
            if (aktualisierungsKriterium.equals("ADRESSTYP") && !parameter.equals("0"))
                FunktionElement.setAttribute("AdressTyp", parameter);
            else FunktionElement.setAttribute("AdressTyp", "");

            if (aktualisierungsKriterium.equals("IDNR"))
                FunktionElement.setAttribute("IdNr", parameter);
            else FunktionElement.setAttribute("IdNr", "");

            if (aktualisierungsKriterium.equals("DOKUID")) {
                FunktionElement.setAttribute("DokuID", parameter);
            } else {
                FunktionElement.setAttribute("DokuID", "");
            }
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("VorgaengeKopfCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return anzahl;
    }

    /**
     * Counts full documents against the fixed offline date "01.01.1900". For DOKUID the DokuDat
     * written before is overwritten with an empty value, so only the document ID filters.
     */
    public String getVorgaengeAnzahl() {
        String anzahl = "";
        Document doc;
        try {

            doc = CreateXMLDefaultElements("VorgaengeCount");

            FunktionElement.setAttribute("OfflineDat", "01.01.1900");

            FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

            if (aktualisierungsKriterium.equals("ADRESSNR") || aktualisierungsKriterium.equals("IDENT")) {
                String AdressNr = parameter;
                if (parameter.contains("."))
                    AdressNr = parameter.substring(0, parameter.indexOf("."));
                AdressNr = AdressNr.replace("A", "");
                FunktionElement.setAttribute("AdressNr", AdressNr);

            } else {
                FunktionElement.setAttribute("AdressNr", "");
            }

            if (aktualisierungsKriterium.equals("DOKUID")) {
                FunktionElement.setAttribute("DokuID", parameter);
                FunktionElement.setAttribute("DokuDat", "");

            } else {
                FunktionElement.setAttribute("DokuID", "");

            }

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);

            anzahl = getAdressenAnzahlFromXMLResponse("VorgaengeCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return anzahl;
    }

    /**
     * Looks in the first ResultList element for child elements named AttributName and returns
     * their "Anzahl" attribute; with several matches the last wins. Example:
     * <ResultList><AdressenAbrufCount Anzahl="42"/></ResultList> gives "42". A response without
     * ResultList throws NullPointerException, which the calling count method catches.
     */
    public String getAdressenAnzahlFromXMLResponse(String AttributName, Document doc) {
        String anzahl = "";

        doc.getDocumentElement().normalize();

        NodeList nl = doc.getElementsByTagName("ResultList").item(0).getChildNodes();

            for (int i =0; i < nl.getLength(); i++) {
                Node nd = nl.item(i);
                if (nd.getNodeType() == Node.ELEMENT_NODE) {

                    Element ele = (Element) nd;

                    if (nd.getNodeName().equals(AttributName)) {
                        if (nd.getNodeType() == Node.ELEMENT_NODE) {

                            anzahl = ele.getAttribute("Anzahl");

                        }
                    }
                }
            }

        return anzahl;
    }

    /**
     * Counts receipt positions. A single receipt with position sync off uses the fixed offline
     * date "01.01.1900", so all its positions are counted. Retroactive or position-less counts
     * send no offline date, and BelegDatBis is the oldest local receipt date only when retroactive
     * without OhneBelegPos.
     */
    public String getBelegPosAnzahl(boolean RueckwirkendSync, boolean OhneBelegPos) {
        String anzahl = "";
        Document doc;
        try {
            doc = CreateXMLDefaultElements("BelegPosCount");
            if (!RueckwirkendSync && !OhneBelegPos) {
                if (SyncBelegPosOff_and_OnlySpecificBeleg())
                    FunktionElement.setAttribute("OfflineDat", "01.01.1900");
                else FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunktionElement.setAttribute("BelegDatBis", "");

            } else {
                FunktionElement.setAttribute("OfflineDat", "");
                if (OhneBelegPos) FunktionElement.setAttribute("BelegDatBis", "");
                else FunktionElement.setAttribute("BelegDatBis", cBelege.readMinBelegDat());
            }
            FunktionElement.setAttribute("BelegDat", cUserSettings_2.get_Sync_Datum_Belege());

            if (aktualisierungsKriterium.equals("BELEGNR") && !RueckwirkendSync) {
                FunktionElement.setAttribute("BelegNr", parameter.split("\\|")[2].toString());
                FunktionElement.setAttribute("BelegTyp", parameter.split("\\|")[0].toString());
                FunktionElement.setAttribute("BelegArt", parameter.split("\\|")[1].toString());
            }
            else {
                FunktionElement.setAttribute("BelegNr", "");
                FunktionElement.setAttribute("BelegTyp", "");
                FunktionElement.setAttribute("BelegArt", "");
            }
            // Here ADRESSID sets the address filter even in a retroactive count, while ADRESSNR
            // does so only outside one.
            if (aktualisierungsKriterium.equals("ADRESSID") || (aktualisierungsKriterium.equals("ADRESSNR") && !RueckwirkendSync)) {
                String AdressNr = parameter;
                if (parameter.contains("."))
                    AdressNr = parameter.substring(0, parameter.indexOf("."));
                FunktionElement.setAttribute("AdressNr", AdressNr);
            }
            else {
                FunktionElement.setAttribute("AdressNr", "");
            }

            if (aktualisierungsKriterium.equals("ADRESSTYP") && !RueckwirkendSync && !parameter.equals("0"))
                FunktionElement.setAttribute("AdressTyp", parameter);
            else FunktionElement.setAttribute("AdressTyp", "");

            if (aktualisierungsKriterium.equals("IDNR") && !RueckwirkendSync) FunktionElement.setAttribute("IdNr", parameter);
            else FunktionElement.setAttribute("IdNr", "");

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(doc);
            httpsConnection(doc, Conn);
            Document doca = LoadIntoTable.getHTTPXMLDoc(Conn);
            anzahl = getAdressenAnzahlFromXMLResponse("BelegPosCount", doca);
        } catch (Exception ex) {
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return anzahl;
    }
    //endregion
}
