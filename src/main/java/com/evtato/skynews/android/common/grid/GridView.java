/*
 * Builds the channel guide from a set of channels: a time-slot header, a channel column and one
 * row of programs per channel. All of them share one data fetcher and two scroll synchronizers.
 * setUp registers each list as an observer of a synchronizer and, through follow, reports the
 * user's own scrolls to it, so the header moves with the rows horizontally and the column with the
 * rows vertically. Rows are built by an inline adapter and report back through checkProgress,
 * which shows a progress view while any visible row lacks data. The guide starts at the last half
 * hour and spans TIME_SLOTS half-hour slots.
 */
package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.UIUtils;
import com.evtato.skynews.android.mobile.widgets.MovieClipClickHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

/**
 * The channel guide: the time-slot header, the channel column and a row of programs per channel,
 * the rows and the header scrolling together horizontally, the column and the rows vertically,
 * and the fast scroller at the edge. It starts at the last half hour and covers a day.
 */
public class GridView extends RelativeLayout implements GridProgressChecker, HorizontalSyncableScrollView.OnScrollStateListener {

    /**
     * 48 half-hour slots make 24 hours. The header shows this many slots, and each row keeps
     * programs only up to startTime plus this many half hours.
     */
    static final int TIME_SLOTS = 48;

    private HorizontalScrollSynchronizer mHorizontal;
    private VerticalScrollSynchronizer mVertical;
    private GridDataFetcher mFetcher;
    private VerticalSyncableScrollView mRows;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(final Context context, SortedSet<EpgChannel> channels, final MovieClipClickHandler clickHandler) {
        // Clearing the old synchronizers' observers first lets setUp run again on the same view
        // without old lists still following the new ones.
        onDestroy();
        mHorizontal = new HorizontalScrollSynchronizer();
        mVertical = new VerticalScrollSynchronizer();
        mFetcher = new GridDataFetcher(context);
        final List<EpgChannel> channelList = new ArrayList<>(channels);
        Calendar start = Calendar.getInstance();
        // Rounds down to the half hour: at 14:47:12.500 the guide starts at 14:30:00.000, and at
        // 14:12 it starts at 14:00.
        start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) < 30 ? 0 : 30);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        final Date startTime = start.getTime();
        LayoutInflater inflater = LayoutInflater.from(context);

        final HorizontalSyncableScrollView header = (HorizontalSyncableScrollView) findViewById(R.id.grid_time_slots);
        header.setLayoutManager(new HorizontalSynchLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        header.setAdapter(new TimeSlotAdapter(startTime, TIME_SLOTS));
        // The header is the only list followed horizontally here; the rows get mHorizontal through
        // their view holders.
        follow(header, true);
        mHorizontal.addObserver(header);

        VerticalSyncableScrollView column = (VerticalSyncableScrollView) findViewById(R.id.grid_channels);
        column.getLayoutParams().width = (int) UIUtils.calculateWidthForHeight(UIUtils.getGridChannelCellHeight(), 1);
        column.setLayoutManager(new LinearLayoutManager(context));
        column.setAdapter(new GridChannelStripAdaptor(inflater, clickHandler, channelList));
        follow(column, false);
        mVertical.addObserver(column);

        mRows = (VerticalSyncableScrollView) findViewById(R.id.grid_rows);
        mRows.setLayoutManager(new LinearLayoutManager(context));
        mRows.setAdapter(new RecyclerView.Adapter<GridChannelRowViewHolder>() {
            @Override
            public GridChannelRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // the row sizes itself through FrameLayout parameters, before the list takes it
                FrameLayout frame = new FrameLayout(context);
                return new GridChannelRowViewHolder(context, mHorizontal, mVertical, GridView.this,
                        LayoutInflater.from(context).inflate(R.layout.grid_channel_row, frame, false),
                        mFetcher, startTime, clickHandler, GridView.this);
            }

            @Override
            public void onBindViewHolder(GridChannelRowViewHolder holder, int position) {
                holder.update(channelList.get(position), null);
            }

            @Override
            public void onViewRecycled(GridChannelRowViewHolder holder) {
                holder.recycle();
            }

            @Override
            public int getItemCount() {
                return channelList.size();
            }
        });
        // The column and the rows are both followed and observed vertically, so a user's scroll of
        // either moves the other.
        follow(mRows, false);
        mVertical.addObserver(mRows);

        ((FastScroller) findViewById(R.id.grid_fast_scroller)).setRecyclerView(column, mVertical, mRows);
    }

    /** A user's scroll of the list is passed to the lists that it is synced with. */
    private void follow(final RecyclerView list, final boolean horizontal) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolls that the synchronizer applied itself are flagged by isScrollByUpdate and
                // not passed on. Otherwise each synced scroll would be fed back into the
                // synchronizer again.
                if (horizontal && !((HorizontalSyncableScrollView) list).isScrollByUpdate()) {
                    mHorizontal.setScrollValue(dx, dy, (HorizontalSyncableScrollView) list, false);
                } else if (!horizontal && !((VerticalSyncableScrollView) list).isScrollByUpdate()) {
                    mVertical.setScrollValue(dy, (VerticalSyncableScrollView) list);
                }
            }
        });
    }

    /** The progress shows while a row on screen has no programs for its time. */
    @Override
    public void checkProgress() {
        boolean missing = false;
        // Only the rows attached on screen are checked; with none, missing stays false and the
        // progress view is hidden.
        for (int i = 0; i < mRows.getChildCount(); i++) {
            GridChannelRowViewHolder row = (GridChannelRowViewHolder) mRows.getChildViewHolder(mRows.getChildAt(i));
            missing |= row.isDataUnavailable(mFetcher.getEpgObtainer());
        }
        findViewById(R.id.grid_progress).setVisibility(missing ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStopped(HorizontalSyncableScrollView view) {
        // After a horizontal scroll ends, rows may show a new time span, so the progress is
        // checked again.
        checkProgress();
    }

    /** Stops the syncing and the fetching. */
    public void onDestroy() {
        // Both synchronizers are created together in setUp, so before its first call both are null
        // and this does nothing.
        if (mHorizontal != null) {
            mHorizontal.deleteObservers();
            mVertical.deleteObservers();
        }
    }
}
