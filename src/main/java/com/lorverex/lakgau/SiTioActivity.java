/*
 * Reads the profile held in Utility.curUser and builds a Lunar from its corrected birth time. It
 * fills the four pillar views from that Lunar and the five-element views from a FiveElements made
 * from the same Lunar. The screen takes no input; back finishes it.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.cls.FiveElements;
import com.lorverex.cls.Lunar;
import com.lorverex.cls.User;
import com.lorverex.utility.Utility;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 四柱: the current profile's four pillars and the five-element scoring of FiveElements.
 */
public class SiTioActivity extends Activity implements OnClickListener {
	/**
	 * These labels pair by index with the five values from FiveElements, so index 0 is shown as 木
	 * and index 4 as 水.
	 */
	private final String[] ELEMENTS_STRS = {"木", "火", "土", "金", "水"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_si_tio);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// curUser is used at once, so it must be set before this activity is started.
		User user = Utility.curUser;
		((TextView) findViewById(R.id.tv_name)).setText(user.getUsername() + "  " + user.getSex());
		((TextView) findViewById(R.id.tv_time)).setText("公历:" + user.getTimeString() + "  " + user.getDistanceMin() + "分");
		try {
			// The pillars come from the birth time corrected by the profile's stored minutes.
			Calendar birthCal = user.localToCalendar();
			// The offset is 0 because the correction is already in birthCal; adding it again would
			// shift the pillars.
			Lunar lunar = new Lunar(birthCal.getTime(), 0);
			showSitio(lunar);
			showFiveElements(new FiveElements(lunar));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The year and month pillars use the exact indexes, which turn at 立春 and at each 节; the day
	 * and hour pillars come from the date and the clock hour.
	 */
	private void showSitio(Lunar lunar) {
		((TextView) findViewById(R.id.tv_pillar0)).setText(Lunar.STEMS[lunar.getSolarYearStem()] + Lunar.BRANS[lunar.getSolarYearBran()]);
		((TextView) findViewById(R.id.tv_pillar1)).setText(Lunar.STEMS[lunar.getSolarMonthStem()] + Lunar.BRANS[lunar.getSolarMonthBran()]);
		((TextView) findViewById(R.id.tv_pillar2)).setText(Lunar.STEMS[lunar.getDayStemIdx()] + Lunar.BRANS[lunar.getDayBranIdx()]);
		((TextView) findViewById(R.id.tv_pillar3)).setText(Lunar.STEMS[lunar.getHourStem()] + Lunar.BRANS[lunar.getHourBran()]);
	}

	private void showFiveElements(FiveElements fiveElements) {
		// The shares are percentages that sum to 100; each is shown to one decimal place.
		float[] values = fiveElements.getFiveElementValues();
		int[] ids = {R.id.tv_five0, R.id.tv_five1, R.id.tv_five2, R.id.tv_five3, R.id.tv_five4};
		// Rounding to one decimal: 23.456 becomes round(234.56) = 235, and dividing by 10f gives
		// 23.5.
		for (int i = 0; i < 5; i++) {
			((TextView) findViewById(ids[i])).setText(ELEMENTS_STRS[i] + " " + Math.round(values[i] * 10) / 10f + "%");
		}
		((TextView) findViewById(R.id.tv_strong)).setText(fiveElements.getFiveElementStrongStr(
				fiveElements.getSameFiveElementsValue(), fiveElements.getOtherFiveElementsValue()));
		((TextView) findViewById(R.id.tv_use)).setText("用神 " + fiveElements.getUseFiveElement());
		((TextView) findViewById(R.id.tv_xi)).setText("喜神 " + fiveElements.getXiFiveElement());
		((TextView) findViewById(R.id.tv_ji)).setText("忌神 " + fiveElements.getJiFiveElement());
		((TextView) findViewById(R.id.tv_chou)).setText("仇神 " + fiveElements.getChouFiveElement());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
