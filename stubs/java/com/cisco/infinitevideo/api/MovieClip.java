/*
 * Stand-in for the platform SDK's clip (see Channel): a video of the bundled channel with its
 * metadata, stream, SKUs and the user's last position. A parcel carries only the id; the clip is
 * found again in the channel.
 */
package com.cisco.infinitevideo.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class MovieClip extends OmsObj implements Parcelable {

    public enum eStreamType {
        hls, hls_4k, hls_hdr, mp4, mp4_4k, mp4_hdr, dash, dash_4k, dash_hdr, wvm, wvm_4k, wvm_hdr,
        playReadySmooth, unknown
    }

    public static class MovieDetail {
        public enum eClosedCaptionType { none, cea608, webvtt }

        private final eClosedCaptionType mCaptions;

        MovieDetail(eClosedCaptionType captions) {
            mCaptions = captions;
        }

        public eClosedCaptionType getClosedCaptionType() {
            return mCaptions;
        }
    }

    protected final Channel mChannel;
    private final int mId;
    private final int mSourceId;
    private final String mTitle;
    private final String mDescription;
    private final String mThumbnailUrl;
    private final float mThumbnailAspectRatio;
    private final int mDuration;
    private final String mRating;
    private float mStarRating;
    private final eStreamType mStreamType;
    private final String mStreamUrl;
    private final boolean mLive;
    private final boolean mSpherical;
    private final float mPricing;
    private final List<String> mSkus = new ArrayList<>();
    private final boolean mLoginRequired;
    private final MovieDetail mDetail;
    private final Set<Integer> mDefinitions = new TreeSet<>();
    private final String mPublishDate;
    private int mLastPosition;

    protected MovieClip(JSONObject json, Channel channel) throws Exception {
        mChannel = channel;
        mId = json.getInt("id");
        channel.mHandedOut.put(mId, this);
        mSourceId = json.optInt("source_id");
        mTitle = json.getString("title");
        mDescription = json.optString("description");
        mThumbnailUrl = json.optString("thumbnail");
        mThumbnailAspectRatio = (float) json.optDouble("aspect", 16.0 / 9);
        mDuration = json.optInt("duration");
        mRating = json.optString("rating", null);
        mStarRating = (float) json.optDouble("stars", 0);
        mStreamType = eStreamType.valueOf(json.optString("stream_type", "unknown"));
        mStreamUrl = json.optString("url");
        mLive = json.optBoolean("live");
        mSpherical = json.optBoolean("spherical");
        mPricing = (float) json.optDouble("price", 0);
        JSONArray skus = json.optJSONArray("skus");
        for (int i = 0; skus != null && i < skus.length(); i++) {
            mSkus.add(skus.getString(i));
        }
        mLoginRequired = json.optBoolean("login");
        mDetail = new MovieDetail(MovieDetail.eClosedCaptionType.valueOf(json.optString("captions", "none")));
        JSONArray definitions = json.optJSONArray("definitions");
        for (int i = 0; definitions != null && i < definitions.length(); i++) {
            mDefinitions.add(definitions.getInt(i));
        }
        mPublishDate = json.optString("published");
        mLastPosition = json.optInt("position");
    }

    public int getId() {
        return mId;
    }

    public int getSourceId() {
        return mSourceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public float getThumbnailAspectRatio() {
        return mThumbnailAspectRatio;
    }

    /** In seconds; 0 for a live stream. */
    public int getDuration() {
        return mDuration;
    }

    public String getDurationText() {
        if (mLive) {
            return "LIVE";
        }
        int h = mDuration / 3600;
        int m = mDuration / 60 % 60;
        int s = mDuration % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public String getRating() {
        return mRating;
    }

    public float getStarRating() {
        return mStarRating;
    }

    public String getPublishDateString() {
        return mPublishDate;
    }

    /** 1 = HD, 2 = 4K, 3 = 8K, 4 = HDR. */
    public Set<Integer> getStreamDefinitionType() {
        return mDefinitions;
    }

    public boolean isLive() {
        return mLive;
    }

    public boolean isSpherical() {
        return mSpherical;
    }

    public eStreamType getStreamType() {
        return mStreamType;
    }

    /** The stream; the server hands it out through loadStreamUrl. */
    public String getStreamUrl() {
        return mStreamUrl;
    }

    /** Only signed-in users may watch it. */
    public boolean isLoginRequired() {
        return mLoginRequired;
    }

    public float getPricing() {
        return mPricing;
    }

    /** The SKUs that buy this clip; empty for a free clip. */
    public ContentSet getSkus(boolean refresh) {
        List<OmsObj> list = new ArrayList<>();
        for (String sku : mSkus) {
            list.add(mChannel.mSkus.get(sku));
        }
        return new ContentSet(list);
    }

    /** In seconds. */
    public int getLastPosition() {
        return mLastPosition;
    }

    public void setLastPosition(int seconds) {
        mLastPosition = seconds;
    }

    /** Refreshes the clip's data from the server. */
    public void loadAdditionData(Channel.OnRemoteResultListener listener) {
        Channel.deliver(listener, this, null);
    }

    /** The server hands out the stream only to a user allowed to watch it. */
    public void loadStreamUrl(Channel.OnRemoteResultListener listener) {
        if (mLoginRequired && !mChannel.hasLoggedIn()) {
            Channel.deliver(listener, null, "Please sign in to watch this video.");
        } else if (!mChannel.hasEntitlement(getSkus(false))) {
            Channel.deliver(listener, null, "This video must be purchased.");
        } else {
            Channel.deliver(listener, this, null);
        }
    }

    public MovieDetail getMovieDetail() {
        return mDetail;
    }

    public void postRating(float rating, Channel.OnRemoteResultListener listener) {
        mStarRating = rating;
        Channel.deliver(listener, this, null);
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
    }

    public static final Creator<MovieClip> CREATOR = new Creator<MovieClip>() {
        @Override
        public MovieClip createFromParcel(Parcel source) {
            return Channel.getInstance().mHandedOut.get(source.readInt());
        }

        @Override
        public MovieClip[] newArray(int size) {
            return new MovieClip[size];
        }
    };
}
