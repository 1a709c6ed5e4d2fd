/*
 * Loads and saves the reading list and the settings as Java-serialized objects in the app's
 * private files. After the first load each one is kept in a static field, so all callers share the
 * same objects, and the save methods write whatever those fields hold. A missing or unreadable
 * file gives an empty vector or a new Settings instead of an error. Saving the readings first
 * drops any that are older than the day limit in the settings.
 */
package com.lorrerel.diabetes.control.free;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Vector;

public class FileHandler{
	/**
	 * Null until the first load; after that it is returned to every caller, so their changes are
	 * what gets saved.
	 */
	private static Vector<BloodSugarEntry> bloodSugarEntries = null;
	private static Settings settings = null;
	private static final String BLOOD_SUGAR_ENTRIES_FILE_NAME = "blodSugarEntriesFile";
	private static final String SETTINGS_FILE_NAME = "settingsFile";
	
	private static final long DAY_IN_MILLIS= 86400000;
	
	public static Vector<BloodSugarEntry> loadBloodSugarEntries(Context context){
		// Once loaded, the file is not read again.
		if(bloodSugarEntries != null){
			return bloodSugarEntries;
		}else{
			try{
				InputStream file = context.openFileInput(BLOOD_SUGAR_ENTRIES_FILE_NAME);
				InputStream buffer = new BufferedInputStream(file);
				
				try{
					ObjectInput input = new ObjectInputStream(buffer);
					bloodSugarEntries = (Vector<BloodSugarEntry>)input.readObject();
				}catch(ClassNotFoundException e){
					bloodSugarEntries = new Vector<BloodSugarEntry>();
				}finally{
					// Closing the buffer also closes the file stream beneath it.
					buffer.close();
				}
			}catch(FileNotFoundException e){
				bloodSugarEntries = new Vector<BloodSugarEntry>();
			}catch(IOException e){
				bloodSugarEntries = new Vector<BloodSugarEntry>();
			}
			return bloodSugarEntries;
		}
	}
	
	public static void saveBloodSugarEntries(Context context){
		// The pruning below needs the day limit, so settings are loaded here if nothing has loaded
		// them yet.
		if(settings == null){
			loadSettings(context);
		}
		// Drop entries older than the configured number of days (UNLIMITED keeps everything)
		if(settings.getSaveNumDays() != Settings.UNLIMITED){
			Calendar calendar = Calendar.getInstance();
			long currentTime = calendar.getTimeInMillis();
		
			// n advances only when nothing was removed, because remove shifts the next reading
			// into index n.
			for(int n = 0; n < bloodSugarEntries.size();){
				// With saveNumDays 30 the cutoff is now minus 2592000000 ms, and older readings
				// are dropped.
				if(bloodSugarEntries.elementAt(n).getCalendar().getTimeInMillis() < (currentTime - DAY_IN_MILLIS*settings.getSaveNumDays())){
					bloodSugarEntries.remove(n);
				}else{
					n++;
				}
			}
		}
		
		try{
			// MODE_PRIVATE replaces the file's existing contents.
			FileOutputStream file = context.openFileOutput(BLOOD_SUGAR_ENTRIES_FILE_NAME, Context.MODE_PRIVATE);
			OutputStream buffer = new BufferedOutputStream(file);
			ObjectOutput output = new ObjectOutputStream(buffer);
			try{
				output.writeObject(bloodSugarEntries);
			}finally{
				// Closing the object stream flushes the buffer into the file; without that step
				// the end of the data could be lost.
				output.close();
			}
		}catch(IOException e){
			// A failure only shows a toast, and the pruned list stays in memory.
			Toast toast = Toast.makeText(context, "Could not save the entries.", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	public static Settings loadSettings(Context context){
		if(settings != null){
			return settings;
		}else{
			try{
				InputStream file = context.openFileInput(SETTINGS_FILE_NAME);
				InputStream buffer = new BufferedInputStream(file);
				
				try{
					ObjectInput input = new ObjectInputStream(buffer);
					settings = (Settings)input.readObject();
				}catch(ClassNotFoundException e){
					settings = new Settings();
				}finally{
					buffer.close();
				}
			}catch(FileNotFoundException e){
				settings = new Settings();
			}catch(IOException e){
				settings = new Settings();
			}
			return settings;
		}
	}
	
	/**
	 * Writes the cached settings object, which is null unless loadSettings has run first. Returns
	 * false when the file could not be written.
	 */
	public static boolean saveSettings(Context context){
		try{
			FileOutputStream file = context.openFileOutput(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
			OutputStream buffer = new BufferedOutputStream(file);
			ObjectOutput output = new ObjectOutputStream(buffer);
			try{
				output.writeObject(settings);
			}finally{
				output.close();
			}
			return true;
		}catch(IOException e){
			return false;
		}
	}
}
