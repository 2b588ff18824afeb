/*
 * Lets the user type feedback, shows a running character count out of 200 and posts the text to
 * the opinion/put endpoint. The request goes only when the text is non-empty and a user id is
 * stored. The loading state is shown while it runs. On success the page clears the text, shows the
 * server message and closes.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 意见反馈页面
 */
public class SuggestActivity extends BaseActivity {
    private TextView countView;
    private EditText contentEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    public void initViews() {
        setTitleText("意见反馈");
        countView = findViewById(R.id.tvNum);
        contentEdit = findViewById(R.id.etContent);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed after every edit from the full text, for example "37/200" after 37
                // characters.
                countView.setText(editable.toString().length() + "/200");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSubmit:
                // Blocks submission of empty text with a toast; no request is made.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtils.show("反馈内容不能为空");
                    return;
                }
                submitSuggestion(contentEdit.getText().toString());
                break;
        }
    }

    //发表意见反馈
    private void submitSuggestion(String content) {
        // Without a stored user id the method returns silently, so no loading state or message
        // appears.
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey)))
            return;
        Map<String, Object> param = new HashMap<>();
        param.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        param.put("opinion", content);
        NetClient<Void> client = new NetClient<>(ApiUrls.otherApiUrl);
        // Switched to loading before sending; both callbacks switch back to content.
        statefulLayout.showLoading();
        client.sendReq("opinion/put", Void.class, param, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void obj, String message) {
                statefulLayout.showContent();
                // Cleared before finish so the sent text is not left in the field.
                contentEdit.setText("");//清空已发送的反馈内容
                ToastUtils.show(StringUtil.getValue(message));
                finish();
            }

            @Override
            public void onFailure(BaseResBody model) {
                statefulLayout.showContent();
                // On failure the page stays open with the typed text kept, so the user can try
                // again.
                ToastUtils.show(StringUtil.getValue(model.getMsg()));
            }
        }, statefulLayout, false);
    }

}
