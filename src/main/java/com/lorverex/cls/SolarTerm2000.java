/*
 * Lazily builds and caches term times for 2000 to 2100, 101 years, through SolarTerm1900.fillYear,
 * so both tables share one layout.
 */
package com.lorverex.cls;

/**
 * 2000-2100年节气时刻表（北京时间），格式同 SolarTerm1900
 */
public class SolarTerm2000 {
	private static SolarTerm2000 sInstance;
	public final int[][][] solarTermTable = new int[101][12][8];

	private SolarTerm2000() {
		for (int i = 0; i < solarTermTable.length; i++) {
			SolarTerm1900.fillYear(2000 + i, solarTermTable[i]);
		}
	}

	public static synchronized SolarTerm2000 instance() {
		if (sInstance == null) {
			sInstance = new SolarTerm2000();
		}
		return sInstance;
	}
}
