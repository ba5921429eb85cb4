/*
 * Shows an HTML rich-text editor in a near full-height dialog and hands the edited HTML back to
 * the caller. The caller creates it with an activity, sets Title, SetText and PositiveHandler,
 * then calls show, which builds the views and opens the dialog. Confirming copies the editor's
 * HTML into the stored string and sends an empty message to PositiveHandler, from which the caller
 * reads getResultList. Closing sends nothing and keeps the earlier string.
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.R;

import java.util.ArrayList;

import jp.wasabeef.richeditor.RichEditor;

public class MyCustomTextRTFDialog {

    /**
     * Receives message 0 when the user confirms; it must be assigned before the OK button is
     * pressed, since the click handler sends to it directly.
     */
    public Handler PositiveHandler;
    private LinearLayout ll_dialog;
    public ArrayList<String> DefaultResetValue = new ArrayList<String>();
    public String Title = "";
    private RichEditor txtResult;
    /**
     * Holds the HTML loaded into the editor when the dialog is built and, after confirmation, the
     * editor's HTML; cancelling leaves the value from SetText.
     */
    private String resultString = "";
    private FragmentActivity frgActivity;

    private int DialogResult = 0;

    final Dialog dialog;

    public MyCustomTextRTFDialog(FragmentActivity activity) {
        frgActivity = activity;
        // The Dialog is created once here, so every show call reuses the same window.
        dialog = new Dialog(frgActivity);
    }

    /**
     * Must be called before show, because setupDialog copies this string into the editor only
     * while building the views.
     */
    public void SetText(String text) {
        resultString = text;
    }

    private void setupDialog() {
        // The title bar is removed so the layout's own title view and close button form the top of
        // the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_mycustom_textrtf_dialog);

        // Screen height sets the content's minimum height, for example 1920 pixels gives 1820.
        final DisplayMetrics dm = frgActivity.getResources().getDisplayMetrics();

        txtResult =  (RichEditor) dialog.findViewById(R.id.lbl_text_result);
        txtResult.setHtml(resultString);

        ((LinearLayout)dialog.findViewById(R.id.linLayout_custom_text_dialog)).setMinimumHeight(dm.heightPixels - 100); //Varieren von der status und navigationbar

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

        ImageButton btnOK = (ImageButton) dialog.findViewById(R.id.btn_text_uebernehmen);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HTML is read back before the message is sent, so the handler already sees
                // the edited text through getResultList.
                resultString = txtResult.getHtml().toString();

                DialogResult = 1;
                PositiveHandler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        setupDialog();
        dialog.show();
    }

    public boolean IsShowing() {
        return dialog.isShowing();
    }

    /**
     * Returns a single HTML string: the text from SetText, or the last confirmed edit.
     */
    public String getResultList() {
        return resultString;
    }
}
