/*
 * Shows appointments in one of four panels: day, week, month, or all from now on. The fragment's
 * layout holds all four panels, and the code always leaves exactly one of them visible.
 * reloadTerminListe reads the appointments into one in-memory list, either for the year of
 * CurrentDate or, for the all view, with the current date-time. Each view builder filters that
 * list per day and creates its rows or boxes in code. Date steps, the picker, swipes, menu items
 * and filter dialogs all change CurrentDate, the visible panel or the filters, then call
 * setupAllViews to rebuild. Which panel is visible is the shared state that picks the builder, the
 * title and the step size, and two static handlers let messages trigger a full reload or a sync
 * call while the fragment is resumed.
 */
package de.torrono.adressen._Termine;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cTermine;
import TorreMex.ContentProvider.cTerminePersonal;
import TorreMex.ContentProvider.cUserSettings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.torrono.adressen.Calendar_Holiday;
import de.torrono.adressen.Communicator;
import de.torrono.adressen.ProgressTask;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Allgemein.DpiInPixel;
import de.torrono.adressen._Allgemein.MyCustomFilterDialog;
import de.torrono.adressen._Allgemein.NameValuePair;
import de.torrono.adressen._Allgemein.NameValuePairArrayList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//Die Funktionsoberfläche, die für die Termine Ansicht verwendet wird.
    public class Termine extends Fragment {
    /**
     * Set from the hosting activity; used to open the appointment detail screen and to pass
     * refresh requests on.
     */
    private Communicator com;
    private cUserSettings cUserSettings;
    private LinearLayout llTagesansicht;
    private LinearLayout llMonatsansicht;
    private LinearLayout llWochenansicht;
    private LinearLayout llAlleTermineansicht;
    private TextView txt_Select_termine_datum;
    private LinearLayout llToolbar;
    public Menu myMenu;
    /**
     * Selected day as dd.MM.yyyy. The substring calls in this class depend on this exact format: 6
     * to 10 is the year, 3 to 5 the month and 0 to 2 the day. It stays empty only until
     * onActivityCreated sets today.
     */
    public String CurrentDate = "";
    private String mAdressID = "";
    /**
     * Text for the title holding the address display name, or empty when no address ID was passed
     * in the arguments.
     */
    private String mAdressIDName = "";
    /**
     * While true, readTermine receives mAdressID and the loaded list is limited to that address;
     * the menu toggles it.
     */
    private boolean UseAdressFilter = false;
    private cTermine cTermine;
    /**
     * Every appointment loaded by reloadTerminListe. All views filter this list per day instead of
     * querying the database again.
     */
    private List<ObjTermin> liste = new ArrayList<>();
    /**
     * The part of liste valid on CurrentDate, rebuilt at the start of each createTagesansicht
     * pass.
     */
    private List<ObjTermin> listeTagesansicht = new ArrayList<>();
    private ScrollView sc;
    /**
     * Scroll target for the day view. -1000 means no box has been placed yet, and
     * scrollToFirstTermin then does nothing.
     */
    private int PositionOfFirstTermin = -1000;

    public ProgressDialog dialog;
    private ProgressTask progressTask;

//Zwei Handler, so dass Synchronisationsarbeiten ausgeführt werden können
    public static Handler myRefreshHandlerAll;
    public static Handler mySyncWithoutAskHandler;
    // The handlers this instance set, so onDestroy clears the static ones only while they are still its own.
    private Handler ownRefreshHandlerAll;
    private Handler ownSyncWithoutAskHandler;

    /**
     * Year that liste was loaded for, used as a cache key. Loading the all view empties it, so the
     * next dated view always sees a year change and reloads.
     */
    private String Year = "";
    /**
     * Used as dp in the month height formula but as plain pixels in the week height formula.
     */
    private final int ButtonLayoutHeight = 35;
    private ImageButton ingBtn_Select_termine_datum_minus;
    private ImageButton ingBtn_Select_termine_datum_plus;
    /**
     * Y of the last touch-down on the day grid in pixels, kept for the long-click handler that
     * opens a new appointment at that hour.
     */
    private int UhrzeitByClick = 0;

    /**
     * Pixel width of one appointment column in the day view. The first createTagesansicht pass
     * sets it, and the second pass reads it when building the boxes.
     */
    private float TerminWidth = 0;
    private SwipyRefreshLayout mSwipyRefreshLayoutTag;
    private SwipyRefreshLayout mSwipyRefreshLayoutWoche;
    private SwipyRefreshLayout mSwipyRefreshLayoutMonat;
    /**
     * Name and personnel-number pairs, read again on every setupAllViews. A match's index in this
     * list also picks the name's text colour.
     */
    private NameValuePairArrayList personalListe;
    private DpiInPixel dpiInPixel;
    /**
     * Number of side-by-side columns needed for overlapping appointments of the day; each
     * recursion level of addCollisionTermine adds one.
     */
    private int ColoumnCount = 0;
    private int bedienerColor = 0;
    /**
     * Selected personnel and group values passed to readTermine. A size above one switches on the
     * name labels and raises the minimum column width.
     */
    public ArrayList<String> Filter_personalList = new ArrayList<String>();

    public Termine() {

    }

//Initialisiert das Fragment beim start
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must not be null here. A missing AdressID key becomes an empty string,
        // which leaves the address filter off.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mAdressID = getArguments().getString("AdressID") == null ? "" : getArguments().getString("AdressID");
        if (!mAdressID.equals("")) {
            mAdressIDName = "(Adresse: \"" + new cAdressen(getActivity()).getAnzeigeNameFromAdressID(getActivity(), mAdressID) + "\") ";
            UseAdressFilter = true;
        }
        cUserSettings = new cUserSettings(getActivity());
        // Throws ClassCastException if the hosting activity does not implement Communicator.
        com = (Communicator) getActivity();
        dpiInPixel = new DpiInPixel(this.getActivity());
    }

//Erstellt das Filtermenü für Termine.
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears existing items first, so repeated calls do not add the appointment menu twice.
        menu.clear();
        inflater.inflate(R.menu.menu_termine, menu);
        // Kept so onPrepareOptionsMenu and ChangeSettingsColorIfChanged can be called from other
        // places; both need this callback to have run first.
        myMenu = menu;
    }

// Erstellt eine Defaultansicht für die Termine Anzeige
    //Mögliche Ansichten sind Tag, Woche, Monat, Alle. Defaultansicht ist Tages.
    public void preSetViewVisibility() {
        // The lookups and the view choice happen only while a panel field is still null. Later
        // calls change nothing, so the stored view is applied only on first display.
        if (llTagesansicht == null || llMonatsansicht == null || llWochenansicht == null || llAlleTermineansicht == null) {
            Button btn_select_termine_datum = (Button) getActivity().findViewById(R.id.select_termine_datum);
            btn_select_termine_datum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDatePickerDialog();
                }
            });
            llTagesansicht = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Termine_Tagesansicht);
            llMonatsansicht = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Termine_Monatsansicht);
            llWochenansicht = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Termine_Wochenansicht);
            llAlleTermineansicht = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Termine_Jahresansicht);
            llToolbar = (LinearLayout) getActivity().findViewById(R.id.linear_termine_toolbar);
            sc = (ScrollView) getActivity().findViewById(R.id.scrollViewTermineVertical);
            String view = cUserSettings.readUserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.TERMINE_VIEW);

            //Bei neuen Terminen seit dem letzten Aufruf werden alle Termine angezeigt
            if (cTermine.existsNewTerminSinceLastView()) {
                view = "3";
                cUserSettings.writeTA_UserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_TERMINE, Uses.getDateTime());
            }

            // Codes: 1 is week, 2 is month, 3 is all future, and anything else is the day view.
            // The toolbar with the date buttons is hidden only for the all view.
            if (view.equals("1")) {
                llTagesansicht.setVisibility(View.GONE);
                llMonatsansicht.setVisibility(View.GONE);
                llWochenansicht.setVisibility(View.VISIBLE);
                llToolbar.setVisibility(View.VISIBLE);
                llAlleTermineansicht.setVisibility(View.GONE);
            } else if (view.equals("2")) {
                llTagesansicht.setVisibility(View.GONE);
                llMonatsansicht.setVisibility(View.VISIBLE);
                llWochenansicht.setVisibility(View.GONE);
                llToolbar.setVisibility(View.VISIBLE);
                llAlleTermineansicht.setVisibility(View.GONE);
            } else if (view.equals("3")) {
                llTagesansicht.setVisibility(View.GONE);
                llMonatsansicht.setVisibility(View.GONE);
                llWochenansicht.setVisibility(View.GONE);
                llAlleTermineansicht.setVisibility(View.VISIBLE);
                llToolbar.setVisibility(View.GONE);
            } else {
                llTagesansicht.setVisibility(View.VISIBLE);
                llMonatsansicht.setVisibility(View.GONE);
                llWochenansicht.setVisibility(View.GONE);
                llAlleTermineansicht.setVisibility(View.GONE);
                llToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

//Lädt das Layout des Fragments
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_termine, container, false);
    }

//Initialisiert die Datenbankverbindung und speichert das aktuelle Datum in eine interne Variable. Danach werden die Ansichten eingerichtet.
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters here. CurrentDate must be set before setupAllViews, because
        // reloadTerminListe cuts the year out of it.
        super.onActivityCreated(savedInstanceState);
        CurrentDate = Uses.getDate();
        Filter_personalList = cUserSettings.get_Termine_Filter_Personal();
        // preSetViewVisibility needs cTermine. It must run before setupAllViews, which reads the
        // panels' visibility to choose what to build.
        cTermine = new cTermine(getActivity());
        preSetViewVisibility();
        setupAllViews(false);
        // Wired after the first build; the swipe layouts only change CurrentDate and call
        // setupAllViews again.
        SetupSwipyRefreshLayouts();
    }

