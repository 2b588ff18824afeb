/*
 * ViewPager that ignores all touches, so pages change only through code.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动切换的 ViewPager，只通过 setCurrentItem 切换页面
 */
public class ViewPagerNoScoller extends ViewPager {

    public ViewPagerNoScoller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children such as lists still get their own touches and scroll.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves swipes unconsumed, so the pager never drags.
        return false;
    }
}
