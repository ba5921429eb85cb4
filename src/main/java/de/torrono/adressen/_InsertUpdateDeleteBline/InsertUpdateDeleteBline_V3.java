/*
 * Sends one create, edit or delete request to the server for a Termin or a Vorgang/Aufgabe, then
 * reports the outcome on the UI. doInBackground reads the server settings, builds one connection,
 * and picks one of four request methods by the criterion string. Each request method follows the
 * same order: build the XML request, append the function node, set the app key, send it over the
 * shared connection, then parse ResultList for the returned id. After an add or edit, the
 * attachments of that object are uploaded or deleted. onPostExecute then notifies any registered
 * handlers and shows a toast, and onPreExecute and onPostExecute hold and release a wake lock
 * around the work.
 */
package de.torrono.adressen._InsertUpdateDeleteBline;

import TorreMex.ContentProvider.cSettings;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import de.torrono.adressen.GDIHttpsConnect;
import de.torrono.adressen.LoadIntoTable;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Adressen.AdressDetails;
import de.torrono.adressen._Allgemein.FileUtils;
import de.torrono.adressen._Anhang.ObjAnhang;
import de.torrono.adressen._Download.ConvertDownloadedData;
import de.torrono.adressen._Download.DownloadData_V1;
import de.torrono.adressen._Termine.ObjTermin;
import de.torrono.adressen._Termine.Termine;
import de.torrono.adressen._Termine.TermineDetails;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.Vorgaenge;

