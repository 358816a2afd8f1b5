/*
 * Lets the user pick a point on the map view and returns only its longitude to the caller, as the
 * double extra "longitude" with RESULT_OK.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图选点: a tap on the map returns its longitude to UserAddActivity as the double "longitude".
 */
public class MapControlActivity extends Activity
{
	MapView mMapView;
	BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_control);

		ImageView img_back = (ImageView)findViewById(R.id.back);
		img_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Leaving by the back button sets no result, so the caller receives
				// RESULT_CANCELED with no data.
				finish();
			}
		});

		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{

			@Override
			public void onMapClick(LatLng point)
			{
				Intent intent = new Intent();
				// point.longitude is a double, so the caller reads it with getDoubleExtra; the
				// latitude is not passed.
				intent.putExtra("longitude", point.longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
