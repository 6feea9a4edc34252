/*
 * Connects the game to the AdColony, Chartboost and Heyzap ad libraries and reports when an ad
 * starts or ends to native game code through the two native callbacks. The constructor stores the
 * activity in a static field, and the static helpers isConnectedToInternet and showAds read that
 * field, so an AdManager must be built before they are useful; until then a non-upgraded game gets
 * false from both. Lifecycle methods forward the activity's events to AdColony or Chartboost, and
 * all but onBackPressed do so only while the game is not upgraded. The libraries' show and close
 * callbacks all lead to onCallBackAdsStart or onCallBackAdsEnd.
 */
package com.velmeria.bubblebreakerfree;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdManager {
	/**
	 * Static so the static helpers can reach the activity without an instance; each new AdManager
	 * overwrites it.
	 */
	private static Cocos2dxActivity mainActivity;

	public AdManager(Cocos2dxActivity mainActivity) {
		// Store the main activity and initialize the ad networks.
		setMainActivity(mainActivity);
		initAdNetworks();

	}

	private void initAdNetworks() {
		// Ad networks are only initialized for the non-upgraded game.
		if(!BubbleBreakerFree.isGameUpgraded()){
			initAdcolony();
			initChartBoost();
			initVungle();
			initHeyzap();
		}
	}

	/**
	 * Heyzap events only matter for show and hide, which map to the native start and end
	 * callbacks; fetch, click and failure events are ignored.
	 */
	private void initHeyzap() {
		HeyzapAds.start(this.getMainActivity());
		HeyzapAds.setOnStatusListener(new HeyzapAds.OnStatusListener() {

			@Override
			public void onHide(String tag) {
				onAdsEnd();
			}

			@Override
			public void onClick(String tag) {
				
				 
			}

			@Override
			public void onAvailable(String tag) {
				
			}

			@Override
			public void onFailedToFetch(String tag) {
				
			}

			@Override
			public void onShow(String tag) {
				onAdsStart();
				 
			}

			@Override
			public void onFailedToShow(String tag) {
				
				 
			}
		});
		
		
	}

	private void initPlayHaven() {
	}

	private void initVungle() {
	}

	private void initChartBoost() {
		// configure Chartboost
		String appId = "YOUR_CHARTBOOST_APP_ID";					// Common/Global
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";			// Common/Global
		
		// The Amazon store selects the Amazon credentials; anything else keeps the common ones.
		if (BubbleBreakerFree.checkAppStoreVersion()==BubbleBreakerFree.APPSTORE_AMAZON)
		{
			appId = "YOUR_CHARTBOOST_AMAZON_APP_ID";					// Amazon	
			appSignature = "YOUR_CHARTBOOST_AMAZON_APP_SIGNATURE";		// Amazon
		}
		// Every should* query answers true, so Chartboost may request and display interstitials
		// and More Apps pages, even in the first session; the show and close events of both kinds
		// become native start and end calls.
		Chartboost.sharedChartboost().onCreate(this.getMainActivity(),
				appId, appSignature, new ChartboostDelegate() {
					@Override
					public boolean shouldRequestInterstitialsInFirstSession() {
						return true;
					}

					/*
					 * Chartboost delegate for all of the interstitial sections below
					 */
					@Override
					public boolean shouldDisplayInterstitial(String location) {
						return true;
					}

					@Override
					public void didCacheInterstitial(String location) {}

					@Override
					public void didFailToLoadInterstitial(String location) {}

					@Override
					public void didDismissInterstitial(String location) {}

					@Override
					public void didCloseInterstitial(String location) {
						onAdsEnd();
					}

					@Override
					public void didClickInterstitial(String location) {}

					/*
					 * Chartboost delegate for all of the interstitial sections above
					 */

					@Override
					public boolean shouldRequestInterstitial(String location) {
						return true;
					}

					@Override
					public boolean shouldDisplayLoadingViewForMoreApps() {
						return true;
					}

					@Override
					public void didCacheMoreApps() {}

					/*
					 * Chartboost delegate for all of the more apps sections below
					 */

					@Override
					public boolean shouldDisplayMoreApps() {
						return true;
					}

					@Override
					public void didFailToLoadMoreApps() {}

					@Override
					public void didDismissMoreApps() {}

					@Override
					public void didCloseMoreApps() {
						onAdsEnd();
					}

					@Override
					public void didClickMoreApps() {}

					@Override
					public void didShowInterstitial(String location) {
						onAdsStart();
					}

					@Override
					public void didShowMoreApps() {
						onAdsStart();

					}

					@Override
					public void didFailToLoadUrl(String url) {}

					/*
					 * Chartboost delegate for all of the more apps sections above
					 */

					@Override
					public boolean shouldRequestMoreApps() {
						return true;
					}

				});

		// Notify the beginning of a user session.
		Chartboost.sharedChartboost().startSession();
		// Caching right away lets the hasCachedInterstitial check in showAds succeed on its first
		// call.
		Chartboost.sharedChartboost().cacheInterstitial();
	}

	private void initAdcolony() {
		// The store tag follows the same rule as Chartboost: the Amazon store switches it to amazon.
		String version="version:1.1,store:google";
		if (BubbleBreakerFree.checkAppStoreVersion()==BubbleBreakerFree.APPSTORE_AMAZON){
			version = "version:1.1,store:amazon";
		}
		// Configure Adcolony with the app ID and two zone IDs.
		AdColony.configure(this.getMainActivity(), version
				, "YOUR_ADCOLONY_APP_ID",
				"YOUR_ADCOLONY_ZONE_ID_1",
				"YOUR_ADCOLONY_ZONE_ID_2");
	}

	private void initKiip() {
	}

	/**
	 * AdColony needs both pause and resume forwarded from the activity, using the same upgrade
	 * gate as initialization.
	 */
	public void onPause() {
		if(!BubbleBreakerFree.isGameUpgraded()){
			AdColony.pause();
		}
	}

	public void onResume() {
		if(!BubbleBreakerFree.isGameUpgraded()){
			AdColony.resume(this.getMainActivity());
		}
	}

	public void onStart() {
		if(!BubbleBreakerFree.isGameUpgraded()){
			Chartboost.sharedChartboost().onStart(this.getMainActivity());
		}
	}

	public void onStop() {
		if(!BubbleBreakerFree.isGameUpgraded()){
			Chartboost.sharedChartboost().onStop(this.getMainActivity());
		}
	}

	public void onDestroy() {
		if(!BubbleBreakerFree.isGameUpgraded()){
			Chartboost.sharedChartboost().onDestroy(this.getMainActivity());
		}
	}

	/**
	 * Not gated on the upgrade flag, unlike the other hooks; the caller gets Chartboost's answer
	 * on whether it handled the back press.
	 */
	public boolean onBackPressed() {
		return Chartboost.sharedChartboost().onBackPressed();
	}

	/**
	 * Any missing link (no activity yet, no connectivity service, no active network) leaves the
	 * result false; it is true only for a network that is connected or still connecting.
	 */
	static public boolean isConnectedToInternet() {
		NetworkInfo netInfo;

		ConnectivityManager cm;
		boolean connected = false;

		if (AdManager.getMainActivity() != null) {
			cm = (ConnectivityManager) AdManager.getMainActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null) {
					connected = netInfo.isConnectedOrConnecting();
				}
			}
		}
		return connected;
	}

	/**
	 * Networks are tried in a fixed order: a ready AdColony video, then a cached Chartboost
	 * interstitial, then a Heyzap interstitial. The result is false when offline or when none has
	 * an ad. It is true when one was shown, and also for an upgraded game, where nothing is shown
	 * and no network check is made.
	 */
	static public boolean showAds() {
		if (!BubbleBreakerFree.isGameUpgraded()){
			if (isConnectedToInternet() == false) {
	
				return false;
			}
	
			// AdColony reports the end of every attempt, played or not, as the end callback, so
			// the native side gets an end even if the video never ran.
			final AdColonyVideoAd adcolony = new AdColonyVideoAd()
					.withListener(new AdColonyAdListener() {
						@Override
						public void onAdColonyAdAttemptFinished(
								final AdColonyAd ad) {
							AdManager.onCallBackAdsEnd();
						}
	
						@Override
						public void onAdColonyAdStarted(AdColonyAd ad) {
							onCallBackAdsStart();
						}
					});
	
			
			if (adcolony.isReady()) {
				adcolony.show();
			} else if (Chartboost.sharedChartboost().hasCachedInterstitial()) {
				Chartboost.sharedChartboost().showInterstitial();
				Chartboost.sharedChartboost().cacheInterstitial(); // Cache an
																	// ad for the
																	// next
																	// potential
																	// display
																	// call
			} else {
				// Chartboost had nothing cached, so a request is made for a later call before
				// falling back to Heyzap.
				Chartboost.sharedChartboost().cacheInterstitial();
				if (InterstitialAd.isAvailable()) {
					InterstitialAd.display(getMainActivity());
				} else {
					return false; // no ad shown
				}
			}
		}
		return true;
	}

	/**
	 * Instance wrappers that the Heyzap and Chartboost listeners call; they only forward to the
	 * static native callbacks.
	 */
	public void onAdsStart() {
		onCallBackAdsStart();
	}

	public void onAdsEnd() {
		onCallBackAdsEnd();
	}

	public static void submitToRewardNetwork(String packageName) {
		return;
	}

	public static Cocos2dxActivity getMainActivity() {
		return mainActivity;
	}

	public static void setMainActivity(Cocos2dxActivity mainActivity) {
		AdManager.mainActivity = mainActivity;
	}
	
	private static native void onCallBackAdsEnd();
	private static native void onCallBackAdsStart();

}
