package com.evtato.skynews.android.common;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The most recent items, newest first: an item added again moves to the front, and past the size
 * the oldest is dropped.
 */
public class FixedUniqueDeque<T> implements Iterable<T> {

    private final int mSize;
    private final LinkedList<T> mItems = new LinkedList<>();

    public FixedUniqueDeque(int size) {
        mSize = size;
    }

    public void add(T item) {
        mItems.remove(item);
        mItems.addFirst(item);
        if (mItems.size() > mSize) {
            mItems.removeLast();
        }
    }

    @Override
    public Iterator<T> iterator() {
        return mItems.iterator();
    }
}
