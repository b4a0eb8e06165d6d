package com.skychnl.template.ui.grid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyFragment;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;

/**
 * Builds the rows of the category screen: the spotlight row, and one row per sub-category with
 * its label and its clips' thumbnails and titles. A clip opens its detail.
 */
public class GridRow {

    /** The row of the category's spotlight clips; it has no label. */
    public View loadFeatured(Activity activity, ContentSet spotlights, View convertView) {
        View row = row(activity, convertView);
        row.findViewById(R.id.row_label).setVisibility(View.GONE);
        fill(activity, row, spotlights);
        return row;
    }

    /** The row of the sub-category at index in the category's set. */
    public View getGridRow(Activity activity, ContentSet categorySet, int index, View convertView,
                           AbstractLegacyFragment fragment) {
        Category category = (Category) categorySet.item(index);
        View row = row(activity, convertView);
        TextView label = (TextView) row.findViewById(R.id.row_label);
        label.setVisibility(View.VISIBLE);
        label.setText(category.getLabel());
        fill(activity, row, category.getContentSet());
        return row;
    }

    @SuppressLint("InflateParams")
    private View row(Activity activity, View convertView) {
        return convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.grid_row, null);
    }

    private void fill(final Activity activity, View row, ContentSet clips) {
        LinearLayout items = (LinearLayout) row.findViewById(R.id.row_items);
        items.removeAllViews();
        int layout = AppConsts.ORIENTATION == 1 ? R.layout.grid_item_land : R.layout.grid_item_portrait;
        for (int i = 0; i < clips.count(); i++) {
            final MovieClip clip = (MovieClip) clips.item(i);
            View item = activity.getLayoutInflater().inflate(layout, items, false);
            item.setFocusable(true); // the remote moves along the row
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.startDetail(activity, clip);
                }
            });
            ((TextView) item.findViewById(R.id.gridTitle)).setText(clip.getTitle());
            ((AsyncImageView) item.findViewById(R.id.gridImage)).setImageBitmapAsync(clip);
            item.findViewById(R.id.featured_live_badge_image).setVisibility(clip.isLive() ? View.VISIBLE : View.INVISIBLE);
            items.addView(item);
        }
    }
}
