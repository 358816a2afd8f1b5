package com.lorverex.cls;

import java.util.List;

import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

/**
 * 1900-1999年节气时刻表（北京时间），由 com.nlf.calendar 计算，
 * [年-1900][公历月-1]：0-3 为该月节的日、时、分、秒，4-7 为该月中气的日、时、分、秒
 */
public class SolarTerm1900 {
	private static SolarTerm1900 sInstance;
	public final int[][][] solarTermTable = new int[100][12][8];

	private SolarTerm1900() {
		for (int i = 0; i < solarTermTable.length; i++) {
			fillYear(1900 + i, solarTermTable[i]);
		}
	}

	public static synchronized SolarTerm1900 instance() {
		if (sInstance == null) {
			sInstance = new SolarTerm1900();
		}
		return sInstance;
	}

	/**
	 * The year's terms from 小寒 to 冬至; the list starts with the previous year's 大雪 and 冬至.
	 */
	static void fillYear(int year, int[][] months) {
		List<Double> days = LunarYear.fromYear(year).getJieQiJulianDays();
		for (int i = 0; i < 24; i++) {
			Solar s = Solar.fromJulianDay(days.get(i + 2));
			int[] cells = months[i / 2];
			int k = i % 2 * 4;
			cells[k] = s.getDay();
			cells[k + 1] = s.getHour();
			cells[k + 2] = s.getMinute();
			cells[k + 3] = s.getSecond();
		}
	}
}
