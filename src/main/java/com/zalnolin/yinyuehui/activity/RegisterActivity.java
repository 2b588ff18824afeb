/*
 * One screen serves three phone-and-password flows, chosen by the intent's type extra: 0
 * registers, 1 resets a forgotten password, 2 binds a phone to the current user. Each flow checks
 * for an 11-character phone, a 6-character code and two matching trimmed passwords, hashes phone
 * plus password with MD5, and posts the result with the area id to the user API. On success it
 * logs in through InterfaceUtil.login with the index extra. For types 0 and 2, a one-shot location
 * fix stores the city code as that area id, and sending a code starts a 60-second countdown on the
 * code button.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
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

public class RegisterActivity extends BaseActivity {

    private TextView nextButton;
    private TextView codeButton;
    private EditText phoneInput,codeInput,passwordInput,passwordAgainInput;
    /**
     * type picks the flow in initViews and onClick, while index is only passed on to the login
     * after success.
     */
    private int type;
    private AMapLocationClient locationClient;
    private int index;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        type = getIntent().getIntExtra("type",0);
        index = getIntent().getIntExtra("index",0);
        nextButton = findViewById(R.id.tvNext);
        codeButton = findViewById(R.id.tvGetCode);
        phoneInput = findViewById(R.id.etPhone);
        codeInput = findViewById(R.id.etCode);
        passwordInput = findViewById(R.id.etpwd);
        passwordAgainInput = findViewById(R.id.etpwdAgain);

        /**
         * type = 0 注册
         * type = 1 找回密码
         * type = 2 绑定手机号
         */
        if(type == 0){
            setTitleText("注册");
            nextButton.setText("注册");
            findViewById(R.id.tvNextTips).setVisibility(View.GONE);
            startLocation();
        }else if(1 == type){
            setTitleText("找回密码");
            nextButton.setText("确认修改");
            // Only the password-reset flow shows the link to the login screen.
            findViewById(R.id.tvNextTips).setVisibility(View.VISIBLE);
        }else if(2 == type){
            setTitleText("绑定手机号");
            nextButton.setText("绑定手机号");
            findViewById(R.id.tvNextTips).setVisibility(View.GONE);
            startLocation();
        }
    }

    @Override
    protected void onRightAction() {
        finish();
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        codeButton.setOnClickListener(this);
        findViewById(R.id.tvNextTips).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This repeats the request made in initViews, so returning to the screen refreshes the
        // stored area id; the extra call on first launch does no harm because startLocation
        // destroys the earlier client.
        if(2 == type || type == 0){
            startLocation();
        }
    }

    /**
     * 开始实时地区定位
     */
    private void startLocation(){
        // Destroying any existing client first keeps only one client and listener alive.
        stopLocation();
        locationClient = new AMapLocationClient(MusicApp.getInstance());
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // An interval of 2000 ms is set, but the listener stops the client on its first callback,
        // so each start yields one fix.
        clientOption.setInterval(2000);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                locationClient.stopLocation();
                if(aMapLocation != null){
                    // The city code is what the flows later send as areaId; a null result stores
                    // an empty string so an older area is not reused.
                    MusicApp.getPreferences()
                            .putString(AppConfig.areaIdKey,aMapLocation.getCityCode());
                }else{
                    MusicApp.getPreferences().putString(AppConfig.areaIdKey,"");
                }
            }
        });
        locationClient.startLocation();
    }

    private void stopLocation(){
        if(null!=locationClient){
            locationClient.onDestroy();
            locationClient = null;
        }
    }
    /**
     * Runs 60 s with 1 s ticks, and integer division shows whole seconds left, so 59999 ms shows
     * "59秒后可重发". It starts only after the server accepts a send-code request, and only onFinish
     * enables the button again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setText(millisUntilFinished/1000+"秒后可重发");
            codeButton.setBackgroundColor(getResources().getColor(R.color.gray_e7));
        }

        @Override
        public void onFinish() {
            codeButton.setEnabled(true);
            codeButton.setText("获取验证码");
            cancel();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after the screen is gone, and the null is
        // what the send-code success callback checks before starting the countdown.
        if(null != countDownTimer){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopLocation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvGetCode:
                //发送验证码
                sendVerifyCode(phoneInput.getText().toString());
                break;
            case R.id.tvNextTips:
                //跳转到登录页
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
            case R.id.tvNext:
                //注册/找回密码/绑定手机号
                if(type == 0){
                    // Only types 0, 1 and 2 are handled; any other type makes this button do
                    // nothing.
                    register(phoneInput.getText().toString(),codeInput.getText().toString());
                }else if(type ==1){
                    resetPassword(phoneInput.getText().toString(),codeInput.getText().toString());
                }
                if(type==2){
                    bindPhone(phoneInput.getText().toString(),codeInput.getText().toString());
                }
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(final String phone, String code) {
        // The checks run in order, and the first failure shows its message and stops; only lengths
        // are checked, so any 11 characters pass as a phone number.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("手机号码不能为空");
        }else if(phone.length() != 11){
            ToastUtils.show("手机号码不正确");
        }else if(TextUtils.isEmpty(code)){
            ToastUtils.show("验证码不能为空");
        }else if(code.length() != 6){
            ToastUtils.show("验证码不正确");
        }else{
            final String password = passwordInput.getText().toString().trim();
            final String passtwo = passwordAgainInput.getText().toString().trim();
            if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passtwo)){
                ToastUtils.show("请输入密码");
            }else if(!password.equals(passtwo)){
                ToastUtils.show("两次密码不一致");
            }else{
                // The MD5 covers the phone followed by the trimmed password, so the same password
                // gives different hashes for different phones.
                String md5Pwd = MD5Utils.getMd5Value(phone+password);
                String areaID = MusicApp.getPreferences().getString(AppConfig.areaIdKey);
                Map<String,Object> map = new HashMap<>();
                // Unlike register and resetPassword, this request also carries the user id stored
                // in preferences.
                map.put("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
                map.put("phone",phone);
                map.put("verifyCode",code);
                map.put("areaId",areaID);
                map.put("password",md5Pwd);
                // sendReq receives statefulLayout and true, and both callbacks call showContent
                // when the request ends.
                new NetClient<Void>(ApiUrls.userApiUrl).sendReq("bindphone", Void.class, map, new NetCallBack() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        handleSuccess((Void) data, msg);
                    }

                    public void handleSuccess(Void data, String msg) {
                        ToastUtils.show(StringUtil.getValue(msg));
                        statefulLayout.showContent();
                        // The login gets the trimmed plain password, not md5Pwd.
                        loginWithPhone(phone,password);
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                },statefulLayout,true);
            }
        }
    }

    /**
     * 注册
     */
    private void register(final String phone, String code) {
        // Same checks, hashing and follow-up login as bindPhone, sent to "regedit" without a user
        // id.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("手机号码不能为空");
        }else if(phone.length() != 11){
            ToastUtils.show("手机号码不正确");
        }else if(TextUtils.isEmpty(code)){
            ToastUtils.show("验证码不能为空");
        }else if(code.length() != 6){
            ToastUtils.show("验证码不正确");
        }else{
            final String password = passwordInput.getText().toString().trim();
            final String passtwo = passwordAgainInput.getText().toString().trim();
            if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passtwo)){
                ToastUtils.show("请输入密码");
            }else if(!password.equals(passtwo)){
                ToastUtils.show("两次密码不一致");
            }else{
                String md5Pwd = MD5Utils.getMd5Value(phone+password);
                String areaID = MusicApp.getPreferences().getString(AppConfig.areaIdKey);
                Map<String,Object> map = new HashMap<>();
                map.put("phone",phone);
                map.put("verifyCode",code);
                map.put("areaId",areaID);
                map.put("password",md5Pwd);
                new NetClient<Void>(ApiUrls.userApiUrl).sendReq("regedit", Void.class, map, new NetCallBack() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        handleSuccess((Void) data, msg);
                    }

                    public void handleSuccess(Void data, String msg) {
                        ToastUtils.show(StringUtil.getValue(msg));
                        statefulLayout.showContent();
                        loginWithPhone(phone,password);
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                },statefulLayout,true);
            }
        }
    }

    /**
     * 忘记密码
     */
    private void resetPassword(final String phone, String code) {
        // Same as register but sent to "forgetPwd"; after a successful reset the user is logged in
        // with the new password at once.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("手机号码不能为空");
        }else if(phone.length() != 11){
            ToastUtils.show("手机号码不正确");
        }else if(TextUtils.isEmpty(code)){
            ToastUtils.show("验证码不能为空");
        }else if(code.length() != 6){
            ToastUtils.show("验证码不正确");
        }else{
            final String password = passwordInput.getText().toString().trim();
            final String passtwo = passwordAgainInput.getText().toString().trim();
            if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passtwo)){
                ToastUtils.show("请输入密码");
            }else if(!password.equals(passtwo)){
                ToastUtils.show("两次密码不一致");
            }else{
                String md5Pwd = MD5Utils.getMd5Value(phone+password);
                String areaID = MusicApp.getPreferences().getString(AppConfig.areaIdKey);
                Map<String,Object> map = new HashMap<>();
                map.put("phone",phone);
                map.put("verifyCode",code);
                map.put("areaId",areaID);
                map.put("password",md5Pwd);
                new NetClient<Void>(ApiUrls.userApiUrl).sendReq("forgetPwd", Void.class, map, new NetCallBack() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        handleSuccess((Void) data, msg);
                    }

                    public void handleSuccess(Void data, String msg) {
                        ToastUtils.show(StringUtil.getValue(msg));
                        statefulLayout.showContent();
                        loginWithPhone(phone,password);
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                },statefulLayout,true);
            }
        }
    }

    /**
     * 手机号码登录
     */
    private void loginWithPhone(final String phone,final String password) {

        // The index extra read in initViews is passed unchanged to InterfaceUtil.login.
        InterfaceUtil.login(this,statefulLayout,phone,password,index);

    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode(String phone) {
        // Only the phone is checked here; the code and passwords are checked when the main button
        // is pressed.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("手机号码不能为空");
        }else if(phone.length()!=11){
            ToastUtils.show("手机号码不正确");
        }else{
            Map<String,Object> map = new HashMap<>();
            map.put("phone",phone);
            new NetClient<Void>(ApiUrls.userApiUrl).sendReq("sendCode", Void.class, map, new NetCallBack() {
                @Override
                public void onSuccess(Object data, String msg) {
                    handleSuccess((Void) data, msg);
                }

                public void handleSuccess(Void data, String msg) {
                    ToastUtils.show(msg);
                    statefulLayout.showContent();

                    //倒计时
                    if (countDownTimer == null) return; // the screen is already gone
                    // The button stays disabled for the whole countdown, so no second request can
                    // be sent until onFinish.
                    codeButton .setEnabled(false);//设置不可点击
                    countDownTimer.start();
                }

                @Override
                public void onFailure(BaseResBody resBody) {
                    // A failed request only restores the content view; no message is shown, and
                    // the button stays enabled.
                    statefulLayout.showContent();
                }
            },statefulLayout,true);

        }
    }

}
