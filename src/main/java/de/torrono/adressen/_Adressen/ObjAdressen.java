/*
 * Holds one row of address data as strings plus one int of type bits. Both constructors send every
 * string through nn, so no getter ever returns null, and any field the key-only constructor leaves
 * out stays "". There are no setters, so a changed row means building a new object.
 */
package de.torrono.adressen._Adressen;

/**
 * One row of ta_Adressen: an address (LFDNR "0") or one of its Ansprechpartner. Null values from
 * the cursor or the download are kept as "", since cAdressen binds every field with bindString.
 */
public class ObjAdressen {
    /**
     * Starting at "" means the two-argument constructor leaves every other string field empty
     * rather than null.
     */
    private String adressnr = "";
    private String lfdnr = "";
    private String name1 = "";
    private String name2 = "";
    private String name3 = "";
    private String strasse = "";
    private String land = "";
    private String plz = "";
    private String ort = "";
    private String telefon = "";
    private String handy = "";
    private String telefax = "";
    private String email = "";
    private String anrede = "";
    private String homepage = "";
    private String gebdatum = "";
    private String vorname = "";
    private String suchname = "";
    private String telprivat = "";
    private String suchnummer = "";
    /**
     * The only field without null handling, and it stays 0 after the key-only constructor.
     * AddressTest checks it as a bit set with (adresstyp & mask) != 0, for masks such as 1, 2, 4,
     * 8 and 16.
     */
    private int adresstyp;
    private String anzeigename = "";
    private String adrstatus = "";
    private String fktname = "";
    private String fktfarbe = "";
    private String name = "";
    private String telefon2 = "";
    private String email2 = "";
    private String abteilung = "";
    private String funktion = "";
    private String kategorie = "";
    private String syncDatum = "";

    /**
     * Only the key, for a deleted address or an address that is read again by its key.
     */
    public ObjAdressen(String adressnr, String lfdnr) {
        // Even null keys from a caller come out as "", so getAdressnr and getLfdnr are safe to
        // concatenate.
        this.adressnr = nn(adressnr);
        this.lfdnr = nn(lfdnr);
    }

    /**
     * Parameters in the order in which the callers read the named columns of ta_Adressen;
     * NAME comes before TELEFON2 and EMAIL2 here, unlike in the table.
     */
    public ObjAdressen(String adressnr, String lfdnr, String name1, String name2, String name3,
            String strasse, String land, String plz, String ort, String telefon, String handy,
            String telefax, String email, String anrede, String homepage, String gebdatum,
            String vorname, String suchname, String telprivat, String suchnummer, int adresstyp,
            String anzeigename, String adrstatus, String fktname, String fktfarbe, String name,
            String telefon2, String email2, String abteilung, String funktion, String kategorie,
            String syncDatum) {
        // The assignments follow the parameter list. All but one parameter are Strings, so two
        // swapped arguments at a call site still compile, and callers must keep this exact order.
        this.adressnr = nn(adressnr);
        this.lfdnr = nn(lfdnr);
        this.name1 = nn(name1);
        this.name2 = nn(name2);
        this.name3 = nn(name3);
        this.strasse = nn(strasse);
        this.land = nn(land);
        this.plz = nn(plz);
        this.ort = nn(ort);
        this.telefon = nn(telefon);
        this.handy = nn(handy);
        this.telefax = nn(telefax);
        this.email = nn(email);
        this.anrede = nn(anrede);
        this.homepage = nn(homepage);
        this.gebdatum = nn(gebdatum);
        this.vorname = nn(vorname);
        this.suchname = nn(suchname);
        this.telprivat = nn(telprivat);
        this.suchnummer = nn(suchnummer);
        // Copied as is, since an int cannot be null.
        this.adresstyp = adresstyp;
        this.anzeigename = nn(anzeigename);
        this.adrstatus = nn(adrstatus);
        this.fktname = nn(fktname);
        this.fktfarbe = nn(fktfarbe);
        this.name = nn(name);
        this.telefon2 = nn(telefon2);
        this.email2 = nn(email2);
        this.abteilung = nn(abteilung);
        this.funktion = nn(funktion);
        this.kategorie = nn(kategorie);
        this.syncDatum = nn(syncDatum);
    }

    // null -> ""
    private static String nn(String s) {
        // Only null is replaced. Blank or whitespace values pass through unchanged.
        return s == null ? "" : s;
    }

    /**
     * Together with getLfdnr this forms the key the tests print as adressnr + "." + lfdnr, for
     * example "10001.0".
     */
    public String getAdressnr() {
        return adressnr;
    }

    public String getLfdnr() {
        return lfdnr;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getStrasse() {
        return strasse;
    }

    public String getLand() {
        return land;
    }

    public String getPlz() {
        return plz;
    }

    public String getOrt() {
        return ort;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getHandy() {
        return handy;
    }

    public String getTelefax() {
        return telefax;
    }

    public String getEmail() {
        return email;
    }

    public String getAnrede() {
        return anrede;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getGebdatum() {
        return gebdatum;
    }

    public String getVorname() {
        return vorname;
    }

    public String getSuchname() {
        return suchname;
    }

    public String getTelprivat() {
        return telprivat;
    }

    public String getSuchnummer() {
        return suchnummer;
    }

    /**
     * Returns 0 both when no type bit is set and when the object came from the key-only
     * constructor.
     */
    public int getAdresstyp() {
        return adresstyp;
    }

    public String getAnzeigename() {
        return anzeigename;
    }

    public String getAdrstatus() {
        return adrstatus;
    }

    public String getFktname() {
        return fktname;
    }

    public String getFktfarbe() {
        return fktfarbe;
    }

    public String getName() {
        return name;
    }

    public String getTelefon2() {
        return telefon2;
    }

    public String getEmail2() {
        return email2;
    }

    public String getAbteilung() {
        return abteilung;
    }

    public String getFunktion() {
        return funktion;
    }

    public String getKategorie() {
        return kategorie;
    }

    /**
     * Returned exactly as received, with no date parsing; it is "" when the source gave null.
     */
    public String getSyncDatum() {
        return syncDatum;
    }
}
