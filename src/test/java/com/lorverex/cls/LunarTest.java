/*
 * Checks Lunar's year, month, day and hour pillars, its lunar month and day, SolarTermCal's term
 * and mid-term instants, and RealSunTime's equation of time. Every instant is built from a local
 * date-time string.
 */
package com.lorverex.cls;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.lorverex.str.RealSunTime;

public class LunarTest {
	/**
	 * Parses in the JVM default time zone, and every expected instant below is read in that zone.
	 */
	private static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static Date at(String s) throws Exception {
		return FMT.parse(s);
	}

	/**
	 * Both sides are turned into 干支 text, so a failure prints pairs such as 甲辰 against 癸卯, not raw
	 * indexes.
	 */
	private static void assertPair(String msg, int stem, int bran, int actualStem, int actualBran) {
		assertEquals(msg, Lunar.STEMS[stem] + Lunar.BRANS[bran], Lunar.STEMS[actualStem] + Lunar.BRANS[actualBran]);
	}

	@Test
	public void lunarYearTurnsAtNewYearAndSolarYearAtLichun() throws Exception {
		// 立春 2024 falls at 16:27 on 02-04, so 16:00 is still in the 癸卯 year (stem 9, branch 3).
		Lunar beforeLichun = new Lunar(at("2024-02-04 16:00:00"), 0);
		assertPair("solar year before 立春", 9, 3, beforeLichun.getSolarYearStem(), beforeLichun.getSolarYearBran());
		Lunar between = new Lunar(at("2024-02-05 12:00:00"), 0);
		assertPair("solar year after 立春", 0, 4, between.getSolarYearStem(), between.getSolarYearBran());
		// Between 立春 and 正月初一 (02-10), the solar year is already 甲辰 while the lunar year stays 癸卯.
		assertPair("lunar year before 春节", 9, 3, between.getYearStemIndex(), between.getYearBranIndex());
		Lunar newYear = new Lunar(at("2024-02-10 08:00:00"), 0);
		assertPair("lunar year from 正月初一", 0, 4, newYear.getYearStemIndex(), newYear.getYearBranIndex());
	}

	@Test
	public void monthPillarTurnsAtJieInstant() throws Exception {
		SolarTermCal cal = new SolarTermCal();
		Date lichun = cal.getTerm(2024, 2);
		// One second before the 立春 instant the month is 乙丑, and at the instant itself it is 丙寅.
		Lunar before = new Lunar(new Date(lichun.getTime() - 1000), 0);
		assertPair("before 立春", 1, 1, before.getSolarMonthStem(), before.getSolarMonthBran());
		Lunar after = new Lunar(lichun, 0);
		assertPair("at 立春", 2, 2, after.getSolarMonthStem(), after.getSolarMonthBran());
		Lunar daxue = new Lunar(cal.getTerm(2024, 12), 0);
		assertPair("at 大雪", 2, 0, daxue.getSolarMonthStem(), daxue.getSolarMonthBran());
	}

	@Test
	public void termInstantsAreChinaTime() throws Exception {
		SolarTermCal cal = new SolarTermCal();
		// The 60000 ms tolerance allows one minute of difference from the published term time.
		assertEquals(at("2024-02-04 16:27:00").getTime(), cal.getTerm(2024, 2).getTime(), 60000.0);
		assertEquals(at("2024-12-21 17:21:00").getTime(), cal.getAir(2024, 12).getTime(), 60000.0);
	}

	@Test
	public void dayTurnsAtMidnightAndZiHourSpansIt() throws Exception {
		Lunar late = new Lunar(at("2000-01-01 23:30:00"), 0);
		// At 23:30 the day is still 戊午, but the hour is already 子 with stem 壬; 00:30 starts 己未 day
		// with 甲子 hour.
		assertPair("day of 23:30", 4, 6, late.getDayStemIdx(), late.getDayBranIdx());
		assertPair("hour of 23:30", 8, 0, late.getHourStem(), late.getHourBran());
		Lunar early = new Lunar(at("2000-01-02 00:30:00"), 0);
		assertPair("day of 00:30", 5, 7, early.getDayStemIdx(), early.getDayBranIdx());
		assertPair("hour of 00:30", 0, 0, early.getHourStem(), early.getHourBran());
	}

	@Test
	public void offsetMovesHourAndDay() throws Exception {
		// 12:50 plus 15 minutes is 13:05, which falls in 未 (branch 7).
		assertEquals(7, new Lunar(at("2000-01-01 12:50:00"), 15).getHourBran());
		// 00:10 minus 15 minutes is 23:55 of the day before, so the day is 戊午 and the hour is
		// still 子.
		Lunar back = new Lunar(at("2000-01-02 00:10:00"), -15);
		assertPair("day moved back", 4, 6, back.getDayStemIdx(), back.getDayBranIdx());
		assertEquals(0, back.getHourBran());
	}

	@Test
	public void leapMonthCountsPositiveAndSplitsForTsubi() throws Exception {
		// In 2023's 闰二月, getMonth gives plain 2, and getTsubiMonth gives 2 early in that month and
		// 3 later in it.
		Lunar early = new Lunar(at("2023-03-25 12:00:00"), 0);
		assertEquals(2, early.getMonth());
		assertEquals(4, early.getDay());
		assertEquals(2, early.getTsubiMonth());
		assertEquals("癸卯年闰二月初四", early.toString());
		Lunar late = new Lunar(at("2023-04-18 12:00:00"), 0);
		assertEquals(2, late.getMonth());
		assertEquals(3, late.getTsubiMonth());
		assertEquals("甲辰年三月初十", new Lunar(at("2024-04-18 12:00:00"), 0).toString());
	}

	@Test
	public void equationOfTimeSignAndSize() {
		// With month 2 and day 11, b = 2π·41/365, and the series gives about -14.2 minutes; 3
		// November gives about +16.4.
		assertEquals(-14.2, RealSunTime.getRealSunTime(2, 11), 0.5);
		assertEquals(16.4, RealSunTime.getRealSunTime(11, 3), 0.5);
	}
}
