/*
 * Downloads business records (addresses, categories, document headers and lines, processes,
 * DokuLinks, attachments, articles, stock turnover, prices, appointments, address links) from a
 * server into local tables, overriding DownloadData_V1 and handing back to it wherever
 * Uses.Is_APPInterfaceV2orNewer() is false. Most list routines run the same steps: apply
 * server-side deletions, request a row count, build an XML request in the inherited
 * FunktionElement, FunctionList, GDIRequest and AppKey fields, download the answer to a file, then
 * read it in slices, split each row on "';", convert rows through convertData and store them in
 * batches by a wipe call followed by a write call. Results pass through the shared fields success,
 * adressanzahl and progressBarCurrenPosition. The request filter comes from
 * aktualisierungsKriterium, parameter and Offlinedat.
 */
package de.torrono.adressen._Download;

import TorreMex.ContentProvider.cKategorien;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import de.torrono.adressen.LoadIntoTable;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Allgemein.FileUtils;
import de.torrono.adressen._Allgemein.ObjKategorie;
import de.torrono.adressen._Anhang.ObjAnhang;
import de.torrono.adressen._Artikel.ObjAdressLink;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Artikel.ObjArtikelLagerUmsatz;
import de.torrono.adressen._Artikel.ObjDebitorKreditorArtikel;
import de.torrono.adressen._Artikel.ObjPreise;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Belege.ObjBelegPos;
import de.torrono.adressen._Termine.ObjTermin;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.ObjVorgangDokuLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AdressenBild and AnhangGet do not download to a file. They send the request with httpsConnection
 * on Conn and read the XML reply through LoadIntoTable.getHTTPXMLDoc, taking a Base64string
 * element from it. Every request here starts with CreateXMLDefaultElements, and FunktionElement is
 * used straight after that call, so that call is expected to prepare the element fields.
 * Attributes go on FunktionElement, then FunktionElement is appended to FunctionList and
 * FunctionList to GDIRequest, and the app key is set only after that. Each routine rebuilds these
 * same fields, so one request must be complete before the next one is built.
 */
public class DownloadData_V2 extends DownloadData_V1 {

    /**
     * Passes the Android context to the V1 constructor; this subclass adds no state of its own.
     */
    public DownloadData_V2(Context ctx) {
        super(ctx);
    }

