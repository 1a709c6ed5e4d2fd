/*
 * Checks that EntryList shows the newest reading first, with its note cut to ten characters plus
 * "...", its date on two lines and a red row when the value is out of bounds. It also checks that
 * OK in the row dialog leaves the list alone, while Delete removes the entry from both the list
 * and the saved file.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EntryListTest extends AppTest{
	
	@Test
	public void listsNewestFirstAndOpensDeletesFromTheDialog() throws Exception{
		Calendar older = daysAgo(3, 8);
		Calendar newer = daysAgo(1, 21);
		given(new BloodSugarEntry(5.5, older, "short"), new BloodSugarEntry(9.1, newer, "a very long note"));
		Activity log = Robolectric.buildActivity(EntryList.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.entryList);
		
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("9.1", text(row, R.id.value));
		assertEquals("a very lon...", text(row, R.id.note));
		assertEquals(DCFormater.getDate(newer, "\n"), text(row, R.id.date));
		// 9.1 is above the default upper bound of 8.3, while 5.5 in the next row is inside it.
		assertEquals(0xffffbfbf, background(row.findViewById(R.id.row)));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("short", text(row, R.id.note));
		assertEquals(0xffffffff, background(row.findViewById(R.id.row)));
		
		// Position 1 is the older reading, because the list runs newest first.
		list.performItemClick(null, 1, 1);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(DCFormater.getDate(older, " - "), text(dialog, R.id.date));
		assertEquals("5.5", text(dialog, R.id.value));
		assertEquals("short", text(dialog, R.id.note));
		assertFalse(answer(R.id.okButton).isShowing());
		assertEquals(2, list.getAdapter().getCount());
		
		list.performItemClick(null, 0, 0);
		assertFalse(answer(R.id.deleteButton).isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5.5", text(list.getAdapter().getView(0, null, list), R.id.value));
		Vector<BloodSugarEntry> saved = savedEntries();
		assertEquals(1, saved.size());
		assertEquals(5.5, saved.firstElement().getValue(), 0);
	}
}
