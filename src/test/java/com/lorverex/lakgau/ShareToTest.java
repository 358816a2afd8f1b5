/*
 * Builds each chart screen under Robolectric with native drawing, finds the options menu AppCompat
 * puts in the action bar, and fires its save and share items by id as a tap would. A saved
 * screenshot is looked for as a file in a per-chart folder under the activity's external Pictures
 * directory, compared pixel for pixel with a drawing of the window, and looked for among the paths
 * the media scanner shadow recorded. Sharing is checked through the intents the shadow activity
 * records: a direct send only once the target package is installed, whose content Uri resolves to
 * the saved file, and a chooser on the number screen.
 */
package com.lorverex.lakgau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.FileProvider;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The chart screens' action-bar menu saves and shares a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToTest {

	/** FileProvider keeps its roots in a static cache, but each test gets new directories. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// The field is read by name through reflection, and get(null) works on it because it is
		// static; clearing the map makes the next FileProvider lookup build its roots again from
		// the current context.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static KuaActivity kua() {
		// Fixed extras, so every test that uses this helper draws the same chart.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuaActivity.class)
				.putExtra("numBase", 5).putExtra("changeNguas", 1)
				.putExtra("year", 2024).putExtra("month", 0).putExtra("day", 15);
		// setup() runs create, start, post-create, resume and visible, so the window is attached
		// and laid out before the menu is searched for.
		return Robolectric.buildActivity(KuaActivity.class, intent).setup().get();
	}

	/** The options menu AppCompat built into the action bar, or null when there is none. */
	private static Menu menu(Activity a) {
		// Runs the tasks queued on the paused main looper, so menu work posted by the activity has
		// finished before the view tree is searched.
		ShadowLooper.idleMainLooper();
		ActionMenuView bar = find(a.getWindow().getDecorView());
		return bar == null ? null : bar.getMenu();
	}

	/**
	 * Depth-first search that returns the first ActionMenuView in child order; a view that is not
	 * a ViewGroup fails the loop condition at once and so counts as a leaf.
	 */
	private static ActionMenuView find(View v) {
		if (v instanceof ActionMenuView) {
			return (ActionMenuView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ActionMenuView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void saveLocalKeepsTheScreenInTheAlbum() throws Exception {
		KuaActivity kua = kua();
		Menu menu = menu(kua);
		View screen = kua.getWindow().getDecorView();
		// The expected pixels come from drawing the decor view at its own size before the save, so
		// nothing on screen may change between this draw and the menu action.
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));

		menu.performIdentifierAction(R.id.saveLocal, 0);
		assertEquals("截图巳保存到相册", ShadowToast.getTextOfLatestToast());
		// Exactly one file is expected, which holds only because each test starts with new, empty
		// directories.
		File[] album = new File(kua.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "六爻").listFiles();
		assertEquals(1, album.length);
		try (InputStream in = new FileInputStream(album[0])) {
			// sameAs compares size, config and every pixel, so the saved file must decode to
			// exactly what was drawn.
			assertTrue(shown.sameAs(BitmapFactory.decodeStream(in)));
		}
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album[0].getAbsolutePath()));

		// The same menu object still dispatches after a save; the editText item makes the ll_text2
		// block visible.
		menu.performIdentifierAction(R.id.editText, 0);
		assertEquals(View.VISIBLE, kua.findViewById(R.id.ll_text2).getVisibility());
	}

	@Test
	public void everySaveCapturesTheScreenAgain() {
		Screens.startMain();	// loads the profile that 紫微 opens with
		// Eight screens are built up front; LightKuaTailActivity needs its numBase extra to set
		// up.
		Activity[] screens = {kua(), Robolectric.buildActivity(NumberPredictActivity.class).setup().get(),
				Robolectric.buildActivity(SixNinthActivity.class).setup().get(),
				Robolectric.buildActivity(TsubiActivity.class).setup().get(),
				Robolectric.buildActivity(HianKhongActivity.class).setup().get(),
				Robolectric.buildActivity(KimuiActivity.class).setup().get(),
				Robolectric.buildActivity(TaiyiActivity.class).setup().get(),
				Robolectric.buildActivity(LightKuaTailActivity.class, new Intent().putExtra("numBase", 62))
						.setup().get()};
		for (Activity a : screens) {
			// KuaActivity saves to 六爻, KimuiActivity to 奇门, and the other six all to 玄空.
			String dir = a instanceof KuaActivity ? "六爻" : a instanceof KimuiActivity ? "奇门" : "玄空";
			File album = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), dir);
			// The count is taken per screen because six screens share the 玄空 folder; a folder not
			// yet made counts as 0, since list() on it gives no array.
			int before = album.exists() ? album.list().length : 0;
			Menu menu = menu(a);
			menu.performIdentifierAction(R.id.saveLocal, 0);
			// Advances the main looper's clock by one second and runs what falls due, so the two
			// saves happen at different clock times.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			menu.performIdentifierAction(R.id.saveLocal, 0);
			// a second capture, not the first one kept, so a changed chart is saved as it is now
			assertEquals(a.getClass().getSimpleName(), before + 2, album.list().length);
		}
	}

	@Test
	public void shareToWechatOnlyWhenInstalled() throws Exception {
		KuaActivity kua = kua();
		Menu menu = menu(kua);
		// Before the package is installed the item only shows a toast and starts no activity.
		menu.performIdentifierAction(R.id.share_time_line, 0);
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(kua).getNextStartedActivity());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers the package with the shadow PackageManager, so the activity's lookup now finds
		// it.
		shadowOf(kua.getPackageManager()).installPackage(wechat);
		menu.performIdentifierAction(R.id.share_time_line, 0);
		Intent sent = shadowOf(kua).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("六爻玄空", sent.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		File album = new File(kua.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "六爻");
		// A FileProvider query with no projection returns the display name and size columns; the
		// name locates the file in the album and the size must equal its length, so the Uri points
		// at the saved shot.
		try (Cursor c = kua.getContentResolver().query(image, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			File shot = new File(album, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertTrue(shot.exists());
			assertEquals(shot.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void numberLuckMenuShares() {
		NumberPredictActivity luck = Robolectric.buildActivity(NumberPredictActivity.class).setup().get();
		Menu menu = menu(luck);
		assertNotNull(menu.findItem(R.id.share_friend));
		// The share item wraps its send in a chooser; EXTRA_INTENT holds the inner send, which
		// carries the text.
		menu.performIdentifierAction(R.id.shareToAll, 0);
		Intent chooser = shadowOf(luck).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("号码吉凶", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
