/*
 * Sends an add-or-edit request for an ObjVorgang record to the server as XML and reads back its
 * Dokuid, but only when Uses reports interface V4 or newer; otherwise the inherited V3 method
 * handles the call. The record comes from the shared Uses.insertUpdateDeleteBlineObject. Each of
 * its fields is Base64-encoded into FunktionElement, which is appended to FunctionList and then to
 * GDIRequest before the app key is set and the document is sent over Conn. The Dokuid from the
 * reply is written back onto the same shared object.
 */
package de.torrono.adressen._InsertUpdateDeleteBline;

import android.content.Context;

import de.torrono.adressen.LoadIntoTable;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Download.ConvertDownloadedData;
import de.torrono.adressen._Vorgaenge.ObjVorgang;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds the V4 version of VorgangAufgabeAddOrEdit; all other behaviour is inherited from
 * InsertUpdateDeleteBline_V3.
 */
public class InsertUpdateDeleteBline extends InsertUpdateDeleteBline_V3 {

    public InsertUpdateDeleteBline(Context context) {
        super(context);
    }

    @Override
    public boolean VorgangAufgabeAddOrEdit(){
        // Below V4 the whole call is delegated, so the parent's request format and result handling
        // apply.
        if (Uses.Is_APPInterfaceV4orNewer())
            try {
                // If the shared object is not an ObjVorgang, this cast throws ClassCastException,
                // which the catch below records.
                ObjVorgang obj = (ObjVorgang) Uses.insertUpdateDeleteBlineObject;

                Document doc = this.CreateXMLDefaultElements("VorgangAufgabeAddOrEdit");

                // Every value, dates and flags included, goes through encodeBase64, so the server
                // receives Base64 text for each field.
                this.AddNewElementToXML("Dokuid", ConvertDownloadedData.encodeBase64(obj.getmDokuid()), FunktionElement);
                this.AddNewElementToXML("Betreff", ConvertDownloadedData.encodeBase64(obj.getmBetreff()), FunktionElement);
                this.AddNewElementToXML("Notiz", ConvertDownloadedData.encodeBase64(obj.getmNotiz()), FunktionElement);
                this.AddNewElementToXML("Kontakt", ConvertDownloadedData.encodeBase64(obj.getmKontakt()), FunktionElement);
                this.AddNewElementToXML("Kategorie", ConvertDownloadedData.encodeBase64(obj.getmKategorie()), FunktionElement);
                this.AddNewElementToXML("Faellig", ConvertDownloadedData.encodeBase64(obj.getmFaelligTimeAndSeconds()), FunktionElement);
                this.AddNewElementToXML("Beginnt", ConvertDownloadedData.encodeBase64(obj.getmBeginntTimeAndSeconds()), FunktionElement);
                this.AddNewElementToXML("Terminpers", ConvertDownloadedData.encodeBase64(obj.getmTerminpers()), FunktionElement);
                this.AddNewElementToXML("Dauer", ConvertDownloadedData.encodeBase64(obj.getmDauer()), FunktionElement);
                this.AddNewElementToXML("Status", ConvertDownloadedData.encodeBase64(obj.getmStatus()), FunktionElement);
                this.AddNewElementToXML("Privat", ConvertDownloadedData.encodeBase64(obj.getmPrivat()), FunktionElement);
                this.AddNewElementToXML("Statusproz", ConvertDownloadedData.encodeBase64(obj.getmStatusproz()), FunktionElement);
                this.AddNewElementToXML("Belegid", ConvertDownloadedData.encodeBase64(obj.getmBelegId()), FunktionElement);
                this.AddNewElementToXML("Adressid", ConvertDownloadedData.encodeBase64(obj.getmAdressID()), FunktionElement);
                this.AddNewElementToXML("Kzerinnern", ConvertDownloadedData.encodeBase64(obj.getmKZErinnern()), FunktionElement);
                this.AddNewElementToXML("Erinnernminuten", ConvertDownloadedData.encodeBase64(obj.getmErinnernMinuten()), FunktionElement);
                this.AddNewElementToXML("Projektnr", ConvertDownloadedData.encodeBase64(obj.getmProjektNr()), FunktionElement);
                this.AddNewElementToXML("Ticketnr", ConvertDownloadedData.encodeBase64(obj.getmTicketnr()), FunktionElement);
                this.AddNewElementToXML("Prioritaet", ConvertDownloadedData.encodeBase64(obj.getmPrio()), FunktionElement);
                // Unlike the other getters, the text getter needs the context.
                this.AddNewElementToXML("Text", ConvertDownloadedData.encodeBase64(obj.getmText(context)), FunktionElement);

                // The function element must go into the list, and the list into GDIRequest, before
                // the document is sent; otherwise the request lacks these fields.
                this.FunctionList.appendChild(FunktionElement);

                this.GDIRequest.appendChild(FunctionList);
                this.setXMLAppKey(doc);
                this.httpsConnection(doc, Conn);
                Document docResult = LoadIntoTable.getHTTPXMLDoc(Conn);
                docResult.getDocumentElement().normalize();
                NodeList resultList = docResult.getElementsByTagName("ResultList");
                // item(0) expects at least one ResultList in the reply; if there is none, the
                // resulting NullPointerException ends up in the catch.
                NodeList resultListChilds = resultList.item(0).getChildNodes();
                this.MyResult = "";

                // Only direct children of the first ResultList are scanned. If several
                // VorgangAufgabeAddOrEdit elements appear, the last one's Dokuid wins, and
                // getAttribute yields "" when the attribute is absent.
                for (int temp = 0; temp < resultListChilds.getLength(); temp++) {
                    Node nResultChild = resultListChilds.item(temp);
                    if (nResultChild.getNodeType() == Node.ELEMENT_NODE) {
                        if (nResultChild.getNodeName().equals("VorgangAufgabeAddOrEdit")){
                            if (nResultChild.getNodeType() == Node.ELEMENT_NODE) {
                                Element eVorgang = (Element) nResultChild;
                                this.MyResult = eVorgang.getAttribute("Dokuid");
                            }
                        }
                    }
                }

                // Only a non-empty id counts as success, and writing it back gives the caller's
                // object the server's Dokuid.
                if (!this.MyResult.equals("")) {
                    obj.setmDokuid(MyResult);
                    this.success = true;
                }

            } catch (Exception e) {
                // Failures in building, sending or parsing are recorded here, and success is not
                // touched, so the method returns whatever value success already held.
                this.SetErrorText(e);
            }
        else
             return super.VorgangAufgabeAddOrEdit();

        return this.success;
    }
}
