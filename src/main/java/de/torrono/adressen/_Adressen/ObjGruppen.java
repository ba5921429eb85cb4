package de.torrono.adressen._Adressen;

/**
 * One address group of ta_AdressGruppenNamen: its Idnr, Name and Typ (the Adresstyp it belongs to).
 */
public class ObjGruppen {
    private String idnr;
    private String name;
    private String typ;

    public ObjGruppen(String idnr, String name, String typ) {
        this.idnr = idnr;
        this.name = name;
        this.typ = typ;
    }

    public String getIdnr() {
        return idnr;
    }

    public String getName() {
        return name;
    }

    public String getTyp() {
        return typ;
    }
}
