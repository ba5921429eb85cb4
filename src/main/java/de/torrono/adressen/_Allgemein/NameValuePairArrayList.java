/*
 * A list of name/value pairs with lookup helpers. contains tests by equals, and the value lookups
 * return the first pair whose value equals the given string, or null or -1 when none does.
 */
package de.torrono.adressen._Allgemein;

import java.util.ArrayList;

public class NameValuePairArrayList extends ArrayList<NameValuePair> {
    public NameValuePairArrayList() {
       // Default Constructor Calls The Super Class Default Constructor
    }

    /**
     * Overloads ArrayList.contains(Object) rather than overriding it, so it is chosen only when
     * the argument's static type is NameValuePair; a null argument matches a null element.
     */
    public boolean contains(NameValuePair nvp) {
        int size = this.size();
        int i = 0;
        if (nvp != null) {
            for (; i < size; i++)
                if (nvp.equals(this.get(i)))
                    return true;
        } else {
            for (; i < size; i++)
                if (this.get(i) == null)
                    return true;
        }
        return false;
    }

    public NameValuePair findItemByValue (String thatValue) {
        for (NameValuePair eachItem : this) {
            if (eachItem.getValue().equals(thatValue))
                return eachItem;
        }
        return null;
    }

    /**
     * Counts the pairs passed before the first match, so a match at the third element returns 2.
     */
    public int getIndexOfItemByValue (String thatValue) {
        int iCount = 0;
        boolean foundSomething = false;
        for (NameValuePair eachItem : this) {
            if (eachItem.getValue().equals(thatValue)) {
                foundSomething = true;
                break;
            }
            iCount++;
        }
        return foundSomething ? iCount : -1;
    }

    /**
     * Gives the same result as findItemByValue.
     */
    public NameValuePair getItemByValue(String Value) {
        for(NameValuePair nvp : this) {
            if (nvp.getValue().equals(Value)) {
                return nvp;
            }
        }
        return null;
    }
}
