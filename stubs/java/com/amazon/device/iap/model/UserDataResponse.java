/*
 * Stand-in for Amazon's in-app purchasing (billing, not had here): the answer about the user.
 */
package com.amazon.device.iap.model;

public final class UserDataResponse {

    private final RequestStatus mStatus;

    public UserDataResponse(RequestStatus status) {
        mStatus = status;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }
}
