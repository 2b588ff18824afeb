/*
 * Grid used on the publish page; refresh redraws it by calling the parent's reload.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发布动态页的九宫格：显示已上传的图片，点击同样进入大图浏览
 */
public class MusicNinePublicGridLayout extends MusicNineGridLayout {

    public MusicNinePublicGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        reload();
    }
}
