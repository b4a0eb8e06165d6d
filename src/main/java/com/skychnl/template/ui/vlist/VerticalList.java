/*
 * Lays out one focusable, clickable row per adapter item and tracks a single selected index.
 * setAdapter registers an observer, so any data change rebuilds every row through fill. A click or
 * a focus gain on a row goes through selectItem, which moves the selected state from the previous
 * row to the new one and reports both rows to the listener. onRequestFocusInDescendants sends
 * incoming focus to the selected row, so focus coming back into the list lands where the user left
 * it.
 */
package com.skychnl.template.ui.vlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A focusable vertical list, such as the drawer's menu: one row per adapter item; the listener
 * hears which row is selected (by focus or selectItem) and which is clicked.
 */
public class VerticalList extends LinearLayout {

    public interface OnItemSelectedListener {
        /** view is the newly selected row, unselectedview the one selected before (or null). */
        void onItemSelected(int position, View view, View unselectedview, Object data);

        /**
         * Fired after selectItem, so onItemSelected for the same position always comes just before
         * it.
         */
        void onItemClicked(int position, View view, Object data);

        void onOverScrolled(int position);
    }

    private BaseAdapter mAdapter;
    private OnItemSelectedListener mListener;
    /**
     * Index of the selected row, or -1 for none. setAdapter resets it, but a data change keeps it,
     * so after a shrink it can point past the last row; that is why both readers bound-check it
     * against getChildCount.
     */
    private int mSelected = -1;

    /**
     * Rebuilds every row whenever the adapter reports a change; setAdapter moves this single
     * observer from the old adapter to the new one.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public VerticalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregister from the old adapter first, or its later changes would still rebuild this
        // list's rows.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mSelected = -1;
        fill();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so the adapter builds a fresh row each time;
            // removeAllViews has just dropped the old ones.
            View row = mAdapter.getView(i, null, this);
            // Focusable so remote navigation can land on each row; the focus listener below then
            // selects it.
            row.setFocusable(true);
            row.setClickable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select first, so the listener hears onItemSelected before onItemClicked for
                    // the same row.
                    selectItem(position);
                    if (mListener != null) {
                        mListener.onItemClicked(position, v, mAdapter.getItem(position));
                    }
                }
            });
            row.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The position check keeps focus returning to the row that is already selected
                    // from firing onItemSelected again.
                    if (hasFocus && position != mSelected) {
                        selectItem(position);
                    }
                }
            });
            addView(row);
        }
    }

    /** The focus comes to the selected row, where there is one. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        return mSelected >= 0 && mSelected < getChildCount() ? getChildAt(mSelected).requestFocus(direction, previouslyFocusedRect)
                : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** Selects the row at position and tells the listener. */
    public void selectItem(int position) {
        // The previous row is looked up by index only while it still exists; -1, or an index past
        // a shrunk list, gives null, which the listener receives as unselectedview.
        View before = mSelected >= 0 && mSelected < getChildCount() ? getChildAt(mSelected) : null;
        if (before != null) {
            before.setSelected(false);
        }
        mSelected = position;
        View row = getChildAt(position);
        row.setSelected(true);
        if (mListener != null) {
            mListener.onItemSelected(position, row, before, mAdapter.getItem(position));
        }
    }
}
