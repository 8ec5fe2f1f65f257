// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.common.DHInterface;

import android.view.View;

/**
 * The frame around a webview; its main view is what gets attached and shown.
 */
public interface IFrameView {
    View obtainMainView();
}
