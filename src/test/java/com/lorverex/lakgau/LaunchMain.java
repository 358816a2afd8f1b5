/*
 * Opens MainActivity in a 360 by 640 dp window with native graphics and prints the text of every
 * shown, on-screen TextView by walking the decor view tree. It draws the window into an ARGB
 * bitmap. If a dialog is showing, such as the first-run consent dialog when no consent is stored,
 * its texts are printed too and it is drawn centred over the screen. The bitmap is then written as
 * a PNG.
 */
package com.lorverex.lakgau;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does: MainActivity, launched by Robolectric (the Android host here).
 * Prints the texts its window shows and saves a PNG of the screen to target/main-screen.png.
 * Run with: mvn test -Dtest=LaunchMain (the plain test command leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== MainActivity");
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dv = dialog.getWindow().getDecorView();
			System.out.println("== Dialog");
			printTexts(dv);
			canvas.save();
			// Centres the dialog: with a 720 px wide screen and a 600 px wide dialog the shift is
			// (720 - 600) / 2 = 60 px. save and restore keep the shift from applying beyond this
			// one draw.
			canvas.translate((screen.getWidth() - dv.getWidth()) / 2f, (screen.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screen saved to " + png.getAbsolutePath());
	}

	private static void printTexts(View v) {
		// A view that is not shown hides its whole subtree, so returning here skips all its
		// children; getGlobalVisibleRect then drops texts clipped off the screen.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
