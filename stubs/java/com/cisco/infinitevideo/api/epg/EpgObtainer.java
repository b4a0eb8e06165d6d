/*
 * Stand-in for the platform SDK's EPG source (see Channel): the channel map of the bundled guide,
 * and each channel's programs on air at any time of a window (its start and end included),
 * computed from its daily schedule. Results reach the listener later, on the main looper.
 */
package com.cisco.infinitevideo.api.epg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cisco.infinitevideo.api.Channel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

public class EpgObtainer {

    public interface EpgObtainerListener {
        void onChannelMapAvailable(SortedSet<EpgChannel> channels);

        void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programs);
    }

    private static EpgObtainer sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SortedSet<EpgChannel> mChannels = new TreeSet<>();
    private final Channel mOwner;

    private EpgObtainer(JSONObject epg, Channel owner) throws Exception {
        mOwner = owner;
        JSONArray channels = epg.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            mChannels.add(new EpgChannel(channels.getJSONObject(i), i, owner));
        }
    }

    /** Called by the channel when it starts. */
    public static void load(JSONObject epg, Channel owner) throws Exception {
        sInstance = new EpgObtainer(epg, owner);
    }

    public static EpgObtainer getInstance(Context context) {
        return sInstance;
    }

    public void getEpgChannels(final EpgObtainerListener listener, boolean refresh) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onChannelMapAvailable(new TreeSet<>(mChannels));
            }
        });
    }

    /** The programs that air, at least in part, from start for duration milliseconds. */
    public void getPrograms(final EpgChannel channel, Date start, long duration, final EpgObtainerListener listener) {
        final SortedSet<EpgProgram> programs = programs(channel, start.getTime(), start.getTime() + duration);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgramsAvailable(channel, programs);
            }
        });
    }

    /** True when the schedule has nothing on the channel at that time. */
    public boolean isDataUnavailable(EpgChannel channel, Date time) {
        return programs(channel, time.getTime(), time.getTime() + 1).isEmpty();
    }

    private SortedSet<EpgProgram> programs(EpgChannel channel, long from, long to) {
        SortedSet<EpgProgram> programs = new TreeSet<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -1);
        try {
            while (day.getTimeInMillis() < to) {
                for (int i = 0; i < channel.mSchedule.length(); i++) {
                    JSONObject entry = channel.mSchedule.getJSONObject(i);
                    String[] hhmm = entry.getString("start").split(":");
                    Calendar start = (Calendar) day.clone();
                    start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm[0]));
                    start.set(Calendar.MINUTE, Integer.parseInt(hhmm[1]));
                    long begin = start.getTimeInMillis();
                    long end = begin + entry.getInt("minutes") * 60000L;
                    if (begin <= to && end > from) {
                        programs.add(new EpgProgram(channel, entry, begin, end, mOwner));
                    }
                }
                day.add(Calendar.DATE, 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return programs;
    }
}
