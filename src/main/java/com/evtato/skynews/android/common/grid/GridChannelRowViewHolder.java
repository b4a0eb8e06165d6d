/*
 * Shows one channel's programs as a horizontally scrolling row whose position stays in step with
 * other rows through a shared HorizontalScrollSynchronizer. update binds a channel and registers
 * the row's scroll view with the synchronizer, and recycle removes it, so the two calls come in
 * pairs. ContentScrollMonitor forwards user scrolls to the synchronizer and turns the shared
 * scroll X into minute and second offsets from startTime. Minute changes reach the adaptor through
 * a Handler-posted runnable that merges bursts, and second changes shift item offsets under the
 * leanback-like theme. setSelected finds the visible program airing at a date and hands
 * highlighting to the adaptor.
 */
package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgObtainer;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.UIUtils;
import com.evtato.skynews.android.mobile.widgets.MovieClipClickHandler;

import java.util.Date;

public class GridChannelRowViewHolder extends RecyclerView.ViewHolder {
    private static String TAG = GridChannelRowViewHolder.class.getName();
    private GridRowItemAdaptor adaptor;
    private final Date startTime;
    private Handler handler;
    private final HorizontalScrollSynchronizer horizontalScrollSynchronizer;
    private final ContentScrollMonitor scrollMonitor;
    private final HorizontalSyncableScrollView view;
    private final HorizontalSynchLayoutManager layoutManager;
    private EpgChannel channel;
    private ScrollPositionChangedDataRunnable scrollDataRunnable;
    /**
     * Pixels per minute of programme time, so a scroll X divided by it gives minutes past
     * startTime.
     */
    private final int ONE_MINUTE_PROGRAM_SIZE;
    private final double ONE_SECOND_PROGRAM_SIZE;
    /**
     * Set by update just before its own programmatic scroll so the onScrolled that follows is not
     * sent back to the synchronizer; every onScrolled clears it.
     */
    boolean ignoreScroll;
    /**
     * Offsets from startTime derived from the shared scroll X, kept so onScrolled can tell whether
     * the minute or second position has changed.
     */
    private int startOffsetMinutes;
    private int startOffsetSeconds;
    private boolean enableScrollOffsets;
    private boolean isSelected;
    private boolean highlightEnabled;

    public GridChannelRowViewHolder(
            Context context,
            HorizontalScrollSynchronizer horizontalScrollSynchronizer,
            VerticalScrollSynchronizer verticalScrollSynchronizer,
            HorizontalSyncableScrollView.OnScrollStateListener scrollStateListener,
            View itemView,
            GridDataFetcher fetcher,
            Date startTime,
            MovieClipClickHandler clickHandler,
            GridProgressChecker progressChecker) {
        super(itemView);
        this.ignoreScroll = false;
        this.enableScrollOffsets = false;
        this.scrollMonitor = new ContentScrollMonitor();
        this.startOffsetMinutes = 0;
        this.startOffsetSeconds = 0;
        this.isSelected = false;
        this.highlightEnabled = true;
        this.startTime = startTime;
        this.handler = new Handler();
        this.horizontalScrollSynchronizer = horizontalScrollSynchronizer;
        // Integer division of the 15-minute slot width: a 300 px slot gives 20 px per minute and
        // 20 / 60.0 ≈ 0.333 px per second.
        this.ONE_MINUTE_PROGRAM_SIZE = UIUtils.get15MinuteGridTimeslotSize() / 15;
        this.ONE_SECOND_PROGRAM_SIZE = this.ONE_MINUTE_PROGRAM_SIZE / 60.0;
        // The inner list and the outer item view both get the channel cell height, so every row
        // has the same height.
        this.view = (HorizontalSyncableScrollView)itemView.findViewById(R.id.shows);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.view.getLayoutParams();
        params.height = UIUtils.getGridChannelCellHeight();
        this.view.setLayoutParams(params);
        FrameLayout.LayoutParams recyclerParam = (FrameLayout.LayoutParams)itemView.getLayoutParams();
        recyclerParam.height = UIUtils.getGridChannelCellHeight();
        itemView.setLayoutParams(recyclerParam);
        this.view.setOnScrollStateListener(scrollStateListener);
        this.layoutManager = new HorizontalSynchLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        this.view.setLayoutManager(this.layoutManager);
        this.view.addOnScrollListener(this.scrollMonitor);
        // With no item animator, offset and rebind changes appear at once; with a view cache size
        // of 0, off-screen program views go straight to the recycled pool.
        this.view.setItemAnimator(null);
        this.view.setItemViewCacheSize(0);
        this.view.setSyncTouchEvents(false, false);
        this.adaptor = new GridRowItemAdaptor(context, fetcher, this.startTime, clickHandler, progressChecker);
        this.view.setAdapter(this.adaptor);
        // Only the leanback-like theme turns on the per-second offset updates in onScrolled;
        // syncScrollOffsets does not check this flag.
        this.enableScrollOffsets = AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike;
    }

