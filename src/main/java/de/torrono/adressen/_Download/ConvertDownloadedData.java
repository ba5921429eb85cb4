/*
 * Turns rows of a download, in which every field arrives as a Base64 string, into the app's record
 * objects. Each converter takes one row as a list of strings, decodes the entries it needs through
 * decodeBase64 and passes them by position to a constructor. It then appends the new object to the
 * list it was given and returns that same list, so a caller can feed row after row into one list.
 * The methods whose names begin with Deleted instead read a comma-separated list of key column
 * names and a matching comma-separated list of values, pick values by name regardless of case, and
 * add an object only when both lists have the expected length. No state is kept between calls; a
 * failed decode becomes an empty string, but a row with too few entries makes List.get throw
 * IndexOutOfBoundsException, and no method here catches that.
 */
package de.torrono.adressen._Download;

import android.util.Base64;

import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Adressen.ObjGruppen;
import de.torrono.adressen._Adressen.ObjGruppenZuordnung;
import de.torrono.adressen._Allgemein.ObjKategorie;
import de.torrono.adressen._Anhang.ObjAnhang;
import de.torrono.adressen._Artikel.ObjAdressLink;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Artikel.ObjArtikelLagerUmsatz;
import de.torrono.adressen._Artikel.ObjDebitorKreditorArtikel;
import de.torrono.adressen._Artikel.ObjPreisStaffel;
import de.torrono.adressen._Artikel.ObjPreise;
import de.torrono.adressen._Artikel.ObjStammdatenFiliale;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Belege.ObjBelegPos;
import de.torrono.adressen._GDIDef.ObjGDIDef;
import de.torrono.adressen._Termine.ObjTermin;
import de.torrono.adressen._Termine.ObjTerminKategorie;
import de.torrono.adressen._Termine.ObjTermine_Personal;
import de.torrono.adressen._Vorgaenge.ObjVorgaenge_Personal;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.ObjVorgangDokuLink;

import java.util.List;

/**
 * The class has no fields, so one instance can convert any number of rows of any record type in
 * any order. Only the two Base64 helpers are static and can be used without an instance.
 */
public class ConvertDownloadedData {
    /**
     * Returns the decoded, trimmed text of one downloaded field. When Text is null or is not valid
     * Base64, the exception is swallowed and the initial "" is returned, so callers never see a
     * decoding error and cannot tell a failed field from an empty one.
     */
    public static String decodeBase64(String Text) {
        String Ergebnis = "";
        try {
            // A single leading apostrophe is removed first, and the next check runs on the
            // shortened text. A value beginning "';'" therefore loses all three characters:
            // "';'QUJD" becomes ";'QUJD", then "QUJD", which decodes to "ABC".
            if (Text.startsWith("'")) {
                Text = Text.substring(1);
            }

            // Only one semicolon-apostrophe pair is removed, and only at the very start. A value
            // beginning with two apostrophes keeps the second one, and that apostrophe reaches the
            // decoder.
            if (Text.startsWith(";'")) {
                Text = Text.substring(2);
            }

            // Bad padding or other malformed input throws here. Control then jumps to the catch
            // with Ergebnis still "", and any stripping done above has no effect on the result.
            byte[] data = Base64.decode(Text, Base64.DEFAULT);
            // The bytes are turned into text with the platform's default charset. How non-ASCII
            // bytes are read therefore depends on the device setting, not on the data.
            Ergebnis = new String(data);
            // Trimming removes surrounding spaces and control characters such as a trailing
            // newline, so converters receive values without padding. A field made only of spaces
            // turns into "", which matters for checks like the "1" comparison and Integer.parseInt
            // further down.
            Ergebnis = Ergebnis.trim();
        } catch (Exception ignore) {
        }

        return Ergebnis;
    }

    /**
     * Encodes Text in the opposite direction to decodeBase64, using the String's bytes in the
     * default charset. It adds no leading apostrophe, and it returns "" if Text is null because
     * the exception is swallowed.
     */
    public static String encodeBase64(String Text) {
        String Ergebnis = "";

        try {

            // Base64.DEFAULT wraps long output into several lines and ends it with a newline. The
            // trim below removes only the final line break, so line breaks inside long output
            // remain in the returned text.
            byte[] data = Base64.encode(Text.getBytes(), Base64.DEFAULT);
            Ergebnis = new String(data);
            Ergebnis = Ergebnis.trim();
        } catch (Exception ignore) {
        }

        return Ergebnis;
    }

    /**
     * Builds one ObjVorgaenge_Personal from entries 0 and 1 of the row, in that order. A row with
     * fewer than two entries throws before anything is added, and entries beyond index 1 are
     * ignored.
     */
    public List<ObjVorgaenge_Personal> Vorgaenge_Personal2ObjVorgaenge_Personal(List<ObjVorgaenge_Personal> DownloadObjVorgaenge_Personal, List<String> Init2_CommonStrings) {
        ObjVorgaenge_Personal XObjVorgaenge_Personal;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        XObjVorgaenge_Personal = new ObjVorgaenge_Personal(Buffer1, Buffer2);

        DownloadObjVorgaenge_Personal.add(XObjVorgaenge_Personal);
        return DownloadObjVorgaenge_Personal;
    }

