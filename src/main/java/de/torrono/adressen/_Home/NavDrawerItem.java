package de.torrono.adressen._Home;

/**
 * Ein Eintrag des Navigation Drawers: Titel, Icon und als Tag der Navigationscode (als String),
 * den MainActivity beim Klick an displayView weitergibt.
 */
public class NavDrawerItem {
    private String title;
    private int icon;
    private String tag;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
