/*
 * Stand-in for Amazon's in-app purchasing (billing, not had here): how a purchase ended, with
 * its receipt when it went through.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse {

    private final RequestStatus mStatus;
    private final String mSku;
    private final String mReceiptId;

    public PurchaseResponse(RequestStatus status, String sku, String receiptId) {
        mStatus = status;
        mSku = sku;
        mReceiptId = receiptId;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }

    public String getSku() {
        return mSku;
    }

    public String getReceiptId() {
        return mReceiptId;
    }
}
