/*
 * Stand-in for the AdColony video ad SDK. There is no ad server here: no video is ready until
 * a test switches the fill on.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class AdColony {
	static final String TAG = "AdColony";
	static boolean configured;
	private static boolean fill;

	/** Test switch: whether the ad server has a video to give. */
	public static void setFill(boolean hasFill) {
		fill = hasFill;
	}

	static boolean hasFill() {
		return configured && fill;
	}

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		Log.i(TAG, "configure " + clientOptions + " " + appId + " " + zoneIds.length + " zones");
		configured = true;
	}

	public static void pause() {
		Log.i(TAG, "pause");
	}

	public static void resume(Activity activity) {
		Log.i(TAG, "resume");
	}
}
