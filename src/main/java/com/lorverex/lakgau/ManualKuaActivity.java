/*
 * Manual entry screen: each of six spinners records one of four outcomes for one line. The start
 * button turns each position into a yin-yang bit (getYinYang) and a change bit (getPian). These
 * bits form two six-bit numbers, with spinner0 as the highest bit, and they are sent with the date
 * to KuaActivity under the same keys MainActivity uses. The date starts at today and can be
 * changed through a picker dialog.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class ManualKuaActivity extends Activity implements OnClickListener {

	/**
	 * Spinner position equals the count of 正 in the label, and this position is what getYinYang
	 * and getPian decode.
	 */
	private static final String[] positionLabels = {
		"0正 (背背背)",
		"1正 (正背背)",
		"2正 (正正背)",
		"3正 (正正正)"};
	/**
	 * One adapter is shared by all six spinners, so each one offers the same four labels.
	 */
	private ArrayAdapter<String> adapter;
	Spinner spinner0, spinner1, spinner2, spinner3, spinner4, spinner5;
	int baseNum = 0;
	int changeNum = 0;
	/**
	 * g_month is zero-based like Calendar.MONTH and is sent that way.
	 */
	int g_year = 1970, g_month = 0, g_day = 1;
	TextView tv_spec;
	TextView tv_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manualkua);
		ImageView back = (ImageView) findViewById(R.id.back);
		Button btn = (Button) findViewById(R.id.btn_start_pai);
		tv_spec = (TextView) findViewById(R.id.tv_spec);
		back.setOnClickListener(this);
		btn.setOnClickListener(this);

		Calendar ca = Calendar.getInstance(); 
		g_year = ca.get(Calendar.YEAR);
		g_month = ca.get(Calendar.MONTH);
		g_day = ca.get(Calendar.DAY_OF_MONTH);

		tv_date = (TextView) findViewById(R.id.tv_date);
		setTvDate();
		tv_date.setOnClickListener(this);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, positionLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner0 = (Spinner) findViewById(R.id.spinner0);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner5 = (Spinner) findViewById(R.id.spinner5);
		spinner0.setAdapter(adapter);
		spinner1.setAdapter(adapter);
		spinner2.setAdapter(adapter);
		spinner3.setAdapter(adapter);
		spinner4.setAdapter(adapter);
		spinner5.setAdapter(adapter);
	}

	private void setTvDate() {
		// %02d pads the display: month index 0 shows as "01", and day 7 shows as "07".
		tv_date.setText(g_year + "年  " + (String.format("%02d", g_month+1)) + "月 " + String.format("%02d", g_day) + "日");
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_start_pai:
			int pos0 = spinner0.getSelectedItemPosition();
			int pos1 = spinner1.getSelectedItemPosition();
			int pos2 = spinner2.getSelectedItemPosition();
			int pos3 = spinner3.getSelectedItemPosition();
			int pos4 = spinner4.getSelectedItemPosition();
			int pos5 = spinner5.getSelectedItemPosition();
			// spinner5 becomes bit 0 and spinner0 bit 5, the reverse of MainActivity's order.
			// Example: spinner0 at 3 and the rest at 0 give baseNum 1<<5 = 32.
			baseNum = (getYinYang(pos5))
					+ (getYinYang(pos4)<<1)
					+ (getYinYang(pos3)<<2)
					+ (getYinYang(pos2)<<3)
					+ (getYinYang(pos1)<<4)
					+ (getYinYang(pos0)<<5);
			// Same example: positions 3 and 0 both count as changing, so all six bits are set and
			// changeNum is 63.
			changeNum = (getPian(pos5))
					+ (getPian(pos4)<<1)
					+ (getPian(pos3)<<2)
					+ (getPian(pos2)<<3)
					+ (getPian(pos1)<<4)
					+ (getPian(pos0)<<5);
			intent = new Intent();
			intent.setClass(this, KuaActivity.class);
			intent.putExtra("numBase", baseNum);
			intent.putExtra("changeNguas", changeNum);
			intent.putExtra("year", g_year);
			intent.putExtra("month", g_month);
			intent.putExtra("day", g_day);
			startActivity(intent);
			break;
		case R.id.tv_date:
			setDateDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Only OK copies the picker's values back and reformats the label; touching outside keeps the
	 * old date.
	 */
	private void setDateDialog() {
		View dialogView =
				LayoutInflater.from(ManualKuaActivity.this).inflate(R.layout.datedialog, null);
		final Dialog dialog = new Dialog(ManualKuaActivity.this ,R.style.MyDialogTheme);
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
	/**
	 * Returns 1 for positions 0 and 3, and 0 for 1, 2 or any other value, such as
	 * Spinner.INVALID_POSITION (-1).
	 */
	private int getPian(int i) {
		if (i == 0 || i == 3) return 1;
		else return 0;
	}
	/**
	 * Returns 1 for the odd positions 1 and 3, and 0 otherwise, including -1.
	 */
	private int getYinYang(int i) {
		if (i == 0) return 0;
		if (i == 1) return 1;
		if (i == 2) return 0;
		if (i == 3) return 1;
		return 0;
	}

}
