/*
 * Walks the profile screens as a user would: the main screen opens UserSetActivity, whose add
 * button starts UserAddActivity for a result, and each started screen is built from the intent the
 * shadow recorded. The add screen's date, time and offset dialogs are driven through their pickers
 * and OK buttons, and its texts and toasts are checked, among them the name, sex and
 * duplicate-name checks. The list test follows the rows, the selection kept in Utility.curUser and
 * Utility.userIndex, and deletion through a confirm dialog. Offsets also come from a GPS fix
 * through the shadow LocationManager and from a tap on MapControlActivity's map sent back as a
 * result.
 */
package com.lorverex.lakgau;

import static com.lorverex.lakgau.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorverex.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Birth profiles, reached from the main screen, with the offset by hand, GPS or map. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	private static UserAddActivity openAdd(UserSetActivity set) {
		set.findViewById(R.id.btn_useradd).performClick();
		// peekNext leaves the intent queued; add() takes it with getNext, so each openAdd is meant
		// to be followed by one add.
		return Robolectric.buildActivity(UserAddActivity.class,
				shadowOf(set).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Taps the add screen's name/sex fields and presses btn_add, then hands its end to the list. */
	private static void add(UserSetActivity set, UserAddActivity add, String name, int sexId) {
		((EditText) add.findViewById(R.id.editText0)).setText(name);
		add.findViewById(sexId).performClick();
		add.findViewById(R.id.btn_add).performClick();
		// Finishing shows the name and sex passed the add screen's checks.
		assertTrue(add.isFinishing());
		ShadowActivity.IntentForResult sent = shadowOf(set).getNextStartedActivityForResult();
		// The result goes back as canceled with no data, so the new profile does not travel in the
		// result.
		shadowOf(set).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
	}

	private static TimePicker timeDialog(UserAddActivity add, int id) {
		add.findViewById(id).performClick();
		// Callers then press OK on this same latest dialog to apply the picked time.
		return ShadowDialog.getLatestDialog().findViewById(R.id.timepicker);
	}

	private static View row(ListView list, int i) {
		// Builds the list's child views from its adapter so getChildAt gives a row; called before
		// each read so rows follow the adapter's data after changes.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	@Test
	public void profileIsAddedListedSelectedAndDeleted() {
		MainActivity main = Screens.startMain();
		main.findViewById(R.id.click_user_set).performClick();
		UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		UserAddActivity add = openAdd(set);
		add.findViewById(R.id.textView0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(1990, 4, 17);
		dialog.findViewById(R.id.ok).performClick();
		TimePicker time = timeDialog(add, R.id.textView1);
		time.setHour(8);
		time.setMinute(30);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TimePicker offset = timeDialog(add, R.id.tv_time_distance);
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb0)).setChecked(true);
		offset.setHour(0);
		offset.setMinute(40);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(" + 00时40分", text(add, R.id.tv_time_distance));
		// radioButton0 gives 男, as the row text shows, and radioButton1 gives 女.
		add(set, add, "张三", R.id.radioButton0);

		// the add screen's own checks, then a second profile
		add = openAdd(set);
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("请输入合理名字", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editText0)).setText("李四");
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		add(set, add, "李四", R.id.radioButton1);
		add = openAdd(set);
		((EditText) add.findViewById(R.id.editText0)).setText("张三");
		add.findViewById(R.id.radioButton1).performClick();
		add.findViewById(R.id.btn_add).performClick();
		// The same name is refused even with the other sex, and the add screen stays open.
		assertEquals("不能同名", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		ListView list = set.findViewById(R.id.list_user);
		assertEquals(2, list.getCount());
		assertEquals("张三  男", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("公历:1990-05-17 08:30  40分",
				((TextView) row(list, 0).findViewById(R.id.tv_time)).getText().toString());

		// Clicking row 1 makes 李四 the current profile.
		shadowOf(list).performItemClick(1);
		row(list, 1);
		assertEquals("李四", Utility.curUser.getUsername());

		// Long-pressing row 0 asks to delete 张三; idling runs the work posted by the confirm
		// button.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		assertEquals("李四  女", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
		// 李四 moved from index 1 to 0 when the row above was removed, and the selection follows it.
		assertEquals(0, Utility.userIndex);

		// deleting the selected last row selects the row above it
		add(set, openAdd(set), "王五", R.id.radioButton0);
		shadowOf(list).performItemClick(1);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		row(list, 0);
		assertEquals("李四", Utility.curUser.getUsername());
		assertEquals(0, Utility.userIndex);
	}

	@Test
	public void newDateOrTimeKeepsTheOffset() {
		// Built with no intent, so this test needs no profile list.
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
		TimePicker offset = timeDialog(add, R.id.tv_time_distance);
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb0)).setChecked(true);
		offset.setHour(1);
		offset.setMinute(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		add.findViewById(R.id.textView0).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datepicker)).updateDate(2000, 4, 17);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// 00:39 + 60 min offset + 3 min correction for 17 May
		assertEquals("2000年5月17日1时42分", text(add, R.id.realTime));
		TimePicker time = timeDialog(add, R.id.textView1);
		time.setHour(23);
		time.setMinute(30);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("2000年5月18日0时33分", text(add, R.id.realTime));
	}

	/**
	 * A GPS fix at latitude 39.9 and the given longitude, stamped with the current wall and
	 * elapsed times.
	 */
	private static Location fix(double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void gpsFixGivesTheOffset() {
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
		ShadowLocationManager gps = shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE));
		// With GPS off the button shows a toast and opens the location settings screen.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		add.findViewById(R.id.btn_gps).performClick();
		assertEquals("请开启GPS！", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(add).getNextStartedActivity().getAction());

		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		add.findViewById(R.id.btn_gps).performClick();
		// With GPS on but no permission, the button asks for fine location.
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				shadowOf(add).getLastRequestedPermission().requestedPermissions);

		shadowOf(add.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.4));
		add.findViewById(R.id.btn_gps).performClick();
		// The expected texts match 4 minutes per degree from 120°E: 116.4 gives -14.4 min, shown
		// as 14, and 135.5 below gives +62, 1 h 02.
		assertEquals(" - 00时14分", text(add, R.id.tv_time_distance));
		// a later fix reaches the registered listener
		gps.simulateLocation(fix(135.5));
		// Runs the location update the shadow queued, so the listener's new offset is shown.
		ShadowLooper.idleMainLooper();
		assertEquals(" + 01时02分", text(add, R.id.tv_time_distance));
	}

	@Test
	public void mapTapGivesTheOffset() {
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
		add.findViewById(R.id.btn_map).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(0, sent.requestCode);
		MapControlActivity map = Robolectric.buildActivity(MapControlActivity.class, sent.intent).setup().get();
		View mapView = map.findViewById(R.id.bmapView);
		// the stand-in map reads 73°E at its left edge to 135°E at its right
		float x = mapView.getWidth() * (130.1f - 73) / 62, y = mapView.getHeight() / 2f;
		// MapView reports a tap only on ACTION_UP; the DOWN comes first so the two events form one
		// tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The map's result is handed back by hand against the original request, as the shadow does
		// not deliver it itself.
		shadowOf(add).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(" + 00时40分", text(add, R.id.tv_time_distance));
	}
}
