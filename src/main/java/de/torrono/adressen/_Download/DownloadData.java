package de.torrono.adressen._Download;

import android.content.Context;

import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.FileUtils;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Download - Klasse: Die Funktionen sind in den verschiedenen Versionen der Interface-Versionen aufgeteilt,
 * über das Anlegen und erzeugen der Klasse wird dann die aktuelle Version geladen
 * Adds the V4 version of VorgaengeText; everything else is inherited from DownloadData_V3.
 */
public class DownloadData extends DownloadData_V3{
    /**
     * Callers create DownloadData, so the interface version in use is chosen only by this
     * superclass.
     */
    public DownloadData(Context context) {
        super(context);
    }

    @Override
    public boolean VorgaengeText(){
        if (Uses.Is_APPInterfaceV4orNewer()) {
            try {
                //region <Doc und Key>
                currentDataType = "Text wird heruntergeladen";
                // The app key is computed from the finished document, so the DokuID attribute and
                // both appends must happen before getAppKey.
                Document doc = CreateXMLDefaultElements("VorgaengeText");
                FunktionElement.setAttribute("DokuID", parameter);
                FunctionList.appendChild(FunktionElement);
                GDIRequest.appendChild(FunctionList);
                //endregion

                String data = uses.getAppKey( doc );
                // getBytes() uses the platform default charset, so the hash depends on it for
                // non-ASCII content.
                AppKey.setTextContent(Uses.toSHA1( data.getBytes() ));

                File newFile = downloadDaten(doc, 3);
                //region <schreibe Daten in DB>
                if (null != newFile) {
                    int fileCurrentRow = 1;
                    while (newFile.exists()) {
                        // Reads a chunk starting at the 1-based row fileCurrentRow; e.g. 200 rows
                        // read from row 1 move the next start to 201.
                        List<String> rows = streamToStringWithScanner(newFile, fileCurrentRow, false);
                        fileCurrentRow += rows.size();
                        for (String row : rows) {
                            // Field 0 is the Base64 blob and field 1 the Base64 text; a row with
                            // fewer fields throws and lands in the catch.
                            List<String> splitedData = fastSplit(row, "';", true);
                            String blobDataString = ConvertDownloadedData.decodeBase64( splitedData.get(0) );
                            String textString = ConvertDownloadedData.decodeBase64( splitedData.get(1) );

                            cAnhang.wipeTA_DeleteVorgangTextByDokuid(parameter);
                            cAnhang.writeVorgangText(parameter, textString, FileUtils.decodeBase64StringToByteArray(blobDataString));

                            // Once the file is deleted, exists() turns false and the outer while
                            // ends after this chunk.
                            newFile.delete();

                            if(this.isCancelled() || !success)
                                break;
                        }
                    }//Ende While - File exists
                }//Ende Newfile exists
                //endregion

                success = true;//Alles OK
            } catch (Exception ex) {
                SetErrorText(ex);
            }
            return success;
        }
        // Interfaces older than V4 skip this step and report it as done.
        return true;
    }//Ende VorgaengeText
}
