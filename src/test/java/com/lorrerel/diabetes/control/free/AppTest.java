package com.lorrerel.diabetes.control.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts each test from known data: FileHandler's static copies are dropped, so it reads its
 * files again, and Robolectric gives each test empty files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest{
	protected Application app;
	
	@Before
	public void forgetLoadedData() throws Exception{
		app = RuntimeEnvironment.getApplication();
		// Dropping FileHandler's static copies makes its next load read the files again, so no
		// data carries over from an earlier test.
		setLoaded(null, null);
	}
	
	private static Field field(String name) throws Exception{
		Field field = FileHandler.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
	
	/**
	 * Reads private static fields by name, so these strings must match the field names in
	 * FileHandler.
	 */
	private static void setLoaded(Object entries, Object settings) throws Exception{
		field("bloodSugarEntries").set(null, entries);
		field("settings").set(null, settings);
	}
	
	/** Reads both files as FileHandler does on first use; the copies that the app holds stay. */
	private Object[] readFiles() throws Exception{
		// The held copies are put aside and restored afterwards. The check then sees what was
		// written to the files, while the app keeps working on its own copies.
		Object entries = field("bloodSugarEntries").get(null);
		Object settings = field("settings").get(null);
		setLoaded(null, null);
		Object[] saved = {FileHandler.loadBloodSugarEntries(app), FileHandler.loadSettings(app)};
		setLoaded(entries, settings);
		return saved;
	}
	
	@SuppressWarnings("unchecked")
	protected Vector<BloodSugarEntry> savedEntries() throws Exception{
		return (Vector<BloodSugarEntry>) readFiles()[0];
	}
	
	protected Settings savedSettings() throws Exception{
		return (Settings) readFiles()[1];
	}
	
	protected static Calendar daysAgo(int days, int hour){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	/** Puts the entries, oldest first, in the shared list as the app has them. */
	protected Vector<BloodSugarEntry> given(BloodSugarEntry... entries){
		// This only adds to the list in memory. The files hold these entries only after the app
		// saves.
		Vector<BloodSugarEntry> list = FileHandler.loadBloodSugarEntries(app);
		for(BloodSugarEntry entry : entries){
			list.add(entry);
		}
		return list;
	}
	
	protected static String text(View view, int id){
		return ((TextView) view.findViewById(id)).getText().toString();
	}
	
	protected static String text(Activity activity, int id){
		return text(activity.getWindow().getDecorView(), id);
	}
	
	protected static int background(View view){
		// Fails with a ClassCastException if the background is not a plain ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}
	
	protected static void setText(Activity activity, int id, String text){
		((TextView) activity.findViewById(id)).setText(text);
	}
	
	protected static void idle(){
		// Runs the tasks queued on the main looper, such as spinner selection callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Presses a button of the newest dialog and returns that dialog. */
	protected static Dialog answer(int buttonId){
		// Idles before, so the dialog is shown, and after, so the click handler has finished.
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		idle();
		return dialog;
	}
}
