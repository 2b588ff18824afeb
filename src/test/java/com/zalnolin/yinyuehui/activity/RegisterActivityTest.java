/*
 * Tests the phone registration and password-reset screen. Its type extra selects the mode: 0
 * registers and 1 resets, where the button reads 确认修改. Its index extra is passed on to
 * HomeActivity after success. registerAs walks the whole flow: request a code, read the code the
 * backend issued for that phone, fill matching passwords, submit and wait for the screen to
 * finish. Other tests cover validation messages and their order, storing the located city code,
 * leaving mid-request, and the link to LoginActivity.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.fragment.MeFragmnet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestSupport {

    /**
     * All four fields are typed every time, so each case below overwrites every value left by the
     * previous one.
     */
    private static void fill(RegisterActivity a, String phone, String code, String pwd, String again) {
        type(a, R.id.etPhone, phone);
        type(a, R.id.etCode, code);
        type(a, R.id.etpwd, pwd);
        type(a, R.id.etpwdAgain, again);
    }

    /** Sends a code for phone, fills the form with it and a password, submits; expects Home(index). */
    private void registerAs(RegisterActivity a, String phone, int index) throws Exception {
        type(a, R.id.etPhone, phone);
        a.findViewById(R.id.tvGetCode).performClick();
        assertEquals("验证码已发送", waitForToast());
        // sentCode returns the code the backend issued for this phone in the request above, so the
        // form carries a code it will accept.
        fill(a, phone, backend.sentCode(phone), "pw1234", "pw1234");
        a.findViewById(R.id.tvNext).performClick();
        waitFor(a::isFinishing);
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 differs from the indexes used here (3 and 2), so a missing extra fails.
        assertEquals(index, next.getIntExtra("index", 0));
    }

    @Test
    public void registersWithLocatedCityAndLogsIn() throws Exception {
        // The location client is set to report 0755 and is reset in finally, so other tests see no
        // located city.
        AMapLocationClient.setTestCityCode("0755");
        try {
            RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("type", 0).putExtra("index", 3));
            // Waits until the located code is stored, so the new account is created with it. The
            // edit screen later shows the matching city name.
            waitFor(() -> "0755".equals(MusicApp.getPreferences().getString(AppConfig.areaIdKey)));
            registerAs(a, "13900000001", 3);
            TextView codeButton = a.findViewById(R.id.tvGetCode);
            // After a code is sent, the button counts down and stays disabled.
            assertTrue(codeButton.getText().toString().endsWith("秒后可重发"));
            assertFalse(codeButton.isEnabled());

            UserInfoEditActivity edit = start(UserInfoEditActivity.class, new Intent());
            waitFor(() -> texts(edit.findViewById(R.id.tvUserCity)).contains("深圳"));
        } finally {
            AMapLocationClient.setTestCityCode("");
        }
    }

    @Test
    public void newAccountShowsBlankCityAndIntroOnMe() throws Exception {
        // With no located city, the Me tab shows a nickname ending in 0004, the phone's last four
        // digits, and empty city and intro labels.
        registerAs(start(RegisterActivity.class, new Intent().putExtra("type", 0).putExtra("index", 3)), "13900000004", 3);
        View me = tab(start(HomeActivity.class, new Intent().putExtra("index", 3)), MeFragmnet.class);
        waitFor(() -> texts(me).contains("乐友0004"));
        assertTrue(texts(me).containsAll(List.of("城市：", "简介：")));
    }

    @Test
    public void checksInput() {
        RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("type", 0));
        a.findViewById(R.id.tvGetCode).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPhone, "139");
        a.findViewById(R.id.tvGetCode).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        // Each row holds phone, code, password, repeat and the expected toast, in the order the
        // checks fire. 123456 passes the code checks without any code having been sent, while 123
        // is rejected.
        String[][] cases = {
                {"", "123456", "a", "a", "手机号码不能为空"},
                {"139", "123456", "a", "a", "手机号码不正确"},
                {"13900000001", "", "a", "a", "验证码不能为空"},
                {"13900000001", "123", "a", "a", "验证码不正确"},
                {"13900000001", "123456", "", "a", "请输入密码"},
                {"13900000001", "123456", "a", "b", "两次密码不一致"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            a.findViewById(R.id.tvNext).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void resetsPasswordAndLogsInWithIt() throws Exception {
        // Reset mode relabels the button, and the same flow then signs in as u2, the existing user
        // for that phone.
        RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("type", 1).putExtra("index", 2));
        assertEquals("确认修改", ((TextView) a.findViewById(R.id.tvNext)).getText().toString());
        registerAs(a, "13800000002", 2);
        assertEquals("u2", MusicApp.getPreferences().getString(AppConfig.userIdKey));
    }

    @Test
    public void leavingBeforeTheCodeAndTheCityArriveIsQuiet() throws Exception {
        // Built by hand so the screen can be destroyed right after the code request. The toast
        // still arrives, and handling the reply after destroy must not fail the test.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 0));
        RegisterActivity a = c.create().start().resume().get();
        type(a, R.id.etPhone, "13900000001");
        a.findViewById(R.id.tvGetCode).performClick();
        c.pause().stop().destroy();
        assertEquals("验证码已发送", waitForToast());
    }

    @Test
    public void tipsLinkOpensLogin() {
        RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("type", 1));
        // The tips link opens login and finishes this screen.
        a.findViewById(R.id.tvNextTips).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
