/*
 * Screen titled 我的伴奏 that shows two BzFrament pages under a sliding tab strip, both built in
 * initViews. The fragments get "type" 1 for the 推荐伴奏 tab and 2 for the 我的伴奏 tab, and titles and
 * fragments are filled in the same order so index 0 of each belongs together when both go to
 * PagerAdapter. The layout activity_collect_list is also used by MyDownLoadActivity.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.fragment.BzFrament;
import com.zalnolin.yinyuehui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyBzListActivity extends BaseActivity {

	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private BzFrament firstFragment = null;        //  第一个页面
	private BzFrament secondFragment = null;    //  第二个页面
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_collect_list;
	}

	@Override
	public void initViews() {
		setTitleText("我的伴奏");
		viewPager = findViewById(R.id.viewpager);
		tabStrip = findViewById(R.id.tabs);
		// Labels are added in the same order as the fragments below, so each tab title matches its
		// page by index.
		titles.add("推荐伴奏");
		titles.add("我的伴奏");
		Bundle recommendArgs = new Bundle();
		// The fragment reads this type to tell the recommended page (1) from the user's own page
		// (2).
		recommendArgs.putInt("type", 1);
		firstFragment = new BzFrament();
		firstFragment.setArguments(recommendArgs);
		Bundle myArgs = new Bundle();
		myArgs.putInt("type", 2);
		secondFragment = new BzFrament();
		secondFragment.setArguments(myArgs);
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		// The pager already has its adapter here, so the strip attaches to a pager that holds both
		// pages.
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
	}


	/**
	 * Nothing to load here; both pages are built in initViews.
	 */
	@Override
	public void initData() {

	}

}
