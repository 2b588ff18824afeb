/*
 * Horizontal tab bar bound to a ViewPager. setViewPager builds one TextView per page from the
 * adapter's titles, and each tab's click calls setCurrentItem. Page changes call select, which
 * stores the index, recolors the tabs, scrolls the strip to center the tab and redraws. onDraw
 * then paints a 2 dp underline in the theme color under the current tab. setShouldExpand switches
 * the tabs between equal shares of the row and their own widths.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;

/**
 * ViewPager 的标签栏：每页一个标签（取 getPageTitle），点击切页，当前标签高亮并画下划线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private boolean shouldExpand;
    private int current;
    private Paint indicatorPaint = new Paint();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView skips onDraw by default; clearing this flag lets the underline be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.theme));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Existing tabs are removed first, so a repeated call rebuilds the row from the adapter's
        // current count.
        tabsContainer.removeAllViews();
        // The pager must already have its adapter, because the count and titles are read from it
        // here.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // The index is copied into a final local, so each listener keeps its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Layout params are applied only after all tabs exist, because applyTabLayout reaches only
        // children already added.
        applyTabLayout();
        // The tab highlighted is the page the pager already shows, which need not be 0.
        select(pager.getCurrentItem());
    }

    /**
     * 为 true 时标签平分整行宽度
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        applyTabLayout();
    }

    private void applyTabLayout() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Zero width with weight 1 splits the row equally. Otherwise each tab is as wide as
            // its text plus 20 dp of padding on each side.
            tabsContainer.getChildAt(i).setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.theme : R.color.gray_85));
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab in the strip. For example, a 100 px tab at left 500 in a 400 px
            // strip scrolls to 350; smoothScrollTo clamps the value at both ends.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(current);
        if (tab != null) {
            int height = (int) (2 * getResources().getDisplayMetrics().density);
            // The bar spans the tab's left to right edges in container coordinates, which scroll
            // together with the canvas, and fills the bottom 2 dp.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
