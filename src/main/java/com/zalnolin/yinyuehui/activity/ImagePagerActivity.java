/*
 * Full-screen image viewer. The caller passes a list of URLs (EXTRA_IMAGE_URLS) and a starting
 * position (EXTRA_IMAGE_INDEX). Each page is an ImageDetailFragment built from one URL, and a text
 * indicator shows "current/total". onCreate calls initViewPager after super.onCreate, and a
 * position saved in onSaveInstanceState takes precedence over the intent's index when the activity
 * is recreated.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.fragment.ImageDetailFragment;
import com.zalnolin.yinyuehui.util.StatusBarUtils;
import com.zalnolin.yinyuehui.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * Subject: 图片浏览
 */
public class ImagePagerActivity extends BaseActivity {

    // extra names
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private TextView indicator;
    private HackyViewPager pager;
    /**
     * Starts as the intent's index and is replaced by the saved position when state is being
     * restored.
     */
    private int currentIndex;
    /**
     * Bundle key under which onSaveInstanceState stores the current page.
     */
    private static final String KEY_STATE_POSITION = "STATE_POSITION";

    /**
     * 初始化viewpager
     */
    public void initViewPager(Bundle savedInstanceState) {
        currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        pager = findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        pager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.indicator);
        // Starts as "1/total"; if the starting page is not the first one, setCurrentItem below
        // fires onPageSelected, which corrects the text.
        indicator.setText("1" + "/" + pager.getAdapter().getCount());
        // 更新下标
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
                // Converts the zero-based position to one-based; for example, position 0 of 5
                // pages shows "1/5".
                indicator.setText((position + 1) + "/" + pager.getAdapter().getCount());
            }
        });
        // A restored position takes precedence over the intent's index.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_STATE_POSITION);
        }
        pager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewPager(savedInstanceState);
        StatusBarUtils.setStatusColor(this, getResources().getColor(R.color.transparent), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_detail_pager;
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page being viewed so the pager can return to it after recreation.
        outState.putInt(KEY_STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * Built on FragmentStatePagerAdapter, which destroys off-screen page fragments and keeps only
     * their saved state, so memory stays bounded for long lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;
        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }
    }
}
