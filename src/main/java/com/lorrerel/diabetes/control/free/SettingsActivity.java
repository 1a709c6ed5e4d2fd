/*
 * Shows and edits the stored Settings. onCreate loads them, fills the unit spinner, bound fields
 * and day-limit radio buttons, and wires the listeners. Choosing another unit opens a dialog that
 * can replace the bound fields with that unit's defaults. Nothing is stored until Save parses
 * every field, writes the values into the loaded Settings and calls FileHandler.saveSettings. The
 * radio buttons only enable or disable the days field, and Save reads that enabled state to choose
 * between a limit and UNLIMITED.
 */
package com.lorrerel.diabetes.control.free;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends Activity{
	
	private Settings settings;
	private Dialog dialog;
	/**
	 * The first onItemSelected call, which the spinner delivers for its initial selection, only
	 * clears this flag, so the dialog does not appear on opening.
	 */
	private boolean initializing = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		int oldSaveNum;
		
		settings = FileHandler.loadSettings(this);
		
		Spinner unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
		ArrayAdapter<CharSequence> unitSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.unitSpinnerAlternatives, android.R.layout.simple_spinner_item);
		unitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitSpinnerAdapter);
		unitSpinner.setOnItemSelectedListener(unitSpinnerListener);
		// The spinner position equals the stored unit code.
		unitSpinner.setSelection(settings.getUnit());
		
		EditText lowerBound = (EditText) findViewById(R.id.lowerBound);
		EditText upperBound = (EditText) findViewById(R.id.upperBound);
		lowerBound.setText(DCFormater.getNumber(settings.getLowerBound(), 1));
		upperBound.setText(DCFormater.getNumber(settings.getUpperBound(), 1));
		
		oldSaveNum = settings.getSaveNumDays();
		RadioButton unlimited = (RadioButton) findViewById(R.id.unlimited);
		RadioButton limited = (RadioButton) findViewById(R.id.limited);
		EditText saveNumberOfDays = (EditText) findViewById(R.id.saveNumberOfDays);
		
		// Unlimited empties and disables the days field; a limit is shown with no decimals.
		if(oldSaveNum == Settings.UNLIMITED){
			unlimited.setChecked(true);
			limited.setChecked(false);
			saveNumberOfDays.setText("");
			saveNumberOfDays.setEnabled(false);
		}else{
			unlimited.setChecked(false);
			limited.setChecked(true);
			saveNumberOfDays.setText(DCFormater.getNumber(settings.getSaveNumDays(),0));
			saveNumberOfDays.setEnabled(true);
		}
		
		unlimited.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				EditText saveNumberOfDays = (EditText) findViewById(R.id.saveNumberOfDays);
				saveNumberOfDays.setEnabled(false);
			}
		});
		
		limited.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				EditText saveNumberOfDays = (EditText) findViewById(R.id.saveNumberOfDays);
				saveNumberOfDays.setEnabled(true);
			}
		});
		
		Button save = (Button) findViewById(R.id.save);
		
		save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Toast toast;
				
				EditText lowerBound = (EditText) findViewById(R.id.lowerBound);
				EditText upperBound = (EditText) findViewById(R.id.upperBound);
				EditText saveNumberOfDays = (EditText) findViewById(R.id.saveNumberOfDays);
				
				// Nested parses check the lower bound, the upper bound and then the day limit,
				// each with its own error toast. Settings change only after every value parses, so
				// a rejected entry leaves them as loaded.
				try{
					double lowerB = new Double(lowerBound.getText().toString());
					
					try{
						double upperB = new Double(upperBound.getText().toString());
						int saveNumDays = Settings.UNLIMITED;
						
						if(saveNumberOfDays.isEnabled()){
							try{
								saveNumDays = new Integer(saveNumberOfDays.getText().toString());
								
								// Zero is rejected here; text that is not an integer throws from
								// the parse and reaches the same message.
								if(saveNumDays == 0)
									throw(new Exception());
								
								Spinner unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
								settings.setUnit(unitSpinner.getSelectedItemPosition());
								settings.setLowerBound(lowerB);
								settings.setUpperBound(upperB);
								settings.setSaveNumDays(saveNumDays);
								// The boolean result picks the confirmation or the failure toast.
								boolean saved = FileHandler.saveSettings(SettingsActivity.this);
								
								toast = Toast.makeText(SettingsActivity.this, saved ? "Settings saved." : "Could not save the settings.", Toast.LENGTH_SHORT);
								toast.show();
							}catch(Exception e){
								toast = Toast.makeText(SettingsActivity.this, "Invalid time limit.", Toast.LENGTH_SHORT);
								toast.show();
							}
						}else{
							// A disabled days field means unlimited, so the preset UNLIMITED is
							// stored without reading its text.
							Spinner unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
							settings.setUnit(unitSpinner.getSelectedItemPosition());
							settings.setLowerBound(lowerB);
							settings.setUpperBound(upperB);
							settings.setSaveNumDays(saveNumDays);
							boolean saved = FileHandler.saveSettings(SettingsActivity.this);
							
							toast = Toast.makeText(SettingsActivity.this, saved ? "Settings saved." : "Could not save the settings.", Toast.LENGTH_SHORT);
							toast.show();
						}
					}catch(Exception e){
						toast = Toast.makeText(SettingsActivity.this, "Invalid upper bound.", Toast.LENGTH_SHORT);
						toast.show();
					}
				}catch(Exception e){
					toast = Toast.makeText(SettingsActivity.this, "Invalid lower bound.", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		// One dialog is reused; its content and button listeners are set again on each unit
		// change.
		dialog = new Dialog(this);
		dialog.setTitle(getString(R.string.apply_default_bounds_title));
	}
	
	private AdapterView.OnItemSelectedListener unitSpinnerListener = new AdapterView.OnItemSelectedListener(){
		public void onNothingSelected(AdapterView<?> parent){
		}
		
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
			if(!initializing){
				// Display dialog
				dialog.setContentView(R.layout.unit_dialog);
				// Not cancelable, so the user has to answer yes or no.
				dialog.setCancelable(false);
				Button yes = (Button) dialog.findViewById(R.id.yesButton);
				Button no = (Button) dialog.findViewById(R.id.noButton);
				
				yes.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view){
						// Writes the defaults for the newly selected unit into the fields only;
						// they reach the settings when Save is pressed, and any position other
						// than mmol/L gets the mg/dL defaults.
						TextView lowerBound = (TextView) findViewById(R.id.lowerBound);
						TextView upperBound = (TextView) findViewById(R.id.upperBound);
						Spinner unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
						
						if(unitSpinner.getSelectedItemPosition() == Settings.UNIT_MMOL_PER_L){
							lowerBound.setText(DCFormater.getNumber(Settings.getDefaultLowerBound(Settings.UNIT_MMOL_PER_L), 1));
							upperBound.setText(DCFormater.getNumber(Settings.getDefaultUpperBound(Settings.UNIT_MMOL_PER_L), 1));
						}else{
							lowerBound.setText(DCFormater.getNumber(Settings.getDefaultLowerBound(Settings.UNIT_MG_PER_DL), 1));
							upperBound.setText(DCFormater.getNumber(Settings.getDefaultUpperBound(Settings.UNIT_MG_PER_DL), 1));
						}
						
						dialog.cancel();
					}
				});
				
				no.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view){
						dialog.cancel();
					}
				});
				
				dialog.show();
			}else initializing = false;
		}
	};
}
