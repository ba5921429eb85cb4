/*
 * Fills the header tab of a document detail screen from an ObjBeleg passed to the constructor.
 * Once the host activity exists, fillViewWithData looks each label up in the activity's view
 * hierarchy, writes one field of curBeleg into it and passes it to Uses.setPlaceholder. It also
 * sizes an arrow drawable for the navigable rows and wires two click targets that call back into
 * the activity through the Communicator interface, so the host activity must implement it. Both
 * callbacks identify the document by the key Belegtyp.Belegart.Belegnr built from curBeleg.
 */
package de.torrono.adressen._Belege;

import TorreMex.ContentProvider.cUserSettings;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class BelegDetails_Kopf_Tab extends Fragment {

    /**
     * Document whose header is shown; it is set only by the constructor and read by every field
     * lookup and by both click listeners.
     */
    private ObjBeleg curBeleg;
    /**
     * Host activity cast to Communicator in fillViewWithData; the click listeners call through it,
     * so they rely on that cast having run first.
     */
    private Communicator com;

    /**
     * Only stores the document reference; nothing is read or displayed until onActivityCreated.
     */
    public BelegDetails_Kopf_Tab(ObjBeleg pCurBeleg) {
        this.curBeleg = pCurBeleg;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because the labels are found through
        // getActivity().findViewById, which sees this fragment's inflated layout only once it is
        // attached to the activity.
        fillViewWithData();
    }

    private void fillViewWithData() {

        // One drawable instance is shared by the address name label and the Vorgänge button, so
        // both show it with the bounds set below.
        final Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow);

        // get drawable dpi's
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // normalize size of drawable
        drawable.setBounds(0, 0,
                Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15),
                Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15));

        // Throws ClassCastException if the host activity does not implement Communicator.
        com = (Communicator) getActivity();

        TextView lbl = (TextView) getActivity().findViewById(R.id.lbl_belege_details_kopf_stand);
        // The sync timestamp is formatted with date, time and seconds and prefixed with "Stand vom
        // ".
        if (lbl != null)
            lbl.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curBeleg.getmSyncDatum()));

        // The settings decide only whether the position-sync notice is written; when syncing is
        // on, the label keeps the text the layout gives it.
        cUserSettings userSettings = new cUserSettings(getActivity());
        // Anzeigen, dass die Belegpositionen nicht automatisch aktualisiert werden
        if (!userSettings.get_Sync_BelegPos()) {
            lbl = (TextView) getActivity().findViewById(R.id.lbl_belege_details_kopf_belegpossync_text);
            if (lbl != null)
                lbl.setText("Belegpositionen werden nicht automatisch aktualisiert.");
        }

        // btnBelegnr
        TextView btn = (TextView) getActivity().findViewById(R.id.btnBelegnr);
        if (btn != null)
            btn.setText(curBeleg.getBelegnr());
        // Every field below follows the same three steps: look the view up by id in the activity,
        // set its text only if it exists, then hand the view, possibly null, to
        // Uses.setPlaceholder.
        Uses.setPlaceholder(btn);

        // btnDatum
        btn = (TextView) getActivity().findViewById(R.id.btnDatum);
        if (btn != null)
            btn.setText(Uses.StringToDisplayStringDateWithoutTime(curBeleg.getBelegdat()));
        Uses.setPlaceholder(btn);

        // btnArtikelKopfInfo => Kunden-Nr.
        btn = (TextView) getActivity().findViewById(R.id.btnArtikelKopfInfo);
        if (btn != null)
            btn.setText(curBeleg.getKundenNr());
        Uses.setPlaceholder(btn);

        // btnNameBeleg
        btn = (TextView) getActivity().findViewById(R.id.btnNameBeleg);
        if (btn != null)
            btn.setText(curBeleg.getName1());
        Uses.setPlaceholder(btn);

        // btnPLZOrt
        btn = (TextView) getActivity().findViewById(R.id.btnPLZOrt);
        // Postcode and city are joined with one space, so two empty values leave a single space in
        // the label.
        if (btn != null)
            btn.setText(curBeleg.getPlz() + " " + curBeleg.getOrt());
        Uses.setPlaceholder(btn);

        // btnTelefon
        btn = (TextView) getActivity().findViewById(R.id.btnTelefon);
        if (btn != null)
            btn.setText(curBeleg.getTelefon());
        Uses.setPlaceholder(btn);

        // btnZustaendig
        btn = (TextView) getActivity().findViewById(R.id.btnZustaendig);
        if (btn != null)
            btn.setText(curBeleg.getZustaendig());
        Uses.setPlaceholder(btn);

        // btnVersand
        btn = (TextView) getActivity().findViewById(R.id.btnVersand);
        // The shipping and payment getters take the activity as a context argument, unlike the
        // plain getters around them.
        if (btn != null)
            btn.setText(curBeleg.getVersandart(getActivity()));
        Uses.setPlaceholder(btn);

        // btnZahlart
        btn = (TextView) getActivity().findViewById(R.id.btnZahlart);
        if (btn != null)
            btn.setText(curBeleg.getZahlart(getActivity()));
        Uses.setPlaceholder(btn);

        // btnBemerkung
        btn = (TextView) getActivity().findViewById(R.id.btnBemerkung);
        if (btn != null)
            btn.setText(curBeleg.getBemerkung());
        Uses.setPlaceholder(btn);

        // btnKurzinfo
        btn = (TextView) getActivity().findViewById(R.id.btnKurzinfo);
        if (btn != null)
            btn.setText(curBeleg.getinfo());
        Uses.setPlaceholder(btn);

        // btnLieferAdr
        btn = (TextView) getActivity().findViewById(R.id.btnLieferAdr);
        if (btn != null)
            btn.setText(curBeleg.getLieferAdr());
        Uses.setPlaceholder(btn);

        // btnAnsprech
        btn = (TextView) getActivity().findViewById(R.id.btnAnsprech);
        if (btn != null)
            btn.setText(curBeleg.getAnsprech());
        Uses.setPlaceholder(btn);

        // btnArtikelKopfSeriennr => Vertreter
        btn = (TextView) getActivity().findViewById(R.id.btnArtikelKopfSeriennr);
        if (btn != null)
            btn.setText(curBeleg.getVertreter());
        Uses.setPlaceholder(btn);

        // btnBelegtyp
        btn = (TextView) getActivity().findViewById(R.id.btnBelegtyp);
        if (btn != null)
            btn.setText(curBeleg.getBelegtyp());
        Uses.setPlaceholder(btn);

        // btnBelegart
        btn = (TextView) getActivity().findViewById(R.id.btnBelegart);
        if (btn != null)
            btn.setText(curBeleg.getBelegart());
        Uses.setPlaceholder(btn);

        // btnWarenWert
        btn = (TextView) getActivity().findViewById(R.id.btnWarenWert);
        // Amounts are shown as the strings the ObjBeleg getters return; no number formatting
        // happens here.
        if (btn != null)
            btn.setText(curBeleg.getmWarenwert());
        Uses.setPlaceholder(btn);

        // btnNKWarenWert
        btn = (TextView) getActivity().findViewById(R.id.btnNKWarenWert);
        if (btn != null)
            btn.setText(curBeleg.getmNKWarenw());
        Uses.setPlaceholder(btn);

        // btnNetto
        btn = (TextView) getActivity().findViewById(R.id.btnNetto);
        if (btn != null)
            btn.setText(curBeleg.getmNetto());
        Uses.setPlaceholder(btn);

        // btnBrutto
        btn = (TextView) getActivity().findViewById(R.id.btnBrutto);
        if (btn != null)
            btn.setText(curBeleg.getmBrutto());
        Uses.setPlaceholder(btn);

        // btnOP
        btn = (TextView) getActivity().findViewById(R.id.btnOP);
        if (btn != null)
            btn.setText(curBeleg.getmOPBetrag());
        Uses.setPlaceholder(btn);

        // btnHausOP
        btn = (TextView) getActivity().findViewById(R.id.btnHausOP);
        if (btn != null)
            btn.setText(curBeleg.getmOPHaus());
        Uses.setPlaceholder(btn);

        // btnMwst
        btn = (TextView) getActivity().findViewById(R.id.btnMwst);
        if (btn != null)
            btn.setText(curBeleg.getMWST());
        Uses.setPlaceholder(btn);

        LinearLayout vg = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Beleg_adresse);
        // The address row becomes a link only when the layout contains it and the document has a
        // non-empty address number; equals is called on getAdressnr() directly, so that getter
        // must not return null.
        if (vg != null && !curBeleg.getAdressnr().equals("")) {

            // Icon beim anklickbaren Namen Platzieren
            TextView clickableName = (TextView) getActivity().findViewById(R.id.txtBelegPlaceholderName);
            // The arrow goes on whichever name label the layout provides: the clickable
            // placeholder is tried first, the plain name label only if it is missing.
            if (clickableName != null)
                clickableName.setCompoundDrawables(null, null, drawable, null);

            else {
                TextView notClickableName = (TextView) getActivity().findViewById(R.id.lblName);
                if (notClickableName != null)
                    notClickableName.setCompoundDrawables(null, null, drawable, null);
            }

            vg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the address with the document key as context, e.g. type "R", kind "1"
                    // and number "1000" give "R.1.1000"; the values are read when the row is
                    // tapped, not when the listener is set.
                    com.RedirectToAdresse(curBeleg.getAdressnr(), "Belegs", curBeleg.getBelegtyp() + "." + curBeleg.getBelegart() + "." + curBeleg.getBelegnr(), true);
                }
            });

        } else {

            // When the row exists but there is no address number, taps on it are switched off
            // instead of wired.
            if (vg != null)
                vg.setClickable(false);
        }

        // Button: Vorgänge
        Button btn2 = (Button) getActivity().findViewById(R.id.btn_belege_Vorgaenge);
        if (btn2 != null) {
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The same document key goes in the first and third arguments, with empty
                    // strings in the second and fourth.
                    com.Vorgaenge(curBeleg.getBelegtyp() + "." + curBeleg.getBelegart() + "." + curBeleg.getBelegnr(), "", curBeleg.getBelegtyp() + "." + curBeleg.getBelegart() + "." + curBeleg.getBelegnr(), "", true);
                }
            });
            // The button shows the same arrow drawable as the address name.
            btn2.setCompoundDrawables(null, null, drawable, null);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_belegdetails_kopf_tab, container, false);
        return v;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
