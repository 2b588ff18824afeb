/*
 * Main screen: four fragments sit in a ViewPager, and pages are switched by clicking the bottom
 * tab rows; a centre button opens recording only for a logged-in user. onCreate registers for
 * EventBus and, if AppContext holds no PlayService yet, starts the service and binds to it one
 * second later; the connection callback then publishes the service through AppContext. onDestroy
 * unbinds, drops the pending bind and unregisters from EventBus. Tab index n always refers to the
 * same page in the fragment list, the selectTab branches and the click handlers, with the order 0
 * music library, 1 activity, 2 find, 3 me.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.base.AppContext;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.fragment.ActivityFragmnet;
import com.zalnolin.yinyuehui.fragment.FindFragmnet;
import com.zalnolin.yinyuehui.fragment.MeFragmnet;
import com.zalnolin.yinyuehui.fragment.MusicFragmnet;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.service.PlayService;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.widget.ViewPagerNoScoller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subject: 主界面
 */
public class HomeActivity extends BaseActivity {
    /**
     * Paging is driven from the tab clicks through setCurrentItem(index, false), not from
     * page-change callbacks.
     */
    private ViewPagerNoScoller viewPager;
    private PagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * No titles are added in this class, so the adapter receives an empty list.
     */
    private List<String> titles = new ArrayList<>();
    private TextView tabMusicText;
    private TextView tabActivityText;
    private TextView tabFindText;
    private TextView tabMeText;
    private ImageView tabMusicIcon;
    private ImageView tabActivityIcon;
    private ImageView tabFindIcon;
    private ImageView tabMeIcon;
    /**
     * Taken from the "index" extra in initData and used for both the first page and the
     * highlighted tab.
     */
    private int startIndex = 0;
    /**
     * Stays null unless the delayed bind has run, which is why onDestroy checks it before
     * unbinding.
     */
    private ServiceConnection playConnection;
    /**
     * Bound to the main looper, so the delayed bind runs on the UI thread, and onDestroy can
     * cancel it through removeCallbacksAndMessages.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
        viewPager = findViewById(R.id.vp);
        tabMusicText = findViewById(R.id.tvTabMusicLib);
        tabActivityText = findViewById(R.id.tvTabActivity);
        tabFindText = findViewById(R.id.tvTabFind);
        tabMeText = findViewById(R.id.tvTabMe);
        tabMusicIcon = findViewById(R.id.ivTabMusicLib);
        tabActivityIcon = findViewById(R.id.ivTabActivity);
        tabFindIcon = findViewById(R.id.ivTabFind);
        tabMeIcon = findViewById(R.id.ivTabMe);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it, onEventMsg receives nothing.
        EventBus.getDefault().register(this);
        checkPlayService();
    }

    @Override
    public void onDestroy() {
        if (playConnection != null) {
            unbindService(playConnection);
        }
        handler.removeCallbacksAndMessages(null); // the delayed bind must not run once this activity is gone
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMsg(EventBusMsg busMsg) {
        // Only login messages that carry a Bundle are handled; receiving one is logged.
        if (busMsg.getMsgCode() == EventBusFatory.EventBusMsg_LOGIN) {
            if (busMsg.getBd() != null) {
                com.orhanobut.logger.Logger.d("\"HomeActivity收到广播了\"");
                busMsg.getBd().getBoolean("login", false);
            }

        }
    }

    private void startPlayService() {
        Intent intent = new Intent(this, PlayService.class);
        // Started first so the service keeps running on its own after this activity unbinds, since
        // a started Android service lives until it is stopped.
        startService(intent);
    }

    private void bindPlayService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        playConnection = new PlayServiceConnection();
        // BIND_AUTO_CREATE makes the service if it is not already running, and assigning
        // playConnection first lets onDestroy unbind it.
        bindService(intent, playConnection, Context.BIND_AUTO_CREATE);
    }

    private class PlayServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Casts the binder to PlayService.PlayBinder and stores the service in AppContext, so
            // later checkPlayService calls find it and skip starting it again.
            AppContext.setPlayService(((PlayService.PlayBinder) service).getService());
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    }

    private void checkPlayService() {
        // If another screen has already stored the service, nothing is started or bound here and
        // playConnection stays null.
        if (AppContext.getPlayService() == null) {
            startPlayService();
            // The bind runs 1000 ms after startService, on the main-looper handler.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            bindPlayService();
                        }
                    }, 1000);
        }
    }

    @Override
    public void initData() {
        // For example, an "index" extra of 3 opens on the me page with its tab highlighted, and a
        // missing extra gives 0.
        startIndex = getIntent().getIntExtra("index", 0);
        MusicFragmnet musicFragmnet = new MusicFragmnet();
        ActivityFragmnet activityFragmnet = new ActivityFragmnet();
        FindFragmnet findFragmnet = new FindFragmnet();
        MeFragmnet meFragmnet = new MeFragmnet();
        // The me fragment is given a reference to the find fragment instance that sits at page 2.
        meFragmnet.setFindFragment(findFragmnet);
        fragments.add(musicFragmnet);
        fragments.add(activityFragmnet);
        fragments.add(findFragmnet);
        fragments.add(meFragmnet);
        // The adapter's order fixes the page numbers that selectTab and onClick use.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the page without the smooth-scroll animation.
        viewPager.setCurrentItem(startIndex, false);
        selectTab(startIndex);
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        // The bottom tab rows and the centre button share this activity's onClick, which calls
        // super.onClick first.
        findViewById(R.id.ivTabAudio).setOnClickListener(this);
        findViewById(R.id.llMusicLib).setOnClickListener(this);
        findViewById(R.id.llActivity).setOnClickListener(this);
        findViewById(R.id.llFind).setOnClickListener(this);
        findViewById(R.id.llMe).setOnClickListener(this);
    }

    @Override
    public void afterInit() {

    }


    /**
     * Sets all four tabs to gray text and inactive icons, so selectTab only has to highlight one.
     */
    private void resetTabColors() {
        tabMusicText.setTextColor(getResources().getColor(R.color.gray_85));
        tabMusicIcon.setImageResource(R.mipmap.icon_music_f);
        tabActivityText.setTextColor(getResources().getColor(R.color.gray_85));
        tabActivityIcon.setImageResource(R.mipmap.icon_activity_f);
        tabFindText.setTextColor(getResources().getColor(R.color.gray_85));
        tabFindIcon.setImageResource(R.mipmap.icon_discovery_f);
        tabMeText.setTextColor(getResources().getColor(R.color.gray_85));
        tabMeIcon.setImageResource(R.mipmap.icon_me_f);
    }

