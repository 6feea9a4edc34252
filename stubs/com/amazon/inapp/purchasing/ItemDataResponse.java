/*
 * Stand-in for Amazon in-app purchasing's item data answer.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse {
	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final ItemDataRequestStatus status;
	private final Set<String> unavailableSkus;
	private final Map<String, Item> itemData;

	public ItemDataResponse(ItemDataRequestStatus status, Set<String> unavailableSkus, Map<String, Item> itemData) {
		this.status = status;
		this.unavailableSkus = unavailableSkus;
		this.itemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}
}
