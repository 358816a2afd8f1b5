package com.lorverex.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;

/** The table entries mended in TsubiRule and the 长生 direction, each seen in the palace its star lands in. */
public class TsubiRuleTest {

	private static TsubiRule chart(String time, int chinaHour) throws Exception {
		return new TsubiRule(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time), chinaHour, 0);
	}

	@Test
	public void mendedTableEntriesPlaceTheirStars() throws Exception {
		// 乙卯年四月初七 卯时: 命宫 戊寅 is 土五局, so day 7 puts 紫微 in 子;
		// 卯 hour puts 地劫 in 寅; 卯 year puts 天喜 in 午
		TsubiRule r = chart("1975-05-17 06:59:59", 3);
		assertTrue(r.getMainStarsStrings(0).get(0).startsWith("紫微"));
		assertTrue(r.get6GoodBadStrings(2).contains("地劫"));
		assertTrue(r.getOtherStars(6).contains("天喜"));
		// a man born in a yin (乙) year runs 长生 backwards: 土五局 starts in 申, 沐浴 in 未
		assertEquals("长生", r.getBottomInfo(8)[3]);
		assertEquals("沐浴", r.getBottomInfo(7)[3]);

		// 甲戌年三月初三 寅时: 寅 hour puts 台辅 in 申; 戌 year puts 天德 in 未
		r = chart("1994-04-13 04:59:59", 2);
		assertTrue(r.getOtherStars(8).contains("台辅"));
		assertTrue(r.getOtherStars(7).contains("天德"));
	}
}
