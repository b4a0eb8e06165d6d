/*
 * Stand-in for AdMob's banner size (an ad service, not had here), in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
