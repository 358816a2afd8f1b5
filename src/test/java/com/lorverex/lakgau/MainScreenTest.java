/*
 * Starts MainActivity, mostly through startMain with consent preset, and checks its navigation.
 * The title-bar button moves the SlideMenu between content and menu, and every menu entry starts
 * its own activity. The consent dialog's two links open ProtoActivity with the right texts, and
 * the About screen shows its version line.
 */
package com.lorverex.lakgau;

import static com.lorverex.lakgau.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorverex.widget.SlideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: consent links, slide menu, menu buttons and About. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {


	@Test
	public void menuButtonOpensAndClosesTheMenu() {
		MainActivity main = Screens.startMain();
		SlideMenu menu = (SlideMenu) main.findViewById(R.id.slide_menu);
		View menuBtn = main.findViewById(R.id.title_bar_menu_btn);
		// Child 1 sits at a positive left offset; while the main screen shows, scrollX equals that
		// offset, and opening the menu scrolls back to 0.
		int contentLeft = menu.getChildAt(1).getLeft();
		assertTrue(menu.isMainScreenShowing());
		assertTrue(contentLeft > 0);
		assertEquals(contentLeft, menu.getScrollX());

		menuBtn.performClick();
		assertFalse(menu.isMainScreenShowing());
		assertEquals(0, menu.getScrollX());

		menuBtn.performClick();
		assertTrue(menu.isMainScreenShowing());
		assertEquals(contentLeft, menu.getScrollX());
	}

	@Test
	public void everyMenuButtonStartsItsScreen() {
		MainActivity main = Screens.startMain();
		// buttons and screens are parallel arrays: the button at index i must start the class at
		// index i, and the button's resource entry name labels any failed assertion.
		int[] buttons = {R.id.click_manual_kua, R.id.click_light_kua, R.id.click_time_kua,
				R.id.click_shake_kua, R.id.click_ho, R.id.click_tsubi, R.id.click_si_tio,
				R.id.click_tai_yi, R.id.click_six_ninth, R.id.click_eight_tsiat,
				R.id.click_hian_khong, R.id.click_phai_liong, R.id.click_about_us, R.id.click_kimui,
				R.id.click_nine_stars, R.id.click_shop, R.id.click_user_set};
		Class<?>[] screens = {ManualKuaActivity.class, LightKuaActivity.class, TimeKuaActivity.class,
				ShakeKuaActivity.class, NumberPredictActivity.class, TsubiActivity.class,
				SiTioActivity.class, TaiyiActivity.class, SixNinthActivity.class,
				EightTsiatActivity.class, HianKhongActivity.class, PhaiLiongActivity.class,
				AboutUsActivity.class, KimuiActivity.class, NineStarsActivity.class,
				ShopActivity.class, UserSetActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			String name = main.getResources().getResourceEntryName(buttons[i]);
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the Intent, so each click is checked against its own
			// start and not one left from an earlier button.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertNotNull(name, started);
			assertEquals(name, screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void consentLinksShowAgreementAndPrivacyPolicy() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] links = {R.id.tv_user_proto, R.id.tv_user_priv};
		int[] titles = {R.string.proto_user_title, R.string.proto_priv_title};
		int[] texts = {R.string.proto_user_text, R.string.proto_priv_text};
		// Each link is clicked on the still-open dialog; the ProtoActivity built from the started
		// Intent must show the matching title and text resources, and its back button must finish
		// it.
		for (int i = 0; i < links.length; i++) {
			dialog.findViewById(links[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			ProtoActivity proto = Robolectric.buildActivity(ProtoActivity.class, intent).setup().get();
			assertEquals(main.getString(titles[i]), text(proto, R.id.tv_title));
			assertEquals(main.getString(texts[i]), text(proto, R.id.tv_content));
			proto.findViewById(R.id.back).performClick();
			assertTrue(proto.isFinishing());
		}
		// Reading the texts gives no consent: the dialog still waits for an answer.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aboutShowsTheVersion() {
		MainActivity main = Screens.startMain();
		main.findViewById(R.id.click_about_us).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The About screen is built from the Intent the menu entry started.
		assertEquals("版本 1.0", text(about, R.id.tv_version));
	}
}
