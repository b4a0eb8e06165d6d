/*
 * Builds mSettingCat, the list of system categories that subclasses share, each time a view is
 * created. The order is fixed at 6, 11, 13, 1, and any type for which Channel returns null is
 * skipped. The method creates no view and returns null, so subclasses inflate mRoot themselves and
 * call it only for the list.
 */
package com.evtato.skynews.android.legacy.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.AbstractLegacyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base settings fragment: collects the system categories shared by the phone
 * and TV settings pages.
 */
public class FragmentBase extends AbstractLegacyFragment {

    /**
     * Protected so subclasses can read it after the super call; its order is the menu order in
     * FragmentSettingsTV.
     */
    protected List<Category> mSettingCat = new ArrayList<Category>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view created again lists each category once.
        mSettingCat.clear();
        Category sysCat = Channel.getInstance().getSystemCategory(6);
        if(sysCat!=null){
            mSettingCat.add(sysCat);
        }

        sysCat = Channel.getInstance().getSystemCategory(11);
        if(sysCat!=null){
            mSettingCat.add(sysCat);
        }

        sysCat = Channel.getInstance().getSystemCategory(13);
        if(sysCat!=null){
            mSettingCat.add(sysCat);
        }

        sysCat = Channel.getInstance().getSystemCategory(1);
        if(sysCat!=null){
            mSettingCat.add(sysCat);
        }

        return null;
    }
}
