/*
 * Shows a record as a task by reusing the phone-call detail fragment it extends. After the
 * inherited fillViewWithData runs, it hides the call-number, time and incoming-call views and
 * swaps the header icon and label. onResume installs a refresh handler that reloads the record and
 * refills the view, so every refresh applies these changes again.
 */
package de.torrono.adressen._Vorgaenge;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

public class VorgaengeDetails_Aufgabe extends VorgaengeDetails_Telefon {

	public VorgaengeDetails_Aufgabe(ObjVorgang curVorgang,
			boolean StartedFromAufgabe, boolean StartedFromAufgabe_NEW,
			String Personalnummer, String SQLWherePersonal) {
		super(curVorgang, StartedFromAufgabe, StartedFromAufgabe_NEW,
				Personalnummer, SQLWherePersonal);
	}

	@Override
	public void fillViewWithData() {
		// Runs first, so the hiding and relabelling below come after whatever the parent set and
		// take precedence over it.
		super.fillViewWithData();

		// One try block covers every lookup: if any view is missing, the steps after it are
		// skipped silently.
		try {
			( (LinearLayout) getActivity().findViewById(
					R.id.layout_telefon_lbl_rufnummer ) )
					.setVisibility( View.GONE );
			( (Button) getActivity().findViewById( R.id.btn_telefon_rufnummer ) )
					.setVisibility( View.GONE );

			Drawable d = getResources().getDrawable( R.drawable.ico_task );

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			// Makes the icon a 32-unit square scaled for screen density through Uses, because
			// setCompoundDrawables draws only with explicit bounds.
			d.setBounds( 0, 0, Uses.boundsIndepentendFromDensity(
					metrics.densityDpi, 32 ), Uses
					.boundsIndepentendFromDensity( metrics.densityDpi, 32 ) );

			TextView lblTelefon_Icon = ( (TextView) getActivity().findViewById(
					R.id.lbl_telefon_icon ) );
			lblTelefon_Icon.setCompoundDrawables( d, null, null, null );
			lblTelefon_Icon.setText( " Aufgabe" );

			// Zeiten ausblenden
			( (LinearLayout) getActivity().findViewById(
					R.id.layout_lbl_telefon_startende ) )
					.setVisibility( View.GONE );
			( (LinearLayout) getActivity().findViewById(
					R.id.layout_ArtikelKopf_Artikelnr_EANCode ) )
					.setVisibility( View.GONE );

			( (TextView) getActivity().findViewById( R.id.lbl_telefon_eingehend ) )
					.setVisibility( View.GONE );
			( (TextView) getActivity().findViewById(
					R.id.lbl_telefon_trenner_eingehend_persoenlich ) )
					.setVisibility( View.GONE );
			( (CheckBox) getActivity().findViewById( R.id.chk_telefon_eingehend ) )
					.setVisibility( View.GONE );

		} catch ( Exception e ) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Assigned after super.onResume(), so this handler replaces the one set there.
		myRefreshHandlerDetails = new Handler() {

			@Override
			public void handleMessage( Message msg ) {
				// Messages can arrive after the fragment is detached, when getActivity is null and
				// the view lookups would fail, so they are ignored then.
				if ( getActivity() != null ) {
					try {
						reloadVorgang();
						fillViewWithData();
					} catch ( Exception ex ) {
						ex.printStackTrace();
					}
				}
			}
		};
	}
}
