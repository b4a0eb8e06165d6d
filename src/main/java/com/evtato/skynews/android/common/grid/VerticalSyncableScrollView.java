/*
 * Vertical RecyclerView that both drives and follows a VerticalScrollSynchronizer: as an observer
 * it gets each (dy, source) pair, and every view but the source scrolls by dy itself.
 * mScrollByUpdate is true only during that follow-up scrollBy, so scroll callbacks can tell a
 * passed-on scroll from the user's own. Scroll-state changes are mapped onto the listener's
 * moving, settling and stopped calls.
 */
package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Observable;
import java.util.Observer;

/**
 * A vertical list that follows the scrolls that its syncronizer passes on, and tells its listener
 * how its scrolling goes.
 */
public class VerticalSyncableScrollView extends RecyclerView implements Observer {

    public interface OnScrollStateListener {
        void onScrollStateSettling(VerticalSyncableScrollView verticalScrollView);

        void onScrollStateMoving(VerticalSyncableScrollView verticalScrollView);

        void onScrollStateStopped(VerticalSyncableScrollView verticalScrollView);

        void onFastScrollStopped(VerticalSyncableScrollView verticalScrollView, int pos);
    }

    private OnScrollStateListener mListener;
    private boolean mScrollByUpdate;

    public VerticalSyncableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        mListener = listener;
    }

    public boolean isScrollByUpdate() {
        return mScrollByUpdate;
    }

    @Override
    public void update(Observable syncronizer, Object scroll) {
        Object[] dyAndSource = (Object[]) scroll;
        // The source has already moved by dy, so scrolling it again would double its offset.
        if (dyAndSource[1] != this) {
            mScrollByUpdate = true;
            scrollBy(0, (Integer) dyAndSource[0]);
            mScrollByUpdate = false;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mListener == null) {
            return;
        }
        if (state == SCROLL_STATE_DRAGGING) {
            mListener.onScrollStateMoving(this);
        } else if (state == SCROLL_STATE_SETTLING) {
            mListener.onScrollStateSettling(this);
        } else {
            mListener.onScrollStateStopped(this);
        }
    }
}
