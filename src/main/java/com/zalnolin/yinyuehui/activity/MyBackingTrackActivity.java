/*
 * Screen titled 我的伴奏 that finds a tab strip and a view pager in activity_backing_track in
 * initViews and puts two tab labels into titles in initData.
 */
package com.zalnolin.yinyuehui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyBackingTrackActivity extends BaseActivity {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tab labels in display order.
	 */
	private List<String> titles = new ArrayList<String>();
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_backing_track;
	}

	@Override
	public void initViews() {
		setTitleText("我的伴奏");
		tabStrip = findViewById(R.id.viewpagertab);
		viewPager = findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		titles.add("推荐伴奏");
		titles.add("我的伴奏");
	}

}
