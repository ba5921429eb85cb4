/*
 * Shows and edits the contact list of a process, which is kept in two parallel forms.
 * searchAdressNrList is a comma-separated list of "adressnr.lfdnr" keys that decides which
 * addresses the inherited list shows. kontaktMemo is a header line followed by one row per
 * contact. Adding goes through the address filter and comes back in onActivityResult, and deleting
 * removes the selected address from both forms. In edit mode the back key asks whether to save
 * before the activity finishes, with both forms as its result.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cUserSettings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Adressen_Vorgaenge_Kontakte extends Adressen {

    /**
     * Index 0 holds the header line, such as "FELDER=TYP,NAME,EMAIL,TELEFON"; later entries are
     * contact rows without their "n=" prefix.
     */
    public ArrayList<String> kontaktMemo = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchAdressNrList = getArguments().getString("searchAdressNrList");
        adressName = getArguments().getString("titel");
        // Only "1" turns on edit mode, which shows the add and delete actions and asks the save
        // question on back.
        WithEditMode = getArguments().getString("WithEditMode").equals("1");
        // Must run before any save, because KontakteMomoListToString builds the result from this
        // list.
        KontakMemoStringToList(getArguments().getString("KontakteMemo"));
        anzeigename = getArguments().getString("anzeigename");
        //Titelanpassen
        setTitle(anzeigename, adressName);
        //Suchhinweis anpassen
        searchView.setQueryHint("Liste durchsuchen");
        //Auswahl ohne Button direkt übergeben
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message message) {
                //WARTEN BIS ALLES ANGEZEIGT WIRT UND DANN DIE ADRESSE SUCHEN
                if (((Communicator) getActivity()).IsTabletInLandscapeMode())
                    SelectAdresse(getListView().getChildAt(0), 0);
            }
        };
        h.sendEmptyMessageDelayed(0, 300);


    }

    private void KontakMemoStringToList(String KontaktMemo)
    {
        kontaktMemo.clear();
        // The text is trimmed first so that a trailing newline does not produce an empty last row.
        String[] split = KontaktMemo.trim().split("\n");
        if (!KontaktMemo.equals(""))
        {
            for (int i = 0; i < split.length; i++) {
                // The header line is kept whole, and every later line loses everything up to and
                // including its first "=". For example, "2=\"A12.0\",..." becomes "\"A12.0\",...",
                // and a line without "=" stays whole because indexOf returns -1 and the substring
                // starts at 0.
                if (i == 0)
                    kontaktMemo.add(split[i]);
                else
                    kontaktMemo.add(split[i].substring(split[i].indexOf("=") + 1));
            }
        }
        else //Den Header trotzdem hinzufügen
        {
            // An empty memo still gets the header, so index 0 stays the header after contacts are
            // added.
            final String FELDER ="FELDER=TYP,NAME,EMAIL,TELEFON";
              kontaktMemo.add(FELDER);
        }
    }

    @Override
    public void LadeUserEinstellungen() {
        userSettings = new cUserSettings(getActivity());
        // Uses the stored sort clause, or upper-case display name when an empty string is stored.
        orderBy = userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG).equals("") ? " ORDER BY Upper(a.anzeigename)" : userSettings.readUserSettings(cUserSettings.UserSettings_Fields.ADRESSEN_SORTIERUNG);

        //Datafilter
        Filter_MitAnsprech = true;
        Filter_MitGesperrten = true;
        Filter_OhneZuordnung = false;
        kategorien = new ArrayList<>();
        kategorienVerknuepfung = "";
        //----------------
        showRefreshButtons = false;
        SaveUserSettings = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Besides the reset, add_kontakt opens the address filter with ADRESSEN_FILTER_REQUEST so
        // that the chosen address arrives in onActivityResult, and delete_kontakt removes the
        // selected address.
        if (itemId == R.id.menu_resetAllFilter) {
            LadeUserEinstellungen();
            // Reset forces display-name sorting, so a stored sort order is dropped.
            orderBy = " ORDER BY Upper(a.anzeigename)";
            setupListView(false, false);
            //Prüfen ob eine Filter gesetzt wurden
            ChangeSettingsColorIfChanged();
            //Add Menü wieder auffüllen oder leeren
            onPrepareOptionsMenu(myMenu);
        } else if (itemId == R.id.add_kontakt) {
            ((Communicator) getActivity()).AdressenFilter(true, "Kontakt hinzufügen", true, MainActivity.ADRESSEN_FILTER_REQUEST);
        } else if (itemId == R.id.delete_kontakt) {
            // curAdress is the address selected in the list; without a selection only a hint is
            // shown.
            if (curAdress != null) {
                //Die IDNR des Eintrags entfernen
                searchAdressNrList = searchAdressNrList.replaceAll("(^|,)" + Pattern.quote(curAdress.getAdressnr() + "." + curAdress.getLfdnr()) + "(?=,|$)", "");
                // Deleting the first key matches at the start without a comma, so the following
                // comma remains; for example "12.0,15.1" becomes ",15.1" and then "15.1".
                searchAdressNrList = searchAdressNrList.replaceAll("^,", "");
                // An emptied list is replaced by the marker "EMPTY", which onActivityResult
                // removes again before it adds a key.
                if (searchAdressNrList.equals(""))
                    searchAdressNrList = searchAdressNrList + "EMPTY";
                //Die IDNR im Memo suchen und falls gefunden entfernen
                int i = 0;
                // Keeps the index of the last row whose quoted key is "A" plus the address key, so
                // at most one memo row is removed.
                int index = -1;
                for (String s : kontaktMemo) {
                    if (s.startsWith("\"A" + curAdress.getAdressnr() + "." + curAdress.getLfdnr() + "\""))
                        index = i;
                    i++;
                }
                if (index > -1)
                    kontaktMemo.remove(index);

                // Clearing the selection and blanking the right pane before rebuilding stops the
                // deleted contact from staying on screen.
                curAdress = null;
                communicator.showBlankRightFragment();
                setupListView(false, false);
            } else
                Uses.ShowToastWithTextAlignCenter(getActivity(), "Bitte wählen Sie eine Adresse aus", Toast.LENGTH_SHORT);
        } else {
            super.onOptionsItemSelected(item);
        }

        // Returns true for every item, whatever the inherited handler returned.
        return true;
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after the inherited menu setup, and shows the add and delete items only in edit
        // mode.
        if (WithEditMode) {
            myMenu.findItem(R.id.add_kontakt).setVisible(true);
            myMenu.findItem(R.id.delete_kontakt).setVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ergebnis des Adressfilters
        if (MainActivity.ADRESSEN_FILTER_REQUEST == requestCode) {
            //resultCode ist -1 also eine IDNR wurde zurück gesendet, sonst 0 falls nur auf zurück gedrückt wurde
            if (resultCode == Activity.RESULT_OK) {
                // Upper-casing first means the marker is removed in any letter case, so an emptied
                // list becomes "" and the new key is not appended after "EMPTY".
                searchAdressNrList = searchAdressNrList.toUpperCase();
                searchAdressNrList = searchAdressNrList.replace("EMPTY", "");
                //Variablen beziehen vom Filter
                final String resultFilterAdressnr = data.getStringExtra("ResultFilterAdressNr");
                // For example, "" becomes "15.1", while "12.0" becomes "12.0,15.1". The returned
                // memo row is added only if an identical row is not already in the list.
                if (searchAdressNrList.equals(""))
                    searchAdressNrList = resultFilterAdressnr;
                else
                    searchAdressNrList = searchAdressNrList + "," + resultFilterAdressnr;
                //Kontakt in Liste übernehmen
                if (!kontaktMemo.contains(data.getStringExtra("ResultKontakteRow")))
                    kontaktMemo.add(data.getStringExtra("ResultKontakteRow"));
            }

            // Runs for any result of this request, including cancel, so the list is redrawn either
            // way.
            setupListView(false, false);
            //Prüfen ob eine Filter gesetzt wurden
            ChangeSettingsColorIfChanged();
        }
    }


    /**
     * Reverses KontakMemoStringToList: the first entry is written as it is, and each later one as
     * a newline, its index and "=". For example, ["FELDER=...", "\"A12.0\",..."] gives
     * "FELDER=...\n1=\"A12.0\",...". Because the numbers come from the current list order, deleted
     * rows leave no gaps.
     */
    private String KontakteMomoListToString() {
        String KontakteMemo = "";
        int i = 0;
        for (String s: kontaktMemo) {
            if (KontakteMemo.equals(""))
                KontakteMemo = KontakteMemo + s;
            else
                KontakteMemo = KontakteMemo + "\n" + i +  "=" + s ;
            i++;
        }
        return KontakteMemo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable in touch mode and hold focus, or the key listener does not
        // receive the back key.
        if (WithEditMode) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP handles each press once; every other action and key
                    // returns false and is passed on.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Neutral ("Ja") saves, negative ("Nein") discards, and
                                    // positive ("Abbrechen") stays on the screen.
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEUTRAL:  //Speichern
                                            // The result goes on the activity's own starting
                                            // intent and is returned with RESULT_OK. It carries
                                            // both the key list and the memo rebuilt as text.
                                            Intent returnIntent = getActivity().getIntent();
                                            returnIntent.putExtra("ResultKontakteListe",searchAdressNrList);
                                            returnIntent.putExtra("ResultKontakteRow",KontakteMomoListToString());
                                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                            getActivity().finish();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE: //Zurück ohne Sichern
                                            Uses.ShowToastWithTextAlignCenter(getActivity(), "Daten wurden nicht gespeichert", Toast.LENGTH_LONG);
                                            // No result is set on this path, so the caller gets
                                            // whatever result was set before, RESULT_CANCELED by
                                            // default.
                                            getActivity().finish();
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE: //Abbrechen
                                            Uses.ShowToastWithTextAlignCenter(getActivity(), "Abgebrochen", Toast.LENGTH_LONG);
                                            break;
                                    }
                                }
                            };
                            //Speichern / Ja
                            //verlassen ohne speichern / Nein
                            //abbrechen
                            if (WithEditMode)
                                Uses.AlertDialog_SaveQuestion(getActivity())
                                        .setMessage("Möchten Sie die Änderungen speichern ?")
                                        .setNeutralButton("Ja", dialogClickListener)
                                        .setNegativeButton("Nein", dialogClickListener)
                                        .setPositiveButton("Abbrechen", dialogClickListener)
                                        .show();
                            else
                                getActivity().finish();
                            // Returning true consumes the back key, so the activity stays open
                            // until the dialog is answered.
                            return true;
                        }else
                            return false;
                    } else
                        return false;
                }
            });
        }
    }
}
