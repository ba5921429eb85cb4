/*
 * Immutable pair of a personnel number and a name, set once in the constructor and read only
 * through the two getters.
 */
package de.torrono.adressen._Vorgaenge;

public class ObjVorgaenge_Personal {
    private String mPersonalNr;
    private String mName;

    public String getmName() {
        return mName;
    }

    public String getmPersonalNr() {
        return mPersonalNr;
    }

    public ObjVorgaenge_Personal(String PersonalNr, String Name) {
        mPersonalNr = PersonalNr;
        mName = Name;
    }
}
