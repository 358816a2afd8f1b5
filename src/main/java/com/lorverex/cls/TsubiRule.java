/*
 * Builds a twelve-position chart from a date, an hour index and a sex flag. The constructor
 * converts the date with Lunar and derives the starting position miaKong and its stem. It then
 * fills per-position index arrays in a fixed order, and each fill reads state that the earlier
 * ones set. Positions are branch indices 0..11, and every table maps a stem, branch, month, day or
 * hour to a position. Callers then ask about one position at a time for its labels and for the
 * star names that fall there. Several rings run forward or backward depending on the parity of the
 * year stem plus the sex flag.
 */
package com.lorverex.cls;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class TsubiRule {
	/**
	 * Palace-name index per branch position; fillMiaInts overwrites it so that miaKong holds 0 and
	 * each following branch holds the next index.
	 */
	int[] miaInts = {0,1,2,3,4,5,6,7,8,9,10,11};
	/**
	 * Stem index per branch position; fillMiaStemInts replaces it with a dungan row, so it then
	 * shares that row's array.
	 */
	int[] miaStemInts = {0,1,2,3,4,5,6,7,8,9,0,1};
	/**
	 * Start age of each position's ten-year span, written by fillTaihan; getBottomInfo shows it as
	 * start to start + 9.
	 */
	int[] taiHanInts = {2,12,22,32,42,52,62,72,82,92,102,112};
	int[] tsiangseInts = {0,1,2,3,4,5,6,7,8,9,10,11};
	int[] poksuInts = {0,1,2,3,4,5,6,7,8,9,10,11};
	/**
	 * Branch position of each of the 14 main stars, indexed like starsStrings; fillTsubi replaces
	 * it with a g14StarTable row.
	 */
	int[] g14StarInts = {0,1,2,3,4,5,6,7,8,9,10,11,0,1};
	/**
	 * miaKong is the branch of palace-name index 0; sinKong comes from the same month and hour,
	 * but with the hour added instead of subtracted.
	 */
	int miaKong = 0;
	int sinKong = 0;
	public final String[] miaKongStrings = {"命宫","父母","福德","田宅","官禄","奴仆","迁移","疾厄","财帛","子女","夫妻","兄弟"};
	public final String[] gStemStrings =  {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
	public final String[] gBranStrings = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};
	public final String[] gTsiangSeStrings = {"长生","沐浴","冠带","临官","帝旺","衰","病","死","墓","绝","胎","养"};
	public final String[] gPoksuStrings = {"博士","力士","青龙","小耗","将军","奏书","飞廉","喜神","病符","大耗","伏兵","官符"};
	/**
	 * Indices 0..13 match the g14StarTable columns, and 14..17 are the slots that
	 * fillStarsKiongInts fills; suhuaTable values refer to these indices.
	 */
	public static final String[] starsStrings = 
		{
		"紫微",
		"天机",
		"太阳",
		"武曲",
		"天同",
		"廉贞",
		"天府",
		"太阴",
		"贪狼",
		"巨门",
		"天相",
		"天梁",
		"七杀",
		"破军",
		"文昌",
		"文曲",
		"左辅",
		"右弼",
		"天魁",
		"天钺 ",
		"火星",
		"铃星",
		"擎羊",
		"陀罗",
		"地空",
		"地劫",
		"禄存",
		"天马",
		
		};
	/**
	 * Branch position of star indices 0..17 for this chart, read by getSuhua; slots 18..20 keep
	 * their initial values.
	 */
	public int[] starsKiongInts = {0,1,2,3,4,5,6,7,8,9,10,11,0,1,2,3,4,5,6,7,8};
	/**
	 * Row = palace stem / 2, so stems pair up; column = branch. Each value, 2..6, becomes miaHing
	 * and selects a gTsubiInts row.
	 */
	public final int[][] gHingStemBranInts = 
		{
			{4,4,2,2,6,6,4,4,2,2,6,6},
			{2,2,6,6,5,5,2,2,6,6,5,5},
			{6,6,5,5,3,3,6,6,5,5,3,3},
			{5,5,3,3,4,4,5,5,3,3,4,4},
			{3,3,4,4,2,2,3,3,4,4,2,2}
				
		};
	
	// row = miaHing - 2, column = lunar day - 1
	public final int[][] gTsubiInts = 
		{	{1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,0,0,1,1,2,2,3,3,4},//2
		 	{4,1,2,5,2,3,6,3,4,7,4,5,8,5,6,9,6,7,10,7,8,11,8,9,0,9,10,1,10,11},//3
		 	{11,4,1,2,0,5,2,3,1,6,3,4,2,7,4,5,3,8,5,6,4,9,6,7,5,10,7,8,6,11}, //4
		 	{6,11,4,1,2,7,0,5,2,3,8,1,6,3,4,9,2,7,4,5,10,3,8,5,6,11,4,9,6,7}, // 5
		 	{9,6,11,4,1,2,10,7,0,5,2,3,11,8,1,6,3,4,0,9,2,7,4,5,1,10,3,8,5,6},// 6
		 };
	String[] suhuaStrings = {"禄","权","科","忌"};
	/**
	 * Row = tsubi position, column = main-star index 0..13, value = that star's branch. Column 0
	 * equals the row number, so star 0 always sits at tsubi itself.
	 */
	public final int[][] g14StarTable = 
		{	
			{0,11,9,8,7,4,4,5,6,7,8,9,10,2}
			,{1,0,10,9,8,5,3,4,5,6,7,8,9,1}
			,{2,1,11,10,9,6,2,3,4,5,6,7,8,0}
			,{3,2,0,11,10,7,1,2,3,4,5,6,7,11}
			,{4,3,1,0,11,8,0,1,2,3,4,5,6,10}
			,{5,4,2,1,0,9,11,0,1,2,3,4,5,9}
			,{6,5,3,2,1,10,10,11,0,1,2,3,4,8}
			,{7,6,4,3,2,11,9,10,11,0,1,2,3,7}
			,{8,7,5,4,3,0,8,9,10,11,0,1,2,6}
			,{9,8,6,5,4,1,7,8,9,10,11,0,1,5}
			,{10,9,7,6,5,2,6,7,8,9,10,11,0,4}
			,{11,10,8,7,6,3,5,6,7,8,9,10,11,3}
	};
	/**
	 * Row = year stem, columns in 禄, 权, 科, 忌 order, each value a star index into starsKiongInts;
	 * for example, stem 0 gives 廉贞 禄, 破军 权, 武曲 科, 太阳 忌.
	 */
	public int[][] suhuaTable = 
		{
			{5,13,3,2},
			{1,11,0,7},
			{4,1,14,5},
			{7,4,1,9},
			{8,7,17,1},
			{3,8,11,15},
			{2,3,7,4},
			{9,2,15,14},
			{11,0,16,3},
			{13,9,7,8}
		};
	/**
	 * Names of the gMonthStarTable columns; rows of that table are indexed by n_month - 1.
	 */
	private final String[] gMonthStarStrings = {"左辅 ","右弼 ","阴煞","天刑 ","天姚 ","天月 ","天巫","解神"};
	public final int[][] gMonthStarTable = 
		{
			{4,10,2,9,1,10,5,8},
			{5,9,0,10,2,5,8,8},
			{6,8,10,11,3,4,11,10},
			{7,7,8,0,4,2,2,10},
			{8,6,6,1,5,7,5,0},
			{9,5,4,2,6,3,8,0},						
			{10,4,2,3,7,11,11,2},
			{11,3,0,4,8,7,2,2},
			{0,2,10,5,9,2,5,4},
			{1,1,8,6,10,6,8,4},
			{2,0,6,7,11,10,11,6},
			{3,11,4,8,0,2,2,6}
		};
	//year bran stars 
	private final String[] gYearBranStarStrings ={"天喜","天虚","天哭","天德","红鸾","龙池","凤阁","孤辰","寡宿","破碎","大耗","华盖","解神","咸池","劫杀","天马","蜚廉"};
	/**
	 * Row = year branch index; the 17 columns follow gYearBranStarStrings and each value is a
	 * branch position.
	 */
	private final int[][] gYearBranStarTable = 
			{
				{9,6,6,9,3,4,10,2,10,5,7,4,10,9,5,2,8},
				{8,7,5,10,2,5,9,2,10,1,6,1,9,6,2,11,9},
				{7,8,4,11,1,6,8,5,1,9,9,10,8,3,11,8,10},
				{6,9,3,0,0,7,7,5,1,5,8,7,7,0,8,5,5},
				{5,10,2,1,11,8,6,5,1,1,11,4,6,9,5,2,6},
				{4,11,1,2,10,9,5,8,4,9,10,1,5,6,2,11,7},
				{3,0,0,3,9,10,4,8,4,5,1,10,4,3,11,8,2},
				{2,1,11,4,8,11,3,8,4,1,0,7,3,0,8,5,3},
				{1,2,10,5,7,0,2,11,7,9,3,4,2,9,5,2,4},
				{0,3,9,6,6,1,1,11,7,5,2,1,1,6,2,11,11},
				{11,4,8,7,5,2,0,11,7,1,5,10,0,3,11,8,0},
				{10,5,7,8,4,3,11,2,10,9,4,7,11,0,8,5,1}
			};
	private final String[] gYearBranStarStrings1 ={"将星","攀鞍","岁驿","息神","华盖","劫煞","灾煞","天煞","指背","咸池","月煞","亡神"};
	private final  int[][] gYearBranStarTable1 = 
			{	
				{0,1,2,3,4,5,6,7,8,9,10,11},
				{9,10,11,0,1,2,3,4,5,6,7,8},
				{6,7,8,9,10,11,0,1,2,3,4,5},
				{3,4,5,6,7,8,9,10,11,0,1,2}
			};
	private final String[] gYearBranStarStrings2 ={"岁建 ","晦气","丧门","贯索","官符","小耗","大耗","龙德","白虎","天德","吊客","病符"};
	private final int[][] gYearBranStarTable2 = 
			{	
				{0,1,2,3,4,5,6,7,8,9,10,11},
				{1,2,3,4,5,6,7,8,9,10,11,0},
				{2,2,3,4,5,6,7,8,9,10,11,0,1},
				{3,4,5,6,7,8,9,10,11,0,1,2},
				{4,5,6,7,8,9,10,11,0,1,2,3},
				{5,6,7,8,9,10,11,0,1,2,3,4},
				{6,7,8,9,10,11,0,1,2,3,4,5},
				{7,8,9,10,11,0,1,2,3,4,5,6},
				{8,9,10,11,0,1,2,3,4,5,6,7},
				{9,10,11,0,1,2,3,4,5,6,7,8},
				{10,11,0,1,2,3,4,5,6,7,8,9},
				{11,0,1,2,3,4,5,6,7,8,9,10}
			};
	// columns: 文昌, 文曲, 天空, 地劫, 台辅, 封诰
	private final int[][] gChinaHourStarTable = 
		{	
			{10,4,11,11,6,2},//子
			{9,5,10,0,7,3},//丑
			{8,6,9,1,8,4},//寅
			{7,7,8,2,9,5},//卯
			{6,8,7,3,10,6},//辰
			{5,9,6,4,11,7},//巳
			{4,10,5,5,0,8},//午
			{3,11,4,6,1,9},//未
			{2,0,3,7,2,10},//申
			{1,1,2,8,3,11},//酉
			{0,2,1,9,4,0},//戌
			{11,3,0,10,5,1},//亥
		};
	
	/**
	 * Names of the nine gYearStemStarTable columns: get6GoodBadStrings reads columns 0..4 and
	 * getOtherStars reads 5..8.
	 */
	private final String[] gYearStemStarStrings = {"擎羊","陀罗","天钺 ","天魁 ","禄存","天福","天官","正空","副空"};	
	private final int[][] gYearStemStarTable = 
		{	
			{3,1,7,	1,		2,		9,		7,	 8, 		  9,	},//甲
			{4,2,8,	0,		3,		8,		4,	 7, 		  6,	},//乙
			{6,4,9,	11,	    5,		0,		5,	 4, 		  5,	},//丙
			{7,5,9,	11,	    6,		11,		2,	 3, 		  2,	},//丁
			{6,4,7,	1,	    5,		3,		3,	 0, 		  1,	},//戊
			{7,5,8,	0,	 	6,		2,		9,	 9, 		  8,	},//己
			{9,7,7,	1,	 	8,		6,		11,	 6, 		  7,	},//庚
			{10,8,2,6,      9,		5,		9,	 5, 		  4,	},//辛
			{0,10,5,3,      11,	    6,		10,	 2, 		  3,	},//壬
			{1,11,5,3,      0,		5,		6,	 1, 		  0,	},//癸
		};
		
	/**
	 * Row = yearBranTsubi % 4, so branches 0, 4 and 8 share row 0, and so on; column = chinaHour,
	 * with each row stepping one branch per hour from its start.
	 */
	private final int[][] marsInts = 
		{
			{2,3,4,5,6,7,8,9,10,11,0,1},//寅卯辰巳
			{3,4,5,6,7,8,9,10,11,0,1,2},//卯辰巳午
			{1,2,3,4,5,6,7,8,9,10,11,0},// 丑寅卯。。。
			{9,10,11,0,1,2,3,4,5,6,7,8}//酉戌亥。。。
		};
	
	/**
	 * Indexed like marsInts; three rows start at 10 and row 2 starts at 3.
	 */
	private final int[][] bellStarInts = 
		{
			{10,11,0,1,2,3,4,5,6,7,8,9},
			{10,11,0,1,2,3,4,5,6,7,8,9},
			{3,	4,5,6,7,8,9,10,11,0,1,2},
			{10,11,0,1,2,3,4,5,6,7,8,9}
		};

	/**
	 * Row = year stem mod 5, column = branch, value = stem of that position; the 子 and 丑 entries
	 * repeat the 寅 and 卯 stems. Example: stem 0 puts stem 2 at branch 2.
	 */
	public final int[][] dungan =
		{
			{2,3,2,3,4,5,6,7,8,9,0,1},
			{4,5,4,5,6,7,8,9,0,1,2,3},
			{6,7,6,7,8,9,0,1,2,3,4,5},
			{8,9,8,9,0,1,2,3,4,5,6,7},
			{0,1,0,1,2,3,4,5,6,7,8,9}
		};
	/**
	 * Brightness level -3..3 per branch row. As the getters read them, columns 0..13 are the main
	 * stars, 14 火星, 15 铃星, 16 擎羊, 17 陀罗, 18 文昌 and 19 文曲.
	 */
	public final int [][] uongTable = 
		{
			{-1,   3,	-3,		2,		2,		-1,		3,		3,		2,		2,		3,		3,		2,		3,		-3,		-3,		2,		0,		1,		1	},
			{3,-3,	-2,		3,	   -2,		0,		3,		3,		3,	   -2,		3,		2,		3,		2,		1,		1,		3,		3,		3,		3	},
			{3,1,	2,		1,		0,		3,		3,	   -2,	   -1,		3,		3,		3,		3,		1,		3,		3,		0,	   -3,	   -3,	   -1	},
			{2,2,  	3,		0,		3,	   -1,		1,	   -3,		1,		3,	   -3,		2,		2,	   -3,		0,		0,	   -3,	    0,		2,		2	},
			{1,0,   2,		3,	   -1,		0,		2,	   -3,		3,	   -1,	   -1,		3,		1,		2,	   -3,	   -3,		3,		3,		1,		1	},
			{2,-1,	2,	   -1,		3,	   -3,		1,	   -3,	   -3,	   -1,		1,	   -3,	   -1,	   -1,		1,		1,		0,	   -3,		3,		3	},
			{3,3,	3,		2,	   -3,	   -1,		2,	   -3,		2,		2,		1,		3,		2,		3,		3,		3,	   -3,		0,	   -3,	   -3	},
			{3,-3,	1,		3,	   -2,		0,		3,	   -1,		3,	   -1,		1,		2,		3,		2,		0,		0,		3,		3,		0,		2	},
			{2,1,	0,		1,		2,		3,		1,		0,	   -1,		3,		3,	   -3,		3,		1,	   -3,	   -3,		0,	   -3,		1,		1	},
			{2,2,  	-1,		0,	   -1,	   -1,		2,		2,		0,		3,	   -3,		1,		2,	   -3,		1,		1,		2,		0,		3,		3	},
			{1,0,  	-3,		3,	   -1,		0,		2,		2,		3,	   -1,		1,		3,		3,		2,		3,		3,		3,		3,	   -3,	   -3	},
			{2,-1,	-3,	   -1,		3,	   -3,		1,		3,	   -3,		2,		1,	   -3,	   -1,	   -1,		0,		0,		0,	   -3,		0,		2	},
		};

	public int getMiaKong() {
		return miaKong;
	}
	public int[] getMiaKongInts() {
		return miaInts;
	}
	/**
	 * Returns the dungan row itself, not a copy.
	 */
	public int[] getNiStemInts() {
		return miaStemInts;
	}
	/**
	 * Five labels for branch i (0..11): palace name, stem plus branch, age span, and the tsiangse
	 * and poksu names. Example: taiHanInts[i] = 6 gives "6-15".
	 */
	public String[] getBottomInfo(int i)
	{
		String[] tempStrings = {"","","","",""};
		tempStrings[0] = miaKongStrings[miaInts[i]];
		tempStrings[1] = gStemStrings[miaStemInts[i]]+gBranStrings[i];
		tempStrings[2] = taiHanInts[i]+"-"+(taiHanInts[i]+9);
		tempStrings[3]=gTsiangSeStrings[tsiangseInts[i]];
		tempStrings[4] = gPoksuStrings[poksuInts[i]];
		return tempStrings;
	}
	/**
	 * Collects every main star whose position equals mStars, each with the brightness that
	 * uongTable gives for that branch and star; returns an empty list if none lands there.
	 */
	public  ArrayList<String> getMainStarsStrings(int mStars)
	{
		ArrayList<String> starsStringsOut = new ArrayList<String>();
		for (int i = 0; i < g14StarInts.length; i++) {
			if(g14StarInts[i]==mStars)
				starsStringsOut.add(starsStrings[i]+" "+getMioOng(uongTable[mStars][i]));
		}
		return starsStringsOut;
	}
	/**
	 * Turns each of the year's four star indices into a position via starsKiongInts. It returns
	 * the first label whose star sits at mStars, checked in 禄, 权, 科, 忌 order, or an empty string.
	 */
	public String getSuhua(int mStars)
	{
		return starsKiongInts[suhuaTable[yearStemTsubi][0]]==mStars?"禄":
			starsKiongInts[suhuaTable[yearStemTsubi][1]]==mStars?"权":
			starsKiongInts[suhuaTable[yearStemTsubi][2]]==mStars?"科":
			starsKiongInts[suhuaTable[yearStemTsubi][3]]==mStars?"忌":"";
	}
	/**
	 * Same check, but mStars here is a star index (14..17 from get6GoodBadStrings), not a
	 * position.
	 */
	public String getSuhuaInner(int mStars)
	{
		return suhuaTable[yearStemTsubi][0]==mStars?"禄":
			suhuaTable[yearStemTsubi][1]==mStars?"权":
			suhuaTable[yearStemTsubi][2]==mStars?"科":
			suhuaTable[yearStemTsubi][3]==mStars?"忌":"";
	}
	/**
	 * Lists, in a fixed order, the hour, month, year-stem and year-branch stars that fall at
	 * position mStars; only some of them get a brightness or transformation label. n_month must be
	 * 1..12 and chinaHour 0..11, since both are used as row indices.
	 */
	public ArrayList<String> get6GoodBadStrings(int mStars)
	{
		ArrayList<String> starsStringsOut = new ArrayList<String>();

		if(gChinaHourStarTable[chinaHour][0]==mStars)
			starsStringsOut.add("文昌 "+getMioOng(uongTable[mStars][18])+"      "+getSuhuaInner(14));
		if(gChinaHourStarTable[chinaHour][1]==mStars)
			starsStringsOut.add("文曲 "+getMioOng(uongTable[mStars][19])+"      "+getSuhuaInner(15));
		
		if(gChinaHourStarTable[chinaHour][2]==mStars)
			starsStringsOut.add("天空");
		if(gChinaHourStarTable[chinaHour][3]==mStars)
			starsStringsOut.add("地劫");
		int monthCount = gMonthStarTable[n_month-1][0];
		if(monthCount==mStars)
			starsStringsOut.add("左辅"+"      "+getSuhuaInner(16));
		
		monthCount = gMonthStarTable[n_month-1][1];
		if(monthCount==mStars)
			starsStringsOut.add("右弼"+"      "+getSuhuaInner(17));
		int yearStemCount = gYearStemStarTable[yearStemTsubi][0];
		if(yearStemCount==mStars)
			starsStringsOut.add("擎羊 "+getMioOng(uongTable[mStars][16]));
		yearStemCount = gYearStemStarTable[yearStemTsubi][1];
		if(yearStemCount==mStars)
			starsStringsOut.add("陀罗 "+getMioOng(uongTable[mStars][17]));
		yearStemCount = gYearStemStarTable[yearStemTsubi][2];
		if(yearStemCount==mStars)
			starsStringsOut.add("天钺");
		yearStemCount = gYearStemStarTable[yearStemTsubi][3];
		if(yearStemCount==mStars)
			starsStringsOut.add("天魁");
		yearStemCount = gYearStemStarTable[yearStemTsubi][4];
		if(yearStemCount==mStars)
			starsStringsOut.add("禄存");
		
		// 火星 and 铃星 take their row from the year branch mod 4 and their column from the hour.
		yearStemCount = marsInts[yearBranTsubi%4][chinaHour];
		if(yearStemCount==mStars)
			starsStringsOut.add("火星 "+getMioOng(uongTable[mStars][14]));
		yearStemCount = bellStarInts[yearBranTsubi%4][chinaHour];
		if(yearStemCount==mStars)
			starsStringsOut.add("铃星 "+getMioOng(uongTable[mStars][15]));
		return starsStringsOut;
	}
	/**
	 * Lists the remaining minor stars at mStars by scanning table rows for the chart's year
	 * branch, month, year stem and hour, then derives the day-based and palace-based ones.
	 */
	public ArrayList<String> getOtherStars(int mStars)
	{
		ArrayList<String> starsStringsOut = new ArrayList<String>();
		int[] yearBranStars = gYearBranStarTable[yearBranTsubi];
		for (int i = 0; i < yearBranStars.length; i++) {
			if(yearBranStars[i]==mStars)
				starsStringsOut.add(gYearBranStarStrings[i]);
		}
		// skips 左辅/右弼 (shown elsewhere) and the last column
		int[] monthStars = gMonthStarTable[n_month-1];
		for (int i = 2; i < monthStars.length-1; i++) {
			if(monthStars[i]==mStars)
				starsStringsOut.add(gMonthStarStrings[i]);
		}
		int[] yearStemStars = gYearStemStarTable[yearStemTsubi];
		for (int i = 5; i < yearStemStars.length; i++) {
			if(yearStemStars[i]==mStars)
			starsStringsOut.add(gYearStemStarStrings[i]);
		}
		
		int[] chinaHourStars = gChinaHourStarTable[chinaHour];
		if(chinaHourStars[4]==mStars)
			starsStringsOut.add("台辅");
		if(chinaHourStars[5]==mStars)
			starsStringsOut.add("封诰");
		
		// 三台 counts forward from 左辅 by day - 1, wrapped by % 12; for example, 左辅 at 4 on day 15
		// gives 18 % 12 = 6.
		int dayStarCount = gMonthStarTable[n_month-1][0] + (n_day-1);
		if(dayStarCount%12==mStars)
			starsStringsOut.add("三台");
		// 八座 counts back from 右弼; with both terms in 0..11 the difference is at least -11, so a
		// single +12 is enough.
		dayStarCount = gMonthStarTable[n_month-1][1] - (n_day-1)%12;
		if(dayStarCount<0)dayStarCount=dayStarCount+12;
		if(dayStarCount==mStars)
			starsStringsOut.add("八座");
		
		// 天贵 and 恩光 count from hour-table columns 1 and 0 by day - 2; only a column value of 0 on
		// day 1 goes negative, giving -1, which wraps to 11.
		dayStarCount = gChinaHourStarTable[chinaHour][1]+(n_day-1)-1;
		if(dayStarCount<0)dayStarCount=dayStarCount+12;
		if(dayStarCount%12==mStars)
			starsStringsOut.add("天贵");
		
		dayStarCount = gChinaHourStarTable[chinaHour][0]+(n_day-1)-1;
		if(dayStarCount<0)dayStarCount=dayStarCount+12;
		if(dayStarCount%12==mStars)
			starsStringsOut.add("恩光");
		
		// 天才 and 天寿 add the year branch to miaKong and sinKong respectively, wrapped by % 12.
		dayStarCount = miaKong+yearBranTsubi;
		if(dayStarCount%12==mStars)
			starsStringsOut.add("天才");		
		
		dayStarCount = sinKong+yearBranTsubi;
		if(dayStarCount%12==mStars)
			starsStringsOut.add("天寿");		
		
		// These two depend only on which palace-name index, 5 or 7, the position carries.
		if(miaInts[mStars]==5)
			starsStringsOut.add("天伤");
		if(miaInts[mStars]==7)
			starsStringsOut.add("天使");
		

		return starsStringsOut;
	}
	public int getMiaKiong() {
		return miaKong;
	}
	public int getSinKiong() {
		return sinKong;
	}
	/**
	 * Maps uongTable levels 3 down to -3 to their labels; any other value yields an empty string.
	 */
	private String getMioOng(int level)
	{
		String label = "";
		switch (level) {
		case 3:
			label="庙";
			break;
		case 2:
			label="旺";
			break;
		case 1:
			label="得";
			break;
		case 0:
			label="利";
			break;
		case -1:
			label="平";
			break;
		case -2:
			label="不";
			break;
		case -3:
			label="陷";
			break;
		default:
			break;
		}
		return label;
	}
	/**
	 * yearStemTsubi stays 0 until fillMiaStemInts sets it. n_month and n_day index tables as value
	 * - 1, so n_day must be 1..30 for gTsubiInts. gSex enters only through parity.
	 */
	int yearStemTsubi;
	int gMiaStem;
	int gMiaBran;
	int miaHing;
	int tsubi;
	Lunar lunar;
	int n_month;
	int yearBranTsubi;
	int n_day;
	int chinaHour;
	int year;
	int gSex;
	/**
	 * Call order matters. fillMiaStemInts sets yearStemTsubi and gMiaStem, which fillTsubi needs
	 * for miaHing and g14StarInts. fillStarsKiongInts, fillTaihan and fillTsiangSe then read
	 * those, and fillPoksu reads yearStemTsubi.
	 */
	public TsubiRule(Date date,int chinaHour,int gSex) throws ParseException{
		this.gSex = gSex;
		lunar = new Lunar(date,0);
		this.n_month = lunar.getTsubiMonth();
		this.yearBranTsubi = lunar.getYearBranIndex();
		this.n_day= lunar.getDay();
		this.chinaHour = chinaHour;
		// Counts forward by month from index 2 and back by hour. The raw range is -9..13, so one
		// ±12 brings it into 0..11; for example, month 1 and hour 11 give -9, which becomes 3.
		miaKong = n_month-1+2-chinaHour;
		sinKong = (n_month-1+2+chinaHour)%12;
		if(miaKong<0)miaKong = miaKong+12;
		if(miaKong>11)miaKong = miaKong-12;
		gMiaBran = miaKong;
		fillMiaInts();
		fillMiaStemInts();
		fillTsubi();
		fillStarsKiongInts();
		fillTaihan();
		fillTsiangSe();
		fillPoksu();
	}
	
	/**
	 * Slots 0..13 copy the main-star positions; 14..17 take the 文昌/文曲 positions from the hour
	 * table and the 左辅/右弼 positions from the month table.
	 */
	private void fillStarsKiongInts() {
		for (int i = 0; i < g14StarInts.length; i++) {
			starsKiongInts[i] = g14StarInts[i];
		}
		starsKiongInts[14] = gChinaHourStarTable[chinaHour][0];
		starsKiongInts[15] = gChinaHourStarTable[chinaHour][1];
		
		starsKiongInts[16] = gMonthStarTable[n_month-1][0];
		starsKiongInts[17] = gMonthStarTable[n_month-1][1];
		
	}

	/**
	 * Puts name index 0 at the 禄存 position and numbers the rest forward, or backward when stem
	 * plus sex is odd. Example: start 2 with even parity gives index 3 the value 1; odd parity
	 * gives it 11.
	 */
	private void fillPoksu() {
		int temp = gYearStemStarTable[yearStemTsubi][4];
		poksuInts[temp ] =0;
		int poksuParity = (yearStemTsubi+gSex)%2;
		if(poksuParity==0){
			for (int i = 1; i < 12; i++) {
				// temp drops by 12 once the sum passes 11, so temp + i stays in 0..11 for the rest
				// of the loop.
				if(temp+i>11)temp=temp-12;
				poksuInts[temp+i] = i;
			}
		}
		else{
			for (int i = 1; i < 12; i++) {
				if(temp+i>11)temp=temp-12;
				poksuInts[temp+i] = 12-i;
			}			
		}
	}

	/**
	 * The start position is chosen from miaHing, with 8 used for any value other than 3, 4 or 6.
	 */
	private void fillTsiangSe() {
		int temp = 0;
		switch (miaHing) {
		case 2:
			temp = 8;
			break;
		case 3:
			temp = 11;
			break;
		case 4:
			temp = 5;
			break;
		case 5:
			temp = 8;
			break;
		case 6:
			temp = 2;
			break;
		default:
			temp = 8;
			break;
		}
		tsiangseInts[temp] = 0;
		// As in fillTaihan and fillPoksu, direction uses the stem-plus-sex parity (阳男阴女顺).
		if((yearStemTsubi+gSex)%2==0){
			//shun
			for (int i = 1; i < 12; i++) {
				if(temp+i>11)temp=temp-12;
				tsiangseInts[temp+i] = i;
			}
		}else{
			//ni
			for (int i = 1; i < 12; i++) {
				if(temp+i>11)temp=temp-12;
				tsiangseInts[temp+i] = 12-i;
			}
		}
	}

	/**
	 * Reads miaHing from the palace stem and branch, then the tsubi position from miaHing and the
	 * lunar day, and prints that position to standard output. Example: stem 2 and branch 2 give
	 * miaHing 6, and day 1 then gives 9. n_day outside 1..30 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void fillTsubi() {
		miaHing = gHingStemBranInts[gMiaStem/2][gMiaBran];
		tsubi = gTsubiInts[miaHing-2][n_day-1];
		g14StarInts = g14StarTable[tsubi];
		System.out.println("tsu bi:"+tsubi);
	}
	/**
	 * Gives miaKong the value miaHing and each further step 10 more, moving forward or backward by
	 * parity. Example: miaHing 6 with even parity gives the next branch 16; odd parity gives the
	 * previous branch 16 and the next branch 116.
	 */
	private void fillTaihan() {
		int temp = miaKong;
		taiHanInts[temp] = miaHing;

		int taihanParity = (yearStemTsubi+gSex)%2;
		if(taihanParity==0){
			for (int i = 1; i < 12; i++) {
				if(temp+i>11)temp=temp-12;
				taiHanInts[temp+i] = miaHing+i*10;
			}
		}
		else{
			for (int i = 1; i < 12; i++) {
				if(temp+i>11)temp=temp-12;
				taiHanInts[temp+i] = miaHing+(12-i)*10;
			}			
		}
	
	
	}
	/**
	 * Writes name index i to the i-th branch counting forward from miaKong, wrapping past 11.
	 */
	private void fillMiaInts() {
		int temp = miaKong;
		for (int i = 0; i < 12; i++) {
			if(temp+i>11)temp=temp-12;
			miaInts[temp+i] = i;
		}
	}

	/**
	 * Sets yearStemTsubi from Lunar, picks the dungan row, and takes the stem at miaKong's branch
	 * as gMiaStem.
	 */
	private void fillMiaStemInts() {
		yearStemTsubi=lunar.getYearStemIndex();
		int tempStemIndex  =0;
		// stems five apart share the same row
		if(yearStemTsubi>=5){
			tempStemIndex  =yearStemTsubi-5 ;
		}
		else{
			tempStemIndex  =yearStemTsubi ;

		}

		miaStemInts = dungan[tempStemIndex];
		gMiaStem = miaStemInts[	gMiaBran];
	}
}
