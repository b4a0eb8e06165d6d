package com.skychnl.template.ui.gallery;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.R;

import java.util.Locale;

/**
 * Fills a gallery screen's meta data with the selected card's clip.
 */
public class CardGalleryUtils {

    /** Shows the clip's duration, rating and description, and with showCount "position | count". */
    public static void onItemSelected(View root, int count, int position, MovieClip video, boolean showCount) {
        View meta = root.findViewById(R.id.gallery);
        ((TextView) meta.findViewById(R.id.duration)).setText(video.getDurationText());
        ((TextView) meta.findViewById(R.id.description)).setText(video.getDescription());
        ((RatingBar) meta.findViewById(R.id.ratingBar1)).setRating(video.getStarRating());
        if (showCount) {
            TextView countView = (TextView) root.findViewById(R.id.count);
            countView.setText(String.format(Locale.US, "%d | %d", position + 1, count));
            countView.setVisibility(View.VISIBLE);
        }
    }
}
