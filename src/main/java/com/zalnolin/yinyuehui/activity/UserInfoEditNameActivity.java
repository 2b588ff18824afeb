/*
 * Edits the user's nickname. It opens with the name passed in the "name" extra, and the title
 * bar's right action validates and saves it. A successful save returns the new name under the same
 * "name" extra with RESULT_OK and closes the screen. A failure shows the server message and keeps
 * the screen open.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.HashMap;
import java.util.Map;

public class UserInfoEditNameActivity extends BaseActivity {
    private String currentName;
    private EditText nameEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_edit_name;
    }

    @Override
    public void initViews() {
        setTitleText("昵称");
        // The right-hand title button triggers onRightAction.
        titleBar.setTvRight("保存");

        currentName = getIntent().getStringExtra("name");

        nameEditText = findViewById(R.id.etUserSign);
        nameEditText.setText(StringUtil.getValue(currentName));
        // Puts the cursor after the last character, so typing appends to the current name.
        nameEditText.setSelection(nameEditText.getText().toString().length());
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();

        // 保存用户的昵称信息
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            ToastUtils.show("昵称不能为空");
        } else {
            updateName(nameEditText.getText().toString());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void afterInit() {
        super.afterInit();
    }

    /**
     * 更新用户的昵称
     */
    private void updateName(final String name) {
        // With no stored user id, nothing is sent and the screen stays open with no message.
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("userName", name);

        final NetClient netClient = new NetClient(ApiUrls.userApiUrl);
        statefulLayout.showLoading();
        netClient.sendReq("username/update", Void.class, params, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result, String rtnMsg) {
                statefulLayout.showContent();
                // The caller reads this extra in its onActivityResult under its name request code,
                // so the key must match on both sides.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        }, statefulLayout, false);
    }
}
