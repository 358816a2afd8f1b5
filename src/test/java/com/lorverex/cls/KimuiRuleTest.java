package com.lorverex.cls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 奇门 patterns: stems count from 甲 = 0, doors from 休门 = 0 (生门 7), palace 7 is 艮. */
public class KimuiRuleTest {

	@Test
	public void escapePatternsNeedTheirOwnDoorAndPalace() {
		// 丙 over 丁 is 天遁 with 生门, not with 休门
		assertEquals("天遁（百事生旺），", KimuiRule.getSituation(2, 3, 7, 0, 1, 0, 0, 0, 0));
		assertEquals("", KimuiRule.getSituation(2, 3, 0, 0, 1, 0, 0, 0, 0));
		// 乙 over 辛 with 休门 in 艮 is 虎遁; elsewhere it is 云遁
		assertEquals("虎遁（宜守御），青龙逃走（失财破败），", KimuiRule.getSituation(1, 7, 0, 0, 7, 0, 0, 0, 0));
		assertEquals("云遁，青龙逃走（失财破败），", KimuiRule.getSituation(1, 7, 0, 0, 1, 0, 0, 0, 0));
	}
}
