// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.Iterator;

/**
 * Starts the runtime inside a host activity and takes its lifecycle. onCreate tells the
 * listener onCoreReady, then onCoreInitEnd (where the host makes its webview). Pause/resume
 * reach the WebViews made in this activity; onStop destroys them and tells onCoreStop. New
 * intents and orientation changes need nothing here.
 */
public class EntryProxy {
    private final Activity activity;
    private final ICore.ICoreStatusListener listener;
    private final ICore core = new ICore() {
    };

    private EntryProxy(Activity activity, ICore.ICoreStatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(activity, listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, Object splashView) {
        listener.onCoreReady(core);
        listener.onCoreInitEnd(core);
    }

    /**
     * Hands an activity event to the app's listeners for its type.
     *
     * @return true if one of them handled it
     */
    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        return RuntimeApp.get().dispatch(type, args);
    }

    public void onPause(Activity activity) {
        for (RuntimeWebview webview : RuntimeApp.get().webviews) {
            if (webview.obtainWebview().getContext() == activity) {
                webview.obtainWebview().onPause();
            }
        }
    }

    public void onResume(Activity activity) {
        for (RuntimeWebview webview : RuntimeApp.get().webviews) {
            if (webview.obtainWebview().getContext() == activity) {
                webview.obtainWebview().onResume();
            }
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
        Iterator<RuntimeWebview> it = RuntimeApp.get().webviews.iterator();
        while (it.hasNext()) {
            RuntimeWebview webview = it.next();
            if (webview.obtainWebview().getContext() == activity) {
                webview.obtainWebview().destroy();
                it.remove();
            }
        }
        listener.onCoreStop();
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }
}
