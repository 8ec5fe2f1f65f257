// Stand-in for the DCloud 5+ runtime (not served): a plain engine on android.webkit.WebView.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.common.DHInterface.ISysEventListener;

/**
 * Base activity of a runtime-launched app: activity results go to the app's onActivityResult
 * listeners as Object[]{requestCode, resultCode, data}.
 */
public class PandoraEntry extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RuntimeApp.get().dispatch(ISysEventListener.SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, data});
    }
}
