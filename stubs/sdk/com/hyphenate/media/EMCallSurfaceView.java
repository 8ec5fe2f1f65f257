/*
 * Stand-in for the Hyphenate IM SDK's call view (see com.hyphenate.chat.IMHub): a SurfaceView that shows a
 * call's local or remote video. The stand-in's calls carry no video, so it stays blank; it keeps its scale
 * mode, and its renderer can be disposed.
 */
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.superrtc.sdk.VideoView;

public class EMCallSurfaceView extends SurfaceView {
    private final Renderer renderer = new Renderer();
    private VideoView.EMCallViewScaleMode scaleMode;

    /** Draws the video into the surface; dispose releases it. */
    public static class Renderer {
        private boolean disposed;

        public void dispose() {
            disposed = true;
        }
    }

    public EMCallSurfaceView(Context context) {
        super(context);
    }

    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setScaleMode(VideoView.EMCallViewScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }
}
