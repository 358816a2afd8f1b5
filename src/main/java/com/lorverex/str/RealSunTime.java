package com.lorverex.str;

/**
 * 真太阳时差（时差方程）
 */
public class RealSunTime {
	private static final int[] DAYS_BEFORE = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

	/**
	 * Minutes to add to local mean solar time to get apparent solar time (Spencer's series).
	 * month is 1..12; Feb 29 counts as Mar 1.
	 */
	public static double getRealSunTime(int month, int day) {
		double b = 2 * Math.PI * (DAYS_BEFORE[month - 1] + day - 1) / 365;
		return 229.18 * (0.000075 + 0.001868 * Math.cos(b) - 0.032077 * Math.sin(b)
				- 0.014615 * Math.cos(2 * b) - 0.040849 * Math.sin(2 * b));
	}
}
