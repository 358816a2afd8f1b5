/*
 * Drives the cast screens (MainActivity coin boxes, ManualKuaActivity spinners and TimeKuaActivity
 * date and hour) by clicking their start button. Each test takes the Intent that screen started
 * and builds KuaActivity from it to check the drawn chart; the last test builds
 * LightKuaTailActivity from a hand-made Intent. The six-id arrays hold one TextView per line, with
 * index 0 as the bottom line, as the 姤 and 复 results show. rows joins their texts so a whole
 * column is compared in one assertion.
 */
package com.lorverex.lakgau;

import static com.lorverex.lakgau.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** 六爻 casts (B1-B3) reaching the KuaActivity chart (B6), and its 空 display item (A7). */
@RunWith(RobolectricTestRunner.class)
public class KuaActivityTest {

	/**
	 * One id per line, row 0 first: TSI holds the base hexagram's branches, PTSI holds the changed
	 * hexagram's branches, TSHIN the relations, SIN the 六神, CHANGE the moving-line marks and HOK
	 * the hidden-line column.
	 */
	private static final int[] TSI = { R.id.tv_tsi0, R.id.tv_tsi1, R.id.tv_tsi2, R.id.tv_tsi3, R.id.tv_tsi4, R.id.tv_tsi5 };
	private static final int[] PTSI = { R.id.tv_ptsi0, R.id.tv_ptsi1, R.id.tv_ptsi2, R.id.tv_ptsi3, R.id.tv_ptsi4, R.id.tv_ptsi5 };
	private static final int[] TSHIN = { R.id.tv_tshin0, R.id.tv_tshin1, R.id.tv_tshin2, R.id.tv_tshin3, R.id.tv_tshin4, R.id.tv_tshin5 };
	private static final int[] SIN = { R.id.tv_sin0, R.id.tv_sin1, R.id.tv_sin2, R.id.tv_sin3, R.id.tv_sin4, R.id.tv_sin5 };
	private static final int[] CHANGE = { R.id.tv_change0, R.id.tv_change1, R.id.tv_change2, R.id.tv_change3, R.id.tv_change4, R.id.tv_change5 };
	private static final int[] HOK = { R.id.tv_hok0, R.id.tv_hok1, R.id.tv_hok2, R.id.tv_hok3, R.id.tv_hok4, R.id.tv_hok5 };

