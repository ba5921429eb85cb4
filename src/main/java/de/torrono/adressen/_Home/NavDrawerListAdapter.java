/*
 * Feeds the drawer's ListView from a list of NavDrawerItem objects, one row per item, and uses the
 * row position as the id. The adapter keeps the caller's list by reference, so any change to that
 * list shows up after notifyDataSetChanged.
 */
package de.torrono.adressen._Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import de.torrono.adressen.R;

/**
 * Adapter des Navigation Drawers: eine Zeile (drawer_list_item) mit Icon und Titel je
 * NavDrawerItem. getItem liefert das NavDrawerItem selbst, dessen Tag MainActivity auswertet.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to an entry only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycelte Zeile wiederverwenden, sonst neu inflaten
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false, the row gets the parent's layout params, but the ListView
            // adds the row itself.
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }

        // The views are looked up on every call, for recycled and new rows alike, and are always
        // overwritten with the data for this position.
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        NavDrawerItem item = navDrawerItems.get(position);
        imgIcon.setImageResource(item.getIcon());
        txtTitle.setText(item.getTitle());

        return convertView;
    }
}
