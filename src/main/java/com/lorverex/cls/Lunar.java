/*
 * Converts one instant, after a signed minute offset, into lunar date, four-pillar indexes and a
 * display string through com.nlf.calendar. Every value is computed once in the constructor, and
 * the getters only return fields. Stem indexes run 0-9 and branch indexes 0-11, matching STEMS and
 * BRANS.
 */
package com.lorverex.cls;

import java.util.Calendar;
import java.util.Date;

import com.nlf.calendar.Solar;

/**
 * 公历转农历与四柱。时间按本机时钟读取，视为北京时间；全部在构造时算好。
 */
public class Lunar {
	public static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	public static final String[] BRANS = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private final int yearStem, yearBran;
	private final int solarYearStem, solarYearBran;
	private final int solarMonthStem, solarMonthBran;
	private final int dayStem, dayBran;
	private final int hourStem, hourBran;
	private final int month, day, tsubiMonth;
	private final String text;

	/**
	 * offsetMinutes (signed) is added to date first. The solar year turns at the 立春 instant and the
	 * month at each 节 instant, to the second; the day turns at midnight, 子 hour is 23:00-00:59.
	 */
	public Lunar(Date date, int offsetMinutes) throws java.text.ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, offsetMinutes);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		com.nlf.calendar.Lunar l = Solar.fromYmdHms(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), hour, cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)).getLunar();
		yearStem = l.getYearGanIndex();
		yearBran = l.getYearZhiIndex();
		solarYearStem = l.getYearGanIndexExact();
		solarYearBran = l.getYearZhiIndexExact();
		solarMonthStem = l.getMonthGanIndexExact();
		solarMonthBran = l.getMonthZhiIndexExact();
		dayStem = l.getDayGanIndex();
		dayBran = l.getDayZhiIndex();
		// Shifting by one hour makes each branch span two clock hours starting on the odd hour: 23
		// and 0 give 0 (子), 1 gives 1 (丑), and 13 gives 7 (未).
		hourBran = (hour + 1) / 2 % 12;
		// The hour stem is derived from the day stem, so at 23:00 it still uses that date's day: a
		// 甲 day (0) at 子 hour gives 0, 甲子, and an 乙 day (1) gives 2, 丙子.
		hourStem = (dayStem % 5 * 2 + hourBran) % 10;
		// A negative month marks a leap month; the sign matters only for tsubiMonth, where leap
		// month 4, day 16 gives 5 and leap month 12, day 20 gives 1.
		month = Math.abs(l.getMonth());
		day = l.getDay();
		// 紫微：闰月十五以前算本月，十六以后算下月
		tsubiMonth = l.getMonth() < 0 && day > 15 ? month % 12 + 1 : month;
		text = l.getYearInGanZhi() + "年" + l.getMonthInChinese() + "月" + l.getDayInChinese();
	}

	public int getYearStemIndex() {
		return yearStem;
	}

	public int getYearBranIndex() {
		return yearBran;
	}

	public int getSolarYearStem() {
		return solarYearStem;
	}

	public int getSolarYearBran() {
		return solarYearBran;
	}

	public int getSolarMonthStem() {
		return solarMonthStem;
	}

	public int getSolarMonthBran() {
		return solarMonthBran;
	}

	public int getDayStemIdx() {
		return dayStem;
	}

	public int getDayBranIdx() {
		return dayBran;
	}

	public int getHourStem() {
		return hourStem;
	}

	public int getHourBran() {
		return hourBran;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getTsubiMonth() {
		return tsubiMonth;
	}

	/**
	 * First branch of the day's 旬空 pair: 甲子旬 gives 10 (戌亥).
	 */
	public int getDaySunKhong() {
		// Adding 22 keeps the sum positive; 甲戌 (stem 0, branch 10) gives 8, so 申酉 are empty.
		return (dayBran - dayStem + 10 + 12) % 12;
	}

	@Override
	public String toString() {
		return text;
	}
}
