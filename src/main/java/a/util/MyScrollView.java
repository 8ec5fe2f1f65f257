/*
 * A ScrollView that reports its scroll offset on each computeScroll and fires a top or bottom
 * callback when an over-scroll is clamped at an edge. onOverScrolled records which edge was hit
 * and closes the isToTopOrBottom latch. The latch reopens only on an unclamped frame, so staying
 * at an edge fires one callback.
 */
package a.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener listener;
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private boolean isToTopOrBottom = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs during drawing, so onScroll may repeat with an unchanged value.
        if (listener != null) listener.onScroll(getScrollY());
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY == 0) {//scrollY为0 表示正在顶部滚动
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;

        } else if (scrollY > 0) {//当滚动到至底端时会出现 scrollY>0
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;

        }
        // Example: pulling down at the top gives scrollY 0 with clampedY true, so top is set, the
        // latch closes and onScrolledToTop fires. Further clamped frames do nothing until an
        // unclamped one.
        if (clampedY && !isToTopOrBottom) {//触发监听器（至顶部或者至底部）
            isToTopOrBottom = true;
            notifyScrollChangedListeners();
        }
        if (!clampedY) {
            isToTopOrBottom = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    private void notifyScrollChangedListeners() {
        if (isScrolledToTop && isToTopOrBottom) {
            if (listener != null) listener.onScrolledToTop();
        } else if (isScrolledToBottom && isToTopOrBottom) {
            if (listener != null) listener.onScrolledToBottom();
        }
    }


    public interface OnScrollListener {
        void onScrolledToBottom();

        void onScrolledToTop();
        void onScroll(int scrollY);
    }

}
