package com.evtato.skynews.android.common.grid;

import java.util.Observable;

/**
 * Keeps the guide's rows and its time header at one horizontal scroll: a scroll of one is passed
 * to the others (its observers).
 */
public class HorizontalScrollSynchronizer extends Observable {

    private int mCurrentScrollX;

    public int getCurrentScrollX() {
        return mCurrentScrollX;
    }

    /** source scrolled by dx (it is not moved again); force tells the others even if dx is 0. */
    public void setScrollValue(int dx, int dy, HorizontalSyncableScrollView source, boolean force) {
        mCurrentScrollX += dx;
        if (dx != 0 || force) {
            setChanged();
            notifyObservers(new Object[]{dx, source});
        }
    }
}
