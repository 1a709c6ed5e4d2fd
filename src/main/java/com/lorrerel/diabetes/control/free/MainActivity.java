/*
 * Records a blood sugar reading from the value and note fields, and opens the other screens. The
 * log button parses the value and appends a BloodSugarEntry, stamped with the current time, to the
 * list from FileHandler.loadBloodSugarEntries. It then saves, clears both fields and opens
 * EntryList. An empty value goes straight to EntryList, and a value that won't parse shows a toast
 * and opens nothing. setOpenListener wires each of the other three buttons to start one screen.
 */
package com.lorrerel.diabetes.control.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

/**
 * The launcher: logs a reading with its note and opens the other screens.
 */
public class MainActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Button logButton = (Button) findViewById(R.id.logButton);
		logButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				EditText valueText = (EditText) findViewById(R.id.valueText);
				EditText noteText = (EditText) findViewById(R.id.noteText);
				String valueString = valueText.getText().toString();
				
				// With the value field empty the log is only opened.
				if(valueString.length() > 0){
					double value;
					try{
						// Double's string parsing rejects input such as "." and throws, which
						// lands in the catch.
						value = new Double(valueString);
					}catch(Exception e){
						Toast toast = Toast.makeText(MainActivity.this, "Invalid value.", Toast.LENGTH_SHORT);
						toast.show();
						return;
					}
					FileHandler.loadBloodSugarEntries(MainActivity.this).add(new BloodSugarEntry(value, Calendar.getInstance(), noteText.getText().toString()));
					FileHandler.saveBloodSugarEntries(MainActivity.this);
					// The fields are cleared only after a successful log, so a rejected value
					// stays in the field for correction.
					valueText.setText("");
					noteText.setText("");
				}
				startActivity(new Intent(MainActivity.this, EntryList.class));
			}
		});
		
		setOpenListener(R.id.graphButton, EntryGraph.class);
		setOpenListener(R.id.analyticsButton, Analytics.class);
		setOpenListener(R.id.settingsButton, SettingsActivity.class);
	}
	
	private void setOpenListener(int buttonId, final Class<? extends Activity> activity){
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				startActivity(new Intent(MainActivity.this, activity));
			}
		});
	}
}
