package com.evtato.skynews.android.legacy.account;

import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.commonlib.utils.ErrorUtils;
import com.evtato.skynews.android.AbstractLegacyFragment;
import com.evtato.skynews.android.App;

/**
 * Base of the account screens: what follows the server's answer to a sign-in.
 */
public abstract class FragmentBase extends AbstractLegacyFragment {

    /**
     * On success, doAppRestart goes back to the start, which shows the channel for the signed-in
     * user; a failure shows the server's message and stays on the screen.
     */
    public void onAsyncTaskComplete(OmsObj result, Exception exception, boolean doAppRestart) {
        if (getActivity() == null) {
            return;
        }
        if (OmsObj.isApiSuccess(result)) {
            if (doAppRestart) {
                App.startCategoryActivity(getActivity());
            }
        } else {
            ErrorUtils.displayError(getActivity(), null, exception.getMessage(), null);
        }
    }
}
