/*
 * Square ImageView used for grid cells.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 宽高比 1:1 的 ImageView（九宫格单元格）
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height always follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
