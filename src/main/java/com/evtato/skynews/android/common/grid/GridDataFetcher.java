/*
 * Fetches EPG programs for a channel and time window, reusing earlier requests where it can.
 * getPrograms searches the recent transactions kept in activeTransactions. If one already covers
 * the request, the caller's monitor is attached to it and it is returned without restarting, and
 * the monitor is notified at once if the transaction has completed. Otherwise the transaction with
 * the largest overlap is extended by a MergedAsyncFetcherTransaction that fetches only the missing
 * range. With no overlap, a new AsyncFetcherTransaction asks the EpgObtainer directly. New
 * transactions get the monitor before they are started.
 */
package com.evtato.skynews.android.common.grid;

import android.content.Context;

import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgObtainer;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.evtato.skynews.android.common.FixedUniqueDeque;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class GridDataFetcher {
    private static String TAG = GridDataFetcher.class.getName();
    private final EpgObtainer obtainer;
    /**
     * Passed as the channel count to each new transaction.
     */
    private static final int CHANNEL_FETCH_SIZE = 4;


    private Map<EpgChannel, Date> endOfDataSet;
    /**
     * 3 hours, in milliseconds.
     */
    public static final int MIN_REQUEST_SIZE = 10800000;
    /**
     * Recent transactions, searched in iteration order; created with size 5, and a transaction is
     * added again each time it is reused or merged with.
     */
    FixedUniqueDeque<GridDataFetcherTransaction> activeTransactions;


    public GridDataFetcher(Context context) {
        this.endOfDataSet = new HashMap<>();
        this.activeTransactions = new FixedUniqueDeque<>(5);
        obtainer = EpgObtainer.getInstance(context);
    }


    public EpgObtainer getEpgObtainer() {
        return obtainer;
    }

    /**
     * Covering transactions win at once. Among overlapping ones, only a strictly larger overlap
     * replaces the current choice, so the first of equal overlaps is kept and a zero overlap never
     * leads to a merge.
     */
    public GridDataFetcherTransaction getPrograms(EpgChannel channel, Date startTime, final long duration, GridDataFetcherTransaction.DataFetcherMonitor monitor) {

        GridDataFetcherTransaction currentTransaction = null;
        if(currentTransaction == null) {
            GridDataFetcherTransaction toMergeWith = null;
            long currentMergeDuration = 0;
            Iterator<GridDataFetcherTransaction> it = this.activeTransactions.iterator();

            while(it.hasNext()) {
                GridDataFetcherTransaction t = it.next();
                if(t.containsData(channel, startTime, duration)) {
                    // An existing transaction already covers the request; reuse it without restarting.
                    t.addMonitor(monitor, startTime, channel);
                    if(t.isCompleted()) {
                        t.notifyMonitors(true);
                    }

                    activeTransactions.add(t);
                    return t;
                }

                long overlappingDuration = t.getOverlappingDuration(channel, startTime, duration);
                if(overlappingDuration > currentMergeDuration) {
                    toMergeWith = t;
                    currentMergeDuration = overlappingDuration;
                }
            }

            // The merge partner is added again beside the new merged transaction, since the merged
            // one keeps reading its data.
            if(currentTransaction == null && toMergeWith != null) {
                currentTransaction = new MergedAsyncFetcherTransaction(this.obtainer, startTime, duration, channel, toMergeWith);
                activeTransactions.add(toMergeWith);
                activeTransactions.add(currentTransaction);
            }
        }

        if(currentTransaction == null) {
            // duration is narrowed to int here, so requests longer than about 24.8 days wrap.
            currentTransaction = new AsyncFetcherTransaction(this.obtainer, startTime, (int)duration, channel, CHANNEL_FETCH_SIZE);
            activeTransactions.add(currentTransaction);
        }

        // Attaching before starting means a result delivered during startTransaction already
        // reaches this monitor.
        currentTransaction.addMonitor(monitor, startTime, channel);
        currentTransaction.startTransaction();
        return currentTransaction;
    }

    /**
     * Issues a single obtainer request for its own channel and window and passes the programs to
     * handleDataAvailable; channel-map callbacks are ignored.
     */
    private static class AsyncFetcherTransaction extends GridDataFetcherTransaction {
        private final EpgObtainer obtainer;

        public AsyncFetcherTransaction(EpgObtainer obtainer, Date startTime, long duration, EpgChannel channel, int channelCount) {
            super(startTime, duration, channel, channelCount);
            this.obtainer = obtainer;
        }

        public void startTransaction() {
            this.obtainer.getPrograms(this.getChannel(), this.getStartTime(), this.getDuration(), new EpgObtainer.EpgObtainerListener() {
                public void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programSet) {
                    handleDataAvailable(programSet);
                }

                public void onChannelMapAvailable(SortedSet<EpgChannel> channelMap) {
                }
            });
        }
    }

    /**
     * Covers the union of an existing transaction's range and a new request by fetching only the
     * missing side. The base range starts at the earlier start and always uses toMergeWith's
     * channel; requestChannel is used only when registering with toMergeWith.
     */
    private static class MergedAsyncFetcherTransaction extends GridDataFetcherTransaction implements GridDataFetcherTransaction.DataFetcherMonitor {
        private SortedSet<EpgProgram> toMergeDataCache;
        private SortedSet<EpgProgram> newDataCache;
        private Date requestStartTime;
        private long requestDuration;
        private final EpgChannel requestChannel;
        private final GridDataFetcherTransaction toMergeWith;
        private final EpgObtainer obtainer;

        public MergedAsyncFetcherTransaction(EpgObtainer obtainer, Date startTime, long duration, EpgChannel channel, GridDataFetcherTransaction toMergeWith) {
            super(new Date(Math.min(startTime.getTime(), toMergeWith.getStartTime().getTime())), 0L, toMergeWith.getChannel(), CHANNEL_FETCH_SIZE);
            this.toMergeDataCache = null;
            this.newDataCache = null;
            this.obtainer = obtainer;
            this.requestChannel = channel;
            this.toMergeWith = toMergeWith;
            // Later start: fetch from toMergeWith's end for at least MIN_REQUEST_SIZE. If
            // toMergeWith covers 12:00–15:00 and the request is 14:00 for 2 h, the fetch is 15:00
            // for max(1 h, 3 h) = 3 h, and the total range is 12:00–18:00.
            if(startTime.getTime() >= toMergeWith.getStartTime().getTime()) {
                this.requestStartTime = new Date(toMergeWith.getStartTime().getTime() + toMergeWith.getDuration());
                this.requestDuration = Math.max(startTime.getTime() + duration - this.requestStartTime.getTime(), MIN_REQUEST_SIZE);
            } else {
                // Earlier start: fetch the gap up to toMergeWith's start, and the caller's
                // duration is not used. A 1 h gap is under 3 h, so it grows to 4 h ending at
                // toMergeWith's start: a 11:00 request before 12:00–15:00 becomes 08:00–12:00, and
                // the total range is 08:00–15:00.
                this.requestStartTime = startTime;
                this.requestDuration = toMergeWith.getStartTime().getTime() - startTime.getTime();
                if(this.requestDuration < MIN_REQUEST_SIZE) {
                    this.requestDuration += MIN_REQUEST_SIZE;
                    this.requestStartTime = new Date(toMergeWith.getStartTime().getTime() - this.requestDuration);
                }

                this.changeStartTime(this.requestStartTime);
            }

            this.changeDuration(toMergeWith.getDuration() + this.requestDuration);
        }

        /**
         * Registers itself as a monitor of toMergeWith first, so toMergeWith's data reaches
         * onDataAvailable even if it has already completed. Then it fetches the missing range, and
         * a non-null result triggers a merge.
         */
        public void startTransaction() {
            this.toMergeWith.addMonitor(this, this.toMergeWith.getStartTime(), this.requestChannel);
            if(this.toMergeWith.isCompleted()) {
                this.toMergeWith.notifyMonitors(true);
            }

            this.obtainer.getPrograms(this.getChannel(), this.requestStartTime, this.requestDuration, new EpgObtainer.EpgObtainerListener() {
                public void onChannelMapAvailable(SortedSet<EpgChannel> channelMap) {
                }

                public void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programSet) {
                    newDataCache = programSet;
                    if(newDataCache != null) {
                        mergeAndNotify();
                    }

                }
            });
        }

        private void mergeAndNotify() {
            if(this.newDataCache != null && this.toMergeWith != null) {
                if(this.toMergeWith.cachedData != null) {
                    // The fetched programs are also added to toMergeWith's own cache. Monitors
                    // receive a separate TreeSet copy of the union. Nothing is delivered while
                    // toMergeWith has no cached data; its arrival merges them then.
                    this.toMergeWith.cachedData.addAll(this.newDataCache);
                    SortedSet<EpgProgram> data = new TreeSet<>(this.toMergeWith.cachedData);
                    data.addAll(this.newDataCache);
                    this.handleDataAvailable(data);
                }
            } else {
                this.handleDataAvailable(null);
            }
        }

        /**
         * Runs when toMergeWith delivers. If the extra fetch has arrived, both are merged;
         * otherwise monitors get toMergeWith's data as a partial result until the fetch completes.
         */
        public void onDataAvailable(GridDataFetcherTransaction transaction, EpgChannel channel, List<EpgProgram> programList) {
            this.toMergeDataCache = this.toMergeWith.cachedData;
            if(this.newDataCache != null) {
                this.mergeAndNotify();
            } else {
                this.handlePartialDataAvailable(this.toMergeDataCache);
            }

        }
    }

}
