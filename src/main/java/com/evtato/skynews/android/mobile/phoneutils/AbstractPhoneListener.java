package com.evtato.skynews.android.mobile.phoneutils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells when a phone call starts (it rings or is made) and when it ends.
 */
public abstract class AbstractPhoneListener extends PhoneStateListener {

    private boolean mInCall;

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (mInCall) {
                mInCall = false;
                onPhoneCallEnded();
            }
        } else if (!mInCall) {
            mInCall = true;
            onPhoneCallReceived();
        }
    }

    public abstract void onPhoneCallReceived();

    public abstract void onPhoneCallEnded();
}
