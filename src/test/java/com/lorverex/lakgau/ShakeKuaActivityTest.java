/*
 * Registers R.raw.awe with the shadow media player and gives Robolectric an accelerometer, then
 * feeds ShakeKuaActivity readings by hand while advancing looper time. Each strong jolt counts one
 * shake and the accelerometer listener is removed; it returns 2 s later. The sixth shake starts
 * KuaActivity with the cast and today's date and finishes the screen.
 */
package com.lorverex.lakgau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Six shakes of the accelerometer cast a hexagram and open KuaActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShakeKuaActivityTest {

	private Sensor accelerometer;
	private ShadowSensorManager sensors;

	// a phone at rest, then a sideways jolt, readings 0.1 s apart
	private void move(float x) {
		// Only the second reading differs between calls: 0 then 5 does not count as a shake, while
		// 0 then 20 does.
		for (float v : new float[]{0, x}) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{v, 0, 9.8f}).build());
		}
		ShadowLooper.idleMainLooper();
	}

	@Before
	public void setUpDevice() {
		Context app = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer needs info for a data source before a player using it can be prepared;
		// here R.raw.awe gets a 500 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.awe),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(sensorManager);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	@Test
	public void sixShakesOpenKuaWithFirstShakeAsTopLine() {
		ShakeKuaActivity activity = Robolectric.buildActivity(ShakeKuaActivity.class).setup().get();
		TextView numTimes = (TextView) activity.findViewById(R.id.num_times);
		// a gentle tilt is no shake
		move(5);
		assertEquals("0", numTimes.getText().toString());
		for (int i = 1; i <= 6; i++) {
			move(20);
			assertEquals("" + i, numTimes.getText().toString());
			// Two seconds of looper time let the removed accelerometer listener come back before
			// the next jolt.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		}

		int base = 0;
		int change = 0;
		// Here the first shake, baseArray[0], is the top line and fills bit 5, unlike the light
		// cast. baseArray 1,2,2,2,2,2 gives numBase 32 and changeNguas 0.
		for (int i = 0; i < 6; i++) {
			int v = activity.baseArray[i];
			base |= (v % 2) << (5 - i);
			change |= (v == 0 || v == 3 ? 1 : 0) << (5 - i);
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(KuaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(base, next.getIntExtra("numBase", -1));
		assertEquals(change, next.getIntExtra("changeNguas", -1));
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), next.getIntExtra("year", 0));
		// Calendar.MONTH is zero-based, so the month extra is compared as a value from 0 to 11.
		assertEquals(today.get(Calendar.MONTH), next.getIntExtra("month", -1));
		assertEquals(today.get(Calendar.DAY_OF_MONTH), next.getIntExtra("day", 0));
		assertTrue(activity.isFinishing());
	}

	/** Back within two seconds of a shake leaves the accelerometer off. */
	@Test
	public void backRightAfterAShakeLeavesTheSensorOff() {
		ActivityController<ShakeKuaActivity> controller = Robolectric.buildActivity(ShakeKuaActivity.class).setup();
		// a jolt as in move(), without the idle after it that would run the 2 s restart
		for (float v : new float[]{0, 20}) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{v, 0, 9.8f}).build());
		}
		// Right after a shake the listener is already gone, so the jolt alone unregisters it.
		assertTrue(sensors.getListeners().isEmpty());
		controller.pause().stop().destroy();
		// Running the 2 s after destroy would fire any pending restart; the list staying empty
		// shows that the listener is not registered again.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(sensors.getListeners().isEmpty());
	}
}
