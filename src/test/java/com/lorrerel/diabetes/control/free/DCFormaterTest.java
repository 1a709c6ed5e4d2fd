/*
 * Checks that getDate zero-pads each field and puts the given separator between date and time, and
 * that getNumber cuts rather than rounds: 3.456 to two places gives 3.45.
 */
package com.lorrerel.diabetes.control.free;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DCFormaterTest{
	
	@Test
	public void padsDateFieldsAndTruncatesNumbers(){
		assertEquals("2024/03/05 - 07:08:09", DCFormater.getDate(new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9), " - "));
		assertEquals("2024/12/25\n23:59:58", DCFormater.getDate(new GregorianCalendar(2024, Calendar.DECEMBER, 25, 23, 59, 58), "\n"));
		assertEquals("3.45", DCFormater.getNumber(3.456, 2));
		assertEquals("150.0", DCFormater.getNumber(150.0, 1));
		assertEquals("14", DCFormater.getNumber(14, 0));
	}
}
