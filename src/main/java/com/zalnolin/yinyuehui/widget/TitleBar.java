/*
 * Title bar that inflates view_title_bar into itself. It exposes the back button, title and
 * right-side views as public fields for pages to set up. The setters for the right text and icon
 * also make that view visible.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;

/**
 * 页面标题栏：返回、标题、右侧文字或图标
 */
public class TitleBar extends LinearLayout {
    public ImageView ivBack;
    public TextView tvTitle;
    public TextView tvRight;
    public ImageView ivRight;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so
        // findViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        ivBack = findViewById(R.id.iv_title_back);
        tvTitle = findViewById(R.id.tv_title_text);
        tvRight = findViewById(R.id.tv_title_right);
        ivRight = findViewById(R.id.iv_title_right);
    }

    public void setTvRight(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
    }
}
