/*
 * Fills the vertical strip of channel cells beside the grid from a list of EpgChannel, one cell
 * per list entry in list order. Each cell shows its position as a number and a logo that Picasso
 * loads from the channel's logo URL, and it makes its separator visible. Tapping a cell passes
 * that channel, as a MovieClip, to the click handler for full-screen playback.
 */
package com.evtato.skynews.android.common.grid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.UIUtils;
import com.evtato.skynews.android.mobile.widgets.MovieClipClickHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridChannelStripAdaptor extends RecyclerView.Adapter {

    /**
     * Kept as given; getItemCount reads its size on every call, so cells follow the list's current
     * length.
     */
    private final List<EpgChannel> channels;
    private final MovieClipClickHandler clickHandler;
    private final LayoutInflater mInflater;

    public GridChannelStripAdaptor(LayoutInflater inflater, MovieClipClickHandler clickHandler, List<EpgChannel> channels) {
        this.mInflater = inflater;
        this.clickHandler = clickHandler;
        this.channels = channels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.grid_channel_strip_item, parent,false);
        return new ChannelStripItemHolder(v);
    }

    /**
     * The number shown is the adapter position, so the first cell reads 0 rather than a channel
     * number from the data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        ((ChannelStripItemHolder)holder).channel_number.setText(String.valueOf(position));
        final String url = channels.get(position).getChannelLogo();
        // The listener captures the position at bind time, and the cast to MovieClip requires each
        // EpgChannel in the list to also be a MovieClip.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler.onMovieClipClicked((MovieClip) channels.get(position), MovieClipClickHandler.ACTION.PLAYBACK_FULL_SCREEN);
            }
        });
        // Picasso loads the logo in the background and sets it on the image view when it arrives.
        Picasso.with(holder.itemView.getContext())
                .load(url)
                .into(((ChannelStripItemHolder)holder).grid_channel_row_logo);

        // The separator is made visible again on each bind, so a reused cell never keeps it
        // hidden.
        View v = holder.itemView.findViewById(R.id.channel_cell_seperator);
        v.setVisibility(View.VISIBLE);
    }



    @Override
    public int getItemCount() {
        return channels.size();
    }


    /**
     * Sizes each cell to the channel cell height. Except under the leanback-like theme, the width
     * comes from calculateWidthForHeight with ratio 1. The logo always gets that computed width,
     * even when the cell width is left as inflated.
     */
    public static class ChannelStripItemHolder extends RecyclerView.ViewHolder {

        ImageView grid_channel_row_logo;
        TextView channel_number;
        public ChannelStripItemHolder(View itemView) {
            super(itemView);

            // The cast depends on the view having been inflated with the RecyclerView as parent,
            // which gives it RecyclerView layout params.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.height = UIUtils.getGridChannelCellHeight();
            if (AppConsts.getGUITheme() != AppConsts.eGUITheme.eLeanbackLike) {
                params.width = (int) UIUtils.calculateWidthForHeight(params.height, 1);
            }
            itemView.setLayoutParams(params);

            grid_channel_row_logo = ((ImageView) itemView.findViewById(R.id.grid_channel_row_logo));
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams)grid_channel_row_logo.getLayoutParams();
            imgParams.height = UIUtils.getGridChannelCellHeight();
            imgParams.width =(int) UIUtils.calculateWidthForHeight(params.height, 1);
            grid_channel_row_logo.setLayoutParams(imgParams);
            channel_number = (TextView) itemView.findViewById(R.id.channel_number);
        }
    }
}
