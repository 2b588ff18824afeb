/*
 * Screen titled 我的下载 that shows two XzFrament pages under a sliding tab strip: "type" 1 for the
 * 下载中 tab and 2 for the 已下载 tab. Each page's Bundle also carries the viewer's id, read from
 * preferences while initViews builds it. Titles and fragments are filled in the same order and
 * passed together to PagerAdapter, so index 0 of each belongs together; the strip is attached
 * after the pager has its adapter. initData has nothing to do.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.fragment.XzFrament;
import com.zalnolin.yinyuehui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyDownLoadActivity extends BaseActivity{

	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private XzFrament firstFragment = null;        //  第一个页面
	private XzFrament secondFragment = null;    //  第二个页面
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();
	@Override
	public int getLayoutId() {
		return R.layout.activity_collect_list;
	}

	@Override
	public void initViews() {
		setTitleText("我的下载");
		viewPager = findViewById(R.id.viewpager);
		tabStrip = findViewById(R.id.tabs);
		titles.add("下载中");
		titles.add("已下载");
		Bundle downloadingArgs = new Bundle();
		downloadingArgs.putInt("type", 1);
		// The viewer's id is read from preferences once per Bundle, at the time initViews runs.
		downloadingArgs.putString("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		firstFragment = new XzFrament();
		firstFragment.setArguments(downloadingArgs);
		Bundle downloadedArgs = new Bundle();
		// Same id, with type 2 marking the finished-downloads page.
		downloadedArgs.putInt("type", 2);
		downloadedArgs.putString("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		secondFragment = new XzFrament();
		secondFragment.setArguments(downloadedArgs);
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		// titles and fragments have to stay the same length and order, since PagerAdapter receives
		// them as a matched pair.
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
	}


	@Override
	public void initData() {

	}
}
