/*
 * Simulates a BLE-capable device with Robolectric shadows and drives LightKuaActivity from scan to
 * finished cast. A device is reported by the scan, and the activity opens a GATT connection that
 * the test completes with the serial service. The cast runs on a worker thread that writes frames
 * over GATT, and the Intent it then starts feeds LightKuaTailActivity. Other tests cover no BLE
 * support, leaving during the cast, and the chart giving back its A2DP proxy when destroyed.
 */
package com.lorverex.lakgau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Cast with the Bluetooth light, then the tail chart. */
@RunWith(RobolectricTestRunner.class)
public class LightKuaActivityTest {

	/**
	 * Sets the BLE system feature in the shadow package manager; with it off, LightKuaActivity
	 * toasts and finishes during setup.
	 */
	private static void setBle(boolean on) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, on);
	}

	/** A device with BLE whose Bluetooth adapter is switched on. */
	private static BluetoothAdapter bleOn() {
		setBle(true);
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	@Test
	public void castFlashesTheLampAndOpensTheTailChart() throws InterruptedException {
		BluetoothAdapter adapter = bleOn();
		ActivityController<LightKuaActivity> controller = Robolectric.buildActivity(LightKuaActivity.class).setup();
		LightKuaActivity activity = controller.get();

		// The lamp answers the scan; its serial port is FFE1 in service FFE0.
		BluetoothDevice lamp = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(lamp).setName("JDY-66-BLE");
		// Feeding the single scan callback the named device makes the activity connect to it,
		// which is why a GATT for the device exists to take from the list.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(lamp, -40, new byte[0]);
		BluetoothGatt gatt = shadowOf(lamp).getBluetoothGatts().get(0);
		ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
		BluetoothGattService serial = new BluetoothGattService(
				UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		serial.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// The serial service is added before the connection is reported, so it is already
		// discoverable then; idling the main looper lets the posted connected toast appear.
		shadowGatt.addDiscoverableService(serial);
		shadowGatt.notifyConnection(lamp.getAddress());
		ShadowLooper.idleMainLooper();
		assertEquals("蓝牙已连接", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.tv_date).performClick();
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		((DatePicker) dateDialog.findViewById(R.id.datepicker)).updateDate(2025, 0, 20);
		dateDialog.findViewById(R.id.ok).performClick();

		View start = activity.findViewById(R.id.btn_start_pai);
		// Clicking start hides the button at once, while the cast itself runs off the main thread.
		start.performClick();
		assertFalse(start.isShown());
		// startKua holds each line 1-3.5 s in real time on its worker thread.
		Set<String> frames = new HashSet<>();
		// Polls for up to 1500 x 20 ms (30 s) and stops as soon as a started activity is queued;
		// peek leaves it in the queue for the later check. Only the latest written frame can be
		// read, so each pass samples it into a set, and each idle of the main looper runs what the
		// worker posted.
		for (int i = 0; i < 1500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			byte[] written = shadowGatt.getLatestWrittenBytes();
			if (written != null) {
				frames.add(Arrays.toString(written));
			}
			ShadowLooper.idleMainLooper();
		}
		// Both frames must have been seen; they share the first four bytes and differ only in the
		// last byte, 1 and 0.
		assertTrue(frames.contains(Arrays.toString(new byte[]{(byte) 0xaa, (byte) 0xbb, (byte) 0xe7, (byte) 0xf4, 1})));
		assertTrue(frames.contains(Arrays.toString(new byte[]{(byte) 0xaa, (byte) 0xbb, (byte) 0xe7, (byte) 0xf4, 0})));

		String[] names = {"老阴", "少阳", "少阴", "老阳"};
		int[] rows = {R.id.tr_gau1, R.id.tr_gau2, R.id.tr_gau3, R.id.tr_gau4, R.id.tr_gau5, R.id.tr_gau6};
		int[] texts = {R.id.tv_gau1, R.id.tv_gau2, R.id.tv_gau3, R.id.tv_gau4, R.id.tv_gau5, R.id.tv_gau6};
		int base = 0;
		int change = 0;
		// Row i shows line i, and line i fills bit i here. Odd values (少阳, 老阳) set the numBase
		// bit, while 老阴 and 老阳 set the changeNguas bit. For baseArray 1,2,2,2,2,3 that gives
		// numBase 1 + 32 = 33 and changeNguas 32.
		for (int i = 0; i < 6; i++) {
			int v = activity.baseArray[i];
			assertEquals(View.VISIBLE, activity.findViewById(rows[i]).getVisibility());
			assertEquals(names[v], ((TextView) activity.findViewById(texts[i])).getText().toString());
			base |= (v % 2) << i;
			change |= (v == 0 || v == 3 ? 1 : 0) << i;
		}
		Intent tail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LightKuaTailActivity.class.getName(), tail.getComponent().getClassName());
		assertEquals(base, tail.getIntExtra("numBase", -1));
		assertEquals(change, tail.getIntExtra("changeNguas", -1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_in_tail).getVisibility());

		// The lamp drops the link: the activity releases it, and again in onDestroy.
		shadowGatt.notifyDisconnection(lamp.getAddress());
		ShadowLooper.idleMainLooper();
		assertEquals("蓝牙已断开", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowGatt.isClosed());
		controller.pause().stop().destroy();

		// The chart is built from the Intent the cast screen started, after that screen has been
		// destroyed.
		LightKuaTailActivity chart = Robolectric.buildActivity(LightKuaTailActivity.class, tail).setup().get();
		assertFalse(chart.isFinishing());
		String baseName = ((TextView) chart.findViewById(R.id.tv_basename)).getText().toString();
		assertFalse(baseName.isEmpty());
		// the chart's day is the one picked: 2025-01-20 is 己丑 in 丑月, 甲申旬 (午未 空), 六神 from 螣蛇
		assertEquals("丑", Screens.text(chart, R.id.tv_month));
		assertEquals("己丑", Screens.text(chart, R.id.tv_day));
		assertEquals("午未", Screens.text(chart, R.id.tv_sunkong));
		assertEquals("螣蛇", Screens.text(chart, R.id.tv_sin0));
		// the speaker search has started
		assertTrue(adapter.isDiscovering());
	}

	@Test
	public void withoutBleTheScreenToastsAndFinishes() {
		// With the BLE feature off, the activity shows the unsupported toast and is already
		// finishing when setup returns.
		setBle(false);
		ActivityController<LightKuaActivity> controller = Robolectric.buildActivity(LightKuaActivity.class).setup();
		assertEquals("当前设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		// onDestroy releases a BleService that never connected
		controller.pause().stop().destroy();
	}

	/** Leaving during the cast stops the worker and drops the BLE receiver. */
	@Test
	public void leavingDuringTheCastStopsItAndUnregisters() throws InterruptedException {
		BluetoothAdapter adapter = bleOn();
		ActivityController<LightKuaActivity> controller = Robolectric.buildActivity(LightKuaActivity.class).setup();
		LightKuaActivity activity = controller.get();
		activity.findViewById(R.id.btn_start_pai).performClick();
		Thread worker = null;
		// The worker is found only by its stack: any live thread with a startKua frame, polled for
		// up to 100 x 10 ms.
		for (int i = 0; i < 100 && worker == null; i++) {
			Thread.sleep(10);
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : t.getValue()) {
					if (frame.getMethodName().equals("startKua")) {
						worker = t.getKey();
					}
				}
			}
		}
		// Destroying during the cast must end the worker within the 2 s join. Idling the looper
		// afterwards flushes anything it posted, so no chart Intent may have been queued.
		controller.pause().stop().destroy();
		worker.join(2000);
		assertFalse(worker.isAlive());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// An empty receiver list for the GATT-connected action shows the receiver was unregistered
		// on destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.yl.ble.ACTION_GATT_CONNECTED")).isEmpty());
	}

	/** The chart hands its A2DP proxy back when it is destroyed. */
	@Test
	public void tailChartClosesItsA2dpProxy() {
		setBle(true);
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// hasActiveProfileProxy turns true only once the chart has asked for A2DP during setup,
		// and must be false again after destroy.
		shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightKuaTailActivity.class)
				.putExtra("numBase", 62).putExtra("changeNguas", 3);
		ActivityController<LightKuaTailActivity> chart = Robolectric.buildActivity(LightKuaTailActivity.class, intent).setup();
		assertTrue(shadowOf(adapter).hasActiveProfileProxy(BluetoothProfile.A2DP));
		chart.pause().stop().destroy();
		assertFalse(shadowOf(adapter).hasActiveProfileProxy(BluetoothProfile.A2DP));
	}
}
