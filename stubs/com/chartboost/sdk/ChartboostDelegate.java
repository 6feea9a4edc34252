/*
 * Stand-in for Chartboost's delegate: the callbacks the game's AdManager overrides.
 */
package com.chartboost.sdk;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitialsInFirstSession();
	boolean shouldDisplayInterstitial(String location);
	void didCacheInterstitial(String location);
	void didFailToLoadInterstitial(String location);
	void didDismissInterstitial(String location);
	void didCloseInterstitial(String location);
	void didClickInterstitial(String location);
	void didShowInterstitial(String location);
	boolean shouldRequestInterstitial(String location);
	boolean shouldDisplayLoadingViewForMoreApps();
	void didCacheMoreApps();
	boolean shouldDisplayMoreApps();
	void didFailToLoadMoreApps();
	void didDismissMoreApps();
	void didCloseMoreApps();
	void didClickMoreApps();
	void didShowMoreApps();
	void didFailToLoadUrl(String url);
	boolean shouldRequestMoreApps();
}
