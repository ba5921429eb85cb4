package de.torrono.adressen._Download;

import android.content.Context;

/**
 * Download - Klasse: Die Funktionen sind in den verschiedenen Versionen der Interface-Versionen aufgeteilt,
 * über das Anlegen und erzeugen der Klasse wird dann die aktuelle Version geladen
 */
public class DownloadData extends DownloadData_V4{
    /**
     * Callers create DownloadData, so the interface version in use is chosen only by this
     * superclass.
     */
    public DownloadData(Context context) {
        super(context);
    }
}
