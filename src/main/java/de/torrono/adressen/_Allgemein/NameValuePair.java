package de.torrono.adressen._Allgemein;

/**
 * A name and a value, fixed once constructed. Two pairs are equal when name and value are equal;
 * NameValuePairArrayList.contains and the duplicate checks of the lists rely on it.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NameValuePair)) return false;
        NameValuePair other = (NameValuePair) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // gleiche Paare, gleicher Hash
        return 31 * (name == null ? 0 : name.hashCode()) + (value == null ? 0 : value.hashCode());
    }
}
