/*
 * Stand-in for the platform SDK's result set (see Channel): an ordered page of objects, with the
 * next page and the total where the server pages the result (search).
 */
package com.cisco.infinitevideo.api;

import java.util.ArrayList;
import java.util.List;

public class ContentSet extends OmsObj {

    private final List<OmsObj> mItems;
    private final List<OmsObj> mAll;
    private final int mNext;
    private final int mPageSize;

    /** A set that is not paged; favourites change it in place. */
    ContentSet(List<OmsObj> items) {
        mItems = items;
        mAll = items;
        mNext = -1;
        mPageSize = 0;
    }

    /** The page of all that starts at from. */
    ContentSet(List<OmsObj> all, int from, int pageSize) {
        int to = Math.min(all.size(), from + pageSize);
        mItems = new ArrayList<>(all.subList(from, to));
        mAll = all;
        mNext = to < all.size() ? to : -1;
        mPageSize = pageSize;
    }

    public int count() {
        return mItems.size();
    }

    public OmsObj item(int index) {
        return mItems.get(index);
    }

    public boolean hasNext() {
        return mNext != -1;
    }

    public void getNextPage(Channel.OnRemoteResultListener listener) {
        if (hasNext()) {
            Channel.deliver(listener, new ContentSet(mAll, mNext, mPageSize), null);
        } else {
            Channel.deliver(listener, null, "No more results.");
        }
    }

    /** How many objects the whole result holds, over all its pages. */
    public int getTotalAvailable() {
        return mAll.size();
    }

    /** The index of the object in this set, -1 when it is not there. */
    public int contains(OmsObj obj) {
        return mItems.indexOf(obj);
    }

    public void add(MovieClip clip, Channel.OnRemoteResultListener listener) {
        if (!mItems.contains(clip)) {
            mItems.add(clip);
        }
        Channel.deliver(listener, this, null);
    }

    public void remove(MovieClip clip, Channel.OnRemoteResultListener listener) {
        mItems.remove(clip);
        Channel.deliver(listener, this, null);
    }
}
