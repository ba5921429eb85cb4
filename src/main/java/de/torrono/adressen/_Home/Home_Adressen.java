/*
 * Address overview fragment with one button per address type and three group buttons. Type buttons
 * clear the group selection and call communicator.respond with a type constant and the flags true,
 * false. Group buttons first clear the back stack, then deselect all groups and respond with
 * false, false. On setup, a group button is preselected when MainActivity.currentBackStackTagRight
 * matches its tag ignoring case. The Interessenten button is hidden unless the user setting allows
 * it, and the refresh menu item asks to reload address data through the Communicator.
 */
package de.torrono.adressen._Home;

import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;

/**
 * Fragment Adressenübersicht
 */

public class Home_Adressen extends Fragment {
    /**
     * Assigned in onActivityCreated and again in onOptionsItemSelected; used by every type-button
     * listener.
     */
    Communicator communicator;
    //Lokale Communicator instanz für clearBackStack
    private Communicator com;


    /**
     * CreateFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is already attached when onCreate runs, so getActivity() is non-null for
        // setTitle.
        super.onCreate(savedInstanceState);

        // Enables onCreateOptionsMenu and onOptionsItemSelected below for this fragment.
        setHasOptionsMenu(true);
        // The title is set once in onCreate.
        getActivity().setTitle("Adressenübersicht");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_adressen, container, false);
    }

    /**
     * Alle Verbindungen mit dem MainThread sind gesetzt und dieses Fragment wurde erzeugt(Erbindung mit dem MainActivity wurde hergestellt)
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the hosting activity does not implement
        // Communicator.
        communicator = (Communicator)getActivity();

        //Tastatur(keybord) verstecken
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here since onCreateView returned the inflated layout; this closes
        // a keyboard left open by the previous screen.
        imm.hideSoftInputFromWindow(getView().getWindowToken(),0);

        //BtnListeners setzen
        setBtnClickListeners();
    }

    /**
     * set btn click listeners
     */
    public void setBtnClickListeners() {
        // The group-button listeners use com for clearBackStack, while the type buttons use
        // communicator; both refer to the same activity.
        com = (Communicator)getActivity();

        //Basis Gruppenbuttons
        Button btnAlle  = (Button) getActivity().findViewById(R.id.btnAlle);
        // Each lookup goes through the activity and returns null when the active layout has no
        // view with that id.
        Button btnKunden  = (Button) getActivity().findViewById(R.id.btnKunden);
        Button btnLieferanten  = (Button) getActivity().findViewById(R.id.btnLieferanten);
        Button btnInteressenten  = (Button) getActivity().findViewById(R.id.btnInteressenten);
        Button btnVertreter = (Button) getActivity().findViewById(R.id.btnArtikelKopfSeriennr);
        Button btnPersonal  = (Button) getActivity().findViewById(R.id.btnPersonal);
        //Gruppenbuttons Listenerseite
        Button btnPersAdressGrp  = (Button) getActivity().findViewById(R.id.btnPersAdrGrp);
        // The group buttons are local variables captured by all listeners below and passed to
        // DeselectGroups, so every click resets the same three instances.
        Button btnGrpAdressGrp  = (Button) getActivity().findViewById(R.id.btnGrpAdrGrp);
        Button btnFirmaAdressGrp  = (Button) getActivity().findViewById(R.id.btnFirmenAdrGrp);


        // Type buttons keep the back stack, unlike the group buttons below, which clear it before
        // navigating.
        if(btnAlle != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnAlle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting before respond ensures no group stays highlighted once a plain
                    // address type is chosen.
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    // The flags true, false are the same for all six type buttons, and the group
                    // buttons pass false, false instead.
                    communicator.respond(MainActivity.ADRESSTYP_ALLE, true, false);//Funktion base here
                }
            });
        }

        if(btnKunden != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnKunden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSTYP_KUNDEN, true, false);//Funktion base here
                }
            });
        }

        if(btnLieferanten != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnLieferanten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSTYP_LIEFERANTEN, true, false);//Funktion base here
                }
            });
        }

        if(btnInteressenten != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnInteressenten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSTYP_INTERESSENTEN, true, false);//Funktion base here
                }
            });
            //je nach UserRecht den Button anzeigen oder nicht
            cUserSettings cUserSettings = new cUserSettings(getActivity());
            // The listener is attached either way; the setting only decides whether the button is
            // shown, and GONE also frees its layout space.
            if(cUserSettings.get_Adressen_Interessenten_anzeigen()){
                btnInteressenten.setVisibility(View.VISIBLE);
            }else{
                btnInteressenten.setVisibility(View.GONE);
            }
        }

        if(btnVertreter != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnVertreter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSTYP_VERTRETER, true, false);//Funktion base here
                }
            });
        }

        if(btnPersonal != null){//Nicht alle Profile besitzen diesen Button -> if abfrage nötig!
            btnPersonal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSTYP_PERSONAL, true, false);//Funktion base here
                }
            });
        }

        if(btnPersAdressGrp != null){
            // The selection is restored from the stored back-stack tag when the buttons are set
            // up. Example: a stored tag "Adressgruppen_Pers" upper-cases to "ADRESSGRUPPEN_PERS"
            // and selects this button.
            if(MainActivity.currentBackStackTagRight.toUpperCase().equals("ADRESSGRUPPEN_PERS"))
                btnPersAdressGrp.setSelected(true);

            btnPersAdressGrp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back stack is cleared before the group view is requested, so the new
                    // group view does not stack on top of the previous one.
                    com.clearBackStack();
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    // Unlike the type buttons, groups pass false as the first flag.
                    communicator.respond(MainActivity.ADRESSGRP_PERS, false, false);
                }
            });
        }
        if(btnGrpAdressGrp != null){
            // The same case-insensitive match as above, for the tag ADRESSGRUPPEN_GRUPPE.
            if(MainActivity.currentBackStackTagRight.toUpperCase().equals("ADRESSGRUPPEN_GRUPPE"))
                btnGrpAdressGrp.setSelected(true);

            btnGrpAdressGrp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the other group buttons: clear the back stack, deselect, then
                    // respond.
                    com.clearBackStack();
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSGRP_GRUPPE, false, false);
                }
            });
        }
        if(btnFirmaAdressGrp != null){
            // The same case-insensitive match, for the tag ADRESSGRUPPEN_FIRMA.
            if(MainActivity.currentBackStackTagRight.toUpperCase().equals("ADRESSGRUPPEN_FIRMA"))
                btnFirmaAdressGrp.setSelected(true);

            btnFirmaAdressGrp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing comes first here too, so the Firma group view starts on an empty
                    // back stack.
                    com.clearBackStack();
                    DeselectGroups(btnPersAdressGrp, btnGrpAdressGrp, btnFirmaAdressGrp);
                    communicator.respond(MainActivity.ADRESSGRP_FIRMA, false, false);
                }
            });
        }
    }

    /**
     * Deselectiert alle Gruppentasten
     * @param btnPersAdressGrp
     * @param btnGrpAdressGrp
     * @param btnFirmaAdressGrp
     */
    public void DeselectGroups(Button btnPersAdressGrp, Button btnGrpAdressGrp, Button btnFirmaAdressGrp){
        // Buttons missing from the current layout (null) are skipped.
        if(btnPersAdressGrp != null) btnPersAdressGrp.setSelected(false);
        // Each button is checked on its own, so a layout with only some of the group buttons still
        // has the present ones reset.
        if(btnGrpAdressGrp != null) btnGrpAdressGrp.setSelected(false);
        if(btnFirmaAdressGrp != null) btnFirmaAdressGrp.setSelected(false);
    }


    /**
     * Only forwards to the superclass; the Communicator is obtained later in onActivityCreated.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Erzeugt die OptionsMenus für dieses Fragment
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items contributed by the activity or earlier fragments, leaving
        // only menu_home's entries.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    /**
     * MenuButton(ToolbarAction) click listener
     * @param item
     * @return Gibt immer true zurück (bis jetzt nur ein MenuItem vorhanden)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result never changes, so every item, refresh or not, is reported as handled.
        boolean result = true;
        int id = item.getItemId();
        if(id == R.id.action_refresh) {
            communicator = (Communicator)getActivity();
            // The first argument names what will be refreshed, here the address data for "Alle",
            // unlike the all-data text on the home screen.
            communicator.aktualisiereAdressenAsk("die Adressdaten für \"Alle\" ", "", "", false);
        }//Ende if
        return result;
    }
}//Ende Class Home_Adressen
