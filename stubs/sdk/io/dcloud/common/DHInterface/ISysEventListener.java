// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud.common.DHInterface;

/**
 * Receives activity events the host forwards (EntryProxy.onActivityExecute, PandoraEntry).
 */
public interface ISysEventListener {
    enum SysEventType {
        onActivityResult,
        onCreateOptionMenu,
        onKeyDown,
        onKeyUp,
        onKeyLongPress
    }

    /**
     * @param args for key events Object[]{keyCode, event}; for onActivityResult
     *             Object[]{requestCode, resultCode, data}; for onCreateOptionMenu the Menu
     * @return true when the event was handled
     */
    boolean onExecute(SysEventType type, Object args);
}
