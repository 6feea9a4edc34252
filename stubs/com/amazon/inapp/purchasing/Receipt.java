/*
 * Stand-in for Amazon in-app purchasing's receipt.
 */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;
	private final Item.ItemType itemType;

	public Receipt(String sku, Item.ItemType itemType) {
		this.sku = sku;
		this.itemType = itemType;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}
}
