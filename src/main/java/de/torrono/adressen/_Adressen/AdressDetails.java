/*
 * Shows one address record as a detail screen and turns its fields into actions: open a map route,
 * open the homepage, dial a number, write an e-mail, list contact persons, and open receipts,
 * processes or appointments. onActivityCreated takes the host activity as a Communicator, reloads
 * the record by address number and running number through cAdressen, and only then calls
 * fillViewWithData. That method shows or hides each button depending on whether its field is
 * empty. IsAdressenFilter, set in the constructor, hides the sync icons and the receipt, process
 * and appointment buttons. Two static Handlers, replaced on every onResume, let other code trigger
 * a reload or a sync.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cAnhang;
import TorreMex.ContentProvider.cAnhangFile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding a single ObjAdressen in curAdress, which reloadAdress replaces from the
 * database before every repaint.
 */
public class AdressDetails extends Fragment {



    /**
     * Leaves curAdress null, while reloadAdress and fillViewWithData dereference it, so usable
     * instances come from the two-argument constructor.
     */
    public AdressDetails()
    {

    }

    /**
     * The passed record supplies only the keys (address number and running number) for
     * reloadAdress; its other fields are overwritten as soon as a matching row is read.
     */
    public  AdressDetails(ObjAdressen curAdress, boolean IsAdressenFilter)
    {
        this.curAdress = curAdress;
        this.IsAdressenFilter = IsAdressenFilter;
    }

    /**
     * Read by every click listener when it fires, so a listener always acts on the record from the
     * most recent reload, not the one present when it was registered.
     */
    private ObjAdressen curAdress;

    /**
     * When true, the detail is shown from the address filter, and the sync icons plus the receipt,
     * process and appointment buttons are hidden.
     */
    private boolean IsAdressenFilter = false;

    /**
     * Kept by onCreateOptionsMenu so onConfigurationChanged can re-run ShowSettings without
     * getting a menu passed in.
     */
    private Menu myMenu = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all views are looked up and filled later through
        // getActivity().findViewById in fillViewWithData.
        return inflater.inflate(R.layout.fragment_adress_details, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is about to be shown, so the settings item follows the current
        // orientation.
        ShowSettings(menu);
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Re-applies the visibility rules after rotation, because tablet landscape mode decides
        // whether the settings item is shown.
        ShowSettings(myMenu);
    }


    /**
     * Changes only items that exist in the given menu; a missing item is skipped.
     */
    public void ShowSettings( Menu menu)
    {
        MenuItem settings = menu.findItem(R.id.adressOptionen);
        if (settings != null)
        {
            // The settings item is visible only in tablet landscape mode and hidden in every other
            // case.
            if (!communicator.IsTabletInLandscapeMode())
            {
                settings.setVisible(false);
            }
            else
            {
                settings.setVisible(true);
            }
        }

        // in der Filteransicht, wo die Adressen angezeigt werdens sollen die SyncIcons ausgeblendet werden
        MenuItem item1 = menu.findItem(R.id.adressRefresh);
        MenuItem item2 = menu.findItem(R.id.action_singledetailrefresh);

        // Both refresh items must be found before either is hidden; this method never sets them
        // visible again, so they keep whatever state the menu gave them when the filter flag is
        // false.
        if (item1 != null && item2!=null)
        {
            if (this.IsAdressenFilter) item1.setVisible(false);
            if (this.IsAdressenFilter) item2.setVisible(false);                
        }


    }





