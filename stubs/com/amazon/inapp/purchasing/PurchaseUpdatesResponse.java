/*
 * Stand-in for Amazon in-app purchasing's purchase updates answer: one page of receipts.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final String userId;
	private final PurchaseUpdatesRequestStatus status;
	private final Set<Receipt> receipts;
	private final Set<String> revokedSkus;
	private final Offset offset;
	private final boolean more;

	public PurchaseUpdatesResponse(String userId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts,
			Set<String> revokedSkus, Offset offset, boolean more) {
		this.userId = userId;
		this.status = status;
		this.receipts = receipts;
		this.revokedSkus = revokedSkus;
		this.offset = offset;
		this.more = more;
	}

	public String getUserId() {
		return userId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}

	public Set<Receipt> getReceipts() {
		return receipts;
	}

	public Set<String> getRevokedSkus() {
		return revokedSkus;
	}

	public Offset getOffset() {
		return offset;
	}

	public boolean isMore() {
		return more;
	}
}
