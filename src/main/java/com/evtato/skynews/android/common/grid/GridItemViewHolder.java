package com.evtato.skynews.android.common.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.UIUtils;
import com.evtato.skynews.android.mobile.widgets.MovieClipClickHandler;

import java.util.Date;

/**
 * A program in a channel's row: as wide as it airs between the guide's start and end, its title,
 * and a tap opens its detail.
 */
public class GridItemViewHolder extends AbstractGridViewHolder {

    private final TextView mTitle;
    private final double mPixelsPerMilli = UIUtils.get15MinuteGridTimeslotSize() / 15 / 60000.0;

    GridItemViewHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.program_title);
    }

    /** after: where the cell before it ends (the guide's start for the first); end: the guide's end. */
    void bind(final EpgProgram program, long after, long end, final MovieClipClickHandler clickHandler) {
        startTime = program.startTime();
        endTime = program.stopTime();
        mTitle.setText(program.getTitle());
        mTitle.setTranslationX(0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.leftMargin = (int) Math.round(Math.max(0, startTime - after) * mPixelsPerMilli);
        params.width = (int) Math.round((Math.min(endTime, end) - Math.max(startTime, after)) * mPixelsPerMilli);
        params.height = UIUtils.getGridChannelCellHeight();
        itemView.setLayoutParams(params);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler.onMovieClipClicked(program, MovieClipClickHandler.ACTION.DETAIL);
            }
        });
    }

    /** Keeps the title in sight while the program's start is scrolled off to the left. */
    public void updateScrollOffset(Date scrollTime, boolean animate) {
        float offset = (float) (Math.max(0, scrollTime.getTime() - startTime) * mPixelsPerMilli);
        offset = Math.min(offset, Math.max(0, itemView.getWidth() - mTitle.getWidth()));
        if (animate) {
            mTitle.animate().translationX(offset);
        } else {
            mTitle.setTranslationX(offset);
        }
    }
}
