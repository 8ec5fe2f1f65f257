// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.RuntimeApp;
import io.dcloud.RuntimeWebview;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

/**
 * Entry points of the runtime. The stand-in has no feature plug-ins, so initSDK and
 * requestAllFeature have nothing to set up.
 */
public class SDK {
    public enum IntegratedMode {
        WEBVIEW
    }

    public static IApp obtainCurrentApp() {
        return RuntimeApp.get();
    }

    public static void initSDK(ICore core) {
    }

    public static void requestAllFeature() {
    }

    /**
     * Makes a WebView (JavaScript and DOM storage on), reports it as CREATED to the listener,
     * then loads the URL; PAGE_FINISHED follows when the page has loaded. appId is not used.
     */
    public static IWebview createWebview(Activity activity, String url, String appId,
                                         final IWebviewStateListener listener) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        final RuntimeWebview webview = new RuntimeWebview(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                if (listener != null) {
                    listener.onCallBack(IWebviewStateListener.PAGE_FINISHED, finishedUrl);
                }
            }
        });
        RuntimeApp.get().addWebview(webview);
        if (listener != null) {
            listener.onCallBack(IWebviewStateListener.CREATED, webview);
        }
        webView.loadUrl(url);
        return webview;
    }

    /**
     * Adds the webview's main view to the container, filling it.
     */
    public static void attach(ViewGroup container, IWebview webview) {
        container.addView(webview.obtainFrameView().obtainMainView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
