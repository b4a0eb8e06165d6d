/*
 * Presents a list of ContentSet pages as one flat list: the count is the sum of the sets' counts,
 * and a flat position is turned into a set and an index by subtracting each set's count in turn.
 * Each card shows the clip's title, its image loaded asynchronously, and a live badge. A separate
 * total can be given for results larger than what is loaded; -1 means the loaded count.
 */
package com.skychnl.template.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.evtato.skynews.android.R;

import java.util.List;

/**
 * The cards of a gallery: the clips of all the sets (pages) in the list, one after another.
 */
public class CardAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<ContentSet> mSets;
    private final int mLayout;
    private final int mTotalAvailable;

    /** Landscape or portrait cards; the total is what the sets hold. */
    public CardAdapter(Context context, List<ContentSet> sets, boolean landscape) {
        this(context, sets, landscape, -1);
    }

    /** Landscape cards of a result that holds totalAvailable clips in all. */
    public CardAdapter(Context context, List<ContentSet> sets, int totalAvailable) {
        this(context, sets, true, totalAvailable);
    }

    private CardAdapter(Context context, List<ContentSet> sets, boolean landscape, int totalAvailable) {
        mInflater = LayoutInflater.from(context);
        mSets = sets;
        mLayout = landscape ? R.layout.grid_item_land : R.layout.grid_item_portrait;
        mTotalAvailable = totalAvailable;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ContentSet set : mSets) {
            count += set.count();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ContentSet set : mSets) {
            // With sets of 10 and 5 clips, position 12 skips the first set (12 is not below 10),
            // becomes 2, and returns the second set's item 2; a position past the end returns
            // null.
            if (position < set.count()) {
                return set.item(position);
            }
            position -= set.count();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getTotalAvailable() {
        // The -1 set by the landscape/portrait constructor falls back to the clips loaded so far.
        return mTotalAvailable < 0 ? getCount() : mTotalAvailable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View card = convertView != null ? convertView : mInflater.inflate(mLayout, parent, false);
        MovieClip clip = (MovieClip) getItem(position);
        ((TextView) card.findViewById(R.id.gridTitle)).setText(clip.getTitle());
        ((AsyncImageView) card.findViewById(R.id.gridImage)).setImageBitmapAsync(clip);
        // INVISIBLE keeps the badge's space so cards line up, and a recycled card is reset either
        // way.
        card.findViewById(R.id.featured_live_badge_image).setVisibility(clip.isLive() ? View.VISIBLE : View.INVISIBLE);
        return card;
    }
}
