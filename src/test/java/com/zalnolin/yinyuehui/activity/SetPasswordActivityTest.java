package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest extends TestSupport {

    private static SetPasswordActivity open(String code, String pwd, String again) {
        SetPasswordActivity a = start(SetPasswordActivity.class,
                new Intent().putExtra("type", 0).putExtra("phone", "13900000003").putExtra("code", code));
        type(a, R.id.etSet, pwd);
        type(a, R.id.etSetAgain, again);
        return a;
    }

    @Test
    public void checksPasswords() {
        SetPasswordActivity a = open("123456", "", "");
        View submit = a.findViewById(R.id.tvSet);
        submit.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etSet, "a");
        type(a, R.id.etSetAgain, "b");
        submit.performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersAndLogsIn() throws Exception {
        RegisterActivity r = start(RegisterActivity.class, new Intent().putExtra("type", 1));
        type(r, R.id.etPhone, "13900000003");
        r.findViewById(R.id.tvGetCode).performClick();
        waitFor(() -> backend.sentCode("13900000003") != null);

        SetPasswordActivity a = open(backend.sentCode("13900000003"), "pw1234", "pw1234");
        a.findViewById(R.id.tvSet).performClick();
        waitFor(a::isFinishing);
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", 0));
        assertEquals("13900000003", MusicApp.getPreferences().getString(AppConfig.userPhoneKey));
    }
}
