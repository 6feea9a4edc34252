/*
 * Tests the activity's setup and teardown of the ad and analytics SDKs through its lifecycle, the
 * store choice read from the appstore property, and the rate prompt. The prompt's launch count and
 * first-launch date stay in the "apprater" preferences between launches within one test. So each
 * rate test builds up launches by calling launch again and again, and counts dialogs with
 * Robolectric's ShadowDialog.
 */
package com.velmeria.bubblebreakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BubbleBreakerFreeTest extends GameTest {

	/**
	 * The README's start: -Dappstore picks the store (google when unset).
	 */
	@Test
	public void launchSetsUpTheGameAndItsAdsThroughTheLifecycle() {
		// The launcher intent resolves to BubbleBreakerFree, so launch starts the activity the
		// manifest marks as the launcher.
		assertEquals(BubbleBreakerFree.class.getName(), launcherIntent().getComponent().getClassName());
		// The store comes from the appstore property (google when unset), so the same test can be
		// run for either store.
		String store = System.getProperty("appstore", "google");
		boolean amazon = store.equals("amazon");
		ActivityController<BubbleBreakerFree> controller = launch(store);
		BubbleBreakerFree game = controller.get();

		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// AdColony is configured with the store in its version string and two zones, once per
		// launch.
		assertEquals(1, logged("AdColony", "configure version:1.1,store:" + (amazon ? "amazon" : "google")
				+ " YOUR_ADCOLONY_APP_ID 2 zones"));
		assertEquals(1, logged("Chartboost", amazon ? "onCreate YOUR_CHARTBOOST_AMAZON_APP_ID YOUR_CHARTBOOST_AMAZON_APP_SIGNATURE"
				: "onCreate YOUR_CHARTBOOST_APP_ID YOUR_CHARTBOOST_APP_SIGNATURE"));
		// After setup each SDK's start-up call is logged exactly once.
		assertEquals(1, logged("Chartboost", "startSession"));
		assertEquals(1, logged("Chartboost", "cacheInterstitial"));
		assertEquals(1, logged("Heyzap", "start"));
		assertEquals(1, logged("Chartboost", "onStart"));
		assertEquals(1, logged("Flurry", "session start YOUR_FLURRY_API_KEY"));
		assertEquals(1, logged("AdColony", "resume"));

		// Each later lifecycle step reaches its SDK: pause goes to AdColony, stop to Chartboost
		// and Flurry, destroy to Chartboost.
		controller.pause();
		assertEquals(1, logged("AdColony", "pause"));
		controller.stop();
		assertEquals(1, logged("Chartboost", "onStop"));
		assertEquals(1, logged("Flurry", "session end"));
		controller.destroy();
		assertEquals(1, logged("Chartboost", "onDestroy"));
	}

	@Test
	public void storeVersionFollowsTheNativeLibrary() {
		System.setProperty("appstore", "google");
		assertEquals(BubbleBreakerFree.APPSTORE_GOOGLE, BubbleBreakerFree.checkAppStoreVersion());
		System.setProperty("appstore", "amazon");
		assertEquals(BubbleBreakerFree.APPSTORE_AMAZON, BubbleBreakerFree.checkAppStoreVersion());
		// Any appstore value other than google or amazon gives APPSTORE_OTHER.
		System.setProperty("appstore", "other");
		assertEquals(BubbleBreakerFree.APPSTORE_OTHER, BubbleBreakerFree.checkAppStoreVersion());
	}

	/**
	 * Moves the stored first-launch date back 3 days (259,200,000 ms), which exactly meets the
	 * rater's check of now against first launch plus three days. Call it after a launch has stored
	 * the date.
	 */
	private static void firstLaunchedThreeDaysAgo() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - Duration.ofDays(3).toMillis()).commit();
	}

	/**
	 * Clicks a button of the newest dialog, then idles so work posted by the click runs before the
	 * next check.
	 */
	private static void answerPrompt(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/**
	 * Returns every dialog shown so far in the test, not only this launch's, so the expected
	 * numbers are running totals.
	 */
	private static int launchAndCountPrompts() {
		launch("google");
		return ShadowDialog.getShownDialogs().size();
	}

	/**
	 * Seven launches are needed; later asks again; rate opens the store page and stops asking.
	 */
	@Test
	public void ratePromptWaitsForLaunchesAndRateStopsIt() {
		// The first launch stores the date, which is then pushed back 3 days; launches 2 to 6 stay
		// under the 7-launch minimum.
		launchAndCountPrompts();
		firstLaunchedThreeDaysAgo();
		for (int launches = 2; launches < 7; launches++)
			assertEquals(0, launchAndCountPrompts());
		// The seventh launch is the first with both conditions met, so one dialog.
		assertEquals(1, launchAndCountPrompts());

		answerPrompt(AlertDialog.BUTTON_NEUTRAL);
		// "Later" stores nothing, so the eighth launch asks again: two dialogs in all.
		assertEquals(2, launchAndCountPrompts());

		BubbleBreakerFree game = (BubbleBreakerFree) BubbleBreakerFree.getContext();
		// The rate button stops the asking and opens the store page for the package; the next
		// launch adds no dialog, so the total stays 2.
		answerPrompt(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velmeria.bubblebreakerfree", store.getDataString());
		assertEquals(2, launchAndCountPrompts());
	}

	/**
	 * Three days are needed; no thanks stops asking; other stores are never asked.
	 */
	@Test
	public void ratePromptWaitsForDaysAndNoThanksStopsIt() {
		// Seven launches all within moments of the first reach the count, but no days have passed,
		// so none prompts.
		for (int launches = 1; launches <= 7; launches++)
			assertEquals(0, launchAndCountPrompts());
		firstLaunchedThreeDaysAgo();
		// An Amazon launch shows no prompt even with the date moved back; the next Google launch
		// does.
		launch("amazon");
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		assertEquals(1, launchAndCountPrompts());

		// "No thanks" also stops the asking: the total stays at 1.
		answerPrompt(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, launchAndCountPrompts());
	}
}
