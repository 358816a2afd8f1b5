/*
 * Draws a Da Liu Ren chart (大六壬) for a chosen date and hour (时辰), and can share a screenshot of
 * it. The date label opens a date picker and the spinner holds the hour. Pressing the start button
 * runs the calculation in order: month general, then the day, month and year stems and branches,
 * then the shifted earth plate and the twelve generals, the four lessons (四课) and the three
 * transmissions (三传). Each step writes instance or static fields that the next step reads. The
 * results are shown as text rows and handed to the KhoSixNinth view. Sharing and
 * storage-permission handling sit on the action bar and menu callbacks.
 */
package com.lorverex.lakgau;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverex.cls.Lunar;
import com.lorverex.cls.ShareTo;
import com.lorverex.cls.SixNinthTuan;
import com.lorverex.cls.SolarTermCal;
import com.lorverex.widget.KhoSixNinth;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SixNinthActivity extends AppCompatActivity implements View.OnClickListener {

	SharedPreferences spInfo;
	Context mContext;
	ShareTo shareTo;

	public static String[] stemsString = { "甲", "乙", "丙", "丁", "戊", "己", "庚",
			"辛", "壬", "癸" };
	public static String[] branchString = { "子", "丑", "寅", "卯", "辰", "巳", "午",
			"未", "申", "酉", "戌", "亥" };
	public final static String[] thiSinArray = { "贵", "蛇", "朱", "六", "勾", "龙",
			"空", "虎", "常", "玄", "阴", "后", "" };
	private final static String[] siTsiArray = { "子时", "丑时", "寅时", "卯时", "辰时",
			"巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时" };
	/**
	 * Maps each stem index to a five-phase group number from 0 to 4. getTuanArray subtracts it
	 * from BRAN_GOO_INT to pick a TSHIN_STRINGS entry modulo 5.
	 */
	private final static int[] STEM_GOO_INT = { 1, 1, 2, 2, 3, 3, 4, 4, 0, 0 };
	private final static int[] BRAN_GOO_INT = { 0, 3, 1, 1, 3, 2, 2, 3, 4, 4,
			3, 0 };
	private final static String[] TSHIN_STRINGS = { "兄弟", "子孙", "妻财", "官鬼",
			"父母" };
	/**
	 * Static, so every instance of this activity shares it. Each start press overwrites it: the
	 * index is the earth-plate branch and the value is the heaven-plate branch sitting on it.
	 */
	private static int[] thinnPuann = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	/**
	 * Static and shared like thinnPuann. The index is the earth-plate branch and the value is the
	 * thiSinArray index of the general placed there.
	 */
	private static int[] thinnSin = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	/**
	 * Indexed by day stem, giving the branch index of the noble (贵人). This table is used when the
	 * hour index is 3 to 8; nightTimeKui is used otherwise.
	 */
	private static int[] dayTimeKui = { 1, 0, 11, 11, 1, 0, 1, 6, 5, 5 };
	private static int[] nightTimeKui = { 7, 8, 9, 9, 7, 8, 7, 2, 3, 3 };

	TextView tv_date;     //日期
	TextView tv_jit_tio;  //月将和干支
	Button btn_start_pai; //起卦按钮
	Spinner spinner0;     //时辰
	KhoSixNinth kho_six;
	// 今日日期
	int g_year = 2015;
	int g_month = 5;
	int g_day = 1;

	TextView tv_kho_row0;
	TextView tv_kho_row1;
	TextView tv_kho_row2;

	TextView tv_tuan_row0;
	TextView tv_tuan_row1;
	TextView tv_tuan_row2;

	int generalBranchIndex = 0; // 月将索引(地支)
	int siBranchIndex = 0;
	int kuiBranchIndex = 0;
	boolean antiSinFlag = false;

	Date date;
	/**
	 * Maps a day stem index to the branch index used as the stem's lodging place in the first
	 * lesson.
	 */
	private int[] stemHideBranArray = { 2, 4, 5, 7, 5, 7, 8, 10, 11, 1 };
	/**
	 * Four rows, one per lesson, each holding lower branch (stem index in row 0), upper branch,
	 * and general index.
	 */
	private int[][] fourKhoArray = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0, 0, 0 } };
	private int[][] threeTuanArry = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };

	/**
	 * Position for position, these strings name the same branches as generalBranchIndexArray.
	 * Month index 0 maps to 子, 1 to 亥, and so on downward.
	 */
	String[] monthGeneralArray = { "子", "亥", "戌", "酉", "申", "未", "午", "巳",
			"辰", "卯", "寅", "丑" };
	int[] generalBranchIndexArray = { 0, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };

	int dayStem;
	int dayBran;
	int monthStem;
	int monthBran;
	int yearStem;
	int yearBran;
	int daySunKhong;
	File fileScreenShot=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_ninth);
		mContext = this;
		// Calendar.MONTH is zero-based, and g_month keeps that convention everywhere; display and
		// parsing add 1.
		Calendar calendar = Calendar.getInstance();// 当前日期
		g_year = calendar.get(Calendar.YEAR);
		g_month = calendar.get(Calendar.MONTH);
		g_day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		tv_jit_tio = (TextView) findViewById(R.id.tv_jit_tio);

		tv_kho_row0 = (TextView) findViewById(R.id.tv_kho_row0);
		tv_kho_row1 = (TextView) findViewById(R.id.tv_kho_row1);
		tv_kho_row2 = (TextView) findViewById(R.id.tv_kho_row2);

		tv_tuan_row0 = (TextView) findViewById(R.id.tv_tuan_row0);
		tv_tuan_row1 = (TextView) findViewById(R.id.tv_tuan_row1);
		tv_tuan_row2 = (TextView) findViewById(R.id.tv_tuan_row2);

		ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, siTsiArray);
		adapter0
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner0 = (Spinner) findViewById(R.id.spinner0);
		spinner0.setAdapter(adapter0);
		// Preselects the current hour's branch. The chart is not computed until the start button
		// is pressed.
		spinner0.setSelection(getHourIndex(hour));
		btn_start_pai = (Button) findViewById(R.id.btn_start_pai);
		btn_start_pai.setOnClickListener(this);
		setTvDate(g_year, g_month, g_day);
		kho_six = (KhoSixNinth) findViewById(R.id.kho_six);
	}

	
	/** 返回时间地支索引(0-11) **/
	private int getHourIndex(int hour) {
		int siTsiIndex;
		// Hours 23 and 0 both fall in 子. Otherwise (hour+1)/2 gives, for example, 1→1 (丑), 12→6
		// (午), 22→11 (亥). The %12 keeps the result within 0 to 11.
		if(hour==0||hour==23){
			siTsiIndex=0;
		}else{
			siTsiIndex = (hour + 1) / 2;
		}
		return siTsiIndex % 12;
	}

	/** 启动datedialog 并显示日期 **/
	private void setDateDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(R.layout.datedialog, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final DatePicker dp_date = (DatePicker) textEntryView
				.findViewById(R.id.datepicker);
		// The picker opens on the current g_year, g_month and g_day. Closing the dialog without OK
		// leaves them unchanged.
		dp_date.updateDate(g_year, g_month, g_day);
		Button btn_ok = (Button) textEntryView.findViewById(R.id.ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the stored date and label change here; the chart stays as it is until the
				// start button is pressed again.
				g_year = dp_date.getYear();
				g_month = dp_date.getMonth();
				g_day = dp_date.getDayOfMonth();
				dialog.cancel();
				setTvDate(g_year, g_month, g_day);
			}
		});
	}

	private void setTvDate(int year, int month, int day) {
		// For example, (2015, 5, 1) shows 2015年06月01日, because month is zero-based.
		String tvDateString = year + "年" + String.format("%02d", month + 1)
				+ "月" + String.format("%02d", day) + "日";
		tv_date.setText(tvDateString);
	}

	/**
	 * 获得当前时间的月将索引(0-11)
	 */
	private int getMonthGeneral(int g_year, int g_month, int g_day) {
		Date targetDate = null;
		SolarTermCal solarTermCal = new SolarTermCal();
		// Starts at the zero-based calendar month. If the moment falls before the date
		// SolarTermCal.getAir returns for that month, it steps back one month, wrapping 0 to 11.
		// For example, March (2) before that date gives 1, which generalBranchIndexArray maps to
		// 11 (亥).
		int monthIndexByGeneral = g_month; // 返回月份索引
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			targetDate = sdf.parse(g_year + "-" + (g_month + 1) + "-" + g_day
					+ " " + (siBranchIndex * 2) + ":59:59");
			Date targetAir = solarTermCal.getAir(g_year, g_month + 1);
			if (targetDate.getTime() < targetAir.getTime()) {
				monthIndexByGeneral -= 1;
				if (monthIndexByGeneral == -1) {
					monthIndexByGeneral = 11;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return monthIndexByGeneral;
	}

	// 计算当时日干支，月干支，年干支
	private void getStemBranSun() {
		Lunar lunar = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Uses the same hour rule as getMonthGeneral. If parsing fails, the stem and branch
			// fields keep their previous values, initially 0.
			date = sdf.parse(g_year + "-" + (g_month + 1) + "-" + g_day + " "
					+ (siBranchIndex * 2) + ":59:59");
			lunar = new Lunar(date, 0);
			// 日干支索引
			dayStem = lunar.getDayStemIdx();
			dayBran = lunar.getDayBranIdx();
			// 月干支索引
			monthStem = lunar.getSolarMonthStem();
			monthBran = lunar.getSolarMonthBran();
			// 年干支索引
			yearStem = lunar.getSolarYearStem();
			yearBran = lunar.getSolarYearBran();
			daySunKhong = lunar.getDaySunKhong();

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// 根据贵人索引值determineIndex 和 顺逆标志排列12天将
	private void fillSinArray(int determineIndex, boolean antiSinFlag) {
		// Reverse order: the slot at determineIndex gets 0 (贵), the next slot 11, then 10 and so
		// on. For example, with determineIndex 5, thinnSin[5]=0, thinnSin[6]=11, and at i=7 the
		// slot wraps to 0 with value 5.
		if (antiSinFlag) { // 逆行
			int tempCount = 0;
			for (int i = 0; i < thinnSin.length; i++) {
				// determineIndex is reduced by 12 at most once. After that, determineIndex+i stays
				// in 0 to 11 for the rest of the loop.
				if (determineIndex + i > 11) {
					determineIndex = determineIndex - 12;
				}
				if (tempCount - i < 0) {
					tempCount += 12;
				}
				thinnSin[determineIndex + i] = tempCount - i;
			}
		} else { // 顺行
			// Forward order: slot (determineIndex+i) mod 12 gets general i, so the noble sits at
			// determineIndex and the rest follow clockwise.
			int tempCount = 0;
			for (int i = 0; i < thinnSin.length; i++) {
				if (determineIndex + i > 11) {
					determineIndex = determineIndex - 12;
				}
				if (tempCount + i > 11) {
					tempCount -= 12;
				}
				thinnSin[determineIndex + i] = tempCount + i;
			}
		}
	}

	/** 计算四个课 **/
	private void getFourKhoArray() {
		// 地盘移位
		int siIndex = siBranchIndex;
		int generalIndex = generalBranchIndex;
		// Rotates the heaven plate so the hour branch carries the month general, giving
		// thinnPuann[(si+i) mod 12] = (general+i) mod 12. For example, si=3 and general=11 give
		// thinnPuann[3]=11 and thinnPuann[4]=0. The result is a permutation, so thinnPuann[g] =
		// (thinnPuann[0]+g) mod 12.
		for (int i = 0; i < 12; i++) {
			if (siIndex + i > 11) {
				siIndex -= 12;
			}
			if (generalIndex + i > 11) {
				generalIndex -= 12;
			}
			thinnPuann[siIndex + i] = generalIndex + i;
		}
		// 判断贵人顺逆数
		if (siBranchIndex >= 3 && siBranchIndex <= 8) {
			kuiBranchIndex = dayTimeKui[dayStem];
		} else {
			kuiBranchIndex = nightTimeKui[dayStem];
		}
		// 返回贵人的地盘索引 index
		for (int i = 0; i < 12; i++) {
			// Because thinnPuann is a permutation, exactly one earth branch carries the noble. A
			// noble found on earth branches 5 to 10 puts the generals in reverse order.
			if (thinnPuann[i] == kuiBranchIndex) {
				if (i >= 5 && i <= 10) {// 逆行排列12天将
					antiSinFlag = true;
				} else {
					antiSinFlag = false;
				}
				fillSinArray(i, antiSinFlag);// 根据贵人索引值determineIndex 和
												// 顺逆标志排列天将
				break;
			}
		}
		// Hands the finished plates to the view, so this call must come after fillSinArray.
		kho_six.setStartList(thinnPuann, thinnSin);
		// 通过地支阴阳 干 支索引 排列四课
		fourKhoArray[0][0] = dayStem;
		fourKhoArray[0][1] = thinnPuann[stemHideBranArray[fourKhoArray[0][0]]]; // 盘
		fourKhoArray[0][2] = thinnSin[stemHideBranArray[fourKhoArray[0][0]]]; // 干支返回12天将索引
		fourKhoArray[1][0] = thinnPuann[stemHideBranArray[fourKhoArray[0][0]]]; // 干
		fourKhoArray[1][1] = thinnPuann[fourKhoArray[1][0]]; // 盘
		fourKhoArray[1][2] = thinnSin[fourKhoArray[1][0]]; // 神
		fourKhoArray[2][0] = dayBran; // 支
		fourKhoArray[2][1] = thinnPuann[fourKhoArray[2][0]]; // 盘
		fourKhoArray[2][2] = thinnSin[fourKhoArray[2][0]];

		fourKhoArray[3][0] = thinnPuann[fourKhoArray[2][0]]; // 干
		fourKhoArray[3][1] = thinnPuann[fourKhoArray[3][0]]; // 盘
		fourKhoArray[3][2] = thinnSin[fourKhoArray[3][0]];

	}

	/** 计算三传的六亲、地支和天将索引值 **/
	private void getTuanArray() {
		SixNinthTuan sixNinthTuan = new SixNinthTuan(fourKhoArray, thinnPuann,
				generalBranchIndex, siBranchIndex);
		int[] threeTuan = sixNinthTuan.getThreeTuan();
		// The six relation (六亲) is (branch group - stem group) mod 5. For example, day stem 甲
		// gives group 1 and branch 子 gives group 0; -1 becomes 4, which is 父母.
		int dayStemIndex = STEM_GOO_INT[dayStem];
		int defineTuan = BRAN_GOO_INT[threeTuan[0]];

		int differTuanGoo = defineTuan - dayStemIndex;
		// Subtracting thinnPuann[0] modulo 12 recovers the earth branch under this heaven branch.
		// The general is then read from thinnSin at that position.
		int differTuanSin = (threeTuan[0] - thinnPuann[0]);

		if (differTuanGoo < 0) {
			differTuanGoo += 5;
		}
		if (differTuanSin < 0) {
			differTuanSin += 12;
		}
		threeTuanArry[0][0] = differTuanGoo;
		threeTuanArry[0][1] = threeTuan[0];
		threeTuanArry[0][2] = thinnSin[differTuanSin];

		defineTuan = BRAN_GOO_INT[threeTuan[1]];

		differTuanGoo = defineTuan - dayStemIndex;
		differTuanSin = (threeTuan[1] - thinnPuann[0]);
		if (differTuanSin < 0) {
			differTuanSin += 12;
		}
		if (differTuanGoo < 0) {
			differTuanGoo += 5;
		}
		threeTuanArry[1][0] = differTuanGoo;
		threeTuanArry[1][1] = threeTuan[1];
		threeTuanArry[1][2] = thinnSin[differTuanSin];

		defineTuan = BRAN_GOO_INT[threeTuan[2]];
		differTuanGoo = defineTuan - dayStemIndex;
		differTuanSin = (threeTuan[2] - thinnPuann[0]);
		if (differTuanSin < 0) {
			differTuanSin += 12;
		}
		if (differTuanGoo < 0) {
			differTuanGoo += 5;
		}
		threeTuanArry[2][0] = differTuanGoo;
		threeTuanArry[2][1] = threeTuan[2];
		threeTuanArry[2][2] = thinnSin[differTuanSin];
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// shareTo is created here, and onOptionsItemSelected relies on it.
		shareTo=new ShareTo(mContext, "大六壬预测");
		// 创建 menu
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);

		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.actionbar, null);
		ab.setCustomView(view);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
		TextView tv_head = (TextView) view.findViewById(R.id.tv_title);
		tv_head.setText("大六壬预测");
		View btn_back = view.findViewById(R.id.bntback);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 加载menu
		getMenuInflater().inflate(R.menu.kua, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A fresh screenshot of the current chart is taken for every share. If capture fails, the
		// method returns false and no item is handled.
		Uri screenUri=shareTo.takeScreenShot(this, "/玄空");
		// A screenshot is taken before the chosen item is checked, so every item, including
		// saveLocal, captures one.
		if (screenUri==null) {
			return false;
		}else {
			fileScreenShot=shareTo.uri2File(this, screenUri);
		}

		int itemId = item.getItemId();
		if (itemId == R.id.share_time_line) {
			shareTo.shareToWechatTimeLine(fileScreenShot);
		} else if (itemId == R.id.share_friend) {
			shareTo.shareToWechatFriend(fileScreenShot);
		} else if (itemId == R.id.share_qq) {
			shareTo.shareToQQFriend(fileScreenShot);
		} else if (itemId == R.id.shareToWeibo) {
			shareTo.shareToWeibo(fileScreenShot);
		} else if (itemId == R.id.shareToAll) {
			shareTo.shareToAll(fileScreenShot);
		} else if (itemId == R.id.saveLocal) {
			Toast.makeText(mContext, "截图已保存到相册", Toast.LENGTH_LONG)
					.show();
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_date:
			setDateDialog();
			break;
		case R.id.btn_start_pai: {
			// siBranchIndex is set first because getMonthGeneral and getStemBranSun both build the
			// hour from it. getStemBranSun in turn supplies dayStem and dayBran for
			// getFourKhoArray.
			siBranchIndex = spinner0.getSelectedItemPosition();
			int generalIndex = getMonthGeneral(g_year, g_month, g_day);
			generalBranchIndex = generalBranchIndexArray[generalIndex];
			getStemBranSun();
			String jitTioText = "月将:" + branchString[generalBranchIndex];
			// Shows the month general, the year, month and day stem-branch pairs, then the branch
			// at daySunKhong and the one after it, marked as void (空).
			jitTioText += " 干支:" + stemsString[yearStem] + branchString[yearBran]
					+ " " + stemsString[monthStem] + branchString[monthBran]
					+ " " + stemsString[dayStem] + branchString[dayBran] + " ("
					+ branchString[daySunKhong] + branchString[daySunKhong + 1]
					+ " 空)";
			tv_jit_tio.setText(jitTioText);
			// 起课
			getFourKhoArray();
			// Bottom row: the day stem, then the other three lessons' lower branches. row1 shows
			// the upper branches and row0 the generals above them.
			String row2=stemsString[fourKhoArray[0][0]] + " "
					+ branchString[fourKhoArray[1][0]] + " "
					+ branchString[fourKhoArray[2][0]] + " "
					+ branchString[fourKhoArray[3][0]];
			tv_kho_row2.setText(row2);
			String row1=branchString[fourKhoArray[0][1]] + " "
					+ branchString[fourKhoArray[1][1]] + " "
					+ branchString[fourKhoArray[2][1]] + " "
					+ branchString[fourKhoArray[3][1]];
			tv_kho_row1.setText(row1);
			String row0=thiSinArray[fourKhoArray[0][2]] + " "
					+ thiSinArray[fourKhoArray[1][2]] + " "
					+ thiSinArray[fourKhoArray[2][2]] + " "
					+ thiSinArray[fourKhoArray[3][2]];
			tv_kho_row0.setText(row0);
			
			// Must run after getFourKhoArray, because it reads fourKhoArray, thinnPuann and
			// thinnSin.
			getTuanArray();
			String tuan_row0=TSHIN_STRINGS[threeTuanArry[0][0]] + "  "
					+ branchString[threeTuanArry[0][1]] + "  "
					+ thiSinArray[threeTuanArry[0][2]];
			tv_tuan_row0.setText(tuan_row0);
			
			String tuan_row1=TSHIN_STRINGS[threeTuanArry[1][0]] + "  "
					+ branchString[threeTuanArry[1][1]] + "  "
					+ thiSinArray[threeTuanArry[1][2]];
			tv_tuan_row1.setText(tuan_row1);
			
			String tuan_row2=TSHIN_STRINGS[threeTuanArry[2][0]] + "  "
					+ branchString[threeTuanArry[2][1]] + "  "
					+ thiSinArray[threeTuanArry[2][2]];
			tv_tuan_row2.setText(tuan_row2);
			
		
		  }
		} 
	}


	// 存储权限请求
	final int REQUEST_CODE_ADDRESS = 0;

	void checkRequestPermissions() {
		// This is the only place spInfo is assigned, and onRequestPermissionsResult uses it. The
		// preference stores a past grant so the check can be skipped.
		spInfo = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Boolean check_storePermission = spInfo.getBoolean("storePermission",
				false);
		if (!check_storePermission) {
			// 权限检查
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat
								.checkSelfPermission(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							this,
							new String[] {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE },
							REQUEST_CODE_ADDRESS);

				} else {
					if (!check_storePermission) {
						SharedPreferences.Editor editor = spInfo.edit();
						editor.putBoolean("storePermission", true);
						editor.commit();
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			final String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ADDRESS:
			// grantResults follows the order of the request: read permission first, then write.
			// Both must be granted for the preference to be saved.
			boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					&& (grantResults[1] == PackageManager.PERMISSION_GRANTED);
			if (granted) {
				SharedPreferences.Editor editor = spInfo.edit();
				editor.putBoolean("storePermission", true);
				editor.commit();
			} else {
				Toast.makeText(getApplicationContext(), "存储权限被拒绝", Toast.LENGTH_LONG).show();
			}
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


}
