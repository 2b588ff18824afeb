/*
 * Robolectric tests for LoginActivity. It checks phone and password locally before any request. On
 * success it stores the user's id, phone and name in MusicApp's preferences, then starts
 * HomeActivity with the incoming "index", or MusicInfoActivity when "ifFromDetail" is set. It
 * links to RegisterActivity for signing up and for a forgotten password. WeChat, Weibo and QQ
 * sign-in go through UMShareAPI. Those tests set a test account for one platform and clear it in
 * finally, so later tests start with no account.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.fragment.MeFragmnet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    /**
     * Starts the screen and types the phone and password. Clicking login is left to the caller.
     */
    private static LoginActivity open(Intent intent, String phone, String password) {
        LoginActivity a = start(LoginActivity.class, intent);
        type(a, R.id.etUserName, phone);
        type(a, R.id.etUserPass, password);
        return a;
    }

    /**
     * An empty string here means that no one is logged in.
     */
    private static String userId() {
        return MusicApp.getPreferences().getString(AppConfig.userIdKey);
    }

    /**
     * Takes the next started intent and asserts which activity it targets.
     */
    private static Intent next(Class<?> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void checksPhoneAndPassword() {
        LoginActivity a = open(new Intent(), "", "123456");
        // Each case is a phone, a password and the toast it must produce: an empty phone, a
        // 10-digit phone, then an empty password.
        String[][] cases = {{"", "123456", "手机号码不能为空"}, {"1380000000", "123456", "手机号码不正确"},
                {"13800000001", "", "密码不能为空"}};
        for (String[] c : cases) {
            type(a, R.id.etUserName, c[0]);
            type(a, R.id.etUserPass, c[1]);
            a.findViewById(R.id.tvLogin).performClick();
            // The toast is read straight after the click, with no waiting, so these checks must
            // show their toast synchronously.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loginOpensHomeAndShowsProfileOnMeTab() throws Exception {
        // HomeActivity is opened on the Me tab before login, so the no-login layout is showing
        // first.
        View me = tab(start(HomeActivity.class, new Intent().putExtra("index", 3)), MeFragmnet.class);
        assertEquals(View.VISIBLE, me.findViewById(R.id.layout_no_login).getVisibility());
        LoginActivity a = open(new Intent().putExtra("index", 3), "13800000001", "123456");
        a.findViewById(R.id.tvLogin).performClick();
        waitFor(a::isFinishing);
        // The index 3 given to the login screen is passed on to HomeActivity.
        assertEquals(3, next(HomeActivity.class).getIntExtra("index", 0));
        assertEquals("u1", userId());
        assertEquals("13800000001", MusicApp.getPreferences().getString(AppConfig.userPhoneKey));
        // The Home screen that was already open updates its Me tab to show the profile name "小明".
        waitFor(() -> texts(me.findViewById(R.id.layout_login)).contains("小明"));
        assertEquals(View.GONE, me.findViewById(R.id.layout_no_login).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        open(new Intent(), "13800000001", "000000").findViewById(R.id.tvLogin).performClick();
        assertEquals("密码错误", waitForToast());
        // A failed login stores no user id.
        assertEquals("", userId());
    }

    @Test
    public void loginFromDetailReturnsToMusic() throws Exception {
        // With "ifFromDetail", a successful login returns to MusicInfoActivity with the same
        // musicId, here as user u2.
        LoginActivity a = open(new Intent().putExtra("ifFromDetail", true).putExtra("musicId", "m1"), "13800000002", "654321");
        a.findViewById(R.id.tvLogin).performClick();
        waitFor(a::isFinishing);
        assertEquals("m1", next(MusicInfoActivity.class).getStringExtra("musicId"));
        assertEquals("u2", userId());
    }

    @Test
    public void linksOpenRegisterAndForgottenPassword() {
        LoginActivity a = start(LoginActivity.class, new Intent().putExtra("index", 4));
        a.findViewById(R.id.tv_title_right).performClick();
        Intent register = next(RegisterActivity.class);
        a.findViewById(R.id.tvForgetPw).performClick();
        Intent forgot = next(RegisterActivity.class);
        // Register opens with type 0 and forgotten password with type 1. Both pass on index 4.
        assertEquals("0 4 1 4", register.getIntExtra("type", -1) + " " + register.getIntExtra("index", 0) + " "
                + forgot.getIntExtra("type", -1) + " " + forgot.getIntExtra("index", 0));
    }

    @Test
    public void newWeChatAccountBindsPhoneThenSignsIn() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "WX-1");
        profile.put("name", "微信乐友");
        // The uid WX-1 is new to the server. Signing in creates a user, stores the WeChat name,
        // and asks for a phone through RegisterActivity with type 2.
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, profile);
        try {
            start(LoginActivity.class, new Intent()).findViewById(R.id.llQuickWX).performClick();
            waitFor(() -> !userId().isEmpty());
            assertEquals("微信乐友", MusicApp.getPreferences().getString(AppConfig.userNameKey));
            Intent bind = next(RegisterActivity.class);
            assertEquals(2, bind.getIntExtra("type", -1));

            RegisterActivity r = start(RegisterActivity.class, bind);
            type(r, R.id.etPhone, "13900000002");
            r.findViewById(R.id.tvGetCode).performClick();
            // The test reads the code the server sent for this phone, rather than typing a known
            // value.
            waitFor(() -> backend.sentCode("13900000002") != null);
            type(r, R.id.etCode, backend.sentCode("13900000002"));
            type(r, R.id.etpwd, "pw1234");
            type(r, R.id.etpwdAgain, "pw1234");
            r.findViewById(R.id.tvNext).performClick();
            waitFor(r::isFinishing);
            next(HomeActivity.class);

            // The second WeChat sign-in with the now-bound account goes straight to a screen
            // started with index 4.
            start(LoginActivity.class, new Intent()).findViewById(R.id.llQuickWX).performClick();
            waitFor(() -> {
                Intent next = nextStarted();
                return next != null && next.getIntExtra("index", 0) == 4;
            });
        } finally {
            UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, null);
        }
    }

    @Test
    public void weiboSignInSendsItsTypeAndTheProfileAsGiven() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wb-1");
        profile.put("name", "Tom");
        // The avatar URL is given in mixed case. It must come back from user/my exactly as given.
        profile.put("iconurl", "http://img.example/Avatar/AbC.png");
        UMShareAPI.setTestAccount(SHARE_MEDIA.SINA, profile);
        try {
            start(LoginActivity.class, new Intent()).findViewById(R.id.llQuickWB).performClick();
            waitFor(() -> !userId().isEmpty());
            assertEquals("Tom", MusicApp.getPreferences().getString(AppConfig.userNameKey));
            String me = call("user/my", "{\"userId\":\"" + userId() + "\"}");
            assertTrue(me, me.contains("\"userName\":\"Tom\"") && me.contains("http://img.example/Avatar/AbC.png"));
            // the request's parameters, as the screen logs them
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("授权请求参数") && l.msg.contains("type=3")));
        } finally {
            UMShareAPI.setTestAccount(SHARE_MEDIA.SINA, null);
        }
    }

    @Test
    public void failedThirdPartySignInIsReported() {
        // With no QQ test account set, sign-in fails. The toast starts with "失败：" and no user is
        // stored.
        start(LoginActivity.class, new Intent()).findViewById(R.id.llQuickQQ).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertEquals("", userId());
    }
}
