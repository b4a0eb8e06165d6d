package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout of a row of the guide, whose scrolling can be switched off for a while.
 */
public class HorizontalSynchLayoutManager extends LinearLayoutManager {

    private boolean mScrollingEnabled = true;

    public HorizontalSynchLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollingEnabled && super.canScrollHorizontally();
    }
}
