// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.common.DHInterface;

/**
 * A native feature plug-in called from pages.
 */
public interface IFeature {
    void init(AbsMgr pAppManager, String pFeatureName);

    void dispose(String pAppId);

    String execute(IWebview pWebview, String pAction, String[] pArgs);
}
