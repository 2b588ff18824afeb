/*
 * Collects the contact name, phone, detailed address and city for an exchange that was already
 * created, and sends them to gift/exchange/update. The exchange is identified by the userGiftId
 * extra. The city comes from a two-level province and city picker, whose lists are loaded each
 * time the city row is tapped. The submit button and the title bar's right action ("兑换") both go
 * through submit, so they share the same validation before updateAddress runs. The screen finishes
 * after the server accepts the update.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.RegisterProvienceUtil;
import com.zalnolin.yinyuehui.util.SoftInputUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subject: 填写信息
 */
public class GiftListInfoAddrActivity extends BaseActivity {
    /**
     * Read in afterInit from the extra set by GiftListInfoActivity; it is sent as-is with the
     * address update.
     */
    private String userGiftId;
    /**
     * Indexes line up with cityInfos: cityInfos.get(i) holds the cities of provinces.get(i), which
     * the picker and onOptionsSelect both rely on.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private EditText nameEdit;
    private EditText phoneEdit;
    private ArrayList<ArrayList<String>> cityInfos = new ArrayList<>();
    private EditText addressEdit;
    private TextView cityView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_info_addr;
    }

    @Override
    public void initViews() {
        nameEdit = findViewById(R.id.et_customer_name);
        phoneEdit = findViewById(R.id.et_customer_phone);
        addressEdit = findViewById(R.id.etUserSign);
        cityView = findViewById(R.id.tvUserCity);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.rlUserCity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlUserCity:
                // Both lists are refilled before showCityPicker, which reads these fields to build
                // its two columns.
                provinces = RegisterProvienceUtil.getAllProvicece();
                cityInfos = RegisterProvienceUtil
                        .getAllCityInfo();
                showCityPicker();
                // Hides the soft keyboard so it does not sit over the picker.
                SoftInputUtil.closeSoftInput(GiftListInfoAddrActivity.this);
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    /**
     * Checks the fields in order, and the first failing check shows its toast and stops; the phone
     * check only tests for exactly 11 characters, so a 10-digit entry is rejected while any
     * 11-character entry passes.
     */
    private void submit() {

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.show("姓名不能为空");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.show("手机号码不能为空");
        } else if (phoneEdit.getText().toString().length() != 11) {
            ToastUtils.show("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            ToastUtils.show("详细地址不能为空");
        } else if (TextUtils.isEmpty(cityView.getText().toString())) {
            ToastUtils.show("所属城市不能为空");
        } else {
            // The address sent is the detailed address followed directly by the city text, with no
            // separator; for example, "XX路1号" and "杭州市" become "XX路1号杭州市".
            updateAddress(true, nameEdit.getText().toString(), phoneEdit.getText().toString(), addressEdit.getText().toString() + cityView.getText().toString());
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        submit();
    }

    @Override
    public void initData() {
        setTitleText("填写地址");
        titleBar.setTvRight("兑换");
    }

    @Override
    public void afterInit() {
        super.afterInit();
        userGiftId = getIntent().getStringExtra("userGiftId");

    }

    /**
     * Posts userId from preferences together with userGiftId and the three contact values to
     * gift/exchange/update; the response carries no data, only a message.
     */
    private void updateAddress(boolean isShow, String customName, String phone, String address) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("userGiftId", userGiftId);
        params.put("contactName", customName);
        params.put("contactPhone", phone);
        params.put("address", address);
        NetClient<Void> mineNetClient = new NetClient<>(ApiUrls.otherApiUrl);
        mineNetClient.sendReq("gift/exchange/update",
                new TypeToken<Void>() {
                }.getType(),
                params,
                new NetCallBack<Void>() {

                    @Override
                    public void onSuccess(Void aVoid, String msg) {
                        // On success, shows the server's message and closes this screen.
                        ToastUtils.show(StringUtil.getValue(msg));
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResBody baseResBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
                    }
                }, statefulLayout, isShow);
    }

    private void showCityPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3 , View v) {
                //返回的分别是三个级别的选中位置
                String city = cityInfos.get(options1).get(options2);

                Toast.makeText(GiftListInfoAddrActivity.this, city, Toast.LENGTH_SHORT).show();
                ((TextView) findViewById(R.id.tvUserCity)).setText(StringUtil.getValue(city));
            }
        }).setTitleText("城市选择").setDividerColor(0xFF000000).setTextColorCenter(0xFF000000).setContentTextSize(20).setOutSideCancelable(false).build();
        // Passing two lists gives linked columns, so the second column shows the cities of the
        // province selected in the first.
        pvOptions.setPicker(provinces, cityInfos);
        pvOptions.show();
    }
}
