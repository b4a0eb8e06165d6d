/*
 * Shows a clip's thumbnail, or any image URL, in this view, with Picasso fetching the image and
 * setting it in the background.
 */
package com.cisco.infinitevideo.commonlib.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cisco.infinitevideo.api.MovieClip;
import com.squareup.picasso.Picasso;

/**
 * An image view that loads a clip's thumbnail in the background.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the clip's own thumbnail URL.
     */
    public void setImageBitmapAsync(MovieClip clip) {
        setImageBitmapAsync(clip, clip.getThumbnailUrl());
    }

    public void setImageBitmapAsync(MovieClip clip, String url) {
        // An empty or null URL reaches Picasso as null rather than as an empty path.
        Picasso.with(getContext()).load(TextUtils.isEmpty(url) ? null : url).into(this);
    }
}
