// Stand-in for the SmartRefreshLayout 1.1 API (not served): a small working pull-to-refresh layout.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps its one content view (the child declared in XML) between a header and a footer text.
 * A vertical drag that starts while the content cannot scroll further that way
 * (canScrollVertically) moves the content: down at its top for a refresh, up at its end for
 * load more, each only once its listener is set. Released past the header height, the layout
 * holds open and calls onRefresh / onLoadMore; finishRefresh / finishLoadMore (optionally
 * delayed in ms) close it again. No custom XML attributes are read.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = STATE_NONE;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragMode;
    private float downX;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    private final Runnable finishLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            finishLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeBar(context, Gravity.TOP);
        footer = makeBar(context, Gravity.BOTTOM);
        moveTo(0);
    }

    private TextView makeBar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    /** The first child that is not the header or the footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        if (primaryColorId.length > 0) {
            int background = ContextCompat.getColor(getContext(), primaryColorId[0]);
            header.setBackgroundColor(background);
            footer.setBackgroundColor(background);
        }
        if (primaryColorId.length > 1) {
            int text = ContextCompat.getColor(getContext(), primaryColorId[1]);
            header.setTextColor(text);
            footer.setTextColor(text);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        handler.removeCallbacks(finishRefreshTask);
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(finishRefreshTask, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        handler.removeCallbacks(finishLoadMoreTask);
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.postDelayed(finishLoadMoreTask, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    dragMode = pickDragMode(ev.getX() - downX, ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    dragMode = pickDragMode(ev.getX() - downX, ev.getY() - downY);
                }
                if (dragMode == 1) {
                    moveTo(Math.min(Math.max(0, ev.getY() - downY) * DRAG_RATE, 2 * barHeight));
                } else if (dragMode == -1) {
                    moveTo(Math.max(Math.min(0, ev.getY() - downY) * DRAG_RATE, -2 * barHeight));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode != 0) {
                    release();
                }
                dragMode = 0;
                return true;
            default:
                return true;
        }
    }

    private int pickDragMode(float dx, float dy) {
        View content = getContent();
        if (state != STATE_NONE || content == null || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return 0;
        }
        // A pull-down only begins once a refresh listener is set; in the library, refresh is
        // enabled by default, so the header can be pulled without a listener.
        if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)) {
            if (animator != null) {
                animator.cancel();
            }
            return 1;
        }
        // Load more starts here only from a drag at the end; the library in its default setup can
        // also call onLoadMore by itself when the list scrolls to its end.
        if (dy < 0 && loadMoreListener != null && !content.canScrollVertically(1)) {
            if (animator != null) {
                animator.cancel();
            }
            return -1;
        }
        return 0;
    }

    private void release() {
        if (dragMode == 1 && offset >= barHeight) {
            state = STATE_REFRESHING;
            animateTo(barHeight);
            refreshListener.onRefresh(this);
        } else if (dragMode == -1 && offset <= -barHeight) {
            state = STATE_LOADING;
            animateTo(-barHeight);
            loadMoreListener.onLoadMore(this);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(float value) {
        offset = value;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setTranslationY(value - barHeight);
        footer.setTranslationY(value + barHeight);
        if (state == STATE_REFRESHING) {
            header.setText("正在刷新...");
        } else {
            header.setText(value >= barHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (state == STATE_LOADING) {
            footer.setText("正在加载...");
        } else {
            footer.setText(value <= -barHeight ? "释放立即加载" : "上拉加载更多");
        }
    }
}
