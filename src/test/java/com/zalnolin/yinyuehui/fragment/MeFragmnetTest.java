/*
 * Robolectric tests of the "me" tab of HomeActivity, run both logged out and logged in as u1,
 * which drive MeFragmnet by clicks and check the views it shows and the screens it starts. meTab
 * builds a fresh HomeActivity and returns the fragment's root view through TestSupport helpers, so
 * every test starts from a new tab. click pairs a click with the next start the shell recorded.
 * Because of that pairing, one assertion covers both the target activity and its extras. Profile
 * data arrives asynchronously, so the logged-in checks first wait for it to appear as text.
 */
package com.zalnolin.yinyuehui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.activity.LoginActivity;
import com.zalnolin.yinyuehui.activity.RegisterActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeFragmnetTest extends TestSupport {

    private static View meTab() {
        // The extra index 3 makes HomeActivity open on the page that holds MeFragmnet; tab(...)
        // then picks that fragment's view out of the started activity.
        return tab(start(HomeActivity.class, new Intent().putExtra("index", 3)), MeFragmnet.class);
    }

    private static Intent click(View tab, int id) {
        tab.findViewById(id).performClick();
        // The result is null when the click started no activity, and the message-icon check relies
        // on that.
        return nextStarted();
    }

    @Test
    public void loggedOutShowsPromptOpensLoginAndRegisterAndRefusesMessages() throws Exception {
        View tab = meTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_no_login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_login).getVisibility());
        Intent login = click(tab, R.id.tvToLogin);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both entry screens receive index 4, not the tab's own 3; with getIntExtra's default of
        // 0, a missing extra would also fail here.
        assertEquals(4, login.getIntExtra("index", 0));
        Intent register = click(tab, R.id.tvToRegister);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(4, register.getIntExtra("index", 0));
        // Logged out, the message icon starts nothing and only raises a toast.
        assertEquals(null, click(tab, R.id.img_me_msg));
        assertEquals("请登录后在查看消息", waitForToast());
    }

    @Test
    public void showsProfileSignsInOnceTogglesIntroAndLogsOut() throws Exception {
        loginAs("u1");
        View tab = meTab();
        // The profile loads asynchronously, so the test waits for the sign-in label before reading
        // any of the other texts.
        waitFor(() -> texts(tab).contains("签到"));
        assertTrue(texts(tab).contains("小明"));
        assertTrue(texts(tab).contains("简介：喜欢写歌的程序员"));
        assertEquals("500", texts(tab.findViewById(R.id.tvLD)).get(0));
        assertEquals("1", texts(tab.findViewById(R.id.tvGZ)).get(0));
        assertEquals("1", texts(tab.findViewById(R.id.tvFS)).get(0));
        assertEquals("小明", MusicApp.getPreferences().getString(AppConfig.userNameKey));

        // Signing in changes the label to 已签到 and raises the points shown in tvLD from 500 to 505.
        tab.findViewById(R.id.ivSign).performClick();
        waitFor(() -> texts(tab).contains("已签到"));
        assertEquals("505", texts(tab.findViewById(R.id.tvLD)).get(0));
        // Earlier toasts are cleared so that the wait below can only be satisfied by the toast the
        // second click raises.
        ShadowToast.reset();
        tab.findViewById(R.id.ivSign).performClick();
        assertEquals("今天已经签到过了", waitForToast());

        // The more button swaps the short intro view for the full one rather than resizing a
        // single view.
        tab.findViewById(R.id.ivUserTipMore).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.tvUserTip).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvUserTipAll).getVisibility());

        tab.findViewById(R.id.tvExit).performClick();
        // Logging out empties the stored user id and puts the tab back on the logged-out layout
        // without reopening it.
        assertEquals("", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_no_login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        loginAs("u1");
        View tab = meTab();
        // Each row pairs a view id with an activity's simple name, and the loop expands it to the
        // full class name; the follow and fan entries both open MyFsActivity and differ only by
        // their type extra, with fans giving 2.
        Object[][] entries = {
                {R.id.ivUserHead, "UserInfoEdit"}, {R.id.layout_gz, "MyFs"}, {R.id.layout_fs, "MyFs"}, {R.id.layout_dt, "MyDynamicList"},
                {R.id.rlGift, "GiftList"}, {R.id.rlAccompaniment, "MyBzList"}, {R.id.rlWorks, "MyProductList"},
                {R.id.rlOrder, "MySongList"}, {R.id.rlCollect, "CollectList"}, {R.id.rlDownload, "MyDownLoad"},
                {R.id.rlSetting, "Setting"}, {R.id.img_me_media, "Play"}, {R.id.img_me_msg, "MsgList"}};
        for (Object[] e : entries) {
            assertEquals("com.zalnolin.yinyuehui.activity." + e[1] + "Activity", click(tab, (Integer) e[0]).getComponent().getClassName());
        }
        assertEquals(2, click(tab, R.id.layout_fs).getIntExtra("type", 0));
        Intent works = click(tab, R.id.rlWorks);
        assertEquals(1, works.getIntExtra("type", 0));
        assertEquals("u1", works.getStringExtra("userId"));
        assertEquals("u1", click(tab, R.id.rlOrder).getStringExtra("userId"));
        // getBooleanExtra defaults to true here, so the assertion passes only if autoPlay is
        // present and false.
        assertFalse(click(tab, R.id.img_me_media).getBooleanExtra("autoPlay", true));
    }

    @Test
    public void loggedOutPullToRefreshCloses() throws Exception {
        PtrFrameLayout ptr = meTab().findViewById(R.id.ptr_me);
        ptr.autoRefresh(true, 0); // at once, without the pull animation (it never settles on a paused clock)
        assertTrue(ptr.isRefreshing());
        // This advances the paused main-looper clock by one second; the logged-out refresh must
        // close within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ptr.isRefreshing());
    }
}
