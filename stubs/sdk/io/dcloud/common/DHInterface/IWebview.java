// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

/**
 * A webview made by SDK.createWebview.
 */
public interface IWebview {
    /**
     * Called by the host on each layout pass of its root view.
     */
    void onRootViewGlobalLayout(View rootView);

    IFrameView obtainFrameView();

    WebView obtainWebview();
}
