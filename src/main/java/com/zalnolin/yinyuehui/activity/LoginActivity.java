/*
 * Signs a user in, either by phone number and password or through a WeChat, QQ or Weibo
 * authorization obtained with UMShareAPI. The phone path checks the input, then either posts a
 * "login" request itself (when opened from a detail screen) or hands the work to
 * InterfaceUtil.login. The third-party path runs in three steps: onClick records the platform in
 * loginType, authListener collects the profile, and thirdPartyLogin posts it to "other/login".
 * Successful logins store the user id in the app preferences and raise a login event through
 * EventBusFatory.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.LoginResult;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.MD5Utils;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private EditText userNameEdit;
    private EditText passwordEdit;
    /**
     * Tab index taken from the launching intent; it is passed on to RegisterActivity and to
     * InterfaceUtil.login.
     */
    private int index;
    /**
     * Chooses the login path in login(): true sends the request here and then opens
     * MusicInfoActivity for musicId.
     */
    private boolean fromDetail;
    private String musicId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // Missing extras fall back to 0, false and null, so a plain launch takes the
        // InterfaceUtil.login path.
        index = getIntent().getIntExtra("index", 0);
        fromDetail = getIntent().getBooleanExtra("ifFromDetail", false);
        musicId = getIntent().getStringExtra("musicId");
        userNameEdit = findViewById(R.id.etUserName);
        passwordEdit = findViewById(R.id.etUserPass);
        setTitleText("登陆");
        // The right title action is handled by onRightAction, which opens registration with type
        // 0.
        titleBar.setTvRight("注册");
    }

    @Override
    public void initData() {

        // All three quick-login rows are routed to this activity's onClick, which tells them apart
        // by view id.
        findViewById(R.id.llQuickWX).setOnClickListener(this);
        findViewById(R.id.llQuickQQ).setOnClickListener(this);
        findViewById(R.id.llQuickWB).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Authorization screens return here, so the result must be passed to UMShareAPI for
        // authListener to be called at all.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees UMShareAPI resources held for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
    /**
     * Set by onClick before authorization starts and read later in authListener.onComplete as the
     * type sent to the server: 1 is WeChat, 2 is QQ, 3 is Weibo.
     */
    private int loginType;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llQuickWX:
                loginType = 1;
                // The loading state stays up until one of authListener's callbacks calls
                // showContent.
                statefulLayout.showLoading();
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.llQuickQQ:
                loginType = 2;
                statefulLayout.showLoading();
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.llQuickWB:
                loginType = 3;
                statefulLayout.showLoading();
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                break;
        }
    }
    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();

        findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = userNameEdit.getText().toString();
                // The number must be non-empty and exactly 11 characters long, and the password
                // non-empty, before any request is made; for example, a 10-digit entry only shows
                // a toast.
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.show("手机号码不能为空");
                } else if (number.length() != 11) {
                    ToastUtils.show("手机号码不正确");
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtils.show("密码不能为空");
                } else {
                    login();
                }
            }
        });
        findViewById(R.id.tvForgetPw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Type 1 opens the registration screen in forgot-password mode, while
                // onRightAction uses type 0.
                intent.putExtra("type", 1);
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRightAction() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    private void login() {
        // This path is only taken when the screen was opened with ifFromDetail set to true.
        if (fromDetail) {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", userNameEdit.getText().toString());
            // The password field is sent as the MD5 of the phone number followed by the password,
            // so phone "13800138000" with password "abc" hashes "13800138000abc".
            params.put("password", MD5Utils.getMd5Value(userNameEdit.getText().toString() + passwordEdit.getText().toString()));
            NetClient<String> netClient = new NetClient<>(ApiUrls.userApiUrl);
            NetCallBack<String> callBack = new NetCallBack<String>() {
                @Override
                public void onSuccess(String userId, String msg) {
                    statefulLayout.showContent();
                    // On success the callback's payload is the user id, which is stored together
                    // with the phone number typed in the field.
                    MusicApp.getPreferences().putString(AppConfig.userIdKey, userId);
                    MusicApp.getPreferences().putString(AppConfig.userPhoneKey, userNameEdit.getText().toString());
                    EventBusFatory.loginMsg(true);
                    Intent intent = new Intent(LoginActivity.this, MusicInfoActivity.class);
                    intent.putExtra("musicId", musicId);
                    startActivity(intent);
                    // Finishing drops the login screen, so Back from the music detail screen does
                    // not return here.
                    finish();
                }

                @Override
                public void onFailure(BaseResBody result) {
                    statefulLayout.showContent();
                    ToastUtils.show(StringUtil.getValue(result.getMsg()));
                }
            };
            netClient.sendReq("login", String.class, params, callBack, statefulLayout, true);
        } else {
            // Passes the plain password and the tab index on, and leaves hashing and navigation to
            // InterfaceUtil.login.
            InterfaceUtil.login(this, statefulLayout, userNameEdit.getText().toString(), passwordEdit.getText().toString(),index);
        }
    }

    /**
     * Sends the third-party profile to "other/login". A retCode of 1 signs the user in and opens
     * HomeActivity on index 4; any other code opens RegisterActivity with type 2. userName is
     * final because the callback stores it.
     */
    public void thirdPartyLogin(String authId, final String userName, String headImg, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("authId", authId);
        params.put("userName", userName);
        params.put("headImg", headImg);
        params.put("type", type);
        statefulLayout.showLoading();
        Logger.d("授权请求参数:" + params);
        NetClient<LoginResult> netClient = new NetClient<>(ApiUrls.userApiUrl);
        NetCallBack<LoginResult> callBack = new NetCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult model, String msg) {
                statefulLayout.showContent();
                // A success with no body only shows the server message and stores nothing.
                if (model == null) {
                    ToastUtils.show(StringUtil.getValue(msg));
                } else {
                    // The user id and name are stored before retCode is checked, so they are kept
                    // even when the user is sent on to registration.
                    MusicApp.getPreferences().putString(AppConfig.userIdKey, model.getUserId());
                    MusicApp.getPreferences().putString(AppConfig.userNameKey, userName);
                    if (model.getRetCode() == 1) {
                        EventBusFatory.loginMsg(true);
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        intent.putExtra("index", 4);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(BaseResBody result) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }
        };
        netClient.sendReq("other/login", LoginResult.class, params, callBack, statefulLayout, true);
    }
    /**
     * Receives the profile returned by getPlatformInfo. Every callback hides the loading state
     * that onClick showed.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // only the keys are logged, the values may hold access tokens
            Logger.d(data.keySet());
            statefulLayout.showContent();
            // Keys missing from the profile map are sent as empty strings rather than null.
            String uid = "";
            String nickname = "";
            String headImg = "";
            if (data.get("uid") != null) {
                // The platform uid is lowercased before it is sent as authId.
                uid = data.get("uid").toLowerCase();
            }
            if (data.get("name") != null) {
                nickname = data.get("name");
            }
            if (data.get("iconurl") != null) {
                headImg = data.get("iconurl");
            }
            // thirdPartyLogin shows the loading state again for the duration of the server
            // request.
            thirdPartyLogin(uid, nickname, headImg, loginType);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            statefulLayout.showContent();
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            statefulLayout.showContent();
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

}