//Erstellt die Handler zum Aktualisieren der Ansicht und zum Synchronisieren ohne Rückfrage
    @Override
    public void onResume() {
        super.onResume();
        // Every resume replaces both static handlers with new instances bound to this fragment. A
        // message to this one triggers a full reload, and an exception from the rebuild is caught
        // and dropped.
        myRefreshHandlerAll = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() != null)
                    try {
                        setupAllViews(true);
                    } catch (Exception e) {

                    }
            }
        };

        mySyncWithoutAskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() != null) {
                    // msg.obj must be a String[] with at least two entries. A third entry is
                    // optional and defaults to an empty string.
                    String mTabelle[] = (String[]) msg.obj;
                    ((Communicator) getActivity()).aktualisiereAdressenWtihoutAsk(mTabelle[0], mTabelle[1], mTabelle.length > 2 ? mTabelle[2] : "", false, false);
                }
            }
        };
        // Remembered so that onDestroy can tell whether the static fields still point at this
        // instance's handlers.
        ownRefreshHandlerAll = myRefreshHandlerAll;
        ownSyncWithoutAskHandler = mySyncWithoutAskHandler;

    }

    @Override
    public void onDestroy() {
        // Pending messages are removed before the static references are released, so a queued
        // refresh does not reach this fragment after destruction.
        if (ownRefreshHandlerAll != null) ownRefreshHandlerAll.removeCallbacksAndMessages(null);
        if (ownSyncWithoutAskHandler != null) ownSyncWithoutAskHandler.removeCallbacksAndMessages(null);
        if (myRefreshHandlerAll == ownRefreshHandlerAll) myRefreshHandlerAll = null;
        if (mySyncWithoutAskHandler == ownSyncWithoutAskHandler) mySyncWithoutAskHandler = null;
        ownRefreshHandlerAll = null;
        ownSyncWithoutAskHandler = null;
        super.onDestroy();
    }

    /**
     * All three layouts get the same handler. A pull from the bottom moves forward and any other
     * direction moves back, by the unit of the visible view. Refreshing is switched off at once
     * because the date step has already started the rebuild. Each layout is disabled right after
     * its listener is set.
     */
    public void SetupSwipyRefreshLayouts() {
        mSwipyRefreshLayoutTag = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayoutTag);
        mSwipyRefreshLayoutTag.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //Beim drüber schieben wird +1 rechnen ansonsten -1 rechnen(SwipyRefreshLayouts)
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    AddDayMonthToCurrentDate();
                } else {
                    SubstractDayMonthToCurrentDate();
                }
                mSwipyRefreshLayoutTag.setRefreshing(false);
            }
        });
        mSwipyRefreshLayoutTag.setEnabled(false);

        mSwipyRefreshLayoutWoche = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayoutWoche);
        mSwipyRefreshLayoutWoche.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //Beim drüber schieben wird +1 rechnen ansonsten -1 rechnen(SwipyRefreshLayouts)
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    AddDayMonthToCurrentDate();
                } else {
                    SubstractDayMonthToCurrentDate();
                }
                mSwipyRefreshLayoutWoche.setRefreshing(false);
            }
        });
        mSwipyRefreshLayoutWoche.setEnabled(false);

        mSwipyRefreshLayoutMonat = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyRefreshLayoutMonat);
        mSwipyRefreshLayoutMonat.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //Beim drüber schieden wird +1 rechnen ansonsten -1 rechnen(SwipyRefreshLayouts)
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    AddDayMonthToCurrentDate();
                } else {
                    SubstractDayMonthToCurrentDate();
                }
                mSwipyRefreshLayoutMonat.setRefreshing(false);
            }
        });
        mSwipyRefreshLayoutMonat.setEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds without reloading, because column widths and row heights are computed from the
        // display metrics, which may differ after the change.
        setupAllViews(false);
    }

//Lädt die Personalliste und die Termine und baut die sichtbare Ansicht verzögert neu auf.
    public void setupAllViews(final boolean neuLaden) {
        // neuLaden true forces a database read even when the year is unchanged; false reuses liste
        // while the year of CurrentDate matches Year.
        personalListe = getTerminePersonalList();

        reloadTerminListe(neuLaden);

        // The title follows whichever panel is visible, so callers must set visibility before
        // calling this method.
        if (llTagesansicht.getVisibility() == View.VISIBLE) {
            getActivity().setTitle("Termine " + mAdressIDName + ": Tagesansicht");
        } else if (llWochenansicht.getVisibility() == View.VISIBLE) {
            getActivity().setTitle("Termine " + mAdressIDName + ": Wochenansicht");
        } else if (llMonatsansicht.getVisibility() == View.VISIBLE) {
            getActivity().setTitle("Termine " + mAdressIDName + ": Monatsansicht");
        } else if (llAlleTermineansicht.getVisibility() == View.VISIBLE) {
            getActivity().setTitle("Termine " + mAdressIDName + ": Zukünftige Termine");
        }

        // The view build is queued to run 100 ms later, after this method has returned and the
        // loading toast has been requested. The builders check visibility when the message runs,
        // not at call time.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (llTagesansicht.getVisibility() == View.VISIBLE) {
                    SetupTerminListeTagesansicht();
                    scrollToFirstTermin();
                } else if (llWochenansicht.getVisibility() == View.VISIBLE) {
                    SetupTerminListeWochenansicht();
                } else if (llMonatsansicht.getVisibility() == View.VISIBLE) {
                    SetupTerminListeMonatsansicht();
                } else if (llAlleTermineansicht.getVisibility() == View.VISIBLE) {
                    SetupTerminListeAlleTerminesansicht();
                }
                setCurrentDateButton();

                // No date toast for the all view, whose toolbar with the date label is hidden.
                if (llAlleTermineansicht.getVisibility() == View.GONE) {
                    Uses.ShowToastWithTextAlignCenter(getActivity(), GetCurrentDateAnzeigeText(true), Toast.LENGTH_SHORT);
                }
            }
        }.sendEmptyMessageDelayed(0, 100);

        Uses.ShowToastWithTextAlignCenter(this.getActivity(), "Termine werden geladen...", Toast.LENGTH_SHORT);
    }


//Scrollt in der Tagesansicht zum ersten Termin des Tages.
    public void scrollToFirstTermin() {
        // -1000 is the value SetupTerminListeTagesansicht resets to; any larger value was stored
        // by createTermin.
        if (PositionOfFirstTermin > -1000) {
            // Posted rather than called directly, so the scroll runs after the current message has
            // finished adding the boxes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sc.smoothScrollTo(0, PositionOfFirstTermin);
                }
            }, 0);
        }
    }

//Die Funktion erstellt einen Dialog für die Datumsauswahl
    private void ShowDatePickerDialog() {

        //Benötigte Informationen für den Dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setIcon(R.drawable.ico_date_time_preferences);
        alert.setTitle("Datumauswahl:");
        final DatePicker picker = new DatePicker(getActivity());
        picker.setPadding(dpiInPixel.getdpi5(), dpiInPixel.getdpi15(), dpiInPixel.getdpi5(), dpiInPixel.getdpi15());
        picker.setSpinnersShown(true);
        picker.setCalendarViewShown(false);
        alert.setView(picker);

        //Liest das aktuelle Datum im dd.MM.yyyy Format ein.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        Date date = null;
        try {
            // Calendar months are zero-based, which is also what DatePicker.init expects. If
            // CurrentDate does not parse, the picker keeps its own initial date.
            Calendar cal = Calendar.getInstance();
            date = formatter.parse(CurrentDate);
            cal.setTime(date);
            picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Default Buttonführung des Dialogs
        alert.setNeutralButton("Übernehmen", null);
        alert.setPositiveButton("Abbrechen", null);

        //Erstellt den Dialog und übernimmt das ausgewählte Datum in die Termine-Ansicht unter der Variable CurrentDate
        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_Uebernehmen = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                Button btn_Abbrechen = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // Übernimmt das gewählte Datum
                btn_Uebernehmen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Day and month are zero-padded to keep the dd.MM.yyyy format, and
                        // getMonth is zero-based. A picker showing day 5 and month index 2
                        // therefore yields "05" and "03".
                        final String datum = picker.getDayOfMonth() >= 10 ? picker.getDayOfMonth() + "" : "0" + picker.getDayOfMonth();
                        final String monat = picker.getMonth() + 1 >= 10 ? (picker.getMonth() + 1) + "" : "0" + (picker.getMonth() + 1);
                        final String jahr = picker.getYear() + "";
                        CurrentDate = datum + "." + monat + "." + jahr;
                        alertDialog.dismiss();
                        // No forced reload; reloadTerminListe still reads again if the picked year
                        // differs from Year.
                        setupAllViews(false);
                    }
                });

                // Abbrechen schließt den Dialog
                btn_Abbrechen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

