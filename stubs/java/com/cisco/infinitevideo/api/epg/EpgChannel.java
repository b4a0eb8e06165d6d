/*
 * Stand-in for the platform SDK's EPG channel (see Channel): a live channel of the guide with its
 * logo and its daily schedule; channels sort in the order of the bundled channel map.
 */
package com.cisco.infinitevideo.api.epg;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpgChannel extends MovieClip implements Comparable<EpgChannel> {

    private final int mNumber;
    private final String mLogo;
    final JSONObject mJson;
    final JSONArray mSchedule;

    EpgChannel(JSONObject json, int number, Channel channel) throws Exception {
        super(json.put("live", true), channel);
        mNumber = number;
        mLogo = json.getString("logo");
        mJson = json;
        mSchedule = json.getJSONArray("schedule");
    }

    public String getChannelLogo() {
        return mLogo;
    }

    @Override
    public int compareTo(EpgChannel other) {
        return Integer.compare(mNumber, other.mNumber);
    }
}
