/*
 * Builds MainActivity with no stored consent, so the first-run dialog shows, and checks both
 * answers. ok dismisses the dialog, writes start = 1 to the userInfo preferences and leaves the
 * main screen usable; no finishes the activity.
 */
package com.lorverex.lakgau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first-run consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConsentTest {

	@Test
	public void okStoresConsentAndSecondStartShowsNoDialog() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ok).performClick();
		// The main looper is idled so any work posted by the click has run before the dialog is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(1, main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getInt("start", 0));
		assertTrue(main.findViewById(R.id.btn_start_pai).isShown());

		// Clearing the shadow's dialog record makes getLatestDialog return null unless the second
		// start opens a new dialog, which the stored start value prevents.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noFinishesTheActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		assertTrue(main.isFinishing());
	}
}
