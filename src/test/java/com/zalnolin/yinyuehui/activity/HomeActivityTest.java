/*
 * Robolectric tests for the app's start path and its HomeActivity. The launcher entry is
 * WelcomeActivity, which starts HomeActivity and finishes. If HomeActivity is destroyed quickly,
 * no play service is left bound. Each bottom tab selects a pager page and alone takes the theme
 * colour. The record button needs a logged-in user.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestSupport {

    @Test
    public void launcherOpensHomeAndLeavesNoSplashBehind() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the package, so it shows which activity the manifest
        // marks as the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() creates, starts and resumes the welcome screen. HomeActivity has been started by
        // then, without the clock being advanced.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void homeClosedWithinASecondBindsNoPlayService() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // The activity is destroyed at once, and then two seconds pass. Even work posted with a
        // delay must leave no bound service connection.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(MusicApp.getInstance()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void tabsSwitchPagesAndHighlight() {
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("index", 1));
        ViewPager pager = home.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        int theme = home.getResources().getColor(R.color.theme);
        // The tabs are clicked in this order and must select pages 2, 3, 1 and 0 in turn.
        int[][] tabs = {{R.id.llFind, R.id.tvTabFind}, {R.id.llMe, R.id.tvTabMe},
                {R.id.llActivity, R.id.tvTabActivity}, {R.id.llMusicLib, R.id.tvTabMusicLib}};
        int[] pages = {2, 3, 1, 0};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i][0]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(theme, ((TextView) home.findViewById(tabs[i][1])).getCurrentTextColor());
        }
        // Once another tab is chosen, Find falls back to gray_85, so only the current tab uses the
        // theme colour.
        assertEquals(home.getResources().getColor(R.color.gray_85),
                ((TextView) home.findViewById(R.id.tvTabFind)).getCurrentTextColor());
    }

    @Test
    public void recordButtonNeedsLogin() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.ivTabAudio).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With no user logged in, the login screen opens with index 2.
        assertEquals(2, login.getIntExtra("index", 0));

        // Once u1 is logged in, the same button opens RecordActivity instead.
        loginAs("u1");
        home.findViewById(R.id.ivTabAudio).performClick();
        assertEquals(RecordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
