/*
 * Adds the settings fragment to R.id.container under the tag "Frgmt", on a fresh start only. The
 * leanback theme also calls showCurrentUser on every creation and uses FragmentSettingsTV, which
 * reads TYPE from the activity intent itself. Other themes copy the intent's TYPE, or 0 when it is
 * absent, into the arguments of FragmentSettings.
 */
package com.evtato.skynews.android.legacy.settings;

import android.content.Intent;
import android.os.Bundle;

import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;

/**
 * Settings menu activity: hosts {@link FragmentSettingsTV} for leanback themes
 * or the phone {@link FragmentSettings} (selected via the {@code type} extra)
 * otherwise.
 */
public class SettingsActivity extends AbstractLegacyActivity {

    /**
     * Extra and argument key; FragmentSettings reads the literal "type", which equals this value.
     */
    public static final String TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppConsts.getGUITheme()==AppConsts.eGUITheme.eLeanbackLike) {
            showCurrentUser();
        }

        if (savedInstanceState == null) {
            if (AppConsts.getGUITheme()==AppConsts.eGUITheme.eLeanbackLike) {
                getFragmentManager().beginTransaction()
                        .add(R.id.container, new FragmentSettingsTV(), "Frgmt")
                        .commit();

            } else {
                Intent intent = getIntent();

                Bundle bundle = new Bundle();
                bundle.putInt(TYPE, intent.getIntExtra(TYPE, 0));

                FragmentSettings frg = new FragmentSettings();
                frg.setArguments(bundle);

                getFragmentManager().beginTransaction()
                        .add(R.id.container, frg, "Frgmt")
                        .commit();
            }
        }
    }
}
