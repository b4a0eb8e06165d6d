package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Observable;
import java.util.Observer;

/**
 * A horizontal list that follows the scrolls that its syncronizer passes on.
 */
public class HorizontalSyncableScrollView extends RecyclerView implements Observer {

    public interface OnScrollStateListener {
        /** The view stopped scrolling. */
        void onScrollStopped(HorizontalSyncableScrollView view);
    }

    private OnScrollStateListener mListener;
    private boolean mScrollByUpdate;

    public HorizontalSyncableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        mListener = listener;
    }

    /**
     * Whether this view's touches are passed on to the views it is synced with. The guide's views
     * pass on their scrolls instead (see follow and ContentScrollMonitor), so a touch scrolls this
     * view alone, and none is passed on.
     */
    public void setSyncTouchEvents(boolean horizontal, boolean vertical) {
    }

    /** The scroll under way was passed on by the syncronizer, not made here. */
    public boolean isScrollByUpdate() {
        return mScrollByUpdate;
    }

    @Override
    public void update(Observable syncronizer, Object scroll) {
        Object[] dxAndSource = (Object[]) scroll;
        if (dxAndSource[1] != this) {
            mScrollByUpdate = true;
            scrollBy((Integer) dxAndSource[0], 0);
            mScrollByUpdate = false;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mListener != null) {
            mListener.onScrollStopped(this);
        }
    }
}
