/*
 * Checks that Analytics averages readings per weekday and per time block over the chosen interval,
 * painting a cell red outside the bounds and white inside. With the default interval the
 * six-week-old 12.0 is left out, so Monday is (9.0 + 6.0) / 2 = 7.5 and Tuesday's 4.25 shows cut
 * to 4.2. With "All", Monday becomes (12.0 + 9.0 + 6.0) / 3 = 9.0.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnalyticsTest extends AppTest{
	private static final int RED = 0xffffbfbf;
	private static final int WHITE = 0xffffffff;
	
	private static Calendar mondayAt(int weeksBack, int dayAfter, int hour){
		// Starting two days back means the Monday found is at least two days ago, so the Tuesday
		// used below is never in the future.
		Calendar calendar = daysAgo(2, hour);
		while(calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		calendar.add(Calendar.DAY_OF_MONTH, dayAfter - 7*weeksBack);
		return calendar;
	}
	
	private static void assertShows(Activity analytics, int id, String average, int background){
		assertEquals(average, text(analytics, id));
		assertEquals(background, background(analytics.findViewById(id)));
	}
	
	@Test
	public void averagesByWeekdayAndTimeBlockOverTheChosenDays(){
		given(new BloodSugarEntry(12.0, mondayAt(6, 0, 12), "old"),
				new BloodSugarEntry(9.0, mondayAt(0, 0, 3), ""),
				new BloodSugarEntry(6.0, mondayAt(0, 0, 23), ""),
				new BloodSugarEntry(4.25, mondayAt(0, 1, 20), ""));
		Activity analytics = Robolectric.buildActivity(Analytics.class).setup().get();
		
		assertShows(analytics, R.id.monday, "7.5", WHITE);
		assertShows(analytics, R.id.tuesday, "4.2", WHITE);
		assertShows(analytics, R.id.wednesday, "0.0", RED);
		assertShows(analytics, R.id.time1, "6.0", WHITE);
		assertShows(analytics, R.id.time2, "9.0", RED);
		assertShows(analytics, R.id.time4, "0.0", RED);
		assertShows(analytics, R.id.time6, "4.2", WHITE);
		
		Spinner interval = (Spinner) analytics.findViewById(R.id.intervalSpinner);
		assertEquals("All", interval.getItemAtPosition(3).toString());
		interval.setSelection(3);
		// The spinner's selection callback is posted to the main looper, so it has to run before
		// the cells are read.
		idle();
		assertShows(analytics, R.id.monday, "9.0", RED);
		assertShows(analytics, R.id.time4, "12.0", RED);
	}
}
