// Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served here: no key, no network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
