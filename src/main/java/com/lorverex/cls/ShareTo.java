/*
 * Captures an activity's window as a PNG in app-specific external storage and hands an image file
 * to other apps through ACTION_SEND. The target is either one app fixed by package, and optionally
 * by activity, or the system chooser. Sharing needs a File, so a Uri from takeScreenShot goes
 * through uri2File first; each share sends a FileProvider content Uri with mTitle as the text.
 */
package com.lorverex.cls;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图与分享: saves a screenshot in an album folder and sends it to WeChat, QQ, Weibo or any app.
 */
public class ShareTo {
	private static final String AUTHORITY = "com.lorverex.lakgau.fileprovider";

	private Context mContext;
	private String mTitle;

	public ShareTo(Context context, String title) {
		mContext = context;
		mTitle = title;
	}

	/**
	 * Draws the activity's window into a PNG under the app's Pictures folder plus dir (e.g. "/六爻"),
	 * registers it with the media store and returns its file Uri, or null when it could not.
	 */
	public Uri takeScreenShot(Activity activity, String dir) {
		View view = activity.getWindow().getDecorView();
		// A window that is not yet laid out has zero size, and Bitmap.createBitmap would throw for
		// it.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (pictures == null) {
			return null;
		}
		// dir is joined as text, so it must begin with a path separator.
		File album = new File(pictures + dir);
		// The millisecond timestamp gives each capture its own file name.
		File file = new File(album, "lakgau_" + System.currentTimeMillis() + ".png");
		try {
			// If mkdirs fails, opening the stream throws FileNotFoundException, an IOException,
			// and the method returns null.
			album.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled on success and on failure; nothing needs it once compress has
			// written it.
			bitmap.recycle();
		}
		// The scan runs asynchronously with no callback, so the Uri can be returned before the
		// media store has indexed the file.
		MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
				new String[]{"image/png"}, null);
		return Uri.fromFile(file);
	}

	public File uri2File(Activity activity, Uri uri) {
		return new File(uri.getPath());
	}

	public void shareToWechatTimeLine(File file) {
		share(file, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信");
	}

	public void shareToWechatFriend(File file) {
		share(file, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
	}

	public void shareToQQFriend(File file) {
		share(file, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ");
	}

	public void shareToWeibo(File file) {
		share(file, "com.sina.weibo", null, "微博");
	}

	public void shareToAll(File file) {
		if (file == null) {
			Toast.makeText(mContext, "截图失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mContext.startActivity(Intent.createChooser(imageIntent(file), mTitle));
	}

	/**
	 * Sends the image to one app, to its given screen when cls is not null.
	 */
	private void share(File file, String pkg, String cls, String appName) {
		if (file == null) {
			Toast.makeText(mContext, "截图失败", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// getPackageInfo serves only as an installed check; NameNotFoundException means the
			// target app is absent.
			mContext.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(mContext, "未安装" + appName, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = imageIntent(file);
		if (cls == null) {
			// Without an activity name, the target app picks its own ACTION_SEND screen.
			intent.setPackage(pkg);
		} else {
			intent.setComponent(new ComponentName(pkg, cls));
		}
		mContext.startActivity(intent);
	}

	private Intent imageIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, AUTHORITY, file));
		intent.putExtra(Intent.EXTRA_TEXT, mTitle);
		// The read grant lets the receiving app open the content Uri without any storage
		// permission of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
