/*
 * Drives GraphView, both inside EntryGraph and on its own, to check its window of days, its two
 * seek bars, its touch marker and its mapping of times and values to pixels. Readings spanning 44
 * days open on a 30-day window with 15 days left to slide, while a span under 30 days opens on all
 * of it.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EntryGraphTest extends AppTest{
	
	/** The texts that one draw of the graph writes. */
	private static List<String> drawnTexts(GraphView graphView){
		final List<String> texts = new ArrayList<String>();
		// The overridden drawText records each label instead of painting it, and the bitmap
		// matches the view's laid-out size.
		graphView.onDraw(new Canvas(Bitmap.createBitmap(graphView.getWidth(), graphView.getHeight(), Bitmap.Config.ARGB_8888)){
			@Override
			public void drawText(String text, float x, float y, Paint paint){
				texts.add(text);
			}
		});
		return texts;
	}
	
	private static void touch(GraphView graphView, int action, float x){
		graphView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, graphView.getHeight()/2, 0));
	}
	
	@Test
	public void zoomsScrollsAndMarksTheTouchedReading(){
		Calendar middle = daysAgo(15, 12);
		Vector<BloodSugarEntry> entries = given(new BloodSugarEntry(5.0, daysAgo(45, 12), ""), new BloodSugarEntry(7.0, middle, ""), new BloodSugarEntry(6.0, daysAgo(1, 12), ""));
		Activity graph = Robolectric.buildActivity(EntryGraph.class).setup().get();
		GraphView graphView = (GraphView) graph.findViewById(R.id.graphView);
		SeekBar scaleBar = (SeekBar) graph.findViewById(R.id.scaleBar);
		SeekBar slideBar = (SeekBar) graph.findViewById(R.id.slideBar);
		int width = graphView.getWidth();
		assertTrue(width > 0);
		assertEquals(30, graphView.getNumDays());
		assertEquals(89, scaleBar.getProgress());
		assertEquals(15, slideBar.getMax());
		
		touch(graphView, MotionEvent.ACTION_DOWN, width/2);
		assertTrue(drawnTexts(graphView).contains(DCFormater.getDate(middle, " - ")));
		touch(graphView, MotionEvent.ACTION_UP, width/2);
		assertFalse(drawnTexts(graphView).contains(DCFormater.getDate(middle, " - ")));
		
		slideBar.setProgress(15);
		// With the 30-day window slid back its full 15 days, the newest reading sits 15/30 of a
		// width past the right edge, at 1.5 widths.
		assertEquals(width + width/2, graphView.getHorizontalCoordinate(entries.lastElement().getCalendar().getTimeInMillis()), 0);
		scaleBar.setProgress(0);
		assertEquals(1, graphView.getNumDays());
		// At a one-day window the slide range grows to 45 - 1 = 44 days, while the slid position
		// stays at 15.
		assertEquals(44, slideBar.getMax());
		assertEquals(15, slideBar.getProgress());
	}
	
	@Test
	public void opensOnAllReadingsSpanningUnder30Days(){
		given(new BloodSugarEntry(5.0, daysAgo(10, 12), ""), new BloodSugarEntry(6.0, daysAgo(1, 12), ""));
		Activity graph = Robolectric.buildActivity(EntryGraph.class).setup().get();
		assertEquals(10, ((GraphView) graph.findViewById(R.id.graphView)).getNumDays());
		assertEquals(100, ((SeekBar) graph.findViewById(R.id.scaleBar)).getProgress());
		// The 10-day window already holds every reading, so there is nothing to slide.
		assertEquals(0, ((SeekBar) graph.findViewById(R.id.slideBar)).getMax());
	}
	
	@Test
	public void mapsTimesAndValuesToPixelsAsTheCommentsWorkOut(){
		Calendar last = daysAgo(1, 12);
		Calendar before = (Calendar) last.clone();
		before.add(Calendar.DAY_OF_MONTH, -15);
		Vector<BloodSugarEntry> entries = new Vector<BloodSugarEntry>();
		entries.add(new BloodSugarEntry(5.0, before, ""));
		entries.add(new BloodSugarEntry(6.0, last, ""));
		GraphView graphView = new GraphView(app, null);
		graphView.layout(0, 0, 300, 230);
		graphView.setBloodSugarEntries(entries);
		graphView.setSettings(new Settings());
		
		// With a 30-day window ending at the newest reading, a reading 15 days earlier lands at
		// 300 × 15/30 = 150.
		assertEquals(150, graphView.getHorizontalCoordinate(before.getTimeInMillis()), 0);
		assertEquals(300, graphView.getHorizontalCoordinate(last.getTimeInMillis()), 0);
		assertEquals(110, graphView.getVerticalCoordinate(7.5f), 0);
		assertEquals(16, graphView.getMaxDays());
		
		Settings mgPerDl = new Settings();
		mgPerDl.setUnit(Settings.UNIT_MG_PER_DL);
		graphView.setSettings(mgPerDl);
		// 150 mg/dL is expected at the same height as 7.5 mmol/L, so the vertical mapping follows
		// the unit in the settings.
		assertEquals(110, graphView.getVerticalCoordinate(150), 0);
		
		before.add(Calendar.HOUR_OF_DAY, 15*24 - 36);
		// Moving the earlier reading to 36 hours before the last shrinks the span to 1.5 days,
		// which is expected to give 2, just as 15 days gave 16.
		assertEquals(2, graphView.getMaxDays());
	}
}
