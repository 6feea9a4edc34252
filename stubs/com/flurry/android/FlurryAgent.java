/*
 * Stand-in for Flurry analytics: session start and end are only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "Flurry";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}
}