import java.io.IOException;
import java.net.URL;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InsertUpdateDeleteBline_V3 extends DownloadData_V1 {

    /**
     * MyResult and the inherited success flag are shared by every request sent during one run.
     * AnhangAdd and AnhangDelete reset success and overwrite MyResult; doInBackground restores
     * MyResult of the main request after the attachments, and success holds only when the main
     * request and every attachment succeeded.
     */
    protected String MyResult = "";

    /**
     * The Context is kept by the parent and used here for settings, attachment lists, file
     * reading, the wake lock and toasts.
     */
    public InsertUpdateDeleteBline_V3(Context pContext) {
        super(pContext);
    }

    /**
     * Expects request[0] to be one of the four criterion strings. Any other value sends nothing,
     * leaves success false and ends in the error toast. The return value is always null; results
     * travel through success and MyResult instead.
     */
    @Override
    protected String doInBackground(String... request) {
        // Settings are read fresh on every run, so changes to server, port or credentials take
        // effect on the next request.
        cSettings_2 = new cSettings(this.context);

        // The add/edit and plain delete methods only ever set success to true and never clear it,
        // so this reset is what makes a failed run report false.
        success = false;

        aktualisierungsKriterium = request[0];

        // The endpoint is the URL setting, a colon, the port setting and "/XML"; for example, URL
        // setting U and port 443 give U:443/XML.
        URL = cSettings_2.readSettings(cSettings.Settings_Fields.URL);
        Port = cSettings_2.readSettings(cSettings.Settings_Fields.Port);
        Username = cSettings_2.readSettings(cSettings.Settings_Fields.USERNAME);
        Password = cSettings_2.readSettings(cSettings.Settings_Fields.PASSWORT);
        try {
            // This one connection object is reused by the main request and by every attachment
            // request of this run.
            Conn = new GDIHttpsConnect();
            Conn.setUrl(new URL(URL + ":" + Port + "/" + "XML"));
        } catch (IOException e) {
            e.printStackTrace();
            SetErrorText(e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            SetErrorText(e);
        } catch (CertificateException e) {
            e.printStackTrace();
            SetErrorText(e);
        }
        //#############  TERMINE  ###################
        if (aktualisierungsKriterium.equals("TerminAddOrEdit")) {
            TerminAddOrEdit();
            // The shared Uses.insertUpdateDeleteBlineObject must hold an ObjTermin for this
            // criterion; this cast sits outside any try, so a wrong type ends the background work
            // with an exception.
            ObjTermin neuerTerminOderÄnderung = (ObjTermin) Uses.insertUpdateDeleteBlineObject;
            // Attachments are handled only when the Mandant attachment settings allow add/edit
            // with a valid path, or when the newer document management is active.
            if ((LoadIntoTable.MandantAnlagenAddEdit && LoadIntoTable.MandantAnlagenPfadValid) || LoadIntoTable.NeueDokuverwaltung) {
                //erst wenn Termin hochgeladen worden ist, TerminID zurückbekommen und diese in den Anhängen eintragen
                neuerTerminOderÄnderung.UpdateTerminIDOfAnhang(context);
                // An empty TerminID means the main upload returned no id, so no attachment
                // requests are sent and success keeps the main request's result.
                if (!neuerTerminOderÄnderung.getmTERMINID().equals("")) {
                    //nur dann können weitere Anhänge hochgeladen werden, die einem Termin zugeordnet sind
                    boolean savedSuccess = success;
                    String savedResult = MyResult;
                    // The list is fetched after UpdateTerminIDOfAnhang, so each attachment already
                    // carries the id the server just returned.
                    for (ObjAnhang CurrentAnhang : neuerTerminOderÄnderung.getAnhangList(context)) {
                        // Only attachments that are not deleted and exist locally or were created
                        // in the app are uploaded. Attachments that came from the server and are
                        // unchanged are skipped.
                        if (!CurrentAnhang.IsDeleted() && (CurrentAnhang.IsLocalAnhang() || CurrentAnhang.IsCreatedByApp())) {
                            //lokale Anhänge werden direkt hochgeladen
                            savedSuccess &= AnhangAdd(CurrentAnhang);
                        }
                        // This check and the upload check exclude each other, so a single
                        // attachment causes at most one request.
                        if (CurrentAnhang.IsDeleted()) {
                            savedSuccess &= AnhangDelete(CurrentAnhang);
                        }
                    }
                    // Example: main request true, first attachment true, second false gives true
                    // && true && false = false, so the error toast is shown even though the Termin
                    // itself was saved.
                    success = savedSuccess;
                    MyResult = savedResult;
                }
            }
        }

        // A delete sends only the id and touches no attachments.
        if (aktualisierungsKriterium.equals("TerminToDelete")) {
            TerminToDelete();
        }
        //##########  /TERMINE  #####################
        //#############  VORGÄNGE/AUFGABEN  ###################
        if (aktualisierungsKriterium.equals("VorgangAufgabeAddOrEdit")) {
            // Same pattern as the Termin branch, but keyed on Dokuid instead of TerminID.
            VorgangAufgabeAddOrEdit();

            // The shared object must be an ObjVorgang here; as above, the cast is not inside a
            // try.
            ObjVorgang neuerVorgangOderÄnderung = (ObjVorgang) Uses.insertUpdateDeleteBlineObject;
            if ((LoadIntoTable.MandantAnlagenAddEdit && LoadIntoTable.MandantAnlagenPfadValid) || LoadIntoTable.NeueDokuverwaltung) {
                //erst wenn Vorgang hochgeladen worden ist, Dokuid zurückbekommen und diese in den Anhängen eintragen
                neuerVorgangOderÄnderung.UpdateDokuIDOfAnhang(context);
                // An empty Dokuid after the main request means no id came back, so attachments
                // cannot be linked and are not sent.
                if (!neuerVorgangOderÄnderung.getmDokuid().equals("")) {
                    //nur dann können weitere Anhänge hochgeladen werden, die einem Vorgang zugeordnet sind
                    boolean savedSuccess = success;
                    String savedResult = MyResult;
                    // Each attachment call overwrites MyResult and resets success, which is why
                    // both were saved before the loop.
                    for (ObjAnhang CurrentAnhang : neuerVorgangOderÄnderung.getAnhangList(context)) {
                        if (!CurrentAnhang.IsDeleted() && (CurrentAnhang.IsLocalAnhang() || CurrentAnhang.IsCreatedByApp())) {
                            //lokale Anhänge werden direkt hochgeladen
                            savedSuccess &= AnhangAdd(CurrentAnhang);
                        }
                        if (CurrentAnhang.IsDeleted()) {
                            savedSuccess &= AnhangDelete(CurrentAnhang);
                        }
                    }
                    // success becomes true only if the main request and every attachment request
                    // in the loop returned true.
                    success = savedSuccess;
                    MyResult = savedResult;
                }
            }
        }

        // The delete sends only the Dokuid; any attachments are left to the server.
        if (aktualisierungsKriterium.equals("VorgangAufgabeToDelete")) {
            VorgangAufgabeToDelete();
        }
        //##########  /VORGÄNGE/AUFGABEN  #####################
        return null;
    }


    //hinzufügen bzw. editieren
    public boolean VorgangAufgabeAddOrEdit() {
        // Builds the VorgangAufgabeAddOrEdit request from the shared ObjVorgang, sends it and
        // reads back the Dokuid. On a non-empty Dokuid it stores that id in the object and sets
        // success. Returns success, which is only true if this request succeeded or success was
        // already true on entry.
        try {
            // The cast is inside the try, so a wrong object type here is reported through
            // SetErrorText instead of being thrown.
            ObjVorgang neuerVorgangOderÄnderungVA = (ObjVorgang) Uses.insertUpdateDeleteBlineObject;

            // The function name passed here is the same as the element name searched for in the
            // response below.
            Document docRequestToSend = CreateXMLDefaultElements("VorgangAufgabeAddOrEdit");

            // Every field value is Base64-encoded before it is added. AnhangAdd and AnhangDelete
            // differ: they send their fields as plain values.
            AddNewElementToXML("Dokuid", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmDokuid()), FunktionElement);
            AddNewElementToXML("Betreff", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmBetreff()), FunktionElement);
            AddNewElementToXML("Notiz", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmNotiz()), FunktionElement);
            AddNewElementToXML("Kontakt", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmKontakt()), FunktionElement);
            AddNewElementToXML("Kategorie", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmKategorie()), FunktionElement);
            AddNewElementToXML("Faellig", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmFaelligTimeAndSeconds()), FunktionElement);
            AddNewElementToXML("Beginnt", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmBeginntTimeAndSeconds()), FunktionElement);
            AddNewElementToXML("Terminpers", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmTerminpers()), FunktionElement);
            AddNewElementToXML("Dauer", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmDauer()), FunktionElement);
            AddNewElementToXML("Status", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmStatus()), FunktionElement);
            AddNewElementToXML("Privat", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmPrivat()), FunktionElement);
            AddNewElementToXML("Statusproz", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmStatusproz()), FunktionElement);
            AddNewElementToXML("Belegid", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmBelegId()), FunktionElement);
            AddNewElementToXML("Adressid", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmAdressID()), FunktionElement);
            AddNewElementToXML("Kzerinnern", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmKZErinnern()), FunktionElement);
            AddNewElementToXML("Erinnernminuten", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmErinnernMinuten()), FunktionElement);
            AddNewElementToXML("Projektnr", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmProjektNr()), FunktionElement);
            AddNewElementToXML("Ticketnr", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmTicketnr()), FunktionElement);
            AddNewElementToXML("Prioritaet", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmPrio()), FunktionElement);


            // The Text field is sent only to servers whose app interface is V4 or newer; older
            // servers receive the request without it.
            if (Uses.Is_APPInterfaceV4orNewer()) {
                AddNewElementToXML("Text", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVA.getmText(context)), FunktionElement);
            }

            //ergänzen des Funktionsknotens
            FunctionList.appendChild(FunktionElement);

            //Konstrukt ist fertig, FunctionList anhängen
            GDIRequest.appendChild(FunctionList);

            // The app key is set only after FunctionList is attached to GDIRequest, so the request
            // is complete at that point.
            setXMLAppKey(docRequestToSend);

            // The response is read from the same Conn right after sending; the two calls must stay
            // in this order.
            httpsConnection(docRequestToSend, Conn); //Request senden

            Document docToResponse = LoadIntoTable.getHTTPXMLDoc(Conn);
            docToResponse.getDocumentElement().normalize();
            // If no ResultList element comes back, item(0) is null and the next line throws, which
            // the catch turns into an error text.
            NodeList nListResultList = docToResponse.getElementsByTagName("ResultList");
            Node ResultNode = nListResultList.item(0);
            NodeList nListToResult = ResultNode.getChildNodes();

            // Cleared so a response without a matching element leaves an empty result instead of
            // the id from an earlier request.
            MyResult = "";

            // Only element children named after the function count. If several match, the last one
            // wins; if none match, MyResult stays empty.
            for (int i = 0; i < nListToResult.getLength(); i++) {
                Node node = nListToResult.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String currentNodeName = node.getNodeName();

                    if (currentNodeName.equals("VorgangAufgabeAddOrEdit")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            MyResult = eElement.getAttribute("Dokuid");
                        }
                    }
                }
            }

            // DOM getAttribute returns an empty string for a missing attribute, so a matching
            // element without Dokuid is treated like no answer.
            if (!MyResult.equals("")) {
                neuerVorgangOderÄnderungVA.setmDokuid(MyResult);
                success = true;
            }

        } catch (Exception e) {
            // Any failure in building, sending or parsing lands here; success is left as it was,
            // which after the reset in doInBackground means false.
            SetErrorText(e);
        }

        return success;
    }

    /**
     * Uploads one attachment file under its DokuID. Resets success first, so the return value
     * reflects only this upload. Success requires the server to echo back the same DokuID the
     * request carried.
     */
    public boolean AnhangAdd(ObjAnhang ladeThisAnhang) {
        try {
            success = false;

            Document docRequestToSend = CreateXMLDefaultElements("AnhangAdd");
            // DokuID, Name and Typ go out unencoded, unlike the fields of the Vorgang and Termin
            // requests.
            AddNewElementToXML("DokuID", ladeThisAnhang.getDokuID(), FunktionElement);
            AddNewElementToXML("Name", ladeThisAnhang.getAnzeigeName(), FunktionElement);
            AddNewElementToXML("Typ", ladeThisAnhang.getTyp(), FunktionElement);
            // The whole file is read and encoded into one string in memory before sending, so
            // large attachments increase memory use in proportion.
            String AnhangBase64String = FileUtils.encodeFileToBase64String(ladeThisAnhang.getPath(), context);
            AddNewElementToXML("Base64String", AnhangBase64String, FunktionElement);

            //ergänzen des Funktionsknotens
            FunctionList.appendChild(FunktionElement);

            //Konstrukt ist fertig, FunctionList anhängen
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(docRequestToSend);

            httpsConnection(docRequestToSend, Conn); //Request senden

            Document docToResponse = LoadIntoTable.getHTTPXMLDoc(Conn);
            docToResponse.getDocumentElement().normalize();
            NodeList nListResultList = docToResponse.getElementsByTagName("ResultList");
            Node ResultNode = nListResultList.item(0);
            NodeList nListToResult = ResultNode.getChildNodes();

            MyResult = "";

            for (int i = 0; i < nListToResult.getLength(); i++) {
                Node node = nListToResult.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String currentNodeName = node.getNodeName();

                    if (currentNodeName.equals("AnhangAdd")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            MyResult = eElement.getAttribute("Dokuid");
                        }
                    }
                }
            }
            // Example: request DokuID "12" and response Dokuid "12" give true; an empty or
            // different response id leaves success false.
            if (MyResult.equals(ladeThisAnhang.getDokuID())) {
                success = true;
            }

        } catch (Exception e) {
            SetErrorText(e);
        }

        return success;
    }

    /**
     * Asks the server to delete one attachment. It uses the same request shape as AnhangAdd but
     * without file content. success is reset first and set only when the echoed Dokuid matches.
     */
    public boolean AnhangDelete(ObjAnhang ladeThisAnhang) {
        try {
            success = false;

            Document docRequestToSend = CreateXMLDefaultElements("AnhangDelete");
            // Name and Typ are sent along with the DokuID, plain and unencoded.
            AddNewElementToXML("DokuID", ladeThisAnhang.getDokuID(), FunktionElement);
            AddNewElementToXML("Name", ladeThisAnhang.getAnzeigeName(), FunktionElement);
            AddNewElementToXML("Typ", ladeThisAnhang.getTyp(), FunktionElement);

            //ergänzen des Funktionsknotens
            FunctionList.appendChild(FunktionElement);

            //Konstrukt ist fertig, FunctionList anhängen
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(docRequestToSend);

            httpsConnection(docRequestToSend, Conn); //Request senden

            Document docToResponse = LoadIntoTable.getHTTPXMLDoc(Conn);
            docToResponse.getDocumentElement().normalize();
            NodeList nListResultList = docToResponse.getElementsByTagName("ResultList");
            Node ResultNode = nListResultList.item(0);
            NodeList nListToResult = ResultNode.getChildNodes();

            MyResult = "";

            for (int i = 0; i < nListToResult.getLength(); i++) {
                Node node = nListToResult.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String currentNodeName = node.getNodeName();

                    if (currentNodeName.equals("AnhangDelete")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            MyResult = eElement.getAttribute("Dokuid");
                        }
                    }
                }
            }
            // A response that names a different document counts as failure, just as a missing one
            // does.
            if (MyResult.equals(ladeThisAnhang.getDokuID())) {
                success = true;
            }

        } catch (Exception e) {
            SetErrorText(e);
        }

        return success;
    }


    //hinzufügen bzw. editieren
    public boolean TerminAddOrEdit() {
        // Builds the TerminAddOrEdit request from the shared ObjTermin, sends it and reads the
        // Terminid from the response. On a non-empty id it stores the id in the object, which
        // allows the attachment step in doInBackground. Like VorgangAufgabeAddOrEdit, it never
        // resets success itself.
        try {
            ObjTermin neuerTerminOderÄnderungTA = (ObjTermin) Uses.insertUpdateDeleteBlineObject;

            Document docRequestToSend = CreateXMLDefaultElements("TerminAddOrEdit");

            // All values are Base64-encoded; start and end are sent as the date-time-with-seconds
            // strings from the object.
            AddNewElementToXML("TerminID", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmTERMINID()), FunktionElement);
            AddNewElementToXML("Eventtype", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmEVENTTYPE()), FunktionElement);
            AddNewElementToXML("Start", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmStartDateTimeAndSeconds()), FunktionElement);
            AddNewElementToXML("Ende", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmEndDateTimeAndSeconds()), FunktionElement);
            AddNewElementToXML("Options", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmOPTIONS()), FunktionElement);
            AddNewElementToXML("Betreff", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmBetreff()), FunktionElement);
            AddNewElementToXML("Resource", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmRESOURCEID()), FunktionElement);
            AddNewElementToXML("OrtKennung", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmLOCATION()), FunktionElement);
            AddNewElementToXML("Notiz", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmNotiz()), FunktionElement);
            AddNewElementToXML("Erinnerungsminuten", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmREMINDERMINUTES()), FunktionElement);
            AddNewElementToXML("AnzeigenAls", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmAnzeigenAls()), FunktionElement);
            AddNewElementToXML("Kontakt", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmKONTAKT()), FunktionElement);
            AddNewElementToXML("Privat", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmPRIVAT()), FunktionElement);
            AddNewElementToXML("Kategorie", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmKATEGORIE()), FunktionElement);
            AddNewElementToXML("Projektnr", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmPROJEKTNR()), FunktionElement);
            AddNewElementToXML("Status", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmStatus()), FunktionElement);
            AddNewElementToXML("Statusproz", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmSTATUSPROZ()), FunktionElement);
            AddNewElementToXML("AdressID", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmADRESSID()), FunktionElement);
            AddNewElementToXML("BelegID", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmBELEGID()), FunktionElement);
            AddNewElementToXML("Bearbeitungsdauer", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmBEARBDAUER()), FunktionElement);
            AddNewElementToXML("Ticketnr", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmTICKETNR()), FunktionElement);

            // The Beschriftung element carries the Termin category value, while the Kategorie
            // element above carries the separate KATEGORIE field.
            AddNewElementToXML("Beschriftung", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmTerminKategorie()), FunktionElement);

            AddNewElementToXML("Prioritaet", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTA.getmPRIORITAET()), FunktionElement);

            //ergänzen des Funktionsknotens
            FunctionList.appendChild(FunktionElement);

            //Konstrukt ist fertig, FunctionList anhängen
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(docRequestToSend);

            httpsConnection(docRequestToSend, Conn); //Request senden

            Document docToResponse = LoadIntoTable.getHTTPXMLDoc(Conn);
            docToResponse.getDocumentElement().normalize();
            NodeList nListResultList = docToResponse.getElementsByTagName("ResultList");
            Node ResultNode = nListResultList.item(0);
            NodeList nListToResult = ResultNode.getChildNodes();

            MyResult = "";

            for (int i = 0; i < nListToResult.getLength(); i++) {
                Node node = nListToResult.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String currentNodeName = node.getNodeName();

                    if (currentNodeName.equals("TerminAddOrEdit")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            // DOM attribute names are case-sensitive; the response attribute is
                            // read as "Terminid", while the request element is "TerminID".
                            MyResult = eElement.getAttribute("Terminid");
                        }
                    }
                }
            }

            if (!MyResult.equals("")) {
                // Writing the returned id back is what makes getmTERMINID non-empty in
                // doInBackground and lets UpdateTerminIDOfAnhang use the server id.
                neuerTerminOderÄnderungTA.setmTERMINID(MyResult);
                success = true;
            }

        } catch (Exception e) {
            SetErrorText(e);
        }

        return success;
    }

    public boolean TerminToDelete() {
        try {
            // Only the TerminID of the shared object is read and sent.
            ObjTermin neuerTerminOderÄnderungTTD = (ObjTermin) Uses.insertUpdateDeleteBlineObject;

            Document docRequestToSend = CreateXMLDefaultElements("TerminToDelete");

            AddNewElementToXML("TerminID", ConvertDownloadedData.encodeBase64(neuerTerminOderÄnderungTTD.getmTERMINID()), FunktionElement);

            //ergänzen des Funktionsknotens
            FunctionList.appendChild(FunktionElement);

            //Konstrukt ist fertig, FunctionList anhängen
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(docRequestToSend);

            httpsConnection(docRequestToSend, Conn); //Request senden

            Document docToResponse = LoadIntoTable.getHTTPXMLDoc(Conn);
            docToResponse.getDocumentElement().normalize();
            NodeList nListResultList = docToResponse.getElementsByTagName("ResultList");
            Node ResultNode = nListResultList.item(0);
            NodeList nListToResult = ResultNode.getChildNodes();

            MyResult = "";

            for (int i = 0; i < nListToResult.getLength(); i++) {
                Node node = nListToResult.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String currentNodeName = node.getNodeName();

                    if (currentNodeName.equals("TerminToDelete")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            MyResult = eElement.getAttribute("Terminid");
                        }
                    }
                }
            }

            // Any non-empty Terminid in the response counts as success; it is not compared with
            // the id that was sent.
            if (!MyResult.equals("")) {
                success = true;
            }

        } catch (Exception e) {
            SetErrorText(e);
        }

        return success;
    }


    /**
     * Sends a delete for the shared ObjVorgang's Dokuid. It reports success when the response
     * carries any non-empty Dokuid, without comparing it to the id that was sent.
     */
    public boolean VorgangAufgabeToDelete() {
        try {
            ObjVorgang neuerVorgangOderÄnderungVTD = (ObjVorgang) Uses.insertUpdateDeleteBlineObject;

            Document docRequestToSend = CreateXMLDefaultElements("VorgangAufgabeToDelete");

            AddNewElementToXML("DokuID", ConvertDownloadedData.encodeBase64(neuerVorgangOderÄnderungVTD.getmDokuid()), FunktionElement);

            //ergänzen des Funktionsknotens
            FunctionList.appendChild(FunktionElement);

            //Konstrukt ist fertig, FunctionList anhängen
            GDIRequest.appendChild(FunctionList);

            setXMLAppKey(docRequestToSend);

            httpsConnection(docRequestToSend, Conn); //Request senden

            Document docToResponse = LoadIntoTable.getHTTPXMLDoc(Conn);
            docToResponse.getDocumentElement().normalize();
            NodeList nListResultList = docToResponse.getElementsByTagName("ResultList");
            Node ResultNode = nListResultList.item(0);
            NodeList nListToResult = ResultNode.getChildNodes();

            MyResult = "";

            for (int i = 0; i < nListToResult.getLength(); i++) {
                Node node = nListToResult.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String currentNodeName = node.getNodeName();

                    if (currentNodeName.equals("VorgangAufgabeToDelete")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            MyResult = eElement.getAttribute("Dokuid");
                        }
                    }
                }
            }

            // As in TerminToDelete, success is only ever set to true here and relies on
            // doInBackground having reset it.
            if (!MyResult.equals("")) {
                success = true;
            }

        } catch (Exception e) {
            SetErrorText(e);
        }

        return success;
    }


    /**
     * Releases the wake lock, then tells open screens about the change or shows the error. It
     * relies on onPreExecute having set mWakeLock.
     */
    @Override
    protected void onPostExecute(String file_url) {
        mWakeLock.release();

        // success already combines the main request and all attachment requests, so a failed
        // attachment also leads to the error branch.
        if (success) {

            // Termin changes are sent to the Termine list and the address details. Each handler is
            // static and may be null when its screen is not active.
            if (aktualisierungsKriterium.equals("TerminAddOrEdit") || aktualisierungsKriterium.equals("TerminToDelete")) {
                //vorhandene Handler über die Änderung benachrichtigen
                if (Termine.mySyncWithoutAskHandler != null) {
                    Message m = Termine.mySyncWithoutAskHandler.obtainMessage();
                    // The payload is a three-element array: the id type key, the id that was
                    // returned, and the NoNewNotification marker. MyResult holds the main
                    // request's id here because doInBackground restored it after the attachments.
                    m.obj = new String[]{"TERMINID", MyResult, Uses.NoNewNotification};
                    Termine.mySyncWithoutAskHandler.sendMessage(m);
                }

                if (AdressDetails.mySyncWithoutAskHandler != null) {
                    Message m = AdressDetails.mySyncWithoutAskHandler.obtainMessage();
                    m.obj = new String[]{"TERMINID", MyResult, Uses.NoNewNotification};
                    AdressDetails.mySyncWithoutAskHandler.sendMessage(m);
                }

            }
            // Vorgang changes also reach the Termin details screen, which Termin changes do not.
            if (aktualisierungsKriterium.equals("VorgangAufgabeAddOrEdit") || aktualisierungsKriterium.equals("VorgangAufgabeToDelete")) {
                //vorhandene Handler über die Änderung benachrichtigen
                if (Vorgaenge.mySyncWithoutAskHandler != null) {
                    Message m = Vorgaenge.mySyncWithoutAskHandler.obtainMessage();
                    // Same three-element payload, with DOKUID as the key and the returned Dokuid
                    // as the id.
                    m.obj = new String[]{"DOKUID", MyResult, Uses.NoNewNotification};
                    Vorgaenge.mySyncWithoutAskHandler.sendMessage(m);
                }

                if (AdressDetails.mySyncWithoutAskHandler != null) {
                    Message m = AdressDetails.mySyncWithoutAskHandler.obtainMessage();
                    m.obj = new String[]{"DOKUID", MyResult, Uses.NoNewNotification};
                    AdressDetails.mySyncWithoutAskHandler.sendMessage(m);
                }

                if (TermineDetails.mySyncWithoutAskHandler != null) {
                    Message m = TermineDetails.mySyncWithoutAskHandler.obtainMessage();
                    m.obj = new String[]{"DOKUID", MyResult, Uses.NoNewNotification};
                    TermineDetails.mySyncWithoutAskHandler.sendMessage(m);
                }

            }

            // The success toast is shown even when no handler was registered.
            Uses.ShowToastWithTextAlignCenter(context, "Daten wurden gespeichert", Toast.LENGTH_LONG);
        } else {
            // The error text is built from the inherited currentDataType and ErrorText, which
            // SetErrorText fills in the catch blocks.
            Uses.ShowToastWithTextAlignCenter(context, "Fehler beim Übertragen (" + currentDataType + "): " + ErrorText + ". Aktion konnte nicht durchgeführt werden.", Toast.LENGTH_LONG);
        }
    }

    /**
     * Acquires a partial wake lock, which keeps the CPU running while the requests are in
     * progress; onPostExecute releases it.
     */
    @Override
    protected void onPreExecute() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The class name is used as the wake lock tag, so the lock can be identified in system
        // power diagnostics.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        mWakeLock.acquire();

    }
}
