// Stand-in for the map SDK's SDKInitializer (com.baidu.mapapi). No map engine is loaded: it only keeps the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