    /**
     * In the V2 path this runs deletedAdressen first, then the count, then the download. For the
     * ADRESSNR criterion no count request is made and adressanzahl is fixed at "1". A count of "0"
     * skips the download, but UpdateSyncDatum still runs on every V2 call, whatever success holds.
     * The method returns the shared success flag.
     */
    @Override
    public boolean getAdressen(){

        if (Uses.Is_APPInterfaceV2orNewer()) {

            List<ObjAdressen> AdrList = new ArrayList<ObjAdressen>();
            currentDataType = "Adressen";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);
            deletedAdressen();

            //retoure = 2
            setProgessText(0, 2);
            // getAdressenanzahl is only asked while success still holds after deletedAdressen.
            // Otherwise adressanzahl keeps its earlier value, and the download below is skipped
            // anyway because it also tests success.
            if (success) {
                if (aktualisierungsKriterium.equals("ADRESSNR")){
                    adressanzahl = "1";
                }else{
                    adressanzahl = getAdressenanzahl();
                }
            }

            //retoure = 3
            setProgessText(0, 3);
            // The count is compared as text, so only the exact string "0" suppresses the download.
            if (success && !adressanzahl.equals("0")) {
                progressBarCurrenPosition = 0;
                Document doc;

                try{
                    doc = CreateXMLDefaultElements("AdressenAbruf");

                    //Abfragekreiterien
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);

                    // Under ADRESSTYP, a parameter of "0" sends an empty AdressTyp, the same as
                    // when another criterion is active.
                    if (aktualisierungsKriterium.equals("ADRESSTYP") && !parameter.equals("0")) {
                        FunktionElement.setAttribute("AdressTyp", parameter);
                    }else{
                        FunktionElement.setAttribute("AdressTyp", "");
                    }

                    // parameter is split at its first dot into number and running number. For
                    // example, "4711.2" gives AdressNr "4711" and LfdNr "2", while "4711" without
                    // a dot gives LfdNr "0". This test ignores case, while the test that fixed
                    // adressanzahl uses plain equals.
                    if (!parameter.equals("") && aktualisierungsKriterium.equalsIgnoreCase("ADRESSNR")) {
                        String strNummer = parameter;
                        String strLfdNr = "0";

                        if (parameter.contains(".")){
                            strNummer = parameter.substring(0,parameter.indexOf("."));
                            strLfdNr = parameter.substring(parameter.indexOf(".")+1);
                        }
                        FunktionElement.setAttribute("AdressNr", strNummer);
                        FunktionElement.setAttribute("LfdNr", strLfdNr);
                    }else{
                        FunktionElement.setAttribute("AdressNr", "");
                        FunktionElement.setAttribute("LfdNr", "");
                    }

                    // AdressTyp, AdressNr, LfdNr and IdNr are each written in both branches, left
                    // empty when their criterion is not active, so the request always carries the
                    // same attribute set.
                    if (aktualisierungsKriterium.equals("IDNR")) {
                        FunktionElement.setAttribute("IdNr", parameter);
                    }else{
                        FunktionElement.setAttribute("IdNr", "");
                    }

                    // Appending happens only after all attributes are set, and setXMLAppKey
                    // receives the whole document, so no attribute should be added after this
                    // point.
                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);
                    setXMLAppKey(doc);

                    // A null result from downloadDaten skips the reading loop entirely. success
                    // then stays as the download left it.
                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        // Each pass reads the next slice with streamToString from position onward
                        // and moves position forward by the slice size. For example, slices of 500
                        // and 120 rows move position from 1 to 501 and then to 621. The loop
                        // repeats while the file exists, and nothing in this method removes it, so
                        // ending the loop depends on the helpers called here.
                        while (filename.exists()) {
                            List<String> newAdressenListe = streamToString(filename, position);
                            position = position + newAdressenListe.size();

                            for (int i = 0; i < newAdressenListe.size(); i++) {
                                // Each row is cut into fields at the two-character separator "';".
                                List<String> splittedrow = fastSplit(newAdressenListe.get(i),"';",true);

                                // The converter receives the current batch and returns the list to
                                // keep using, so its return value replaces AdrList.
                                AdrList = convertData.Adressen2ObjAdressen(AdrList, splittedrow);
                                // A batch is flushed when it reaches StringlistConvertingRowNumber
                                // entries or at the last row of the current slice, so nothing is
                                // carried over between slices. With a limit of 200 and 450 rows
                                // that each add one entry, flushes happen after rows 200, 400 and
                                // 450.
                                if (AdrList.size() == StringlistConvertingRowNumber || i == newAdressenListe.size() - 1) {
                                    // Progress counts stored entries, adding the size of each
                                    // flushed batch before that batch is cleared.
                                    progressBarCurrenPosition = progressBarCurrenPosition + AdrList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Adressen
                                    cAdressen.wipeTA_Adressen(AdrList);
                                    // The write follows the wipe call on the same list. Keep that
                                    // order so the stored rows for this batch come only from the
                                    // downloaded data.
                                    cAdressen.writeTA_Adressen(AdrList);

                                    // The list must be empty again before conversion continues, or
                                    // the next flush would write these entries a second time.
                                    AdrList.clear();
                                }
                                // Cancellation and a false success flag are both checked after
                                // every row.
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }

                }catch (Exception ex){
                    // Any exception while building, downloading or storing is logged by message
                    // and passed to SetErrorText. Control then continues below, and the method
                    // still returns success.
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }

            // This runs even when nothing was downloaded or an error occurred, using the current
            // criterion, parameter and startDate.
            cAdressen.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

            return success;
        } else {
            // Older interfaces use the V1 implementation unchanged.
            return super.getAdressen();
        }
    }

    /**
     * Both branches run the V1 setup. Only V2 Pro setups also create the cKategorien helper that
     * getKategorien and deletedKategorien call, and in any other setup that field stays as V1 left
     * it.
     */
    @Override
    public void initializeDatabaseClasses(){

        if (Uses.Is_APPInterfaceV2orNewer() && Uses.Is_ProVersion()) {
            super.initializeDatabaseClasses();
            cKategorien = new cKategorien(context);
        } else {
            super.initializeDatabaseClasses();
        }
    }

    /**
     * After the V1 tables, V2 Pro setups also sync categories. The category result is stored into
     * success, so that is the value later steps see.
     */
    @Override
    public void syncAllgemeineTabellen() {
        if (Uses.Is_APPInterfaceV2orNewer() && Uses.Is_ProVersion()) {
            super.syncAllgemeineTabellen();
            success = getKategorien();
        } else {
            super.syncAllgemeineTabellen();
        }
    }

    /**
     * Removes local categories that the server lists as deleted since Offlinedat. The request is
     * built even when Offlinedat is empty, but it is sent only when Offlinedat is set. When
     * criterion, parameter and Offlinedat are all empty, the whole category table is cleared
     * instead. Errors are printed and passed to SetErrorText, not thrown.
     */
    public void deletedKategorien(){

        try{
            List<ObjKategorie> RowList = new ArrayList<ObjKategorie>();

            progressBarCurrenPosition = 0;
            Document doc = CreateXMLDefaultElements("DeletedKategorien");

            FunktionElement.setAttribute("OfflineDat", Offlinedat);
            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);

            // The key is derived from the finished request document through uses.getAppKey and
            // Uses.toSHA1, so it must come after the element chain is appended.
            String key = uses.getAppKey(doc);
            AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

            if(!Offlinedat.equals("")){

                File filename = downloadDaten(doc, 1);

                if (filename != null) {
                    int position = 1; //es wird ab zeile 1 gearbeitet

                    while (filename.exists()) {
                        List<String> delRowList = streamToString(filename, position);
                        position = position + delRowList.size();

                        for (int i = 0; i < delRowList.size(); i++) {

                            // Progress is reported before each row with an unchanged position,
                            // because deleted rows never add to progressBarCurrenPosition.
                            setProgessText(progressBarCurrenPosition, 1);
                            List<String> splittedrow = fastSplit(delRowList.get(i),"';",true);

                            // Deleted entries are only wiped, never written. Batches flush the
                            // same way as in the download path: at StringlistConvertingRowNumber
                            // entries or at the last row of a slice.
                            RowList = convertData.DeletedKategorien2ObjKategorie(RowList, splittedrow);
                            if (RowList.size() == StringlistConvertingRowNumber || i == delRowList.size() - 1) {
                                cKategorien.wipeTA_Kategorien(RowList);
                                RowList.clear();
                            }
                            if(isCancelled()){break;}
                            if(success ==false){break;}
                        }
                    }
                }//filename

            }

            // adressanzahl is parsed as an int here, and this method does not set it itself. A
            // non-numeric value throws NumberFormatException, which the catch below passes to
            // SetErrorText.
            setProgessText(Integer.parseInt(adressanzahl), 1);


            // This check runs after the deletion step, which was skipped for an empty Offlinedat,
            // so in that case the full wipe is the only cleanup.
            if (aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")){
                //Es gibt keine Liste der gelöschten Kategorien, deshalb werden alle Kategorien bereinigt
                cKategorien.wipeTA_Kategorien(null);
            }

        }catch (Exception ex){
            ex.printStackTrace();
            SetErrorText(ex);
        }
    }

    /**
     * Syncs categories without checking the interface version and without a count request. After
     * deletedKategorien it downloads as long as success holds. It calls cKategorien, which
     * initializeDatabaseClasses creates only for V2 Pro setups. No sync date is updated here.
     */
    @Override
    public boolean getKategorien(){
        List<ObjKategorie> RowList = new ArrayList<ObjKategorie>();
        currentDataType = "Kategorien";

        //retoure = 1
        progressBarCurrenPosition = 0;
        setProgessText(0, 1);
        deletedKategorien();

        //retoure = 2
        setProgessText(0, 2);

        if (success) {
            progressBarCurrenPosition = 0;
            Document doc;


            try{
                // The only filter sent is OfflineDat. No criterion or parameter narrows this
                // request.
                doc = CreateXMLDefaultElements("KategorienAbruf");

                //Abfragekreiterien
                FunktionElement.setAttribute("OfflineDat", Offlinedat);

                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);
                setXMLAppKey(doc);

                File filename = downloadDaten(doc ,3);

                if (filename != null) {
                    int position = 1; //es wird ab zeile 1 gearbeitet

                    while (filename.exists()) {
                        List<String> newFortschrittList = streamToString(filename, position);
                        position = position + newFortschrittList.size();

                        for (int i = 0; i < newFortschrittList.size(); i++) {
                            List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                            RowList = convertData.Kategorien2ObjKategorie(RowList, splittedrow);
                            // Batches follow the same rule as the other downloads, and each
                            // flushed batch is wiped and then written through cKategorien.
                            if (RowList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                progressBarCurrenPosition = progressBarCurrenPosition + RowList.size();
                                setProgessText(progressBarCurrenPosition, 4);

                                //Download erhalt eine Liste mit Kategorien
                                cKategorien.wipeTA_Kategorien(RowList);
                                cKategorien.writeTA_Kategorie(RowList);

                                RowList.clear();
                            }
                            if(isCancelled()){
                                break;
                            }
                            if(success ==false){
                                break;
                            }
                        }
                    }
                }

            }catch (Exception ex){
                Log.e("tag", String.valueOf(ex.getMessage()));
                SetErrorText(ex);
            }
        }

        return success;
    }

    /**
     * Replaces every locally stored address picture. After wiping them all, it walks each address
     * from readAllAdress and sends one AdressenBild request per address, storing any returned
     * Base64string as an attachment. success is reset to false for each address and set true once
     * its reply is handled, so the result reflects the last address processed. The first exception
     * stops the walk with success false, and an empty cursor returns the earlier success value. No
     * interface version check is made.
     */
    @Override
    public boolean AdressenBild(){
        cAnhang.wipeAllAdressenBilder();

        Cursor rAdr = cAdressen.readAllAdress();

        if (rAdr.moveToFirst()) {
            do {
                // Both column reads are outside the try, so a missing ADRESSNR or LFDNR column
                // throws out of the method instead of reaching SetErrorText.
                String strAdressNr = rAdr.getString(rAdr.getColumnIndexOrThrow("ADRESSNR"));
                String strLfdNr = rAdr.getString(rAdr.getColumnIndexOrThrow("LFDNR"));

                try{
                    currentDataType = "Adressen Bilder";
                    // The phase number 3 is reported once per address, always with position 0.
                    setProgessText(0, 3);

                    success = false;

                    Document doc = null;

                    doc = CreateXMLDefaultElements("AdressenBild");
                    FunktionElement.setAttribute("AdressNr", strAdressNr);
                    FunktionElement.setAttribute("LfdNr", strLfdNr);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);
                    setXMLAppKey(doc);

                    // The request is sent on Conn, and the reply is then read from the same
                    // connection and parsed into a DOM document.
                    httpsConnection(doc, Conn);

                    //---------------------------------------------------------------------------------
                    Document document = LoadIntoTable.getHTTPXMLDoc(Conn);

                    document.getDocumentElement().normalize();

                    // Only the first AdressenBild element is used. If none exists, item(0) returns
                    // null, the next call throws into the catch, and the walk ends.
                    NodeList nList = document.getElementsByTagName("AdressenBild");
                    Node organigrammNode = nList.item(0);
                    NodeList child = organigrammNode.getChildNodes();

                    for (int i = 0; i < child.getLength(); i++) {
                        Node orgNod = child.item(i);
                        if (orgNod.getNodeType() == Node.ELEMENT_NODE) {
                            if (orgNod.getNodeName().equals("Base64string")) {
                                if (orgNod.getNodeType() == Node.ELEMENT_NODE) {
                                    Node fstNm = orgNod.getFirstChild();

                                    // An empty Base64string element has no child. That address
                                    // then stores no picture but still ends with success true.
                                    if (fstNm != null) {
                                        String File64string = orgNod.getFirstChild().getNodeValue();

                                        ArrayList<ObjAnhang> tmpAnhangListe = new ArrayList<ObjAnhang>();
                                        // The attachment key joins number and running number with
                                        // a dot, so address 4711 with LfdNr 0 becomes "4711.0".
                                        // The type text ADRESSEN_BILDER is stored with the row.
                                        tmpAnhangListe.add(new ObjAnhang(strAdressNr + "." + strLfdNr, "", "ADRESSEN_BILDER",
                                                FileUtils.decodeBase64StringToByteArray(File64string), "-1"));

                                        // Each picture is written on its own as a one-element
                                        // list.
                                        cAnhang.writeTA_Anhang(tmpAnhangListe);
                                    }
                                }
                            }
                        }
                    }

                    success = true;

                }
                catch(Exception ex) {
                    SetErrorText(ex);
                    break;
                }
            } while (rAdr.moveToNext());
        }
        // The cursor is closed after a break as well, since break only leaves the do-while.
        rAdr.close();

        return success;
    }

    /**
     * Syncs document headers. An incremental run (FullSync false) first applies deletions and
     * filters by Offlinedat. A full run skips deletions, sends an empty OfflineDat and bounds the
     * range with BelegDatBis from cBelege.readMinBelegDat(). adressanzahl is reset to "0" first,
     * so a failed deletion step keeps it at "0" and the download is skipped.
     */
    @Override
    public boolean getBelegKopf( boolean FullSync ){
        if ((Uses.Is_APPInterfaceV2orNewer())) {
            currentDataType = "Belegkopf";
            adressanzahl = "0";

            progressBarCurrenPosition = 0;
            setProgessText(0, 1);
            if (!FullSync){deletedBelege();}

            //retoure = 2
            setProgessText(0, 2);
            if (success) {
                adressanzahl = getBelegKopfAnzahl(FullSync);
            }

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try {
                    List<ObjBeleg> dataList = new ArrayList<ObjBeleg>();

                    Document doc = CreateXMLDefaultElements("BelegKopfAbruf");

                    if (!FullSync){
                        FunktionElement.setAttribute("OfflineDat", Offlinedat);
                        FunktionElement.setAttribute("BelegDatBis", "");
                    }else{
                        FunktionElement.setAttribute("OfflineDat", "");
                        FunktionElement.setAttribute("BelegDatBis", cBelege.readMinBelegDat());
                    }

                    // BelegDat comes from the stored document sync date in cUserSettings_2 for
                    // both kinds of run. setAttribute4Beleg then adds further attributes depending
                    // on FullSync, before the chain is appended.
                    FunktionElement.setAttribute("BelegDat", cUserSettings_2.get_Sync_Datum_Belege());

                    setAttribute4Beleg(FullSync);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);
                    setXMLAppKey(doc);

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newPosList = streamToString(filename, position);
                            position = position + newPosList.size();

                            for (int i = 0; i < newPosList.size(); i++) {
                                List<String> splittedrow = fastSplit(newPosList.get(i),"';",true);

                                dataList = convertData.BelegKopf2ObjBeleg(dataList, splittedrow);
                                if (dataList.size() == StringlistConvertingRowNumber || i == newPosList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + dataList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Belegen
                                    cBelege.wipeTA_Belege(dataList);
                                    cBelege.writeTA_Belege(dataList);

                                    dataList.clear();
                                }
                                if(isCancelled()){break;}
                                if(success == false){break;}
                            }
                        }
                    }//filename

                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }

            // UpdateSyncDatum on cBelege runs whatever the outcome, including a zero count.
            cBelege.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            return success;

        } else {
            return super.getBelegKopf(FullSync);
        }
    }

    /**
     * Syncs document lines. Unlike getBelegKopf, the count is requested even when the deletion
     * step failed, but the download still needs success. Cases: incremental without
     * keepExistingPos filters by OfflineDat; FullSync alone bounds BelegDatBis by
     * readMinBelegDat(); keepExistingPos, with or without FullSync, sends both OfflineDat and
     * BelegDatBis empty. Deletions run only when FullSync is false. No sync date is updated here.
     */
    @Override
    public boolean getBelegPositionen(boolean FullSync, boolean keepExistingPos){
        if ((Uses.Is_APPInterfaceV2orNewer())) {
            currentDataType = "Belegpositionen";
            adressanzahl = "0";

            progressBarCurrenPosition = 0;
            setProgessText(progressBarCurrenPosition, 1);
            if (!FullSync){deletedBelegPos();}

            //retoure = 2
            setProgessText(progressBarCurrenPosition, 2);
            adressanzahl = getBelegPosAnzahl(FullSync, keepExistingPos);
            if (success && !adressanzahl.equals("0")){

                try {
                    progressBarCurrenPosition = 0;

                    setProgessText(progressBarCurrenPosition, 3);

                    List<ObjBelegPos> dataList = new ArrayList<ObjBelegPos>();
                    Document doc = CreateXMLDefaultElements("BelegPosAbruf");

                    if (!FullSync && !keepExistingPos) {
                        // When SyncBelegPosOff_and_OnlySpecificBeleg() holds, OfflineDat becomes a
                        // fixed early date literal instead of Offlinedat, so the date bound
                        // reaches far back.
                        if (SyncBelegPosOff_and_OnlySpecificBeleg()) {
                            FunktionElement.setAttribute("OfflineDat", "01.01.1900");
                        } else {
                            FunktionElement.setAttribute("OfflineDat", Offlinedat);
                        }

                        FunktionElement.setAttribute("BelegDatBis", "");
                    }else{
                        FunktionElement.setAttribute("OfflineDat", "");

                        if (!keepExistingPos) {
                            FunktionElement.setAttribute("BelegDatBis", cBelege.readMinBelegDat());
                        }else{
                            FunktionElement.setAttribute("BelegDatBis", "");
                        }
                    }

                    FunktionElement.setAttribute("BelegDat", cUserSettings_2.get_Sync_Datum_Belege());

                    setAttribute4Beleg(FullSync);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    // The key is computed inline here, from the finished document, rather than
                    // through setXMLAppKey.
                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));


                    File filename = downloadDaten(doc, 3 );

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newPosList = streamToString(filename, position);
                            position = position + newPosList.size();

                            for (int i = 0; i < newPosList.size(); i++) {
                                List<String> splittedrow = fastSplit(newPosList.get(i),"';",true);

                                dataList = convertData.BelegPos2ObjBelegPos(dataList, splittedrow);
                                // Lines are stored per batch, first wiped through wipeTA_BelegePos
                                // and then written.
                                if (dataList.size() == StringlistConvertingRowNumber || i == newPosList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + dataList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    cBelege.wipeTA_BelegePos(dataList);
                                    cBelege.writeTA_BelegPos(dataList);
                                    dataList.clear();
                                }
                                if(isCancelled()){break;}
                                if(success == false){break;}
                            }
                        }
                    } //filename

                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }//if success

            return success;

        } else {
            return super.getBelegPositionen(FullSync, keepExistingPos);
        }
    }

    /**
     * Syncs process details. adressanzahl is set to "1" at the start and again for DOKUID, where
     * no count is requested; other criteria ask getVorgaengeAnzahl. The count is fetched even when
     * deletedVorgaenge failed. UpdateSyncDatum runs only inside the download branch, so a zero
     * count or a false success leaves the sync date untouched.
     */
    @Override
    public boolean getVorgaenge(){
        if ((Uses.Is_APPInterfaceV2orNewer())) {
            currentDataType = "Vorg\u00e4nge Details";
            adressanzahl = "1";

            // Unlike most routines, progress is reported here before progressBarCurrenPosition is
            // reset, so phase 1 shows whatever position the previous routine left.
            setProgessText(progressBarCurrenPosition, 1);
            deletedVorgaenge();

            progressBarCurrenPosition = 0;
            setProgessText(progressBarCurrenPosition, 2);

            if (aktualisierungsKriterium.equals("DOKUID")) {
                adressanzahl = "1";
            }else{
                adressanzahl = getVorgaengeAnzahl();
            }

            if (success && !adressanzahl.equals("0")) {

                setProgessText(progressBarCurrenPosition, 3);
                try {
                    progressBarCurrenPosition = 0;
                    List<ObjVorgang> List = new ArrayList<ObjVorgang>();
                    Document doc = CreateXMLDefaultElements("VorgaengeAbruf");

                    // OfflineDat is always a fixed early date literal here, never the stored
                    // Offlinedat.
                    FunktionElement.setAttribute("OfflineDat", "01.01.1900");

                    FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

                    // The number is cut at the first dot, and then every capital A is removed, not
                    // only a leading one. For example, "A4711.2" becomes "A4711" and then "4711".
                    if (aktualisierungsKriterium.equals("ADRESSNR") || aktualisierungsKriterium.equals("IDENT")) {
                        String strNummer = parameter;

                        if (parameter.contains(".")) {
                            strNummer = parameter.substring(0, parameter.indexOf("."));
                        }
                        //das A darf nicht mit uebergeben werden
                        strNummer = strNummer.replace("A", "");

                        FunktionElement.setAttribute("AdressNr", strNummer);
                    } else {
                        FunktionElement.setAttribute("AdressNr", "");
                    }

                    // For DOKUID, the DokuDat set above is overwritten with an empty value, so no
                    // DokuDat is sent alongside a DokuID.
                    if (aktualisierungsKriterium.equals("DOKUID")) {
                        FunktionElement.setAttribute("DokuID", parameter);
                        FunktionElement.setAttribute("DokuDat", "");
                    } else {
                        FunktionElement.setAttribute("DokuID", "");
                    }

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc, 3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            // This first report shows the slice size minus one under phase 4
                            // before any row is stored. Each flush then replaces it with the
                            // running total.
                            setProgessText(newFortschrittList.size() - 1, 4);
                            //Schreibe alle Vorgänge in die Datenbank
                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);
                                List = convertData.Vorgang2ObjVorgang(List, splittedrow);
                                if (List.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + List.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Vorgängen
                                    cVorgaenge.wipeTA_Vorgang(List);
                                    cVorgaenge.writeTA_Vorgang(List);


                                    List.clear();
                                }
                                if (isCancelled() != false){break;}
                                if (success == false) {break;}
                            }
                        }

                    }
                } catch (Exception ex) {
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }

                // The sync date is updated after the try, so it also runs when an exception was
                // caught.
                cVorgaenge.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            }

            return success;
        } else {
            return super.getVorgaenge();
        }

    }

    /**
     * Syncs the attachment list for the given Typ. No deletion step or count request runs:
     * adressanzahl is fixed at "1", so the download depends only on success. Address numbers are
     * parsed as in getVorgaenge, and DokuID is filled for DOKUID, DOKUIDANHANGLISTE and
     * TERMINIDANHANGLISTE. No sync date is updated.
     */
    @Override
    public boolean getAnhangListe(String Typ){
        if ((Uses.Is_APPInterfaceV2orNewer())) {
            currentDataType = "Anhang";
            adressanzahl = "1";

            setProgessText(progressBarCurrenPosition, 1);

            progressBarCurrenPosition = 0;
            setProgessText(progressBarCurrenPosition, 2);

            if (success && !adressanzahl.equals("0")) {
                setProgessText(progressBarCurrenPosition, 3);
                try {
                    progressBarCurrenPosition = 0;
                    List<ObjAnhang> ResultList = new ArrayList<ObjAnhang>();

                    Document doc = CreateXMLDefaultElements("AnhangListeAbruf");

                    if (aktualisierungsKriterium.equals("ADRESSNR") || aktualisierungsKriterium.equals("IDENT")) {
                        String strNummer = parameter;
                        if (parameter.contains(".")) {
                            strNummer = parameter.substring(0, parameter.indexOf("."));
                        }

                        //das A darf nicht mit uebergeben werden
                        strNummer = strNummer.replace("A", "");
                        FunktionElement.setAttribute("AdressNr", strNummer);
                    } else {
                        FunktionElement.setAttribute("AdressNr", "");
                    }

                    if (aktualisierungsKriterium.equals("DOKUID") || aktualisierungsKriterium.equals("DOKUIDANHANGLISTE") || aktualisierungsKriterium.equals("TERMINIDANHANGLISTE")) {
                        FunktionElement.setAttribute("DokuID", parameter);
                    } else {
                        FunktionElement.setAttribute("DokuID", "");
                    }

                    // Typ is passed through as given by the caller, including an empty value.
                    FunktionElement.setAttribute("Typ", Typ);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc, 3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            setProgessText(newFortschrittList.size() - 1, 4);
                            //Schreibe alle Anhänge in die Datenbank
                            for (int i = 0; i < newFortschrittList.size(); i++) {

                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);
                                ResultList = convertData.Anhang2ObjAnhang(ResultList, splittedrow);

                                // Each flushed batch is wiped through wipeTA_Anhang and then
                                // written, in that order.
                                if (ResultList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + ResultList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Anhängen
                                    cAnhang.wipeTA_Anhang(ResultList);
                                    cAnhang.writeTA_Anhang(ResultList);
                                    ResultList.clear();
                                }
                                if (isCancelled() != false){break;}
                                if (success == false) {break;}
                            }
                        }

                    }
                } catch (Exception ex) {
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }

            return success;
        }  else {
            return super.getAnhangListe(Typ);
        }
    }


    /**
     * Runs only when FirstRun is set. It removes DokuLinks that the server lists as deleted since
     * Offlinedat, batch by batch through wipeTA_VorgangDokuLinkByAdress. The whole table is
     * cleared instead when parameter and Offlinedat are empty and the criterion is either empty or
     * DOKUVERWALTUNG. Errors are printed and passed to SetErrorText.
     */
    @Override
    public void deletedVorgaengeDokuLink(){

        if (FirstRun) {

            try{
                List<ObjVorgangDokuLink> RowList = new ArrayList<ObjVorgangDokuLink>();

                progressBarCurrenPosition = 0;
                Document doc = CreateXMLDefaultElements("DeletedVorgaengeDokuLink");

                FunktionElement.setAttribute("OfflineDat", Offlinedat);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                String key = uses.getAppKey(doc);
                AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                // With an empty Offlinedat the request is built but never sent, and only the
                // full-wipe check below can act.
                if(!Offlinedat.equals("")){

                    File filename = downloadDaten(doc, 1);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> delRowList = streamToString(filename, position);
                            position = position + delRowList.size();

                            for (int i = 0; i < delRowList.size(); i++) {

                                List<String> splittedrow = fastSplit(delRowList.get(i),"';",true);

                                RowList = convertData.DeletedVorgaengeDokuLink2ObjVorgangDokuLink(RowList, splittedrow);
                                if (RowList.size() == StringlistConvertingRowNumber || i == delRowList.size() - 1) {
                                    cVorgaengeDokuLink.wipeTA_VorgangDokuLinkByAdress(RowList);
                                    RowList.clear();
                                }
                            }
                        }
                    }//filename

                }

                if ((aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")) || (aktualisierungsKriterium.equals("DOKUVERWALTUNG") && parameter.equals("") && Offlinedat.equals("")) ){
                    //Es gibt keine Liste der gelöschten DokuLinks, deshalb werden alle DokuLinks bereinigt
                    cVorgaengeDokuLink.wipeTA_VorgangDokuLink(null);
                }
            }catch (Exception ex){
                ex.printStackTrace();
                SetErrorText(ex);
            }
        }
    }

    /**
     * Asks the server how many DokuLinks match, reading the count as text from the
     * VorgaengeDokuLinkCount reply. Its filter attributes follow the same logic as
     * getVorgaengeDokuLink. If an exception occurs before parsing, it returns the empty string,
     * which is not "0", after passing the error to SetErrorText.
     */
    @Override
    public String getVorgaengeDokuLinkAnzahl(boolean FullSync){
        String adressanzahlLocal = "";

        try{
            Document doc = CreateXMLDefaultElements("VorgaengeDokuLinkCount");

            if (!FullSync){
                // For DOKUID an incremental request sends an empty OfflineDat, so only DokuID and
                // DokuDat limit the count.
                if (aktualisierungsKriterium.equals("DOKUID")) {
                    FunktionElement.setAttribute("OfflineDat", "");
                }else {
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);
                }
                FunktionElement.setAttribute("DokuDatBis", "");

            }else{
                //FullSync
                FunktionElement.setAttribute("OfflineDat", "");
                FunktionElement.setAttribute("DokuDatBis", cVorgaenge.readMinVorgaengeDat());
            }

            FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

            if (aktualisierungsKriterium.equals("DOKUID")) {
                FunktionElement.setAttribute("DokuID", parameter);
            }else{
                FunktionElement.setAttribute("DokuID", "");
            }

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);
            setXMLAppKey(doc);
            // The count request is sent on Conn and its reply is read straight from the same
            // connection, with no file download.
            httpsConnection(doc, Conn);

            adressanzahlLocal = getAdressenAnzahlFromXMLResponse("VorgaengeDokuLinkCount", LoadIntoTable.getHTTPXMLDoc(Conn));

        }catch (Exception ex){
            ex.printStackTrace();
            SetErrorText(ex);
        }
        return adressanzahlLocal;
    }

    /**
     * Syncs DokuLinks without checking the interface version. Incremental runs apply deletions
     * first. The count is requested only while success holds, otherwise adressanzahl stays "0" and
     * the download is skipped. The sync date is updated through cVorgaenge whatever the outcome.
     */
    @Override
    public boolean getVorgaengeDokuLink(boolean FullSync){
        currentDataType = "Vorg\u00e4nge Dokulink";
        adressanzahl = "0";

        progressBarCurrenPosition = 0;
        setProgessText(0, 1);
        if (!FullSync){deletedVorgaengeDokuLink();}

        //retoure = 2
        setProgessText(0, 2);
        if (success) {
            adressanzahl = getVorgaengeDokuLinkAnzahl(FullSync);
        }

        //retoure = 3
        if (success && !adressanzahl.equals("0")) {
            setProgessText(0, 3);
            progressBarCurrenPosition = 0;

            try {
                List<ObjVorgangDokuLink> dataList = new ArrayList<ObjVorgangDokuLink>();

                Document doc = CreateXMLDefaultElements("VorgaengeDokuLinkAbruf");

                if (!FullSync){
                    if (aktualisierungsKriterium.equals("DOKUID")) {
                        FunktionElement.setAttribute("OfflineDat", "");
                    }else {
                        FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    }
                    FunktionElement.setAttribute("DokuDatBis", "");

                }else{
                    //FullSync
                    FunktionElement.setAttribute("OfflineDat", "");
                    FunktionElement.setAttribute("DokuDatBis", cVorgaenge.readMinVorgaengeDat());
                }

                FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

                if (aktualisierungsKriterium.equals("DOKUID")) {
                    FunktionElement.setAttribute("DokuID", parameter);
                }else{
                    FunktionElement.setAttribute("DokuID", "");
                }


                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);
                setXMLAppKey(doc);

                File filename = downloadDaten(doc ,3);

                if (filename != null) {
                    int position = 1; //es wird ab zeile 1 gearbeitet

                    while (filename.exists()) {
                        List<String> newPosList = streamToString(filename, position);
                        position = position + newPosList.size();

                        for (int i = 0; i < newPosList.size(); i++) {

                            List<String> splittedrow = fastSplit(newPosList.get(i),"';",true);

                            dataList = convertData.VorgangDokuLink2ObjVorgangDokuLink(dataList, splittedrow);
                            // Each batch is wiped through wipeTA_VorgangDokuLink and then written
                            // with write_VorgaengeDokuLink.
                            if (dataList.size() == StringlistConvertingRowNumber || i == newPosList.size() - 1) {
                                progressBarCurrenPosition = progressBarCurrenPosition + dataList.size();
                                setProgessText(progressBarCurrenPosition, 4);

                                //Download erhalt eine Liste mit DokuLinks
                                cVorgaengeDokuLink.wipeTA_VorgangDokuLink(dataList);
                                cVorgaengeDokuLink.write_VorgaengeDokuLink(dataList);
                                dataList.clear();
                            }
                            if(isCancelled()){break;}
                            if(success == false){break;}
                        }
                    }
                }//filename

            }catch (Exception ex){
                Log.e("tag", String.valueOf(ex.getMessage()));
                SetErrorText(ex);
            }
        }

        cVorgaenge.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
        return success;
    }

    /**
     * Fetches one attachment's content and stores it into an existing attachment row. parameter
     * gives the DokuID and zusatz the name, both sent as child elements rather than attributes.
     * Only GETANHANGVORGANG and GETANHANGTERMIN add a Typ and store the bytes; under any other
     * criterion the reply is parsed but nothing is stored, and success still ends up true. No
     * interface version check is made.
     */
    @Override
    public boolean AnhangGet(){
        try{
            //*******Download Anhang***************************************************
            currentDataType = "Anhang wird heruntergeladen";
            // success starts false, so any exception caught below makes the method return false.
            success = false;

            Document doc = null;

            doc = CreateXMLDefaultElements("AnhangGet");
            AddNewElementToXML("DokuID", parameter, FunktionElement);
            AddNewElementToXML("Name", zusatz, FunktionElement);

            if (aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                AddNewElementToXML("Typ","VORGANG", FunktionElement);
            }
            if (aktualisierungsKriterium.equals("GETANHANGTERMIN")) {
                AddNewElementToXML("Typ","TERMIN", FunktionElement);
            }

            FunctionList.appendChild(FunktionElement);
            GDIRequest.appendChild(FunctionList);
            setXMLAppKey(doc);

            httpsConnection(doc, Conn);

            //---------------------------------------------------------------------------------
            Document document = LoadIntoTable.getHTTPXMLDoc(Conn);

            document.getDocumentElement().normalize();

            // Only the first AnhangGet element is read. A missing element makes item(0) null, and
            // the next call throws into the catch.
            NodeList nList = document.getElementsByTagName("AnhangGet");
            Node organigrammNode = nList.item(0);
            NodeList child = organigrammNode.getChildNodes();

            for (int i = 0; i < child.getLength(); i++) {
                Node orgNod = child.item(i);
                if(orgNod.getNodeType() == Node.ELEMENT_NODE){
                    if (orgNod.getNodeName().equals("Base64string")) {
                        if(orgNod.getNodeType() == Node.ELEMENT_NODE){
                            // A Base64string element without text has no first child. This line
                            // then throws, and the method returns false.
                            String File64string = orgNod.getFirstChild().getNodeValue();

                            if (aktualisierungsKriterium.equals("GETANHANGVORGANG")) {
                                // The decoded bytes are matched to the row by parameter and
                                // zusatz, with VORGANG or TERMIN as the type.
                                cAnhang.UpdateAnhangBlob(parameter, zusatz, FileUtils.decodeBase64StringToByteArray(File64string), "VORGANG");
                            }
                            if (aktualisierungsKriterium.equals("GETANHANGTERMIN")) {
                                cAnhang.UpdateAnhangBlob(parameter, zusatz, FileUtils.decodeBase64StringToByteArray(File64string), "TERMIN");
                            }
                        }
                    }
                }
            }
            success = true;

        }catch (Exception ex){
            SetErrorText(ex);
        }

        return success;
    }


    /**
     * Syncs process headers without checking the interface version. Incremental runs apply
     * deletions and filter by Offlinedat, except under DOKUID, where OfflineDat is empty. Full
     * runs bound the range by readMinVorgaengeDat(). The count is requested even after a failed
     * deletion step. setAttribute4Vorgaenge adds further attributes before the element chain is
     * closed. The sync date is updated whatever the outcome.
     */
    @Override
    public boolean getVorgaengeKopf(boolean FullSync){
        currentDataType = "Vorg\u00e4nge";
        adressanzahl = "0";

        ////retoure = 1
        progressBarCurrenPosition = 0;
        setProgessText(progressBarCurrenPosition, 1);
        if (!FullSync){deletedVorgaengeKopf();}

        //retoure = 2
        setProgessText(progressBarCurrenPosition, 2);
        adressanzahl = getVorgaengeKopfDokuAnzahl(FullSync);

        //retoure = 3
        if (success && !adressanzahl.equals("0")) {
            setProgessText(0, 3);
            try {
                progressBarCurrenPosition = 0;
                List<ObjVorgang> List = new ArrayList<ObjVorgang>();
                Document doc = CreateXMLDefaultElements("VorgaengeKopfAbruf");

                if (!FullSync){
                    if (aktualisierungsKriterium.equals("DOKUID")) {
                        FunktionElement.setAttribute("OfflineDat", "");
                    }else {
                        FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    }
                    FunktionElement.setAttribute("DokuDatBis", "");
                }else{
                    //FullSync
                    FunktionElement.setAttribute("OfflineDat", "");
                    FunktionElement.setAttribute("DokuDatBis", cVorgaenge.readMinVorgaengeDat());
                }

                FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

                setAttribute4Vorgaenge();

                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);

                String key = uses.getAppKey(doc);
                AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                File filename = downloadDaten(doc, 3);

                if (filename != null) {
                    int position = 1; //es wird ab zeile 1 gearbeitet

                    while (filename.exists()) {
                        List<String> newFortschrittList = streamToString(filename, position);
                        position = position + newFortschrittList.size();

                        //Schreibe alle Vorgänge in die Datenbank
                        for (int i = 0; i < newFortschrittList.size(); i++) {
                            List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);
                            List = convertData.VorgangKopf2ObjVorgang(List, splittedrow);
                            if (List.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                progressBarCurrenPosition = progressBarCurrenPosition + List.size();
                                setProgessText(progressBarCurrenPosition, 4);

                                //Download erhalt eine Liste mit Vorgangsköpfen
                                cVorgaenge.wipeTA_VorgangKopf(List);
                                // Each header batch also clears the matching process details and
                                // their attachments, but only the headers are written back, so
                                // those details and attachments are not restored by this method.
                                cVorgaenge.wipeTA_Vorgang(List);

                                cAnhang.wipeTA_AnhangByVorgang(List);

                                cVorgaenge.writeTA_VorgangKopf(List);


                                List.clear();
                            }
                            if (isCancelled() != false){break;}
                            if (success == false) {break;}
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("tag", String.valueOf(ex.getMessage()));
                SetErrorText(ex);
            }
        }//if success


        cVorgaenge.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
        return success;

    }

    /**
     * Syncs articles in the V2 path with the same deletion, count, download and batch steps as
     * getAdressen. The count is fetched without a success check, and UpdateSyncDatum on cArtikel
     * runs on every V2 call.
     */
    @Override
    public boolean getArtikel(){

        if (Uses.Is_APPInterfaceV2orNewer()) {
            List<ObjArtikel> ArtikelList = new ArrayList<ObjArtikel>();
            currentDataType = "Artikel";
            adressanzahl = "0";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);
            deletedArtikel();

            //retoure = 2
            setProgessText(0, 2);
            adressanzahl = getArtikelAnzahl();

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try{
                    Document doc = CreateXMLDefaultElements("ArtikelAbruf");

                    //Abfragekreiterien
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    // ArtikelNr is sent as parameter whatever aktualisierungsKriterium holds, so a
                    // parameter set for another criterion also ends up in this filter. An empty
                    // parameter sends an empty ArtikelNr.
                    FunktionElement.setAttribute("ArtikelNr", parameter);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                                ArtikelList = convertData.Artikel2ObjArtikel(ArtikelList, splittedrow);
                                if (ArtikelList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + ArtikelList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Artikeln
                                    cArtikel.wipeTA_Artikel(ArtikelList);
                                    cArtikel.writeTA_Artikel(ArtikelList);

                                    ArtikelList.clear();
                                }
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }

            cArtikel.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            return success;
        }  else {
            return super.getArtikel();
        }
    }

    /**
     * Syncs stock turnover per article in the V2 path: deletedArtikelLagerUmsatz, then
     * getArtikelLagerUmsatzAnzahl, then the download. A count other than "0" together with success
     * starts the download, and cArtikelLagerUmsatz records the sync date afterwards in every case.
     */
    @Override
    public boolean getArtikelLagerUmsatz(){
        if (Uses.Is_APPInterfaceV2orNewer()) {
            List<ObjArtikelLagerUmsatz> UmsatText = new ArrayList<ObjArtikelLagerUmsatz>();
            currentDataType = "Artikel Ums\u00e4tze";
            adressanzahl = "0";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);
            deletedArtikelLagerUmsatz();

            //retoure = 2
            setProgessText(0, 2);
            adressanzahl = getArtikelLagerUmsatzAnzahl();

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try{
                    Document doc = CreateXMLDefaultElements("ArtikelLagerUmsatzAbruf");

                    //Abfragekreiterien
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    // As in getArtikel, parameter goes into ArtikelNr without regard to the active
                    // criterion.
                    FunktionElement.setAttribute("ArtikelNr", parameter);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                                UmsatText = convertData.ArtikelLagerUmsatz2ObjArtikelLagerUmsatz(UmsatText, splittedrow);
                                // Turnover entries flush at StringlistConvertingRowNumber entries
                                // or at the end of a slice, wiped first and then written.
                                if (UmsatText.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + UmsatText.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Umsätzen
                                    cArtikelLagerUmsatz.wipeTA_ArtikelLagerUmsatz(UmsatText);
                                    cArtikelLagerUmsatz.writeTA_ArtikelLagerUmsatz(UmsatText);

                                    UmsatText.clear();
                                }
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }

            cArtikelLagerUmsatz.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            return success;
        }  else {
            return super.getArtikelLagerUmsatz();
        }
    }

    /**
     * Syncs prices in the V2 path: deletedPreise, getPreiseAnzahl, then the download, filtered by
     * OfflineDat and ArtikelNr from parameter. cPreise records the sync date whatever the outcome.
     */
    @Override
    public boolean getPreise(){
        if (Uses.Is_APPInterfaceV2orNewer()) {
            List<ObjPreise> PreiseList = new ArrayList<ObjPreise>();
            currentDataType = "Preise";
            adressanzahl = "0";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);
            deletedPreise();

            //retoure = 2
            setProgessText(0, 2);
            adressanzahl = getPreiseAnzahl();

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try{
                    Document doc = CreateXMLDefaultElements("PreiseAbruf");

                    //Abfragekreiterien
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    FunktionElement.setAttribute("ArtikelNr", parameter);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                                PreiseList = convertData.Preise2ObjPreise(PreiseList, splittedrow);
                                // Each price batch is wiped and then written through cPreise
                                // before the list is cleared for reuse.
                                if (PreiseList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + PreiseList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Preisen
                                    cPreise.wipeTA_Preise(PreiseList);
                                    cPreise.writeTA_Preise(PreiseList);

                                    PreiseList.clear();
                                }
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }

            }

            cPreise.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            return success;
        }  else {
            return super.getPreise();
        }

    }

    /**
     * Syncs per-address article rows in the V2 path, using the same steps and the same OfflineDat
     * and ArtikelNr filter as getPreise. The count comes from getAdrArtAnzahl, and cAdrArt records
     * the sync date on every V2 call.
     */
    @Override
    public boolean getAdrArt(){
        if (Uses.Is_APPInterfaceV2orNewer()) {
            List<ObjDebitorKreditorArtikel> AdrArtList = new ArrayList<ObjDebitorKreditorArtikel>();
            currentDataType = "Debitoren/Kreditoren Artikel";
            adressanzahl = "0";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);

            deletedAdrArt();

            //retoure = 2
            setProgessText(0, 2);
            adressanzahl = getAdrArtAnzahl();

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try{
                    Document doc = CreateXMLDefaultElements("AdrArtAbruf");

                    //Abfragekreiterien
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    FunktionElement.setAttribute("ArtikelNr", parameter);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                                AdrArtList = convertData.AdrArt2ObjDebitorKreditorArtikel(AdrArtList, splittedrow);
                                // Batches are stored through cAdrArt, first wiped and then
                                // written.
                                if (AdrArtList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + AdrArtList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Debitoren/Kreditoren Artikeln
                                    cAdrArt.wipeTA_AdrArt(AdrArtList);
                                    cAdrArt.writeTA_AdrArt(AdrArtList);

                                    AdrArtList.clear();
                                }
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }//if success

            cAdrArt.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            return success;
        }  else {
            return super.getAdrArt();
        }
    }

    /**
     * Syncs appointments in the V2 path. For the TERMINID criterion OfflineDat is replaced by a
     * fixed early date-and-time literal. Otherwise Offlinedat is used, and parameter is always
     * sent as TerminID. Each batch also clears the attachments of those appointments, and cTermine
     * records the sync date on every V2 call.
     */
    @Override
    public boolean getTermine(){
        if (Uses.Is_APPInterfaceV2orNewer()) {
            List<ObjTermin> TermList = new ArrayList<ObjTermin>();
            currentDataType = "Termine";
            adressanzahl = "0";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);

            deletedTermine();

            //retoure = 2
            setProgessText(0, 2);
            adressanzahl = getTermineAnzahl();

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try{
                    Document doc = CreateXMLDefaultElements("TermineAbruf");

                    //Abfragekreiterien
                    if (aktualisierungsKriterium.equals("TERMINID") ){
                        // This literal includes a time part, unlike the date-only literals used in
                        // the document-line and process requests.
                        FunktionElement.setAttribute("OfflineDat","01.01.1900 00:00:00");
                    }else{
                        FunktionElement.setAttribute("OfflineDat",Offlinedat);
                    }
                    FunktionElement.setAttribute("TerminID", parameter);

                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);

                            position = position + newFortschrittList.size();

                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                                TermList = convertData.Termine2ObjTermin(TermList, splittedrow);
                                if (TermList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + TermList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt eine Liste mit Terminen
                                    cTermine.wipeTA_Termine(TermList);
                                    // Attachments of the appointments in this batch are wiped but
                                    // not downloaded here, so they stay absent until an attachment
                                    // routine runs.
                                    cAnhang.wipeTA_AnhangByTermin(TermList);


                                    cTermine.writeTA_Termin(TermList);

                                    TermList.clear();
                                }
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }//if success

            cTermine.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);
            return success;
        }  else {
            return super.getTermine();
        }
    }

    /**
     * Syncs address links in the V2 path. The request filters only by OfflineDat, so parameter
     * does not narrow the download, although it is passed to UpdateSyncDatum. That date update
     * runs on every V2 call.
     */
    @Override
    public boolean getAdressLink(){
        if (Uses.Is_APPInterfaceV2orNewer()) {
            List<ObjAdressLink> AdressLinkList = new ArrayList<ObjAdressLink>();
            currentDataType = "AdressLinkAbruf";
            adressanzahl = "0";

            //retoure = 1
            progressBarCurrenPosition = 0;
            setProgessText(0, 1);

            deletedAdressLink();

            //retoure = 2
            setProgessText(0, 2);
            adressanzahl = getAdressLinkAnzahl();

            //retoure = 3
            if (success && !adressanzahl.equals("0")) {
                setProgessText(0, 3);
                progressBarCurrenPosition = 0;

                try{
                    Document doc = CreateXMLDefaultElements("AdressLinkAbruf");

                    //Abfragekreiterien
                    FunktionElement.setAttribute("OfflineDat", Offlinedat);
                    FunctionList.appendChild(FunktionElement);
                    GDIRequest.appendChild(FunctionList);

                    String key = uses.getAppKey(doc);
                    AppKey.setTextContent(Uses.toSHA1(key.getBytes()));

                    File filename = downloadDaten(doc ,3);

                    if (filename != null) {
                        int position = 1; //es wird ab zeile 1 gearbeitet

                        while (filename.exists()) {
                            List<String> newFortschrittList = streamToString(filename, position);
                            position = position + newFortschrittList.size();

                            for (int i = 0; i < newFortschrittList.size(); i++) {
                                List<String> splittedrow = fastSplit(newFortschrittList.get(i),"';",true);

                                AdressLinkList = convertData.AdressLink2ObjAdressLink(AdressLinkList, splittedrow);
                                // Link batches flush at StringlistConvertingRowNumber entries or
                                // at the last row of a slice, wiped through cAdressLink before
                                // they are written.
                                if (AdressLinkList.size() == StringlistConvertingRowNumber || i == newFortschrittList.size() - 1) {
                                    progressBarCurrenPosition = progressBarCurrenPosition + AdressLinkList.size();
                                    setProgessText(progressBarCurrenPosition, 4);

                                    //Download erhalt AdressLink Liste
                                    cAdressLink.wipeTA_AdressLink(AdressLinkList);
                                    cAdressLink.writeTA_AdressLink(AdressLinkList);

                                    AdressLinkList.clear();
                                }
                                if(isCancelled()){
                                    break;
                                }
                                if(success ==false){
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.e("tag", String.valueOf(ex.getMessage()));
                    SetErrorText(ex);
                }
            }//if success

            cAdressLink.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

            return success;
        }  else {
            return super.getAdressLink();
        }
    }

}
