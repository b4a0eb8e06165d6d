/*
 * Shows one settings page chosen by the int "type" argument. A type of -2 inflates the
 * linked-account layout with a sign-out button, while 6, 11 and 13 inflate the text layout, fill
 * it from that system category and post a screen track for it. Any other type leaves mRoot
 * unchanged. The super call refills mSettingCat, and the tablet background is applied to whatever
 * mRoot holds.
 */
package com.evtato.skynews.android.legacy.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;

/**
 * Settings pages for phones/tablets: renders the linked account screen or a
 * support text page selected by the {@code type} argument.
 */
public class FragmentSettings extends FragmentBase {

    private Category mSysCat = null;
    private int mType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be set, as SettingsActivity does; a missing key reads as 0, which matches
        // no case.
        mType = getArguments().getInt("type");

        // Looked up before the switch because displaySupport reads its text; for -2 it goes
        // unused.
        mSysCat = Channel.getInstance().getSystemCategory(mType);

        switch (mType){
            case -2:
                mRoot = inflater.inflate(R.layout.user_account_linked, container, false);
                displayLinked();
                break;
            case 6:
            case 11:
            case 13:
                mRoot = inflater.inflate(R.layout.settings_help_and_term, container, false);
                displaySupport();
                break;
        }

        // A second run of the base method leaves one copy of each category because it clears
        // mSettingCat before refilling it.
        super.onCreateView(inflater, container, savedInstanceState);

        // In case the theme is tablet, adjust the background color:
        CustomColorUtils.setTabletKindleBackground(mRoot);

        return mRoot;
    }

    /**
     * Shows the selected category's text in the support layout.
     */
    private void displaySupport(){
        TextView tv = (TextView) mRoot.findViewById(R.id.HelpAndTermTextView);

        String txt = mSysCat.getCategoryData();
        tv.setText(txt);

        // Only 6, 11 and 13 reach here, so each call posts one screen track, for the category just
        // shown.
        switch (mType){
            case 6:
                Channel.getInstance().postScreenTrack(Channel.getInstance().getSystemCategory(6));
                break;
            case 11:
                Channel.getInstance().postScreenTrack(Channel.getInstance().getSystemCategory(11));
                break;
            case 13:
                Channel.getInstance().postScreenTrack(Channel.getInstance().getSystemCategory(13));
                break;
        }
    }

    /**
     * Wires up the sign-out button of the linked account layout.
     */
    private void displayLinked(){
        Button btn = (Button) mRoot.findViewById(R.id.signout);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });
    }
}
