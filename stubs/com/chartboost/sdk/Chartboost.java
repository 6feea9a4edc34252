/*
 * Stand-in for the Chartboost ad SDK. There is no ad server here: no interstitial is cached
 * until a test switches the fill on. A shown interstitial stays open until onBackPressed closes
 * it; the delegate is told of each step.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final String LOCATION = "Default";
	private static final Chartboost shared = new Chartboost();
	private static boolean fill;
	private ChartboostDelegate delegate;
	private boolean cached;
	private boolean open;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	/** Test switch: whether the ad server has an interstitial to give. */
	public static void setFill(boolean hasFill) {
		fill = hasFill;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate chartboostDelegate) {
		Log.i(TAG, "onCreate " + appId + " " + appSignature);
		delegate = chartboostDelegate;
		cached = false;
		open = false;
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void cacheInterstitial() {
		Log.i(TAG, "cacheInterstitial");
		if (!delegate.shouldRequestInterstitial(LOCATION))
			return;
		cached = fill;
		if (cached)
			delegate.didCacheInterstitial(LOCATION);
		else
			delegate.didFailToLoadInterstitial(LOCATION);
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	public void showInterstitial() {
		if (!cached || !delegate.shouldDisplayInterstitial(LOCATION))
			return;
		Log.i(TAG, "showInterstitial");
		cached = false;
		open = true;
		delegate.didShowInterstitial(LOCATION);
	}

	public boolean onBackPressed() {
		if (!open)
			return false;
		open = false;
		delegate.didCloseInterstitial(LOCATION);
		return true;
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
