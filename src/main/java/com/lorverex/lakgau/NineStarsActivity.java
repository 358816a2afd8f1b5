/*
 * Screen with two independent selectors, each driving its own drawing view. Each button reads its
 * spinner's position, looks up NAT_KAP_ARR at that index, and passes the value to setStartList on
 * its view. A remembered last index per button skips the call when the selection has not changed
 * since the previous press.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorverex.widget.RoundNineStars;
import com.lorverex.widget.RoundNineStarsMountain;

public class NineStarsActivity extends Activity implements OnClickListener {
	Spinner spinner0, spinner1;
	/**
	 * 24 entries; the position in this list is the index into NAT_KAP_ARR.
	 */
	private static final String[] tsuiKhauArray = {"壬山丙向","子山午向","癸山丁向","丑山未向","艮山坤向","寅山申向","甲山庚向","卯山酉向","乙山辛向","辰山戌向","巽山乾向","巳山亥山","丙山壬向","午山子向","丁山癸向","未山丑向","坤山艮山","申山寅向","庚山甲向","酉山卯向","辛山乙向","戌山辰向","乾山巽向","亥山巳向"};
	/**
	 * Also 24 entries, read by spinner1 and looked up in the same NAT_KAP_ARR.
	 */
	private static final String[] longArray = {"丙", "午", "丁", "未", "坤", "申", "庚", "酉", "辛", "戌", "乾", "亥", "壬", "子", "癸", "丑", "艮", "寅", "甲", "卯", "乙", "辰", "巽", "巳"};
	/**
	 * One value per position 0..23, shared by both spinners; it is passed unchanged to
	 * setStartList.
	 */
	private static final int NAT_KAP_ARR[] = {6,5,7,2,1,4,2,7,3,5,0,2,5,4,4,7,6,5,0,2,1,4,3,7};

	/**
	 * Starting at -1, which no spinner position equals, means the first press of each button
	 * always applies.
	 */
	private int pre_select_index = -1;
	private int pre_select_index_m = -1;

	RoundNineStars roundNineStars;
	RoundNineStarsMountain rd_nine_stars_m;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nine_stars);
		ImageView back = (ImageView) findViewById(R.id.back);
		Button btn = (Button) findViewById(R.id.btn_start_pai);
		Button btnm = (Button) findViewById(R.id.btn_start_pai_m);
		roundNineStars = (RoundNineStars) findViewById(R.id.rd_nine_stars);
		rd_nine_stars_m = (RoundNineStarsMountain) findViewById(R.id.rd_nine_stars_m);
		back.setOnClickListener(this);
		btn.setOnClickListener(this);
		btnm.setOnClickListener(this);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, tsuiKhauArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner0 = (Spinner) findViewById(R.id.spinner0);
		spinner0.setAdapter(adapter);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, longArray);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner1.setAdapter(adapter1);
		// spinner1 starts at index 23, the last entry of longArray.
		spinner1.setSelection(23);

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_start_pai:
			int startKau = spinner0.getSelectedItemPosition();
			// Pressing again with the same selection leaves the view as it is; return and break
			// have the same effect here.
			if (pre_select_index == startKau) return;
			pre_select_index = startKau;
			roundNineStars.setStartList(NAT_KAP_ARR[startKau]);
			break;
		case R.id.btn_start_pai_m:
			int startKau_m = spinner1.getSelectedItemPosition();
			// Tracked separately from pre_select_index, so the two views refresh independently.
			if (pre_select_index_m == startKau_m) return;
			pre_select_index_m = startKau_m;
			rd_nine_stars_m.setStartList(NAT_KAP_ARR[startKau_m]);
			break;
		default:
			break;
		}
	}

}
