package com.lorverex.cls;

import com.lorverex.str.StringKua;

import java.text.ParseException;
import java.util.Date;

/**
 * 六爻 chart by the 京房 納甲 rules. Bit i of numBase is line i (0 = 初爻, 1 = yang); bits 0-2 are the
 * inner trigram and bits 3-5 the outer, trigram codes 坤0 震1 坎2 兑3 艮4 离5 巽6 乾7. Bit i of
 * changeNguas marks line i moving. All indexes returned fit the StringKua tables.
 */
public class KuaYi {
	//	六十四卦名, index upper*8+lower
	private static final String[] KUA_NAMES = {
			"坤为地", "地雷复", "地水师", "地泽临", "地山谦", "地火明夷", "地风升", "地天泰",
			"雷地豫", "震为雷", "雷水解", "雷泽归妹", "雷山小过", "雷火丰", "雷风恒", "雷天大壮",
			"水地比", "水雷屯", "坎为水", "水泽节", "水山蹇", "水火既济", "水风井", "水天需",
			"泽地萃", "泽雷随", "泽水困", "兑为泽", "泽山咸", "泽火革", "泽风大过", "泽天夬",
			"山地剥", "山雷颐", "山水蒙", "山泽损", "艮为山", "山火贲", "山风蛊", "山天大畜",
			"火地晋", "火雷噬嗑", "火水未济", "火泽睽", "火山旅", "离为火", "火风鼎", "火天大有",
			"风地观", "风雷益", "风水涣", "风泽中孚", "风山渐", "风火家人", "巽为风", "风天小畜",
			"天地否", "天雷无妄", "天水讼", "天泽履", "天山遁", "天火同人", "天风姤", "乾为天" };
	private static final String[] KUA3_NAMES = { "坤", "震", "坎", "兑", "艮", "离", "巽", "乾" };
	//	納支: inner lines 0-2 and outer lines 3-5, by trigram code
	private static final int[][] INNER_TSI = { { 7, 5, 3 }, { 0, 2, 4 }, { 2, 4, 6 }, { 5, 3, 1 },
			{ 4, 6, 8 }, { 3, 1, 11 }, { 1, 11, 9 }, { 0, 2, 4 } };
	private static final int[][] OUTER_TSI = { { 1, 11, 9 }, { 6, 8, 10 }, { 8, 10, 0 }, { 11, 9, 7 },
			{ 10, 0, 2 }, { 9, 7, 5 }, { 7, 5, 3 }, { 6, 8, 10 } };
	//	納甲 stem [trigram][inOut]
	private static final int[][] KUA_KONG = { { 1, 9 }, { 6, 6 }, { 4, 4 }, { 3, 3 }, { 2, 2 }, { 5, 5 },
			{ 7, 7 }, { 0, 8 } };
	//	五行 0 水, 1 木, 2 火, 3 土, 4 金
	private static final String[] GOO_STRINGS = { "水", "木", "火", "土", "金" };
	private static final int[] BRAN_GOO_INT = { 0, 3, 1, 1, 3, 2, 2, 3, 4, 4, 3, 0 };
	private static final int[] KUNG_GOO_INT = { 3, 1, 0, 4, 3, 2, 1, 4 };
	//	八宫 masks against the pure hexagram and their 世 lines
	private static final int[] KUNG_MASKS = { 0, 1, 3, 7, 15, 31, 0x17, 0x10 };
	private static final int[] KUNG_SIEI = { 5, 0, 1, 2, 3, 4, 3, 2 };
	private static final String[] SIEI_NAMES = { "本宫", "一世", "二世", "三世", "四世", "五世", "游魂", "归魂" };
	private static final String[] GAU_NAMES = { "初爻", "二爻", "三爻", "四爻", "五爻", "上爻" };
	//	六神 at 初爻 by day stem
	private static final int[] SIN_START = { 0, 0, 1, 1, 2, 3, 4, 4, 5, 5 };

	private int numBase;
	private int numPian;
	private int changeNguas;
	private int kung;
	private int sieiIndex;
	private int[] baseTsi;
	private int[] pianTsi;
	private int[] tshinArray = new int[6];
	private int[] hokDisplay = new int[6];
	private String[] hokArray;
	private int monthInt;
	private int dayKongInt;
	private int dayTsiInt;
	private int sunkhongInt;