    /**
     * Queries cAdressen by the current address number and running number and rebuilds curAdress
     * from the row. If the cursor is empty, curAdress stays unchanged. If several rows come back,
     * each one replaces the previous, so the last row wins.
     */
    private void reloadAdress()
    {

        cAdressen DB_Adressen = new cAdressen(getActivity());

        // The key values are read before the loop, so replacing curAdress inside the loop does not
        // change the query.
        Cursor curAdressen = DB_Adressen.readAdress(curAdress.getAdressnr(), curAdress.getLfdnr());

        if (curAdressen.moveToFirst()) {

            do {

                // getColumnIndexOrThrow throws IllegalArgumentException if the query result lacks
                // any of these columns, which aborts the whole reload.
                String COL_ADRESSNR = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ADRESSNR"));
                String COL_LFDNR = curAdressen.getString(curAdressen.getColumnIndexOrThrow("LFDNR"));
                String COL_NAME1 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME1"));
                String COL_NAME2 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME2"));
                String COL_NAME3 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME3"));
                String COL_STRASSE = curAdressen.getString(curAdressen.getColumnIndexOrThrow("STRASSE"));
                String COL_LAND = curAdressen.getString(curAdressen.getColumnIndexOrThrow("LAND"));
                String COL_PLZ = curAdressen.getString(curAdressen.getColumnIndexOrThrow("PLZ"));
                String COL_ORT = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ORT"));
                String COL_TELEFON = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELEFON"));
                String COL_HANDY = curAdressen.getString(curAdressen.getColumnIndexOrThrow("HANDY"));
                String COL_TELEFAX = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELEFAX"));
                String COL_EMAIL = curAdressen.getString(curAdressen.getColumnIndexOrThrow("EMAIL"));
                String COL_ANREDE = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ANREDE"));
                String COL_HOMEPAGE = curAdressen.getString(curAdressen.getColumnIndexOrThrow("HOMEPAGE"));
                String COL_GEBDATUM = curAdressen.getString(curAdressen.getColumnIndexOrThrow("GEBDATUM"));
                String COL_VORNAME = curAdressen.getString(curAdressen.getColumnIndexOrThrow("VORNAME"));
                String COL_SUCHNAME = curAdressen.getString(curAdressen.getColumnIndexOrThrow("SUCHNAME"));
                String COL_TELPRIVAT = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELPRIVAT"));
                String COL_SUCHNUMMER = curAdressen.getString(curAdressen.getColumnIndexOrThrow("SUCHNUMMER"));
                // ADRESSTYP is the only column read as an int; all others are passed on as
                // strings, in the order the ObjAdressen constructor expects.
                int COL_ADRESSTYP = curAdressen.getInt(curAdressen.getColumnIndexOrThrow("ADRESSTYP"));
                String COL_ANZEIGENAME = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ANZEIGENAME"));
                String COL_ADRSTATUS = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ADRSTATUS"));
                String COL_FKTNAME = curAdressen.getString(curAdressen.getColumnIndexOrThrow("FKTNAME"));
                String COL_FKTFARBE = curAdressen.getString(curAdressen.getColumnIndexOrThrow("FKTFARBE"));
                String COL_NAME = curAdressen.getString(curAdressen.getColumnIndexOrThrow("NAME"));
                String COL_TELEFON2 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("TELEFON2"));
                String COL_EMAIL2 = curAdressen.getString(curAdressen.getColumnIndexOrThrow("EMAIL2"));
                String COL_ABTEILUNG = curAdressen.getString(curAdressen.getColumnIndexOrThrow("ABTEILUNG"));
                String COL_FUNKTION = curAdressen.getString(curAdressen.getColumnIndexOrThrow("FUNKTION"));
                String COL_KATEGORIE = curAdressen.getString(curAdressen.getColumnIndexOrThrow("KATEGORIE"));
                String COL_SYNCDATUM = curAdressen.getString(curAdressen.getColumnIndexOrThrow("SYNCDATUM"));


                curAdress = new ObjAdressen( COL_ADRESSNR,  COL_LFDNR,  COL_NAME1,  COL_NAME2,  COL_NAME3,  COL_STRASSE,  COL_LAND,  COL_PLZ,  COL_ORT,  COL_TELEFON,  COL_HANDY,  COL_TELEFAX,  COL_EMAIL,  COL_ANREDE,  COL_HOMEPAGE,  COL_GEBDATUM,  COL_VORNAME,  COL_SUCHNAME,  COL_TELPRIVAT,  COL_SUCHNUMMER,  COL_ADRESSTYP,  COL_ANZEIGENAME,  COL_ADRSTATUS,  COL_FKTNAME,  COL_FKTFARBE,  COL_NAME,  COL_TELEFON2,  COL_EMAIL2,  COL_ABTEILUNG,  COL_FUNKTION,  COL_KATEGORIE,  COL_SYNCDATUM);

            } while (curAdressen.moveToNext());
        }


