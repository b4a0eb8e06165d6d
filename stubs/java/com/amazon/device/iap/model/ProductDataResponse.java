/*
 * Stand-in for Amazon's in-app purchasing (billing, not had here): which products are on sale.
 */
package com.amazon.device.iap.model;

import java.util.Set;

public final class ProductDataResponse {

    private final RequestStatus mStatus;
    private final Set<String> mRequested;
    private final Set<String> mUnavailable;

    public ProductDataResponse(RequestStatus status, Set<String> requested, Set<String> unavailable) {
        mStatus = status;
        mRequested = requested;
        mUnavailable = unavailable;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }

    public Set<String> getRequestedSkus() {
        return mRequested;
    }

    public Set<String> getUnavailableSkus() {
        return mUnavailable;
    }
}
