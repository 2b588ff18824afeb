/*
 * Exercises pull-to-refresh on a simple page. A pull waits 1.5 seconds, changes the text view's
 * content and then ends the refresh animation. Pulling is allowed only while the person-info
 * layout can be pulled down.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class TestActivity extends BaseActivity {
    private PtrClassicFrameLayout refreshLayout;
    private TextView contentText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initViews() {
        setTitleText("测试下拉刷新");
        refreshLayout = findViewById(R.id.person_frame);
        contentText = findViewById(R.id.tv_test);
        setupRefresh();
    }

    @Override
    public void initData() {

    }

    private void finishRefresh() {
        // Null-checked so it is harmless if called before the layout is bound.
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }

    private void setupRefresh() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The Handler is bound to the looper of the thread that runs onRefreshBegin. The
                // delayed task stands in for a 1500 ms load before the refresh is completed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentText.setText("下拉刷新后数据变化了哈哈哈");
                        finishRefresh();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // If the person-info layout is missing, the method returns false and refreshing is
                // disabled.
                View view = findViewById(R.id.layout_person_info);
                if (view != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, view, header);
                }
                return false;
            }
        });
     }

}
