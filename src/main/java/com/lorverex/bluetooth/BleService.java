package com.lorverex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * GATT link to the JDY-66-BLE light module. It is a plain object created with new, not an
 * android Service: it keeps the Context it is given and reports the link state to it with the
 * com.yl.ble.ACTION_* broadcasts. The module's serial port is characteristic FFE1 in service
 * FFE0. sendData is called from a worker thread, so every method that touches the link is
 * synchronized.
 */
public class BleService {
	private final static String ACTION_GATT_CONNECTED = "com.yl.ble.ACTION_GATT_CONNECTED";
	private final static String ACTION_GATT_DISCONNECTED = "com.yl.ble.ACTION_GATT_DISCONNECTED";
	private final static String ACTION_GATT_SERVICES_DISCOVERED = "com.yl.ble.ACTION_GATT_SERVICES_DISCOVERED";
	private final static String ACTION_DATA_AVAILABLE = "com.yl.ble.ACTION_DATA_AVAILABLE";
	private final static String ACTION_CONNECTING_FAIL = "com.yl.ble.ACTION_CONNECTING_FAIL";
	private final static String EXTRA_DATA = "com.yl.ble.EXTRA_DATA";

	private final static UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private final static UUID UUID_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private final static UUID UUID_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private Context mContext;
	private BluetoothGatt mGatt;
	// set once the services are discovered, cleared when the link ends
	private BluetoothGattCharacteristic mCharacteristic;

	public BleService(Context c) {
		mContext = c;
	}

	/**
	 * Opens GATT to the device; the services are discovered once it is connected.
	 */
	public synchronized boolean connect(BluetoothAdapter adapter, String address) {
		release();
		mGatt = adapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
		if (mGatt == null) {
			broadcastUpdate(ACTION_CONNECTING_FAIL);
			return false;
		}
		return true;
	}

	public synchronized void disconnect() {
		if (mGatt != null) {
			mGatt.disconnect();
		}
	}

	public synchronized void release() {
		mCharacteristic = null;
		if (mGatt != null) {
			mGatt.close();
			mGatt = null;
		}
	}

	/**
	 * Writes one frame to the module; false without a connected module.
	 */
	public synchronized boolean sendData(byte[] data) {
		if (mGatt == null || mCharacteristic == null) {
			return false;
		}
		mCharacteristic.setValue(data);
		return mGatt.writeCharacteristic(mCharacteristic);
	}

	private synchronized void setCharacteristic(BluetoothGatt gatt) {
		if (gatt != mGatt) {
			return;
		}
		BluetoothGattService service = gatt.getService(UUID_SERVICE);
		mCharacteristic = service == null ? null : service.getCharacteristic(UUID_CHARACTERISTIC);
		if (mCharacteristic == null) {
			return;
		}
		// Data sent by the module arrives through onCharacteristicChanged.
		gatt.setCharacteristicNotification(mCharacteristic, true);
		BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(UUID_NOTIFY_DESCRIPTOR);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	private synchronized void clearCharacteristic(BluetoothGatt gatt) {
		if (gatt == mGatt) {
			mCharacteristic = null;
		}
	}

	private void broadcastUpdate(String action) {
		mContext.sendBroadcast(new Intent(action));
	}

	private void broadcastUpdate(String action, byte[] data) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, data);
		mContext.sendBroadcast(intent);
	}

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				clearCharacteristic(gatt);
				broadcastUpdate(ACTION_CONNECTING_FAIL);
			} else if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				clearCharacteristic(gatt);
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				setCharacteristic(gatt);
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
		}
	};
}