    /**
     * Reads exactly entries 0 to 6 and passes them to the seven-argument ObjGDIDef constructor in
     * the same order. DeletedGDIDef2ObjGDIDef calls that same constructor with a different layout,
     * so a change to its parameter order affects both methods.
     */
    public List<ObjGDIDef> GDIDef2ObjGDIDef(List<ObjGDIDef> DownloadObjGDIDef, List<String> Init2_CommonStrings) {
        ObjGDIDef XObjGDIDef;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));

        XObjGDIDef = new ObjGDIDef(Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7);

        DownloadObjGDIDef.add(XObjGDIDef);
        return DownloadObjGDIDef;
    }

    /**
     * Same two-field pattern as the Vorgaenge variant: entries 0 and 1 are decoded and passed in
     * order, and the object is appended to the caller's list.
     */
    public List<ObjTermine_Personal> Termine_Personal2ObjTermine_Personal(List<ObjTermine_Personal> DownloadObjTermine_Personal, List<String> Init2_CommonStrings) {
        ObjTermine_Personal XObjTermine_Personal;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        XObjTermine_Personal = new ObjTermine_Personal(Buffer1, Buffer2);

        DownloadObjTermine_Personal.add(XObjTermine_Personal);
        return DownloadObjTermine_Personal;
    }

    /**
     * Builds an ObjStammdatenFiliale from two text fields and one flag. The row must hold at least
     * three entries.
     */
    public List<ObjStammdatenFiliale> StammdatenFilialen2ObjStammdatenFilialen(List<ObjStammdatenFiliale> DownloadObjStammdatenFilialen, List<String> Init2_CommonStrings) {
        ObjStammdatenFiliale XObjStammdatenFiliale;
        String Buffer1, Buffer2;
        boolean Buffer3;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        // The flag is true only when the decoded text is exactly "1". "0", "01", "true", an empty
        // field and an undecodable field all give false, with no error.
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2)).equals("1");

        XObjStammdatenFiliale = new ObjStammdatenFiliale(Buffer1, Buffer2, Buffer3);

        DownloadObjStammdatenFilialen.add(XObjStammdatenFiliale);
        return DownloadObjStammdatenFilialen;
    }

    /**
     * Decodes entries 0 to 2 and passes them to ObjGruppen unchanged and in index order.
     */
    public List<ObjGruppen> GruppenName2ObjGruppen(List<ObjGruppen> DownloadObjGruppen, List<String> Init2_CommonStrings) {
        ObjGruppen XObjGruppen;
        String Buffer1, Buffer2, Buffer3;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));

        XObjGruppen = new ObjGruppen(Buffer1, Buffer2, Buffer3);

        DownloadObjGruppen.add(XObjGruppen);
        return DownloadObjGruppen;
    }

    /**
     * Builds a group assignment from three fields. Unlike most converters here, it does not keep
     * index order when calling the constructor.
     */
    public List<ObjGruppenZuordnung> GruppenZuordnung2ObjGruppenZuordnung(List<ObjGruppenZuordnung> DownloadObjGruppenZuordnung, List<String> Init2_CommonStrings) {
        ObjGruppenZuordnung XObjGruppenZuordnung;
        String Buffer1, Buffer2, Buffer3;

        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));


        // The constructor receives entry 1 before entry 0, while entry 2 stays third. Example: a
        // row decoding to "G", "K", "X" creates ObjGruppenZuordnung("K", "G", "X"). The decoding
        // order above has no influence, because decodeBase64 has no side effects.
        XObjGruppenZuordnung = new ObjGruppenZuordnung(Buffer2, Buffer1, Buffer3);

        DownloadObjGruppenZuordnung.add(XObjGruppenZuordnung);
        return DownloadObjGruppenZuordnung;
    }

    /**
     * Decodes entries 0 to 11 of a position row. Entries beyond index 11 are ignored, and fewer
     * than twelve entries throw before the list is changed.
     */
    public List<ObjBelegPos> BelegPos2ObjBelegPos(List<ObjBelegPos> DownloadObjBelegPos, List<String> Init2_CommonStrings) {
        ObjBelegPos XObjBelegPos;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));

        // Uses the twelve-argument constructor with values in index order.
        // DeletedBelegPos2ObjBelegPos builds objects of the same class through a four-argument
        // overload that carries only key values.
        XObjBelegPos = new ObjBelegPos(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12);

        DownloadObjBelegPos.add(XObjBelegPos);
        return DownloadObjBelegPos;
    }

    /**
     * Converts a full row of eighteen decoded fields, indexes 0 to 17, into an ObjVorgang.
     */
    public List<ObjVorgang> Vorgang2ObjVorgang(List<ObjVorgang> DownloadObjVorgang, List<String> Init2_CommonStrings) {
        ObjVorgang XObjVorgang;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16, Buffer17, Buffer18;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));
        Buffer17 = decodeBase64(Init2_CommonStrings.get(16));
        Buffer18 = decodeBase64(Init2_CommonStrings.get(17));

        // Calls the nineteen-argument overload with "" as the final value. VorgangKopf2ObjVorgang
        // instead calls the eighteen-argument overload, so the two methods produce objects through
        // different constructors.
        XObjVorgang = new ObjVorgang(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                Buffer17,
                Buffer18,
                "");

        DownloadObjVorgang.add(XObjVorgang);
        return DownloadObjVorgang;
    }

    /**
     * Decodes three fields and wraps them in an ObjAnhang. The row needs at least three entries.
     */
    public List<ObjAnhang> Anhang2ObjAnhang(List<ObjAnhang> DownloadObjAnhang, List<String> Init2_CommonStrings) {
        ObjAnhang XObjAnhang;
        String Buffer1, Buffer2, Buffer3;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));

        // The fourth and fifth constructor arguments are fixed to null and "-1" for every row, so
        // no downloaded value ever reaches them.
        XObjAnhang = new ObjAnhang(Buffer1, Buffer2, Buffer3, null, "-1");

        DownloadObjAnhang.add(XObjAnhang);
        return DownloadObjAnhang;
    }

    /**
     * Header variant of the Vorgang conversion: it reads only entries 0 to 16 and supplies the
     * eighteenth constructor value itself.
     */
    public List<ObjVorgang> VorgangKopf2ObjVorgang(List<ObjVorgang> DownloadObjVorgangKopf, List<String> Init2_CommonStrings) {

        ObjVorgang XObjVorgang;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16, Buffer17, Buffer18;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));
        Buffer17 = decodeBase64(Init2_CommonStrings.get(16));
        // Index 17 is never read. The eighteenth value is a fixed timestamp literal, so an
        // eighteenth entry in the row is ignored and every object built here carries the same
        // value.
        Buffer18 = "01.01.1900 00:00:00";

        XObjVorgang = new ObjVorgang(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                Buffer17,
                Buffer18);


        DownloadObjVorgangKopf.add(XObjVorgang);
        return DownloadObjVorgangKopf;
    }

    /**
     * Converts a header row with 44 required entries, indexes 0 to 43, and one optional entry at
     * index 44.
     */
    public List<ObjBeleg> BelegKopf2ObjBeleg(List<ObjBeleg> DownloadObjBelegKopf, List<String> Init2_CommonStrings) {
        ObjBeleg XObjBeleg;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16, Buffer17, Buffer18, Buffer19, Buffer20, Buffer21, Buffer22, Buffer23, Buffer24, Buffer25, Buffer26, Buffer27, Buffer28, Buffer29, Buffer30, Buffer31, Buffer32, Buffer33, Buffer34, Buffer35, Buffer36, Buffer37, Buffer38, Buffer39, Buffer40, Buffer41, Buffer42, Buffer43, Buffer44, Buffer45;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));
        Buffer17 = decodeBase64(Init2_CommonStrings.get(16));
        Buffer18 = decodeBase64(Init2_CommonStrings.get(17));
        Buffer19 = decodeBase64(Init2_CommonStrings.get(18));
        Buffer20 = decodeBase64(Init2_CommonStrings.get(19));
        Buffer21 = decodeBase64(Init2_CommonStrings.get(20));
        Buffer22 = decodeBase64(Init2_CommonStrings.get(21));
        Buffer23 = decodeBase64(Init2_CommonStrings.get(22));
        Buffer24 = decodeBase64(Init2_CommonStrings.get(23));
        Buffer25 = decodeBase64(Init2_CommonStrings.get(24));
        Buffer26 = decodeBase64(Init2_CommonStrings.get(25));
        Buffer27 = decodeBase64(Init2_CommonStrings.get(26));
        Buffer28 = decodeBase64(Init2_CommonStrings.get(27));
        Buffer29 = decodeBase64(Init2_CommonStrings.get(28));
        Buffer30 = decodeBase64(Init2_CommonStrings.get(29));
        Buffer31 = decodeBase64(Init2_CommonStrings.get(30));
        Buffer32 = decodeBase64(Init2_CommonStrings.get(31));
        Buffer33 = decodeBase64(Init2_CommonStrings.get(32));
        Buffer34 = decodeBase64(Init2_CommonStrings.get(33));
        Buffer35 = decodeBase64(Init2_CommonStrings.get(34));
        Buffer36 = decodeBase64(Init2_CommonStrings.get(35));
        Buffer37 = decodeBase64(Init2_CommonStrings.get(36));
        Buffer38 = decodeBase64(Init2_CommonStrings.get(37));
        Buffer39 = decodeBase64(Init2_CommonStrings.get(38));
        Buffer40 = decodeBase64(Init2_CommonStrings.get(39));
        Buffer41 = decodeBase64(Init2_CommonStrings.get(40));
        Buffer42 = decodeBase64(Init2_CommonStrings.get(41));
        Buffer43 = decodeBase64(Init2_CommonStrings.get(42));
        Buffer44 = decodeBase64(Init2_CommonStrings.get(43));
        // The optional entry is read only when the row holds exactly 45 entries, because 45 - 1 ==
        // 44. With 44 entries the value is "", and it is also "" with 46 or more, since the test
        // is an equality rather than a lower bound like the one in Artikel2ObjArtikel.
        if ((Init2_CommonStrings.size() - 1) == 44) {
            Buffer45 = decodeBase64(Init2_CommonStrings.get(44));
        } else {
            Buffer45 = "";
        }

        // Arguments are not strictly in index order. After Buffer43 comes Buffer45, the optional
        // entry, then Buffer44, followed by "" and null; keep this arrangement when changing
        // either the row layout or the ObjBeleg constructor.
        XObjBeleg = new ObjBeleg(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                Buffer17,
                Buffer18,
                Buffer19,
                Buffer20,
                Buffer21,
                Buffer22,
                Buffer23,
                Buffer24,
                Buffer25,
                Buffer26,
                Buffer27,
                Buffer28,
                Buffer29,
                Buffer30,
                Buffer31,
                Buffer32,
                Buffer33,
                Buffer34,
                Buffer35,
                Buffer36,
                Buffer37,
                Buffer38,
                Buffer39,
                Buffer40,
                Buffer41,
                Buffer42,
                Buffer43,
                Buffer45,
                Buffer44,
                "",
                null);

        DownloadObjBelegKopf.add(XObjBeleg);
        return DownloadObjBelegKopf;
    }

    /**
     * Builds a document link from two fields and derives two more values from the second field by
     * splitting it at a dot.
     */
    public List<ObjVorgangDokuLink> VorgangDokuLink2ObjVorgangDokuLink(List<ObjVorgangDokuLink> DownloadObjVorgangLink, List<String> Init2_CommonStrings) {
        ObjVorgangDokuLink XObjVorgangLink;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        // Every uppercase "A" is removed before the dot is searched for. A lowercase "a" stays.
        Buffer5 = Buffer2.replace("A", "");
        // The split happens at the first dot only. Example: "A12.3" becomes "12.3" and gives "12"
        // and "3"; "12.3.4" gives "12" and "3.4"; ".5" gives "" and "5".
        if (Buffer5.contains(".")) {
            int index = Buffer5.indexOf(".");
            Buffer3 = Buffer5.substring(0, index);
            index++;
            Buffer4 = Buffer5.substring(index);
        } else {
            // Without a dot, the first part is taken from Buffer2 rather than Buffer5, so any "A"
            // characters are kept. Example: "A12" yields "A12" as the first part and "0" as the
            // second.
            Buffer3 = Buffer2;
            Buffer4 = "0";
        }

        // The decoded entry 1 is passed unchanged as the second argument, next to the two parts
        // derived from it.
        XObjVorgangLink = new ObjVorgangDokuLink(Buffer1, Buffer2, Buffer3, Buffer4);

        DownloadObjVorgangLink.add(XObjVorgangLink);
        return DownloadObjVorgangLink;
    }

    /**
     * Decodes a category from entries 0 and 1. DeletedKategorien2ObjKategorie builds the same
     * two-argument object from named key values instead.
     */
    public List<ObjKategorie> Kategorien2ObjKategorie(List<ObjKategorie> DownloadObjKategorien, List<String> Init2_CommonStrings) {
        ObjKategorie XObjKategorie;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        XObjKategorie = new ObjKategorie(Buffer1, Buffer2);

        DownloadObjKategorien.add(XObjKategorie);
        return DownloadObjKategorien;
    }

    /**
     * Decodes entries 0 to 2 in order into an ObjTerminKategorie.
     * DeletedTerminKategorien2ObjTerminKategorie fills only the first of these three positions.
     */
    public List<ObjTerminKategorie> TerminKategorien2ObjTerminKategorie(List<ObjTerminKategorie> DownloadObjTerminKategorien, List<String> Init2_CommonStrings) {
        ObjTerminKategorie XObjTerminKategorie;
        String Buffer1, Buffer2, Buffer3;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));

        XObjTerminKategorie = new ObjTerminKategorie(Buffer1, Buffer2, Buffer3);

        DownloadObjTerminKategorien.add(XObjTerminKategorie);
        return DownloadObjTerminKategorien;
    }

    /**
     * Decodes ten stock-turnover fields, indexes 0 to 9, and appends one ObjArtikelLagerUmsatz.
     */
    public List<ObjArtikelLagerUmsatz> ArtikelLagerUmsatz2ObjArtikelLagerUmsatz(List<ObjArtikelLagerUmsatz> DownloadObjArtikelLagerUmsatz, List<String> Init2_CommonStrings) {
        ObjArtikelLagerUmsatz XObjArtikelLagerUmsatz;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));

        // The eleventh constructor argument is always "" here, so nothing from the row reaches it.
        XObjArtikelLagerUmsatz = new ObjArtikelLagerUmsatz(Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, "");

        DownloadObjArtikelLagerUmsatz.add(XObjArtikelLagerUmsatz);
        return DownloadObjArtikelLagerUmsatz;
    }

    /**
     * Decodes sixteen price fields, indexes 0 to 15. Any further entries are ignored.
     */
    public List<ObjPreise> Preise2ObjPreise(List<ObjPreise> DownloadObjPreise, List<String> Init2_CommonStrings) {
        ObjPreise XObjPreise;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));

        // The last two constructor arguments are fixed to null and "". The four-argument overload
        // used in DeletedPreise2ObjPreise builds objects of this class that carry only key values.
        XObjPreise = new ObjPreise(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                null,
                "");

        DownloadObjPreise.add(XObjPreise);
        return DownloadObjPreise;
    }

    /**
     * Decodes twelve fields, indexes 0 to 11, for one ObjDebitorKreditorArtikel.
     */
    public List<ObjDebitorKreditorArtikel> AdrArt2ObjDebitorKreditorArtikel(List<ObjDebitorKreditorArtikel> DownloadObjDebitorKreditorArtikel, List<String> Init2_CommonStrings) {
        ObjDebitorKreditorArtikel objDebitorKreditorArtikelBuffer;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));

        // As in Preise2ObjPreise, the two trailing arguments are fixed to null and "" rather than
        // taken from the row.
        objDebitorKreditorArtikelBuffer = new ObjDebitorKreditorArtikel(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                null,
                "");

        DownloadObjDebitorKreditorArtikel.add(objDebitorKreditorArtikelBuffer);
        return DownloadObjDebitorKreditorArtikel;
    }

    /**
     * Three decoded fields plus a fixed "" form the four constructor arguments.
     * DeletedAdressLink2ObjObjAdressLink fills the first and fourth positions with "" instead.
     */
    public List<ObjAdressLink> AdressLink2ObjAdressLink(List<ObjAdressLink> DownloadObjAdressLink, List<String> Init2_CommonStrings) {
        ObjAdressLink XObjAdressLink;
        String Buffer1, Buffer2, Buffer3;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));

        XObjAdressLink = new ObjAdressLink(Buffer1, Buffer2, Buffer3, "");

        DownloadObjAdressLink.add(XObjAdressLink);
        return DownloadObjAdressLink;
    }

    /**
     * Decodes six fields, indexes 0 to 5, for one price-scale entry.
     */
    public List<ObjPreisStaffel> PreisStaffel2ObjPreisStaffel(List<ObjPreisStaffel> DownloadObjPreisStaffel, List<String> Init2_CommonStrings) {
        ObjPreisStaffel objPreisStaffelBuffer;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));

        // The seventh argument is fixed to "". In DeletedPreisStaffel2ObjPreisStaffel only the
        // first four positions carry values and the last three are "".
        objPreisStaffelBuffer = new ObjPreisStaffel(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                "");

        DownloadObjPreisStaffel.add(objPreisStaffelBuffer);
        return DownloadObjPreisStaffel;
    }

    /**
     * Converts an article row with 29 required entries, indexes 0 to 28, and one optional entry at
     * index 29.
     */
    public List<ObjArtikel> Artikel2ObjArtikel(List<ObjArtikel> DownloadObjArtikel, List<String> Init2_CommonStrings) {
        ObjArtikel objArtikelBuffer;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16, Buffer17, Buffer18, Buffer19, Buffer20, Buffer21, Buffer22, Buffer23, Buffer24, Buffer25, Buffer26, Buffer27, Buffer28, Buffer29, Buffer30;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));
        Buffer17 = decodeBase64(Init2_CommonStrings.get(16));
        Buffer18 = decodeBase64(Init2_CommonStrings.get(17));
        Buffer19 = decodeBase64(Init2_CommonStrings.get(18));
        Buffer20 = decodeBase64(Init2_CommonStrings.get(19));
        Buffer21 = decodeBase64(Init2_CommonStrings.get(20));
        Buffer22 = decodeBase64(Init2_CommonStrings.get(21));
        Buffer23 = decodeBase64(Init2_CommonStrings.get(22));
        Buffer24 = decodeBase64(Init2_CommonStrings.get(23));
        Buffer25 = decodeBase64(Init2_CommonStrings.get(24));
        Buffer26 = decodeBase64(Init2_CommonStrings.get(25));
        Buffer27 = decodeBase64(Init2_CommonStrings.get(26));
        Buffer28 = decodeBase64(Init2_CommonStrings.get(27));
        Buffer29 = decodeBase64(Init2_CommonStrings.get(28));

        // The thirtieth value is read whenever the row has at least 30 entries, and entries after
        // index 29 are ignored. With exactly 29 entries it becomes "", so rows of either length
        // convert without an exception.
        if (Init2_CommonStrings.size() > 29) {
            Buffer30 = decodeBase64(Init2_CommonStrings.get(29));
        } else {
            Buffer30 = "";
        }

        // After the thirty decoded values, the constructor receives "" and three nulls, none of
        // which come from the row.
        objArtikelBuffer = new ObjArtikel(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                Buffer17,
                Buffer18,
                Buffer19,
                Buffer20,
                Buffer21,
                Buffer22,
                Buffer23,
                Buffer24,
                Buffer25,
                Buffer26,
                Buffer27,
                Buffer28,
                Buffer29,
                Buffer30,
                "",
                null,
                null,
                null);

        DownloadObjArtikel.add(objArtikelBuffer);
        return DownloadObjArtikel;
    }

    /**
     * Decodes 37 appointment fields, indexes 0 to 36, and passes them in index order. A row with
     * 36 or fewer entries throws before anything is added.
     */
    public List<ObjTermin> Termine2ObjTermin(List<ObjTermin> DownloadObjTermine, List<String> Init2_CommonStrings) {
        ObjTermin XObjTermin;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16, Buffer17, Buffer18, Buffer19, Buffer20, Buffer21, Buffer22, Buffer23, Buffer24, Buffer25, Buffer26, Buffer27, Buffer28, Buffer29, Buffer30, Buffer31, Buffer32, Buffer33, Buffer34, Buffer35, Buffer36, Buffer37;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));
        Buffer17 = decodeBase64(Init2_CommonStrings.get(16));
        Buffer18 = decodeBase64(Init2_CommonStrings.get(17));
        Buffer19 = decodeBase64(Init2_CommonStrings.get(18));
        Buffer20 = decodeBase64(Init2_CommonStrings.get(19));
        Buffer21 = decodeBase64(Init2_CommonStrings.get(20));
        Buffer22 = decodeBase64(Init2_CommonStrings.get(21));
        Buffer23 = decodeBase64(Init2_CommonStrings.get(22));
        Buffer24 = decodeBase64(Init2_CommonStrings.get(23));
        Buffer25 = decodeBase64(Init2_CommonStrings.get(24));
        Buffer26 = decodeBase64(Init2_CommonStrings.get(25));
        Buffer27 = decodeBase64(Init2_CommonStrings.get(26));
        Buffer28 = decodeBase64(Init2_CommonStrings.get(27));
        Buffer29 = decodeBase64(Init2_CommonStrings.get(28));
        Buffer30 = decodeBase64(Init2_CommonStrings.get(29));
        Buffer31 = decodeBase64(Init2_CommonStrings.get(30));
        Buffer32 = decodeBase64(Init2_CommonStrings.get(31));
        Buffer33 = decodeBase64(Init2_CommonStrings.get(32));
        Buffer34 = decodeBase64(Init2_CommonStrings.get(33));
        Buffer35 = decodeBase64(Init2_CommonStrings.get(34));
        Buffer36 = decodeBase64(Init2_CommonStrings.get(35));
        Buffer37 = decodeBase64(Init2_CommonStrings.get(36));

        // The thirty-eighth argument is fixed to "".
        XObjTermin = new ObjTermin(
                Buffer1,
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                Buffer17,
                Buffer18,
                Buffer19,
                Buffer20,
                Buffer21,
                Buffer22,
                Buffer23,
                Buffer24,
                Buffer25,
                Buffer26,
                Buffer27,
                Buffer28,
                Buffer29,
                Buffer30,
                Buffer31,
                Buffer32,
                Buffer33,
                Buffer34,
                Buffer35,
                Buffer36,
                Buffer37,
                "");

        DownloadObjTermine.add(XObjTermin);
        return DownloadObjTermine;
    }

    /**
     * Builds a position object holding only key values from a names entry and a values entry.
     * Example: names "BelegTyp,BelegNr,PosNr,BelegArt" with values "R,1001,3,A" give number
     * "1001", type code "A", kind "R" and position "3".
     */
    public List<ObjBelegPos> DeletedBelegPos2ObjBelegPos(List<ObjBelegPos> DownloadObjDeletedBeleg, List<String> Init2_CommonStrings) {

        ObjBelegPos XObjBeleg;
        String Buffer1, Buffer2, Buffer3, Buffer4;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        // String.split drops trailing empty parts and does not trim, so a value list ending in ","
        // has one part too few, and a name written with a leading space never matches.
        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        // Both lists must have exactly four parts. Otherwise, for example when a value itself
        // contains a comma, nothing is added and the list comes back unchanged.
        if ((ArrBuffer1.length == 4) && (ArrBuffer2.length == 4)) {
            // The buffers are reset so that a name missing from the names list leaves its value as
            // "" rather than the undecoded comma-joined text.
            Buffer1 = "";
            Buffer2 = "";
            Buffer3 = "";
            Buffer4 = "";
            // Within each else-if chain the first matching position wins, so a name listed twice
            // takes the value at its earlier position.
            if (ArrBuffer1[0].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[3];
            }

            // The constructor receives the values as type, art, number, position: Buffer3,
            // Buffer2, Buffer1, Buffer4. With the example above this is ("R", "A", "1001", "3").
            XObjBeleg = new ObjBelegPos(Buffer3, Buffer2, Buffer1, Buffer4);
            DownloadObjDeletedBeleg.add(XObjBeleg);
        }

        return DownloadObjDeletedBeleg;
    }

    /**
     * The row here is a single key name and its value, without commas.
     */
    public List<ObjVorgang> DeletedVorgaenge2ObjVorgang(List<ObjVorgang> DownloadObjDeletedVorgang, List<String> Init2_CommonStrings) {
        ObjVorgang XObjVorgang;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));

        // Entry 1 is read only when entry 0 decodes to DOKUID in any case. Any other name,
        // including an undecodable one, adds nothing, and a row with a single entry does not throw
        // on that path.
        if (Buffer1.toUpperCase().equals("DOKUID")) {
            Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
            // The one-argument ObjVorgang constructor receives only the decoded key value.
            XObjVorgang = new ObjVorgang(Buffer2);
            DownloadObjDeletedVorgang.add(XObjVorgang);
        }

        return DownloadObjDeletedVorgang;
    }

    /**
     * Expects three names and three values but looks up only IDENT and DOKUID. The third column is
     * split off and then ignored.
     */
    public List<ObjVorgangDokuLink> DeletedVorgaengeDokuLink2ObjVorgangDokuLink(List<ObjVorgangDokuLink> DownloadObjVorgangLink, List<String> Init2_CommonStrings) {
        ObjVorgangDokuLink XObjVorgangLink;
        String Buffer1, Buffer2;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        // A mismatched or different count on either side skips the row, for example two names with
        // three values.
        if ((ArrBuffer1.length == 3) && (ArrBuffer2.length == 3)) {
            Buffer1 = "";
            Buffer2 = "";
            if (ArrBuffer1[0].toUpperCase().equals("IDENT")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("IDENT")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("IDENT")) {
                Buffer1 = ArrBuffer2[2];
            }

            if (ArrBuffer1[0].toUpperCase().equals("DOKUID")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("DOKUID")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("DOKUID")) {
                Buffer2 = ArrBuffer2[2];
            }

            // The DOKUID value goes first and the IDENT value second, and the two derived
            // positions stay "". Example: names "Ident,DokuId,X" with values "7,99,1" give ("99",
            // "7", "", "").
            XObjVorgangLink = new ObjVorgangDokuLink(Buffer2, Buffer1, "", "");

            DownloadObjVorgangLink.add(XObjVorgangLink);
        }

        return DownloadObjVorgangLink;
    }

    /**
     * Single-key form: only a row whose first entry decodes to ARTIKELNR, in any case, produces an
     * object, built from the decoded second entry alone.
     */
    public List<ObjArtikel> DeletedArtikel2ObjArtikel(List<ObjArtikel> DownloadObjDeletedArtikel, List<String> Init2_CommonStrings) {
        ObjArtikel XObjArtikel;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));

        if (Buffer1.toUpperCase().equals("ARTIKELNR")) {
            Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
            XObjArtikel = new ObjArtikel(Buffer2);
            DownloadObjDeletedArtikel.add(XObjArtikel);
        }

        return DownloadObjDeletedArtikel;
    }

    /**
     * Works like DeletedArtikel2ObjArtikel, but with SYS_TERMINID as the required name and the
     * one-argument ObjTermin constructor.
     */
    public List<ObjTermin> DeletedTermine2ObjTermin(List<ObjTermin> DownloadObjDeletedTermin, List<String> Init2_CommonStrings) {
        ObjTermin XObjTermin;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));

        if (Buffer1.toUpperCase().equals("SYS_TERMINID")) {
            Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
            XObjTermin = new ObjTermin(Buffer2);
            DownloadObjDeletedTermin.add(XObjTermin);
        }

        return DownloadObjDeletedTermin;
    }

    /**
     * The three-column counterpart of DeletedBelegPos2ObjBelegPos: the names and values must each
     * split into exactly three parts.
     */
    public List<ObjBeleg> DeletedBelege2BelegObj(List<ObjBeleg> DownloadObjDeletedBeleg, List<String> Init2_CommonStrings) {
        ObjBeleg XObjBeleg;
        String Buffer1, Buffer2, Buffer3;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        if ((ArrBuffer1.length == 3) && (ArrBuffer2.length == 3)) {
            Buffer1 = "";
            Buffer2 = "";
            Buffer3 = "";
            if (ArrBuffer1[0].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("BELEGNR")) {
                Buffer1 = ArrBuffer2[2];
            }

            if (ArrBuffer1[0].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("BELEGART")) {
                Buffer2 = ArrBuffer2[2];
            }

            if (ArrBuffer1[0].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("BELEGTYP")) {
                Buffer3 = ArrBuffer2[2];
            }

            // The order matches the position variant without the position: BELEGTYP, BELEGART,
            // BELEGNR. Example: names "BELEGNR,BELEGART,BELEGTYP" with values "5,L,K" give ("K",
            // "L", "5").
            XObjBeleg = new ObjBeleg(Buffer3, Buffer2, Buffer1);
            DownloadObjDeletedBeleg.add(XObjBeleg);
        }

        return DownloadObjDeletedBeleg;
    }

    /**
     * Extracts the three key values ARTIKELNR, JAHR and FILIALE from a names/values pair of
     * exactly three parts each.
     */
    public List<ObjArtikelLagerUmsatz> DeletedArtikelLagerUmsatz2BelegObj(List<ObjArtikelLagerUmsatz> DownloadObjDeletedArtikelLagerUmsatz, List<String> Init2_CommonStrings) {
        ObjArtikelLagerUmsatz XObjDeletedArtikelLagerUmsatz;
        String Buffer1, Buffer2, Buffer3;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        if ((ArrBuffer1.length == 3) && (ArrBuffer2.length == 3)) {
            Buffer1 = "";
            Buffer2 = "";
            Buffer3 = "";
            if (ArrBuffer1[0].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[2];
            }

            if (ArrBuffer1[0].toUpperCase().equals("JAHR")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("JAHR")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("JAHR")) {
                Buffer2 = ArrBuffer2[2];
            }

            if (ArrBuffer1[0].toUpperCase().equals("FILIALE")) {
                Buffer3 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("FILIALE")) {
                Buffer3 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("FILIALE")) {
                Buffer3 = ArrBuffer2[2];
            }

            // Unlike the Beleg variants, the values are passed in the same order they were looked
            // up: article number, year, branch.
            XObjDeletedArtikelLagerUmsatz = new ObjArtikelLagerUmsatz(Buffer1, Buffer2, Buffer3);
            DownloadObjDeletedArtikelLagerUmsatz.add(XObjDeletedArtikelLagerUmsatz);
        }

        return DownloadObjDeletedArtikelLagerUmsatz;
    }

    /**
     * Four key columns identify one price entry: ARTIKELNR, ADRESSNR, PREISLST and POSNR.
     */
    public List<ObjPreise> DeletedPreise2ObjPreise(List<ObjPreise> DownloadObjDeletedPreise, List<String> Init2_CommonStrings) {
        ObjPreise XObjDeletedPreise;
        String Buffer1, Buffer2, Buffer3, Buffer4;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        //wenn ein Datensatz laut Download gelöscht wurde
        if ((ArrBuffer1.length == 4) && (ArrBuffer2.length == 4)) {
            Buffer1 = "";
            Buffer2 = "";
            Buffer3 = "";
            Buffer4 = "";
            if (ArrBuffer1[0].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[3];
            }

            // PREISLST goes before ADRESSNR: the order is article, price list, address, position.
            // Example: values found as "A1", "100", "2", "1" create ObjPreise("A1", "2", "100",
            // "1").
            XObjDeletedPreise = new ObjPreise(Buffer1, Buffer3, Buffer2, Buffer4);
            DownloadObjDeletedPreise.add(XObjDeletedPreise);
        }

        return DownloadObjDeletedPreise;
    }

    /**
     * Two-column form: the names and values must each split into exactly two parts. A single name
     * without a comma therefore never produces an object.
     */
    public List<ObjDebitorKreditorArtikel> DeletedAdrArt2ObjObjEinkaufLieferantArtikel(List<ObjDebitorKreditorArtikel> DownloadObjDeletedDebitorKreditorArtikel, List<String> Init2_CommonStrings) {
        ObjDebitorKreditorArtikel XObjDeletedDebitorKreditorArtikel;
        String Buffer1, Buffer2;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        if ((ArrBuffer1.length == 2) && (ArrBuffer2.length == 2)) {
            Buffer1 = "";
            Buffer2 = "";
            if (ArrBuffer1[0].toUpperCase().equals("ADRESSNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ADRESSNR")) {
                Buffer1 = ArrBuffer2[1];
            }

            if (ArrBuffer1[0].toUpperCase().equals("ARTIKELNR")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ARTIKELNR")) {
                Buffer2 = ArrBuffer2[1];
            }

            // Address number first, article number second, each "" if its name was not among the
            // two.
            XObjDeletedDebitorKreditorArtikel = new ObjDebitorKreditorArtikel(Buffer1, Buffer2);
            DownloadObjDeletedDebitorKreditorArtikel.add(XObjDeletedDebitorKreditorArtikel);
        }

        return DownloadObjDeletedDebitorKreditorArtikel;
    }

    /**
     * Needs four names and four values, but only two of them end up in the object.
     */
    public List<ObjAdressLink> DeletedAdressLink2ObjObjAdressLink(List<ObjAdressLink> DownloadObjDeletedAdressLink, List<String> Init2_CommonStrings) {
        ObjAdressLink XObjDeletedAdressLink;
        String Buffer1, Buffer2;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        if ((ArrBuffer1.length == 4) && (ArrBuffer2.length == 4)) {
            Buffer1 = "";
            Buffer2 = "";
            // Four names and four values are required, and all four positions are searched. If
            // ADRESSTYP or NUMMER does not appear, that value stays "".
            if (ArrBuffer1[0].toUpperCase().equals("ADRESSTYP")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ADRESSTYP")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("ADRESSTYP")) {
                Buffer1 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("ADRESSTYP")) {
                Buffer1 = ArrBuffer2[3];
            }

            if (ArrBuffer1[0].toUpperCase().equals("NUMMER")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("NUMMER")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("NUMMER")) {
                Buffer2 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("NUMMER")) {
                Buffer2 = ArrBuffer2[3];
            }

            // The first and fourth constructor positions, which AdressLink2ObjAdressLink fills
            // from entry 0 and a fixed "", are both "" here, so only type and number identify the
            // link.
            XObjDeletedAdressLink = new ObjAdressLink("", Buffer1, Buffer2, "");
            DownloadObjDeletedAdressLink.add(XObjDeletedAdressLink);
        }

        return DownloadObjDeletedAdressLink;
    }

    /**
     * Reads six named key columns into the same seven-argument constructor that GDIDef2ObjGDIDef
     * uses.
     */
    public List<ObjGDIDef> DeletedGDIDef2ObjGDIDef(List<ObjGDIDef> DownloadObjDeletedGDIDef, List<String> Init2_CommonStrings) {

        ObjGDIDef XObjDeletedGDIDef;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        // All six names must be present as six comma-separated parts, and the values likewise.
        // Five or seven parts on either side skip the row.
        if ((ArrBuffer1.length == 6) && (ArrBuffer2.length == 6)) {
            Buffer1 = "";
            Buffer2 = "";
            Buffer3 = "";
            Buffer4 = "";
            Buffer5 = "";
            Buffer6 = "";
            if (ArrBuffer1[0].toUpperCase().equals("SATZART")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("SATZART")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("SATZART")) {
                Buffer1 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("SATZART")) {
                Buffer1 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("SATZART")) {
                Buffer1 = ArrBuffer2[4];
            } else if (ArrBuffer1[5].toUpperCase().equals("SATZART")) {
                Buffer1 = ArrBuffer2[5];
            }

            if (ArrBuffer1[0].toUpperCase().equals("IND1")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("IND1")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("IND1")) {
                Buffer2 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("IND1")) {
                Buffer2 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("IND1")) {
                Buffer2 = ArrBuffer2[4];
            } else if (ArrBuffer1[5].toUpperCase().equals("IND1")) {
                Buffer2 = ArrBuffer2[5];
            }

            if (ArrBuffer1[0].toUpperCase().equals("IND2")) {
                Buffer3 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("IND2")) {
                Buffer3 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("IND2")) {
                Buffer3 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("IND2")) {
                Buffer3 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("IND2")) {
                Buffer3 = ArrBuffer2[4];
            } else if (ArrBuffer1[5].toUpperCase().equals("IND2")) {
                Buffer3 = ArrBuffer2[5];
            }

            if (ArrBuffer1[0].toUpperCase().equals("IND3")) {
                Buffer4 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("IND3")) {
                Buffer4 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("IND3")) {
                Buffer4 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("IND3")) {
                Buffer4 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("IND3")) {
                Buffer4 = ArrBuffer2[4];
            } else if (ArrBuffer1[5].toUpperCase().equals("IND3")) {
                Buffer4 = ArrBuffer2[5];
            }

            if (ArrBuffer1[0].toUpperCase().equals("W0")) {
                Buffer5 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("W0")) {
                Buffer5 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("W0")) {
                Buffer5 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("W0")) {
                Buffer5 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("W0")) {
                Buffer5 = ArrBuffer2[4];
            } else if (ArrBuffer1[5].toUpperCase().equals("W0")) {
                Buffer5 = ArrBuffer2[5];
            }

            if (ArrBuffer1[0].toUpperCase().equals("FILIALE")) {
                Buffer6 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("FILIALE")) {
                Buffer6 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("FILIALE")) {
                Buffer6 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("FILIALE")) {
                Buffer6 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("FILIALE")) {
                Buffer6 = ArrBuffer2[4];
            } else if (ArrBuffer1[5].toUpperCase().equals("FILIALE")) {
                Buffer6 = ArrBuffer2[5];
            }

            // The argument layout differs from the lookup order: SATZART, then a fixed "", then
            // W0, then IND1, IND2 and IND3, and FILIALE last. The second constructor position is
            // therefore always empty for rows built here.
            XObjDeletedGDIDef = new ObjGDIDef(Buffer1, "", Buffer5, Buffer2, Buffer3, Buffer4, Buffer6);
            DownloadObjDeletedGDIDef.add(XObjDeletedGDIDef);
        }

        return DownloadObjDeletedGDIDef;
    }

    /**
     * Expects five names and five values but looks up only four keys. The fifth column is ignored,
     * whatever its name.
     */
    public List<ObjPreisStaffel> DeletedPreisStaffel2ObjPreisStaffel(List<ObjPreisStaffel> DownloadObjDeletedPreisStaffel, List<String> Init2_CommonStrings) {

        ObjPreisStaffel objPreisStaffelBuffer;
        String Buffer1, Buffer2, Buffer3, Buffer4;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        if ((ArrBuffer1.length == 5) && (ArrBuffer2.length == 5)) {
            Buffer1 = "";
            Buffer2 = "";
            Buffer3 = "";
            Buffer4 = "";
            if (ArrBuffer1[0].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("ARTIKELNR")) {
                Buffer1 = ArrBuffer2[4];
            }

            if (ArrBuffer1[0].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("ADRESSNR")) {
                Buffer2 = ArrBuffer2[4];
            }

            if (ArrBuffer1[0].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("PREISLST")) {
                Buffer3 = ArrBuffer2[4];
            }

            if (ArrBuffer1[0].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[1];
            } else if (ArrBuffer1[2].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[2];
            } else if (ArrBuffer1[3].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[3];
            } else if (ArrBuffer1[4].toUpperCase().equals("POSNR")) {
                Buffer4 = ArrBuffer2[4];
            }

            // The order here is article, address, price list, position, which differs from
            // DeletedPreise2ObjPreise, where the price list comes before the address. The three
            // remaining positions are "".
            objPreisStaffelBuffer = new ObjPreisStaffel(Buffer1, Buffer2, Buffer3, Buffer4, "", "", "");
            DownloadObjDeletedPreisStaffel.add(objPreisStaffelBuffer);
        }

        return DownloadObjDeletedPreisStaffel;
    }

    /**
     * Takes the two keys ADRESSNR and LFDNR from a two-part names/values pair, leaving a key ""
     * when its name is not found.
     */
    public List<ObjAdressen> DeletedAdressen2ObjAdressen(List<ObjAdressen> DownloadObjDeletedAdressen, List<String> Init2_CommonStrings) {
        ObjAdressen XObjAdressen;
        String Buffer1, Buffer2;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        if ((ArrBuffer1.length == 2) && (ArrBuffer2.length == 2)) {
            Buffer1 = "";
            Buffer2 = "";
            if (ArrBuffer1[0].toUpperCase().equals("ADRESSNR")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("ADRESSNR")) {
                Buffer1 = ArrBuffer2[1];
            }

            if (ArrBuffer1[0].toUpperCase().equals("LFDNR")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("LFDNR")) {
                Buffer2 = ArrBuffer2[1];
            }

            XObjAdressen = new ObjAdressen(Buffer1, Buffer2);
            DownloadObjDeletedAdressen.add(XObjAdressen);
        }

        return DownloadObjDeletedAdressen;
    }

    /**
     * Converts an address row of 31 entries, indexes 0 to 30, in which one field is numeric and
     * several are reordered for the constructor.
     */
    public List<ObjAdressen> Adressen2ObjAdressen(List<ObjAdressen> DownloadObjAdressen, List<String> Init2_CommonStrings) {
        ObjAdressen XObjAdressen;
        String Buffer1, Buffer2, Buffer3, Buffer4, Buffer5, Buffer6, Buffer7, Buffer8, Buffer9, Buffer10, Buffer11, Buffer12, Buffer13, Buffer14, Buffer15, Buffer16, Buffer17, Buffer18, Buffer19, Buffer20, Buffer21, Buffer22, Buffer23, Buffer24, Buffer25, Buffer26, Buffer27, Buffer28, Buffer29, Buffer30, Buffer31;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
        Buffer3 = decodeBase64(Init2_CommonStrings.get(2));
        Buffer4 = decodeBase64(Init2_CommonStrings.get(3));
        Buffer5 = decodeBase64(Init2_CommonStrings.get(4));
        Buffer6 = decodeBase64(Init2_CommonStrings.get(5));
        Buffer7 = decodeBase64(Init2_CommonStrings.get(6));
        Buffer8 = decodeBase64(Init2_CommonStrings.get(7));
        Buffer9 = decodeBase64(Init2_CommonStrings.get(8));
        Buffer10 = decodeBase64(Init2_CommonStrings.get(9));
        Buffer11 = decodeBase64(Init2_CommonStrings.get(10));
        Buffer12 = decodeBase64(Init2_CommonStrings.get(11));
        Buffer13 = decodeBase64(Init2_CommonStrings.get(12));
        Buffer14 = decodeBase64(Init2_CommonStrings.get(13));
        Buffer15 = decodeBase64(Init2_CommonStrings.get(14));
        Buffer16 = decodeBase64(Init2_CommonStrings.get(15));
        Buffer17 = decodeBase64(Init2_CommonStrings.get(16));
        Buffer18 = decodeBase64(Init2_CommonStrings.get(17));
        Buffer19 = decodeBase64(Init2_CommonStrings.get(18));
        Buffer20 = decodeBase64(Init2_CommonStrings.get(19));
        Buffer21 = decodeBase64(Init2_CommonStrings.get(20));
        Buffer22 = Init2_CommonStrings.get(21);
        // Entry 21 goes through the same decoding as the others; only afterwards is it parsed as a
        // number.
        Buffer22 = decodeBase64(Buffer22);
        // Integer.parseInt throws NumberFormatException for "", for text such as "1.0" and for
        // values outside the int range. Nothing here catches it, so such a row adds no object and
        // the exception reaches the caller. Trimming inside decodeBase64 means " 7 " still parses
        // to 7.
        int intBuffer22 = Integer.parseInt(Buffer22);

        Buffer23 = decodeBase64(Init2_CommonStrings.get(22));
        Buffer24 = decodeBase64(Init2_CommonStrings.get(23));
        Buffer25 = decodeBase64(Init2_CommonStrings.get(24));
        Buffer26 = decodeBase64(Init2_CommonStrings.get(25));
        Buffer27 = decodeBase64(Init2_CommonStrings.get(26));
        Buffer28 = decodeBase64(Init2_CommonStrings.get(27));

        Buffer29 = decodeBase64(Init2_CommonStrings.get(28));
        Buffer30 = decodeBase64(Init2_CommonStrings.get(29));
        Buffer31 = decodeBase64(Init2_CommonStrings.get(30));

        // Constructor order: entries 1 to 20, the parsed entry 21, entry 0, entry 27, entries 22
        // to 26, entries 28 to 30, then a fixed "". Entry 0 therefore lands in the twenty-second
        // position, not the first.
        XObjAdressen = new ObjAdressen(
                Buffer2,
                Buffer3,
                Buffer4,
                Buffer5,
                Buffer6,
                Buffer7,
                Buffer8,
                Buffer9,
                Buffer10,
                Buffer11,
                Buffer12,
                Buffer13,
                Buffer14,
                Buffer15,
                Buffer16,
                Buffer17,
                Buffer18,
                Buffer19,
                Buffer20,
                Buffer21,
                intBuffer22,
                Buffer1,
                Buffer28,
                Buffer23,
                Buffer24,
                Buffer25,
                Buffer26,
                Buffer27,
                Buffer29,
                Buffer30,
                Buffer31,
                "");

        DownloadObjAdressen.add(XObjAdressen);
        return DownloadObjAdressen;
    }

    /**
     * Picks LISTE and BEZEICHNUNG from a two-part names/values pair and builds the same
     * two-argument ObjKategorie that Kategorien2ObjKategorie builds from plain fields.
     */
    public List<ObjKategorie> DeletedKategorien2ObjKategorie(List<ObjKategorie> DownloadObjDeletedKategorien, List<String> Init2_CommonStrings) {
        ObjKategorie XObjKategorie;
        String Buffer1, Buffer2;
        String[] ArrBuffer1, ArrBuffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));
        Buffer2 = decodeBase64(Init2_CommonStrings.get(1));

        ArrBuffer1 = Buffer1.split(",");
        ArrBuffer2 = Buffer2.split(",");

        // Any other part count skips the row. A value containing a comma, such as a description
        // "A,B", makes three parts and is never matched.
        if ((ArrBuffer1.length == 2) && (ArrBuffer2.length == 2)) {
            Buffer1 = "";
            Buffer2 = "";
            if (ArrBuffer1[0].toUpperCase().equals("LISTE")) {
                Buffer1 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("LISTE")) {
                Buffer1 = ArrBuffer2[1];
            }

            if (ArrBuffer1[0].toUpperCase().equals("BEZEICHNUNG")) {
                Buffer2 = ArrBuffer2[0];
            } else if (ArrBuffer1[1].toUpperCase().equals("BEZEICHNUNG")) {
                Buffer2 = ArrBuffer2[1];
            }

            XObjKategorie = new ObjKategorie(Buffer1, Buffer2);

            DownloadObjDeletedKategorien.add(XObjKategorie);
        }

        return DownloadObjDeletedKategorien;
    }

    /**
     * Single-key form like DeletedTermine2ObjTermin, with NUMMER as the required name in the first
     * entry.
     */
    public List<ObjTerminKategorie> DeletedTerminKategorien2ObjTerminKategorie(List<ObjTerminKategorie> DownloadObjDeletedTerminKategorien, List<String> Init2_CommonStrings) {
        ObjTerminKategorie XObjTerminKategorie;
        String Buffer1, Buffer2;

        Buffer1 = decodeBase64(Init2_CommonStrings.get(0));

        if (Buffer1.toUpperCase().equals("NUMMER")) {
            Buffer2 = decodeBase64(Init2_CommonStrings.get(1));
            // Only the first of the three constructor positions is filled, so the object carries
            // just the number and two empty strings.
            XObjTerminKategorie = new ObjTerminKategorie(Buffer2, "", "");
            DownloadObjDeletedTerminKategorien.add(XObjTerminKategorie);
        }

        return DownloadObjDeletedTerminKategorien;
    }
}
