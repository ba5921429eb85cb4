/*
 * Builds XML GDIRequest documents for the Login and Echo functions, posts them over plain HTTP or
 * HTTPS, and reads the server's ResultList back into static fields that hold process-wide state.
 * Each request gets an AppKey checksum computed over the finished document, and its password is
 * sent as a SHA-1 hash. echo sets ServerInterface and the client flags from stored settings and
 * the server's reply, and login then sends ServerInterface in its Interface attribute, so echo has
 * to run first. Results reach callers through static fields such as loginError, pNr, bedName and
 * serverversion, not through return values.
 */
package de.torrono.adressen;

import TorreMex.ContentProvider.cSettings;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoadIntoTable {

	/**
	 * Set to "fehler" at the start of login, to "0" on success, or to the text of the server's
	 * Error element.
	 */
	public static String loginError;
	private static String mandantID;
	private static String mandantName;
	private static String mandantDbType;
	/**
	 * Holds a bare number such as "4"; login sends it as "APP_V" plus this value.
	 */
	public static String ServerInterface;
	public static Uses uses = new Uses();
	/**
	 * Holds only the part after the last dot of the server's ServerVersion attribute, for example
	 * "5.2.318" becomes "318".
	 */
	public static String serverversion;
	public static String pNr;
	/**
	 * Together with the next two flags, first read from stored settings in echo, then overwritten
	 * from the server's mandant rows and written back.
	 */
	public static boolean MandantAnlagenPfadValid;
	public static boolean MandantAnlagenAddEdit;
	public static boolean NeueDokuverwaltung;
	static String checkCode;
	static String clientLocation;
	public static String bedName;
	/**
	 * The pro value serves as echo's default ServerInterface and as the suffix echo appends to
	 * AppVersion.
	 */
	final String ProVersionInterface = "4";
	final String FreeVersionInterface = "2";
	
    private String errorText;

    public static void setpNr(String pNr) {
		LoadIntoTable.pNr = pNr;
	}

	public static void setBedName(String bedName) {
		LoadIntoTable.bedName = bedName;
	}

	/**
	 * clearAdressenLists empties all 21 of these lists in one call.
	 */
	private List<String> adressnr = new ArrayList<>();
	private List<String> lfdnr = new ArrayList<>();
	private List<String> name1 = new ArrayList<>();
	private List<String> name2 = new ArrayList<>();
	private List<String> name3 = new ArrayList<>();
	private List<String> strasse = new ArrayList<>();
	private List<String> land = new ArrayList<>();
	private List<String> plz = new ArrayList<>();
	private List<String> ort = new ArrayList<>();
	private List<String> telefon = new ArrayList<>();
	private List<String> handy = new ArrayList<>();
	private List<String> telefax = new ArrayList<>();
	private List<String> email = new ArrayList<>();
	private List<String> anrede = new ArrayList<>();
	private List<String> homepage = new ArrayList<>();
	private List<String> gebdatum = new ArrayList<>();
	private List<String> vorname = new ArrayList<>();
	private List<String> telprivat = new ArrayList<>();
	private List<String> suchnummer = new ArrayList<>();
	private List<String> suchname = new ArrayList<>();
	private List<String> adresstyp = new ArrayList<>();

	
	/**
	 * An instance accessor that returns the shared static field.
	 */
	public String getLoginError() {
		return loginError;
	}
	
	public String getPersonalNr() {
		return pNr;
	}
    
	/**
	 * "-1" until echo reads a mandant row, the same value the requests send as MandantenID.
	 */
	public static String getMandantID() {
		if(mandantID == null) return "-1";
		return mandantID;
	}

	private void clearAdressenLists() {
		adressnr.clear();
		lfdnr.clear();
		name1.clear();
		name2.clear();
		name3.clear();
		strasse.clear();
		land.clear();
		plz.clear();
		ort.clear();
		telefon.clear();
		handy.clear();
		telefax.clear();
		email.clear();
		anrede.clear();
		homepage.clear();
		gebdatum.clear();
		vorname.clear();
		suchname.clear();
		telprivat.clear();
		suchnummer.clear();
		adresstyp.clear();
	}

	/**
	 * Always returns an empty string; the outcome is reported through loginError, pNr, bedName and
	 * the user rights in uses. Throws IOException for a malformed URL or a failed transport.
	 */
	public String login(String SERVER_URL, String BenutzerName, String Passwort, Context c) throws IOException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		DocumentBuilder docBuilder = null;
		URL url;
		// Preset so that a response without a Login result leaves a value other than "0".
		loginError = "fehler";
		
		//<editor-fold defaultstate="collapsed" desc="Create Login Request">
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		doc = docBuilder.newDocument();
		// Create Root Element
		Element rootElement = doc.createElement("GDIRequest");
		rootElement.setAttribute("Type", "AppServer");
		// For example ServerInterface "4" gives Interface="APP_V4"; if echo has not set the field,
		// the string "null" is appended.
		rootElement.setAttribute("Interface", "APP_V" + ServerInterface);
		//<editor-fold defaultstate="collapsed" desc="AppName">
		// AppName
			Element element = doc.createElement("AppName");
			element.setTextContent(uses.getXMLAppName());
			rootElement.appendChild(element);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="AppTimeStamp">
		// AppTimeStamp
			Element elementstamp = doc.createElement("AppTimeStamp");
			elementstamp.setTextContent(uses.getDateTime());
			rootElement.appendChild(elementstamp);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="App Version">
		// App Version
			Element elementversion = doc.createElement("AppVersion");
			elementversion.setTextContent(uses.getAppVersion(c));
			rootElement.appendChild(elementversion);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="AppKey">
		// AppKey als Platzhalter
			Element elementappkey = doc.createElement("AppKey");
			// Added empty at this position and filled only after the whole document exists, so the
			// checksum sees the complete request with the placeholder in place.
			rootElement.appendChild(elementappkey);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="Benutzername">
		// Benutzername
			Element BNameElement = doc.createElement("Username");
			BNameElement.setTextContent(BenutzerName);
			rootElement.appendChild(BNameElement);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="Password">
		// Password
			Element PWElement = doc.createElement("Password");
			// The password goes out as the SHA-1 of its bytes in the platform default charset.
			PWElement.setTextContent(uses.toSHA1(Passwort.getBytes()));
			rootElement.appendChild(PWElement);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="MandantenId">
				// MandantenId
					Element MadantenIDElement = doc.createElement("MandantenID");
					String STMandantenID = "-1";
					MadantenIDElement.setTextContent(STMandantenID);
					rootElement.appendChild(MadantenIDElement);
		//</editor-fold>
		//<editor-fold defaultstate="collapsed" desc="FunctionList">
		// FunctionList
			Element FunctionListElement = doc.createElement("FunctionList");
			Element FunctionElement = doc.createElement("Login");
			FunctionListElement.appendChild(FunctionElement);
			rootElement.appendChild(FunctionListElement);
		//</editor-fold>
		doc.appendChild(rootElement);
		//<editor-fold defaultstate="collapsed" desc="addAppKey">
		// Prüfsumme erstellen
		String appKey = uses.getAppKey(doc);
		appKey = uses.toSHA1(appKey.getBytes());
		elementappkey.setTextContent(appKey);
		//</editor-fold>
		//</editor-fold>
		
		url = new URL(SERVER_URL);
		// The transport is chosen by URL scheme: http uses httpConnection with 3000 ms timeouts,
		// https uses httpsConnection with the bundled certificate.
		if (url.getProtocol().equals("http")) {
			doc = httpConnection(url, doc);
		} else if(url.getProtocol().equals("https")) {
			doc = httpsConnection(url, doc, true);
		}
		doc.getDocumentElement().normalize();

		// Only the first ResultList element is read.
		Node Login = doc.getElementsByTagName("ResultList").item(0);
		NodeList Liste1 = Login.getChildNodes();
		for (int i = 0; i < Liste1.getLength(); i++) {
			// REQUEST
			Node nResL1 = Liste1.item(i);
			if (nResL1.getNodeType() == Node.ELEMENT_NODE) {
				Element eResL2 = (Element) nResL1;
				if (nResL1.getNodeName().equals("Login")) {
					// Liste ROW
					NodeList nList = eResL2.getElementsByTagName("Row");
					// At least one Row means success, and only the first Row is read; with no Row,
					// the text of the first Error element becomes loginError.
					if (nList.getLength() != 0) {
						// Es sind Daten vorhanden -> aus Liste die erste
						Node nResL3 = nList.item(0);
						if (nResL1.getNodeType() == Node.ELEMENT_NODE) {
							Element eRow = (Element) nResL3;
							// getAttribute returns "" for a missing attribute, so pNr or bedName
							// can end up empty.
							pNr =  eRow.getAttribute("Personalnr");
							bedName =  eRow.getAttribute("Bedienername");
							if (uses.Is_ProVersion())
							{
								// Benutzerrechte nur in der Pro-Version
								if (!eRow.getAttribute("Hauptmenu_belege").equals(""))
								{
			        				uses.UserRechte().setHauptmenu_Belege(Integer.parseInt(eRow.getAttribute("Hauptmenu_belege")));
			        				uses.UserRechte().setHauptmenu_Artikel(Integer.parseInt(eRow.getAttribute("Hauptmenu_artikel")));
			        				uses.UserRechte().setHauptmenu_Dokumentenverwaltung(Integer.parseInt(eRow.getAttribute("Hauptmenu_dokumentenverwaltung")));
			        				uses.UserRechte().setHauptmenu_Termine(Integer.parseInt(eRow.getAttribute("Hauptmenu_termine")));
			        				uses.UserRechte().setBelegeVK(Integer.parseInt(eRow.getAttribute("Belegevk")));
			        				uses.UserRechte().setBelegartenVK(eRow.getAttribute("Belegartenvk"));
			        				uses.UserRechte().setBelegeEK(Integer.parseInt(eRow.getAttribute("Belegeek")));
			        				uses.UserRechte().setBelegartenEK(eRow.getAttribute("Belegartenek"));
			        				uses.UserRechte().setArtikel_LieferantenPreise(Integer.parseInt(eRow.getAttribute("Artikel_lieferantenpreise")));
								}
							}
							loginError = "0";
						}
					} else {
						// Liste ERROR
						Node nResL3 = eResL2.getElementsByTagName("Error").item(
								0);
						if (nResL1.getNodeType() == Node.ELEMENT_NODE) {
							loginError = nResL3.getFirstChild().getNodeValue();
						}
					} // -Liste ROW-
				}
			} // -REQUEST-
		}
		return "";
	}
	
	/**
	 * Serializes the document through an identity Transformer into the POST body, reads the whole
	 * reply as characters in the default charset, re-encodes them as UTF-8 and parses them. Every
	 * exception is printed and rethrown wrapped in IOException, and the connection is disconnected
	 * in all cases.
	 */
	public Document httpConnection(final URL url, Document doc)
			throws IOException {
		HttpURLConnection urlConnection;
	    // URL mit der URL-Klasse packen und Connection aufbauen
	    urlConnection = (HttpURLConnection) url.openConnection();
	    try {
	        // SendTimeout in Millisekunden
	        urlConnection.setConnectTimeout(3000);
	        // ReadTimeout in Millisekunden
	        urlConnection.setReadTimeout(3000);
	        // Lesen und Schreiben aktivieren
	        urlConnection.setDoInput(true);
	        // With output enabled, writing to getOutputStream turns the request into a POST.
	        urlConnection.setDoOutput(true);

	        // OutputStream initialisieren und von der URLConnection holen
	        BufferedOutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
	        // XML-File an den OutputStream binden
	        StreamResult result = new StreamResult(outputStream);
	        // Erstelle einen neuen Transformer
	        TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer transformer = null;
	        try {
				transformer  = tf.newTransformer();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
	        // Weise DOMSource dem Document "doc"
	        DOMSource source = new DOMSource(doc);
	        
	        try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				e.printStackTrace();
			}

	        // OutputStreamm leeren und schließen
	        outputStream.flush();
	        outputStream.close();

	        // Stringbuffer initialisieren
	        StringBuffer buffer = new StringBuffer();
	        // Streamreader zum InputStream
	        InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
	        try {
	            char byteBuffer[] = new char[4096];
	            int readbyte;
	            // read returns -1 at end of stream; the check before append keeps -1 from being
	            // used as a length.
	            do {
	                readbyte = reader.read(byteBuffer, 0, 4096);
	                if (readbyte >= 0)
	                   buffer.append(byteBuffer, 0, readbyte);
	            } while (readbyte > 0);
	        } 
	        finally {
	        	reader.close();
	        }

	        // Baue XML-Datei aus dem Datenstrom
	        DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

	        // The text is re-encoded as UTF-8 because the parser receives a byte stream.
	        String s = buffer.toString();
	        return docBuilder.parse(new ByteArrayInputStream(s.getBytes("UTF-8")));
	    } 
	    catch (Exception e) {
	        e.printStackTrace();
	        throw new IOException(e);
	    }
	    finally {
	        urlConnection.disconnect();
	    }
	}
	
	/**
	 * Constructing GDIHttpsConnect errors (KeyStoreException, CertificateException) are rethrown
	 * as IOException. The reply is parsed by getHTTPXMLDoc and may be null on a SAX error.
	 */
	public Document httpsConnection(URL url, Document doc, boolean login) throws IOException {
		GDIHttpsConnect verbindung = null;
		try {
			verbindung = new GDIHttpsConnect();
			verbindung.setUrl(url);
			verbindung.openConnection();
			// These 2000 ms timeouts and the connect call apply to the first connection object
			// only.
			verbindung.getUrlConnection().setConnectTimeout(2000);
			verbindung.getUrlConnection().setReadTimeout(2000);
			verbindung.getUrlConnection().connect();
		} catch (KeyStoreException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw new IOException(e);
		}
		// openConnection creates a fresh HttpsURLConnection from the same URL, so the request
		// below goes over this new object, which gets none of the timeouts set above.
		verbindung.openConnection();
		verbindung.getUrlConnection().setDoInput(true);
		// gzip is requested only on SDK 23 and above; getHTTPXMLDoc decompresses when the reply's
		// Content-Encoding is "gzip".
		if (uses.getSDK() >= 23) {
			verbindung.getUrlConnection().setRequestProperty("Accept-Encoding","gzip,deflate");
		}
		verbindung.getUrlConnection().setDoOutput(true);
		//----------------------
		OutputStream os = verbindung.getUrlConnection().getOutputStream();
        // The body is the serialized XML in default-charset bytes.
        os.write(getStringFromDocument(doc).getBytes());
        os.flush();
        os.close();
        // BuildReceiveDOM
		doc = getHTTPXMLDoc(verbindung);

		return doc;
	}
	
	/**
	 * Returns null when the transform fails.
	 */
	public String getStringFromDocument(Document doc)
	{
		try
		{
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			return writer.toString();
		}
		catch(TransformerException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads the reply of the connection's current HttpsURLConnection into bytes, either gunzipped
	 * or read as default-charset text and turned back into bytes, then parses them. Returns null
	 * on a SAXException; read failures and other parser IOExceptions are thrown as IOException.
	 */
	public static Document getHTTPXMLDoc(GDIHttpsConnect verbindung) throws IOException {       
	    char[] byteBuffer = null;
	    StringBuffer buffer = new StringBuffer();
	    byte[] result = null;
	    String encoding = verbindung.getUrlConnection().getContentEncoding();
	    if (encoding != null && encoding.equals("gzip")) {
	    	try {
				byte[] buff = gZipUncompress(verbindung.getUrlConnection().getInputStream());
				result = buff;
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e);
			}
	    	
	    } else {
	    	InputStreamReader reader = null;
	    	try {
	    		reader = new InputStreamReader(verbindung.getUrlConnection().getInputStream());
			} catch (Exception e) {
				throw new IOException(e);
			}
		    try {
		    	byteBuffer = new char[4096];
		        int readbyte;
		        do {
		            readbyte = reader.read(byteBuffer, 0, 4096);
		            if (readbyte >= 0)
		               buffer.append(byteBuffer, 0, readbyte);
		        } while (readbyte > 0);
		        
		    } catch (Exception e) {
		    	String s = e.getMessage();
		    	throw new IOException(e);
		    }
	        finally {
	        	// Runs in finally, so the bytes are taken from whatever was buffered before the
	        	// reader is closed.
	        	result = buffer.toString().getBytes();
	            reader.close();
	        }
	    }
	    Document doc = null;
	    try {
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	DocumentBuilder db = null;
	    	try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
	        
			// The parser reads the bytes directly, so any encoding declared in the XML applies.
			doc = db.parse(new ByteArrayInputStream(result));
		} catch (SAXException e) {
			e.printStackTrace();
		}
	    return doc;
	}
	
	/**
	 * On SDK 23 and above a second GZIPInputStream is layered over the first, so the data is
	 * gunzipped twice. If that constructor throws, the error is printed and iStream keeps the
	 * single layer. Both streams are closed after the copy.
	 */
	private static byte[] gZipUncompress(final InputStream inStream) throws IOException {
	    // Create the output stream
	    final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    // Create the decompressing stream placing it over the given stream
	    InputStream iStream = new GZIPInputStream(new BufferedInputStream(inStream));
	    if (uses.getSDK() >= 23) {
	    	try {
				iStream = new GZIPInputStream(iStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    // Perform the copy operation
	    copy( iStream, outStream);
	    // Convert stream to byte array and return it to caller
	    final byte[] ret = outStream.toByteArray();
	    // Close the streams
	    iStream.close(); outStream.close();
	    return ret;
	   }
	
	/**
	 * Copies in 2000-byte chunks until read returns -1. Any exception, an IOException included, is
	 * printed and rethrown wrapped in a new IOException.
	 */
	private static void copy( final InputStream iStream, final OutputStream oStream) throws IOException {
		   // Create a buffer for the chunks of data
		   final byte[] buf = new byte[2000];
		   try {
			   while (true) {
				// Read a chunk of data into the buffer
				int bytesRead = iStream.read(buf, 0, buf.length);
				// Were we at the end of the stream?
			    if (bytesRead == -1) return;
			    // Write the chunk of data to the output stream
			    oStream.write(buf, 0, bytesRead);
			   }
		   } catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e);
		   }
	    
	}
	
	/**
	 * Sends an Echo request and, from the reply, stores the server interface, the server version
	 * and the mandant data, both in static fields and in cSettings. Returns true only if every
	 * step finishes without an exception; any exception, including a missing ResultList, gives
	 * false.
	 */
	boolean echo(String SERVER_URL, String BenutzerName, String Passwort,
            Context c) throws IOException {
        DocumentBuilderFactory docFactory;
        DocumentBuilder docBuilder = null;
        Document doc = null;
        boolean echoResult = false;
        try {
            // Set true up front; the catch block below is the only place that turns it back to
            // false.
            echoResult = true;
            // Default interface "2", or "4" for the pro version; a non-empty stored
            // ServerInterface setting overrides both.
            ServerInterface = "2";

            if (uses.Is_ProVersion()) {
                ServerInterface = ProVersionInterface;
            }
            MandantAnlagenPfadValid = false;
            MandantAnlagenAddEdit = false;
            NeueDokuverwaltung = false;
            // gespeichertes Interface verwenden, falls vorhanden
            cSettings settings = new cSettings(c);
            if (!settings.readSettings(cSettings.Settings_Fields.ServerInterface).equals(""))
            {
                ServerInterface = settings.readSettings(cSettings.Settings_Fields.ServerInterface);
            }

            // The comparison ignores case, so the "True" written at the end of a previous echo
            // reads back as true.
            if (settings.readSettings(cSettings.Settings_Fields.AnlagenPfadValid).toUpperCase().equals("TRUE"))
            {
                MandantAnlagenPfadValid = true;
            }
            else
            {
                MandantAnlagenPfadValid = false;
            }
            if (settings.readSettings(cSettings.Settings_Fields.AnlagenAddEdit).toUpperCase().equals("TRUE"))
            {
                MandantAnlagenAddEdit = true;
            }
            else
            {
                MandantAnlagenAddEdit = false;
            }
            if (settings.readSettings(cSettings.Settings_Fields.NeueDokuVerwaltung).toUpperCase().equals("TRUE"))
            {
                NeueDokuverwaltung = true;
            }
            else
            {
                NeueDokuverwaltung = false;
            }

            //<editor-fold defaultstate="collapsed" desc="XML Doc erstellen">
            docFactory = DocumentBuilderFactory.newInstance();
            try {
                docBuilder = docFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            // root Element
            doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("GDIRequest");
            rootElement.setAttribute("Type", "AppServer");
            // The echo Interface attribute is fixed at "APP_V2" for pro and "APP_V1" otherwise,
            // independent of ServerInterface.
            rootElement.setAttribute("Interface", "APP_V" + (uses.Is_ProVersion() ? 2 : 1));
            //<editor-fold defaultstate="collapsed" desc="AppName">
// AppName
        Element element = doc.createElement("AppName");
        element.setTextContent(uses.getXMLAppName());
        rootElement.appendChild(element);
        //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="AppTimeStamp">
            // AppTimeStamp
            Element elementstamp = doc.createElement("AppTimeStamp");
            elementstamp.setTextContent(uses.getDateTime());
            rootElement.appendChild(elementstamp);
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="App Version">
            // App Version
            Element elementversion = doc.createElement("AppVersion");
            // For example app version "3.1" in the pro version gives "3.1|APP_V4".
            elementversion.setTextContent(uses.getAppVersion(c) + "|APP_V" + (uses.Is_ProVersion() ? ProVersionInterface : FreeVersionInterface));
            rootElement.appendChild(elementversion);
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="AppKey">
            // AppKey als Platzhalter
            Element elementappkey = doc.createElement("AppKey");
            rootElement.appendChild(elementappkey);
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="Benutzername">
            // Benutzername
            Element BNameElement = doc.createElement("Username");
            BNameElement.setTextContent(BenutzerName);
            rootElement.appendChild(BNameElement);
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="Password">
            // Password
            Element PWElement = doc.createElement("Password");
            PWElement.setTextContent(uses.toSHA1(Passwort.getBytes()));
            rootElement.appendChild(PWElement);
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="MandantenId">
                // MandantenId
                Element MadantenIDElement = doc.createElement("MandantenID");
                String STMandantenID="-1";
                MadantenIDElement.setTextContent(STMandantenID);
                rootElement.appendChild(MadantenIDElement);
    		//</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="FunctionList">
            // FunctionList
            Element FunctionListElement = doc.createElement("FunctionList");
            Element FunctionElement = doc.createElement("Echo");
            FunctionListElement.appendChild(FunctionElement);
            rootElement.appendChild(FunctionListElement);
            //</editor-fold>
            doc.appendChild(rootElement);
            //<editor-fold defaultstate="collapsed" desc="addAppKey">
            // Prüfsumme erstellen
            String appKey = uses.getAppKey(doc);
            appKey = uses.toSHA1(appKey.getBytes());
            elementappkey.setTextContent(appKey);
            //</editor-fold>
//</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="Create Echo Request">
            URL url = new URL(SERVER_URL);
            if (url.getProtocol().equals("http")) {
                doc = httpConnection(url, doc);
            } else if (url.getProtocol().equals("https")) {
                doc = httpsConnection(url, doc, false);
            }


            doc.getDocumentElement().normalize();

            // Main XML Item holen
            Node Echo = doc.getElementsByTagName("ResultList").item(0);

            // Echo Row Elemente holen
            NodeList Liste1 = Echo.getChildNodes();
            for (int i = 0; i < Liste1.getLength(); i++) {
                //--REQUEST--
                Node nResL1 = Liste1.item(i);
                if (nResL1.getNodeType() == Node.ELEMENT_NODE) {
                    Element eResL2 = (Element) nResL1;
                    if (nResL1.getNodeName().equals("Echo")) {
                        // Liste ROW
                        NodeList nList = eResL2.getElementsByTagName("Row");
                        // Row 0 carries the server data and each later Row a mandant. Later rows
                        // overwrite earlier ones, so with rows 0, 1 and 2 the mandant fields end
                        // with row 2's values.
                        for(int s = 0; s<nList.getLength(); s++)
                        {
                            Node nResL3 = nList.item(s);
                            if (nResL1.getNodeType() == Node.ELEMENT_NODE) {
                                Element eRow = (Element) nResL3;
                                if (s == 0)
                                {
                                    String interfaceAttribute = eRow.getAttribute("Interface");
                                    if (!interfaceAttribute.equals("")) {
                                        // For example "APP_V4" becomes "4"; it is stored so the
                                        // next echo starts from it, and login sends it.
                                        String interfaceNr = interfaceAttribute.replace("APP_V", "");
                                        settings.writeTA_Settings(cSettings.Settings_Fields.ServerInterface, interfaceNr);
                                        ServerInterface = interfaceNr;
                                    }
                                    serverversion = eRow.getAttribute("ServerVersion");
                                    // When there is no dot, lastIndexOf gives -1 and substring(0)
                                    // keeps the whole string; a missing attribute stays "".
                                    serverversion = serverversion.substring(serverversion.lastIndexOf(".")+1);
                                }
                                if(s > 0)
                                {
                                    mandantID = eRow.getAttribute("ID");
                                    mandantName = eRow.getAttribute("Name");
                                    mandantDbType = eRow.getAttribute("DBType");

                                    if (eRow.getAttribute("AnlagenPfadValid").toString().toUpperCase().equals("TRUE")) {
                                        MandantAnlagenPfadValid = true;
                                    } else {
                                        MandantAnlagenPfadValid = false;
                                    }
                                    // Written as "True" or "False", which the case-insensitive
                                    // reads above accept.
                                    settings.writeTA_Settings(cSettings.Settings_Fields.AnlagenPfadValid, (MandantAnlagenPfadValid) ? "True" : "False");
                                    if (eRow.getAttribute("AnlagenAddEdit").toString().toUpperCase().equals("TRUE")) {
                                        MandantAnlagenAddEdit = true;
                                    } else {
                                        MandantAnlagenAddEdit = false;
                                    }
                                    settings.writeTA_Settings(cSettings.Settings_Fields.AnlagenAddEdit, (MandantAnlagenAddEdit) ? "True" : "False");

                                    // NeueDokuverwaltung
                                    NeueDokuverwaltung = (eRow.getAttribute("NeueDokuVerwaltung").toUpperCase().equals("TRUE"));

                                    // A server interface below 4 forces the flag off; a
                                    // non-numeric ServerInterface makes parseInt throw, and echo
                                    // returns false.
                                    if (Integer.parseInt(ServerInterface) < 4) {
                                        NeueDokuverwaltung = false;
                                    }
                                    settings.writeTA_Settings(cSettings.Settings_Fields.NeueDokuVerwaltung, (NeueDokuverwaltung) ? "True" : "False");
                                }
                            }
                        }
                    }
                }// TAG Row
            }
        //</editor-fold>
        }catch (Exception ex)
        {
            echoResult = false;
        }
        return echoResult;
	}
	
	/**
	 * Returns a GDIHttpsConnect with no URL set, or null if its constructor failed. The caller
	 * must call setUrl before openConnection. Creating it also wraps the global default socket
	 * factory again.
	 */
	public GDIHttpsConnect getConnection(String serverUrl)
    {
        try {
            // A malformed serverUrl is only printed here and does not stop the method.
            URL url = new URL(serverUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        GDIHttpsConnect ConInstance = null;
        try {
            ConInstance = new GDIHttpsConnect();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return ConInstance;
    }
	
}
