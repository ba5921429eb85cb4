/*
 * Immutable holder for one GDIDef record. The constructor copies its seven string arguments into
 * private fields once, and no setter changes them afterwards. Each getter returns its field
 * unchanged, so a null passed in comes back as null.
 */
package de.torrono.adressen._GDIDef;

/**
 * Diese Klasse wird den GDIDef Resiosward zugeordnet
 */

public class ObjGDIDef {
    private String mSatzart;
    private String mF1;
    private String mW0;
    private String mIND1;
    private String mIND2;
    private String mIND3;
    private String mFiliale;

    public String getmSatzart(){
        return mSatzart;
    }

    public String getmW0() {
        return mW0;
    }

    public String getmF1(){
        return mF1;
    }

    public String getmIND1(){
        return mIND1;
    }

    public String getmIND2(){
        return mIND2;
    }

    public String getmIND3(){
        return mIND3;
    }

    public String getmFiliale(){
        return mFiliale;
    }

    /**
     * Arguments map one-to-one onto fields in declared order, so swapping two adjacent arguments
     * compiles silently and swaps the stored values.
     */
    public ObjGDIDef(String Satzart, String F1, String W0, String IND1, String IND2, String IND3, String Filiale)
    {
        mSatzart = Satzart;
        mF1 = F1;
        mW0 = W0;
        mIND1 = IND1;
        mIND2 = IND2;
        mIND3 = IND3;
        mFiliale = Filiale;
    }
}
