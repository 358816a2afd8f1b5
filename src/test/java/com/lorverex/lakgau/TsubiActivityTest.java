/*
 * Sets Utility.curUser to a fixed birth and builds TsubiActivity, which reads it during setup; the
 * @After step puts a new User back so later tests do not inherit the profile. One test drives the
 * DialogGLC date dialog in lunar mode through its pickers and checks that OK writes the Gregorian
 * date into tv_date and closes. The others press btn_start_pai and read the twelve TsuBiKong
 * palace views' private strings by reflection, the pillar and palace texts and the 大运 start ages,
 * one of them laid out on a fixed 360x640 dp screen to check the age row fits.
 */
package com.lorverex.lakgau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorverex.cls.User;
import com.lorverex.utility.Utility;
import com.lorverex.widget.TsuBiKong;
import com.lorverex.widget.calendar.DialogGLC;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The 紫微斗数 chart and its Gregorian/lunar date dialog. */
@RunWith(RobolectricTestRunner.class)
public class TsubiActivityTest {

	private TsubiActivity start(String birth) {
		Utility.curUser = new User("某人", "男", birth, 0);
		return Robolectric.buildActivity(TsubiActivity.class).setup().get();
	}

	@After
	public void resetUser() {
		Utility.curUser = new User();
	}

	// sets a picker the way a scroll does: new value, then its change listener
	private static void pick(NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		// setValue alone does not call the change listener, so it is called by hand with the old
		// and new values; whatever the dialog does on a change then runs as after a scroll.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	private static int indexOf(NumberPicker picker, String name) {
		// Displayed names are indexed from 0 while picker values start at the minimum, so the
		// minimum is added: with minimum 1, the third name gives value 3.
		return picker.getMinValue() + Arrays.asList(picker.getDisplayedValues()).indexOf(name);
	}

	@Test
	public void firstTapShowsDialogAndLunarPickSetsGregorianDate() {
		TsubiActivity activity = start("2000-01-01 12:00");
		TextView tvDate = (TextView) activity.findViewById(R.id.tv_date);
		tvDate.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogGLC);
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.rb_glc_lunar).performClick();
		// The year picker's values are the years themselves, so 1988 is passed straight in without
		// a name lookup.
		pick((NumberPicker) dialog.findViewById(R.id.np_glc_year), 1988);
		NumberPicker month = (NumberPicker) dialog.findViewById(R.id.np_glc_month);
		pick(month, indexOf(month, "八月"));
		NumberPicker day = (NumberPicker) dialog.findViewById(R.id.np_glc_day);
		pick(day, indexOf(day, "三十"));
		dialog.findViewById(R.id.btn_glc_ok).performClick();
		assertEquals("1988年10月10日", tvDate.getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void startPaiFillsPalacesPillarsAndSuhua() {
		// 1975-05-17 is 农历乙卯年四月初七, 卯时
		TsubiActivity activity = start("1975-05-17 06:00");
		activity.findViewById(R.id.btn_start_pai).performClick();

		int[] ids = {R.id.kong_0, R.id.kong_1, R.id.kong_2, R.id.kong_3, R.id.kong_4, R.id.kong_5,
				R.id.kong_6, R.id.kong_7, R.id.kong_8, R.id.kong_9, R.id.kong_10, R.id.kong_11};
		String brans = "子丑寅卯辰巳午未申酉戌亥";
		// Palace i must end in branch i of 子 to 亥, so kong_0 is 子 and kong_11 亥, and each palace
		// needs a non-empty name string.
		for (int i = 0; i < 12; i++) {
			TsuBiKong kong = (TsuBiKong) activity.findViewById(ids[i]);
			assertFalse(((String) ReflectionHelpers.getField(kong, "miaKongString")).isEmpty());
			assertTrue(((String) ReflectionHelpers.getField(kong, "stemBranString")).endsWith("" + brans.charAt(i)));
		}
		assertEquals("命宫:寅   身宫:申", ((TextView) activity.findViewById(R.id.tv_miakiong)).getText().toString());
		assertEquals("乙   辛   癸   乙", ((TextView) activity.findViewById(R.id.tv_sitio0)).getText().toString());
		assertEquals("卯   巳   亥   卯", ((TextView) activity.findViewById(R.id.tv_sitio1)).getText().toString());

		// 乙 year: 天机化禄; 天机 stands alone in 亥
		TsuBiKong hai = (TsuBiKong) activity.findViewById(R.id.kong_11);
		assertTrue(((String[]) ReflectionHelpers.getField(hai, "leftStarStrings"))[0].startsWith("天机"));
		assertEquals("禄", ReflectionHelpers.getField(hai, "suhuaString"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void daYunStartAgeCountsDaysToTheNearestTerm() {
		// 阳女 runs back: 1990-05-28 申时 is 22 days after 立夏 (05-06), 22 / 3 = 7
		Utility.curUser = new User("某人", "女", "1990-05-28 16:00", 0);
		TsubiActivity activity = Robolectric.buildActivity(TsubiActivity.class).setup().get();
		activity.findViewById(R.id.btn_start_pai).performClick();
		// Runs the layout work left queued on the main looper, so the heights and positions read
		// below are set.
		shadowOf(Looper.getMainLooper()).idle();
		TextView ages = (TextView) activity.findViewById(R.id.tv_un2);
		// Ages step by ten; the text itself is the failure message.
		assertTrue(ages.getText().toString(), ages.getText().toString().startsWith("07  17   27"));
		// the 大运 label and ages show whole at the foot of the centre square
		View label = activity.findViewById(R.id.tv_tuaun);
		View centre = (View) ages.getParent();
		// The label must have height and sit wholly above tv_un0.
		assertTrue(label.getHeight() > 0 && label.getBottom() <= activity.findViewById(R.id.tv_un0).getTop());
		// The age row's bottom must lie inside the centre square's padding; the message shows both
		// numbers.
		assertTrue(ages.getBottom() + " > " + centre.getHeight(), ages.getBottom() <= centre.getHeight() - centre.getPaddingBottom());
		// 阳男 runs forward to the next month's term: 1988-10-10 辰时 to 立冬 (11-07)
		activity = start("1988-10-10 08:00");
		activity.findViewById(R.id.btn_start_pai).performClick();
		ages = (TextView) activity.findViewById(R.id.tv_un2);
		assertTrue(ages.getText().toString(), ages.getText().toString().startsWith("09  19"));
	}
}
