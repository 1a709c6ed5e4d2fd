/*
 * One blood sugar reading with its time and a free-text note; it is Serializable so FileHandler
 * can write whole vectors of them to a private file.
 */
package com.lorrerel.diabetes.control.free;

import java.io.Serializable;
import java.util.Calendar;

public class BloodSugarEntry implements Serializable{

	static final long serialVersionUID = 0;
	
	private double value;
	private Calendar calendar;
	private String note;
	
	public BloodSugarEntry(double value, Calendar calendar, String note){
		this.value = value;
		this.calendar = calendar;
		this.note = note;
	}
	
	public double getValue(){
		return value;
	}
	
	public Calendar getCalendar(){
		return calendar;
	}
	
	public String getNote(){
		return note;
	}
}
