/*
 * Opens a cart-entry dialog for one article, where the user enters quantity, price and discount
 * and can take the price from a stored price list. show builds the views and reloads the article
 * named by ArtikelNr with its sales prices from the database. It then fills the price-list and
 * variant pickers and, unless EditMode is set, copies the matching list price into the price
 * field. Picking a list or variant opens a filter dialog, whose handler updates the pickers and
 * the price. Confirming parses the three fields into Menge, Preis and Rabatt and signals
 * PositiveHandler, and the caller reads those public fields.
 */
package de.torrono.adressen._Allgemein;

import TorreMex.ContentProvider.cArtikel;
import TorreMex.ContentProvider.cPreise;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.R;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Artikel.ObjPreise;

import java.util.ArrayList;
import java.util.List;

public class MyCustomWarenkorbDialog {

    /**
     * Receives message 0 once all three fields parse; it must be assigned before OK is pressed.
     */
    public Handler PositiveHandler;
    private LinearLayout ll_dialog;
    public ArrayList<String> DefaultResetValue = new ArrayList<String>();
    public String Title = "";
    private EditText txtResult;
    /**
     * Article key read by reloadArtikel; it must be set before show.
     */
    public String ArtikelNr = "";
    /**
     * In EditMode Preis, Rabatt and Menge preset the fields, and a zero leaves its field empty;
     * after confirmation they hold the parsed input.
     */
    public float Preis = 0.0f;
    public float Rabatt = 0.0f;
    public int Menge = 0;
    /**
     * True only between a list price being written into the price field and the next text change.
     * The watcher uses it to color the price label dark blue for a list price and red for a
     * hand-typed one.
     */
    private boolean IsPreislistenPreis = false;
    /**
     * Filled by reloadArtikel from the article row, with its sales prices attached as VKPreise.
     */
    private ObjArtikel curArtikel = null;
    /**
     * When true, the fields start from Menge, Preis and Rabatt, and show does not copy a list
     * price in.
     */
    public boolean EditMode = false;
    
    private String resultString = "";
    private FragmentActivity frgActivity;

    private int DialogResult = 0;

    final Dialog dialog;

    private TextView spinnerListe; //Aktuelle ausgeählte Liste
    private TextView spinnerListePreisvariante; //Aktuelle ausgeählte Preisvariante

    private static String prefixVariante = "Variante "; //Prefix für Preisvariantenname
    private ObjPreise selectedVKPreis = null; //Aktuell ausgewählter Preis

    public MyCustomWarenkorbDialog(FragmentActivity activity) {
        frgActivity = activity;
        dialog = new Dialog(frgActivity);
    }

    public void SetText(String text) {
        resultString = text;
    }

