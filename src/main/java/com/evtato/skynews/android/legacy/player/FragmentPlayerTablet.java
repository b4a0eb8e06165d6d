/*
 * Tablet player fragment that uses the base controller unchanged and adds call handling. It
 * registers a call-state listener when the view is created and unregisters it when the view is
 * destroyed. An incoming call pauses the controller and the end of a call resumes it.
 */
package com.evtato.skynews.android.legacy.player;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.phoneutils.AbstractPhoneListener;

/**
 * Tablet player fragment, including in-call handling (pausing while a call occurs).
 */
public class FragmentPlayerTablet extends FragmentBase {
	private AbstractPhoneListener phoneListener = null;
    private TelephonyManager telephonyManager = null;  
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.player_main, container, false);
        
        // Unlike the TV fragment, initialize runs before super.onCreateView here.
        super.initialize(new MediaPlayerLegacy(getActivity(), mRoot, ((AbstractLegacyActivity)getActivity()).getInAppUI()));
        super.onCreateView(inflater, container, savedInstanceState);

        phoneListener = new PhoneListenerImpl();
        telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Only call-state changes are requested, so the listener gets no other telephony events.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        return mRoot;
    }

	@Override
    public void onDestroyView() {
	    super.onDestroyView();
	    // LISTEN_NONE unregisters the listener before both references are dropped.
	    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	    telephonyManager = null;
	    phoneListener = null;
	}
	
	/**
	 * Listen to, and handle, in-call callbacks.
	 */
	public class PhoneListenerImpl extends AbstractPhoneListener {
		@Override
		public void onPhoneCallReceived() {
			// Uses the same controller pause as the fragment's onPause, and likewise resume below.
			if (mediaPlayer != null) {
				mediaPlayer.onPause();
			}
		}

		@Override
		public void onPhoneCallEnded() {
			if (mediaPlayer != null) {
				mediaPlayer.onResume();
			}
		}
	}
}