    public HorizontalSyncableScrollView getView() {
        return this.view;
    }

    /**
     * Rebinds this recycled row to a channel and aligns it with the shared scroll: a scroll X of
     * 1200 px at 20 px per minute gives offset 60, so the adaptor is told about startTime + 1 h.
     */
    public void update(EpgChannel channel, Date selectedDate) {
        this.horizontalScrollSynchronizer.addObserver(this.view);
        this.startOffsetMinutes = this.horizontalScrollSynchronizer.getCurrentScrollX() / this.ONE_MINUTE_PROGRAM_SIZE;
        this.adaptor.bindToChannel(channel);
        // Must be set before the scroll below, which triggers onScrolled; otherwise this row would
        // report its own alignment back to the synchronizer as a user scroll.
        this.ignoreScroll = true;
        // A negative offset puts item 0 left of the viewport by the shared scroll amount, which
        // lines this row up with the rows already on screen.
        this.layoutManager.scrollToPositionWithOffset(0, this.horizontalScrollSynchronizer.getCurrentScrollX() * -1);
        Date scrollTime = new Date(this.startTime.getTime() + this.startOffsetMinutes * 60000);
        // Reapplies the row's previous selection and highlight flags to the newly bound content.
        this.setSelected(this.isSelected, selectedDate, true, this.highlightEnabled);
        this.adaptor.scrollPositionChanged(scrollTime);
        this.channel = channel;
    }

    public void recycle() {
        this.horizontalScrollSynchronizer.deleteObserver(this.view);
    }

    /**
     * Asks about the time at the row's current minute offset, not the exact second.
     */
    public boolean isDataUnavailable(EpgObtainer obtainer) {
        Date scrollTime = new Date(this.startTime.getTime() + this.startOffsetMinutes * 60000);
        return obtainer.isDataUnavailable(this.channel, scrollTime);
    }

    /**
     * Looks through the laid-out holders, starting one position before the first visible one, for
     * the first program airing at date. When date is null or nothing is laid out (position -1),
     * the adaptor gets a null holder and index -1.
     */
    public void setSelected(boolean selected, Date date, boolean animate, boolean highlightEnabled) {
        this.isSelected = selected;
        this.highlightEnabled = highlightEnabled;
        int first_position = this.layoutManager.findFirstVisibleItemPosition();
        int last_position = this.layoutManager.findLastVisibleItemPosition();
        AbstractGridViewHolder matchingView = null;
        int matchingIndex = -1;
        if(date != null && first_position != -1) {
            first_position = Math.max(0, first_position - 1);

            for(int position = first_position; position <= last_position; ++position) {
                AbstractGridViewHolder holder = (AbstractGridViewHolder)this.view.findViewHolderForAdapterPosition(position);
                if(holder != null) {
                    boolean isMatch = holder.isAiringDuringTimeWindow(date);
                    if(isMatch) {
                        matchingView = holder;
                        matchingIndex = position;
                        break;
                    }
                }
            }
        }

        // Scrolling is switched off on the layout manager while the adaptor applies the selection
        // and switched back on afterwards, whatever its earlier state.
        this.layoutManager.setScrollingEnabled(false);
        this.adaptor.select(this.isSelected, date, matchingView, matchingIndex, animate, highlightEnabled);
        this.layoutManager.setScrollingEnabled(true);
    }

    /**
     * The next item starts where the selected program stops; with no selection the result is null.
     */
    public Date getNextItemStartTime() {
        EpgProgram program = this.adaptor.getSelectedItem();
        return program != null?new Date(program.stopTime()):null;
    }

    /**
     * One millisecond before the selected program's start, so the earlier program is the one hit.
     * If the selection starts at or before startTime, or there is none, it is one millisecond
     * before startTime.
     */
    public Date getPreviousItemStartTime() {
        EpgProgram program = this.adaptor.getSelectedItem();
        return program != null && program.startTime() > this.startTime.getTime()?new Date(program.startTime() - 1L):new Date(this.startTime.getTime() - 1L);
    }

    /**
     * Reapplies the current second offset to the visible items. oldScrollTime is put two hours
     * ahead, so the walk in updateScrollPosition stops after the first following item that ends
     * within those two hours.
     */
    public void syncScrollOffsets() {
        int position = this.layoutManager.findFirstVisibleItemPosition();
        if(position != -1) {
            Date scrollTime = new Date(this.startTime.getTime() + this.startOffsetSeconds * 1000);
            Date oldScrollTime = new Date(scrollTime.getTime() + 7200000L);
            this.updateScrollPosition(position, scrollTime, oldScrollTime, false);
        }
    }

