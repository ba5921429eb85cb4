/*
 * Holds one call log entry as strings: row id, date, time, phone number, adressNr, lfdNr and
 * display name.
 */
package de.torrono.adressen._AnrufProtokoll;

public class ObjProtokoll {


    public String getAdressnr() {
        return adressNr;
    }

    public String getID() {
        return id;
    }

    public String getLfdnr() {
        return lfdNr;
    }

    public String getTelephoneNr() {
        return telephoneNr;
    }

    public String getDatum() {
        return datum;
    }

    public String getAnzeigename() {
        return anzeigename;
    }

    /**
     * Only field with a setter; all others are fixed at construction.
     */
    public void setAnzeigename(String anzeigename) {
        this.anzeigename = anzeigename;
    }

    public String getZeit() {
        return zeit;
    }

    private  String id;
    private  String datum;
    private  String zeit;
    private  String telephoneNr;
    private  String adressNr;
    private  String lfdNr;
    private  String anzeigename;

    /**
     * AnrufProtokoll also builds date header entries with this constructor, setting only datum and
     * leaving the other six fields empty; an empty anzeigename is what marks an entry as a header.
     */
    public ObjProtokoll(String id,String datum,String zeit,String telephoneNr, String adressNr,String lfdNr,String anzeigename){
        this.id = id;
        this.datum = datum;
        this.zeit = zeit;
        this.telephoneNr = telephoneNr;
        this.adressNr = adressNr;
        this.lfdNr = lfdNr;
        this.anzeigename = anzeigename;
    }

}
