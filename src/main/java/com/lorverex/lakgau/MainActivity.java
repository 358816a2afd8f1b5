/*
 * Main screen: onCreate sets the date fields to today and loads users from a DBManager kept in the
 * static Utility fields. It restores the last selected user from the "userInfo" preferences, or
 * builds a default User when the table is empty. It shows a consent dialog until the "start"
 * preference is set. Tapping the date edits g_year, g_month and g_day through a picker. The start
 * button packs twelve check boxes into two six-bit numbers and sends them with the date to
 * KuaActivity, and the other buttons each open one activity. onDestroy saves Utility.userIndex
 * back to the preferences if another user was chosen meanwhile.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorverex.cls.DBManager;
import com.lorverex.cls.User;
import com.lorverex.utility.Utility;
import com.lorverex.widget.SlideMenu;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 主界面
 */

public class MainActivity extends Activity implements OnClickListener {

	/**
	 * cb_chipN supplies bit N of numBaseKua and cb_changeN supplies bit N of changeNgaus when the
	 * start button is pressed.
	 */
	CheckBox cb_chip0, cb_chip1, cb_chip2, cb_chip3, cb_chip4, cb_chip5,
			cb_change0, cb_change1, cb_change2, cb_change3, cb_change4, cb_change5;

	SlideMenu slideMenu;
	int numBaseKua = 0;
	int changeNgaus = 0;
	/**
	 * Date sent to KuaActivity; g_month is zero-based like Calendar.MONTH, so each display adds 1.
	 * onCreate replaces these initial values with today's date.
	 */
	int g_year = 1970, g_month = 0, g_day = 1;
	/**
	 * Index into the DB user list, restored from the "userInfo" preferences; onDestroy compares it
	 * with Utility.userIndex to decide whether to save.
	 */
	int userIndex = 0;
	/**
	 * Message code posted to mHandler once consent is given, either now or on an earlier launch;
	 * it is final so handleMessage can use it as a case label.
	 */
	final int initPriority = 0x1;

	TextView tv_date;

	Context mCot;

	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mCot = this;

		Button btnStartPai = (Button) findViewById(R.id.btn_start_pai);
		btnStartPai.setOnClickListener(this);

		findViewById(R.id.title_bar_menu_btn).setOnClickListener(this);

		cb_chip0 = (CheckBox) findViewById(R.id.cb_chip0);
		cb_chip1 = (CheckBox) findViewById(R.id.cb_chip1);
		cb_chip2 = (CheckBox) findViewById(R.id.cb_chip2);
		cb_chip3 = (CheckBox) findViewById(R.id.cb_chip3);
		cb_chip4 = (CheckBox) findViewById(R.id.cb_chip4);
		cb_chip5 = (CheckBox) findViewById(R.id.cb_chip5);

