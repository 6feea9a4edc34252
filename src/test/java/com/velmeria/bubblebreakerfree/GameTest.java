/*
 * Base class for the game tests, run under Robolectric. Before each test it saves the store and
 * Amazon-user properties, clears the recorded native calls, makes AsyncTasks run inline and sets
 * every ad network to no fill and purchases to FAILED. After each test it puts the two properties
 * back. Its helpers launch the activity as the launcher would, run posted main-looper work, read
 * the recorded native calls and count log lines.
 */
package com.velmeria.bubblebreakerfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.chartboost.sdk.Chartboost;
import com.heyzap.sdk.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Launches the game as its launcher does, with the stand-ins back at no fill and unpaid, and
 * reads what reached the native game and the stand-ins' logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * System properties are JVM-wide, so these two are saved and restored to keep one test's store
	 * or user from leaking into the next.
	 */
	private static final String[] SETTINGS = { "appstore", "amazon.user" };
	private final String[] settings = new String[SETTINGS.length];

	@Before
	public void resetStandIns() {
		for (int i = 0; i < SETTINGS.length; i++)
			settings[i] = System.getProperty(SETTINGS[i]);
		System.clearProperty("native.calls");
		// Runs AsyncTasks on the calling thread, so their work is done before the test's next
		// line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Chartboost.setFill(false);
		InterstitialAd.setFill(false);
		AdColony.setFill(false);
		PurchasingManager.setPurchaseRequestStatus(PurchaseResponse.PurchaseRequestStatus.FAILED);
	}

	@After
	public void restoreSettings() {
		for (int i = 0; i < SETTINGS.length; i++) {
			// A null saved value means the property was unset; setProperty would throw
			// NullPointerException on null, so it is cleared instead.
			if (settings[i] == null)
				System.clearProperty(SETTINGS[i]);
			else
				System.setProperty(SETTINGS[i], settings[i]);
		}
	}

	static Intent launcherIntent() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static ActivityController<BubbleBreakerFree> launch(String store) {
		System.setProperty("appstore", store);
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// fully started.
		return Robolectric.buildActivity(BubbleBreakerFree.class, launcherIntent()).setup();
	}

	static void idle() {
		// Robolectric's main looper is paused, so posted work, such as PurchasingManager's
		// answers, runs only here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String nativeCalls() {
		// Gives the empty string when no call has been recorded since the last clear; recorded
		// calls end in ";", e.g. "onCallBackAdsStart;onCallBackAdsEnd;".
		return System.getProperty("native.calls", "");
	}

	/**
	 * Counts exact message matches under the tag. Logs pile up over the whole test, so counts
	 * include every earlier launch in it.
	 */
	static int logged(String tag, String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				count++;
		return count;
	}
}
