/*
 * Static helpers that turn a Calendar or a double into display text.
 */
package com.lorrerel.diabetes.control.free;

import java.util.Calendar;

public class DCFormater {

	/**
	 * Builds year/MM/dd, then the delimiter, then HH:mm:ss, padding each part below 10 with a
	 * leading zero; Calendar months start at 0, hence the + 1.
	 */
	public static String getDate(Calendar calendar, String delimiter){
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		String dateString = year+"/";
		if(month < 10){
			dateString += "0" + month + "/";
		}else{
			dateString += month + "/";
		}
		if(day < 10){
			dateString += "0" + day;
		}else{
			dateString += day;
		}
		dateString += delimiter;
		
		if(hour < 10){
			dateString += "0" + hour + ":";
		}else{
			dateString += hour + ":";
		}
		if(min < 10){
			dateString += "0" + min + ":";
		}else{
			dateString += min + ":";
		}
		if(sec < 10){
			dateString += "0" + sec;
		}else{
			dateString += sec;
		}
		
		return dateString;
	}
	
	/**
	 * Digits are truncated, not rounded: 3.456 with 2 decimals gives 3, then (int)34.56 % 10 = 4
	 * and (int)345.6 % 10 = 5, so 3.45; with 0 decimals no point is added.
	 */
	public static String getNumber(double number, int numDecimals){
		String numberString;
		int pow10;
		
		numberString = ""+(int)number;
		if(numDecimals > 0){
			numberString += ".";
		}
		pow10 = 10;
		for(int n = 0; n < numDecimals; n++){
			numberString += (int)(number*pow10)%10;
			pow10 *= 10;
		}
		
		return numberString;
	}
}
