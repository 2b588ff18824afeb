/*
 * Fragment whose view, data and listener hooks all have empty bodies and whose getLayoutId returns
 * 0.
 */
package com.zalnolin.yinyuehui.fragment;

import com.zalnolin.yinyuehui.base.BaseFragment;

/**
 * 我的伴奏
 * 
 */
public class BackingTrackFragment extends BaseFragment {

	public BackingTrackFragment() {
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
	}

}
