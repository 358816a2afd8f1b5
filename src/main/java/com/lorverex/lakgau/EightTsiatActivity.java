/*
 * Shows a trigram compass screen: a spinner picks a facing direction, and its trigram name and
 * drawable go into the rotating compass image. A sex spinner plus a birth date pick a second
 * trigram, shown as the person's 命. Birth date and sex start from Utility.curUser and can be
 * changed through a date dialog; each change recomputes the trigram through getRealYeariSiau and
 * the yiSiauArray lookup. The orientation sensor listener writes the heading into degree, and
 * mCompassViewUpdater, started in onResume and stopped in onPause, polls it every 20 ms and
 * animates iv_tsiat to it.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorverex.cls.SolarTermCal;
import com.lorverex.utility.Utility;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class EightTsiatActivity extends Activity implements OnClickListener {
	ImageView iv_tsiat, iv_tsiat_mia;
	Context mContext;
	TextView tv_date, tv_tsiat, tv_tsiat_mia, tv_degree;
	/**
	 * These defaults stay when the user's date cannot be parsed; g_month is 0-based as in
	 * Calendar.MONTH, so 5 is June.
	 */
	int g_year = 1988;
	int g_month = 5;
	int g_day = 1;
	Spinner spinner0, spinner1;

	/**
	 * The index into this array is sexSelect and the spinner1 position; 1 selects the female
	 * branch of setTsiatMiaView.
	 */
	private static final String[] sexArray = { "男", "女" };
	int sexSelect = 0;
	/**
	 * directions and eightTsiat are parallel: spinner0 position pos shows directions[pos] and
	 * selects eightTsiat[pos], so 向南 at 0 gives 坎.
	 */
	private static final String[] directions = { "向南", "向西南", "向西", "向西北",
			"向北", "向东北", "向东", "向东南" };
	private static final String[] eightTsiat = { "坎", "艮", "震", "巽", "离  ",
			"坤", "兑", "乾" };
	/**
	 * Nine entries, indexed by a year remainder modulo 9; each value is a position in eightTsiat
	 * and in setView.
	 */
	private static final int[] yiSiauArray = { 4, 0, 5, 2, 3, 1, 7, 6, 1 };
	int miaSiau = 0;

	private SensorManager manager;
    private SensorListener listener = new SensorListener();
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
	protected final Handler mHandler = new Handler();
	/**
	 * Guards the polling runnable; it is set again in onPause so a pending run stops reposting.
	 */
	boolean mStopDrawing = true;
	/**
	 * predegree is the angle the image currently rests at; degree is the latest heading written by
	 * SensorListener.
	 */
	private float predegree = 0; 
	private float degree = 0;
	/**
	 * Runs on the main thread through mHandler; it starts a 200 ms rotation about the image centre
	 * only when the heading has changed, then records that heading as the new resting angle.
	 */
	protected Runnable mCompassViewUpdater = new Runnable() {
		@Override
		public void run() {
			if (!mStopDrawing) {
				if (predegree != degree) {     
			       RotateAnimation ra = new RotateAnimation(predegree, degree, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			       ra.setDuration(200);       
			       ra.setFillAfter(true);	// 动画结束后保持旋转角度
			       iv_tsiat.startAnimation(ra);        
			       predegree = degree;      
			       }  
				// Reposts itself, so the loop continues until mStopDrawing is set or onPause
				// removes the callback.
				mHandler.postDelayed(mCompassViewUpdater, 20);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eight_tsiat);
		mContext = this;
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_tsiat = (TextView) findViewById(R.id.tv_tsiat);
		tv_tsiat_mia = (TextView) findViewById(R.id.tv_tsiat_mia);
		tv_degree = (TextView) findViewById(R.id.tv_degree);
		iv_tsiat = (ImageView) findViewById(R.id.iv_tsiat);
		iv_tsiat_mia = (ImageView) findViewById(R.id.iv_tsiat_mia);
		tv_date.setOnClickListener(this);

		try {
			// Loads the current user's birth date and sex; a ParseException leaves the defaults
			// and sexSelect 0 in place.
			Calendar cal = Utility.curUser.stringToCalendar();
			g_year = cal.get(Calendar.YEAR);
			g_month = cal.get(Calendar.MONTH);
			g_day = cal.get(Calendar.DAY_OF_MONTH);
			if (Utility.curUser.getSex().equals("女")) {
				sexSelect = 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, directions);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner0 = (Spinner) findViewById(R.id.spinner0);
		spinner0.setAdapter(adapter);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sexArray);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner1.setAdapter(adapter1);
		// onCreate never calls setTsiatMiaView directly, so the 命 view is filled from spinner1's
		// listener or from the date dialog.
		spinner1.setSelection(sexSelect);

		spinner0.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				setTsiatView(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				sexSelect = pos;
				setTsiatMiaView(sexSelect, g_year, g_month, g_day);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Shows the trigram for the first direction, 向南, before the user makes any selection.
		setTsiatView(0);
		setTvDate();
		iv_tsiat.setKeepScreenOn(true);
		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}
	
	private void setTsiatView(int pos) {
		tv_tsiat.setText(eightTsiat[pos] + "宅");
		setView(pos, iv_tsiat);
	}

	private void setTsiatMiaView(int pos) {
		tv_tsiat_mia.setText(eightTsiat[pos] + "命");
		setView(pos, iv_tsiat_mia);
	}

	/**
	 * Positions 0 to 7 follow eightTsiat order; any other value leaves the background unchanged.
	 */
	private void setView(int pos, ImageView iv) {
		switch (pos) {
		case 0:
			iv.setBackgroundResource(R.drawable.eight_tsiat_khiam);
			break;
		case 1:
			iv.setBackgroundResource(R.drawable.eight_tsiat_king);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.eight_tsiat_tsin);
			break;
		case 3:
			iv.setBackgroundResource(R.drawable.eight_tsiat_sun);
			break;
		case 4:
			iv.setBackgroundResource(R.drawable.eight_tsiat_li);
			break;
		case 5:
			iv.setBackgroundResource(R.drawable.eight_tsiat_khun);
			break;
		case 6:
			iv.setBackgroundResource(R.drawable.eight_tsiat_tui);
			break;
		case 7:
			iv.setBackgroundResource(R.drawable.eight_tsiat_khian);
			break;
		}
	}
	
	/**
	 * January dates always count as the previous year. A February date before the day of the term
	 * date that SolarTermCal.getTerm returns for that year and 1-based month also counts as the
	 * previous year. On ParseException the unadjusted year is returned. Example: 1988, month 1,
	 * day 2, with the term on the 4th, gives 1987.
	 */
	private int getRealYeariSiau(int year, int month, int day) {
		// 计算年四柱，一定要考虑到立春
		int realyear = year;
		SolarTermCal solarTermCal = new SolarTermCal();
		Date termDate;
		try {
			termDate = solarTermCal.getTerm(realyear, month + 1);
			Calendar testCal = Calendar.getInstance();
			testCal.setTime(termDate);
			if (month == 1 && day < testCal.get(Calendar.DAY_OF_MONTH)) {
				realyear--;
			}
			if (month == 0) {
				realyear--;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return realyear;
	}

	/**
	 * Female example for 1988: (1988-1895)%9 = 3 and yiSiauArray[3] = 2, so 震. Male: (1988-1893)%9
	 * = 5, index 8-5 = 3, also 2. Java's remainder keeps the sign of its left side, so the index
	 * is in range only for years from 1895 (female) or 1893 (male) onward.
	 */
	private void setTsiatMiaView(int sex, int year, int month, int day) {
		int realYear = getRealYeariSiau(year, month, day);
		if (sex == 1) {
			miaSiau = yiSiauArray[(realYear - 1895) % 9];
		} else {
			miaSiau = yiSiauArray[8 - (realYear - 1893) % 9];
			// A male remainder of 3 would read yiSiauArray[5], which is 1; it is replaced by 5.
			if ((realYear - 1893) % 9 == 3) {
				miaSiau = 5;	// 男命五寄坤，女命五寄艮（yiSiauArray[5]）
			}
		}
		setTsiatMiaView(miaSiau);
	}

	/**
	 * Adds 1 to the 0-based month and zero-pads month and day, giving 1988年 06月 01日 for the
	 * defaults.
	 */
	private void setTvDate() {
		tv_date.setText(g_year + "年 " + String.format("%02d", g_month + 1)
				+ "月 " + String.format("%02d", g_day)+"日");
	}

	/**
	 * The DatePicker starts at the current date. Only the OK button writes the date back, so
	 * touching outside to dismiss keeps the old values.
	 */
	private void setDateDialog() {
		View dialogView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.datedialog, null);// 获取自定义布局
		final Dialog dialog = new Dialog(EightTsiatActivity.this,
				R.style.MyDialogTheme);
		dialog.setContentView(dialogView);// 设置自定义布局
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		final DatePicker datePicker = (DatePicker) dialogView
				.findViewById(R.id.datepicker);
		datePicker.updateDate(g_year, g_month, g_day);
		Button ok = (Button) dialogView.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g_year = datePicker.getYear();
				g_month = datePicker.getMonth();
				g_day = datePicker.getDayOfMonth();
				dialog.cancel();
				setTvDate();
				// Recomputes the 命 trigram with the new date and the current sex selection.
				setTsiatMiaView(sexSelect, g_year, g_month, g_day);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_date:
			setDateDialog();
			break;
		}
	}

	private final class SensorListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] of the orientation sensor is taken as the heading in degrees; the label
			// shows it truncated to an integer.
			degree = event.values[0] * 1.0f; 
			tv_degree.setText((int)degree+"°");
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}
	/**
	 * Registers the orientation listener at game rate, then restarts polling; mStopDrawing is
	 * cleared only after super.onResume.
	 */
	@Override
	protected void onResume() {
		//如果开启线程，记得关闭线程
		mStopDrawing = true;
		Sensor gsensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        manager.registerListener(listener, gsensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
        mStopDrawing = false;
        mHandler.postDelayed(mCompassViewUpdater, 20);
	}

	@Override
	protected void onPause() {
		// Stops sensor updates and removes any pending runnable, so the loop does not keep running
		// while the activity is paused.
		manager.unregisterListener(listener);
		mStopDrawing = true;
		mHandler.removeCallbacks(mCompassViewUpdater);
		super.onPause();
	}
}
