/*
 * Turns a year and a 1-based term number into a Date by reading day and time fields from the
 * SolarTerm1900 table for 1900-1999 or the SolarTerm2000 table for 2000-2100, then parsing them as
 * text.
 */
package com.lorverex.cls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 二十四节气时刻表
 */
public class SolarTermCal {
	/**
	 * Reads entry fields 0-3 as day, hour, minute and second, and term also fills the month field
	 * of the parsed string; years outside 1900-2100 return null.
	 */
	public Date getTerm(int year, int term)throws ParseException {
		int[] solarTermDate;
	    if (year < 1900  || year > 2100 ){
	    	return null;
	     }else if (year < 2000){
			 solarTermDate=SolarTerm1900.instance().solarTermTable[year - 1900][term-1];
		 }else {
			 solarTermDate=SolarTerm2000.instance().solarTermTable[year-2000][term-1];
		 }
	     // Parses in the default time zone, with a new formatter per call.
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	     return sdf.parse(year+"-"+term+"-"+solarTermDate[0]+" "+solarTermDate[1]+":"+solarTermDate[2]+":"+solarTermDate[3]);
		 
	   }

	/**
	 * Same lookup as getTerm but reads fields 4-7, so each entry holds two moments.
	 */
	public Date getAir(int year, int term) throws ParseException {
		int[] solarTermDate;
		if (year < 1900 || year > 2100) {
			return null;
		} else if (year < 2000) {
			solarTermDate = SolarTerm1900.instance().solarTermTable[year-1900][term - 1];
		} else {
			solarTermDate = SolarTerm2000.instance().solarTermTable[year-2000][term - 1];
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.parse(year + "-" + term + "-" + solarTermDate[4] + " " + solarTermDate[5] + ":" + solarTermDate[6] + ":" + solarTermDate[7]);
	}

}