	public KuaYi(int numBase, int changeNguas, Lunar lunar) throws ParseException {
		if (lunar == null) {
			lunar = new Lunar(new Date(), 0);
		}
		this.numBase = numBase;
		this.changeNguas = changeNguas;
		numPian = numBase ^ changeNguas;
		monthInt = lunar.getSolarMonthBran();
		dayKongInt = lunar.getDayStemIdx();
		dayTsiInt = lunar.getDayBranIdx();
		sunkhongInt = lunar.getDaySunKhong();

		baseTsi = getTsiArray(numBase);
		pianTsi = getTsiArray(numPian);
		//		八宫: the palace whose pure hexagram differs from numBase by one of the masks
		for (int t = 0; t < 8; t++) {
			for (int k = 0; k < 8; k++) {
				if (((t << 3 | t) ^ KUNG_MASKS[k]) == numBase) {
					kung = t;
					sieiIndex = k;
				}
			}
		}
		for (int i = 0; i < 6; i++) {
			tshinArray[i] = getTshin(baseTsi[i]);
		}
		//		伏神: lines of the pure hexagram that carry a 六親 the hexagram lacks
		int[] kungTsi = getTsiArray(kung << 3 | kung);
		StringBuilder hokKong = new StringBuilder();
		StringBuilder hokTsi = new StringBuilder();
		StringBuilder hokTshin = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			int tshin = getTshin(kungTsi[i]);
			boolean lack = true;
			for (int j = 0; j < 6; j++) {
				if (tshinArray[j] == tshin) {
					lack = false;
				}
			}
			if (lack) {
				hokDisplay[i] = 1;
				hokKong.append(StringKua.tianKongString[kuaGetKong(i / 3, kung)]);
				hokTsi.append(StringKua.teitsiString[kungTsi[i]]);
				hokTshin.append(StringKua.tshin[tshin]);
			} else {
				hokKong.append(" ");
				hokTsi.append(" ");
				hokTshin.append("  ");
			}
		}
		hokArray = new String[] { hokKong.toString(), hokTsi.toString(), hokTshin.toString() };
	}

	private int[] getTsiArray(int num) {
		int[] inner = INNER_TSI[num & 7];
		int[] outer = OUTER_TSI[num >> 3 & 7];
		return new int[] { inner[0], inner[1], inner[2], outer[0], outer[1], outer[2] };
	}

	//	六親 of a branch against the palace element, (element - palace) mod 5
	private int getTshin(int tsi) {
		return (BRAN_GOO_INT[tsi] - KUNG_GOO_INT[kung] + 5) % 5;
	}

	public int getMonthInt() {
		return monthInt;
	}

	public int getDayKongInt() {
		return dayKongInt;
	}

	public int getDayTsiInt() {
		return dayTsiInt;
	}

	public int getSunkhongInt() {
		return sunkhongInt;
	}

	public String getBaseName() {
		return KUA_NAMES[numBase];
	}

	public String getPianName() {
		return KUA_NAMES[numPian];
	}

	public int[] getTshinArray() {
		return tshinArray;
	}

	public String[] getHokArray() {
		return hokArray;
	}

	public int[] getHokDisplay() {
		return hokDisplay;
	}

	public int[] getBaseTsiArray() {
		return baseTsi;
	}

	public int[] getPianTsiArray() {
		return pianTsi;
	}

	public int[] getBitChangeArray() {
		int[] change = new int[6];
		for (int i = 0; i < 6; i++) {
			if ((changeNguas >> i & 1) == 1) {
				change[i] = (numBase >> i & 1) == 1 ? 1 : 2;
			}
		}
		return change;
	}

	public int[] getSinArray() {
		int[] sin = new int[6];
		for (int i = 0; i < 6; i++) {
			sin[i] = (SIN_START[dayKongInt] + i) % 6;
		}
		return sin;
	}

	public int getPianNum() {
		return numPian;
	}

	public int getSiei() {
		return KUNG_SIEI[sieiIndex];
	}

	//	納甲 stem of a trigram, inOut 0 inner, 1 outer
	public int kuaGetKong(int inOut, int trigram) {
		return KUA_KONG[trigram][inOut];
	}

	//	e.g. 乾宫属金，一世卦，世在初爻父母丑，应在四爻官鬼午
	public String getSieiHunsik() {
		int siei = getSiei();
		int ing = (siei + 3) % 6;
		return KUA3_NAMES[kung] + "宫属" + GOO_STRINGS[KUNG_GOO_INT[kung]] + "，" + SIEI_NAMES[sieiIndex] + "卦，世在"
				+ GAU_NAMES[siei] + StringKua.tshin[tshinArray[siei]] + StringKua.teitsiString[baseTsi[siei]]
				+ "，应在" + GAU_NAMES[ing] + StringKua.tshin[tshinArray[ing]] + StringKua.teitsiString[baseTsi[ing]];
	}
}
