/*
 * Builds one equal-width TextView tab per adapter page inside a horizontal LinearLayout and draws
 * the underline, indicator and dividers itself in onDraw. The inner PageListener, registered on
 * the pager by setViewPager, ties the two together. Scroll events update currentPosition and its
 * offset, scroll the strip and redraw. Selection goes through setSelectedPosition, which recolours
 * the texts. Idle snaps the strip to the current item, and each event is then passed on to the
 * delegate. The pager needs its adapter before setViewPager is called, since the tabs are built
 * from it.
 */
package a.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one text tab per page (titles from the adapter's getPageTitle), the
 * tabs sharing the width. A thin underline runs along the bottom, dividers stand between tabs,
 * and an indicator bar sits under the selected tab, following the pager while it scrolls. A tab
 * tap turns the pager to its page; page changes go on to the listener given with
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Child i is the tab of page i; onDraw, scrollToChild and the listener all index it that way.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    private int tabCount;
    private int currentPosition = 0; //指示条所在（滚动中）的页
    /**
     * Fraction from 0 to 1 of the way toward page currentPosition + 1, as reported by
     * onPageScrolled; it is 0 after a selection.
     */
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0; //选中的页

    private Paint rectPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private float textSize; //px

    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * Last scroll target, so repeated scroll events with the same target skip scrollTo.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the container to the strip's width so the weighted tabs share
        // it. setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where
        // all the lines are drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        // 14sp is converted to pixels once, because updateTabStyles sets sizes in px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * The result is truncated: 2dp at density 1.5 gives 3px, and 1dp at density 2.75 gives 2px.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Drops every tab and rebuilds them from the adapter's count and titles, then reapplies the
     * text styles.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    /**
     * position is captured per tab, so each tap selects its own page. The pager's onPageSelected
     * then restyles the tabs through PageListener.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container, whatever its
        // title length.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Only TextView children are styled. The one at selectedPosition takes selectedTabTextColor.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(i == selectedPosition ? selectedTabTextColor : textColor);
            }
        }
    }

    /**
     * The target is the tab's left edge plus the pixel offset, less a third of the strip width
     * except at the very start, so the active tab sits a third in from the left. With the strip
     * 900 wide, tab 1 at left 300 and offset 150: 300 + 150 - 300 = 150.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) return;
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 3;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout preview, and a strip with no tabs, draw nothing beyond the default.
        if (isInEditMode() || tabCount == 0) return;
        final int height = getHeight();

        // 底部整条细线
        rectPaint.setColor(underlineColor);
        // The underline spans the container's full width along the bottom edge.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 选中页下的指示条，滚动时向下一页平移
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // The indicator slides linearly toward the next tab. With the current tab at 0–200,
            // the next at 200–400 and offset 0.25, it is drawn from 50 to 250.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        // 标签之间的分隔线
        dividerPaint.setColor(dividerColor);
        // Every tab except the last gets a line at its right edge, inset dividerPadding from the
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the leftmost visible page, and offset is how far the pager has moved
            // toward the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Guards against a page index that has no tab yet.
            if (position < tabsContainer.getChildCount())
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            // Redrawn on every scroll event so the indicator follows the finger.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling stops, the strip snaps to the selected tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip updates first, so the delegate sees the new selection already drawn.
            setSelectedPosition(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * The selected tab: its text takes the selected colour and the indicator moves under it.
     */
    public void setSelectedPosition(int position) {
        // Also sets currentPosition and clears the offset, so the indicator jumps under the tab
        // even when no scroll events come, for example when called directly.
        selectedPosition = position;
        currentPosition = position;
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    /**
     * The colour setters only affect drawing, so a redraw is enough.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(float textSizePx) {
        // The text setters restyle the existing tabs at once.
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
        updateTabStyles();
    }
}
