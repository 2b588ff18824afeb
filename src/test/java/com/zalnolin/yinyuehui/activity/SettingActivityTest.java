/*
 * Tests the settings screen: the timed-close switch, cache clearing, the rows leading to feedback,
 * help and about, and sharing the app link. The timer test installs a PlayService in AppContext,
 * with a dynamic proxy as its PlayerCallback that records only the onTimer argument, so the time
 * the service was given can be read back. Each test starts a fresh SettingActivity and reads
 * results from toasts, preferences, started intents or the last share.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.AppContext;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.service.PlayService;
import com.zalnolin.yinyuehui.service.PlayerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends TestSupport {

    @Test
    public void timedCloseStartsAndCancelsThePlayerTimer() {
        PlayService service = Robolectric.setupService(PlayService.class);
        AppContext.setPlayService(service);
        // Holds the last onTimer value, with -1 meaning none arrived. An array lets the lambda
        // write to it.
        long[] remain = {-1};
        service.setPlayerCallback((PlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerCallback.class}, (proxy, method, args) -> {
                    // Other callback methods are ignored. onTimer's first argument is the
                    // remaining time in milliseconds.
                    if (method.getName().equals("onTimer")) {
                        remain[0] = (Long) args[0];
                    }
                    return null;
                }));
        SettingActivity a = start(SettingActivity.class, new Intent());
        View timerSwitch = a.findViewById(R.id.ivTimeSwitch);
        timerSwitch.performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picker index 2 must be the 30-minute choice. The callback then gets 30 × 60 × 1000 =
        // 1,800,000 ms, and the toast names 30 minutes.
        find(picker, NumberPicker.class, null).setValue(2);
        find(picker, TextView.class, "确定").performClick();
        // Idling the main looper lets the posted work reach onTimer before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30 * 60 * 1000L, remain[0]);
        assertEquals("30分钟后停止播放", ShadowToast.getTextOfLatestToast());
        // The flag records that timed close is on. Each read's default is opposite to the expected
        // value, so a missing key fails too.
        assertTrue(MusicApp.getPreferences().getBoolean(AppConfig.closedFlagKey, false));

        // A second tap on the switch cancels without a dialog and clears the flag.
        timerSwitch.performClick();
        assertEquals("已取消定时关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(MusicApp.getPreferences().getBoolean(AppConfig.closedFlagKey, true));
    }

    @Test
    public void clearsCache() throws Exception {
        // A 3000-byte file in the cache dir makes the size shown before clearing nonzero.
        Files.write(new File(MusicApp.getInstance().getCacheDir(), "img.cache").toPath(), new byte[3000]);
        SettingActivity a = start(SettingActivity.class, new Intent());
        TextView size = a.findViewById(R.id.tv_cache_data);
        assertNotEquals("0B", size.getText().toString());
        a.findViewById(R.id.rlClearCache).performClick();
        // Clearing is checked at once: the label reads 0B and the directory is empty.
        assertEquals("0B", size.getText().toString());
        assertEquals(0, MusicApp.getInstance().getCacheDir().list().length);
    }

    @Test
    public void rowsOpenFeedbackHelpAndAbout() {
        SettingActivity a = start(SettingActivity.class, new Intent());
        a.findViewById(R.id.rlAdvice).performClick();
        assertEquals(SuggestActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.rlHelp).performClick();
        Intent help = nextStarted();
        assertEquals(MsgListActivity.class.getName(), help.getComponent().getClassName());
        // Help reuses MsgListActivity with type 2.
        assertEquals(2, help.getIntExtra("type", 0));
        a.findViewById(R.id.rlAbout).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sharesTheAppLink() {
        SettingActivity a = start(SettingActivity.class, new Intent());
        a.findViewById(R.id.rlShare).performClick();
        // Item 2 of the share chooser is QQ. The share carries the app link and the 音乐汇 title, and
        // success is reported by a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.QQ, shared.getPlatform());
        assertEquals("http://www.baidu.com", shared.getMedia().toUrl());
        assertEquals("音乐汇", shared.getMedia().getTitle());
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
