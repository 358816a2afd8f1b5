package com.lorverex.lakgau;

import static com.lorverex.lakgau.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lorverex.cls.DBManager;
import com.lorverex.cls.User;
import com.lorverex.utility.Utility;
import com.lorverex.widget.KimuiCell;
import com.lorverex.widget.TaiyiData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 大六壬, 奇门, 太乙, 玄空, 八宅, 九星 and 排龙, each opened from its main-menu button.
 * Reference 干支 and solar terms come from cn.6tail lunar: 2024-03-01 甲子日 (after 雨水 02-19, before
 * 惊蛰 03-05), 2024-03-25 戊子日 (after 春分 03-20), 2024-08-15 辛亥日 (after 夏至 06-21).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

	@After
	public void resetUser() {
		Utility.curUser = new User();
	}

	private static <T extends Activity> T open(int button, Class<T> screen) {
		MainActivity main = Screens.startMain();
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String texts(Activity a, String prefix) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			sb.append(text(a, a.getResources().getIdentifier(prefix + i, "id", a.getPackageName())));
		}
		return sb.toString();
	}

	private static void pickDate(Activity a, int viewId, int year, int month0, int day) {
		a.findViewById(viewId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month0, day);
		dialog.findViewById(R.id.ok).performClick();
	}

	private static void pickTime(Activity a, int viewId, int hour, int minute) {
		a.findViewById(viewId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timepicker);
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.findViewById(R.id.ok).performClick();
	}

	private static void select(Activity a, int spinnerId, int pos) {
		((Spinner) a.findViewById(spinnerId)).setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapStart(Activity a) {
		a.findViewById(R.id.btn_start_pai).performClick();
	}

	private static int minutes(String hm) {	// "12时04分"
		return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
	}

	private static void typeLongitude(Activity a, String value) {
		a.findViewById(R.id.btn_longti).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void kimuiChartFillsCellsDutyPatternsAndLongitudeShiftsSolarTime() {
		KimuiActivity a = open(R.id.click_kimui, KimuiActivity.class);
		pickDate(a, R.id.tv_date, 2024, 2, 1);
		pickTime(a, R.id.tv_time, 12, 0);
		assertEquals(6, ((Spinner) a.findViewById(R.id.spinner0)).getSelectedItemPosition());
		select(a, R.id.spinner1, 0);	// 转盘
		select(a, R.id.spinner2, 0);	// 茅山法
		tapStart(a);

		// 12:00 on 2024-03-01 (甲子日) is 庚午时, in 甲子旬 whose 遁干 is 戊. It lies 11 days after 雨水,
		// so 茅山法 gives 下元 of 雨水 (9 6 3): 阳遁三局, with 戊 in 震 (天冲, 伤门).
		assertEquals("阳3局    甲子 戊  值符:天冲  值使:伤门", text(a, R.id.tv_star_mui));
		// 阳三局 earth plate: 戊3 己4 庚5 辛6 壬7 癸8 丁9 丙1 乙2; cells 0..8 are 巽离坤 震中兑 艮坎乾
		int[] cells = {R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3, R.id.cell_4,
				R.id.cell_5, R.id.cell_6, R.id.cell_7, R.id.cell_8};
		StringBuilder earth = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			KimuiCell cell = (KimuiCell) a.findViewById(cells[i]);
			earth.append((String) ReflectionHelpers.getField(cell, "muiStem"));
			boolean centre = i == 4;
			for (String f : new String[] {"starString", "muiString", "sinString", "starStem"}) {
				assertEquals(centre, ((String) ReflectionHelpers.getField(cell, f)).isEmpty());
			}
		}
		assertEquals("己丁乙戊庚壬癸丙辛", earth.toString());
		// the 值符 天冲 (with its 戊) goes to the hour stem 庚, which lodges in 坤 in 转盘
		KimuiCell khun = (KimuiCell) a.findViewById(R.id.cell_2);
		assertEquals("天冲", ReflectionHelpers.getField(khun, "starString"));
		assertEquals("戊", ReflectionHelpers.getField(khun, "starStem"));

		View info = a.findViewById(R.id.btn_info);
		assertEquals(View.VISIBLE, info.getVisibility());
		info.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_explain).getVisibility());
		String[] palaces = {"坎", "艮", "震", "巽", "离", "坤", "兑", "乾"};
		int[] kongs = {R.id.tv_kong0, R.id.tv_kong1, R.id.tv_kong2, R.id.tv_kong3, R.id.tv_kong4,
				R.id.tv_kong5, R.id.tv_kong6, R.id.tv_kong7};
		for (int i = 0; i < 8; i++) {
			assertTrue(text(a, kongs[i]), text(a, kongs[i]).startsWith(palaces[i] + ":"));
		}

		// 121°E is one degree east of 120°E: local mean and true solar time move 4 minutes later
		assertEquals("12时00分", text(a, R.id.tv_timelc));
		int real = minutes(text(a, R.id.tv_timel));
		typeLongitude(a, "121");
		assertEquals("12时04分", text(a, R.id.tv_timelc));
		assertEquals(real + 4, minutes(text(a, R.id.tv_timel)));
		typeLongitude(a, "");
		assertEquals("错误，请输入合法的值", ShadowToast.getTextOfLatestToast());
		assertEquals("12时04分", text(a, R.id.tv_timelc));
		ShadowToast.reset();
		typeLongitude(a, "-");	// a lone sign is no number either
		assertEquals("错误，请输入合法的值", ShadowToast.getTextOfLatestToast());
		assertEquals("12时04分", text(a, R.id.tv_timelc));

		// a true solar time typed in stays, and its 时辰 (未) is picked
		pickTime(a, R.id.tv_timel, 13, 30);
		assertEquals("13时30分", text(a, R.id.tv_timel));
		assertEquals(7, ((Spinner) a.findViewById(R.id.spinner0)).getSelectedItemPosition());
	}

	@Test
	public void kimuiReadsGpsOnlyWithFineLocationAndDropsItsOneListenerOnPause() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		KimuiActivity a = open(R.id.click_kimui, KimuiActivity.class);
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// coarse alone does not open the GPS provider: fine location is asked for
		assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.ACCESS_FINE_LOCATION));

		app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<KimuiActivity> c = Robolectric.buildActivity(KimuiActivity.class).setup();
		lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
		// the GPS button on a shown screen keeps the one listener, which pausing removes
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		c.get().findViewById(R.id.btn_gps).performClick();
		c.pause();
		assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void sixNinthShowsGeneralPlatesLessonsAndTransmissions() {
		SixNinthActivity a = open(R.id.click_six_ninth, SixNinthActivity.class);
		pickDate(a, R.id.tv_date, 2024, 2, 20);
		select(a, R.id.spinner0, 6);	// 午时
		tapStart(a);
		// 春分 2024 falls at 11:06 on 03-20: the first press already counts 午, after it
		assertTrue(text(a, R.id.tv_jit_tio), text(a, R.id.tv_jit_tio).startsWith("月将:戌"));
		pickDate(a, R.id.tv_date, 2024, 2, 25);
		tapStart(a);

		// after 春分 the 月将 is 戌; 2024-03-25 is 甲辰年 丁卯月 戊子日, 甲申旬 so 午未 are 空
		assertEquals("月将:戌 干支:甲辰 丁卯 戊子 (午未 空)", text(a, R.id.tv_jit_tio));
		// 戌 over 午: every heaven branch is earth + 4. 戊's daytime noble 丑 stands over 酉 and
		// so runs in reverse: the general over earth x is (9 - x) mod 12.
		View kho = a.findViewById(R.id.kho_six);
		assertArrayEquals(new int[] {4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3},
				(int[]) ReflectionHelpers.getField(kho, "branchIndexes"));
		assertArrayEquals(new int[] {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11, 10},
				(int[]) ReflectionHelpers.getField(kho, "stemIndexes"));
		// 四课: 戊 lodges in 巳 (酉 above), 酉 (丑 above), 子 (辰 above), 辰 (申 above)
		assertEquals("戊 酉 子 辰", text(a, R.id.tv_kho_row2));
		assertEquals("酉 丑 辰 申", text(a, R.id.tv_kho_row1));
		assertEquals("勾 贵 玄 龙", text(a, R.id.tv_kho_row0));
		// only 辰 over 子 is a 克 (元首课): 辰 → 申 → 子, 兄弟/子孙/妻财 of 戊土
		assertEquals("兄弟  辰  玄", text(a, R.id.tv_tuan_row0));
		assertEquals("子孙  申  龙", text(a, R.id.tv_tuan_row1));
		assertEquals("妻财  子  蛇", text(a, R.id.tv_tuan_row2));
	}

	@Test
	public void sixNinthChoosesAmongSeveralOvercomingLessons() {
		// 2024-02-21 is 乙卯日 after 雨水, so the general is 亥; 乙 lodges in 辰
		SixNinthActivity a = open(R.id.click_six_ninth, SixNinthActivity.class);
		pickDate(a, R.id.tv_date, 2024, 1, 21);
		select(a, R.id.spinner0, 4);	// 辰时: 亥/午 and 卯/戌 overcome, both yang on a yin day
		tapStart(a);
		assertEquals("乙 亥 卯 戌", text(a, R.id.tv_kho_row2));
		// neither matches the day, so 涉害 of all candidates: 亥 (孟 3) beats 卯 (仲 2), so 午 leads
		assertTrue(text(a, R.id.tv_tuan_row0), text(a, R.id.tv_tuan_row0).contains(" 午 "));
		select(a, R.id.spinner0, 8);	// 申时: 乙(寅)/未 and 午/酉 overcome, both yin
		tapStart(a);
		// 涉害 weighs the lodging 辰 (季 1) below 午 (仲 2), so 酉 leads
		assertTrue(text(a, R.id.tv_tuan_row0), text(a, R.id.tv_tuan_row0).contains(" 酉 "));
	}

	private static void assertTaiyiSlots(TaiyiActivity a, int taiyiSlot) {
		String[] names = {"太乙", "计神", "文昌", "主将", "主参", "始击", "客将", "客参", "定目", "定将",
				"定参", "君基", "臣基", "民基", "五福", "大游", "小游", "四神"};
		List<TaiyiData> list = ReflectionHelpers.getField(a.findViewById(R.id.taiyi_widget), "dataList");
		assertEquals(names.length, list.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ReflectionHelpers.getField(list.get(i), "name"));
			int slot = ReflectionHelpers.getField(list.get(i), "index");
			assertTrue(names[i] + " " + slot, slot >= 0 && slot <= 16);
		}
		assertEquals(taiyiSlot, (int) ReflectionHelpers.getField(list.get(0), "index"));
		assertTrue(text(a, R.id.tv_main_cal).matches("主算:\\d+   客算:\\d+   定算:\\d+"));
	}

	@Test
	public void taiyiHourAndYearCountsFillNumbersAndWidget() {
		TaiyiActivity a = open(R.id.click_tai_yi, TaiyiActivity.class);
		pickDate(a, R.id.tv_date, 2024, 7, 15);
		select(a, R.id.spinner0, 6);
		select(a, R.id.spinner_puann, 0);	// 时计
		tapStart(a);
		// 辛亥 is 甲子 number 47: (47*12 + 午6 + 1) % 72 = 67; between 夏至 and 冬至 it is 阴遁.
		// 阴遁 太乙 starts in 巽 and stays three 局 a palace: 局67 is the 7th palace, 离 (slot 8).
		assertEquals("阴遁:67局  ", text(a, R.id.tv_main_num));
		assertEquals("干支:甲辰 壬申 辛亥(寅卯) 甲午", text(a, R.id.tv_sitio0));
		assertTaiyiSlots(a, 8);

		select(a, R.id.spinner_puann, 1);	// 年计
		tapStart(a);
		// (2024 - 1684 + 1) % 72 = 53; 阳遁 太乙 starts in 乾: 局53 is the 2nd palace, 离 (slot 8)
		assertEquals("阳遁:53局  ", text(a, R.id.tv_main_num));
		assertEquals("2024年", text(a, R.id.tv_date));
		assertEquals("干支:甲辰 2024年", text(a, R.id.tv_sitio0));
		assertTaiyiSlots(a, 8);
	}

	@Test
	public void hianKhongPeriod8ZiMountainAndAnnualStars() {
		HianKhongActivity a = open(R.id.click_hian_khong, HianKhongActivity.class);
		assertEquals(7, ((Spinner) a.findViewById(R.id.spinner0)).getSelectedItemPosition());	// 八运
		select(a, R.id.spinner1, 1);	// 子山午向
		select(a, R.id.spinner2, 0);	// 正向
		tapStart(a);
		// views 0..8 are 巽离坤 震中兑 艮坎乾. 八运 board: 8 in the centre, flown forward.
		assertEquals("七三五六八一二四九", texts(a, "tv_un"));
		// 坎 holds 4 and 子 is 天元 of 巽 (yang): 4 flies forward. 离 holds 3 and 午 is 天元 of 卯
		// (yin): 3 flies backward. Both 8s meet at the facing.
		assertEquals("381246795", texts(a, "tv_tse"));
		assertEquals("486531972", texts(a, "tv_hiang"));
		assertEquals("子山", text(a, R.id.tv_zi_th7));
		assertEquals("午向", text(a, R.id.tv_zi_th1));
		assertTrue(text(a, R.id.tv_analyze), text(a, R.id.tv_analyze).contains("双星到向"));

		pickDate(a, R.id.tv_ni, 2024, 6, 1);
		assertEquals("2024", text(a, R.id.tv_ni));
		CheckBox cb = (CheckBox) a.findViewById(R.id.cb_ni);
		cb.performClick();
		// 2024 is a 三碧 year: 3 in the centre, flown forward
		assertEquals("279135684", texts(a, "tv_ni"));
		cb.performClick();
		assertEquals("", texts(a, "tv_ni"));
	}

	private static void assertImage(Activity a, int viewId, int drawableId) {
		assertSame(a.getResources().getDrawable(drawableId, null).getConstantState(),
				((ImageView) a.findViewById(viewId)).getBackground().getConstantState());
	}

	@Test
	public void eightTsiatShowsHouseFromFacingAndLifeFromProfile() {
		new DBManager(RuntimeEnvironment.getApplication())
				.register(new User("某人", "女", "1990-06-01 12:00", 0));
		EightTsiatActivity a = open(R.id.click_eight_tsiat, EightTsiatActivity.class);
		assertEquals("坎宅", text(a, R.id.tv_tsiat));	// 向南: sits north
		assertImage(a, R.id.iv_tsiat, R.drawable.eight_tsiat_khiam);
		select(a, R.id.spinner0, 2);	// 向西: sits east
		assertEquals("震宅", text(a, R.id.tv_tsiat));
		assertImage(a, R.id.iv_tsiat, R.drawable.eight_tsiat_tsin);

		// woman born 1990: (90 - 4) % 9 = 5, 艮命
		assertEquals("1990年 06月 01日", text(a, R.id.tv_date));
		assertEquals("艮命", text(a, R.id.tv_tsiat_mia));
		assertImage(a, R.id.iv_tsiat_mia, R.drawable.eight_tsiat_king);
		select(a, R.id.spinner1, 0);	// man born 1990: (100 - 90) % 9 = 1, 坎命
		assertEquals("坎命", text(a, R.id.tv_tsiat_mia));
		// born before 立春 1990 counts as 1989: (100 - 89) % 9 = 2, 坤命
		pickDate(a, R.id.tv_date, 1990, 0, 20);
		assertEquals("坤命", text(a, R.id.tv_tsiat_mia));
		assertImage(a, R.id.iv_tsiat_mia, R.drawable.eight_tsiat_khun);
		pickDate(a, R.id.tv_date, 1986, 5, 1);	// man born 1986: (100 - 86) % 9 = 5, lodged in 坤
		assertEquals("坤命", text(a, R.id.tv_tsiat_mia));
	}

	@Test
	public void eightTsiatCompassShowsDegreeBesideHouseAndHoldsTheTurn() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		EightTsiatActivity a = open(R.id.click_eight_tsiat, EightTsiatActivity.class);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
		assertEquals("坎宅", text(a, R.id.tv_tsiat));
		assertEquals("90°", text(a, R.id.tv_degree));

		// the image turns over 200 ms and still holds the turn once the animation is over
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Animation turn = a.findViewById(R.id.iv_tsiat).getAnimation();
		assertTrue(turn != null && turn.hasEnded());
	}

	@Test
	public void nineStarsRingsStartFromTheNaKapTrigram() {
		NineStarsActivity a = open(R.id.click_nine_stars, NineStarsActivity.class);
		select(a, R.id.spinner0, 1);	// 子山午向: 午 is 纳 in 离
		tapStart(a);
		View ring = a.findViewById(R.id.rd_nine_stars);
		assertSame(ReflectionHelpers.getField(ring, "LI_INDEX"), ReflectionHelpers.getField(ring, "starIndexList"));

		select(a, R.id.spinner1, 13);	// 子龙: 子 is 纳 in 坎
		a.findViewById(R.id.btn_start_pai_m).performClick();
		View ringM = a.findViewById(R.id.rd_nine_stars_m);
		int[] base = ReflectionHelpers.getField(ringM, "BASE_KUA");
		int[] kham = ReflectionHelpers.getField(ringM, "KHAM_INDEX");
		int[] list = ReflectionHelpers.getField(ringM, "starIndexList");
		assertEquals(6, list[0]);
		for (int i = 0; i < 24; i++) {
			assertEquals(kham[base[i]], list[i]);
		}
	}

	@Test
	public void phaiLiongRingCountsForwardOrBackFromTheMountain() {
		PhaiLiongActivity a = open(R.id.click_phai_liong, PhaiLiongActivity.class);
		View ring = a.findViewById(R.id.rd_phai_liong);
		select(a, R.id.spinner0, 1);	// 子 (slot 1), forward
		tapStart(a);
		assertArrayEquals(new int[] {11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
				(int[]) ReflectionHelpers.getField(ring, "startIndexList"));
		select(a, R.id.spinner0, 0);	// 壬 (slot 0), backward
		tapStart(a);
		assertArrayEquals(new int[] {0, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1},
				(int[]) ReflectionHelpers.getField(ring, "startIndexList"));
	}
}
