/*
 * Holds the glucose unit, the target range bounds and how many days of entries to keep, defaulting
 * to no day limit and the mmol/L bounds.
 */
package com.lorrerel.diabetes.control.free;

import java.io.Serializable;

public class Settings implements Serializable{
	
	/**
	 * saveNumDays value meaning no day limit.
	 */
	public static final int UNLIMITED = -1;
	/**
	 * Unit codes double as the unit spinner positions in SettingsActivity.
	 */
	public static final int UNIT_MMOL_PER_L = 0;
	public static final int UNIT_MG_PER_DL = 1;
	public static final double DEFAULT_LOWER_BOUND_MMOL_PER_L = 3.9;
	public static final double DEFAULT_UPPER_BOUND_MMOL_PER_L = 8.3;
	public static final double DEFAULT_LOWER_BOUND_MG_PER_DL = 70.0;
	public static final double DEFAULT_UPPER_BOUND_MG_PER_DL = 150.0;
	
	private int saveNumDays;
	private int unit;
	private double lowerBound;
	private double upperBound;
	
	public Settings(){
		saveNumDays = UNLIMITED;
		unit = UNIT_MMOL_PER_L;
		lowerBound = DEFAULT_LOWER_BOUND_MMOL_PER_L;
		upperBound = DEFAULT_UPPER_BOUND_MMOL_PER_L;
	}
	
	public void setUnit(int unit){
		this.unit = unit;
	}
	
	public int getUnit(){
		return unit;
	}
	
	public void setLowerBound(double lowerBound){
		this.lowerBound = lowerBound;
	}
	
	public double getLowerBound(){
		return lowerBound;
	}
	
	public void setUpperBound(double upperBound){
		this.upperBound = upperBound;
	}
	
	public double getUpperBound(){
		return upperBound;
	}
	
	public void setSaveNumDays(int saveNumDays){
		this.saveNumDays = saveNumDays;
	}
	
	public int getSaveNumDays(){
		return saveNumDays;
	}
	
	/**
	 * Any unit other than UNIT_MMOL_PER_L gets the mg/dL default; getDefaultUpperBound follows the
	 * same rule.
	 */
	public static double getDefaultLowerBound(int unit){
		return unit == UNIT_MMOL_PER_L ? DEFAULT_LOWER_BOUND_MMOL_PER_L : DEFAULT_LOWER_BOUND_MG_PER_DL;
	}
	
	public static double getDefaultUpperBound(int unit){
		return unit == UNIT_MMOL_PER_L ? DEFAULT_UPPER_BOUND_MMOL_PER_L : DEFAULT_UPPER_BOUND_MG_PER_DL;
	}
}