    private void setupDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_mycustom_warenkorb);

        frgActivity.getResources().getDisplayMetrics();

        TextView txtTitle = ((TextView) dialog.findViewById(R.id.lbl_kategorie_titel));
        txtTitle.setText(Title);

        // if decline button is clicked, close the custom dialog
        ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.lbl_text_dialog_close);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogResult = 0;
                dialog.dismiss();
            }
        });

        final EditText edMenge = (EditText) dialog.findViewById(R.id.ed_Menge);
        final EditText edPreis = (EditText) dialog.findViewById(R.id.ed_Preis);
        final EditText edRabatt = (EditText) dialog.findViewById(R.id.ed_rabatt);
        
        // Decimals are shown with a comma, for example Preis 12.5 becomes "12,5", matching the
        // comma handling on confirm.
        if(EditMode) {
            if(Menge != 0) {
                edMenge.setText(String.valueOf(Menge));
            }
            if(Preis != 0) {
                edPreis.setText(String.valueOf(Preis).replace(".", ","));
            }
            if(Rabatt != 0) {
                edRabatt.setText(String.valueOf(Rabatt).replace(".", ","));
            }
        }
        
        ImageButton btnOK = (ImageButton) dialog.findViewById(R.id.btn_text_uebernehmen);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If any field fails to parse, the handler returns before signalling, so the
                // dialog stays open. Fields parsed before the failure keep their new values.
                try {
                // Commas become dots because Float.parseFloat expects a dot, so "3,50" gives 3.5;
                // an empty field counts as 0.
                if(edPreis.getText() != null && edPreis.getText().toString().equals("") == false) {
                    Preis = Float.parseFloat(edPreis.getText().toString().replace(",", "."));
                } else {
                    Preis = Float.parseFloat("0");
                }
                
                if(edMenge.getText() != null && edMenge.getText().toString().equals("") == false) {
                    // Menge is parsed as an integer, so input such as "2,5" throws here and keeps
                    // the dialog open.
                    Menge = Integer.parseInt(edMenge.getText().toString());
                } else {
                    Menge = Integer.parseInt("0");
                }

                if(edRabatt.getText() != null && edRabatt.getText().toString().equals("") == false) {
                    Rabatt = Float.parseFloat(edRabatt.getText().toString().replace(",", "."));
                } else {
                    Rabatt = Float.parseFloat("0");
                }
                } catch (NumberFormatException e) {
                    // Unreadable input keeps the dialog open.
                    return;
                }

                // Reached only when all three fields parsed.
                DialogResult = 1;
                PositiveHandler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });

        //Listener
        TextView txtPreis = ((TextView) dialog.findViewById(R.id.ed_Preis));
        // Runs after every change to the price field, whether the user typed it or
        // setPreisVonPreisliste set it.
        txtPreis.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {

                TextView labelPreis = (TextView)dialog.findViewById(R.id.warenkorb_Preis_label);
                if(IsPreislistenPreis) {
                    labelPreis.setTextColor(frgActivity.getResources().getColor(R.color.SchriftDarkBlue));
                } else {
                    labelPreis.setTextColor(frgActivity.getResources().getColor(R.color.red));
                }

                // Clearing the flag after each change means any later edit colors the label as a
                // manual price.
                IsPreislistenPreis = false;
                
            }
        });
    }

    /**
     * Scans all sales prices for one whose name equals the chosen list and whose "Variante " plus
     * Posnr equals the chosen variant; if several match, the last one wins. For example, list
     * "Standard" with variant "Variante 2" picks the price named "Standard" with Posnr 2. Its
     * Material value goes into the price field; with no match the field is left unchanged.
     */
    private void setPreisVonPreisliste() {
        // Reset first so a price from an earlier selection is never reused.
        selectedVKPreis = null;

        //Alle Preise durchgehen und Preis von ausgewählter Liste/Preisvariante aussuchen
        if(curArtikel.VKPreise != null) {
            for(ObjPreise preis : curArtikel.VKPreise) {
                if (spinnerListe.getText() != null && preis.getBezeichnung().equals(spinnerListe.getText().toString())
                        && spinnerListePreisvariante.getText().toString().equals(prefixVariante + preis.getPosnr())) {
                    selectedVKPreis = preis;
                }
            }
        }
        
        //Wenn VKPreis gefunden wurde... 
        if(selectedVKPreis != null) {
            // Set before setText so the watcher that setText triggers colors the label as a list
            // price.
            IsPreislistenPreis = true;

            //Preis setzen
            EditText preisText = (EditText) dialog.findViewById(R.id.ed_Preis);
            preisText.setText(selectedVKPreis.getMaterial());
        }
    }

    /**
     * Reads the rows for ArtikelNr into curArtikel, then loads that article's sales prices and
     * attaches them as VKPreise. If the query yields several rows, each one overwrites curArtikel,
     * so the last row is kept.
     */
    private void reloadArtikel() {
        cArtikel databaseConfig = new cArtikel(dialog.getContext());

        Cursor artikelCursor = null;
        try {
            artikelCursor = databaseConfig.readArtikel(ArtikelNr);

            if (artikelCursor.moveToFirst()) {
                do {
                    String mArtikelNr = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Artikelnr"));
                    String mArtikeltext = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Artikeltext"));
                    String mHinweis = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Hinweis"));
                    String mDimentext = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Dimentext"));
                    String mLangtext = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Langtext"));
                    String mBesttext = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Besttext"));
                    String mSuchname = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Suchname"));
                    String mEANCode= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("EANCode"));
                    String mLagerartikel = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Lagerartikel"));
                    String mLagerort = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Lagerort"));
                    String mRabattgr = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Rabattgr"));
                    String mWgr = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Wgr"));
                    String mUmsatzgr = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Umsatzgr"));
                    String mSortiment = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Sortiment"));
                    String mHerstell = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Herstell"));
                    String mHerartnr= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Herartnr"));
                    String mKzserie = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("KZSerie"));
                    String mKzcharge = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("KZCharge"));
                    String mBestellartikel = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Bestellartikel"));
                    String mRabattfaehig = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Rabattfaehig"));
                    String mNebenkosten= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Nebenkosten"));
                    String mArtikelgesperrt= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Artikelgesperrt"));
                    String mSkontofaehig = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Skontofaehig"));
                    String mAuslauf= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Auslauf"));
                    String mKZDruck = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("KZDruck"));
                    String mLifer1= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Liefer1"));
                    String mLifer2 = artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Liefer2"));
                    String mLiefartnr1= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Liefartnr1"));
                    String mLiefartnr2= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Liefartnr2"));
                    String mKalkek= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("KALKEK"));
                    String mSyncDatum= artikelCursor.getString(artikelCursor.getColumnIndexOrThrow("Syncdatum"));

                    curArtikel = new ObjArtikel(
                            mArtikelNr, mArtikeltext, mHinweis, mDimentext, mLangtext,
                            mBesttext, mSuchname, mEANCode, mLagerartikel, mLagerort, mRabattgr,
                            mWgr,mUmsatzgr,mSortiment,mHerstell,mHerartnr,mKzserie,mKzcharge,
                            mBestellartikel,mRabattfaehig,mNebenkosten,mArtikelgesperrt,mSkontofaehig,mAuslauf,
                            mKZDruck, mLifer1,mLifer2,mLiefartnr1,mLiefartnr2, mKalkek, mSyncDatum, null,
                            null, null);

                } while (artikelCursor.moveToNext());
            }
        } finally {
            // Runs even when a column lookup throws, since getColumnIndexOrThrow raises
            // IllegalArgumentException for a missing column.
            artikelCursor.close();
        }

        List<ObjPreise> mPreise = new ArrayList<>();
        cPreise databaseConfigArtikel = new cPreise(dialog.getContext());
        Cursor cursorConfigArtikel = null;

        try {
            // Prices are looked up by the number read from the article row, not by the ArtikelNr
            // field itself.
            cursorConfigArtikel = databaseConfigArtikel.readVKPreise(curArtikel.getArtikelNr());

            // Preise abfüllen
            if (cursorConfigArtikel.moveToFirst()) {
                do {
                    String mArtikelNr = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Artikelnr"));
                    String mBezeichunung = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Bezeichnung"));
                    String mPreislst = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Preislst"));
                    String mAdressnr = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Adressnr"));
                    String mPosnr = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Posnr"));
                    String mMaterial = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Material"));
                    String mRabatt = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Rabatt"));
                    String mVondatum = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Vondatum"));
                    String mBisdatum = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Bisdatum"));
                    String mRabstaffel = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Rabstaffel"));
                    String mArt = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Art"));
                    String mIsowaehr = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Isowaehr"));
                    String mKzbrutto = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("KZBrutto"));
                    String mAendbed = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("AENDBED"));
                    String mAenddatum = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("AENDDATUM"));
                    String mRabstaffelname = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Rabstaffelname"));
                    String mSyncdatum = cursorConfigArtikel.getString(cursorConfigArtikel.getColumnIndexOrThrow("Syncdatum"));

                    mPreise.add(new ObjPreise(mArtikelNr,mBezeichunung,mPreislst,mAdressnr,mPosnr,
                            mMaterial,mRabatt,mVondatum,mBisdatum,mRabstaffel,mArt,mIsowaehr,
                            mKzbrutto,mAendbed,mAenddatum,mRabstaffelname,null,mSyncdatum));

                } while (cursorConfigArtikel.moveToNext());

            }

        }  finally {
            cursorConfigArtikel.close();
        }

        // Replaces any earlier price list, so each show starts from freshly read prices; an
        // article with no price rows gets an empty list.
        curArtikel.VKPreise = mPreise;

    }

    /**
     * Builds the list picker from the distinct price names, deduplicated through NameValuePair
     * equality, in order of first appearance. The prompt text is set only when at least one name
     * exists, and a click opens the chooser with kind 0.
     */
    private void setupSpinnerListe() {
        final NameValuePairArrayList preiseBezeichnung = new NameValuePairArrayList();

        for(ObjPreise preis : curArtikel.VKPreise) {
            NameValuePair newItem = new NameValuePair(preis.getBezeichnung(), preis.getBezeichnung());

            if(preiseBezeichnung.contains(newItem) == false) {
                preiseBezeichnung.add(newItem);
            }
        }

        spinnerListe = (TextView) dialog.findViewById(R.id.warenkorb_vkpreise_spinner_liste);
        if(preiseBezeichnung.size() > 0) {
            spinnerListe.setText("Bitte auswählen");
        }

        spinnerListe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showPreislistenDialog(0, preiseBezeichnung);

            }
        });
    }

    /**
     * kind 0 chooses the price list and kind 1 the variant, and the picker's current text is
     * preselected. The chooser allows a single selection with one entry always selected, so
     * getResultList().get(0) in the handler holds the choice. With an empty list no dialog opens.
     */
    private void showPreislistenDialog(final int kind, NameValuePairArrayList liste) {
        final de.torrono.adressen._Allgemein.MyCustomFilterDialog kategorieFilterDialog = new de.torrono.adressen._Allgemein.MyCustomFilterDialog(frgActivity);

        ArrayList<String> selected = new ArrayList<String>();
        
        if(kind == 0) {
            kategorieFilterDialog.Title = "Preislistenname:";
            selected.add(spinnerListe.getText().toString());
        } else {
            kategorieFilterDialog.Title = "Preislistenvariante:";
            selected.add(spinnerListePreisvariante.getText().toString());
        }

        kategorieFilterDialog.SetSelectedValues(selected);
        kategorieFilterDialog.ListToShow(liste);
        kategorieFilterDialog.SelectedVerknuepfung("");

        ArrayList<String> defValues = new ArrayList<String>();
        defValues.add("");
        kategorieFilterDialog.DefaultResetValue = defValues;

        kategorieFilterDialog.ShowVerknuepfung = false;

        kategorieFilterDialog.ShowSelected = false;
        kategorieFilterDialog.SortList = false;

        //Disallows an empty filter
        kategorieFilterDialog.EmptyFilter = false;
        kategorieFilterDialog.Multiselect = false;
        kategorieFilterDialog.AlwaysOneSelected = true;
        kategorieFilterDialog.ShowSearchview = true;

        kategorieFilterDialog.ShowResetButton = false;

        kategorieFilterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if(kind == 0) {
                    spinnerListe.setText(kategorieFilterDialog.getResultList().get(0));
                    // A new list first rebuilds its variants, which preselects the first one, so
                    // the price lookup gets a matching list and variant pair.
                    setupSpinnerPreisvariante();
                    setPreisVonPreisliste();
                }
                if(kind == 1) {
                    spinnerListePreisvariante.setText(kategorieFilterDialog.getResultList().get(0));
                    setPreisVonPreisliste();
                }
                
                fillViewWithData();
            }
        };

        if(liste.size() > 0) {
            kategorieFilterDialog.show();
        }
    }

    /**
     * Collects distinct "Variante " plus Posnr labels for prices whose name equals the chosen
     * list; for example, positions 1, 1 and 3 give "Variante 1" and "Variante 3". The first label
     * goes into the picker. The variant row and its header are shown only when more than one
     * variant exists, so a single variant is applied without being offered.
     */
    private void setupSpinnerPreisvariante() {
        final NameValuePairArrayList liste = new NameValuePairArrayList();

        for(ObjPreise preis : curArtikel.VKPreise) {
            // On the call from show, the list picker still holds its initial text, so a price
            // matches only if its name is exactly that text.
            if(spinnerListe.getText().toString().equals(preis.getBezeichnung())) {
                NameValuePair newItem = new NameValuePair(prefixVariante + preis.getPosnr(), prefixVariante + preis.getPosnr());

                if(liste.contains(newItem) == false) {
                    liste.add(newItem);
                }
            }
        }

        spinnerListePreisvariante = (TextView) dialog.findViewById(R.id.warenkorb_vkpreise_spinner_preisvariante);

        // When no variant matches, the picker text is left as it was.
        if(liste.size() > 0) {
            spinnerListePreisvariante.setText(liste.get(0).getName());
        }

        spinnerListePreisvariante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showPreislistenDialog(1, liste);

            }
        });

        //Wenn mehr als eine Preisvariante existiert, diese anzeigen. Ansonsten ausblenden.
        LinearLayout variantenLayout = ((LinearLayout)dialog.findViewById(R.id.linearLayout_vkpreis_preisvariante));

        if(liste.size() > 1) {
            variantenLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            variantenLayout.setVisibility(LinearLayout.GONE);
        }

        LinearLayout headerTitelLayout = ((LinearLayout)dialog.findViewById(R.id.linearLayout_vkpreis_preisvariante_header));
        // The null check handles a layout that has no header view.
        if(headerTitelLayout != null) {
                if (liste.size() > 1) {
                headerTitelLayout.setVisibility(LinearLayout.VISIBLE);
            } else {
                headerTitelLayout.setVisibility(LinearLayout.GONE);
            }
        }
    }

    private void fillViewWithData() {}

    /**
     * Order matters: views must exist before the loaders and pickers use them, and the pickers
     * must hold text before setPreisVonPreisliste reads it. The list price is copied only for new
     * entries, so an edited entry keeps its saved price.
     */
    public void show() {
        setupDialog();

        //Aktuelle ArtikelNr neu laden.
        reloadArtikel();

        //Auswahl für Preislisten und Preisvarianten einrichten
        setupSpinnerListe();
        setupSpinnerPreisvariante();

        if(EditMode == false) {
            //Preis der ausgewählten Preisliste ins VK-Preis Feld übernehmen
            setPreisVonPreisliste();
        }

        dialog.show();
    }

    /**
     * Returns the text from SetText; the entered values are read from Menge, Preis and Rabatt.
     */
    public String getResultList() {
        return resultString;
    }
}
