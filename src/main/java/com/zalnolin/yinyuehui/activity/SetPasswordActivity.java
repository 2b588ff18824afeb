/*
 * Password screen used both to finish registration and to reset a password, as chosen by the
 * "type" extra. The phone number and verification code arrive as extras from the screen before.
 * Submitting checks that both fields match, hashes phone plus password, and posts to the "regedit"
 * endpoint. On success it logs in through InterfaceUtil with the phone and the plain password.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.MD5Utils;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：设置密码界面
 */
public class SetPasswordActivity extends BaseActivity {

    /**
     * 0 labels the screen for registration and 1 for reset. Any other value leaves the layout's
     * default texts.
     */
    private int type;
    private TextView submitButton;
    private String verifyCode;
    private String phone;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initViews() {
        // A missing extra defaults to 0, so the screen shows registration labels.
        type = getIntent().getIntExtra("type", 0);
        submitButton = findViewById(R.id.tvSet);
        passwordInput = findViewById(R.id.etSet);
        confirmInput = findViewById(R.id.etSetAgain);
        if (0 == type) {
            setTitleText("设置密码");
            submitButton.setText("完成注册");
        } else if (1 == type) {
            setTitleText("重置密码");
            submitButton.setText("完成重设");
        }
    }

    @Override
    public void initData() {
        // These are read in initData. Submission happens later, on the user's click, so both are
        // set by then.
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("code");
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        // The click is bound here rather than in initViews, on the same tvSet view that
        // submitButton holds.
        findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String pwdStr = passwordInput.getText().toString().trim();
        String pwd2Str = confirmInput.getText().toString().trim();
        // Both fields must be non-empty after trimming. Otherwise the else branch asks for a
        // password and nothing is sent.
        if (!TextUtils.isEmpty(pwdStr) && !TextUtils.isEmpty(pwd2Str)) {
            if (!pwdStr.equals(pwd2Str)) {
                ToastUtils.show("两次密码不一致");
            } else {
                // The hash input is the phone number joined directly with the trimmed password,
                // for example "12345" and "abc" give "12345abc". The plain password never goes in
                // the request.
                String md5Password = MD5Utils.getMd5Value(phone + pwdStr);
                String areaId = MusicApp.getPreferences().getString(AppConfig.areaIdKey);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("phone", phone);
                params.put("verifyCode", verifyCode);
                params.put("areaId", areaId);
                params.put("password", md5Password);
                // The same "regedit" call is made for type 0 and type 1. The reply carries no
                // data, so Void.class is used as the result type.
                new NetClient<Void>(ApiUrls.userApiUrl).sendReq("regedit", Void.class, params, new NetCallBack<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, String msg) {
                        ToastUtils.show(StringUtil.getValue(msg));
                        statefulLayout.showContent();
                        // Login uses the plain trimmed password, which InterfaceUtil.login takes
                        // as loginPwd.
                        autoLogin(phone, pwdStr);
                     }

                    @Override
                    public void onFailure(BaseResBody baseResBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
                     }
                }, statefulLayout, true);
            }
        } else {
            ToastUtils.show("请输入密码");
        }
    }

    /**
     * 注册成功后自动登录
     */
    private void autoLogin(String loginId, final String loginPwd) {
        // statefulLayout is passed so login can show its own loading and content states on this
        // screen.
        InterfaceUtil.login(this, statefulLayout, loginId, loginPwd, 1);
    }
}
