/*
 * Tests the Amazon purchase path. BubbleBreakerFree.upgradeGame sends a purchase through
 * PurchasingManager, whose answer is posted to the main looper and reaches the game's
 * AmazonInAppObserver only after idle(). Results are read from the native calls, from
 * PurchasingManager's log and from a preferences file per Amazon user holding hasUpgrade and
 * offset. The observer is taken by reflection from BubbleBreakerFree's static amazonObserver, so
 * the tests can feed it purchase-update and item-data responses directly.
 */
package com.velmeria.bubblebreakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.jirbo.adcolony.AdColony;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AmazonInAppObserverTest extends GameTest {
	/**
	 * The user id PurchasingManager answers with when amazon.user is unset; the user's preferences
	 * file carries this name.
	 */
	private static final String USER = "sandbox-user";
	private static final String AMAZON = "PurchasingManager";

	private static String sku() {
		return RuntimeEnvironment.getApplication().getString(R.string.upgradefull_sku);
	}

	private static SharedPreferences preferences(String user) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(user, Context.MODE_PRIVATE);
	}

	/**
	 * The field is static, so it is read with a null receiver; the lookup throws if the field is
	 * renamed.
	 */
	private static AmazonInAppObserver observer() throws Exception {
		Field observer = BubbleBreakerFree.class.getDeclaredField("amazonObserver");
		observer.setAccessible(true);
		return (AmazonInAppObserver) observer.get(null);
	}

	/**
	 * Clears the recorded calls first, so the returned string holds only this purchase's native
	 * calls. The idle runs the posted answer.
	 */
	private static String buy(PurchaseRequestStatus answer) {
		System.clearProperty("native.calls");
		PurchasingManager.setPurchaseRequestStatus(answer);
		BubbleBreakerFree.upgradeGame();
		idle();
		return nativeCalls();
	}

	/**
	 * The upgraded game shows no ads.
	 */
	@Test
	public void upgradeGameAnswersEachPurchaseStatus() {
		launch("amazon");
		// FAILED and INVALID_SKU each show their own dialog (1 and 2) and leave the game not
		// upgraded.
		assertEquals("displayDialog(1);", buy(PurchaseRequestStatus.FAILED));
		assertEquals("displayDialog(2);", buy(PurchaseRequestStatus.INVALID_SKU));
		assertFalse(BubbleBreakerFree.isGameUpgraded());
		assertEquals("onPurchaseUpdated;", buy(PurchaseRequestStatus.SUCCESSFUL));
		assertTrue(BubbleBreakerFree.isGameUpgraded());

		// Clearing the stored flag lets a further purchase go out. ALREADY_ENTITLED shows dialog 0
		// and still upgrades the game.
		preferences(USER).edit().putBoolean("hasUpgrade", false).commit();
		assertEquals("displayDialog(0);onPurchaseUpdated;", buy(PurchaseRequestStatus.ALREADY_ENTITLED));
		assertTrue(BubbleBreakerFree.isGameUpgraded());
		// One purchase request for each of the four buys so far.
		assertEquals(4, logged(AMAZON, "purchase request " + sku()));

		// Once upgraded, another buy sends no purchase request (the count checked at the end is
		// still 4) and reaches the game with nothing.
		assertEquals("", buy(PurchaseRequestStatus.SUCCESSFUL));
		AdColony.setFill(true);
		// showAds still returns true, but no ad start or end reaches the upgraded game.
		assertTrue(AdManager.showAds());
		assertEquals("", nativeCalls());
		Robolectric.buildActivity(BubbleBreakerFree.class, launcherIntent()).create();
		// The count stays at 1, the launch's own, so creating the activity again once upgraded
		// does not set Chartboost up.
		assertEquals(1, logged("Chartboost", "onCreate YOUR_CHARTBOOST_AMAZON_APP_ID YOUR_CHARTBOOST_AMAZON_APP_SIGNATURE"));

		preferences(USER).edit().putBoolean("hasUpgrade", false).commit();
		// Under the Google store the buy sends no Amazon purchase request, even with the flag
		// cleared.
		System.setProperty("appstore", "google");
		buy(PurchaseRequestStatus.SUCCESSFUL);
		assertEquals(4, logged(AMAZON, "purchase request " + sku()));
	}

	@Test
	public void startSyncsPurchasesFromTheUsersOffset() throws Exception {
		// Stores offset 41 before launch, so the launch's purchase-updates sync resumes from there
		// instead of the beginning.
		preferences(USER).edit().putString("offset", "41").commit();
		ActivityController<BubbleBreakerFree> game = launch("amazon");
		assertEquals(2, logged(AMAZON, "purchase updates request 41"));
		assertTrue(nativeCalls().startsWith("onPurchaseUpdated;"));

		System.clearProperty("native.calls");
		// An entitled receipt upgrades the game and stores offset 42. Because more is true, the
		// observer asks for the next page from 42 at once.
		observer().onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(USER, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				Set.of(new Receipt(sku(), Item.ItemType.ENTITLED)), Set.of(), Offset.fromString("42"), true));
		idle();
		assertTrue(BubbleBreakerFree.isGameUpgraded());
		assertEquals("42", preferences(USER).getString("offset", null));
		assertEquals(1, logged(AMAZON, "purchase updates request 42"));
		assertEquals("onPurchaseUpdated;onPurchaseUpdated;", nativeCalls());

		// A revoked SKU on the last page (more false) takes the upgrade away.
		observer().onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(USER, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				Set.of(), Set.of(sku()), Offset.fromString("43"), false));
		idle();
		assertFalse(BubbleBreakerFree.isGameUpgraded());

		System.clearProperty("native.calls");
		// A response for a user other than the current one changes nothing and reaches the game
		// with no call.
		observer().onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("another-user", PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				Set.of(new Receipt(sku(), Item.ItemType.ENTITLED)), Set.of(), Offset.fromString("44"), false));
		idle();
		assertFalse(BubbleBreakerFree.isGameUpgraded());
		assertEquals("", nativeCalls());

		// The new user has no stored offset, so the sync starts from BEGINNING, and the upgrade is
		// kept in that user's own preferences.
		System.setProperty("amazon.user", "another-user");
		buy(PurchaseRequestStatus.SUCCESSFUL);
		assertEquals(1, logged(AMAZON, "purchase updates request BEGINNING"));
		assertTrue(preferences("another-user").getBoolean("hasUpgrade", false));
		assertTrue(BubbleBreakerFree.isGameUpgraded());

		game.pause().resume();
		// After pause and resume the user id has been asked for three times in all.
		assertEquals(3, logged(AMAZON, "user id request"));
	}

	@Test
	public void itemDataIsLogged() throws Exception {
		launch("amazon");
		// PurchasingManager answers the launch's item-data request with every asked SKU
		// unavailable, which the observer logs once.
		assertEquals(1, logged("Amazon in App", "Unavailable SKU:" + sku()));

		// A successful answer with item data is logged as title, type, SKU, price and description.
		observer().onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, Set.of(),
				Map.of(sku(), new Item(sku(), Item.ItemType.ENTITLED, "$0.99", "Full upgrade", "No ads"))));
		idle();
		assertEquals(1, logged("Amazon in App", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
				"Full upgrade", "ENTITLED", sku(), "$0.99", "No ads")));
	}
}
