/*
 * Stand-in for Adobe Pass authorization (a sign-in service, not had here): it authorizes nobody;
 * every check answers that the request failed.
 */
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AccessEnabler {

    public interface Delegate {
        void setToken(String token, String resourceId);

        void tokenRequestFailed(String resourceId, String errorCode, String errorDescription);
    }

    private Delegate mDelegate;

    public static AccessEnabler getInstance(Context context) {
        return new AccessEnabler();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void checkAuthorization(final String resourceId) {
        final Delegate delegate = mDelegate;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.tokenRequestFailed(resourceId, "User Not Authorized", "Your TV provider does not authorize this video.");
            }
        });
    }
}
