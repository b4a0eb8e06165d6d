/*
 * Hosts the player fragment chosen by GUI theme, TV or tablet, added only on a fresh start since a
 * restored activity gets its fragment back from the fragment manager. A launch marked DEEP_LINKED
 * opens the start screen when the player finishes, unless clearIsDeepLinked was called first.
 * Activity results go to the in-app purchase UI first, and the TV fragment hears when it may no
 * longer stay visible behind.
 */
package com.evtato.skynews.android.legacy.player;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;

/**
 * The player, full screen: the playlist's current clip, in the fragment of the GUI theme.
 */
public class PlayerActivity extends AbstractLegacyActivity {

    public static final String DEEP_LINKED = "deep_linked";

    private boolean mIsDeepLinked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDrawer(true);
        mIsDeepLinked = getIntent().getBooleanExtra(DEEP_LINKED, false);
        if (savedInstanceState == null) {
            Fragment fragment = AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike
                    ? new FragmentPlayerTV() : new FragmentPlayerTablet();
            getFragmentManager().beginTransaction().add(R.id.container, fragment, "Frgmt").commit();
        }
    }

    /** The player no longer goes to the start when it closes. */
    public void clearIsDeepLinked() {
        mIsDeepLinked = false;
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsDeepLinked) {
            // Started after the player has finished, so the start screen comes up in its place.
            App.startCategoryActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getInAppUI().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        // Found by the "Frgmt" tag the fragment was added under in onCreate.
        Fragment fragment = getFragmentManager().findFragmentByTag("Frgmt");
        if (fragment instanceof FragmentPlayerTV) {
            ((FragmentPlayerTV) fragment).onVisibleBehindCanceled();
        }
        super.onVisibleBehindCanceled();
    }
}
