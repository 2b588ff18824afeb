/*
 * Base page for activities. onCreate sets the shared frame layout, finds the title bar and
 * stateful layout, inflates the subclass content into the content container, and then runs the
 * hooks in a fixed order. Subclasses can use titleBar and statefulLayout in every hook, because
 * both are found before initViews runs. Back and right-side title bar clicks are routed through
 * onClick, so a subclass that overrides onClick must call super to keep them working.
 */
package com.zalnolin.yinyuehui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.service.PlayService;
import com.zalnolin.yinyuehui.widget.TitleBar;

/**
 * 页面基类：标题栏在上，getLayoutId() 的内容放在 statefulLayout 里；
 * 依次调用 initViews、initTitleBarListener、initData、afterInit
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected TitleBar titleBar;
    protected StatefulLayout statefulLayout;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base);
        titleBar = findViewById(R.id.titleBar);
        statefulLayout = findViewById(R.id.statefulLayout);
        // The content is attached at once, so views from getLayoutId can already be found in
        // initViews.
        LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) findViewById(R.id.content), true);
        initViews();
        initTitleBarListener();
        initData();
        afterInit();
    }

    /**
     * Empty hook that onCreate runs last, after initData.
     */
    public void afterInit() {
    }

    public void initTitleBarListener() {
        titleBar.ivBack.setOnClickListener(this);
        titleBar.tvRight.setOnClickListener(this);
        titleBar.ivRight.setOnClickListener(this);
    }

    /**
     * 标题栏右侧文字或图标的点击
     */
    protected void onRightAction() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_title_right:
            case R.id.iv_title_right:
                onRightAction();
                break;
        }
    }

    public void setTitleText(String title) {
        titleBar.tvTitle.setText(title);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public PlayService getPlayService() {
        // Returns null until a PlayService has been registered with AppContext.
        return AppContext.getPlayService();
    }
}
