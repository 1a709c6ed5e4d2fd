/*
 * Lists every stored reading, newest first, and opens a dialog with the full date, value and note
 * when a row is tapped. The dialog's OK button only closes it, while Delete removes the reading
 * from the shared vector, saves it through FileHandler and rebuilds the list. ColoredAdapter tints
 * each row whose value is outside the settings bounds.
 */
package com.lorrerel.diabetes.control.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EntryList extends Activity{
	/**
	 * This is the same vector object that FileHandler caches and saves, so a removal made here is
	 * what saveBloodSugarEntries writes.
	 */
	Vector<BloodSugarEntry> bloodSugarEntries;
	
	private static final String SAVE_FILE_NAME = "blodSugarEntriesFile";
	private static final int NONE_SELECTED = -1;
	
	private Dialog dialog;
	
	/**
	 * Vector index of the reading shown in the dialog, not its list position.
	 */
	int selectedEntry;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.entry_list);
		
		selectedEntry = NONE_SELECTED;
		
		bloodSugarEntries = FileHandler.loadBloodSugarEntries(this);
		
		populateListView();
		
		dialog = new Dialog(this);
		
		ListView listView = (ListView)findViewById(R.id.entryList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id){
				// The list shows the entries in reverse order
				selectedEntry = bloodSugarEntries.size() - 1 - position;
				
				// The one Dialog is refilled on every tap and its button listeners are set again,
				// so they act on the current selection; because it is not cancelable, it closes
				// only through its two buttons.
				dialog.setContentView(R.layout.log_dialog);
				dialog.setCancelable(false);
				dialog.setTitle("Log entry");
				
				TextView textView = (TextView)dialog.findViewById(R.id.date);
				textView.setText(DCFormater.getDate(bloodSugarEntries.elementAt(selectedEntry).getCalendar(), " - "));
				textView = (TextView)dialog.findViewById(R.id.value);
				textView.setText(""+(bloodSugarEntries.elementAt(selectedEntry).getValue()));
				textView = (TextView)dialog.findViewById(R.id.note);
				textView.setText(bloodSugarEntries.elementAt(selectedEntry).getNote());
				
				Button button = (Button)dialog.findViewById(R.id.okButton);
				button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						selectedEntry = NONE_SELECTED;
						dialog.cancel();
					}
				});
				button = (Button)dialog.findViewById(R.id.deleteButton);
				button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// remove(int) drops the reading by index; the save may also prune old
						// readings, and populateListView then rebuilds the adapter so row
						// positions match the vector again.
						bloodSugarEntries.remove(selectedEntry);
						FileHandler.saveBloodSugarEntries(EntryList.this);
						populateListView();
						selectedEntry = NONE_SELECTED;
						dialog.cancel();
					}
				});
				
				dialog.show();
			}
		});
		listView.setClickable(true);
	}
	
	/**
	 * Rows are built from the last reading to the first, so list position p is vector index
	 * size-1-p; both the click handler and ColoredAdapter depend on that mapping.
	 */
	private void populateListView(){
		ArrayList<HashMap<String,?>> arrayList = new ArrayList<HashMap<String,?>>();
		for(int n = bloodSugarEntries.size() - 1; n >= 0; n--){
			BloodSugarEntry entry = bloodSugarEntries.elementAt(n);
			HashMap<String, Object> entryData = new HashMap<String, Object>();
			entryData.put("value", ""+entry.getValue());
			entryData.put("date", DCFormater.getDate(entry.getCalendar(), "\n"));
			String note = entry.getNote();
			// Notes longer than 10 characters are cut to their first 10 followed by "...".
			if(note.length() > 10){
				note = note.substring(0, 10) + "...";
			}
			entryData.put("note", note);
			entryData.put("background", Color.WHITE);
			arrayList.add(entryData);
		}
		
		String[] from = {"value", "date", "note"};
		int[] to = {R.id.value, R.id.date, R.id.note};
		ColoredAdapter adapter = new ColoredAdapter(this, arrayList, R.layout.entry_list_row, from, to);
		ListView listView = (ListView)findViewById(R.id.entryList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * SimpleAdapter that also tints each row light red when its reading is outside the settings
	 * bounds.
	 */
	private class ColoredAdapter extends SimpleAdapter{
		
		ColoredAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to){
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View v = super.getView(position, convertView, parent);
			
			// Same reverse mapping as the click handler: with 5 readings, position 0 is index 4.
			double value = bloodSugarEntries.elementAt(bloodSugarEntries.size() - position - 1).getValue();
			Settings settings = FileHandler.loadSettings(EntryList.this);
			if(value < settings.getLowerBound() || value > settings.getUpperBound()){
				v.findViewById(R.id.row).setBackgroundColor(0xffffbfbf);
			}else{
				v.findViewById(R.id.row).setBackgroundColor(Color.WHITE);
			}
			
			return v;
		}
	}
}
