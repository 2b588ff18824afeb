/*
 * Shows the text of one message or one help entry, chosen by the "type" extra, with 1 for a
 * message and 2 for help. initData reads the id and the type and sets the title; afterInit then
 * posts "msg/info" or "help/info" and puts the returned string into contentView. Any other type
 * sets no title and loads nothing.
 */
package com.zalnolin.yinyuehui.activity;

import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MsgInfoActivity extends BaseActivity {
    private String msgId;
    private int type;
    private TextView contentView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_detail;
    }
    @Override
    public void afterInit() {
        super.afterInit();
        // type is read in initData, so this branch depends on initData having run first.
        if(1 == type){
            loadMsgInfo(true);
        }else if(2 == type){
            loadHelpInfo(true);
        }
    }

    @Override
    public void initViews() {
        // The body text is shown in the view with id tv_ranklist_empty.
        contentView = findViewById(R.id.tv_ranklist_empty);
    }

    @Override
    public void initData() {
        msgId = getIntent().getStringExtra("msgId");
        // Without a "type" extra the screen behaves as message detail.
        type = getIntent().getIntExtra("type",1);
        if(1 == type){
            setTitleText("消息详情");
        }else if(2 == type){
            setTitleText("帮助详情");
        }
    }
    private void loadMsgInfo(boolean show){
        Map<String,Object> params = new HashMap<>();
        // The signed-in user id saved by login is sent with both detail requests.
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("msgId",msgId);
        NetClient<String> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        NetCallBack<String> callBack = new NetCallBack<String>() {
            @Override
            public void onSuccess(String model, String msg) {
                statefulLayout.showContent();
                contentView.setText(StringUtil.getValue(model));
            }

            @Override
            public void onFailure(BaseResBody result) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }
        };
        // The reply body is parsed as a plain String; the callback turns a null into display text
        // through StringUtil.getValue.
        Type clzz = new TypeToken<String>() {
        }.getType();
        netClient.sendReq("msg/info", clzz, params, callBack, statefulLayout, show);
    }

    private void loadHelpInfo(boolean show){
        Map<String,Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        // The help request sends the same id under the key "hId" instead of "msgId".
        params.put("hId",msgId);
        NetClient<String> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        NetCallBack<String> callBack = new NetCallBack<String>() {
            @Override
            public void onSuccess(String model, String msg) {
                statefulLayout.showContent();
                contentView.setText(StringUtil.getValue(model));
            }

            @Override
            public void onFailure(BaseResBody result) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }
        };
        Type clzz = new TypeToken<String>() {
        }.getType();
        netClient.sendReq("help/info", clzz, params, callBack, statefulLayout, show);
    }
}
