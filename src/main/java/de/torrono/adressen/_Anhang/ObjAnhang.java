/*
 * Represents one attachment, either loaded from the database with name, type, bytes and BlobID, or
 * pointing to a file path that was picked locally or created by the app. The constructor used
 * decides the kind, and AnhangList.remove uses the IsCreatedByApp and IsLocalAnhang flags to
 * choose how to remove it. The deleted flag marks stored entries for removal while they stay in
 * the list.
 */
package de.torrono.adressen._Anhang;

public class ObjAnhang {

    public static final String Typ_Vorgang = "VORGANG";
    public static final String Typ_VORGAENGETEXT = "VORGAENGETEXT";
    public static final String Typ_Termin = "TERMIN";
    public static final String Typ_AdressenBilder = "ADRESSEN_BILDER";

    private String mPath = "";
    private String mTyp = "";
    private String mDokuID = "";
    private String mName = "";
    /**
     * Stays at "-1" for path-based attachments until setmBlobID is called.
     */
    private String mBlobID = "-1";

    // Flag das anzeigt ob es Geloescht wurde und somit beim Datenbank eintrag ignoriert wird.
    private boolean mDeleted = false;

    private boolean mCreatedByApp;
    private byte[] mBlob = null;
    private boolean mLocalAnhang = false;

    /**
     * Konstruktor hier wird ein gespeichter Anhang aus der Datenbank eingelesen.
     * @param DokuID
     * @param Name
     * @param Typ
     * @param Blob
     * @param BlobID
     */
    public ObjAnhang(String DokuID, String Name, String Typ, byte[] Blob, String BlobID) {
        mDokuID = DokuID;
        mName = Name;
        mLocalAnhang = false;
        mCreatedByApp = false;
        mTyp = Typ;
        mBlob = Blob;
        mBlobID = BlobID;
    }

    /**
     * The name is the text after the last "/", so "/sdcard/x/bild.jpg" gives "bild.jpg"; a path
     * with no "/" leaves the name empty.
     */
    public ObjAnhang ( String DokuID, String Path, boolean LocalAnhang, boolean CreatedByApp, String Typ ) {
        mDokuID = DokuID;
        mPath = Path;
        if( mPath.contains("/") ) {
            mName = mPath.substring( mPath.lastIndexOf("/") + 1 );
        }
        mLocalAnhang = LocalAnhang;
        mCreatedByApp = CreatedByApp;
        mTyp = Typ;
    }

    public String getmBlobID() {
        return mBlobID;
    }

    public void setmBlobID(String mBlobID) {
        this.mBlobID = mBlobID;
    }

    public boolean IsDeleted() {
        return mDeleted;
    }

    public void setDeleted() {
        mDeleted = true;
    }

    public String getPath() {
        return mPath;
    }

    public String getTyp() { return mTyp; }

    public byte[] getBlob() {
        return mBlob;
    }

    public void setBlob(byte[] mBlob) {
        this.mBlob = mBlob;
    }

    public String getDokuID() {
        return mDokuID;
    }

    public void setDokuID(String mID) {
        this.mDokuID = mID;
    }

    /**
     * Uses only the name, taking the text after the last dot: "a.b.pdf" gives "pdf", and a name
     * without a dot gives "".
     */
    public String getExtension() {
        if( mName.contains(".") ) {
            return mName.substring( mName.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    public String getAnzeigeName() {
        return mName;
    }

    public boolean IsLocalAnhang() {
        return mLocalAnhang;
    }

    public boolean IsCreatedByApp() {
        return mCreatedByApp;
    }
}
