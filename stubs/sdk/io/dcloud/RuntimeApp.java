// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one app the stand-in runs: holds the event listeners registered for each event type and
 * the webviews made by SDK.createWebview.
 */
public class RuntimeApp implements IApp {
    private static final RuntimeApp INSTANCE = new RuntimeApp();

    public static RuntimeApp get() {
        return INSTANCE;
    }

    private final List<ISysEventListener> listeners = new ArrayList<ISysEventListener>();
    private final List<ISysEventListener.SysEventType> types = new ArrayList<ISysEventListener.SysEventType>();
    final List<RuntimeWebview> webviews = new ArrayList<RuntimeWebview>();

    private RuntimeApp() {
    }

    @Override
    public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        listeners.add(listener);
        types.add(type);
    }

    /**
     * Hands the event to every listener registered for its type.
     *
     * @return true if one of them handled it
     */
    public boolean dispatch(ISysEventListener.SysEventType type, Object args) {
        boolean handled = false;
        for (int i = 0; i < listeners.size(); i++) {
            if (types.get(i) == type && listeners.get(i).onExecute(type, args)) {
                handled = true;
            }
        }
        return handled;
    }

    public void addWebview(RuntimeWebview webview) {
        webviews.add(webview);
    }
}
