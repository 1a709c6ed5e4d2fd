/*
 * Shows the readings in a GraphView whose visible window is set by two seek bars: the scale bar
 * picks how many days are shown and the slide bar picks how far the window is shifted. The scale
 * bar maps progress 0 to 100 onto a log scale of days up to getMaxDays. Each change resizes the
 * slide bar's range to the days left outside the window.
 */
package com.lorrerel.diabetes.control.free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import java.util.Vector;

public class EntryGraph extends Activity{
	Vector<BloodSugarEntry> bloodSugarEntries;
	
	private static final String SAVE_FILE_NAME = "blodSugarEntriesFile";
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.graph);
		
		bloodSugarEntries = FileHandler.loadBloodSugarEntries(this);
		
		GraphView graphView = (GraphView)findViewById(R.id.graphView);
		graphView.setBloodSugarEntries(bloodSugarEntries);
		graphView.setSettings(FileHandler.loadSettings(this));
		
		int maxDays = graphView.getMaxDays();
		SeekBar scaleBar = (SeekBar)findViewById(R.id.scaleBar);
		scaleBar.setMax(100);
		// The starting progress inverts the listener's mapping: with maxDays 900, 100*ln30/ln900
		// gives 50.
		if(maxDays < 30){
			scaleBar.setProgress(100);
			graphView.setNumDays(maxDays);
		}else{
			scaleBar.setProgress((int)(100*Math.log(30)/Math.log(maxDays)));
			graphView.setNumDays(30);
		}
		
		scaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				GraphView graphView = (GraphView)findViewById(R.id.graphView);
				// days = exp(progress * ln(maxDays) / 100), cut down to an int, so progress 0
				// gives 1 day and higher progress grows the span toward maxDays.
				graphView.setNumDays((int)Math.exp(progress*Math.log(graphView.getMaxDays())/100));
				graphView.postInvalidate();
				
				SeekBar slideBar = (SeekBar)findViewById(R.id.slideBar);
				int p = slideBar.getProgress();
				slideBar.setMax(graphView.getMaxDays() - graphView.getNumDays());
				slideBar.setProgress(p);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				
			}
		});
		
		SeekBar slideBar = (SeekBar)findViewById(R.id.slideBar);
		// The range is the number of days outside the visible window, so the offset can run from 0
		// up to that count.
		slideBar.setMax(graphView.getMaxDays() - graphView.getNumDays());
		slideBar.setProgress(0);
		slideBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				((GraphView)findViewById(R.id.graphView)).setOffset(progress);
				((GraphView)findViewById(R.id.graphView)).postInvalidate();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				
			}
		});
	}
}
