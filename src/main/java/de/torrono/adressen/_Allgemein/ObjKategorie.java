/*
 * Holds a list name and a label, set once in the constructor and exposed only through getters.
 */
package de.torrono.adressen._Allgemein;

public class ObjKategorie {
    private String mListe = "";
    private String mBezeichnung = "";

    public ObjKategorie(String mListe, String mBezeichnung) {
        this.mListe = mListe;
        this.mBezeichnung = mBezeichnung;
    }

    public String getmListe() {return mListe;}
    public String getmBezeichnung() {return mBezeichnung;}
}
