/*
 * Settings screen: sleep timer, cache clearing, sharing and links to help, feedback and about. The
 * sleep-timer switch and a wheel picker work together through three lookup structures built in
 * initData. A picked label is turned into minutes, then milliseconds, for the play service. The
 * on/off state is kept in preferences under closedFlagKey. The cache size label is recomputed at
 * start and after each clear. Sharing opens a board of platforms and sends a fixed web link.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.orhanobut.logger.Logger;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.util.DataCleanManager;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.widget.ShSwitchView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：设置界面
 */
public class SettingActivity extends BaseActivity {
    /**
     * Picker rows, in display order. The picker index selects from this list.
     */
    private ArrayList<String> timerLabels = new ArrayList<>();
    /**
     * Maps a picker label to minutes, for example "1.5小时" to 90.
     */
    private Map<String,Integer> timerMinutesByLabel = new HashMap<>();
    /**
     * Reverse map keyed by minutes as a string, for example "90" back to "1.5小时". Used to word the
     * confirmation toast.
     */
    private Map<String,String> timerLabelByMinutes = new HashMap<>();
    private ShSwitchView switchView;
    private TextView cacheSizeText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        setTitleText("设置");
        switchView = findViewById(R.id.ivTimeSwitch);
        cacheSizeText = findViewById(R.id.tv_cache_data);
        refreshCacheSize();
        // Shows the saved flag. A missing preference counts as off.
        switchView.setOn(MusicApp.getPreferences().getBoolean(AppConfig.closedFlagKey,false));

    }

    @Override
    public void initData() {
        initTimerOptions();
    }


    /**
     * Each option is written into all three structures at once, so label, minutes and reverse
     * lookup must be kept in step when options are added.
     */
    private void initTimerOptions() {
        timerLabels.add("10分钟");
        timerMinutesByLabel.put("10分钟", 10);
        timerLabelByMinutes.put("10", "10分钟");

        timerLabels.add("20分钟");
        timerMinutesByLabel.put("20分钟", 20);
        timerLabelByMinutes.put("20", "20分钟");

        timerLabels.add("30分钟");
        timerMinutesByLabel.put("30分钟", 30);
        timerLabelByMinutes.put("30", "30分钟");

        timerLabels.add("1小时");
        timerMinutesByLabel.put("1小时", 60);
        timerLabelByMinutes.put("60", "1小时");

        timerLabels.add("1.5小时");
        timerMinutesByLabel.put("1.5小时", 90);
        timerLabelByMinutes.put("90", "1.5小时");

        timerLabels.add("2小时");
        timerMinutesByLabel.put("2小时", 120);
        timerLabelByMinutes.put("120", "2小时");

        timerLabels.add("3小时");
        timerMinutesByLabel.put("3小时", 180);
        timerLabelByMinutes.put("180", "3小时");
    }

    private void setSleepTimer(Context context, int minutes) {
        // The context check passes because callers always hand in this activity. The minutes
        // become milliseconds, for example 20 gives 20 × 60 × 1000 = 1,200,000. A value of 0 goes
        // through the same call and gets the cancel toast.
        if (context instanceof SettingActivity) {
            ((SettingActivity) context).getPlayService().startQuitTimer((minutes * 60 * 1000));
            if (minutes > 0) {
                ToastUtils.show(
                        context.getString(R.string.timer_set, timerLabelByMinutes.get(String.valueOf(minutes))));
            } else {
                ToastUtils.show(R.string.timer_cancel);
            }
        }
    }

    /*
     * 显示定时关闭音乐项选择弹框
     * */
    private void showTimerPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row index into timerLabels, for example 3 gives "1小时" and 60
                // minutes. The flag is stored as on only after a choice, and outside taps cannot
                // dismiss the picker.
                setSleepTimer(SettingActivity.this, timerMinutesByLabel.get(timerLabels.get(options1)));
                //存储信息
                MusicApp.getPreferences().putBoolean(AppConfig.closedFlagKey,true);
            }

        }).setTitleText("定时关闭音乐选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).setOutSideCancelable(false).build();


        // A single-column picker built from the labels list, so its indices match timerLabels.
        pvOptions.setPicker(timerLabels);
        pvOptions.show();
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        findViewById(R.id.rlShare).setOnClickListener(this);
        findViewById(R.id.rlHelp).setOnClickListener(this);
        findViewById(R.id.rlAdvice).setOnClickListener(this);
        findViewById(R.id.rlAbout).setOnClickListener(this);
        findViewById(R.id.rlClearCache).setOnClickListener(this);
        switchView.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Turning the switch on only opens the picker. The timer is set once an option is
                // chosen.
                if (isOn){
                    //弹框选择定时关闭的时间
                    showTimerPicker();
                } else {
                    // Turning it off clears the flag and passes 0 minutes to cancel the timer.
                    MusicApp.getPreferences().putBoolean(AppConfig.closedFlagKey, false);
                    setSleepTimer(SettingActivity.this,0);
                }
            }
        });
    }

    private void refreshCacheSize() {
        try {
            // If the size lookup throws, the label keeps its previous text and the stack trace is
            // printed.
            cacheSizeText.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 点击事件
     * */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The clear runs on the main thread between showLoading and showContent. The size
            // label is then recomputed to show what remains.
            case R.id.rlClearCache:
                //清除缓存
                statefulLayout.showLoading("清除中");
                //清除所有缓存
                DataCleanManager.clearAllCache(this);
                statefulLayout.showContent();
                refreshCacheSize();
                break;
            case R.id.rlAdvice:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            // The board lists five platforms. Choosing one builds a fresh share of a web link with
            // title, description and logo thumbnail, and reports back through shareListener.
            case R.id.rlShare:
                //分享
                new ShareAction(this)
                        .withText("分享平台")
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                                UMWeb web = new UMWeb("http://www.baidu.com");
                                web.setTitle("音乐汇");
                                web.setDescription("音乐汇");
                                web.setThumb(new UMImage(SettingActivity.this, R.mipmap.logo));
                                new ShareAction(SettingActivity.this).withMedia(web).setPlatform(shareMedia).setCallback(shareListener).share();
                            }
                        }).open();
                break;
            case R.id.rlHelp:
                Intent intent = new Intent(this, MsgListActivity.class);
                // Help reuses the message list screen with type 2.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.rlAbout:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    /**
     * Shared result callback for every platform. Each toast puts the platform name before a fixed
     * message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("plat", "platform" + platform);
            Toast.makeText(MusicApp.getInstance(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The error may come without a throwable, so it is checked before its message is
            // logged.
            if (t != null) {
                Logger.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    //===========分享业务结束===========//
}
