/*
 * Shows two video lists as pages of a ViewPager, each a VideoFrament created with a "type"
 * argument of 1 or 2, plus a tab view and an underline view for each page. Tab clicks move the
 * pager without animation, and the page listener sets tab selection and underline visibility to
 * match. initData sets the first page's tab state directly rather than waiting for the listener.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.fragment.VideoFrament;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {
    private View originalTab, coverTab;
    private View originalBaseLine, coverBaseLine;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays empty here and is passed to PagerAdapter as is.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override
    public void initViews() {
        originalTab = findViewById(R.id.originalBtn);
        coverTab = findViewById(R.id.coverBtn);
        viewPager = findViewById(R.id.viewPager);
        originalBaseLine = findViewById(R.id.originalBaseLine);
        coverBaseLine = findViewById(R.id.coverBaseLine);
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        originalTab.setOnClickListener(this);
        coverTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.originalBtn:
                // The false argument jumps straight to the page without a smooth scroll;
                // onPageSelected then updates the tabs.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.coverBtn:
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    public void initData() {
        setTitleText("视频列表");

        VideoFrament originalFragment = new VideoFrament();
        Bundle originalArgs = new Bundle();
        // Each page's fragment reads its list type from this argument: 1 for the first tab, 2 for
        // the second.
        originalArgs.putInt("type", 1);
        originalFragment.setArguments(originalArgs);

        Bundle coverArgs = new Bundle();
        coverArgs.putInt("type", 2);
        VideoFrament coverFragment = new VideoFrament();
        coverFragment.setArguments(coverArgs);

        fragments.add(originalFragment);
        fragments.add(coverFragment);

        // Fragments are added in tab order, so indices 0 and 1 match the click handler and the
        // page listener.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; any other position would leave the tabs unchanged.
                if (position == 0) {
                    originalTab.setSelected(true);
                    coverTab.setSelected(false);
                    originalBaseLine.setVisibility(View.VISIBLE);
                    coverBaseLine.setVisibility(View.GONE);
                } else if (1 == position) {
                    originalTab.setSelected(false);
                    coverTab.setSelected(true);
                    originalBaseLine.setVisibility(View.GONE);
                    coverBaseLine.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab and underline state is set by hand below, so the first page is marked even if no
        // page-selected event arrives.
        viewPager.setCurrentItem(0, false);
        originalTab.setSelected(true);
        coverTab.setSelected(false);
        originalBaseLine.setVisibility(View.VISIBLE);
        coverBaseLine.setVisibility(View.GONE);
    }
}
