/*
 * Sets Utility.curUser, the shared current profile, before building SiTioActivity, which reads it
 * during setup, and then compares the texts of its views: name, four pillars, five-element shares,
 * strength and four god labels. A second build with a minute offset checks the hour pillar moves,
 * and another test opens the screen from the main menu with the default profile.
 */
package com.lorverex.lakgau;

import static com.lorverex.lakgau.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorverex.cls.User;
import com.lorverex.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 四柱 of the current profile. */
@RunWith(RobolectricTestRunner.class)
public class SiTioActivityTest {

	private static String pillars(Activity activity) {
		// Joins the four pillar views with single spaces, in view order 0 to 3.
		return text(activity, R.id.tv_pillar0) + " " + text(activity, R.id.tv_pillar1) + " "
				+ text(activity, R.id.tv_pillar2) + " " + text(activity, R.id.tv_pillar3);
	}

	@Test
	public void showsPillarsAndFiveElementsOfTheCurrentProfile() {
		Utility.curUser = new User("张三", "女", "1988-10-10 08:30", 0);
		SiTioActivity sitio = Robolectric.buildActivity(SiTioActivity.class).setup().get();
		assertEquals("张三  女", text(sitio, R.id.tv_name));
		assertEquals("戊辰 壬戌 戊戌 丙辰", pillars(sitio));

		// 戌 month: earth 440 x 1.641 dominates; wood 60 x 0.674 is the smallest, metal the next.
		String[] shares = {"木 3.8%", "火 11.4%", "土 67.5%", "金 8.4%", "水 8.9%"};
		int[] ids = {R.id.tv_five0, R.id.tv_five1, R.id.tv_five2, R.id.tv_five3, R.id.tv_five4};
		float sum = 0;
		for (int i = 0; i < ids.length; i++) {
			String share = text(sitio, ids[i]);
			assertEquals(shares[i], share);
			// The substring drops the element sign and space in front and the percent sign at the
			// end, so "土 67.5%" gives 67.5.
			sum += Float.parseFloat(share.substring(2, share.length() - 1));
		}
		// Five shares each rounded to one decimal can be off by 0.05 each, at most 0.25 together,
		// so 0.3 allows for rounding; here 3.8 + 11.4 + 67.5 + 8.4 + 8.9 = 100.0.
		assertEquals(100f, sum, 0.3f);
		assertEquals("八字偏强", text(sitio, R.id.tv_strong));
		assertEquals("用神 木", text(sitio, R.id.tv_use));
		assertEquals("喜神 金", text(sitio, R.id.tv_xi));
		assertEquals("忌神 金", text(sitio, R.id.tv_ji));
		assertEquals("仇神 火", text(sitio, R.id.tv_chou));

		// The stored minutes move the birth time: 120 earlier is 06:30, the 卯 hour.
		Utility.curUser = new User("张三", "女", "1988-10-10 08:30", -120);
		// A new activity is built because the profile is read only at setup.
		sitio = Robolectric.buildActivity(SiTioActivity.class).setup().get();
		assertEquals("戊辰 壬戌 戊戌 乙卯", pillars(sitio));
	}

	@Test
	public void opensFromTheMenuWithTheDefaultProfile() {
		MainActivity main = Screens.startMain();
		main.findViewById(R.id.click_si_tio).performClick();
		SiTioActivity sitio = Robolectric.buildActivity(SiTioActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("某人  男", text(sitio, R.id.tv_name));
		// This test does not set the default profile's birth time, so only the hour pillar's shape
		// is checked: one stem and one branch.
		assertEquals(2, text(sitio, R.id.tv_pillar3).length());
	}
}
