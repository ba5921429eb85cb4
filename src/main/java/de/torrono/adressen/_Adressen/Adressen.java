package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cKategorien;

import android.database.Cursor;

import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

/**
 * Name used by all the list screens; adds the V2 category list, all other behaviour is inherited
 * from Adressen_V1.
 */
public class Adressen extends Adressen_V1 {

    @Override
    protected NameValuePairArrayList getAdressenKategorienList()
    {
        // Only for interface V2 or newer together with the pro version; otherwise the inherited
        // list is returned.
        if (Uses.Is_APPInterfaceV2orNewer() && Uses.Is_ProVersion())
        {
            NameValuePairArrayList nameValuePairsKategorien = new NameValuePairArrayList();
            Cursor cursor = null;
            try {
                // Each "Bezeichnung" may hold several categories separated by ";". Each name is
                // added once across all rows.
                cursor = new cKategorien(context).readAdressenKategorien();

                if (cursor.moveToFirst()) {
                    do {
                        //Kategorien können zu Verwaltungszwecken mit ; getrennt werden. Finden wir einen String mit diesem Trennzeichen
                        //dann müssen wir ihn auseinandernehmen
                        String KATEGORIE = cursor.getString(cursor.getColumnIndexOrThrow("Bezeichnung"));
                        // Empty categories are skipped entirely.
                        if (!KATEGORIE.equals("")) {
                            if (KATEGORIE.contains(";")) {
                                //position teilen und dublikate auf speichern
                                String[] split = KATEGORIE.split(";");
                                for (int i = 0; i < split.length; i++) {
                                    //Gibt es den Namen schon, dann nicht nochmal eintragen
                                    if (!nameValuePairsKategorien.contains(new NameValuePair(split[i], split[i])))
                                        nameValuePairsKategorien.add(new NameValuePair(split[i],  split[i]));
                                }
                            } else {
                                //Gibt es den Namen schon, dann nicht nochmal eintragen
                                if (!nameValuePairsKategorien.contains(new NameValuePair(KATEGORIE, KATEGORIE)))
                                    nameValuePairsKategorien.add(new NameValuePair(KATEGORIE,KATEGORIE));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            return nameValuePairsKategorien;
        }
      return super.getAdressenKategorienList();
    }


}
