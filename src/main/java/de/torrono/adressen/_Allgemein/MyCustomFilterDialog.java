/*
 * Shows a dialog in which the user ticks entries of a name/value list, with optional search,
 * collapsible group headers and an and/or choice. The caller sets the public flags and calls
 * ListToShow, SelectedVerknuepfung and optionally SetSelectedValues before show(), which builds
 * the views in setupDialog and creates the list adapter through LoadList. Checkbox clicks go
 * through the adapter's CheckboxOnclickListener into addOrRemoveFilter, which edits the shared
 * resultStringList and rebuilds the ";"-joined summary text. The accept button sends message 0 to
 * PositiveHandler, after which the caller reads getResultList and getKategorienVerknuepfung.
 */
package de.torrono.adressen._Allgemein;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import de.torrono.adressen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCustomFilterDialog {

	private FragmentActivity frgActivity;


	private RadioButton rdbUnd;
	private RadioButton rdbOder;
	private TextView txtResult;

	/**
	 * Receives an empty message with what = 0 when the user accepts, or when a click triggers
	 * accept in AlwaysOneSelected mode; it must be set before either can happen.
	 */
	public Handler PositiveHandler;
	private int DialogResult = 0;
	/**
	 * Read by setupDialog: "" or "and" checks the And radio button, and any other value checks Or.
	 */
	private String mKategorienVerknuepfung;
	/**
	 * Values that the reset button restores, and that addOrRemoveFilter puts back when
	 * AlwaysDefault is set and the last value is unchecked.
	 */
	public ArrayList<String> DefaultResetValue = new ArrayList<String>();
	public boolean ShowSelected = true;
	public boolean ShowResetButton = true;
	public boolean SortList = true;
	public boolean ShowVerknuepfung = true;
	public boolean GruppenAnsicht = false;
	public String Title = "";
	public boolean EmptyFilter = true;
	public boolean Multiselect = true;
	public boolean AlwaysDefault = false;
	public boolean AlwaysOneSelected = false;
	public boolean ShowSearchview = false;
	private String SearchParam = "";
	private MyCustomAdapterKategorie dataAdapter;
	final Dialog dialog;
	private Button btnUebernehmen;
	public String ButtonResetText="";

	/**
	 * The caller's own list object, changed in place by setupDialog: an empty pair is removed, the
	 * list may be sorted, and an "EMPTY" entry may be inserted.
	 */
	private NameValuePairArrayList mKategorienListe;

	/**
	 * Holds selected values, not display names, and is shared by the dialog and its adapter;
	 * getResultList returns this same list.
	 */
	private ArrayList<String> resultStringList = new ArrayList<String>();

	public MyCustomFilterDialog(FragmentActivity frgNew) {
		frgActivity = frgNew;
	    dialog = new Dialog(frgActivity);
	}

	/**
	 * Appends without clearing, so calling it twice adds the values twice; call it before show()
	 * so that writeResultToTextView lists them.
	 */
	public void SetSelectedValues(ArrayList<String> values){
		for(int i=0;i<values.size();i++){
			resultStringList.add(values.get(i));
		}
	}

	/**
	 * Writes to txtResult, so it only works after show() has built the views; defaults ["A","B"]
	 * give the text "A;B".
	 */
	public void SelectDefaultResetValues(){
		resultStringList.clear();
		txtResult.setText("");
		for(int i=0;i< DefaultResetValue.size();i++){
			resultStringList.add(DefaultResetValue.get(i));
			if(resultStringList.size() > 1)
				txtResult.setText(txtResult.getText()+";"+DefaultResetValue.get(i));
			else
				txtResult.setText(DefaultResetValue.get(i));
		}
	}

	public void SelectedVerknuepfung(String verknuepfung){
		mKategorienVerknuepfung = verknuepfung;
	}

	public void ListToShow(NameValuePairArrayList nvpListe){
		mKategorienListe = nvpListe;
	}

	private void setupDialog() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_mycustom_filter_dialog);

		// Drops an entry equal to an empty name/value pair, as NameValuePair's equality decides.
		mKategorienListe.remove(new NameValuePair("",""));

		// String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
		if(SortList){
			Comparator<NameValuePair> comp = new Comparator<NameValuePair>() {
				@Override
				public int compare(NameValuePair lhs, NameValuePair rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			};
			Collections.sort(mKategorienListe, comp);
		}

		// Inserted after sorting so that the "EMPTY" entry stays on top.
		if(EmptyFilter){
			mKategorienListe.add(0, new NameValuePair("Kein Wert zugewiesen", "EMPTY"));
		}

		SetupSearchview();

		// The adapter reads txtResult only inside click handlers, so building it before txtResult
		// is looked up is fine.
		LoadList();

		txtResult = (TextView) dialog.findViewById(R.id.lbl_kategorie_filter_result);
		txtResult.setVisibility(ShowSelected ? View.VISIBLE : View.GONE);
		TextView mTitel = (TextView) dialog.findViewById(R.id.lbl_kategorie_titel);
		mTitel.setText(Title);

		LinearLayout llUndOder = (LinearLayout) dialog.findViewById(R.id.layout_Kategorie_Verknuepf);
		llUndOder.setVisibility(ShowVerknuepfung ? View.VISIBLE : View.GONE);

		rdbUnd = (RadioButton) dialog.findViewById(R.id.rdb_Kategorien_Filter_Und);
		rdbOder = (RadioButton) dialog.findViewById(R.id.rdb_Kategorien_Filter_Oder);

		if (mKategorienVerknuepfung.equals("") || mKategorienVerknuepfung.equals("and")) {
			rdbUnd.setChecked(true);
			rdbOder.setChecked(false);
		} else {
			rdbUnd.setChecked(false);
			rdbOder.setChecked(true);
		}

		// Starts from the freshly inflated, empty text view and appends any preselected values.
		writeResultToTextView();

		SetupCloseButton();
		SetupUebernehmenButton();
		SetupResetButton();

	}

	/**
	 * Reset either clears the selection or restores DefaultResetValue, then forces the link back
	 * to "and"; notifyDataSetChanged redraws the checkboxes from resultStringList.
	 */
	private void SetupResetButton() {
		Button btnReset = (Button) dialog.findViewById(R.id.btn_kategorie_reset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (DefaultResetValue.size() == 0) {
					txtResult.setText("");
					resultStringList.clear();
				} else SelectDefaultResetValues();
				rdbUnd.setChecked(true);
				rdbOder.setChecked(false);
				dataAdapter.notifyDataSetChanged();
			}
		});
		if(!ButtonResetText.equals("")) btnReset.setText(ButtonResetText);
		if(!ShowResetButton) btnReset.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout; in AlwaysOneSelected mode
	 * addOrRemoveFilter triggers the button with callOnClick instead.
	 */
	private void SetupUebernehmenButton() {
		btnUebernehmen = (Button) dialog.findViewById(R.id.btn_kategorie_uebernehmen);
		btnUebernehmen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogResult = 1;
				PositiveHandler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		});
		btnUebernehmen.setVisibility(AlwaysOneSelected ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Closing does not undo checkbox changes, because they were already written into
	 * resultStringList.
	 */
	private void SetupCloseButton() {
		Button btnClose = (Button) dialog.findViewById(R.id.lbl_kategorie_filter_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogResult = 0;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Submitting a query filters the list, and clearing the field shows the full list again;
	 * typing alone does not filter. Returning false leaves SearchView's default handling active.
	 */
	private void SetupSearchview(){
		SearchView mSearchview = (SearchView) dialog.findViewById(R.id.MySearchview);
		mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				SearchParam = query;
				LoadList();
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				if(newText.isEmpty() && SearchParam != null){
					SearchParam = "";
					LoadList();
				}
				return false;
			}
		});
		mSearchview.setVisibility(ShowSearchview ? View.VISIBLE : View.GONE);
		mSearchview.clearFocus();
	}

	/**
	 * Builds a new adapter on each call, so groups collapsed through inivisiblePos open again.
	 * Matching is a case-insensitive substring test on names: "mül" matches "Müller".
	 */
	private void LoadList(){
		if(SearchParam.equals("")){
			dataAdapter = new MyCustomAdapterKategorie(dialog.getContext(),0,mKategorienListe);
		}
		else{
			NameValuePairArrayList tmpList = new NameValuePairArrayList();

			for(NameValuePair item : mKategorienListe){
				if(item.getName().toUpperCase().contains(SearchParam.toUpperCase())){
					tmpList.add(item);
				}
			}
			dataAdapter = new MyCustomAdapterKategorie(dialog.getContext(),0,tmpList);
		}
		ListView listView = (ListView) dialog.findViewById(R.id.KategorieFilterListview);
		listView.setAdapter(dataAdapter);
	}

	public void show() {
		setupDialog();
		dialog.show();
	}

	public ArrayList<String> getResultList() {
		return resultStringList;
	}

	/**
	 * Reads the radio button live, so it needs the views built by show().
	 */
	public String getKategorienVerknuepfung(){
		if (rdbUnd.isChecked()) return "and";
		else return "or";
	}

	/**
	 * Appends to whatever text is already shown, so callers clear the view first; an empty view
	 * with ["A","B"] ends as "A;B".
	 */
	public void writeResultToTextView(){
		for (int i = 0; i < resultStringList.size(); i++) {
			if (txtResult.getText().toString().equals("")) {
				txtResult.setText(resultStringList.get(i));
			}
			else {
				txtResult.setText(txtResult.getText() + ";" + resultStringList.get(i));
			}
		}
	}

	/**
	 * Keeps its own copy of the passed list for lookups by position; inivisiblePos holds the
	 * positions hidden by collapsing a group.
	 */
	private class MyCustomAdapterKategorie extends ArrayAdapter<NameValuePair> {

		private NameValuePairArrayList kategorieList = new NameValuePairArrayList();
		private ArrayList<Integer> inivisiblePos = new ArrayList<Integer>();

		public MyCustomAdapterKategorie(Context context, int textViewResourceId,
		                                NameValuePairArrayList kategorieList) {
			super(context, textViewResourceId, kategorieList);
			this.kategorieList.addAll(kategorieList);
		}

		private class ViewHolder {
			TextView nameText;
			CheckBox chk;
			Button expand;
			RelativeLayout relative;
		}

		private ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater vi = frgActivity.getLayoutInflater();
				convertView = vi.inflate(R.layout.item_kategorie, parent, false);

				holder = new ViewHolder();

				holder.relative = (RelativeLayout) convertView.findViewById(R.id.ll_kategorie_filter);
				holder.nameText = (TextView) convertView.findViewById(R.id.txt_kategorie_filter_text);
				holder.expand = (Button) convertView.findViewById(R.id.btn_kategorie_filter_expand);

				holder.chk = (CheckBox) convertView.findViewById(R.id.chk_kategorie_filter);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NameValuePair kategorie = kategorieList.get(position);

			// In group view, values starting with "#GRUPPE#" mark header rows: they are not
			// indented and show the expand button, while member rows are indented 100 px.
			if (GruppenAnsicht) {
				if (kategorie.getValue().startsWith("#GRUPPE#")) {
					convertView.setPadding(0,0,0,0);
					holder.expand.setVisibility(View.VISIBLE);
				} else {
					convertView.setPadding(100,0,0,0);
					holder.expand.setVisibility(View.GONE);
				}
			}

			else {
				holder.expand.setVisibility(View.GONE);
			}

			// Collapsed members hide their inner layout instead of being removed, so positions
			// stay aligned with kategorieList.
			if (inivisiblePos.contains(position)) {
				holder.relative.setVisibility(View.GONE);
			} else {

				holder.relative.setVisibility(View.VISIBLE);

				holder.nameText.setText(kategorie.getName());

				// Finds this header by name and value, then toggles every following position up to
				// the next header; with a header at 0, members at 1 and 2 and a header at 3, it
				// toggles 1 and 2.
				holder.expand.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean insideSelectedGroup = false;
						int myPosition = 0;

						// toggle visibility of all entries following this group header up to the next group
						for (NameValuePair item : kategorieList) {
							if (item.getName().equals(kategorie.getName()) && item.getValue().equals(kategorie.getValue())) {
								insideSelectedGroup = true;
							} else if (insideSelectedGroup) {
								if (item.getValue().startsWith("#GRUPPE#")) {
									insideSelectedGroup = false;
								} else {
									if (inivisiblePos.contains(myPosition))
										inivisiblePos.remove(inivisiblePos.indexOf(myPosition));
									else
										inivisiblePos.add(myPosition);
								}
							}
							myPosition++;
						}
						notifyDataSetChanged();
					}
				});

				// CheckBox flips its checked state before onClick runs, so the handlers read the
				// new state.
				holder.chk.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						CheckboxOnclickListener((CheckBox) v,kategorie);
					}
				});

				// Recycled rows must take their checked state from resultStringList, not from the
				// reused view.
				holder.chk.setChecked(resultStringList.contains(kategorie.getValue()));

				holder.chk.setTag(position);
			}
			return convertView;
		}

		/**
		 * Three cases: without group view one value is toggled; a header whose value is "#GRUPPE#"
		 * plus its name applies the box state to itself and to every member up to the next header;
		 * any other row in group view is toggled alone.
		 */
		public void CheckboxOnclickListener(CheckBox checkBox,NameValuePair value){
			boolean insideSelectedGroup = false;
			if(!GruppenAnsicht) {
				addOrRemoveFilter(checkBox,value, false);
			}
			else if(GruppenAnsicht && value.getValue().equals("#GRUPPE#"+value.getName())){
				for(NameValuePair item : kategorieList){
					if (item.getName().equals(value.getName()) && item.getValue().equals(value.getValue())) {
						insideSelectedGroup = true;
						addOrRemoveFilter(checkBox,item, false);
					}
					else if(insideSelectedGroup){
						if(item.getValue().startsWith("#GRUPPE#")){
							insideSelectedGroup = false;
						}
						// Checked after the header test, so the next header is not itself toggled.
						if(insideSelectedGroup)
							addOrRemoveFilter(checkBox,item, false);
					}
				}
			}
			else if(GruppenAnsicht)
				addOrRemoveFilter(checkBox,value, true);

			// Clears the text first because writeResultToTextView appends.
			txtResult.setText("");
			writeResultToTextView();

			notifyDataSetChanged();
		}

		/**
		 * Checking adds the value if absent, or replaces the whole selection when Multiselect is
		 * off. Unchecking removes it; if that empties the list, AlwaysDefault refills it from
		 * DefaultResetValue, and AlwaysOneSelected puts the same value back. In AlwaysOneSelected
		 * mode every call then fires the accept button, which closes the dialog.
		 */
		public void addOrRemoveFilter(CheckBox checkBox,NameValuePair value,boolean groupValue){
			if(checkBox.isChecked()){
				if(!resultStringList.contains(value.getValue())) {

					if(Multiselect)
						resultStringList.add(value.getValue());
					else{
						resultStringList.clear();
						resultStringList.add(value.getValue());
					}
				}
			}
			else{
				resultStringList.remove(value.getValue());
				if(AlwaysDefault && resultStringList.size()==0){
					for(String item : DefaultResetValue)
						resultStringList.add(item);
				}
				if(AlwaysOneSelected && resultStringList.size()==0){
					resultStringList.add(value.getValue());
				}
			}
			if(AlwaysOneSelected)
				btnUebernehmen.callOnClick();
		}
	}
}
