/*
 * Stand-in for ExoPlayer 2.5 (not served here): a frame that keeps the video's aspect ratio.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    private float mAspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        mAspectRatio = widthHeightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always fits within the measured box; ExoPlayer's frame also offers other resize modes.
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            int height = Math.min(getMeasuredHeight(), (int) (width / mAspectRatio));
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (height * mAspectRatio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
