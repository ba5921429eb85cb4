/*
 * Holds one appointment category as a number, label and color string, set once in the constructor
 * and read only through its getters.
 */
package de.torrono.adressen._Termine;

public class ObjTerminKategorie {
    private String mNummer = "";
    private String mBezeichnung = "";
    private String mColor = "";

    public ObjTerminKategorie(String nummer, String bezeichnung, String color) {
        mNummer = nummer;
        mBezeichnung = bezeichnung;
        mColor = color;
    }

    public String getmNummer() {
        return mNummer;
    }

    public String getmBezeichnung() {
        return mBezeichnung;
    }

    public String getmColor() {
        return mColor;
    }
}