	/**
	 * Appends each TextView's text followed by a comma, so six ids always give six commas and an
	 * empty line shows as nothing between two commas: ",,,,,X," means only the sixth id has text.
	 */
	private static String rows(Activity a, int[] ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(text(a, id)).append(',');
		}
		return sb.toString();
	}

	/**
	 * Takes the Intent the activity started next, which removes it from the queue, and checks that
	 * it targets KuaActivity.
	 */
	private static Intent sent(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(KuaActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Runs a fresh KuaActivity through create, start and resume with the given Intent, so calling
	 * it twice with one Intent gives two separate charts.
	 */
	private static KuaActivity chart(Intent intent) {
		return Robolectric.buildActivity(KuaActivity.class, intent).setup().get();
	}

	@Test
	public void coinCastFromMainShowsChartAndKongPrefixIsRemembered() {
		// startMain presets consent, so no first-run dialog covers the screen.
		MainActivity main = Screens.startMain();
		main.findViewById(R.id.tv_date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2000, 0, 1); // 戊午 day
		dialog.findViewById(R.id.ok).performClick();
		// With all six chip boxes checked the cast is six yang lines, 乾为天, and cb_change0 makes
		// the bottom line move, turning the lower trigram into 巽 and giving 天风姤.
		for (int id : new int[] { R.id.cb_chip0, R.id.cb_chip1, R.id.cb_chip2, R.id.cb_chip3, R.id.cb_chip4, R.id.cb_chip5, R.id.cb_change0 }) {
			((CheckBox) main.findViewById(id)).setChecked(true);
		}
		main.findViewById(R.id.btn_start_pai).performClick();
		Intent intent = sent(main);
		KuaActivity kua = chart(intent);

		assertEquals("乾为天", text(kua, R.id.tv_basename));
		assertEquals("子,寅,辰应,午,申,戌世,", rows(kua, TSI));
		assertEquals("子孙,妻财,父母,官鬼,兄弟,父母,", rows(kua, TSHIN));
		assertEquals("天风姤", text(kua, R.id.tv_pianname));
		assertEquals("丑,亥,酉,午,申,戌,", rows(kua, PTSI));
		assertEquals("O,,,,,,", rows(kua, CHANGE));
		assertEquals("戊午", text(kua, R.id.tv_day));
		assertEquals("勾陈,螣蛇,白虎,玄武,青龙,朱雀,", rows(kua, SIN));
		assertEquals("乾宫属金，本宫卦，世在上爻父母戌，应在三爻父母辰", text(kua, R.id.tv_kai_kua0));

		// RoboMenu is an in-memory Menu that onCreateOptionsMenu fills, so findItem can return
		// displayKong. Selecting that item adds each branch's stem, so 子 becomes 甲子, while the 应
		// and 世 marks stay.
		Menu menu = new RoboMenu(kua);
		kua.onCreateOptionsMenu(menu);
		kua.onOptionsItemSelected(menu.findItem(R.id.displayKong));
		assertEquals("甲子,甲寅,甲辰应,壬午,壬申,壬戌世,", rows(kua, TSI));
		assertEquals("辛丑,辛亥,辛酉,壬午,壬申,壬戌,", rows(kua, PTSI));
		// The choice is stored as displaykong in the KUA_SETTING preferences, and a new chart
		// built from the same Intent shows the stems at once.
		assertTrue(kua.getSharedPreferences("KUA_SETTING", Context.MODE_PRIVATE).getBoolean("displaykong", false));
		assertEquals("甲子", text(chart(intent), R.id.tv_tsi0));
	}

	@Test
	public void manualFacesReachChart() {
		ManualKuaActivity manual = Robolectric.buildActivity(ManualKuaActivity.class).setup().get();
		int[] spinners = { R.id.spinner0, R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4, R.id.spinner5 };
		int[] faces = { 0, 2, 2, 2, 2, 1 }; // top line 老阴, bottom line 少阳
		for (int i = 0; i < 6; i++) {
			((Spinner) manual.findViewById(spinners[i])).setSelection(faces[i]);
		}
		manual.findViewById(R.id.btn_start_pai).performClick();
		KuaActivity kua = chart(sent(manual));

		assertEquals("地雷复", text(kua, R.id.tv_basename));
		assertEquals("山雷颐", text(kua, R.id.tv_pianname));
		assertEquals(",,,,,X,", rows(kua, CHANGE));
		// 坤宫 lacks 父母 here: 坤为地's 巳 hides under line 2.
		assertEquals(",父母巳,,,,,", rows(kua, HOK));
	}

	@Test
	public void timeCastShowsPillarsAndStepsTwoHours() {
		TimeKuaActivity time = Robolectric.buildActivity(TimeKuaActivity.class).setup().get();
		((DatePicker) time.findViewById(R.id.datepicker)).updateDate(2000, 0, 1);
		TimePicker timePicker = time.findViewById(R.id.timepicker);
		timePicker.setHour(10);
		timePicker.setMinute(30);
		time.findViewById(R.id.btn_start_pai).performClick();
		Intent intent = sent(time);
		// The Intent is marked with type time, and the chart built from it shows the ll_time row
		// with the four pillars for 2000-01-01 10:30.
		assertEquals("time", intent.getStringExtra("type"));
		KuaActivity kua = chart(intent);

		assertEquals(View.VISIBLE, kua.findViewById(R.id.ll_time).getVisibility());
		assertEquals("己卯 丙子 戊午 丁巳", text(kua, R.id.tv_stem_bran));
		// 卯 year 4 + 十一月 + 廿五 = 40: upper 坤; + 巳 6 = 46: lower 坎, line 4 moves.
		assertEquals("地水师", text(kua, R.id.tv_basename));
		assertEquals("雷水解", text(kua, R.id.tv_pianname));

		// btn_next moves the hour two hours on, from 丁巳 to 戊午. With 午 as 7 the sum becomes 47, so
		// the lower trigram is 47 mod 8 = 7, 艮, and the moving line is 47 mod 6 = 5, giving 地山谦
		// changing to 水山蹇.
		kua.findViewById(R.id.btn_next).performClick();
		assertEquals("己卯 丙子 戊午 戊午", text(kua, R.id.tv_stem_bran));
		assertEquals("地山谦", text(kua, R.id.tv_basename));
		assertEquals("水山蹇", text(kua, R.id.tv_pianname));
	}

	/** The light-cast chart builds its menu on the AppCompat action bar */
	@Test
	public void lightTailChartBuildsItsMenu() {
		// This chart is built straight from an Intent that carries only numBase and changeNguas,
		// with no cast screen before it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightKuaTailActivity.class)
				.putExtra("numBase", 62).putExtra("changeNguas", 3);
		LightKuaTailActivity tail = Robolectric.buildActivity(LightKuaTailActivity.class, intent).setup().get();
		assertEquals("天火同人", text(tail, R.id.tv_pianname));
		Menu menu = new RoboMenu(tail);
		// onCreateOptionsMenu must return true for the menu to be shown, and the displayKong item
		// must be in the menu it fills.
		assertTrue(tail.onCreateOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.displayKong) != null);
	}
}
