package com.evtato.skynews.android.common.grid;

import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgProgram;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One request of a channel's programs for a time window, and the monitors waiting for them.
 */
public abstract class GridDataFetcherTransaction {

    public interface DataFetcherMonitor {
        void onDataAvailable(GridDataFetcherTransaction transaction, EpgChannel channel, List<EpgProgram> programList);
    }

    private Date mStartTime;
    private long mDuration;
    private final EpgChannel mChannel;
    private final List<DataFetcherMonitor> mMonitors = new ArrayList<>();
    private boolean mCompleted;
    /** The programs, once they arrived. */
    SortedSet<EpgProgram> cachedData;

    /** channelCount: how many channels one fetch may serve; the SDK here fetches one at a time. */
    protected GridDataFetcherTransaction(Date startTime, long duration, EpgChannel channel, int channelCount) {
        mStartTime = startTime;
        mDuration = duration;
        mChannel = channel;
    }

    public abstract void startTransaction();

    public Date getStartTime() {
        return mStartTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public EpgChannel getChannel() {
        return mChannel;
    }

    protected void changeStartTime(Date startTime) {
        mStartTime = startTime;
    }

    protected void changeDuration(long duration) {
        mDuration = duration;
    }

    /** The request's window lies within this transaction's, on its channel. */
    public boolean containsData(EpgChannel channel, Date startTime, long duration) {
        return mChannel.equals(channel) && startTime.getTime() >= mStartTime.getTime()
                && startTime.getTime() + duration <= mStartTime.getTime() + mDuration;
    }

    /** How long the request's window and this transaction's share, on its channel (0: none). */
    public long getOverlappingDuration(EpgChannel channel, Date startTime, long duration) {
        if (!mChannel.equals(channel)) {
            return 0;
        }
        long from = Math.max(startTime.getTime(), mStartTime.getTime());
        long to = Math.min(startTime.getTime() + duration, mStartTime.getTime() + mDuration);
        return Math.max(0, to - from);
    }

    public void addMonitor(DataFetcherMonitor monitor, Date startTime, EpgChannel channel) {
        if (!mMonitors.contains(monitor)) {
            mMonitors.add(monitor);
        }
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    /** Hands the programs to the monitors; with clear they are done with this transaction. */
    public void notifyMonitors(boolean clear) {
        deliver(cachedData);
        if (clear) {
            mMonitors.clear();
        }
    }

    private void deliver(SortedSet<EpgProgram> programs) {
        for (DataFetcherMonitor monitor : new ArrayList<>(mMonitors)) {
            monitor.onDataAvailable(this, mChannel, new ArrayList<>(programs));
        }
    }

    /** All the programs arrived (null: none). */
    protected void handleDataAvailable(SortedSet<EpgProgram> programs) {
        cachedData = programs != null ? programs : new TreeSet<EpgProgram>();
        mCompleted = true;
        notifyMonitors(true);
    }

    /** Some of the programs arrived; the monitors get them and wait for the rest. */
    protected void handlePartialDataAvailable(SortedSet<EpgProgram> programs) {
        deliver(programs);
    }
}
