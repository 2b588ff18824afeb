/*
 * Hosts the music tab: a pager of three child pages (recommend, song and ranking) under three
 * title tabs, plus search and player buttons. Tapping a tab jumps to its page without animation,
 * and a page-change listener marks exactly one tab as selected. Tabs and pager therefore stay in
 * step whether a tap or a swipe starts the change.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.PlayActivity;
import com.zalnolin.yinyuehui.activity.SearchActivity;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.widget.ViewPagerNoScoller;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐
 */
public class MusicFragmnet extends BaseFragment implements View.OnClickListener {

    private ImageView searchView;
    private ImageView playView;
    private ViewPagerNoScoller viewPager;
    private TextView tab1View;
    private TextView tab2View;
    private TextView tab3View;
    /**
     * Pages in tab order. titles stays empty and is passed to the adapter as it is.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public ViewPagerNoScoller getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPagerNoScoller viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    public void initViews() {
        if(getView()!=null){
            searchView = getView().findViewById(R.id.img_search);
            playView = getView().findViewById(R.id.img_music_play);
            viewPager = getView().findViewById(R.id.viewpagerHome);
            tab1View = getView().findViewById(R.id.tvTitleTab1);
            tab2View = getView().findViewById(R.id.tvTitleTab2);
            tab3View = getView().findViewById(R.id.tvTitleTab3);
        }
    }

    @Override
    public void initData() {
        MusicRecommendFragmnet recommendFragment = new MusicRecommendFragmnet();
        MusicSongFragmnet songFragment = new MusicSongFragmnet();
        MusicRankFragmnet rankFragment = new MusicRankFragmnet();
        // Only the recommend page gets a reference back to this fragment.
        recommendFragment.setMusicFragment(this);
        fragments.add(recommendFragment);
        fragments.add(songFragment);
        fragments.add(rankFragment);

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 map to the first two tabs; any other position selects the
                // third.
                if(position==0){
                    tab1View.setSelected(true);
                    tab2View.setSelected(false);
                    tab3View.setSelected(false);
                }else if(1==position){
                    tab1View.setSelected(false);
                    tab2View.setSelected(true);
                    tab3View.setSelected(false);
                }else {
                    tab1View.setSelected(false);
                    tab2View.setSelected(false);
                    tab3View.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager already shows page 0, so this call does not fire onPageSelected; that is why
        // the first tab is marked directly below.
        viewPager.setCurrentItem(0,false);
        tab1View.setSelected(true);
        tab2View.setSelected(false);
        tab3View.setSelected(false);
    }

    @Override
    public void initListeners() {
        // These views are found in initViews, so initViews must run before this.
        tab1View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
        tab3View.setOnClickListener(this);
        searchView.setOnClickListener(this);
        playView.setOnClickListener(this);
    }

    @Override
    public void onViewInited() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvTitleTab1:
                // Passing false jumps straight to the page without the scroll animation.
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.tvTitleTab2:
                viewPager.setCurrentItem(1,false);
                break;
            case R.id.img_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.img_music_play:
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                // Opens the player without starting playback.
                intent.putExtra("autoPlay",false);
                startActivity(intent);
                break;
            case R.id.tvTitleTab3:
                viewPager.setCurrentItem(2,false);
                break;
        }
    }
}
