package de.torrono.adressen._Adressen;

/**
 * One row of ta_AdressGruppenAdressen: the address AdressNr.LfdNr belongs to the group Idnr.
 * The parameters come in the order cAdressGruppenAdressen binds them (AdressNr, LfdNr, Idnr);
 * ConvertDownloadedData passes the downloaded fields 1, 0 and 2, so a record reads
 * LfdNr, AdressNr, Idnr.
 */
public class ObjGruppenZuordnung {
    private String adressNr;
    private String lfdNr;
    private String idnr;

    public ObjGruppenZuordnung(String adressNr, String lfdNr, String idnr) {
        this.adressNr = adressNr;
        this.lfdNr = lfdNr;
        this.idnr = idnr;
    }

    public String getAdressNr() {
        return adressNr;
    }

    public String getLfdNr() {
        return lfdNr;
    }

    public String getIdnr() {
        return idnr;
    }
}
