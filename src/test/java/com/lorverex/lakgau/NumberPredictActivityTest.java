/*
 * Types into NumberPredictActivity's field and presses check. A valid number fills six result
 * fields from one row of StringNumPredict.numberPredict and shows layout_hidden0. Empty,
 * symbol-bearing or over-long input gives a toast and shows layout_hidden1 instead.
 */
package com.lorverex.lakgau;

import static com.lorverex.lakgau.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.lorverex.str.StringNumPredict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A typed number shows its row of StringNumPredict; empty input shows the hint panel. */
@RunWith(RobolectricTestRunner.class)
public class NumberPredictActivityTest {

	@Test
	public void numberShowsItsRowAndEmptyInputShowsHint() {
		NumberPredictActivity activity = Robolectric.buildActivity(NumberPredictActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.editText0);
		View check = activity.findViewById(R.id.btn_check);
		View result = activity.findViewById(R.id.layout_hidden0);
		View hint = activity.findViewById(R.id.layout_hidden1);

		input.setText("123");
		check.performClick();
		// The bracketed 43 selects row 42, so the shown number is one more than the row index, and
		// the six fields take that row's columns 0 to 5 in order.
		assertEquals("123 (43)", text(activity, R.id.tv_number));
		int[] fields = {R.id.tv_isgood, R.id.tv_goodspec, R.id.tv_imply, R.id.tv_poems, R.id.tv_assess, R.id.tv_nature};
		for (int i = 0; i < fields.length; i++) {
			assertEquals(StringNumPredict.numberPredict[42][i], text(activity, fields[i]));
		}
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(View.GONE, hint.getVisibility());

		input.setText("");
		check.performClick();
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, result.getVisibility());
		assertEquals(View.VISIBLE, hint.getVisibility());
	}

	/** Keypad symbols and over-long numbers are refused like empty input. */
	@Test
	public void symbolsAndTooManyDigitsShowHint() {
		NumberPredictActivity activity = Robolectric.buildActivity(NumberPredictActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.editText0);
		// A space among the digits and a 20-digit string are both refused with the invalid-input
		// toast, which differs from the toast for empty input.
		for (String bad : new String[]{"138 0013", "12345678901234567890"}) {
			input.setText(bad);
			activity.findViewById(R.id.btn_check).performClick();
			assertEquals("输入无效", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_hidden1).getVisibility());
		}
	}
}
