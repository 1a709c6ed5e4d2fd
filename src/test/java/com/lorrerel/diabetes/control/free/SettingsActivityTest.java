/*
 * Checks that SettingsActivity saves the unit, bounds and days kept. Changing the unit should ask
 * whether to apply that unit's default bounds, and each bad field should get its own toast while
 * the saved file keeps its defaults. DaysKeptTest also uses openSettings and save.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTest{
	
	/** Opens Settings and answers the defaults dialog that Robolectric shows once at the start. */
	static Activity openSettings(){
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		answer(R.id.noButton);
		return settings;
	}
	
	/**
	 * Picking a unit is expected to raise the apply-default-bounds dialog, and answer then presses
	 * yes or no on it.
	 */
	private static void chooseUnit(Activity settings, int unit, int answer){
		((Spinner) settings.findViewById(R.id.unitSpinner)).setSelection(unit);
		idle();
		assertEquals(settings.getString(R.string.apply_default_bounds_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		answer(answer);
	}
	
	static void save(Activity settings, String expectedToast){
		settings.findViewById(R.id.save).performClick();
		assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void savesUnitBoundsAndDaysKept() throws Exception{
		Activity settings = openSettings();
		assertEquals("3.9", text(settings, R.id.lowerBound));
		assertEquals("8.3", text(settings, R.id.upperBound));
		assertFalse(settings.findViewById(R.id.saveNumberOfDays).isEnabled());
		
		setText(settings, R.id.lowerBound, "5.0");
		// No keeps the typed 5.0. Yes then sets the defaults of the chosen unit: 3.9 for mmol/L,
		// and 70.0 to 150.0 for mg/dL.
		chooseUnit(settings, Settings.UNIT_MG_PER_DL, R.id.noButton);
		assertEquals("5.0", text(settings, R.id.lowerBound));
		chooseUnit(settings, Settings.UNIT_MMOL_PER_L, R.id.yesButton);
		assertEquals("3.9", text(settings, R.id.lowerBound));
		chooseUnit(settings, Settings.UNIT_MG_PER_DL, R.id.yesButton);
		assertEquals("70.0", text(settings, R.id.lowerBound));
		assertEquals("150.0", text(settings, R.id.upperBound));
		
		settings.findViewById(R.id.limited).performClick();
		// The days field is enabled only while the limited choice is on.
		assertTrue(settings.findViewById(R.id.saveNumberOfDays).isEnabled());
		setText(settings, R.id.saveNumberOfDays, "14");
		save(settings, "Settings saved.");
		Settings saved = savedSettings();
		assertEquals(Settings.UNIT_MG_PER_DL, saved.getUnit());
		assertEquals(70.0, saved.getLowerBound(), 0);
		assertEquals(150.0, saved.getUpperBound(), 0);
		assertEquals(14, saved.getSaveNumDays());
	}
	
	@Test
	public void badFieldsAreNamedAndStoreNothing() throws Exception{
		Activity settings = openSettings();
		settings.findViewById(R.id.limited).performClick();
		// Each row holds the lower bound, upper bound, days kept and expected toast. Zero days,
		// days given as text and an empty upper bound are all rejected.
		String[][] cases = {
				{"x", "9.0", "7", "Invalid lower bound."},
				{"4.0", "", "7", "Invalid upper bound."},
				{"4.0", "9.0", "0", "Invalid time limit."},
				{"4.0", "9.0", "a week", "Invalid time limit."}};
		for(String[] fields : cases){
			setText(settings, R.id.lowerBound, fields[0]);
			setText(settings, R.id.upperBound, fields[1]);
			setText(settings, R.id.saveNumberOfDays, fields[2]);
			save(settings, fields[3]);
			Settings saved = savedSettings();
			// The saved file still holds the default lower bound and unlimited days, so no
			// rejected save wrote anything.
			assertEquals(3.9, saved.getLowerBound(), 0);
			assertEquals(Settings.UNLIMITED, saved.getSaveNumDays());
		}
		
		settings.findViewById(R.id.unlimited).performClick();
		assertFalse(settings.findViewById(R.id.saveNumberOfDays).isEnabled());
		// With unlimited chosen, the leftover "a week" in the disabled field is not checked, so
		// the save succeeds with 4.0.
		save(settings, "Settings saved.");
		assertEquals(4.0, savedSettings().getLowerBound(), 0);
	}
}