    /**
     * 更新Tab状态
     *
     * @param index
     */
    private void selectTab(int index) {
        // For example, index 2 resets every tab and then gives the find tab the theme colour and
        // the active discovery icon; an index outside 0 to 3 leaves all tabs gray.
        resetTabColors();
        switch (index) {
            case 0:
                tabMusicText.setTextColor(getResources().getColor(R.color.theme));
                tabMusicIcon.setImageResource(R.mipmap.icon_music_active_f);
                break;
            case 1:
                tabActivityText.setTextColor(getResources().getColor(R.color.theme));
                tabActivityIcon.setImageResource(R.mipmap.icon_activity_active_f);
                break;
            case 2:
                tabFindText.setTextColor(getResources().getColor(R.color.theme));
                tabFindIcon.setImageResource(R.mipmap.icon_discovery_active_f);
                break;
            case 3:
                tabMeText.setTextColor(getResources().getColor(R.color.theme));
                tabMeIcon.setImageResource(R.mipmap.icon_me_active_f);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llMusicLib://音乐库
                selectTab(0);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.llActivity://活动
                selectTab(1);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.llFind://发现
                selectTab(2);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.llMe://我的
                selectTab(3);
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.ivTabAudio:
                // An empty userId (the default when none is stored) means the user is not logged
                // in, so LoginActivity is opened with an "index" extra of 2 instead of
                // RecordActivity.
                String userId = MusicApp.getPreferences().getString(AppConfig.userIdKey, "");
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RecordActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

}
