/*
 * Shows an about-us text fetched from the server. Once the base class has set up the views,
 * afterInit starts one request. On success the returned string is rendered as HTML into the
 * TextView found in initViews. On failure only the server message is shown as a toast. Both
 * outcomes switch the inherited statefulLayout back to its content.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.Html;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity {
    //关于我们内容
    private TextView aboutText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    public void afterInit() {
        super.afterInit();
        //加载关于我们内容
        loadAboutUs(true);
    }

    @Override
    public void initViews() {
        aboutText = findViewById(R.id.tv_ranklist_empty);
    }

    @Override
    public void initData() {
        setTitleText("关于我们");
    }

    /**
     * Sends the current user id, read from preferences, as the only parameter of the aboutme/get
     * call on a client built with otherApiUrl. The result is parsed as a plain String. isShow and
     * statefulLayout are handed on to sendReq.
     */
    private void loadAboutUs(boolean isShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        NetClient<String> client = new NetClient<>(ApiUrls.otherApiUrl);
        client.sendReq("aboutme/get", new TypeToken<String>() {
        }.getType(), params, new NetCallBack() {
            @Override
            public void onSuccess(Object result, String msg) {
                showAboutText((String) result, msg);
            }

            @Override
            public void onFailure(BaseResBody result) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }

            public void showAboutText(String content, String msg) {
                statefulLayout.showContent();
                // The server text is treated as HTML markup, so its tags become styled spans
                // rather than visible text.
                aboutText.setText(Html.fromHtml(StringUtil.getValue(content)));
            }
        }, statefulLayout, isShow);
    }
}
