package com.lorverex.cls;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * GPS 定位
 */
public class GPSManager {
	private Activity mActivity;
	private LocationManager locationManager;

	public GPSManager(Activity activity) {
		mActivity = activity;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True when the GPS provider is on; otherwise opens the system's location settings and returns
	 * false.
	 */
	public boolean openGPSSettings() {
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		return false;
	}

	/**
	 * Without the fine-location permission this asks for it and returns null; the user taps again
	 * once it is granted. Otherwise it registers the listener for GPS updates and returns the last
	 * known fix, GPS first, else network, possibly null.
	 */
	public Location getLocation(LocationListener listener) {
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			return null;
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, listener);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
}
