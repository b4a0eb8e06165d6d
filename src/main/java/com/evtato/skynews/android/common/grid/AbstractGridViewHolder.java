package com.evtato.skynews.android.common.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Date;

/**
 * A cell of a channel's row in the guide, airing from startTime to endTime (epoch ms).
 */
public abstract class AbstractGridViewHolder extends RecyclerView.ViewHolder {

    long startTime;
    long endTime;

    protected AbstractGridViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isAiringDuringTimeWindow(Date time) {
        return startTime <= time.getTime() && time.getTime() < endTime;
    }
}
