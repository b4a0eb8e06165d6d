/*
 * Stand-in for the platform SDK's EPG program (see Channel): one airing of a channel's daily
 * schedule, from its start to its stop time (epoch milliseconds); it plays the channel's stream.
 */
package com.cisco.infinitevideo.api.epg;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;

import org.json.JSONObject;

public class EpgProgram extends MovieClip implements Comparable<EpgProgram> {

    private final EpgChannel mEpgChannel;
    private final long mStart;
    private final long mStop;

    EpgProgram(EpgChannel channel, JSONObject entry, long start, long stop, Channel owner) throws Exception {
        super(new JSONObject()
                .put("id", (int) (start / 60000) + channel.getId())
                .put("title", entry.getString("title"))
                .put("description", entry.optString("description"))
                .put("duration", (stop - start) / 1000)
                .put("thumbnail", channel.getThumbnailUrl())
                .put("stream_type", channel.getStreamType().name())
                .put("url", channel.mJson.optString("url")), owner);
        mEpgChannel = channel;
        mStart = start;
        mStop = stop;
    }

    public long startTime() {
        return mStart;
    }

    public long stopTime() {
        return mStop;
    }

    public EpgChannel getChannel() {
        return mEpgChannel;
    }

    @Override
    public int compareTo(EpgProgram other) {
        int byTime = Long.compare(mStart, other.mStart);
        return byTime != 0 ? byTime : mEpgChannel.compareTo(other.mEpgChannel);
    }
}
