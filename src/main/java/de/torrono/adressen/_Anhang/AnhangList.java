/*
 * Keeps the attachments of one document in a list, loading rows from cAnhang and their bytes from
 * cAnhangFile, and records whether the user changed the list. The constructor fills it through
 * addWithoutChangedFlag, so a freshly loaded list reports Changed() as false, while the overridden
 * add and remove set the flag. remove handles three kinds of entry differently: it deletes the
 * file, drops the entry from the list, or only marks a stored entry as deleted so it stays in the
 * list. CreateVisualAnhangList rebuilds a LinearLayout with one row per entry not marked deleted,
 * and each row's delete icon calls remove and then signals the caller's Handler.
 */
package de.torrono.adressen._Anhang;

import TorreMex.ContentProvider.cAnhang;
import TorreMex.ContentProvider.cAnhangFile;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.DpiInPixel;
import de.torrono.adressen._Allgemein.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class AnhangList extends ArrayList<ObjAnhang> {

    private boolean mChanged = false;

    /**
     * Reads every row matching DokuID and Typ, loads each row's bytes by its BLOBID, and wraps
     * them in a database-backed ObjAnhang.
     */
    public AnhangList ( String DokuID, String Typ, Context context ) {

        // Die Datenbank einlesen.
        cAnhang anhang = new cAnhang(context);
        cAnhangFile anhangFile = new cAnhangFile(context);
        if ( Typ.equals("VORGANG") ) {
            Typ = ObjAnhang.Typ_Vorgang;
        } else if ( Typ.equals("TERMIN") ) {
            Typ = ObjAnhang.Typ_Termin;
        }
        Cursor cursor = null;
        try {
            cursor = anhang.readAnhang(DokuID, Typ, null);
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    String sDokuID_lcl = cursor.getString(cursor.getColumnIndexOrThrow("DOKUID"));
                    String sName_lcl = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    String sTyp_lcl = cursor.getString(cursor.getColumnIndexOrThrow("Typ"));
                    String sBlobID_lcl = cursor.getString(cursor.getColumnIndexOrThrow("BLOBID"));

                    byte[] bBlob = anhangFile.readAllParentIDAnhangDetail(sBlobID_lcl);

                    ObjAnhang obj = new ObjAnhang(sDokuID_lcl, sName_lcl, sTyp_lcl, bBlob, sBlobID_lcl);
                    // Loading must not count as a user change, so the flagged add override is
                    // bypassed here.
                    addWithoutChangedFlag(obj);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * True once add or remove has gone through the overrides since construction; nothing in this
     * class resets it.
     */
    public boolean Changed() {
        return mChanged;
    }

    @Override
    public boolean add(ObjAnhang object) {
        mChanged = true;
        return super.add(object);
    }

    public boolean addWithoutChangedFlag(ObjAnhang object) {
        return super.add(object);
    }

    /**
     * Always returns true and always sets the flag, even when the object is not in the list. The
     * cast means any argument that is not an ObjAnhang throws ClassCastException.
     */
    @Override
    public boolean remove(Object object) {
        mChanged = true;

        ObjAnhang obj = (ObjAnhang)object;
        // An app-created attachment loses both its file at getPath and its list entry, and the
        // delete result is ignored. A stored attachment that is neither app-created nor local only
        // gets setDeleted, so it stays in the list and is skipped when drawing.
        if ( obj.IsCreatedByApp() ) {
            // Die Datei ebenfalls löschen.
            File file = new File ( obj.getPath() );
            file.delete();
            super.remove(object);
        }
        else if ( obj.IsLocalAnhang() ) {
            // Es ist ein Anhang der direkt aus dem Dateisystem ausgewählt wurde.
            // Also lediglich aus der Liste entfernen.
            super.remove(object);
        } else {
            ((ObjAnhang) object).setDeleted();
        }
        return true;
    }

    /**
     * Clears the layout and adds one horizontal row per entry not marked deleted.
     * AnhangHinzufuegenEnabled decides whether the delete icon is added, and whether the text gets
     * 10dp right padding to space it from the icon.
     */
    public void CreateVisualAnhangList( LinearLayout layout, final FragmentActivity frg, final Handler RenewHandler, boolean AnhangHinzufuegenEnabled ) {

        // Create the DpiInpixel Class
        DpiInPixel dpiInPixel = new DpiInPixel(frg);

        layout.removeAllViews();

        // Density for the bounds of the delete icon.
        DisplayMetrics metrics = frg.getResources().getDisplayMetrics();

        for (final ObjAnhang anhang : this ) {
            if ( !anhang.IsDeleted() ) {
                // Create the horizontal Linear Layout that holds the items of one attachment.
                ActionBar.LayoutParams viewLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                LinearLayout lLayout_Item = new LinearLayout(frg);
                lLayout_Item.setOrientation(LinearLayout.HORIZONTAL);
                // Textview mit dem Anzeigenamen des Anhangs.
                TextView textView_Anhang = new TextView(frg);
                if ( AnhangHinzufuegenEnabled ) {
                    textView_Anhang.setPadding(0, dpiInPixel.convertDpiInPixel(5), dpiInPixel.convertDpiInPixel(10), dpiInPixel.convertDpiInPixel(5));
                } else {
                    textView_Anhang.setPadding(0, dpiInPixel.convertDpiInPixel(5), 0, dpiInPixel.convertDpiInPixel(5));
                }
                textView_Anhang.setText(anhang.getAnzeigeName());
                textView_Anhang.setTextColor(Color.parseColor("#0A3366"));
                textView_Anhang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView_Anhang.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opening goes ahead only when Uses.ShowAnlagenPfadNoteIfDisabled returns
                        // true; deleting below is guarded the same way by
                        // ShowAnlagenAddEditNoteIfDisabled.
                        if (Uses.ShowAnlagenPfadNoteIfDisabled(frg) ) {
                            FileUtils.openFile(anhang, frg);
                        }
                    }
                });

                ImageView image = new ImageView(frg);
                lLayout_Item.addView(textView_Anhang, viewLayoutParams);
                Drawable drawable = ContextCompat.getDrawable(frg, R.drawable.delete_red);
                // The drawable bounds are 10 density-adjusted units, while the ImageView itself
                // gets 25dp by 25dp from the layout params below.
                drawable.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 10), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 10));
                image.setImageDrawable(drawable);
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if ( Uses.ShowAnlagenAddEditNoteIfDisabled(frg) ) {
                            // The layout is not rebuilt here, so a removed or marked row stays on
                            // screen until the caller reacts to message 0, for example by calling
                            // this method again.
                            remove(anhang);
                            if ( RenewHandler != null ) {
                                RenewHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
                ViewGroup.LayoutParams viewLayoutParams_image = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                viewLayoutParams_image.width = dpiInPixel.convertDpiInPixel(25);
                viewLayoutParams_image.height = dpiInPixel.convertDpiInPixel(25);

                if ( AnhangHinzufuegenEnabled ) {
                    lLayout_Item.addView(image, viewLayoutParams_image);
                }

                layout.addView(lLayout_Item, viewLayoutParams);
            }
        }
    }
}
