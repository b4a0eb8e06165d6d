package com.evtato.skynews.android.legacy.category;

import android.os.Bundle;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.AbstractLegacyFragment;

/**
 * Base of the category screen: the category chosen in the menu, shown on every resume.
 */
public abstract class FragmentBase extends AbstractLegacyFragment {

    /** Index in the channel's categories of the one to show. */
    public static final String CATEGORY = "category";

    protected Category mCurrCategory;

    static FragmentBase create(int category) {
        FragmentBase fragment = new FragmentCategory();
        Bundle args = new Bundle();
        args.putInt(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurrCategory = Channel.getInstance().getCategories().get(getArguments().getInt(CATEGORY));
        Channel.getInstance().postScreenTrack(mCurrCategory);
        showCategory();
    }

    /** Fills the screen with mCurrCategory. */
    protected abstract void showCategory();
}
