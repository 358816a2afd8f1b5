/*
 * Runs a six-line casting screen: each line gets a random value 0 to 3, which is played out as a
 * timed pulse on a Bluetooth LE light and then shown as a row with an image and a label. onCreate
 * binds the views, connects to the light by its advertised name and registers a receiver for
 * BleService's connection broadcasts. The start button launches one worker thread running
 * startKua, which calls lightShow for each line and passes each result to mHandler, so every view
 * change happens on the main thread. After the sixth line the handler packs the six values into
 * two 6-bit numbers and opens LightKuaTailActivity with them and the chosen date. onDestroy
 * interrupts the worker, unregisters the receiver and releases BleService.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverex.bluetooth.BleService;

import java.util.Calendar;
import java.util.Random;

public class LightKuaActivity extends Activity implements OnClickListener{

	ImageView iv_gau1;
	ImageView iv_gau2;
	ImageView iv_gau3;
	ImageView iv_gau4;
	ImageView iv_gau5;
	ImageView iv_gau6;

	Button btn_startpai;
	Button btn_in_tail;

	TextView tv_date;
	
	TextView tv_gau1;
	TextView tv_gau2;
	TextView tv_gau3;
	TextView tv_gau4;
	TextView tv_gau5;
	TextView tv_gau6;

	TextView tv_spec;
	
	TableRow tr_gau1;
	TableRow tr_gau2;
	TableRow tr_gau3;
	TableRow tr_gau4;
	TableRow tr_gau5;
	TableRow tr_gau6;

	/**
	 * Message codes for mHandler: MSG_SHOW_GAU carries the line index 0..5 in arg1 and its cast
	 * value 0..3 in arg2, and MSG_KUA_TAIL has no arguments and follows the sixth line.
	 */
	final private int MSG_SHOW_GAU = 1;
	final private int MSG_KUA_TAIL = 2;

	/**
	 * Set only in startActivityTail: bit i of baseNum is getYinYang of line i and bit i of
	 * changeNum is getPian of it, so both range over 0..63.
	 */
	int baseNum = 0x00;
	int changeNum = 0x00;

	/**
	 * Selected date, replaced with today in onCreate and by the date dialog; g_month is zero-based
	 * as in Calendar.MONTH and DatePicker, is passed on unchanged, and setTvDate adds 1 only for
	 * display.
	 */
	int g_year = 1970;
	int g_month = 0;
	int g_day = 1;
	
	Context context;

	/**
	 * The two five-byte commands differ only in their last byte; lightShow sends L, then H for the
	 * hold, then L again.
	 */
	byte[] BYTE_LIGHT_H = { (byte) 0xaa, (byte) 0xbb, (byte) 0xe7, (byte)0xf4, (byte) 0x01};
	byte[] BYTE_LIGHT_L = { (byte) 0xaa, (byte) 0xbb, (byte) 0xe7, (byte)0xf4, (byte) 0x00};

	/**
	 * Cast value per line, index 0 being the first line cast; written by the worker thread and
	 * read on the main thread only once MSG_KUA_TAIL arrives.
	 */
	int[] baseArray = { 0, 0, 0, 0, 0, 0 };
	
	String TAG = "BleService";
	/**
	 * Compared with equals against the device name in initBle and in the scan callback, so a
	 * device that reports no name never matches.
	 */
	String BLUETOOTH_BLE_NAME = "JDY-66-BLE";
	
	Handler mHandler;

	private BleService mBleService;
	private BluetoothAdapter mBtAdapter;
	// the casting worker started by btn_start_pai; onDestroy interrupts it
	private Thread kuaThread;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lightkua);

		context = this;

		ImageView iv_back = (ImageView) findViewById(R.id.back);
		btn_startpai = (Button) findViewById(R.id.btn_start_pai);
		btn_in_tail = (Button) findViewById(R.id.btn_in_tail);
		tv_spec = (TextView)findViewById(R.id.tv_spec);

		iv_back.setOnClickListener(this);
		btn_startpai.setOnClickListener(this);
		btn_in_tail.setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		g_year = c.get(Calendar.YEAR);
		g_month = c.get(Calendar.MONTH);
		g_day = c.get(Calendar.DAY_OF_MONTH);

		tv_date = (TextView) findViewById(R.id.tv_date);
		setTvDate();
		tv_date.setOnClickListener(this);
		
		tr_gau1 = (TableRow)findViewById(R.id.tr_gau1);
		tr_gau2 = (TableRow)findViewById(R.id.tr_gau2);
		tr_gau3 = (TableRow)findViewById(R.id.tr_gau3);
		tr_gau4 = (TableRow)findViewById(R.id.tr_gau4);
		tr_gau5 = (TableRow)findViewById(R.id.tr_gau5);
		tr_gau6 = (TableRow)findViewById(R.id.tr_gau6);
		
		iv_gau1 = (ImageView)findViewById(R.id.iv_gau1);
		iv_gau2 = (ImageView)findViewById(R.id.iv_gau2);
		iv_gau3 = (ImageView)findViewById(R.id.iv_gau3);
		iv_gau4 = (ImageView)findViewById(R.id.iv_gau4);
		iv_gau5 = (ImageView)findViewById(R.id.iv_gau5);
		iv_gau6 = (ImageView)findViewById(R.id.iv_gau6);

		tv_gau1 = (TextView)findViewById(R.id.tv_gau1);
		tv_gau2 = (TextView)findViewById(R.id.tv_gau2);
		tv_gau3 = (TextView)findViewById(R.id.tv_gau3);
		tv_gau4 = (TextView)findViewById(R.id.tv_gau4);
		tv_gau5 = (TextView)findViewById(R.id.tv_gau5);
		tv_gau6 = (TextView)findViewById(R.id.tv_gau6);
		
		initBle();
		registerBleReceiver();
		
		
		// Created on the main thread, so messages sent from the worker thread are handled here; an
		// arg1 outside 0..5 changes nothing.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// Each case reveals the row for that line, picks its image from getYinYang of the
				// value and its label from the raw value.
				case MSG_SHOW_GAU:
					switch(msg.arg1){
					case 0:
						tr_gau1.setVisibility(View.VISIBLE);
						setGauIv(iv_gau1, getYinYang(msg.arg2));
						setGauTv(tv_gau1, msg.arg2);
						break;
					case 1:
						tr_gau2.setVisibility(View.VISIBLE);
						setGauIv(iv_gau2, getYinYang(msg.arg2));
						setGauTv(tv_gau2, msg.arg2);
						break;
					case 2:
						tr_gau3.setVisibility(View.VISIBLE);
						setGauIv(iv_gau3, getYinYang(msg.arg2));
						setGauTv(tv_gau3, msg.arg2);
						break;
					case 3:
						tr_gau4.setVisibility(View.VISIBLE);
						setGauIv(iv_gau4, getYinYang(msg.arg2));
						setGauTv(tv_gau4, msg.arg2);
						break;
					case 4:
						tr_gau5.setVisibility(View.VISIBLE);
						setGauIv(iv_gau5, getYinYang(msg.arg2));
						setGauTv(tv_gau5, msg.arg2);
						break;
					case 5:
						tr_gau6.setVisibility(View.VISIBLE);
						setGauIv(iv_gau6, getYinYang(msg.arg2));
						setGauTv(tv_gau6, msg.arg2);
						break;
					}
					break;
				case MSG_KUA_TAIL:
					// Opens the result screen automatically and also shows btn_in_tail so the
					// screen can be reopened after returning.
					startActivityTail();
					btn_in_tail.setVisibility(View.VISIBLE);
					break;
				}
			}
			
		};
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// kuaThread is null when casting was never started; the interrupt cuts short whatever
		// sleep the worker is in.
		if (kuaThread != null) {
			kuaThread.interrupt();
		}
		unregisterReceiver(mBleReceiver);
		mBleService.release();
	}

	/**
	 * Shows a toast and finishes when there is no adapter or no BLE feature; skips scanning if a
	 * device with the light's name is already listed as connected for GATT_SERVER; otherwise
	 * starts a scan.
	 */
	private void initBle(){
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBtAdapter = bluetoothManager.getAdapter();
		// Checks if Bluetooth is supported on the device.
		if (mBtAdapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Skip scanning when the light device is already connected
		for(BluetoothDevice device : bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER)){
			if(BLUETOOTH_BLE_NAME.equals(device.getName())){
				Toast.makeText(this, "该设备已经连接啦：", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		startScanBle();
	}
	
	/**
	 * If Bluetooth is off, asks the adapter to turn on and scans 1.5 s later to give it time to
	 * come up; if enable() returns false, no scan starts.
	 */
	private void startScanBle(){
		if(!mBtAdapter.isEnabled()){
			if(!mBtAdapter.enable()){
				Toast.makeText(this, "请求蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
			}else{
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						scanBleDevice();
					}
				}, 1500);
			}
		}else{
			scanBleDevice();
		}
	}
	
	/**
	 * Stops any scan still running with this callback before starting a new one, and stops the
	 * scan after 10 s whether or not the light was found.
	 */
	private void scanBleDevice(){
		mBtAdapter.stopLeScan(mLeScanCallback);
		mBtAdapter.startLeScan(mLeScanCallback);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mBtAdapter.stopLeScan(mLeScanCallback);
			}
		}, 10000);
	}
	
	/**
	 * The first advertisement carrying the light's name stops the scan and hands its address to
	 * BleService.connect; other devices are only logged.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

	    @Override
	    public void onLeScan( final BluetoothDevice device, final int rssi, byte[] scanRecord) {
	    	Log.d(TAG, "ble device:" + device.getName());
	    	if(BLUETOOTH_BLE_NAME.equals(device.getName())){
    			mBtAdapter.stopLeScan(mLeScanCallback);
    			mBleService.connect(mBtAdapter, device.getAddress());
	    	}
	    }
	};
	
	/**
	 * mBleService is created here, so it exists only after this call; the filter lists the five
	 * broadcast actions that mBleReceiver handles.
	 */
	private void registerBleReceiver(){
		mBleService = new BleService(context);
		IntentFilter bleFilter = new IntentFilter();
		bleFilter.addAction("com.yl.ble.ACTION_GATT_CONNECTED");
		bleFilter.addAction("com.yl.ble.ACTION_GATT_DISCONNECTED");
		bleFilter.addAction("com.yl.ble.ACTION_GATT_SERVICES_DISCOVERED");
		bleFilter.addAction("com.yl.ble.ACTION_DATA_AVAILABLE");
		bleFilter.addAction("com.yl.ble.ACTION_CONNECTING_FAIL");
		registerReceiver(mBleReceiver, bleFilter);
	}
	
	private BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();
	        
	        // An intent without an action is ignored, which also keeps a null string out of the
	        // switch below.
	        if(TextUtils.isEmpty(action)){
	        	return;
	        }

	        switch(action){  
            case "com.yl.ble.ACTION_GATT_CONNECTED":
            	Toast.makeText(context, "蓝牙已连接", Toast.LENGTH_SHORT).show();
                break;
            // A disconnect releases BleService, while a failed connection attempt calls disconnect
            // instead.
            case "com.yl.ble.ACTION_GATT_DISCONNECTED":
            	Toast.makeText(context, "蓝牙已断开", Toast.LENGTH_SHORT).show();
    	        mBleService.release();
                break;
            case "com.yl.ble.ACTION_CONNECTING_FAIL":
            	Toast.makeText(context, "蓝牙连接ING失败", Toast.LENGTH_SHORT).show();
    	        mBleService.disconnect();
            	break;
            case "com.yl.ble.ACTION_GATT_SERVICES_DISCOVERED":
                break;
            case "com.yl.ble.ACTION_DATA_AVAILABLE":
            	intent.getByteArrayExtra("com.yl.ble.EXTRA_DATA");
                break;
        }
	    }
	};
	
	/**
	 * Sums three independent 0-or-1 draws, giving 0..3, with 0 and 3 each at 1 in 8 and 1 and 2
	 * each at 3 in 8.
	 */
	private int getShakeRandom() {
		Random ran = new Random();
		return ran.nextInt(2) + ran.nextInt(2) + ran.nextInt(2);
	}

	
	/**
	 * This blocks the calling thread for 500 ms plus the hold time, up to 3.5 s per line. Only the
	 * worker thread started from onClick may call it. Any value outside 0..3 keeps the 500 ms
	 * hold. An interrupt from onDestroy ends it early and stays set for startKua.
	 */
	private void lightShow(int val){
		
		
		mBleService.sendData(BYTE_LIGHT_L);
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		
		mBleService.sendData(BYTE_LIGHT_H);
		
		// Hold time after the H command by value: 0 gives 500 ms, 2 gives 1 s, 1 gives 2 s and 3
		// gives 3 s.
		int delay = 500;
		switch(val){
		case 0:
			delay = 500;
			break;
		case 1:
			delay = 2000;
			break;
		case 2:
			delay = 1000;
			break;
		case 3:
			delay = 3000;
			break;
		}
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Sent even when the hold was cut short by an interrupt.
		mBleService.sendData(BYTE_LIGHT_L);
	}
	
	/**
	 * This runs on a background thread, so every view change goes through mHandler to the main
	 * thread. It stops without opening the result screen once onDestroy has interrupted it.
	 */
	private void startKua() {
		int i = 0;
		int val = 0;
		for (i = 0; i < 6; i++) {
			val = getShakeRandom();
			lightShow(val);
			// Checked after each line so that an interrupt from onDestroy stops casting before
			// that line is shown or stored.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			Message msg = new Message();
			msg.what = MSG_SHOW_GAU;
			msg.arg1 = i;
			msg.arg2 = val;
			mHandler.sendMessage(msg);
			// Stored after the message is sent; the handler uses only msg.arg2, and baseArray is
			// read only when the later MSG_KUA_TAIL arrives.
			baseArray[i] = val;
		}
		// A final 500 ms pause after the sixth line before the result screen opens; an interrupt
		// here also ends the run.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			return;
		}
		Message msg = new Message();
		msg.what = MSG_KUA_TAIL;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_in_tail:
			startActivityTail();
			break;
		case R.id.btn_start_pai:
			// Hiding and disabling the button keeps a second worker from starting, so only one
			// thread writes baseArray and drives the light.
			btn_startpai.setClickable(false);
			btn_startpai.setVisibility(Button.GONE);
			kuaThread = new Thread(new Runnable() {

				@Override
				public void run() {
					startKua();
				}
			});
			kuaThread.start();
			break;
		case R.id.tv_date:
			setDateDialog();
			break;
		default:
			break;
		}
	}

	private void startActivityTail() {
		baseNum = getYinYang(baseArray[0]) + (getYinYang(baseArray[1]) << 1)
				+ (getYinYang(baseArray[2]) << 2)
				+ (getYinYang(baseArray[3]) << 3)
				+ (getYinYang(baseArray[4]) << 4)
				+ (getYinYang(baseArray[5]) << 5);

		changeNum = getPian(baseArray[0]) + (getPian(baseArray[1]) << 1)
				+ (getPian(baseArray[2]) << 2) + (getPian(baseArray[3]) << 3)
				+ (getPian(baseArray[4]) << 4) + (getPian(baseArray[5]) << 5);

		Intent intent = new Intent();
		intent.setClass(LightKuaActivity.this, LightKuaTailActivity.class);
		intent.putExtra("numBase", baseNum);
		intent.putExtra("changeNguas", changeNum);

		intent.putExtra("year", g_year);
		intent.putExtra("month", g_month);
		intent.putExtra("day", g_day);
		startActivity(intent);

	}

	/**
	 * Builds a date picker dialog preset to g_year, g_month and g_day; only the ok button writes
	 * the new date back and refreshes tv_date, while a touch outside just closes it.
	 */
	private void setDateDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.datedialog, null);
		final Dialog dialog = new Dialog(LightKuaActivity.this,
				R.style.MyDialogTheme);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		final DatePicker datePicker = (DatePicker) v
				.findViewById(R.id.datepicker);
		datePicker.updateDate(g_year, g_month, g_day);
		Button okBtn = (Button) v.findViewById(R.id.ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				g_year = datePicker.getYear();
				g_month = datePicker.getMonth();
				g_day = datePicker.getDayOfMonth();
				dialog.cancel();
				setTvDate();
			}
		});
	}

	/**
	 * Called with getYinYang output, so 0 shows the unchecked chip and 1 the checked chip.
	 */
	private void setGauIv(ImageView iv, int val){
		if(val == 0)
			iv.setImageResource(R.drawable.chip_uncheck);
		else
			iv.setImageResource(R.drawable.chip_checked);
	}
	
	/**
	 * Labels the raw values 0..3; any other value leaves the previous text in place.
	 */
	private void setGauTv(TextView tv, int val) {
		switch (val) {
		case 0:
			tv.setText("老阴");
			break;
		case 1:
			tv.setText("少阳");
			break;
		case 2:
			tv.setText("少阴");
			break;
		case 3:
			tv.setText("老阳");
			break;
		}

	}

	/**
	 * g_month is zero-based, so 1 is added, and month and day are padded to two digits; g_month 0
	 * and g_day 5 show as 01 and 05.
	 */
	private void setTvDate(){
		tv_date.setText(g_year + "年  " + String.format("%02d", (g_month + 1))
				+ "月 " + String.format("%02d", g_day) + "日");
	}
	
	/**
	 * Returns 1 for values 0 and 3, the two 1-in-8 outcomes, which set the matching bit of
	 * changeNum.
	 */
	private int getPian(int num) {
		if (num == 0 || num == 3) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns 1 for the odd values 1 and 3 and 0 for 0 and 2; any other value also gives 0.
	 */
	private int getYinYang(int num) {
		if (num == 1 || num == 3) {
			return 1;
		} else {
			return 0;
		}
	}

	
	
}
