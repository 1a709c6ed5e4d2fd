/*
 * Draws a line graph of blood sugar entries over time on a white canvas. It adds horizontal value
 * scale lines, shaded bands outside the settings' lower and upper bounds, daily time lines
 * labelled by day, week, month or year, and a touch marker. setBloodSugarEntries and setSettings
 * supply the data, the unit and the bounds. setNumDays and setOffset choose how many days fit the
 * width and how far the window is shifted. getHorizontalCoordinate and getVerticalCoordinate map
 * time and value to pixels for every drawing step, and touch events store the finger position and
 * trigger a redraw that places the marker.
 */
package com.lorrerel.diabetes.control.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Vector;

public class GraphView extends View {

	private final static int TOP_PADDING = 20;
	private final static int BOTTOM_PADDING = 30;
	private final static int TIME_TEXT_BOTTOM_OFFSET = 10;
	/**
	 * Number of scale steps from zero to the top of the plot; the top value is MAX_VALUE times
	 * unitMultiplier, so 15 in mmol/L or 300 otherwise.
	 */
	private static int MAX_VALUE = 15;
	private final static long DAY_IN_MILLIS = 86400000;

	private Paint backgroundPaint = new Paint();
	private Paint linePaint;
	private Paint textPaint;
	private Paint scalePaint;
	private Paint markerPaint;
	private Paint datePaint;
	private Paint boundPaint;
	private Paint timeLinePaint;
	private Vector<BloodSugarEntry> bloodSugarEntries;
	/**
	 * Days that span the full view width.
	 */
	private int numDays;
	/**
	 * Whole days the window is shifted; a positive value moves every point right, bringing earlier
	 * entries into view.
	 */
	private int offset;
	/**
	 * Last touch position as {x, y}, or null when no finger is down; onDraw reads only x.
	 */
	private float[] markedCoordinate;
	private Settings settings;
	/**
	 * Value step between scale lines, set by setSettings: 1 for mmol/L, 20 for any other unit.
	 */
	private int unitMultiplier;

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		backgroundPaint.setColor(Color.WHITE);
		
		linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setAntiAlias(true);
		
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(18.0f);
		textPaint.setAntiAlias(true);
		
		scalePaint = new Paint();
		scalePaint.setColor(0x7FFF0000);
		scalePaint.setAntiAlias(true);
		
		markerPaint = new Paint();
		markerPaint.setColor(Color.BLUE);
		markerPaint.setAntiAlias(true);
		
		datePaint = new Paint();
		datePaint.setColor(Color.BLUE);
		datePaint.setAntiAlias(true);
		datePaint.setTextAlign(Align.CENTER);
		
		boundPaint = new Paint();
		boundPaint.setColor(0x3F000000);
		
		timeLinePaint = new Paint();
		timeLinePaint.setAntiAlias(true);
		timeLinePaint.setTextSize(16.0f);
		timeLinePaint.setTextAlign(Align.CENTER);
		
		bloodSugarEntries = null;
		numDays = 30;
		offset = 0;
		
