package com.lorverex.str;

/**
 * String tables of the 六爻 chart screens. Indexes match KuaYi: branch 0..11 = 子..亥, stem 0..9 = 甲..癸,
 * 六親 in the (element - palace element) mod 5 order, 六神 from 青龙 to 玄武.
 */
public class StringKua {
	public static final String[] teitsiString = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	public static final String[] tianKongString = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	public static final String[] tshin = { "兄弟", "子孙", "妻财", "官鬼", "父母" };
	public static final String[] laksin = { "青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武" };
}
