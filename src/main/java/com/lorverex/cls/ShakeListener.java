package com.lorverex.cls;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction and calls OnShakeListener.onShake when the
 * acceleration changes by more than SHAKE_THRESHOLD between two readings at least
 * UPDATE_INTERVAL ms apart. Registered without a Handler, the readings and the callback come on
 * the main thread.
 */
public class ShakeListener implements SensorEventListener {
	// ms between two compared readings
	private static final int UPDATE_INTERVAL = 70;
	// change of acceleration in m/s² that counts as a shake; gravity alone is 9.8
	private static final double SHAKE_THRESHOLD = 15;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private boolean started = false;

	// the last compared reading; after start() the first reading is only stored
	private boolean hasLast = false;
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context c) {
		sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		start();
	}

	public void setOnShakeListener(OnShakeListener l) {
		onShakeListener = l;
	}

	public void start() {
		if (started || sensor == null) {
			return;
		}
		hasLast = false;
		started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (!started) {
			return;
		}
		sensorManager.unregisterListener(this);
		started = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		if (hasLast && now - lastTime < UPDATE_INTERVAL) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		boolean shaken = hasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD;
		hasLast = true;
		lastTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
