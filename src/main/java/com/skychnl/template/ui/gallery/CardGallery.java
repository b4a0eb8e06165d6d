/*
 * Builds its own card row rather than recycling: each adapter change rebuilds every card view from
 * the CardAdapter and clamps the selection into range. mSelected is the single selection state;
 * showSelection mirrors it into the cards' selected flag and the detail label, and selectItem also
 * scrolls the card into view and tells the listener. Keys are handled in onKeyDown while the
 * gallery has focus; the delete button takes focus on DOWN and hands it back on UP through its own
 * key listener.
 */
package com.skychnl.template.ui.gallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.R;

/**
 * A row of cards, one selected, with the detail of the selected card (its title, and a delete
 * button where cards can be deleted) below. LEFT and RIGHT move the selection, RIGHT past the last
 * card over-scrolls; CENTER and the play keys click the selected card. DOWN goes to its delete
 * button, where CENTER is the button's, and UP back from there.
 */
public class CardGallery extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, MovieClip video);

        void onItemDeleteClicked(int position, MovieClip video);

        /** keyCode: the key that clicked, KEYCODE_DPAD_CENTER for a touch. */
        void onItemClicked(int position, MovieClip video, int keyCode);

        void onOverScrolled(int position);
    }

    private final LinearLayout mCards;
    private final View mDetail;
    private final View mDelete;
    private CardAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mSelected = -1;

    /**
     * Registered on the current adapter only, so a data change there rebuilds the row.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public CardGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Focusable so the gallery itself receives the D-pad keys handled in onKeyDown.
        setFocusable(true);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mCards = new LinearLayout(context);
        scroll.addView(mCards);
        // Zero height with weight 1: the cards take whatever height the detail view leaves.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mDetail = LayoutInflater.from(context).inflate(R.layout.card_detail, this, false);
        addView(mDetail);
        mDelete = mDetail.findViewById(R.id.delBtn);
        mDelete.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of UP is taken, and only if the gallery accepts focus back;
                // otherwise the key goes on as usual.
                return keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN && requestFocus();
            }
        });
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported while no card is selected.
                if (mListener != null && mSelected >= 0) {
                    mListener.onItemDeleteClicked(mSelected, (MovieClip) mAdapter.getItem(mSelected));
                }
            }
        });
    }

    public void setAdapter(CardAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter's changes must stop rebuilding this row.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mSelected = -1;
        fill();
    }

    public CardAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void fill() {
        mCards.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // No convertView is passed, so every card is inflated afresh on each fill.
            View card = mAdapter.getView(i, null, mCards);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A touch selects first, so the click reports this card, with CENTER as its
                    // key.
                    selectItem(position);
                    click(KeyEvent.KEYCODE_DPAD_CENTER);
                }
            });
            mCards.addView(card);
        }
        // Keeps the selection in range after a shrink: selected 4 with 3 cards becomes 2, and an
        // empty adapter gives -1.
        mSelected = Math.min(mSelected, count - 1);
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < mCards.getChildCount(); i++) {
            mCards.getChildAt(i).setSelected(i == mSelected);
        }
        TextView label = (TextView) mDetail.findViewById(R.id.labelView);
        // No selection shows an empty label.
        label.setText(mSelected >= 0 ? ((MovieClip) mAdapter.getItem(mSelected)).getTitle() : "");
    }

    /** Selects the card at position, scrolled into view with its detail shown, and tells the listener; -1 clears the selection. */
    public void selectItem(int position) {
        mSelected = position;
        showSelection();
        if (position >= 0) {
            showDetailView(true);
            View card = mCards.getChildAt(position);
            // immediate true scrolls without animation; the rectangle is the whole card in its own
            // coordinates.
            card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
        }
        if (position >= 0 && mListener != null) {
            mListener.onItemSelected(position, (MovieClip) mAdapter.getItem(position));
        }
    }

    public int getSelectedItem() {
        return mSelected;
    }

    public void showDeleteButton() {
        mDelete.setVisibility(VISIBLE);
    }

    /** The selected card's detail, with labelView and delBtn. */
    public View getDetailedView() {
        return mDetail;
    }

    public void showDetailView(boolean show) {
        mDetail.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    private void click(int keyCode) {
        if (mListener != null && mSelected >= 0) {
            mListener.onItemClicked(mSelected, (MovieClip) mAdapter.getItem(mSelected), keyCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first card LEFT does nothing but is still consumed, so focus does not
                // leave the row.
                if (mSelected > 0) {
                    selectItem(mSelected - 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With no selection (-1) and at least one card, RIGHT selects card 0; on the last
                // card it reports an over-scroll with the current position instead.
                if (mSelected < count - 1) {
                    selectItem(mSelected + 1);
                } else if (mListener != null) {
                    mListener.onOverScrolled(mSelected);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mDelete.isFocused()) {
                    return super.onKeyDown(keyCode, event); // OK is the delete button's
                }
            // CENTER and ENTER fall through to here when the delete button is not focused, so all
            // four keys click the selected card and pass on which key it was.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                click(keyCode);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN is consumed only when a card is selected, the delete button is visible and
                // it takes the focus.
                return mSelected >= 0 && mDelete.getVisibility() == VISIBLE && mDelete.requestFocus();
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
