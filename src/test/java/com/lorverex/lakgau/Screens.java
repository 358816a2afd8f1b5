package com.lorverex.lakgau;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the main screen past the consent dialog, and a TextView's text. */
final class Screens {

	private Screens() {
	}

	/** MainActivity with consent already stored in prefs "userInfo", so no dialog shows. */
	static MainActivity startMain() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.edit().putInt("start", 1).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
