package a.law12348;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that shows icon glyphs: its typeface is the icon font in assets (iconfont.ttf),
 * loaded once and shared by every instance.
 */
public class IconfontView extends AppCompatTextView {
    private static Typeface iconfont;

    public IconfontView(Context context) {
        super(context);
        init(context);
    }

    public IconfontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconfontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (iconfont == null)
            iconfont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "iconfont.ttf");
        setTypeface(iconfont);
    }
}
