/*
 * Checks that logging prunes readings older than the days kept. With the default unlimited setting
 * all three readings are saved, and after limiting to 10 days the next log drops the 40-day-old
 * one.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DaysKeptTest extends AppTest{
	
	private static void log(Activity main, String value){
		setText(main, R.id.valueText, value);
		main.findViewById(R.id.logButton).performClick();
	}
	
	@Test
	public void loggingDropsReadingsOlderThanTheDaysKept() throws Exception{
		Vector<BloodSugarEntry> entries = given(new BloodSugarEntry(5.0, daysAgo(40, 12), "old"), new BloodSugarEntry(6.0, daysAgo(5, 12), "recent"));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		log(main, "7.0");
		assertEquals(3, savedEntries().size());
		
		Activity settings = SettingsActivityTest.openSettings();
		settings.findViewById(R.id.limited).performClick();
		setText(settings, R.id.saveNumberOfDays, "10");
		SettingsActivityTest.save(settings, "Settings saved.");
		log(main, "8.0");
		// The list checked here is the same shared list, so pruning is expected in place, leaving
		// recent, 7.0 and 8.0.
		assertEquals(3, entries.size());
		assertEquals("recent", entries.firstElement().getNote());
		assertEquals(3, savedEntries().size());
	}
}
