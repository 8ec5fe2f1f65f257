// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.common.DHInterface;

/**
 * The manager a feature is initialised with.
 */
public abstract class AbsMgr {
}
