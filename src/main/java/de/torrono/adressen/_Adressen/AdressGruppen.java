/*
 * Lists the address folders of one address type and hands a tapped folder to the hosting activity.
 * When the activity is created, the type is read from the "adressgrpNamen" argument and mapped to
 * a title. The folders of that type are then loaded from the content provider into gruppenList,
 * and an adapter over that same list is attached before the click listener is registered. The
 * adapter and the click handler both index gruppenList by list position, so the list and the shown
 * rows must stay in step.
 */
package de.torrono.adressen._Adressen;

import TorreMex.ContentProvider.cAdressGruppenNamen;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.torrono.adressen.Communicator;
import de.torrono.adressen.R;

import java.util.ArrayList;
import java.util.List;

public class AdressGruppen extends ListFragment {
    /**
     * Assigned from the host activity on each click, so the activity must implement Communicator
     * or the cast fails.
     */
    Communicator communicator;
    private List<ObjGruppen> gruppenList = new ArrayList<>();
    /**
     * The folder the user tapped last, set by the click listener.
     */
    ObjGruppen curGruppe;

    private int adresstyp;
    private String adressName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The steps below run in order: the list must be filled before the adapter wraps it, and
        // getListView needs the view from onCreateView, which exists by this point.
        adresstyp= getArguments().getInt("adressgrpNamen");
        setAdressName(adresstyp);

        populateGruppen();
        populateLVGruppen();
        registerClickCallback();

        //Titelzeile
        getActivity().setTitle(adressName);
    }

    private void setAdressName(int adresstyp){
        // Only 0, 100 and 200 are mapped; any other value leaves adressName as it was, which is
        // null on first use.
        switch (adresstyp){
            case 0:
                adressName="Persönliche Adressordner";
                break;
            case 200:
                adressName="Firmen Adressordner";
                break;
            case 100:
                adressName="Gruppen Adressordner";
                break;
        }
    }

    private void populateGruppen() {
        // Cleared first so that a repeated call replaces the rows instead of appending to them.
        gruppenList.clear();
        cAdressGruppenNamen c = new cAdressGruppenNamen(getActivity());
        Cursor cursor = null;
        try {
            // The type is passed as a string filter, for example 200 becomes "200".
            cursor = c.readAdressGruppenNamen(String.valueOf(adresstyp));
            // moveToFirst returns false on an empty result, which leaves gruppenList empty.
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the result has no
                    // such column.
                    String Idnr = cursor.getString(cursor.getColumnIndexOrThrow("Idnr"));
                    String Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    String Typ = cursor.getString(cursor.getColumnIndexOrThrow("Typ"));

                    gruppenList.add(new ObjGruppen(Idnr, Name,Typ));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    public void populateLVGruppen() {
        // ArrayAdapter keeps a reference to gruppenList, so the rows show the folders loaded just
        // before.
        ArrayAdapter<ObjGruppen> adapter = new GruppenAdapter();
        setListAdapter(adapter);
    }

    public void registerClickCallback() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
                communicator = (Communicator)getActivity();
                // arg2 is the tapped row's position, which equals the index in gruppenList because
                // the adapter draws its rows from that list in order.
                curGruppe = gruppenList.get(arg2);
                communicator.adressgrpAdressen(curGruppe.getIdnr(),curGruppe.getName(),true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adressgruppen, container, false);
    }

    private class GruppenAdapter extends ArrayAdapter<ObjGruppen> {
        public GruppenAdapter() {
            super(getActivity(), R.layout.item_adressen, gruppenList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //getView liefert die View für den bestimmten Index der Liste
            View itemView = convertView;
            // A recycled row is reused when the list offers one; only new rows are inflated.
            if (itemView == null)
                itemView = getActivity().getLayoutInflater().inflate(R.layout.item_gruppen, parent, false);

            //aktuelle gruppe suchen
            ObjGruppen curGrp = gruppenList.get(position);

            TextView txtGrpName = (TextView) itemView.findViewById(R.id.txtGrpName);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            txtGrpName.setText("" + curGrp.getName());

            return itemView;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The refresh action is hidden here; findItem returns null when the menu has no such item,
        // hence the check.
        MenuItem item = menu.findItem(R.id.action_refresh);
        if (item != null)
            item.setVisible(false);
    }
}
