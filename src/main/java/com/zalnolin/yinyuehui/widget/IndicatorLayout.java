/*
 * Row of round dots for a pager. create builds count dots and highlights the first; setCurrent
 * recolors them so only the given position is opaque white.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面指示点，当前页为白色，其余半透明
 */
public class IndicatorLayout extends LinearLayout {

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void create(int count) {
        removeAllViews();
        // Each dot is 6 dp wide with half that as margin on each side. For example, at density 2.0
        // this gives 12 px dots with 12 px between neighbors.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Every create resets the highlight to the first dot.
        setCurrent(0);
    }

    public void setCurrent(int position) {
        // Dots other than position get 0x80FFFFFF, which is white at about half opacity. A
        // position out of range leaves every dot dimmed.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }
}
