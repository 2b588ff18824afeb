/*
 * Sends a code for a new phone through the backend, then opens the password screen with that phone
 * and the issued code. It enters matching passwords and submits. Registering and logging in are
 * confirmed once the phone number is stored in preferences.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest extends TestSupport {

    @Test
    public void registersThenLogsInWithThePassword() throws Exception {
        call("user/sendCode", "{\"phone\":\"13900000003\"}");
        SetPasswordActivity a = start(SetPasswordActivity.class,
                new Intent().putExtra("phone", "13900000003").putExtra("code", backend.sentCode("13900000003")));
        type(a, R.id.etSet, "pw1234");
        type(a, R.id.etSetAgain, "pw1234");
        a.findViewById(R.id.tvSet).performClick();
        // Waits rather than asserts, since the phone is stored only after the request completes.
        waitFor(() -> "13900000003".equals(MusicApp.getPreferences().getString(AppConfig.userPhoneKey)));
    }
}