        // The cursor is closed only after a normal pass; an exception while reading leaves it
        // open.
        curAdressen.close();


    }



    /**
     * Set in onActivityCreated by casting the host activity, so that activity must implement
     * Communicator or the cast throws ClassCastException.
     */
    private Communicator communicator;

    @Override
    public void onAttach(Activity activity) {
        // Only delegates; the Communicator is taken later in onActivityCreated.
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // Hides any soft keyboard left open by the previous screen, using the token of this
        // fragment's root view, which exists because onCreateView has already run.
        InputMethodManager imm =  (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(),0);


        // The order matters: communicator must be set before fillViewWithData registers listeners
        // that use it, and reloadAdress must run first so the UI shows fresh database values.
        communicator = (Communicator) getActivity();

        // Hole die aktuelle Adresse
        reloadAdress();


        // fuelle die UI mit den Daten
        fillViewWithData();

    }

    /**
     * Static, so any code can post to it without a reference to this fragment. Each onResume
     * replaces it, so only the most recently resumed instance reacts.
     */
    public static Handler myRefreshHandler;
    /**
     * Expects msg.obj to be a String array with at least two elements; a third element is optional
     * and defaults to an empty string.
     */
    public static Handler mySyncWithoutAskHandler;

    @Override
    public void onResume()
    {
        super.onResume();

        // Handlers created with the no-argument constructor run on the thread that calls onResume,
        // which is the main thread, so handleMessage may touch views directly.
        myRefreshHandler = new Handler()  {
            public void handleMessage(Message msg) {
                // A message can arrive after the fragment has been detached; with no activity
                // there are no views to fill, so the message is ignored.
                if (getActivity()!=null)
                {
                    reloadAdress(); // Aktualisiere die aktuelle Adresse im DetailView

                    // fuelle die UI mit den Daten
                    fillViewWithData();
                }

            }
        };

        mySyncWithoutAskHandler = new Handler()  {
            public void handleMessage(Message msg) {

                if (getActivity()!=null)
                {
                    // A message with results = {a, b} is forwarded as (a, b, "", false, false);
                    // with {a, b, c} the third value is passed instead of the empty string.
                    String[] results = (String[]) msg.obj;
                    ((Communicator)getActivity()).aktualisiereAdressenWtihoutAsk(results[0], results[1]  , results.length>2 ? results[2] : "", false, false);
                }
            }
        };


    }

    /**
     * Fills every detail view from curAdress and registers the click actions. Each view is looked
     * up in the activity and skipped when null, so layouts that lack a view still work. The usual
     * pattern is to show a field with its icon if it is non-empty and set it GONE otherwise, then
     * add the copy function in both cases.
     */
    private void fillViewWithData()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();



        Drawable img;


        // One arrow drawable, sized 15 units through the density helper, is reused as the
        // right-hand icon on every action button below.
        img = getResources().getDrawable( R.drawable.btn_arrow );
        img.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15), Uses.boundsIndepentendFromDensity(metrics.densityDpi, 15));



        TextView txtAdressId = (TextView) getActivity().findViewById(R.id.txtAdressId);
        if (txtAdressId!=null)
        {
            // The ID is displayed as address number, a dot, then running number; for example 1042
            // and 0 give "1042.0", the same key format used for attachments, processes and
            // appointments.
            txtAdressId.setText(curAdress.getAdressnr() + "." + curAdress.getLfdnr());	// Lfd.nr dazu
        }

        final Button btnName1 = (Button) getActivity().findViewById(R.id.btnName1);
        if (btnName1!=null)
        {
            // If the first name line is empty, the display name is shown instead, so this button
            // is always visible.
            if (curAdress.getName1().equals(""))
            {
                btnName1.setText(curAdress.getAnzeigename());
            }
            else
            {
                btnName1.setText(curAdress.getName1());
            }
            // Added whether or not the button is shown; null means nothing is stripped from the
            // text when it is copied.
            Uses.AddCopyFunctionToButton(this.getActivity(),btnName1,null);
        }

        final Button btnName2 = (Button) getActivity().findViewById(R.id.btnName2);
        if (btnName2!=null)
        {
            if (!curAdress.getName2().equals(""))
            {
                btnName2.setText(curAdress.getName2());
                btnName2.setVisibility(View.VISIBLE);
            }
            else
            {
                btnName2.setVisibility(View.GONE);
            }
            Uses.AddCopyFunctionToButton(this.getActivity(),btnName2,null);
        }

        final Button btnName3 = (Button) getActivity().findViewById(R.id.btnName3);
        if (btnName3!=null)
        {
            if (!curAdress.getName3().equals(""))
            {
                btnName3.setText(curAdress.getName3());
                btnName3.setVisibility(View.VISIBLE);
            }
            else
            {
                btnName3.setVisibility(View.GONE);
            }
            Uses.AddCopyFunctionToButton(this.getActivity(),btnName3,null);
        }

        // Loaded between the name lines and the contact person so the image state is updated on
        // every refresh.
        LoadAdressenImage();


        final Button btnAnrede = (Button) getActivity().findViewById(R.id.btnAnrede);
        final Button btnName = (Button) getActivity().findViewById(R.id.btnName);
        if (btnName!=null)
        {
            // The contact person and the salutation are hidden only when first name and last name
            // are both empty. If only one is set, the text still has the joining space, for
            // example "" and "Meyer" give " Meyer".
            if (curAdress.getVorname().equals("") && curAdress.getName().equals(""))
            {
                btnName.setVisibility(View.GONE);	// Ansprechpartner

                if (btnAnrede!=null) btnAnrede.setVisibility(View.GONE);
            }
            else
            {
                btnName.setText(curAdress.getVorname()+" "+curAdress.getName());	// Ansprechpartner
                btnName.setVisibility(View.VISIBLE);

                if(btnAnrede!=null)
                {
                    btnAnrede.setText(curAdress.getAnrede());
                    btnAnrede.setVisibility(View.VISIBLE);
                }


            }
            Uses.AddCopyFunctionToButton(this.getActivity(),btnName,null);
        }

        final Button btnAbteilung = (Button) getActivity().findViewById(R.id.btnAbteilung);
        if (btnAbteilung!=null)
        {
            if (!curAdress.getAbteilung().equals(""))
            {
                btnAbteilung.setText(curAdress.getAbteilung());
                btnAbteilung.setVisibility(View.VISIBLE);
            }
            else
            {
                btnAbteilung.setVisibility(View.GONE);
            }
            Uses.AddCopyFunctionToButton(this.getActivity(),btnAbteilung,null);
        }



        final Button btnFunktion = (Button) getActivity().findViewById(R.id.btnFunktion);
        if (btnFunktion!=null)
        {
            if (!curAdress.getFunktion().equals(""))
            {
                btnFunktion.setText(curAdress.getFunktion());
                btnFunktion.setVisibility(View.VISIBLE);
            }
            else
            {
                btnFunktion.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnFunktion,null);
        }

        final Button btnFKTName = (Button) getActivity().findViewById(R.id.btnFKTName);
        if (btnFKTName!=null)
        {
            if (!curAdress.getFktname().equals(""))
            {
                btnFKTName.setText(curAdress.getFktname());
                btnFKTName.setVisibility(View.VISIBLE);

                // The stored function color is converted to an int by Uses.FarbeUmrechnen and used
                // as the text color.
                int mycolor = Uses.FarbeUmrechnen(curAdress.getFktfarbe());

                // Fully transparent or plain white results are replaced by the fixed color
                // #0A3366, so the text keeps a visible color.
                if (mycolor != Color.parseColor("#00000000") && mycolor != Color.WHITE)
                {
                    btnFKTName.setTextColor(mycolor);
                }
                else
                {
                    btnFKTName.setTextColor(Color.parseColor("#0A3366"));
                }
            }
            else
            {
                btnFKTName.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnFKTName,null);
        }

        final Button btnKategorie = (Button) getActivity().findViewById(R.id.btnKategorie);
        if (btnKategorie!=null)
        {
            if (!curAdress.getKategorie().equals(""))
            {
                btnKategorie.setText(curAdress.getKategorie());

                Drawable mybmp = getResources().getDrawable( R.drawable.bookmarks2 );
                // Left-hand icons are sized 25 units through the density helper, with 10 extra
                // pixels added to the width only, so they are slightly wider than tall.
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25)+10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnKategorie.setCompoundDrawables( mybmp, null, null, null );

                btnKategorie.setVisibility(View.VISIBLE);
            }
            else
            {
                btnKategorie.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnKategorie,null);
        }

        final Button btnAdresse = (Button) getActivity().findViewById(R.id.btnAdresse);
        if (btnAdresse!=null)
        {
            // getAdresse merges street, country, postal code and town. An empty result hides both
            // the button and its label.
            final String adressStr = getAdresse();
            if (adressStr != null && !adressStr.equals(""))
            {
                btnAdresse.setText(adressStr);
                btnAdresse.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                        // The text shown on the button, URI-encoded, is used as the route destination.
                        String map = "http://maps.google.com/maps?daddr=" + Uri.encode(adressStr);
                        // Opening this URL with ACTION_VIEW lets the system choose which installed
                        // app handles the route.
                        Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                        startActivity(mapCall);
                    }
                });

                Drawable mybmp = getResources().getDrawable( R.drawable.ico_ort );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25)+10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                // Location icon on the left and the shared arrow on the right, the same layout
                // used by every other action button.
                btnAdresse.setCompoundDrawables(mybmp, null, img, null );

                TextView txtAdresse = (TextView) getActivity().findViewById(R.id.txtAdresse);
                txtAdresse.setVisibility(View.VISIBLE);
                btnAdresse.setVisibility(View.VISIBLE);


            }
            else
            {
                TextView txtAdresse = (TextView) getActivity().findViewById(R.id.txtAdresse);
                // Unlike the other optional views, txtAdresse is used without a null check, so
                // this layout must contain it whenever btnAdresse exists.
                txtAdresse.setVisibility(View.GONE);
                btnAdresse.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnAdresse,null);
        }


        final Button btnHomepage = (Button) getActivity().findViewById(R.id.btnHomepage);
        if (btnHomepage!=null)
        {
            if (!curAdress.getHomepage().equals(""))
            {
                btnHomepage.setText(curAdress.getHomepage());

                btnHomepage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Ohne Schema wird "http://" vorangestellt
                        String url = curAdress.getHomepage();
                        if (!url.startsWith("https://") && !url.startsWith("http://")){
                            url = "http://" + url;
                        }

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });

                Drawable mybmp = getResources().getDrawable( R.drawable.ico_homepage );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnHomepage.setCompoundDrawables(mybmp, null, img, null);



                btnHomepage.setVisibility(View.VISIBLE);
            }
            else
            {
                btnHomepage.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnHomepage,null);
        }



        final Button btnTelefon = (Button) getActivity().findViewById(R.id.btnTelefon);
        if (btnTelefon!=null)
        {
            if (!curAdress.getTelefon().equals(""))
            {
                btnTelefon.setText(curAdress.getTelefon());
                btnTelefon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the number from curAdress at click time, so a reload between
                        // display and click dials the updated value.
                        anrufen(curAdress.getTelefon());
                    }
                });


                Drawable mybmp = getResources().getDrawable( R.drawable.ico_telefon );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnTelefon.setCompoundDrawables(mybmp, null, img, null);

                btnTelefon.setVisibility(View.VISIBLE);
            }
            else
            {
                btnTelefon.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnTelefon,null);
        }


        final Button btnTelefon2 = (Button) getActivity().findViewById(R.id.btnTelefon2);
        if (btnTelefon2!=null)
        {
            if (!curAdress.getTelefon2().equals(""))
            {
                btnTelefon2.setText(curAdress.getTelefon2());
                btnTelefon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        anrufen(curAdress.getTelefon2());
                    }
                });



                Drawable mybmp = getResources().getDrawable( R.drawable.ico_telefon );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnTelefon2.setCompoundDrawables(mybmp, null, img, null);

                btnTelefon2.setVisibility(View.VISIBLE);
            }
            else
            {
                btnTelefon2.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnTelefon2,null);
        }


        final Button btnTelefonPrivat = (Button) getActivity().findViewById(R.id.btnTelefonPrivat);
        if (btnTelefonPrivat!=null)
        {
            if (!curAdress.getTelprivat().equals(""))
            {

                // The prefix appears only on the button text, not in the stored value.
                btnTelefonPrivat.setText("Privat: " + curAdress.getTelprivat());

                btnTelefonPrivat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored private number is passed with the prefix removed; because the
                        // prefix is added only to the button text, the replace normally finds
                        // nothing.
                        anrufen(curAdress.getTelprivat().replace("Privat: ", ""));
                    }
                });


                Drawable mybmp = getResources().getDrawable( R.drawable.ico_telefon );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnTelefonPrivat.setCompoundDrawables(mybmp, null, img, null);

                btnTelefonPrivat.setVisibility(View.VISIBLE);
            }
            else
            {
                btnTelefonPrivat.setVisibility(View.GONE);
            }

            // The prefix shown on the button text is handed to the copy helper as a replacement
            // entry.
            List<String> replacementList = new ArrayList<String>();
            replacementList.add("Privat: ");

            Uses.AddCopyFunctionToButton(this.getActivity(),btnTelefonPrivat,replacementList);
        }


        final Button btnHandy = (Button) getActivity().findViewById(R.id.btnHandy);
        if (btnHandy!=null)
        {
            if (!curAdress.getHandy().equals(""))
            {
                btnHandy.setText(curAdress.getHandy());
                btnHandy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        anrufen(curAdress.getHandy());
                    }
                });

                Drawable mybmp = getResources().getDrawable( R.drawable.ico_handy );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnHandy.setCompoundDrawables(mybmp, null, img, null);

                btnHandy.setVisibility(View.VISIBLE);
            }
            else
            {
                btnHandy.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnHandy,null);
        }


        final Button btnEmail = (Button) getActivity().findViewById(R.id.btnEmail);
        if (btnEmail!=null)
        {
            if (!curAdress.getEmail().equals(""))
            {
                btnEmail.setText(curAdress.getEmail());
                btnEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmail(curAdress.getEmail());
                    }
                });


                Drawable mybmp = getResources().getDrawable( R.drawable.ico_email );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnEmail.setCompoundDrawables(mybmp, null, img, null);

                btnEmail.setVisibility(View.VISIBLE);
            }
            else
            {
                btnEmail.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnEmail,null);
        }


        final Button btnEmail2 = (Button) getActivity().findViewById(R.id.btnEmail2);
        if (btnEmail2!=null)
        {
            if (!curAdress.getEmail2().equals(""))
            {
                btnEmail2.setText(curAdress.getEmail2());
                btnEmail2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmail(curAdress.getEmail2());
                    }
                });


                Drawable mybmp = getResources().getDrawable( R.drawable.ico_email );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnEmail2.setCompoundDrawables(mybmp, null, img, null);


                btnEmail2.setVisibility(View.VISIBLE);
            }
            else
            {
                btnEmail2.setVisibility(View.GONE);
            }

            Uses.AddCopyFunctionToButton(this.getActivity(),btnEmail2,null);
        }

        // Wenn alle felder "" sind, dann schalte das Label aus
        TextView txtKommunikation = (TextView) getActivity().findViewById(R.id.txtKommunikation);
        // The communication label is hidden only when all seven channels (homepage, three phone
        // numbers, mobile and two e-mails) are empty. The postal address is not part of this
        // check.
        if (curAdress.getHomepage().equals("") && curAdress.getTelefon().equals("") && curAdress.getTelefon2().equals("") && curAdress.getTelprivat().equals("") && curAdress.getHandy().equals("") && curAdress.getEmail().equals("") && curAdress.getEmail2().equals(""))
        {
            if (txtKommunikation!=null)
            {
                txtKommunikation.setVisibility(View.GONE);
            }
        }
        else
        {
            txtKommunikation.setVisibility(View.VISIBLE);
        }

        final Button btnAnsprechpartner = (Button) getActivity().findViewById(R.id.btnAnsprechpartner);
        if (btnAnsprechpartner!=null)
        {
            cAdressen DB_Adressen = new cAdressen(getActivity());

            // Contact persons are offered only on the main record, running number "0", and only
            // when the database reports that the address has any.
            if (curAdress.getLfdnr().equals("0") && DB_Adressen.AdresseHatAnsprechpartner(curAdress.getAdressnr()))
            {

                btnAnsprechpartner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final true is passed to the Communicator together with the address
                        // number and display name.
                        communicator.ansprechpartner(curAdress.getAdressnr(), curAdress.getAnzeigename(), true);
                    }
                });



                Drawable mybmp = getResources().getDrawable( R.drawable.ico_ansprechpartner );
                mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25)+10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

                btnAnsprechpartner.setCompoundDrawables(mybmp, null, img, null );
                btnAnsprechpartner.setVisibility(View.VISIBLE);
            }
            else
            {
                btnAnsprechpartner.setVisibility(View.GONE);

            }
        }

        final Button btnBeleg = (Button) getActivity().findViewById(R.id.btnBeleg);
        if (btnBeleg != null) {
            btnBeleg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // Each of the following buttons first checks for the pro version and
                        // otherwise only shows a toast; no navigation happens in the free version.
                        if (Uses.Is_ProVersion()) {
                            communicator.showHomeBelege(curAdress.getAnzeigename(),curAdress.getAdressnr(), true, true); // Vom Adressmenü aus
                        }
                        else    {
                            Uses.ShowToastOnlyInProVersion(getActivity());
                        }

                }
            });

            Drawable mybmp = getResources().getDrawable( R.drawable.ico_receipt );
            mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

            btnBeleg.setCompoundDrawables(mybmp, null, img, null);
        }

        final Button btnBeleg2 = (Button) getActivity().findViewById(R.id.btnBeleg2);
        if (btnBeleg2 != null) {
            btnBeleg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Uses.Is_ProVersion()) {
                        // Opens the full receipt list for this address with empty extra filters,
                        // unlike btnBeleg which goes through showHomeBelege.
                        communicator.Belege(curAdress.getAnzeigename(),curAdress.getAdressnr(),"","",true);  // Auf die volle Liste gehen


                    }
                    else    {
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }

                }
            });


            // The shared arrow drawable is set on both sides here, so this button has no own icon.
            btnBeleg2.setCompoundDrawables(img, null, img, null);
        }

        final Button btnVorgang = (Button) getActivity().findViewById(R.id.btnVorgang);
        if (btnVorgang != null) {
            btnVorgang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Uses.Is_ProVersion()) {
                        communicator.Vorgaenge(curAdress.getAnzeigename(), curAdress.getAdressnr() + "." + curAdress.getLfdnr(), "", "", true);     // Aus der Adressenansicht heraus

                    }
                    else    {
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });

            Drawable mybmp = getResources().getDrawable( R.drawable.ico_checkbook );
            mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

            btnVorgang.setCompoundDrawables(mybmp, null, img, null);
        }

        final Button btnVorgang2 = (Button) getActivity().findViewById(R.id.btnVorgang2);
        if (btnVorgang2 != null) {
            btnVorgang2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Creating a new process needs both the pro version and the
                    // document-management menu right; without the right only a toast appears.
                    if (Uses.Is_ProVersion()) {

                        // Nach der Rechtepruefung
                        if (!Uses.UserRechte().Is_Hauptmenu_Dokumentenverwaltung_Visible())
                        {
                            Uses.ShowToastNoRights(getActivity());
                        }
                        else
                        {
                            // The address key "number.running number" is passed so the new process
                            // is linked to this address.
                            communicator.showVorgaengeDetailFullscreen(true, "", "5", true, curAdress.getAdressnr() + "." +  curAdress.getLfdnr(), "");

                        }

                    }
                    else    {
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });

            Drawable mybmp = getResources().getDrawable( R.drawable.add );
            mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

            // The add icon is on the left and no arrow on the right, because this button creates
            // something instead of opening a list.
            btnVorgang2.setCompoundDrawables(mybmp, null, null, null);
        }


        final Button btnTermine = (Button) getActivity().findViewById(R.id.btnTermine);
        if (btnTermine != null) {
            btnTermine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Uses.Is_ProVersion()) {
                        communicator.Termine(curAdress.getAdressnr() + "." + curAdress.getLfdnr(), true);  // Vom Adressmenü aus
                    }
                    else    {
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });

            Drawable mybmp = getResources().getDrawable( R.drawable.ico_date_time_preferences );
            mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

            btnTermine.setCompoundDrawables(mybmp, null, img, null);
        }


        final Button btnTermine2 = (Button) getActivity().findViewById(R.id.btnTermine2);
        if (btnTermine2 != null) {
            btnTermine2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Creating an appointment needs the pro version and the right to see the
                    // appointment menu, and uses Uses.getDate() as the start date.
                    if (Uses.Is_ProVersion()) {


                            // Nach der Rechtepruefung
                            if (!Uses.UserRechte().Is_Hauptmenu_Termine_Visible()) {
                                Uses.ShowToastNoRights(getActivity());
                            } else {
                                // Zeige ein neues Terminfragment fuer das Datum an

                                communicator.showTerminDetailFullscreen(true,"",true, Uses.getDate(), curAdress.getAdressnr() + "." +  curAdress.getLfdnr());
                            }


                    }
                    else    {
                        Uses.ShowToastOnlyInProVersion(getActivity());
                    }
                }
            });

            Drawable mybmp = getResources().getDrawable( R.drawable.add );
            mybmp.setBounds(0, 0, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25) + 10, Uses.boundsIndepentendFromDensity(metrics.densityDpi, 25));

            btnTermine2.setCompoundDrawables(mybmp, null, null, null);
        }


        // Wenn man von den Adressen kommt, dann uberflüssige Buttons ausblenden
        if (IsAdressenFilter)
        {
            // These six buttons are used without null checks here, so in either mode the layout
            // must provide all of them.
            btnBeleg.setVisibility(View.GONE);
            btnBeleg2.setVisibility(View.GONE);
            btnVorgang.setVisibility(View.GONE);
            btnVorgang2.setVisibility(View.GONE);
            btnTermine.setVisibility(View.GONE);
            btnTermine2.setVisibility(View.GONE);


        }
        else
        {
            btnBeleg.setVisibility(View.VISIBLE);
            btnBeleg2.setVisibility(View.VISIBLE);
            btnVorgang.setVisibility(View.VISIBLE);
            btnVorgang2.setVisibility(View.VISIBLE);
            btnTermine.setVisibility(View.VISIBLE);
            btnTermine2.setVisibility(View.VISIBLE);
        }



        // Zeige an von wann die Daten sind
        TextView lbl_stand = (TextView) getActivity().findViewById(R.id.lbl_Adress_details_stand);
        // Shows when the record was last synchronised, formatted as date with time and seconds,
        // behind the fixed German prefix "Stand vom".
        lbl_stand.setText("Stand vom " + Uses.StringToDisplayStringDateWithTimeAndSeconds(curAdress.getSyncDatum()));



    }

    /**
     * Shows the last image attachment stored for this address and hides the view when none is
     * found. Any exception inside the body is caught and ignored, leaving the image view in its
     * previous state.
     */
    private void LoadAdressenImage() {
        try {


            ImageView imgAdressenImage = (ImageView) getActivity().findViewById(R.id.imgAdressenImage);


            cAnhang DB_Anhaenge = new cAnhang(getActivity());
            cAnhangFile DB_AnhangFile = new cAnhangFile(getActivity());


            // Adressen Anhänge anzeigen

            byte[] bytes = null;
            Cursor curImages = null;
            try
            {
                // Attachments are looked up by the key "number.running number" and the category
                // "ADRESSEN_BILDER", with an empty third argument.
                curImages = DB_Anhaenge.readAnhang(curAdress.getAdressnr() + "." + curAdress.getLfdnr(), "ADRESSEN_BILDER", "");

                if (curImages.moveToFirst()) {
                    do {

                        String blobID = curImages.getString(curImages.getColumnIndexOrThrow("BLOBID"));
                        // Each row overwrites bytes, so with several images only the one from the
                        // last row is displayed.
                        bytes = DB_AnhangFile.readAllParentIDAnhangDetail(blobID);
                    } while (curImages.moveToNext());
                }
            }
            finally
            {
                curImages.close();
            }


            // bytes stays null when there are no rows or the file lookup returns nothing, and then
            // the view is set GONE.
            if (bytes != null)
            {
                // decodeStream returns null for data it cannot decode, which leaves the view
                // visible but empty.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                imgAdressenImage.setImageBitmap(bitmap);
                imgAdressenImage.setVisibility(View.VISIBLE);
            }
            else
            {
                imgAdressenImage.setVisibility(View.GONE);                

            }


        }
        catch (Exception deserror)
        {

        }



    }

    /**
     * Opens a chooser of e-mail apps with the single recipient pre-filled and empty subject and
     * body.
     */
    public void sendEmail(String emailAdress){

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // The message/rfc822 MIME type restricts the chooser to apps that declare support for
        // e-mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {emailAdress});
        try {
            // If no app can handle the intent, ActivityNotFoundException is caught and a centred
            // short toast is shown instead.
            startActivity(Intent.createChooser(emailIntent, "E-Mail senden..."));
        }
        catch (ActivityNotFoundException ex) {
            Uses.ShowToastWithTextAlignCenter(getActivity(),"Kein E-Mail Client installiert", Toast.LENGTH_SHORT);
        }

    }

    public void anrufen(String calllNumber)
    {
        // ACTION_DIAL opens the dialer with the number pre-filled; the user still starts the call,
        // so no call permission is needed.
        Intent caIntent = new Intent(Intent.ACTION_DIAL);
        // The number is trimmed and then encoded, so characters like spaces or a leading plus
        // survive inside the tel: URI.
        caIntent.setData(Uri.parse("tel:" + Uri.encode(calllNumber.trim())));
        caIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Calls are attempted only when isTelephonyEnabled reports a ready SIM; otherwise the user
        // sees a toast saying this device cannot make calls.
        if (isTelephonyEnabled())   {
            startActivity(caIntent);
        }
        else
        {
            Uses.ShowToastWithTextAlignCenter(getActivity(),"Mit diesem Gerät können keine Anrufe durchgeführt werden", Toast.LENGTH_SHORT);
        }

    }


    private boolean isTelephonyEnabled() {

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns true only when a TelephonyManager exists and the SIM state is SIM_STATE_READY. A
        // missing, locked or absent SIM gives false.
        if (tm  != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {

            return true;

        }
        return false;
    }

    public String getAdresse()
    {
        // Builds the postal address for display and for the route link. A non-empty street is
        // followed by CR LF, then "country postal-code town" with extra spaces trimmed.
        String adresse = curAdress.getStrasse();
        if (!adresse.equals(""))    {
            adresse += "\r\n";
        }
        // For example street "Hauptstr. 1", country "DE", postal code "12345", town "Ulm" gives
        // "Hauptstr. 1\r\nDE 12345 Ulm". With only the town set, both trims reduce the text to
        // "Ulm", and with every field empty the result is "".
        adresse = adresse + (curAdress.getLand() + " " + ( curAdress.getPlz()+ " "+ curAdress.getOrt()).trim()).trim();


        return adresse;

    }

    @Override
    public void onStart() {
        super.onStart();

        Button btnBeleg = (Button) getActivity().findViewById(R.id.btnBeleg);
        Button btnVorgang = (Button) getActivity().findViewById(R.id.btnVorgang);

        // Applies the filter rule to these two buttons on every start as well, using the same
        // visibility rule as fillViewWithData.
        if (!IsAdressenFilter)    {
            btnBeleg.setVisibility(View.VISIBLE);
            btnVorgang.setVisibility(View.VISIBLE);
        }
        else
        {
            btnBeleg.setVisibility(View.GONE);
            btnVorgang.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);

        // The menu is cleared before inflating so only this fragment's items appear.
        myMenu = menu;

        // Erzeuge das Menu erneut
        menu.clear();

        inflater.inflate(R.menu.menu_adress_details, menu);

        // the titel
        MenuItem titelItem = menu.findItem(R.id.action_refresh);
        // The title of the action_refresh item becomes the activity title in double quotes; the
        // layout must contain this item or setTitle throws NullPointerException.
        titelItem.setTitle("\"" + getActivity().getTitle() + "\"");
    }







}
