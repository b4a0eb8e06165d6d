package com.evtato.skynews.android.common.grid;

import java.util.Observable;

/**
 * Keeps the guide's channel column and its rows at one vertical scroll: a scroll of one is passed
 * to the others (its observers).
 */
public class VerticalScrollSynchronizer extends Observable {

    private int mCurrentScrollY;

    public void setCurrentScrollY(int scrollY) {
        mCurrentScrollY = scrollY;
    }

    /** source scrolled by dy; the others follow. */
    public void setScrollValue(int dy, VerticalSyncableScrollView source) {
        mCurrentScrollY += dy;
        setChanged();
        notifyObservers(new Object[]{dy, source});
    }
}
