// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.common.DHInterface;

/**
 * States of a webview made by SDK.createWebview: CREATED (pArgs = the IWebview, before the URL
 * loads) and PAGE_FINISHED (pArgs = the URL).
 */
public interface IWebviewStateListener {
    int CREATED = -1;
    int PAGE_FINISHED = 1;

    Object onCallBack(int pType, Object pArgs);
}
