/*
 * Glide view target that sets a TextView's background: the placeholder when loading starts, then
 * the loaded drawable when ready. The text stays on top of it.
 */
package com.zalnolin.yinyuehui.widget;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Glide 目标：把图片（及占位图）设为 TextView 的背景
 */
public class TextViewBackgroundTarget extends ViewTarget<TextView, GlideDrawable> {

    public TextViewBackgroundTarget(TextView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setBackground(placeholder);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The animation argument is ignored, so the image appears without a Glide transition.
        view.setBackground(resource);
    }
}