//Funktion, welche durch setupAllViews aufgerufen wird, wenn das CurrentDate des aktuellen Zeitpunktes verändert wird
    private void reloadTerminListe(boolean neuLaden) {
        //Überprüft ob das internen Year dem aktuellen Initierten Year entspricht
        String currentYear = CurrentDate.substring(6, 10);
        // Reloads only when the year of CurrentDate differs from the cached Year, or when neuLaden
        // is set. Stepping within one year reuses liste, while stepping across a year end triggers
        // a new read.
        if (!currentYear.equals(Year) || neuLaden) {
            String DateTime = "";
            // The all view queries with an empty year and the current date-time. It also empties
            // Year, so the next dated view sees a year change and reloads.
            if (llAlleTermineansicht.getVisibility() == View.VISIBLE) {
                Year = "";
                DateTime = Uses.getDateTime();
            } else {
                Year = currentYear;
            }
            // Emptied before the read, so a failing query leaves the list empty rather than
            // holding the previous year's entries.
            liste.clear();
            //Erstellt einen neuen Cursor, welcher auf die Datenbanken zugreift (cTermine ist die Verbindung), dieser holt dann die Benötigten Daten
            Cursor c = null;
            try {
                // The address ID is passed only while UseAdressFilter is on, otherwise an empty
                // string.
                c = cTermine.readTermine("", "", Year, Filter_personalList, DateTime, UseAdressFilter ? mAdressID : "");
                if (c.moveToFirst()) {
                    do {
                        // getColumnIndexOrThrow raises IllegalArgumentException if the cursor
                        // lacks a column, so every named column must be returned by readTermine.
                        String mTERMINID = c.getString(c.getColumnIndexOrThrow("SYS_TERMINID"));
                        String mEVENTTYPE = c.getString(c.getColumnIndexOrThrow("SYS_EVENTTYPE"));
                        String mACTUALFINISH = c.getString(c.getColumnIndexOrThrow("SYS_ACTUALFINISH"));
                        String mACTUALSTART = c.getString(c.getColumnIndexOrThrow("SYS_ACTUALSTART"));
                        String mSTART = c.getString(c.getColumnIndexOrThrow("SYS_START"));
                        String mFINISH = c.getString(c.getColumnIndexOrThrow("SYS_FINISH"));
                        String mOPTIONS = c.getString(c.getColumnIndexOrThrow("SYS_OPTIONS"));
                        String mCAPTION = c.getString(c.getColumnIndexOrThrow("SYS_CAPTION"));
                        String mRESOURCEID = c.getString(c.getColumnIndexOrThrow("SYS_RESOURCEID"));
                        String mLOCATION = c.getString(c.getColumnIndexOrThrow("SYS_LOCATION"));
                        String mNOTES = c.getString(c.getColumnIndexOrThrow("SYS_MESSAGE"));
                        String mREMINDERDATE = c.getString(c.getColumnIndexOrThrow("SYS_REMINDERDATE"));
                        String mREMINDERMINUTES = c.getString(c.getColumnIndexOrThrow("SYS_REMINDERMINUTES"));
                        String mSTATE = c.getString(c.getColumnIndexOrThrow("SYS_STATE"));
                        String mBESCHRIFTUNGSFARBE = c.getString(c.getColumnIndexOrThrow("BESCHRIFTUNGSFARBE"));
                        String mKONTAKT = c.getString(c.getColumnIndexOrThrow("KONTAKT"));
                        String mPRIVAT = c.getString(c.getColumnIndexOrThrow("PRIVAT"));
                        String mAENDBEDIENER = c.getString(c.getColumnIndexOrThrow("AENDBED"));
                        String mAENDDATUM = c.getString(c.getColumnIndexOrThrow("AENDDATUM"));
                        String mKATEGORIE = c.getString(c.getColumnIndexOrThrow("KATEGORIE"));
                        String mPROJEKTID = c.getString(c.getColumnIndexOrThrow("PROJECTID"));
                        String mSATZART = c.getString(c.getColumnIndexOrThrow("SATZART"));
                        String mDAUER = c.getString(c.getColumnIndexOrThrow("DAUER"));
                        String mZUSTAENDIG = c.getString(c.getColumnIndexOrThrow("ZUSTAENDIG"));
                        String mCREATEBED = c.getString(c.getColumnIndexOrThrow("CREATEBED"));
                        String mSTATUS = c.getString(c.getColumnIndexOrThrow("STATUS"));
                        String mSTATUSPROZ = c.getString(c.getColumnIndexOrThrow("STATUSPROZ"));
                        String mADRESSID = c.getString(c.getColumnIndexOrThrow("ADRESSID"));
                        String mBELEGID = c.getString(c.getColumnIndexOrThrow("BELEGID"));
                        String mCREATEDATUM = c.getString(c.getColumnIndexOrThrow("CREATEDATUM"));
                        String mBESCHRIFTUNG = c.getString(c.getColumnIndexOrThrow("BESCHRIFTUNG"));
                        String mBEARBDAUER = c.getString(c.getColumnIndexOrThrow("BEARBDAUER"));
                        String mPROJEKTNR = c.getString(c.getColumnIndexOrThrow("PROJEKTNR"));
                        String mTICKETNR = c.getString(c.getColumnIndexOrThrow("TICKETNR"));
                        String mPRIORITAET = c.getString(c.getColumnIndexOrThrow("PRIORITAET"));
                        String mTERMINKATEGORIE = c.getString(c.getColumnIndexOrThrow("TERMINKATEGORIE"));
                        String nKzAnhang = c.getString(c.getColumnIndexOrThrow("KZAnhang"));
                        String mSyncDatum = c.getString(c.getColumnIndexOrThrow("Syncdatum"));

                        //Erstellt ein neues Objekt, welches dann in die zuvor erstellte Liste hinzugefügt wird
                        ObjTermin obj = new ObjTermin(mTERMINID, mEVENTTYPE, mACTUALFINISH, mACTUALSTART,
                                mSTART, mFINISH, mOPTIONS, mCAPTION, mRESOURCEID, mLOCATION,
                                mNOTES, mREMINDERDATE, mREMINDERMINUTES, mSTATE, mBESCHRIFTUNGSFARBE,
                                mKONTAKT, mPRIVAT, mAENDBEDIENER, mAENDDATUM, mKATEGORIE, mPROJEKTID, mSATZART,
                                mDAUER, mZUSTAENDIG, mCREATEBED, mSTATUS, mSTATUSPROZ, mADRESSID,
                                mBELEGID, mCREATEDATUM, mBESCHRIFTUNG, mBEARBDAUER, mPROJEKTNR, mTICKETNR,
                                mPRIORITAET, mTERMINKATEGORIE, nKzAnhang, mSyncDatum);
                        liste.add(obj);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }

//Richtet die Views für die Monatsansicht ein
    private void SetupTerminListeMonatsansicht() {
        //Dient zum Erzeugen der Kalender
        String mStringDate = Uses.getFirstDateOfCurrentMonth(CurrentDate);
        // MM of the month's first day, used to hide the leading and trailing days that belong to
        // neighbouring months.
        String mCurrentMonth = mStringDate.substring(3, 5);

        //wir brauchen den Montag als Anfangspunkt, Durchlauft jeden Tag, bis der Montag erreicht ist
        Integer day = Uses.DayOfWeek(mStringDate);
        // The loop steps back at most six days, so a month starting on Thursday steps back 3.
        while (day != Calendar.MONDAY) {
            mStringDate = Uses.SubtractDayToStringDate(mStringDate, 1);
            day = Uses.DayOfWeek(mStringDate);
        }

//Erscheinungsbild des Monatsbereiches wird eingestellt, jede Zeile beginnt mit dem Folgetag der vorherigen
        mStringDate = SetDayTextMonatsansicht(R.id.linearLayout_Termine_Monatsansicht_Row1, mStringDate, mCurrentMonth);
        mStringDate = SetDayTextMonatsansicht(R.id.linearLayout_Termine_Monatsansicht_Row2, mStringDate, mCurrentMonth);
        mStringDate = SetDayTextMonatsansicht(R.id.linearLayout_Termine_Monatsansicht_Row3, mStringDate, mCurrentMonth);
        mStringDate = SetDayTextMonatsansicht(R.id.linearLayout_Termine_Monatsansicht_Row4, mStringDate, mCurrentMonth);
        mStringDate = SetDayTextMonatsansicht(R.id.linearLayout_Termine_Monatsansicht_Row5, mStringDate, mCurrentMonth);
        mStringDate = SetDayTextMonatsansicht(R.id.linearLayout_Termine_Monatsansicht_Row6, mStringDate, mCurrentMonth);

        //Fenstergrößenanpassung, Hier wird die Größe über die Zeilen in eine 6- oder 5-Zeilige Ansicht unterschieden
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Row 6 is made visible first so that its first cell can be tested. That cell's number is
        // visible only when its date lies in the current month, as set by SetDayTextMonatsansicht.
        LinearLayout ll6 = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Termine_Monatsansicht_Row6);
        SetDayRowMonatsansichtVisibility(R.id.linearLayout_Termine_Monatsansicht_Row6, false);
        LinearLayout l = (LinearLayout) ll6.getChildAt(0);

        float mHeightOfDay = 0;
        // If row 6 starts inside the month, six rows share the height; otherwise row 6 is hidden
        // and five rows share it. A 31-day month starting on Sunday steps back six days to a
        // Monday, so row 6 begins on day 30 and six rows are needed.
        if (l.getChildAt(0).getVisibility() == View.VISIBLE) {
            // The available height is the screen height minus fixed DpiInPixel amounts and the
            // button bar of ButtonLayoutHeight dp.
            mHeightOfDay = (metrics.heightPixels - dpiInPixel.getdpi92() - dpiInPixel.getdpi15() - dpiInPixel.getdpi7x1() - (dpiInPixel.convertDpiInPixel(ButtonLayoutHeight))) / 6;
        } else {
            SetDayRowMonatsansichtVisibility(R.id.linearLayout_Termine_Monatsansicht_Row6, true);
            mHeightOfDay = (metrics.heightPixels - dpiInPixel.getdpi92() - dpiInPixel.getdpi15() - dpiInPixel.getdpi7x1() - (dpiInPixel.convertDpiInPixel(ButtonLayoutHeight))) / 5;
        }

//Setzt die Höhe der Tage in allen Zeilen des Monats.
        SetHeightMonatsansichtDay(R.id.linearLayout_Termine_Monatsansicht_Row1, mHeightOfDay);
        SetHeightMonatsansichtDay(R.id.linearLayout_Termine_Monatsansicht_Row2, mHeightOfDay);
        SetHeightMonatsansichtDay(R.id.linearLayout_Termine_Monatsansicht_Row3, mHeightOfDay);
        SetHeightMonatsansichtDay(R.id.linearLayout_Termine_Monatsansicht_Row4, mHeightOfDay);
        SetHeightMonatsansichtDay(R.id.linearLayout_Termine_Monatsansicht_Row5, mHeightOfDay);
        SetHeightMonatsansichtDay(R.id.linearLayout_Termine_Monatsansicht_Row6, mHeightOfDay);

//Setzt den Monat visible, d.h. er wird angezeigt
        LinearLayout llMonthz = (LinearLayout) getActivity().findViewById(R.id.linearlayoutMonat);
        llMonthz.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the rounded height into the existing LayoutParams of each day cell in the row; for
     * example, 312.6 px becomes 313.
     */
    private void SetHeightMonatsansichtDay(int idRow, float mHeightOfDay) {
        LinearLayout ll = (LinearLayout) getActivity().findViewById(idRow);
        for (int idx = 0; idx < ll.getChildCount(); idx++) {
            if (mHeightOfDay > dpiInPixel.getdpi45()) {
                ((LinearLayout) ll.getChildAt(idx)).getLayoutParams().height = Math.round(mHeightOfDay);
            } else {
                ((LinearLayout) ll.getChildAt(idx)).getLayoutParams().height = Math.round(mHeightOfDay);
            }
        }
    }


    /**
     * Fills one row of the month grid starting at mStringDate. Each cell gets its day number,
     * month membership, today and holiday colouring, a one-line appointment preview and its frame.
     * The method returns the date after the last cell.
     */
    private String SetDayTextMonatsansicht(int idRow, String mStringDate, String mCurrentMonth) {

        // Flags of a cell's first appointment. They are read only for a cell whose count is
        // exactly one, and that count is reached in the same iteration that sets them.
        boolean ganztag = false;
        boolean mehrtaegig = false;

        LinearLayout ll7 = (LinearLayout) getActivity().findViewById(idRow);

//Durchläuft die Tage der Zeile
        for (int idx = 0; idx < ll7.getChildCount(); idx++) {
            LinearLayout day = (LinearLayout) ll7.getChildAt(idx);

            // Copy captured by the click listener, because mStringDate moves on to the next day at
            // the end of each iteration.
            String mDateOfDay = mStringDate;
            // Index 1 holds the preview added by an earlier build; removing it keeps repeated
            // rebuilds from stacking previews.
            if (day.getChildCount() > 1) {
                day.removeViewAt(1);
            }

            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDateAsCurrentDate(mDateOfDay);
                }
            });

            final TextView txt = (TextView) day.getChildAt(0);
            txt.setText(mStringDate.substring(0, 2));

//Blendet den Tag aus, falls er nicht im aktuellen Monat liegt
            if (mStringDate.substring(3, 5).equals(mCurrentMonth)) {
                txt.setVisibility(View.VISIBLE);
                day.setEnabled(true);
            } else {
                txt.setVisibility(View.INVISIBLE);
                day.setEnabled(false);
            }

//Hebt den aktuellen Tag hervor
            if (Uses.getDate().equals(mStringDate)) {
                Uses.setBackground(txt, getResources().getDrawable(R.drawable.roundedbutton));
                txt.setTextColor(Color.WHITE);
            } else {
                txt.setTextColor(Color.parseColor("#0A3366"));
                Uses.setBackground(txt, null);
            }

//Setzt die Feiertage auf rot
            if (!Calendar_Holiday.IsFeiertag(mStringDate).equals("")) {
                txt.setTextColor(Color.RED);
            } else if (Uses.getDate().equals(mStringDate)) {
                txt.setTextColor(Color.WHITE);
            } else {
                txt.setTextColor(Color.parseColor("#0A3366"));
            }

// Zeigt den ersten Termin des Tages an bzw. einen Hinweis auf mehrere Termine
            LinearLayout layoutDay = (LinearLayout) day;
            TextView txtDay = (TextView) (layoutDay.getChildAt(0));
            String mText = "";
            String mColor = "0";
            int cNoOfTerminsAtDay = 0;

            // Appointments are counted only for days of the current month. The loop stops at the
            // second match, because the cell shows either one preview or the text for several.
            if (txtDay.getVisibility() == View.VISIBLE) {
                for (ObjTermin obj : liste) {
                    if (checkIfTerminIsValidForTagesansichtAsInteger(obj, mStringDate)) {
                        cNoOfTerminsAtDay++;
                        if (cNoOfTerminsAtDay == 1) {
                            mText = obj.getAnzeigeStartVonBisNurZeit() + " " + obj.getmBetreff();
                            mColor = obj.getmBeschriftungsfarbe();
                            ganztag = obj.IsGanzTag();
                            mehrtaegig = obj.getmStartDate().equals(obj.getmEndDate()) ? false : true;
                        } else {
                            break;
                        }
                    }
                }
            }

            // The preview box uses state 3 with colour "0", so every state of its background stays
            // white.
            if (cNoOfTerminsAtDay > 0) {
                TextView txtviewTermin = new TextView(getActivity());
                txtviewTermin.setTextColor(Color.parseColor("#0A3366"));
                txtviewTermin.setTextSize(16);
                txtviewTermin.setSingleLine(true);
                Uses.setBackground(txtviewTermin, setTerminBeschriftungRectangleColor(getActivity(), "0", 3, 0));
                LinearLayout.LayoutParams llpTermin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpiInPixel.getdpi25());
                llpTermin.setMargins(dpiInPixel.getdpi3(), dpiInPixel.getdpi3(), dpiInPixel.getdpi3(), 0);
                if (cNoOfTerminsAtDay == 1) {
                    txtviewTermin.setText(mText);
                    txtviewTermin.setPadding(dpiInPixel.getdpi1(), dpiInPixel.getdpi1(), dpiInPixel.getdpi1(), dpiInPixel.getdpi1());

                    if (ganztag) {
                        this.drawGanztagesSymbol(txtviewTermin);
                    } else if (mehrtaegig) {
                        this.drawMehrtaegigSymbol(txtviewTermin);
                    }

                    layoutDay.addView(txtviewTermin, llpTermin);
                } else if (cNoOfTerminsAtDay > 1) {
                    txtviewTermin.setText("Mehrere Termine...");
                    txtviewTermin.setPadding(dpiInPixel.getdpi1(), dpiInPixel.getdpi1(), dpiInPixel.getdpi1(), dpiInPixel.getdpi1());
                    layoutDay.addView(txtviewTermin, llpTermin);
                }
            }

            // The cell frame takes the first appointment's colour, or "0" when the day has none.
            // The selected date uses state 4 and every other day state 2.
            if (this.CurrentDate.equals(mStringDate)) {
                Uses.setBackground(layoutDay, setTerminBeschriftungRectangleColor(getActivity(), mColor, 4, 0));
            } else {
                Uses.setBackground(layoutDay, setTerminBeschriftungRectangleColor(getActivity(), mColor, 2, 0));
            }
            mStringDate = Uses.AddDayToStringDate(mStringDate, 1);
        }
        return mStringDate;
    }

