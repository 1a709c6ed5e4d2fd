/*
 * Checks the launcher end to end. A typed reading is saved, both fields are cleared and EntryList
 * opens with the reading on top. A value that won't parse only shows a toast, and a failed write
 * shows its own toast. With the value empty, each button opens its own screen without adding an
 * entry.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest{
	
	@Test
	public void launcherLogsAReadingThatTheLogShowsFirst() throws Exception{
		given(new BloodSugarEntry(5.0, daysAgo(1, 8), "breakfast"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity is found through the package's launch intent, so the test also fails if
		// another class is the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		
		setText(main, R.id.valueText, "6.5");
		setText(main, R.id.noteText, "lunch");
		main.findViewById(R.id.logButton).performClick();
		assertEquals("", text(main, R.id.valueText));
		assertEquals("", text(main, R.id.noteText));
		
		// getNextStartedActivity removes the intent it returns, which is why the later assertNull
		// sees only what the invalid value started.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(EntryList.class.getName(), opened.getComponent().getClassName());
		Activity log = Robolectric.buildActivity(EntryList.class, opened).setup().get();
		ListView list = (ListView) log.findViewById(R.id.entryList);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("6.5", text(newest, R.id.value));
		assertEquals("lunch", text(newest, R.id.note));
		assertEquals(6.5, savedEntries().lastElement().getValue(), 0);
		
		setText(main, R.id.valueText, ".");
		main.findViewById(R.id.logButton).performClick();
		assertEquals("Invalid value.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(2, savedEntries().size());
		
		File entriesFile = new File(main.getFilesDir(), "blodSugarEntriesFile");
		// Replacing the entries file with a directory of the same name makes the next save fail.
		assertTrue(entriesFile.delete() && entriesFile.mkdir());
		setText(main, R.id.valueText, "7.0");
		main.findViewById(R.id.logButton).performClick();
		assertEquals("Could not save the entries.", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void emptyValueOnlyOpensTheLogAndTheOtherButtonsOpenTheirScreens(){
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.logButton, R.id.graphButton, R.id.analyticsButton, R.id.settingsButton};
		Class<?>[] screens = {EntryList.class, EntryGraph.class, Analytics.class, SettingsActivity.class};
		for(int n = 0; n < buttons.length; n++){
			main.findViewById(buttons[n]).performClick();
			// Each click's intent is taken before the next click, so the screens are matched in
			// order.
			assertEquals(screens[n].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The empty log click must not have added anything to the shared list.
		assertEquals(0, FileHandler.loadBloodSugarEntries(main).size());
	}
}
