/*
 * Shows the average blood sugar per weekday and per four-hour period of the day, over a chosen
 * number of recent days. onCreate loads the shared entry list, fills both average arrays for the
 * last 30 days and writes them into TextViews, and the spinner listener repeats those steps when a
 * new span is picked. Each calculate method has to run before its update method, because the
 * updates only read the arrays. An average below the lower bound or above the upper bound from the
 * stored settings gets a light red background.
 */
package com.lorrerel.diabetes.control.free;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Vector;

public class Analytics extends Activity{
	Vector<BloodSugarEntry> bloodSugarEntries;
	
	/**
	 * Mean reading per weekday, Monday at index 0 and Sunday at 6; a weekday with no readings in
	 * the span stays 0.
	 */
	private double[] weekdayAverages;
	/**
	 * Mean reading per four-hour bucket: index 0 covers 22:00 to 01:59, index 1 covers 02:00 to
	 * 05:59, and so on up to index 5 at 18:00 to 21:59.
	 */
	private double[] timeIntervalAverages;
	
	private static final long DAY_IN_MILLIS = 86400000;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.analytics);
		
		bloodSugarEntries = FileHandler.loadBloodSugarEntries(this);
		
		weekdayAverages = new double[7];
		timeIntervalAverages = new double[6];
		
		calculateWeekdayAverages(30);
		calculateTimeIntervalAverages(30);

		updateWeekdayAverages();
		updateTimeIntervalAverages();
		
		Spinner intervalSpinner = (Spinner)findViewById(R.id.intervalSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.intervalSpinnerAlternatives, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(adapter);
		intervalSpinner.setOnItemSelectedListener(intervalSpinnerListener);
		// Position 1 is the 30-day choice in the listener, which matches the span the arrays were
		// just filled for.
		intervalSpinner.setSelection(1);
	}
	
	private AdapterView.OnItemSelectedListener intervalSpinnerListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
			int numDays;
			// Positions 0, 1 and 2 give 7, 30 and 365 days; any other position uses 1000000 days,
			// about 2700 years, which in effect puts no limit on age.
			switch(position){
			case 0:
				numDays = 7;
				break;
			case 1:
				numDays = 30;
				break;
			case 2:
				numDays = 365;
				break;
			default:
				numDays = 1000000;
			break;
			}
			calculateWeekdayAverages(numDays);
			calculateTimeIntervalAverages(numDays);

			updateWeekdayAverages();
			updateTimeIntervalAverages();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent){
			
		}
	};
	
	private void calculateWeekdayAverages(int includeNumDaysBack){
		Calendar calendar = Calendar.getInstance();
		// The cutoff is now minus the span in milliseconds, and only strictly newer readings
		// count; for 30 days that is 2592000000 ms back, held in a long.
		long limit = calendar.getTimeInMillis() - (long)includeNumDaysBack*DAY_IN_MILLIS;
		
		int[] numEntries;
		numEntries = new int[7];
		
		// The reset is needed because the arrays still hold the previous span's results, and the
		// sums would otherwise pile up.
		for(int n = 0; n < 7; n++){
			numEntries[n] = 0;
			weekdayAverages[n] = 0;
		}
		
		for(int n = 0; n < bloodSugarEntries.size(); n++){
			BloodSugarEntry entry = bloodSugarEntries.elementAt(n);
			if(entry.getCalendar().getTimeInMillis() > limit){
				int weekday = entry.getCalendar().get(Calendar.DAY_OF_WEEK);
				// Shift so that Monday is index 0 and Sunday index 6
				numEntries[(weekday + 5)%7]++;
				// E.g. Calendar.SUNDAY is 1, so (1+5)%7 = 6, and MONDAY is 2, which gives 0.
				weekdayAverages[(weekday + 5)%7] += entry.getValue();
			}
		}
		
		for(int n = 0; n < 7; n++){
			// Sums become means here; a slot with no readings is skipped, so it stays 0 and there
			// is no division by zero.
			if(numEntries[n] != 0){
				weekdayAverages[n] /= numEntries[n];
			}
		}
	}
	
	private void calculateTimeIntervalAverages(int includeNumDaysBack){
		Calendar calendar = Calendar.getInstance();
		long limit = calendar.getTimeInMillis() - (long)includeNumDaysBack*DAY_IN_MILLIS;
		
		int[] numEntries;
		numEntries = new int[6];
		
		for(int n = 0; n < 6; n++){
			numEntries[n] = 0;
			timeIntervalAverages[n] = 0;
		}
		
		for(int n = 0; n < bloodSugarEntries.size(); n++){
			BloodSugarEntry entry = bloodSugarEntries.elementAt(n);
			if(entry.getCalendar().getTimeInMillis() > limit){
				int timeInterval = entry.getCalendar().get(Calendar.HOUR_OF_DAY);
				// Four-hour buckets, the first one starting at 22:00
				numEntries[((timeInterval + 2)%24)/4]++;
				// E.g. hour 23 gives (25%24)/4 = 0, hour 2 gives 4/4 = 1, and hour 21 gives 23/4 =
				// 5.
				timeIntervalAverages[((timeInterval + 2)%24)/4] += entry.getValue();
			}
		}
		
		for(int n = 0; n < 6; n++){
			if(numEntries[n] != 0){
				timeIntervalAverages[n] /= numEntries[n];
			}
		}
	}
	
	private void updateWeekdayAverages(){
		TextView[] weekdays = {(TextView)findViewById(R.id.monday), (TextView)findViewById(R.id.tuesday), (TextView)findViewById(R.id.wednesday),
				(TextView)findViewById(R.id.thursday), (TextView)findViewById(R.id.friday), (TextView)findViewById(R.id.saturday),
				(TextView)findViewById(R.id.sunday)};
		
		Settings settings = FileHandler.loadSettings(this);
		
		for(int n = 0; n < 7; n++){
			weekdays[n].setText(getFormatedNumber(weekdayAverages[n]));
			// An empty weekday shows 0.0 and is compared with the bounds like any other average.
			if(weekdayAverages[n] < settings.getLowerBound() || weekdayAverages[n] > settings.getUpperBound()){
				weekdays[n].setBackgroundColor(0xffffbfbf);
			}else{
				weekdays[n].setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	private void updateTimeIntervalAverages(){
		TextView[] times = {(TextView)findViewById(R.id.time1), (TextView)findViewById(R.id.time2), (TextView)findViewById(R.id.time3),
				(TextView)findViewById(R.id.time4), (TextView)findViewById(R.id.time5), (TextView)findViewById(R.id.time6)};
		
		Settings settings = FileHandler.loadSettings(this);
		
		for(int n = 0; n < 6; n++){
			times[n].setText(getFormatedNumber(timeIntervalAverages[n]));
			if(timeIntervalAverages[n] < settings.getLowerBound() || timeIntervalAverages[n] > settings.getUpperBound()){
				times[n].setBackgroundColor(0xffffbfbf);
			}else{
				times[n].setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	private String getFormatedNumber(double number){
		// Truncates to one decimal instead of rounding: 7.86 gives 7, then (int)78.6 % 10 = 8, so
		// the result is 7.8.
		return ""+(int)number+"."+((int)(10*number)%10);
	}
}