//Tagesansicht entsteht, sobald man in der Monats- oder Wochenansicht auf einen Tag klickt.
//SetDateAsCurrentDate setzt das Datum und wechselt in die Tagesansicht
    public void SetDateAsCurrentDate(String mDate) {
        // Switches from the month, week or all view to the day view at the clicked date.
        // setupAllViews reloads if the date lies in a year other than Year, which is always the
        // case after the all view. setCurrentDateButton is called directly, and the delayed build
        // calls it again; myMenu must already be set for the menu refresh.
        this.CurrentDate = mDate;
        llMonatsansicht.setVisibility(View.GONE);
        llWochenansicht.setVisibility(View.GONE);
        llAlleTermineansicht.setVisibility(View.GONE);
        llTagesansicht.setVisibility(View.VISIBLE);
        setupAllViews(false);
        setCurrentDateButton();
        onPrepareOptionsMenu(myMenu);
    }

//Blendet eine Zeile der Monatsansicht ein oder aus
    private void SetDayRowMonatsansichtVisibility(int idRow, boolean gone) {
        // gone true hides every cell of the row; false shows every cell again.
        LinearLayout ll = (LinearLayout) getActivity().findViewById(idRow);
        for (int idx = 0; idx < ll.getChildCount(); idx++) {
            LinearLayout day = (LinearLayout) ll.getChildAt(idx);
            if (gone) {
                day.setVisibility(View.GONE);
            } else {
                day.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the seven day columns of the week containing CurrentDate, starting at
     * FirstDayOfWeek, then gives each column the same minimum height.
     */
    private void SetupTerminListeWochenansicht() {


        TextView txtTitleMontag = (TextView) getActivity().findViewById(R.id.txt_termine_title_montag);
        TextView txtTitleDienstag = (TextView) getActivity().findViewById(R.id.txt_termine_title_dienstag);
        TextView txtTitleMittwoch = (TextView) getActivity().findViewById(R.id.txt_termine_title_mittwoch);
        TextView txtTitleDonnerstag = (TextView) getActivity().findViewById(R.id.txt_termine_title_donnerstag);
        TextView txtTitleFreitag = (TextView) getActivity().findViewById(R.id.txt_termine_title_freitag);
        TextView txtTitleSamstag = (TextView) getActivity().findViewById(R.id.txt_termine_title_samstag);
        TextView txtTitleSonntag = (TextView) getActivity().findViewById(R.id.txt_termine_title_sonntag);

        LinearLayout ll_montag = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Montag);
        LinearLayout ll_dienstag = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Dienstag);
        LinearLayout ll_mittwoch = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Mittwoch);
        LinearLayout ll_donnerstag = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Donnerstag);
        LinearLayout ll_freitag = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Freitag);
        LinearLayout ll_samstag = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Samstag);
        LinearLayout ll_sonntag = (LinearLayout) getActivity().findViewById(R.id.linear_layout_termine_Woche_Sonntag);

        // The later days are this first day plus 1 to 6 days.
        String mFirstDayOfWeek = Uses.FirstDayOfWeek(this.CurrentDate);

        resetLinearViewOfWeekDay(txtTitleMontag, ll_montag, "Montag, ", mFirstDayOfWeek);
        resetLinearViewOfWeekDay(txtTitleDienstag, ll_dienstag, "Dienstag, ", Uses.AddDayToStringDate(mFirstDayOfWeek, 1));
        resetLinearViewOfWeekDay(txtTitleMittwoch, ll_mittwoch, "Mittwoch, ", Uses.AddDayToStringDate(mFirstDayOfWeek, 2));
        resetLinearViewOfWeekDay(txtTitleDonnerstag, ll_donnerstag, "Donnerstag, ", Uses.AddDayToStringDate(mFirstDayOfWeek, 3));
        resetLinearViewOfWeekDay(txtTitleFreitag, ll_freitag, "Freitag, ", Uses.AddDayToStringDate(mFirstDayOfWeek, 4));
        resetLinearViewOfWeekDay(txtTitleSamstag, ll_samstag, "Samstag, ", Uses.AddDayToStringDate(mFirstDayOfWeek, 5));
        resetLinearViewOfWeekDay(txtTitleSonntag, ll_sonntag, "Sonntag, ", Uses.AddDayToStringDate(mFirstDayOfWeek, 6));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The arithmetic is done in int and then stored as float. With heightPixels 1920 it gives
        // (1920 - 35) / 7 - 30 = 269 - 30 = 239, and any result below 100 is raised to 100.
        float mHeightOfDay = (metrics.heightPixels - ButtonLayoutHeight) / 7 - 30;
        if (mHeightOfDay < 100) {
            mHeightOfDay = 100;
        }
        ll_montag.setMinimumHeight(Math.round(mHeightOfDay));
        ll_dienstag.setMinimumHeight(Math.round(mHeightOfDay));
        ll_mittwoch.setMinimumHeight(Math.round(mHeightOfDay));
        ll_donnerstag.setMinimumHeight(Math.round(mHeightOfDay));
        ll_freitag.setMinimumHeight(Math.round(mHeightOfDay));
        ll_samstag.setMinimumHeight(Math.round(mHeightOfDay));
        ll_sonntag.setMinimumHeight(Math.round(mHeightOfDay));
    }

    //Zeigt alle zukünftigen Termine an
    private void SetupTerminListeAlleTerminesansicht() {
        // The all view is rebuilt from scratch each time; the empty date makes
        // SetWochenansichtTermine list every entry of liste.
        LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout_Termine_Jahresansicht);
        ll.removeAllViews();
        SetWochenansichtTermine(ll, "");
    }

//Setzt Titel und Termine eines Wochentages
    private void resetLinearViewOfWeekDay(TextView txt, LinearLayout linearLayoutOfDay, String prefix, final String mDateOfDay) {
        // removeAllViews also drops the title view, which is added back as the first child below
        // so it stays above the appointments.
        linearLayoutOfDay.removeAllViews();
        // This method relies on IsFeiertag returning an empty string for an ordinary day and the
        // holiday name otherwise.
        String holiday = Calendar_Holiday.IsFeiertag(mDateOfDay);
        String mTitle = "";
        if (holiday.equals("")) {
            mTitle = prefix + mDateOfDay;
        } else {
            mTitle = prefix + mDateOfDay + " (" + holiday + ")";
        }

        //Hebt den heutigen Tag farblich hervor
        if (Uses.getDate().equals(mDateOfDay)) {
            txt.setTextColor(Color.parseColor("#ffe09600"));
        } else {
            txt.setTextColor(Color.parseColor("#0A3366"));
        }

        // The selected date is bold and today has its own colour; both can apply to the same day.
        if (this.CurrentDate.equals(mDateOfDay)) {
            txt.setTypeface(null, Typeface.BOLD);
        } else {
            txt.setTypeface(null, Typeface.NORMAL);
        }

        if (!holiday.equals("")) {
            Spannable changeColor = new SpannableString(mTitle);
            // The red span runs from just after "(" to just before the final ")", so in "Montag,
            // dd.MM.yyyy (Name)" only Name turns red.
            changeColor.setSpan(new ForegroundColorSpan(Color.RED), mTitle.indexOf("(") + 1, mTitle.toString().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setText(changeColor);
        } else {
            txt.setText(mTitle);
        }

        // A click on the column that is not taken by one of the clickable appointment rows opens
        // the day view for that date.
        linearLayoutOfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDateAsCurrentDate(mDateOfDay);
            }
        });
        linearLayoutOfDay.addView(txt);

        SetWochenansichtTermine(linearLayoutOfDay, mDateOfDay);
    }


