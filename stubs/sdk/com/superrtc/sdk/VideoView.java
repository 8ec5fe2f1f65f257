/*
 * Stand-in for the call SDK's video view type (com.superrtc.sdk, shipped with the Hyphenate IM SDK; see
 * com.hyphenate.chat.IMHub): only its scale mode, which EMCallSurfaceView takes.
 */
package com.superrtc.sdk;

public class VideoView {
    private VideoView() {
    }

    public enum EMCallViewScaleMode {
        EMCallViewScaleModeAspectFill
    }
}
