/*
 * Tests how AdManager picks an ad network, passes ad start and end to the game, handles the back
 * button and detects the internet. Each test launches the activity through GameTest.launch, with
 * every network at no fill. It then turns the networks' fill switches on one at a time and checks
 * the result of showAds, the SDKs' log lines and the recorded native calls. Connectivity is driven
 * through Robolectric's shadow of the game's ConnectivityManager.
 */
package com.velmeria.bubblebreakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chartboost.sdk.Chartboost;
import com.heyzap.sdk.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AdManagerTest extends GameTest {

	/**
	 * Robolectric's shadow of the game's ConnectivityManager, so a test can set or clear the
	 * active network that AdManager sees.
	 */
	private static ShadowConnectivityManager connectivity(BubbleBreakerFree game) {
		return shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * AdColony first, then a cached Chartboost interstitial, then Heyzap; false offline or
	 * with no ad.
	 */
	@Test
	public void showAdsTakesTheFirstNetworkWithAnAd() {
		BubbleBreakerFree game = launch("google").get();
		assertFalse(AdManager.showAds());
		// Two cacheInterstitial lines: one from launch setup and one from this failed showAds,
		// since nothing had fill.
		assertEquals(2, logged("Chartboost", "cacheInterstitial"));

		// Heyzap's display logs "display" and runs onShow then onHide at once, so the ad is over
		// before showAds returns.
		InterstitialAd.setFill(true);
		assertTrue(AdManager.showAds());
		assertEquals(1, logged("Heyzap", "display"));

		// The fallback to Heyzap asks Chartboost for an interstitial, which the next call shows.
		Chartboost.setFill(true);
		// Chartboost has fill but nothing is cached yet, so this call still goes to Heyzap
		// (display count 2).
		assertTrue(AdManager.showAds());
		assertEquals(2, logged("Heyzap", "display"));
		assertTrue(AdManager.showAds());
		assertEquals(1, logged("Chartboost", "showInterstitial"));
		// showInterstitial clears the cached flag, so true here means cacheInterstitial ran again
		// after the show while fill was still on.
		assertTrue(Chartboost.sharedChartboost().hasCachedInterstitial());

		AdColony.setFill(true);
		// AdColony is chosen even though a Chartboost interstitial is cached: showInterstitial
		// stays at 1.
		assertTrue(AdManager.showAds());
		assertEquals(1, logged("AdColony", "show"));
		assertEquals(1, logged("Chartboost", "showInterstitial"));

		connectivity(game).setActiveNetworkInfo(null);
		// With no active network showAds gives false even though AdColony has fill, and AdColony's
		// show count does not move.
		assertFalse(AdManager.showAds());
		assertEquals(1, logged("AdColony", "show"));
	}

	@Test
	public void adStartAndEndReachTheGame() {
		launch("google");
		AdColony.setFill(true);
		AdManager.showAds();
		assertEquals("onCallBackAdsStart;onCallBackAdsEnd;", nativeCalls());

		// AdColony off and Chartboost not yet filled, so this call falls to Heyzap, whose show and
		// hide both arrive at once.
		AdColony.setFill(false);
		InterstitialAd.setFill(true);
		AdManager.showAds();
		assertEquals("onCallBackAdsStart;onCallBackAdsEnd;".repeat(2), nativeCalls());

		Chartboost.setFill(true);
		// Caching directly, with fill on, makes the next showAds pick Chartboost. Its interstitial
		// stays open, so only the start callback is appended.
		Chartboost.sharedChartboost().cacheInterstitial();
		AdManager.showAds();
		assertEquals("onCallBackAdsStart;onCallBackAdsEnd;".repeat(2) + "onCallBackAdsStart;", nativeCalls());
	}

	@Test
	public void backClosesAnOpenInterstitialElseFinishes() {
		// Fill is on before launch, so the launch's cacheInterstitial already caches and the first
		// showAds opens the interstitial.
		Chartboost.setFill(true);
		BubbleBreakerFree game = launch("google").get();
		AdManager.showAds();
		// Clears the calls recorded so far, so only what the back presses cause is checked.
		System.clearProperty("native.calls");

		// The first back press closes the open interstitial, which sends onCallBackAdsEnd, and the
		// activity stays.
		game.onBackPressed();
		assertEquals("onCallBackAdsEnd;", nativeCalls());
		assertFalse(game.isFinishing());

		// With nothing open the second press finishes the activity and sends no further native
		// call.
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertEquals("onCallBackAdsEnd;", nativeCalls());
	}

	@Test
	public void isConnectedToInternetFollowsTheActiveNetwork() {
		BubbleBreakerFree game = launch("google").get();
		// Robolectric starts with a connected active network.
		assertTrue(AdManager.isConnectedToInternet());

		connectivity(game).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		// A network that is still CONNECTING counts as connected; DISCONNECTED and no network do
		// not.
		assertTrue(AdManager.isConnectedToInternet());
		connectivity(game).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(AdManager.isConnectedToInternet());
		connectivity(game).setActiveNetworkInfo(null);
		assertFalse(AdManager.isConnectedToInternet());

		// With no main activity the answer is false.
		AdManager.setMainActivity(null);
		assertFalse(AdManager.isConnectedToInternet());
	}
}
