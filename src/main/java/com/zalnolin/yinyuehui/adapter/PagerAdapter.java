/*
 * Serves a fixed list of fragments to a ViewPager and keeps them alive rather than destroying
 * them. instantiateItem takes the instance from FragmentPagerAdapter and shows it, while
 * destroyItem only hides the fragment at that position. Titles come from a separate list that may
 * be shorter than the fragment list.
 */
package com.zalnolin.yinyuehui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {
	private  List<Fragment> fragments;
	private  List<String> titles;
	/**
	 * The same manager given to the superclass; used here for the show and hide transactions.
	 */
	public FragmentManager fragmentManager;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments,
			List<String> titles) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
		this.titles = titles;
	}

	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// With a null or empty list this returns null; getCount is then 0.
		if (fragments == null || fragments.size() == 0) {
			return null;
		}
		return fragments.get(position);
	}

	public Fragment showFragment(ViewGroup container, int position) {
		// The superclass adds or reattaches the fragment; the show then reverses any earlier hide,
		// and commitAllowingStateLoss lets the transaction run even after state is saved.
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		fragmentManager.beginTransaction().show(fragment)
				.commitAllowingStateLoss();
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Hides instead of calling the superclass, so the fragment stays attached; the position
		// must be valid in fragments.
		fragmentManager.beginTransaction().hide(fragments.get(position)).commitAllowingStateLoss();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return showFragment(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Example: with 3 titles, positions 0 to 2 get their title and position 4 gets "".
		return titles.size() > position ? titles.get(position) : "";
	}

	@Override
	public int getCount() {
		return null == fragments ? 0 : fragments.size();
	}

}
