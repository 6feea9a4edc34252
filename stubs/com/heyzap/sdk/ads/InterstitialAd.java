/*
 * Stand-in for Heyzap's interstitial. There is no ad server here: none is available until a
 * test switches the fill on. A displayed ad plays through at once: shown, then hidden.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "default";
	private static boolean fill;

	/** Test switch: whether the ad server has an interstitial to give. */
	public static void setFill(boolean hasFill) {
		fill = hasFill;
	}

	public static boolean isAvailable() {
		return fill;
	}

	public static void display(Activity activity) {
		if (!fill) {
			HeyzapAds.listener.onFailedToShow(TAG);
			return;
		}
		Log.i("Heyzap", "display");
		HeyzapAds.listener.onShow(TAG);
		HeyzapAds.listener.onHide(TAG);
	}
}
