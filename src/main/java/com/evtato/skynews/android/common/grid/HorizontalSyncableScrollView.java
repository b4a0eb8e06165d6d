package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * A horizontal list that follows the scrolls that its syncronizer passes on.
 */
public class HorizontalSyncableScrollView extends RecyclerView implements Observer {

    public interface OnScrollStateListerner {
        /** The view stopped scrolling. */
        void onScrollStopped(HorizontalSyncableScrollView view);
    }

    private OnScrollStateListerner mListener;
    private boolean mScrollByUpdate;
    private boolean mTouchScroll = true;

    public HorizontalSyncableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateListerner(OnScrollStateListerner listener) {
        mListener = listener;
    }

    /** Whether touches scroll this view (horizontally or vertically); otherwise they pass through. */
    public void setSyncTouchEvents(boolean horizontal, boolean vertical) {
        mTouchScroll = horizontal || vertical;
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mTouchScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchScroll && super.onTouchEvent(event);
    }
}
