package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the sync server the app talks to (the "AppServer" XML interface), written from the
 * app's own code: LoadIntoTable (Echo, Login), DownloadData and DownloadData_V1..V3 (requests, paging by
 * RequestCount, Count and Deleted... functions), ConvertDownloadedData (field order of every
 * record) and InsertUpdateDeleteBline with InsertUpdateDeleteBline_V3 (uploads). It is not the real server: it serves the
 * seed data in stubs/data/ from memory over HTTPS (key and certificate in stubs/server.p12, the
 * certificate is also src/main/res/raw/gdi.pem), keeps a change time per record and a tombstone per
 * delete, and computes every answer from that store and the request.
 * Start: {@code java stubs/src/stubs/StubServer.java 8443} (the port; run from the project folder,
 * where data and keystore are found), or {@link #start(int)} in a test (port 0
 * picks a free port) and {@link #stop()}. Users and rights: data/users.tsv.
 */
public final class StubServer {

    /** Password of stubs/server.p12 (store and key). */
    public static final String KEYSTORE_PASSWORD = "stubpass";
    /** Rows per page of a paged ...Abruf request (the client sends RequestCount 0, 1, ...). */
    public static int pageSize = 10;

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    static final String ADRESSEN = "Anzeigename,AdressNr,LfdNr,Name1,Name2,Name3,Strasse,Land,Plz,Ort,Telefon,Handy,"
            + "Telefax,Email,Anrede,Homepage,Gebdatum,Vorname,Suchname,Telprivat,Suchnummer,Adresstyp,Fktname,"
            + "Fktfarbe,Name,Telefon2,Email2,Adrstatus,Abteilung,Funktion,Kategorie";
    static final String BELEGE = "AdressNr,Belegtyp,Belegart,Belegnr,Belegdat,Suchname,Name1,Plz,Ort,Telefon,"
            + "Zustaendig,Versandart,Zahlart,Bemerkung,Info,L_Name1,A_Name1,KundenNr,Warenwert,NKWarenw,Netto,Brutto,"
            + "OPBetrag,OPHaus,Zahlung,Zahldatum,Preisliste,Rabattliste,Filiale,Waehr,Text_Nr,Projname,Rabatt,LieferDat,"
            + "Kommnr,KzNetto,Steuerber,UPS,LieferWo,Gewicht,ZollMRN,Zollstatus,Vertreter,Aenddatum,Belegartname";
    static final String BELEGPOS = "Belegtyp,Belegart,Belegnr,Posnr,ArtikelNr,Eigener_Text,Menge,LPROZENT,GPREIS,"
            + "NETTO,MENEINH,f_PROJ_NR";
    static final String VORGANG_KOPF = "DokuID,AdressID,Dokutyp,Ticketnr,Datum,Betreff,Von,Status,Statusproz,"
            + "Kategorie,Personalnr,Name1,Terminpers,Terminpersname,BelegID,Aenddatum,Prio";
    static final String VORGANG = "DokuID,Notiz,Dauer,Rufnr,Richtung,Zeitvon,Zeitbis,Erstelltbed,Privat,KZErinnern,"
            + "ErinnernMinuten,ErinnernDatum,Faellig,ProjektNr,Kontakt,Email,Beginnt,KzAnhang";
    static final String ARTIKEL = "ArtikelNr,ArtText,Hinweis,Dimentext,Langtext,Besttext,Suchname,EANcode,"
            + "Lagerartikel,Lagerort,Rabattgr,Wgr,Umsatzgr,Sortiment,Herstell,Herartnr,Kzserie,Kzcharge,"
            + "Bestellartikel,Rabattfaehig,Nebenkosten,Artikelgesperrt,Skontofaehig,Auslauf,KzDruck,Liefer1,Liefer2,"
            + "Liefartnr1,Liefartnr2,Kalkek";
    static final String TERMINE = "TerminID,Eventtype,ActualFinish,ActualStart,Start,Finish,Options,Caption,"
            + "ResourceID,Location,Message,ReminderDate,ReminderMinutes,State,Color,Kontakt,Privat,Aendbed,Aenddatum,"
            + "Kategorie,ProjectID,Satzart,Dauer,Zustaendig,Createbed,Status,Statusproz,AdressID,BelegID,Createdatum,"
            + "Beschriftung,Bearbdauer,Projektnr,Ticketnr,Prioritaet,TerminKategorie,KZAnhang";

    private final Path dir;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Function<Req, String>> functions = new HashMap<>();

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in server: https://127.0.0.1:" + s.port() + "/XML, data from " + s.dir);
    }

    /** Starts the server on 127.0.0.1:port with the seed data of stubs/data/. */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port, findDir());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private StubServer(int port, Path dir) throws Exception {
        this.dir = dir;
        load();
        register();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/XML", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** stubs/ holds data/ and server.p12: the working folder or its stubs/. */
    private static Path findDir() {
        for (Path t : List.of(Paths.get("stubs"), Paths.get("."))) if (Files.isDirectory(t.resolve("data"))) return t.toAbsolutePath().normalize();
        throw new IllegalStateException("stubs/data not found");
    }

    // ---------------------------------------------------------------- hooks for tests

    /** Adds a record or changes the given fields of an existing one (key columns must be given). */
    public synchronized void put(String table, String... nameValuePairs) {
        Map<String, String> v = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) v.put(nameValuePairs[i], nameValuePairs[i + 1]);
        t(table).put(v, System.currentTimeMillis());
    }

    /** Deletes a record by its key values (in key column order) and leaves a tombstone. */
    public synchronized boolean delete(String table, String... keyValues) {
        return t(table).remove(String.join("\u0001", keyValues), System.currentTimeMillis()) != null;
    }

    /** Copies of the current records of a table (e.g. to see what an upload stored). */
    public synchronized List<Map<String, String>> rows(String table) {
        return t(table).rows.values().stream().map(r -> new LinkedHashMap<>(r.v)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- store

    static final class Row {
        final Map<String, String> v = new LinkedHashMap<>();
        long changed;

        String g(String name) {
            return v.getOrDefault(name, "");
        }
    }

    static final class Table {
        final String name;
        final List<String> keys = new ArrayList<>();
        final Map<String, Row> rows = new LinkedHashMap<>();
        final List<Row> tombs = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }

        String key(Map<String, String> v) {
            return keys.stream().map(k -> v.getOrDefault(k, "")).collect(Collectors.joining("\u0001"));
        }

        Row get(String... keyValues) {
            return rows.get(String.join("\u0001", keyValues));
        }

        Row put(Map<String, String> v, long time) {
            Row r = rows.computeIfAbsent(key(v), k -> new Row());
            r.v.putAll(v);
            r.changed = time;
            return r;
        }

        Row remove(String key, long time) {
            Row r = rows.remove(key);
            if (r != null) {
                r.changed = time;
                tombs.add(r);
            }
            return r;
        }

        String nextId(String column) {
            long max = 0;
            for (Row r : rows.values()) max = Math.max(max, num(r.g(column)));
            for (Row r : tombs) max = Math.max(max, num(r.g(column)));
            return String.valueOf(max + 1);
        }
    }

    private Table t(String name) {
        Table t = tables.get(name);
        if (t == null) throw new Fail(500, "no table " + name);
        return t;
    }

    /**
     * Each data/NAME.tsv is one table: '#' lines are comments, the first other line names the
     * columns (a leading '*' marks a key column), each further line is a record. "\n" in a cell is
     * a line break; "@N" is today + N days, "@N HH:mm" that day at that time, "@Y" / "@Y-1" this / last
     * year.
     */
    private void load() throws IOException {
        long seeded = System.currentTimeMillis() - 86_400_000L; // seed records count as changed a day ago
        List<Path> files;
        try (var s = Files.list(dir.resolve("data"))) {
            files = s.filter(f -> f.toString().endsWith(".tsv")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            Table t = new Table(f.getFileName().toString().replace(".tsv", ""));
            String[] cols = null;
            for (String line : Files.readAllLines(f, UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cells = line.split("\t", -1);
                if (cols == null) {
                    cols = cells;
                    for (int i = 0; i < cols.length; i++)
                        if (cols[i].startsWith("*")) t.keys.add(cols[i] = cols[i].substring(1));
                    continue;
                }
                Map<String, String> v = new LinkedHashMap<>();
                for (int i = 0; i < cols.length && i < cells.length; i++) v.put(cols[i], cell(cells[i]));
                t.put(v, seeded);
            }
            tables.put(t.name, t);
        }
        for (Row u : t("users").rows.values()) u.v.put("Sha1", sha1(u.g("Password")));
        for (Row a : new ArrayList<>(t("anhaenge").rows.values())) anhangFlag(a.g("Typ"), a.g("DokuID"), seeded);
    }

    private static String cell(String c) {
        c = c.replace("\\n", "\n");
        if (c.startsWith("@Y")) return String.valueOf(LocalDate.now().getYear() + num(c.substring(2)));
        if (!c.startsWith("@")) return c;
        String[] p = c.substring(1).split(" ");
        LocalDate d = LocalDate.now().plusDays(Integer.parseInt(p[0]));
        return p.length == 1 ? d.format(D) : d.format(D) + " " + p[1] + ":00";
    }

    // ---------------------------------------------------------------- HTTP

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(in)).getDocumentElement();
            Element fn = child(child(root, "FunctionList"), null);
            if (fn == null) throw new Fail(400, "no function in FunctionList");
            synchronized (this) {
                answer = call(root, fn);
            }
        } catch (Fail e) {
            status = e.status;
            answer = e.getMessage();
        } catch (Exception e) {
            status = 400;
            answer = "Bad request: " + e;
        }
        byte[] out = answer.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String call(Element root, Element fn) {
        String name = fn.getTagName();
        if (name.equals("Echo")) return echo();
        Row user = t("users").get(text(root, "Username"));
        boolean valid = user != null && user.g("Sha1").equalsIgnoreCase(text(root, "Password"));
        if (name.equals("Login")) return login(user, valid);
        if (!valid) throw new Fail(401, "Benutzername oder Passwort sind falsch!");
        Function<Req, String> f = functions.get(name);
        if (f == null) throw new Fail(400, "unknown function " + name);
        return f.apply(new Req(fn, user));
    }

    private String echo() {
        return xml("<Echo><Row Interface=\"APP_V4\" ServerType=\"StubServer\" ServerVersion=\"4.0.0.1\"/>"
                + "<Row ID=\"1\" Name=\"Demo GmbH\" DBType=\"MSSQL\" AnlagenPfadValid=\"True\" AnlagenAddEdit=\"True\""
                + " NeueDokuVerwaltung=\"True\"/></Echo>");
    }

    private String login(Row user, boolean valid) {
        if (user == null) return xml("<Login><Error>Benutzer nicht registriert!</Error></Login>");
        if (!valid) return xml("<Login><Error>Benutzername oder Passwort sind falsch!</Error></Login>");
        StringBuilder sb = new StringBuilder("<Login><Row");
        for (String a : ("Personalnr,Bedienername,Hauptmenu_belege,Hauptmenu_artikel,Hauptmenu_dokumentenverwaltung,"
                + "Hauptmenu_termine,Artikel_lieferantenpreise,Belegevk,Belegeek,Belegartenvk,Belegartenek").split(","))
            sb.append(' ').append(a).append("=\"").append(esc(user.g(a))).append('"');
        return xml(sb.append("/></Login>").toString());
    }

    /** One request: the function element and the logged-in user. */
    final class Req {
        final Element fn;
        final Row user;

        Req(Element fn, Row user) {
            this.fn = fn;
            this.user = user;
        }

        String a(String name) {
            return fn.getAttribute(name).trim();
        }

        /** Empty attribute = no filter. */
        boolean eq(String attr, String value) {
            return a(attr).isEmpty() || a(attr).equals(value);
        }

        boolean since(Row r) {
            return a("OfflineDat").isEmpty() || r.changed / 1000 * 1000 >= millis(a("OfflineDat"));
        }

        /** Record date within [from, to] (to = a day, inclusive); empty attributes do not limit. */
        boolean window(String from, String to, String date) {
            if (a(from).isEmpty() && a(to).isEmpty()) return true;
            long d = date.isEmpty() ? 0 : millis(date);
            return (a(from).isEmpty() || d >= millis(a(from)))
                    && (a(to).isEmpty() || d < millis(a(to)) + 86_400_000L);
        }

        /** Base64 value of a child element (uploads). */
        String b64(String child) {
            return new String(Base64.getMimeDecoder().decode(text(fn, child)), UTF_8).trim();
        }

        String plain(String child) {
            return text(fn, child);
        }
    }

    // ---------------------------------------------------------------- functions

    private void register() {
        BiPredicate<Req, Row> all = (q, r) -> true;
        // addresses, groups, links, categories, branches, GDIDef
        list("AdressenAbruf", "AdressenAbrufCount", "adressen", ADRESSEN, (q, r) -> q.eq("AdressNr", r.g("AdressNr"))
                && (q.a("LfdNr").isEmpty() || q.a("LfdNr").equals("0") || q.a("LfdNr").equals(r.g("LfdNr")))
                && typ(q.a("AdressTyp"), r.g("Adresstyp")) && inGroup(q.a("IdNr"), r.g("AdressNr"), r.g("LfdNr")));
        deleted("DeletedAdressen", "adressen", "ADRESSNR,LFDNR", r -> List.of(r.g("AdressNr"), r.g("LfdNr")));
        list("AdressenGruppennamen", null, "gruppen", "Idnr,Name,Typ", (q, r) -> q.eq("Typ", r.g("Typ")));
        list("AdressenGruppenZuordnung", null, "gruppenadressen", "LfdNr,AdressNr,Idnr",
                (q, r) -> q.eq("IdNr", r.g("Idnr")) && q.eq("AdressNr", r.g("AdressNr")));
        list("AdressLinkAbruf", "AdressLinkAbrufCount", "adresslink", "AdressNr,AdressTyp,Nummer", all);
        deleted("DeletedAdressLink", "adresslink", "ADRESSTYP,NUMMER,ADRESSNR,LFDNR",
                r -> List.of(r.g("AdressTyp"), r.g("Nummer"), r.g("AdressNr"), "0"));
        list("KategorienAbruf", null, "kategorien", "Liste,Bezeichnung", all);
        deleted("DeletedKategorien", "kategorien", "LISTE,BEZEICHNUNG", r -> List.of(r.g("Liste"), r.g("Bezeichnung")));
        list("GDIDefAbruf", "GDIDefAbrufCount", "gdidef", "Satzart,F1,W0,Ind1,Ind2,Ind3,Filiale", all);
        deleted("DeletedGDIDef", "gdidef", "SATZART,IND1,IND2,IND3,W0,FILIALE", r -> List.of(r.g("Satzart"),
                r.g("Ind1"), r.g("Ind2"), r.g("Ind3"), r.g("W0"), r.g("Filiale")));
        list("StammdatenFilialen", null, "filialen", "Filiale,Bezeichnung,KzLagerGesamtNichtBeruecksichtigen", all);
        // Belege
        list("BelegKopfAbruf", "BelegKopfCount", "belege", BELEGE, this::belegOk);
        list("BelegPosAbruf", "BelegPosCount", "belegpos", BELEGPOS, (q, r) -> {
            Row b = t("belege").get(r.g("Belegtyp"), r.g("Belegart"), r.g("Belegnr"));
            return b != null && belegOk(q, b);
        });
        deleted("DeletedBelege", "belege", "BELEGNR,BELEGART,BELEGTYP",
                r -> List.of(r.g("Belegnr"), r.g("Belegart"), r.g("Belegtyp")));
        deleted("DeletedBelegPos", "belegpos", "BELEGNR,BELEGART,BELEGTYP,POSNR",
                r -> List.of(r.g("Belegnr"), r.g("Belegart"), r.g("Belegtyp"), r.g("Posnr")));
        // personnel lists: the user's column names the PersonalNr ("*" = all); appointments use "P" + nr
        personal("VorgaengePersonal", "VorgaengePersonal", "");
        personal("VorgaengePersonalSchreiben", "VorgaengePersonalSchreiben", "");
        personal("PersonalAlle", null, "");
        personal("TerminePersonal", "TerminePersonal", "P");
        personal("TerminePersonalSchreiben", "TerminePersonalSchreiben", "P");
        // Vorgaenge (documents)
        list("VorgaengeKopfAbruf", "VorgaengeKopfCount", "vorgaenge", VORGANG_KOPF, this::vorgangOk);
        list("VorgaengeAbruf", "VorgaengeCount", "vorgaenge", VORGANG, this::vorgangOk);
        list("VorgaengeDokuLinkAbruf", "VorgaengeDokuLinkCount", "dokulink", "DokuID,Ident", (q, r) -> {
            Row v = t("vorgaenge").get(r.g("DokuID"));
            return v != null && q.eq("DokuID", r.g("DokuID")) && q.window("DokuDat", "DokuDatBis", v.g("Aenddatum"));
        });
        deleted("DeletedVorgaenge", "vorgaenge", "DOKUID", r -> List.of(r.g("DokuID")));
        deleted("DeletedVorgaengeDokuLink", "dokulink", "DOKUID,IDENT,ADRESSNR",
                r -> List.of(r.g("DokuID"), r.g("Ident"), identNr(r.g("Ident"))[0]));
        functions.put("VorgaengeText", q -> {
            Row v = t("vorgaenge").get(q.a("DokuID"));
            if (v == null) throw new Fail(404, "unknown DokuID " + q.a("DokuID"));
            Row text = new Row();
            text.v.put("Blob", Base64.getEncoder().encodeToString(v.g("Text").getBytes(UTF_8)));
            text.v.put("Typ", v.g("TextTyp"));
            return data("VorgaengeText", v.g("Text").isEmpty() ? List.of() : List.of(text), "Blob,Typ");
        });
        list("AnhangListeAbruf", null, "anhaenge", "DokuID,Name,Typ", (q, r) -> q.eq("Typ", r.g("Typ"))
                && q.eq("DokuID", r.g("DokuID")) && (q.a("AdressNr").isEmpty() || anhangOfAdresse(r, q.a("AdressNr"))));
        // articles
        list("ArtikelAbruf", "ArtikelAbrufCount", "artikel", ARTIKEL, (q, r) -> q.eq("ArtikelNr", r.g("ArtikelNr")));
        deleted("DeletedArtikel", "artikel", "ARTIKELNR", r -> List.of(r.g("ArtikelNr")));
        list("ArtikelLagerUmsatzAbruf", "ArtikelLagerUmsatzAbrufCount", "lager",
                "ArtikelNr,Jahr,Filiale,Inventur,Einkauf,Verkauf,Bestand,Auftrag,Bestell,Verfueg",
                (q, r) -> q.eq("ArtikelNr", r.g("ArtikelNr")));
        deleted("DeletedArtikelLagerUmsatz", "lager", "ARTIKELNR,JAHR,FILIALE",
                r -> List.of(r.g("ArtikelNr"), r.g("Jahr"), r.g("Filiale")));
        list("PreiseAbruf", "PreiseAbrufCount", "preise", "ArtikelNr,Bezeichnung,Preislst,AdressNr,Posnr,Material,"
                + "Rabatt,VonDatum,BisDatum,Rabstaffel,Art,Isowaehr,KZBrutto,Aendbed,Aenddatum,RabstaffelName",
                (q, r) -> q.eq("ArtikelNr", r.g("ArtikelNr")));
        deleted("DeletedPreise", "preise", "ARTIKELNR,ADRESSNR,PREISLST,POSNR",
                r -> List.of(r.g("ArtikelNr"), r.g("AdressNr"), r.g("Preislst"), r.g("Posnr")));
        list("PreisStaffelAbruf", "PreisStaffelAbrufCount", "preisstaffel", "ArtikelNr,AdressNr,Preislst,Posnr,Menge,Preis",
                (q, r) -> q.eq("ArtikelNr", r.g("ArtikelNr")));
        list("AdrArtAbruf", "AdrArtAbrufCount", "adrart", "KZAdrtyp,Lieferadressnr,ArtikelNr,Bestnr,Liefzeit,Mengeneinh,"
                + "Info,Isowaehr,KZbrutto,LPreis,LMenge,LRabatt", (q, r) -> q.eq("ArtikelNr", r.g("ArtikelNr"))
                && (!r.g("KZAdrtyp").equals("L") || q.user.g("Artikel_lieferantenpreise").equals("1")));
        deleted("DeletedAdrArt", "adrart", "ADRESSNR,ARTIKELNR", r -> List.of(r.g("Lieferadressnr"), r.g("ArtikelNr")));
        // appointments
        list("TerminKategorienAbruf", null, "terminkategorien", "Nummer,Bezeichnung,Color", all);
        deleted("DeletedTerminKategorien", "terminkategorien", "NUMMER", r -> List.of(r.g("Nummer")));
        list("TermineAbruf", "TermineAbrufCount", "termine", TERMINE, (q, r) -> q.eq("TerminID", r.g("TerminID")));
        deleted("DeletedTermine", "termine", "SYS_TERMINID", r -> List.of(r.g("TerminID")));
        // uploads and single files
        functions.put("TerminAddOrEdit", this::terminAddOrEdit);
        functions.put("TerminToDelete", q -> {
            Row r = existing("termine", q.b64("TerminID"));
            mayWriteTermin(q, r.g("ResourceID"));
            long now = System.currentTimeMillis();
            t("termine").remove(t("termine").key(r.v), now);
            removeAnhaenge("TERMIN", r.g("TerminID"), now);
            return xml("<TerminToDelete Terminid=\"" + esc(r.g("TerminID")) + "\"/>");
        });
        functions.put("VorgangAufgabeAddOrEdit", this::aufgabeAddOrEdit);
        functions.put("VorgangAufgabeToDelete", q -> {
            Row r = existing("vorgaenge", q.b64("DokuID"));
            long now = System.currentTimeMillis();
            t("vorgaenge").remove(t("vorgaenge").key(r.v), now);
            setLinks(r.g("DokuID"), Set.of(), now);
            removeAnhaenge("VORGANG", r.g("DokuID"), now);
            return xml("<VorgangAufgabeToDelete Dokuid=\"" + esc(r.g("DokuID")) + "\"/>");
        });
        functions.put("AnhangAdd", q -> {
            String typ = q.plain("Typ"), id = q.plain("DokuID");
            existing(typ.equals("TERMIN") ? "termine" : "vorgaenge", id);
            byte[] bytes = Base64.getMimeDecoder().decode(q.plain("Base64String"));
            long now = System.currentTimeMillis();
            t("anhaenge").put(Map.of("DokuID", id, "Name", q.plain("Name"), "Typ", typ,
                    "Data", Base64.getEncoder().encodeToString(bytes)), now);
            anhangFlag(typ, id, now);
            return xml("<AnhangAdd Dokuid=\"" + esc(id) + "\"/>");
        });
        functions.put("AnhangDelete", q -> {
            String typ = q.plain("Typ"), id = q.plain("DokuID");
            long now = System.currentTimeMillis();
            if (t("anhaenge").remove(String.join("\u0001", id, q.plain("Name"), typ), now) == null)
                throw new Fail(404, "no attachment " + q.plain("Name"));
            anhangFlag(typ, id, now);
            return xml("<AnhangDelete Dokuid=\"" + esc(id) + "\"/>");
        });
        functions.put("AnhangGet", q -> {
            Row a = t("anhaenge").get(q.plain("DokuID"), q.plain("Name"), q.plain("Typ"));
            if (a == null) throw new Fail(404, "no attachment " + q.plain("Name"));
            return xml("<AnhangGet><Base64string>" + a.g("Data") + "</Base64string></AnhangGet>");
        });
        functions.put("AdressenBild", q -> {
            existing("adressen", q.a("AdressNr"), q.a("LfdNr"));
            Row a = t("anhaenge").get(q.a("AdressNr") + "." + q.a("LfdNr"), "Bild", "ADRESSEN_BILDER");
            return xml("<AdressenBild><Base64string>" + (a == null ? "" : a.g("Data")) + "</Base64string></AdressenBild>");
        });
    }

    /** Registers a data function (and its count): the matching records changed since OfflineDat. */
    private void list(String abruf, String count, String table, String fields, BiPredicate<Req, Row> filter) {
        Function<Req, List<Row>> match = q -> t(table).rows.values().stream()
                .filter(r -> q.since(r) && filter.test(q, r)).collect(Collectors.toList());
        functions.put(abruf, q -> {
            List<Row> rows = match.apply(q);
            if (!q.a("RequestCount").isEmpty()) {
                int from = Integer.parseInt(q.a("RequestCount")) * pageSize;
                rows = rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size()));
            }
            return data(abruf, rows, fields);
        });
        if (count != null)
            functions.put(count, q -> xml("<" + count + " Anzahl=\"" + match.apply(q).size() + "\"/>"));
    }

    /** Registers a Deleted... function: tombstones since OfflineDat as "COL1,COL2" / "v1,v2". */
    private void deleted(String name, String table, String columns, Function<Row, List<String>> values) {
        functions.put(name, q -> data(name, t(table).tombs.stream().filter(q::since).map(r -> {
            Row d = new Row();
            d.v.put("Columns", columns);
            d.v.put("Values", String.join(",", values.apply(r)));
            return d;
        }).collect(Collectors.toList()), "Columns,Values"));
    }

    private void personal(String name, String userColumn, String prefix) {
        functions.put(name, q -> {
            List<String> allowed = Arrays.asList((userColumn == null ? "*" : q.user.g(userColumn)).split(","));
            return data(name, t("personal").rows.values().stream()
                    .filter(r -> allowed.contains("*") || allowed.contains(r.g("PersonalNr"))).map(r -> {
                        Row p = new Row();
                        p.v.put("PersonalNr", prefix + r.g("PersonalNr"));
                        p.v.put("Name", r.g("Name"));
                        return p;
                    }).collect(Collectors.toList()), "PersonalNr,Name");
        });
    }

    private boolean belegOk(Req q, Row b) {
        String typ = b.g("Belegtyp");
        Row u = q.user;
        String option = u.g(typ.equals("E") ? "Belegeek" : "Belegevk");
        String arten = u.g(typ.equals("E") ? "Belegartenek" : "Belegartenvk");
        boolean allowed = u.g("Hauptmenu_belege").equals("1") && (option.equals("0") || option.isEmpty()
                || Arrays.asList(arten.replace("'", "").replace(" ", "").split(",")).contains(b.g("Belegart")));
        Row adr = t("adressen").get(b.g("AdressNr"), "0");
        return allowed && q.eq("BelegNr", b.g("Belegnr")) && q.eq("BelegTyp", typ) && q.eq("BelegArt", b.g("Belegart"))
                && q.eq("AdressNr", b.g("AdressNr")) && typ(q.a("AdressTyp"), adr == null ? "0" : adr.g("Adresstyp"))
                && inGroup(q.a("IdNr"), b.g("AdressNr"), null) && q.window("BelegDat", "BelegDatBis", b.g("Aenddatum"));
    }

    private boolean vorgangOk(Req q, Row v) {
        if (!q.eq("DokuID", v.g("DokuID")) || !q.window("DokuDat", "DokuDatBis", v.g("Aenddatum"))) return false;
        if (q.a("AdressNr").isEmpty() && q.a("AdressTyp").isEmpty() && q.a("IdNr").isEmpty()) return true;
        for (Row l : t("dokulink").rows.values()) {
            if (!l.g("DokuID").equals(v.g("DokuID"))) continue;
            String[] a = identNr(l.g("Ident"));
            Row adr = t("adressen").get(a[0], a[1]);
            if (q.eq("AdressNr", a[0]) && typ(q.a("AdressTyp"), adr == null ? "0" : adr.g("Adresstyp"))
                    && inGroup(q.a("IdNr"), a[0], a[1])) return true;
        }
        return false;
    }

    private boolean anhangOfAdresse(Row anhang, String adressNr) {
        String id = anhang.g("DokuID");
        if (anhang.g("Typ").equals("TERMIN")) {
            Row t = t("termine").get(id);
            return t != null && identNr(t.g("AdressID"))[0].equals(adressNr);
        }
        return t("dokulink").rows.values().stream()
                .anyMatch(l -> l.g("DokuID").equals(id) && identNr(l.g("Ident"))[0].equals(adressNr));
    }

    /** Address type mask: empty = all; otherwise a bit of the record's type must be set. */
    private static boolean typ(String mask, String typ) {
        return mask.isEmpty() || (num(mask) & num(typ)) != 0;
    }

    /** Address folder filter: empty = all; lfd null = any contact of the address. */
    private boolean inGroup(String idnr, String nr, String lfd) {
        return idnr.isEmpty() || t("gruppenadressen").rows.values().stream().anyMatch(g -> g.g("Idnr").equals(idnr)
                && g.g("AdressNr").equals(nr) && (lfd == null || g.g("LfdNr").equals(lfd)));
    }

    /** "A4711.2" or "4711.2" or "4711" gives {4711, 2} ({4711, 0} without a dot). */
    private static String[] identNr(String ident) {
        String s = ident.replace("A", "");
        int dot = s.indexOf('.');
        return dot < 0 ? new String[]{s, "0"} : new String[]{s.substring(0, dot), s.substring(dot + 1)};
    }

    private Row existing(String table, String... key) {
        Row r = t(table).get(key);
        if (r == null) throw new Fail(404, "unknown " + table + " " + String.join(".", key));
        return r;
    }

    private void mayWriteTermin(Req q, String resource) {
        List<String> allowed = Arrays.asList(q.user.g("TerminePersonalSchreiben").split(","));
        if (!allowed.contains("*") && !allowed.contains(resource.replaceFirst("^P", "")))
            throw new Fail(403, "keine Schreibrechte für " + resource);
    }

    private String terminAddOrEdit(Req q) {
        Table t = t("termine");
        String id = q.b64("TerminID");
        Row old = id.isEmpty() ? null : existing("termine", id);
        if (old != null) mayWriteTermin(q, old.g("ResourceID"));
        mayWriteTermin(q, q.b64("Resource"));
        long now = System.currentTimeMillis();
        String stamp = fmt(now);
        Map<String, String> v = new LinkedHashMap<>();
        v.put("TerminID", old == null ? t.nextId("TerminID") : id);
        String[][] map = {{"Eventtype", "Eventtype"}, {"Start", "Start"}, {"Finish", "Ende"}, {"Options", "Options"},
                {"Caption", "Betreff"}, {"ResourceID", "Resource"}, {"Location", "OrtKennung"}, {"Message", "Notiz"},
                {"ReminderMinutes", "Erinnerungsminuten"}, {"State", "AnzeigenAls"}, {"Kontakt", "Kontakt"},
                {"Privat", "Privat"}, {"Kategorie", "Kategorie"}, {"Projektnr", "Projektnr"}, {"Status", "Status"},
                {"Statusproz", "Statusproz"}, {"AdressID", "AdressID"}, {"BelegID", "BelegID"},
                {"Bearbdauer", "Bearbeitungsdauer"}, {"Ticketnr", "Ticketnr"}, {"TerminKategorie", "Beschriftung"},
                {"Prioritaet", "Prioritaet"}};
        for (String[] m : map) v.put(m[0], q.b64(m[1]));
        Row kat = t("terminkategorien").get(v.get("TerminKategorie"));
        v.put("Color", kat == null ? "0" : kat.g("Color"));
        v.put("Beschriftung", kat == null ? "" : kat.g("Bezeichnung"));
        Row pers = t("personal").get(v.get("ResourceID").replaceFirst("^P", ""));
        v.put("Zustaendig", pers == null ? "" : pers.g("Name"));
        if (!v.get("Start").isEmpty() && !v.get("Finish").isEmpty())
            v.put("Dauer", String.valueOf(Math.max(0, (millis(v.get("Finish")) - millis(v.get("Start"))) / 60000)));
        v.put("Aendbed", q.user.g("Bedienername"));
        v.put("Aenddatum", stamp);
        if (old == null) {
            v.put("Createbed", q.user.g("Bedienername"));
            v.put("Createdatum", stamp);
            v.put("KZAnhang", "0");
        }
        t.put(v, now);
        return xml("<TerminAddOrEdit Terminid=\"" + esc(v.get("TerminID")) + "\"/>");
    }

    private String aufgabeAddOrEdit(Req q) {
        Table t = t("vorgaenge");
        String id = q.b64("Dokuid");
        Row old = id.isEmpty() ? null : existing("vorgaenge", id);
        long now = System.currentTimeMillis();
        Map<String, String> v = new LinkedHashMap<>();
        v.put("DokuID", old == null ? t.nextId("DokuID") : id);
        String[][] map = {{"Betreff", "Betreff"}, {"Notiz", "Notiz"}, {"Kontakt", "Kontakt"}, {"Kategorie", "Kategorie"},
                {"Faellig", "Faellig"}, {"Beginnt", "Beginnt"}, {"Terminpers", "Terminpers"}, {"Dauer", "Dauer"},
                {"Status", "Status"}, {"Privat", "Privat"}, {"Statusproz", "Statusproz"}, {"BelegID", "Belegid"},
                {"AdressID", "Adressid"}, {"KZErinnern", "Kzerinnern"}, {"ErinnernMinuten", "Erinnernminuten"},
                {"ProjektNr", "Projektnr"}, {"Ticketnr", "Ticketnr"}, {"Prio", "Prioritaet"}, {"Text", "Text"}};
        for (String[] m : map) v.put(m[0], q.b64(m[1]));
        String[] adr = identNr(v.get("AdressID"));
        Row a = v.get("AdressID").isEmpty() ? null : t("adressen").get(adr[0], "0");
        v.put("Name1", a == null ? "" : a.g("Name1"));
        Row pers = t("personal").get(v.get("Terminpers"));
        v.put("Terminpersname", pers == null ? "" : pers.g("Name"));
        v.put("Aenddatum", fmt(now));
        if (old == null) {
            v.put("Dokutyp", "5");
            v.put("Datum", fmt(now));
            v.put("Von", q.user.g("Bedienername"));
            v.put("Erstelltbed", q.user.g("Bedienername"));
            v.put("Personalnr", q.user.g("Personalnr"));
            v.put("TextTyp", "1");
            v.put("KzAnhang", "0");
        }
        t.put(v, now);
        // links: the address of the task and every contact line after the first ('1="A42.0","Name"')
        Set<String> idents = new LinkedHashSet<>();
        if (a != null) idents.add("A" + adr[0] + "." + adr[1]);
        String[] lines = v.get("Kontakt").trim().split("\n");
        for (int i = 1; i < lines.length; i++) {
            int eq = lines[i].indexOf("=\"");
            if (eq < 0) continue;
            String[] k = identNr(lines[i].substring(eq + 2, lines[i].indexOf('"', eq + 2)));
            idents.add("A" + k[0] + "." + k[1]);
        }
        setLinks(v.get("DokuID"), idents, now);
        return xml("<VorgangAufgabeAddOrEdit Dokuid=\"" + esc(v.get("DokuID")) + "\"/>");
    }

    private void setLinks(String dokuId, Set<String> idents, long now) {
        Table links = t("dokulink");
        for (Row l : new ArrayList<>(links.rows.values()))
            if (l.g("DokuID").equals(dokuId) && !idents.contains(l.g("Ident"))) links.remove(links.key(l.v), now);
        for (String i : idents)
            if (links.get(dokuId, i) == null) links.put(Map.of("DokuID", dokuId, "Ident", i), now);
    }

    private void removeAnhaenge(String typ, String dokuId, long now) {
        Table a = t("anhaenge");
        for (Row r : new ArrayList<>(a.rows.values()))
            if (r.g("Typ").equals(typ) && r.g("DokuID").equals(dokuId)) a.remove(a.key(r.v), now);
    }

    /** Keeps the attachment mark of a document or appointment in step with its attachments. */
    private void anhangFlag(String typ, String dokuId, long now) {
        boolean termin = typ.equals("TERMIN");
        if (!termin && !typ.equals("VORGANG")) return;
        Row owner = t(termin ? "termine" : "vorgaenge").get(dokuId);
        if (owner == null) return;
        String flag = t("anhaenge").rows.values().stream()
                .anyMatch(r -> r.g("Typ").equals(typ) && r.g("DokuID").equals(dokuId)) ? "1" : "0";
        if (!flag.equals(owner.g(termin ? "KZAnhang" : "KzAnhang"))) {
            owner.v.put(termin ? "KZAnhang" : "KzAnhang", flag);
            owner.changed = now;
        }
    }

    // ---------------------------------------------------------------- formats

    /** Data answer: a header record, then one line per record of Base64 fields ('...';'...';). */
    private static String data(String fn, List<Row> rows, String fields) {
        StringBuilder sb = new StringBuilder(XML).append("<GDIResponse><ResultList><").append(fn).append(">';\n");
        for (Row r : rows) {
            for (String f : fields.split(","))
                sb.append('\'').append(Base64.getEncoder().encodeToString(r.g(f).getBytes(UTF_8))).append("';");
            sb.append('\n');
        }
        return sb.append("</").append(fn).append("></ResultList></GDIResponse>").toString();
    }

    private static String xml(String result) {
        return XML + "<GDIResponse><ResultList>" + result + "</ResultList></GDIResponse>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || n.getNodeName().equals(name))) return (Element) n;
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    /** "dd.MM.yyyy[ HH:mm[:ss]]" or "yyyy-MM-dd[ HH:mm:ss]" in local time. */
    static long millis(String s) {
        try {
            String[] p = s.trim().split(" ");
            LocalDate d = p[0].contains("-") ? LocalDate.parse(p[0]) : LocalDate.parse(p[0], D);
            LocalDateTime t = d.atStartOfDay();
            if (p.length > 1) {
                String[] hms = p[1].split(":");
                t = t.plusHours(num(hms[0])).plusMinutes(hms.length > 1 ? num(hms[1]) : 0)
                        .plusSeconds(hms.length > 2 ? num(hms[2]) : 0);
            }
            return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new Fail(400, "bad date: " + s);
        }
    }

    static String fmt(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
                .truncatedTo(ChronoUnit.SECONDS).format(DT);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
