/*
 * Builds a four-tab pager of collection lists, with one CollectFrament per tab. Each fragment is
 * told which kind of collection to show through an integer "type" argument: 1 to 4, in the same
 * order as the tab titles music, programs, videos and playlists. The fragments and titles are
 * added in matching order and handed together to PagerAdapter. The tab strip is bound to the pager
 * once the adapter is set.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.fragment.CollectFrament;
import com.zalnolin.yinyuehui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CollectListActivity extends BaseActivity {
    //视图部分
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private PagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    private List<String> titleList;
    private CollectFrament musicFragment=null;
    private CollectFrament programFragment=null;
    private CollectFrament videoFragment=null;
    private CollectFrament playlistFragment=null;

    /**
     * The lists are created here so initViews can append to them. Each call to initViews adds four
     * more titles and fragments to these same lists.
     */
    public CollectListActivity(){
        fragmentList=new ArrayList<>();
        titleList=new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_list;
    }

    @Override
    public void initViews() {
        setTitleText("收藏");
        viewPager=findViewById(R.id.viewpager);
        tabStrip=findViewById(R.id.tabs);
        titleList.add("音乐");
        titleList.add("节目");
        titleList.add("视频");
        titleList.add("歌单");

        // Each fragment gets its own Bundle, and the "type" value is what makes the four otherwise
        // identical fragments show different collections.
        Bundle bundle1=new Bundle();
        bundle1.putInt("type",1);
        musicFragment=new CollectFrament();
        musicFragment.setArguments(bundle1);

        Bundle bundle2=new Bundle();
        bundle2.putInt("type",2);
        programFragment=new CollectFrament();
        programFragment.setArguments(bundle2);

        Bundle bundle3=new Bundle();
        bundle3.putInt("type",3);
        videoFragment=new CollectFrament();
        videoFragment.setArguments(bundle3);

        Bundle bundle4=new Bundle();
        bundle4.putInt("type",4);
        playlistFragment=new CollectFrament();
        playlistFragment.setArguments(bundle4);


        // This order must match titleList above, since both lists go to the adapter side by side.
        fragmentList.add(musicFragment);
        fragmentList.add(programFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(playlistFragment);

        pagerAdapter=new PagerAdapter(getSupportFragmentManager(),fragmentList,titleList);
        viewPager.setAdapter(pagerAdapter);
        // Binding comes after setAdapter, so the pager already holds its pages when the strip is
        // attached.
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
    }

    @Override
    public void initData() {

    }
}
