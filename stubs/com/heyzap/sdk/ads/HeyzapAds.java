/*
 * Stand-in for the Heyzap ad SDK: start and the status listener that InterstitialAd reports to.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class HeyzapAds {
	static OnStatusListener listener;

	public interface OnStatusListener {
		void onShow(String tag);
		void onClick(String tag);
		void onHide(String tag);
		void onFailedToShow(String tag);
		void onAvailable(String tag);
		void onFailedToFetch(String tag);
	}

	public static void start(Activity activity) {
		Log.i("Heyzap", "start");
	}

	public static void setOnStatusListener(OnStatusListener statusListener) {
		listener = statusListener;
	}
}
