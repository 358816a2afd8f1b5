// Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served here: no key, no network.
// A plain coloured area over China: a tap reads its point linearly, 73°E at the left edge to 135°E
// at the right, 54°N at the top to 18°N at the bottom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFB3D9F2);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null && getWidth() > 0 && getHeight() > 0) {
			double longitude = 73 + 62.0 * event.getX() / getWidth();
			double latitude = 54 - 36.0 * event.getY() / getHeight();
			map.clickListener.onMapClick(new LatLng(latitude, longitude));
		}
		return true;
	}
}