		cb_change0 = (CheckBox) findViewById(R.id.cb_change0);
		cb_change1 = (CheckBox) findViewById(R.id.cb_change1);
		cb_change2 = (CheckBox) findViewById(R.id.cb_change2);
		cb_change3 = (CheckBox) findViewById(R.id.cb_change3);
		cb_change4 = (CheckBox) findViewById(R.id.cb_change4);
		cb_change5 = (CheckBox) findViewById(R.id.cb_change5);

		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);

		Button c_manual_kua = (Button) findViewById(R.id.click_manual_kua);
		Button c_light_kua = (Button) findViewById(R.id.click_light_kua);
		Button c_time_kua = (Button) findViewById(R.id.click_time_kua);
		Button c_shake_kua = (Button) findViewById(R.id.click_shake_kua);
		Button c_ho = (Button) findViewById(R.id.click_ho);
		Button c_tsubi = (Button) findViewById(R.id.click_tsubi);
		Button c_six_ninth = (Button) findViewById(R.id.click_six_ninth);
		Button c_8tsiat = (Button) findViewById(R.id.click_eight_tsiat);
		Button c_hian_khong = (Button) findViewById(R.id.click_hian_khong);
		Button c_phai_liong = (Button) findViewById(R.id.click_phai_liong);
		Button c_about_us = (Button) findViewById(R.id.click_about_us);
		Button c_user_set = (Button) findViewById(R.id.click_user_set);
		Button c_kimui = (Button) findViewById(R.id.click_kimui);
		Button c_si_tio = (Button) findViewById(R.id.click_si_tio);
		Button c_9stars = (Button) findViewById(R.id.click_nine_stars);
		Button c_shop = (Button) findViewById(R.id.click_shop);
		Button c_tai_yi = (Button) findViewById(R.id.click_tai_yi);

		c_manual_kua.setOnClickListener(this);
		c_light_kua.setOnClickListener(this);
		c_time_kua.setOnClickListener(this);
		c_shake_kua.setOnClickListener(this);
		c_ho.setOnClickListener(this);
		c_tsubi.setOnClickListener(this);
		c_six_ninth.setOnClickListener(this);
		c_8tsiat.setOnClickListener(this);
		c_about_us.setOnClickListener(this);
		c_hian_khong.setOnClickListener(this);
		c_phai_liong.setOnClickListener(this);
		c_user_set.setOnClickListener(this);
		c_kimui.setOnClickListener(this);
		c_si_tio.setOnClickListener(this);
		c_9stars.setOnClickListener(this);
		c_shop.setOnClickListener(this);
		c_tai_yi.setOnClickListener(this);

		// One Calendar read supplies today's date here and the hour and minute for the default
		// user's time string below.
		Calendar ca = Calendar.getInstance(); 
		g_year = ca.get(Calendar.YEAR);
		g_month = ca.get(Calendar.MONTH);
		g_day = ca.get(Calendar.DAY_OF_MONTH);

		tv_date = (TextView) findViewById(R.id.tv_date);
		setTvDate();
		tv_date.setOnClickListener(this);

		// load user list from DB.
		Utility.dbManager = new DBManager(mCot);
		// DBManager was just stored in the static Utility field, which is where getUsers is called
		// from.
		try {
			ArrayList<User> users = Utility.dbManager.getUsers();
			if (users.size() > 0) {
				// get previous user's info.
				userIndex = getSharedPreferences();
				if (userIndex >= users.size())
					userIndex = 0;
				Utility.curUser = users.get(userIndex);
				Utility.userIndex = userIndex;
			}
			else {
				// Default user when the table is empty: the time string is unpadded, and the month
				// is shifted to 1-based, so g_month 2 at hour 9, minute 5 gives "…-3-… 9:5".
				// Utility.userIndex is not touched here.
				Utility.curUser = new User("某人", "男",
						g_year + "-" + (g_month + 1) + "-" + g_day + " " + ca.get(Calendar.HOUR_OF_DAY) + ":" + ca.get(Calendar.MINUTE), 0);
			}
		} catch (ParseException e) {
			// A ParseException is only printed, so Utility.curUser keeps whatever value it held
			// before.
			e.printStackTrace();
		}
		sp = mCot.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// A missing "start" key reads as 0, so a first launch always shows the consent dialog;
		// only that dialog's OK writes 1.
		boolean hasStart = sp.getInt("start", 0) != 0;
		if (!hasStart) {
			setStartDialog();
		} else {
			mHandler.sendEmptyMessage(initPriority);
		}
	}

	/**
	 * Builds the consent dialog, which touching outside does not close. OK stores "start" = 1 and
	 * posts initPriority, No finishes this activity, and the two links open ProtoActivity with
	 * "activity" set to 0 or 1.
	 */
	void setStartDialog() {
		final Dialog dialog = new Dialog(this ,R.style.MyDialogTheme);
		LayoutInflater layoutflater =
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = layoutflater.inflate(R.layout.dialog_start, null);
		dialog.setContentView(inflate);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window window = dialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sized against the display: on a 1080 × 1920 px screen the dialog becomes 756 px wide and
		// 960 px tall.
		lp.height = (int)(0.5 * display.getHeight());
		lp.width = (int)(0.7 * display.getWidth());
		window.setAttributes(lp);

		TextView tv_user_proto, tv_user_priv, tv_ok, tv_no;
		tv_user_proto = (TextView) inflate.findViewById(R.id.tv_user_proto);
		tv_user_priv = (TextView) inflate.findViewById(R.id.tv_user_priv);
		tv_ok = (TextView) inflate.findViewById(R.id.ok);
		tv_no = (TextView) inflate.findViewById(R.id.no);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor et = sp.edit();
				et.putInt("start", 1);
				// commit writes synchronously, so the flag is stored before the dialog closes.
				et.commit();

				mHandler.sendEmptyMessage(initPriority);
				dialog.cancel();
			}
		});
		tv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_user_proto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mCot, ProtoActivity.class);
				intent.putExtra("activity", 0);
				startActivity(intent);
			}
		});
		tv_user_priv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mCot, ProtoActivity.class);
				intent.putExtra("activity", 1);
				startActivity(intent);
			}
		});

	}
	/**
	 * Reads the saved user index from the "userInfo" file, returning 0 when the key is absent.
	 */
	private int getSharedPreferences() {
		SharedPreferences sp = mCot.getSharedPreferences(
				"userInfo",Context.MODE_PRIVATE);
		return sp.getInt("userIndex", 0);
	}

	/**
	 * Saves the index with a synchronous commit; onDestroy is the only caller in this class.
	 */
	private void setSharedPreferences(int index ) {
		SharedPreferences.Editor editor =
				mCot.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		editor.putInt("userIndex", index);

		editor.commit();
	}

	private void setTvDate() {
		// Shows the month as 1-based, with no zero padding on month or day.
		tv_date.setText(g_year + "年  " + (g_month+1) + "月 " + g_day + "日");
	}

	/**
	 * The picker starts at the current fields; only OK copies its values back and refreshes the
	 * label, so touching outside discards the choice.
	 */
	private void setDateDialog() {
		View dialogView =
				LayoutInflater.from(MainActivity.this).inflate(R.layout.datedialog, null);
		final Dialog dialog = new Dialog(MainActivity.this ,R.style.MyDialogTheme);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		final DatePicker datepicker =
				(DatePicker) dialogView.findViewById(R.id.datepicker);
		datepicker.updateDate(g_year, g_month, g_day);
		Button okbtn = (Button) dialogView.findViewById(R.id.ok);
		okbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				g_year = datepicker.getYear();
				g_month = datepicker.getMonth();
				g_day = datepicker.getDayOfMonth();
				dialog.cancel();
				setTvDate();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_date:
			setDateDialog();
			break;
		case R.id.title_bar_menu_btn:
			// Acts as a toggle: the menu opens while the main screen shows, and closes otherwise.
			if (slideMenu.isMainScreenShowing())
				slideMenu.openMenu();
			else
				slideMenu.closeMenu();
			break;
		case R.id.btn_start_pai:
			// cb_chip0 is the least significant bit; for example, chip0 and chip2 checked gives 1
			// + 4 = 5, and all six checked gives 63.
			numBaseKua = toBit(cb_chip0.isChecked())
				+ toBit(cb_chip1.isChecked()) * 2
				+ toBit(cb_chip2.isChecked()) * 4
				+ toBit(cb_chip3.isChecked()) * 8
				+ toBit(cb_chip4.isChecked()) * 0x10
				+ toBit(cb_chip5.isChecked()) * 0x20;
			// Packed the same way into 0..63, independent of numBaseKua.
			changeNgaus = toBit(cb_change0.isChecked())
				+ toBit(cb_change1.isChecked()) * 2
				+ toBit(cb_change2.isChecked()) * 4
				+ toBit(cb_change3.isChecked()) * 8
				+ toBit(cb_change4.isChecked()) * 0x10
				+ toBit(cb_change5.isChecked()) * 0x20;
			intent = new Intent();
			intent.setClass(this, KuaActivity.class);
			// ManualKuaActivity sends KuaActivity the same five keys, with the month still
			// zero-based.
			intent.putExtra("numBase", numBaseKua);
			intent.putExtra("changeNguas", changeNgaus);
			intent.putExtra("year", g_year);
			intent.putExtra("month", g_month);
			intent.putExtra("day", g_day);
			startActivity(intent);
			break;
		case R.id.click_manual_kua:
			intent = new Intent(mCot, ManualKuaActivity.class);
			startActivity(intent);
			break;
		case R.id.click_light_kua:
			intent = new Intent(mCot, LightKuaActivity.class);
			startActivity(intent);
			break;
		case R.id.click_time_kua:
			intent = new Intent(mCot, TimeKuaActivity.class);
			startActivity(intent);
			break;
		case R.id.click_shake_kua:
			intent = new Intent(mCot, ShakeKuaActivity.class);
			startActivity(intent);
			break;
		case R.id.click_ho:
			intent = new Intent(mCot, NumberPredictActivity.class);
			startActivity(intent);
			break;
		case R.id.click_tsubi:
			intent = new Intent(mCot, TsubiActivity.class);
			startActivity(intent);
			break;
		case R.id.click_si_tio:
			intent = new Intent(mCot, SiTioActivity.class);
			startActivity(intent);
			break;
		case R.id.click_tai_yi:
			intent = new Intent(mCot, TaiyiActivity.class);
			startActivity(intent);
			break;
		case R.id.click_six_ninth:
			intent = new Intent(mCot, SixNinthActivity.class);
			startActivity(intent);
			break;
		case R.id.click_eight_tsiat:
			intent = new Intent(mCot, EightTsiatActivity.class);
			startActivity(intent);
			break;
		case R.id.click_hian_khong:
			intent = new Intent(mCot, HianKhongActivity.class);
			startActivity(intent);
			break;
		case R.id.click_phai_liong:
			intent = new Intent(mCot, PhaiLiongActivity.class);
			startActivity(intent);
			break;
		case R.id.click_about_us:
			intent = new Intent(mCot, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.click_kimui:
			intent = new Intent(mCot, KimuiActivity.class);
			startActivity(intent);
			break;
		case R.id.click_nine_stars:
			intent = new Intent(mCot, NineStarsActivity.class);
			startActivity(intent);
			break;
		case R.id.click_shop:
			intent = new Intent(mCot, ShopActivity.class);
			startActivity(intent);
			break;
		case R.id.click_user_set:
			intent = new Intent(mCot, UserSetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes only when the shared index changed since onCreate, so the next launch restores
		// the last selected user.
		if (userIndex != Utility.userIndex)
			setSharedPreferences(Utility.userIndex);
	}
	/**
	 * Turns a check state into 1 or 0 for the bit packing in onClick.
	 */
	private int toBit(boolean b) {
		return (b?1:0);
	}
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to that
	 * thread's Looper, and messages posted from onCreate or the OK click arrive there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		//重写这个方法！
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initPriority:
				break;
			}
		}
	};
}