    /**
     * Does nothing unless the holder at position is a GridItemViewHolder airing at
     * newScrollPosition. After updating it, it updates the later visible items in turn and stops
     * after the first one whose end is before oldScrollPosition.
     */
    private void updateScrollPosition(int position, Date newScrollPosition, Date oldScrollPosition, boolean animate) {
        AbstractGridViewHolder holder = (AbstractGridViewHolder)this.view.findViewHolderForLayoutPosition(position);
        if(holder instanceof GridItemViewHolder) {
            if(!holder.isAiringDuringTimeWindow(newScrollPosition)) {
                return;
            }

            ((GridItemViewHolder)holder).updateScrollOffset(newScrollPosition, animate);
            int lastPosition = this.layoutManager.findLastVisibleItemPosition();

            while(position < lastPosition) {
                AbstractGridViewHolder nextHolder = (AbstractGridViewHolder)this.view.findViewHolderForLayoutPosition(++position);
                if(nextHolder instanceof GridItemViewHolder) {
                    GridItemViewHolder nextItem = (GridItemViewHolder)nextHolder;
                    nextItem.updateScrollOffset(newScrollPosition, animate);
                    if(nextHolder.endTime < oldScrollPosition.getTime()) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Merges bursts of minute changes into adaptor calls. Changes that arrive while this runnable
     * is pending overwrite pendingPosition, so only the latest one survives. For example, minutes
     * 61, 62 and 63 arriving before it runs deliver 61, then 63; 62 is dropped.
     */
    private class ScrollPositionChangedDataRunnable implements Runnable {
        Date position;
        Date pendingPosition;

        ScrollPositionChangedDataRunnable(Date position) {
            this.position = position;
        }

        public void run() {
            adaptor.scrollPositionChanged(this.position);
            if(this.pendingPosition != null) {
                this.position = this.pendingPosition;
                this.pendingPosition = null;
                // Reposts itself rather than looping, so each adaptor call runs in its own handler
                // turn.
                handler.post(this);
            } else {
                // Clearing the shared reference lets the next minute change post a fresh runnable.
                scrollDataRunnable = null;
            }

        }
    }

    private class ContentScrollMonitor extends RecyclerView.OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only user scrolls are sent to the synchronizer; scrolls caused by update or by the
            // synchronizer itself are skipped so rows do not echo each other's movement.
            if(!ignoreScroll && !view.isScrollByUpdate()) {
                horizontalScrollSynchronizer.setScrollValue(dx, dy, view, false);
            }

            ignoreScroll = false;
            // Both offsets come from the shared scroll X, not this view's own position: 1210 px at
            // 20 px per minute gives 60 minutes and (int)(1210 / 0.333…) = 3630 seconds.
            int startOffsetMinutes = horizontalScrollSynchronizer.getCurrentScrollX() / ONE_MINUTE_PROGRAM_SIZE;
            int startOffsetSeconds = (int)(horizontalScrollSynchronizer.getCurrentScrollX() / ONE_SECOND_PROGRAM_SIZE);
            Date oldScrollTime;

            if(startOffsetMinutes != GridChannelRowViewHolder.this.startOffsetMinutes) {
                GridChannelRowViewHolder.this.startOffsetMinutes = startOffsetMinutes;
                // Despite its name, oldScrollTime here holds the new minute position passed to the
                // adaptor.
                oldScrollTime = new Date(startTime.getTime() + startOffsetMinutes * 60000);
                if(scrollDataRunnable != null) {
                    scrollDataRunnable.pendingPosition = oldScrollTime;
                } else {
                    scrollDataRunnable = new ScrollPositionChangedDataRunnable(oldScrollTime);
                    handler.post(scrollDataRunnable);
                }
            }

            oldScrollTime = new Date(startTime.getTime() + GridChannelRowViewHolder.this.startOffsetMinutes * 60000);
            // The 5-second threshold is measured against the value stored at the end of the
            // previous callback, not the last value applied, so a scroll that moves less than 5 s
            // per callback never updates offsets.
            if(enableScrollOffsets && Math.abs(GridChannelRowViewHolder.this.startOffsetSeconds - startOffsetSeconds) >= 5) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if(position != -1) {
                    Date scrollTime = new Date(startTime.getTime() + startOffsetSeconds * 1000);
                    updateScrollPosition(position, scrollTime, oldScrollTime, false);
                }
            }

            GridChannelRowViewHolder.this.startOffsetSeconds = startOffsetSeconds;
        }
    }
}
