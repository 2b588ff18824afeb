// Stand-in for the UMeng share SDK (not served). Third-party sign-in needs the platform's app and
// servers, which can't be had: getPlatformInfo reports onStart then onError, unless a test has put
// an account for that platform with setTestAccount, in which case it reports onComplete with it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> testAccounts = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the profile that sign-in with this platform returns; null removes it. */
    public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            testAccounts.remove(platform);
        } else {
            testAccounts.put(platform, profile);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // The listener is called synchronously, before this method returns, whereas the SDK
        // reports later, after the platform's app has answered.
        listener.onStart(platform);
        Map<String, String> profile = testAccounts.get(platform);
        if (profile != null) {
            listener.onComplete(platform, 0, profile);
        } else {
            listener.onError(platform, 0, new IllegalStateException(platform.getShowWord() + "登录不可用"));
        }
    }

    // Nothing is started in another app, so there is no result, state or session to handle.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
