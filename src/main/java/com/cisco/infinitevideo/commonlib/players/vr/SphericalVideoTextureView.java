/*
 * Gives the caller a Surface on this view's texture for decoding video into. It does so at once
 * when the texture already exists, and otherwise when the view first gets one.
 */
package com.cisco.infinitevideo.commonlib.players.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * The view of a spherical (360) video: hands out the surface that the video is decoded into as
 * soon as the view has one.
 */
public class SphericalVideoTextureView extends TextureView {

    public interface Ready {
        void ready(Surface surface);
    }

    public SphericalVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call wraps the texture in a new Surface, and a call that has to wait replaces any
     * listener set earlier.
     */
    public void getVideoDecodeSurface(final Ready ready) {
        if (isAvailable()) {
            ready.ready(new Surface(getSurfaceTexture()));
            return;
        }
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                ready.ready(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the view release the texture itself once it is destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }
}