		markedCoordinate = null;
	}	
	
	public void setBloodSugarEntries(Vector<BloodSugarEntry> entries){
		this.bloodSugarEntries = entries;
	}
	
	public void setSettings(Settings settings){
		this.settings = settings;
		
		// Step between scale lines in the selected unit
		if(settings.getUnit() == Settings.UNIT_MMOL_PER_L)
			unitMultiplier = 1;
		else
			unitMultiplier = 20;
	}
	
	public void setNumDays(int numDays){
		this.numDays = numDays;
	}
	
	public int getNumDays(){
		return numDays;
	}
	
	public void setOffset(int offset){
		this.offset = offset;
	}
	
	/**
	 * Counts the span from the first to the last entry in whole days, rounded down, plus one, and
	 * returns 1 for an empty list. It treats the first element as the earliest and the last as the
	 * latest, so entries are expected in ascending time order; entries 1.9 days apart give 1 + 1 =
	 * 2.
	 */
	public int getMaxDays(){
		int maxDays;
		
		if(bloodSugarEntries.size() != 0){
			long minTime = bloodSugarEntries.elementAt(0).getCalendar().getTimeInMillis();
			long maxTime = bloodSugarEntries.lastElement().getCalendar().getTimeInMillis();
			
			maxDays = (int) ((maxTime - minTime) / DAY_IN_MILLIS + 1);
		}else maxDays = 1;
		
		return maxDays;
	}
	
	/**
	 * Layers are drawn in a fixed order so later ones cover earlier ones. settings is read without
	 * a null check, so setSettings must run before the first draw.
	 */
	@Override  
	public void onDraw(Canvas canvas) {
		BloodSugarEntry oldEntry;
		long oldTime;
		canvas.drawPaint(backgroundPaint);
		
		// Draw scale
		for(int i = 0; i <= MAX_VALUE; i++){
			canvas.drawLine(0.0f, getVerticalCoordinate(i * unitMultiplier),
						getWidth(), getVerticalCoordinate(i * unitMultiplier),
						scalePaint);
			canvas.drawText("" + i * unitMultiplier, 5.0f, getVerticalCoordinate(i * unitMultiplier) - 2.0f, textPaint);
		}
		
		if(bloodSugarEntries != null && bloodSugarEntries.size() > 0){
			
			// Draw the graph
			oldEntry = bloodSugarEntries.elementAt(0);
			oldTime = oldEntry.getCalendar().getTimeInMillis();
			
			// Index 0 pairs the first entry with itself, giving a zero-length segment; each later
			// entry is joined to the one before it.
			for(int i = 0; i < bloodSugarEntries.size(); i++){
				BloodSugarEntry newEntry = bloodSugarEntries.elementAt(i);
				long newTime = newEntry.getCalendar().getTimeInMillis();
				
				canvas.drawLine(getHorizontalCoordinate(oldTime), getVerticalCoordinate((float) oldEntry.getValue()),
								getHorizontalCoordinate(newTime), getVerticalCoordinate((float) newEntry.getValue()),
								linePaint);
				
				oldEntry = newEntry;
				oldTime = newTime;
			}
		}
		
		// Draw bounds
		RectF upperBound = new RectF(0, TOP_PADDING, getWidth(), getVerticalCoordinate((float)settings.getUpperBound()));
		canvas.drawRect(upperBound, boundPaint);
		
		RectF lowerBound = new RectF(0, getVerticalCoordinate((float)settings.getLowerBound()), getWidth(), getHeight() - BOTTOM_PADDING);
		canvas.drawRect(lowerBound, boundPaint);
		
		// Draw top and bottom window
		canvas.drawRect(0, 0, getWidth(), TOP_PADDING, backgroundPaint);
		canvas.drawRect(0, getHeight() - BOTTOM_PADDING + 1, getWidth(), getHeight(), backgroundPaint);
		
		// Draw time lines
		if(bloodSugarEntries != null && bloodSugarEntries.size() > 0){
			Calendar timeStamp = Calendar.getInstance();
			Calendar lastDate = bloodSugarEntries.lastElement().getCalendar();
			
			// Starts at 00:00:00 on the last entry's day and steps back getMaxDays days, so the
			// daily lines cover the whole span of the entries; only lines strictly inside the
			// width are drawn.
			timeStamp.set(lastDate.get(Calendar.YEAR), lastDate.get(Calendar.MONTH), lastDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			timeStamp.add(Calendar.DAY_OF_MONTH, -getMaxDays());
			
			while(timeStamp.getTimeInMillis() < lastDate.getTimeInMillis()){
				String date = "";
				
				// Label priority is the year on 1 January, the month on the first of a month, the
				// week number on Mondays, and otherwise a day-of-week abbreviation; year lines
				// stay fully opaque black.
				if(timeStamp.get(Calendar.DAY_OF_YEAR) == 1){
					timeLinePaint.setColor(Color.BLACK);
					date = "" + timeStamp.get(Calendar.YEAR);
				}else if(timeStamp.get(Calendar.DAY_OF_MONTH) == 1){
					timeLinePaint.setColor(Color.BLACK);
					
					timeLinePaint.setColor(255/(numDays/30 + 1) << 24);
					
					switch(timeStamp.get(Calendar.MONTH)){
					case Calendar.JANUARY:
						date = "Jan";
						break;
					case Calendar.FEBRUARY:
						date = "Feb";
						break;
					case Calendar.MARCH:
						date = "Mar";
						break;
					case Calendar.APRIL:
						date = "Apr";
						break;
					case Calendar.MAY:
						date = "May";
						break;
					case Calendar.JUNE:
						date = "Jun";
						break;
					case Calendar.JULY:
						date = "Jul";
						break;
					case Calendar.AUGUST:
						date = "Aug";
						break;
					case Calendar.SEPTEMBER:
						date = "Sep";
						break;
					case Calendar.OCTOBER:
						date = "Oct";
						break;
					case Calendar.NOVEMBER:
						date = "Nov";
						break;
					case Calendar.DECEMBER:
						date = "Dec";
						break;
					}
				}else if(timeStamp.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
					timeLinePaint.setColor(255/(numDays/7 + 1) << 24);
					date = "" + timeStamp.get(Calendar.WEEK_OF_YEAR);
				}else{
					timeLinePaint.setColor(255/numDays << 24);
					
					switch(timeStamp.get(Calendar.DAY_OF_WEEK)){
					case Calendar.SUNDAY:
						date = "Su";
						break;
					case Calendar.MONDAY:
						date = "M";
						break;
					case Calendar.TUESDAY:
						date = "Tu";
						break;
					case Calendar.WEDNESDAY:
						date = "W";
						break;
					case Calendar.THURSDAY:
						date = "Th";
						break;
					case Calendar.FRIDAY:
						date = "F";
						break;
					case Calendar.SATURDAY:
						date = "Sa";
						break;
					}
				}
				
				float horizontalCoordinate = getHorizontalCoordinate(timeStamp.getTimeInMillis());
				
				if(horizontalCoordinate > 0.0f && horizontalCoordinate < getWidth()){
					canvas.drawLine(horizontalCoordinate, TOP_PADDING, horizontalCoordinate, getHeight() - BOTTOM_PADDING, timeLinePaint);
					canvas.drawText(date, horizontalCoordinate, getHeight() - TIME_TEXT_BOTTOM_OFFSET, timeLinePaint);
				}
				
				timeStamp.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		
		// Draw marker
		if(markedCoordinate != null && bloodSugarEntries.size() > 0){
			float horizontalCoordinate;
			int closestDateInt = -1;
			float minDistance = -1.0f;
			
			for(int i = 0; i < bloodSugarEntries.size(); i++){
				horizontalCoordinate = getHorizontalCoordinate(bloodSugarEntries.elementAt(i).getCalendar().getTimeInMillis());
				float distance = Math.abs(horizontalCoordinate - markedCoordinate[0]);
				
				if(distance < minDistance || minDistance == -1.0f){
					minDistance = distance;
					closestDateInt = i;
				}
			}
			
			horizontalCoordinate = getHorizontalCoordinate(bloodSugarEntries.elementAt(closestDateInt).getCalendar().getTimeInMillis());
			canvas.drawLine(horizontalCoordinate, TOP_PADDING, horizontalCoordinate, getHeight() - BOTTOM_PADDING, markerPaint);
			// The chosen entry's date is centred in the top padding strip.
			canvas.drawText(DCFormater.getDate(bloodSugarEntries.elementAt(closestDateInt).getCalendar(), " - "), getWidth()/2, TOP_PADDING - 2.0f, datePaint);
		}
	}
	
	/**
	 * Maps a time to an x pixel: with offset 0 the last entry lands on the right edge, and each
	 * day moves it width / numDays pixels. The arithmetic runs in long, so the result is a whole
	 * pixel; width 300, numDays 30 and a time 15 days before the last give 300 - 150 = 150.
	 */
	public float getHorizontalCoordinate(long time){
		return getWidth() + getWidth() * (time - bloodSugarEntries.lastElement().getCalendar().getTimeInMillis() + offset * DAY_IN_MILLIS) / (numDays * DAY_IN_MILLIS);
	}
	
	/**
	 * Maps a value to a y pixel: 0 sits on the bottom padding line and MAX_VALUE * unitMultiplier
	 * on the top one; with height 500 in mmol/L, 7.5 gives 470 - 450 * 7.5 / 15 = 245.
	 */
	public float getVerticalCoordinate(float value){
		return getHeight() - BOTTOM_PADDING - (getHeight() - TOP_PADDING - BOTTOM_PADDING) * value / (MAX_VALUE * unitMultiplier);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent message){
		boolean processed = false;
		
		// Down and move replace the marked position and request a redraw, while up and cancel
		// clear it so the marker disappears; other actions return false.
		switch(message.getAction()){
		case MotionEvent.ACTION_DOWN:
			markedCoordinate = new float[2];
			markedCoordinate[0] = message.getX();
			markedCoordinate[1] = message.getY();
			postInvalidate();
			processed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			markedCoordinate = new float[2];
			markedCoordinate[0] = message.getX();
			markedCoordinate[1] = message.getY();
			postInvalidate();
			processed = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			markedCoordinate = null;
			postInvalidate();
			processed = true;
			break;
		}
		
		return processed;
	}
}
