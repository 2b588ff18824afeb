/*
 * Shows the welcome layout with the title bar hidden, then opens HomeActivity from initData and
 * finishes, so this screen does not stay in the back stack.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
    }

    @Override
    public void initData() {
        startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
    }

    @Override
    public void afterInit() {

    }


}
