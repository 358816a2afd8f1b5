/*
 * Shows one of two fixed texts, the user agreement or the privacy policy, chosen by the caller's
 * int extra, with a back button that closes the page.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户协议与隐私政策. The int extra "activity" picks the text: 0 the user agreement, 1 the privacy
 * policy.
 */
public class ProtoActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_proto);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		// Only the value 1 selects the privacy policy; a missing extra defaults to 0, and every
		// other number also shows the user agreement.
		if (getIntent().getIntExtra("activity", 0) == 1) {
			tv_title.setText(R.string.proto_priv_title);
			tv_content.setText(R.string.proto_priv_text);
		} else {
			tv_title.setText(R.string.proto_user_title);
			tv_content.setText(R.string.proto_user_text);
		}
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
