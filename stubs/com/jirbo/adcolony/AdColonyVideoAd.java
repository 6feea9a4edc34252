/*
 * Stand-in for AdColony's video ad: ready when AdColony is configured and has fill; a shown
 * video plays through at once: started, then finished.
 */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd extends AdColonyAd {
	private AdColonyAdListener listener;

	public AdColonyVideoAd withListener(AdColonyAdListener adListener) {
		listener = adListener;
		return this;
	}

	public boolean isReady() {
		return AdColony.hasFill();
	}

	public void show() {
		if (!isReady())
			return;
		Log.i(AdColony.TAG, "show");
		listener.onAdColonyAdStarted(this);
		listener.onAdColonyAdAttemptFinished(this);
	}
}
