package com.evtato.skynews.android.common.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.widgets.MovieClipClickHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The programs of a channel's row, from the guide's start on, fetched window by window as the
 * row scrolls.
 */
public class GridRowItemAdaptor extends RecyclerView.Adapter<AbstractGridViewHolder>
        implements GridDataFetcherTransaction.DataFetcherMonitor {

    private final LayoutInflater mInflater;
    private final GridDataFetcher mFetcher;
    private final Date mStartTime;
    private final long mEnd; // the guide's end, where its time header ends
    private final MovieClipClickHandler mClickHandler;
    private final GridProgressChecker mProgressChecker;
    private final List<EpgProgram> mPrograms = new ArrayList<>();
    private EpgChannel mChannel;
    private Date mShown; // the time at the row's left edge
    private EpgProgram mSelected;
    private AbstractGridViewHolder mSelectedView;

    public GridRowItemAdaptor(Context context, GridDataFetcher fetcher, Date startTime, MovieClipClickHandler clickHandler,
                              GridProgressChecker progressChecker) {
        mInflater = LayoutInflater.from(context);
        mFetcher = fetcher;
        mStartTime = startTime;
        mEnd = startTime.getTime() + GridView.TIME_SLOTS * 30 * 60000L;
        mClickHandler = clickHandler;
        mProgressChecker = progressChecker;
        setHasStableIds(true); // a program keeps its view, and the focus, when more programs come
    }

    public void bindToChannel(EpgChannel channel) {
        mChannel = channel;
        mPrograms.clear();
        mSelected = null;
        notifyDataSetChanged();
    }

    /**
     * The row shows the time: its programs from there on are fetched when they are missing, two
     * requests ahead, more than a screen, and those after the last held one while it may be on
     * screen, however long it is, up to the guide's end, so that the row can always scroll on.
     */
    public void scrollPositionChanged(Date time) {
        mShown = time;
        long ahead = 2L * GridDataFetcher.MIN_REQUEST_SIZE;
        if (mPrograms.isEmpty() || mPrograms.get(0).startTime() > time.getTime()) {
            mFetcher.getPrograms(mChannel, time, ahead, this);
            return;
        }
        EpgProgram last = mPrograms.get(mPrograms.size() - 1);
        if (last.startTime() <= time.getTime() + ahead && last.stopTime() < mEnd) {
            mFetcher.getPrograms(mChannel, new Date(last.stopTime()), ahead, this);
        }
    }

    @Override
    public void onDataAvailable(GridDataFetcherTransaction transaction, EpgChannel channel, List<EpgProgram> programList) {
        if (channel != mChannel) {
            return;
        }
        int held = mPrograms.size();
        SortedSet<EpgProgram> programs = new TreeSet<>(mPrograms);
        for (EpgProgram program : programList) {
            if (program.stopTime() > mStartTime.getTime() && program.startTime() < mEnd) {
                programs.add(program);
            }
        }
        mPrograms.clear();
        mPrograms.addAll(programs);
        notifyDataSetChanged();
        mProgressChecker.checkProgress();
        if (mPrograms.size() > held) {
            scrollPositionChanged(mShown); // on, while the program after the shown ones is missing
        }
    }

    /** Selects the program of the view at index (none: -1), highlighted when highlight. */
    public void select(boolean selected, Date date, AbstractGridViewHolder view, int index, boolean animate, boolean highlight) {
        if (mSelectedView != null) {
            mSelectedView.itemView.setSelected(false);
        }
        mSelected = selected && index >= 0 && index < mPrograms.size() ? mPrograms.get(index) : null;
        mSelectedView = mSelected != null ? view : null;
        if (mSelectedView != null) {
            mSelectedView.itemView.setSelected(highlight);
        }
    }

    public EpgProgram getSelectedItem() {
        return mSelected;
    }

    @Override
    public AbstractGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridItemViewHolder(mInflater.inflate(R.layout.grid_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AbstractGridViewHolder holder, int position) {
        long after = position == 0 ? mStartTime.getTime() : mPrograms.get(position - 1).stopTime();
        ((GridItemViewHolder) holder).bind(mPrograms.get(position), after, mEnd, mClickHandler);
    }

    @Override
    public long getItemId(int position) {
        return mPrograms.get(position).startTime();
    }

    @Override
    public int getItemCount() {
        return mPrograms.size();
    }
}
