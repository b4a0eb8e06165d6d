/*
 * Leanback-style favorites screen that shows the list as one row in a CardGallery with a detail
 * panel and a delete button. After the base fetch, setupGrid wraps the single ContentSet in a list
 * for CardAdapter and selects the first card. Selecting a card updates the meta panel through
 * CardGalleryUtils. Deleting a card removes the clip from mFavoriteList through a remote call; on
 * success, updateStatus refreshes the counter, the adapter and the selected card. Remote-control
 * keys arrive at contentKeyEventHandler, which passes only some of them to the gallery.
 */
package com.evtato.skynews.android.legacy.favorite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.skychnl.template.ui.gallery.CardAdapter;
import com.skychnl.template.ui.gallery.CardGallery;
import com.skychnl.template.ui.gallery.CardGalleryUtils;
import com.skychnl.template.ui.misc.AdobePassBadge;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavoriteTV extends FragmentBase implements CardGallery.OnItemSelectedListener {

    private CardGallery      mCardGallery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.favorite_tv_main, container, false);
        // mRoot and the gallery are set before the base onCreateView, which needs mRoot for the
        // header.
        mCardGallery = (CardGallery) mRoot.findViewById(R.id.gridRow);

        super.onCreateView(inflater, container, savedInstanceState);

        TextView tv = (TextView) mRoot.findViewById(R.id.star);
        tv.setTypeface(App.getIconFont());
        tv.setText("3"); // favorite
        tv.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = mCardGallery.getLayoutParams();
        // The gallery height comes from a favorites-specific dimension, replacing the layout's
        // value.
        lp.height = (int) getActivity().getResources().getDimension(R.dimen.gallery_height_favorite);
        mCardGallery.setLayoutParams(lp);

        AdobePassBadge.showAdobePassBadge(mRoot, getActivity(),true);

        return mRoot;
    }

    @Override
    protected void setupGrid() {
        List<ContentSet> list = new ArrayList<>();
        // CardAdapter takes a list of sets, one per row, and favorites form a single row.
        list.add(mFavoriteList);

        CardAdapter adapter = new CardAdapter(getActivity(), list,
                true);
        mCardGallery.setOnItemSelectedListener(this);
        mCardGallery.showDeleteButton();
        mCardGallery.setAdapter(adapter);
        mCardGallery.selectItem(0);
    }

    @Override
    public void onItemSelected(final int position, final MovieClip video) {
        // Refreshes the detail panel for the selected clip, then takes focus off the delete button
        // so it is not active along with the card.
        CardGalleryUtils.onItemSelected(mRoot,   mCardGallery.getAdapter().getCount(),
                position, video, true);
        View detail = mCardGallery.getDetailedView();
        Button delBtn = (Button) detail.findViewById(R.id.delBtn);
        delBtn.clearFocus();

        TextView tv = (TextView) detail.findViewById(R.id.labelView);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the label acts like pressing DPAD_CENTER on the card, which opens the
                // detail screen.
                onItemClicked(position, video, KeyEvent.KEYCODE_DPAD_CENTER);
            }
        });
    }

    @Override
    public void onItemDeleteClicked(final int position, final MovieClip video) {
        showProgress("", getString(R.string.remove_from_queue));
        // On failure, only the progress dialog closes; the card and the counter stay as they were.
        mFavoriteList.remove(video, new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception e) {
                dismissProgress();
                if ( OmsObj.isApiSuccess(obj) ) {
                    updateStatus(position);
                }
            }

        });
    }

    /**
     * Treats count as the size after the removal, so a position equal to count means the last card
     * was deleted. With 5 cards, deleting position 1 leaves 4 and shows "2 | 4" with the clip that
     * moved into slot 1. Deleting position 4 shows "4 | 4" and moves the selection back to
     * position 3.
     */
    void updateStatus(int position) {
        int count = mCardGallery.getAdapter().getCount();
        TextView tv = (TextView) mRoot.findViewById(R.id.count);
        if (count > 0) {
            if (position == count) {
                tv.setText(String.format("%d | %d", position, count));
            } else {
                tv.setText(String.format("%d | %d", (position + 1), count));
            }
        } else {
            // With no cards left the counter is hidden, and after the refresh below the meta
            // fields are hidden too.
            tv.setVisibility(View.INVISIBLE);
        }
        mCardGallery.getAdapter().notifyDataSetChanged();
        // Returns before getItem, which would otherwise be called on an empty adapter.
        if (mCardGallery.getAdapter().getCount() == 0) {
            showHideMeta(mRoot, false);
            return;
        }

        if ( position == count ) {
            position--;
        }
        MovieClip video = (MovieClip) mCardGallery.getAdapter().getItem(position);
        CardGalleryUtils.onItemSelected(mRoot, mCardGallery.getAdapter().getCount(), position, video, true);
    }

    private void showHideMeta(View top, boolean show) {
        View v = top.findViewById(R.id.gallery);
        TextView tv = (TextView) v.findViewById(R.id.duration);
        tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        TextView desc = (TextView) v.findViewById(R.id.description);
        desc.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        RatingBar rb = (RatingBar) v.findViewById(R.id.ratingBar1);
        rb.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClicked(int position, MovieClip video, int key) {
        // Only the play keys start playback directly. Every other key, including the centre key
        // sent by a label click, opens the detail screen.
        if ( key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                key == KeyEvent.KEYCODE_MEDIA_PLAY ) {
            com.evtato.skynews.android.legacy.detail.FragmentBase.startVideo(this, video);
        } else {
            App.startDetail(getActivity(), video);
        }
    }

    @Override
    public void onOverScrolled(int direction) {
    }

    @Override
    public boolean contentKeyEventHandler(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                getActivity().finish();
                return true;
            // UP and DOWN are never consumed here and fall through to return false.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first card, LEFT is not passed to the gallery and the key is reported as
                // unhandled.
                if (mCardGallery.getSelectedItem() > 0)
                    return mCardGallery.onKeyDown(evt.getKeyCode(), evt);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return mCardGallery.onKeyDown(evt.getKeyCode(), evt);
            default:
                break;
        }
        return false;
    }
}
