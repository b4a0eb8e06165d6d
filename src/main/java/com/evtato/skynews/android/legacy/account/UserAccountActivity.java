package com.evtato.skynews.android.legacy.account;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;

/**
 * The account screen: sign in or sign up.
 */
public class UserAccountActivity extends AbstractLegacyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDrawer(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new FragmentAccount(), "Frgmt").commit();
        }
    }

    /** The login, to embed in another screen. */
    public static Fragment createLoginFragment(Activity activity) {
        return new FragmentAccount();
    }
}
