/*
 * Stand-in for Amazon in-app purchasing. There is no store here, so it answers unpaid, later on
 * the main thread as the SDK does: the SDK is available in sandbox mode, the user id comes from
 * the system property amazon.user, every asked SKU is unavailable, a purchase FAILS unless a
 * test sets another status, and purchase updates carry no receipts.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

public final class PurchasingManager {
	private static final String TAG = "PurchasingManager";
	private static PurchasingObserver observer;
	private static PurchaseResponse.PurchaseRequestStatus purchaseStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;
	private static int lastRequestId;

	/** Test switch: the status that the next purchases answer with. */
	public static void setPurchaseRequestStatus(PurchaseResponse.PurchaseRequestStatus status) {
		purchaseStatus = status;
	}

	private static String userId() {
		return System.getProperty("amazon.user", "sandbox-user");
	}

	private static String answer(Runnable response) {
		new Handler(Looper.getMainLooper()).post(response);
		return String.valueOf(++lastRequestId);
	}

	public static void registerObserver(PurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		answer(() -> purchasingObserver.onSdkAvailable(true));
	}

	public static String initiateGetUserIdRequest() {
		Log.i(TAG, "user id request");
		final String userId = userId();
		return answer(() -> observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId)));
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		Log.i(TAG, "item data request " + skus);
		return answer(() -> observer.onItemDataResponse(new ItemDataResponse(
				ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, skus, Collections.emptyMap())));
	}

	public static String initiatePurchaseRequest(String sku) {
		Log.i(TAG, "purchase request " + sku);
		final String requestId = String.valueOf(lastRequestId + 1);
		final String userId = userId();
		final PurchaseResponse.PurchaseRequestStatus status = purchaseStatus;
		final Receipt receipt = status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ? new Receipt(sku, Item.ItemType.ENTITLED) : null;
		return answer(() -> observer.onPurchaseResponse(new PurchaseResponse(requestId, userId, status, receipt)));
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		Log.i(TAG, "purchase updates request " + offset);
		final String userId = userId();
		return answer(() -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(userId,
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, Collections.emptySet(), Collections.emptySet(), offset, false)));
	}
}