//Ohne Datum werden alle Termine mit Trennlinie zwischen den Monaten angezeigt, sonst nur die Termine des Tages
    private void SetWochenansichtTermine(LinearLayout ll, String mDateOfDay) {
        // An empty date lists all of liste in cursor order, with a black line wherever the start
        // date's MM differs from the previous entry. A given date lists only the appointments
        // valid on that day.
        if (mDateOfDay.equals("")) {
            ObjTermin lastObj = null;
            for (int idx = 0; idx <= liste.size() - 1; idx++) {
                if (lastObj != null) {
                    if (!lastObj.getmStartDate().substring(3, 5).equals(liste.get(idx).getmStartDate().substring(3, 5))) {
                        LinearLayout seperator = new LinearLayout(getActivity());
                        seperator.setBackgroundColor(Color.BLACK);
                        LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpiInPixel.getdpi2());
                        ll3.setMargins(0, dpiInPixel.getdpi10(), 0, 0);
                        ll.addView(seperator, ll3);
                    }
                }
                lastObj = liste.get(idx);
                createWochenTermin(ll, mDateOfDay, lastObj);
            }
        } else {
            for (ObjTermin obj : liste) {
                if (checkIfTerminIsValidForTagesansichtAsInteger(obj, mDateOfDay)) {
                    createWochenTermin(ll, mDateOfDay, obj);
                }
            }
        }
    }

    /**
     * Builds one horizontal row. In the all view it starts with the date or date range. Then come
     * an all-day or multi-day symbol or the start time, the end time, the name label when several
     * people are filtered, the status square, and the subject with its location. Clicking the row
     * opens the appointment's detail screen.
     */
    private void createWochenTermin(LinearLayout ll, final String mDateOfDay, final ObjTermin obj) {
        LinearLayout layoutTerminInnerBoxOfWeek = new LinearLayout(getActivity());
        layoutTerminInnerBoxOfWeek.setClickable(true);
        layoutTerminInnerBoxOfWeek.setOrientation(LinearLayout.HORIZONTAL);
        Uses.setBackground(layoutTerminInnerBoxOfWeek, setTerminBeschriftungRectangleColor(getActivity(), obj.getmBeschriftungsfarbe(), 2, 0));
        layoutTerminInnerBoxOfWeek.setGravity(Gravity.CENTER_VERTICAL);
        layoutTerminInnerBoxOfWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.showTerminDetailFullscreen(true, obj.getmTERMINID(), false, "", mAdressID);
            }
        });

        if (mDateOfDay.equals("")) {//Nur in der Ansicht aller Termine anzeigen
            TextView start = new TextView(getActivity());
            start.setPadding(dpiInPixel.getdpi2(), dpiInPixel.getdpi1(), dpiInPixel.getdpi2(), dpiInPixel.getdpi1());
            start.setTextColor(Color.parseColor("#0A3366"));
            start.setTextSize(14);
            start.setTypeface(null, Typeface.BOLD);
            // Multi-day appointments show their full range from getAnzeigeStartVonBis; single-day
            // ones show just the date.
            if (!obj.getmStartDate().equals(obj.getmEndDate())) {
                start.setText(obj.getAnzeigeStartVonBis());
            } else {
                start.setText(obj.getmStartDate());
            }
            layoutTerminInnerBoxOfWeek.addView(start);
        }


        TextView ganzerTag = new TextView(getActivity());
        ganzerTag.setPadding(dpiInPixel.getdpi2(), dpiInPixel.getdpi1(), dpiInPixel.getdpi2(), dpiInPixel.getdpi1());
        ganzerTag.setTextColor(Color.parseColor("#0A3366"));
        ganzerTag.setTextSize(14);
        ganzerTag.setTypeface(null, Typeface.BOLD);
        // All-day takes precedence over multi-day. Only a timed single-day appointment shows its
        // start time as text.
        if (obj.IsGanzTag()) {
            this.drawGanztagesSymbol(ganzerTag);
        } else if (!obj.getmStartDate().equals(obj.getmEndDate())) {
            this.drawMehrtaegigSymbol(ganzerTag);
        } else {
            ganzerTag.setCompoundDrawables(null, null, null, null);
            ganzerTag.setText(obj.getmStartTime());
        }
        layoutTerminInnerBoxOfWeek.addView(ganzerTag);

        TextView end = new TextView(getActivity());
        end.setPadding(dpiInPixel.getdpi2(), dpiInPixel.getdpi1(), dpiInPixel.getdpi6(), dpiInPixel.getdpi1());
        end.setTextColor(Color.parseColor("#0A3366"));
        end.setTextSize(14);
        end.setTypeface(null, Typeface.BOLD);
        // The end time is shown only for timed appointments that start and end on the same day;
        // every other case gets an empty view.
        if (!obj.IsGanzTag() && obj.getmStartDate().equals(obj.getmEndDate())) {
            end.setText(obj.getmEndTime());
        } else {
            end.setText("");
        }
        layoutTerminInnerBoxOfWeek.addView(end);

        showBedienername(obj, false, layoutTerminInnerBoxOfWeek);

        layoutTerminInnerBoxOfWeek.addView(this.createTerminStatusTextView(this.getActivity(), obj, null));

        TextView betreff = new TextView(getActivity());
        betreff.setPadding(dpiInPixel.getdpi4(), dpiInPixel.getdpi1(), dpiInPixel.getdpi4(), dpiInPixel.getdpi1());
        betreff.setTextColor(Color.parseColor("#0A3366"));
        betreff.setTextSize(14);
        betreff.setSingleLine(true);
        betreff.setText(obj.getmBetreff());
        if (!obj.getmLOCATION().equals("")) {
            betreff.setText(obj.getmBetreff() + " (" + obj.getmLOCATION() + ")");
        }
        layoutTerminInnerBoxOfWeek.addView(betreff);

        // The height of 70 passed here is replaced two lines below by getdpi35.
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
        ll2.setMargins(0, dpiInPixel.getdpi2(), 0, 0);
        ll2.height = dpiInPixel.getdpi35();
        ll.addView(layoutTerminInnerBoxOfWeek, ll2);
    }

    /**
     * Puts the date_time icon left of the text and clears the text. The icon is the density-scaled
     * size plus 10 px wide and the scaled size high.
     */
    private void drawGanztagesSymbol(TextView v) {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Drawable icon = getResources().getDrawable(R.drawable.date_time);
        icon.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 22) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 22));
        v.setCompoundDrawables(icon, null, null, null);
        v.setText("");
    }

    /**
     * Works like drawGanztagesSymbol but uses the clock icon; both clear any text set earlier.
     */
    private void drawMehrtaegigSymbol(TextView v) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Drawable icon2 = getResources().getDrawable(R.drawable.clock);
        icon2.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 22) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 22));
        v.setCompoundDrawables(icon2, null, null, null);
        v.setText("");
    }

    /**
     * Mirrors the visible panel into the checked state of the four view items. The address item is
     * visible only when an address ID was passed, and it is checked while the address filter is
     * on.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem miTagesansicht = menu.findItem(R.id.select_termine_tagesansicht);
        if (miTagesansicht != null) {
            if (this.llTagesansicht.getVisibility() == View.VISIBLE) {
                miTagesansicht.setChecked(true);
            } else {
                miTagesansicht.setChecked(false);
            }
        }

        MenuItem miMonatsansicht = menu.findItem(R.id.select_termine_monatsansicht);
        if (miMonatsansicht != null) {
            if (this.llMonatsansicht.getVisibility() == View.VISIBLE) {
                miMonatsansicht.setChecked(true);
            } else {
                miMonatsansicht.setChecked(false);
            }
        }

        MenuItem miWochenansicht = menu.findItem(R.id.select_termine_Wochenansicht);
        if (miWochenansicht != null) {
            if (this.llWochenansicht.getVisibility() == View.VISIBLE) {
                miWochenansicht.setChecked(true);
            } else {
                miWochenansicht.setChecked(false);
            }
        }

        MenuItem miJahresansicht = menu.findItem(R.id.select_termine_jahresansicht);
        if (miJahresansicht != null) {
            if (this.llAlleTermineansicht.getVisibility() == View.VISIBLE) {
                miJahresansicht.setChecked(true);
            } else {
                miJahresansicht.setChecked(false);
            }
        }

        MenuItem miAlleAnsicht = menu.findItem(R.id.menue_termine_Alle);
        if (miAlleAnsicht != null) {
            miAlleAnsicht.setVisible(!mAdressID.equals(""));
            if (UseAdressFilter) {
                miAlleAnsicht.setChecked(true);
            } else {
                miAlleAnsicht.setChecked(false);
            }
        }

        ChangeSettingsColorIfChanged();
    }

    /**
     * Builds the label for the date button and the toast: month name with year, calendar week, or
     * weekday with date. withYear false uses only the last two year digits, as in "KW n 'yy".
     */
    private String GetCurrentDateAnzeigeText(boolean withYear) {
        String mValueText = "";
        if (llMonatsansicht.getVisibility() == View.VISIBLE) {
            String sJahr = "";
            if (withYear) {
                sJahr = CurrentDate.substring(6, 10);
            } else {
                sJahr = CurrentDate.substring(8, 10);
            }
            String sMonat = "";
            // Only 01 to 12 match. Any other month digits leave sMonat empty, and the method then
            // returns an empty string.
            switch (CurrentDate.substring(3, 5)) {
                case "01":
                    sMonat = "Januar";
                    break;
                case "02":
                    sMonat = "Februar";
                    break;
                case "03":
                    sMonat = "März";
                    break;
                case "04":
                    sMonat = "April";
                    break;
                case "05":
                    sMonat = "Mai";
                    break;
                case "06":
                    sMonat = "Juni";
                    break;
                case "07":
                    sMonat = "Juli";
                    break;
                case "08":
                    sMonat = "August";
                    break;
                case "09":
                    sMonat = "September";
                    break;
                case "10":
                    sMonat = "Oktober";
                    break;
                case "11":
                    sMonat = "November";
                    break;
                case "12":
                    sMonat = "Dezember";
                    break;
            }
            if (!sMonat.equals("")) {
                mValueText = sMonat + " " + sJahr;
            }
        } else if (llWochenansicht.getVisibility() == View.VISIBLE) {
            if (withYear) {
                mValueText = "KW " + Uses.GetCalendarWeekNumber(CurrentDate) + " / " + CurrentDate.substring(6, 10);
            } else {
                mValueText = "KW " + Uses.GetCalendarWeekNumber(CurrentDate) + " '" + CurrentDate.substring(8, 10);
            }
        } else {

            // A value outside Sunday to Saturday shows only the date.
            switch (Uses.DayOfWeek(CurrentDate)) {
                case Calendar.SUNDAY:
                    mValueText = "Sonntag" + ", " + CurrentDate;
                    break;
                case Calendar.MONDAY:
                    mValueText = "Montag" + ", " + CurrentDate;
                    break;
                case Calendar.TUESDAY:
                    mValueText = "Dienstag" + ", " + CurrentDate;
                    break;
                case Calendar.WEDNESDAY:
                    mValueText = "Mittwoch" + ", " + CurrentDate;
                    break;
                case Calendar.THURSDAY:
                    mValueText = "Donnerstag" + ", " + CurrentDate;
                    break;
                case Calendar.FRIDAY:
                    mValueText = "Freitag" + ", " + CurrentDate;
                    break;
                case Calendar.SATURDAY:
                    mValueText = "Samstag" + ", " + CurrentDate;
                    break;
                default:
                    mValueText = CurrentDate;
                    break;
            }
        }
        return mValueText;
    }

    //Hier wird gewählt, welche Termine angezeigt werden sollen. Je nachdem, welche Termin Ansicht ausgewählt wurde.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch that does not return early ends with onPrepareOptionsMenu(myMenu), so the
        // checks and the filter icon follow the new state. Every item is reported as handled.
        if (item.getItemId() == R.id.action_refresh) {
            com = (Communicator) getActivity();
            com.aktualisiereAdressenAsk("alle Termine ", "TERMINE", "", false);
            // The same timestamp is written when preSetViewVisibility switches to the all view
            // because of new appointments.
            cUserSettings.writeTA_UserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.LAST_ENTER_HOME_TERMINE, Uses.getDateTime());
        } else if (item.getItemId() == R.id.action_refreshExtend) {
            com = (Communicator) getActivity();
            com.aktualisiereAdressenAsk("alle aktuellen Termine inkl. Adressdaten ", "TERMINEEXTENDED", "", false);
        } else if (item.getItemId() == R.id.select_termine_tagesansicht) {
           showTagesansicht();
        } else if (item.getItemId() == R.id.select_termine_Wochenansicht) {
            showWochenansicht();
        } else if (item.getItemId() == R.id.select_termine_monatsansicht) {
            showMonatsansicht();
        } else if (item.getItemId() == R.id.select_termine_jahresansicht) {
            showJahresansicht();
        } else if (item.getItemId() == R.id.select_termine_heute) {
            // The all view shows no single date, so choosing today there switches to the day view
            // instead of only rebuilding.
            this.CurrentDate = Uses.getDate();
            setCurrentDateButton();
            if (llAlleTermineansicht.getVisibility() == View.VISIBLE) {
                showTagesansicht();
            } else {
                setupAllViews(false);
            }
        } else if (item.getItemId() == R.id.menue_termine_Personal) {
            showPersonalFilterDialog();
            ChangeSettingsColorIfChanged();
            return true;
        } else if (item.getItemId() == R.id.menue_termine_Gruppen) {
            // Unlike the personnel dialog, the group dialog's result is not written to the user
            // settings.
            showGruppenFilterDialog();
            ChangeSettingsColorIfChanged();
            return true;
        } else if (item.getItemId() == R.id.menu_resetAllFilter) {
            // The reset leaves exactly the own P-number, with the address filter on exactly when
            // an address ID was passed. ChangeSettingsColorIfChanged treats this state as the
            // default.
            Filter_personalList = new ArrayList<>();
            String ownNr = returnOwnPersonalNrWithPrefixP();
            Filter_personalList.add(ownNr);
            if (mAdressID.equals("")) {
                UseAdressFilter = false;
            } else {
                UseAdressFilter = true;
            }
            cUserSettings.save_Termine_Filter_Personal(Filter_personalList);
            setupAllViews(true);
        } else if (item.getItemId() == R.id.termin_add) {
            // Opens a new appointment prefilled with CurrentDate. The long click in
            // createTagesansicht passes the date together with an hour.
            com.showTerminDetailFullscreen(true, "", true, CurrentDate, mAdressID);
        } else if (item.getItemId() == R.id.menue_termine_Alle) {
            if (UseAdressFilter) {
                UseAdressFilter = false;
            } else {
                UseAdressFilter = true;
            }
            setupAllViews(true);
        }
        onPrepareOptionsMenu(myMenu);

        return true;
    }

    //Zeigt die Tagesansicht der Termine an
    public void showTagesansicht() {
        // The all view's list was read with the current date-time instead of a year, so leaving it
        // asks for a reload; otherwise the cached year data is reused.
        boolean neuLaden = llAlleTermineansicht.getVisibility() == View.VISIBLE;
        llTagesansicht.setVisibility(View.VISIBLE);
        llMonatsansicht.setVisibility(View.GONE);
        llWochenansicht.setVisibility(View.GONE);
        llAlleTermineansicht.setVisibility(View.GONE);
        llToolbar.setVisibility(View.VISIBLE);
//Speichert den Wert ab, damit dieser beim neuen öffnen weiterverwendet wird
        cUserSettings.writeTA_UserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.TERMINE_VIEW, "0");
        setupAllViews(neuLaden);
    }

    //Zeigt die Wochenansicht der Termine an
    public void showWochenansicht() {
        boolean neuLaden = llAlleTermineansicht.getVisibility() == View.VISIBLE ? true : false;
        llMonatsansicht.setVisibility(View.GONE);
        llTagesansicht.setVisibility(View.GONE);
        llWochenansicht.setVisibility(View.VISIBLE);
        llAlleTermineansicht.setVisibility(View.GONE);
        llToolbar.setVisibility(View.VISIBLE);
        setupAllViews(neuLaden);
//Speichert den Wert ab, damit dieser beim neuen öffnen weiterverwendet wird
        cUserSettings.writeTA_UserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.TERMINE_VIEW, "1");
    }

    //Zeigt die Monatsansicht der Termine an
    public void showMonatsansicht() {
        boolean neuLaden = llAlleTermineansicht.getVisibility() == View.VISIBLE ? true : false;
        llMonatsansicht.setVisibility(View.VISIBLE);
        llTagesansicht.setVisibility(View.GONE);
        llWochenansicht.setVisibility(View.GONE);
        llAlleTermineansicht.setVisibility(View.GONE);
        llToolbar.setVisibility(View.VISIBLE);
        setupAllViews(neuLaden);
//Speichert den Wert ab, damit dieser beim neuen öffnen weiterverwendet wird
        cUserSettings.writeTA_UserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.TERMINE_VIEW, "2");
    }


    //Zeigt alle zukünftigen Termine an
    public void showJahresansicht() {
        // Reversed compared with the other views: entering the all view always reloads, while
        // choosing it again does not.
        boolean neuLaden = llAlleTermineansicht.getVisibility() == View.VISIBLE ? false : true;
        llMonatsansicht.setVisibility(View.GONE);
        llTagesansicht.setVisibility(View.GONE);
        llWochenansicht.setVisibility(View.GONE);
        llAlleTermineansicht.setVisibility(View.VISIBLE);
        llToolbar.setVisibility(View.GONE);
        setupAllViews(neuLaden);
//Speichert den Wert ab, damit dieser beim neuen öffnen weiterverwendet wird
        cUserSettings.writeTA_UserSettings(TorreMex.ContentProvider.cUserSettings.UserSettings_Fields.TERMINE_VIEW, "3");
    }

    /**
     * Shows the plain settings icon only in the reset state: exactly one personnel entry, with the
     * address filter on exactly when an address ID exists. Every other combination shows the
     * changed icon. The single entry is not compared with the own number, and myMenu must already
     * be set.
     */
    private void ChangeSettingsColorIfChanged() {
        MenuItem mi = myMenu.findItem(R.id.terminOptionen);


        if (mi != null) {
            if (Filter_personalList.size() == 1 &&
                    ((UseAdressFilter && !mAdressID.equals(""))
                            || (!UseAdressFilter && mAdressID.equals("")))) {
                mi.setIcon(R.drawable.ic_action_settings);
            } else {
                mi.setIcon(R.drawable.ic_action_settings_changed);
            }
        }
    }

    /**
     * Looks up the date label and the two arrow buttons on first use and attaches their listeners
     * once. Each call then rewrites the label text.
     */
    private void setCurrentDateButton() {
        String currentDateName = "";
        if (txt_Select_termine_datum == null) {
            txt_Select_termine_datum = (TextView) getActivity().findViewById(R.id.select_termine_datum);
        }

        if (ingBtn_Select_termine_datum_minus == null) {
            ingBtn_Select_termine_datum_minus = (ImageButton) getActivity().findViewById(R.id.select_termine_datum_minus);
            ingBtn_Select_termine_datum_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubstractDayMonthToCurrentDate();
                }
            });


        }

        if (ingBtn_Select_termine_datum_plus == null) {
            ingBtn_Select_termine_datum_plus = (ImageButton) getActivity().findViewById(R.id.select_termine_datum_plus);
            ingBtn_Select_termine_datum_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddDayMonthToCurrentDate();
                }
            });
        }

        currentDateName = GetCurrentDateAnzeigeText(true);

        String sFeiertag = "";

        // Only the day view appends the holiday; otherwise sFeiertag stays empty and no red span
        // is applied.
        if (llTagesansicht.getVisibility() == View.VISIBLE) {
            sFeiertag = Calendar_Holiday.IsFeiertag(CurrentDate);
            if (!sFeiertag.equals("")) {
                currentDateName += " (" + sFeiertag + ")";
            }
        }

        if (!sFeiertag.equals("")) {
            Spannable changeColor = new SpannableString(currentDateName);
            changeColor.setSpan(new ForegroundColorSpan(Color.RED), currentDateName.indexOf("(") + 1, currentDateName.toString().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_Select_termine_datum.setText(changeColor);
        } else {
            txt_Select_termine_datum.setText(currentDateName);
        }
    }

    /**
     * Steps forward by one month in the month view, seven days in the week view, or one day
     * otherwise, then rebuilds. reloadTerminListe notices a change of year.
     */
    public void AddDayMonthToCurrentDate() {
        if (llMonatsansicht.getVisibility() == View.VISIBLE) {
            this.CurrentDate = Uses.AddMonthToStringDate(this.CurrentDate, 1);
        } else if (llWochenansicht.getVisibility() == View.VISIBLE) {
            this.CurrentDate = Uses.AddDayToStringDate(this.CurrentDate, 7);
        } else {
            this.CurrentDate = Uses.AddDayToStringDate(this.CurrentDate, 1);
        }
        setupAllViews(false);
    }

    /**
     * The backward counterpart of AddDayMonthToCurrentDate, using the same units.
     */
    public void SubstractDayMonthToCurrentDate() {
        if (llMonatsansicht.getVisibility() == View.VISIBLE) {
            this.CurrentDate = Uses.SubtractMonthToStringDate(this.CurrentDate, 1);
        } else if (llWochenansicht.getVisibility() == View.VISIBLE) {
            this.CurrentDate = Uses.SubtractDayToStringDate(this.CurrentDate, 7);
        } else {
            this.CurrentDate = Uses.SubtractDayToStringDate(this.CurrentDate, 1);
        }
        setupAllViews(false);
    }

    /**
     * Both passes are needed, in this order. The first, true, only counts columns and computes
     * TerminWidth. The second, false, builds the boxes with that width; without the first, the
     * width from an earlier day would be used.
     */
    private void SetupTerminListeTagesansicht() {
        PositionOfFirstTermin = -1000;
        createTagesansicht(true);
        createTagesansicht(false);
    }

    /**
     * One pass of the day view; the flag chooses between counting columns and building boxes.
     */
    private void createTagesansicht(boolean neuErzeugen) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Each pass starts from liste and drops layouts from earlier builds, because createTermin
        // creates a new RelativeLayout for an appointment whose layout is null.
        listeTagesansicht.clear();
        for (ObjTermin obj : liste) {
            if (checkIfTerminIsValidForTagesansichtAsInteger(obj, CurrentDate)) {
                obj.setRelativeLayoutOfTermin(null);
                listeTagesansicht.add(obj);
            }
        }

        // Only the counting pass restarts the column count; the building pass must not change it.
        if (neuErzeugen) {
            ColoumnCount = 0;
        }
        RelativeLayout re = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_Termine);


        //Ein langer Klick auf das RelativeLayout erzeugt einen neuen Termin zur angeklickten Uhrzeit
        re.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only records Y and returns false, so the long click still fires.
                    UhrzeitByClick = Math.round(event.getY());
                }
                return false;
            }
        });
        re.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The hour is the touch Y divided by the pixel height of 63 dp, the same per-hour
                // unit as getTerminStartPosition. At 2 px per dp, a touch at y = 630 gives 630 /
                // 126 = 5, so the new appointment starts at hour 5.
                String mStartTime = CurrentDate + " " + UhrzeitByClick / dpiInPixel.convertDpiInPixel(63) + ":00:00";
                com.showTerminDetailFullscreen(true, "", true, mStartTime, mAdressID);
                return true;
            }
        });


        //Erstellt die Termine anzeige
        re.removeAllViews();
        // An empty day gets one blank child of screen size in place of appointment boxes.
        if (listeTagesansicht.size() == 0) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            LinearLayout llEmpty= new LinearLayout(getActivity());
            re.addView(llEmpty, layoutParam);
        }
        addCollisionTermine(null, listeTagesansicht, neuErzeugen);

        // In the building pass, each appointment's RelativeLayout, holding its placeholders and
        // its visible box, is added to the grid. An exception for one appointment skips only that
        // appointment.
        if (!neuErzeugen) {
            for (ObjTermin obj : listeTagesansicht) {
                try {
                    if (re.findViewById(obj.getRelativeLayoutOfTermin().getId()) == null) {
                        re.addView(obj.getRelativeLayoutOfTermin());
                    }
                } catch (Exception ex) {
                }

            }

        } else {
            // Example: 1080 px wide with two columns gives (1080 - 110 - 2 * 40) / 2 = 445 px,
            // computed in int and stored as float. ColoumnCount is at least 1 here, because
            // addCollisionTermine counts its first level even for an empty day. With more than one
            // personnel entry the width is at least getdpi230, otherwise at least getdpi150.
            TerminWidth = (metrics.widthPixels - 110 - ColoumnCount * 40) / ColoumnCount;

            if (Filter_personalList.size() > 1 && TerminWidth < dpiInPixel.getdpi230()) {
                TerminWidth = dpiInPixel.getdpi230();
            } else if (TerminWidth < dpiInPixel.getdpi150()) {
                TerminWidth = dpiInPixel.getdpi150();
            }
        }
    }

    /**
     * Stores the day on the appointment, then checks its start and end dates against that day with
     * Uses.DateBetween.
     */
    private boolean checkIfTerminIsValidForTagesansicht(ObjTermin obj, String mDateOfDay) {
        obj.SetCurrentDate(mDateOfDay);
        return Uses.DateBetween(obj.getmStartDate(), obj.getmEndDate(), mDateOfDay, true);
    }


    /**
     * The same check on integers. The day dd.MM.yyyy is rearranged to yyyyMMdd, whose numeric
     * order matches calendar order, and compared with the values from getmStartDateAsInteger and
     * getmEndDateAsInteger.
     */
    private boolean checkIfTerminIsValidForTagesansichtAsInteger(ObjTermin obj, String mDateOfDay) {
        obj.SetCurrentDate(mDateOfDay);
        return Uses.DateBetweenAsInteger(obj.getmStartDateAsInteger(), obj.getmEndDateAsInteger(), Integer.parseInt(mDateOfDay.substring(6) + mDateOfDay.substring(3, 5) + mDateOfDay.substring(0, 2)), true);
    }

    //Verteilt überschneidende Termine rekursiv auf weitere Spalten
    private void addCollisionTermine(List<ObjTermin> liste2, List<ObjTermin> liste1, boolean neuErzeugen) {
        // Greedy column split. Walking liste1 in order, an appointment that starts at or after the
        // end of the last one kept stays in this column. Every other one is set aside, and the
        // method recurses with only those. Example: A 9-10, B 9:30-11 and C 10-12 put A and C in
        // column 1 and B in column 2, so the counting pass ends at ColoumnCount 2.
        if (neuErzeugen) ColoumnCount++;
        ObjTermin lastObj = null;
        List<ObjTermin> newCollisionList = new ArrayList<>();
        for (ObjTermin obj : liste1) {
            // On recursive levels only entries of liste2 are placed. liste2 is null on the first
            // level, so every entry is placed there.
            if ((liste2 != null && (liste2 == null || !liste2.contains(obj)))) {
                continue;
            }

            if (lastObj == null || obj.getmStartTimeSumme() >= lastObj.getmEndTimeSumme()) {
                // In the building pass, a kept appointment gets its visible box and a set-aside
                // one gets an invisible placeholder, both appended to its own row. In the example,
                // B gets a placeholder at level 1 and its box at level 2, which moves it one
                // column to the right.
                if (!neuErzeugen) this.createTermin(obj.getRelativeLayoutOfTermin(), obj, false);
                lastObj = obj;
            } else {
                if (!neuErzeugen) this.createTermin(obj.getRelativeLayoutOfTermin(), obj, true);
                newCollisionList.add(obj);
            }
        }

        if (newCollisionList.size() > 0) {
            addCollisionTermine(newCollisionList, liste1, neuErzeugen);
        }

    }


    /**
     * Builds one box, frame plus content, placed by a top margin at its start time with the height
     * from getTerminEndPosition. When re is null it creates the appointment's RelativeLayout with
     * a horizontal row; otherwise it appends to that existing row.
     */
    private RelativeLayout createTermin(final RelativeLayout re, final ObjTermin obj, final boolean mittlerweileAusgeblendet) {
        LinearLayout ll1 = createAllgemeinenTerminrahmen(mittlerweileAusgeblendet, obj);
        createTerminView(obj, mittlerweileAusgeblendet, ll1);
        int endPos = getTerminEndPosition(obj);

        int startPos = getTerminStartPosition(obj, obj.getmStartHour(), obj.getmStartMinute()) - 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, endPos);


        layoutParams.setMargins(5, startPos, 0, 0);
        // Keeps the scroll target 126 px above the earliest start seen. The comparison is made
        // against the stored target, not against the previous start.
        if (PositionOfFirstTermin == -1000 || PositionOfFirstTermin > startPos) {
            PositionOfFirstTermin = startPos - 126;
        }

        RelativeLayout reNew;
        if (re == null) {
            reNew = new RelativeLayout(getActivity());
            LinearLayout ll2 = new LinearLayout(getActivity());
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            ll2.addView(ll1, layoutParams);
            reNew.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            reNew = re;
            LinearLayout ll2 = (LinearLayout) reNew.getChildAt(0);
            ll2.addView(ll1, layoutParams);
        }
        obj.setRelativeLayoutOfTermin(reNew);
        return reNew;
    }

    /**
     * Adds a thin display-as bar to the frame, then a column with a header row (name label, status
     * square, time or symbol), the subject with location, and the notes. Placeholders get the same
     * views with empty texts, so they take the same width.
     */
    private void createTerminView(ObjTermin obj, boolean mittlerweileAusgeblendet, LinearLayout ll1) {
        LinearLayout ll3 = new LinearLayout(getActivity());
        ll3.setOrientation(LinearLayout.VERTICAL);

        TextView txtviewAnzeigeArt = new TextView(getActivity());
        txtviewAnzeigeArt.setBackgroundColor(Color.parseColor("#800080"));
        txtviewAnzeigeArt.setWidth(10);
        // The bar is 10 px wide and 20 px shorter than the box. It is hidden, but keeps its space,
        // when AnzeigenAls is empty; otherwise setBackgroundTerminAnzeigenAls colours it.
        txtviewAnzeigeArt.setHeight(getTerminEndPosition(obj) - 20);
        if (obj.getmAnzeigenAls().equals("")) txtviewAnzeigeArt.setVisibility(View.INVISIBLE);
        setBackgroundTerminAnzeigenAls(getActivity(), obj, txtviewAnzeigeArt);

        LinearLayout.LayoutParams layoutParamsAnzeigeArt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsAnzeigeArt.setMargins(0, dpiInPixel.getdpi2(), 0, dpiInPixel.getdpi2());
        ll1.addView(txtviewAnzeigeArt, layoutParamsAnzeigeArt);


        LinearLayout llStartTimeSymbol = new LinearLayout(getActivity());
        // The header row is fixed to TerminWidth from the counting pass.
        LinearLayout.LayoutParams layoutParamsStartTimeSymbol = new LinearLayout.LayoutParams(Math.round(TerminWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsStartTimeSymbol.setMargins(dpiInPixel.getdpi2(), 0, 0, 0);
        llStartTimeSymbol.setLayoutParams(layoutParamsStartTimeSymbol);


        showBedienername(obj, mittlerweileAusgeblendet, llStartTimeSymbol);


        llStartTimeSymbol.addView(createTerminStatusTextView(this.getActivity(), obj, null));


        TextView txtviewStartTime = new TextView(getActivity());
        if (!mittlerweileAusgeblendet) {
            txtviewStartTime.setText(obj.getAnzeigeStartVonBisNurZeit());
        }
        txtviewStartTime.setTextColor(Color.parseColor("#0A3366"));
        txtviewStartTime.setTextSize(14);
        txtviewStartTime.setPadding(dpiInPixel.getdpi2(), dpiInPixel.getdpi2(), dpiInPixel.getdpi2(), dpiInPixel.getdpi2());

        if (obj.IsGanzTag()) {
            this.drawGanztagesSymbol(txtviewStartTime);
        } else if (!obj.getmStartDate().equals(obj.getmEndDate())) {
            this.drawMehrtaegigSymbol(txtviewStartTime);
        }

        llStartTimeSymbol.addView(txtviewStartTime);
        ll3.addView(llStartTimeSymbol);


        TextView txtviewBetreff = new TextView(getActivity());
        if (!mittlerweileAusgeblendet) {
            txtviewBetreff.setText(obj.getmBetreff());
            if (!obj.getmLOCATION().equals("")) {
                txtviewBetreff.setText(obj.getmBetreff() + " (" + obj.getmLOCATION() + ")");
            }
        }
        txtviewBetreff.setTextColor(Color.parseColor("#0A3366"));
        txtviewBetreff.setTextSize(14);
        txtviewBetreff.setPadding(dpiInPixel.getdpi2(), 0, dpiInPixel.getdpi2(), 0);
        ll3.addView(txtviewBetreff);

        TextView txtviewnotiz = new TextView(getActivity());
        if (!mittlerweileAusgeblendet) {
            txtviewnotiz.setText(obj.getmNotiz());
        }
        txtviewnotiz.setTextColor(Color.parseColor("#0A3366"));
        txtviewnotiz.setTextSize(14);
        txtviewnotiz.setPadding(dpiInPixel.getdpi2(), 0, dpiInPixel.getdpi2(), 0);
        ll3.addView(txtviewnotiz);

        ll1.addView(ll3);
    }

    /**
     * Works only when more than one personnel entry is filtered. It looks up the appointment's
     * resource ID among the values of personalListe. If found, it adds a label of getdpi110 width
     * with the name minus its "value | " prefix, coloured by the entry's index in androidcolors.
     */
    private void showBedienername(ObjTermin obj, boolean mittlerweileAusgeblendet, LinearLayout llStartTimeSymbol) {
        //Zeigt den Namen des Bedieners farbig an, wenn mehrere Personen gefiltert sind.
        if (Filter_personalList.size() > 1) {
            int result = personalListe.getIndexOfItemByValue(obj.getmRESOURCEID());
            if (result >= 0) {
                NameValuePair p = personalListe.get(result);
                TextView txtviewBediener = new TextView(this.getActivity());
                if (!mittlerweileAusgeblendet) {
                    if (p != null) {
                        txtviewBediener.setText(p.getName().replace(p.getValue() + " | ", ""));
                    } else {
                        txtviewBediener.setText("Fehler");
                    }
                }
                txtviewBediener.setBackgroundColor(Color.WHITE);
                int[] myAndroidColors = getResources().getIntArray(R.array.androidcolors);
                // Indexes beyond the colour array fall back to the default text colour.
                if (result < myAndroidColors.length) {
                    txtviewBediener.setTextColor(myAndroidColors[result]);
                } else {
                    txtviewBediener.setTextColor(Color.parseColor("#0A3366"));
                }
                txtviewBediener.setPadding(dpiInPixel.getdpi2(), 0, dpiInPixel.getdpi2(), 0);
                txtviewBediener.setTextSize(14);
                txtviewBediener.setSingleLine(true);
                txtviewBediener.setMaxWidth(dpiInPixel.getdpi110());
                txtviewBediener.setMinWidth(dpiInPixel.getdpi110());
                LinearLayout.LayoutParams llBediener = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llBediener.setMargins(0, 0, dpiInPixel.getdpi2(), 0);
                txtviewBediener.setLayoutParams(llBediener);
                llStartTimeSymbol.addView(txtviewBediener);
            }
        }
    }


    //Diese Funktion kümmert sich um die den Filter im Menü des Terminfensters, mit welchem man speziell nach bestimmten Mitarbeitern differenzieren kann
    private void showPersonalFilterDialog() {

        // The dialog shows personalListe with the current selection, and the own P-number is its
        // reset value. On confirm, the result is saved to the user settings, the list is reloaded
        // and the settings icon is updated.
        try {
            final MyCustomFilterDialog filterDialog = new MyCustomFilterDialog(getActivity());

            filterDialog.EmptyFilter = false;


            filterDialog.SetSelectedValues(Filter_personalList);
            filterDialog.ListToShow(personalListe);
            String ownNr = returnOwnPersonalNrWithPrefixP();
            filterDialog.DefaultResetValue.add(ownNr);

            filterDialog.SelectedVerknuepfung("");
            filterDialog.ShowSelected = false;
            filterDialog.ShowVerknuepfung = false;
            filterDialog.Title = "Personal:";

            filterDialog.PositiveHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Filter_personalList = filterDialog.getResultList();
                    cUserSettings.save_Termine_Filter_Personal(Filter_personalList);
                    setupAllViews(true);
                    ChangeSettingsColorIfChanged();
                }
            };
            filterDialog.show();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private String returnOwnPersonalNrWithPrefixP() {
        // The own personnel number with a leading "P", used as the reset value of both filter
        // dialogs and of the reset menu item.
        return "P"+new cSettings(getActivity()).readSettings(cSettings.Settings_Fields.PersonalNr);
    }

    //Diese Funktion kümmert sich um die den Filter im Menü des Terminfensters, mit welchem man speziell nach bestimmten Gruppen differenzieren kann
    private void showGruppenFilterDialog() {
        // The same dialog in group mode, keeping the order built by getTermineGruppenList. On
        // confirm, the result replaces Filter_personalList and forces a reload.
        final MyCustomFilterDialog filterDialog = new MyCustomFilterDialog(getActivity());
        filterDialog.EmptyFilter = false;
        filterDialog.SetSelectedValues(Filter_personalList);
        filterDialog.ListToShow(getTermineGruppenList());
        String ownNr = returnOwnPersonalNrWithPrefixP();
        filterDialog.DefaultResetValue.add(ownNr);

        filterDialog.SelectedVerknuepfung("");
        filterDialog.ShowSelected = false;
        filterDialog.ShowVerknuepfung = false;
        filterDialog.GruppenAnsicht = true;
        filterDialog.SortList = false;
        filterDialog.Title = "Gruppen:";
        filterDialog.PositiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Filter_personalList = filterDialog.getResultList();
                setupAllViews(true);
            }
        };
        filterDialog.show();
    }

    //Liest die Personalliste für die Termine
    public NameValuePairArrayList getTerminePersonalList() {
        // Pairs map a name to a personnel number. A pair the list already contains is not added
        // again, so repeated rows appear once.
        NameValuePairArrayList liste = new NameValuePairArrayList();
        cTerminePersonal cTerminePer = new cTerminePersonal(this.getActivity());
        Cursor c = null;
        try {
            c = cTerminePer.readTerminePersonal();
            if (c.moveToFirst()) {
                do {
                    //Holt die Personaldaten und fügt sie zur Liste hinzu.
                    String persNr = c.getString(c.getColumnIndexOrThrow("PersonalNr"));
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    if (!liste.contains(new NameValuePair(name, persNr))) liste.add(new NameValuePair(name, persNr));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return liste;
    }

    //Erstellt die Gruppenliste für den Gruppenfilter
    public NameValuePairArrayList getTermineGruppenList() {
        // Order of the list: a Gruppe1 header, each person once as "number | name", a Gruppe2
        // header, then every row again without the duplicate check. Header values carry the
        // #GRUPPE# prefix, while person values are the plain number. The same cursor is read twice
        // by moving back to its first row.
        NameValuePairArrayList liste = new NameValuePairArrayList();
        cTerminePersonal cTerminePer = new cTerminePersonal(this.getActivity());
        Cursor c = cTerminePer.readTerminePersonal();
        String persNr = "";
        String name = "";

        //Hinzufügen der Gruppe 1 zur Liste
        liste.add(new NameValuePair("Gruppe1", "#GRUPPE#Gruppe1"));
        if (c.moveToFirst()) {
            do {
                persNr = c.getString(c.getColumnIndexOrThrow("PersonalNr"));
                name = c.getString(c.getColumnIndexOrThrow("Name"));
                String item = persNr + " | " + name;
                if (!liste.contains(new NameValuePair(item, persNr))) liste.add(new NameValuePair(item, persNr));
            } while (c.moveToNext());
        }
        liste.add(new NameValuePair("Gruppe2", "#GRUPPE#Gruppe2"));
        if (c.moveToFirst()) {
            do {
                persNr = c.getString(c.getColumnIndexOrThrow("PersonalNr"));
                name = c.getString(c.getColumnIndexOrThrow("Name"));
                String item = persNr + " | " + name;
                liste.add(new NameValuePair(item, persNr));
            } while (c.moveToNext());
        }
        c.close();
        return liste;
    }


    /**
     * Codes 2, 1 and 3 give the backgrounds noted beside them; any other value, including empty,
     * gives white.
     */
    public static void setBackgroundTerminAnzeigenAls(Context context, ObjTermin obj, TextView v) {
        if (obj.getmAnzeigenAls().equals("2")) {
            v.setBackgroundColor(Color.parseColor("#0000FF"));//Blau
        } else if (obj.getmAnzeigenAls().equals("1")) {
            Uses.setBackground(v, context.getResources().getDrawable(R.drawable.dashed_border));//Gestrichelte Linie
        } else if (obj.getmAnzeigenAls().equals("3")) {
            v.setBackgroundColor(Color.parseColor("#800080"));//Lila
        } else {
            v.setBackgroundColor(Color.WHITE);//Weiß
        }
    }

    /**
     * Reuses v when one is given, otherwise creates a 20 dp square. Status codes 0 to 3 get the
     * colours noted beside them, and any other value gets the last colour.
     */
    public static TextView createTerminStatusTextView(Context context, ObjTermin obj, TextView v) {
        DpiInPixel dpiInPixel = new DpiInPixel(context);
        if (v == null) {
            v = new TextView(context);
            v.setHeight(dpiInPixel.getdpi20());
            v.setWidth(dpiInPixel.getdpi20());
        }

        if (obj.getmStatus().equals("0")) {
            v.setBackgroundColor(Color.parseColor("#20BF40"));//Grün
        } else if (obj.getmStatus().equals("1")) {
            v.setBackgroundColor(Color.parseColor("#DF2042"));//Rot
        } else if (obj.getmStatus().equals("2")) {
            v.setBackgroundColor(Color.parseColor("#FFFF00"));//Gelb
        } else if (obj.getmStatus().equals("3")) {
            v.setBackgroundColor(Color.parseColor("#DFBE00"));//Gelb Dunkel
        } else {
            v.setBackgroundColor(Color.parseColor("#C8A0C0"));//Altrose
        }

        return v;
    }


    /**
     * Frame for one day-view box, with the state-1 background in the appointment's colour and 4 dp
     * padding. Placeholders are INVISIBLE rather than GONE, so they keep their width. A click
     * opens the details with false as third argument, a long click with true.
     */
    @NonNull
    private LinearLayout createAllgemeinenTerminrahmen(final boolean mittlerweileAusgeblendet, final ObjTermin obj) {
        Drawable background = setTerminBeschriftungRectangleColor(getActivity(), obj.getmBeschriftungsfarbe(), 1, 0);
        LinearLayout ll1 = new LinearLayout(getActivity());
        ll1.setClickable(true);
        ll1.setFocusable(true);
        Uses.setBackground(ll1, background);
        if (mittlerweileAusgeblendet) {
            ll1.setVisibility(View.INVISIBLE);
        } else {
            ll1.setVisibility(View.VISIBLE);
        }
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dpiInPixel.getdpi4();
        ll1.setPadding(padding, padding, padding, padding);
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.showTerminDetailFullscreen(true, obj.getmTERMINID(), false, "", mAdressID);
            }
        });
        ll1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                com.showTerminDetailFullscreen(true, obj.getmTERMINID(), true, "", mAdressID);
                return true;
            }
        });

        return ll1;
    }

    /**
     * Loads the state-list drawable for StateIdx 1 to 5 and sets its first four child gradients to
     * white, lightYellow, yellow and yellow. StateIdx must be 1 to 5, and the drawable must hold
     * at least four GradientDrawable children; otherwise d stays null or the casts and indexes
     * throw.
     */
    public static Drawable setTerminBeschriftungRectangleColor(Context context, String color, int StateIdx, int OverrideColor) {
        // All three start as #FFFFFF. Only state 5 changes white and lightYellow, and an
        // appointment colour replaces yellow.
        int yellow = Color.parseColor("#FFFFFF");
        int lightYellow = Color.parseColor("#FFFFFF");
        int white = Color.parseColor("#FFFFFF");

        Drawable d = null;
        if (StateIdx == 1) {
            yellow = Color.parseColor("#FFFFFF");
            d = context.getResources().getDrawable(R.drawable.termine_button_termine);
        }

        if (StateIdx == 2) {
            yellow = Color.parseColor("#FFFFFF");
            d = context.getResources().getDrawable(R.drawable.termine_button);
        }

        if (StateIdx == 3) {
            lightYellow = Color.parseColor("#FFFFFF");
            d = context.getResources().getDrawable(R.drawable.termine_button_without_clickeffect);
            yellow = Color.WHITE;
        }
        if (StateIdx == 4) {
            d = context.getResources().getDrawable(R.drawable.termine_button_selected);
            yellow = Color.WHITE;
        }
        if (StateIdx == 5) {
            d = context.getResources().getDrawable(R.drawable.termine_button_beleg_kopf);
            lightYellow = Color.parseColor("#f5f5f5");
            white = Color.parseColor("#878787");
            yellow = Color.WHITE;
        }
        // "0" means the appointment has no colour of its own; any other value is converted with
        // Uses.FarbeUmrechnen.
        if (!color.equals("0")) {
            yellow = Uses.FarbeUmrechnen(color);
        }

        // OverrideColor applies only when it is non-zero and yellow still equals #FFFFFF after the
        // steps above.
        if (OverrideColor != 0 && yellow == Color.parseColor("#FFFFFF")) {
            yellow = OverrideColor;
        }


        // mutate gives this drawable its own state, so the recolouring below does not change other
        // drawables loaded from the same resource.
        StateListDrawable stateListDrawable = (StateListDrawable) d.mutate();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();

        GradientDrawable iconAddGradientDrawable1 = (GradientDrawable) children[0];
        if (iconAddGradientDrawable1 != null) iconAddGradientDrawable1.setColor(white);

        GradientDrawable iconAddGradientDrawable2 = (GradientDrawable) children[1];
        if (iconAddGradientDrawable2 != null) iconAddGradientDrawable2.setColor(lightYellow);

        GradientDrawable iconAddGradientDrawable3 = (GradientDrawable) children[2];
        if (iconAddGradientDrawable3 != null) iconAddGradientDrawable3.setColor(yellow);

        GradientDrawable iconAddGradientDrawable4 = (GradientDrawable) children[3];
        if (iconAddGradientDrawable4 != null) iconAddGradientDrawable4.setColor(yellow);

        return d;
    }

    /**
     * Pixel offset of a time on the day grid at 63 dp per hour, plus 1. At density 1, 9:00 gives 9
     * * 63 + 0 + 1 = 568 and 10:00 gives 631.
     */
    private int getTerminStartPosition(ObjTermin obj, int startHour, int startMin) {
        return Math.round(((float) dpiInPixel.convertDpiInPixel(1 * startHour * 63) + (dpiInPixel.convertDpiInPixel((startMin / 60f) * 63))) + 1);
    }

    /**
     * Height from start to end plus 1, raised to getdpi32 when smaller and otherwise reduced by 2.
     * At density 1, 9:00 to 10:00 gives 631 - 568 + 1 = 64, returned as 62.
     */
    private int getTerminEndPosition(ObjTermin obj) {
        int terminHeight = getTerminStartPosition(obj, obj.getmEndHour(), obj.getmEndMinute()) - getTerminStartPosition(obj, obj.getmStartHour(), obj.getmStartMinute()) + 1;
        if (terminHeight < dpiInPixel.getdpi32()) {
            return dpiInPixel.getdpi32();
        }
        terminHeight = terminHeight - 2;
        return terminHeight;
    }
}
