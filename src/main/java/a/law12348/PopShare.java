package a.law12348;

import a.util.Tools;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Share sheet for Tools.share: baseTxt is the message text, webUrl the page shared. It shows the
 * sheet of Tools.pop_share (WeChat friend, moments, favourites, QQ and QZone), which does the sharing.
 */
public class PopShare extends PopupWindow {
    private final Activity activity;
    private final String baseTxt;
    private final String webUrl;

    public PopShare(Activity activity, String baseTxt, String webUrl) {
        super(activity);
        this.activity = activity;
        this.baseTxt = baseTxt;
        this.webUrl = webUrl;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Tools.pop_share(activity, webUrl, baseTxt);
    }
}
