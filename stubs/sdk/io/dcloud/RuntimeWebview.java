// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud;

import android.view.View;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;

/**
 * A webview of the stand-in: the WebView is also the frame's main view.
 */
public class RuntimeWebview implements IWebview, IFrameView {
    private final WebView webView;

    public RuntimeWebview(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onRootViewGlobalLayout(View rootView) {
    }

    @Override
    public IFrameView obtainFrameView() {
        return this;
    }

    @Override
    public View obtainMainView() {
        return webView;
    }

    @Override
    public WebView obtainWebview() {
        return webView;
    }
}
