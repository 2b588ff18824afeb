/*
 * Hosts the discovery screen: a two-page pager holding a circle list at index 0 and a square list
 * at index 1, plus two title tabs and an edit button. The views come from initViews, and initData
 * builds the child pages and the adapter, so initViews has to run first. Tab taps and the
 * page-change listener keep the pager page and the tab selection in step. The fragment listens on
 * EventBus between onCreate and onDestroy, and a login message returns the pager to page 0. The
 * edit button opens either the login screen or the publish screen, depending on whether a user id
 * is stored.
 */
package com.zalnolin.yinyuehui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.DongtaiPublicActivity;
import com.zalnolin.yinyuehui.activity.LoginActivity;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.util.EventBusFatory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发现页
 */

public class FindFragmnet extends BaseFragment implements View.OnClickListener {

    private ImageView imageEdit;
    private ViewPager viewPager;
    /**
     * Tab labels whose selected state follows the pager: titleTab1 for page 0 and titleTab2 for
     * page 1.
     */
    private TextView titleTab1, titleTab2;

    /**
     * Child pages in pager order. initData adds the circle page first and the square page second,
     * which matches indexes 0 and 1 in onClick and the event handler.
     */
    private List<Fragment> fragments = new ArrayList<>();
    FindQuanziFragmnet quanziFragment;
    FindGuangChangFragmnet guangChangFragment;
    private List<String> titles = new ArrayList<>();

    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus holds no reference to this fragment once
        // it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On a login message the pager jumps to page 0 without animation. This relies on viewPager
     * already having been assigned by initViews.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg event){
        //登录成功了
        if (event.getMsgCode() == EventBusFatory.EventBusMsg_LOGIN) {
            viewPager.setCurrentItem(0,false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initViews() {
        if (getView() != null) {
            imageEdit = getView().findViewById(R.id.img_edit);
            viewPager = getView().findViewById(R.id.viewpager);
            titleTab1 = getView().findViewById(R.id.tvTitleTab1);
            titleTab2 = getView().findViewById(R.id.tvTitleTab2);
        }
    }

    /**
     * 刷新子Fragment状态
     * **/
    public void refreshChildren(){

        // Both children exist only after initData has run. Before that, this call does nothing.
        if(quanziFragment!=null && guangChangFragment!=null){
            quanziFragment.updateLoginState();
            guangChangFragment.updateLoginState();
        }
    }
    @Override
    public void initData() {
        quanziFragment=new FindQuanziFragmnet();
        guangChangFragment=new FindGuangChangFragmnet();
        fragments.add(quanziFragment);
        fragments.add(guangChangFragment);
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 selects the first tab, and any other position selects the second.
                if(position ==0){
                    titleTab2.setSelected(false);
                    titleTab1.setSelected(true);
                }else {
                    titleTab2.setSelected(true);
                    titleTab1.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 0为圈子 1为广场
        viewPager.setCurrentItem(0, false);
        // Page 0 is already the pager's starting item, so setting it is no page change. The tab
        // state is therefore set directly here rather than through onPageSelected.
        titleTab2.setSelected(false);
        titleTab1.setSelected(true);

    }

    @Override
    public void initListeners() {
        // Each view is checked for null because initViews assigns them only when getView() is
        // non-null.
        if (titleTab1 != null) {
            titleTab1.setOnClickListener(this);
        }
        if (titleTab2 != null) {
            titleTab2.setOnClickListener(this);
        }
        if (imageEdit != null) {
            imageEdit.setOnClickListener(this);
        }
    }

    @Override
    public void onViewInited() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitleTab1:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tvTitleTab2:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.img_edit:
                   /* 发布*/

                boolean isLogin = !TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey, ""));
                if(!isLogin){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), DongtaiPublicActivity.class));
                }
                break;
        }
    }
}
